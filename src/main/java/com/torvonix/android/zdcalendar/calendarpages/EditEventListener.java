/*
 * Opens the event editor for the computed result date. updateResult sets resultDate during
 * onCreateView, and it shows the button only for a date that is today or later and in range.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.EventEditorActivity;

final class EditEventListener implements View.OnClickListener {
    final DateCalculationFragment fragment;

    EditEventListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = EventEditorActivity.createIntentForDate(fragment.getActivity().getApplicationContext(), fragment.resultDate.getTime(), null);
        fragment.startActivity(i);
    }
}
