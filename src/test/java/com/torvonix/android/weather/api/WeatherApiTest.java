package com.torvonix.android.weather.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.WeatherStandIn;

/**
 * The weather of a city, fetched from the weather service with a signed request, parsed into the
 * report and its five-day forecast, and kept for the next asking.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {

    private static final int GUANGZHOU = 2155;

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fetchesParsesAndKeepsTheWeather() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherStandIn.Report report = new WeatherStandIn.Report();
        report.cityCn = "广州";
        report.cityEn = "Guangzhou";
        report.temp = 27;
        report.humidity = 80;
        report.tempHigh = new int[] { 30, 31, 29, 28, 27 };
        report.tempLow = new int[] { 23, 24, 22, 21, 20 };
        report.weather = new int[] { 0, 1, 7, 1, 0 };
        server.weather.putWeather(GUANGZHOU, report);

        WeatherInfo weather = WeatherApi.loadWeather(context, GUANGZHOU, true);
        assertEquals(27, weather.getTemperature());
        assertEquals(5, weather.getForecasts().size());
        DayForecast third = (DayForecast) weather.getForecasts().get(2);
        assertEquals(29, third.getHighTemperature());
        assertEquals(22, third.getLowTemperature());
        assertEquals(context.getResources().getStringArray(com.torvonix.android.zdcalendarinter.R.array.weather_descriptions)[7],
                third.getWeatherText());
        Map<String, String> request = server.weather.requests.get(0);
        assertEquals(String.valueOf(GUANGZHOU), request.get("place"));

        // Kept: asked again offline, the report comes from the database.
        server.weather.removeWeather(GUANGZHOU);
        assertEquals(27, WeatherApi.loadWeather(context, GUANGZHOU, false).getTemperature());
        // A city the service holds nothing for gives no report.
        assertNull(WeatherApi.loadWeather(context, 2010, true));
    }
}
