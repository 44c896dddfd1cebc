/*
 * Requests live-scene data for an article from a fixed live host and hands the parsed LiveData to
 * a NetWorkCallBack. The listener sends code 0 to onSuccess. For any other code it first replaces
 * the message with ErrorCodeUtil's text for that code, then calls onError.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.LiveData;
import cn.mitano.newsdigest.ui.util.ErrorCodeUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LiveDataSource extends Source {
    public LiveDataSource(Context context) {
        super(context);
    }

    /**
     * The itemId query parameter is always the literal 111. This URL does not depend on any of the
     * Source base URLs.
     */
    public void getLiveData(String articleId, int contentType, final NetWorkCallBack netWorkCallBack) {
        // With articleId "42" and contentType 3, the URL ends
        // "?articleId=42&itemId=111&contentType=3". The values are concatenated without URL
        // encoding.
        String url = "http://live.example/live/phone/scene?articleId=" + articleId + "&itemId=111&contentType=" + contentType;
        // This request defines no getParams override, so all inputs travel in the query string.
        VolleyPostRequest<LiveData> request = new VolleyPostRequest<>(
                url
                , LiveData.class
                , new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
                if (liveData.getCode() == 0) {
                    netWorkCallBack.onSuccess(liveData);
                } else {
                    liveData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(liveData.getCode()));
                    netWorkCallBack.onError(new ErrorConnectModel(liveData));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                netWorkCallBack.onError(VolleyErrorUtil.disposeError(mContext, volleyError));
            }
        });
        // Caching is off, so every call reaches the server rather than a stored reply.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
