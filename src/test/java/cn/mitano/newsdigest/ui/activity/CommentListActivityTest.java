package cn.mitano.newsdigest.ui.activity;

import static cn.mitano.newsdigest.ui.activity.DetailSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    private static CommentListActivity shown;

    /**
     * Builds the list screen from an intent and waits until its adapter holds exactly count items.
     * It then measures and lays out at 1080 by 1920 so the RecyclerView creates child rows; before
     * layout, getChildAt finds none.
     */
    static RecyclerView list(Intent intent, int count) {
        shown = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        RecyclerView rv = shown.findViewById(R.id.comment_list);
        Wait.until(() -> rv.getAdapter().getItemCount() == count, count + " comments");
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * row is a child index of the laid-out RecyclerView, not an adapter position, so it only
     * reaches rows that fit on screen.
     */
    static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnArticlesCommentsTheirRepliesMineAndUpvotes() {
        // Stopping first forces a new server, so comment and upvote counts start from a new
        // server's state rather than one left by earlier tests.
        StandIns.stop();
        StubServer server = StandIns.server();
        login();
        CommonNewsDetailActivity article = Robolectric.buildActivity(CommonNewsDetailActivity.class, tap(item("101", "1002"))).setup().get();
        article.findViewById(R.id.num_icon).performClick();
        RecyclerView comments = list(shadowOf(article).getNextStartedActivity(), 2);
        assertEquals("The dredging took far too long.", text(comments, 0, R.id.comment_content));
        assertEquals("Guest", text(comments, 0, R.id.comment_user));
        assertEquals("Good to see the barges back.", text(comments, 1, R.id.comment_content));

        TextView zan = comments.getChildAt(1).findViewById(R.id.comment_zan);
        assertEquals("0", zan.getText().toString());
        // Two quick taps must count once: the label ends at 1, the stored upvoteCount is 1, and
        // the log holds exactly one upvote request.
        zan.performClick();
        zan.performClick();
        Wait.until(() -> "1".equals(zan.getText().toString()), "upvote shown");
        assertEquals(1, server.comments("1002").get(0).get("upvoteCount").getAsInt());

        comments.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        Intent replies = shadowOf(shown).getNextStartedActivity();
        assertEquals("It was planned for six weeks.", text(list(replies, 1), 0, R.id.comment_content));

        // The TYPE_MY list is opened straight from an intent rather than through a button, and
        // must hold three comments for the logged-in reader.
        Intent mine = new Intent(article, CommentListActivity.class).putExtra(CommentListActivity.TYPE, CommentListActivity.TYPE_MY);
        assertEquals("Night trains, at last.", text(list(mine, 3), 0, R.id.comment_content));
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/comment/upvote")).count());
    }
}
