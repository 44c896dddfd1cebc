/*
 * Opens the image gallery for item 1005 of menu 101 and checks its page count, captions, comment
 * count, read event and channel link. It also checks saving an image, and that the loading dialog
 * ends when the server is down or refuses the article. openGallery waits for the first caption, so
 * each test starts on a gallery whose data has arrived.
 */
package cn.mitano.newsdigest.ui.activity;

import static cn.mitano.newsdigest.ui.activity.DetailSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.model.SubscribeDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImagesZoomActivityTest {
    /**
     * Each test calls stop and then server, so no test reads server state left by an earlier one.
     */
    @Before
    public void setUp() {
        StandIns.stop();
        StandIns.server();
    }

    private static String caption(ImagesZoomActivity a) {
        return ((TextView) a.findViewById(R.id.text_content)).getText().toString();
    }

    private static ImagesZoomActivity openGallery() {
        ImagesZoomActivity a = Robolectric.buildActivity(ImagesZoomActivity.class, tap(item("101", "1005"))).setup().get();
        // A caption reads position, total and text; 1/4 is page index 0 of four.
        Wait.until(() -> caption(a).equals("1/4  Lanterns over the old bridge"), "first caption");
        return a;
    }

    @Test
    public void galleryShowsItsImagesCaptionsCountAndChannel() {
        ImagesZoomActivity a = openGallery();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Page index 2 is the third of four pages, hence 3/4.
        Wait.until(() -> caption(a).equals("3/4  The dragon parade"), "third caption");
        Wait.until(() -> "0".equals(((TextView) a.findViewById(R.id.text_count)).getText().toString()), "comment count");
        Wait.until(() -> monitored("read", "1005"), "read event");
        boolean[] channels = {false};
        // Loads the subscription data through the app's own source and waits for it. The layout_pp
        // visibility check then runs only after that data is there.
        new SubscribeDataSource(a).getSubscribeData(new NetWorkCallBack() {
            public void onSuccess(Object data) { channels[0] = true; }
            public void onError(ErrorConnectModel error) { }
        });
        Wait.until(() -> channels[0], "channels");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_pp).getVisibility());
        a.findViewById(R.id.layout_pp).performClick();
        Intent channel = shadowOf(a).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), channel.getComponent().getClassName());
        // The channel screen receives a SubscribeItemData whose menu id is the 101 the item was
        // built with.
        assertEquals("101", ((SubscribeItemData) channel.getSerializableExtra("data")).getMenuId());
    }

    @Test
    public void savingAnImageWritesItToTheDevice() {
        ImagesZoomActivity a = openGallery();
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.getChildAt(0).performLongClick();
        // A long click on the first page opens a popup, which is read back as the application's
        // latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.text_save).performClick();
        Wait.until(() -> a.getString(R.string.text_save_success).equals(ShadowToast.getTextOfLatestToast()), "saved");
        // The image goes to the public Pictures directory, in a folder named after the package.
        // Exactly one non-empty file is expected there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getPackageName()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void loadingEndsWhenTheGalleryCannotBeLoaded() {
        // The intent is built while the server is up, and the server is stopped only afterwards,
        // so the failure happens when the gallery loads its data.
        Intent gallery = tap(item("101", "1005"));
        StandIns.stop();
        ImagesZoomActivity a = Robolectric.buildActivity(ImagesZoomActivity.class, gallery).setup().get();
        // The first dialog shown is the loading dialog. It must have been shown and then hidden.
        Wait.until(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getShownDialogs().get(0).isShowing(), "loading hidden");
        assertEquals("", caption(a));
        a.findViewById(R.id.text_count).performClick();
        // With no data loaded, tapping the comment count opens nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loadingEndsWhenTheServerRefusesTheGallery() {
        // The articleId extra 9999 replaces the item's id, and the server's own message text
        // becomes the toast.
        Robolectric.buildActivity(ImagesZoomActivity.class, tap(item("101", "1005")).putExtra("articleId", "9999")).setup();
        Wait.until(() -> "Unknown article 9999".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
