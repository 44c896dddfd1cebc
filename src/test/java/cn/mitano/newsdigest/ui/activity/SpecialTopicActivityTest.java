/*
 * Checks the special-topic screen. Opened through GoActivityUtil for an item with id 1012 and type
 * 9992, it loads the topic from the server and shows three tags and a five-row list. A tag click
 * scrolls the list to that tag's group and collapses the app bar. A second test opens an unknown
 * topic directly and expects the server's message as a toast, with the loading view hidden.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

@RunWith(RobolectricTestRunner.class)
public class SpecialTopicActivityTest {

    /** N8: a topic item opens the topic with its tags and grouped list; a tag tap moves the list to its group. */
    @Test
    public void topicShowsGroupsAndTagMovesToGroup() {
        StandIns.server();
        NewsItemData item = new NewsItemData();
        item.setArticleId("1012");
        item.setNewsType(9992);
        Activity from = Robolectric.setupActivity(Activity.class);
        // goActivity gets only the item's id and type; the intent it starts is used to build the
        // topic page.
        GoActivityUtil.goActivity(from, item);
        SpecialTopicActivity page = Robolectric.buildActivity(SpecialTopicActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.special_list);
        ViewGroup tags = page.findViewById(R.id.main_tags_view);
        // Loading happens after setup, so text is read only once the list reaches five rows.
        Wait.until(() -> list.getAdapter().getItemCount() == 5, "topic list");
        // Expects one line per tag, in order.
        assertEquals("The port\nThe bridge\nThe ferries\n", ChannelTexts.text(tags));
        assertTrue(ChannelTexts.text(list).contains("River port reopens after dredging works"));

        tags.getChildAt(1).performClick();
        // A second of main-looper time lets the scroll to the group run. The first visible row
        // must then belong to the second tag's group, and the app bar must be fully scrolled off
        // (bottom at or above 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ChannelTexts.text(list.getChildAt(0)).contains("Video: building the new bridge"));
        assertTrue(page.<AppBarLayout>findViewById(R.id.app_bar).getBottom() <= 0);

        list.getChildAt(0).performClick();
        // Tapping a row opens the common news detail screen.
        assertEquals(CommonNewsDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A topic the server does not know ends the loading with the server's message instead of loading forever. */
    @Test
    public void unknownTopicEndsLoadingWithServerMessage() {
        StandIns.server();
        NewsItemData item = new NewsItemData();
        item.setArticleId("9999");
        // Opened without goActivity; the "data" extra carries only the article id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpecialTopicActivity.class).putExtra("data", item);
        SpecialTopicActivity page = Robolectric.buildActivity(SpecialTopicActivity.class, open).setup().get();
        Wait.until(() -> "Unknown topic 9999".equals(ShadowToast.getTextOfLatestToast()), "server message");
        // Once the message arrives the loading view must be gone, not left spinning.
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
    }
}
