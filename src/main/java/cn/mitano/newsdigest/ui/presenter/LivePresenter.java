/*
 * Loads live content for one article and pushes it to the view. start marks the page as starting
 * and then calls getData, which requests data using the article id and the from value given at
 * construction. On success it stores the LiveData, refreshes the view, marks the start complete
 * and sets initial visibility, in that order. On failure it switches the view to its error state.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.util.Log;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.LiveContract;
import cn.mitano.newsdigest.ui.data.LiveData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.model.LiveDataSource;

public class LivePresenter implements LiveContract.Presenter {

    Context mContext;
    LiveContract.View mView;
    LiveDataSource dataSource;
    NewsItemData itemData;
    LiveData liveData;
    /**
     * Passed unchanged to the data source along with the article id.
     */
    int from;

    public LivePresenter(Context context, LiveContract.View view, NewsItemData itemData, int from) {
        mContext = context;
        mView = view;
        dataSource = new LiveDataSource(context);
        this.itemData = itemData;
        this.from = from;
    }

    @Override
    public void start() {
        mView.pageStart();
        getData();
    }

    @Override
    public void getData() {
        dataSource.getLiveData(itemData.getArticleId(), from, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                liveData = (LiveData) data;
                mView.refreshData(liveData);
                mView.pageStartcomplete();
                Log.e("china", "=========refresh");
                mView.initVisible();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                mView.pageError();
            }
        });
    }


}
