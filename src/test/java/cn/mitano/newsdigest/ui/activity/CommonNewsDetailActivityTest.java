package cn.mitano.newsdigest.ui.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static cn.mitano.newsdigest.ui.activity.DetailSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.*;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.model.CollectDataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.view.VideoItemView;
import cn.mitano.newsdigest.ui.view.js.JsWebView;
import cn.mitano.newsdigest.ui.widget.ShowLoginDialog;

import com.facebook.FacebookActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonNewsDetailActivityTest {
    private StubServer server;

    /**
     * A new server per test keeps favourites, comments, subscriptions and monitor events from one
     * test out of the next.
     */
    @Before
    public void setUp() {
        StandIns.stop();
        server = StandIns.server();
    }

    private static ActivityController<CommonNewsDetailActivity> open(NewsItemData item) {
        return Robolectric.buildActivity(CommonNewsDetailActivity.class, tap(item)).setup();
    }

    private static JsWebView web(CommonNewsDetailActivity a) {
        return a.findViewById(R.id.webview);
    }

    /**
     * Both the down and the up event are sent, so the activity sees a full back press whichever of
     * the two it handles.
     */
    private static void back(CommonNewsDetailActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachArticleLoadsItsOwnPageAndRetryLoadsItAfterAnError() {
        NewsItemData first = item("101", "1002");
        // Two articles from one channel must each load their own url and page, so the screen keeps
        // nothing from the first article.
        for (NewsItemData it : new NewsItemData[]{first, item("101", "1003")}) {
            CommonNewsDetailActivity a = open(it).get();
            assertEquals(it.getArtUrl(), shadowOf(web(a)).getLastLoadedUrl());
            assertTrue(load(web(a)).contains("<h1>" + it.getTitle() + "</h1>"));
            assertEquals(VISIBLE, web(a).getVisibility());
            assertEquals(GONE, a.findViewById(R.id.error_view).getVisibility());
        }
        // With the server stopped, DetailSteps.load fails to fetch and reports a connection error
        // to the page's client, which must show the error view.
        StandIns.stop();
        CommonNewsDetailActivity a = open(first).get();
        assertNull(load(web(a)));
        LinearLayout error = a.findViewById(R.id.error_view);
        assertEquals(VISIBLE, error.getVisibility());
        assertEquals(GONE, web(a).getVisibility());
        // The error view's second child is its message text, so this index is tied to the layout's
        // child order.
        assertEquals(a.getString(R.string.error_tip), ((TextView) error.getChildAt(1)).getText().toString());
        // The server is started again before the tap so the reload reaches a live server.
        StandIns.server();
        error.performClick();
        // The shadow only counts the reload; the next load call fetches the page again to play the
        // reload's result.
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
        assertTrue(load(web(a)).contains(first.getTitle()));
        assertEquals(VISIBLE, web(a).getVisibility());
        assertEquals(GONE, error.getVisibility());
    }

    @Test
    public void backWalksTheWebHistoryBeforeClosingExceptOnAnAd() {
        CommonNewsDetailActivity a = open(item("101", "1002")).get();
        load(web(a));
        // After scrolling down, a tap on the title bar must bring the page back to the top.
        web(a).scrollTo(0, 400);
        a.findViewById(R.id.title_view).performClick();
        assertEquals(0, web(a).getScrollY());
        shadowOf(web(a)).setCanGoBack(true);
        back(a);
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(web(a)).setCanGoBack(false);
        back(a);
        assertTrue(a.isFinishing());

        // For article 1014 the back button closes the screen at once, with no goBack call even
        // though history is reported.
        CommonNewsDetailActivity ad = open(item("101", "1014")).get();
        shadowOf(web(ad)).setCanGoBack(true);
        ad.findViewById(R.id.back).performClick();
        assertEquals(0, shadowOf(web(ad)).getGoBackInvocations());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void bridgeHandlersAnswerThePageAndTheAppCallsIt() throws Exception {
        // Font size 2 is saved before the page opens, so the last script the app runs after load
        // is changeWebFontSize with data "2".
        SettingUtil.saveFontSize(RuntimeEnvironment.getApplication(), 2);
        NewsItemData next = item("101", "1003");
        CommonNewsDetailActivity a = open(item("101", "1002")).get();
        JsWebView w = web(a);
        load(w);
        assertEquals("changeWebFontSize", message(w).getString("handlerName"));
        assertEquals("2", message(w).getString("data"));
        // call waits for the answer carrying its callback id. send only delivers the message and
        // is used where the answer is not checked: here, a logged-out join starts LoginActivity
        // instead.
        assertEquals("false", call(w, "nativeIsLogin", "{}"));
        send(w, "nativeJoinColumns", "{\"columnsId\":\"105\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        assertEquals("true", call(w, "nativeIsLogin", "{}"));
        // Once logged in, the join is answered true and recorded on the server for reader u1.
        // Membership then reads true for 105 and false for an id never joined.
        assertEquals("true", call(w, "nativeJoinColumns", "{\"columnsId\":\"105\"}"));
        assertTrue(server.subscribedChannels("u1").contains("105"));
        assertEquals("true", call(w, "nativeIsJoinColumns", "{\"columnsId\":\"105\"}"));
        assertEquals("false", call(w, "nativeIsJoinColumns", "{\"columnsId\":\"999\"}"));

        // The next article is passed as the page would pass it, serialized to JSON with Gson, and
        // the started intent must carry its article url.
        assertEquals("true", call(w, "nativeOpenNextPage", new Gson().toJson(next)));
        assertEquals(next.getArtUrl(), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        String img = next.getImages().get(0);
        assertEquals("true", call(w, "nativeTapImage", "{\"url\":\"" + img + "\"}"));
        // The zoom intent is kept and only built into an activity at the end, after other steps
        // have started their own intents.
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals("true", call(w, "nativeShare", "{\"shareType\":\"qq\"}"));
        assertEquals("Share to QQ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // An empty url array gets an immediate answer with code 0.
        assertEquals("{code:0}", call(w, "nativeGetImageArr", "{\"urlAry\":[]}"));
        send(w, "nativeGetImageArr", "{\"urlAry\":[\"" + img + "\"]}"); // its answer may come before or after the image
        // So the test waits for the nativeLoadImage script itself rather than an answer id. Its
        // data is a JSON array holding the url followed by the image as a base64 data URI.
        Wait.until(() -> toPage(w).contains("\"nativeLoadImage\""), "image data sent to the page");
        JSONArray sent = new JSONArray(message(w).getString("data"));
        assertEquals(img, sent.getString(0));
        assertTrue(sent.getString(1).startsWith("data:image/jpg;base64,iVBOR"));
        // The zoom screen from the earlier tap holds a single page, for the one tapped image.
        ViewPager tapped = Robolectric.buildActivity(ImagesZoomActivity.class, zoom).setup().get().findViewById(R.id.viewpager);
        assertEquals(1, tapped.getAdapter().getCount());
    }

    @Test
    public void videoFromThePagePlaysFullScreenAndBackRestoresThePage() throws Exception {
        NewsItemData v = item("101", "1007");
        // Registers a clip at the video url with ShadowMediaPlayer, with a 1000 ms duration and no
        // preparation delay, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(v.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<CommonNewsDetailActivity> c = open(v);
        CommonNewsDetailActivity a = c.get();
        load(web(a));
        VideoItemView video = a.findViewById(R.id.video_view);
        // A call with no url is still answered true, but no video is shown.
        assertEquals("true", call(web(a), "nativeCallVideo", ""));
        assertEquals(GONE, video.getVisibility());
        assertEquals("true", call(web(a), "nativeCallVideo", "{\"url\":\"" + v.getVideoUrl() + "\"}"));
        assertEquals(VISIBLE, video.getVisibility());
        assertEquals(GONE, web(a).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Wait.until(video::isPlay, "video playing");
        // Robolectric does not rotate by itself, so the test switches qualifiers and sends the
        // configuration change that the landscape request would bring.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(GONE, a.findViewById(R.id.web_layout).getVisibility());
        // Back in full screen asks for portrait and keeps the activity open. The web layout
        // returns only after the portrait configuration change, and by then the video has stopped.
        back(a);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(VISIBLE, a.findViewById(R.id.web_layout).getVisibility());
        assertEquals(VISIBLE, web(a).getVisibility());
        assertEquals(GONE, video.getVisibility());
        assertFalse(video.isPlay());
    }

    @Test
    public void aPostedCommentShowsAndRaisesTheCountAndAnEmptyOneIsRefused() {
        // The test logs in first because the comment is posted as reader u1.
        login();
        CommonNewsDetailActivity a = open(item("101", "1002")).get();
        load(web(a));
        TextView num = a.findViewById(R.id.num);
        // The count comes from the server's reply, so the test waits for it: 3 before the post and
        // 4 after.
        Wait.until(() -> "3".equals(num.getText().toString()), "comment count");
        a.findViewById(R.id.edit_comment).performClick();
        assertEquals(VISIBLE, a.findViewById(R.id.layout_comment).getVisibility());
        // With the field empty, send shows comment_empty and posts nothing; the log later holds
        // exactly one comment/publish request, from the second send.
        a.findViewById(R.id.comment_send).performClick();
        assertEquals(a.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.comment_edit)).setText("Well dredged");
        a.findViewById(R.id.comment_send).performClick();
        Wait.until(() -> "4".equals(num.getText().toString()), "count raised");
        assertEquals(GONE, a.findViewById(R.id.layout_comment).getVisibility());
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/comment/publish")).count());
        // The new comment is stored fourth for the article and carries the logged-in user's id.
        assertEquals("u1", server.comments("1002").get(3).get("userId").getAsString());
        Wait.until(() -> monitored("comment", "1002"), "comment event");
        a.findViewById(R.id.num_icon).performClick();
        // The comment list reached from the icon shows the new comment first.
        assertEquals("Well dredged", CommentListActivityTest.text(CommentListActivityTest.list(shadowOf(a).getNextStartedActivity(), 3), 0, R.id.comment_content));
    }

    @Test
    public void collectingAndUncollectingShowOnTheServerAndTheIcon() {
        CommonNewsDetailActivity a = open(item("101", "1002")).get();
        ImageView icon = a.findViewById(R.id.collect_b);
        icon.performClick();
        // While logged out, tapping favourite shows the login dialog instead of collecting.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        NetWorkCallBack otherDevice = new NetWorkCallBack() {
            public void onSuccess(Object data) { }
            public void onError(ErrorConnectModel error) { }
        };
        // A second CollectDataSource plays another device adding the favourite on the server. The
        // screen must then learn the state from the server after login, not from its own taps.
        new CollectDataSource(a).addLike("u1", "1002", null, otherDevice);
        Wait.until(() -> server.likedIds("u1").contains("1002"), "collected on another device");
        login();
        // After login the icon must show the collected drawable, and the read event must have been
        // sent.
        Wait.until(() -> drawn(icon) == R.drawable.collect_select && monitored("read", "1002"), "state read after login");
        icon.performClick();
        // Each tap flips the state both on the server and on the icon, and each wait checks both
        // together.
        Wait.until(() -> !server.likedIds("u1").contains("1002") && drawn(icon) == R.drawable.comment_collect_b, "uncollected");
        icon.performClick();
        Wait.until(() -> server.likedIds("u1").contains("1002") && drawn(icon) == R.drawable.collect_select, "collected");
        Wait.until(() -> monitored("collect", "1002") && monitored("cancelCollect", "1002"), "collect events");
        // Removing the favourite elsewhere leaves the icon showing collected. The next tap
        // therefore asks to uncollect an item the server no longer holds, and the server's refusal
        // text must appear as a toast.
        new CollectDataSource(a).cancelLike("u1", "1002", otherDevice);
        Wait.until(() -> !server.likedIds("u1").contains("1002"), "uncollected on another device");
        icon.performClick();
        Wait.until(() -> "Not in favourites: 1002".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal shown");
    }

    /**
     * Reads which drawable resource the icon's current drawable was created from, through the
     * shadow drawable.
     */
    private static int drawn(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void everyShareTargetReachesItsEnd() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        NewsItemData it = item("101", "1002");
        CommonNewsDetailActivity a = open(it).get();
        // The test waits for the read event, taking it as the sign that the article data the share
        // sheet needs has arrived.
        Wait.until(() -> monitored("read", "1002"), "share data");
        a.findViewById(R.id.share_b).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.weixin, R.id.circle, R.id.weibo, R.id.qq};
        String[] names = {"WeChat", "WeChat Moments", "Weibo", "QQ"};
        // Each of the four services opens a dialog titled for it. Pressing the positive button and
        // idling the looper must show share_success.
        for (int i = 0; i < ids.length; i++) {
            sheet.findViewById(ids[i]).performClick();
            AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Share to " + names[i], shadowOf(service).getTitle().toString());
            service.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(a.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }
        // Each of those four shares is reported to the monitor as a share event.
        Wait.until(() -> server.monitorEvents().stream().filter(e -> "share".equals(e.get("event"))).count() == 4, "share events");
        sheet.findViewById(R.id.facebook).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        sheet.findViewById(R.id.twitter).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        // The system share is started for result with request code 903 through a chooser, and the
        // shared text ends with the article's share url.
        sheet.findViewById(R.id.img_sys).performClick();
        ShadowActivity.IntentForResult sys = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(903, sys.requestCode);
        assertTrue(((Intent) sys.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(it.getShareUrl()));
        sheet.findViewById(R.id.img_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").endsWith(it.getShareUrl()));
        // Mail goes through a chooser whose inner intent carries the bare mailto: data.
        sheet.findViewById(R.id.img_email).performClick();
        Intent mail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("mailto:", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Copy link must put exactly the share url on the clipboard.
        sheet.findViewById(R.id.img_cplink).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(it.getShareUrl(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void readingIsReportedToTheMonitor() {
        NewsItemData it = item("101", "1003");
        // Opening the screen is the only action, with no page load. With a fresh server, the first
        // monitor event is this read.
        open(it);
        Wait.until(() -> monitored("read", "1003"), "read event");
        Map<String, String> e = server.monitorEvents().get(0);
        assertEquals(it.getTitle(), e.get("newsTitle"));
        assertEquals("101", e.get("menuId"));
        assertEquals("Headlines", e.get("menuTitle"));
    }
}
