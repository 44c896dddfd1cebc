/*
 * Shows the user's saved articles in a pull-to-refresh list with paging and an edit mode for
 * deleting several at once. CollectListPresenter loads pages and calls back into the view methods
 * here, and CollectListAdapter holds the rows and the selection. Edit mode is stored through
 * CollectSharedPre and announced as an EditEvent on EventBus, which this activity receives itself
 * in onEvent to show or hide the delete bar. Deletion goes from the delete bar through a confirm
 * dialog to the presenter, which reports back through deleteSuccess or deleteError.
 */
package cn.mitano.newsdigest.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.adapter.CollectListAdapter;
import cn.mitano.newsdigest.ui.contract.MyCollectContract;
import cn.mitano.newsdigest.ui.data.CollectData;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.CollectEvent;
import cn.mitano.newsdigest.ui.event.EditEvent;
import cn.mitano.newsdigest.ui.presenter.CollectListPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.CollectSharedPre;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.view.LogOutConfirmView;
import cn.mitano.newsdigest.ui.view.NetWorkErrorView;
import cn.mitano.newsdigest.ui.view.TitleBar;
import cn.mitano.newsdigest.ui.widget.CustomPtrHandler;
import cn.mitano.newsdigest.ui.widget.MainListPtrFrameLayout;
import cn.mitano.newsdigest.ui.widget.MyRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCollectActivity extends BaseTintActivity implements MyCollectContract.View {

    private MyRecyclerView recyclerView;
    NetWorkErrorView error_view;
    MainListPtrFrameLayout ptrFrameLayout;
    RelativeLayout delete_root;
    ImageView delete_bt;
    TextView select_num;
    RelativeLayout nocollect;
    FrameLayout frame_root;
    TitleBar titleBar;


    CollectListAdapter adapter;
    CollectListPresenter presenter;
    private LinearLayoutManager mLayoutManager;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mycollect;
    }

    /**
     * Registration is checked first so that calling initData again does not register twice;
     * onEvent receives nothing until this runs.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.my_collect));
        titleBar.hideTopLine();
        titleBar.setRightColor(getResources().getColor(R.color.my_blue));
        error_view = (NetWorkErrorView) findViewById(R.id.error);
        delete_root = (RelativeLayout) findViewById(R.id.delete_root);
        delete_bt = (ImageView) findViewById(R.id.delete_bt);
        select_num = (TextView) findViewById(R.id.select_num);
        nocollect = (RelativeLayout) findViewById(R.id.no_collect_root);
        frame_root = (FrameLayout) findViewById(R.id.frame_root);
        ptrFrameLayout = (MainListPtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        // The presenter must exist before the adapter, because the adapter is built with it.
        presenter = new CollectListPresenter(this, this);
        adapter = new CollectListAdapter(this, presenter);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void initActions() {
        // Starts the first load before the listeners below are attached.
        presenter.start();
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return CustomPtrHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // A pull resets paging to page 0 and loads again, so showErrorView treats a failure
            // here as a refresh failure.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.setPage(0);
                presenter.getListData(false, false);
            }
        });

        delete_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        titleBar.setOnclickRightListener(new TitleBar.OnClickRightListener() {
            @Override
            public void onClickRight() {
                // Edit mode lives in shared preferences rather than a field, so refreshData and
                // onDestroy read and reset the same flag. Leaving edit mode turns pull-to-refresh
                // back on and posts EditEvent(0); entering it turns refresh off and posts
                // EditEvent(1), and onEvent then shows or hides the delete bar.
                if (CollectSharedPre.getEdit(MyCollectActivity.this)) {
                    //点击的时候是可编辑状态
                    CollectSharedPre.saveEdit(MyCollectActivity.this, false);
                    titleBar.setRight(getResources().getString(R.string.edit));
                    setPaddingBottom(false);
                    CustomPtrHandler.setCanRefresh(true);
                    EventBus.getDefault().post(new EditEvent(0));
                } else {
                    //点击的时候是不可编辑状态
                    CollectSharedPre.saveEdit(MyCollectActivity.this, true);
                    titleBar.setRight(getResources().getString(R.string.text_cancel));
                    setPaddingBottom(true);
                    CustomPtrHandler.setCanRefresh(false);
                    EventBus.getDefault().post(new EditEvent(1));
                }
            }
        });

        // Tapping the title bar scrolls back to the first row, but only while the list is shown.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });

        recyclerView.setCallBack(new MyRecyclerView.LoadMoreCallBack() {
            @Override
            public void onLoadMore() {
                // Nothing is fetched once the presenter reports no more pages. Otherwise the
                // footer row is set to state 1 before the request; a failed request sets it to
                // state 2 in showErrorView.
                if (presenter.isMore()) {
                    adapter.setShowMoreorRetry(1);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    presenter.getListData(false, false);
                }
            }
        });
    }

    /**
     * Adds 55 dp of bottom padding while in edit mode, when the delete bar is visible, and removes
     * it otherwise; dip2px converts the dp value to pixels for the screen density.
     */
    private void setPaddingBottom(boolean isEdit) {
        if (isEdit) {
            recyclerView.setPadding(0, 0, 0, PhoneUtil.dip2px(MyCollectActivity.this, 55.0F));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Replaces the list with a freshly loaded page. The right button text follows the stored edit
     * flag, so it reads cancel if edit mode is still on. The list and loading flag are reset and
     * the error view is hidden.
     */
    @Override
    public void refreshData(CollectData collectData) {
        if (!CollectSharedPre.getEdit(this)) {
            titleBar.setRight(getResources().getString(R.string.edit));
        } else {
            titleBar.setRight(getResources().getString(R.string.text_cancel));
        }
        frame_root.setVisibility(View.VISIBLE);
        adapter.refreshData(collectData.getList());
        recyclerView.setLoading(false);
        error_view.setVisibility(View.GONE);
    }

    /**
     * Appends a later page to what the adapter already holds.
     */
    @Override
    public void addListData(CollectData collectData) {
        adapter.addData(collectData.getList());
    }

    @Override
    public void refreshComplete() {
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void loadMoreComplete() {
        recyclerView.setLoading(false);
    }

    @Override
    public void showEmptyView() {
    }

    /**
     * Page 0 means the refresh itself failed, so the whole list is hidden behind the error view. A
     * later page only switches the footer row to state 2, which keeps the loaded rows on screen.
     */
    @Override
    public void showErrorView(ErrorConnectModel error, int page) {
        if (page == 0) {
            //刷新失败的
            frame_root.setVisibility(View.GONE);
            error_view.showError();
        } else {
            //加载更多失败的
            adapter.setShowMoreorRetry(2);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void showLoading() {
        error_view.showLoading();
    }

    @Override
    public void showLoadTip() {
    }

    /**
     * Called after the presenter deletes the selected items. The adapter drops them, the counter
     * goes back to 0 and the empty state is shown when no real items remain.
     */
    @Override
    public void deleteSuccess() {
        adapter.deleteData();
        select_num.setText("0");
        ToastUtil.showToast(this, getResources().getString(R.string.collect_delete_success),
                Toast.LENGTH_SHORT);
        if (adapter.getRealItemNum() == 0) {
            showNoCollect();
        }

    }

    @Override
    public void deleteError() {
        ToastUtil.showToast(this, getResources().getString(R.string.collect_delete_fail),
                Toast.LENGTH_SHORT);
    }

    /**
     * Empty state: hides the list and error view and removes the edit button, since there is
     * nothing to edit.
     */
    @Override
    public void showNoCollect() {
        nocollect.setVisibility(View.VISIBLE);
        frame_root.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
        titleBar.setRightGone();
    }

    @Override
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        // The base class gets the event first. EditEvent type 0 leaves edit mode and type 1 enters
        // it; any other type only updates the selected-count text as rows are ticked. CollectEvent
        // type 0 passes false to notiItemMoved and every other type passes true, together with the
        // event's data.
        super.onEvent(baseEvent);
        if (baseEvent instanceof EditEvent) {
            if (baseEvent.type == 0) {
                //不需要编辑
                delete_root.setVisibility(View.GONE);
                adapter.refreshState();
            } else if (baseEvent.type == 1) {
                //需要编辑
                delete_root.setVisibility(View.VISIBLE);
                select_num.setText("" + adapter.getSelectCount());
                adapter.refreshState();
            } else {
                //设置选择的个数
                select_num.setText("" + adapter.getSelectCount());
            }
        } else if (baseEvent instanceof CollectEvent) {
            Log.e("collect","====="+baseEvent.type);
            if (baseEvent.type == 0) {
                adapter.notiItemMoved(false, ((CollectEvent) baseEvent).data);
            } else {
                adapter.notiItemMoved(true, ((CollectEvent) baseEvent).data);
            }
        }
    }

    /**
     * The edit flag and the pull-to-refresh switch are shared state, so they are reset here;
     * otherwise the next visit would start in edit mode with refresh off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CollectSharedPre.saveEdit(this, false);
        CustomPtrHandler.setCanRefresh(true);
    }

    /**
     * Does nothing when no rows are selected. On confirm the dialog is dismissed and the current
     * selection is passed to the presenter; on cancel it is only dismissed.
     */
    private void showDialog() {
        if (adapter.getSelectCount() != 0) {
            final android.app.AlertDialog.Builder builder = new android
                    .app.AlertDialog.Builder(this, R.style.confirm_dialog);
            LogOutConfirmView view = new LogOutConfirmView(this);
            view.setTipText(getResources().getString(R.string.tip),
                    getResources().getString(R.string.delete_collect_tip));
            builder.setView(view);
            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            view.setOnLogoutListener(new LogOutConfirmView.OnLogoutListener() {
                @Override
                public void onConfirm() {
                    alertDialog.dismiss();
                    presenter.dodelete(adapter.getSelectList());
                }

                @Override
                public void onCancel() {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }
}
