/*
 * Supplies news content to the UI from two kinds of sources. The category list and the language
 * list come from raw JSON files bundled with the app, are parsed with Gson, and are delivered
 * synchronously before the method returns. News lists, audio lists, special topics, article
 * details and topic click counts are fetched through Volley from getChinaUrl() or getK1Url(). For
 * the list and topic calls, the caller decides whether to cache. When caching is on, the stored
 * entry is soft-expired before queueing, so Volley can deliver the cached copy first and then a
 * fresh one. Replies with code 0 go to onSuccess and others to onError, except for the click
 * count, which treats codes 0 and 1 as success.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.text.TextUtils;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyGetRequest;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.LanguageData;
import cn.mitano.newsdigest.ui.data.LanguageListData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.data.NewsTypeListData;
import cn.mitano.newsdigest.ui.data.SpecialTopicData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.util.ResourceUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

public class DataSource extends Source {
    /**
     * Used only by loadNewsList. loadTransceiverList writes its own size into its URL.
     */
    private int pageSize = 10;
    /**
     * Read once, in the constructor. A later change of the interface language is not seen by an
     * existing instance.
     */
    private String language;


    public DataSource(Context context) {
        super(context);
        mContext = context;
        this.language = SettingUtil.getInterfaceLanguage(mContext);
    }


    /**
     * Runs on the calling thread and calls onSuccess before it returns. A malformed news_type file
     * makes Gson throw to the caller instead of reaching onError.
     */
    public void loadNewsType(NetWorkCallBack callBack) {
        String result = ResourceUtil.getInstance(mContext.getApplicationContext()).readTextFileFromRawResourceId(mContext, R.raw.news_type);
        NewsTypeListData newsTypeListData = new Gson().fromJson(result, NewsTypeListData.class);
        callBack.onSuccess(newsTypeListData);
    }

    /**
     * 获取新闻列表
     */
    public void loadNewsList(String subscribeId, SubscribeItemData subscribeItemData, int page, boolean shouldCache, final NetWorkCallBack callBack) {
        // Every occurrence of the app_id string resource is removed from subscribeId. What remains
        // is sent as columnId.
        String subId = subscribeId.replace(mContext.getString(R.string.app_id), "");
        String URL = getChinaUrl() + "/newslist.do?" + "columnId=" + subId + "&page=" + page + "&size=" + pageSize;
        // A subscription with its own URL replaces the default base and path but keeps the same
        // columnId, page and size query. Because "?" is appended here, that URL must not already
        // contain a query string.
        if (subscribeItemData != null  && !TextUtils.isEmpty(subscribeItemData.getUrl())) {
            URL = subscribeItemData.getUrl() + "?columnId=" + subId + "&page=" + page + "&size=" + pageSize;
        }
        // Sent as a POST, but all parameters are in the URL, since no getParams override is given.
        VolleyPostRequest<NewsListData> request = new VolleyPostRequest<>(URL, NewsListData.class, new Response.Listener<NewsListData>() {
            @Override
            public void onResponse(NewsListData response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(new ErrorConnectModel(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
            }
        });
        request.setShouldCache(shouldCache);
        DebugUtil.debug(">>cache>>>>" + shouldCache);
        // invalidate with fullExpire false only soft-expires the entry. Volley may then hand the
        // cached list to the listener and afterwards the fresh one, so onSuccess can run twice for
        // one call.
        if (shouldCache) {
            VolleyManager.getInstance(mContext).getNormalQueue().getCache().invalidate(request.getCacheKey(), false);
        }
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    public void loadTransceiverList(String subId, int page, boolean shouldCache, final NetWorkCallBack callBack) {
        // The audio list uses a fixed menu id and 10 items per page. Only page changes from call
        // to call.
        String URL = getChinaUrl() + "/audio.do?menuId=2181&size=10&page=" + page;
        DebugUtil.debug("url=" + URL);
        VolleyPostRequest<NewsListData> request = new VolleyPostRequest<>(URL, NewsListData.class, new Response.Listener<NewsListData>() {
            @Override
            public void onResponse(NewsListData response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(new ErrorConnectModel(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
            }
        });
        request.setShouldCache(shouldCache);
        if (shouldCache) {
            VolleyManager.getInstance(mContext).getNormalQueue().getCache().invalidate(request.getCacheKey(), false);
        }
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    public void loadSpecialTopic(String topicId, boolean shouldCache, final NetWorkCallBack callBack) {
        // Fetches one special topic by id. Caching follows the same soft-expire rule as the news
        // list.
        String URL = getChinaUrl() + "/zhuanti.do?id=" + topicId;
        VolleyPostRequest<SpecialTopicData> request = new VolleyPostRequest<>(URL, SpecialTopicData.class, new Response.Listener<SpecialTopicData>() {
            @Override
            public void onResponse(SpecialTopicData response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(new ErrorConnectModel(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext,error));

            }
        });
        request.setShouldCache(shouldCache);
        if (shouldCache) {
            VolleyManager.getInstance(mContext).getNormalQueue().getCache().invalidate(request.getCacheKey(), false);
        }
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    public void loadLanguageData(NetWorkCallBack callBack) {
        // Synchronous like loadNewsType: the bundled language file is parsed on every call.
        String result = ResourceUtil.getInstance(mContext.getApplicationContext()).readTextFileFromRawResourceId(mContext, R.raw.test_language);

        LanguageListData listData = new Gson().fromJson(result, LanguageListData.class);
        String savedLanguage = SettingUtil.getLanguage(mContext);
        // Every entry whose locale equals the saved language is marked as selected. If none match,
        // nothing is selected. If several match, all of them are marked.
        for (LanguageData languageData : listData.getList()) {
            if (languageData.getLocal().equals(savedLanguage)) {
                languageData.setSelected(true);
            }
        }
        callBack.onSuccess(listData);
    }

    /**
     * Reads and parses the language file again on each call, and returns the name of the first
     * entry that matches the saved language.
     */
    public String getLanguageName() {
        String result = ResourceUtil.getInstance(mContext.getApplicationContext()).readTextFileFromRawResourceId(mContext, R.raw.test_language);

        LanguageListData listData = new Gson().fromJson(result, LanguageListData.class);
        String savedLanguage = SettingUtil.getLanguage(mContext);
        for (LanguageData languageData : listData.getList()) {
            if (languageData.getLocal().equals(savedLanguage)) {
                return languageData.getName();
            }
        }
        // Used when no entry matches the saved language, so callers always receive a name.
        return mContext.getResources().getString(R.string.chinese);
    }

    public void getNewsDetail(String articleId, final NetWorkCallBack callBack) {
        // Details use GET and are never cached, unlike the list calls. The reply is parsed as
        // NewsListData.
        String URL = getChinaUrl() + "/article.do?articleId=" + articleId;
        VolleyGetRequest<NewsListData> request = new VolleyGetRequest<>(URL, NewsListData.class
                , new Response.Listener<NewsListData>() {
            @Override
            public void onResponse(NewsListData response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(new ErrorConnectModel(response));
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
                    }
                });
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * The caller supplies the form parameters in map. tag is set on the request so that it can be
     * cancelled later.
     */
    public void getArticleTopicClickCount(final Map<String,String> map, final NetWorkCallBack callBack, String tag){
        String URL = getK1Url() + "/scene/query/topic/clickcount";
        VolleyPostRequest<NewsItemData> request = new VolleyPostRequest<NewsItemData>(URL, NewsItemData.class
                , new Response.Listener<NewsItemData>() {
            @Override
            public void onResponse(NewsItemData response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                }else
                if(response.getCode()==1){
                    callBack.onSuccess(response);
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError( VolleyErrorUtil.disposeError(mContext,error));
                    }
                },mContext) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return map;
            }
        };
        request.setShouldCache(false);
        // With this tag set, the queue's cancelAll(tag) can cancel this request along with others
        // sharing the same tag.
        request.setTag(tag);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

}
