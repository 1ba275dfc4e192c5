/*
 * Synchronizes the device's non-system calendars and type-1003 events with a remote server in up
 * to two HTTP round trips. performSync first calls checkSyncNeeded, which reads the server time
 * and asks for the server's last sync time. Only when that returns 1003 does postSyncData upload
 * the local calendars and events; applySyncResponse then merges the returned calendars and clocks
 * through mergeCalendars and mergeEvents and writes the differences to the local stores. The
 * static lastSyncTime is set in checkSyncNeeded and shared by every instance; later steps use it
 * as the cut-off for remote deletions and as the fallback modification time. forceSync uploads
 * once at most and then clears local sync data whatever the result.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.UuidUtils;
import com.torvonix.android.common.utils.DeviceUtils;
import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.HttpUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no locking; the only run state is the syncing flag, which is set around performSync and
 * forceSync and read by isSyncing.
 */
public final class CalendarSync {
    /**
     * Static, so it is shared by all instances and kept between syncs. It stays 0 until
     * checkSyncNeeded reads the server time, and a 0 there makes that check return 602 without a
     * request.
     */
    private static long lastSyncTime = 0;

    private AlarmService eventStore;
    private CalendarCache calendarStore;
    private EventDao alarmStore;
    private ClockStore syncSettings;
    private SettingsStore database;
    private Context context;
    private boolean syncing;

    /**
     * Resolves every collaborator once from the context. The alarm and reminder logic objects come
     * from the foreground factories.
     */
    protected CalendarSync(Context ctx) {
        context = ctx;
        eventStore = LogicFactory.getAlarmLogicForeground(context);
        database = SettingsStore.getInstance(ctx);
        calendarStore = EventQueryFactory.getSettingsSource(context);
        alarmStore = EventQueryFactory.getReminderSource(context);
        syncSettings = LogicFactory.getReminderLogicForeground(context);
    }

