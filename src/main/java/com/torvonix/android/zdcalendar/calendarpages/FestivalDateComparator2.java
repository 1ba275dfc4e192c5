/*
 * Sorts festival groups, each a List of FestivalInfo, by the date of each group's first entry
 * using SimpleDate.compare. It is used to order FestivalListFragment.festivals, so every group
 * must be non-empty.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;

import java.util.Comparator;
import java.util.List;

final class FestivalDateComparator2 implements Comparator {
    final FestivalListFragment fragment;

    FestivalDateComparator2(FestivalListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((FestivalInfo) ((List) first).get(0)).date.compare(
                ((FestivalInfo) ((List) second).get(0)).date);
    }
}
