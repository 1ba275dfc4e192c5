/*
 * Reacts to an account-info broadcast. When the action is 0, it removes the fragment in the
 * container, hides the container and register layout, unlocks every background and applies the
 * item the user last tapped.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class BackgroundChangeReceiver extends BroadcastReceiver {
    final SelectBackgroundActivity activity;

    BackgroundChangeReceiver(SelectBackgroundActivity selectBackgroundActivity) {
        super();
        activity = selectBackgroundActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0, so a broadcast without it takes the same path as an
        // explicit 0.
        int action = intent.getIntExtra("accountInfoAction", 0);
        if (action == 0) {
            activity.getSupportFragmentManager()
                    .beginTransaction().remove(activity.getSupportFragmentManager().findFragmentById(R.id.container)).commit();
            activity.findViewById(R.id.container).setVisibility(View.GONE);
            activity.findViewById(R.id.register_layout).setVisibility(View.GONE);

        	// Once unlocked, a later tap on any item saves it directly instead of opening the
        	// fragment.
        	for (Object item : activity.adapter.getItems()) {
        		((BackgroundItem) item).unlocked = true;
        	}
        	// selectedIndex was set by BackgroundItemClickListener before the fragment opened.
        	// That item's id becomes the stored background id.
        	BackgroundItem currentBackgroundItem = (BackgroundItem) activity.adapter.getItem(activity.selectedIndex);
            activity.calendar.backgroundId = (Integer.toString(currentBackgroundItem.id));
            SelectBackgroundActivity.saveAbsoluteBackground(activity, activity.calendar.backgroundId, false, false);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
