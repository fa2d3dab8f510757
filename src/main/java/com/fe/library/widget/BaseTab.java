/*
 * Wraps one inflated tab view with its position index, selection flag and click callback;
 * subclasses supply how child views are found and how the selected look is drawn, while inflate
 * wires a click on the view to the listener.
 */
package com.fe.library.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fe.library.listener.OnTabSelectedListener;

/**
 * A single tab. A subclass must call inflate in its constructor. Until then getView() returns
 * null and bindViews has not run.
 */
public abstract class BaseTab {

    protected Context context;
    private View view;
    /**
     * tab 的序号
     */
    private int index;

    private OnTabSelectedListener listener;

    /**
     * Read by subclasses so setSelected can skip redrawing when the state is unchanged; starts
     * false.
     */
    protected boolean selected;

    public BaseTab(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    public View getView() {
        return view;
    }

    protected abstract void bindViews(View view);

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates with no parent, then sets weight-1 layout params so tabs added to a horizontal
     * LinearLayout split its width equally; bindViews runs before any caller can reach the child
     * views.
     */
    protected void inflate(final BaseTab tab, int res) {
        this.view = LayoutInflater.from(context).inflate(res, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        view.setLayoutParams(lp);
        bindViews(this.view);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Passes the tab given to inflate, not the clicked View.
                    listener.onTabSelected(tab);
                }
            }
        });
    }

    protected abstract void setSelected(boolean selected);

    public void setBadge(boolean badgeEnable, int num) {

    }

    public int getIndex() {
        return index;
    }
}
