/*
 * Draws the weekday name row above the calendar grid, with one cell per weekday. bindWeekday
 * builds a centered text layout in the normal or weekend header style, and drawContent paints it
 * centered in the cell.
 */
package com.torvonix.android.zdcalendar.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.view.Gravity;

import com.torvonix.android.calendartable.v2.WeekdayCell;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ResourceCache;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;

public class WeekHeaderView extends WeekdayCell {
    /**
     * Reused each frame to receive the cell size without allocating.
     */
    private final Rect headerBounds = new Rect();

    private String headerText;
    private BoringLayout headerLayout;

    @Override
    public final void bindWeekday(Context context, int weekday) {
        // Saturday and Sunday, as java.util.Calendar constants, use the weekend header style; the
        // other days use the normal style.
        int headerStyle = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY
                ? R.style.MonthlyCalendar_HeaderText_Weekend : R.style.MonthlyCalendar_HeaderText_Normal;
        TextPaint headerPaint = (TextPaint)ResourceCache.getById(headerStyle);
        headerText = CalendarUtils.getShortWeekName(context, weekday);
        // Fresh metrics are made on each bind and filled from the chosen paint before the layout
        // is reused or rebuilt.
        BoringLayout.Metrics metrics = new BoringLayout.Metrics();
        headerPaint.getFontMetricsInt(metrics);
        headerLayout = BitmapUtils.createOrReplaceBoringLayout(headerLayout, headerText, headerPaint, metrics);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Nothing is drawn until bindWeekday has set the text.
        if (headerText != null) {
            final Rect bounds = headerBounds;
            getSize(bounds);

            BitmapUtils.drawLayoutInRect(canvas, headerLayout, bounds, Gravity.CENTER);
        }
    }
}
