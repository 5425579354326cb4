package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose full lines reach both edges (justified), so a dialog's paragraph reads as a
 * block. Chinese text is stretched between characters where the system supports it (Android 15),
 * otherwise between words.
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context) {
        super(context);
        justify();
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        justify();
    }

    private void justify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
