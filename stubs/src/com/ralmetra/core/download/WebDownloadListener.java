// Stand-in for the CCB bank H5 SDK (com.ralmetra, not served): only the members this app calls.
package com.ralmetra.core.download;

import android.content.Context;
import android.webkit.DownloadListener;

/** Downloads asked for by the bank page; none is made here. */
public class WebDownloadListener implements DownloadListener {
    private final Context context;

    public WebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
    }
}
