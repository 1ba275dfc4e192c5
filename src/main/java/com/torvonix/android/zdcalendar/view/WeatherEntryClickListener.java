/*
 * Opens the weather screen for the current city, or the city search screen when no city is set,
 * then reports the widget as viewed. For a set city it looks up the place by id, converts it to a
 * place item and passes its pinyin name and selectItem as extras.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.CitySearchActivity;
import com.torvonix.android.zdcalendar.WeatherActivity;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

/**
* 跳转到天气详细信息的Activity.
* 如果当前没有选择城市的话, 则跳转到选择城市的activity
*/
final class WeatherEntryClickListener implements View.OnClickListener {
    final int selectItem;
    final InfoNoteGroup group;

    WeatherEntryClickListener(InfoNoteGroup group, int selectItem) {
        this.group = group;
        this.selectItem = selectItem;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        int cityId = GlobalPrefs.getCurrentCity(group.getContext());
        // Only id 0 counts as no city; any other id goes to the weather screen, even if the lookup
        // finds nothing.
        if (cityId == 0) {
            intent = new Intent(group.getContext(), CitySearchActivity.class);
            // 0x13000000
            intent.setFlags(318767104);
        } else {
            intent = new Intent(group.getContext(), WeatherActivity.class);
            CityInfo city = PlaceHelper.getPlaceById(group.getContext(), cityId);
            CityInfo info = PlaceHelper.toPlaceItem(group.getContext(), city);
            // If the place cannot be converted, the weather screen still opens, but without the
            // placeName and selectItem extras.
            if (info != null) {
                intent.putExtra("placeName", info.getPinyin());
                intent.putExtra("selectItem", selectItem);
            }
        }

        group.getContext().startActivity(intent);
        group.reportWidgetViewed();
    }
}
