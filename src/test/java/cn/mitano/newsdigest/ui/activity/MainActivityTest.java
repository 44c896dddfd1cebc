/*
 * Robolectric tests of the main screen, run against the StubServer that StandIns.server() starts.
 * Each test builds MainActivity with open() and polls with Wait.until until the tab titles read by
 * tabs() match an expected list, because channels arrive asynchronously. The tests cover the
 * update dialog and its checkVersion request, the fallback to stored channels with a retryable
 * list error when the server is stopped or answers empty, and how the channel editor rewrites both
 * the tabs and the server's subscriptions. Server state, the Volley cache and saved login data
 * carry over from one step to the next, so the order of starts, stops and cache clears matters.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume, so the returned activity is visible and has already
     * sent its first requests. The explicit Intent names MainActivity against the test
     * application.
     */
    static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /**
     * Titles are collected in tab position order. String.valueOf turns a missing tab text into
     * "null" rather than throwing, so a half-built TabLayout only makes the comparison fail and
     * Wait keeps polling.
     */
    static List<String> tabs(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /**
     * Expected titles in tab order for the seeded channels. The tests compare against this list
     * with equals, so both order and count must match.
     */
    static final List<String> SEED_TABS = Arrays.asList("Headlines", "World", "Business", "Technology", "Video");

    /** N3: tabs of the strong and subscribed channels from /app/reco, loading hidden, update check, entry to "My". */
    @Test
    public void mainScreenShowsChannelTabsChecksUpdateAndOpensMy() {
        StubServer server = StandIns.server();
        MainActivity main = open();
        Wait.until(() -> tabs(main).equals(SEED_TABS), "the stand-in's channels as tabs");
        Wait.until(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE, "loading hidden by the first list");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null, "the update dialog");
        // The request log holds "METHOD host/path" strings. Seeing a dialog alone would not show
        // which endpoint produced it.
        assertTrue(server.requests().contains("POST 127.0.0.1/api/users/checkVersion"));
        main.findViewById(R.id.my).performClick();
        // Robolectric records the started Intent instead of launching the activity, so only the
        // target class name can be checked here.
        assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** N3 with the stand-in stopped: the stored channels, the list's error view, and retry once it is back; the same on empty answers. */
    @Test
    public void serverStoppedShowsStoredChannelsAndListRetries() throws Exception {
        StandIns.server();
        MainActivity first = open();
        Wait.until(() -> tabs(first).equals(SEED_TABS), "the channels");
        // The server is stopped only after the first activity has shown the channels, so the
        // second activity can find them already stored.
        StandIns.stop();
        // Only the list page is removed from the cache. The list must then reach the stopped
        // server and fail, while the tabs still come from stored channels.
        VolleyManager.getInstance(first).getNormalQueue().getCache().clear(); // no stored list page
        MainActivity main = open();
        Wait.until(() -> tabs(main).equals(SEED_TABS), "the stored channels");
        View error = main.findViewById(R.id.error);
        Wait.until(() -> error.getVisibility() == View.VISIBLE, "the list's error view");
        // The server is restarted before the click, so the retry can succeed and replace the error
        // view with the recycler view.
        StandIns.server();
        error.performClick();
        Wait.until(() -> error.getVisibility() == View.GONE && main.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE,
                "the list after retry");
        // The cache is cleared again so the next activity cannot reuse the list page fetched by
        // the retry, and must face the empty answers.
        StandIns.answerEmpty();
        VolleyManager.getInstance(first).getNormalQueue().getCache().clear();
        MainActivity empty = open();
        // The tip is read as the error view's second child; a change to that layout's child order
        // breaks this cast.
        TextView tip = (TextView) ((ViewGroup) empty.findViewById(R.id.error)).getChildAt(1);
        Wait.until(() -> tabs(empty).equals(SEED_TABS) && empty.getString(R.string.error_tip).equals(tip.getText().toString()), "the same on empty answers");
    }

    /** N6: the channel editor moves channels between subscribed and not; the pager and the stand-in follow. */
    @Test
    public void editingChannelsChangesTabsAndServerSubscriptions() {
        StubServer server = StandIns.server();
        // u2 is saved as the logged-in user, using the server's own JSON for that user, so the
        // channel and subscription requests are made for u2.
        LoginSharedpreferences.saveUserInfo(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(server.user("u2").toString(), RegisterUserData.User.class));
        MainActivity main = open();
        Wait.until(() -> tabs(main).equals(SEED_TABS), "u2's channels");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null, "the update dialog");
        // The update dialog must be dismissed so the editor becomes the latest dialog that is read
        // a few lines below.
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Index 4 is "Video" in SEED_TABS.
        pager.setCurrentItem(4); // Video
        main.findViewById(R.id.edit_channel).performClick();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = editor.getListView();
        // performItemClick needs the row views, so this waits until all seven rows are laid out.
        // Editor positions differ from tab positions: row 5 has no tab yet.
        Wait.until(() -> list.getChildCount() == 7, "the editor's channels");
        list.performItemClick(list.getChildAt(0), 0, 0);                 // World: off
        list.performItemClick(list.getChildAt(5), 5, 5);                 // Sports: on
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> tabs(main).equals(Arrays.asList("Headlines", "Business", "Technology", "Video", "Sports")), "the new tabs");
        // Removing World, which sits before Video, shifts Video from index 4 to 3. The pager is
        // expected to stay on the same channel rather than on the same index.
        assertEquals(3, pager.getCurrentItem()); // still Video
        // The server keeps subscriptions as an ordered list of channel ids, and this comparison
        // checks that exact order.
        Wait.until(() -> server.subscribedChannels("u2").equals(Arrays.asList("103", "104", "107", "106")), "the stored subscriptions");
    }
}
