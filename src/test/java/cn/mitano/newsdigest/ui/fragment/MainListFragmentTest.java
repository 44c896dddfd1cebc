package cn.mitano.newsdigest.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.activity.CommonNewsDetailActivity;
import cn.mitano.newsdigest.ui.activity.ImagesZoomActivity;
import cn.mitano.newsdigest.ui.activity.MainActivity;
import cn.mitano.newsdigest.ui.activity.SpecialTopicActivity;
import cn.mitano.newsdigest.ui.view.VideoItemView;
import cn.mitano.newsdigest.ui.widget.rfview.AnimRFRecyclerView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@RunWith(RobolectricTestRunner.class)
public class MainListFragmentTest {

    /**
     * Both fields are set by headlines(). The controller is kept so that videoRowPlaysInPlace can
     * deliver configuration changes.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;

    /** The first page (Headlines) of the main screen, once its list has loaded. */
    View headlines() {
        VolleyManager.getInstance(RuntimeEnvironment.getApplication()).getNormalQueue().getCache().clear(); // one answer per request
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main = screen.setup().get();
        // page(0) can be null until the pager attaches its first fragment. The list counts as
        // loaded once its RecyclerView is VISIBLE.
        Wait.until(() -> page(0) != null && page(0).findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE, "the first list");
        return page(0);
    }

