/*
 * Handles a tap on a place inside an expanded group of the places list: the child's code becomes
 * the current city in GlobalPrefs, its pinyin goes to WeatherActivity as the placeName extra, the
 * weather screen starts with request code 32 and the places screen finishes.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class PlaceChildClickListener implements ExpandableListView.OnChildClickListener {
    final PlacesActivity activity;

    PlaceChildClickListener(PlacesActivity placesActivity) {
        activity = placesActivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        Object intent = new Intent(activity.getApplicationContext(), WeatherActivity.class);
        GlobalPrefs.setCurrentCity(activity, activity.placeMap.get(groupPosition).get(childPosition).getCode());
        ((Intent) intent).putExtra("placeName", activity.placeMap.get(groupPosition).get(childPosition).getPinyin());
        activity.startActivityForResult((Intent) intent, 32);
        activity.finish();
        return false;
    }
}
