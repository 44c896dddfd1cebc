/*
 * Fetches one article's detail from the news service as NewsDetailData and reports it through a
 * NetWorkCallBack. getImageDaetail builds the URL from getChinaUrl and queues a POST on
 * VolleyManager's normal queue. Volley later calls either the response listener or the error
 * listener, and each of these ends in exactly one callback call.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.NewsDetailData;
import cn.mitano.newsdigest.ui.util.PhoneUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ImagesZoomDataSouce extends Source {
    public ImagesZoomDataSouce(Context context) {
        super(context);
    }
    /**
     * The articleId is appended to the query string as given, and the POST carries no form fields
     * because parmas stays empty. Code 0 goes to onSuccess; any other code shows the server
     * message as a toast and goes to onError.
     */
    public void getImageDaetail(String articleId,final NetWorkCallBack callBack){
        // For example, articleId "42" gives getChinaUrl()+"/article.do?articleId=42". The id is
        // concatenated without URL encoding, so characters such as & or spaces go into the query
        // as they are.
        String url=getChinaUrl()+"/article.do?articleId="+articleId;
        final HashMap<String, String> parmas = new HashMap<>();
        VolleyPostRequest<NewsDetailData> request=new VolleyPostRequest<NewsDetailData>(url, NewsDetailData.class, new Response.Listener<NewsDetailData>() {
            @Override
            public void onResponse(NewsDetailData detailData) {
                if (detailData.getCode()==0){
                    Log.e("tag","NewsListData1");
                    callBack.onSuccess(detailData);
                }else {
                    Toast.makeText(mContext, detailData.getMessage(), Toast.LENGTH_SHORT).show();
                    callBack.onError(new ErrorConnectModel(detailData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley failures are turned into an error model by VolleyErrorUtil, using
                // mContext, so the caller sees both server codes and transport failures through
                // onError.
                callBack.onError(VolleyErrorUtil.disposeError(mContext, volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        // Turns off Volley's response caching, so each call goes to the server.
        request.setShouldCache(false);
        if (!PhoneUtil.isHaveNetwork(mContext)){
            // When the device has no network, the entry stored under this request's cache key is
            // marked as needing a refresh. Passing false leaves that entry not fully expired.
            VolleyManager.getInstance(mContext).getNormalQueue().getCache().invalidate(request.getCacheKey(),false);
        }
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
