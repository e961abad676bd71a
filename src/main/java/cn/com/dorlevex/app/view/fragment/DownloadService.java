/*
 * Downloads the URL in the "download_url" extra with FileDownloader to <package name>.apk in the
 * public Download directory, and mirrors progress in one ongoing notification. On success it
 * starts an ACTION_VIEW activity for the file as an APK. onStartCommand builds the notification
 * and starts the task, and the listener callbacks update the same builder under the same id.
 * onFinished turns the notification into a dismissible final notice and stops the service, while
 * mDownloading keeps a second download from starting meanwhile.
 */
package cn.com.dorlevex.app.view.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.util.MediaStoreUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads the new APK that UpdateManager offers (extra "download_url") into the public Download
 * folder, showing its progress as a notification, then opens the installer for it. The finished
 * notification opens the installer too.
 */
public class DownloadService extends Service {

    private static final String EXTRA_DOWNLOAD_URL = "download_url";
    /**
     * Every notify call uses this id, so each update replaces the previous notification instead of
     * adding one.
     */
    private static final int NOTIFICATION_ID = 0x1d01;
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private boolean mDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra(EXTRA_DOWNLOAD_URL) : null;
        // A second tap while a download runs does not start another one
        if (TextUtils.isEmpty(url) || mDownloading) {
            // With no URL the start is finished at once. A start that arrives during a download is
            // ignored without stopSelf(startId): that id is the newest, and stopping with it would
            // end the service mid-download.
            if (!mDownloading) stopSelf(startId);
            return START_NOT_STICKY;
        }
        mDownloading = true;

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The name is fixed per package, so each update writes to the same file.
        String path = new File(dir, getPackageName() + ".apk").getAbsolutePath();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载新版本")
                .setOngoing(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        FileDownloader.getImpl().create(url)
                .setPath(path)
                // An APK left from an earlier update must not be taken as this one
                .setForceReDownload(true)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            // Multiplying in long keeps the product in range, since 30,000,000
                            // bytes times 100 exceeds Integer.MAX_VALUE. With 12,500,000 of
                            // 50,000,000 bytes the bar shows 25. An unknown total of 0 or less
                            // leaves the bar unchanged.
                            mBuilder.setProgress(100, (int) (soFarBytes * 100L / totalBytes), false);
                            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        onDownloaded(new File(task.getTargetFilePath()));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        onFinished("新版本下载失败", null);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // The same task is already running in FileDownloader
                    }
                })
                .start();
        return START_NOT_STICKY;
    }

    private void onDownloaded(File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(MediaStoreUtil.getContentUri(this, apk), APK_MIME_TYPE);
        // NEW_TASK is required to start an activity from a Service context. The read grant lets
        // the receiving app open the content Uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The same intent is stored in the final notification before the direct start, so tapping
        // the notification later opens it again.
        onFinished("下载完成，点击安装", PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
        startActivity(install);
    }

    private void onFinished(String text, PendingIntent contentIntent) {
        // A max of 0 in setProgress removes the bar. The error path passes no content intent here.
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(text)
                .setOngoing(false)
                .setAutoCancel(true)
                .setProgress(0, 0, false)
                .setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        // Cleared before stopping, so a later start command is accepted as a new download.
        mDownloading = false;
        stopSelf();
    }
}
