/*
 * Robolectric tests of the "My" page and the profile editor. Sessions come from
 * LoginActivityTest.newSession. Each later screen is built from the Intent that the previous
 * screen recorded through shadowOf(...).getNextStartedActivity(), so it receives the same extras
 * the app would pass. The first test walks every row and then logs out. The second test changes
 * the name through a popup, feeds an image back through the picker result, and waits for the
 * upload. It then checks that the new values reached StubServer, the stored preferences and the
 * MyActivity that is still alive.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * Both tests read preferences and strings from this same Application instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts to TextView, so an id that names any other view type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each call pops one recorded start. A second call after a single click finds nothing and
     * fails with a NullPointerException.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** U5: the main screen opens the "My" page; it shows the user, leads to each screen; log out clears the session. */
    @Test
    public void myPageShowsUserLeadsOnAndLogsOut() {
        RegisterUserData.User user = LoginActivityTest.newSession("13912340005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(user.getUsername(), text(my, R.id.name));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // arrays must be edited together.
        int[] rows = {R.id.user_root, R.id.my_collect_root, R.id.my_comment_root, R.id.set_root};
        Class<?>[] screens = {MyEditActivity.class, MyCollectActivity.class, MycommentActivity.class, SetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(my));
        }

        my.findViewById(R.id.logout).performClick();
        // The logout click only opens a confirmation dialog; the session is cleared by its
        // confirm_ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // After logout the stored id and token read as empty strings, not null.
        assertEquals("", LoginSharedpreferences.getUserId(app));
        assertEquals("", LoginSharedpreferences.getToken(app));
        assertEquals(app.getString(R.string.my_login_tip), text(my, R.id.name));
        assertEquals(View.GONE, my.findViewById(R.id.logout).getVisibility());
        // Once logged out, the favourites row is expected to lead to LoginActivity instead of
        // MyCollectActivity.
        my.findViewById(R.id.my_collect_root).performClick();
        assertEquals(LoginActivity.class.getName(), next(my));
    }

    /** U6: the profile edit changes name and avatar (picked, uploaded) on the stand-in, in storage and on the "My" page. */
    @Test
    public void profileEditChangesNameAndAvatar() throws Exception {
        StubServer server = StandIns.server();
        RegisterUserData.User user = LoginActivityTest.newSession("13912340006");
        // This MyActivity stays alive through the whole edit, so the last assertion shows that it
        // picks up the new name without being rebuilt.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.user_root).performClick();
        MyEditActivity edit = Robolectric.buildActivity(MyEditActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        assertEquals(user.getUsername(), text(edit, R.id.name));

        edit.findViewById(R.id.name_root).performClick();
        // Popups are read through the application's shadow; this one holds the name field and its
        // OK button.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.edit_name)).setText("Night Reader");
        pop.findViewById(R.id.name_ok).performClick();
        assertEquals("Night Reader", text(edit, R.id.name));

        edit.findViewById(R.id.avatar_root).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.avatar_pick).performClick();
        // receiveResult needs this same Intent to route the result back to the request that
        // started it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 64×64 PNG is written to the cache directory so that decoding the picked Uri has a
        // valid image to read.
        File face = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count is taken first, so the check below needs exactly one new upload rather than a
        // fixed total.
        int before = server.uploads().size();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        // The dialog is captured right after the result is delivered; its hiding marks the end of
        // the upload request.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until(() -> !loading.isShowing(), "upload answered");
        List<String> uploads = server.uploads();
        assertEquals(before + 1, uploads.size());
        // The newest upload entry is the URL the server handed out, which must later appear as the
        // avatar everywhere.
        String url = uploads.get(uploads.size() - 1);

        // The right-hand title button saves the profile, and the editor finishes once the save is
        // answered.
        edit.findViewById(R.id.right).performClick();
        Wait.until(edit::isFinishing, "edit saved");
        JsonObject saved = server.user(user.getUserId());
        assertEquals("Night Reader", saved.get("username").getAsString());
        assertEquals(url, saved.get("avatar").getAsString());
        assertEquals(url, LoginSharedpreferences.getUseravatar(app));
        assertEquals("Night Reader", text(my, R.id.name));
    }
}
