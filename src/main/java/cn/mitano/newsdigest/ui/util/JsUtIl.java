/*
 * Connects JavaScript in a JsWebView to native features through a JS bridge. addJs registers named
 * handlers that the page calls with a JSON string; each parses it with Gson, acts through the
 * presenter, SubscribeDataSource, stored login data or an intent, and answers through its
 * CallBackFunction. The other direction uses callHandler: changeFontSize sends the font setting,
 * and image preloading pushes base64 data to the page handler nativeLoadImage. addJs must run
 * before the page calls any handler, since nothing is registered until then. All handlers share
 * the one context for starting activities, showing toasts and reading settings.
 */
package cn.mitano.newsdigest.ui.util;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.util.PhoneConnectionUtil;
import cn.mitano.newsdigest.ui.activity.ImagesZoomActivity;
import cn.mitano.newsdigest.ui.activity.LoginActivity;
import cn.mitano.newsdigest.ui.contract.NewsDetailContract;
import cn.mitano.newsdigest.ui.data.ImageItemData;
import cn.mitano.newsdigest.ui.data.JsData;
import cn.mitano.newsdigest.ui.data.NewsDetailData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.data.SubscribeOrderData;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;
import cn.mitano.newsdigest.ui.model.UrlAryModel;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.view.js.JsWebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsUtIl {
    /**
     * Bridge view on which handlers are registered and through which native code calls page
     * handlers.
     */
    private JsWebView mWebView;
    /**
     * Created once per instance and used by the subscription check, subscribe and cancel handlers.
     */
    private SubscribeDataSource mSource;
    /**
     * Receives the share and video requests coming from the page.
     */
    private NewsDetailContract.Presenter presenter;
    private Context context;
    /**
     * Options for image preloading; disk caching has to stay on because the load-complete callback
     * reads each image back from the disk cache.
     */
    private DisplayImageOptions options;

    /**
     * The presenter and context are kept for the instance's lifetime and used by handlers that are
     * registered later in addJs.
     */
    public JsUtIl(JsWebView webView, Context context, NewsDetailContract.Presenter presenter) {
        mWebView = webView;
        this.presenter = presenter;
        this.context = context;
        mSource = new SubscribeDataSource(context);
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    public void addJs() {
        /**
         * 判断用户是否连WIFI
         */
        mWebView.registerHandler("connectionIsWifi", new BridgeHandler() {
            // Answers "true" or "false" as text, made by appending the boolean to an empty string;
            // the page's data is only logged.
            @Override
            public void handler(String data, CallBackFunction function) {


                DebugUtil.debug("connectionIsWifi>>>>>>>>>>>>" + data);
                DebugUtil.debug("connectionIsWifi>>>>>>>>>>>>" + PhoneConnectionUtil.isWifi(context));
                Log.e("china-net", "" + PhoneConnectionUtil.isWifi(context));
                function.onCallBack("" + PhoneConnectionUtil.isWifi(context));

            }
        });

        /**
         * 分享
         */
        mWebView.registerHandler("nativeShare", new BridgeHandler() {
            // The page sends JSON with a share type, which SharePlatformUtil maps to a platform
            // id. The reply "true" goes out right after the presenter is asked to share, not after
            // sharing finishes.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeShare>>>>>>>>>>>>" + data);
                JsData jsData = new Gson().fromJson(data, JsData.class);
                int sharePlatform = SharePlatformUtil.getSharePlatform(jsData.getShareType());
                presenter.doShare(true, sharePlatform);
                function.onCallBack("true");


            }
        });

        /**
         * 判断用户是否登录
         */
        mWebView.registerHandler("nativeIsLogin", new BridgeHandler() {
            // A user counts as logged in when the stored user id is non-empty, so a missing or
            // empty id answers "false".
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeIsLogin>>>>>>>>>>>>" + data);

                function.onCallBack("" + !android.text.TextUtils.isEmpty(LoginSharedpreferences.getUserId(context)));


            }
        });

        /**
         * 判断是否订阅
         */
        mWebView.registerHandler("nativeIsJoinColumns", new BridgeHandler() {
            // The reply is sent later from the network callback, not from this method. Any network
            // error reaches the page as "false", the same answer as not subscribed.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug(">>nativeIsJoinColumns>>>" + data);
                SubscribeItemData itemData = new Gson().fromJson(data, SubscribeItemData.class);

                mSource.isSubscribeOrder(itemData.getColumnsId(), new NetWorkCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        SubscribeOrderData orderData = (SubscribeOrderData) data;
                        function.onCallBack("" + orderData.isOrder());

                    }

                    @Override
                    public void onError(ErrorConnectModel data) {
                        function.onCallBack("false");
                    }
                });
            }
        });

        /**
         * 判断应用是否已安装
         */
        mWebView.registerHandler("nativeIsSetupApp", new BridgeHandler() {
            // The app id from the JSON is checked by PhoneUtil, and the boolean goes back as
            // "true" or "false".
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeIsSetupApp>>>>>>>>>>>>" + data);
                JsData jsData = new Gson().fromJson(data, JsData.class);
                String isSetUp = "" + PhoneUtil.isSetUp(jsData.getAppId(), context);

                function.onCallBack(isSetUp);
            }
        });

        /**
         * 订阅
         */
        mWebView.registerHandler("nativeJoinColumns", new BridgeHandler() {
            // With no stored user id, the login screen opens and the page never gets a reply for
            // this call. After a successful request, the reply is whether the returned type equals
            // the literal compared below, and the success toast shows either way. On error only a
            // toast with the server message appears, again without a reply.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeJoinColumns>>>>>>>>>>>>" + data);
                Log.e("colum", "==data==" + data);
                SubscribeItemData itemData = new Gson().fromJson(data, SubscribeItemData.class);


                if (android.text.TextUtils.isEmpty(LoginSharedpreferences.getUserId(context))) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                } else {
                    mSource.subscribeOrder(itemData.getColumnsId(), new NetWorkCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            SubscribeOrderData orderData = (SubscribeOrderData) data;

                            Log.e("colum", "==isorder==" + orderData.getType());
                            function.onCallBack("" + orderData.getType().equals("订阅"));
                            ToastUtil.showToast(context, context.getResources().getString(R.string.subscribe_success), Toast.LENGTH_SHORT);

                        }

                        @Override
                        public void onError(ErrorConnectModel data) {
                            ToastUtil.showToast(context, data.getMessage(), Toast.LENGTH_SHORT);

                        }
                    });
                }

            }
        });

        /**
         * 取消订阅
         */
        mWebView.registerHandler("nativeCancelColumns", new BridgeHandler() {
            // Sends the same subscribeOrder request as the join handler. The page gets "true" only
            // on success and gets no reply when the user is logged out or the request fails.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeCancelColumns>>>>>>>>>>>>" + data);
                SubscribeItemData itemData = new Gson().fromJson(data, SubscribeItemData.class);
                if (android.text.TextUtils.isEmpty(LoginSharedpreferences.getUserId(context))) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                } else {
                    mSource.subscribeOrder(itemData.getColumnsId(), new NetWorkCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.cancel_subscribe_success), Toast.LENGTH_SHORT);

                            function.onCallBack("true");
                        }

                        @Override
                        public void onError(ErrorConnectModel data) {
                            ToastUtil.showToast(context, data.getMessage(), Toast.LENGTH_SHORT);

                        }
                    });
                }
            }
        });

        /**
         * 调起登录
         */
        mWebView.registerHandler("nativeOpenUserLogin", new BridgeHandler() {
            // Opens the login screen and answers "true" at once, before the user has logged in.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeOpenUserLogin>>>>>>>>>>>>" + data);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
                function.onCallBack("true");
            }
        });

        /**
         * 播放视频
         */
        mWebView.registerHandler("nativeCallVideo", new BridgeHandler() {
            // The raw data string, unparsed, is handed to the presenter to start playback.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeCallVideo>>>>>>>>>>>>" + data);
                presenter.playVideo(data);
                function.onCallBack("true");
            }
        });

        /**
         * 播放音频
         */
        mWebView.registerHandler("nativeCallAudio", new BridgeHandler() {
            // Only logs the data and answers "true"; no audio is played here.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeCallAudio>>>>>>>>>>>>" + data);
                function.onCallBack("true");
            }

        });

        /**
         * 调用native调整
         */
        mWebView.registerHandler("nativeCallFountSize", new BridgeHandler() {
            // Only logs and answers "true"; font size reaches the page through changeFontSize
            // instead.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeCallFountSize>>>>>>>>>>>>" + data);
                function.onCallBack("true");
            }
        });

        /**
         * 页面调转
         */
        mWebView.registerHandler("nativeOpenNextPage", new BridgeHandler() {
            // The JSON is read as a NewsItemData, so its content type decides the target screen in
            // GoActivityUtil. "true" is answered even when that type starts nothing.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeOpenNextPage>>>>>>>>>>>>" + data);
                Log.e("nativeOpenNext==", "" + data);
                NewsItemData itemData = new Gson().fromJson(data, NewsItemData.class);

                GoActivityUtil.goActivity(context, itemData);
                function.onCallBack("true");
            }
        });
        /**
         * 打开url
         */
        mWebView.registerHandler("nativeOpenWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeOpenWebView>>>>>>>>>>>>" + data);


                NewsItemData itemData = new Gson().fromJson(data, NewsItemData.class);
                String url = itemData.getUrl();
                // The URL from the JSON opens in whatever app handles it. Clearing component and
                // selector below leaves the match to the VIEW action, the browsable category and
                // the URI alone.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);

                function.onCallBack("true");
            }
        });
        /**
         * 打开应用市场
         */
        mWebView.registerHandler("nativeOpenAppStore", new BridgeHandler() {
            // Builds the same intent as nativeOpenWebView, so an app store opens only if the URL
            // the page gives resolves to one.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeOpenAppStore>>>>>>>>>>>>" + data);
                NewsItemData itemData = new Gson().fromJson(data, NewsItemData.class);
                String url = itemData.getUrl();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
                function.onCallBack("true");
            }
        });
        /**
         * 查看点击的图片
         */
        mWebView.registerHandler("nativeTapImage", new BridgeHandler() {
            // The data is parsed as a flat JSON object of strings, and only its "url" key is used.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("tag", "nativeTapImage" + data);
                DebugUtil.debug("nativeTapImage>>>>>>>>>>>>" + data);
                Type mapType = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new Gson().fromJson(data, mapType);
                Log.e("tag", "map=" + map.get("url"));
                if (map.get("url") != null) {
                    // Builds a one-image gallery around the tapped URL with an empty caption, so
                    // the zoom screen opens at index 0 with no article id. The page gets "true"
                    // whether or not a url was present.
                    NewsDetailData newsDetailData = new NewsDetailData();
                    NewsItemData newsItemData = new NewsItemData();
                    List<ImageItemData> imgList = new ArrayList<>();
                    ImageItemData itemData = new ImageItemData();
                    itemData.setImgUrl(map.get("url"));
                    itemData.setDescribe("");
                    imgList.add(itemData);
                    newsItemData.setImgList(imgList);
                    newsDetailData.setInfo(newsItemData);
                    Intent intent = new Intent(context, ImagesZoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newsDetailData", newsDetailData);
                    bundle.putString("articleId", "");
                    bundle.putInt("imagepostion", 0);
                    bundle.putBoolean("showShdow", false);
                    bundle.putBoolean("isFind", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                function.onCallBack("true");
            }
        });

        /**
         * 获取网页图片
         */
        mWebView.registerHandler("nativeGetImageArr", new BridgeHandler() {
            // Replies "{code:0}" as soon as the image loads have been started, so the page hears
            // back before any image data arrives. Each image then reaches the page in its own
            // nativeLoadImage call, in the order the downloads complete.
            @Override
            public void handler(String data, CallBackFunction function) {
                DebugUtil.debug("nativeGetImageArr>>>>>>>>>>>>" + data);
                final CallBackFunction callback = function;
                final UrlAryModel model = new Gson().fromJson(data, UrlAryModel.class);
                // new Handler() binds to the Looper of the thread running this bridge handler, so
                // the loop runs later on that same thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (model != null) {
                            // Example: a urlAry of two URLs starts two loads. Each finished load
                            // sends a two-element JSON array, the URL followed by a data URI of
                            // its base64 bytes; failed or cancelled loads send nothing.
                            for (int i = 0; i < model.getUrlAry().size(); i++) {
                                final String url = model.getUrlAry().get(i);
                                ImageLoader.getInstance().loadImage(url,
                                        options, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // The bytes are read back from the disk-cached file
                                                // rather than taken from the decoded bitmap, and the
                                                // data URI is always labelled jpg.
                                                String cachedPath = ImageLoader.getInstance().getDiskCache().get(url).getAbsolutePath();
                                                List<String> urlAry = new ArrayList<>();
                                                urlAry.add(url);
                                                urlAry.add("data:image/jpg;base64," + GetImageStr(cachedPath));
                                                mWebView.callHandler("nativeLoadImage", new Gson().toJson(urlAry), new CallBackFunction() {
                                                    @Override
                                                    public void onCallBack(String data) {
                                                        Log.e("tag", "data=" + data);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                            }
                        }
                        // A null model from Gson skips all loading but still gets this reply.
                        String result = "{code:0}";
                        if (null != callback) {
                            callback.onCallBack(result);
                        }
                    }
                });

            }


        });


    }

    /**
     * 改变字体大小
     */
    public void changeFontSize() {
        // Sends the stored font size as text to the page's changeWebFontSize handler; the page's
        // reply is ignored.
        mWebView.callHandler("changeWebFontSize", SettingUtil.getFontSize(context) + "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }


    //将图片转换成Base64编码的字符串
    public String GetImageStr(String imgFile) {
        //待处理的图片
        byte[] data = null;

        //读取图片字节数组
        try {
            // The buffer is sized from available() and filled by a single read call. If opening or
            // reading throws, data stays null and the method returns an empty string.
            InputStream in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //对字节数组Base64编码
        String encoderStr = "";
        try {
            BASE64Encoder encoder = new BASE64Encoder();
            // Missing or empty bytes also give an empty string, and any encoder exception is
            // swallowed the same way. The result carries no data-URI prefix; the caller adds it.
            if (data != null && data.length > 0) {
                encoderStr = encoder.encode(data);
            }
        } catch (Exception e) {
        }

        //返回Base64编码过的字节数组字符串
        return encoderStr;
    }

}
