/*
 * Defines the view and presenter for the first-run language choice. The presenter fetches the
 * language list and the advertising data. The view toggles loading and shows the languages as
 * LanguageData items.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.LanguageData;

import java.util.List;

/**
 * 首次打开选择语言
 * 内容随着语言的改变而改变
 */

public interface SelectLanguageContract {
    interface View extends BaseView{

        /**
         * 显示加载
         *
         */
        void showLoading();

        /**
         * 隐藏加载
         *
         */
        void hideLoading();

        void showLanguageList(List<LanguageData> languageDatas);
    }
    interface Presenter extends BasePresenter{

        /**
         * 获取语言列表数据
         */
        void getLanguageList();

        /**
         * 获取广告数据
         */
         void getAdvertisingData();

    }
}
