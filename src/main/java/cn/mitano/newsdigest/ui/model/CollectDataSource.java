/*
 * Wraps the server's like endpoints, reached through getUrl(), as asynchronous Volley POST calls:
 * add one like, cancel one, page through a user's likes, check one article, and cancel several at
 * once. Every method follows the same path. It builds a form-parameter map and wraps it in a
 * VolleyPostRequest whose getParams hands that map back. It then turns caching off and adds the
 * request to the normal queue from VolleyManager. Each reply is parsed into CollectData: code 0
 * reaches callBack.onSuccess, any other code is wrapped in an ErrorConnectModel for onError, and
 * transport failures go through VolleyErrorUtil.disposeError. The methods return at once, and the
 * callback runs later, when Volley delivers the reply.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.CollectData;
import cn.mitano.newsdigest.ui.data.NewsItemData;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mContext, used for error conversion and to reach the queue, comes from Source through the super
 * constructor.
 */
public class CollectDataSource extends Source {

    public CollectDataSource(Context context) {
        super(context);
    }


    /**
     * The whole article is serialized with Gson and sent as a single JSON string in the article
     * field, next to the two ids. The server therefore receives the liked item's data together
     * with the like.
     */
    public void addLike(String userId, String newsId, NewsItemData article, NetWorkCallBack callBack) {
        String URL = getUrl() + "/likes/add";
        String articleJson = new Gson().toJson(article);

        // Final so that the anonymous request subclass below can capture it. Volley calls
        // getParams while it encodes the body, which happens after this method has returned.
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", userId);
        parmas.put("newsId", newsId);
        parmas.put("article", articleJson);

        VolleyPostRequest<CollectData> request = new VolleyPostRequest<CollectData>(URL, CollectData.class,
                new Response.Listener<CollectData>() {
                    @Override
                    public void onResponse(CollectData response) {
                        // Code 0 goes to onSuccess, any other code to onError.
                        if (response.getCode() == 0) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onError(new ErrorConnectModel(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and HTTP errors never reach the code check above.
                // disposeError turns them, using mContext, into the object given to onError.
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        // Caching is switched off so that every like goes to the server and no stored reply is
        // replayed for a later call.
        request.setShouldCache(false);
        // Only queues the request. The method returns before any reply, so callers must not expect
        // the like to be in place when it returns.
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);

    }

    /**
     * Removes one like. The reply rule matches addLike.
     */
    public void cancelLike(String userId, String newsId, NetWorkCallBack callBack) {
        // Sends only the two ids, with no article payload, to the cancel endpoint.
        String URL = getUrl() + "/likes/cancel";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", userId);
        parmas.put("newsId", newsId);
        VolleyPostRequest<CollectData> request = new VolleyPostRequest<CollectData>(URL, CollectData.class,
                new Response.Listener<CollectData>() {
                    @Override
                    public void onResponse(CollectData response) {
                        if (response.getCode() == 0) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onError(new ErrorConnectModel(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * Pages are fixed at 15 items. page counts from 0 and is turned into a skip offset.
     */
    public void getLikeList(String userId, int page, NetWorkCallBack callBack) {
        String URL = getUrl() + "/likes/list";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", userId);
        // skip = page * 15. For example, page 0 sends skip=0 and page 2 sends skip=30, each with
        // limit=15, so page 2 covers items 30 to 44.
        parmas.put("skip", page * 15 + "");
        parmas.put("limit", "15");
        VolleyPostRequest<CollectData> request = new VolleyPostRequest<CollectData>(URL, CollectData.class,
                new Response.Listener<CollectData>() {
                    @Override
                    public void onResponse(CollectData response) {
                        if (response.getCode() == 0) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onError(new ErrorConnectModel(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * Asks whether this user has liked newsId. The answer comes back inside the CollectData passed
     * to onSuccess, not as a return value.
     */
    public void isLike(String userId, String newsId, NetWorkCallBack callBack) {
        String URL = getUrl() + "/likes/liked";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", userId);
        parmas.put("newsId", newsId);
        VolleyPostRequest<CollectData> request = new VolleyPostRequest<CollectData>(URL, CollectData.class,
                new Response.Listener<CollectData>() {
                    @Override
                    public void onResponse(CollectData response) {
                        if (response.getCode() == 0) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onError(new ErrorConnectModel(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * Cancels several likes in one request instead of one call per article.
     */
    public void cancelBatch(String userId, List<NewsItemData> articles, NetWorkCallBack callBack) {
        String URL = getUrl() + "/likes/cancelBatch";
        List<String> ids = new ArrayList<>();
        // articles must not be null. The ids keep the list's order.
        for (int i = 0; i < articles.size(); i++) {
            ids.add(articles.get(i).getArticleId());
        }
        // The ids travel as one JSON array string, so two ids a and b give ["a","b"] and an empty
        // list gives []. They are sent under the same newsId key that the single-id calls use for
        // a plain id.
        String json = new Gson().toJson(ids, List.class);
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", userId);
        parmas.put("newsId", json);
        VolleyPostRequest<CollectData> request = new VolleyPostRequest<CollectData>(URL, CollectData.class,
                new Response.Listener<CollectData>() {
                    @Override
                    public void onResponse(CollectData response) {
                        if (response.getCode() == 0) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onError(new ErrorConnectModel(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        // Queued on the same normal queue as the other like calls. No ordering between separate
        // calls is enforced here.
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


}
