/*
 * Follows the update flow from the settings screen. With the server up, the check finds a newer
 * version, shows its text in a dialog and turns on the new-version dot. Accepting starts
 * DownLoadService, which the test builds itself from the started intent and runs until it stops
 * itself. The second test covers failure: a check with no server, then a download of a file the
 * server does not serve, after which UpdateUtil.getInstance().isUpdate() is false.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.service.DownLoadService;
import cn.mitano.newsdigest.ui.data.UpdateInfoModel;
import cn.mitano.newsdigest.ui.util.UpdateUtil;

@RunWith(RobolectricTestRunner.class)
public class SetActivityUpdateTest {

    /** N14: Settings finds the stand-in's newer version, shows the dialog, downloads to 100% and hands the file to the installer. */
    @Test
    public void updateFoundIsDownloadedAndInstalled() {
        StandIns.server();
        SetActivity settings = Robolectric.setupActivity(SetActivity.class);
        settings.findViewById(R.id.check_update).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, "update dialog");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0.0: faster lists and a new radio page.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A separate SetActivity opened now already shows the dot, so the find is stored and not
        // held only by the first screen.
        assertEquals(View.VISIBLE, Robolectric.setupActivity(SetActivity.class).findViewById(R.id.red_circle).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive click posted, so the service start is
        // recorded before the loop reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start;
        // Other services may be started as well. The loop pulls started-service intents until one
        // names DownLoadService and leaves that one in start.
        while (!new ComponentName(settings, DownLoadService.class).equals((start = shadowOf(settings).getNextStartedService()).getComponent())) { }
        // Robolectric does not run started services by itself, so the service is built from that
        // intent and given one start command (flags 0, start id 1).
        DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).get();
        Wait.until(() -> shadowOf(service).isStoppedBySelf(), "download finished");
        // The latest dialog at this point is the download's progress dialog, which must have
        // reached 100.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertTrue(settings.isFinishing());
        // The service hands the file on with an ACTION_VIEW intent of the APK MIME type, the type
        // the package installer opens.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** With no server the check tells so; a failed download tells so and frees the next try. */
    @Test
    public void updateFailuresAreToldAndAllowAnotherTry() {
        // Stops the server first, so the check has nothing to reach and ends in the no-connection
        // toast.
        StandIns.stop();
        SetActivity settings = Robolectric.setupActivity(SetActivity.class);
        settings.findViewById(R.id.check_update).performClick();
        Wait.until(() -> settings.getString(R.string.net_error_no_connection).equals(ShadowToast.getTextOfLatestToast()), "no connection");

        UpdateInfoModel.Info info = new UpdateInfoModel.Info();
        // The service is started directly with an Info whose URL names a file on the restarted
        // server. The download must fail with a toast and the service must stop itself.
        info.setUrl(StandIns.server().baseUrl() + "/update/none.apk");
        Intent start = new Intent(settings, DownLoadService.class).putExtra("data", info);
        DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).get();
        Wait.until(() -> shadowOf(service).isStoppedBySelf(), "download given up");
        assertEquals(settings.getString(R.string.update_download_fail), ShadowToast.getTextOfLatestToast());
        // The update flag is false after the failure, leaving it free for another try.
        assertFalse(UpdateUtil.getInstance().isUpdate());
    }
}
