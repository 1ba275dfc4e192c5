/*
 * City adapter with two cell styles chosen by showHotCities: a grid cell built from hot_city_item
 * with a CityItemHolder tag, or a plain city_list_item row. CitySearchTask sets this mode and the
 * grid's column count together before replacing the items, so getView matches the layout in use. A
 * recycled view is reused only when its id matches the current mode's layout.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class HotCityAdapter extends CityListAdapter {
    /**
     * Starts true, so items shown before any search are drawn as hot-city cells.
     */
    private boolean showHotCities = true;
    final CitySearchActivity searchActivity;

    public HotCityAdapter(CitySearchActivity activity, Context context, List items) {
        super(activity, context, items);
        searchActivity = activity;
    }

    public final void setShowHotCities(boolean show) {
        this.showHotCities = show;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (showHotCities) {

            CityItemHolder holder = null;

            // The id check keeps a row recycled from list mode from being used as a grid cell,
            // since its tag would not be a holder.
            if (convertView != null && convertView.getId() == R.id.hot_city_item) {
                view = convertView;
                holder = (CityItemHolder) convertView.getTag();
            } else {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.hot_city_item, parent,
                        false);
                holder = new CityItemHolder(this);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.containerView = view.findViewById(R.id.container_layout);
                view.setTag(holder);
            }
            CityInfo place = (CityInfo) getItem(position);
            String text = place.getPinyin();
            // Only the entry whose text is the "more" label and which sits at index listSize gets
            // the highlighted more-cities style. The same text at any other position is styled as
            // a normal city.
            if (text.equals(this.getPlaceMoreLabel()) && position == searchActivity.listSize) {
                holder.containerView.setBackgroundResource(R.drawable.morecity_btn_selector);
                holder.nameView.setTextColor(searchActivity.getResources().getColor(
                        R.color.white));
            } else {
                holder.containerView.setBackgroundResource(R.drawable.hot_city_selector);
                holder.nameView.setTextColor(
                        searchActivity.getResources().getColor(R.color.hot_city_text));
            }

            holder.nameView.setText(text);

        } else {
            // Rows carry no holder, so the name view is looked up on every call.
            if (convertView == null || convertView.getId() != R.id.city_list_item) {
                view = searchActivity.getLayoutInflater().inflate(R.layout.city_list_item, parent,
                        false);
            } else {
                view = convertView;
            }
            CityInfo place = (CityInfo) getItem(position);
            String text = place.toString();
            ((TextView) view.findViewById(R.id.name)).setText(text);
        }

        return view;
    }
}
