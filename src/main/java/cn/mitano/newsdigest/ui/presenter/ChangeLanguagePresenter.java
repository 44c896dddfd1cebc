/*
 * Loads the language list for the picker. When the user picks a language, it stores it, moves the
 * push channel over to it, tells the rest of the app through EventBus, and closes the screen.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.ChangeLanguageContract;
import cn.mitano.newsdigest.ui.data.LanguageData;
import cn.mitano.newsdigest.ui.data.LanguageListData;
import cn.mitano.newsdigest.ui.event.ChangeLanguageEvent;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;

import com.app.push.PushSdk;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换语言：保存选择，推送频道换成新语言，通知各页面
 */
public class ChangeLanguagePresenter implements ChangeLanguageContract.Presenter {

    private Context mContext;
    private ChangeLanguageContract.View mView;

    public ChangeLanguagePresenter(Context context, ChangeLanguageContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void start() {
        loadLanguage();
    }

    @Override
    public void loadLanguage() {
        // A successful reply without a list is shown as the error view, the same as a failed
        // request.
        new DataSource(mContext).loadLanguageData(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                LanguageListData listData = (LanguageListData) data;
                if (listData == null || listData.getList() == null) {
                    mView.showErrorView();
                } else {
                    mView.showList(listData.getList());
                }
            }

            @Override
            public void onError(ErrorConnectModel error) {
                mView.showErrorView();
            }
        });
    }

    /**
     * @param key  语言在列表中的位置
     * @param data 选中的语言
     */
    @Override
    public void changeLanguage(int key, LanguageData data) {
        // Picking the language already stored changes nothing and only closes the screen.
        // data.getLocal() must be non-null, since equals is called on it.
        if (!data.getLocal().equals(SettingUtil.getLanguage(mContext))) {
            // The old channel is dropped before setLanguage and the new one is registered after
            // it, so each push call reads the interface language on its own side of the change.
            PushSdk.getInstance().unRegisterChanel(mContext, SettingUtil.getInterfaceLanguage(mContext));
            SettingUtil.setLanguage(mContext, data.getLocal(), false);
            // 立即上报新的频道
            PushSdk.getInstance().registerChanel(mContext, SettingUtil.getInterfaceLanguage(mContext), true);
            // Subscribers receive key, the list position of the new language, not the language
            // itself.
            EventBus.getDefault().post(new ChangeLanguageEvent(key));
        }
        ((Activity) mContext).finish();
    }
}
