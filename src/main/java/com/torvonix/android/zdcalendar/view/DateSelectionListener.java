/*
 * Declares callbacks for a chosen date, with animation and notification flags, and for mode
 * changes.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * 日期选择事件监听器。
 */
public interface DateSelectionListener {
    void onDateSelected(SimpleDate date, boolean animated, boolean needNotify);

    void onModeChanged(DayCell mode);
}
