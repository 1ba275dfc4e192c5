/*
 * Parses a JSON object into two date ranges (almanac and constellation), a base URL and a list of
 * daily update times. fromJson reads four yyyy-MM-dd dates, the URL and an array of HH:mm strings.
 * Any missing key, wrong type or unparseable value returns null rather than a partly filled
 * config.
 */
package com.torvonix.android.zdcalendar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlmanacConfig
{
    public Date almanacStartDate;

    public Date almanacEndDate;

    public Date constellationStartDate;

    public Date constellationEndDate;

    public String constellationBaseUrl;

    /**
     * Each entry is an HH:mm time parsed in UTC on the parser's default day, so it works as a
     * time-of-day offset in milliseconds; for example, "01:30" gives 5,400,000.
     */
    public long[] constellationUpdateTimes;

    public static AlmanacConfig fromJson(JSONObject json) {
        // Dates are parsed in the default time zone, unlike the update times below.
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timef;

        AlmanacConfig config = new AlmanacConfig();
        try {
            config.almanacStartDate = datef.parse(json.getString("almanac_start_date"));
            config.almanacEndDate = datef.parse(json.getString("almanac_end_date"));
            config.constellationStartDate = datef.parse(json.getString("constellation_start_date"));
            config.constellationEndDate = datef.parse(json.getString("constellation_end_date"));
            config.constellationBaseUrl = json.getString("constellation_base_url");
            JSONArray array = json.getJSONArray("constellation_update_time");
            int counts = array.length();
            config.constellationUpdateTimes = new long[counts];

            timef = new SimpleDateFormat("HH:mm");
            // The UTC calendar keeps the parsed times independent of the device's time zone.
            timef.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));

            for(int i = 0; i < counts; i++) {
                Date date = timef.parse(array.getString(i));
                if(date != null) {
                    config.constellationUpdateTimes[i] = date.getTime();
                }
                else {
                    return null;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return config;
    }
}
