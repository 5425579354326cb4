// Stand-in for the TR OCR SDK (com.idcard / com.turui.bank.ocr / com.ui.card, native, not served): only the members this app calls.
package com.ui.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.TengineID;

/**
 * The ID-card / driving-licence scanner. With no engine and camera here it returns at once,
 * cancelled, and the bitmaps stay null.
 */
public class TRCardScan extends Activity {
    public static boolean isOpenProgress;
    public static String ShowCopyRightTxt;
    public static Bitmap TakeBitmap;
    public static Bitmap HeadImgBitmap;

    private static TengineID engineType;

    public static void SetEngineType(TengineID type) {
        engineType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
