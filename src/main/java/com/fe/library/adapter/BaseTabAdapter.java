/*
 * Holds the fragments, fragment manager and context a tab bar needs, reports how many tabs to
 * build from the fragment array, and leaves building each tab view to subclasses through
 * createTab.
 */
package com.fe.library.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fe.library.widget.BaseTab;

public abstract class BaseTabAdapter {

    private FragmentManager fragmentManager;
    private Fragment[] fragments;

    protected Context context;

    public BaseTabAdapter(Context context, Fragment[] fragments, FragmentManager
            fragmentManager) {
        this.context = context;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns 0 for a null array, which makes TabBar.setAdapter build nothing.
     */
    public int getCount() {
        if (fragments != null) {
            return fragments.length;
        }
        return 0;
    }

    public abstract BaseTab createTab(int index);


    public Fragment[] getFragments() {
        return fragments;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }


}
