/*
 * Feeds a ViewPager gallery: each ImageItemData becomes a PhotoItem, and each page is a full-size
 * ImageView on black, loaded through Universal Image Loader. Taps and long presses on a page go to
 * the saveCallBack, and one isShowText flag is shared by all pages. When a picture finishes
 * loading, its listener writes the height-to-width ratio into that page's PhotoItem.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mitano.newsdigest.ui.data.ImageItemData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per gallery picture. A tap shows or hides the captions and bars, a long press offers
 * to save the picture. Each picture's scale (height / width) is known once it has loaded.
 */
public class PhotoZoomAdapter extends PagerAdapter {

    /**
     * Receives page gestures: this adapter calls showText on a tap and saveIamge with the page's
     * url on a long press.
     */
    public interface saveCallBack {
        void saveIamge(View view, String url);

        void showText(boolean show);

        void changeTextBack(boolean isTrite);

        void showBackText(boolean isShowBack);
    }

    public static class PhotoItem {
        private final ImageItemData data;
        /**
         * Written by the load listener in instantiateItem.
         */
        private float scale;

        PhotoItem(ImageItemData data) {
            this.data = data;
        }

        public ImageItemData getData() {
            return data;
        }

        /** Height / width of the loaded picture; 0 until it has loaded. */
        public float getScale() {
            return scale;
        }
    }

    private Context mContext;
    private List<PhotoItem> list = new ArrayList<>();
    private saveCallBack callBack;
    /**
     * Starts true, so the first tap on any page sends false; a tap on any page flips this same
     * flag.
     */
    private boolean isShowText = true;
    private DisplayImageOptions options;

    public PhotoZoomAdapter(Context context) {
        mContext = context;
        // EXACTLY decodes the bitmap at the target size, EXIF orientation is applied, and pictures
        // are cached in memory and on disk, so paging back does not fetch them again.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * A null list gives an empty gallery; every item starts with scale 0.
     */
    public void setData(List<ImageItemData> data) {
        list.clear();
        if (data != null) {
            for (ImageItemData item : data) {
                list.add(new PhotoItem(item));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list, so scales written after loading are seen through it.
     */
    public List<PhotoItem> getList() {
        return list;
    }

    public void setCallBack(saveCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView itself, so the identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoItem item = list.get(position);
        final String url = item.getData().getImgUrl();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowText = !isShowText;
                if (callBack != null) {
                    callBack.showText(isShowText);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callBack != null) {
                    callBack.saveIamge(v, url);
                }
                // Returning true consumes the long press, so it is not also taken as a tap.
                return true;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The width check avoids dividing by zero. A bitmap 800 wide and 600 high gives
                // 600 / 800 = 0.75.
                if (loadedImage != null && loadedImage.getWidth() > 0) {
                    item.scale = (float) loadedImage.getHeight() / loadedImage.getWidth();
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
        // setData replaces all shown pictures.
        return POSITION_NONE;
    }
}
