package com.torvonix.android.calendartable.v2;

import android.content.Context;

import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.viewlet.Viewlet;

/**
 * 普通的月历格子。
 * 注意与CellData区分，这里保存的仅是数据的引用
 * 
 */
public abstract class CalendarCell extends Viewlet {
	
	private CellData dayData;
	private CalendarDay month;
	
	/**
	 * Binds the cell to the given day data.
	 */
	public abstract void bind(Context context, CellData data);
	
	/**
	 * Returns the day data.
	 * 
	 * @return the day data
	 */
	public final CellData getDayData() {
		return dayData;
	}
	
	/**
	 * Sets the day data.
	 * 
	 * @param dayData the new day data
	 */
	public final void setDayData(CellData dayData) {
		this.dayData = dayData;
	}

	/**
	 * The month whose grid holds this cell; the grid also shows days of neighbouring months.
	 */
	public final void setMonth(CalendarDay month) {
		this.month = month;
	}
	
	public final CalendarDay getMonth() {
		return month;
	}
	
	/**
	 * True only when both month and data are set and the cell's date is that month's current
	 * selection.
	 */
	public final boolean isSelectedDay() {
		return (month != null && dayData!=null && dayData.date.equals(month.selectedDate));
	}
}
