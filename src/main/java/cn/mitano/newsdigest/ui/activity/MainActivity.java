/*
 * Shows one news list per subscribed channel in a ViewPager bound to a TabLayout, with a dialog
 * that edits which channels are subscribed. MainPresenter feeds the screen: updateData stores the
 * full subscription data and showPager rebuilds the pager from a list of channels. Confirming the
 * edit dialog splits the rows into subscribed and unsubscribed channels, sends their ids to the
 * presenter, saves the data through SubscribeUtil, and rebuilds the pager. Page movement goes out
 * as PageEvents on the default EventBus. Loading, scroll and login events come back in and drive
 * the spinner, the top bar and a reload.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.MainContract;
import cn.mitano.newsdigest.ui.data.SubscribeData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.LoadingEvent;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.event.PageEvent;
import cn.mitano.newsdigest.ui.event.ScrollEvent;
import cn.mitano.newsdigest.ui.fragment.MainListFragment;
import cn.mitano.newsdigest.ui.presenter.MainPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The main screen: one news list per channel in a pager under a strip of channel tabs.
 */
public class MainActivity extends BaseTintActivity implements MainContract.View, MainListFragment.OnCallBack {

    /**
     * Created in initData and used by every later step; initActions starts it only after all
     * listeners are registered.
     */
    private MainPresenter mPresenter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private View mTopBar;
    private View mLoading;
    /**
     * Stays null until updateData runs, and showEditDialog does nothing while it is null;
     * saveChannels changes this same object and then stores it.
     */
    private SubscribeData mData;
    /**
     * Channels in pager order; the adapter built in showPager reads this field on every call, so
     * the pager and tabs follow whatever list it currently holds.
     */
    private List<SubscribeItemData> mList = new ArrayList<>();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter = new MainPresenter(this, this);
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTopBar = findViewById(R.id.top_bar);
        mLoading = findViewById(R.id.loading);
        // Binding the tabs once here lets each adapter set later in showPager refill the tabs from
        // its getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initActions() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Posted on every scroll frame with type 0 and the fractional offset: halfway from
                // page 2 to page 3 gives position 2, offset 0.5. A finished selection posts type 1
                // with offset 0.
                EventBus.getDefault().post(new PageEvent(0, position, positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new PageEvent(1, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyActivity.class));
            }
        });
        findViewById(R.id.edit_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        // Loading starts only after the page and click listeners exist, and the update check
        // follows it.
        mPresenter.start();
        mPresenter.checkUpdate();
    }

    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void updateData(SubscribeData data) {
        mData = data;
    }

    @Override
    public void showPager(List<SubscribeItemData> data) {
        // The channel shown before keeps its tab when it is still in the new set.
        String menuId = mList.isEmpty() ? null : mList.get(mViewPager.getCurrentItem()).getMenuId();
        // The old channel id is read before mList is replaced, because afterwards the current
        // index would point into the new list; on the first call there is no earlier list and the
        // id is null.
        mList = new ArrayList<>(data);
        // A fresh adapter each time makes the pager drop its old pages and build a fragment for
        // each channel, given its item and index.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MainListFragment.getInstance(mList.get(position), position);
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mList.get(position).getTitle();
            }
        });
        // The presenter maps the earlier id to an index in the new list; false jumps to that page
        // without the scroll animation.
        mViewPager.setCurrentItem(mPresenter.getCurrentPosition(menuId, mList), false);
    }

    /**
     * Subscribed and not subscribed channels in one list, the subscribed ones checked; the strong
     * channels always stay.
     */
    private void showEditDialog() {
        // Before the first updateData the edit button has no effect.
        if (mData == null) {
            return;
        }
        // Subscribed channels come first, so a row is checked when its index is below the
        // subscribed count: 3 subscribed and 2 others give checked = true, true, true, false,
        // false.
        final List<SubscribeItemData> all = new ArrayList<>(mData.getSubscribed());
        all.addAll(mData.getNoSubscribed());
        String[] titles = new String[all.size()];
        final boolean[] checked = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            titles[i] = all.get(i).getTitle();
            checked[i] = i < mData.getSubscribed().size();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_channel)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Ticks change only this local array; cancel drops it, and only confirm
                        // passes it on to saveChannels.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveChannels(all, checked);
                    }
                })
                .show();
    }

    /**
     * Splits the dialog rows by their final check state, keeping dialog order, into item lists for
     * local storage and id lists for the presenter. Each menu id must parse as a long, or
     * Long.parseLong throws NumberFormatException before anything is sent or saved.
     */
    private void saveChannels(List<SubscribeItemData> all, boolean[] checked) {
        List<SubscribeItemData> sub = new ArrayList<>();
        List<SubscribeItemData> unSub = new ArrayList<>();
        LinkedList<Long> subIds = new LinkedList<>();
        LinkedList<Long> unSubIds = new LinkedList<>();
        for (int i = 0; i < all.size(); i++) {
            if (checked[i]) {
                sub.add(all.get(i));
                subIds.add(Long.parseLong(all.get(i).getMenuId()));
            } else {
                unSub.add(all.get(i));
                unSubIds.add(Long.parseLong(all.get(i).getMenuId()));
            }
        }
        // The ids go to the presenter first. The local copy is then updated, persisted, and turned
        // back into pages through the presenter's getShowList.
        mPresenter.subscribe(subIds, unSubIds);
        mData.setSubscribed(sub);
        mData.setNoSubscribed(unSub);
        SubscribeUtil.saveSubscribeData(this, mData);
        showPager(mPresenter.getShowList(mData));
    }

    @Override
    public void callBack(boolean isFull) {
        // The list fragment reports full-screen playback; the top bar hides while it is full
        // screen.
        mTopBar.setVisibility(isFull ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back in landscape leaves the full-screen video instead of closing the app.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Turning back to portrait and returning without calling super keeps the default back
            // handling from running for this key press.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // The base class handles the event first.
        super.onEvent(event);
        // Only a LoadingEvent of type 0 hides the spinner; other LoadingEvent types fall through
        // and match no branch.
        if (event instanceof LoadingEvent && event.type == 0) {
            hideLoading();
        } else if (event instanceof ScrollEvent && ((ScrollEvent) event).where == mViewPager.getCurrentItem()) {
            mTopBar.setVisibility(event.type == 0 ? View.VISIBLE : View.GONE);
        } else if (event instanceof LoginEvent) {
            // A login or a subscription changes the user's channels: reload and store them.
            mPresenter.loadData();
        }
    }
}
