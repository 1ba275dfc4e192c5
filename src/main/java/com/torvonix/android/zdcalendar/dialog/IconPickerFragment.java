package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendarinter.R;

public final class IconPickerFragment extends ResultFragment {
    /**
     * Stays 0 until something sets it, so getResult returns 0 when no icon was picked.
     */
    int selectedIcon;

    public static IconPickerFragment newInstance() {
        return new IconPickerFragment();
    }

    @Override
    public final Object getResult() {
        return Integer.valueOf(this.selectedIcon);
    }

    /**
     * Adds nothing to the base onCreate.
     */
    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.event_icon_panel, paramViewGroup, false);
        GridView localGridView = (GridView) localView.findViewById(R.id.icon_grid_view);
        // Needs an attached activity, because both the adapter and the icon list come from it.
        IconAdapter localIconAdapter = new IconAdapter(getActivity(), EventUtils.getDefaultEventIcons(getActivity()));
        localGridView.setAdapter(localIconAdapter);
        localGridView.setOnItemClickListener(new IconPickListener(this));
        return localView;
    }
}
