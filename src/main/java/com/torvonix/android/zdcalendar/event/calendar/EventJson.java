/*
 * Converts alarm events between the server's JSON form and the local Alarm model. parseEvent
 * builds a default clock, fills it from JSON and hands it to normalizeEvent. normalizeEvent
 * rewrites several server repeat encodings into local ones, checks the repeat mode and type pair
 * against a fixed table, and saves the alarm through the alarm logic. toJsonArray goes the other
 * way: writeEventJson reverses several of those encodings on a duplicate of each alarm and writes
 * one JSON object per alarm. Rejected events come back as null; expired ones come back marked with
 * status 1 and lastModified 0, except in repeat mode 1003.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.defaults.ClockDefaults;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockOperationException;
import com.torvonix.android.zdclock.parse.ClockJsonParser;
import com.torvonix.android.zdclock.parse.ClockTimeUtils;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.ClockUtils;
import com.torvonix.common.util.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Holds only static helpers and no state.
 */
public final class EventJson {
    /**
     * Returns the converted alarm after a successful updateClock, or null for a null alarm. A rule
     * failure, ClockOperationException, NetworkException or ClockDataException also gives null.
     * ClockCheckException, AlarmExpiredException or AlarmStartException returns the alarm marked
     * with status 1 and lastModified 0, unless its repeat mode is 1003.
     */
    private static Alarm normalizeEvent(Context ctx, Alarm alarm) {
        try {
            // The inner try lets ClockCheckException fall through to the marking block after both
            // catches, while the outer try handles the two expiry exceptions.
            try {
                if (alarm != null) {
                    int star = alarm.getRepeatMode();
                    int loopType = alarm.getRepeatType();
                    // Only these modes, and repeat type 10, carry encodings that are rewritten;
                    // every other alarm goes straight to the table below.
                    if (star == 7 || star == 19 || star == 21 || star == 23 || star == 26 || star == 16 ||
                            loopType == 10 || star == 24 || star == 11 || star == 29 || star == 17 || star == 1003) {
                        List<Long> list = alarm.getWeekDays();
                        if (list == null) {
                            list = new ArrayList<Long>();
                        }

                        if (star == 7 && loopType == 13) {
                            long delay = list.isEmpty() ? 0 : list.get(0);
                            alarm.setRepeatType(6);

                            // The first list entry is a delay in seconds, and the current time is
                            // cut to whole seconds. Example: delay 600 at 1,000,123 ms gives
                            // 1,000,000 + 600,000 = 1,600,000 ms as both base and last alarm time.
                            long firstAlarmTime = delay * 1000 + System.currentTimeMillis() / 1000 * 1000;

                            alarm.setBaseTime(firstAlarmTime);
                            alarm.setLastAlarmTime(firstAlarmTime);
                        } else if (star == 19 && loopType == 1) {
                            alarm.setBaseTime(DateFormatUtil.getCurrentTime());
                            alarm.setRepeatType(0);
                        } else if (star == 21 && (loopType == 2 || loopType == 11)) {
                            if (loopType == 2) {
                                alarm.setRepeatInterval(1);
                            }
                            if (loopType == 11) {
                                if (list.isEmpty()) {
                                    throw new ClockOperationException();
                                }
                                alarm.setRepeatInterval((int) (list.get(0) / 604800000L));
                            }

                            list.clear();
                            list.add(DateFormatUtil.getTimeOfDay(alarm.getBaseTime()));
                            alarm.setWeekDays(list);
                            alarm.setRepeatType(8);
                        } else if ((star == 23 || star == 1003) && loopType == 11) {
                            alarm.setRepeatType(7);
                            if (list.isEmpty()) {
                                throw new ClockOperationException();
                            }
                            int weekday = (int) (list.get(0) / 86400000L);

                            list.clear();
                            list.add(DateFormatUtil.getTimeOfDay(alarm.getBaseTime()));
                            alarm.setWeekDays(list);
                            alarm.setRepeatInterval(weekday);
                        } else if (star == 16) {
                            int count = list.size();
                            if (count < 2) {
                                throw new ClockOperationException();
                            }

                            List<Long> timeList = new ArrayList<Long>();
                            for (int i = 0; i < count; i++) {
                                long timeOffset = list.get(i);
                                if (timeOffset >= 0) {
                                    timeList.add(timeOffset * 1000 + 86400000L * i);
                                }
                            }
                            alarm.setRepeatInterval(count);
                            alarm.setWeekDays(timeList);
                        } else if (loopType == 10 &&
                                list != null && !list.isEmpty()) {
                            alarm.setRepeatInterval(list.get(0).intValue());
                        } else if (star == 24 && alarm.getEndTime() == 0) {
                            throw new ClockOperationException();
                        } else if (star == 11 && loopType == 5 &&
                                alarm.getNextTime() < System.currentTimeMillis()) {
                            throw new ClockCheckException();
                        } else if (star == 29 || star == 17) {
                            alarm.setGap(0);
                        }
                    }
                }

                // The pair after conversion must be listed here, and any unlisted mode is
                // rejected. Example: mode 24 passes only with type 11, mode 21 converted to type 8
                // passes, and mode 25 with type 3 throws ClockOperationException.
                if (alarm != null) {
                    int star = alarm.getRepeatMode();
                    int loopType = alarm.getRepeatType();

                    boolean result = false;
                    switch (star) {
                        case 0:
                            result = loopType == 6 || loopType == 3 || loopType == 2 || loopType == 0 || loopType == 1;
                            break;
                        case 1:
                        case 2:
                        case 19:
                        case 20:
                            result = loopType == 0;
                            break;
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 17:
                        case 29:
                            result = loopType == 6;
                            break;
                        case 5:
                        case 6:
                        case 9:
                        case 10:
                            result = loopType == 1;
                            break;
                        case 11:
                            result = loopType == 5 || loopType == 3 || loopType == 2 || loopType == 6;
                            break;
                        case 13:
                            result = loopType == 6 || loopType == 3 || loopType == 2 || loopType == 1;
                            break;
                        case 14:
                        case 22:
                        case 28:
                            result = loopType == 3;
                            break;
                        case 16:
                        case 23:
                            result = loopType == 7;
                            break;
                        case 21:
                            result = loopType == 8 || loopType == 2;
                            break;
                        case 24:
                            result = loopType == 11;
                            break;
                        case 25:
                        case 1002:
                            result = loopType == 10;
                            break;
                        case 26:
                            result = loopType == 6 || loopType == 2 || loopType == 0 || loopType == 1;
                            break;
                        case 27:
                            result = loopType == 12;
                            break;
                        case 30:
                            result = loopType == 6 || loopType == 3 || loopType == 2 || loopType == 0 ||
                                    loopType == 1 || loopType == 17;
                            break;
                        case 1001:
                            result = loopType == 8;
                            break;
                        case 1003:
                            result = loopType == 0 || loopType == 1 || loopType == 2 || loopType == 3 ||
                                    loopType == 10 || loopType == 6 || loopType == 8 || loopType == 14 ||
                                    loopType == 15 || loopType == 16 || loopType == 7;
                            break;
                        default:
                            break;
                    }

                    if (!result) {
                        throw new ClockOperationException();
                    } else {
                        // Saved only once the pair is valid; exceptions from this call are mapped
                        // by the catches below.
                        LogicFactory.getAlarmLogic(ctx).updateClock(alarm);
                    }
                }
                return alarm;
            } catch (ClockOperationException e) {
                return null;
            } catch (NetworkException e) {
                return null;
            } catch (ClockCheckException e) {
                // expired one-time alarm: marked as deleted below
            } catch (ClockDataException e) {
                return null;
            }
        } catch (AlarmExpiredException e) {
            if (alarm.getRepeatMode() != 1003) {
                alarm.setStatus(1);
                alarm.setLastModified(0);
            }
            return alarm;
        } catch (AlarmStartException e) {
            if (alarm.getRepeatMode() != 1003) {
                alarm.setStatus(1);
                alarm.setLastModified(0);
            }
            return alarm;
        }

        // Reached only after ClockCheckException.
        if (alarm.getRepeatMode() != 1003) {
            alarm.setStatus(1);
            alarm.setLastModified(0);
        }
        return alarm;
    }

