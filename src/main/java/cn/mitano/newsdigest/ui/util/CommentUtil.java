/*
 * Wraps the comment SDK in a process-wide singleton built from the application context, and
 * registers the SDK once when that instance is made. Calls tied to a user go through withUser,
 * which first makes the SDK account match the id stored in LoginSharedpreferences and only then
 * runs the request. submitComment adds loadTopic to that chain to turn an article into a topic id
 * before posting. Results reach the caller through CallBack as either the response object or the
 * CyanException. getUserComments is the exception: it maps both paths onto NetWorkCallBack.
 */
package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.text.TextUtils;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

/**
 * The app's side of the comment service: signs the user in, finds an article's topic and comment
 * count, adds the user's comments and lists them. Calls that need a user sign in the app's
 * logged-in user first when the service holds another one (or none).
 */
public class CommentUtil {

    /**
     * getIdSuccess receives failures as well, so callers tell them apart by the object's type.
     */
    public interface CallBack {
        /** obj is the service's answer, or the CyanException it failed with. */
        void getIdSuccess(Object obj);
    }

    public interface LoginCallBack {
        void success();

        void fail();
    }

    private static CommentUtil instance;
    private Context mContext;

    private CommentUtil(Context context) {
        mContext = context.getApplicationContext();
        // Registering here runs once per process, before any method of this class calls
        // CyanSdk.getInstance().
        initConfig();
    }

    public static synchronized CommentUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CommentUtil(context);
        }
        return instance;
    }

    public void initConfig() {
        CyanSdk.register(mContext);
    }

    /**
     * Sets the SDK account directly, without comparing it to the stored login; callBack must not
     * be null.
     */
    public void login(String userId, String name, String avatar, final LoginCallBack callBack) {
        CyanSdk.getInstance().setAccountInfo(userId, name, avatar, new CyanRequestListener<String>() {
            @Override
            public void onRequestSucceeded(String response) {
                callBack.success();
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callBack.fail();
            }
        });
    }

    public void loadTopic(NewsItemData data, final CallBack callBack) {
        // The article id, title and share address identify the topic, and both outcomes go to the
        // same callback.
        CyanSdk.getInstance().loadTopic(data.getArticleId(), data.getTitle(), data.getShareUrl(), new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp response) {
                callBack.getIdSuccess(response);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callBack.getIdSuccess(e);
            }
        });
    }

    /**
     * Adds the logged-in user's comment to the article's topic; the answer is the Comment or the
     * CyanException.
     */
    public void submitComment(final NewsItemData data, final String content, final CallBack callBack) {
        withUser(new Runnable() {
            @Override
            public void run() {
                loadTopic(data, new CallBack() {
                    @Override
                    public void getIdSuccess(Object obj) {
                        // Anything other than a topic response is the topic lookup's failure, so
                        // it is passed on unchanged and no comment is posted.
                        if (!(obj instanceof TopicLoadResp)) {
                            callBack.getIdSuccess(obj);
                            return;
                        }
                        CyanSdk.getInstance().submitComment(((TopicLoadResp) obj).topic_id, content, new CyanRequestListener<Comment>() {
                            @Override
                            public void onRequestSucceeded(Comment response) {
                                callBack.getIdSuccess(response);
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                callBack.getIdSuccess(e);
                            }
                        });
                    }
                });
            }
        }, callBack);
    }

    /** Page (from 1) of the logged-in user's comments: a UserCommentResp. */
    public void getUserComments(final int page, final int pageSize, final NetWorkCallBack callBack) {
        withUser(new Runnable() {
            @Override
            public void run() {
                CyanSdk.getInstance().getUserComments(page, pageSize, new CyanRequestListener<UserCommentResp>() {
                    @Override
                    public void onRequestSucceeded(UserCommentResp response) {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        callBack.onError(new ErrorConnectModel(e.error_code, e.getMessage()));
                    }
                });
            }
        }, new CallBack() {
            // withUser reports only a CyanException here, so the cast holds, and error_code and
            // message become the ErrorConnectModel just as on the request path.
            @Override
            public void getIdSuccess(Object obj) {
                CyanException e = (CyanException) obj;
                callBack.onError(new ErrorConnectModel(e.error_code, e.getMessage()));
            }
        });
    }

    /** Runs task once the service holds the app's logged-in user; a failure goes to onFail. */
    private void withUser(final Runnable task, final CallBack onFail) {
        // The app's stored login, not the SDK's current account, decides which user the request
        // runs as.
        String userId = LoginSharedpreferences.getUserId(mContext);
        // With no app login, or when the SDK already holds that id, the task runs at once against
        // whatever account the SDK holds; otherwise it waits for the account switch.
        if (TextUtils.isEmpty(userId) || userId.equals(CyanSdk.getInstance().getAccountId())) {
            task.run();
            return;
        }
        CyanSdk.getInstance().setAccountInfo(userId, LoginSharedpreferences.getUsername(mContext),
                LoginSharedpreferences.getUseravatar(mContext), new CyanRequestListener<String>() {
                    @Override
                    public void onRequestSucceeded(String response) {
                        task.run();
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // When the switch fails the task never runs, and only onFail hears of it.
                        onFail.getIdSuccess(e);
                    }
                });
    }
}
