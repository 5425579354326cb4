/*
 * Shows a centered dialog with one image and a single confirm button. The button calls the
 * optional listener and then dismisses. The image must be set with setImageID before the first
 * show, since onCreate reads it once.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class CertifyDialog extends Dialog {
    ImageView certifyImage;
    TextView sureTv;
    CertifyDialogClickListener listener;
    /**
     * Zero means no image was chosen, and the image from the layout stays.
     */
    int imageID;

    public CertifyDialog(Context context) {
        super(context, R.style.ListDialog);
    }

    public CertifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CertifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_certify);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Takes 9/10 of the getWidthPx value; for example, 1080 gives 972.
        attributes.width = DimenTool.getWidthPx(getContext()) * 9 / 10;
        window.setAttributes(attributes);
        certifyImage = (ImageView) findViewById(R.id.iv_certify);
        sureTv = (TextView) findViewById(R.id.sureBtn);

        // Skips zero so the layout's image is not replaced.
        if (imageID != 0) {
            certifyImage.setImageResource(imageID);
        }
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickListener();
                }
                dismiss();
            }
        });


    }

    /**
     * Read when the button is tapped, so it can be set or replaced while the dialog is showing.
     */
    public void setOnClickListener(CertifyDialogClickListener l) {
        this.listener = l;
    }

    public interface CertifyDialogClickListener {
        void clickListener();
    }

    public void setImageID(int id) {
        this.imageID = id;

    }
}
