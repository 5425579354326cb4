/*
 * Shows upload progress driven by events from an Otto bus; the dialog subscribes when created and
 * unsubscribes in onStop. Each UpdateBarEvent carries a percentage that moves the ProgressBar and
 * a count of items done out of the total set by setZong. At 100 the dialog shows the full total,
 * and one second later it posts UploadLinkManView.CancelDiaEvent on the same bus.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.UploadLinkManView;

public class UploadLinkManDialog extends Dialog {
    private static int insertCount;
    private static boolean isSuccess;
    private ProgressBar bar;
    private TextView geshuTV;
    private TextView zongTV;
    private TextView titleTV;

    public UploadLinkManDialog(Context context) {
        super(context, R.style.ListDialog);
    }

    public UploadLinkManDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_view_upload_linkman);

        // Registering makes updateBar receive posted UpdateBarEvents; it is paired with the
        // unregister in onStop.
        BusProvider.getInstance().register(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = DimenTool.getWidthPx(getContext());
        params.width = width * 4 / 5;
        window.setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bar = (ProgressBar) findViewById(R.id.progress);
        bar.setProgress(0);

        geshuTV = (TextView) findViewById(R.id.geshuTV);
        zongTV = (TextView) findViewById(R.id.zongTV);
        titleTV = (TextView) findViewById(R.id.tip);
        titleTV.setText("正在上传...");
        // zong is read only once here, so setZong has to be called before the dialog is shown.
        zongTV.setText("/" + zong);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The total is static, so every instance of this dialog shares it and setZong on one changes
     * it for all.
     */
    private static int zong;

    public void setZong(int zong, int updateCount) {
        this.zong = zong;
        this.updateCount = updateCount;
    }

    @Subscribe
    public void updateBar(UpdateBarEvent event) {
        // jindu is a percentage from 0 to 100: it scales the count below, and the value 100 ends
        // the upload.
        int jindu = event.jindu;
        this.bar.setProgress(jindu);
        Log.i("eror", "" + jindu);
        if (jindu == 100) {
            geshuTV.setText("" + zong);
            bar.setProgress(100);
            // The Handler binds to the Looper of the thread running updateBar, which must have
            // one. The one-second delay keeps the full bar visible before the cancel event goes
            // out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new UploadLinkManView.CancelDiaEvent());
                }
            }, 1000);
        } else {
            // For example, jindu 37 with zong 250 gives 0.37*250 = 92.5, which the int cast
            // truncates to 92.
            geshuTV.setText("" + (int) (jindu / 100.0f * zong));
        }
    }

    public static class UpdateBarEvent {
        public int jindu;
    }

    private static int updateCount;

}
