/*
 * Keeps CalDAV state per account and calendar in the private SharedPreferences file caldav_config.
 * It stores the discovered collections as a JSON array, the last selected path and a syncing flag,
 * all under keys built from the account and calendar names. saveCollections and getCollections
 * convert between that JSON and CaldavCollection lists. findCollection picks one saved collection
 * for a calendar, and updateCtag rewrites the list when a collection's ctag changes. Every write
 * uses commit, so it completes before the method returns.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class CaldavSyncStore {

    private Context context;
    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    private static CaldavSyncStore instance;

    private CaldavSyncStore(Context context) {
        // Holding the application context keeps this long-lived singleton from retaining the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    public static CaldavSyncStore getInstance(Context context) {
        if (instance == null) {
            instance = new CaldavSyncStore(context);
        }

        return instance;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("caldav_config",
                Context.MODE_PRIVATE);
    }

    /**
     * Joins the names with an underscore, so ("acct", "Work") gives "acct_Work". The bare key
     * stores the collection list, and suffixed keys hold the other values.
     */
    private static String buildKey(String accountName, String calendar) {
        StringBuilder sb = new StringBuilder(accountName.length() + 16);
        sb.append(accountName).append('_').append(calendar);

        return sb.toString();
    }

    public final void setLastSelected(String accountName, String calendarName,
                                      String path) {
        String key = new StringBuilder(buildKey(accountName, calendarName))
                .append("_LastSelected").toString();
        getPrefs().edit().putString(key, path).commit();
    }

    public final boolean isSyncing(String accountName, String calendarName) {
        String key = new StringBuilder(buildKey(accountName, calendarName))
                .append("_IsSyncing").toString();
        // Reads false when the flag was never set.
        return getPrefs().getBoolean(key, false);
    }

    public final void setSyncing(String accountName, String calendarName,
                                 boolean syncing) {
        String key = new StringBuilder(buildKey(accountName, calendarName))
                .append("_IsSyncing").toString();
        getPrefs().edit().putBoolean(key, syncing).commit();
    }

    /**
     * Writes the whole list as one JSON array of objects with path, ctag, displayName and
     * description. If building the JSON fails, the stored list is removed instead, so readers then
     * see an empty list.
     */
    public final void saveCollections(String accountName, String calendarName,
                                      List<CaldavCollection> collections) {
        String key = buildKey(accountName, calendarName);
        // Save to preferences
        JSONStringer collectionConfig = null;
        try {
            collectionConfig = new JSONStringer();
            collectionConfig.array();
            for (CaldavCollection col : collections) {
                collectionConfig.object().key("path").value(col.path)
                        .key("ctag").value(col.ctag).key("displayName")
                        .value(col.displayName).key("description")
                        .value(col.description).endObject();
            }
            collectionConfig.endArray();
        } catch (JSONException e) {
            collectionConfig = null;
            e.printStackTrace();
        }

        SharedPreferences.Editor ed = getPrefs().edit();
        if (collectionConfig == null) {
            ed.remove(key);
        } else {
            ed.putString(key, collectionConfig.toString());
        }
        ed.commit();
    }

    public final List<CaldavCollection> getCollections(String accountName,
                                                       String calendarName) {
        String key = buildKey(accountName, calendarName);
        SharedPreferences prefs = getPrefs();
        String configString = prefs.getString(key, null);

        // When nothing is saved, an empty immutable list is returned.
        if (configString == null) {
            return Collections.emptyList();
        }

        final List<CaldavCollection> collections;
        try {
            JSONArray jar = new JSONArray(configString);
            int N = jar.length();
            collections = new ArrayList<CaldavCollection>(N);
            for (int i = 0; i < N; i++) {
                JSONObject obj = jar.getJSONObject(i);
                CaldavCollection cc = new CaldavCollection();
                // A field missing from the stored object reads as null.
                cc.path = obj.optString("path", null);
                cc.ctag = obj.optString("ctag", null);
                cc.description = obj.optString("description", null);
                cc.displayName = obj.optString("displayName", null);
                collections.add(cc);
            }
            return collections;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 在已保存的collection中查找与指定路径、最后选择或日历名匹配的collection
     */
    public final CaldavCollection findCollection(String accountName,
                                                 String calendarName, String path) {
        List<CaldavCollection> collections = getCollections(accountName,
                calendarName);

        if (collections.isEmpty()) {
            return null;
        }
        // Matching is by prefix, so a path such as /cal/work/ev.ics selects a collection whose
        // path is /cal/work/. The search tries the given path, then the stored last selected path,
        // then a display name equal to calendarName, then the first saved collection. The result
        // is therefore null only when nothing is saved, and within each step the first match in
        // saved order wins.
        CaldavCollection collection = null;

        // 优先查找本地指定的Collection（如果有）
        if (path != null) {
            for (CaldavCollection cl : collections) {
                if (path.startsWith(cl.path)) {
                    collection = cl;
                    break;
                }
            }
        }

        // 其次查找最后一次选择的（记录）
        if (collection == null) {
            String lastSelectedKey = new StringBuilder(buildKey(accountName,
                    calendarName)).append("_LastSelected").toString();
            String lastSelected = getPrefs().getString(lastSelectedKey, null);
            if (lastSelected != null) {
                for (CaldavCollection cl : collections) {
                    if (lastSelected.startsWith(cl.path)) {
                        collection = cl;
                        break;
                    }
                }
            }
        }

        // 最后使用名字相同的
        if (collection == null) {
            for (CaldavCollection cl : collections) {
                if (calendarName.equals(cl.displayName)) {
                    collection = cl;
                    break;
                }
            }
        }

        // 实在不行，选第一个
        if (collection == null) {
            collection = collections.get(0);
        }

        return collection;
    }

    public final MCalendar getCalendar(String accountName, String calendarName) {
        CaldavCollection cc = findCollection(accountName, calendarName, null);
        // Null only when no collections are saved for this pair.
        return cc != null ? cc.toCalendar(accountName, calendarName) : null;
    }

    /**
     * The id must split into exactly two parts, account name and calendar name; otherwise nothing
     * happens. Only the collection list is removed, and the last selected and syncing entries
     * stay.
     */
    public final void removeCollection(String caldavCalendarId) {
        String[] accountNameAndCalendarName = CalendarShareUtils
                .splitKey(caldavCalendarId);
        if (accountNameAndCalendarName.length != 2) {
            return;
        }

        String accountName = accountNameAndCalendarName[0];
        String calendarName = accountNameAndCalendarName[1];
        String key = buildKey(accountName, calendarName);
        getPrefs().edit().remove(key).commit();
    }

    public final void clearAll() {
        // Removes every entry in the file, including flags and last selections for all accounts.
        getPrefs().edit().clear().commit();
    }

    /**
     * 更新Calendar地址对应的CTag(第一个前缀匹配的collection)
     */
    public final void updateCtag(MCalendar calendar, String ctag) {
        // The stored keys are formed from the calendar's accountType and accountName, in that
        // order.
        String accountName = calendar.accountType;
        String calendarName = calendar.accountName;
        String path = calendar.href;

        List<CaldavCollection> collections = getCollections(accountName,
                calendarName);

        boolean updated = false;

        // Only the first collection whose path prefixes the calendar href is considered. The list
        // is saved only when that collection's ctag actually differs.
        for (CaldavCollection collection : collections) {
            if (path.startsWith(collection.path)) {
                if (!TextUtils.equals(collection.ctag, ctag)) {
                    collection.ctag = ctag;
                    updated = true;
                }
                break;
            }
        }

        if (updated) {
            saveCollections(accountName, calendarName, collections);
        }
    }
}
