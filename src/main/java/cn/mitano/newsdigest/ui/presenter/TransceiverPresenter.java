/*
 * Pages through a radio channel's audio list and styles the page header. page is shared state:
 * onRefresh resets it to 0 and onLoadMore increments it before calling loadData. The callback
 * reads page again to choose between replacing the list (page 0) and appending, so a refresh and a
 * load-more should not overlap. The remaining methods size, position and load header images
 * through Universal Image Loader, and slide a title along with the pager's swipe.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.TranceiverContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.data.SubscribeOrderData;
import cn.mitano.newsdigest.ui.event.PageEvent;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;
import cn.mitano.newsdigest.ui.util.AnimateFirstDisplayListener;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 电台列表：分页加载音频条目（刷新、加载更多），以及页面头部的图片
 */
public class TransceiverPresenter implements TranceiverContract.Presenter {

    private Context mContext;
    private TranceiverContract.View mView;
    private NewsItemData mItemData;
    private DataSource mDataSource;
    private SubscribeDataSource mSubscribeDataSource;
    private DisplayImageOptions options;
    private DisplayImageOptions filletOptions;
    private int displayWidth;
    /**
     * Zero-based index of the page last requested; it starts at 0.
     */
    private int page;
    /**
     * Holds the data of the page last received; it is reset to null whenever a page-0 load begins.
     */
    private NewsListData listData;

    public TransceiverPresenter(Context context, TranceiverContract.View view, NewsItemData itemData) {
        mContext = context;
        mView = view;
        mItemData = itemData;
        mDataSource = new DataSource(context);
        mSubscribeDataSource = new SubscribeDataSource(context);
        // The same placeholder is used while loading, for an empty URL and on failure; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner_default_pic)
                .showImageForEmptyUri(R.drawable.banner_default_pic)
                .showImageOnFail(R.drawable.banner_default_pic)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // A copy of options whose displayer rounds the corners by 8 dp.
        filletOptions = new DisplayImageOptions.Builder().cloneFrom(options)
                .displayer(new RoundedBitmapDisplayer(PhoneUtil.dip2px(context, 8))).build();
        displayWidth = PhoneUtil.getDisplayWidth(context);
    }

    @Override
    public void start() {
        // The first load may use the cache and shows the loading view; refresh and load-more use
        // neither.
        loadData(true, true);
    }

    /**
     * Like the news list: (cache, showLoading). Page 0 replaces the list, later pages append.
     */
    @Override
    public void loadData(boolean cache, final boolean showLoading) {
        if (showLoading) {
            mView.showLoading();
        }
        if (page == 0) {
            listData = null;
        }
        // page is read here when the request is made, and read again from the field when the
        // callback runs.
        mDataSource.loadTransceiverList(mItemData.getMenuId(), page, cache, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                listData = (NewsListData) data;
                if (page == 0) {
                    mView.refreshData(listData);
                    mView.refreshComplete();
                } else {
                    mView.addListData(listData);
                    mView.loadMoreComplete();
                }
            }

            @Override
            public void onError(ErrorConnectModel error) {
                if (page == 0) {
                    mView.refreshComplete();
                    // A list already shown (e.g. from the cache) stays.
                    if (listData == null) {
                        mView.showErrorView(error, page);
                    }
                } else {
                    mView.loadMoreComplete();
                    mView.showErrorView(error, page);
                    // The failed page is asked for again by the next load-more.
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData(false, false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed load-more steps it back in the error path of
        // loadData.
        page++;
        loadData(false, false);
    }

    @Override
    public void showDetail(NewsItemData data) {
        GoActivityUtil.goActivity(mContext, data);
    }

    @Override
    public void getSubscribeCount() {
        mSubscribeDataSource.getSubscribeCount(mItemData.getMenuId(), new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.showSubscribeCount(((SubscribeOrderData) data).getCount());
            }

            @Override
            public void onError(ErrorConnectModel error) {
                ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The header picture spans imgWidth at 16:9.
     */
    @Override
    public void changeImage(ImageView imageView, int imgWidth) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imgWidth;
        // Integer division keeps a 16:9 ratio. Example: imgWidth 1080 gives 9720 / 16 = 607.
        params.height = imgWidth * 9 / 16;
        imageView.setLayoutParams(params);
    }

    @Override
    public void changeMarginTop(TextView textView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // On API 19 (KitKat) and above, the margin adds PhoneUtil.getTopBarHeight to the 5 dp
        // base; below that it is 5 dp alone.
        layoutParams.topMargin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? PhoneUtil.dip2px(mContext, 5) + PhoneUtil.getTopBarHeight(mContext)
                : PhoneUtil.dip2px(mContext, 5);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options, new AnimateFirstDisplayListener());
    }

    @Override
    public void loadImageFillet(ImageView imageView, String url) {
        // Unlike loadImage, this attaches no display listener and draws the image with rounded
        // corners.
        ImageLoader.getInstance().displayImage(url, imageView, filletOptions);
    }

    /**
     * Near the end the list asks for the load tip; the header shows only at the top of the list.
     */
    @Override
    public void onScrolled(LinearLayoutManager manager, int dx, int dy) {
        // Fires only once the last item is visible. Example: with 20 items, a last visible
        // position of 19 gives 21 > 20, while 18 gives 20 > 20, which is false.
        if ((manager.findLastVisibleItemPosition() + 2) > manager.getItemCount()) {
            mView.showLoadTip();
        }
        // The title is shown only while position 0 is at least partly on screen; an empty list
        // yields -1, which also keeps the title visible.
        mView.setTitleVisibility(manager.findFirstVisibleItemPosition() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRecyclerBitmap() {
        // Clears every bitmap in Universal Image Loader's memory cache, not only those of this
        // page.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onPageEvent(int index, PageEvent event, TextView textView) {
        // Only pages next to the swipe move their title. Example: with displayWidth 1080,
        // event.position 2 and offset 0.5, page 2 shifts by 540 and page 3 or page 1 shifts by
        // -540.
        if (Math.abs(index - event.position) < 2) {
            int tX = (int) (displayWidth * event.positionOffset);
            textView.setTranslationX(event.position == index ? tX : tX - displayWidth);
        }
    }
}
