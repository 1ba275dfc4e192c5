package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;

/**
 * 系统日历事件的处理者基类
 */
public abstract class BaseEventHandler implements SyncCallback {

	/**
	 * Not final, because setContext can replace it.
	 */
	private Context context;

	/**
	 * 基本构造函数
	 */
	public BaseEventHandler(Context context) {
		this.context = context;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public boolean deleteEvent(String columnValue) {
		// By default nothing is deleted. The handlers override this.
		return false;
	}

	public final Context getContext() {
		return context;
	}
}
