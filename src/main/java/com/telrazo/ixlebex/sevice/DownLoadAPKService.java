/*
 * Downloads an APK named in a start intent into the app's internal files directory, shows its
 * progress in one notification, and then opens the package installer on the file. onStartCommand
 * reads the intent, downLoadAPK builds the notification and the target path, and getApk queues a
 * Volley DownloadRequest. The request's progress, success and error listeners all update or cancel
 * notification id 1000 through the shared manager field. Each finished or failed download ends
 * with stopSelf.
 */
package com.telrazo.ixlebex.sevice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.FileProviderUtil;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.File;

public class DownLoadAPKService extends Service {
    String url;
    /**
     * Default name, replaced only when the intent carries a fileName extra; because it is a field,
     * a name given on an earlier start stays in effect for later starts that omit it.
     */
    String fileName = "ixlebexNew.apk";
    int downloadProgress = 0;
    /**
     * Set in downLoadAPK before the request is queued, so the listeners that run later always find
     * it assigned.
     */
    NotificationManager manager;
    /**
     * Chooses between the two sets of notification texts; it is read again from the intent on
     * every start and defaults to false.
     */
    boolean isDownLoadDD;



    public DownLoadAPKService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the sticky service after killing it;
        // nothing is downloaded then and the service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        url = intent.getStringExtra("url");//得到新Apk的信息
        String name = intent.getStringExtra("fileName");
        if (name != null) {
            // Only the last path segment is kept, so an extra such as "dir/app.apk" becomes
            // "app.apk" and the file lands directly in the save directory.
            fileName = new File(name).getName();
        }
        isDownLoadDD = intent.getBooleanExtra("isDownLoadDD", false);
        downLoadAPK(url, getBaseContext());
        return START_STICKY;
    }

    /**
     * 列出下载APK通知
     */
    public void downLoadAPK(String url, Context context) {
        manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationCompat.Builder builder;

        //android8.0,统一提示一次
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "2";
            String name = "下载";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            manager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, "2");
        } else
            builder = new NotificationCompat.Builder(context, "2");
        builder.setSmallIcon(R.drawable.icon);
        if (isDownLoadDD) {
            builder.setTicker("司机宝企业版");
            builder.setContentTitle("司机宝企业版");
            builder.setContentText("下载进度");
            builder.setContentText("司机宝企业版下载  0%");

        } else {
            builder.setTicker("司机宝升级");
            builder.setContentTitle("司机宝版本升级");
            builder.setContentText("下载进度");
            builder.setContentText("司机宝更新  0%");
        }
        // A maximum of 100 in determinate mode lets the progress listener pass whole percentages
        // straight through.
        builder.setProgress(100, 0, false);
        // Id 1000 is reused by every later notify and by the cancel on error, so all updates
        // replace this one notification.
        manager.notify(1000, builder.build());

        String SavePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // kept in the app's own storage too, where no other app can replace the APK before it is installed
            SavePath = context.getFilesDir().getAbsolutePath();
        } else {
            SavePath = context.getFilesDir().getAbsolutePath();
        }
        File file = new File(SavePath);
        // The directory must exist before DownloadRequest writes the file to it.
        if (!file.exists())
            file.mkdirs();

        //下载url（地址），存放路径，回调
        getApk(Rop.getUrl(context, url), SavePath + "/" + fileName, builder);

    }

    public void getApk(String url, String path, final NotificationCompat.Builder mBuilder) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        DownloadRequest request = new DownloadRequest(url, path, RequestOk(path, mBuilder), RequestError());
        // Tagging with the service lets the queue find this request by tag.
        request.setTag(this);
        request.setOnProgressListener(new Response.ProgressListener() {
            @Override
            public void onProgress(long downloadedSize, long totalSize) {
                // A total of zero or less means the size is unknown; returning here also avoids a
                // division by zero.
                if (totalSize <= 0) {
                    return;
                }
                // The multiplication happens in long before the division, and the result is
                // truncated: 5120000 of 10240000 bytes gives 50, while 1 of 3 gives 33.
                downloadProgress = (int) ((downloadedSize * 100) / totalSize);
                // Only non-zero multiples of 5 redraw the notification, so there are at most 20
                // distinct steps, although one percentage can repeat across several callbacks.
                if (downloadProgress != 0 && downloadProgress % 5 == 0) {
                    mBuilder.setProgress(100, downloadProgress, false);
                    if (isDownLoadDD) {
                        if (downloadProgress != 100)
                            mBuilder.setContentText("司机宝企业版" + "  " + downloadProgress + "%");
                        else
                            mBuilder.setContentText("司机宝企业版下载完成,点击安装");
                    } else {
                        if (downloadProgress != 100)
                            mBuilder.setContentText("司机宝更新" + "  " + downloadProgress + "%");
                        else
                            mBuilder.setContentText("司机宝下载完成,点击安装");
                    }

                    manager.notify(1000, mBuilder.build());
                }
            }
        });
        // With caching off, the file is fetched from the network on every start.
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * error回调
     *
     * @return
     */
    private Response.ErrorListener RequestError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtl.showToast("下载失败", getBaseContext(), 0);
                // Removes the progress notification so no stalled bar stays on screen.
                manager.cancel(1000);
                stopSelf();
            }

        };
    }

    /**
     * 成功回调
     *
     * @return
     */
    private Response.Listener<String> RequestOk(final String path, final NotificationCompat.Builder mBuilder) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                File file = new File(path);
                // Before installing, the listener still checks that the file exists at the
                // expected path.
                if (!file.exists()) {
                    ToastUtl.showToast("下载失败", getBaseContext(), R.drawable.toast_background);
                    stopSelf();
                    return;
                }

                ToastUtl.showToast("开始下载", getBaseContext(), R.drawable.toast_background);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from a service context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                FileProviderUtil.setIntentDataAndType(getApplicationContext(), intent, "application/vnd.android.package-archive", file, true);
                getBaseContext().startActivity(intent);
                // The same install intent becomes the notification's tap action, so tapping the
                // finished notification opens the installer again; FLAG_UPDATE_CURRENT refreshes
                // an existing pending intent with request code 0.
                mBuilder.setContentIntent(
                        PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                manager.notify(1000, mBuilder.build());
                // The service stops, but the notification posted just before it stays visible.
                stopSelf();
            }


        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
