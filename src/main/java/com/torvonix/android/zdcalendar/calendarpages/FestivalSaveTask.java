/*
 * Saves the country choice from the picker in three steps. onPreExecute shows the fragment's
 * shared loading dialog, creating it on first use. doInBackground joins the checked codes and
 * names with commas, and when the code string has changed it stores them and loads that region's
 * data. onPostExecute dismisses the dialog and reruns setupViews on the same view.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.zdcalendar.dialog.CountryItem;
import com.torvonix.android.zdcalendar.dialog.LoadingDialog;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.Iterator;
import java.util.List;

final class FestivalSaveTask extends AsyncTask {
    final FestivalListFragment fragment;
    final List selected;
    final View view;

    FestivalSaveTask(FestivalListFragment fragment, List selected, View view) {
        super();
        this.fragment = fragment;
        this.selected = selected;
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String code = "";
        String name = "";
        Iterator itor = this.selected.iterator();
        // Each checked item appends its code and name plus a comma, in list order; checking A then
        // B gives "A,B,", which is trimmed below to "A,B".
        while (itor.hasNext()) {
            CountryItem item = (CountryItem) itor.next();
            if (item.checked) {
                code = (code + item.code + ",");
                name = (name + this.fragment.getString(item.nameRes) + ",");
            }
        }
        
        if (name.length() == 0) {
            // Nothing checked: fall back to the default country, else to the first one
            code = CalendarUtils.getCountryCode();
            CountryItem user = null;
            for (CountryItem item : (List<CountryItem>) selected) {
                if (item.code.equals(code)) {
                    user = item;
                    break;
                }
            }
            // If the default country is not in the list, the first item is used, so the list must
            // not be empty.
            if (user == null) {
                code = ((CountryItem) this.selected.get(0)).code;
                name = this.fragment.getString(((CountryItem) this.selected.get(0)).nameRes);
            } else {
                name = this.fragment.getString(user.nameRes);
            }
        } else {
            code = code.substring(0, code.length() - 1);
            name = name.substring(0, name.length() - 1);
        }
        
        // Only a changed code string is written and loaded; resubmitting the same choice skips the
        // preference write and the region load.
        if (!GlobalPrefs.getFestivalGroup(fragment.getActivity()).equals(code)) {
            GlobalPrefs.setFestivalGroup(fragment.getActivity(), code, name);
            FestivalUtil.ensureRegionLoaded(fragment.getActivity(), code, false, true);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The dialog must exist here, since onPreExecute always creates or reuses it before this
        // runs.
        this.fragment.loadingDialog.dismiss();
        this.fragment.setupViews(this.view);
    }

    @Override
    protected final void onPreExecute() {
        if (this.fragment.loadingDialog == null) {
            this.fragment.loadingDialog = new LoadingDialog(this.fragment.getActivity());
        }
        this.fragment.loadingDialog.show();
    }
}
