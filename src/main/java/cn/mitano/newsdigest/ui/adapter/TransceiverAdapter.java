/*
 * Lists radio items with their elapsed publication time, an icon and a play/pause button whose
 * text and colour follow each item's isAudioPlay flag. A tap on a row goes to onItemClick. For a
 * playing item it pauses the shared AudioPlayUitl player; otherwise it marks the item playing and
 * starts its audioUrl, and the stop callback clears the flag. Each change of the flag is followed
 * by notifyDataSetChanged, so every row redraws its state. refreshData replaces the items and
 * addData appends a page.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.presenter.TransceiverPresenter;
import cn.mitano.newsdigest.ui.util.AudioPlayUitl;
import cn.mitano.newsdigest.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台条目：点一条播放它的音频，再点暂停；同一时间只有一条在播
 */
public class TransceiverAdapter extends RecyclerView.Adapter<TransceiverAdapter.ItemHolder> {

    private Context mContext;
    private TransceiverPresenter mPresenter;
    private List<NewsItemData> mDataList = new ArrayList<>();

    public TransceiverAdapter(Context context, TransceiverPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void refreshData(List<NewsItemData> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current items; a null list adds nothing but still redraws the list.
     */
    public void addData(List<NewsItemData> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_transceiver, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final NewsItemData item = mDataList.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(DateUtil.ElapsedTime(item.getPubTime(), mContext));
        // When the icon is empty, the first image is used; if neither exists, the empty or null
        // value is passed on to loadImageFillet unchanged.
        String icon = item.getIcon();
        if (TextUtils.isEmpty(icon) && item.getImages() != null && item.getImages().size() > 0) {
            icon = item.getImages().get(0);
        }
        mPresenter.loadImageFillet(holder.icon, icon);
        // Label and colour both read isAudioPlay, so a playing row shows the pause text.
        holder.state.setText(item.isAudioPlay() ? R.string.radio_pause : R.string.radio_play);
        holder.state.setBackgroundResource(item.isAudioPlay() ? R.color.have_comment_num_color : R.color.my_blue);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    /**
     * An item whose audioUrl is null or empty is ignored: its flag is not set and nothing is
     * played.
     */
    private void onItemClick(final NewsItemData item) {
        if (item.isAudioPlay()) {
            // The stop listener below marks the item as stopped.
            AudioPlayUitl.getInstance().setPause();
            return;
        }
        if (TextUtils.isEmpty(item.getAudioUrl())) {
            return;
        }
        // Marked first: a url that cannot be played stops at once and calls the listener.
        item.setAudioPlay(true);
        // Redraws every row, because the adapter does not track which position holds the item.
        notifyDataSetChanged();
        AudioPlayUitl.getInstance().play(item.getAudioUrl(), new AudioPlayUitl.OnStopListener() {
            @Override
            public void onStop() {
                // Acts on the item captured at the tap, so it clears the flag of the item that was
                // started, even if the list has been refreshed since.
                item.setAudioPlay(false);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView time;
        TextView state;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            state = (TextView) itemView.findViewById(R.id.state);
        }
    }
}
