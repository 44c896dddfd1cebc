/*
 * Sends the account requests: phone code, phone login, mail login, mail password reset, mail
 * codes, third-party login and real-name verification. Every method follows one pattern: build a
 * final form-field map that includes the interface language, wrap it in a VolleyPostRequest whose
 * getParams returns that map, turn caching off and add the request to VolleyManager's normal
 * queue. Replies are parsed into CodeData or RegisterUserData, and code 0 leads to onSuccess. For
 * nonzero codes, most methods swap the server message for ErrorCodeUtil's text before calling
 * onError, and some also show the server message as a toast first.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.CodeData;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.ErrorCodeUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class LoginDataSouce extends Source {
    public LoginDataSouce(Context context) {
        super(context);
    }
    /**
     * Posts the mobile number and language to /users/get_temp on the getUrl host and reports the
     * CodeData reply.
     */
    public void getCode(String phoneNum,final NetWorkCallBack callBack){
        // getUrl resolves from the req_url string resource, so the full address is that base
        // followed by "/users/get_temp".
        String url=getUrl()+"/users/get_temp";
        // The map is final so the anonymous request subclass below can capture it and return it
        // from getParams.
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mobile",phoneNum);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<CodeData> request=new VolleyPostRequest<CodeData>(url, CodeData.class, new Response.Listener<CodeData>() {
            @Override
            public void onResponse(CodeData codeData) {
                if (codeData.getCode()==0){
                    callBack.onSuccess(codeData);
                }else {
                    // ErrorCodeUtil maps the numeric code to a message that overwrites the
                    // server's text, so the ErrorConnectModel built next carries the local
                    // message.
                    codeData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(codeData.getCode()));
                    callBack.onError(new ErrorConnectModel(codeData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // VolleyErrorUtil converts transport failures into an error model, so callers
                // handle both kinds of failure through onError.
                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        // The request is only queued here, and the callback runs later from Volley's listeners.
        // Callers must not expect a result when this method returns.
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    /**
     * Mail login: posts mail, password and language to /mail/login and reports the
     * RegisterUserData reply.
     */
    public void loginMailNet(String mail,String password,final NetWorkCallBack callBack){
        String url=getUrl()+"/mail/login";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mail",mail);
        parmas.put("password",password);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<RegisterUserData> request=new VolleyPostRequest<RegisterUserData>(url, RegisterUserData.class, new Response.Listener<RegisterUserData>() {
            @Override
            public void onResponse(RegisterUserData userData) {
                if (userData.getCode()==0){
                    callBack.onSuccess(userData);
                }else {
                    // The toast runs before the message is replaced. It therefore shows the
                    // server's text, while onError receives ErrorCodeUtil's text for the same
                    // code.
                    Toast.makeText(mContext, userData.getMessage(), Toast.LENGTH_SHORT).show();
                    userData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(userData.getCode()));
                    callBack.onError(new ErrorConnectModel(userData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    /**
     * Phone login: posts mobile, code and language to /users/login. A nonzero reply gets the
     * mapped message and no toast.
     */
    public void loginPhoneNet(String phone,String code,final NetWorkCallBack callBack){
        String url=getUrl()+"/users/login";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mobile",phone);
        parmas.put("code",code);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<RegisterUserData> request=new VolleyPostRequest<RegisterUserData>(url, RegisterUserData.class, new Response.Listener<RegisterUserData>() {
            @Override
            public void onResponse(RegisterUserData userData) {
                if (userData.getCode()==0){
                    callBack.onSuccess(userData);
                }else {
                    userData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(userData.getCode()));
                    callBack.onError(new ErrorConnectModel(userData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    /**
     * Posts mail, code, the new password and language to /mail/reset_pswd. The reply is parsed as
     * RegisterUserData, and a nonzero code is reported with ErrorCodeUtil's message and no toast.
     */
    public void resetMailPwdNet(String mail,String password,String code,final NetWorkCallBack callBack){
        String url=getUrl()+"/mail/reset_pswd";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mail",mail);
        parmas.put("code",code);
        parmas.put("password",password);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<RegisterUserData> request=new VolleyPostRequest<RegisterUserData>(url, RegisterUserData.class, new Response.Listener<RegisterUserData>() {
            @Override
            public void onResponse(RegisterUserData userData) {
                if (userData.getCode()==0){
                    callBack.onSuccess(userData);
                }else {
                    userData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(userData.getCode()));
                    callBack.onError(new ErrorConnectModel(userData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    /**
     * Posts mail and language to /mail/findback and reports the CodeData reply. Nonzero codes go
     * to onError with the mapped message.
     */
    public void getMailCode(String mail,final NetWorkCallBack callBack){
        String url=getUrl()+"/mail/findback";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mail",mail);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<CodeData> request=new VolleyPostRequest<CodeData>(url, CodeData.class, new Response.Listener<CodeData>() {
            @Override
            public void onResponse(CodeData codeData) {
                if (codeData.getCode()==0){
                    callBack.onSuccess(codeData);
                }else {
                    codeData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(codeData.getCode()));
                    callBack.onError(new ErrorConnectModel(codeData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    /**
     * Posts the same fields to the same /mail/findback path as getMailCode. The two methods differ
     * only in how they handle a nonzero code.
     */
    public void getMailCodeLogin(String mail,final NetWorkCallBack callBack){
        String url=getUrl()+"/mail/findback";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mail",mail);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<CodeData> request=new VolleyPostRequest<CodeData>(url, CodeData.class, new Response.Listener<CodeData>() {
            @Override
            public void onResponse(CodeData codeData) {
                if (codeData.getCode()==0){
                    callBack.onSuccess(codeData);
                }else {
                    // The toast shows the server's message as received, because no ErrorCodeUtil
                    // mapping is applied in this branch.
                    Toast.makeText(mContext, codeData.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    /**
     * Posts mail, code and language to /mail/check_code and reports the CodeData reply.
     */
    public void getcheckCode(String mail,String code,final NetWorkCallBack callBack){
        String url=getUrl()+"/mail/check_code";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("mail",mail);
        parmas.put("code",code);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<CodeData> request=new VolleyPostRequest<CodeData>(url, CodeData.class, new Response.Listener<CodeData>() {
            @Override
            public void onResponse(CodeData codeData) {
                if (codeData.getCode()==0){
                    callBack.onSuccess(codeData);
                }else {
                    // As in loginMailNet, the toast shows the server text before that text is
                    // replaced by the mapped message passed to onError.
                    Toast.makeText(mContext, codeData.getMessage(), Toast.LENGTH_SHORT).show();
                    codeData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(codeData.getCode()));
                    callBack.onError(new ErrorConnectModel(codeData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * Third-party login: posts thirdId, thirdType, the display name under the key "username",
     * avatar and language to /third/login, and reports the RegisterUserData reply.
     */
    public void thirdLoginNet(String thirdId,String thirdType,String name,String avatar,final NetWorkCallBack callBack){
        String url=getUrl()+"/third/login";
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("thirdId",thirdId);
        parmas.put("thirdType",thirdType);
        parmas.put("username",name);
        parmas.put("avatar",avatar);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<RegisterUserData> request=new VolleyPostRequest<RegisterUserData>(url, RegisterUserData.class, new Response.Listener<RegisterUserData>() {
            @Override
            public void onResponse(RegisterUserData userData) {
                if (userData.getCode()==0){
                    callBack.onSuccess(userData);
                }else {
                    userData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(userData.getCode()));
                    callBack.onError(new ErrorConnectModel(userData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    public void realAuth(String name, String idCard, final NetWorkCallBack callBack){
        // Unlike the other methods here, this one uses the getK1Url host with a longer path,
        // giving the url resource followed by "/china/news/users/addVerifyInfo".
        String url=getK1Url()+"/china/news/users/addVerifyInfo";
        final HashMap<String, String> parmas = new HashMap<>();
        // The user id is not passed in by the caller. It is read from LoginSharedpreferences when
        // the request is built.
        parmas.put("userId", LoginSharedpreferences.getUserId(mContext));
        parmas.put("realName",name);
        parmas.put("idCard",idCard);
        parmas.put("language",SettingUtil.getInterfaceLanguage(mContext));
        VolleyPostRequest<CodeData> request=new VolleyPostRequest<CodeData>(url, CodeData.class, new Response.Listener<CodeData>() {
            @Override
            public void onResponse(CodeData codeData) {
                if (codeData.getCode()==0){
                    callBack.onSuccess(codeData);
                }else {
                    codeData.setMessage(ErrorCodeUtil.getInstance(mContext).getErrorString(codeData.getCode()));
                    callBack.onError(new ErrorConnectModel(codeData));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                callBack.onError(VolleyErrorUtil.disposeError(mContext,volleyError));
            }
        },mContext){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parmas;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
