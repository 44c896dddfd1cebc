/*
 * Shows the channels offered for offline reading as check rows and tracks which ones the user
 * picks. The selection is kept as a set of row positions apart from the data. A tap toggles the
 * row's position, redraws that row and tells the presenter whether the download button may be
 * enabled. getSelectList turns the positions back into channel items.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.presenter.OffLineReadPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线阅读的频道列表：点一行选中或取消，下载按钮随是否有选中而可点
 */
public class OffLineReadAdapter extends RecyclerView.Adapter<OffLineReadAdapter.ItemHolder> {

    private Context mContext;
    private OffLineReadPresenter mPresenter;
    private List<SubscribeItemData> mDataList = new ArrayList<>();
    /**
     * Holds positions, not items, so it only makes sense against the current mDataList; showList
     * clears both together.
     */
    private Set<Integer> mSelected = new HashSet<>();

    public OffLineReadAdapter(Context context, OffLineReadPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void showList(List<SubscribeItemData> list) {
        mDataList.clear();
        mSelected.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The chosen channels, in list order.
     */
    public ArrayList<SubscribeItemData> getSelectList() {
        // Walking the list rather than the set gives list order: with rows 2 and 0 picked, items 0
        // then 2 come back.
        ArrayList<SubscribeItemData> list = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mSelected.contains(i)) {
                list.add(mDataList.get(i));
            }
        }
        return list;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_off_line_read, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        holder.title.setText(mDataList.get(position).getTitle());
        // The checkbox mirrors the set on each bind, which keeps a recycled row from showing
        // another row's tick.
        holder.check.setChecked(mSelected.contains(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; NO_POSITION means the row is not bound to data
                // right now, so the tap is ignored.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // remove returns false when the position was not picked, so one call both un-picks
                // and detects the add case.
                if (!mSelected.remove(index)) {
                    mSelected.add(index);
                }
                notifyItemChanged(index);
                // True while at least one row is picked: picking row 0, then tapping it again,
                // sends true and then false.
                mPresenter.canClickDownLoad(!mSelected.isEmpty());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView title;
        CheckBox check;

        ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            check = (CheckBox) itemView.findViewById(R.id.check);
        }
    }
}
