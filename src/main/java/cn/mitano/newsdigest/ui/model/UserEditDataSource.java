/*
 * Sends a profile edit (user id, name, avatar) as a POST form to the users/userEdit path under
 * getUrl and reports the outcome through a NetWorkCallBack, replacing the server's message with
 * the text ErrorCodeUtil maps from the code on a coded failure.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.CollectData;
import cn.mitano.newsdigest.ui.util.ErrorCodeUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class UserEditDataSource extends Source {
    public UserEditDataSource(Context context) {
        super(context);
    }


    public void upDateUser(final String userId, final String username, final String avatar, final NetWorkCallBack callBack) {
        String url = getUrl() + "/users/userEdit";
        // Parameters are fixed when upDateUser is called, not when the request is sent; a null
        // argument is stored as a null value, which HashMap accepts.
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", userId);
        parmas.put("username", username);
        parmas.put("avatar", avatar);
        // The response is parsed as CollectData, whose getCode and setMessage the listener relies
        // on.
        VolleyPostRequest<CollectData> request = new VolleyPostRequest<CollectData>(url, CollectData.class, new Response.Listener<CollectData>() {
            @Override
            public void onResponse(CollectData response) {
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    // The server's own message is overwritten before wrapping, so onError receives
                    // the ErrorCodeUtil text for that code; network errors skip this and go
                    // through VolleyErrorUtil.disposeError.
                    response.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(response.getCode()));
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
        // Volley's response cache is bypassed, so each edit is sent to the server.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


}
