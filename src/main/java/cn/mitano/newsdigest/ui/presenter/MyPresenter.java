/*
 * Drives the profile screen: it shows the user, opens the screen for a menu entry, and signs out
 * after confirmation. A signed-out user is sent to login instead of any entry except settings.
 * mContext should be an Activity, since it shows an AlertDialog and starts activities without a
 * new-task flag.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.activity.LoginActivity;
import cn.mitano.newsdigest.ui.activity.MyCollectActivity;
import cn.mitano.newsdigest.ui.activity.MyEditActivity;
import cn.mitano.newsdigest.ui.activity.MycommentActivity;
import cn.mitano.newsdigest.ui.activity.SetActivity;
import cn.mitano.newsdigest.ui.contract.MyContract;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.view.LogOutConfirmView;

/**
 * 我的页面 presenter
 */
public class MyPresenter implements MyContract.Presenter {

    /**
     * openNext 的页面：0 个人信息，1 我的收藏，2 我的评论，3 设置
     */
    private static final Class<?>[] NEXT = {MyEditActivity.class, MyCollectActivity.class,
            MycommentActivity.class, SetActivity.class};

    private Context mContext;
    private MyContract.MyView mView;

    public MyPresenter(Context context, MyContract.MyView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void start() {
        mView.setUser();
    }

    @Override
    public void openNext(int index) {
        // index must be 0 to 3. For example, index 1 with no stored user id opens LoginActivity,
        // while index 3 opens SetActivity either way. A null or empty user id counts as signed
        // out.
        Class<?> next = NEXT[index];
        // 设置之外的页面都需要登录
        if (next != SetActivity.class && TextUtils.isEmpty(LoginSharedpreferences.getUserId(mContext))) {
            next = LoginActivity.class;
        }
        mContext.startActivity(new Intent(mContext, next));
    }

    @Override
    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.confirm_dialog);
        LogOutConfirmView view = new LogOutConfirmView(mContext);
        view.setTipText(mContext.getString(R.string.tip), mContext.getString(R.string.logout_tip));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Back closes the dialog without signing out, as cancel does.
        dialog.setCancelable(true);
        view.setOnLogoutListener(new LogOutConfirmView.OnLogoutListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Stored login data is cleared before setUser, so the view redraws as signed out.
                LoginSharedpreferences.clear(mContext);
                mView.setUser();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
