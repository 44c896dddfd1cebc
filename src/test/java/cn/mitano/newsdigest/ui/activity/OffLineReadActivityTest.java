/*
 * Robolectric test of offline reading from start to end. It stores the channel list through
 * SubscribeDataSource, opens offline reading from SetActivity, picks the World and Business rows,
 * and runs the OfflineService that the download started. Settings shows progress and then its
 * plain label. With StubServer stopped, channel lists for 102 and 103 still show stored titles.
 * With no active network, an article from channel 103 renders from storage, and one from 104 shows
 * the error view.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.service.OfflineService;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;

@RunWith(RobolectricTestRunner.class)
public class OffLineReadActivityTest {

    /** N13: Settings opens offline reading; two chosen channels are downloaded, then read with the stand-in stopped: lists, and without a network a stored article page. */
    @Test
    public void chosenChannelsAreDownloadedAndReadOffline() {
        StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        // The callback ignores results; the wait below checks SubscribeUtil's stored data instead,
        // since SubscribeActivity is opened from it later.
        new SubscribeDataSource(app).getSubscribeData(new NetWorkCallBack() {
            public void onSuccess(Object data) { }
            public void onError(ErrorConnectModel error) { }
        });
        Wait.until(() -> SubscribeUtil.getItemData(app, "103") != null, "stored channels");
        SetActivity settings = Robolectric.setupActivity(SetActivity.class);
        settings.findViewById(R.id.read_offline).performClick();
        OffLineReadActivity offline = Robolectric.buildActivity(OffLineReadActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = offline.findViewById(R.id.list);
        View download = offline.findViewById(R.id.right);
        // The download button stays unclickable until at least one channel is chosen.
        assertFalse("nothing chosen yet", download.isClickable());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their text, so row order on screen does not matter.
            String row = ChannelTexts.text(list.getChildAt(i));
            if (row.contains("World") || row.contains("Business")) list.getChildAt(i).performClick();
        }
        assertTrue(download.isClickable());
        download.performClick();
        // Starting the download finishes the picker at once and leaves progress to SetActivity.
        assertTrue(offline.isFinishing());
        TextView progress = settings.findViewById(R.id.offline_text);
        // SetActivity shows "0%" before the service runs.
        assertEquals("0%", progress.getText().toString());
        Intent start;
        // Started services are drained until an OfflineService start appears. If none exists,
        // getNextStartedService returns null and the loop fails with a NullPointerException.
        while (!new ComponentName(app, OfflineService.class).equals((start = shadowOf(offline).getNextStartedService()).getComponent())) { }
        // The "data" extra lists the two chosen channels.
        assertEquals(2, ((java.util.List<?>) start.getSerializableExtra("data")).size());
        // The service is driven by hand with start id 1, as the system would start it.
        OfflineService service = Robolectric.buildService(OfflineService.class, start).create().startCommand(0, 1).get();
        Wait.until(() -> shadowOf(service).isStoppedBySelf(), "download finished");
        // When the service stops itself, the progress text empties and the row shows its plain
        // label again.
        assertEquals("", progress.getText().toString());
        assertEquals(settings.getString(R.string.read_offline), ChannelTexts.text(settings.findViewById(R.id.read_offline)).trim());

        NewsItemData stored = DetailSteps.item("103", "1031"), never = DetailSteps.item("104", "1041");
        // With the server stopped, the lists below can only come from what the download stored.
        StandIns.stop();
        for (String[] channel : new String[][]{{"102", "Coastal nations sign a fishing accord"}, {"103", "Small shops report a strong holiday season"}}) {
            // The channel extra is read back from SubscribeUtil's stored channels, as stored at
            // the start.
            Intent open = new Intent(app, SubscribeActivity.class).putExtra("data", SubscribeUtil.getItemData(app, channel[0]));
            SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
            Wait.until(() -> ChannelTexts.text(page.findViewById(R.id.main_fragment)).contains(channel[1]), "offline list " + channel[0]);
        }
        // With no active network, the detail screen is left to work without the network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CommonNewsDetailActivity article = Robolectric.buildActivity(CommonNewsDetailActivity.class, DetailSteps.tap(stored)).setup().get();
        // The stored article renders through loadDataWithBaseURL, with its title inside an h1.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<h1>" + stored.getTitle() + "</h1>"));
        CommonNewsDetailActivity other = Robolectric.buildActivity(CommonNewsDetailActivity.class, DetailSteps.tap(never)).setup().get();
        // Nothing is stored for the article from channel 104, so no page is loaded and the error
        // view shows.
        assertNull(DetailSteps.load(other.findViewById(R.id.webview)));
        LinearLayout error = other.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(other.getString(R.string.error_tip), ((TextView) error.getChildAt(1)).getText().toString());
    }
}