    /**
     * Reads only a result code and applies no data. A null response, unparsable JSON or a missing
     * result_code gives 602, result_code 200 becomes 1002, and any other code is returned
     * unchanged.
     */
    private int parseResultCode(String result) {
        int code = 602;
        // Runs before parsing, so every call resets the local sync time to 0. The stored duration
        // also becomes 0, because 0 minus the begin time is negative.
        updateSyncTime(0);

        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                code = object.isNull("result_code") ? 602 : object.getInt("result_code");
                if (code == 200) {
                    code = 1002;
                }
            } catch (JSONException e) {
                // ignore parse error
            }
        }
        return code;
    }

    /**
     * Returns a non-200 result_code as it is. A JSON error, including one thrown inside
     * mergeCalendars or mergeEvents, yields 602. On 200, the remote data is applied only when sync
     * is enabled for the user.
     */
    private int applySyncResponse(String result, UserProfile userProfile) {
        int code = 602;

        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                code = object.isNull("result_code") ? 602 : object.getInt("result_code");
                if (code == 200) {
                    long syncTime = object.isNull("sync_time") ? 0 : object.getLong("sync_time");
                    String calendarJSON = object.isNull("calendars") ? null : object.getString("calendars");
                    String defaultCalenarJSON = object.isNull("default_calendars") ? null : object.getString("default_calendars");
                    String eventJSON = object.isNull("clocks") ? null : object.getString("clocks");

                    // A zero or missing sync_time leaves the stored server sync time unchanged, so
                    // the next checkSyncNeeded compares against the previous value.
                    if (syncTime != 0) {
                        saveSyncTime(syncTime);
                    }

                    List<ZCalendar> updatedCalendars = new ArrayList<ZCalendar>();
                    List<ZCalendar> deletedCalendars = new ArrayList<ZCalendar>();
                    List<Alarm> updatedAlarms = new ArrayList<Alarm>();
                    List<Alarm> deletedAlarms = new ArrayList<Alarm>();
                    // The merges mainly fill the four lists, and the store writes happen below.
                    // mergeEvents already removes matching rows through eventStore.deleteByUid,
                    // and mergeCalendars may sync share credentials, even if the enabled check
                    // below fails.
                    mergeCalendars(calendarJSON, defaultCalenarJSON, updatedCalendars, deletedCalendars);
                    mergeEvents(eventJSON, updatedAlarms, deletedAlarms);

                    // When sync is disabled for this user the lists are discarded, and
                    // parseResultCode turns this 200 response into 1002 while zeroing the local
                    // sync time.
                    if (syncSettings.isEnabled(userProfile)) {
                        if (!updatedCalendars.isEmpty() || !deletedCalendars.isEmpty()) {
                            calendarStore.replaceCalendars(updatedCalendars, deletedCalendars);
                        }
                        if (!updatedAlarms.isEmpty() || !deletedAlarms.isEmpty()) {
                            alarmStore.saveAll(updatedAlarms, deletedAlarms);
                            alarmStore.deleteOrphanExtras();
                        }

                        // Runs on every applied response, even when no event changed.
                        alarmStore.deleteDuplicateOrigins();
                        updateSyncTime(System.currentTimeMillis());
                        // Stores the server time captured in checkSyncNeeded, not the sync_time
                        // from this response.
                        database.setServerTime(lastSyncTime);
                        GlobalPrefs.setServerEventsDistribution(context, alarmStore.getUpdatedCalendarCounts());
                        code = 1002;
                    } else {
                        code = parseResultCode(result);
                    }
                }
            } catch (JSONException e) {
                // ignore parse error
                code = 602;
            }
        }

        return code;
    }

    /**
     * Returns the raw response, or null when there is no profile or session id. The passed
     * calendars list is changed in place: calendars flagged as default are moved into
     * default_calendars. Any calendar or event without a modification time is stamped with
     * lastSyncTime in memory and in its store before it is serialized.
     */
    private String postSyncData(List<ZCalendar> calendars, List<Alarm> events, UserProfile userProfile) {
        Map<String, String> postData = null;
        if (userProfile != null && ApiParams.isNonEmpty(userProfile.getSessionId())) {
            List<ZCalendar> deletedCalendars = new ArrayList<ZCalendar>();
            for (ZCalendar calendar : calendars) {
                // Until the device has synced once, its built-in calendars are its defaults.
                if (calendar.category == 1 && database.getLastSyncServerTime() == 0) {
                    calendar.defaultFlag = 1;
                }
                if (calendar.defaultFlag == 1) { // default calendar, sent separately
                    // Collected in a separate list because removing from calendars while iterating
                    // it would throw ConcurrentModificationException.
                    deletedCalendars.add(calendar);
                }
                if (calendar.updateTime <= 0) { // last modified not set, initialize with lastSyncTime
                    calendar.updateTime = lastSyncTime;
                    calendarStore.updateTime(calendar.uid, lastSyncTime);
                }
            }
            calendars.removeAll(deletedCalendars);

            for (Alarm alarm : events) {
                if (alarm.getLastModified() <= 0) { // last modified not set, initialize with lastSyncTime
                    alarm.setLastModified(lastSyncTime);
                    alarmStore.updateTime(alarm.getId(), lastSyncTime);
                }
            }

            // Serialized after stamping, so the uploaded update times match what the stores now
            // hold.
            String calendarJSON = EventJsonCodec.toJson(calendars);
            String defaultCalendarJSON = EventJsonCodec.toJson(deletedCalendars);
            String eventJSON = EventJson.toJsonArray(context, events);

            // toJsonArray returns null for a null or empty list or on a JSON error. Each null
            // payload is replaced by an empty array, so the request always carries all three keys.
            if (calendarJSON == null) {
                calendarJSON = "[]";
            }
            if (defaultCalendarJSON == null) {
                defaultCalendarJSON = "[]";
            }
            if (eventJSON == null) {
                eventJSON = "[]";
            }

            // Holds the same eight identification fields that checkSyncNeeded sends, plus the
            // three JSON payloads.
            postData = new HashMap<String, String>();
            postData.put("pm", DeviceUtil.getModel());
            postData.put("uuid", UuidUtils.getUuid(context));
            postData.put("appVersion", DeviceUtil.getAppVersion(context));
            postData.put("channel", DeviceUtils.getChannel(context));
            postData.put("platform", "0");
            postData.put("sid", DeviceUtils.getSid(context));
            postData.put("user_id", String.valueOf(userProfile.getUserId()));
            postData.put("session_id", userProfile.getSessionId());
            postData.put("calendars", calendarJSON);
            postData.put("default_calendars", defaultCalendarJSON);
            postData.put("clocks", eventJSON);
        }

        if (postData == null) {
            return null;
        }

        return HttpUploader.post("https://sync.example/2/sync", postData);
    }

    /**
     * Stores time as the last local sync time and the time since the recorded begin as the
     * duration, clamped at 0. Example: begin 1000 and time 4500 store 3500; time 0 stores 0
     * because 0 - 1000 is negative.
     */
    private void updateSyncTime(long time) {
        database.setLastSyncLocalTime(time);
        long duration = time - database.getLastSyncBeginLocalTime();
        database.setLastSyncDuration(duration > 0 ? duration : 0);
    }

    /**
     * Only calendars of type 6 trigger a share-credential sync. It is called for each calendar the
     * merge adds or updates.
     */
    private void scheduleCalendar(ZCalendar calendar) {
        if (calendar.type == 6) {
            CalendarShareUtils.syncShareCredentials(context, calendar, false);
        }
    }

    /**
     * Matches remote calendars to local non-system ones by uid. A local calendar missing remotely
     * is deleted only if its update time is positive and older than lastSyncTime. A remote copy
     * replaces the local one only when strictly newer. Remote calendars with no local match are
     * added.
     */
    private void mergeCalendars(String updatedCalendarJSON, String deletedCalendarJSON,
                                List<ZCalendar> updatedCalendars, List<ZCalendar> deletedCalendars) throws JSONException {
        Map<String, ZCalendar> remoteCalendars = new HashMap<String, ZCalendar>();
        if (updatedCalendarJSON != null) {
            remoteCalendars.putAll(EventJsonCodec.fromJson(updatedCalendarJSON));
        }
        if (deletedCalendarJSON != null) {
            // Default calendars go into the same map; on a duplicate uid the default entry
            // replaces the updated one.
            remoteCalendars.putAll(EventJsonCodec.fromJson(deletedCalendarJSON));
        }

        int size = remoteCalendars.size();
        // An empty remote set returns before any comparison, so an empty reply deletes no local
        // calendar and leaves the stored server calendar count unchanged.
        if (size > 0) {
            GlobalPrefs.setServerCalendarCount(context, size);
        } else {
            return;
        }

        List<ZCalendar> localCalendars = calendarStore.listNonSystem();
        int count = localCalendars.size();
        for (int i = 0; i < count; i++) {
            ZCalendar localCalendar = localCalendars.get(i);
            ZCalendar remoteCalendar = remoteCalendars.get(localCalendar.uid);
            // Example: lastSyncTime 5000 and a local updateTime of 3000 with no remote match
            // queues a deletion. An updateTime of 6000 or 0 keeps the calendar.
            if (remoteCalendar == null && localCalendar.updateTime > 0 && localCalendar.updateTime < lastSyncTime) { // deleted remotely
                deletedCalendars.add(localCalendar);
                continue;
            }

            if (remoteCalendar != null) {
                // Matched entries leave the map, so only calendars new to this device remain for
                // the loop below.
                remoteCalendars.remove(remoteCalendar.uid); // remove from update list
                if (remoteCalendar.updateTime > localCalendar.updateTime) { // updated remotely
                    // Gives the remote copy the local row id, so it refers to the existing local
                    // row.
                    remoteCalendar.id = localCalendar.id; // copy row id
                    updatedCalendars.add(remoteCalendar);
                    scheduleCalendar(remoteCalendar);
                }
            }
        }

        // Whatever remains had no local counterpart and is added as new.
        for (String key : remoteCalendars.keySet()) {
            ZCalendar calendar = remoteCalendars.get(key);
            updatedCalendars.add(calendar);
            scheduleCalendar(calendar);
        }
    }

    /**
     * Same merge as mergeCalendars, keyed by event key, with three differences. A null input skips
     * everything, including the clock count. An empty array is still merged, so every local event
     * stamped before lastSyncTime is queued for deletion. A local event with status 1 is deleted
     * whenever the server lacks it.
     */
    private void mergeEvents(String updatedEventJSON,
                             List<Alarm> updatedEvents, List<Alarm> deletedEvents) throws JSONException {
        if (updatedEventJSON != null) {
            Map<String, Alarm> remoteEvents = new HashMap<String, Alarm>();
            JSONArray array = new JSONArray(updatedEventJSON);
            for (int i = 0; i < array.length(); i++) {
                Alarm event = EventJson.parseEvent(context, array.getJSONObject(i));
                // parseEvent returns null for events it rejects; those and keyless ones are
                // dropped. On a duplicate key the later array element wins.
                if (event != null && event.getKey() != null) {
                    remoteEvents.put(event.getKey(), event);
                }
            }
            int size = remoteEvents.size();
            // Counts only events that survived parsing, not the array length.
            database.setLastSyncAllClockCount(size);

            List<Alarm> localEvents = alarmStore.listByTypes(new int[]{1003});
            int count = localEvents.size();

            for (int i = 0; i < count; i++) {
                Alarm localEvent = localEvents.get(i);
                Alarm remoteEvent = remoteEvents.get(localEvent.getKey());
                // Example: lastSyncTime 5000 and local lastModified 3000 with no remote match
                // queues a deletion. lastModified 0 with status 1 is deleted too, while
                // lastModified 6000 with another status is kept.
                if (remoteEvent == null &&
                        (localEvent.getLastModified() > 0 && localEvent.getLastModified() < lastSyncTime
                                || localEvent.getStatus() == 1)) {
                    deletedEvents.add(localEvent);
                    continue;
                }

                if (remoteEvent != null) {
                    remoteEvents.remove(remoteEvent.getKey());
                    if (remoteEvent.getLastModified() > localEvent.getLastModified()) {
                        remoteEvent.setId(localEvent.getId()); // copy row id
                        updatedEvents.add(remoteEvent);
                        // The old row is removed by uid here, during the merge, whether or not
                        // applySyncResponse later saves the lists.
                        eventStore.deleteByUid(localEvent.getKey());
                    }
                }
            }

            for (String key : remoteEvents.keySet()) {
                Alarm event = remoteEvents.get(key);
                updatedEvents.add(event);
                // Each new remote event also clears any row with the same uid from the alarm
                // logic.
                eventStore.deleteByUid(event.getKey());
            }
        }
    }

    /**
     * Returns 603 without a profile or session id, 602 when the server time is 0 or the response
     * is null or unparsable, and a non-200 result_code as is. It returns 1001 when nothing needs
     * syncing and 1003 otherwise. Except on 603, it also sets the shared lastSyncTime.
     */
    private int checkSyncNeeded(UserProfile userProfile) {
        int code = 602;


        Map<String, String> postData = null;
        if (userProfile != null && ApiParams.isNonEmpty(userProfile.getSessionId())) {
            postData = new HashMap<String, String>();
            postData.put("pm", DeviceUtil.getModel());
            postData.put("uuid", UuidUtils.getUuid(context));
            postData.put("appVersion", DeviceUtil.getAppVersion(context));
            postData.put("channel", DeviceUtils.getChannel(context));
            postData.put("platform", "0");
            postData.put("sid", DeviceUtils.getSid(context));
            postData.put("user_id", String.valueOf(userProfile.getUserId()));
            postData.put("session_id", userProfile.getSessionId());
        }

        if (postData == null) {
            return 603;
        }

        // Assigned before the zero check, so a 0 server time leaves lastSyncTime at 0 for the rest
        // of the sync.
        lastSyncTime = HttpUploader.getServerTime();
        if (lastSyncTime != 0) {
            try {
                String result = HttpUploader.post("https://sync.example/2/last_sync_time", postData);
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    int resultCode = object.isNull("result_code") ? 602 : object.getInt("result_code");
                    if (resultCode != 200) {
                        return resultCode;
                    }
                    long serverTime = object.isNull("sync_time") ? 0 : object.getLong("sync_time");
                    long lastServerTime = database.getLastSyncServerTime();
                    // Example: stored 2000 and response 2000 with nothing pending in either store
                    // gives 1001. A response of 2500 gives 1003, and either value being 0 always
                    // gives 1003.
                    if (lastServerTime != 0 && serverTime != 0 && lastServerTime >= serverTime && !calendarStore.needsSync() &&
                            !alarmStore.hasPendingSync()) {
                        return 1001; // do not need sync
                    }
                    return 1003;
                }
            } catch (JSONException e) {
                // ignore parse error
            }
        }
        return code;
    }

    /**
     * Server-side sync time, kept apart from the local time that updateSyncTime stores.
     */
    private void saveSyncTime(long time) {
        database.setLastSyncServerTime(time);
    }

    /**
     * Returns 1 when the server reports nothing to sync or an upload is applied with 1002, and 0
     * otherwise. The begin time is stored first so that updateSyncTime can compute the duration.
     * The profile comes from syncSettings.getNext.
     */
    public final int performSync() {
        int state = 0;
        syncing = true;
        database.setLastSyncBeginLocalTime(System.currentTimeMillis());
        UserProfile userProfile = syncSettings.getNext();
        int jsonState = checkSyncNeeded(userProfile);
        if (jsonState == 1003) {
            List<ZCalendar> calendars = calendarStore.listNonSystem();
            List<Alarm> events = alarmStore.listByTypes(new int[]{1003});
            String result = postSyncData(calendars, events, userProfile);
            // With sync disabled the upload still runs, but only its code is read, and
            // parseResultCode zeroes the local sync time.
            if (syncSettings.isEnabled(userProfile)) {
                jsonState = applySyncResponse(result, userProfile);
            } else {
                jsonState = parseResultCode(result);
            }
            if (jsonState == 1002) {
                state = 1;
            }
        } else if (jsonState == 1001) {
            // no sync needed, only record the sync time
            updateSyncTime(System.currentTimeMillis());
            state = 1;
        }
        syncing = false;
        return state;
    }

    /**
     * Returns the raw check or upload code, not the 0/1 state of performSync. Local calendars,
     * events, extras, sync times, the events distribution and the CalDAV store are cleared on
     * every call.
     */
    public final int forceSync(UserProfile userProfile) {
        syncing = true;

        int jsonState = checkSyncNeeded(userProfile);
        // Read before the stores are cleared below, so the upload still carries the data that
        // existed before the wipe.
        List<ZCalendar> calendars = calendarStore.listNonSystem();
        List<Alarm> events = alarmStore.listByTypes(new int[]{1003});

        // Cleanup does not depend on jsonState, so a failed check or upload still clears local
        // data.
        calendarStore.deleteNonSpecial();
        calendarStore.saveFromContext(context, false);
        eventStore.deleteByIds(1003, 1005);
        alarmStore.clearExtras();

        if (jsonState == 1003) {
            jsonState = parseResultCode(postSyncData(calendars, events, userProfile));
        }

        // Zeroing both times means the next checkSyncNeeded cannot return 1001, because a stored 0
        // forces 1003.
        updateSyncTime(0);
        saveSyncTime(0);
        GlobalPrefs.setServerEventsDistribution(context, null);
        CaldavSyncStore.getInstance(context).clearAll();
        syncing = false;
        return jsonState;
    }

    public final boolean isSyncing() {
        return syncing;
    }
}
