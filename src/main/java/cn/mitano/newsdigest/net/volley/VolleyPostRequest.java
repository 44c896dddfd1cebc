/*
 * Sends a POST and parses the reply into a Gson model of the given class, then passes it to the
 * listener stamped with cache key, cache flag and network time. Each request gets a 4-second
 * timeout with a single retry. parseNetworkResponse runs first and fills networkTime and
 * responseWrapper, and deliverResponse reads them back. Encoding failures and any
 * NullPointerException during parsing become a ParseError rather than escaping to Volley.
 */
package cn.mitano.newsdigest.net.volley;

import android.content.Context;

import cn.mitano.newsdigest.net.data.BaseModel;
import cn.mitano.newsdigest.net.util.LogUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 定义通用的Post请求,结果解析为BaseModel
 * 
 * 
 */
public class VolleyPostRequest<T extends BaseModel> extends Request<T> {
    private Class<T> modelClass;
    private final Response.Listener<T> mListener;
    private long networkTime;
    private Response<T> responseWrapper;
    private Context mContext;

    /**
     * This works like the GET request's key: with Volley's default null params, the
     * NullPointerException is caught and the key is just the URL.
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

    public VolleyPostRequest(String url, Class<T> modelClass, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        // 此处默认是Post请求
        super(Method.POST, url, errorListener);
        mListener=listener;
        this.modelClass = modelClass;
        // DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry. The first
        // attempt waits 4000 ms, and the one retry waits 4000 + 4000 × 1.0 = 8000 ms, after which
        // the error listener is called.
        RetryPolicy policy=new DefaultRetryPolicy(4000, 1, 1.0F);
        setRetryPolicy(policy);
        LogUtil.LogError("url==" + getCacheKey());
    }

    public VolleyPostRequest(String url, Class<T> modelClass, Response.Listener<T> listener,
                             Response.ErrorListener errorListener, Context context) {
        // 此处默认是Post请求
        super(Method.POST, url, errorListener);
        mListener=listener;
        this.modelClass = modelClass;
        // Unlike the overload above, this constructor does not log the cache key.
        this.mContext=context;
        RetryPolicy policy=new DefaultRetryPolicy(4000, 1, 1.0F);
        setRetryPolicy(policy);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String result = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.LogInfo("result==" + result);
            LogUtil.LogError("url==" + getCacheKey());
            LogUtil.LogError("take time=" + response.networkTimeMs+"ms");
            // This value is stored for deliverResponse, which copies it into the model's netTime.
            networkTime = response.networkTimeMs;
            Gson gson = new Gson();
            T model = gson.fromJson(result, modelClass);
            if (model == null) {
                // An empty body gives no model: the caller hears of it as an error.
                return Response.error(new ParseError(response));
            }
            // The wrapper is kept so that deliverResponse can copy its intermediate flag, which
            // marks a soft-expired cache hit delivered before a refresh.
            responseWrapper = Response.success(model,
                    VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
            return responseWrapper;
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }catch (NullPointerException e){
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A NullPointerException here, for example from an unset responseWrapper, is swallowed,
        // and then the listener is not called.
        try {
            response.cacheKey = getCacheKey();
            response.isCache = responseWrapper.intermediate;
            response.netTime = networkTime;
            mListener.onResponse(response);
        }catch (NullPointerException e){

        }
    }

}
