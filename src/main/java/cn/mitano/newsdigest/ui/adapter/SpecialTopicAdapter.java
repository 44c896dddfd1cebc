/*
 * Shows news items grouped under sticky headers, one header per run of consecutive items that
 * share a tagKey. refreshData replaces the items and rebuilds a parallel list of group numbers.
 * getHeaderId reads those numbers, so the sticky-header library starts a new header wherever the
 * number changes, and onBindHeaderViewHolder labels it with that position's tagKey. Each row shows
 * a title, a source and an optional picture, and a tap passes the item to
 * GoActivityUtil.goActivity.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.presenter.SpecialTopicPresenter;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表：每组（同一 tagKey 的连续条目）一个吸顶标题，点击条目打开该条目
 */
public class SpecialTopicAdapter extends RecyclerView.Adapter<SpecialTopicAdapter.ItemHolder>
        implements StickyRecyclerHeadersAdapter<SpecialTopicAdapter.HeaderHolder> {

    private Context mContext;
    private SpecialTopicPresenter mPresenter;
    private List<NewsItemData> mDataList = new ArrayList<>();
    /**
     * Group number of each position: it grows by one wherever the tagKey changes.
     */
    private List<Long> mHeaderIds = new ArrayList<>();

    public SpecialTopicAdapter(Context context, SpecialTopicPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    /**
     * The list is copied into mDataList, so later changes to the caller's list do not reach the
     * adapter; a null list empties it. Group numbers follow runs of keys: A, A, B, A gives 0, 0,
     * 1, 2, so a key that comes back after another key gets a second header.
     */
    public void refreshData(List<NewsItemData> list) {
        mDataList.clear();
        mHeaderIds.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        long group = -1;
        String lastKey = null;
        for (int i = 0; i < mDataList.size(); i++) {
            String key = mDataList.get(i).getTagKey();
            // The i == 0 test puts the first item in group 0 even when its key is null; without
            // it, TextUtils.equals(null, null) would be true against the initial null lastKey and
            // group would stay -1. Later null keys in a row share one group.
            if (i == 0 || !TextUtils.equals(key, lastKey)) {
                group++;
            }
            lastKey = key;
            mHeaderIds.add(group);
        }
        // mHeaderIds is complete before the list redraws, so getHeaderId has an entry for every
        // position the list asks for.
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_special_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final NewsItemData item = mDataList.get(position);
        holder.title.setText(item.getTitle());
        holder.source.setText(item.getSourceName());
        // The picture is the first entry of images if there is one, else picLinks, else nothing.
        String image = null;
        if (item.getImages() != null && item.getImages().size() > 0) {
            image = item.getImages().get(0);
        } else if (!TextUtils.isEmpty(item.getPicLinks())) {
            image = item.getPicLinks();
        }
        if (!TextUtils.isEmpty(image)) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageURI(Uri.parse(image));
        } else {
            // Hidden explicitly so a recycled row does not keep the picture of the item it showed
            // before.
            holder.image.setVisibility(View.GONE);
        }
        // The listener is set again on each bind and captures this bind's item, so a recycled row
        // opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoActivityUtil.goActivity(mContext, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Neighbouring positions with equal ids stay under one header, and a new header appears
        // where the id changes.
        return mHeaderIds.get(position);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_special_topic_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Any position of a group gives the same label, because every item in a group has the same
        // tagKey.
        holder.text.setText(mDataList.get(position).getTagKey());
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView source;
        SimpleDraweeView image;

        ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            source = (TextView) itemView.findViewById(R.id.source);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView text;

        HeaderHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
