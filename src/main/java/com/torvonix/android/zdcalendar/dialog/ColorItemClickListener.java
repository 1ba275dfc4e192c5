/*
 * Applies a colour picked from the grid to the edited calendar, refreshes the picker's highlight
 * and the preview, and posts the change on the event bus. It then closes the picker dialog after a
 * short delay.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.ColorSelectAdapter;
import com.torvonix.android.zdcalendar.constants.BusProvider;

final class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarEditorFragment dialog;
    final ColorSelectAdapter colorPicker;
    final AlertDialog alertDialog;

    ColorItemClickListener(CalendarEditorFragment calendarEDialog, ColorSelectAdapter colorSelectAdapter, AlertDialog alertdialog) {
        dialog = calendarEDialog;
        colorPicker = colorSelectAdapter;
        alertDialog = alertdialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, final View v,
                                  int position, long id) {
        // Each adapter item is an Integer colour; a null item would throw when unboxed.
        dialog.calendar.color = (Integer) parent.getItemAtPosition(position);
        colorPicker.setSelectedColor(dialog.calendar.color);
        dialog.refreshColorPreview();
        BusProvider.getBus().post(dialog.produceCalendarColorChangedEvent());
        // The dialog stays open for 450 ms after the tap, then DismissRunnable closes it.
        v.postDelayed(new DismissRunnable(this), 450L);
    }
}
