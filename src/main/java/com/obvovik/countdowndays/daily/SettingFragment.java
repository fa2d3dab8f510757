/*
 * Inflates the shared list layout and fills its RecyclerView with a SettingAdapter laid out as a
 * vertical list. Every row comes from the adapter; the fragment keeps no fields and sets no
 * listeners of its own.
 */
package com.obvovik.countdowndays.daily;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.adapter.SettingAdapter;

/**
 * The settings list.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new SettingAdapter(getContext()));
        return view;
    }
}
