/*
 * Builds a live-coverage list: an optional header row from LiveTopData, an optional row of
 * sideways-scrolling pictures, then one row per LiveItemData. refreshData sets all of this at
 * once; every position lookup then subtracts topCount(), so data indices stay aligned with or
 * without the header. getItemViewType maps each item's newsType to one of three holders, and
 * bindRow adjusts the shared row layout per type (side, background, picture, play button). Taps on
 * a video's play button go out through OnVideoClickListener.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.constant.LiveConstant;
import cn.mitano.newsdigest.ui.data.LiveItemData;
import cn.mitano.newsdigest.ui.data.LiveTopData;
import cn.mitano.newsdigest.ui.util.DateUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表：顶部的直播信息，然后按 LiveConstant 的类型画每一条（文本、图片、视频、左、右、滚动图片）
 */
public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LiveConstant {

    /**
     * View type of the header; getItemViewType returns it only for position 0, and only while
     * mTopData is set.
     */
    private static final int TYPE_TOP = 0;

    private Context mContext;
    /**
     * Null means no header row: topCount() becomes 0 and data rows start at position 0.
     */
    private LiveTopData mTopData;
    private List<LiveItemData> mDataList = new ArrayList<>();
    private OnVideoClickListener mOnVideoClickListener;

    /**
     * Receives the video url when a row's play button is tapped; with a null listener the tap does
     * nothing.
     */
    public interface OnVideoClickListener {
        void onVideoClick(String videoUrl);
    }

    public LiveAdapter(Context context, OnVideoClickListener listener) {
        mContext = context;
        mOnVideoClickListener = listener;
    }

    /**
     * images, when there are any, come first as one row of scrolling pictures, then the rows of
     * tablelist.
     */
    public void refreshData(LiveTopData topData, List<LiveItemData> images, List<LiveItemData> list) {
        mTopData = topData;
        mDataList.clear();
        // The images are wrapped in one synthetic item of type SCROLL_IMGS, so together they take
        // a single row. With a header, three images and five list items the adapter holds 1 + 1 +
        // 5 = 7 rows.
        if (images != null && images.size() > 0) {
            LiveItemData scroll = new LiveItemData();
            scroll.setNewsType(SCROLL_IMGS);
            scroll.setImages(images);
            mDataList.add(scroll);
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Offset between adapter positions and mDataList indices: 1 with a header, else 0.
     */
    private int topCount() {
        return mTopData != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + topCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < topCount()) {
            return TYPE_TOP;
        }
        // With a header, position 3 reads mDataList index 2. Types not listed below, including
        // unknown ones, fall back to LIVE_TEXT.
        int type = (int) mDataList.get(position - topCount()).getNewsType();
        switch (type) {
            case LIVE_IMG:
            case LIVE_VIDEO:
            case LIVE_LEFT:
            case LIVE_RIGHT:
            case SCROLL_IMGS:
                return type;
            default:
                return LIVE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_TOP) {
            return new TopHolder(inflater.inflate(R.layout.item_live_top, parent, false));
        }
        // Only the header and the scrolling pictures have their own layouts; every other type
        // shares item_live_row and is told apart in bindRow.
        if (viewType == SCROLL_IMGS) {
            return new ImagesHolder(inflater.inflate(R.layout.item_live_images, parent, false));
        }
        return new RowHolder(inflater.inflate(R.layout.item_live_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class rather than by view type; the header branch reads
        // mTopData, which is set whenever position 0 holds a TopHolder.
        if (holder instanceof TopHolder) {
            TopHolder top = (TopHolder) holder;
            top.title.setText(mTopData.getTitle());
            top.describe.setText(mTopData.getDescribe());
            top.describe.setVisibility(TextUtils.isEmpty(mTopData.getDescribe()) ? View.GONE : View.VISIBLE);
            setImage(top.image, mTopData.getPicLinks());
            return;
        }
        LiveItemData item = mDataList.get(position - topCount());
        if (holder instanceof ImagesHolder) {
            bindImages((ImagesHolder) holder, item.getImages());
            return;
        }
        // The view type is passed on so bindRow sees the same LIVE_TEXT fallback for unknown
        // types.
        bindRow((RowHolder) holder, item, getItemViewType(position));
    }

    private void bindRow(RowHolder holder, final LiveItemData item, int type) {
        // Meta reads as the editor, two spaces, then the elapsed time since getPubTime; without an
        // editor it is only the time.
        String meta = DateUtil.ElapsedTime(item.getPubTime(), mContext);
        if (!TextUtils.isEmpty(item.getEditor())) {
            meta = item.getEditor() + "  " + meta;
        }
        holder.meta.setText(meta);
        // Content wins over describe; when both are empty the text view is hidden.
        String text = !TextUtils.isEmpty(item.getContent()) ? item.getContent() : item.getDescribe();
        holder.content.setText(text);
        holder.content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Left rows (the guest's words) and right rows (the host's pictures) sit on their side.
        int gravity = type == LIVE_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        holder.root.setGravity(gravity);
        // Only left and right rows get the coloured background; the rest are transparent, and
        // setting both cases undoes what a recycled row had.
        holder.content.setBackgroundResource(type == LIVE_LEFT || type == LIVE_RIGHT ? R.color.forget_tile_line : android.R.color.transparent);

        // The picture url prefers picLinks over imgUrl. Text and left rows never show one, so of
        // the types reaching here pictures appear only on image, video and right rows.
        String image = !TextUtils.isEmpty(item.getPicLinks()) ? item.getPicLinks() : item.getImgUrl();
        if (type == LIVE_TEXT || type == LIVE_LEFT) {
            image = null;
        }
        setImage(holder.image, image);

        // A video row without a url gets no play button. The else branch also clears the listener,
        // since a recycled holder may still carry one from a video row.
        if (type == LIVE_VIDEO && !TextUtils.isEmpty(item.getVideoUrl())) {
            holder.play.setVisibility(View.VISIBLE);
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoClickListener != null) {
                        mOnVideoClickListener.onVideoClick(item.getVideoUrl());
                    }
                }
            });
        } else {
            holder.play.setVisibility(View.GONE);
            holder.play.setOnClickListener(null);
        }
    }

    private void bindImages(ImagesHolder holder, List<LiveItemData> images) {
        // Holders are reused, so the old pictures are removed first; each bind then builds new
        // views, one per image.
        holder.container.removeAllViews();
        if (images == null) {
            return;
        }
        // Sizes are in dp and converted to pixels for this screen: each picture is 160 x 100 dp
        // with 6 dp to its right.
        int width = PhoneUtil.dip2px(mContext, 160);
        int height = PhoneUtil.dip2px(mContext, 100);
        int margin = PhoneUtil.dip2px(mContext, 6);
        for (LiveItemData image : images) {
            SimpleDraweeView view = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.rightMargin = margin;
            // Unlike bindRow, imgUrl is preferred here and picLinks is the fallback; an item with
            // neither still adds an empty view of the same size.
            String url = !TextUtils.isEmpty(image.getImgUrl()) ? image.getImgUrl() : image.getPicLinks();
            if (!TextUtils.isEmpty(url)) {
                view.setImageURI(Uri.parse(url));
            }
            holder.container.addView(view, params);
        }
    }

    /**
     * An empty or null url hides the view instead of leaving an old picture on a recycled holder.
     */
    private void setImage(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setVisibility(View.VISIBLE);
            view.setImageURI(Uri.parse(url));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    static class TopHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView describe;
        SimpleDraweeView image;

        TopHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            describe = (TextView) itemView.findViewById(R.id.describe);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Has to be a LinearLayout in item_live_row, since bindRow sets its gravity.
         */
        LinearLayout root;
        TextView meta;
        TextView content;
        SimpleDraweeView image;
        TextView play;

        RowHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.live_row);
            meta = (TextView) itemView.findViewById(R.id.meta);
            content = (TextView) itemView.findViewById(R.id.content);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            play = (TextView) itemView.findViewById(R.id.play);
        }
    }

    static class ImagesHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        ImagesHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.images);
        }
    }
}
