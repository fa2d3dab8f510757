/*
 * Builds ImageTextTab views from parallel arrays: tab i gets titles[i], normalIcons[i] and
 * selectedIcons[i], and every tab shares the same two text colors.
 */
package com.fe.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fe.library.widget.BaseTab;
import com.fe.library.widget.ImageTextTab;

public class TabItemAdapter extends BaseTabAdapter {

    private int selectedColor;
    /**
     * The only constructor overwrites this default, so it never shows.
     */
    private int normalColor = Color.BLACK;
    private int[] normalIcons;
    private int[] selectedIcons;

    private String[] titles;

    public TabItemAdapter(Context context, Fragment[] fragments, FragmentManager
            fragmentManager, String[] titles, int normalColor, int
                                  selectedColor, int[] normalIcons, int[] selectedIcons) {
        super(context, fragments, fragmentManager);
        this.titles = titles;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.normalIcons = normalIcons;
        this.selectedIcons = selectedIcons;
    }


    @Override
    public BaseTab createTab(int index) {
        // Each array must hold at least getCount() entries, or the index throws
        // ArrayIndexOutOfBoundsException; the new tab starts in its normal, unselected look.
        ImageTextTab tab = new ImageTextTab(context, index);
        tab.setTitle(titles[index]);
        tab.setTextColors(normalColor, selectedColor);
        tab.setIcons(normalIcons[index], selectedIcons[index]);
        return tab;
    }
}
