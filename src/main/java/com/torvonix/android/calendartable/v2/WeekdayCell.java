package com.torvonix.android.calendartable.v2;

import android.content.Context;

import com.torvonix.android.calendartable.viewlet.Viewlet;

/**
 * 周头部分的格子
 * 
 * @see {@link CalendarCell}
 */
public abstract class WeekdayCell extends Viewlet {
	
	/**
	 * Binds to a particular day of the week where 1 = Sunday through 7 =
	 * Saturday.
	 */
	public abstract void bindWeekday(Context context, int weekday);

}
