/*
 * Posts the feedback form to the feedback path under the base URL from Source and reports the
 * outcome through NetWorkCallBack.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.CodeData;
import cn.mitano.newsdigest.ui.util.ErrorCodeUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：表单字段原样提交
 */
public class FeedBackSource extends Source {

    public FeedBackSource(Context context) {
        super(context);
    }

    /**
     * parmas is sent as the form body exactly as the caller filled it; no common fields are added.
     * A reply with code 0 counts as success, and any other code or a network failure counts as an
     * error.
     */
    public void addFeedBack(final HashMap<String, String> parmas, final NetWorkCallBack callBack) {
        String url = getUrl() + "/feedback/add";
        VolleyPostRequest<CodeData> request = new VolleyPostRequest<CodeData>(url, CodeData.class, new Response.Listener<CodeData>() {
            @Override
            public void onResponse(CodeData codeData) {
                if (codeData.getCode() == 0) {
                    callBack.onSuccess(codeData);
                } else {
                    // The server's message is replaced with the local text that ErrorCodeUtil
                    // holds for that code, so the error shown comes from the app's own table
                    // rather than from the reply.
                    codeData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(codeData.getCode()));
                    callBack.onError(new ErrorConnectModel(codeData));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        // Caching is off, so no stored reply can be returned for a submit.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
