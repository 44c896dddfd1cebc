/*
 * Couples the main screen view with its presenter. The presenter loads SubscribeData and picks the
 * subset to show. It finds the item position to open from a category show type, submits
 * subscription changes and checks for updates. The view toggles loading and renders the data and a
 * pager of SubscribeItemData.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.SubscribeData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;

import java.util.LinkedList;
import java.util.List;

/**
 * 五个主界面的中转View
 */

public interface MainContract {
    interface View extends BaseView {

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载，显示页面
         */
        void hideLoading();

        /**
         * 显示数据
         * @param data
         */
        void updateData(SubscribeData data);

        /**
         * 显示ViewPager
         * @param data
         */
        void showPager(List<SubscribeItemData> data);
    }

    /**
     * subscribe takes two separate LinkedLists of Long ids, one to subscribe and one to
     * unsubscribe. getShowList and getCurrentPosition return their results to the caller instead
     * of passing them to the view.
     */
    interface Presenter extends BasePresenter {

        /**
         * 加载数据
         */
        void loadData();
        /**
         * 根据是否需要加载显示全部还是部分订阅数据
         * @return
         */
        List<SubscribeItemData> getShowList(SubscribeData data);

        /**
         * 获取需要加载的位置
         * @param categoryShowType
         * @param list
         * @return
         */
        int getCurrentPosition(String categoryShowType,List<SubscribeItemData> list);

        /**
         * 订阅提交
         */
        void subscribe(LinkedList<Long> subList,LinkedList<Long> unSubList);

        /**
         * 升级检测
         */
        void checkUpdate();

    }
}
