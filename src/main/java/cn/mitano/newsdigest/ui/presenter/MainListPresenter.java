/*
 * Drives one news feed tab: it loads pages of news from DataSource into the view, handles
 * pull-to-refresh and load-more paging, sizes and loads item images, and reports scroll and title
 * state to other screens over EventBus. Each load also posts a 1900 ms handler message, and page-0
 * data from a load without a loading indicator is shown only by whichever comes later, the load
 * callback or that message. The flags isLoadFinish and isAnimationFinsh record which one has
 * happened. The fields listData, page and firstId are shared by the callbacks and the handler, and
 * firstId links one server refresh to the next so the count of new articles can be found.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.MainListContract;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.data.SubscribeOrderData;
import cn.mitano.newsdigest.ui.event.PageEvent;
import cn.mitano.newsdigest.ui.event.ScrollEvent;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;
import cn.mitano.newsdigest.ui.util.AnimateFirstDisplayListener;
import cn.mitano.newsdigest.ui.util.BitmapUtil;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.util.FastBlurUtil;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ThreadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

public class MainListPresenter implements MainListContract.Presenter {

    private Activity mContext;
    private MainListContract.View mView;
    private DataSource mDataSource;
    private DisplayImageOptions options;
    private BitmapUtil mBitmapUtil;
    /**
     * Top bar height read once in the constructor; getTitleMarginTop adds it to the title margin
     * on API 19 and later.
     */
    private int statuBarHeight;
    private int displayWidth;
    /**
     * First visible position from the last isShowTab call; it is only logged there.
     */
    int firstVisibleItem;
    private int tX;
    /**
     * Size asked for by the last changeImage call, kept so a repeat request for the same size
     * skips a new layout pass.
     */
    int mHeight, mWidth;
    /**
     * Latest blurred bitmap from loadImage; each finished blur replaces it, so recycleBitmap frees
     * only the most recent one.
     */
    private Bitmap mBitmap;
    private NewsListData listData;
    private SubscribeItemData mNewsTypeData;
    /**
     * Article id at the top of the list after the last shown page-0 refresh; while it is empty
     * getRecommendCount returns 0.
     */
    private String firstId = "";
    SubscribeDataSource mSubscribeDataSource;
    /**
     * Together with isAnimationFinsh below, these flags decide who shows page-0 data: onSuccess
     * shows it if the delay has passed, otherwise the handler does when it fires.
     */
    private boolean isLoadFinish;
    private boolean isAnimationFinsh;
    /**
     * Zero-based page index; 0 means refresh, onLoadMore raises it and a failed load-more lowers
     * it again.
     */
    private int page;

    /**
     * 信息流列表
     */
    public MainListPresenter(Context context, SubscribeItemData newsType, MainListContract.View view) {
        mNewsTypeData = newsType;
        mView = view;
        mContext = (Activity) context;
        mDataSource = new DataSource(context);

        // One placeholder drawable is used for loading, empty URI and failure, and images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner_default_pic) // resource or drawable
                .showImageForEmptyUri(R.drawable.banner_default_pic) // resource or drawable
                .showImageOnFail(R.drawable.banner_default_pic) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        mBitmapUtil = new BitmapUtil(mContext.getApplicationContext());
        statuBarHeight = PhoneUtil.getTopBarHeight(mContext.getApplicationContext());
        // Cached screen width, used by onPageEvent to turn a pager offset into pixels.
        displayWidth = PhoneUtil.getDisplayWidth(mContext.getApplicationContext());
        mSubscribeDataSource = new SubscribeDataSource(mContext);
    }


    @Override
    public void loadData(final boolean cache, final boolean showLoading) {
        // Both flags are reset on every call so flags left from an earlier round cannot release
        // this round's data early.
        isLoadFinish = false;
        isAnimationFinsh = false;
        Message message = mHandler.obtainMessage();
        message.what = 0;
        // Message 0 fires after 1900 ms and sets isAnimationFinsh; it is posted for every load,
        // including load-more.
        mHandler.sendMessageDelayed(message, 1900);
        if (showLoading)
            mView.showLoading();

        // On refresh listData is cleared first, so if this load fails onError sees null and shows
        // the error view when showLoading is set.
        if (page == 0) {
            listData = null;
        }
        mDataSource.loadNewsList(mNewsTypeData.getMenuId(), mNewsTypeData, page, cache, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                listData = null;
                listData = (NewsListData) data;
                DebugUtil.debug(">>>>>>isCache=>" + listData.isCache);
                // Page 0 is shown at once when the delay has passed or a loading indicator was
                // requested; otherwise the data waits in listData for the handler.
                if (page == 0) {
                    if (isAnimationFinsh || showLoading) {
                        mView.refreshData(listData);
                        mView.refreshComplete();
                        // getRecommendCount runs before firstId is replaced, so it compares the
                        // new list with the previous top article.
                        if (!listData.isCache) // 服务器刷新过来的数据
                            mView.showRecommendCount(getRecommendCount());
                        if (listData.getList().size() > 0)
                            firstId = listData.getList().get(0).getArticleId();
                    } else {
                        isLoadFinish = true;
                    }
                } else {
                    // Pages above 0 are appended to the list, not used to replace it.
                    mView.addListData(listData);
                    mView.loadMoreComplete();
                }


            }

            @Override
            public void onError(ErrorConnectModel error) {
                // 服务器错误
                if (page == 0) {
                    mView.refreshComplete();
                    if (listData == null && showLoading)
                        mView.showErrorView(error, page);
                } else {
                    mView.loadMoreComplete();
                    mView.showErrorView(error, page);
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again.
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
        page++;
        loadData(false, false);
    }


    @Override
    public void onScrolled(final LinearLayoutManager manager, int where, int dy, int scrollY) {

        // Example: with 10 items, a last visible position of 8 gives 10 > 10, which is false;
        // position 9 gives 11 > 10, so the tip shows only when the final adapter position is
        // visible.
        if ((manager.findLastVisibleItemPosition() + 2) > manager.getItemCount()) // +2 是为了去除底下加载的view
            mView.showLoadTip();

        // The scrolled state (1) needs the first item off screen and more than 2 items; otherwise
        // state 0 is posted and the title is shown.
        if (manager.findFirstVisibleItemPosition() > 0 && manager.getItemCount() > 2) {
            EventBus.getDefault().post(new ScrollEvent(1, scrollY, where));
            mView.setTitleVisibility(View.GONE);
        } else {
            EventBus.getDefault().post(new ScrollEvent(0, scrollY, where));
            mView.setTitleVisibility(View.VISIBLE);
        }

    }


    @Override
    public void changeImage(final ImageView image, final int width, final int height) {
        // Returns if both dimensions equal the ones stored by the previous call. mWidth and
        // mHeight start at 0.
        if (width == mWidth && mHeight == height)
            return;
        mWidth = width;
        mHeight = height;

        // Sizing waits for a layout pass so the layout params are in place, and the listener
        // removes itself so it runs only once; that removal call needs API 16.
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                        .getLayoutParams();
                params.width = PhoneUtil
                        .getDisplayWidth(mContext);


                // Example: a display width of 1080 with width 640 and height 360 gives 1080 * 360
                // / 640 = 607. Multiplying before dividing keeps integer precision, and the width
                // > 0 check prevents division by zero.
                if (height > 0 && width > 0)
                    params.height = PhoneUtil
                            .getDisplayWidth(mContext)
                            * height / width;
                else if (width > 0 && height == 0)
                    params.height = PhoneUtil
                            .getTitleHeight(mContext);
                else
                    params.height = PhoneUtil
                            .getDisplayWidth(mContext);
                image.setLayoutParams(params);

                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    public void loadImage(final ImageView image, final NewsItemData itemData) {

        // There are four cases: picture and icon give a blurred background under a mask; picture
        // only is shown directly with a first-display listener; icon only gives the default
        // picture under a mask; neither gives the default picture.
        if (!TextUtils.isEmpty(itemData.getPicLinks())) {
            if (!TextUtils.isEmpty(itemData.getIcon())) {
                image.setBackgroundResource(R.drawable.banner_default_pin_pai);
                image.setImageResource(R.drawable.mask);
                ImageLoader.getInstance().loadImage(itemData.getPicLinks(), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        // Compressing and blurring run on the download executor, off the main
                        // thread; the drawable is then posted back through mHandler, which uses
                        // the looper of the thread that built the presenter.
                        ThreadUtil.getInstance().getDownloadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap blurred = mBitmapUtil.compress(bitmap);
                                // The blur is skipped if the compressed bitmap is already
                                // recycled, in which case that bitmap is used as it is.
                                if (!blurred.isRecycled())
                                    blurred = FastBlurUtil.doBlur(blurred, 10, true);
                                mBitmap = blurred;
                                final BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), blurred);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // setBackground exists from API 16, but because the check
                                        // is strictly greater than JELLY_BEAN, API 16 itself also
                                        // takes the older setBackgroundDrawable path.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                            image.setBackground(drawable);
                                        } else {
                                            image.setBackgroundDrawable(drawable);
                                        }
                                    }
                                });

                            }
                        });
                        // The mask is set right away on the calling thread, before the blurred
                        // background arrives from the executor.
                        image.setImageResource(R.drawable.mask);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

            } else {
                ImageLoader.getInstance().displayImage(itemData.getPicLinks(), image, options, new AnimateFirstDisplayListener());
            }


        } else {
            if (!TextUtils.isEmpty(itemData.getIcon())) {
                image.setBackgroundResource(R.drawable.banner_default_pic);
                image.setImageResource(R.drawable.mask);
            } else {
                image.setImageResource(R.drawable.banner_default_pic);
            }
        }


    }

    @Override
    public void showDetail(NewsItemData data) {
        GoActivityUtil.goActivity(mContext, data);
    }


    @Override
    public int getImageHeight(int width, int height) {
        // Uses the same ratio as changeImage but has no title-height case: a zero width or height
        // returns the display width.
        return height > 0 && width > 0 ? PhoneUtil
                .getDisplayWidth(mContext)
                * height / width : PhoneUtil
                .getDisplayWidth(mContext);
    }

    @Override
    public void recycleBitmap() {
        if (mBitmap != null)
            mBitmap.recycle();
    }

    @Override
    public void changeMarginTop(TextView title) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = getTitleMarginTop();
        title.setLayoutParams(layoutParams);
    }

    private int getTitleMarginTop() {
        // The top margin is 5 dp, and on API 19 and later the top bar height is added to it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? PhoneUtil
                .dip2px(mContext, 5) + statuBarHeight : PhoneUtil
                .dip2px(mContext, 5);
    }


    /**
     * 根据viewpager滑动，设置title的位置
     */
    @Override
    public void onPageEvent(int index, PageEvent event, TextView title) {
        // Only the current page and its direct neighbours move. Example: with a display width of
        // 1080 and a positionOffset of 0.25, tX is 270; the title at event.position shifts by 270,
        // while a neighbour shifts by 270 - 1080 = -810.
        if ((Math.abs(index - event.position)) < 2) {
            tX = (int) (displayWidth * event.positionOffset);
            if (event.position == index) {
                title.setTranslationX(tX);
            } else {
                title.setTranslationX(tX - displayWidth);
            }
        }
    }

    @Override
    public void isShowTab(LinearLayoutManager manager, int position) {
        firstVisibleItem = manager.findFirstVisibleItemPosition();
        DebugUtil.debug(">>>>>>>" + firstVisibleItem);
        // Unlike onScrolled, there is no item-count check here, and fixed scroll values are
        // posted: 0 for the top and 255 otherwise.
        if (firstVisibleItem < 1) {
            EventBus.getDefault().post(new ScrollEvent(0, 0, position));
            mView.setTitleVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post(new ScrollEvent(1, 255, position));
            mView.setTitleVisibility(View.GONE);
        }
    }

    @Override
    public void getSubscribeCount() {
        // Errors are ignored, so the count appears only when the request succeeds.
        mSubscribeDataSource.getSubscribeCount(mNewsTypeData.getMenuId(), new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                SubscribeOrderData orderData = (SubscribeOrderData) data;
                mView.showSubscribeCount(orderData.getCount());
            }

            @Override
            public void onError(ErrorConnectModel error) {
            }
        });
    }

    @Override
    public int getRecommendCount() { // 获取 刷新过后从第一个原子到之前第一个原子中间的数量

        // The index of the previous top article in the new list equals the number of articles
        // above it. For example, a match at index 3 returns 3. An empty firstId or an empty list
        // gives 0, and no match gives 20.
        if (!TextUtils.isEmpty(firstId) && listData.getList().size() > 0) {
            for (int i = 0; i < listData.getList().size(); i++) {
                if (listData.getList().get(i).getArticleId().equals(firstId))
                    return i;
            }
        } else {
            return 0;
        }
        return 20;
    }

    /**
     * Message 0 is the delay gate posted by loadData; returning false leaves the message to the
     * Handler's own handling as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    isAnimationFinsh = true;
                    // If the load has already finished it is shown here; otherwise onSuccess will
                    // find isAnimationFinsh set and show the data itself.
                    if (isLoadFinish) {
                        mView.refreshData(listData);
                        mView.refreshComplete();
                    }
                    // Server data on page 0 that waited for this message shows the recommend count,
                    // then updates firstId in the same order as onSuccess.
                    if (isLoadFinish && listData != null && !listData.isCache) {
                        if (page == 0) {
                            mView.showRecommendCount(getRecommendCount());
                            if (listData.getList().size() > 0)
                                firstId = listData.getList().get(0).getArticleId();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void start() {
        // The first load allows cached data and shows a loading indicator, so its result is
        // displayed without waiting for the delay.
        loadData(true, true);
    }
}
