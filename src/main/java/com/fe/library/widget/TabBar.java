/*
 * Builds a bottom-aligned horizontal strip of tabs from a BaseTabAdapter and links it to a
 * ViewPager, whose item a tab click changes without animation. The container carries
 * RelativeLayout params for its parent. Clicks only move the pager, so the caller must call
 * selectTab to update the selected look.
 */
package com.fe.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fe.library.adapter.BaseTabAdapter;
import com.fe.library.listener.OnTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

import library.res.R;

public class TabBar {

    private Context context;
    private LinearLayout container;

    private ViewPager viewPager;

    private List<BaseTab> tabs = new ArrayList<>();

    public TabBar(Context context) {
        this.context = context;
        initContainer();
    }

    /**
     * Null tabs from createTab are skipped, so later tabs sit at a lower list position than their
     * own index.
     */
    private void addTab(BaseTab tab) {
        if (null == tab) {
            return;
        }
        tabs.add(tab);
        container.addView(tab.getView());
        bindListener(tab);
    }

    private void initContainer() {
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        this.container.setId(R.id.linearlayout_tab);

        RelativeLayout.LayoutParams lp = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.container.setLayoutParams(lp);
    }

    private void bindListener(BaseTab tab) {
        tab.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(BaseTab tab) {
                // viewPager is read at click time, so setViewPager only has to run before the
                // first click.
                viewPager.setCurrentItem(tab.getIndex(),
                        false);
            }
        });
    }


    public LinearLayout getContainer() {
        return container;
    }

    public BaseTab getTab(int index) {
        // Only the upper bound is checked; a negative index throws from the list.
        if (tabs.size() <= index) {
            return null;
        }
        return tabs.get(index);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
    }

    public void setAdapter(BaseTabAdapter adapter) {
        // An adapter with no fragments leaves the existing tabs in place instead of clearing them.
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        this.tabs.clear();
        this.container.removeAllViews();
        for (int i = 0; i < count; i++) {
            addTab(adapter.createTab(i));
        }
    }

    public void selectTab(int position) {
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            this.tabs.get(i).setSelected(position == i);
        }
    }

    public void setTabBackgroundColor(int tabProgressColor) {
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            View view = this.tabs.get(i).getView();
            view.setBackgroundColor(tabProgressColor);
        }
    }
}
