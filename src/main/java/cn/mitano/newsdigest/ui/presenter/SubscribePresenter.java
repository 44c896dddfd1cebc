/*
 * Keeps a channel's subscribed flag in isSub and mirrors it in the view's top-right image. The
 * flag starts from the constructor value and becomes true after a successful subscribe order. In
 * loginEvent it is replaced by the server's answer. A successful subscribe also fetches the
 * subscriber count again.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.SubscribeContract;
import cn.mitano.newsdigest.ui.data.SubscribeOrderData;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;
import cn.mitano.newsdigest.ui.util.ToastUtil;

/**
 * 频道页的订阅：订阅、订阅数量，以及登录状态变化后的订阅状态
 */
public class SubscribePresenter implements SubscribeContract.Presenter {

    private Context mContext;
    private SubscribeContract.View mView;
    private SubscribeDataSource mDataSource;
    /**
     * The local subscription state; start and every callback that changes it set the view's image
     * from it.
     */
    private boolean isSub;

    public SubscribePresenter(Context context, SubscribeContract.View view, boolean isSub) {
        mContext = context;
        mView = view;
        this.isSub = isSub;
        mDataSource = new SubscribeDataSource(context);
    }

    @Override
    public void start() {
        // Makes no network call and shows the constructor value until a subscribe or loginEvent
        // changes it.
        mView.setTopRightImage(isSub);
    }

    @Override
    public void subscribe(final String menuId) {
        mView.showLoadingView();
        // On success the data source posts LoginEvent(1) itself; loginEvent below only reads the
        // state, so that event sends no second order.
        mDataSource.subscribeOrder(menuId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.hideLoadingView();
                // Only a success sets the flag; an error leaves isSub and the image as they were.
                isSub = true;
                mView.setTopRightImage(true);
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.subscribe_success), Toast.LENGTH_SHORT);
                // Fetched again so that the number shown includes this new subscription.
                getSubscribeCount(menuId);
            }

            @Override
            public void onError(ErrorConnectModel error) {
                mView.hideLoadingView();
                ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void getSubscribeCount(String menuId) {
        mDataSource.getSubscribeCount(menuId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.showSubscribeCount(((SubscribeOrderData) data).getCount());
            }

            @Override
            public void onError(ErrorConnectModel error) {
                // A failure only shows a toast, and the count already shown stays as it is.
                ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Asks the server whether the user now logged in has this channel; it sends no order.
     */
    @Override
    public void loginEvent(String menuId) {
        mDataSource.isSubscribeOrder(menuId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The server's answer replaces isSub in either direction, so a logged-in user
                // without the order sees the unsubscribed image.
                isSub = ((SubscribeOrderData) data).isOrder();
                mView.setTopRightImage(isSub);
            }

            @Override
            public void onError(ErrorConnectModel error) {
                ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }
}
