/*
 * Defines the view and presenter for offline reading. The presenter fetches the list of
 * SubscribeItemData to download and sets whether the download button can be clicked. The view
 * shows the list and applies that clickable state.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;

import java.util.List;

/**
 * 离线阅读
 */

public interface OffLineReadContract {
    interface View extends BaseView {
        /**
         * 显示下载数据
         */
        void showList(List<SubscribeItemData> list);
        /**
         * 设置下载完成后的
         * @param canClick
         */
        void setDownLoadClickable(boolean canClick);
    }

    interface Presenter extends BasePresenter {
        /**
         * 获取下载数据
         */
        void getList();
        /**
         * 设置按钮是否可点
         */
        void canClickDownLoad(boolean canClick);
    }
}
