/*
 * Defines the view and presenter for changing language. The presenter loads the language list and
 * applies a chosen entry. The view shows either that list of LanguageData or an error state.
 */
package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BasePresenter;
import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.LanguageData;

import java.util.List;

/**
 * 更换语言
 */

public interface ChangeLanguageContract {
    interface View extends BaseView{
        /**
         * 数据加载失败
         */
        void showErrorView();

        /**
         * 显示语言的列表
         * @param languageList
         */
        void showList(List<LanguageData> languageList);

    }
    /**
     * changeLanguage takes an int key together with the chosen LanguageData item, so both reach
     * the presenter in one call.
     */
    interface Presenter extends BasePresenter {
        /**
         * 加载语言列表
         */
        void loadLanguage();

        /**
         * 更换语言
         * @param key
         * @param data
         */
        void changeLanguage(int key,LanguageData data);
    }
}
