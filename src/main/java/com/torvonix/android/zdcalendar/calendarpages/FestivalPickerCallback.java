/*
 * Handles the country picker's result. A cancel only dismisses the dialog. A confirmed selection
 * dismisses it and starts FestivalSaveTask with the returned list and the fragment's root view;
 * the task saves the choice and rebuilds the views.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.android.zdcalendar.dialog.CountrySelectDialog;
import com.torvonix.android.zdcalendar.dialog.CountrySelectListener;

import java.util.List;

final class FestivalPickerCallback implements CountrySelectListener {
    final FestivalListFragment fragment;
    final CountrySelectDialog picker;
    final View view;

    FestivalPickerCallback(FestivalListFragment fragment,
            CountrySelectDialog picker, View view) {
        this.fragment = fragment;
        this.picker = picker;
        this.view = view;
    }
    
    @Override
    public final void onCancel() {
        this.picker.dismiss();
    }

    @Override
    public final void onCountriesSelected(List list) {
        this.picker.dismiss();
        // The same root view given to showFestivalPicker is handed on, because setupViews looks up
        // its child views inside it.
        new FestivalSaveTask(this.fragment, list, this.view).execute(new Void[0]);
    }
}
