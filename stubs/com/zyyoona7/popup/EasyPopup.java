/*
 * Stand-in for the EasyPopup library (no registry here serves it): builds an android.widget.PopupWindow
 * from a layout and shows it below an anchor view.
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class EasyPopup {

    private Context context;
    private View content;
    private int animationStyle;
    private boolean focusable;
    private boolean dimBackground;
    private PopupWindow window;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        content = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public EasyPopup apply() {
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        window.setAnimationStyle(animationStyle);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        return this;
    }

    public View findViewById(int id) {
        return content.findViewById(id);
    }

    /** Shows the popup below the anchor, moved by x and y; the gravities are left to that placement. */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        window.showAsDropDown(anchor, x, y);
        View root = content.getRootView();
        if (dimBackground && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.3f;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }

    public void dismiss() {
        window.dismiss();
    }
}
