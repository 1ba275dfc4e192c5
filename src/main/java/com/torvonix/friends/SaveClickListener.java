/*
 * Starts the import when the save button is pressed. It needs at least one selected friend,
 * otherwise it only shows a toast. Otherwise it loads existing event ids for the calendar and
 * platform into accountIds, marks the import as running in importStatus, saves the nearest
 * birthday and opens the calendar, then saves the rest in a background task and closes this
 * screen.
 */
package com.torvonix.friends;

import android.view.View;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendarinter.R;

import java.util.HashMap;

final class SaveClickListener implements View.OnClickListener {

	final FriendListActivity activity;

	SaveClickListener(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.hasSelection) {
			Toast.makeText(activity, R.string.at_least_choose_one,
					Toast.LENGTH_SHORT).show();
		} else {
			switch (activity.thirdPlatform) {
			case 1:
				// accountIds must be set here, before jumpToNearestBirthday and SaveFriendsTask
				// call toEvent.
				activity.accountIds = EventQueryFactory.getReminderSource(
						activity).mapOriginIds(activity.calendar.uid,
						"com.facebook");
				break;
			default:
				activity.accountIds = EventQueryFactory.getReminderSource(
						activity).mapOriginIds(activity.calendar.uid,
						"com.renren");
				break;
			}

			for (Object id : activity.accountIds.keySet()) {
				// NO OP
			}

			if (FriendListActivity.importStatus == null) {
				FriendListActivity.importStatus = new HashMap();
			}
			// The key is the platform package followed by the calendar uid; SaveFriendsTask sets
			// it back to false when it finishes.
			FriendListActivity.importStatus.put(activity.platformPackage + activity.calendar.uid,
					true);

			new SaveFriendsTask(activity, activity.jumpToNearestBirthday())
					.execute();

			activity.finish();
		}
	}
}
