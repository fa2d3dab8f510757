/*
 * Tints the window's status bar with a color resource; below Lollipop the call is skipped.
 */
package com.obvovik.countdowndays.util;

import android.app.Activity;
import android.os.Build;

public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ColorUtils.getColor(activity, colorId));
        }
    }
}
