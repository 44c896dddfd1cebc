/*
 * Builds the offline-reading channel list from stored channel data with no network request, fixed
 * channels first and subscribed ones after.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;

import cn.mitano.newsdigest.ui.contract.OffLineReadContract;
import cn.mitano.newsdigest.ui.data.SubscribeData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线阅读：列出主界面的频道（固定的和已订阅的），选中至少一个才能下载
 */
public class OffLineReadPresenter implements OffLineReadContract.Presenter {

    private Context mContext;
    private OffLineReadContract.View mView;

    public OffLineReadPresenter(Context context, OffLineReadContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void start() {
        getList();
    }

    @Override
    public void getList() {
        SubscribeData data = SubscribeUtil.getSubscribeData(mContext);
        List<SubscribeItemData> list = new ArrayList<>();
        // The order is kept: fixed channels, then subscribed ones. Both lists must be non-null,
        // since addAll throws on null.
        list.addAll(data.getStrong());
        list.addAll(data.getSubscribed());
        // Each getList call shows the list afresh and switches download off again.
        mView.showList(list);
        // Nothing is chosen yet.
        canClickDownLoad(false);
    }

    @Override
    public void canClickDownLoad(boolean canClick) {
        mView.setDownLoadClickable(canClick);
    }
}
