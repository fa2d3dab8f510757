/*
 * Tab that shows an icon, a title and a badge circle from the tab_default layout, switching
 * between the normal and selected icon and text color when setSelected is called. The setters
 * apply the normal look at once, so a new tab looks unselected until it is selected.
 */
package com.fe.library.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import library.res.R;

public class ImageTextTab extends BaseTab {

    private ImageView icon;
    private TextView title;

    private int normalIcon;
    private int selectedIcon;

    private MessageCircle circle;

    /**
     * inflate runs bindViews here, so icon, title and circle are set before any setter can be
     * called.
     */
    public ImageTextTab(Context context, int index) {
        super(context, index);
        inflate(this, R.layout.tab_default);
    }

    private int normalColor;
    private int selectedColor;

    public void setTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        title.setTextColor(this.normalColor);
    }

    @Override
    protected void bindViews(View view) {
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        title = (TextView) view.findViewById(R.id.tv_title);
        circle = (MessageCircle) view.findViewById(R.id.mc_circle);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        // Because selected starts false, calling setSelected(false) on a new tab changes nothing.
        if (this.selected == selected) {
            return;
        }
        this.icon.setImageResource(selected ? selectedIcon : normalIcon);
        this.title.setTextColor(selected ? selectedColor : normalColor);
        this.selected = selected;
    }

    @Override
    public void setBadge(boolean badgeEnable, int num) {
        this.circle.setVisibility(badgeEnable ? View.VISIBLE : View
                .GONE);
        // Example: -1 shows an empty circle, 7 shows "7", 150 shows "99+".
        this.circle.setText(num == -1 ? "" : (num >= 100 ? "99+" :
                num + ""));
    }

    public void setIcons(int normalIcon, int selectedIcon) {
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        this.icon.setImageResource(this.normalIcon);
    }
}
