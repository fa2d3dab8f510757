/*
 * Callback a tab fires when its view is clicked.
 */
package com.fe.library.listener;

import com.fe.library.widget.BaseTab;

public interface OnTabSelectedListener {

    public void onTabSelected(BaseTab tab);

}
