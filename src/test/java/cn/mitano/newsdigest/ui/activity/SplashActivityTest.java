/*
 * Checks that the launcher intent for the app's package resolves to SplashActivity, and that
 * opening it shows the image view and starts the push SDK's StartService.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.app.push.service.StartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mitano.newsdigest.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherIntentStartsSplashAndPush() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertNotNull(activity.findViewById(R.id.image));
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every service started on the application and notes each component; the list is
        // the failure message, so a miss shows what was started instead.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(String.valueOf(i.getComponent()));
        }
        assertTrue(started.toString(), started.contains(new ComponentName(app, StartService.class).toString()));
    }
}
