/*
 * Loads a TraceiverDetailModle from one fixed address by POST and hands it to a NetWorkCallBack,
 * adding a Toast on the coded-error path.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.TraceiverDetailModle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class TraceiverDataSouce extends Source {

    public TraceiverDataSouce(Context context) {
        super(context);
    }

    /**
     * Posts an empty parameter map to a fixed address, with no language or user. On a non-zero
     * code a Toast with the server message is shown. A non-zero code and a network error both
     * go to onError.
     */
    public void getDataNet(final NetWorkCallBack callBack) {
        String url = "http://cdn.example/diantai(1)(1).json";
        // getParams returns this same instance rather than a fresh map, so the form is exactly
        // what this map holds when the request asks for its parameters.
        final HashMap<String, String> parmas = new HashMap<>();
        VolleyPostRequest<TraceiverDetailModle> request = new VolleyPostRequest<TraceiverDetailModle>(url, TraceiverDetailModle.class, new Response.Listener<TraceiverDetailModle>() {
            @Override
            public void onResponse(TraceiverDetailModle response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    // The Toast uses mContext and is shown before onError, so the server's message
                    // reaches the user even if the caller does nothing with the error.
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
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
        // Volley's response cache is bypassed, so every call fetches the address again.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
