/*
 * Hosts the app's four screens behind a bottom tab bar and a left drawer, and drives the
 * task-entry toolbar shown above the keyboard. onCreate calls initViews, which builds the fragment
 * list, tab adapter, drawer and drawer click routing. It then calls initData, which updates the
 * daily-task badge marker and starts watching the keyboard. The preference DAILY_TIPE_RIDE holds a
 * date: when it equals today the badge on tab 1 is shown, and opening that tab moves the date to
 * tomorrow. Toolbar taps in bottomToolAction and keyboard changes in updateBottomTools both push
 * state into the DailyFragment held in taskFragment.
 */
package com.obvovik.countdowndays;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.fe.library.TabContainerView;
import com.fe.library.adapter.TabItemAdapter;
import com.fe.library.listener.OnTabSelectedListener;
import com.fe.library.widget.BaseTab;
import com.obvovik.countdowndays.adapter.DrawerAdapter;
import com.obvovik.countdowndays.daily.CounterFragment;
import com.obvovik.countdowndays.daily.DailyFragment;
import com.obvovik.countdowndays.daily.HomeFragment;
import com.obvovik.countdowndays.daily.SettingFragment;
import com.obvovik.countdowndays.util.ColorUtils;
import com.obvovik.countdowndays.util.DateUtils;
import com.obvovik.countdowndays.util.HistoryManager;
import com.obvovik.countdowndays.util.KeyboardWatcher;
import com.obvovik.countdowndays.util.MenuData;
import com.obvovik.countdowndays.util.PrefKeys;
import com.obvovik.countdowndays.util.PrefsUtils;
import com.obvovik.countdowndays.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * The three weight items act as a mutually exclusive group managed in bottomToolAction.
     * subItem and tomorrowItem toggle on their own.
     */
    private TextView weights1Item, weights2Item, weights3Item, subItem, tomorrowItem;
    private TabContainerView tabContainer;
    /**
     * Same instance as fragments.get(1), set at the end of initViews. The toolbar methods read and
     * set task-entry state through it.
     */
    private DailyFragment taskFragment;
    private DrawerAdapter drawerAdapter;
    private RecyclerView drawerRecyclerView;
    /**
     * Fragments actually shown in fragment_container, indexed by tab position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private DrawerLayout drawerLayout;
    public LinearLayout bottomToolLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        // On API level KITKAT or lower, two extra views in the layout are made visible.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.state_top).setVisibility(View.VISIBLE);
            findViewById(R.id.state_top_1).setVisibility(View.VISIBLE);

        }
        // initViews must run before initData, because the keyboard callbacks registered there use
        // tabContainer, bottomToolLayout and taskFragment.
        initViews();
        initData();
    }

    /*
    切换列表视图
     */
    private void selectCategory(int position) {
        // Clamps to the category list's range, so with five categories -1 becomes 0 and 7 becomes
        // 4. It then switches to the home tab and filters that fragment by the category name.
        if (position < 0) {
            position = 0;
        } else if (position > AppConfig.getInstance().getCategories().size() - 1) {
            position = AppConfig.getInstance().getCategories().size() - 1;
        }
        tabContainer.setCurrentItem(0);
        ((HomeFragment) fragments.get(0)).filterByType(AppConfig.getInstance().getCategories().get(position));
    }

    //显示我们的fragment
    private void showFragment(Fragment fragment) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment occupies the container, so only one fragment from the
        // list is shown at a time.
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.home_drawerlayout);
        drawerRecyclerView = (RecyclerView) findViewById(R.id.drawer_recyclerview);

        // Index order here must match the tab titles and icon arrays below. tab.getIndex() indexes this
        // list, and the drawer selects tabs 2 and 3 by these positions.
        fragments.add(new HomeFragment());
        fragments.add(new DailyFragment());
        fragments.add(new CounterFragment());
        fragments.add(new SettingFragment());
        // 默认选择第一页
        showFragment(fragments.get(0));
        tabContainer = (TabContainerView) findViewById(R.id.navigation);
        weights1Item = (TextView) findViewById(R.id.item_weights_1);
        weights2Item = (TextView) findViewById(R.id.item_weights_2);
        weights3Item = (TextView) findViewById(R.id.item_weights_3);
        subItem = (TextView) findViewById(R.id.item_sub);
        tomorrowItem = (TextView) findViewById(R.id.item_tmr);
        bottomToolLayout = (LinearLayout) findViewById(R.id.bottom_tool);

        // The tab adapter gets its own fragment array. On selection, the listener below swaps in
        // the matching entry from fragments by index.
        Fragment[] tabFragments = {new HomeFragment(), new DailyFragment(), new CounterFragment(), new SettingFragment()};

        tabContainer.setAdapter(new TabItemAdapter(this, tabFragments, getSupportFragmentManager(),
                new String[]{"倒数日", "每日任务", "日期计算", "设置"},
                ColorUtils.getColor(this, R.color.bottomtabBar),
                ColorUtils.getColor(this, R.color.colorPrimaryDark),
                new int[]{R.drawable.ic_shouye_g, R.drawable.ic_jinrirenwu_g, R.drawable.ic_riqijisuan_g, R.drawable.ic_shezhi_g},
                new int[]{R.drawable.ic_shouye_l, R.drawable.ic_jinrirenwu_l, R.drawable.ic_riqijisuan_l, R.drawable.ic_shezhi_l}));
        tabContainer.setOnTabSelectedListener(new OnTabSelectedListener() {

            @Override
            public void onTabSelected(BaseTab tab) {
                showFragment(fragments.get(tab.getIndex()));
                // Opening tab 1 while the marker equals today clears the badge and moves the
                // marker to tomorrow, so the badge stays hidden for the rest of the day. For
                // example, the marker goes from today to tomorrow's date, and on the next day
                // initData finds it equal to today again and shows the badge.
                if (tab.getIndex() == 1 &&
                        PrefsUtils.getString(PrefKeys.DAILY_TIPE_RIDE).equals(DateUtils.format(DateUtils.now()))) {
                    tabContainer.setCurrentMessageItemHide(1);
                    PrefsUtils.putString(PrefKeys.DAILY_TIPE_RIDE, DateUtils.format(DateUtils.addDays(DateUtils.now(), 1L)));
                }
            }

        });

        /// 左侧抽屉
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // drawerAdapter is assigned only after this listener is registered; this callback
                // relies on it being set by the time it runs.
                drawerAdapter.reloadData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // MenuData.getCardCounts() supplies the drawer's initial grouped data. onDrawerOpened
        // reloads it every time the drawer opens.
        drawerAdapter = new DrawerAdapter(this, MenuData.getCardCounts());
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerRecyclerView.setAdapter(drawerAdapter);

        drawerAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                                        int groupPosition, int childPosition) {
                // The group title is looked up by position, then the child label by its position
                // within that group's list.
                String group = drawerAdapter.getGroups().get(groupPosition);
                String child = drawerAdapter.getGroupedItems().get(group).get(childPosition);
                // Group 0 lists categories, so the child position maps straight to getCategories()
                // indices. Group 1 items are matched by their text to tab 2 or 3, and any other
                // child only closes the drawer.
                if (groupPosition == 0) {
                    selectCategory(childPosition);
                } else if (groupPosition == 1) {
                    if (child.equals("日期计算")) {
                        tabContainer.setCurrentItem(2);
                    } else if (child.equals("设置")) {
                        tabContainer.setCurrentItem(3);
                    }
                }
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        taskFragment = (DailyFragment) fragments.get(1);
    }

    private void initData() {
        // The result is not used here.
        HistoryManager.getInstance().getTodayHistory();
        // A marker one or more days in the past, such as one left from a day the tab was never
        // opened, is reset to today so the badge reappears. A marker set to tomorrow does not pass
        // this check and is kept.
        if (DateUtils.daysBetween(PrefsUtils.getString(PrefKeys.DAILY_TIPE_RIDE), DateUtils.format(DateUtils.now())) >= 1) {
            PrefsUtils.putString(PrefKeys.DAILY_TIPE_RIDE, DateUtils.format(DateUtils.now()));
        }

        // 监听键盘状态切换底部toolbar可见性
        KeyboardWatcher.watch(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                updateBottomTools(true);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                updateBottomTools(false);
            }
        });
        // Checked after the reset above, so a stale marker also ends up showing the badge on tab
        // 1.
        if (PrefsUtils.getString(PrefKeys.DAILY_TIPE_RIDE).equals(DateUtils.format(DateUtils.now()))) {
            tabContainer.setCurrentMessageItem(1);
        }
    }

    //更新任务输入状态上面的底部 toolbar
    public void updateBottomTools(boolean showKeyboard) {
        // While the keyboard is up, the tab bar is hidden. The tool row appears only when the
        // keyboard is up and the fragment is not editing a title; otherwise it is GONE.
        tabContainer.setVisibility(showKeyboard ? View.GONE : View.VISIBLE);
        bottomToolLayout.setVisibility(!taskFragment.isEditingTitle() && showKeyboard ? View.VISIBLE : View.GONE);
        // Each keyboard show restores the default look: no weight or tomorrow item selected and
        // all items grey. The sub item is selected and dark only when the fragment is already in
        // sub-task mode.
        if (showKeyboard) {
            weights1Item.setSelected(false);
            weights2Item.setSelected(false);
            weights3Item.setSelected(false);

            subItem.setSelected(taskFragment.isSubTask());
            tomorrowItem.setSelected(false);

            // 默认icon
            for (Drawable drawable : weights1Item.getCompoundDrawables()) {
                if (drawable != null)
                    drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
            }
            for (Drawable drawable : weights2Item.getCompoundDrawables()) {
                if (drawable != null)
                    drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
            }

            for (Drawable drawable : weights3Item.getCompoundDrawables()) {
                if (drawable != null)
                    drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
            }

            for (Drawable drawable : subItem.getCompoundDrawables()) {
                if (drawable != null)
                    drawable.setColorFilter(
                            Color.parseColor(taskFragment.isSubTask() ? "#515151" : "#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
            }

            // 默认字体颜色
            weights1Item.setTextColor(Color.parseColor("#ffC0C0C0"));
            weights2Item.setTextColor(Color.parseColor("#ffC0C0C0"));
            weights3Item.setTextColor(Color.parseColor("#ffC0C0C0"));

            subItem.setTextColor(Color.parseColor(taskFragment.isSubTask() ? "#515151" : "#ffC0C0C0"));
            tomorrowItem.setTextColor(Color.parseColor("#ffC0C0C0"));
        }
    }

    public void bottomToolAction(View view) {
        // The tapped view's state is flipped first, so every isSelected() call below reads the new
        // state. Tapping the same weight twice therefore gives weight 0.
        view.setSelected(!view.isSelected());
        switch (view.getId()) {
            // Selecting one weight clears and greys the other two. The chosen item is coloured and
            // the fragment gets 1, 2 or 3 for items 1, 2 and 3, or 0 when the tap deselected it.
            case R.id.item_weights_1:
                weights2Item.setSelected(false);
                weights3Item.setSelected(false);

                // 设置label字体颜色
                weights1Item.setTextColor(view.isSelected() ?
                        ColorUtils.getColor(this, R.color.colorWeight3) : Color.parseColor("#ffC0C0C0"));
                weights2Item.setTextColor(Color.parseColor("#ffC0C0C0"));
                weights3Item.setTextColor(Color.parseColor("#ffC0C0C0"));

                // 设置icon颜色
                for (Drawable drawable : weights1Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(
                            view.isSelected() ? ColorUtils.getColor(this, R.color.colorWeight3) : Color.parseColor("#ffC0C0C0")
                            , PorterDuff.Mode.SRC_IN);
                }
                for (Drawable drawable : weights2Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }
                for (Drawable drawable : weights3Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }

                taskFragment.setWeight(view.isSelected() ? 1 : 0);
                break;
            case R.id.item_weights_2:
                weights1Item.setSelected(false);
                weights3Item.setSelected(false);

                // 设置label字体颜色
                weights2Item.setTextColor(view.isSelected() ?
                        ColorUtils.getColor(this, R.color.colorWeight2) : Color.parseColor("#ffC0C0C0"));
                weights1Item.setTextColor(Color.parseColor("#ffC0C0C0"));
                weights3Item.setTextColor(Color.parseColor("#ffC0C0C0"));

                // 设置icon颜色
                for (Drawable drawable : weights2Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(
                            view.isSelected() ? ColorUtils.getColor(this, R.color.colorWeight2) : Color.parseColor("#ffC0C0C0")
                            , PorterDuff.Mode.SRC_IN);
                }
                for (Drawable drawable : weights1Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }
                for (Drawable drawable : weights3Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }

                taskFragment.setWeight(view.isSelected() ? 2 : 0);
                break;
            case R.id.item_weights_3:
                weights1Item.setSelected(false);
                weights2Item.setSelected(false);

                // 设置label字体颜色
                weights3Item.setTextColor(view.isSelected() ? ColorUtils.getColor(this, R.color.colorWeight1) : Color.parseColor("#ffC0C0C0"));
                weights1Item.setTextColor(Color.parseColor("#ffC0C0C0"));
                weights2Item.setTextColor(Color.parseColor("#ffC0C0C0"));

                // 设置icon颜色
                for (Drawable drawable : weights3Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(
                            view.isSelected() ? ColorUtils.getColor(this, R.color.colorWeight1) : Color.parseColor("#ffC0C0C0")
                            , PorterDuff.Mode.SRC_IN);
                }
                for (Drawable drawable : weights1Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }
                for (Drawable drawable : weights2Item.getCompoundDrawables()) {
                    if (drawable != null) drawable.setColorFilter(Color.parseColor("#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }

                taskFragment.setWeight(view.isSelected() ? 3 : 0);
                break;
            // Sub-task mode follows the item's new state. Icon and text turn dark when on and grey
            // when off.
            case R.id.item_sub:
                taskFragment.setSubTask(view.isSelected());
                // 设置字体颜色
                for (Drawable drawable : subItem.getCompoundDrawables()) {
                    if (drawable != null)
                        drawable.setColorFilter(Color.parseColor(view.isSelected() ? "#515151" : "#ffC0C0C0"), PorterDuff.Mode.SRC_IN);
                }
                subItem.setTextColor(Color.parseColor(view.isSelected() ? "#515151" : "#ffC0C0C0"));
                break;
            case R.id.item_tmr:
                // Deselecting sends an empty string; selecting sends tomorrow's date in the format
                // DateUtils.format gives elsewhere. Only the text colour changes here, not the
                // icon.
                taskFragment.setPendingDate(view.isSelected() ?
                        DateUtils.format(DateUtils.addDays(DateUtils.now(), 1L)) : "");
                tomorrowItem.setTextColor(Color.parseColor(view.isSelected() ? "#515151" : "#ffC0C0C0"));
                break;
        }
    }

    /**
     * Opens the left drawer, and the drawer listener then reloads its data.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }
}
