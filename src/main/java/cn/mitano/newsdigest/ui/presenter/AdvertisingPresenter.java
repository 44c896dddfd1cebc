package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.activity.AdvertisingActivity;
import cn.mitano.newsdigest.ui.activity.MainActivity;
import cn.mitano.newsdigest.ui.contract.AdvertisingContract;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;

/**
 * Presenter of the animated splash and of the ad screen. It reads the channel list the main screen
 * shows, tells the view through sendMessage, and routes by the screen it serves: the animated
 * splash goes on to the ad screen, the ad screen to the main screen.
 */
public class AdvertisingPresenter implements AdvertisingContract.Presenter {
    private Context mContext;
    private AdvertisingContract.View mView;
    private SubscribeDataSource mSource;

    public AdvertisingPresenter(Context context, AdvertisingContract.View view) {
        this.mContext = context;
        this.mView = view;
        mSource = new SubscribeDataSource(context);
    }

    @Override
    public void start() {
        showAds();
    }

    /**
     * The code holds no ad source of its own. The splash (or the language pick) has already fetched
     * and stored the channels, and the main screen fetches them again, so this screen reads the
     * stored ones instead of asking the server a third time.
     */
    @Override
    public void showAds() {
        getLocalSubscribeList();
    }

    @Override
    public void getLocalSubscribeList() {
        mSource.getLocalSubscribeList(new NetWorkCallBack() {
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
    public void getDefaultSubscribeList() {
        mSource.getSubscribeData(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.sendMessage();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                getLocalSubscribeList();
            }
        });
    }

    @Override
    public void showNextActivity() {
        Activity activity = (Activity) mContext;
        if (activity.isFinishing()) {
            return;
        }
        Class<?> next = activity instanceof AdvertisingActivity ? MainActivity.class : AdvertisingActivity.class;
        activity.startActivity(new Intent(activity, next));
        activity.finish();
    }
}
