/*
 * Turns a GET response into a Gson model of the given class and hands it to the listener with
 * request metadata attached. Volley calls parseNetworkResponse off the main thread: it decodes the
 * body, records the network time, keeps the success wrapper and builds cache headers through
 * VolleyHttpHeaderParser. Volley then calls deliverResponse for successful results, and it reads
 * the networkTime and responseWrapper fields written during parsing. So parsing must run before
 * delivery.
 */
package cn.mitano.newsdigest.net.volley;

import android.content.Context;

import cn.mitano.newsdigest.net.data.BaseModel;
import cn.mitano.newsdigest.net.util.LogUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 定义通用的Get请求,结果解析为BaseModel
 * 
 * 
 */
public class VolleyGetRequest<T extends BaseModel> extends Request<T> {
    private static final int DEFAULT_NET_TYPE = 0;
    private Class<T> modelClass;
    private final Response.Listener<T> mListener;
    private long networkTime;
    private Response<T> responseWrapper;
    private Context mContext;

    /**
     * The key is the URL followed by the params' toString(). Volley's base getParams() returns
     * null, so unless a subclass overrides it, the NullPointerException is caught and the key is
     * the URL alone.
     */
    public String getCacheKey() {
        String param="";
        try {
            param=getParams().toString();
        }catch (Exception e){

        }
        return getUrl() + param;
    }

    public String getDemoRespose(){
        return null;
    }

    /**
     * This constructor logs the cache key and leaves mContext null. The overload below stores the
     * context and does not log.
     */
    public VolleyGetRequest(String url, Class<T> modelClass, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        // 此处暂时默认传递过来的是Get请求
        super(Method.GET, url, errorListener);
        mListener=listener;
        this.modelClass = modelClass;
        LogUtil.LogError("url==" + getCacheKey());
    }

    public VolleyGetRequest(String url, Class<T> modelClass, Response.Listener<T> listener,
                            Response.ErrorListener errorListener, Context context) {
        // 此处暂时默认传递过来的是Get请求
        super(Method.GET, url, errorListener);
        mListener=listener;
        this.modelClass = modelClass;
        this.mContext=context;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, so a body sent as UTF-8 or GBK is
            // decoded with its declared encoding.
            String result = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.LogInfo("url==" + getCacheKey());
            LogUtil.LogInfo("result==" + result);
            LogUtil.LogInfo("take time=" + response.networkTimeMs);
            networkTime = response.networkTimeMs;
            Gson gson = new Gson();
            T model = gson.fromJson(result, modelClass);
            if (model == null) {
                // An empty body gives no model: the caller hears of it as an error.
                return Response.error(new ParseError(response));
            }
            // The wrapper is kept so that deliverResponse can read its intermediate flag. The
            // cache entry built here decides how Volley stores and revalidates the response.
            responseWrapper = Response.success(model,
                    VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
            return responseWrapper;
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley sets intermediate on a response served from a soft-expired cache entry while a
        // refresh is still pending, so isCache is true only for that early delivery.
        response.cacheKey = getCacheKey();
        response.isCache = responseWrapper.intermediate;
        response.netTime = networkTime;
        mListener.onResponse(response);
    }

}
