package com.torvonix.android.zdcalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The weather widget as a home screen places it: the configuration screen its provider names,
 * and the date line with today's lunar date in a process that never drew the calendar (each test
 * class runs in a fresh JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherWidgetTest {

    @Test
    public void namesItsConfigurationAndShowsTheLunarDate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XmlResourceParser provider = context.getPackageManager()
                .getReceiverInfo(new ComponentName(context, WeatherWidget.class), PackageManager.GET_META_DATA)
                .loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (provider.getName() == null || !provider.getName().equals("appwidget-provider")) {
            provider.next();
        }
        assertEquals(WeatherWidgetConfigActivity.class.getName(),
                provider.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));

        // The views the widget pushes to the home screen, as the home screen shows them.
        View shown = new WeatherWidget().buildViews(context).apply(context, new FrameLayout(context));
        String date = ((TextView) shown.findViewById(R.id.date)).getText().toString();
        Calendar today = Calendar.getInstance();
        int[] lunar = com.torvonix.common.util.ChineseCalendar.toLunar(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        String lunarDate = context.getResources().getStringArray(R.array.monthName)[Math.abs(lunar[1]) - 1]
                + context.getResources().getStringArray(R.array.lunar)[lunar[2] - 1];
        assertTrue(date, date.endsWith(lunarDate));
    }
}
