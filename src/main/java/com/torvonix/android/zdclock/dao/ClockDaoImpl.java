/*
 * Stores alarms in the "clock" table and converts between rows and Alarm objects; each alarm's
 * sub-items live in the category DAO, keyed by clock id. removeClock deletes softly by setting
 * status=1, and many reads filter on status=0. insertClock, updateClock, setEnabled and
 * removeClock zero update_time through resetUpdateTime, set the backup preference and mark local
 * and server data as different. resetUpdateTime starts a ClockRefreshThread when a session id
 * exists, and that thread writes server time into every row whose update_time is still zero or
 * below.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.a.CategoryDao;
import com.torvonix.android.zdclock.a.ClockDao;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockAlarmDefaultsPatcher;
import com.torvonix.android.zdclock.migration.ClockDelayCountPatcher;
import com.torvonix.android.zdclock.migration.ClockHistoryFlagPatcher;
import com.torvonix.android.zdclock.migration.ClockHoldColumnsPatcher;
import com.torvonix.android.zdclock.migration.ClockIconUrlPatcher;
import com.torvonix.android.zdclock.migration.ClockRingToneNamePatcher;
import com.torvonix.android.zdclock.migration.ClockSyncColumnsPatcher;
import com.torvonix.android.zdclock.migration.Version18Upgrade;
import com.torvonix.android.zdclock.migration.Version24Upgrade;
import com.torvonix.android.zdclock.migration.Version25SecurityUpgrade;
import com.torvonix.android.zdclock.migration.Version30Upgrade;
import com.torvonix.android.zdclock.migration.Version32IconUpgrade;
import com.torvonix.android.zdclock.logic.impl.IdListUtil;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.util.ApiParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClockDaoImpl extends BaseDao implements ClockDao {
    /**
     * SettingsStore singleton, used here only for markLocalServerDataDiff after writes and for
     * getServerTime in countAlarmsToSync.
     */
    private SettingsStore alarmScheduler;

    public ClockDaoImpl(Context context) {
        super("clock", context, ZdclockSchema.getInstance());
        alarmScheduler = SettingsStore.getInstance(context);
        // addUpgradeClass returns an object that takes further addUpgradeClass calls, so all
        // twelve patch and version-upgrade classes for this table are registered in one chain.
        addUpgradeClass(ClockHistoryFlagPatcher.class)
                .addUpgradeClass(ClockAlarmDefaultsPatcher.class)
                .addUpgradeClass(ClockRingToneNamePatcher.class)
                .addUpgradeClass(Version18Upgrade.class)
                .addUpgradeClass(Version24Upgrade.class)
                .addUpgradeClass(Version25SecurityUpgrade.class)
                .addUpgradeClass(Version30Upgrade.class)
                .addUpgradeClass(Version32IconUpgrade.class)
                .addUpgradeClass(ClockSyncColumnsPatcher.class)
                .addUpgradeClass(ClockIconUrlPatcher.class)
                .addUpgradeClass(ClockDelayCountPatcher.class)
                .addUpgradeClass(ClockHoldColumnsPatcher.class);
    }

    @Override
    public Cursor queryActive() {
        // Every non-removed row, enabled or not, ordered so the soonest next_alarm_time comes
        // first.
        return queryRowsOrdered(ALL_COLUMNS, "status=0", null,
                "next_alarm_time ASC");
    }

    @Override
    protected Object mapRow(Cursor cursor) {
        // Rows mapped through this hook become full Alarm objects with their items loaded, which
        // costs one category query per row.
        return cursorToClock(cursor, true);
    }

    @Override
    public boolean removeClock(long id) {
        // Soft delete: the row stays with status=1, so a later insertClock with the same clock_uid
        // can find and purge it. The alarm's items are deleted at once.
        ContentValues values = new ContentValues();
        values.put("status", 1);
        int result = getDatabase().update(getTableName(), values, "_id=?",
                new String[] { toStr(id) });
        // Side effects run only when exactly one row matched; an unknown id returns false and
        // changes nothing else.
        boolean succeed = 1 == result;
        if (succeed) {
            DaoFactory.getCategoryDao(getContext()).deleteByClockId(id);
            resetUpdateTime(id);
            setNeedBackup(getContext(), true);
            alarmScheduler.markLocalServerDataDiff();
        }
        return succeed;
    }

    @Deprecated
    public static void setNeedBackup(Context context, boolean b) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean("is_need_backup_key", b);
        ed.commit();
    }

    /**
     * A zero update_time marks the row as locally changed (countAlarmsToSync counts update_time<=0
     * as pending). The refresh that may follow replaces the zero with server time.
     */
    private void resetUpdateTime(long id) {
        ContentValues values = new ContentValues();
        values.put("update_time", 0L);
        getDatabase().update(getTableName(), values, "_id=?", new String[] { toStr(id) });
        scheduleRefresh();
    }

    /**
     * Builds a literal IN clause from ints, with no bound arguments. For example,
     * withInList("alarm_style", 0) gives "alarm_style in (0)", and ("x", 1, 2) gives "x in (1,2)".
     */
    private static String withInList(String column, int... mode) {
        boolean first = true;
        StringBuilder value = new StringBuilder();
        value.append(column + " in (");
        for (int k : mode) {
            if (!first) {
                value.append(",");
            } else {
                first = false;
            }
            value.append(k);
        }
        value.append(")");
        return value.toString();
    }

    @Override
    public List listAll() {
        // Goes through queryList to queryListSorted, so items arrive from one grouped category
        // query instead of one query per clock.
        return queryList(ALL_COLUMNS, "status=?", new String[] { "0" },
                "next_alarm_time ASC");
    }

    @Override
    public List queryList(String[] columns, String selection,
            String[] selectionArgs, String orderBy) {
        return queryListSorted(columns, selection, selectionArgs, orderBy);
    }

    @Override
    public Cursor queryAll() {
        // Keeps only alarm_style 0 rows; combined with the other conditions, this returns enabled,
        // non-removed, non-security alarms still in the future, soonest first.
        String securityMode = withInList("alarm_style", 0);
        return queryRowsOrdered(ALL_COLUMNS, "status=0 AND is_enabled=? AND next_alarm_time>? AND "
                + securityMode + " AND security=0", new String[] { "1",
                toStr(DateFormatUtil.currentTime()) }, "next_alarm_time ASC");
    }

    private void scheduleRefresh() {
        // Without a session id no thread starts, and rows keep update_time 0 until a later
        // refresh.
        if (SettingsStore.getInstance(getContext()).getSessionId() != null) {
            // The thread is not joined, so the caller returns before server time has been written.
            new ClockRefreshThread(this).start();
        }
    }

    /**
     * Static and given its own database, so the table name "clock" is written out rather than
     * taken from getTableName. Every row that still uses oldPath gets the new path and name.
     */
    public static void updateRingTone(final SQLiteDatabase db,
            final String oldPath, final String ringtonePath, final String ringtoneName) {
        ContentValues values = new ContentValues();
        values.put("ring_tone_name", ringtoneName);
        values.put("ring_tone_path", ringtonePath);
        db.update("clock", values, "ring_tone_path=?", new String[] { oldPath });
    }

    @Override
    public long getNearestAlarmTime() {
        String where;
        where = "status=? AND is_enabled=? AND next_alarm_time>?";
        String[] selectionArgs = new String[] { "0", "1",
                toStr(DateFormatUtil.currentTime()) };
        final String sortOrder = "next_alarm_time ASC";
        Cursor cursor = queryRowsOrdered(ALL_COLUMNS, where, selectionArgs, sortOrder);
        try {
            return cursor.moveToFirst() ? cursorToClock(cursor, true).getNextTime() : 0;
        } finally {
            // Closed in finally, so a mapping exception does not leak the cursor.
            cursor.close();
        }
    }

    @Override
    public void setEnabled(long id, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("is_enabled", enabled ? 1 : 0);
        getDatabase().update(getTableName(), values, "_id=?", new String[] { toStr(id) });
        resetUpdateTime(id);
        setNeedBackup(getContext(), true);
        alarmScheduler.markLocalServerDataDiff();
    }

    @Override
    public void updateAlarmStyles(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("alarm_style", 1);
        db.update(getTableName(), values, "template_type=?", new String[] { toStr(22) });
        ContentValues update = new ContentValues();
        update.put("alarm_style", 0);
        db.update(getTableName(), update, "template_type<>?", new String[] { toStr(22) });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Schema of the clock table. In this class status 0 means live and 1 means removed, and an
        // update_time of 0 or below means pending upload.
        Map<String, String> schema = new HashMap<String, String>();
        schema.put("_id", "INTEGER PRIMARY KEY");
        schema.put("create_time", "LONG");
        schema.put("alarm_time", "LONG");
        schema.put("next_alarm_time", "LONG");
        schema.put("pre_time", "LONG");
        schema.put("template_type", "INT");
        schema.put("is_enabled", "INT");
        schema.put("loop_type", "INT");
        schema.put("loop_gap_value", "INT");
        schema.put("note", "TEXT");
        schema.put("lunar", "TEXT");
        schema.put("is_vibrate", "INT");
        schema.put("ring_tone_path", "TEXT");
        schema.put("ring_tone_name", "TEXT");
        schema.put("icon_path", "TEXT");
        schema.put("delay_time", "LONG");
        schema.put("on_time", "LONG");
        schema.put("delay_count", "INT");
        schema.put("last_delay_type", "INT");
        schema.put("loop_size", "INT");
        schema.put("is_create_history", "INT");
        schema.put("is_cresc", "INT");
        schema.put("duration", "LONG");
        schema.put("is_silent_ring", "INT");
        schema.put("volume_value", "INT");
        schema.put("title", "TEXT");
        schema.put("end_time", "LONG");
        schema.put("end_time_lunar", "TEXT");
        schema.put("max_delay_count", "INT");
        schema.put("alarm_style", "INT");
        schema.put("security", "INT");
        schema.put("icon_url", "TEXT");
        schema.put("clock_uid", "TEXT");
        schema.put("update_time", "LONG");
        schema.put("status", "INT");
        schema.put("server_update_time", "LONG");
        schema.put("is_hold", "INT");
        createTable(db, schema);
    }

    /**
     * 更新组模板的列
     */
    public void updateByTemplateIds(final SQLiteDatabase db, final ContentValues values,
            final int[] templateIds, boolean in) {
        final String tableName = getTableName();
        // Builds "(a,b,c)" from the ids; for example, {22, 1003} gives "(22,1003)". templateIds
        // needs at least one entry for the clause to be complete.
        String ids = "(";
        for (int i = 0; i < templateIds.length; i++) {
            if (i != templateIds.length - 1) {
                ids += templateIds[i] + ",";
            } else {
                ids += templateIds[i] + ")";
            }
        }
        // in=true updates the listed template types; in=false updates every other type.
        String where = "template_type" + (in ? " in " : " not in ");
        // the id list is part of the clause, it cannot be bound as a single argument
        db.update(tableName, values, where + ids, null);
    }

    @Override
    public Alarm getClock(long id) {
        // Soft-removed rows are excluded, so a status=1 row is not found by its id.
        return (Alarm) queryFirstRow(ALL_COLUMNS, "status=0 AND _id=?",
                new String[] { toStr(id) });
    }

    public Alarm cursorToClock(Cursor cursor, boolean joinItems) {
        // Several Alarm properties are named differently from their columns: create_time maps to
        // serverId, is_enabled to visible, alarm_style to progress, security to finished, icon_url
        // to description and server_update_time to nextTrigger. toContentValues writes them back
        // under the same pairing.
        Alarm clock = new Alarm();
        clock.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        clock.setServerId(cursor.getLong(cursor.getColumnIndex("create_time")));
        clock.setBaseTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
        clock.setNextTime(cursor.getLong(cursor.getColumnIndex("next_alarm_time")));
        clock.setGap(cursor.getLong(cursor.getColumnIndex("pre_time")));
        clock.setRepeatMode(cursor.getInt(cursor.getColumnIndex("template_type")));
        clock.setVisible(cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);
        String loopGapValue = cursor.getString(cursor.getColumnIndex("loop_gap_value"));
        // loop_gap_value is stored as text; IdListUtil.parseIds turns it into the week-day id
        // list, and joinIds in the write paths does the reverse.
        clock.setWeekDays(IdListUtil.parseIds(loopGapValue));
        clock.setRepeatType(cursor.getInt(cursor.getColumnIndex("loop_type")));
        clock.setDateText(cursor.getString(cursor.getColumnIndex("lunar")));
        clock.setLabel(cursor.getString(cursor.getColumnIndex("note")));
        clock.setTime(cursor.getLong(cursor.getColumnIndex("delay_time")));
        clock.setLastAlarmTime(cursor.getLong(cursor.getColumnIndex("on_time")));
        clock.setInterval(cursor.getInt(cursor.getColumnIndex("delay_count")));
        clock.setOffset(cursor.getInt(cursor.getColumnIndex("last_delay_type")));
        clock.setRepeatInterval(cursor.getInt(cursor.getColumnIndex("loop_size")));
        clock.setSound(cursor.getInt(cursor.getColumnIndex("is_create_history")) == 1);
        clock.setName(cursor.getString(cursor.getColumnIndex("title")));
        clock.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        clock.setTimeText(cursor.getString(cursor.getColumnIndex("end_time_lunar")));
        clock.setPriority(cursor.getInt(cursor.getColumnIndex("max_delay_count")));
        clock.setProgress(cursor.getInt(cursor.getColumnIndex("alarm_style")));
        clock.setFinished(cursor.getInt(cursor.getColumnIndex("security")) == 1);
        Ringtone2 ringtone = new Ringtone2();
        ringtone.setVibrate(cursor.getInt(cursor.getColumnIndex("is_vibrate")) == 1);
        ringtone.setCresc(cursor.getInt(cursor.getColumnIndex("is_cresc")) == 1);
        ringtone.setSilentRing(cursor.getInt(cursor.getColumnIndex("is_silent_ring")) == 1);
        ringtone.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        int seq = cursor.getColumnIndex("volume_value");
        // The ringtone's tid is copied from the alarm's template type, not read from a column of
        // its own.
        ringtone.setTid(clock.getRepeatMode());
        ringtone.setVolumeValue(cursor.getInt(seq));
        ringtone.setRingtonePath(cursor.getString(cursor.getColumnIndex("ring_tone_path")));
        ringtone.setRingtoneName(cursor.getString(cursor.getColumnIndex("ring_tone_name")));
        // With joinItems true, each call runs its own category query. cursorToList passes false,
        // and queryListSorted then fills items in bulk.
        if (joinItems) {
            clock.setItems(DaoFactory.getCategoryDao(getContext()).listByClockId(clock.getId()));
        }
        clock.setRingtone(ringtone);
        clock.setDescription(cursor.getString(cursor.getColumnIndex("icon_url")));
        clock.setKey(cursor.getString(cursor.getColumnIndex("clock_uid")));
        clock.setLastModified(cursor.getLong(cursor.getColumnIndex("update_time")));
        clock.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        clock.setNextTrigger(cursor.getLong(cursor.getColumnIndex("server_update_time")));
        clock.setActive(cursor.getInt(cursor.getColumnIndex("is_hold")) == 1);
        return clock;
    }

    @Override
    public boolean insertClock(Alarm clock) {
        boolean success;
        if (clock == null) {
            success = false;
        } else {
            // Soft-deleted rows with the same uid are purged first, so re-adding a removed alarm
            // does not leave a status=1 duplicate behind.
            Alarm deletedAlarm = (Alarm) queryFirstRow(ALL_COLUMNS, "status=1 AND clock_uid=?", new String[] { clock.getKey() });
            boolean hasDeleted = deletedAlarm != null;
            if (hasDeleted) {
                getDatabase().delete(getTableName(), "status=1 AND clock_uid=?", new String[] { toStr(clock.getKey()) });
            }
            Alarm localAlarm = (Alarm) queryFirstRow(ALL_COLUMNS, "status=0 AND clock_uid=?", new String[] { clock.getKey() });
            boolean hasLocal = localAlarm != null;
            // A live row with the same clock_uid leads to updateClock, which matches by
            // clock.getId(), not by uid, so the alarm takes that row's id first.
            if (hasLocal) {
                clock.setId(localAlarm.getId());
                success = updateClock(clock);
            } else {
                // toContentValues stamps create_time with the current time when the alarm has no
                // positive serverId.
                long id = insertRow(toContentValues(clock));
                if (id <= 0) {
                    success = false;
                } else {
                    // The new id is stored on the alarm before saveSubItems, which tags each item
                    // with it.
                    clock.setId(id);
                    setNeedBackup(getContext(), true);
                    saveSubItems(clock);
                    alarmScheduler.markLocalServerDataDiff();
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Writes only the schedule fields of each alarm and zeroes update_time, all in one
     * transaction. Returns true whenever the list is non-empty, even if no row matched; it sets no
     * backup flag and does not mark a diff.
     */
    public boolean updateBatch(List clocks) {
        if (clocks == null || clocks.isEmpty()) {
            return false;
        }
        final String whereId = "_id=?";
        final String table = getTableName();
        String[] whereArgs = new String[1];
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Alarm clock : (List<Alarm>) clocks) {
                // putClockValues clears the reused values first; otherwise optional lunar texts
                // from the previous alarm would leak into this one.
                putClockValues(clock, values);
                // update_time is zeroed inline instead of through resetUpdateTime, so the whole
                // batch starts a single refresh thread after commit.
                values.put("update_time", 0);
                whereArgs[0] = toStr(clock.getId());
                db.update(table, values, whereId, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        scheduleRefresh();
        return true;
    }

    @Override
    public boolean deleteByIds(int... ids) {
        if (ids.length == 0) {
            return true;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("template_type=").append(ids[0]);
            for (int i = 1; i < ids.length; i++) {
                sb.append(" OR template_type=").append(ids[i]);
            }
            String where = sb.toString();
            // Returns false when no row had one of those types, and in that case item cleanup is
            // skipped.
            if (getDatabase().delete(getTableName(), where, null) == 0) {
                return false;
            } else {
                String select = "SELECT _id FROM " + getTableName();
                // Removes items of every clock_id no longer in the clock table, not only the ones
                // just deleted.
                String itemDeleteWhere = "clock_id NOT IN (" + select + ")";
                CategoryDao categoryDao = DaoFactory.getCategoryDao(getContext());
                categoryDao.getDatabase().delete(categoryDao.getTableName(), itemDeleteWhere, null);
                return true;
            }
        }
    }

    public int countAlarmsToSync() {
        // Counts template_type 1003 rows that still need syncing. With no known server time (0 or
        // below), every such row counts. Otherwise only rows changed after that time or still
        // pending count; for last=5000, update_time 6000 or 0 counts and 4000 does not.
        long last = alarmScheduler.getServerTime();
        if (last <= 0) {
            return count("template_type=?", new String[] { toStr(1003) });
        } else {
            String where = "template_type=? AND (update_time>? OR update_time<=0)";
            return count(where, new String[] { toStr(1003),
                    toStr(last) });
        }
    }

    @Override
    public List queryListSorted(String[] columns, String selection,
            String[] selectionArgs, String sort) {
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(getTableName(), columns, selection,
                selectionArgs, null, null, sort, null);
        List list = cursorToList(c);
        Map itemMap = DaoFactory.getCategoryDao(getContext())
                .queryGroupedByClock(selection, selectionArgs);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Alarm clock = (Alarm) it.next();
            clock.setItems((List) itemMap.get(clock.getId()));
        }
        return list;
    }

    private static void putClockValues(Alarm o, ContentValues values) {
        // Fills only the schedule fields. The two lunar texts are put only when non-empty, so an
        // empty value leaves the stored text unchanged.
        values.clear();
        values.put("loop_type", o.getRepeatType());
        values.put("loop_gap_value", IdListUtil.joinIds(o.getWeekDays()));
        values.put("alarm_time", o.getBaseTime());
        values.put("on_time", o.getLastAlarmTime());
        values.put("next_alarm_time", o.getNextTime());
        values.put("end_time", o.getEndTime());
        if (ApiParams.isNonEmpty(o.getTimeText())) {
            values.put("end_time_lunar", o.getTimeText());
        }
        if (ApiParams.isNonEmpty(o.getDateText())) {
            values.put("lunar", o.getDateText());
        }
    }

    @Override
    public boolean deleteClock(long id) {
        // Hard delete. Items are removed only when exactly one row went, and no backup flag, diff
        // mark or timestamp reset follows.
        int result = getDatabase().delete(getTableName(), "_id=?", new String[] { toStr(id) });
        boolean br = 1 == result;
        if (br) {
            DaoFactory.getCategoryDao(getContext()).deleteByClockId(id);
        }
        return br;
    }

    /**
     * 更新提醒信息（循环方式、提醒时间、结束时间、农历）。
     */
    @Override
    public boolean saveClock(Alarm o) {
        // Success means at least one row matched (> 0), unlike updateClock's exactly-one check.
        // Only the timestamp reset follows: no backup flag and no diff mark.
        final String table = getTableName();
        final String whereId = "_id=?";
        ContentValues values = new ContentValues();
        putClockValues(o, values);
        boolean result = getDatabase().update(table, values, whereId, new String[] { toStr(o.getId()) }) > 0;
        if (result) {
            resetUpdateTime(o.getId());
        }
        return result;
    }

    @Override
    public Alarm getLatest() {
        // Returns the first non-removed template_type 22 row the query yields, with its items, or
        // null when there is none.
        Cursor cursor = queryRows(ALL_COLUMNS, "template_type=? AND status=0",
                new String[] { toStr(22) });
        try {
            return cursor.moveToFirst() ? cursorToClock(cursor, true) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean updateClock(Alarm o) {
        boolean succeed;
        if (o == null) {
            succeed = false;
        } else {
            ContentValues values = toContentValues(o);
            int result = getDatabase().update(getTableName(), values, "_id=?", new String[] { toStr(o.getId()) });
            succeed = result == 1;
            if (succeed) {
                resetUpdateTime(o.getId());
                setNeedBackup(getContext(), true);
                alarmScheduler.markLocalServerDataDiff();
                DaoFactory.getCategoryDao(getContext()).deleteByClockId(o.getId());
                saveSubItems(o);
            }
        }
        return succeed;
    }

    public static ContentValues toContentValues(Alarm clock) {
        // The columns here mirror cursorToClock, except that icon_path comes from getLegacyName
        // and is not read back there, and last_delay_type is always written as -1.
        ContentValues values = new ContentValues();
        // create_time keeps the serverId when positive; otherwise it becomes the current time,
        // even on an update of an existing row.
        if (clock.getServerId() > 0) {
            values.put("create_time", clock.getServerId());
        } else {
            values.put("create_time", DateFormatUtil.currentTime());
        }
        values.put("next_alarm_time", clock.getNextTime());
        values.put("alarm_time", clock.getBaseTime());
        values.put("pre_time", clock.getGap());
        values.put("template_type", clock.getRepeatMode());
        values.put("is_enabled", clock.isVisible() ? 1 : 0);
        values.put("loop_type", clock.getRepeatType());
        values.put("loop_gap_value", IdListUtil.joinIds(clock.getWeekDays()));
        values.put("note", clock.getLabel());
        values.put("lunar", clock.getDateText());
        values.put("title", clock.getName());
        Ringtone2 ringtone = clock.getRingtone();
        // With no ringtone, the ring columns are left out, so an insert leaves them unset and an
        // update keeps their old values.
        if (ringtone != null) {
            values.put("is_vibrate", ringtone.isVibrate() ? 1 : 0);
            values.put("is_cresc", ringtone.isCresc() ? 1 : 0);
            values.put("is_silent_ring", ringtone.isSilentRing() ? 1 : 0);
            values.put("duration", ringtone.getDuration());
            values.put("volume_value", ringtone.getVolumeValue());
            values.put("ring_tone_path", ringtone.getRingtonePath());
            values.put("ring_tone_name", ringtone.getRingtoneName());
        }
        values.put("icon_path", clock.getLegacyName());
        values.put("delay_time", clock.getTime());
        values.put("on_time", clock.getLastAlarmTime());
        values.put("last_delay_type", -1);
        values.put("delay_count", clock.getInterval());
        values.put("loop_size", clock.getRepeatInterval());
        values.put("is_create_history", clock.isSound() ? 1 : 0);
        values.put("end_time", clock.getEndTime());
        values.put("end_time_lunar", clock.getTimeText());
        values.put("max_delay_count", clock.getPriority());
        values.put("alarm_style", clock.getProgress());
        values.put("security", clock.isFinished() ? 1 : 0);
        values.put("icon_url", clock.getDescription());
        values.put("clock_uid", clock.getKey());
        values.put("update_time", clock.getLastModified());
        values.put("status", clock.getStatus());
        values.put("server_update_time", clock.getNextTrigger());
        values.put("is_hold", clock.isActive() ? 1 : 0);
        return values;
    }

    private void saveSubItems(Alarm o) {
        // Each item is stamped with the clock id through setSequence and inserted one by one,
        // outside any transaction. A null list inserts nothing.
        List<AlarmItem> subItems = o.getItems();
        if (subItems != null) {
            for (AlarmItem item : subItems) {
                item.setSequence(o.getId());
                DaoFactory.getCategoryDao(getContext()).insertItem(item);
            }
        }
    }

    @Override
    public List listByGroup(long recentTime) {
        // Enabled, non-removed alarms due at exactly recentTime, with items loaded in bulk.
        String select = "next_alarm_time=? AND is_enabled=1 AND status=0";
        String orderBy = "next_alarm_time ASC";
        return queryListSorted(ALL_COLUMNS, select, new String[] { toStr(recentTime) }, orderBy);
    }

    @Override
    public List listByCategory(long recentTime) {
        // Like listByGroup, but drops alarms already past their end. loop_type 6 rows need
        // alarm_time >= next_alarm_time; other rows need end_time >= next_alarm_time, or 0 for no
        // end. With recentTime 1000 and loop_type 2, end_time 900 is excluded while end_time 0 is
        // kept.
        return queryList(ALL_COLUMNS, "next_alarm_time=? AND is_enabled=1 AND "
                + "status=0 AND ((loop_type=6 AND alarm_time>=next_alarm_time) OR"
                + " (loop_type!=6 AND (end_time>=next_alarm_time OR end_time=0)))",
                new String[] { toStr(recentTime) }, "next_alarm_time ASC");
    }

    public void resetStatus(SQLiteDatabase db) {
        // Marks every row live (status 0) and pending upload (update_time 0), using the given
        // database rather than getDatabase.
        ContentValues values = new ContentValues();
        values.put("status", 0);
        db.update(getTableName(), values, null, null);

        values = new ContentValues();
        values.put("update_time", 0);
        db.update(getTableName(), values, null, null);
    }

    @Override
    public List listEnabled() {
        // Filters only on template_type 22, with no status or is_enabled condition, so removed and
        // disabled rows of that type are included.
        String select = "template_type=?";
        String orderBy = "next_alarm_time ASC";
        return queryListSorted(ALL_COLUMNS, select, new String[] { toStr(22) }, orderBy);
    }

    public void setUpdateTimeIfZero(long time) {
        // Stamps the given time into every row whose update_time is 0 or below; ClockRefreshThread
        // calls it with server time.
        ContentValues values = new ContentValues();
        values.put("update_time", time);
        getDatabase().update(getTableName(), values, "update_time<=?", new String[] { "0" });
    }

    @Override
    public void refreshClock(Alarm alarm) {
        if (alarm != null) {
            ContentValues values = new ContentValues();
            values.put("last_delay_type", -1);
            values.put("delay_count", 0);
            int result = getDatabase().update(getTableName(), values,
                    "_id=?", new String[] { toStr(alarm.getId()) });
            if (result == 1) {
                resetUpdateTime(alarm.getId());
                alarm.setOffset(-1);
                alarm.setInterval(0);
            }
        }
    }

    @Override
    public Cursor queryCursor(int templateType) {
        String select = "status=0 AND template_type=?";
        String orderBy = "next_alarm_time ASC";
        return queryRowsOrdered(ALL_COLUMNS, select, new String[] { toStr(templateType) }, orderBy);
    }

    public List cursorToList(Cursor cursor) {
        // Consumes and closes the cursor it is given. Each row is mapped without items, and an
        // empty cursor yields an empty list.
        List<Alarm> list = new ArrayList<Alarm>();
        cursor.moveToFirst();
        int count = cursor.getCount();
        try {
            for (int i = 0; !cursor.isAfterLast() && i < count; i++) {
                list.add(cursorToClock(cursor, false));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public List listAllClocks() {
        // Enabled, non-removed, style-0 alarms whose next time is now or already past, soonest
        // first. "Now" here comes from System.currentTimeMillis rather than
        // DateFormatUtil.currentTime.
        return queryListSorted(ALL_COLUMNS, "status=? AND " +
                "is_enabled=? AND alarm_style=? AND next_alarm_time<=?",
                new String[] { "0", "1", toStr(0), toStr(System.currentTimeMillis()) },
                "next_alarm_time ASC");
    }
}
