// Stand-in for ZXing android-integration (com.google.zxing.integration.android), taking androidx fragments too: only the members this app calls.
package com.google.zxing.integration.android;

/** What a scan gave back. */
public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    /** The text of the code scanned, or null when the scan was cancelled. */
    public String getContents() {
        return contents;
    }
}
