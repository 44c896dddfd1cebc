/*
 * Drives the main news feed: each NewsItemData becomes a row whose layout is chosen from its
 * newsType. getItemViewType narrows the type, onCreateViewHolder maps it to one of six layouts,
 * and onBindViewHolder fills only the views that layout has, leaving sizing and loading of the
 * main picture to the presenter. Audio state lives in each item's audioPlay flag: playAudio sets
 * it and redraws the row, and setCurrentPlayStop clears it. The shared AudioPlayUitl instance
 * plays the sound, and EventBus carries play, stop and video news to whatever listens.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.constant.AudioConstant;
import cn.mitano.newsdigest.ui.constant.Constant;
import cn.mitano.newsdigest.ui.contract.MainListContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.event.AudioEvent;
import cn.mitano.newsdigest.ui.event.VideoEvent;
import cn.mitano.newsdigest.ui.util.AudioPlayUitl;
import cn.mitano.newsdigest.ui.view.TimeSourceView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流列表的每一种 NEWS_TYPE_* 行. A row tap opens the item through the presenter. The play
 * button of a video row posts VideoEvent with the row's adapter position (header included); the
 * play button of an audio row plays or pauses it and posts AudioEvent with the data index:
 * AUDIO_STATE_PLAY when it starts (a playing video stops), AUDIO_STATE_STOP when it stops.
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ViewHolder> implements Constant {

    private Context mContext;
    /**
     * Opens details, computes picture heights and loads main pictures; binds and taps call it
     * without a null check, so it must be set.
     */
    private MainListContract.Presenter mPresenter;
    /**
     * Indices into this list are the data indices carried by AudioEvent and taken by
     * setCurrentPlayStop.
     */
    private List<NewsItemData> mDataList = new ArrayList<>();

    public MainListAdapter(Context context, MainListContract.Presenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    /**
     * list must not be null. Neither this nor addData calls notify, so rows change on screen only
     * when the caller notifies the adapter.
     */
    public void refreshData(List<NewsItemData> list) {
        mDataList.clear();
        mDataList.addAll(list);
    }

    public void addData(List<NewsItemData> list) {
        mDataList.addAll(list);
    }

    /**
     * Returns the adapter's own list, not a copy: edits through it change the rows directly.
     */
    public List<NewsItemData> getmDataList() {
        return mDataList;
    }

    /**
     * Only clears the flag; the play icon changes at the row's next bind. position is a data index
     * and must be in range.
     */
    public void setCurrentPlayStop(int position) {
        mDataList.get(position).setAudioPlay(false);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A newsType that is none of the NEWS_TYPE_* is drawn as a title article.
     */
    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType given to onCreateViewHolder, and
        // onBindViewHolder reads it again to pick its branch.
        int type = mDataList.get(position).getNewsType();
        switch (type) {
            case NEWS_TYPE_HEAD:
            case NEWS_TYPE_BIG_IMAGE:
            case NEWS_TYPE_TITLE_DESCRIPTION:
            case NEWS_TYPE_SINGLE_IMAGE:
            case NEWS_TYPE_THREE_IMAGES:
            case NEWS_TYPE_BIG_VEDIO:
            case NEWS_TYPE_SMALL_VEDIO:
            case NEWS_TYPE_AUDIO_ONE:
            case NEWS_TYPE_AUDIO_TWO:
            case NEWS_TYPE_PORTRAIT_THREE_IMAGE:
            case NEWS_TYPE_SINGLE_IMAGE_TOPIC:
                return type;
            default:
                return NEWS_TYPE_TITLE_ARTICLE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Several types share a layout, e.g. NEWS_TYPE_HEAD and NEWS_TYPE_SINGLE_IMAGE_TOPIC both
        // use item_main_list_image; anything else, including NEWS_TYPE_TITLE_ARTICLE, gets the
        // title layout.
        switch (viewType) {
            case NEWS_TYPE_HEAD:
            case NEWS_TYPE_BIG_IMAGE:
            case NEWS_TYPE_SINGLE_IMAGE:
            case NEWS_TYPE_SINGLE_IMAGE_TOPIC:
                layout = R.layout.item_main_list_image;
                break;
            case NEWS_TYPE_TITLE_DESCRIPTION:
                layout = R.layout.item_main_list_description;
                break;
            case NEWS_TYPE_THREE_IMAGES:
            case NEWS_TYPE_PORTRAIT_THREE_IMAGE:
                layout = R.layout.item_main_list_three;
                break;
            case NEWS_TYPE_BIG_VEDIO:
            case NEWS_TYPE_SMALL_VEDIO:
                layout = R.layout.item_main_list_video;
                break;
            case NEWS_TYPE_AUDIO_ONE:
            case NEWS_TYPE_AUDIO_TWO:
                layout = R.layout.item_main_list_audio;
                break;
            default:
                layout = R.layout.item_main_list_title;
                break;
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NewsItemData item = mDataList.get(position);
        int type = getItemViewType(position);
        // Title and time/source are filled for every type, so every layout has to contain those
        // two views.
        holder.title.setText(item.getTitle());
        holder.timeSource.setData(item);
        // Set anew on each bind because the holder may have shown another item before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showDetail(item);
            }
        });
        switch (type) {
            case NEWS_TYPE_HEAD:
            case NEWS_TYPE_BIG_IMAGE:
            case NEWS_TYPE_SINGLE_IMAGE:
            case NEWS_TYPE_SINGLE_IMAGE_TOPIC:
                // The presenter derives the height from the item's width and height; it is set
                // before the picture loads, so the row has that size from the start.
                holder.image.getLayoutParams().height = mPresenter.getImageHeight(item.getWidth(), item.getHeight());
                mPresenter.loadImage(holder.image, item);
                if (TextUtils.isEmpty(item.getIcon())) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(item.getIcon(), holder.icon);
                }
                break;
            case NEWS_TYPE_TITLE_DESCRIPTION:
                holder.describe.setText(item.getDescribe());
                // The icon falls back to picLinks when the item has no icon url.
                ImageLoader.getInstance().displayImage(TextUtils.isEmpty(item.getIcon()) ? item.getPicLinks() : item.getIcon(), holder.icon);
                break;
            case NEWS_TYPE_THREE_IMAGES:
            case NEWS_TYPE_PORTRAIT_THREE_IMAGE:
                // Landscape and portrait triples differ only in the height taken from dimens.
                int height = mContext.getResources().getDimensionPixelSize(type == NEWS_TYPE_THREE_IMAGES
                        ? R.dimen.main_list_three_image_height : R.dimen.main_list_portrait_image_height);
                ImageView[] images = {holder.image1, holder.image2, holder.image3};
                for (int i = 0; i < images.length; i++) {
                    images[i].getLayoutParams().height = height;
                    // Fewer than three urls pass null for the rest: with two images, image3 gets
                    // null.
                    ImageLoader.getInstance().displayImage(item.getImages() != null && item.getImages().size() > i
                            ? item.getImages().get(i) : null, images[i]);
                }
                break;
            case NEWS_TYPE_BIG_VEDIO:
            case NEWS_TYPE_SMALL_VEDIO:
                holder.layoutVideo.getLayoutParams().height = mPresenter.getImageHeight(item.getWidth(), item.getHeight());
                // Shown on every bind, because a tap hides it and the holder can be reused for
                // another video.
                holder.showview.setVisibility(View.VISIBLE);
                mPresenter.loadImage(holder.image, item);
                holder.showview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.showview.setVisibility(View.GONE);
                        // getAdapterPosition is read at tap time, so it is the row's current
                        // position rather than the one it had at bind.
                        EventBus.getDefault().post(new VideoEvent(0, holder.getAdapterPosition(), item.getVideoUrl()));
                    }
                });
                break;
            case NEWS_TYPE_AUDIO_ONE:
            case NEWS_TYPE_AUDIO_TWO:
                if (type == NEWS_TYPE_AUDIO_ONE) {
                    holder.icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(item.getPicLinks(), holder.icon);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                // Pause icon while the item is marked as playing, play icon otherwise.
                holder.play.setImageResource(item.isAudioPlay() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up at tap time with indexOf, which finds the first
                        // equal item in the list.
                        playAudio(item, mDataList.indexOf(item));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * index is the data index; it is captured here and reused in the STOP event posted when
     * playback ends.
     */
    private void playAudio(final NewsItemData item, final int index) {
        // A marked row whose player is running is paused and nothing is posted; a marked row whose
        // player is not running, for instance after that pause, goes through the start path again.
        if (item.isAudioPlay() && AudioPlayUitl.getInstance().isPlaying()) {
            AudioPlayUitl.getInstance().setPause();
            return;
        }
        // Marked first: a url that cannot be played stops at once and its stop event unmarks it.
        item.setAudioPlay(true);
        // Redraws this row at once so it shows the pause icon.
        notifyItemChanged(index);
        // Posted before play starts, so listeners can stop a playing video first.
        EventBus.getDefault().post(new AudioEvent(AudioConstant.AUDIO_STATE_PLAY, index, item.getArticleId()));
        AudioPlayUitl.getInstance().play(item.getAudioUrl(), new AudioPlayUitl.OnStopListener() {
            @Override
            public void onStop() {
                // Carries the same index and article id as the PLAY event, so listeners can match
                // the two.
                EventBus.getDefault().post(new AudioEvent(AudioConstant.AUDIO_STATE_STOP, index, item.getArticleId()));
            }
        });
    }

    /**
     * Holds every view any of the six layouts uses; findViewById gives null for ids missing from
     * the inflated layout, so each bind branch touches only the fields its layout has.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView describe;
        ImageView image;
        ImageView icon;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView play;
        FrameLayout layoutVideo;
        FrameLayout showview;
        TimeSourceView timeSource;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            describe = (TextView) itemView.findViewById(R.id.describe);
            image = (ImageView) itemView.findViewById(R.id.image);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image3 = (ImageView) itemView.findViewById(R.id.image3);
            play = (ImageView) itemView.findViewById(R.id.play);
            layoutVideo = (FrameLayout) itemView.findViewById(R.id.layout_video);
            showview = (FrameLayout) itemView.findViewById(R.id.showview);
            timeSource = (TimeSourceView) itemView.findViewById(R.id.time_source);
        }
    }
}
