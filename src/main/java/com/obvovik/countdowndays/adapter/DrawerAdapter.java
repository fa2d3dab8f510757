/*
 * Fills a grouped drawer menu from MenuData. The group names and each group's child labels load
 * lazily on the first count query. Every child and footer uses one layout, whose parts are shown
 * or hidden for the kind of row. Group 0 children get a count from rightTexts and an icon from
 * groupIcons. Group 1 children get an icon from childIcons and no count. No group has a header,
 * and each footer is hidden in group 1. reloadData refreshes the counts and redraws the menu.
 */
package com.obvovik.countdowndays.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.util.DrawableUtils;
import com.obvovik.countdowndays.util.MenuData;

import java.util.List;
import java.util.Map;

public class DrawerAdapter extends GroupedRecyclerViewAdapter {
    private List<String> groups;
    private Map<String, List<String>> groupedItems;

    /**
     * Read by child position for group 0 only, so it needs at least as many entries as that group
     * has children.
     */
    private List<String> rightTexts;

    public DrawerAdapter(Context context, List<String> rightTexts) {
        super(context);
        this.rightTexts = rightTexts;
    }

    /**
     * groupIcons is read by child position in group 0 and childIcons by child position in group 1.
     */
    int[] groupIcons = {R.mipmap.ic_all, R.mipmap.ic_work, R.mipmap.ic_studay, R.mipmap.ic_life, R.mipmap.ic_commemorate};
    int[] childIcons = {R.mipmap.ic_time, R.mipmap.ic_set_left};

    // Whether a group has a header
    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    // Whether a group has a footer
    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        // This lazy load is shared with getChildrenCount(). Whichever runs first fills both fields from MenuData,
        // and later calls reuse them.
        if (groupedItems == null || groups == null) {
            groupedItems = MenuData.getCategoryItems();
            groups = MenuData.CATEGORY_GROUPS;
        }
        return groups.size();
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Fresh counts from MenuData replace the list given to the constructor before notifyDataChanged() is
        // called.
        rightTexts = MenuData.getCardCounts();
        notifyDataChanged();
    }

    /**
     * 获取数据item 数据
     */
    public Map<String, List<String>> getGroupedItems() {
        return groupedItems;
    }

    /**
     * 获取组数据
     */
    public List<String> getGroups() {
        return groups;
    }

    /**
     * Looks up the child list by the group's name, so groupedItems must have a key for every name
     * in groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupedItems == null || groups == null) {
            groupedItems = MenuData.getCategoryItems();
            groups = MenuData.CATEGORY_GROUPS;
        }
        String group = groups.get(groupPosition);
        return groupedItems.get(group).size();
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.activity_main_drawer_layout_itme;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return R.layout.activity_main_drawer_layout_itme;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.activity_main_drawer_layout_itme;
    }

    // Binds a group header
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    // Binds a child item
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int
            childPosition) {
        // Child rows hide the title and footer parts of the shared layout, and show only the child
        // container.
        holder.get(R.id.drawer_grouped_title).setVisibility(View.GONE);
        holder.get(R.id.drawer_grouped_foot).setVisibility(View.GONE);
        holder.get(R.id.drawer_child_container).setVisibility(View.VISIBLE);
        TextView childTitle = holder.get(R.id.drawer_child_title);
        TextView child_right_text = holder.get(R.id.drawer_child_title_right);
        // This relies on groups and groupedItems having been loaded already by getGroupCount() or getChildrenCount().
        String group = groups.get(groupPosition);
        childTitle.setText(groupedItems.get(group).get(childPosition));

        Drawable drawable = null;
        //设置对应的图标
        if (groupPosition == 0) {
            child_right_text.setVisibility(View.VISIBLE);
            child_right_text.setText(rightTexts.get(childPosition));

            drawable = DrawableUtils.getDrawable(mContext, groupIcons[childPosition]);
        } else if (groupPosition == 1) {
            child_right_text.setVisibility(View.GONE);
            drawable = DrawableUtils.getDrawable(mContext, childIcons[childPosition]);
        }
        // Bounds are set so that setCompoundDrawables can draw the icon at its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        childTitle.setCompoundDrawables(drawable, null, null, null);
    }

    // Binds a group footer
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.get(R.id.drawer_grouped_title).setVisibility(View.GONE);
        holder.get(R.id.drawer_child_container).setVisibility(View.GONE);
        // Group 1 hides its footer view; every other group shows it.
        if (groupPosition == 1) {
            holder.get(R.id.drawer_grouped_foot).setVisibility(View.GONE);
        } else {
            holder.get(R.id.drawer_grouped_foot).setVisibility(View.VISIBLE);
        }
    }
}
