/*
 * Saves the remaining selected friends' birthdays in the background and reports the result. Start
 * and finish broadcasts carry the platform number under getFriendsBirthday. onPostExecute shows a
 * toast with the saved count, clears the importStatus flag that SaveClickListener set, and
 * broadcasts EVENT_CHANGED when the count is positive.
 */
package com.torvonix.friends;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.share.provider.user.ShareUser;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

final class SaveFriendsTask extends AsyncTask<Void, Object, Object> {

	final FriendListActivity activity;
	/**
	 * This is the position returned by jumpToNearestBirthday; that friend's event is already
	 * saved, so the loop skips it.
	 */
	final int index;

	SaveFriendsTask(FriendListActivity a, int index) {
		super();
		activity = a;
		this.index = index;
	}

	private void broadcast(String id) {
		LocalBroadcastManager lbr = LocalBroadcastManager
				.getInstance(activity.getApplicationContext());
		Intent event = new Intent(id);
		event.putExtra("getFriendsBirthday", activity.thirdPlatform);
		lbr.sendBroadcast(event);
	}

	@Override
	protected Object doInBackground(Void... params) {
		broadcast("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");

		EventDao eventDao = EventQueryFactory
				.getReminderSource(activity.getApplicationContext());

		// the nearest birthday was already saved before the jump
		int addedCount = 1;

		// Each saved event goes through toEvent, which can raise activity.unmatchedCount. For
		// example, with four selected friends, three are saved here and the count returned is 4.
		for (int i = 0; i < activity.friends.size(); i++) {
			if (activity.friends.get(i).isSelected() && i != index) {
				addedCount++;
				ShareUser user = activity.friends.get(i);
				Event birthday = activity.toEvent(user);
				eventDao.onEventChanged(birthday);
			}
		}
		// unmatchedCount also includes the event made in jumpToNearestBirthday, because that call
		// also went through toEvent.
		StatsReporter.logDeferredEventWithType("新增事件数量", "事件类型", "导入事件",
				activity.unmatchedCount);
		return addedCount;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer count = (Integer) result;
		// The count is passed as the format argument of the success_input string.
		String message = activity.getString(R.string.success_input, count);
		ViewUtils.showToast(activity.getApplicationContext(), message);
		FriendListActivity.importStatus.put(activity.platformPackage + activity.calendar.uid, false);
		broadcast("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");

		if (count > 0) {
			Intent changed = new Intent(
					"com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
			LocalBroadcastManager.getInstance(activity.getApplicationContext())
					.sendBroadcast(changed);
		}
	}
}
