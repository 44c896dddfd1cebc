// Stand-in for the flyco system bar helper (com.flyco.systembar.SystemBarHelper), which no registry serves:
// setStatusBarDarkMode asks for dark status bar icons (on a light bar) where the platform offers it (API 23+).
package com.flyco.systembar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class SystemBarHelper {
    public static void setStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
