/*
 * Derives the colors for list items and overdue items from app resources. Item colors come by
 * index from one integer array, and lighter or deeper shades are made by moving saturation and
 * brightness by 0.1 in opposite directions in HSV space. Each result is then rebuilt from its red,
 * green and blue bytes with a fixed alpha.
 */
package com.obvovik.countdowndays.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.obvovik.countdowndays.BaseApplication;
import com.obvovik.countdowndays.R;

public class ColorUtils {
    public static int deepenColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation goes up and value goes down by 0.1 each. For example, HSV (200, 0.5, 0.8)
        // becomes (200, 0.6, 0.7), which is a darker and stronger shade.
        hsv[1] = hsv[1]+0.1f;
        hsv[2] = hsv[2]-0.1f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static final int getColor(Context context, int id) {
        // On API 23 and later the color is read through ContextCompat. Older releases read it
        // directly from Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);

        } else {
            return context.getResources().getColor(id);
        }
    }

    public static int[] getColorArray() {
        return BaseApplication.getAppContext().getResources().getIntArray(R.array.itme_color);
    }

    public static int getOverTimeColorAlpha() {
        int color = ColorUtils.getColor(BaseApplication.getAppContext(), R.color.colorOverTime);
        // The masks drop the resource's own alpha and keep only the color bytes, so 127, about
        // half opacity, becomes the alpha.
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return Color.argb(127, red, green, blue);
    }

    public static int lightenColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = hsv[1]-0.1f;
        hsv[2] = hsv[2]+0.1f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static int getOverTimeColor() {
        int color = ColorUtils.getColor(BaseApplication.getAppContext(), R.color.colorOverTime);
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return Color.argb(0xff, red, green, blue);
    }

    public static int getLightColor(int itemColorIndex) {
        int color = ColorUtils.lightenColor(ColorUtils.getColorArray()[itemColorIndex]);
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // The result is fully opaque, whatever alpha the array entry had.
        return Color.argb(0xff, red, green, blue);
    }

    public static int getDeepColor(int itemColorIndex) {
        int color = ColorUtils.deepenColor(ColorUtils.getColorArray()[itemColorIndex]);
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return Color.argb(0xff, red, green, blue);
    }

    public static int getItemColor(int itemColorIndex) {
        // Any index past the end of the array falls back to entry 4. For example, with 10 colors,
        // index 12 returns color 4.
        if (itemColorIndex > (ColorUtils.getColorArray().length - 1)) {
            itemColorIndex = 4;
        }
        return ColorUtils.getColorArray()[itemColorIndex];
    }
}
