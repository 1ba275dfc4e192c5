/*
 * Orders festival entries by date, delegating to SimpleDate.compare, so a sorted list runs
 * chronologically.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.android.calendartable.util.FestivalUtil;

import java.util.Comparator;

final class FestivalDateComparator
    implements Comparator
{

    final FestivalFragment fragment;

    FestivalDateComparator(FestivalFragment festivalfragment)
    {
        fragment = festivalfragment;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        // This is a raw Comparator, so both arguments must be FestivalInfo or the casts throw
        // ClassCastException.
        FestivalUtil.FestivalInfo festivalinfo = (FestivalUtil.FestivalInfo)obj;
        FestivalUtil.FestivalInfo festivalinfo1 = (FestivalUtil.FestivalInfo)obj1;
        return festivalinfo.date.compare(festivalinfo1.date);
    }
}
