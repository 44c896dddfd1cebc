// Stand-in for the share service's settings (com.umeng.socialize.Config), which no registry serves.
// IsToastTip: the stand-in shows its own toast with each result. dialog: the progress dialog the app hands over.
// REDIRECT_URL: the sign-in callback address a real service would be given; the stand-in signs in on the device.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static boolean IsToastTip = true;
    public static String REDIRECT_URL = "";
    public static Dialog dialog;
}
