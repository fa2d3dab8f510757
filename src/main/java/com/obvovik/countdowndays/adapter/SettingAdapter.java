/*
 * Renders the settings list as groups from MenuData, each with a header, children and a footer
 * that all share one layout. A header shows the group name. A child shows its label plus a
 * right-side view, a right-side text or a switch, depending on its label. The two switch rows take
 * their starting state from AppConfig and write changes through PrefsUtils. Groups load lazily
 * from whichever of getGroupCount, getChildrenCount or the child binder runs first.
 */
package com.obvovik.countdowndays.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obvovik.countdowndays.AppConfig;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.util.MenuData;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;

import java.util.List;
import java.util.Map;

public class SettingAdapter extends GroupedRecyclerViewAdapter {

    private List<String> groups;
    private Map<String, List<String>> groupedItems;

    public SettingAdapter(Context context) {
        super(context);
    }

    // Whether a group has a header
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    // Whether a group has a footer
    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        // This lazy load is shared with getChildrenCount() and the child binder. Whichever runs first fills both
        // fields from MenuData.
        if (groupedItems == null || groups == null) {
            groupedItems = MenuData.getSettingItems();
            groups = MenuData.SETTING_GROUPS;
        }
        return groups.size();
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

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupedItems == null || groups == null) {
            groupedItems = MenuData.getSettingItems();
            groups = MenuData.SETTING_GROUPS;
        }
        String group = groups.get(groupPosition);
        return groupedItems.get(group).size();
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.fragment_seting_layout_itme;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return R.layout.fragment_seting_layout_itme;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.fragment_seting_layout_itme;
    }

    // Binds a group header
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Headers show only the title part of the shared layout, filled with the group name at
        // that position.
        TextView titleView = holder.get(R.id.set_grouped_title);
        LinearLayout childContainer = holder.get(R.id.set_child_container);
        titleView.setVisibility(View.VISIBLE);
        childContainer.setVisibility(View.GONE);
        holder.get(R.id.set_grouped_foot).setVisibility(View.GONE);
        titleView.setText(groups.get(groupPosition));
    }

    // Binds a child item
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int
            childPosition) {
        TextView titleView = holder.get(R.id.set_grouped_title);
        LinearLayout childContainer = holder.get(R.id.set_child_container);
        titleView.setVisibility(View.GONE);
        childContainer.setVisibility(View.VISIBLE);
        holder.get(R.id.set_grouped_foot).setVisibility(View.GONE);
        // The switch is reused across rows, so it is fetched here and reset below before any
        // row-specific setup.
        Switch switchBtn = holder.get(R.id.set_itme_switch);
        // A reused row may carry another row's widgets and switch listener, so they are reset.
        holder.get(R.id.set_child_title_right).setVisibility(View.GONE);
        switchBtn.setVisibility(View.GONE);
        switchBtn.setOnCheckedChangeListener(null);
        holder.get(R.id.set_child_right).setVisibility(View.VISIBLE);
        // Repeats the lazy load in case binding ever runs before the count methods.
        if (groupedItems == null || groups == null) {
            groupedItems = MenuData.getSettingItems();
            groups = MenuData.SETTING_GROUPS;
        }
        TextView childTitle = holder.get(R.id.set_child_title);
        String group = groups.get(groupPosition);
        List<String> childAry = groupedItems.get(group);
        String child = childAry.get(childPosition);
        childTitle.setText(child);

        // The last child of a group hides its divider. For example, in a group of 3 the child at
        // position 2 has no line.
        if (childPosition == childAry.size() - 1) {
            holder.get(R.id.set_grouped_line).setVisibility(View.GONE);
        } else {
            holder.get(R.id.set_grouped_line).setVisibility(View.VISIBLE);
        }
        // Rows are matched by their exact label text from MenuData. A label that matches none of
        // these keeps the plain right-side view.
        if (child.equals("排序")) {
            holder.get(R.id.set_child_title_right).setVisibility(View.VISIBLE);
        } else if (child.equals("默认置顶")) {
            switchBtn.setVisibility(View.VISIBLE);
            // The starting state is set while no listener is attached, so showing it writes
            // nothing to preferences.
            switchBtn.setChecked(AppConfig.getInstance().isStickByDefault());
            holder.get(R.id.set_child_right).setVisibility(View.GONE);
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    PrefsUtils.putBoolean(PrefKeys.HOME_ITME_ISTOP, isChecked);
                }
            });
        } else if (child.equals("背景色渐变")) {
            switchBtn.setVisibility(View.VISIBLE);
            // Same pattern as the switch above, with its own AppConfig flag and preference key.
            switchBtn.setChecked(AppConfig.getInstance().isGradient());
            holder.get(R.id.set_child_right).setVisibility(View.GONE);
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    PrefsUtils.putBoolean(PrefKeys.HOME_ITME_GRADIENT, isChecked);
                }
            });
        }
    }

    // Binds a group footer
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // Footers hide the title, child row and divider, leaving only the rest of the shared
        // layout.
        holder.get(R.id.set_grouped_title).setVisibility(View.GONE);
        holder.get(R.id.set_child_container).setVisibility(View.GONE);
        holder.get(R.id.set_grouped_line).setVisibility(View.GONE);
    }
}
