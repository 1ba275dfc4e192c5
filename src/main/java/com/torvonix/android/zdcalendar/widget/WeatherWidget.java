/*
 * Builds the RemoteViews for a weather widget: a date line, the current city's name, and today's
 * temperature range, current temperature, icon, description and update time taken from weather
 * loaded through WeatherApi. buildViews calls loadForecasts to refill the shared forecasts list
 * with entries dated today or later and then reads that list, so the two steps share state and
 * must run in that order. When no forecast covers today, placeholder text and a failure message
 * chosen by network state are shown instead. The method ends by wiring taps to refresh the
 * weather, open the calendar or search for a city.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;
import com.torvonix.android.prefs.WeatherPrefs;
import com.torvonix.android.zdcalendar.CitySearchActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.WeatherIcons;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.LunarFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class WeatherWidget extends BaseWidget {

	/**
	 * Element 0 is the first forecast dated today or later; the list is cleared and refilled on
	 * every buildViews call.
	 */
	private List forecasts = new ArrayList();

	@Override
	protected final RemoteViews buildViews(Context context) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
		final Calendar currentTime = Calendar.getInstance();
        String date = CalendarUtils.formatDate(currentTime) + " " + CalendarUtils.getWeekName(currentTime, context);
        // Lunar date text is appended only when the language flag asks for it.
        if (LanguageFlags.isChineseOrMalayLunar) {
        	date += " " + LunarFormatter.format(currentTime);
        }
        views.setTextViewText(R.id.date, date);
        
		final int cityId = GlobalPrefs.getCurrentCity(context);
        final CityInfo cityInfo = PlaceHelper.toPlaceItem(context, PlaceHelper.getPlaceById(context, cityId));
        String city = "";
        if (cityInfo != null) {
        	city = cityInfo.getPinyin();
        }
        // "??" is shown both when no city is found for the stored id and when its pinyin is empty.
        if (TextUtils.isEmpty(city)) {
        	city = "??";
        }
        views.setTextViewText(R.id.city, city);
        
        WeatherInfo weatherInfo = null;
        // A JSONException leaves weatherInfo null, so loadForecasts empties the list and the
        // failure branch below is taken.
        try {
            weatherInfo = WeatherApi.loadWeather(context, cityId, false);
        } catch (JSONException e) {}
        loadForecasts(weatherInfo);
        
        String unit;
        if (WeatherPrefs.getTemperatureSign(context)) {
            unit = context.getString(R.string.centigrade_sign);
        } else {
            unit = context.getString(R.string.fahrenheit_sign);
        }
        if (forecasts.isEmpty()) {
        	// With a network, the default failure text is shown; without one, the no-network text
        	// is.
        	final int fid = NetworkUtils.isNetworkAvailable(context)
        			? R.string.weather_fail_default_info : R.string.weather_fail_no_network;
        	final Resources resources = context.getResources();
        	final String today_desc = resources.getString(fid);
        	
            views.setTextViewText(R.id.temp_range, "?~?" + unit);
            views.setTextViewText(R.id.current_temp, "?");
            views.setTextViewText(R.id.today_desc, today_desc);
            views.setImageViewResource(R.id.weather_image, R.drawable.weather_other);
            views.setTextViewText(R.id.update_time, null);
        } else {
            views.setTextViewText(R.id.temp_range,
            		WeatherApi.formatForecast(
									context,
									(DayForecast) forecasts.get(0),
									WeatherPrefs.getTemperatureSign(context)));
            
            int currentHourTemp;
            // Forecasts being non-empty implies weatherInfo is not null here. With exactly five
            // forecasts left, the reported temperature is used; otherwise the midpoint of today's
            // low and high is, e.g. low 18 and high 25 give 43 / 2 = 21 by integer division.
            if(forecasts.size() == 5){
                currentHourTemp = weatherInfo.getTemperature();
            } else {
                final int min = ((DayForecast) forecasts.get(0)).getLowTemperature();
                final int max = ((DayForecast) forecasts.get(0)).getHighTemperature();
                currentHourTemp = (min + max) / 2;
            }
            
            if (WeatherPrefs.getTemperatureSign(context)) {
                views.setTextViewText(R.id.current_temp, currentHourTemp + unit);
            } else {
                // The temperature is converted only for display when the Fahrenheit sign is
                // selected.
                views.setTextViewText(R.id.current_temp, WeatherApi.toFahrenheit(currentHourTemp) + unit);
            }
            views.setImageViewResource(R.id.weather_image,
						WeatherIcons.getWeatherIconRes(
								Integer.valueOf(((DayForecast) forecasts.get(0)).getWeatherCode()).intValue(), 2));
            views.setTextViewText(R.id.today_desc, ((DayForecast) forecasts.get(0)).getWeatherText());
            
            final long updateAt = weatherInfo.getUpdateTime();
            // A non-positive update time hides the label with INVISIBLE, which keeps its layout
            // space.
            if (updateAt > 0) {
                final String updateText = "[" + WeatherIcons.getPublishTimeText(context, updateAt) + "]";
                views.setTextViewText(R.id.update_time, updateText);
            } else {
                views.setViewVisibility(R.id.update_time, View.INVISIBLE);
            }
        }
        
        final Intent refreshWeather = new Intent(context, UpdateWeatherService.class);
        refreshWeather.putExtra("com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION", 1);
        // FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent on every rebuild;
        // the same request code is reused below, and intents with different target classes remain
        // distinct PendingIntents.
        views.setOnClickPendingIntent(R.id.refresh_weather,
        		PendingIntent.getService(context, R.layout.widget_weather, refreshWeather,
        				PendingIntent.FLAG_UPDATE_CURRENT));
		
        final Intent openCalendar = new Intent();
        openCalendar.setClass(context, ZDCalendarActivity.class);
        openCalendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells ZDCalendarActivity that it was opened from this widget.
        openCalendar.putExtra("jumpFrom", WeatherWidget.class.getName());
        final PendingIntent pendingOpenCalendar = PendingIntent.getActivity(context, R.layout.widget_weather,
				openCalendar, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.middle_layout, pendingOpenCalendar);
        views.setOnClickPendingIntent(R.id.date, pendingOpenCalendar);
        views.setOnClickPendingIntent(R.id.weather_image, pendingOpenCalendar);
        
        final Intent searchCity = new Intent();
        searchCity.setClass(context, CitySearchActivity.class);
        searchCity.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.select_city,
        		PendingIntent.getActivity(context, R.layout.widget_weather,
        				searchCity, PendingIntent.FLAG_UPDATE_CURRENT));
        
		return views;
	}
	
	private void loadForecasts(final WeatherInfo weather) {
		// Clears the list before the null check so a failed load leaves it empty rather than
		// holding stale forecasts.
		forecasts.removeAll(forecasts);
        if (weather == null) {
        	return;
        }
        
        final List allForecasts = weather.getForecasts();
        // start from begin calendar
        final Calendar beginCal = Calendar.getInstance();
        // Forecast i is treated as dated midnight of the update day plus i days.
        beginCal.setTimeInMillis(weather.getUpdateTime());
        beginCal.set(Calendar.HOUR_OF_DAY, 0);
        beginCal.set(Calendar.MILLISECOND, 0);
        beginCal.set(Calendar.MINUTE, 0);
        beginCal.set(Calendar.SECOND, 0);
        
        final Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, 0);
        currentTime.set(Calendar.MILLISECOND, 0);
        currentTime.set(Calendar.MINUTE, 0);
        currentTime.set(Calendar.SECOND, 0);
        final long limit = currentTime.getTimeInMillis();
        
        for (int i = 0, len = allForecasts.size(); i < len; i++) {
        	// Keeps only forecasts whose day is not before today's midnight. For example, data
        	// updated two days ago with five forecasts drops the first two and keeps three.
        	if (beginCal.getTimeInMillis() >= limit) {
            	forecasts.add(allForecasts.get(i));
            }
        	beginCal.add(Calendar.DATE, 1);
        }
	}
	
}
