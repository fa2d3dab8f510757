package com.fe.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fe.library.adapter.BaseTabAdapter;
import com.fe.library.adapter.FragmentAdapter;
import com.fe.library.listener.OnTabSelectedListener;
import com.fe.library.widget.TabBar;

/**
 * The tab bar. TabBar builds the tabs from the adapter and moves the pager on a click; the pager is
 * never shown, the app shows its pages itself, but its page change selects the tab and reports it.
 */
public class TabContainerView extends RelativeLayout {

    private TabBar tabBar;
    private ViewPager viewPager;
    private OnTabSelectedListener listener;

    public TabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabBar = new TabBar(context);
        addView(tabBar.getContainer());
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setVisibility(GONE);
        addView(viewPager);
        tabBar.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabBar.selectTab(position);
                if (listener != null) {
                    listener.onTabSelected(tabBar.getTab(position));
                }
            }
        });
    }

    /** Builds the tabs; the first one starts selected. */
    public void setAdapter(BaseTabAdapter adapter) {
        tabBar.setAdapter(adapter);
        viewPager.setAdapter(new FragmentAdapter(adapter.getFragmentManager(), adapter.getFragments()));
        tabBar.selectTab(viewPager.getCurrentItem());
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index, false);
    }

    public void setCurrentMessageItem(int index) {
        tabBar.getTab(index).setBadge(true, -1);
    }

    public void setCurrentMessageItemHide(int index) {
        tabBar.getTab(index).setBadge(false, -1);
    }
}
