package com.obvovik.countdowndays.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard whenever the view is touched; the touch still goes on to the view. */
    public static void attach(final Activity activity, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                hideKeyboard(activity, touched);
                return false;
            }
        });
    }

    /** The field takes no focus of its own until its click handler makes it focusable. */
    public static void prepareInput(EditText editText) {
        if (!editText.isFocused()) {
            editText.setFocusable(false);
        }
    }
}
