/*
 * Opens a live item twice through GoActivityUtil. The first time it leads to a web page showing
 * the item's URL. After five taps on the About logo turn on developer mode, it leads to the native
 * live screen, with its rows and a playing video. The test runs with a 1200dp-high screen
 * qualifier.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;
import cn.mitano.newsdigest.ui.view.VideoItemView;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /** N10: a live item opens its web page; after five logo taps in About (developer mode) it opens the native live screen. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void liveItemOpensWebPageThenLiveScreenInDeveloperMode() {
        String base = StandIns.server().baseUrl();
        NewsItemData item = new NewsItemData();
        item.setContentType(7);
        item.setArticleId("1016");
        item.setTitle("Live: the marathon");
        item.setArtUrl(base + "/page/1016.html");
        // A bare Activity serves only as the starting point whose started intents are read back.
        Activity from = Robolectric.setupActivity(Activity.class);

        GoActivityUtil.goActivity(from, item);
        Intent web = shadowOf(from).getNextStartedActivity();
        TestWebViewActivity webPage = Robolectric.buildActivity(TestWebViewActivity.class, web).setup().get();
        assertEquals(base + "/page/1016.html", shadowOf(webPage.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        for (int i = 0; i < 5; i++) about.findViewById(R.id.logo).performClick();
        // Registers the clip with the media player shadow as 1000 ms long with no preparation
        // delay, so the live video can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/1016.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        GoActivityUtil.goActivity(from, item);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Wait.until(() -> ChannelTexts.text(live.findViewById(R.id.live_list)).contains("Runners gather at the start line."), "live rows");
        assertTrue(ChannelTexts.text(live.findViewById(R.id.live_list)).contains("The finish, on video."));
        // The video view is expected to be the first child of video_layout; the cast fails if
        // another view is there.
        VideoItemView video = (VideoItemView) ((ViewGroup) live.findViewById(R.id.video_layout)).getChildAt(0);
        Wait.until(video::isPlay, "live video playing");
    }
}
