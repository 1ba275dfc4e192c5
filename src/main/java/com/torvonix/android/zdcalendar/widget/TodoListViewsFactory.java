package com.torvonix.android.zdcalendar.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.torvonix.android.zdcalendarinter.R;

import java.util.Collections;
import java.util.List;

final class TodoListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    /**
     * Starts empty so that getCount returns 0 if the host asks before the first onDataSetChanged.
     */
    private List items = Collections.emptyList();
    
    public TodoListViewsFactory(Context context) {
        // The application context is kept so the factory does not hold on to the short-lived
        // context that created it.
        this.context = context.getApplicationContext();
    }
    
    @Override
    public final void onCreate() {
    }
    
    @Override
    public final void onDestroy() {
        this.context = null;
        items = null;
    }
    
    @Override
    public final void onDataSetChanged() {
        items = TodoListWidget.loadTodayInstances(context);
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    @Override
    public final RemoteViews getViewAt(int position) {
        final RemoteViews views = TodoListWidget.buildListItem(context, position, items);
        
        final Bundle extras = new Bundle();
        // Each loaded item must be Parcelable, or this cast throws ClassCastException.
        extras.putParcelable("instance", (Parcelable) items.get(position));
        extras.putBoolean("update_widget", true);
        extras.putBoolean("back_to_launcher", true);
        
        final Intent clickIntent = new Intent();
        clickIntent.putExtras(extras);
        views.setOnClickFillInIntent(R.id.todo_list_item, clickIntent);
        
        return views;
    }
    
    @Override
    public final RemoteViews getLoadingView() {
        return null;
    }
    
    @Override
    public final int getViewTypeCount() {
        return 4;
    }
    
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, which matches hasStableIds returning false.
        return position;
    }
    
    @Override
    public final boolean hasStableIds() {
        return false;
    }
}
