/*
 * Downloads an update package in the background and hands it to the system installer.
 * onStartCommand claims the single download slot through UpdateUtil's update flag, then download
 * runs on ThreadUtil's download executor and streams the reply into a fixed file under the app's
 * files directory. Each UI step is posted to the main thread through mHandler: the dialog, every
 * progress value, the failure toast and the install. The flag is cleared on success and on
 * failure, so a later start can download again.
 */
package cn.mitano.newsdigest.net.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.UpdateInfoModel;
import cn.mitano.newsdigest.ui.util.ThreadUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.util.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级包：从 info 的地址下载安装包，进度显示在 UpdateUtil 的对话框里，下载完成后交给系统安装。
 * 同一时间只下载一次（UpdateUtil.isUpdate）。
 */
public class DownLoadService extends Service {

    private static final String APK_NAME = "update.apk";

    /**
     * Bound to the main looper, so the worker thread can post dialog and toast work to the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        UpdateInfoModel.Info info = intent == null ? null : (UpdateInfoModel.Info) intent.getSerializableExtra("data");
        // A start with no Info or an empty url does nothing, and one that arrives while the flag
        // is set is dropped, not queued.
        if (info == null || TextUtils.isEmpty(info.getUrl()) || UpdateUtil.getInstance().isUpdate()) {
            // Nothing to fetch, or a download already runs: that one stops the service.
            if (!UpdateUtil.getInstance().isUpdate()) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        // The flag is set before the worker runs, so a second start that arrives before the
        // connection opens is already refused.
        UpdateUtil.getInstance().setUpdate(true);
        final String url = info.getUrl();
        final File file = new File(new File(getFilesDir(), "update"), APK_NAME);
        ThreadUtil.getInstance().getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        });
        return START_NOT_STICKY;
    }

    private void download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200 is raised as an IOException and takes the same failure
            // path as a broken connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; then no intermediate
            // progress is posted, only the final 100.
            long length = connection.getContentLength();
            // The dialog cannot be cancelled, so it only shows once the server answered.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateUtil.getInstance().showDownloadDialog();
                }
            });
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int lastProgress = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (length > 0) {
                        // Percent of bytes read: for example, 4096 of 10000 bytes gives 40. A
                        // value is posted only when it changes, not once per 8 KB buffer.
                        final int progress = (int) (read * 100 / length);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
            } finally {
                // Both streams are closed even when a read or write fails; the IOException still
                // reaches the catch below.
                out.close();
                in.close();
            }
            // Sent after the loop so the bar reaches 100 even when the length was unknown or the
            // last percent was rounded down.
            postProgress(100);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishDownload(file);
                }
            });
        } catch (IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateUtil.getInstance().setUpdate(false);
                    ToastUtil.showToast(DownLoadService.this, getString(R.string.update_download_fail), Toast.LENGTH_LONG);
                    stopSelf();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UpdateUtil.getInstance().updateProgress(progress);
            }
        });
    }

    /**
     * Closes the dialog (and the screen that asked for the update), then opens the installer.
     */
    private void finishDownload(File file) {
        // Cleared before the installer is opened, so even if no activity handles the package, the
        // next start can try again.
        UpdateUtil.getInstance().setUpdate(false);
        UpdateUtil.getInstance().downloadFinish();
        // The file is shared as a content uri from the app's FileProvider, whose authority has to
        // match this string; the read-grant flag below lets the installer open it.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(install);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, getString(R.string.update_download_fail), Toast.LENGTH_LONG);
        }
        stopSelf();
    }
}
