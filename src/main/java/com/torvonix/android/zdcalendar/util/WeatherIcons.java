/*
 * Maps a numeric weather code and a display level to a drawable resource id. It also builds a
 * string that says when something was published. Each group of codes selects one icon family.
 * Within a family, level 0 picks the note_info _black drawable, level 1 the plain note_info
 * drawable and level 2 the weather_ drawable. The publish string is chosen from three cases:
 * today, yesterday, or a signed day count from DateUtils.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;

public final class WeatherIcons {

    /**
     * Every value from 0 to 68 has a case label, and anything else goes to the default family, so
     * only the level can make the result 0. Each inner switch has no default, so any level outside
     * 0 to 2 returns 0, which is never a valid resource id. For example, (51, 1) yields
     * R.drawable.note_info_weather_cloudy, and (51, 3) yields 0.
     */
    public static int getWeatherIconRes(int weatherCode, int level) {
        // This stays 0 unless an inner case matches.
        int weatherIconRes = 0;

        switch (weatherCode) {
            // Codes 0, 51 and 53 fall through to one inner switch and share the cloudy icons. A
            // code added to this label list gets all three of them.
            case 0:
            case 51:
            case 53:
                switch (level) {
                    // Level 0 selects the _black variant, level 1 the note_info variant and level
                    // 2 the weather_ variant. This same order repeats in every block below.
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_cloudy_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_cloudy;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_cloudy;
                        break;
                }
                // Without this break, control would fall into the overcast block and overwrite the
                // result. Every outer case needs its own break for the same reason.
                break;
            // Codes 1 and 65 select the overcast family, even though the two codes are far apart
            // in value.
            case 1:
            case 65:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_overcast_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_overcast;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_overcast;
                        break;
                }
                break;
            // Codes 2 and 63 select the shower family. For example, getWeatherIconRes(63, 2)
            // returns R.drawable.weather_shower.
            case 2:
            case 63:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_shower_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_shower;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_shower;
                        break;
                }
                break;
            // Code 3 alone selects the cyclone family; no other label reaches this block.
            case 3:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_cyclone_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_cyclone;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_cyclone;
                        break;
                }
                break;
            // The adjacent codes 4 and 5 both select the tornado family.
            case 4:
            case 5:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_tornado_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_tornado;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_tornado;
                        break;
                }
                break;
            // Code 6 alone selects the strongthunderstorms family. This is separate from the
            // thunderstorm family of codes 7, 61 and 62 and the thunderstorms family of codes 14,
            // 66 and 68.
            case 6:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_strongthunderstorms_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_strongthunderstorms;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_strongthunderstorms;
                        break;
                }
                break;
            // Codes 7, 61 and 62 select the thunderstorm family. For example, (62, 1) gives
            // R.drawable.note_info_weather_thunderstorm.
            case 7:
            case 61:
            case 62:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_thunderstorm_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_thunderstorm;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_thunderstorm;
                        break;
                }
                break;
            // Four codes select the sleet family: 8, 9, 15 and 33.
            case 8:
            case 9:
            case 15:
            case 33:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_sleet_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_sleet;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_sleet;
                        break;
                }
                break;
            // Codes 10, 11 and 13 select the freezingrain family. Code 12, which lies between
            // them, goes to drizzle instead.
            case 10:
            case 11:
            case 13:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_freezingrain_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_freezingrain;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_freezingrain;
                        break;
                }
                break;
            // Codes 12, 16 and 39 select the drizzle family.
            case 12:
            case 16:
            case 39:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_drizzle_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_drizzle;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_drizzle;
                        break;
                }
                break;
            // Codes 14, 66 and 68 select the thunderstorms family, whose drawables differ from
            // those of the singular thunderstorm family above.
            case 14:
            case 66:
            case 68:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_thunderstorms_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_thunderstorms;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_thunderstorms;
                        break;
                }
                break;
            // Codes 17 and 40 select the moderaterain family. The rain blocks up to code 20 each
            // pair a code n with n + 23, so 18 pairs with 41, 19 with 42 and 20 with 43.
            case 17:
            case 40:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_moderaterain_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_moderaterain;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_moderaterain;
                        break;
                }
                break;
            // Codes 18 and 41 select the heavyrain family, the second pair in the n + 23 rain
            // pattern.
            case 18:
            case 41:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_heavyrain_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_heavyrain;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_heavyrain;
                        break;
                }
                break;
            // Codes 19 and 42 select the greaterainstorm family.
            case 19:
            case 42:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_greaterainstorm_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_greaterainstorm;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_greaterainstorm;
                        break;
                }
                break;
            // Codes 20 and 43 select the rainstorm family, the last pair in the rain pattern.
            case 20:
            case 43:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_rainstorm_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_rainstorm;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_rainstorm;
                        break;
                }
                break;
            // Code 21 alone selects the torrentialrainstorm family. Unlike codes 17 to 20, it has
            // no paired higher code.
            case 21:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_torrentialrainstorm_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_torrentialrainstorm;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_torrentialrainstorm;
                        break;
                }
                break;
            // Seven codes select the snowshower family: 22, 28 to 31, 64 and 67. This is the
            // largest group in the switch.
            case 22:
            case 28:
            case 29:
            case 30:
            case 31:
            case 64:
            case 67:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_snowshower_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_snowshower;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_snowshower;
                        break;
                }
                break;
            // Codes 23 and 44 select the lightsnow family. The snow blocks pair each code n with n
            // + 21, so 24 pairs with 45 and 25 with 46.
            case 23:
            case 44:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_lightsnow_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_lightsnow;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_lightsnow;
                        break;
                }
                break;
            // Codes 24 and 45 select the moderatesnow family.
            case 24:
            case 45:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_moderatesnow_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_moderatesnow;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_moderatesnow;
                        break;
                }
                break;
            // Codes 25 and 46 select the heavysnow family, the last pair in the snow pattern.
            case 25:
            case 46:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_heavysnow_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_heavysnow;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_heavysnow;
                        break;
                }
                break;
            // Code 26 alone selects the blizzard family.
            case 26:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_blizzard_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_blizzard;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_blizzard;
                        break;
                }
                break;
            // Codes 27 and 35 select the fog family.
            case 27:
            case 35:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_fog_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_fog;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_fog;
                        break;
                }
                break;
            // Code 32 alone selects the hail family. Code 33, next to it, goes to sleet.
            case 32:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_hail_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_hail;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_hail;
                        break;
                }
                break;
            // Code 34 alone selects the haze family.
            case 34:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_haze_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_haze;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_haze;
                        break;
                }
                break;
            // The adjacent codes 36 and 37 select the blustery family.
            case 36:
            case 37:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_blustery_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_blustery;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_blustery;
                        break;
                }
                break;
            // Code 38 alone selects the sandstorm family, which is separate from the
            // heavysandstorm family of code 49.
            case 38:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_sandstorm_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_sandstorm;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_sandstorm;
                        break;
                }
                break;
            // Code 47 alone selects the floatsand family.
            case 47:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_floatsand_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_floatsand;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_floatsand;
                        break;
                }
                break;
            // Code 48 alone selects the flysand family.
            case 48:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_flysand_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_flysand;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_flysand;
                        break;
                }
                break;
            // Code 49 alone selects the heavysandstorm family.
            case 49:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_heavysandstorm_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_heavysandstorm;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_heavysandstorm;
                        break;
                }
                break;
            // Codes 50 and 52 select the cloudynight family. Codes 51 and 53, which interleave
            // with them, select the cloudy family above.
            case 50:
            case 52:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_cloudynight_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_cloudynight;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_cloudynight;
                        break;
                }
                break;
            // Codes 54 and 56 select the finenight family. The interleaved codes 55 and 57 select
            // sunny.
            case 54:
            case 56:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_finenight_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_finenight;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_finenight;
                        break;
                }
                break;
            // Codes 55 and 57 select the sunny family.
            case 55:
            case 57:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_sunny_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_sunny;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_sunny;
                        break;
                }
                break;
            // Code 58 alone selects the cliphailrain family.
            case 58:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_cliphailrain_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_cliphailrain;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_cliphailrain;
                        break;
                }
                break;
            // Code 59 alone selects the hot family.
            case 59:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_hot_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_hot;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_hot;
                        break;
                }
                break;
            // Code 60 alone selects the cold family.
            case 60:
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_cold_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_cold;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_cold;
                        break;
                }
                break;
            // Only negative codes and codes above 68 reach this branch. They still get the other
            // family for levels 0 to 2.
            default:
                // The level mapping is the same as in the other blocks. For example, (99, 2)
                // returns R.drawable.weather_other, and (99, 5) returns 0.
                switch (level) {
                    case 0:
                        weatherIconRes = R.drawable.note_info_weather_other_black;
                        break;
                    case 1:
                        weatherIconRes = R.drawable.note_info_weather_other;
                        break;
                    case 2:
                        weatherIconRes = R.drawable.weather_other;
                        break;
                }
                break;
        }
        // This is returned as is. It is 0 only when the level was outside 0 to 2.
        return weatherIconRes;
    }

    /**
     * 根据发布时间得到相应的字符串
     * @param time 发布时间
     * @return 描述发布时间的字符串
     */
    public static String getPublishTimeText(Context context, long time) {
        // Today is tested first and yesterday second, so those two days get the clock-time strings
        // and never reach the day count.
        if (DateFormatUtil.isToday(time)) {
            // The time is formatted with the pattern HH:mm, a 24-hour time such as 09:05. It fills
            // the format argument of the string resource.
            return context.getResources().getString(
                    R.string.today_publish,
                    DateFormatUtil.format(time, "HH:mm"));
        } else if (DateFormatUtil.isYesterday(time)) {
            return context.getResources().getString(
                    R.string.yesterday_publish,
                    DateFormatUtil.format(time, "HH:mm"));
        } else {
            // Only times that are neither today nor yesterday reach this point. currObj holds the
            // publish time and now holds the current moment, both in the default time zone.
            Calendar currObj = Calendar.getInstance();
            currObj.setTimeInMillis(time);
            Calendar now = Calendar.getInstance();
            // 正数表示发布时间在今天之前
            int day = DateUtils.daysBetween(currObj, now);

            // A positive count goes unchanged to days_before_publish. Zero or a negative count is
            // negated and goes to days_after_publish, so -2 is passed as 2 and 0 stays 0.
            if (day > 0) {
                return context.getResources().getString(R.string.days_before_publish, day);
            } else {
                return context.getResources().getString(R.string.days_after_publish, -day);
            }
        }
    }
}
