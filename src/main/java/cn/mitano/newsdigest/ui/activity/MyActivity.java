/*
 * Shows the profile screen with avatar and nickname, four entry rows and a logout button, all
 * driven through MyPresenter. Each row passes a fixed index to the presenter, which decides where
 * it leads. setUser reads the stored login values, and any LoginEvent redraws them.
 */
package cn.mitano.newsdigest.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.MyContract;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.presenter.MyPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.view.TitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的页面：头像昵称，进入个人信息、我的收藏、我的评论、设置，退出登录
 */
public class MyActivity extends BaseTintActivity implements MyContract.MyView {

    private TitleBar titleBar;
    private SimpleDraweeView avatar;
    private TextView name;
    private TextView logout;
    private MyPresenter presenter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new MyPresenter(this, this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.my_title));
        titleBar.hideTopLine();
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        logout = (TextView) findViewById(R.id.logout);
    }

    @Override
    public void initActions() {
        // Indexes 0 to 3 go in layout order: user_root, my_collect_root, my_comment_root,
        // set_root.
        setNextListener(R.id.user_root, 0);
        setNextListener(R.id.my_collect_root, 1);
        setNextListener(R.id.my_comment_root, 2);
        setNextListener(R.id.set_root, 3);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.logout();
            }
        });
        presenter.start();
    }

    /**
     * index is final so each click listener keeps the value it was created with.
     */
    private void setNextListener(int id, final int index) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openNext(index);
            }
        });
    }

    @Override
    public void setUser() {
        // An empty or missing stored user id counts as logged out: the login tip replaces the
        // name, the avatar is cleared and logout is hidden.
        if (TextUtils.isEmpty(LoginSharedpreferences.getUserId(this))) {
            name.setText(getString(R.string.my_login_tip));
            avatar.setImageURI((Uri) null);
            logout.setVisibility(View.GONE);
        } else {
            name.setText(LoginSharedpreferences.getUsername(this));
            String url = LoginSharedpreferences.getUseravatar(this);
            // An empty avatar url clears the image instead of parsing an empty Uri.
            avatar.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
            logout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Subscribe
    public void onEvent(BaseEvent event) {
        // The base class handles the event before the user fields are refreshed.
        super.onEvent(event);
        // 登录（0）和修改资料（10）后刷新头像昵称
        if (event instanceof LoginEvent) {
            setUser();
        }
    }
}
