/*
 * Drives the login screen: it requests SMS codes, logs users in by phone code, by e-mail and
 * password or by a third-party account, submits real-name verification, and requests
 * password-reset mail codes. Each action calls LoginDataSouce with a NetWorkCallBack and reports
 * through the view's loading indicator and toasts. Third-party login is a chain: startThirdLogon
 * asks the Umeng share API to authorize, umAuthListener records the platform id, then
 * userInfoListener or a Facebook Graph request supplies name and avatar, and both end in
 * thirdLoginType, which posts them to the backend. Successful logins store token and profile in
 * LoginSharedpreferences, finish the activity, post a LoginEvent and report to AppMonitorSource.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.activity.ForgetPsdFirstActivity;
import cn.mitano.newsdigest.ui.activity.RealAuthActivity;
import cn.mitano.newsdigest.ui.contract.LoginContract;
import cn.mitano.newsdigest.ui.data.CodeData;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.data.ThirdLoginModel;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.model.AppMonitorSource;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.CommentUtil;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.presenter{

    /**
     * The context is cast to Activity for finish, doOauthVerify and getPlatformInfo, so the
     * presenter must be built with an Activity; an application context would throw
     * ClassCastException on those paths.
     */
    private Context mContext;
    private LoginContract.View loginView;

    private LoginDataSouce loginDataSouce;
    //分享组件的用户信息回调
    private UMAuthListener userInfoListener;
    //分享组件的授权回调
    private UMAuthListener umAuthListener;

    private UMShareAPI mShareAPI;

    /**
     * State shared by the two Umeng listeners: umAuthListener sets thirdId, userInfoListener sets
     * thirdType, userName and avatar, and all four feed thirdLoginType. They are never reset, so
     * each attempt overwrites only what its platform branch assigns; the mail and phone logins
     * also overwrite userName and avatar.
     */
    String userName = "";
    String avatar = "";
    String thirdId = "";
    String thirdType = "";

    private CommentUtil commentUtil;

    /**
     * Builds the data source, share API handle and comment helper, then creates both listeners;
     * they are anonymous inner classes, so they read and write this presenter's fields directly.
     */
    public LoginPresenter(Context context,LoginContract.View view){
        this.mContext = context;
        this.loginView = view;
        this.loginDataSouce = new LoginDataSouce(context);
        this.mShareAPI = UMShareAPI.get(mContext);
        this.commentUtil = CommentUtil.getInstance(mContext);
        this.commentUtil.initConfig();

        // Second step of third-party login, run after authorization. The profile keys differ per
        // platform; a platform outside the four branches leaves every field as it was, yet
        // thirdLoginType is still called.
        userInfoListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                Log.e("tag","onComplete="+share_media);
                if(share_media == SHARE_MEDIA.SINA){ //新浪登录后都获取到的信息
                    thirdType = "sina";
                    // Sina delivers its profile as one JSON string under "result", which Gson maps
                    // onto ThirdLoginModel; if that yields null, name and avatar keep their
                    // earlier values.
                    String result = map.get("result");
                    Gson gson = new Gson();
                    ThirdLoginModel thirdLoginModel = gson.fromJson(result,ThirdLoginModel.class);

                    if(thirdLoginModel!=null){
                        userName = thirdLoginModel.getScreen_name();
                        avatar = thirdLoginModel.getAvatar_large();
                    }

                }else if(share_media == SHARE_MEDIA.QQ){
                    thirdType = "qq";
                    userName = map.get("screen_name");
                    avatar = map.get("profile_image_url");

                }else if(share_media==SHARE_MEDIA.FACEBOOK){
                    thirdType = "facebook";
                    userName = map.get("name");
                    avatar = map.get("profilePictureUri");
                }else if(share_media==SHARE_MEDIA.WEIXIN){
                    thirdType = "weixin";
                    userName = map.get("nickname");
                    avatar = map.get("headimgurl");
                }

                // thirdId comes from umAuthListener, which always runs before this listener in the
                // chain.
                thirdLoginType(thirdId,thirdType,userName,avatar);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // Errors and cancels only hide the loading indicator; the user gets no message.
                Log.e("tag","onComplete1=");
                loginView.hideLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Log.e("tag","onComplete2=");
                loginView.hideLoading();
            }
        };

        // First step of third-party login, called by the share API once the user grants access;
        // WeChat's id is read from "unionid", the other three platforms from "uid".
        umAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.e("tag","umAuthListener="+platform);
                if(platform == SHARE_MEDIA.SINA){
                    thirdId = data.get("uid");
                }else if(platform == SHARE_MEDIA.QQ){
                    thirdId = data.get("uid");
                }else if(platform == SHARE_MEDIA.FACEBOOK){
                    thirdId = data.get("uid");
                }else if(platform == SHARE_MEDIA.WEIXIN){
                    thirdId = data.get("unionid");
                }

                //facebook用自己的接口获取用户信息
                if(platform == SHARE_MEDIA.FACEBOOK){
                    // Facebook profile data comes from the Graph API rather than getPlatformInfo;
                    // the Graph callback passes its own returned id, not the thirdId stored above.
                    getUserInfoForFacebook(AccessToken.getCurrentAccessToken());
                }else{
                    // Hands off to userInfoListener for the profile fetch.
                    mShareAPI.getPlatformInfo(((Activity)mContext),platform,userInfoListener);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                loginView.hideLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                loginView.hideLoading();
            }
        };
    }

    @Override
    public void getCodeNet(String phoneNum) {

        loginDataSouce.getCode(phoneNum, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                CodeData data = (CodeData)o;
                if(data.getCode()==0){
                    loginView.sendCodeSuccess();
                    Toast.makeText(mContext,mContext.getString(R.string.text_code_success),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext,data.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                Toast.makeText(mContext,errorConnectModel.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void register(String phone, String pwd, String code) {
    }

    /**
     * The verified flag is persisted before the view is told, so later reads of
     * LoginSharedpreferences already see the user as verified. Network failure shows a fixed
     * failure string rather than the server's message.
     */
    @Override
    public void startRealAuth(String name, String idCard) {
        loginDataSouce.realAuth(name, idCard, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                CodeData data = (CodeData) o;
                if(data.getCode()==0){
                    LoginSharedpreferences.saveVerified(mContext,true);
                    loginView.onRealAuthSuccess();
                    Toast.makeText(mContext,  mContext.getString(R.string.toast_real_auth_success),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext,data.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_real_auth_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Two stages: backend login, then login to the comment system through CommentUtil; credentials
     * are saved only when both succeed. If the comment login fails, the token is not stored and
     * the activity stays open. Network errors hide the loading indicator without a toast, and
     * unlike the other logins this path never opens RealAuthActivity.
     */
    public void loginMail(final String mail, String password){
        loginView.showLoading();
        loginDataSouce.loginMailNet(mail, password, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                loginView.hideLoading();
                final RegisterUserData loginData = (RegisterUserData)o;
                if(loginData.getCode()==0){
                    //登录评论系统
                    commentUtil.login(loginData.getUser().getUserId(), loginData.getUser().getUsername(), loginData.getUser().getAvatar(), new CommentUtil.LoginCallBack() {
                        @Override
                        public void success() {
                            Toast loginToast = Toast.makeText(mContext,mContext.getString(R.string.text_login_success),Toast.LENGTH_SHORT);
                            loginToast.setGravity(Gravity.CENTER,0,0);
                            loginToast.show();

                            userName = loginData.getUser().getUsername();
                            avatar = loginData.getUser().getAvatar();

                            LoginSharedpreferences.saveToken(mContext,loginData.getToken());
                            LoginSharedpreferences.saveUserInfo(mContext,loginData.getUser());
                            // An empty name or avatar is not written, so any value stored earlier
                            // under that key stays in place.
                            if(!TextUtils.isEmpty(userName)){
                                LoginSharedpreferences.saveUserName(mContext,userName);
                            }

                            if(!TextUtils.isEmpty(avatar)){
                                LoginSharedpreferences.saveUserAvatar(mContext,avatar);
                            }

                            ((Activity)mContext).finish();
                            EventBus.getDefault().post(new LoginEvent(0));

                            // "0" is not a platform name, so getMonitorThirdType maps it to the
                            // default code "0".
                            loginMonitor("0");
                        }

                        @Override
                        public void fail() {
                            Toast.makeText(mContext,mContext.getString(R.string.server_log_fail),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(mContext,loginData.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                loginView.hideLoading();
            }
        });
    }

    /**
     * On success the order is: toast, save token and profile, post LoginEvent, report to the
     * monitor, finish the activity, and only then open real-name verification for unverified
     * users.
     */
    @Override
    public void loginPhone(String phone, String code) {
        loginView.showLoading();
        loginDataSouce.loginPhoneNet(phone, code, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                loginView.hideLoading();
                RegisterUserData loginData = (RegisterUserData)o;
                if(loginData.getCode()==0){
                    Toast loginToast = Toast.makeText(mContext,mContext.getString(R.string.text_login_success),Toast.LENGTH_SHORT);
                    loginToast.setGravity(Gravity.CENTER,0,0);
                    loginToast.show();

                    userName = loginData.getUser().getUsername();
                    avatar = loginData.getUser().getAvatar();

                    //保存登录信息
                    LoginSharedpreferences.saveToken(mContext,loginData.getToken());
                    LoginSharedpreferences.saveUserInfo(mContext,loginData.getUser());
                    if(!TextUtils.isEmpty(userName)){
                        LoginSharedpreferences.saveUserName(mContext,userName);
                    }

                    if(!TextUtils.isEmpty(avatar)){
                        LoginSharedpreferences.saveUserAvatar(mContext,avatar);
                    }

                    EventBus.getDefault().post(new LoginEvent(0));

                    loginMonitor("0");

                    ((Activity)mContext).finish();
                    // Unverified accounts are sent straight to real-name verification after the
                    // login screen closes.
                    if(!loginData.getUser().isVerified()){
                        RealAuthActivity.start(mContext);
                    }

                }else{
                    Toast.makeText(mContext,loginData.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                loginView.hideLoading();
                Toast.makeText(mContext,errorConnectModel.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void forgetSendCode(final String mail) {
        // Only an empty string is rejected here; whitespace or a malformed address goes to the
        // server, whose message is shown on failure.
        if(mail.length()==0){
            Toast.makeText(mContext,mContext.getString(R.string.text_input_email),Toast.LENGTH_SHORT).show();
        }else{
            loginDataSouce.getMailCodeLogin(mail, new NetWorkCallBack() {
                @Override
                public void onSuccess(Object o) {
                    CodeData model = (CodeData)o;
                    if(model.getCode()==0){
                        // The login screen stays open underneath; the address travels to the next
                        // screen under the "mail" extra.
                        Intent intent = new Intent(mContext,ForgetPsdFirstActivity.class);
                        intent.putExtra("mail",mail);
                        mContext.startActivity(intent);
                    }else{
                        Toast.makeText(mContext,model.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(ErrorConnectModel errorConnectModel) {
                    Toast.makeText(mContext,errorConnectModel.getMessage(),Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    //发起第三方登录
    @Override
    public void startThirdLogon(SHARE_MEDIA share_media) {
        // The loading indicator stays up until an error or cancel callback, a Facebook parse
        // failure, or thirdLoginType's result hides it.
        loginView.showLoading();
        mShareAPI.doOauthVerify(((Activity)mContext), share_media, umAuthListener);
    }


    @Override
    public void start() {

    }

    /**
     * The hosting activity has to forward its onActivityResult here so the share API can finish
     * authorization and invoke umAuthListener and userInfoListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取facebook用户信息
     * @param accessToken
     */
    private void getUserInfoForFacebook(AccessToken accessToken) {
        // Any exception while reading the Graph result, including a null object from a failed
        // response, only hides the loading indicator.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // The user's Graph id replaces the FACEBOOK_ID placeholder to form a 200 by
                    // 200 picture address.
                    String userAvatar = "https://graph.facebook.com/FACEBOOK_ID/picture?height=200&width=200&migration_overrides=%7Boctober_2012%3Atrue%7D";
                    userAvatar = userAvatar.replace("FACEBOOK_ID",object.getString("id"));

                    thirdLoginType(object.getString("id"),"facebook",
                            object.get("name").toString(),userAvatar);

                } catch (Exception e) {
                    loginView.hideLoading();
                }
            }
        });

        // The fields parameter limits the response to id and name, the only two values the
        // callback reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        // Runs asynchronously, so this method returns at once and the login continues inside
        // onCompleted.
        request.executeAsync();
    }

    /**
     * 发起第三方登录请求（即用第三方标志binding我们的后台）
     * @param id
     * @param type
     * @param nickName
     * @param avatar
     */
    private void thirdLoginType(String id,final String type,String nickName,String avatar){

        // Shows the loading indicator again, since it may have been hidden between the two
        // third-party steps.
        loginView.showLoading();
        loginDataSouce.thirdLoginNet(id, type, nickName, avatar, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                loginView.hideLoading();
                RegisterUserData loginData = (RegisterUserData)o;
                if(loginData.getCode()==0){
                    Toast loginToast = Toast.makeText(mContext,mContext.getString(R.string.text_login_success),Toast.LENGTH_SHORT);
                    loginToast.setGravity(Gravity.CENTER,0,0);
                    loginToast.show();

                    //保存登录信息
                    LoginSharedpreferences.saveToken(mContext,loginData.getToken());
                    LoginSharedpreferences.saveUserInfo(mContext,loginData.getUser());
                    // Unlike the phone and mail paths, name and avatar come from the server's
                    // response without an empty check, so empty values overwrite stored ones.
                    LoginSharedpreferences.saveUserName(mContext,loginData.getUser().getUsername());
                    LoginSharedpreferences.saveUserAvatar(mContext,loginData.getUser().getAvatar());

                    ((Activity)mContext).finish();
                    EventBus.getDefault().post(new LoginEvent(0));

                    // type is the platform string, for example "weixin", which getMonitorThirdType
                    // turns into "3".
                    loginMonitor(type);

                    if(!loginData.getUser().isVerified()){
                        RealAuthActivity.start(mContext);
                    }
                }else{
                    Toast.makeText(mContext,loginData.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                // Hides loading after the toast, the reverse of the success path; the order has no
                // effect on the outcome.
                Toast.makeText(mContext,errorConnectModel.getMessage(),Toast.LENGTH_SHORT).show();
                loginView.hideLoading();
            }
        });
    }

    /**
     * Reports the login to AppMonitorSource; both outcomes are only logged and never affect the
     * login already finished.
     */
    private void loginMonitor(String monitorType){
        AppMonitorSource.getInstance(mContext).login(getMonitorThirdType(monitorType), new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.e("statisc","====logintrue===");
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                Log.e("statisc","====loginfalse===");
            }
        });
    }

    private void regisMonitor(){
        AppMonitorSource.getInstance(mContext).register(new NetWorkCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.e("statisc","====registrue===");
            }

            @Override
            public void onError(ErrorConnectModel errorConnectModel) {
                Log.e("statisc","====regisfalse===");
            }
        });
    }

    /**
     * Maps the platform strings used in this class to monitor codes: "qq" gives "1", "sina" "2",
     * "weixin" "3", "facebook" "4", and anything else, such as the "0" passed by the mail and
     * phone logins, gives "0".
     */
    private String getMonitorThirdType(String type){
        String thirdType;
        switch (type){
            case "qq":
                thirdType = "1";
                break;
            case "sina":
                thirdType = "2";
                break;
            case "weixin":
                thirdType = "3";
                break;
            case "facebook":
                thirdType = "4";
                break;
            default:
                thirdType = "0";
                break;
        }

        return thirdType;
    }
}
