/*
 * Loads one special topic and flattens its tag groups into a single list for the view. loadData
 * reads locally from start or from the network from onRefresh. On success, getListData rebuilds
 * mScrollPosition and builds the flat list, so the map matches the list last handed to the view.
 * onClickTag looks a tag name up in that map to scroll, and onScrollChange shows or hides the tag
 * bar by scroll direction.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.SpecialTopicContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.SpecialTopicData;
import cn.mitano.newsdigest.ui.data.TagData;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题详情：zhuanti.do 的分组列表（每个 TagData 一组），点击 Tag 滚动到该组
 */
public class SpecialTopicPresenter implements SpecialTopicContract.Presenter {

    private Context mContext;
    private SpecialTopicContract.View mView;
    private NewsItemData mItemData;
    private DataSource mDataSource;
    /**
     * tagkey → list position of the group's first item.
     */
    private Map<String, Integer> mScrollPosition = new HashMap<>();
    private int mTagHeight;
    private int mRecyclerX;
    private int mRecyclerY;

    public SpecialTopicPresenter(Context context, SpecialTopicContract.View view, NewsItemData itemData) {
        mContext = context;
        mView = view;
        mItemData = itemData;
        mDataSource = new DataSource(context);
    }

    @Override
    public void start() {
        loadData(true);
    }

    /**
     * The topic's id is the item's articleId.
     */
    @Override
    public void loadData(boolean isLocal) {
        mView.showLoading();
        mDataSource.loadSpecialTopic(mItemData.getArticleId(), isLocal, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                SpecialTopicData topicData = (SpecialTopicData) data;
                mView.hideLoading();
                // The topic's own info heads the page when the response carries it; otherwise the
                // list item that opened the topic is used.
                mView.refreshData(getListData(topicData), topicData.getInfo() != null ? topicData.getInfo() : mItemData);
            }

            @Override
            public void onError(ErrorConnectModel error) {
                mView.hideLoading();
                // Loading is hidden on both paths; an error only shows a toast, and any list
                // already shown is left as it is.
                ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * All groups' items in order; each item carries its group's tagkey, which the adapter's
     * sticky header shows.
     */
    @Override
    public List<NewsItemData> getListData(SpecialTopicData data) {
        // Recomputed on every load so that tag clicks point into this list and not into an earlier
        // one.
        mScrollPosition = getScrollPosition(data);
        List<NewsItemData> list = new ArrayList<>();
        if (data.getList() == null) {
            return list;
        }
        for (TagData tagData : data.getList()) {
            if (tagData.getDataList() == null) {
                continue;
            }
            for (NewsItemData item : tagData.getDataList()) {
                // The key is stored on the item as received; trimming happens only in the scroll
                // map.
                item.setTagKey(tagData.getTagkey());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Scrolling the list down hides the tag bar, scrolling up shows it again.
     */
    @Override
    public void onScrollChange(int dx, int dy) {
        if (dy > 0) {
            mView.hideTagView();
        } else if (dy < 0) {
            mView.showTagView();
        }
    }

    @Override
    public Map<String, Integer> getScrollPosition(SpecialTopicData data) {
        Map<String, Integer> map = new HashMap<>();
        if (data.getList() == null) {
            return map;
        }
        // position counts the items of all earlier groups, so it is the flat-list index of this
        // group's first item. Example: groups A (3 items), B (0 items) and C (2 items) give A→0,
        // B→3, C→3.
        int position = 0;
        for (TagData tagData : data.getList()) {
            // Keys are trimmed. A repeated key keeps the first group's position, and a null key
            // gets no entry, although its items still advance position.
            if (tagData.getTagkey() != null && !map.containsKey(tagData.getTagkey().trim())) {
                map.put(tagData.getTagkey().trim(), position);
            }
            if (tagData.getDataList() != null) {
                position += tagData.getDataList().size();
            }
        }
        return map;
    }

    @Override
    public void setTagHeight(int tagHeight) {
        mTagHeight = tagHeight;
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * A tag with no group gives -1, which the view ignores.
     */
    @Override
    public void onClickTag(int clickPosition, String[] strings) {
        // Null or out-of-range input is ignored and causes no scroll.
        if (strings == null || clickPosition < 0 || clickPosition >= strings.length) {
            return;
        }
        // Example: tags {"A","B"} with map {A→0, B→3}; clicking index 1 scrolls to 3, and a tag
        // missing from the map scrolls to -1.
        Integer position = mScrollPosition.get(strings[clickPosition].trim());
        mView.scrollToList(position != null ? position : -1);
    }

    @Override
    public void setRecyclerLocation(int total, int offEgg) {
        mRecyclerX = total;
        mRecyclerY = offEgg;
    }
}
