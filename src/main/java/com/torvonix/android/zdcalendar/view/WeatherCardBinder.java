/*
 * Fills a weather card view from the group's weather data. It shows the temperature and unit sign
 * only when the weather belongs to the shown day, the city name, the formatted forecast for one
 * index of weatherList, and the publish time in brackets when that time is set. One cached
 * typeface is applied to the temperature, sign, forecast and time texts. The unit preference picks
 * the centigrade or Fahrenheit form for both the temperature and the forecast.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.prefs.WeatherPrefs;
import com.torvonix.android.zdcalendar.util.ResourceCache;
import com.torvonix.android.zdcalendar.util.WeatherIcons;
import com.torvonix.android.zdcalendarinter.R;

/**
* 天气卡片视图的数据绑定
*/
final class WeatherCardBinder implements ViewBinder {
    final InfoNoteGroup group;
    final int index;
    final String city;

    WeatherCardBinder(InfoNoteGroup group, String city, int index) {
        this.group = group;
        this.city = city;
        this.index = index;
    }

    @Override
    public final void bind(Context contex, View view) {
        // The typeface is fetched from ResourceCache by its asset path and shared by four text
        // views.
        Typeface tf = (Typeface) ResourceCache.getByKey("fonts/AvenirLTMedium.ttf");
        TextView tt = (TextView) view.findViewById(R.id.temperature);
        tt.setTypeface(tf);
        TextView degText = (TextView) view.findViewById(R.id.degree);
        degText.setTypeface(tf);

        // 对温度信息的处理
        if (group.isWeatherOfShownDay()) {
            tt.setVisibility(View.VISIBLE);
            degText.setVisibility(View.VISIBLE);
            // A true preference shows the temperature as stored with the centigrade sign; false
            // converts it through WeatherApi.toFahrenheit and shows the Fahrenheit sign.
            if (WeatherPrefs.getTemperatureSign(group.getContext())) {
                degText.setText(group.getContext().getString(R.string.centigrade_sign));
                tt.setText(String.valueOf(group.weatherInfo.getTemperature()));
            } else {
                degText.setText(group.getContext().getString(R.string.fahrenheit_sign));
                tt.setText(String.valueOf(WeatherApi.toFahrenheit(group.weatherInfo.getTemperature())));
            }
        } else {
            tt.setVisibility(View.GONE);
            degText.setVisibility(View.GONE);
        }

        // 城市名
        TextView cityView = (TextView) view.findViewById(R.id.city);
        cityView.setText(city);

        // 对于天气描述的处理
        TextView todayView = (TextView) view.findViewById(R.id.info);
        // index must be within weatherList; the forecast uses the same unit preference as the
        // temperature.
        String forecastText = WeatherApi.formatForecast(group.getContext(),
                (DayForecast) group.weatherList.get(index),
                WeatherPrefs.getTemperatureSign(group.getContext()));
        todayView.setTypeface(tf);
        todayView.setText(forecastText);

        // 对更新时间的处理
        TextView timeView = (TextView) view.findViewById(R.id.time);
        long publishTime = group.weatherInfo.getUpdateTime();
        // A publish time of zero or less hides the time view but keeps its space.
        if (publishTime > 0) {
            String timeString = WeatherIcons.getPublishTimeText(contex, publishTime);
            timeString = "[" + timeString + "]";
            timeView.setTypeface(tf);
            timeView.setText(timeString);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.INVISIBLE);
        }
    }
}
