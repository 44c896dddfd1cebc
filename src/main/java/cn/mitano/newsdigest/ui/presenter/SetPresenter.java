/*
 * Drives the settings screen: start fills in the font-size label and the total cache size,
 * onResume refreshes the language label, and showNextActivity either opens the font-size dialog or
 * starts another screen. Clearing the cache runs in two halves. The image pipeline is cleared on
 * the calling thread, then the Volley cache and the cache files are removed on a download
 * executor. The remaining size is measured there and handed back to the view through mHandler on
 * the main thread.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.ui.activity.AboutActivity;
import cn.mitano.newsdigest.ui.activity.ChangeLanguageActivity;
import cn.mitano.newsdigest.ui.activity.FeedBackActivity;
import cn.mitano.newsdigest.ui.activity.OffLineReadActivity;
import cn.mitano.newsdigest.ui.contract.SetContract;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.ThreadUtil;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

/**
 * 设置：字体大小、缓存、语言、检查更新，以及进入反馈、关于、离线阅读
 */
public class SetPresenter implements SetContract.Presenter {

    private Context mContext;
    private SetContract.View mView;
    /**
     * Bound to the main looper so that work posted from the executor thread in cleaCache reaches
     * the view on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SetPresenter(Context context, SetContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void start() {
        // The stored font size (0..3, default 1 in SettingUtil) indexes the font_size_names array
        // directly, so that array needs an entry for every value saveFontSize can store.
        mView.setTextSizeText(getFontSizeNames()[SettingUtil.getFontSize(mContext)]);
        // The total is summed over the internal and external cache directories; an absent external
        // directory counts as 0 bytes.
        mView.setCacheSizeText(Formatter.formatFileSize(mContext, getCacheSize()));
    }

    @Override
    public void onResume() {
        // 从更换语言页面返回时刷新
        mView.setLanguageText(new DataSource(mContext).getLanguageName());
    }

    @Override
    public void cleaCache() {
        mView.showCleanCacheLoading();
        // Fresco's caches are cleared here on the calling thread, before the background work
        // starts.
        Fresco.getImagePipeline().clearCaches();
        ThreadUtil.getInstance().getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor because clearing Volley's cache and deleting files below
                // both do disk I/O.
                VolleyManager.getInstance(mContext).getNormalQueue().getCache().clear();
                for (File dir : getCacheDirs()) {
                    deleteChildren(dir);
                }
                // Measured after the deletions, so the label shows what actually remains rather
                // than assuming zero.
                final long size = getCacheSize();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the main thread via mHandler; the success dialog hides itself
                        // 1000 ms later through a second post.
                        mView.setCacheSizeText(Formatter.formatFileSize(mContext, size));
                        mView.showCleanSuccessDialog();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mView.hideSuccessDialog();
                            }
                        }, 1000);
                    }
                });
            }
        });
    }

    @Override
    public void showNextActivity(int index) {
        // Index 1 opens the font-size dialog and 2..5 start the feedback, about, language and
        // offline-reading screens; any other index does nothing.
        switch (index) {
            case 1:
                showFontSizeDialog();
                break;
            case 2:
                mContext.startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case 3:
                mContext.startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case 4:
                mContext.startActivity(new Intent(mContext, ChangeLanguageActivity.class));
                break;
            case 5:
                mContext.startActivity(new Intent(mContext, OffLineReadActivity.class));
                break;
        }
    }

    @Override
    public void checkUpdate() {
        new DataSource(mContext).checkUpdate(true);
    }

    /**
     * 四种字体大小，存为 0..3，下一个打开的页面使用
     */
    private void showFontSizeDialog() {
        // Kept final so that the click listener can label the chosen row with the same array.
        final String[] names = getFontSizeNames();
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.set_font_size))
                .setSingleChoiceItems(names, SettingUtil.getFontSize(mContext), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the chosen row, 0..3, and is stored directly as the font size;
                        // the label updates at once and the dialog closes without a confirm
                        // button.
                        SettingUtil.saveFontSize(mContext, which);
                        mView.setTextSizeText(names[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private String[] getFontSizeNames() {
        return mContext.getResources().getStringArray(R.array.font_size_names);
    }

    private File[] getCacheDirs() {
        // getExternalCacheDir can return null when external storage is unavailable; getSize and
        // deleteChildren both return early on null.
        return new File[]{mContext.getCacheDir(), mContext.getExternalCacheDir()};
    }

    private long getCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += getSize(dir);
        }
        return size;
    }

    private long getSize(File file) {
        // Recursive: a file adds its length, a directory adds the sizes of its children, and a
        // null or missing path adds 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for a non-directory; such a node then
        // contributes nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // 只删文件，保留目录（Volley、Fresco 仍在使用它们）
        for (File child : children) {
            // Recurses so that files in nested folders are removed too, but no directory, dir
            // itself included, is deleted; the result of delete is not checked.
            if (child.isDirectory()) {
                deleteChildren(child);
            } else {
                child.delete();
            }
        }
    }
}
