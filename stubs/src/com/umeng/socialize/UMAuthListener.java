// Stand-in for the sign-in service's listener (com.umeng.socialize.UMAuthListener), which no registry serves.
// action is UMShareAPI.ACTION_AUTHORIZE for doOauthVerify and UMShareAPI.ACTION_GET_PROFILE for getPlatformInfo.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
