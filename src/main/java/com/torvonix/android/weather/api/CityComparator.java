/*
 * Orders CityInfo items by their selected flag, unselected before selected, with equal flags
 * comparing as 0; any other type throws ClassCastException.
 */
package com.torvonix.android.weather.api;

import java.util.Comparator;

final class CityComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        com.torvonix.android.model2.CityInfo city1 = (com.torvonix.android.model2.CityInfo)arg0;
        com.torvonix.android.model2.CityInfo city2 = (com.torvonix.android.model2.CityInfo)arg1;
        int flag = (city1.isSelected()?1:0)-(city2.isSelected()?1:0);
        return flag;
    }
}
