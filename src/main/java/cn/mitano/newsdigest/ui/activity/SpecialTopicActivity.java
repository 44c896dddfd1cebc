/*
 * Shows a special-topic page: a collapsing header with image and description, a tag cloud, and a
 * news list with sticky section headers. The presenter is built around the item restored from
 * saved state and calls back into refreshData with the list and the topic's own item. Tag taps and
 * scroll deltas go back to the presenter, which can jump the list through scrollToList. The tags
 * array is shared between refreshData and the tag listener.
 */
package cn.mitano.newsdigest.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.adapter.SpecialTopicAdapter;
import cn.mitano.newsdigest.ui.contract.SpecialTopicContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.presenter.SpecialTopicPresenter;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;
import cn.mitano.newsdigest.ui.widget.FixRecyclerView;
import cn.mitano.newsdigest.ui.widget.TagCloudView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

public class SpecialTopicActivity extends BaseTintActivity implements SpecialTopicContract.View {

    private SpecialTopicAdapter mAdapter;
    /**
     * Read from the saved-state bundle under "data"; stays null when there is no bundle and is
     * passed to the presenter either way.
     */
    NewsItemData mItemData;
    private SpecialTopicPresenter mPresenter;
    private LinearLayoutManager mManager;
    private FixRecyclerView mRecyclerView;
    StickyRecyclerHeadersDecoration decoration;
    TextView description;
    SimpleDraweeView headImage;
    private AppBarLayout appBar;
    CoordinatorLayout mLayout;
    private TitleBar mTitleBar;

    private NetWorkErrorView mErrorView;
    private TagCloudView mTagCloudView;
    /**
     * Filled by refreshData and read by the tag listener, so a tap passes the same array the cloud
     * was built from.
     */
    String[] tags;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_special_topic;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mItemData = (NewsItemData) savedInstanceState.get("data");
        }
        mPresenter = new SpecialTopicPresenter(this, this, mItemData);
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar) this.findViewById(R.id.title_view);
        mRecyclerView = (FixRecyclerView) findViewById(R.id.special_list);
        mErrorView = (NetWorkErrorView) findViewById(R.id.loading_view);
        mTagCloudView = (TagCloudView)findViewById(R.id.main_tags_view);
        mAdapter = new SpecialTopicAdapter(this, mPresenter);
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setAdapter(mAdapter);
        decoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);

        //top layout
        description = (TextView) findViewById(R.id.description);
        headImage = (SimpleDraweeView) findViewById(R.id.head_image);

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        mLayout = (CoordinatorLayout) findViewById(R.id.content);

    }

    @Override
    public void initActions() {
        mPresenter.start();

        // The sticky header decoration caches header views; invalidating them on every adapter
        // change keeps the headers in step with refreshed data.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        mTagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                mPresenter.onClickTag(position, tags);
            }
        });

        // Raw dx and dy scroll deltas from FixRecyclerView are forwarded unchanged to the
        // presenter.
        mRecyclerView.setOnScrollChangeListener(new FixRecyclerView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int dx, int dy) {
                mPresenter.onScrollChange(dx, dy);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the first list item fully visible, the app bar expands
                // with animation so the header shows again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = mManager.findFirstCompletelyVisibleItemPosition();
                    if (first == 0) {
                        appBar.setExpanded(true,true);
                    }
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Loading hides the whole coordinator content and shows the error view's loading state;
        // hideLoading reverses both.
        mLayout.setVisibility(View.GONE);
        mErrorView.showLoading();
    }

    @Override
    public void hideLoading() {
        mLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void refreshData(List<NewsItemData> data, NewsItemData subscribeItemData) {
        mAdapter.refreshData(data);

        // Tags are split on semicolons, so "sport;tech" gives two tags; an empty tag string hides
        // the cloud instead.
        if (!TextUtils.isEmpty(subscribeItemData.getTags())) {
            tags = subscribeItemData.getTags().split(";");
            mTagCloudView.setTags(tags);
        } else {
            mTagCloudView.setVisibility(View.GONE);
        }
        // The description gets a colored prefix from addHtml and is then parsed as HTML.
        description.setText(Html.fromHtml(addHtml(subscribeItemData.getDescribe())));
        if (!TextUtils.isEmpty(subscribeItemData.getPicLinks())) {
            headImage.setImageURI(Uri.parse(subscribeItemData.getPicLinks()));
            headImage.setVisibility(View.VISIBLE);
        } else {
            headImage.setVisibility(View.GONE);
        }
        // The list's position in the window is measured after the data is set and passed to the
        // presenter as x and y.
        int[] location = new int[2];
        mRecyclerView.getLocationInWindow(location);
        mPresenter.setRecyclerLocation(location[0], location[1]);
    }

    private String addHtml(String oldStr){
        // Puts the localized tip text, then a bar with two non-breaking spaces on each side, all
        // in a colored font tag, before the given text.
        String newStr = "<font color='#00acff'>"+ getResources().getString(R.string.special_description_tip) +"&nbsp;&nbsp;|&nbsp;&nbsp;</font>";
        newStr += oldStr;
        return  newStr;
    }

    @Override
    public void scrollToList(int position) {
        if (mRecyclerView != null) {
            // Positions outside the adapter's range are ignored. A valid one is placed at the top
            // of the list with zero offset, and the app bar collapses.
            if (position > -1 && position < mAdapter.getItemCount()) {
                mManager.scrollToPositionWithOffset(position, 0);
                appBar.setExpanded(false);
            }
        }
    }

    @Override
    public void showTagView() {

    }

    @Override
    public void hideTagView() {

    }

}
