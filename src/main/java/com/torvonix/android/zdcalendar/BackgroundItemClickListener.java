/*
 * Handles a tap in the background picker. A locked item opens the unlock fragment for its calendar
 * background. An unlocked item is saved at once.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.CalendarUtils2;

final class BackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final SelectBackgroundActivity activity;
    
    BackgroundItemClickListener(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    	// Recorded before branching, so BackgroundChangeReceiver can apply this item after it gets
    	// unlocked.
    	activity.selectedIndex = position;
    	BackgroundItem currentBackgroundItem = (BackgroundItem) adapterView.getItemAtPosition(position);
        boolean canShowFragment = !currentBackgroundItem.unlocked;
        if (canShowFragment) {
            activity.getApplicationContext();
            // The item id is mapped through CalendarUtils2 to the value passed to showFragment.
            int v = CalendarUtils2.getCalendarBackground(currentBackgroundItem.id);
            activity.showFragment(v);
        } else {
        	activity.adapter.notifyDataSetChanged();
        	SelectBackgroundActivity.saveAbsoluteBackground(activity, String.valueOf(currentBackgroundItem.id), true, true);
        }
    }
	
}
