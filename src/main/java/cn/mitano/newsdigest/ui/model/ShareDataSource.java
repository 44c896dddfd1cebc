/*
 * Fetches one article by id from the getChinaUrl service with a GET and delivers it as
 * NewsListData through a NetWorkCallBack. The image-zoom source reads the same article.do path as
 * NewsDetailData, while this one parses the reply into the list type.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyGetRequest;
import cn.mitano.newsdigest.ui.data.NewsListData;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ShareDataSource extends Source {
    public ShareDataSource(Context context) {
        super(context);
    }
    public void getShareData(String articleId,final NetWorkCallBack callBack){
        // The articleId is appended as given, without encoding, so "42" yields
        // getChinaUrl()+"/article.do?articleId=42".
        String url=getChinaUrl()+"/article.do?articleId="+articleId;
        VolleyGetRequest<NewsListData> request=new VolleyGetRequest<NewsListData>(
                url
                , NewsListData.class
                , new Response.Listener<NewsListData>() {
            @Override
            public void onResponse(NewsListData newsListData) {
                // Code 0 goes to onSuccess; other codes and network failures go to onError.
                if (newsListData.getCode()==0){
                    callBack.onSuccess(newsListData);
                }else {
                    // The server message is passed on unchanged here. The login sources, by
                    // contrast, replace it with ErrorCodeUtil text first.
                    callBack.onError(new ErrorConnectModel(newsListData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        });
        request.setShouldCache(false);
        // Caching was turned off just above, so the queue always fetches a fresh reply.
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
