/*
 * Robolectric tests of the favourites screen, run against StubServer. Users log in through
 * Session.login, and likes are made either by tapping collect on a detail screen or directly
 * through CollectDataSource with the no-op NONE callback; the server's likedIds is then the truth
 * to wait on. The tests cover newest-first ordering, opening an article, edit-mode selection and
 * deletion, paging 15 items at a time with a footer row, the empty view, and refusals shown as a
 * toast or an error view. Each MyCollectActivity is built after the likes are in place, because it
 * loads its list on setup.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.Session;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.model.CollectDataSource;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;
import cn.mitano.newsdigest.ui.widget.CustomPtrHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    /**
     * A callback that ignores both outcomes, for CollectDataSource calls whose result the tests
     * check on the server instead.
     */
    private static final NetWorkCallBack NONE = new NetWorkCallBack() {
        public void onSuccess(Object data) { }

        public void onError(ErrorConnectModel error) { }
    };

    /** U7: two articles collected on their detail screens show in favourites; one deleted in edit mode is gone on the stand-in. */
    @Test
    public void collectedArticlesShowAndOneDeletedInEditModeIsGone() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        // The returned user id is the key for server.likedIds.
        String uid = Session.login(app, "13900000701");
        // A bare Activity serves as the starting context, so GoActivityUtil's Intent can be read
        // back from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (String id : new String[]{"1002", "1003"}) {
            GoActivityUtil.goActivity(from, Session.article(app, id));
            CommonNewsDetailActivity detail = Robolectric.buildActivity(CommonNewsDetailActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            detail.findViewById(R.id.collect_b).performClick();
            // Waiting after each like makes both favourites exist before the list screen loads.
            Wait.until(() -> server.likedIds(uid).contains(id), "like of " + id);
        }

        ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity collect = screen.get();
        RecyclerView list = collect.findViewById(R.id.recycler_view);
        Wait.until(() -> titles(list).size() == 2, "two favourites on screen");
        // 1003 was liked after 1002 and is listed first, so the list is newest first.
        assertEquals(Arrays.asList(Session.article(app, "1003").getTitle(), Session.article(app, "1002").getTitle()), titles(list));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(CommonNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail Intent carries the whole NewsItemData as the serializable extra "data".
        assertEquals("1003", ((NewsItemData) open.getSerializableExtra("data")).getArticleId());

        ((TextView) collect.findViewById(R.id.right)).performClick();
        // The right-hand button toggles edit mode, and the delete bar appearing confirms the
        // switch.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.delete_root).getVisibility());
        // In edit mode a row click selects instead of opening, and select_num shows the count of
        // selected rows.
        list.getChildAt(0).performClick();
        assertEquals("1", ((TextView) collect.findViewById(R.id.select_num)).getText().toString());
        collect.findViewById(R.id.delete_root).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_ok).performClick();
        // The server must keep only 1002, proving the delete request named 1003.
        Wait.until(() -> server.likedIds(uid).equals(Arrays.asList("1002")), "1003 deleted on the stand-in");
        Wait.until(() -> titles(list).size() == 1, "one favourite left on screen");
        assertEquals(Session.article(app, "1002").getTitle(), titles(list).get(0));
        // The check below runs on a fresh instance, so it catches any edit-mode state that
        // outlives the destroyed activity.
        screen.pause().stop().destroy();   // left while still editing: lists can be pulled to refresh again
        PtrFrameLayout ptr = Robolectric.buildActivity(MyCollectActivity.class).setup().get().findViewById(R.id.fragment_ptr_home_ptr_frame);
        assertTrue(CustomPtrHandler.checkContentCanBePulledDown(ptr, ptr.getContentView(), ptr.getHeaderView()));
    }

    /** Favourites come 15 a page: scrolling to the end of the first page loads the rest, and the footer then says there are no more. */
    @Test
    public void scrollingPastFifteenLoadsTheNextPage() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        String uid = Session.login(app, "13900000702");
        // Sixteen favourites, ids 1001 to 1016, are one more than a page of 15, so exactly one
        // item falls on the second page.
        for (int id = 1001; id <= 1016; id++) new CollectDataSource(app).addLike(uid, "" + id, null, NONE);
        Wait.until(() -> server.likedIds(uid).size() == 16, "16 favourites");

        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.recycler_view);
        // 15 article rows plus one footer row.
        Wait.until(() -> list.getAdapter().getItemCount() == 15 + 1, "first page and footer");
        // The large offset scrolls past the end of the first page, which triggers loading the next
        // one; 16 + 1 rows then means one more item arrived.
        list.scrollBy(0, 100000);
        Wait.until(() -> list.getAdapter().getItemCount() == 16 + 1, "second page");
        list.scrollBy(0, 100000);
        // This condition is true at once; it only separates the scroll from reading the last
        // child, so the footer is read after that Wait.until call.
        Wait.until(() -> true, "layout");
        // The footer is the last attached child after scrolling to the end.
        TextView foot = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.foot_text);
        assertEquals(app.getString(R.string.collect_foot_finish), foot.getText().toString());
    }

    /** No favourites show the empty view; a delete or a list the stand-in refuses is told on screen instead of hanging. */
    @Test
    public void emptyListAndRefusalsShowOnScreen() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        String uid = Session.login(app, "13900000703");
        MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        Wait.until(() -> empty.findViewById(R.id.no_collect_root).getVisibility() == View.VISIBLE, "empty view");
        // With no favourites, the edit button is hidden as well as the list.
        assertEquals(View.GONE, empty.findViewById(R.id.right).getVisibility());

        new CollectDataSource(app).addLike(uid, "1002", null, NONE);
        Wait.until(() -> server.likedIds(uid).size() == 1, "one favourite");
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.recycler_view);
        Wait.until(() -> titles(list).size() == 1, "the favourite on screen");
        collect.findViewById(R.id.right).performClick();
        list.getChildAt(0).performClick();
        // The favourite is removed on the server while the screen still shows it selected, so the
        // delete request that follows has nothing to remove.
        new CollectDataSource(app).cancelLike(uid, "1002", NONE);   // removed meanwhile on another device
        Wait.until(() -> server.likedIds(uid).isEmpty(), "removed elsewhere");
        collect.findViewById(R.id.delete_root).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_ok).performClick();
        // The refused delete is reported as the collect_delete_fail toast.
        Wait.until(() -> app.getString(R.string.collect_delete_fail).equals(ShadowToast.getTextOfLatestToast()), "delete refused");

        // Gson's lenient parsing accepts the unquoted name and single quotes. The stored user id
        // "gone" is one the test expects the server to refuse a list for.
        LoginSharedpreferences.saveUserInfo(app, new Gson().fromJson("{userId:'gone'}", RegisterUserData.User.class));
        MyCollectActivity stale = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // A refused list hides the whole frame and shows the error view instead.
        Wait.until(() -> stale.findViewById(R.id.frame_root).getVisibility() == View.GONE, "list refused");
        assertEquals(View.VISIBLE, stale.findViewById(R.id.error).getVisibility());
    }

    /**
     * Only attached children are read, and children without a title view, such as the footer, are
     * skipped. The result therefore counts visible article rows only.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
