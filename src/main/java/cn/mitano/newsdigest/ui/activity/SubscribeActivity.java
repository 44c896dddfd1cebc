/*
 * Shows one subscribable channel: its title bar and a MainListFragment built from the same item.
 * The presenter fetches the subscriber count and handles subscribing, reporting back through
 * setTopRightImage and showSubscribeCount. EventBus events from the fragment's scrolling recolor
 * the title bar, a language change closes the screen, and a login calls the presenter's loginEvent
 * for this channel. isSub and isTop are shared between these callbacks to pick the title bar's
 * look.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.constant.Constant;
import cn.mitano.newsdigest.ui.contract.SubscribeContract;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.ChangeLanguageEvent;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.event.ScrollEvent;
import cn.mitano.newsdigest.ui.fragment.MainListFragment;
import cn.mitano.newsdigest.ui.presenter.SubscribePresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;
import cn.mitano.newsdigest.ui.view.SubscribeTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubscribeActivity extends BaseTintActivity implements SubscribeContract.View {

    private SubscribeItemData mItemData;
    private SubscribePresenter mPresenter;
    private FragmentManager fm;
    //Fragment
    private MainListFragment mFragment;

    private SubscribeTitleBar mTitleBar;
    private boolean isSub;
    /**
     * True while the fragment's scroll offset is under 124; starts true so the first icon matches
     * the unscrolled bar.
     */
    private boolean isTop = true;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // mItemData and isSub are set only from the saved bundle under "data"; initView and
        // initActions read mItemData's title and menu id.
        if (savedInstanceState != null) {
            mItemData = (SubscribeItemData) savedInstanceState.get("data");
            isSub = SubscribeUtil.isSubscribe(this, mItemData.getMenuId());
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fm = getSupportFragmentManager();
        mPresenter = new SubscribePresenter(this, this, isSub);
    }

    @Override
    public void initView() {
        mTitleBar = (SubscribeTitleBar) findViewById(R.id.subscribe_title_bar);

        mFragment = MainListFragment.getInstance(mItemData, Constant.TYPE_FRAGMENT_THREE);
        // The fragment is placed under tag "1" and added to the back stack, which onBackPressed
        // pops before calling finish.
        fm.beginTransaction().replace(R.id.main_fragment, mFragment, "1").addToBackStack("1").commit();

        mTitleBar.setTitle(mItemData.getTitle());

        // Colors the bar as for scroll offset 0 with the current subscription state.
        mTitleBar.setColor(0, isSub);
    }

    @Override
    public void initActions() {
        mTitleBar.setOnRightListener(new SubscribeTitleBar.OnRightListener() {
            @Override
            public void onClickRight(View v) {
                // A non-empty stored user id counts as logged in, and subscribe is then sent only
                // if not yet subscribed; with no user id the login screen opens instead.
                if (!TextUtils.isEmpty(LoginSharedpreferences.getUserId(SubscribeActivity.this))) {
                    if (!isSub) {
                        mPresenter.subscribe(mItemData.getMenuId());
                    }
                } else {
                    Intent i = new Intent(SubscribeActivity.this, LoginActivity.class);
                    startActivity(i);
                }

            }
        });

        mPresenter.getSubscribeCount(mItemData.getMenuId());
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void setTopRightImage(boolean subscribe) {
        // Only a true value changes the icon: the _w drawable at the top, the _b drawable once
        // scrolled, then the alpha change. false just stores the flag.
        isSub = subscribe;
        if (subscribe) {
            if (isTop) {
                mTitleBar.setRightImage(R.drawable.subscription_w);
            } else {
                mTitleBar.setRightImage(R.drawable.subscription_b);
            }
            mTitleBar.setRightImageAlpha();
        }
    }

    @Override
    public void showSubscribeCount(int subscribeCount) {
        if (mFragment != null)
            mFragment.showSubscribeCount(subscribeCount);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In landscape, releasing back only switches to portrait; super is skipped, so the press
        // does not leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment transaction added in initView, and finish then closes the
        // activity, so one press leaves the screen.
        super.onBackPressed();
        finish();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof ScrollEvent) {
            if (((ScrollEvent) event).where == Constant.TYPE_FRAGMENT_THREE) {
                final int scrollY = ((ScrollEvent) event).scrollY;
                // Scroll offsets below 124 count as top; for example 200 sets isTop false, so a
                // later subscribed icon uses the _b drawable.
                if (scrollY < 124) {
                    isTop = true;
                } else {
                    isTop = false;
                }
                mTitleBar.setColor(((ScrollEvent) event).scrollY,isSub);
            }
        } else if (event instanceof ChangeLanguageEvent) {
            finish();
        } else if (event instanceof LoginEvent) {
            mPresenter.loginEvent(mItemData.getMenuId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Cleared so that showSubscribeCount, which checks for null, does nothing after
        // destruction.
        mFragment = null;
    }
}
