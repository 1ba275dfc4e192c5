/*
 * Panel showing the default event icons in a grid; getResult returns the selected icon value,
 * boxed as an Integer.
 */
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
     * Starts at 0 and this class never writes it, so getResult gives 0 until other code in the
     * package sets it.
     */
    int selectedIcon;

    public static IconPickerFragment newInstance() {
        return new IconPickerFragment();
    }

    @Override
    public final Object getResult() {
        return Integer.valueOf(this.selectedIcon);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only defers to the superclass; the view is built in onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_icon_panel, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.icon_grid_view);
        IconAdapter adapter = new IconAdapter(getActivity(), EventUtils.getDefaultEventIcons(getActivity()));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new IconPickListener(this));
        return view;
    }
}