    View page(int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their "fragemntIndex" argument, not by their order in the
            // manager. Every attached fragment must carry arguments.
            if (f.getArguments().getInt("fragemntIndex") == index) return f.getView();
        }
        return null;
    }

    static int rows(RecyclerView list) {
        // For example, 10 articles give an item count of 12, so rows() returns 10.
        return list.getAdapter().getItemCount() - 2; // header and footer
    }

    /** The row of data index i, scrolled into view. */
    static View row(RecyclerView list, int i) {
        Wait.until(() -> {
            // Data index i sits at adapter position i + 1, behind the header. The view holder
            // stays null until a layout pass after the scroll, hence the 20 ms idle on each try.
            // For example, row(list, 18) with 18 articles asks for position 19, which is the
            // footer.
            list.scrollToPosition(i + 1);
            pass(20);
            return list.findViewHolderForAdapterPosition(i + 1) != null;
        }, "row " + i);
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    static void pass(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs the tasks that come due, so
        // delayed posts and animations progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the pull-down layout calls on a pull (its own scroll animation never ends on Robolectric's frozen clock). */
    static void pullToRefresh(PtrFrameLayout ptr) {
        try {
            // This is the handler the fragment registered. Calling onRefreshBegin starts the same
            // reload that a completed pull would.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the list still waits for the page that a scroll to its end asked for. */
    static boolean loadingMore(RecyclerView list) {
        try {
            Field loading = AnimRFRecyclerView.class.getDeclaredField("isLoadingMore");
            loading.setAccessible(true);
            return (boolean) loading.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** N4: first load, load more until isMore is false with the footer's end text, pull to refresh. */
    @Test
    public void listLoadsMoreUntilTheEndAndRefreshes() {
        StubServer server = StandIns.server();
        View page = headlines();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(10, rows(list));
        assertEquals("Morning briefing: what to know today", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Headlines", ((TextView) page.findViewById(R.id.list_title)).getText().toString());
        list.scrollBy(0, 100000);
        Wait.until(() -> rows(list) == 18, "the second page");
        // With 18 data rows, index 18 is adapter position 19, the footer.
        TextView footer = row(list, 18).findViewById(R.id.text);
        assertEquals(main.getString(R.string.load_finish), footer.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The tab bar hides while the list is scrolled away from its top.
        assertEquals(View.GONE, main.findViewById(R.id.top_bar).getVisibility());
        for (int i = 0; i < 18; i++) { // every NEWS_TYPE_* of the stand-in's Headlines
            assertFalse(((TextView) row(list, i).findViewById(R.id.title)).getText().toString().isEmpty());
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);   // World, with its own articles, is at its top: the tabs show
        Wait.until(() -> main.findViewById(R.id.top_bar).getVisibility() == View.VISIBLE, "the tabs on World");
        RecyclerView world = page(1).findViewById(R.id.recycler_view);
        Wait.until(() -> rows(world) == 2, "World's articles");
        assertEquals("Coastal nations sign a fishing accord", ((TextView) row(world, 0).findViewById(R.id.title)).getText().toString());
        pager.setCurrentItem(0, false);
        Wait.until(() -> main.findViewById(R.id.top_bar).getVisibility() == View.GONE, "the tabs hidden on Headlines");

        // Requests are counted before the pull, so the subList below holds only the requests the
        // refresh made.
        int asked = server.requests().size();
        pullToRefresh(page.findViewById(R.id.fragment_ptr_home_ptr_frame));
        // Each try advances 200 ms so that the answer can arrive. The list then drops from 18 rows
        // back to the first page's 10.
        Wait.until(() -> { pass(200); return rows(list) == 10; }, "the refreshed first page");
        assertTrue(server.requests().subList(asked, server.requests().size()).contains("POST 127.0.0.1/news/newslist.do"));
        Wait.until(() -> main.findViewById(R.id.top_bar).getVisibility() == View.VISIBLE, "the tabs back at the top");
    }

    /** A failed next page turns the footer into a retry; a tap on it loads the page once the stand-in is back. */
    @Test
    public void loadMoreErrorRetriesFromTheFooter() {
        StandIns.server();
        RecyclerView list = headlines().findViewById(R.id.recycler_view);
        StandIns.stop();
        list.scrollBy(0, 100000);
        // With 10 data rows, index 10 is the footer at adapter position 11.
        TextView footer = row(list, 10).findViewById(R.id.text);
        Wait.until(() -> main.getString(R.string.error_tip).equals(footer.getText().toString()), "the footer's error");
        StandIns.server();
        ((View) footer.getParent()).performClick();
        Wait.until(() -> rows(list) == 18, "the second page after retry");
        assertEquals(main.getString(R.string.load_finish), footer.getText().toString());
    }

    /** N5: a row tap opens the screen of the item's content type. */
    @Test
    public void rowTapOpensArticleGalleryAndTopic() {
        StandIns.server();
        RecyclerView list = headlines().findViewById(R.id.recycler_view);
        row(list, 0).performClick();   // 1001, article
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // launch caused by the tap just before it.
        assertEquals(CommonNewsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(list, 4).performClick();   // 1005, gallery
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagesZoomActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1005", gallery.getStringExtra("articleId"));
        list.scrollBy(0, 100000);
        Wait.until(() -> rows(list) == 18, "the second page");
        // Index 12 is on the second page, hence the scroll and the wait before it.
        row(list, 12).performClick();  // 1013, topic
        assertEquals(SpecialTopicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** N9: a video row plays in the row, full screen in landscape, floats when scrolled away, and closes. */
    @Test
    public void videoRowPlaysInPlace() {
        StubServer server = StandIns.server();
        String url = server.baseUrl() + "/media/1007.wav";
        // The MediaInfo gives ShadowMediaPlayer this source with a duration of 60 000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        RecyclerView list = headlines().findViewById(R.id.recycler_view);
        View row = row(list, 6);        // 1007, big video
        row.findViewById(R.id.showview).performClick();
        ViewGroup inRow = row.findViewById(R.id.layout_video);
        // Each try advances 100 ms until one VideoItemView sits in the row and reports that it is
        // playing.
        Wait.until(() -> { pass(100); return inRow.getChildCount() == 1 && ((VideoItemView) inRow.getChildAt(0)).isPlay(); },
                "the video playing in its row");
        assertEquals(View.GONE, row.findViewById(R.id.showview).getVisibility());
        VideoItemView player = (VideoItemView) inRow.getChildAt(0);

        View page = page(0);
        // configurationChange delivers the new orientation to the running activity. The same
        // player must then sit in full_screen while the tabs are hidden.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertEquals(player, ((ViewGroup) page.findViewById(R.id.full_screen)).getChildAt(0));
        assertEquals(View.GONE, main.findViewById(R.id.top_bar).getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        assertEquals(View.GONE, page.findViewById(R.id.full_screen).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar).getVisibility());
        // Scrolling in 100-pixel steps takes the playing row off screen. The same player then
        // moves to the floating layout_video_root and keeps playing.
        Wait.until(() -> {
            list.scrollBy(0, 100);
            pass(20);
            return page.findViewById(R.id.layout_video_root).getVisibility() == View.VISIBLE;
        }, "the floating player");
        ViewGroup floating = page.findViewById(R.id.layout_video_root).findViewById(R.id.layout_video);
        assertEquals(player, floating.getChildAt(0));
        assertTrue(player.isPlay());
        page.findViewById(R.id.img_close_video).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.layout_video_root).getVisibility());
        assertEquals(0, floating.getChildCount());
        assertFalse(player.isPlay());

        // The scrolling above can ask for the next page. Waiting for it to land keeps the row
        // fetched below from being rebound during the test.
        Wait.until(() -> !loadingMore(list), "the page that the scroll asked for"); // its arrival rebinds the rows
        View again = row(list, 6);     // played again after the close, it ends back in its row
        again.findViewById(R.id.showview).performClick();
        ViewGroup rowAgain = again.findViewById(R.id.layout_video);
        Wait.until(() -> { pass(100); return rowAgain.getChildCount() == 1 && ((VideoItemView) rowAgain.getChildAt(0)).isPlay(); },
                "the video playing again");
        // 61 000 ms is past the 60 000 ms registered for the file, so playback ends, the player
        // leaves the row and showview returns.
        pass(61_000);
        assertEquals(0, rowAgain.getChildCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.showview).getVisibility());
    }
}
