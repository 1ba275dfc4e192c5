/*
 * Static helpers around ZCalendar and MCalendar records. They build the built-in calendars with
 * fixed uids, order values and defaults, and map types, statuses, colors and positions to
 * drawables. They also edit the bind_uid JSON property and open the account and delete dialogs.
 * Reads and writes go through EventQueryFactory's settings source or CalendarRepository, and the
 * delete dialogs install listeners that report changes as local broadcasts. The uid given to each
 * built-in calendar here is the one the delete listeners and lookups such as getMainCalendar and
 * getGoogleCalendar use, so these strings must stay in step.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.a.GoogleAuth;
import com.torvonix.android.zdcalendar.database.EventQueries;
import com.torvonix.android.zdcalendar.dialog.AccountSelectorDialog;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.event.ScheduleAlarmTask;
import com.torvonix.android.zdcalendar.event.calendar.CalendarRepository;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.BirthdayAccountCalendarHandleSevice;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.ServerKeys;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarUtils2 {

    /**
     * Palette of color ints offered to custom calendars; createCustomCalendar takes the first
     * unused entry, and getCalendarIcon maps every entry to its own drawable.
     */
    public static final Integer[] COLORS = {-14898702, -15216221, -11488471, -7217355, -1356736, -37345,
            -352239, -206041, -10534983, -5685319, -2277141, -619066, -14589492};

    /**
     * Festival types 0 to 5 all share one drawable, and any other type yields -1, which is not a
     * resource id.
     */
    public static int getFestivalIcon(int festivalType) {
        int icon;
        switch (festivalType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                icon = R.drawable.default_festival;
                break;

            default:
                icon = -1;
                break;
        }

        return icon;
    }

    /**
     * Chooses by calendar type first; for types 2 to 4 a status of 2 picks the unlight variant and
     * any other status the light one. Other types fall back to the calendar's color, matched
     * against the thirteen COLORS entries; a color outside the palette returns 0.
     */
    public static int getCalendarIcon(ZCalendar calendar) {
        int icon;
        switch (calendar.type) {
            case 1:
                icon = R.drawable.cal_icon_main;
                break;
            case 2:
                icon = calendar.status == 2 ? R.drawable.cal_icon_google_unlight
                        : R.drawable.cal_icon_google_light;
                break;
            case 3:
                icon = calendar.status == 2 ? R.drawable.cal_icon_birthday_unlight
                                : R.drawable.cal_icon_birthday_light;
                break;
            case 4:
                icon = calendar.status == 2 ? R.drawable.cal_icon_menstrual_unlight
                        : R.drawable.cal_icon_menstrual_light;
                break;
            case 5:
                icon = R.drawable.cal_icon_local;
                break;
            default:
                switch (calendar.color) {
                    case -15216221:
                        icon = R.drawable.cal_icon_bluish_green;
                        break;
                    case -14898702:
                        icon = R.drawable.cal_icon_blue;
                        break;
                    case -14589492:
                        icon = R.drawable.cal_icon_dark_blue;
                        break;
                    case -11488471:
                        icon = R.drawable.cal_icon_green;
                        break;
                    case -10534983:
                        icon = R.drawable.cal_icon_purple_blue;
                        break;
                    case -7217355:
                        icon = R.drawable.cal_icon_light_green;
                        break;
                    case -5685319:
                        icon = R.drawable.cal_icon_dark_purple;
                        break;
                    case -2277141:
                        icon = R.drawable.cal_icon_purple_pink;
                        break;
                    case -1356736:
                        icon = R.drawable.cal_icon_red;
                        break;
                    case -619066:
                        icon = R.drawable.cal_icon_pink;
                        break;
                    case -352239:
                        icon = R.drawable.cal_icon_orange;
                        break;
                    case -206041:
                        icon = R.drawable.cal_icon_yellow;
                        break;
                    case -37345:
                        icon = R.drawable.cal_icon_orange_red;
                        break;
                    default:
                        icon = 0;
                }
        }

        return icon;
    }

    /**
     * A calendar matches when its id equals a non -1 id, or when its href equals a non-null
     * href. Returns 0 when nothing matches, the same result as a match at the first position.
     */
    public static int indexOfCalendar(List<MCalendar> calendars, MCalendar calendar) {
        int i = 0;
        for (MCalendar cal : calendars) {
            if ((calendar.id != -1L && calendar.id == cal.id)
                    || (calendar.href != null && calendar.href.equals(cal.href))) {
                return i;
            }

            i++;
        }

        return 0;
    }

    /**
     * Like indexOfCalendar, returns 0 both when no uid matches and when the match is at the first
     * position.
     */
    public static int indexOfCalendarUid(List<ZCalendar> calendars, String uid) {
        int i = 0;
        for (ZCalendar cal : calendars) {
            if (uid.equals(cal.uid)) {
                return i;
            }

            i++;
        }

        return 0;
    }

    /**
     * Builds an unsaved calendar with the localized customize name, status 2 and category 0,
     * colored from COLORS.
     */
    public static ZCalendar createCustomCalendar(Context context) {
        ZCalendar calendar = new ZCalendar();
        calendar.name = context.getString(R.string.customize);
        calendar.status = 2;

        Set<Integer> usedColors = EventQueryFactory.getSettingsSource(context).listColors();
        int total = COLORS.length;
        // With fewer used colors than palette entries at least one of the thirteen distinct
        // entries is free, so the loop always returns; if the used set holds only the first two
        // entries, the third is chosen. Only when the used set has thirteen or more colors does it
        // fall to the random pick, which may repeat a color in use.
        if (usedColors.size() < total) {
            for (Integer color : COLORS) {
                if (!usedColors.contains(color)) {
                    calendar.color = color;
                    calendar.category = 0;
                    return calendar;
                }
            }
        }

        // 没有未使用的颜色时随机选取
        calendar.color = COLORS[new Random().nextInt(total)];
        calendar.category = 0;

        return calendar;
    }

    public static String getCalendarDisplayName(Context context, MCalendar calendar) {
        // 日历名称为 null 或者和帐号名相同时，使用本地日历的名称
        return TextUtils.isEmpty(calendar.displayName) || TextUtils.equals(calendar.displayName, calendar.accountName)
                ? context.getString(R.string.default_calendar) : calendar.displayName;
    }

    /**
     * The name of the account an event is kept in; the default calendar's name without one.
     */
    public static String getAccountTitle(Context context, MCalendar account) {
        return account == null ? context.getString(R.string.default_calendar) : account.accountName;
    }

    /**
     * Copies each element as a string into a new HashSet, so duplicates collapse, and a null array
     * gives an empty set. On a JSONException the stack trace is printed and the strings read
     * before the failure are still returned.
     */
    public static HashSet<String> toStringSet(JSONArray array) {
        Set<String> set = new HashSet<String>();
        if (array != null) {
            try {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    set.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return (HashSet<String>) set;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by COLORS, so it cannot grow or shrink.
     */
    public static List getColors() {
        return Arrays.asList(COLORS);
    }

    /**
     * Builds, without saving, the four built-in calendars in this order: main, Google, birthday,
     * menstrual. The flag stays true only when the caller passes true and CalendarRepository also
     * counts more than zero. In that case the main calendar is bound to the uid that
     * createLocalCalendar uses.
     */
    public static List getCalendarList(Context context, boolean mainCalExisting) {
        if (mainCalExisting) {
            CalendarRepository rep = CalendarRepository.of(context);
            mainCalExisting = rep.count() > 0;
        }

        List<ZCalendar> list = new ArrayList<ZCalendar>();
        ZCalendar cal;

        // 主日历
        cal = new ZCalendar();
        cal.uid = "000000000000000000000000000000c00";
        cal.type = 1;
        cal.name = context.getString(R.string.main_calendar);
        cal.version = 1L;
        cal.order = 1L;
        cal.eventEditable = true;
        cal.eventDeletable = true;
        cal.shareable = true;
        cal.description = context.getString(R.string.main_calendar_desc);
        cal.category = 1;
        cal.color = -14898702;
        cal.putProperty("weather", Integer.valueOf(1));
        cal.putProperty("festival", Integer.valueOf(1));
        cal.putProperty("almanac", Integer.valueOf(1));
        cal.putProperty("constellation", Integer.valueOf(1));
        Set<String> bindUids = new HashSet<String>();
        if (mainCalExisting) {
            bindUids.add("000000000000000000000000000000c06");
        }
        // bind_uid is stored even when no uid was added, as an empty JSON array.
        cal.putProperty("bind_uid", new JSONArray(bindUids));
        list.add(cal);

        // Google Calendar
        cal = new ZCalendar();
        cal.uid = "000000000000000000000000000000c03";
        cal.type = 2;
        cal.category = 1;
        cal.status = 2;
        cal.version = 1L;
        cal.order = 3L;
        cal.eventEditable = false;
        cal.eventDeletable = false;
        cal.shareable = true;
        cal.name = context.getString(R.string.google_calendar);
        cal.description = context.getString(R.string.google_calendar_desc);
        cal.color = -14589492;
        list.add(cal);
        
        // 生日日历
        list.add(createBirthdayCalendar(context));

        // 经期日历
        cal = createMenstrualCalendar(context);
        // 需要更新经期日历时，使用已记录的经期数据
        if (GlobalPrefs.takeFlag(context, "UpdateMenstrual")) {
            // When the flag is taken, the recorded dates replace the defaults from
            // createMenstrualCalendar; otherwise those defaults stay.
            List<Long> dates = EventQueries.getFlag2Dates(context);
            Object[] menstrualDates;
            // A non-empty list is read at indexes 0, 1 and 3, or at index 4 instead of 3 when it
            // holds exactly eight dates, so it needs at least four entries.
            if (dates.size() > 0) {
                // 有数据，则使用上次经期的数据
                long startDate = dates.get(0);

                // 经期天数
                int dv = (int) ((dates.get(1) - startDate) / 86400000L);
                // 经期周期
                int ds;
                // Both lengths are whole days from the start date, truncated by integer division.
                // With dates.get(1) five days after the start and dates.get(3) twenty-eight days
                // after it, dv is 5 and ds is 28.
                if (dates.size() == 8) {
                    ds = (int) ((dates.get(4) - startDate) / 86400000L);
                } else {
                    ds = (int) ((dates.get(3) - startDate) / 86400000L);
                }

                // Boxed as Integer, Integer and Long, in the order the properties below read them.
                menstrualDates = new Object[] {dv, ds, startDate};
            } else {
                // 没有数据
                menstrualDates = null;
            }

            if (menstrualDates != null) {
                // Status 0 replaces the default 2 only when recorded data exists.
                cal.status = 0;
                cal.putProperty("menstrual_days", menstrualDates[0]);
                cal.putProperty("menstrual_period", menstrualDates[1]);
                cal.putProperty("last_menstrual_time", menstrualDates[2]);
            }
        }
        
        list.add(cal);

        return list;
    }

    /**
     * The add-account button is attached only when AppConstants.sdkVersion is at least 8;
     * otherwise the dialog shows only Cancel. Tapping outside closes it.
     */
    public static void showNoAccountDialog(Activity activity) {
        OnClickListener listener = null;
        if (AppConstants.sdkVersion >= 8) {
            listener = new AddAccountListener(activity);
        }

        AlertDialog.Builder builder = DialogBuilders.newBuilder(activity).setTitle(R.string.no_account)
                .setMessage(R.string.no_accounts_found).setNegativeButton(R.string.cancel, null);
        if (listener != null) {
            builder.setPositiveButton(R.string.add_account, listener);
        }

        Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Picks the confirmation by calendar type. Type 2 gets an OK/Cancel dialog handled by
     * GoogleCalendarDeleteListener, and type 5 one handled by LocalCalendarDeleteListener. Every
     * other type gets a single-choice list whose selected mode reaches CalendarDeleteListener
     * through one shared DeleteChoiceState.
     */
    public static void showDeleteCalendarDialog(Activity activity, ZCalendar calendar,
            boolean finishAfterDelete) {
        switch (calendar.type) {
            case 2:
                OnClickListener googleCalListener = 
                    new GoogleCalendarDeleteListener(activity, calendar, finishAfterDelete);
                Dialog googleCalDlg = com.torvonix.android.zdcalendar.dialog.DialogBuilders
                        .newBuilder(activity).setTitle(R.string.del_cal_warning_title)
                        .setMessage(R.string.del_google_cal_msg)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, googleCalListener)
                        .create();
                googleCalDlg.setCanceledOnTouchOutside(true);
                googleCalDlg.show();
                break;
                
            case 5:
                OnClickListener localCalListener = 
                    new LocalCalendarDeleteListener(activity, finishAfterDelete);
                Dialog localCaldlg = com.torvonix.android.zdcalendar.dialog.DialogBuilders
                        .newBuilder(activity).setTitle(R.string.del_cal_warning_title)
                        .setMessage(R.string.del_local_cal_msg)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, localCalListener)
                        .create();
                localCaldlg.setCanceledOnTouchOutside(true);
                localCaldlg.show();
                break;
                
            default:
                final DeleteChoiceState choiceState = new DeleteChoiceState();
                // -1 matches the checked item passed to setSingleChoiceItems, so no mode starts
                // selected, and CalendarDeleteListener would return without acting.
                choiceState.choice = -1;
                
                OnClickListener okListener = 
                    new CalendarDeleteListener(choiceState, activity, calendar, finishAfterDelete);

                OnClickListener choiceListener = new DeleteChoiceListener(choiceState);

                AlertDialog.Builder builder = DialogBuilders.newBuilder(activity)
                        .setTitle(R.string.del_cal_warning_title)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, okListener)
                        .setSingleChoiceItems(R.array.delete_cal_warning, -1, choiceListener);

                // setIconAttribute exists only from API level 11, so older versions get the alert
                // drawable directly.
                if (AppConstants.sdkVersion < 11) {
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                } else {
                    builder.setIconAttribute(android.R.attr.alertDialogIcon);
                }

                AlertDialog dlg = builder.create();
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();

                // 选择删除方式前禁用确定按钮
                choiceState.okButton = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                // The button is fetched only after show(), since AlertDialog creates its buttons
                // then. It is stored in the shared state, which the choice listener also holds.
                choiceState.okButton.setEnabled(false);
                break;
        }
    }

    /**
     * Passes the calendar and platform code to BirthdayAccountCalendarHandleSevice as intent
     * extras; putExtra accepting the calendar means ZCalendar is Serializable or Parcelable.
     */
    public static void startThirdPlatformSync(Context context, ZCalendar calendar,
            int thirdPlatform) {
        Intent intent = new Intent(context, BirthdayAccountCalendarHandleSevice.class);
        intent.putExtra("ThirdPlatform", thirdPlatform);
        intent.putExtra("calendar", calendar);
        context.startService(intent);
    }

    /**
     * Stores the selection first, then rebuilds query objects and alarms against it, and last sets
     * the outdated flag. An empty array, as LocalCalendarDeleteListener passes, goes through the
     * same steps.
     */
    public static void saveSelectedCalendars(Context context, String[] calendarUids) {
        // 保存选择的子日历
        GlobalPrefs.isInStringArray(context, "SelectedCalendars", calendarUids);
        // 重置事件查询对象
        EventQueryFactory.reset(context);
        // 重新设置闹铃和通知
        ScheduleAlarmTask.reschedule(context);
        GlobalPrefs.setCalendarAppOutdated(context, true);
    }

    /**
     * Lists stored calendars whose uid starts with com.google and drops those already named among
     * the sub uids of status-0 calendars. With none left it starts Google authorization for the
     * given calendar and logs a stats event. Otherwise it shows an AccountSelectorDialog over the
     * remaining ones, tagged "2".
     */
    public static void showGoogleAccountChooser(FragmentActivity activity, ZCalendar calendar) {
        Context context = activity.getApplicationContext();
        List<ZCalendar> calendars = EventQueryFactory.getSettingsSource(context)
                .listByUidPrefix("com.google");

        Set<String> accountNames = getGoogleAccountNames(context);
        final Iterator<ZCalendar> iter = calendars.iterator();
        while (iter.hasNext()) {
            // Removing through the iterator keeps the traversal valid while the list shrinks.
            if (accountNames.contains(iter.next().uid)) {
                iter.remove();
            }
        }

        if (calendars.isEmpty()) {
            GoogleAuth.startAuthorization(context, calendar);
            StatsReporter.logEvent("子日历账号绑定", "授权请求", "google日历");
        } else {
            AccountSelectorDialog.newInstance(calendars, calendar, 2)
                    .show(activity.getSupportFragmentManager(), String.valueOf(2));
        }
    }

    /**
     * Rewrites only the bind_uid key inside the calendar's JSON properties and keeps every other
     * key. An empty set removes the key, and if nothing else remains the properties become null:
     * {"bind_uid":["a"]} with an empty set ends as null. Malformed existing JSON returns false and
     * leaves the properties untouched.
     */
    public static boolean updateBindUids(ZCalendar calendar, Set<String> bindUids) {
        String props = calendar.getProperties();
        try {
            JSONObject json;
            if (TextUtils.isEmpty(props)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(props);
            }

            if (bindUids.isEmpty()) {
                json.remove("bind_uid");
            } else {
                json.put("bind_uid", new JSONArray(bindUids));
            }

            if (json.length() == 0) {
                calendar.setProperties(null);
            } else {
                calendar.setProperties(json.toString());
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Positions 1 to 3, 101, 102 and 104 have their own drawables; any other value returns
     * R.color.white, a color resource rather than a drawable.
     */
    public static int getCalendarBackground(int calendarPostion) {
        int resId;
        switch (calendarPostion) {
            case 1:
                resId = R.drawable.calendar_bg_1;
                break;
            case 2:
                resId = R.drawable.calendar_bg_2;
                break;
            case 3:
                resId = R.drawable.calendar_bg_3;
                break;
            case 101:
                resId = R.drawable.calendar_bg_101;
                break;
            case 102:
                resId = R.drawable.calendar_bg_102;
                break;
            case 104:
                resId = R.drawable.calendar_bg_104;
                break;
            default:
                resId = R.color.white;
                break;
        }

        return resId;
    }

    /**
     * Returns the stored calendar under the uid getCalendarList gives the Google entry only while
     * its status is 2. When that record is missing or has another status, a new unsaved
     * Google-type calendar is built instead. It gets a uid from ServerKeys.getKey() and category
     * 0, where the built-in entry has 1.
     */
    public static ZCalendar getGoogleCalendar(Context context) {
        ZCalendar calendar = EventQueryFactory.getSettingsSource(context)
                .findByUid("000000000000000000000000000000c03");
        if (calendar == null || calendar.status != 2) {
            calendar = new ZCalendar();
            calendar.uid = ServerKeys.getKey();
            calendar.type = 2;
            calendar.category = 0;
            calendar.status = 2;
            calendar.eventEditable = false;
            calendar.eventDeletable = false;
            calendar.shareable = true;
            calendar.name = context.getString(R.string.google_calendar);
            calendar.description = context.getString(R.string.google_calendar_desc);
            calendar.color = -14589492;
        }

        return calendar;
    }

    /**
     * A missing bind_uid property gives an empty set through toStringSet's null check.
     */
    public static HashSet<String> getBindUids(ZCalendar calendar) {
        return toStringSet((JSONArray) calendar.getProperty("bind_uid"));
    }

    /**
     * Shared by getCalendarList; among the built-ins in this class it is the only one with
     * editable events that cannot be shared.
     */
    public static ZCalendar createBirthdayCalendar(Context context) {
        ZCalendar calendar = new ZCalendar();
        calendar.uid = "000000000000000000000000000000c04";
        calendar.type = 3;
        calendar.category = 1;
        calendar.status = 2;
        calendar.version = 1L;
        calendar.order = 4L;
        calendar.eventEditable = true;
        calendar.eventDeletable = true;
        calendar.shareable = false;
        calendar.name = context.getString(R.string.birthday_calendar);
        calendar.description = context.getString(R.string.birthday_calendar_desc);
        calendar.color = -352239;
        
        return calendar;
    }
    
    public static boolean isMainCalendar(ZCalendar cal) {
        return cal.type == 1;
    }
    
    /**
     * getCalendarList overwrites these defaults when recorded dates exist. Otherwise the last
     * period is taken to start now, with menstrual_period 30 and menstrual_days 5.
     */
    public static ZCalendar createMenstrualCalendar(Context context) {
        ZCalendar cal = new ZCalendar();
        cal.uid = "000000000000000000000000000000c05";
        cal.type = 4;
        cal.category = 1;
        cal.status = 2;
        cal.version = 1L;
        cal.order = 6L;
        cal.eventEditable = false;
        cal.eventDeletable = false;
        cal.shareable = false;
        cal.putProperty("last_menstrual_time", System.currentTimeMillis());
        cal.putProperty("menstrual_period", 30);
        cal.putProperty("menstrual_days", 5);
        cal.name = context.getString(R.string.menstrual_calendar);
        cal.description = context.getString(R.string.menstrual_calendar_desc);
        cal.color = -619066;
        return cal;
    }

    public static boolean isLocalCalendar(ZCalendar cal) {
        return cal.type == 5;
    }

    /**
     * Calendars of type 6 are kept in step with a CalDAV account; type 2 groups such accounts.
     */
    public static boolean isCaldavCalendar(ZCalendar cal) {
        return cal.type == 2 || cal.type == 6;
    }

    /**
     * Unlike the other built-ins it starts with status 0. Its uid is the one the main calendar
     * binds to in getCalendarList and the one LocalCalendarDeleteListener removes.
     */
    public static ZCalendar createLocalCalendar(Context context) {
        ZCalendar cal = new ZCalendar();
        cal.uid = "000000000000000000000000000000c06";
        cal.type = 5;
        cal.category = 1;
        cal.status = 0;
        cal.version = 1L;
        cal.order = 2L;
        cal.eventEditable = true;
        cal.eventDeletable = true;
        cal.shareable = true;
        cal.name = context.getString(R.string.local_calendar);
        cal.color = -14898702;
        return cal;
    }

    /**
     * && binds tighter than ||, so type 2 always counts while type 6 counts only with a com.google
     * uid prefix; isCaldavCalendar accepts every type 6.
     */
    public static boolean isGoogleCalendar(ZCalendar cal) {
        return cal.type == 2
                || cal.type == 6 && cal.uid.startsWith("com.google");
    }

    public static ZCalendar getMainCalendar(Context context) {
        return EventQueryFactory.getSettingsSource(context).findByUid("000000000000000000000000000000c00");
    }

    /**
     * Exact negation of isMainCalendar; both go by type 1 alone, not by the main calendar's uid.
     */
    public static boolean isNotMainCalendar(ZCalendar calendar) {
        return calendar.type != 1;
    }

    /**
     * Fetches the calendars whose uids equal the Google account names collected from the sub uids
     * of status-0 calendars.
     */
    public static List<ZCalendar> getGoogleCalendars(Context context) {
        Set<String> googleAccountNames = getGoogleAccountNames(context);

        List<ZCalendar> calendars = EventQueryFactory.getSettingsSource(context)
                .listByUid((String[]) googleAccountNames.toArray(new String[0]));

        return calendars;
    }

    /**
     * Collects into a set, so a sub uid listed by several status-0 calendars appears once.
     */
    public static Set<String> getGoogleAccountNames(Context context) {
        List<ZCalendar> parentCalendars = EventQueryFactory.getSettingsSource(context)
                .listByStatus(new int[] {0});

        Set<String> accountNames = new HashSet<String>();
        for (ZCalendar zCalendar : parentCalendars) {
            List<String> accounts = zCalendar.getSubUids();
            for (String account : accounts) {
                if (account.startsWith("com.google")) {
                    accountNames.add(account);
                }
            }
        }

        return accountNames;
    }
}
