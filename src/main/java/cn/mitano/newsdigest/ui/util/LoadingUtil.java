package cn.mitano.newsdigest.ui.util;

import android.content.Context;

/**
 * The shared loading dialog of the screens. The dialog is LoadingMovUtil's; it is made again when
 * a screen other than the one it belongs to shows it.
 */
public class LoadingUtil {

    private static LoadingUtil instance;
    private LoadingMovUtil loadingMovUtil;
    private Context mContext;

    public static synchronized LoadingUtil getInstance() {
        if (instance == null) {
            instance = new LoadingUtil();
        }
        return instance;
    }

    public void initLoading(Context context) {
        hideLoading();
        mContext = context;
        loadingMovUtil = LoadingMovUtil.getInstance(context);
        loadingMovUtil.initLoading();
    }

    public void showLoading(Context context) {
        if (loadingMovUtil == null || mContext != context) {
            initLoading(context);
        }
        loadingMovUtil.showLoading();
    }

    public void hideLoading() {
        if (loadingMovUtil != null) {
            try {
                loadingMovUtil.hideLoading();
            } catch (IllegalArgumentException e) {
                // the dialog's screen is already gone
            }
        }
    }
}
