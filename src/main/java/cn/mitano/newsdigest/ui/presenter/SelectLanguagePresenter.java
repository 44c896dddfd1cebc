/*
 * Runs the first-run language screen: it shows the language list with a loading state, and once
 * the view stores a pick, it fetches the channels for that language and moves on to the animated
 * splash. mContext must be an Activity, since moving on casts it.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.activity.NewSplashActivity;
import cn.mitano.newsdigest.ui.contract.SelectLanguageContract;
import cn.mitano.newsdigest.ui.data.LanguageListData;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;

/**
 * Presenter of the first-run language pick. It shows the bundled languages and, once one is
 * stored, loads the channels in that language and goes on to the animated splash.
 */
public class SelectLanguagePresenter implements SelectLanguageContract.Presenter {
    private Context mContext;
    private SelectLanguageContract.View mView;

    public SelectLanguagePresenter(Context context, SelectLanguageContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void start() {
        getLanguageList();
    }

    @Override
    public void getLanguageList() {
        mView.showLoading();
        new DataSource(mContext).loadLanguageData(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.hideLoading();
                // The reply is cast to LanguageListData, and its list goes to the view as it is.
                mView.showLanguageList(((LanguageListData) data).getList());
            }

            @Override
            public void onError(ErrorConnectModel error) {
                // On failure the loading state ends, and no list or error is shown.
                mView.hideLoading();
            }
        });
    }

    @Override
    public void getAdvertisingData() {
        // A new data source reads the language just stored by the view.
        new SubscribeDataSource(mContext).getSubscribeData(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                showNextActivity();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                // The splash follows whether or not the channels loaded, so a failed request never
                // keeps the user on this screen.
                showNextActivity();
            }
        });
    }

    private void showNextActivity() {
        Activity activity = (Activity) mContext;
        // If the activity is already finishing, for example because the user left while the
        // request ran, no splash is started.
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, NewSplashActivity.class));
            activity.finish();
        }
    }
}
