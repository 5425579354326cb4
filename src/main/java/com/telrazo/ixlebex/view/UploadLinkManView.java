/*
 * Shows either upload progress or an upload-success summary, chosen by static values that a build
 * method sets before the view is built. afterView fills the labels for the chosen state and
 * registers the view on the BusProvider bus. updateBar then receives UpdateBarEvent percentages,
 * moves the bar, shows how many of zong items that is, and at 100 posts CancelDiaEvent. The view
 * unregisters itself when detached from its window.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

public class UploadLinkManView extends LinearLayout {
    /**
     * Static, so the values passed to a build method are shared by every instance and each build
     * call overwrites them. The two-argument build keeps zong from any earlier call.
     */
    private static int zong;
    private static boolean isSuccess;

    TextView zongTV;
    TextView geshuTV;
    ProgressBar bar;
    RelativeLayout uploadingRL;
    RelativeLayout uploadRL;
    LinearLayout uploadsuccLL;
    TextView liuliangTV;
    TextView reshuTV;
    TextView titleTV;

    public UploadLinkManView(Context context) {
        super(context);
    }

    public static UploadLinkManView build(Context context, int zong, boolean isSuccess) {
        UploadLinkManView.zong = zong;
        UploadLinkManView.isSuccess = isSuccess;
        return UploadLinkManView_.build(context);
    }

    public static UploadLinkManView build(Context context, boolean isSuccess) {
        UploadLinkManView.isSuccess = isSuccess;
        return UploadLinkManView_.build(context);
    }


    private static int insertCount;
    private static int updateCount;
    private static String liuliang;

    /**
     * Success form: sets isSuccess and the three summary values that afterView reads.
     */
    public static UploadLinkManView sucBuild(Context _context,
                                             int insertCount, int updateCount,
                                             String liuliang) {
        isSuccess = true;
        UploadLinkManView.insertCount = insertCount;
        UploadLinkManView.updateCount = updateCount;
        UploadLinkManView.liuliang = liuliang;
        return UploadLinkManView_.build(_context);
    }

    /**
     * Both branches register with the bus, matching the unregister in onDetachedFromWindow. The
     * success branch also fixes the height at 50 dp and shows the server's insert and update
     * counts and liuliang.
     */
    void afterView() {
        if (!isSuccess) {
            titleTV.setText("正在上传...");
            uploadingRL.setVisibility(VISIBLE);
            uploadsuccLL.setVisibility(GONE);
            zongTV.setText("/" + zong);
            BusProvider.getInstance().register(this);
            bar.setProgress(0);
        } else {
            BusProvider.getInstance().register(this);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 50)));
            titleTV.setText("上传成功");
            reshuTV.setText("服务器新增" + insertCount + "人,修改" + updateCount + "人");
            liuliangTV.setText("消耗流量:" + liuliang);
            uploadingRL.setVisibility(GONE);
            uploadsuccLL.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Balances the register in afterView, so a removed view stops receiving UpdateBarEvent.
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * jindu is a percentage: 100 counts as finished, the bar is filled and CancelDiaEvent is
     * posted a second later.
     */
    @Subscribe
    public void updateBar(UpdateBarEvent event) {
        int jindu = event.jindu;
        bar.setProgress(jindu);
        Log.i("eror", jindu + "");
        // At completion the count shows zong itself rather than a computed value.
        if (jindu == 100) {
            geshuTV.setText("" + zong);
            bar.setProgress(100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new CancelDiaEvent());
                }
            }, 1000);
        } else {
            // The count is the percentage of zong, truncated: with zong 40 and jindu 25, 25 / 100
            // * 40 gives 10.0 and shows 10.
            geshuTV.setText("" + (int) ((float) jindu / (float) 100 * (float) zong));
        }
    }

    /**
     * Carries the progress percentage. updateBar runs its completion branch only for a value of
     * exactly 100.
     */
    public static class UpdateBarEvent {
        public int jindu;
    }

    /**
     * Carries no data; its posting alone marks that the progress reached 100.
     */
    public static class CancelDiaEvent {

    }
}
