/*
 * Loads a drawable by resource id through the given context's resources, with no theme.
 */
package com.obvovik.countdowndays.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
}
