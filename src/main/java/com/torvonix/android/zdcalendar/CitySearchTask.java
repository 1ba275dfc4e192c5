/*
 * Background city query for the search screen. doInBackground returns the popular cities for an
 * empty keyword and a place search for a typed one. onPostExecute then sets the grid to three
 * popular columns or one result column before swapping the items. The activity's searchPending and
 * showPopular flags are set in the background step and read later by this task and by
 * LocateCityTask.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.db.PlaceHelper;

import java.util.List;

final class CitySearchTask extends AsyncTask {
    final CitySearchActivity activity;
    final String keyword;

    CitySearchTask(CitySearchActivity activity, String keyword) {
        super();
        this.activity = activity;
        this.keyword = keyword;
    }

    private List queryCities() {
        List places;
        // A null or empty keyword both choose the popular list.
        if (TextUtils.isEmpty(keyword)) {
            activity.searchPending = false;
            activity.showPopular = true;
            places = activity.loadCities();
        } else {
            activity.searchPending = true;
            activity.showPopular = false;
            places = null;
            // keywords containing quote or wildcard characters are not searched
            if (keyword.indexOf("'") == -1
                    && keyword.indexOf("%") == -1
                    && keyword.indexOf("_") == -1) {
                // Spaces are removed before searching, so "new york" is looked up as "newyork".
                String trimmed = keyword.replace(" ", "");
                try {
                    places = PlaceHelper.searchPlaces(activity.getApplicationContext(), trimmed);
                } catch (Exception ex) {
                    Log.e("", "", ex.fillInStackTrace());
                }
            }
        }

        return places;
    }

    protected final Object doInBackground(Object[] params) {
        return queryCities();
    }

    protected final void onPostExecute(Object result) {
        List cities = (List) result;
        // The clear button follows searchPending, which is true for any non-empty keyword.
        CitySearchActivity.setClearButtonVisible(activity, activity.searchPending);
        if (activity.showPopular) {
            activity.cityGrid.setNumColumns(3);
            activity.cityAdapter.setShowHotCities(true);
        } else {
            activity.cityGrid.setNumColumns(1);
            activity.cityAdapter.setShowHotCities(false);
        }

        activity.cityAdapter.setItems(cities);
        if (activity.showPopular) {
            activity.setPopularHeaderVisible(true);
        } else {
            activity.setPopularHeaderVisible(false);
        }
    }
}
