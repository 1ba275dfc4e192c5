/*
 * Runs a CalDAV sync for one Google account per start intent on the IntentService worker thread.
 * onHandleIntent reads the account and token, refreshes the token through GoogleAuth when needed,
 * and otherwise marks the account as syncing and calls syncCalendars. syncCalendars diffs stored
 * and remote collections and calls syncOneCalendar for each one to update, which downloads,
 * uploads and deletes events through CaldavTagStore. Fields set in onHandleIntent are read by
 * these later steps and by CaldavEventFilter, so they must be set before syncCalendars runs.
 * Progress goes out as local broadcasts of state 2, then 0 or 1.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torvonix.android.zdcalendar.a.GoogleAuth;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.CaldavTagStore;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.caldav.CaldavClient;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCollection;
import com.torvonix.android.zdcalendar.event.caldav.CaldavConfig;
import com.torvonix.android.zdcalendar.event.caldav.CaldavEvent;
import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.JsonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osaf.caldav4j.exceptions.CalDAV4JException;

public class CaldavSyncService extends IntentService {

	private Intent syncIntent;
	private CalendarCache calendarStore;
	private CaldavTagStore eventDatabase;

	private String accountType;
	private String accountName;

	private CaldavConfig davClient;
	/**
	 * Start of the current day in milliseconds, set just before each sync; CaldavEventFilter
	 * compares one-off events against it.
	 */
	long syncStartTime;
	/**
	 * When true, the fetched remote list replaces the stored list after a sync; it is also passed
	 * to diffCollections.
	 */
	private boolean syncAllCalendars;

	public CaldavSyncService() {
		super("CaldavSyncService");
	}

	/**
	 * Indexes the locally stored tags of a collection by href so they can be diffed against the
	 * remote tag map; for a duplicate href the last tag wins.
	 */
	private HashMap buildTagMap(CaldavCollection collection) {
		List<CaldavTag> localTags = eventDatabase.loadExtras(collection);
		HashMap<String, CaldavTag> localTagMap = new HashMap<String, CaldavTag>(
				localTags.size());

		for (CaldavTag element : localTags) {
			localTagMap.put(((CaldavTag) element).href, (CaldavTag) element);
		}
		return localTagMap;
	}

	private void syncCalendars() throws CalDAV4JException {
		CaldavClient caldavClient = new CaldavClient(this, davClient);
		List<CaldavCollection> oldCollections = CaldavSyncStore.getInstance(
				this).getCollections(accountType, accountName);
		List<CaldavCollection> newCollections = caldavClient.fetchCalendars();
		List<CaldavCollection> updateList = new ArrayList<CaldavCollection>();
		List<CaldavCollection> deleteList = new ArrayList<CaldavCollection>();

		// Fills updateList and deleteList by comparing the stored and fetched lists, with
		// syncAllCalendars passed on.
		CaldavClient.diffCollections(oldCollections, newCollections,
				updateList, deleteList, syncAllCalendars);

		for (CaldavCollection collection : updateList) {
			syncOneCalendar(caldavClient, collection);
		}
		if (!deleteList.isEmpty()) {
			deleteCalendars(deleteList);
		}
		eventDatabase.scheduleSync();
		// With syncAllCalendars the fetched list is stored as is; otherwise only stored
		// collections not in deleteList are kept, so a remote collection missing from the stored
		// list is not added.
		List<CaldavCollection> saveList = syncAllCalendars ? newCollections
				: new ArrayList<CaldavCollection>();
		if (!syncAllCalendars) {
			for (CaldavCollection c : oldCollections) {
				if (!deleteList.contains(c)) {
					saveList.add(c);
				}
			}
		}
		// Reached only after every collection synced; an exception from syncOneCalendar skips
		// saving and the state 0 broadcast, and onHandleIntent then sends state 1.
		CaldavSyncStore.getInstance(this).saveCollections(accountType,
				accountName, saveList);
		sendSyncBroadcast(0);
	}

	// state: 0 done, 1 error, 2 started
	private void sendSyncBroadcast(int state) {
		Log.d("CaldavSyncService", "caldav: send sync broadcast " + state);
		// Both final states clear the syncing flag set in onHandleIntent; state 2 leaves it set.
		if (state == 1
				|| state == 0) {
			CaldavSyncStore.getInstance(this).setSyncing(accountType,
					accountName, false);
		}
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.SYNC_CALDAV");
		// Copies every extra of the triggering intent (account type, name, token,
		// syncAllCalendars) so receivers can tell which account the state belongs to; syncIntent
		// must already be set.
		intent.putExtras(syncIntent);
		intent.putExtra("syncState", state);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
				getApplicationContext());
		lbm.sendBroadcast(intent);
		// Only a finished sync also announces that events changed.
		if (state == 0) {
			lbm.sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"));
		}
	}

	/**
	 * Starts one sync for each Google calendar whose uid splits into exactly two parts and whose
	 * extras hold a JSON object under that uid with a token; every other calendar is skipped. Each
	 * sync is started with syncAllCalendars, and the IntentService queues them and handles them
	 * one after another.
	 */
	public static void startSyncForAllAccounts(Context context) {
		List<ZCalendar> googleCalendars = CalendarUtils2
				.getGoogleCalendars(context);
		for (ZCalendar calendar : googleCalendars) {
			String[] tokens = CalendarShareUtils.splitKey(calendar.uid);
			if (tokens.length != 2) {
				continue;
			}

			String type = tokens[0];
			String name = tokens[1];
			String token = null;
			JsonData data = calendar.getExtras()
					.getObject(calendar.uid);
			if (data != null) {
				token = data.getString("token");
				if (token == null) {
					continue;
				}
			} else {
				continue;
			}
			Intent intent = new Intent(context, CaldavSyncService.class);
			intent.putExtra("accountType", type);
			intent.putExtra("accountName", name);
			intent.putExtra("accessToken", token);
			intent.putExtra("syncAllCalendars", true);
			context.startService(intent);
		}
	}

	private void syncOneCalendar(CaldavClient caldavClient,
			CaldavCollection collection) throws CalDAV4JException {
		Log.d("CaldavSyncService",
				"caldav: syncing calendar " + collection.displayName);
		// Diffs the remote and local event tags of this collection, then imports events for
		// urlList, uploads events for updateEvents and removes tags in deletedEvents, in that
		// order.
		String href = collection.path;
		HashMap<String, CaldavTag> remoteEventMap = caldavClient
				.fetchEventTags(href);
		HashMap<String, CaldavTag> localEventMap = buildTagMap(collection);

		List<CaldavTag> urlList = new ArrayList<CaldavTag>();
		List<CaldavTag> updateEvents = new ArrayList<CaldavTag>();
		List<CaldavTag> deletedEvents = new ArrayList<CaldavTag>();
		CaldavClient.diffTags(remoteEventMap, localEventMap, urlList,
				updateEvents, deletedEvents);

		if (!urlList.isEmpty()) {
			List<CaldavEvent> caldavEvents = caldavClient.fetchEventsByTags(
					href, urlList);

			MCalendar calendar = new MCalendar();
			calendar.accountName = accountName;
			calendar.accountType = accountType;

			// Imported events go to a calendar that carries only this account's name and type, and
			// CaldavEventFilter drops events that already have a sync state or are past one-off
			// events. The count is logged only when it is positive.
			int count = eventDatabase.importEvents(calendar, caldavEvents,
					new CaldavEventFilter(this));
			if (count > 0) {
				StatsReporter.logDeferredEventWithType("新增事件数量",
						"事件类型", "同步事件", count);
			}
		}

		if (!updateEvents.isEmpty()) {
			List<CaldavEvent> caldavEvents = eventDatabase
					.saveEvents(updateEvents);

			caldavClient.uploadEvents(href, caldavEvents);

			List<CaldavEvent> addEvents = new ArrayList<CaldavEvent>();
			// updateEvents is reused to hold the tags of the uploaded events, which are all marked
			// uploaded; events whose syncState is "added" also go to renameResources.
			updateEvents.clear();
			for (CaldavEvent ce : caldavEvents) {
				if ("added".equals(ce.event.syncState)) {
					addEvents.add(ce);
				}
				updateEvents.add(ce.tag);
			}
			eventDatabase.renameResources(href, addEvents);
			eventDatabase.markSyncStatus(updateEvents, "uploaded");
		}

		if (!deletedEvents.isEmpty()) {
			eventDatabase.deleteTags(deletedEvents);
		}
	}

	private void deleteCalendars(List<CaldavCollection> collections) {
		List<String> hrefs = new ArrayList<String>();
		for (CaldavCollection c : collections) {
			hrefs.add(c.path);
		}
		eventDatabase.deleteByHref(hrefs);
	}

	protected void onHandleIntent(Intent intent) {
		// The stores are created once per service instance and reused for later intents handled by
		// that instance.
		if(eventDatabase == null){
			eventDatabase = new CaldavTagStore(this);
		}
		
		if(calendarStore == null){
			calendarStore = EventQueryFactory.getSettingsSource(this);
		}

		syncIntent = intent;
		Bundle extras = intent.getExtras();
		String type = extras.getString("accountType");
		String name = extras.getString("accountName");
		String token = extras.getString("accessToken");
		CaldavConfig config = null;
		// A CalDAV config is built only when all three extras are present and the type is
		// com.google; otherwise davClient ends up null.
		if (type != null && name != null && token != null) {
			accountType = type;
			accountName = name;
			if ("com.google".equals(type)) {
				config = CaldavConfig.create(name, token);
			}
		}
		davClient = config;
		syncAllCalendars = intent.getBooleanExtra("syncAllCalendars", false);

		String googleAccountKey = CalendarShareUtils.makeKey("com.google",
				accountName);
		ZCalendar calendar = EventQueryFactory.getSettingsSource(this)
				.findByUid(googleAccountKey);

		// the token is refreshed when the account calendar is missing or the token has expired
		boolean tokenOk = false;
		if (calendar != null) {

			JsonData data = calendar
					.getExtras()
					.getObject(googleAccountKey);
			if (data != null) {
				// expires_time is in seconds, so the clock is divided by 1000: with expires_time
				// 1700, a clock of 1700999 ms gives 1700 and passes, while 1701000 ms gives 1701
				// and fails. A calendar without an object under the key passes.
				long expireTime = data.getLong("expires_time");
				if (System.currentTimeMillis() / 1000 <= expireTime) {
					tokenOk = true;
				}
			} else {
				tokenOk = true;
			}
		}
		
		// The sync does not run in this pass and no sync broadcast is sent; the original intent is
		// handed to TokenRefreshCallback.
		if(!tokenOk){
			Log.d("CaldavSyncService", "caldav: refresh token");
			GoogleAuth.bindAccount(this, accountName, new TokenRefreshCallback(
					this, intent));
			return;
		}

		CaldavSyncStore.getInstance(this).setSyncing(accountType, accountName,
				true);
		sendSyncBroadcast(2);
		// Must be set before syncCalendars so that CaldavEventFilter compares against the start of
		// today.
		syncStartTime = DateUtils.toDayStartMillis(System.currentTimeMillis());
		try {
			Log.d("CaldavSyncService",
					"caldav: start syncing " + accountName);
			syncCalendars();
		} catch (Exception e) {
			e.printStackTrace();
			sendSyncBroadcast(1);
		}
		Log.d("CaldavSyncService", "caldav: end syncing " + accountName);
	}

}
