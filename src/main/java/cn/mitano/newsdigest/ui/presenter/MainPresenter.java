/*
 * Loads the user's subscription order and builds the pager's tab list from it, with strong items
 * first and subscribed items after them. On success the view shows the pager; on failure the
 * loading indicator is hidden and the server message is toasted. It also passes subscribe and
 * unsubscribe id lists and update checks to SubscribeDataSource, and maps a menu id to a tab
 * index.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.MainContract;
import cn.mitano.newsdigest.ui.data.SubscribeData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainPresenter implements MainContract.Presenter {
    private Context mContext;
    private MainContract.View mMainView;
    /**
     * Reused buffer: getShowList clears and refills it and returns this same instance, so a list
     * returned earlier changes on the next call.
     */
    private List<SubscribeItemData> mDataList = new ArrayList<SubscribeItemData>();
    SubscribeDataSource mSource;

    public MainPresenter(Context context, MainContract.View mMainView) {
        this.mContext = context;
        this.mMainView = mMainView;
        mSource = new SubscribeDataSource(context);
    }

    @Override
    public void start() {
        loadData();
    }

    @Override
    public void checkUpdate() {
        mSource.checkUpdate(false);
    }


    @Override
    public void loadData() {// 加载订阅顺序
        mMainView.showLoading();
        mSource.getSubscribeData(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {

                final SubscribeData subscribeData = (SubscribeData) data;
                List<SubscribeItemData> list = getShowList(subscribeData);

                // Success needs both code 0 and a non-empty list; hideLoading is called only on
                // the failure path here.
                if (subscribeData.getCode() == 0 && list.size() > 0) {
                    mMainView.showPager(list);
                    mMainView.updateData(subscribeData);
                } else {
                    mMainView.hideLoading();
                    Toast.makeText(mContext,subscribeData.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(ErrorConnectModel error) {
                mMainView.hideLoading();
            }
        });


    }

    @Override
    public void subscribe(LinkedList<Long> subId, LinkedList<Long> unSubId) {
        mSource.subscribeManager(subId, unSubId);
    }

    @Override
    public List<SubscribeItemData> getShowList(SubscribeData data) {
        mDataList.clear();
        // Strong items come before subscribed ones, and duplicates between the two are kept.
        mDataList.addAll(data.getStrong());
        mDataList.addAll(data.getSubscribed());

        return mDataList;
    }

    @Override
    public int getCurrentPosition(String menuId, List<SubscribeItemData> data) {
        // An empty menu id, or one that is not found, falls back to 0, the first tab.
        if (!TextUtils.isEmpty(menuId)) {
            for (int i = 0; i < data.size(); i++) {
                if (menuId.equals(data.get(i).getMenuId())) {
                    return i;
                }
            }
        }
        return 0;
    }


}
