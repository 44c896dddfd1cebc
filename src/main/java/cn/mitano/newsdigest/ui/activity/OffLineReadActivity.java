/*
 * Lets the user choose subscriptions to download for offline reading. OffLineReadPresenter
 * supplies the list through showList and turns the download button on or off through
 * setDownLoadClickable. OffLineReadAdapter keeps the selection. The download button posts an
 * OfflineEvent, starts OfflineService with the selected items and closes the screen.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.service.OfflineService;
import cn.mitano.newsdigest.ui.adapter.OffLineReadAdapter;
import cn.mitano.newsdigest.ui.contract.OffLineReadContract;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.event.OfflineEvent;
import cn.mitano.newsdigest.ui.presenter.OffLineReadPresenter;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.view.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OffLineReadActivity extends BaseTintActivity implements OffLineReadContract.View {

    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;


    private OffLineReadPresenter mPresenter;
    private OffLineReadAdapter mAdapter;
    private LinearLayoutManager mManager;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_off_line_read;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter is created in initData because initView hands it to the adapter.
        mPresenter = new OffLineReadPresenter(this, this);
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mTitleBar.setTitle(getResources().getString(R.string.read_offline));
        mTitleBar.setRight(getResources().getString(R.string.download));
        mAdapter = new OffLineReadAdapter(this, mPresenter);
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void initActions() {
        mPresenter.start();
        mTitleBar.setOnclickRightListener(new TitleBar.OnClickRightListener() {
            @Override
            public void onClickRight() {
                DebugUtil.debug(">>>执行到这里>>>>");
                // OfflineEvent(0) is posted before the service starts. The intent carries action 0
                // and the adapter's current selection under "data". The activity then finishes, so
                // the download is left to the service.
                EventBus.getDefault().post(new OfflineEvent(0));
                Intent intent = new Intent(OffLineReadActivity.this, OfflineService.class);
                intent.putExtra("action", 0);
                intent.putExtra("data", mAdapter.getSelectList());
                startService(intent);
                finish();
            }
        });
    }

    @Override
    public void showList(List<SubscribeItemData> list) {
        mAdapter.showList(list);

    }

    @Override
    public void setDownLoadClickable(boolean clickable) {
        mTitleBar.setRightClickable(clickable);
    }
}
