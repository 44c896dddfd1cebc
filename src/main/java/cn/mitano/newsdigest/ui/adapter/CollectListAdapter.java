/*
 * Adapts the collected items to a RecyclerView, with one footer row after them whenever the list
 * is non-empty. Edit mode is read from CollectSharedPre at bind and click time. Selection lives on
 * each item's select flag, so getSelectList, deleteData and refreshState all work on mList
 * directly. The footer shows finished when the presenter has no more data, retry when
 * showMoreorRetry is 2, and loading otherwise. A retry tap asks the presenter for the next page.
 * notiItemMoved keeps the list in step with collect and uncollect actions made elsewhere.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.constant.Constant;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.event.EditEvent;
import cn.mitano.newsdigest.ui.presenter.CollectListPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.CollectSharedPre;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏列表：收藏行，编辑模式下可多选；最后一行是页脚（加载中 / 点击重试 / 没有更多）
 */
public class CollectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type defined here; the footer's type comes from Constant, chosen by
     * presenter.isMore.
     */
    private static final int TYPE_ITEM = 0;

    private Context mContext;
    private CollectListPresenter mPresenter;
    private List<NewsItemData> mList = new ArrayList<>();
    /**
     * 页脚状态：1 加载中，2 加载失败点击重试
     */
    private int showMoreorRetry = 1;

    public CollectListAdapter(Context context, CollectListPresenter presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    /**
     * Replaces the contents of the same list object; null leaves it empty. The footer goes back to
     * loading.
     */
    public void refreshData(List<NewsItemData> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        showMoreorRetry = 1;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end; null adds nothing. The footer goes back to loading.
     */
    public void addData(List<NewsItemData> list) {
        if (list != null) {
            mList.addAll(list);
        }
        showMoreorRetry = 1;
        notifyDataSetChanged();
    }

    /**
     * Only stores the state; the footer shows it at its next bind, so the caller has to trigger a
     * redraw.
     */
    public void setShowMoreorRetry(int state) {
        this.showMoreorRetry = state;
    }

    /**
     * Builds a new list on each call by scanning every item.
     */
    public List<NewsItemData> getSelectList() {
        List<NewsItemData> selectList = new ArrayList<>();
        for (NewsItemData data : mList) {
            if (data.isSelect()) {
                selectList.add(data);
            }
        }
        return selectList;
    }

    /**
     * Builds the whole selection list just to count it.
     */
    public int getSelectCount() {
        return getSelectList().size();
    }

    /**
     * Counts items only, without the footer row.
     */
    public int getRealItemNum() {
        return mList.size();
    }

    /**
     * 删除已选中的收藏
     */
    public void deleteData() {
        // Removing through the iterator lets the list shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<NewsItemData> iterator = mList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelect()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 进入或退出编辑模式，退出时清除选择
     */
    public void refreshState() {
        // When edit mode is off, every selection is cleared; in both cases all rows are rebound so
        // the checkboxes show or hide.
        if (!CollectSharedPre.getEdit(mContext)) {
            for (NewsItemData data : mList) {
                data.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 详情页收藏（isCollect 为 true，加到最前）或取消收藏（false，移除）后同步列表
     */
    public void notiItemMoved(boolean isCollect, NewsItemData data) {
        if (data == null) {
            return;
        }
        // Removes every entry with the same article id, where two null ids also match, so
        // collecting again moves the item to the front without a duplicate.
        Iterator<NewsItemData> iterator = mList.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getArticleId(), data.getArticleId())) {
                iterator.remove();
            }
        }
        if (isCollect) {
            mList.add(0, data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mList.size()) {
            return TYPE_ITEM;
        }
        // Positions past the last item are the footer, whose type follows presenter.isMore.
        return mPresenter.isMore() ? Constant.COLLECT_SHOW_MORE : Constant.COLLECT_FINISH_FOOT;
    }

    @Override
    public int getItemCount() {
        // Ten items give 11 rows with the footer at position 10; an empty list shows no footer at
        // all.
        return mList.isEmpty() ? 0 : mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Any other type gets the footer holder, which covers both footer types.
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(inflater.inflate(R.layout.item_collect, parent, false));
        }
        return new FootHolder(inflater.inflate(R.layout.item_collect_foot, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            bindItem((ItemHolder) holder, mList.get(position));
        } else {
            bindFoot((FootHolder) holder);
        }
    }

    private void bindItem(final ItemHolder holder, final NewsItemData data) {
        holder.title.setText(data.getTitle());
        holder.source.setText(data.getSourceName());
        String pic = data.getPicLinks();
        // Falls back to the first image when there is no picture link; with neither, the image is
        // cleared.
        if (TextUtils.isEmpty(pic) && data.getImages() != null && data.getImages().size() > 0) {
            pic = data.getImages().get(0);
        }
        holder.image.setImageURI(TextUtils.isEmpty(pic) ? null : Uri.parse(pic));
        // The checkbox follows the edit flag as read at bind time; the click reads the flag again.
        boolean isEdit = CollectSharedPre.getEdit(mContext);
        holder.select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.select.setChecked(data.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectSharedPre.getEdit(mContext)) {
                    // The flag on the item is flipped first, then the checkbox is set to match it.
                    data.setSelect(!data.isSelect());
                    holder.select.setChecked(data.isSelect());
                    // 选择的个数变化
                    EventBus.getDefault().post(new EditEvent(2));
                } else {
                    mPresenter.showDetail(data);
                }
            }
        });
    }

    private void bindFoot(FootHolder holder) {
        // No more data outranks the retry state, so a finished list never shows retry.
        if (!mPresenter.isMore()) {
            holder.text.setText(mContext.getString(R.string.collect_foot_finish));
            holder.itemView.setOnClickListener(null);
        } else if (showMoreorRetry == 2) {
            holder.text.setText(mContext.getString(R.string.error_tip));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer is redrawn as loading before the next page is requested.
                    showMoreorRetry = 1;
                    notifyItemChanged(getItemCount() - 1);
                    mPresenter.getListData(false, false);
                }
            });
        } else {
            holder.text.setText(mContext.getString(R.string.loading));
            holder.itemView.setOnClickListener(null);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        CheckBox select;
        SimpleDraweeView image;
        TextView title;
        TextView source;

        ItemHolder(View itemView) {
            super(itemView);
            select = (CheckBox) itemView.findViewById(R.id.select);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            source = (TextView) itemView.findViewById(R.id.source);
        }
    }

    static class FootHolder extends RecyclerView.ViewHolder {
        TextView text;

        FootHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.foot_text);
        }
    }
}