    /**
     * Starts from a default clock, so fields absent from the JSON keep their defaults. It returns
     * null when normalization rejects the event, and mergeEvents lets a JSONException propagate.
     */
    public static Alarm parseEvent(Context context, JSONObject json) throws JSONException {
        Alarm clock = ClockDefaults.createDefaultClock(context);
        clock = ClockJsonParser.parseClock(context, clock, json);
        return normalizeEvent(context, clock);
    }

    /**
     * Returns null for a null or empty list, and also when any alarm fails to write, so one bad
     * alarm drops the whole array. postSyncData substitutes an empty array.
     */
    public static String toJsonArray(Context context, List<Alarm> clocks) {
        if (clocks != null && !clocks.isEmpty()) {
            String json = null;
            try {
                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.array();
                for (Alarm clock : clocks) {
                    writeEventJson(context, clock, jsonStringer);
                }
                jsonStringer.endArray();
                json = jsonStringer.toString();
            } catch (JSONException e) {
                // leave json null
            }
            return json;
        }
        return null;
    }

    private static void writeEventJson(Context context, Alarm clock, JSONStringer jsonStringer)
            throws JSONException {
        // Every setter below acts on the object returned by duplicate.
        clock = clock.duplicate();

        // A null or empty key is replaced by ClockUtils.generateKey before anything is written.
        if (!ApiParams.isNonEmpty(clock.getKey())) {
            clock.setKey(ClockUtils.generateKey());
        }

        // convert tid and loop data to the server format
        int ltid = clock.getRepeatMode();
        if (ltid == 7 || ltid == 21 || ltid == 23 || ltid == 16 || ltid == 1003) {
            int loopType = clock.getRepeatType();
            List<Long> loopTimes = clock.getWeekDays();
            if (loopTimes == null) {
                loopTimes = new ArrayList<Long>();
            }
            // 延迟
            if (ltid == 7 && loopType == 6) {
                // Inverse of the parse for mode 7 type 13, measured from getServerId, which is
                // also written as init_time. Example: base 1,600,000 and server id 1,000,000 give
                // a delay of 600 and type 13.
                long delay = (clock.getBaseTime() - clock.getServerId()) / 1000;

                loopTimes.clear();
                loopTimes.add(delay);
                clock.setWeekDays(loopTimes);
                clock.setRepeatType(13);
            } else if (ltid == 21 && loopType == 8) {
                // Inverse of the mode 21 parse: interval 2 becomes 1,209,600,000 ms and type 11.
                long weekday = 604800000L * clock.getRepeatInterval();

                loopTimes.clear();
                loopTimes.add(weekday);
                clock.setWeekDays(loopTimes);
                clock.setRepeatType(11);
            } else if ((ltid == 23 || ltid == 1003) && loopType == 7) {
                // Inverse of the mode 23 and 1003 parse: interval 3 becomes 259,200,000 ms and
                // type 11.
                long weekday = 86400000L * clock.getRepeatInterval();

                loopTimes.clear();
                loopTimes.add(weekday);
                clock.setWeekDays(loopTimes);
                clock.setRepeatType(11);
            }
            else if (ltid == 16) {
                // Rebuilds one entry per day up to the repeat interval. An offset that lies beyond
                // day i writes -1 for that day, and the same offset is retried on the next day.
                // Example: interval 3 with [3,600,000, 180,000,000] gives 3600, then -1 because
                // 180,000,000 / 172,800,000 = 1, then 7200. Result: [3600, -1, 7200].
                int wheelDay = clock.getRepeatInterval();

                int circleSize = loopTimes.size();
                List<Long> timeOffsets = new ArrayList<Long>();
                int cin = 0;
                for (int i = 0; i < wheelDay && cin < circleSize; i++) {
                    long timeInOneDay = loopTimes.get(cin);
                    if (timeInOneDay / (86400000L * (i + 1)) > 0) {
                        timeOffsets.add(-1L);
                        continue;
                    }

                    timeInOneDay = timeInOneDay % 86400000L;
                    timeInOneDay = timeInOneDay / 1000;

                    timeOffsets.add(timeInOneDay);
                    cin++;
                }
                // Pads the remaining days with -1 when the list runs out before interval days.
                while (timeOffsets.size() < wheelDay) {
                    timeOffsets.add(-1L);
                }
                clock.setWeekDays(timeOffsets);
            }
        }

        // default values
        Ringtone2 ringtone2 = clock.getRingtone();
        // The media settings for the repeat mode also supply the ringtone fields written below.
        if (ringtone2 == null) {
            // fall back to the default ringtone of the clock type
            ringtone2 = LogicFactory.getClockLogic(context).getMediaSettings(clock.getRepeatMode());
            clock.setRingtone(ringtone2);
        }

        jsonStringer.object();

        if (clock.getKey() != null) {
            // server extend data
            jsonStringer.key("uid").value(clock.getKey());
        }
        jsonStringer.key("update_time").value(clock.getLastModified());
        jsonStringer.key("status").value(clock.getStatus());

        // base data
        jsonStringer.key("api_ver").value(2L);
        jsonStringer.key("tid").value(clock.getRepeatMode());
        jsonStringer.key("loop_type").value(clock.getRepeatType());
        // Flags are written as 1 or 0 longs, not JSON booleans; is_lunar is 1 when the date text
        // is non-empty.
        jsonStringer.key("is_lunar").value(ApiParams.isNonEmpty(clock.getDateText()) ? 1L : 0L);

        // start_time_ex and data_ex are omitted when ClockTimeUtils returns null.
        String time = ClockTimeUtils.formatStartTime(clock);
        if (time != null) {
            jsonStringer.key("start_time_ex").value(time);
        }
        jsonStringer.key("end_time").value(clock.getEndTime());
        jsonStringer.key("pre_time_ex").value(clock.getGap());

        time = ClockTimeUtils.toDataString(clock);
        if (time != null) {
            jsonStringer.key("data_ex").value(time);
        }
        jsonStringer.key("is_enable").value(clock.isVisible() ? 1L : 0L);
        if (clock.getName() != null) {
            jsonStringer.key("title").value(clock.getName());
        }
        if (clock.getLabel() != null) {
            jsonStringer.key("note").value(clock.getLabel());
        }
        jsonStringer.key("next_alarm").value(clock.getNextTime());
        jsonStringer.key("next_clock").value(clock.getLastAlarmTime());

        // extra data
        if (clock.getDescription() != null) {
            jsonStringer.key("icon_url").value(clock.getDescription());
        }
        // The same value the mode 7 delay is measured from.
        jsonStringer.key("init_time").value(clock.getServerId());

        String bgUrl = clock.getTextContent();
        if (ApiParams.isNonEmpty(bgUrl)) {
            jsonStringer.key("bg_url").value(bgUrl);
        }

        jsonStringer.key("vibrate").value(ringtone2.isVibrate() ? 1L : 0L);
        jsonStringer.key("volume_rise").value(ringtone2.isCresc() ? 1L : 0L);

        // android ringtone
        jsonStringer.key("android_ring_path").value(ringtone2.getRingtonePath());
        jsonStringer.key("android_ring_name").value(ringtone2.getRingtoneName());
        jsonStringer.key("android_is_silent_ring").value(ringtone2.isSilentRing() ? 1L : 0L);
        jsonStringer.key("android_volume").value(ringtone2.getVolumeValue());
        jsonStringer.key("android_duration").value(ringtone2.getDuration());

        // android clock properties
        jsonStringer.key("android_delay_time").value(clock.getTime());
        jsonStringer.key("android_last_delay_type").value(clock.getOffset());
        jsonStringer.key("android_delay_count").value(clock.getInterval());
        jsonStringer.key("android_max_delay_count").value(clock.getPriority());

        jsonStringer.key("android_is_create_history").value(clock.isSound() ? 1L : 0L);
        jsonStringer.key("android_is_security").value(clock.isFinished() ? 1L : 0L);
        jsonStringer.key("android_alarm_style").value(clock.getProgress());
        jsonStringer.key("is_hold").value(clock.isActive() ? 1L : 0L);
        jsonStringer.key("server_update_time").value(clock.getNextTrigger());

        // One calendar_data key is written for each item of type 12; other item types are not
        // sent.
        List<AlarmItem> items = clock.getItems();
        if (items != null && !items.isEmpty()) {
            for (AlarmItem item : items) {
                if (item.getType() == 12) {
                    jsonStringer.key("calendar_data").value(item.getText());
                }
            }
        }

        jsonStringer.endObject();
    }
}
