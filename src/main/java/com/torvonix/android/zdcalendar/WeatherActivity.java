/*
 * Shows a five-day weather forecast for the current city. The screen has a loading/error header, a
 * detail header for the selected day, sharing and a Celsius/Fahrenheit switch. initFromIntent
 * empties the two parallel lists, seeds dateMillisList with five daily timestamps, shows the
 * loading header and starts WeatherLoadTask through startRefresh. weatherInfo, loading,
 * selectedIndex and the two lists are the shared state read by the static helpers; those helpers
 * take the activity as an argument so separate task and listener classes can update it.
 * onNewIntent reruns the setup only when the stored current city differs from cityId.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;
import com.torvonix.android.prefs.WeatherPrefs;
import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceDialog;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceParams;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ShareHelper;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.util.WeatherIcons;
import com.torvonix.android.zdcalendar.view.LinearTableWeatherView;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherActivity extends Activity {
    /**
     * weatherItems holds DayForecast entries and dateMillisList holds Long timestamps.
     * selectedIndex indexes both lists.
     */
    List weatherItems;
    List dateMillisList;
    /**
     * Index into both lists and the table view; it comes from the intent's "selectItem" extra and
     * defaults to 0.
     */
    int selectedIndex;
	/**
	 * City from GlobalPrefs captured at each init; onNewIntent compares the stored city against
	 * it.
	 */
	int cityId;

	ImageView refreshView;
	TextView dateTimeView;
    View shareView;

    /**
     * Built on first use and then reused, so its checked row reflects the unit at the time it was
     * built.
     */
    SingleChoiceDialog conversionDialog;
    /**
     * Two entries in the order Celsius, Fahrenheit, matching unit index 0 and 1.
     */
    List unitOptions;
	String placeName;

	/**
	 * Stays null until a load fills it; title status 1, showWeatherDetail, shareWeather and
	 * filterForecastFromToday all dereference it.
	 */
	WeatherInfo weatherInfo = null;

	/**
	 * Last started load; startRefresh checks it so that only one load runs at a time.
	 */
	AsyncTask refreshTask;

	/**
	 * Chooses the header state: true shows the refreshing text, false shows the please-refresh
	 * text with network-settings links.
	 */
	boolean loading = true;
	LinearTableWeatherView weatherView;

	/**
	 * Makes onResume log the page-view event only on this instance's first resume.
	 */
	private boolean firstShow = true;

    /**
     * Builds the header "MM.dd weekday [status]" for the selected day. Status 0 shows refreshing,
     * 1 the publish time and 2 please-refresh; any other value leaves the brackets empty. It
     * returns a single space when selectedIndex has no date. Example: 5 March with status 0 gives
     * "03.05 <weekday> [<refreshing text>]".
     */
    private String buildTitle(int status) {
        String refreshText = " ";
        Calendar calendar = Calendar.getInstance();
        if (selectedIndex < dateMillisList.size()) {
            calendar.setTimeInMillis((Long) dateMillisList.get(selectedIndex));
            StringBuilder sb = new StringBuilder();
            // Date as MM.dd
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTimeInMillis(calendar.getTimeInMillis());
            int month = dateCalendar.get(Calendar.MONTH) + 1;
            int day = dateCalendar.get(Calendar.DAY_OF_MONTH);
            String monthText = ((month < 10) ? "0" + month : ("" + month)) + ".";
            sb.append((day < 10) ? monthText + "0" + day : monthText + day);
            sb.append(" ").append(DateFormatUtil.getWeekdayName(this, calendar.get(Calendar.DAY_OF_WEEK)));
            sb.append(" [");
            switch (status) {
                case 0:
                    sb.append(getString(R.string.refreshing));
                    break;
                case 1:
                    // A publish time from today or yesterday is shown as HH:mm; older data falls
                    // back to a day count measured against now.
                    if (DateFormatUtil.isToday(weatherInfo.getUpdateTime())) {
                        sb.append(getString(R.string.today_publish, formatTime(weatherInfo.getUpdateTime())));
                    } else if (DateFormatUtil.isYesterday(weatherInfo.getUpdateTime())) {
                        sb.append(getString(R.string.yesterday_publish, formatTime(weatherInfo.getUpdateTime())));
                    } else {
                        sb.append(getDaysBeforePublishText(weatherInfo, 0L));
                    }
                    break;
                case 2:
                    sb.append(getString(R.string.please_refresh));
                    break;
            }
            sb.append("]");

            refreshText = sb.toString();
        }
        return refreshText;
	}

    /**
     * Zero-pads the hour and minute to two digits each: 9:05 becomes "09:05", while 14:30 stays
     * "14:30".
     */
    private static String formatTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String text = ((hour < 10) ? "0" + hour : ("" + hour)) + ":";
        text += ((minute < 10) ? "0" + minute : minute);
        return text;
    }

    // A time of 0 stands for the current time
    private String getDaysBeforePublishText(WeatherInfo weatherInfo, long dateTime) {
        // A null info leaves days at 0. An update time of 0 leaves the publish calendar at now. A
        // positive count uses the before-publish text; zero or a negative count is negated and
        // uses the after-publish text, so 0 reads as 0 days after.
        int days;
        if (weatherInfo == null) {
            days = 0;
        } else {
            long updateTime = weatherInfo.getUpdateTime();
            Calendar publishCalendar = Calendar.getInstance();
            if (updateTime != 0L) {
                publishCalendar.setTimeInMillis(updateTime);
            }
            Calendar dateCalendar = Calendar.getInstance();
            if (dateTime != 0L) {
                dateCalendar.setTimeInMillis(dateTime);
            }
            days = DateUtils.daysBetween(publishCalendar, dateCalendar);
        }
        if (days > 0) {
            return getResources().getString(R.string.days_before_publish, days);
        } else {
            days = -days;
            return getResources().getString(R.string.days_after_publish, days);
        }
    }

	private void initFromIntent(Intent intent) {
		showLoadingState();
		// Calling removeAll with the list itself empties it.
		weatherItems.removeAll(weatherItems);
		dateMillisList.removeAll(dateMillisList);
		long startTime = System.currentTimeMillis();
		// Five entries, each 86400000 ms (one day) after the previous one, starting now: a start
		// at t gives t, t+1d, …, t+4d, all at the current time of day.
		for (int i = 0; i < 5; i++) {
			dateMillisList.add(startTime);
			startTime = startTime + 86400000L;
		}

        // Old data is cleared and the refreshing title is shown before the new load starts.
        weatherView.setWeatherData(null);
        dateTimeView.setText(buildTitle(0));

        cityId = GlobalPrefs.getCurrentCity(this);
        placeName = intent.getStringExtra("placeName");
        ((TextView)findViewById(R.id.topbarTitle)).setText(placeName);

		findViewById(R.id.location).setOnClickListener(new CitySearchClickListener(this));
		findViewById(R.id.topbarBackBtn).setOnClickListener(new WeatherRetryClickListener(this));

		refreshView = (ImageView) findViewById(R.id.refresh);
		refreshView.setOnClickListener(new WeatherRefreshClickListener(this));
        startRefresh();

        // Applied after the load is started; the view and both lists share this index, and the
        // default of 0 is the first seeded day.
        selectedIndex = intent.getIntExtra("selectItem", 0);
        weatherView.setSelectedIndex(selectedIndex);
	}


    /**
     * Shows the no-data head. The title is clickable only in this state, and showWeatherDetail
     * turns that off again. Share is hidden because there is no data to share.
     */
    final void showLoadingState() {
        dateTimeView.setClickable(true);
        findViewById(R.id.fall_head).setVisibility(View.VISIBLE);
        findViewById(R.id.success_head).setVisibility(View.GONE);
        if (loading) {
            dateTimeView.setText(buildTitle(0));
            findViewById(R.id.net_set).setVisibility(View.GONE);
            findViewById(R.id.refreshing).setVisibility(View.VISIBLE);
        } else {
            dateTimeView.setText(buildTitle(2));
            findViewById(R.id.net_set).setVisibility(View.VISIBLE);
            findViewById(R.id.refreshing).setVisibility(View.GONE);
            // The network-settings handlers are attached only in the failed state.
            findViewById(R.id.weahter_other_icon).setOnClickListener(new WirelessSettingsClickListener(this));
            findViewById(R.id.net_set).setOnClickListener(new WirelessSettingsRetryClickListener(this));
        }
        shareView.setVisibility(View.GONE);
    }

    /**
     * Needs weatherInfo to be set and weatherItems to hold selectedIndex. It shows the success
     * head with share visible and fills it for the selected day.
     */
    static void showWeatherDetail(WeatherActivity activity) {
        activity.dateTimeView.setClickable(false);
        if (activity.loading) {
            activity.dateTimeView.setText(activity.buildTitle(0));
        } else {
            activity.dateTimeView.setText(activity.buildTitle(1));
        }
        activity.shareView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.fall_head).setVisibility(View.GONE);
        activity.findViewById(R.id.success_head).setVisibility(View.VISIBLE);
        TextView temperatureView = (TextView) activity.findViewById(R.id.temperature);
        ImageView weatherIconView = (ImageView) activity.findViewById(R.id.weather_icon);
        TextView weatherTextView = (TextView) activity.findViewById(R.id.weather_text);
        TextView humidityView = (TextView) activity.findViewById(R.id.humidity);
        TextView windView = (TextView) activity.findViewById(R.id.aerovane);
        // The unit preference decides both which sign view is visible and whether values go
        // through WeatherApi.toFahrenheit.
        Boolean celsius = WeatherPrefs.getTemperatureSign(activity);
        if (celsius) {
            activity.findViewById(R.id.centigrade).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.fahrenheit).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.centigrade).setVisibility(View.GONE);
            activity.findViewById(R.id.fahrenheit).setVisibility(View.VISIBLE);
        }
        // Current conditions are only shown for the day the data was published
        if (DateFormatUtil.isSameDay(activity.weatherInfo.getUpdateTime(),
                ((Long) activity.dateMillisList.get(activity.selectedIndex)).longValue())) {
            activity.findViewById(R.id.is_today).setVisibility(View.VISIBLE);
            if (celsius) {
                // On the publish day, the live temperature, humidity and wind come from
                // weatherInfo itself rather than from a forecast entry.
                temperatureView.setText(String.valueOf(activity.weatherInfo.getTemperature()));
            } else {
                temperatureView.setText(String.valueOf(WeatherApi.toFahrenheit(activity.weatherInfo.getTemperature())));
            }
            weatherIconView.setImageResource(WeatherIcons.getWeatherIconRes(Integer.valueOf(
                    ((DayForecast) activity.weatherItems.get(activity.selectedIndex)).getWeatherCode()).intValue(), 1));
            weatherTextView.setText(((DayForecast) activity.weatherInfo.getForecasts().get(0)).getWeatherText());
            humidityView.setText(activity.weatherInfo.getHumidity() + "%");
            windView.setText(activity.weatherInfo.getWindDirection());
        } else {
            activity.findViewById(R.id.is_today).setVisibility(View.GONE);
            weatherIconView.setImageResource(WeatherIcons.getWeatherIconRes(Integer.valueOf(
                    ((DayForecast) activity.weatherItems.get(activity.selectedIndex)).getWeatherCode()).intValue(), 1));
            DayForecast forecast = (DayForecast) activity.weatherItems.get(activity.selectedIndex);
            if (celsius) {
                // Other days show the forecast range: low 12 and high 20 gives "12~20". In
                // Fahrenheit mode each end is converted on its own.
                temperatureView.setText(forecast.getLowTemperature() + "~" + forecast.getHighTemperature());
            } else {
                temperatureView.setText(WeatherApi.toFahrenheit(forecast.getLowTemperature()) + "~"
                        + WeatherApi.toFahrenheit(forecast.getHighTemperature()));
            }
            weatherTextView.setText(forecast.getWeatherText());
        }
    }

	/**
	 * Does nothing while an earlier load is pending or running; otherwise it spins the refresh
	 * icon and starts a new WeatherLoadTask.
	 */
	final void startRefresh() {
		if (refreshTask == null || refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Rotates 0 to 359 degrees around the icon's centre (pivot type 1 with 0.5, 0.5). A
            // repeat count of -1 repeats without end at 500 ms per turn, and the linear
            // interpolator keeps the speed constant.
            RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, 1, 0.5F, 1, 0.5F);
            animation.setRepeatCount(-1);
            animation.setDuration(500L);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new RefreshAnimationListener(this));
            refreshView.startAnimation(animation);
			refreshTask = new WeatherLoadTask(this).execute(new Void[0]);
		}
	}

    /**
     * Shares only when layoutFestival exists. The template follows the view's selected index: 0
     * uses the today text with wind and humidity, 1 the tomorrow text, and anything else the
     * weekday text with the weekday name in front of the weather text. A capture of layoutFestival
     * and the selected date are passed along.
     */
    static void shareWeather(WeatherActivity activity) {
        View festivalView = activity.findViewById(R.id.layoutFestival);
        if (festivalView != null) {
            String weekdayText;
            if (activity.weatherView.getSelectedIndex() != 0 && activity.weatherView.getSelectedIndex() != 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis((Long) activity.dateMillisList.get(activity.selectedIndex));
                weekdayText = DateFormatUtil.getWeekdayName(activity, calendar.get(Calendar.DAY_OF_WEEK));
            } else {
                weekdayText = "";
            }
            DayForecast forecast = (DayForecast) activity.weatherItems.get(activity.selectedIndex);
            String weatherText = weekdayText + forecast.getWeatherText();
            String temperatureText;
            if (WeatherPrefs.getTemperatureSign(activity)) {
                // Example: low 12 and high 20 in Celsius gives "12~20" followed by the centigrade
                // sign.
                temperatureText = forecast.getLowTemperature() + "~" + forecast.getHighTemperature()
                        + activity.getString(R.string.centigrade_sign);
            } else {
                temperatureText = WeatherApi.toFahrenheit(forecast.getLowTemperature()) + "~"
                        + WeatherApi.toFahrenheit(forecast.getHighTemperature())
                        + activity.getString(R.string.fahrenheit_sign);
            }
            ShareHelper.shareWithImageOption(activity, 4,
                    activity.weatherView.getSelectedIndex() == 0
                    ? activity.getString(R.string.share_weather_today, activity.placeName, weatherText, temperatureText,
                    activity.weatherInfo.getWindDirection(), Integer.valueOf(activity.weatherInfo.getHumidity()))
                    : activity.weatherView.getSelectedIndex() == 1
                    ? activity.getString(R.string.share_weather_tomorrow, activity.placeName, weatherText, temperatureText)
                    : activity.getString(R.string.share_weather_weekday, activity.placeName, weatherText, temperatureText),
                    ViewUtils.captureView(festivalView), false,
                    new Date(((Long) activity.dateMillisList.get(activity.selectedIndex)).longValue()), null, true);
        }
    }

    static void showTemperatureUnitDialog(WeatherActivity activity) {
        // Index 0 is Celsius and 1 Fahrenheit, matching the order of unitOptions; it seeds the
        // adapter only when the dialog is first built.
        int unitIndex = WeatherPrefs.getTemperatureSign(activity) ? 0 : 1;
        if (activity.conversionDialog == null) {
            SingleChoiceParams params = new SingleChoiceParams();
            params.adapter = new SingleChoiceAdapter(activity, activity.unitOptions, unitIndex);
            params.title = activity.getString(R.string.centigrade_fahrenheit_conversion);
            params.listener = new CityItemClickListener(activity, params);
            activity.conversionDialog = new SingleChoiceDialog(activity, params);
        }
        activity.conversionDialog.show();
    }

    static String getRefreshingTitle(WeatherActivity activity) {
        return activity.buildTitle(0);
    }

    // Keeps only the forecasts dated today or later
    static void filterForecastFromToday(WeatherActivity activity) {
        // Treats the forecasts as one per day starting on the publish day. A calendar starts at
        // midnight of the update day and moves one day per entry; an entry is kept when that date
        // is not before today's midnight. Example: data published yesterday with five forecasts
        // keeps the last four.
        List forecasts = activity.weatherInfo.getForecasts();
        Calendar forecastCalendar = Calendar.getInstance();
        forecastCalendar.setTimeInMillis(activity.weatherInfo.getUpdateTime());
        forecastCalendar.set(Calendar.HOUR_OF_DAY, 0);
        forecastCalendar.set(Calendar.MILLISECOND, 0);
        forecastCalendar.set(Calendar.MINUTE, 0);
        forecastCalendar.set(Calendar.SECOND, 0);
        forecastCalendar.get(Calendar.DAY_OF_MONTH);
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.get(Calendar.DAY_OF_MONTH);
        // weatherItems is rebuilt from scratch, so index 0 becomes today, in step with
        // dateMillisList.
        activity.weatherItems.removeAll(activity.weatherItems);
        long todayMillis = todayCalendar.getTimeInMillis();
        for (int i = 0; i < forecasts.size(); i++) {
            if (forecastCalendar.getTimeInMillis() >= todayMillis) {
                activity.weatherItems.add(forecasts.get(i));
            }
            forecastCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Sends one broadcast limited to this package by setPackage, then an in-process local
     * broadcast carrying refreshState 1.
     */
    protected final void sendRefreshBroadcast() {
        Intent refreshIntent = new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH_FINISH");
        refreshIntent.setPackage(getPackageName());
        sendBroadcast(refreshIntent);

        Intent localIntent = new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
        localIntent.putExtra("refreshState", 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

	/**
	 * Opens the main calendar screen and then finishes this one instead of returning to the
	 * previous screen.
	 */
	protected final void goToMainActivity() {
        startActivity(new Intent(this, ZDCalendarActivity.class));
        finish();
    }

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
        setContentView(R.layout.weather);

        // The lists and views must exist before initFromIntent, which empties the lists and writes
        // to the views.
        dateMillisList = new ArrayList();
        weatherItems = new ArrayList();
        weatherView = (LinearTableWeatherView) findViewById(R.id.show_weather);
        weatherView.setOnIndexSelectListener(new WeatherPageChangeListener(this));

        dateTimeView = (TextView) findViewById(R.id.date_time);
        dateTimeView.setOnClickListener(new WeatherReloadClickListener(this));

        shareView = findViewById(R.id.share);
        shareView.setOnClickListener(new WeatherOptionClickListener(this));

        findViewById(R.id.change_temperature).setOnClickListener(new WeatherOtherClickListener(this));

        // The order matters: index 0 is Celsius and 1 Fahrenheit, as showTemperatureUnitDialog
        // expects.
        unitOptions = new ArrayList();
		String unitDescription = getString(R.string.centigrade);
		unitOptions.add(unitDescription);
		unitDescription = getString(R.string.fahrenheit);
        unitOptions.add(unitDescription);

        initFromIntent(getIntent());
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed and replaced by opening the main activity.
            goToMainActivity();
            return true;

        default:
            return super.onKeyDown(keyCode, keyevent);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For the same city the new intent is ignored, including its selectItem and placeName
        // extras. A different city logs a page-view event and reloads.
        if(GlobalPrefs.getCurrentCity(this) != cityId) {
            StatsReporter.logEvent("页面展示", "行为", "天气");
            initFromIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startActivityTracking in onResume.
        StatsReporter.stopActivityTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.startActivityTracking(this);
        // firstShow makes this page-view event fire once per instance; later views are logged by
        // onNewIntent when the city changes.
        if(firstShow) {
            StatsReporter.logEvent("页面展示", "行为", "天气");
            firstShow = false;
        }
    }
}
