/*
 * Handles a tap on a top-level place in the places list. The first tap on a selected group builds
 * its child list from the weather API and the place database and caches it in the activity's
 * placeMap, which PlacesListAdapter then shows; a group left with no children opens
 * WeatherActivity for its own city instead, the same way a child tap does.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PlaceGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final PlacesActivity activity;

    PlaceGroupClickListener(PlacesActivity placesActivity) {
        activity = placesActivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Children are built at most once per group; a cached list, even an empty one, skips this
        // block on later taps.
        if (activity.placeMap.get(groupPosition) == null) {
            CityInfo cityInfo = activity.cityList.get(groupPosition);
            // Unselected groups get no list, so they fall through to the direct jump below.
            if (cityInfo.isSelected()) {
                // The activity's searchResults is replaced, not appended to, on each build.
                activity.searchResults = new ArrayList<CityInfo>();
                // The group city itself heads the list unless PlaceHelper treats its pinyin as a
                // province.
                if (PlaceHelper.isNotProvince(cityInfo.getPinyin())) {
                    activity.searchResults.add(cityInfo);
                }
                List<CityInfo> cityInfos = WeatherApi.listCities(activity.getApplicationContext(), cityInfo.getCode());
                List<CityInfo> list = PlaceHelper.getPlacesByParents(activity.getApplicationContext(), cityInfos);
                if (cityInfos != null && cityInfos.size() > 0) {
                    Iterator<CityInfo> iterator;
                    for (CityInfo cityInfo2 : cityInfos) {
                        // A sub-city with the same pinyin as the group is not listed twice.
                        if (!cityInfo.getPinyin().equals(cityInfo2.getPinyin())) {
                            activity.searchResults.add(cityInfo2);
                        }
                        if (list != null && list.size() > 0) {
                            for (iterator = list.iterator(); iterator.hasNext(); ) {
                                CityInfo cityInfo3 = iterator.next();
                                if (cityInfo3.getParentId() == cityInfo2.getCode()) {
                                    CityInfo cityInfo4 = PlaceHelper.toPlaceItem(activity.getApplicationContext(), cityInfo3);
                                    // Places under a sub-city follow it directly with a combined
                                    // name, e.g. sub-city pinyin a and place pinyin b give a-b.
                                    cityInfo4.setPinyin(cityInfo2.getPinyin() + "-" + cityInfo4.getPinyin());
                                    activity.searchResults.add(cityInfo4);
                                }
                            }
                        }
                    }
                }
                activity.placeMap.put(groupPosition, activity.searchResults);
            }
        }
        if (activity.placeMap.get(groupPosition) == null || activity.placeMap.get(groupPosition).size() == 0) {
            Object intent = new Intent(activity.getApplicationContext(), WeatherActivity.class);
            GlobalPrefs.setCurrentCity(activity, activity.cityList.get(groupPosition).getCode());
            ((Intent) intent).putExtra("placeName", activity.cityList.get(groupPosition).getPinyin());
            activity.startActivityForResult((Intent) intent, 32);
            activity.finish();
        }
        // Returning false leaves expand and collapse to the list view's default handling.
        return false;
    }
}
