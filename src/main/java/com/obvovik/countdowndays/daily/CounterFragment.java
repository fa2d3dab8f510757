/*
 * Shows a grouped list built by a CounterAdapter and lets its date rows be changed through a
 * DatePickDialog. A tapped row's text is looked up through the adapter's group titles and child
 * items, and only rows titled "开始时间" or "结束时间" open the picker. The picked date goes back through
 * adapter.updateDates with the tapped group and child.
 */
package com.obvovik.countdowndays.daily;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.adapter.CounterAdapter;
import com.obvovik.countdowndays.util.DateUtils;

import java.util.Date;

/**
 * The date calculator: a date plus a number of days, and the days between two dates.
 */
public class CounterFragment extends Fragment {

    private CounterAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both the start and the end date begin at the current time.
        adapter = new CounterAdapter(getContext(), DateUtils.now(), DateUtils.now());
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter groupedAdapter, BaseViewHolder holder, final int group, final int child) {
                // The tapped row's title, found by the group's title key and the child index; it
                // decides both whether a picker opens and which date is set.
                final String title = adapter.getChildItems().get(adapter.getGroupTitles().get(group)).get(child);
                if (!title.equals("开始时间") && !title.equals("结束时间")) {
                    return;
                }
                DatePickDialog dialog = new DatePickDialog(getContext());
                dialog.setTitle(title);
                // Group 0 preselects the start date; in any other group child 0 preselects the
                // pivot date and every other child the end date. For example, group 1 with child 1
                // preselects getEndDate().
                dialog.setStartDate(group == 0 ? adapter.getStartDate() : child == 0 ? adapter.getPivotDate() : adapter.getEndDate());
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // The title chooses which of updateDates' two date arguments carries the
                        // picked date; the other one is passed as null.
                        if (title.equals("开始时间")) {
                            adapter.updateDates(group, child, date, null);
                        } else {
                            adapter.updateDates(group, child, null, date);
                        }
                    }
                });
                dialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }
}
