/*
 * Starts OAuth authorization with a chosen platform through Umeng and reports the outcome only as
 * a toast; the returned user data map is not used. The context must be an Activity, and the host
 * Activity must forward its results to onActivityResult so that Umeng can finish the flow.
 */
package cn.mitano.newsdigest.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 该类为第三方登录功能
 */
public class ThirdLoginUitl {
    private Context mContext;
    private UMShareAPI mShareAPI;

    public ThirdLoginUitl(Context context){
        mContext = context;
        mShareAPI = UMShareAPI.get(mContext);
    }

    /**
     * Casts the stored context to Activity; the result goes to umAuthListener.
     */
    public void startLogin(SHARE_MEDIA share_media) {
        mShareAPI.doOauthVerify((Activity) mContext, share_media, umAuthListener);

    }

    //用于第三方登录回调
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mContext, "Authorize success", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();


        }
    };

    /**
     * Passes every result to Umeng without checking the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

}
