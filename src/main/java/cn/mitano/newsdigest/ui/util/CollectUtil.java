/*
 * Holds one article's collected state in isLike, and every change goes through changeState so the
 * flag and the UI listener stay in step. isCollect loads the state from the server. doCollect
 * reads isLike to choose cancelLike or addLike. On success it flips the state, calls the matching
 * callback method and posts a CollectEvent, with 1 for added and 0 for cancelled. A failed toggle
 * shows the server's message in a toast and leaves the state as it was.
 */
package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.CollectData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.event.CollectEvent;
import cn.mitano.newsdigest.ui.model.CollectDataSource;
import cn.mitano.newsdigest.ui.widget.ShowLoginDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Collect state of one article for the logged-in user, over CollectDataSource. isCollect asks the
 * server; doCollect toggles it. The UI listener follows every change, the callback hears of the
 * changes the user made, and a CollectEvent tells the favourites list.
 */
public class CollectUtil {

    public interface OnCollectCallBack {
        void onCollectSuccess();

        void onCancelCollectSuccess();
    }

    public interface OnChangeUILisener {
        void changeState(boolean isLike);
    }

    private Context mContext;
    private CollectDataSource source;
    private OnCollectCallBack collectCallBack;
    private OnChangeUILisener changeUILisener;
    private ShowLoginDialog showLoginDialog;
    /**
     * False until isCollect answers or a toggle succeeds, so a doCollect before the state has
     * loaded takes the add path.
     */
    private boolean isLike;

    public CollectUtil(Context context) {
        mContext = context;
        source = new CollectDataSource(context);
        showLoginDialog = new ShowLoginDialog(context, R.style.my_dialog);
    }

    public void setCollectCallBack(OnCollectCallBack collectCallBack) {
        this.collectCallBack = collectCallBack;
    }

    public void setOnChangeUILisener(OnChangeUILisener changeUILisener) {
        this.changeUILisener = changeUILisener;
    }

    /**
     * A logged-out user has collected nothing. The server answers the liked item in its list, or
     * an empty list.
     */
    public void isCollect(String userId, String articleId) {
        // With either id missing there is nothing to look up, so the UI is set to not collected
        // without a request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(articleId)) {
            changeState(false);
            return;
        }
        source.isLike(userId, articleId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                CollectData collectData = (CollectData) data;
                // A null list counts the same as an empty one: not collected.
                changeState(collectData.getList() != null && !collectData.getList().isEmpty());
            }

            @Override
            public void onError(ErrorConnectModel error) {
                // A failed lookup is only logged; isLike and the UI keep their earlier value.
                DebugUtil.debug("collect state not loaded: " + error.getMessage());
            }
        });
    }

    /**
     * Collects the article when it is not collected, else cancels it. A logged-out user is asked
     * to log in first.
     */
    public void doCollect(String userId, String articleId, final NewsItemData data) {
        if (TextUtils.isEmpty(userId)) {
            // The toggle is dropped rather than queued, so the user taps again after logging in.
            showLoginDialog.show();
            return;
        }
        if (isLike) {
            source.cancelLike(userId, articleId, new NetWorkCallBack() {
                @Override
                public void onSuccess(Object o) {
                    changeState(false);
                    if (collectCallBack != null) {
                        collectCallBack.onCancelCollectSuccess();
                    }
                    EventBus.getDefault().post(new CollectEvent(0, data));
                }

                @Override
                public void onError(ErrorConnectModel error) {
                    ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
                }
            });
        } else {
            source.addLike(userId, articleId, data, new NetWorkCallBack() {
                @Override
                public void onSuccess(Object o) {
                    changeState(true);
                    if (collectCallBack != null) {
                        collectCallBack.onCollectSuccess();
                    }
                    EventBus.getDefault().post(new CollectEvent(1, data));
                }

                @Override
                public void onError(ErrorConnectModel error) {
                    ToastUtil.showToast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * This is the only place isLike changes, so every state change reaches the listener when one
     * is set.
     */
    private void changeState(boolean like) {
        isLike = like;
        if (changeUILisener != null) {
            changeUILisener.changeState(like);
        }
    }
}
