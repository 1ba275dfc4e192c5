package com.torvonix.android.zdcalendar.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class TodoListWidget$TodoListWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Context context = getApplicationContext();
		return new TodoListViewsFactory(context);
	}
}
