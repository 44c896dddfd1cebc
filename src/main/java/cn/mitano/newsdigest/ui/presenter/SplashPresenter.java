package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.activity.NewSplashActivity;
import cn.mitano.newsdigest.ui.activity.SelectLanguageActivity;
import cn.mitano.newsdigest.ui.contract.SplashContract;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;

/**
 * Presenter of the static splash screen. It loads the channel list and then tells the view, which
 * moves on once its own timer has also fired.
 */
public class SplashPresenter implements SplashContract.Presenter {
    private Context mContext;
    private SplashContract.View mView;

    public SplashPresenter(Context context, SplashContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void start() {
        getAdvertisingData();
    }

    @Override
    public void getAdvertisingData() {
        // getSubscribeData falls back to the stored channels, so the view is always told.
        new SubscribeDataSource(mContext).getSubscribeData(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.sendMessage();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                mView.sendMessage();
            }
        });
    }

    @Override
    public void showNextActivity() {
        // The first run picks the language; later runs go straight to the animated splash. A splash
        // that closed at once (brought to front) leads nowhere.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        Class<?> next = SettingUtil.isLanguageSet(mContext) ? NewSplashActivity.class : SelectLanguageActivity.class;
        mContext.startActivity(new Intent(mContext, next));
        ((Activity) mContext).finish();
    }
}
