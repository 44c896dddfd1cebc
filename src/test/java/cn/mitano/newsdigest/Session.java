package cn.mitano.newsdigest;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

/** Test set-up through the app's own data sources: a logged-in user, and articles as the app loads them. */
public final class Session {

    /** Logs the mobile number in on the stand-in (code read from its console) and stores the session as LoginPresenter does. */
    public static String login(Context c, String mobile) {
        LoginDataSouce source = new LoginDataSouce(c);
        AtomicReference<Object> code = new AtomicReference<>(), user = new AtomicReference<>();
        source.getCode(mobile, callback(code));
        Wait.until(() -> code.get() != null, "code for " + mobile);
        source.loginPhoneNet(mobile, StandIns.server().lastCode(mobile), callback(user));
        Wait.until(() -> user.get() != null, "login of " + mobile);
        RegisterUserData data = (RegisterUserData) user.get();
        LoginSharedpreferences.saveToken(c, data.getToken());
        LoginSharedpreferences.saveUserInfo(c, data.getUser());
        return data.getUser().getUserId();
    }

    /** The article as the app's DataSource loads it. */
    public static NewsItemData article(Context c, String id) {
        AtomicReference<Object> got = new AtomicReference<>();
        new DataSource(c).getNewsDetail(id, callback(got));
        Wait.until(() -> got.get() != null, "article " + id);
        return ((NewsListData) got.get()).getInfo();
    }

    private static NetWorkCallBack callback(AtomicReference<Object> into) {
        return new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                into.set(data);
            }

            @Override
            public void onError(ErrorConnectModel error) {
                throw new AssertionError(error.getMessage());
            }
        };
    }
}
