/*
 * Robolectric test of the "My comments" screen. It posts two comments through an article's detail
 * screen, waiting after each one for StubServer to hold it and for the send button to be enabled
 * again. It then builds MycommentActivity and compares the first two comment texts on screen,
 * newest first. contents() collects those texts from the visible rows.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.Session;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

@RunWith(RobolectricTestRunner.class)
public class MycommentActivityTest {

    /** U8: two comments posted on an article's comment box show in my comments, newest first. */
    @Test
    public void postedCommentsShowInMyComments() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        Session.login(app, "13900000801");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The detail screen is reached the way the app opens an article, through GoActivityUtil
        // from a bare Activity, so it gets the same Intent extras.
        GoActivityUtil.goActivity(from, Session.article(app, "1004"));
        CommonNewsDetailActivity detail = Robolectric.buildActivity(CommonNewsDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        for (String text : new String[]{"First thought on 1004", "Second thought on 1004"}) {
            // Tapping edit_comment opens the comment box that holds comment_edit and comment_send.
            detail.findViewById(R.id.edit_comment).performClick();
            ((EditText) detail.findViewById(R.id.comment_edit)).setText(text);
            detail.findViewById(R.id.comment_send).performClick();
            // The check only needs the text to appear in the string form of the server's comment
            // data for article 1004.
            Wait.until(() -> server.comments("1004").toString().contains(text), "comment on the stand-in: " + text);
            // Waiting for the send button makes the second comment start from the same ready state
            // as the first.
            Wait.until(() -> detail.findViewById(R.id.comment_send).isEnabled(), "comment box ready again");
        }

        MycommentActivity mine = Robolectric.buildActivity(MycommentActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.listview);
        // At least two rows must show; only the first two are compared, and their order is
        // asserted exactly.
        Wait.until(() -> contents(list).size() >= 2, "two comments on screen");
        assertEquals(Arrays.asList("Second thought on 1004", "First thought on 1004"), contents(list).subList(0, 2));
    }

    /**
     * Reads attached children only, skipping any child without a comment_content view.
     */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.comment_content);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
