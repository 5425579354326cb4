package com.telrazo.ixlebex.dialog;

import android.content.Context;

/**
 * TwoBtnDialog for a short message such as a phone number to call: no title, the message
 * centered. Its listener type is TwoBtnDialog's, reachable as TwoBtnNewDialog.OnBtnClickLisenner.
 */
public class TwoBtnNewDialog extends TwoBtnDialog {

    public TwoBtnNewDialog(Context context) {
        super(context);
        setContentTxtCenter(true);
    }
}
