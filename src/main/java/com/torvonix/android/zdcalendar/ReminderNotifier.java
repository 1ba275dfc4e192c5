/*
 * Schedules and builds the app's daily reminders. Two repeating daily alarms are set: a broadcast
 * with the holiday reminder action at 20:00, and a start of MainNotifUpdateService at 08:20.
 * showDailyNotification posts at most one notification per day after 08:20, merging today's
 * all-day calendar events, today's festivals and today's horoscope; GlobalPrefs records the last
 * posting time and holds the user's festival, horoscope, sign and ringtone choices. Events outrank
 * festivals and festivals outrank the horoscope when the icon and tap target are chosen, while the
 * text layout depends on SDK level and device model.
 */
package com.torvonix.android.zdcalendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.DateUtils;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.calendarpages.ConstellationFragment;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.calendar.EventInstanceQuery;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.service.MainNotifUpdateService;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ConstellationInfo;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class ReminderNotifier {
    /**
     * Sets a repeating RTC_WAKEUP alarm at 20:00 local time; calling again with the same request
     * code 0 and FLAG_UPDATE_CURRENT yields the same PendingIntent, so AlarmManager replaces the
     * alarm instead of adding a second one.
     */
    public static void scheduleHolidayReminder(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("com.torvonix.android.zdcalendar.HOLIDAY_REMINDER");
        // Limits the implicit broadcast to this app's own receivers.
        i.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        final Calendar c = Calendar.getInstance();
        // Clearing the lower fields and setting the hour gives today's 20:00:00.000; if that time
        // has already passed, AlarmManager treats the first trigger as due at once, then repeats
        // every 24 hours.
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        c.set(Calendar.HOUR_OF_DAY, 20); // 每天提醒一次

        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Dismisses the notification whose id a tapped intent carries under extra_notif_id, as
     * showDailyNotification puts it there; -1 marks the extra as absent, so nothing is cancelled.
     */
    public static void cancelNotificationFromIntent(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int notifId = intent.getIntExtra("extra_notif_id", -1);
        if (notifId != -1) {
            nm.cancel(notifId);
        }
    }

    /**
     * Returns today's 08:20:00.000 in the default time zone; it is both the first trigger of the
     * main update alarm and the earliest time showDailyNotification may post. At 07:00 it lies
     * ahead of now, so nothing posts until a call after 08:20.
     */
    private static long getDailyUpdateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.MINUTE, 20);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        return calendar.getTimeInMillis();
    }

    /**
     * Model codes passed to CalendarUtils.isModelMatch; matching devices get the single-line
     * layout even on Jelly Bean or later.
     */
    private static final String[] featureCodes = new String[]{"M030"};
    /**
     * Same daily pattern as the holiday alarm, but it starts MainNotifUpdateService at 08:20; the
     * class hash code serves as a fixed request code for this PendingIntent.
     */
    public static void scheduleMainNotifUpdate(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, MainNotifUpdateService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, MainNotifUpdateService.class.hashCode(),
                i, PendingIntent.FLAG_UPDATE_CURRENT);

        am.setRepeating(AlarmManager.RTC_WAKEUP, getDailyUpdateTime(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Posts the combined daily notification once per day. It needs a last posting time that is not
     * today and a clock at or past 08:20; every path past that check records the current time,
     * including those that post nothing, so a day with nothing to show is not retried.
     */
    public static void showDailyNotification(Context context) {
        boolean hasLeftDailyNotif = false;
        long mainNotifLastTime = GlobalPrefs.getMainNotifLastTime(context);
        long currentTime = System.currentTimeMillis();
        // 今天尚未发过通知，且已过每日提醒时间
        if (!DateFormatUtil.isToday(mainNotifLastTime) && getDailyUpdateTime() <= currentTime) {
            hasLeftDailyNotif = true;
        }
        if (hasLeftDailyNotif) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Starts as the month-day date and later becomes the notification title.
            String dateString = DateFormatUtil.format(System.currentTimeMillis(),
                    context.getString(R.string.time_format_mm_dd));

            ConstellationInfo constInfo = null;
            // The horoscope is loaded only under the language flag and the user's horoscope
            // switch, by the constellation_english_name entry at the stored index; a null result
            // from the loader also counts as no horoscope.
            if (LanguageFlags.isChineseOrMalayEvent && GlobalPrefs.isHoroscopeNotifEnabled(context)) {
                int consHist = getConstellationIndex(context);
                String consName = context.getResources().getStringArray(R.array.constellation_english_name)[consHist];
                constInfo = HoroscopeLoader.getToday(consName, context);
            }

            // refreshIfStale runs before today's festivals are gathered from every group chosen in
            // the festival group preference.
            FestivalUtil.refreshIfStale();
            List<FestivalInfo> todayFests = new ArrayList<FestivalInfo>();
            SimpleDate today = SimpleDate.today();
            for (List<FestivalInfo> festList : FestivalUtil.getFestivalGroups(context,
                        GlobalPrefs.getFestivalGroup(context))) {
                for (FestivalInfo fest : festList) {
                    if (today.equals(fest.date)) {
                        todayFests.add(fest);
                    }
                }
            }

            // Only all-day events count, see getTodayEvents.
            List<Instance> events = getTodayEvents(context);
            boolean hasEvent = !events.isEmpty();
            // Festivals count only while the festival switch preference is on; events are not
            // filtered by any preference.
            boolean hasFest = GlobalPrefs.isFestivalNotify(context) && !todayFests.isEmpty();
            boolean hasConstellation = constInfo != null;

            // fest is the first of today's festivals; it supplies the subtitle and the extra for
            // the festival screens.
            FestivalInfo fest = null;
            String mergedFestName = "";
            if (hasFest) {
                fest = todayFests.get(0);
                mergedFestName = fest.name;
                // With several festivals the names are deduplicated and joined, e.g. A, B and A
                // give A、B.
                if (todayFests.size() > 1) {
                    List<String> festNames = new ArrayList<String>();
                    for (FestivalInfo fest2 : todayFests) {
                        if (!festNames.contains(fest2.name)) { // 去重
                            festNames.add(fest2.name);
                        }
                    }
                    mergedFestName = TextUtils.join("、", festNames);
                }
            }

            // smallIconLevel picks the level of the small icon drawable: 2 for events, 3 for
            // festivals, 4 for the horoscope, in that order of priority.
            int smallIconLevel, largeIconRes;
            Intent positiveIntent;
            if (hasEvent) {
                smallIconLevel = 2;
                largeIconRes = R.drawable.notif_event;

                // 先取消这些事件各自的通知
                cancelNotifications(nm, events);
                positiveIntent = new Intent();
                // Several events open ZDCalendarActivity with showSplash false; one event opens
                // EventDetailActivity with its Instance passed as a Parcelable.
                if (events.size() > 1) {
                    positiveIntent.setClass(context, ZDCalendarActivity.class);
                    positiveIntent.putExtra("showSplash", false);
                } else {
                    positiveIntent.setClass(context, EventDetailActivity.class);
                    positiveIntent.putExtra("instance", (Parcelable) events.get(0));
                }
            } else if (hasFest) {
                smallIconLevel = 3;
                largeIconRes = R.drawable.notif_festival;

                positiveIntent = new Intent();
                if (todayFests.size() > 1) { // 有多个则跳到app
                    positiveIntent.setClass(context, AppActivity.class);
                    positiveIntent.putExtra("launch_app", 4);
                } else {
                    positiveIntent.setClass(context, FestivalDetailActivity.class);
                }
                // Both festival targets receive the first festival, even when several are listed.
                positiveIntent.putExtra("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", fest);
            } else if (hasConstellation) {
                smallIconLevel = 4;
                largeIconRes = R.drawable.notif_constellation;

                // The horoscope case opens AppActivity with launch_app 2 and
                // FLAG_ACTIVITY_NEW_TASK, which only this branch sets.
                positiveIntent = new Intent(context, AppActivity.class);
                positiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                positiveIntent.putExtra("launch_app", 2);
            } else {
                // Nothing to show: the day is still marked as handled, so later calls today return
                // early.
                GlobalPrefs.setMainNotifLastTime(context);
                return;
            }

            String mainContent;
            String subText;
            String category;
            String jumperActivity;
            // On Jelly Bean or later, unless the model matches featureCodes, text is split into
            // content text and sub text; otherwise it all goes into one content line.
            if (DeviceUtil.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN
                    && !CalendarUtils.isModelMatch(featureCodes)) {
                if (hasEvent) {
                    // With a festival the title names it, e.g. the merged A、B, otherwise it shows
                    // the date; the same rule holds in every branch below.
                    if (hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = buildEventSummary(context, events, false);
                        subText = buildConstellationText(context, constInfo, true);
                        // A null category and jump tag fall back to the overall values after the
                        // branches; only single-kind notifications get their own.
                        category = null;
                        jumperActivity = null;
                    } else if (hasFest && !hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = buildEventSummary(context, events, false);
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    } else if (!hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, dateString);
                        mainContent = buildEventSummary(context,  events, false);
                        subText = buildConstellationText(context, constInfo, true);
                        category = null;
                        jumperActivity = null;
                    } else if (!hasFest && !hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, dateString);
                        mainContent = buildEventSummary(context,  events, false);
                        subText = null;
                        // Only a single all-day event with nothing else gets its own category and
                        // jump tag.
                        if (events.size() == 1) {
                            category = "全天事件";
                            jumperActivity = "AllDayEvent";
                        } else {
                            category = null;
                            jumperActivity = null;
                        }
                    } else {
                        mainContent = null;
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    }
                } else {
                    if (hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = getFestivalSubtitle(fest, mergedFestName);
                        subText = buildConstellationText(context, constInfo, true);
                        category = null;
                        jumperActivity = null;
                    } else if (hasFest && !hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = getFestivalSubtitle(fest, mergedFestName);
                        subText = null;
                        category = "节日提醒";
                        jumperActivity = "FestivalNotif";
                    } else if (!hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, dateString);
                        // Horoscope alone: the starred line is the content and the horoscope
                        // paragraph is the sub text.
                        mainContent = buildConstellationText(context, constInfo, true);
                        subText = constInfo.paragraph;
                        category = "星座提醒";
                        jumperActivity = ConstellationFragment.class.getName();
                    } else if (!hasFest && !hasConstellation) {
                        GlobalPrefs.setMainNotifLastTime(context);
                        return;
                    } else {
                        mainContent = null;
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    }
                }
            } else {
                // In the single-line layout, event and horoscope text are joined with a full-width
                // semicolon, using the short event summary and the numeric horoscope form to keep
                // the line brief.
                if (hasEvent) {
                    if (hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = buildEventSummary(context, events, true)
                                + "；" + buildConstellationText(context, constInfo, false);
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    } else if (!hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, dateString);
                        mainContent = buildEventSummary(context, events, true)
                                + "；" + buildConstellationText(context, constInfo, false);
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    } else if (hasFest && !hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = buildEventSummary(context, events, false);
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    } else if (!hasFest && !hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, dateString);
                        mainContent = buildEventSummary(context,  events, false);
                        subText = null;
                        if (events.size() == 1) {
                            category = "全天事件";
                            jumperActivity = "AllDayEvent";
                        } else {
                            category = null;
                            jumperActivity = null;
                        }
                    } else {
                        mainContent = null;
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    }
                } else {
                    // Festival with horoscope shows only the horoscope line here; the festival
                    // appears in the title.
                    if (hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = buildConstellationText(context, constInfo, true);
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    } else if (hasFest && !hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, mergedFestName);
                        mainContent = getFestivalSubtitle(fest, mergedFestName);
                        subText = null;
                        category = "节日提醒";
                        jumperActivity = "FestivalNotif";
                    } else if (!hasFest && hasConstellation) {
                        dateString = context.getString(R.string.notif_title_today_is, dateString);
                        mainContent = buildConstellationText(context, constInfo, true);
                        subText = null;
                        category = "星座提醒";
                        jumperActivity = ConstellationFragment.class.getName();
                    } else if (!hasFest && !hasConstellation) {
                        GlobalPrefs.setMainNotifLastTime(context);
                        return;
                    } else {
                        mainContent = null;
                        subText = null;
                        category = null;
                        jumperActivity = null;
                    }
                }
            }
            if (category == null) {
                category = "综合通知";
            }
            if (jumperActivity == null) {
                jumperActivity = "OverallNotif";
            }
            // jumpFrom carries the tag chosen above to the opened screen.
            positiveIntent.putExtra("jumpFrom", jumperActivity);
            // One stats event is logged per posted notification, grouped by category.
            StatsReporter.logDeferredEvent("通知数量", "行为", category);
            // The title is the festival or date line, a null subText shows no sub text, and the
            // ringtone comes from the user's preference.
            Notification no = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.main_notif_small_icon_level, smallIconLevel).setContentTitle(dateString)
                    .setContentText(mainContent)
                    .setSubText(subText).setAutoCancel(true)
                    .setSound(GlobalPrefs.getNotifRingtone(context)).setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                    .build();

            // A drawable resource id serves as a fixed notification id, so each day's post
            // replaces the previous one; the same id is the PendingIntent request code.
            int notifID = R.drawable.notif_secondary_icon;
            // Added before the PendingIntent is made, since the PendingIntent carries the intent
            // as it is at that point; cancelNotificationFromIntent reads it back.
            positiveIntent.putExtra("extra_notif_id", notifID);

            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the
            // new extras take effect.
            no.contentIntent = PendingIntent.getActivity(context, notifID,
                    positiveIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            nm.notify(notifID, no);
            // Recorded after notify, so the once-a-day check at the top sees today.
            GlobalPrefs.setMainNotifLastTime(context);
        }
    }

    /**
     * Builds the horoscope line for the stored sign; constInfo must be non-null. With addTrend,
     * the overall star count is shown as stars, for example 3 gives "★★★", and 0 or less gives none. Without
     * it, the raw number goes into the format.
     */
    public static String buildConstellationText(Context context, ConstellationInfo constInfo, boolean addTrend) {
        String luckyText;
        int lucknum = constInfo.allStar;
        if (!addTrend) {
            luckyText = context.getString(R.string.notif_lucky_tend, getConstellationName(context), lucknum);
        } else {
            StringBuffer repeat = new StringBuffer();
            for (int i = 0; i < lucknum; i++) {
                repeat.append("\u2605");
            }
            luckyText = context.getString(R.string.notif_lucky_tend_with_star,
                    getConstellationName(context), repeat.toString());
        }
        return luckyText;
    }

    /**
     * A null or empty title is shown as the all-day event string.
     */
    private static String getEventTitleOrAllDay(Context context, String title) {
        return TextUtils.isEmpty(title) ? context.getString(R.string.all_day_event) : title;
    }

    /**
     * Summarises today's events; the list must be non-empty because the first entry is always
     * read. With two or more, the first two titles are joined with 、, cut to 5 characters plus ...
     * in short form or to 12 otherwise, then formatted with the event count; e.g. Meeting and
     * Lunch give Meeting、Lunch (13 characters), so Meeting、Lunc... long or Meeti... short.
     */
    private static String buildEventSummary(Context context, List<Instance> todayEvents, boolean isShortText) {
        String eventTitle;
        int todayEventNum = todayEvents.size();
        if (todayEventNum > 1) {
            eventTitle = getEventTitleOrAllDay(context, todayEvents.get(0).event.title) + "、" +
                    getEventTitleOrAllDay(context, todayEvents.get(1).event.title);
            if (isShortText) {
                if (eventTitle.length() > 5) {
                    eventTitle = eventTitle.substring(0, 5) + "...";
                }
            } else {
                if (eventTitle.length() > 12) {
                    eventTitle = eventTitle.substring(0, 12) + "...";
                }
            }

            // The same format resource receives title and count in an order set by
            // DeviceTypes.isTitleFirst.
            if (DeviceTypes.isTitleFirst()) {
                eventTitle = context.getString(R.string.notif_message_event_content, eventTitle,
                        todayEventNum);
            } else {
                eventTitle = context.getString(R.string.notif_message_event_content, todayEventNum,
                        eventTitle);
            }
        } else {
            // A single title is shortened only in short form and only past 10 characters, e.g.
            // Doctor appointment becomes Doctor app....
            eventTitle = getEventTitleOrAllDay(context, todayEvents.get(0).event.title);
            if (isShortText) {
                if (eventTitle.length() > 10) {
                    eventTitle = eventTitle.substring(0, 10) + "...";
                }
            }
        }
        return eventTitle;
    }

    /**
     * For example, a merged name A、B always yields the MM/dd/yyyy date even when the first
     * festival has a subtitle, and so does a single name that contains 、.
     */
    private static String getFestivalSubtitle(FestivalInfo fest, String mergedFestName) {
        String subText;
        // 有副标题且只有一个节日名时显示副标题，否则显示日期
        if (!TextUtils.isEmpty(fest.subtitle) && !mergedFestName.contains("、")) {
            subText = fest.subtitle;
        } else {
            subText = DateUtils.formatDate(fest.date.toDate(), "MM/dd/yyyy");
        }
        return subText;
    }

    /**
     * Returns today's all-day instances (allDay == 1), or an empty list, never null.
     */
    private static List<Instance> getTodayEvents(Context context) {
        List<Instance> todayEvents = new ArrayList<Instance>(1);
        EventInstanceQuery eventQuery = EventQueryFactory.getEventQuery(context);
        SimpleDate today = SimpleDate.fromMillis(System.currentTimeMillis());
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in int; the query spans now to the same
        // time tomorrow, and only the entry keyed by today is read.
        SimpleDate tomorrow = SimpleDate.fromMillis(System.currentTimeMillis() + 24 * 3600 * 1000);
        List<Instance> events = (List<Instance>) eventQuery.getInstancesBetween(today, tomorrow).get(today);
        if (events != null && !events.isEmpty()) {
            for (Instance event : events) {
                if (event.event.allDay == 1) {
                    todayEvents.add(event);
                }
            }
        }
        return todayEvents;
    }

    /**
     * Each event's id is used as its notification id, removing per-event notifications before the
     * combined one is posted.
     */
    private static void cancelNotifications(NotificationManager nm, List<Instance> events) {
        for (Instance event : events) {
            nm.cancel(event.event.getId());
        }
    }

    /**
     * Name from constellation_name at the same index as the constellation_english_name entry used
     * to load the horoscope.
     */
    private static String getConstellationName(Context context) {
        int consHist = getConstellationIndex(context);
        return context.getResources().getStringArray(R.array.constellation_name)[consHist];
    }

    /**
     * Any negative stored value, e.g. -1, becomes 0, the first sign; the index must stay below the
     * length of both name arrays.
     */
    private static int getConstellationIndex(Context context) {
        int consHist = GlobalPrefs.getConsHistory(context);
        if (consHist < 0) {
            consHist = 0;
        }
        return consHist;
    }
}
