/*
 * Detects the soft keyboard opening or closing. It compares the height of the window's visible
 * frame on each global layout pass and reports jumps of more than 200 px to a listener.
 */
package com.obvovik.countdowndays.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘监听
 */
public class KeyboardWatcher {
    /**
     * The layout listener registered on the decor view keeps the watcher reachable, so callers
     * need not hold a reference.
     */
    public static void watch(final Activity activity, final KeyboardListener listener){
        new KeyboardWatcher(activity).setListener(listener);
    }

    private View rootView;
    /**
     * Zero means no height is recorded yet, so the first layout pass only stores the height and
     * reports nothing.
     */
    int previousHeight;
    private KeyboardListener listener;
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShow(int h);
        void onKeyboardHide(int h);
    }

    public KeyboardWatcher(final Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // A shrink of more than 200 px counts as the keyboard showing, and the drop is
                // reported as its height. For example, going from 1800 to 1000 reports 800.
                if (previousHeight != 0) {
                    if (previousHeight == height) {
                        return;
                    }else if (previousHeight - height > 200) {
                        //键盘显示了
                        if (listener!=null){
                            listener.onKeyboardShow(previousHeight - height);
                        }
                    }else if (height - previousHeight > 200) {
                        //键盘隐藏了
                        if (listener!=null){
                            listener.onKeyboardHide(height - previousHeight);
                        }
                    }else {
                        // 高度变化不足以判断键盘状态时保留原高度
                        return;
                    }
                }
                // Reached only on the first pass or after a reported change, so small steps are
                // measured against the older baseline. For example, 1800 to 1700 is ignored, but a
                // later 1550 is compared with 1800 and reported.
                previousHeight = height;

            }
        });
    }
}
