/*
 * Shows the friends that a social platform reports with birthdays, lets the user pick some, and
 * imports them as yearly all-day events into a calendar. onCreate picks the Facebook or Renren
 * provider, wires the listeners and calls requestFriends. ExplainCallback then stores the reply in
 * friends and posts UpdateFriendsRunnable or HideLoadingRunnable. The package's listener and task
 * classes read and write the package-private fields directly, so loading, selectedCount,
 * hasSelection, friends and accountIds are shared state. On save, accountIds must be filled before
 * toEvent runs, and jumpToNearestBirthday saves one event whose index SaveFriendsTask later skips.
 */
package com.torvonix.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.ShareResult;
import com.torvonix.android.common.share.provider.user.ShareUser;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends Activity {
	/** import state keyed by platform package and calendar uid */
	public static Map importStatus;

	private ListView listView;

	/** intent extra about third platform */
	int thirdPlatform;

	/** authorized share provider */
	private ShareProvider shareManager;

	/** calendar from the intent */
	ZCalendar calendar;

	/** whether the birthday data is loading */
	boolean loading = false;

	/** number of imported events without an existing event id */
	int unmatchedCount = 0;

	/** number of selected friends */
	int selectedCount = 0;

	/** whether at least one friend is selected */
	boolean hasSelection = false;

	/** existing event ids keyed by origin id */
	Map accountIds;
	/**
	 * Written into each event's originPackage and used as the prefix of importStatus keys; it is
	 * set in onCreate together with shareManager.
	 */
	String platformPackage;

	/** run on the UI thread after friend list results arrive or fail */
	Runnable showFriendsRunnable = new UpdateFriendsRunnable(this);
	/**
	 * Posted by ExplainCallback when the provider reports an error.
	 */
	Runnable hideLoadingRunnable = new HideLoadingRunnable(this);

	private Calendar now;

	/**
	 * These are captured once in onCreate, with the month one-based so that yearOffset can compare
	 * it directly with ShareUser.month.
	 */
	private int currentYear, currentMonth, currentDay;

	/** friends fetched from the platform */
	List<ShareUser> friends;

	TextView friendCountText;
	Button fullInputButton;

	FriendListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thirdPlatform = getIntent().getIntExtra("ThirdPlatform", 0);
		// A missing extra defaults to 0 and so falls to Renren along with every other value except
		// 1.
		switch (thirdPlatform) {
		case 1:
			shareManager = (FacebookProvider) ShareProvider.getProvider(this,
					"Facebook");
			platformPackage = "com.facebook";
			break;
		default:
			// contains renren by default
			shareManager = (RenrenProvider) ShareProvider.getProvider(this,
					"Renren");
			platformPackage = "com.renren";
			break;
		}
		shareManager.setActivityClass(CustomAuthorizeActivity.class);
		// The listener has to be set before requestFriends runs at the end of onCreate, because
		// every reply comes back through it.
		shareManager.setListener(new ExplainCallback(this));

		calendar = getIntent().getParcelableExtra("calendar");
		// Without a calendar extra, a birthday calendar is created so that calendar.uid is
		// available for requests and events.
		if (calendar == null) {
			calendar = CalendarUtils2.createBirthdayCalendar(this);
		}

		setContentView(R.layout.friends_list);

		now = Calendar.getInstance();
		currentYear = now.get(Calendar.YEAR);
		currentMonth = now.get(Calendar.MONTH) + 1;
		currentDay = now.get(Calendar.DAY_OF_MONTH);

		((TextView) findViewById(R.id.topbarTitle))
				.setText(R.string.birthday_list);

		friendCountText = (TextView) findViewById(R.id.num_of_friends);
		friendCountText.setText(getResources().getString(
				R.string.have_birthday_friends)
				+ "(0)");

		fullInputButton = (Button) findViewById(R.id.full_input);
		fullInputButton.setOnClickListener(new SelectAllClickListener(this));

		findViewById(R.id.finish).setOnClickListener(new SaveClickListener(this));

		findViewById(R.id.topbarBackBtn).setOnClickListener(
				new BackClickListener(this));
		findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));

		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new FriendItemClickListener(this));

		// The adapter starts empty; UpdateFriendsRunnable later hands it the fetched list through
		// setItems.
		adapter = new FriendListAdapter(this, new ArrayList<ShareUser>());
		listView.setAdapter(adapter);

		findViewById(R.id.progressBar1).setVisibility(View.GONE);

		requestFriends();
	}
	
	/** return days until next birthday */
	private static int daysUntilBirthday(SimpleDate indicator) {
		// Today's month and day are put in year 0. A date earlier than that gets year 1 so that it
		// counts from the next year, and the difference of the packed values is returned. This
		// mutates the indicator passed in.
		SimpleDate sd = SimpleDate.today();
		sd.set(0, sd.getMonth(), sd.getDay());

		if (indicator.getPacked() - sd.getPacked() < 0) {
			indicator.set(1, indicator.getMonth(), indicator.getDay());
		}

		return indicator.getPacked() - sd.getPacked();
	}

	/** convert a simple user object to comparable event object */
	final Event toEvent(ShareUser user) {
		RecurrenceRule recurrence = new RecurrenceRule();
		recurrence.freq = "YEARLY";
		String rrule = recurrence.toString();

		String birthdayTitle = getResources().getString(R.string.ping_birthday);

		Event event = new Event();
		event.type = 0;

		// Without a known birth year, the next occurrence's year is used. With a year, the event
		// starts at the birth year and the YEARLY rule repeats it.
		int year = user.year == 0 ? yearOffset(user) : user.year;
		// Time.set takes a zero-based month, while ShareUser.month is one-based.
		int month = user.month - 1;
		int day = user.day;

		// UTC keeps the date from shifting with the device zone. It matches event.timezone.
		Time time = new Time("UTC");
		time.set(day, month, year);
		event.startTime = new Date(time.toMillis(false));

		event.allDay = 1;
		event.calendarUid = calendar.uid;
		event.title = user.name + birthdayTitle;
		event.icon = user.avatarUrl;
		event.originId = user.uid;

		event.originPackage = platformPackage;

		event.rrule = rrule;
		event.timezone = "UTC";
		// accountIds must already be filled by SaveClickListener. A matching origin id gives the
		// event the existing id; otherwise unmatchedCount grows, and SaveFriendsTask reports that
		// count.
		if (accountIds.containsKey(user.uid))
			event.id = ((Long) accountIds.get(user.uid)).toString();
		else
			unmatchedCount++;
		return event;
	}

	/** if this birthday is earlier than today, increase year with 1 */
	private int yearOffset(ShareUser user) {
		// Worked example for today, March 10: a birthday on 7/1 or 3/10 returns currentYear, and a
		// birthday on 3/5 or 1/20 returns currentYear + 1.
		if (currentMonth < user.month) {
			return currentYear;
		} else if (currentMonth == user.month) {
			if (currentDay <= user.day) {
				return currentYear;
			}
			return currentYear + 1;
		} else {
			return currentYear + 1;
		}
	}

	/** @return the index of friend have nearest birthday */
	final int jumpToNearestBirthday() {
		// At least one friend must be selected, otherwise minIndex stays -1; SaveClickListener
		// checks hasSelection before calling this.
		SimpleDate sd = new SimpleDate();
		int minDays = daysUntilBirthday(sd);
		int minIndex = -1;

		int size = friends.size();
		for (int i = 0; i < size; i++) {
			ShareUser su = friends.get(i);
			if (su.isSelected()) {
				sd.set(0, su.month - 1, su.day);
				int d = daysUntilBirthday(sd);
				// The strict comparison keeps the earliest index when two friends share the same
				// distance.
				if (minIndex == -1 || d < minDays) {
					minIndex = i;
					minDays = d;
				}
			}
		}

		// This one event is saved here, before the calendar screen opens, and the returned index
		// lets SaveFriendsTask skip it.
		Event nearestBirthday = toEvent(friends.get(minIndex));

		EventDao eventDao = EventQueryFactory
				.getReminderSource(getApplicationContext());
		eventDao.onEventChanged(nearestBirthday);

		LocalBroadcastManager
				.getInstance(this)
				.sendBroadcast(
						new Intent(
								"com.torvonix.android.zdcalendar.action.FRIENDS_LIST_JUMP_TO_CALENDAR"));

		GlobalPrefs.hideBirthdayPref(this);

		Intent intent = new Intent(this, ZDCalendarActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		SimpleDate sd2 = SimpleDate.fromDate(nearestBirthday.startTime);
		// startTime may carry the birth year, so the year is replaced with the upcoming
		// occurrence's year before it is handed to the calendar as the jump target.
		sd2.set(yearOffset(friends.get(minIndex)), sd2.getMonth(),
				sd2.getDay());
		intent.putExtra("friendsBirthdayDate", sd2);
		intent.putExtra("friendsBirthdayUid", calendar.uid);

		intent.putExtra("friendsBirthdayJumpTo", "month_calendar");
		startActivity(intent);
		return minIndex;
	}

	/**
	 * Resets the failure view and starts the spinner. The provider is then asked for friends for
	 * this calendar, and its answer arrives through ExplainCallback.
	 */
	final void requestFriends() {
		findViewById(R.id.fall_to_get).setVisibility(View.GONE);
		loading = true;
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

		ShareResult result = new ShareResult();
		result.message = calendar.uid;

		shareManager.onResult(result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back cancels a pending friend list request
		if (keyCode == KeyEvent.KEYCODE_BACK && loading) {
			// Clearing loading first makes ExplainCallback ignore any reply that arrives after the
			// cancel. onFail tells the provider the request was abandoned.
			loading = false;
			findViewById(R.id.progressBar1).setVisibility(View.GONE);

			ShareResult sr = new ShareResult();
			sr.message = calendar.uid;
			shareManager.onFail(sr);

			if (friends == null) {
				findViewById(R.id.fall_to_get).setVisibility(View.VISIBLE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
