/*
 * Edits the user's name and avatar. A name pop window supplies the new text, and an avatar pop
 * window reports the URL of an uploaded picture into avatarUrl. clickDone sends both values to
 * UserEditDataSource, then logs in to the comment service with the resulting values, saves the
 * changed ones locally and posts LoginEvent(10). start must run before editing so the window
 * listeners are set, and onActivityResult forwards results to the avatar window.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.MyEditContract;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.model.UserEditDataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.CommentUtil;
import cn.mitano.newsdigest.ui.util.LoadingUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.view.AvatarPopWindow;
import cn.mitano.newsdigest.ui.view.NamePopWindow;

import org.greenrobot.eventbus.EventBus;

public class MyEditPresenter implements MyEditContract.Presenter {

    Context context;
    MyEditContract.MyEditView view;
    NamePopWindow namePopWindow;
    AvatarPopWindow avatarPopWindow;
    /**
     * Empty until the avatar window reports success; empty means the avatar was not changed.
     */
    String avatarUrl = "";
    View parent;
    private CommentUtil commentUtil;
    LoadingUtil loadingUtil;
    UserEditDataSource source;

    public MyEditPresenter(Context context, MyEditContract.MyEditView view, View parent) {
        this.context = context;
        this.view = view;
        this.parent = parent;
        avatarPopWindow = new AvatarPopWindow(context);
        namePopWindow = new NamePopWindow(context);

        // Shared LoadingUtil instance, set up with this context and used by both this presenter
        // and the avatar window callbacks.
        loadingUtil = LoadingUtil.getInstance();
        loadingUtil.initLoading(context);
        source = new UserEditDataSource(context);
        commentUtil = CommentUtil.getInstance(context);
        commentUtil.initConfig();
    }

    @Override
    public void showAvatarWindow() {
        avatarPopWindow.show(parent);
    }

    @Override
    public void showNameWindow() {
        namePopWindow.show(parent);
        view.showKeyBoard();
    }

    @Override
    public void clickDone(boolean checkAll) {
        view.hideKeyBoard();
        // If neither value changed, the screen closes without a network call.
        if (TextUtils.isEmpty(namePopWindow.getText())&&TextUtils.isEmpty(avatarUrl)){
            ((Activity)context).finish();
            return;
        }
        loadingUtil.showLoading(context);
        // An unchanged field is sent as an empty string: the name text or the empty avatarUrl.
        source.upDateUser(LoginSharedpreferences.getUserId(context), namePopWindow.getText(), avatarUrl, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The comment service gets this edit's name and avatar (the stored ones where unchanged).
                commentUtil.login(LoginSharedpreferences.getUserId(context), TextUtils.isEmpty(namePopWindow.getText()) ? LoginSharedpreferences.getUsername(context) : namePopWindow.getText(), TextUtils.isEmpty(avatarUrl) ? LoginSharedpreferences.getUseravatar(context) : avatarUrl,new CommentUtil.LoginCallBack() {
                    @Override
                    public void success() {
                        loadingUtil.hideLoading();
                        // Only changed values are written to preferences, and only after both the
                        // update and the comment login have succeeded.
                        if (!TextUtils.isEmpty(avatarUrl))
                            LoginSharedpreferences.saveUserAvatar(context, avatarUrl);
                        if (!TextUtils.isEmpty(namePopWindow.getText()))
                            LoginSharedpreferences.saveUserName(context, namePopWindow.getText());
                        Toast.makeText(context, context.getResources().getString(R.string.my_change_success), Toast.LENGTH_SHORT).show();
                        ((Activity)context).finish();
                        EventBus.getDefault().post(new LoginEvent(10));

                    }

                    @Override
                    public void fail() {
                        loadingUtil.hideLoading();
                        Toast.makeText(context, context.getResources().getString(R.string.my_change_fail), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(ErrorConnectModel error) {
                ((Activity)context).finish();
                loadingUtil.hideLoading();
                ToastUtil.showToast(context, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void start() {
        view.setAvatar(LoginSharedpreferences.getUseravatar(context));
        view.setName(LoginSharedpreferences.getUsername(context));
        // The avatar window drives the shared loading overlay; on success its URL is shown and
        // kept for clickDone.
        avatarPopWindow.setOnPictrueListener(new AvatarPopWindow.PictrueListener() {
            @Override
            public void showLoading() {
                loadingUtil.showLoading(context);
            }

            @Override
            public void hideLoading() {
                loadingUtil.hideLoading();
            }

            @Override
            public void success(String url) {
                view.setAvatar(url);
                avatarUrl = url;
                loadingUtil.hideLoading();
            }

            @Override
            public void fail() {
                loadingUtil.hideLoading();
            }
        });

        // The name listener only updates the view; clickDone reads the name from namePopWindow
        // directly.
        namePopWindow.setOnNameListener(new NamePopWindow.OnNameListener() {
            @Override
            public void setName(String name) {
                view.setName(name);
            }
        });
    }

    /**
     * Passes every activity result to the avatar window, which handles it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        avatarPopWindow.onActivityResult(requestCode, resultCode, data);
    }

}
