/*
 * Downloads an APK update in a background service, shows its progress in a custom status-bar
 * notification, and opens the system installer when the download is done. onStartCommand reads the
 * apkName and downloadUrl extras, builds the notification through showNotificatioin, and starts
 * DownloadThread, which runs download off the main thread. The worker does not touch views itself:
 * it posts LOADING, SUCCESS or FAILED messages to mHandler, which updates the shared builder,
 * remoteViews and mNotificationManager and stops the service after success or failure. Those
 * fields are set only in showNotificatioin, so it must run before any handler message or
 * connectivity broadcast reads them.
 */
package com.dorrara.ringing.receiver.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lanvibex.kotlin.baselibs.utils.NetWorkUtil;
import com.dorrara.ringing.R;
import com.dorrara.ringing.app.MyApplication;
import com.dorrara.ringing.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class UpdateService extends Service {

    private final String TAG = UpdateService.class.getSimpleName();
    /**
     * 是否下载完成
     **/
    protected static final int SUCCESS = 1;
    /* 是否下载错误 */
    protected static final int FAILED = -1;
    /* 下载状态 */
    private static final int LOADING = 2;
    private int progress;// 下载进度

    private String downloadUrl;// 下载连接

    private NotificationManager mNotificationManager;//状态栏通知
    private Notification mNotification;

    /**
     * showNotificatioin and setNotify pass the literal 0, which equals this ID, so every post
     * replaces the same notification instead of adding another.
     */
    private static final int DOWNLOAD_ID = 0;//下载通知ID
    /* APK名称 */
    private String apkName;
    /* 通知实例 */
    private NotificationCompat.Builder builder;
    /**
     * Set both in download and again on SUCCESS, each time to the same cached APK path built from
     * apkName.
     */
    private Uri uri;//安装包URI
    private RemoteViews remoteViews;//下载通知widget


    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络变化广播
        // Registered once per service instance here and removed in onDestroy, while onStartCommand
        // may run many times in between.
        registerReceiver(mReceiver, intentFilter);//注册网络状态的广播
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL or name, so nothing is started and the call just falls
        // through to the superclass.
        if (intent != null) {
            apkName = intent.getStringExtra("apkName");
            downloadUrl = intent.getStringExtra("downloadUrl");
            // If the target APK file cannot be prepared, the service stops at once, with no
            // notification and no download thread.
            if (FileUtil.createNewApk(getApplicationContext(), apkName)) {
                showNotificatioin();
                Toast.makeText(MyApplication.Companion.getApplication(),"正在后台下载，请稍后！！！",Toast.LENGTH_SHORT).show();
                // Network I/O has to run off the main thread, so the work goes to a new
                // DownloadThread on each start.
                new DownloadThread().start();
            } else {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any connectivity change that leaves the device disconnected rewrites the title
            // inside mNotification's content view and reposts it under DOWNLOAD_ID.
            if (!NetWorkUtil.INSTANCE.isConnected()) {
                builder.setTicker("网络断开, 下载失败!");
                mNotification.contentView.
                        setTextViewText(R.id.text_title, "网络连接错误，下载失败!");
                mNotificationManager.notify(DOWNLOAD_ID, mNotification);
            }
        }
    };

    /**
     * 显示下载进度的自定义通知
     */
    private void showNotificatioin() {
        // The current time in milliseconds gives a new channel ID on each call, and that channel
        // is created below on API 26 and later.
        String CHANNEL_ID = System.currentTimeMillis() + "";
        Intent notificationIntent = new Intent();
        // An empty intent gives the notification a content intent; on SUCCESS the handler replaces
        // it with one that opens the installer.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.forum_setting_app_update);
        remoteViews.setImageViewResource(R.id.image_icon, R.mipmap.ic_logo);
        remoteViews.setTextViewText(R.id.text_title, getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.tv_progress, "下载中...");
        // The maximum is 100, so every progress value passed to this bar is a percentage.
        remoteViews.setProgressBar(R.id.pb_load, 100, progress, false);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化通知栏
        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setTicker("开始下载");
        builder.setChannelId(CHANNEL_ID);
        builder.setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.ic_logo);
        mNotification = builder.build();
        // Assigned directly so the connectivity receiver can edit mNotification.contentView and
        // repost the same object.
        mNotification.contentView = remoteViews;
        // Notification channels exist only from API 26, so on older versions the channel ID set on
        // the builder has no channel behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "down_load_apk"
                    , NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * 更新progress
     */
    private void setNotify(int Percent, long total) {
        // Percent arrives as msg.arg1 from download and moves in steps of 5.
        remoteViews.setTextViewText(R.id.tv_progress, "下载了 " + Percent + " %");
        remoteViews.setProgressBar(R.id.pb_load, 100, Percent, false);
        builder.setContent(remoteViews);
        // The notification is rebuilt from the builder so the changed remoteViews text and bar are
        // drawn.
        mNotificationManager.notify(0, builder.build());
    }

    /**
     * 下载线程
     */
    class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                // This cache path is rebuilt the same way in download and in the SUCCESS branch,
                // so all three must stay in step.
                String path = FileUtil.getFileCacheDirectory(getApplicationContext(), FileUtil.getDownloadCachePath()).toString()
                        + File.separator + apkName;
                download(downloadUrl, path);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a bad URL or an I/O error during the transfer, ends in
                // the FAILED branch of mHandler.
                Message.obtain(mHandler, FAILED).sendToTarget();
            }
        }
    }

    protected long download(String strPath, String file) throws Exception {
        URL url = new URL(strPath);
        HttpURLConnection conn;
        // HttpsURLConnection is a subclass of HttpURLConnection, so both branches continue with
        // the same API.
        if (url.getProtocol().toUpperCase().equals("HTTPS")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            conn = https;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setRequestMethod("GET");
        // 确保下载文件不会在网络发送过程中被压缩
        conn.setRequestProperty("Accept-Encoding", "identity");
        // Connect and read timeouts are each 30 seconds; a timeout throws and reaches the FAILED
        // path through DownloadThread.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        OutputStream outStream = null;
        int percent = 0;
        // Only 200 is treated as success; any other code, such as a redirect or 206, posts FAILED
        // without writing the file.
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                InputStream is = conn.getInputStream();
                long bytesum = 0;
                int byteread = 0;
                long temp = 0;
                // The Content-Length header as an int, widened to long, is the denominator for the
                // percentage below.
                long total = conn.getContentLength();
                if (is == null) {
                    throw new RuntimeException("InputStream is null!");
                }
                // Opened with append false, so an earlier partial file at this path is
                // overwritten.
                outStream = new FileOutputStream(file, false);
                byte[] buf = new byte[1024];
                while ((byteread = is.read(buf)) != -1) {
                    outStream.write(buf, 0, byteread);
                    bytesum += byteread;
                    // For example, with total 200000 and bytesum 30000, temp = 3000000 / 200000 =
                    // 15.
                    temp = (bytesum * 100) / total;
                    // 进度每增加5%才更新一次，更新太频繁会造成界面卡顿
                    if (percent == 0 || (int) temp - 5 >= percent) {
                        percent += 5;
                        Message.obtain(mHandler, LOADING, percent, 0).sendToTarget();
                    }
                }
            } finally {
                // The finally block closes the file and disconnects even when the read loop
                // throws, before the exception reaches DownloadThread.
                if (outStream != null) {
                    outStream.close();
                }
                conn.disconnect();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(getApplicationContext(), "com.dorrara.ringing.fileprovider",
                        new File(FileUtil.getFileCacheDirectory(getApplicationContext(), FileUtil.getDownloadCachePath()).toString()
                                + File.separator + apkName));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI; NEW_TASK is needed to
                // start an activity from a service.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                uri = Uri.fromFile(new File(FileUtil.getFileCacheDirectory(getApplicationContext(), FileUtil.getDownloadCachePath()).toString()
                        + File.separator + apkName));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // SUCCESS is posted after the installer is launched, so the notification also becomes
            // a way back to the installer.
            Message.obtain(mHandler, SUCCESS).sendToTarget();
        } else {
            Message.obtain(mHandler, FAILED).sendToTarget();
        }
        // Returns the last percent step posted, which DownloadThread ignores.
        return percent;
    }

    // 使用系统默认的证书校验
    public static void trustAllHosts() {
        // An SSLContext initialised with null key and trust managers uses the platform defaults,
        // and it becomes the default socket factory for every HttpsURLConnection opened
        // afterwards.
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captured once at class load, before DO_NOT_VERIFY can be installed anywhere as the default.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the captured default verifier, so it accepts exactly the hosts the
            // platform default accepts.
            return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };
    // 进度条handler
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built with no Looper during service construction, so it is bound to
            // the main looper and these notification updates run on the main thread.
            switch (msg.what) {
                case UpdateService.LOADING:
                    // arg2 is always 0 as sent by download.
                    setNotify(msg.arg1, msg.arg2);
                    break;
                case UpdateService.SUCCESS:
                    // The builder already holds this remoteViews object, so the next build picks
                    // up the new text.
                    remoteViews.setTextViewText(R.id.tv_progress, getString(R.string.click_to_install));
                    Notification notification = builder.build();
                    notification.defaults = Notification.DEFAULT_VIBRATE; // 设置为默认的振动
                    mNotificationManager.notify(DOWNLOAD_ID, notification);
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.dorrara.ringing.fileprovider",
                                new File(FileUtil.getFileCacheDirectory(getApplicationContext(), FileUtil.getDownloadCachePath()).toString()
                                        + File.separator + apkName));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any
                        // matching existing PendingIntent rather than making a new one.
                        PendingIntent pIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pIntent);
                        // setOngoing(false) lets the user dismiss the finished notification.
                        builder.setOngoing(false);
                        mNotificationManager.notify(DOWNLOAD_ID, builder.build());
                    } else {
                        uri = Uri.fromFile(new File(FileUtil.getFileCacheDirectory(getApplicationContext(), FileUtil.getDownloadCachePath()).toString()
                                + File.separator + apkName));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pIntent);
                        builder.setOngoing(false);
                        mNotificationManager.notify(DOWNLOAD_ID, builder.build());
                    }
                    // Stopping the service runs onDestroy, which unregisters the receiver; the
                    // posted notification stays.
                    stopSelf();
                    break;
                case UpdateService.FAILED:
                    // 下载失败情况下处理
                    remoteViews.setTextViewText(R.id.tv_progress, getString(R.string.download_error_please_retry));
                    mNotificationManager.notify(DOWNLOAD_ID, builder.build());
                    builder.setAutoCancel(true);
                    // The service stops after a failure; the user must start the update again to
                    // retry.
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only works through start commands.
        return null;
    }
}
