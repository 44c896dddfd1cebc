/*
 * A singleton that, once init installs it as the default uncaught-exception handler, writes each
 * uncaught throwable to a timestamped file under the app's files/crash folder. The file also
 * records the app version, device and OS. It then passes the throwable to the handler it replaced,
 * and unSet puts that handler back.
 */
package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 开发模式下的崩溃日志：未捕获的异常连同版本和设备信息写入 files/crash/，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean isSet;

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // isSet stops a second init from capturing this object as defaultHandler, which would make
        // uncaughtException call itself endlessly; the context is still refreshed.
        if (!isSet) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            isSet = true;
        }
    }

    /**
     * 退出开发模式，恢复原来的处理器
     */
    public void unSet() {
        if (isSet) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            isSet = false;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The log is written first, so the file exists whatever the earlier handler does next;
        // with no earlier handler the throwable goes no further.
        saveLog(thread, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveLog(Thread thread, Throwable throwable) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder cannot be made, nothing is logged and the crash still goes on to the
        // earlier handler.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long now = System.currentTimeMillis();
        // File names resolve to the second, and FileWriter truncates, so a second crash within the
        // same second rewrites the same file.
        File file = new File(dir, "crash-" + DateFormat.format("yyyyMMdd-HHmmss", now) + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("time: " + DateFormat.format("yyyy-MM-dd HH:mm:ss", now));
            writer.println("version: " + AppUtil.getVersionName(mContext));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL);
            writer.println("android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            // 写不了日志时只交给原来的处理器
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
