// Stand-in for ZXing android-integration (com.google.zxing.integration.android), taking androidx fragments too: only the members this app calls.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts a scan with the scanner activity of this app that answers the action
 * "com.google.zxing.client.android.SCAN" (for a result with REQUEST_CODE, whose extra
 * "SCAN_RESULT" is the code's text), and asks a barcode app to show a text as a code.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String ENCODE_ACTION = "com.google.zxing.client.android.ENCODE";

    private final Activity activity;
    private final Fragment fragment;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /** The result goes to the fragment's onActivityResult. */
    public IntentIntegrator(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    /** Does nothing when no activity of this app answers the scan action. */
    public final void initiateScan() {
        Intent intent = new Intent(SCAN_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /** Asks an app that can show codes to show text as a code of the given type; does nothing without one. */
    public final void shareText(CharSequence text, CharSequence type) {
        Intent intent = new Intent(ENCODE_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", text);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** The result of a scan started by initiateScan(), or null for any other request. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
