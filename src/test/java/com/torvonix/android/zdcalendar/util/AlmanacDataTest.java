package com.torvonix.android.zdcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.notes.FlagNameList;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The almanac rows (res/raw/almanac_v3.db) as the almanac page and the auspicious-day search read
 * them: each day's activities from its jian-chu officer and day god, the foetus god, the gods'
 * directions and the hours, the month changing on the solar terms of ChineseCalendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AlmanacDataTest {

    private static View almanacPage(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        intent.putExtra("launch_app", 0);
        intent.putExtra("startDate", new SimpleDate(year, month, day));
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void pageShowsTheDaysActivitiesGodsAndHours() {
        // 2018-02-16, ji-mao in the jia-yin month: a chu day whose god zhu que moves deeds and
        // trade to the avoided list.
        View page = almanacPage(2018, Calendar.FEBRUARY, 16);
        assertEquals("甲寅月己卯日", text(page.findViewById(R.id.tvGanZhiText)));
        String yi = text(page.findViewById(R.id.tvYi));
        String ji = text(page.findViewById(R.id.tvJi));
        assertTrue(yi, yi.contains("解除") && yi.contains("求医"));
        assertTrue(ji, ji.contains("嫁娶") && ji.contains("立券"));
        assertEquals("占大门\n外正西", text(page.findViewById(R.id.tvTaishen)));
        assertEquals("God of Joy:Northeast\nGod of Wealth:North\nGod of Fortune:South",
                text(page.findViewById(R.id.tvZhushen)));
        assertEquals("West", text(page.findViewById(R.id.tvSha)));
        ViewGroup hours = (ViewGroup) page.findViewById(R.id.llJixiong);
        assertEquals("子auspicious", text(hours.getChildAt(0)));
        assertEquals("丑inauspicious", text(hours.getChildAt(1)));

        // 2015-06-20, ding-mao in the ren-wu month: a shou day on the yellow path of yu tang.
        page = almanacPage(2015, Calendar.JUNE, 20);
        assertEquals("壬午月丁卯日", text(page.findViewById(R.id.tvGanZhiText)));
        assertEquals("祭祀  纳财\n求财  纳畜\n捕捉  畋猎\n取鱼\n进人口", text(page.findViewById(R.id.tvYi)));
        assertFalse(text(page.findViewById(R.id.tvYi)).contains("余事勿取"));
    }

    @Test
    public void aDayPastTheAlmanacsYearsShowsItsPageWithoutActivities() {
        View page = almanacPage(2040, Calendar.MARCH, 1);
        assertEquals("", text(page.findViewById(R.id.tvYi)));
        assertEquals("", text(page.findViewById(R.id.tvTaishen)));
    }

    @Test
    public void poDaysAreTheDaysClashingWithTheMonthOfTheSolarTerms() {
        // po, the day opposite the month's branch, is the day nothing is done; the month's branch
        // turns on the first solar term of each Gregorian month.
        List<String> expected = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = new GregorianCalendar(2010, Calendar.JANUARY, 1);
        Calendar jiaZi = new GregorianCalendar(1949, Calendar.OCTOBER, 1);
        for (long n = (day.getTimeInMillis() - jiaZi.getTimeInMillis()) / 86400000L; day.get(Calendar.YEAR) <= 2035; n++) {
            int month = day.get(Calendar.MONTH);
            int monthBranch = day.get(Calendar.DAY_OF_MONTH) < ChineseCalendar.getJieQiDay(day.get(Calendar.YEAR), month)
                    ? month : (month + 1) % 12;
            if ((n % 12 - monthBranch + 12) % 12 == 6) {
                expected.add(format.format(day.getTime()));
            }
            day.add(Calendar.DATE, 1);
        }
        List<String> found = new ArrayList<String>();
        for (Object row : AlmanacUtils.getEventsByYiJi(RuntimeEnvironment.getApplication(), "诸事不宜", false,
                "2010-01-01", "2035-12-31")) {
            found.add(((FlagNameList) row).label);
        }
        assertEquals(expected, found);
    }
}
