package com.torvonix.android.calendartable.util;

/**
 * A reminder day of the holiday file: an alarmday entry with the holiday it belongs to.
 */
public class Festival extends HolidayNotice {
    /**
     * Index of the holiday's name in the region's holiday names, as text.
     */
    public String holidayId;

    @Override
    public String getName() {
        // The names are those of the holiday file loaded last, the file this entry came from.
        return FestivalUtil.holidayNames[Integer.parseInt(holidayId)];
    }
}
