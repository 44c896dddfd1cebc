/*
 * Defines the view and presenter for a special topic detail page that links a scrolling list with
 * a row of tags. The presenter loads local or network data, turns SpecialTopicData into a list of
 * NewsItemData, and reacts to list scrolling and tag clicks. The view shows or hides the tag row,
 * refreshes it and scrolls the list to a given position.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.SpecialTopicData;

import java.util.List;
import java.util.Map;

/**
 * 专题详情
 */

public interface SpecialTopicContract {
    interface View extends BaseView {
        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载
         */
        void hideLoading();

        /**
         * 根据联动初始化tagView
         */
        void showTagView();

        /**
         * 隐藏tagView
         */
        void hideTagView();

        /**
         * 刷新 TagView
         *
         * @param list
         * @param data
         */
        void refreshData(List<NewsItemData> list, NewsItemData data);

        /**
         * 滚动到指定位置
         *
         * @param position
         */
        void scrollToList(int position);
    }

    interface Presenter extends BasePresenter {
        /**
         * 加载数据
         *
         * @param isLocal true加载本地数据，false加载网络数据
         */
        void loadData(boolean isLocal);

        /**
         * 获取数据，统一获取入口
         *
         * @param data
         * @return
         */
        List<NewsItemData> getListData(SpecialTopicData data);

        /**
         * ListView滚动联动TagView
         *
         * @param fristPosition
         * @param lastPosition
         */
        void onScrollChange(int fristPosition, int lastPosition);

        /**
         * Returns a map from String keys to Integer values, derived from the same SpecialTopicData
         * that getListData reads.
         */
        Map<String,Integer> getScrollPosition(SpecialTopicData data);

        /**
         * Passes the tag row's height to the presenter as an int.
         */
        void setTagHeight(int tagHeight);

        /**
         * onRefresh takes no arguments, unlike loadData, which chooses local or network data by
         * its flag.
         */
        void onRefresh();

        /**
         * 点击Tag滚动到指定位置
         *
         * @param clickPosition
         */
        void onClickTag(int clickPosition,String[] strings);

        void setRecyclerLocation(int total,int offEgg);
    }
}
