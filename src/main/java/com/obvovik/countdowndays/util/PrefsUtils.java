/*
 * Static helpers that store and read int, String and boolean settings through the application
 * context, under keys such as those in PrefKeys.
 */
package com.obvovik.countdowndays.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvovik.countdowndays.BaseApplication;

/**
 * All settings live in one preferences file, opened with MODE_PRIVATE. apply() writes to
 * disk asynchronously, but later reads in this process see the new value at once.
 */
public class PrefsUtils {
    private static String PREFS_NAME = "COUNTDOWN_DAYS";
    //设置
    public static void putInt(String key, int value) {
        // Each put opens its own editor, so several puts are separate commits and not one batch.
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    //取出
    public static boolean getBoolean(String key) {
        // Missing keys read as false, 0 and "" respectively, so a stored false, 0 or empty string
        // cannot be told apart from an unset key. Reading a key stored with a different type
        // throws ClassCastException.
        return BaseApplication.getAppContext().getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getInt(String key) {
        return BaseApplication.getAppContext().getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static String getString(String key) {
        return BaseApplication.getAppContext().getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
