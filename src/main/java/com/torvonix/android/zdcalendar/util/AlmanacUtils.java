/*
 * Builds Chinese almanac data for a date from localized name tables and a per-day database record.
 * The static name arrays and suffixes are filled lazily by loadResources, which most public entry
 * points call first. This receiver reloads them when the locale changes. Loading only happens
 * while LanguageFlags.isChineseOrMalayHoliday is set; otherwise the tables keep their old values,
 * possibly null. getAlmanacInfo combines day counts from fixed reference dates, year-based stem
 * and branch arithmetic, and bit fields from a FlagNameList record into a map keyed by short
 * names.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.database.EventQueries;
import com.torvonix.android.zdcalendar.notes.FlagNameList;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlmanacUtils extends BroadcastReceiver
{
	
	public static String[] yiJiNames;
    public static String[] tianGanNames;
    public static String[] diZhiNames;
    public static String[] chineseZodiacNames;
    public static String[] orientation4Names;
    public static String[] orientation8Names;
    public static String[] zhuShenNames;

    public static String yearSuffix;
    public static String monthSuffix;
    public static String daySuffix;

    public static String yiChu;
    public static String jiHui;
    public static String xiong;
    public static String jiXiang;
    public static String huangDaoJiRi;
    
    /**
     * Loads the tables only if they are not loaded yet; it never forces a reload.
     */
    public static void init(Context context) {
    	loadResources(context, false);
    }
    
    /**
     * Each date-derived value is counted in whole days from midnight of a fixed reference date in
     * the default time zone. The record-based keys are added only if the database has a record for
     * the date.
     */
    public static Map getAlmanacInfo(Context context, ChineseCalendar calendar) {
        loadResources(context, false);
        
        FlagNameList almanac = EventQueries.findByDate(context, new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));

        Map map = new HashMap();

        // 年份干支
        map.put("niangan", getGanZhi(calendar.get(801)) + yearSuffix);

        // 日干支
        Calendar referenceDate = Calendar.getInstance();
        // The reference day maps to index 0 in both the stem and the branch tables, so the day
        // count modulo 10 and modulo 12 selects the day's names.
        referenceDate.set(1949, Calendar.OCTOBER, 1, 0, 0, 0);
        referenceDate.set(Calendar.MILLISECOND, 0);
        // Integer division and remainder truncate toward zero, so dates before the reference give
        // negative remainders, which the next lines move into range; for example, 3 days before
        // gives -3 % 10 = -3, corrected to 7.
        long daysFromReferenceToOrigin = (calendar.getTimeInMillis() - referenceDate.getTimeInMillis()) / (24 * 3600 * 1000);
        int riGan = (int) (daysFromReferenceToOrigin % 10);
        int riZhi = (int) (daysFromReferenceToOrigin % 12);
        if(riGan < 0) {
            riGan += 10;
        }
        if(riZhi < 0) {
            riZhi += 12;
        }
        map.put("rigan", tianGanNames[riGan] + diZhiNames[riZhi] + daySuffix);

        // 日支
        referenceDate = Calendar.getInstance();
        referenceDate.set(1949, Calendar.OCTOBER, 1, 0, 0, 0);
        referenceDate.set(Calendar.MILLISECOND, 0);
        // Same branch index as above, stored as an int rather than as a name.
        long daysFromReference = (calendar.getTimeInMillis() - referenceDate.getTimeInMillis()) / (24 * 3600 * 1000);
        riZhi = (int) (daysFromReference % 12);
        if(riZhi < 0) {
            riZhi += 12;
        }
        map.put("rizhi", riZhi);

        // 冲生肖
        referenceDate = Calendar.getInstance();
        referenceDate.set(1949, Calendar.OCTOBER, 1, 0, 0, 0);
        referenceDate.set(Calendar.MILLISECOND, 0);
        long dayFromReference = (calendar.getTimeInMillis() - referenceDate.getTimeInMillis()) / (24 * 3600 * 1000);
        int shengxiao = (int) (dayFromReference % 12);
        if(shengxiao < 0) {
            shengxiao += 12;
        }
        // The clashing zodiac sits six places further round the twelve-branch cycle; for example,
        // branch index 2 gives zodiac index 8.
        shengxiao = (shengxiao + 6) % 12;
        map.put("chong", chineseZodiacNames[shengxiao]);

        // 煞方向
        referenceDate = Calendar.getInstance();
        // The sha direction repeats every four days from this second reference date. Remainders 0,
        // 1, 2 and 3 pick orientation4Names indexes 0, 3, 2 and 1.
        referenceDate.set(1989, Calendar.DECEMBER, 7, 0, 0, 0);
        referenceDate.set(Calendar.MILLISECOND, 0);
        dayFromReference = (calendar.getTimeInMillis() - referenceDate.getTimeInMillis()) / (24 * 3600 * 1000);
        int sha = (int)(dayFromReference % 4);
        if(sha < 0) {
            sha += 4;
        }

        String shaDirection = "";
        switch(sha) {
        case 0:
            shaDirection = orientation4Names[0];
            break;
        case 1:
            shaDirection = orientation4Names[3];
            break;
        case 2:
            shaDirection = orientation4Names[2];
            break;
        case 3:
            shaDirection = orientation4Names[1];
            break;
        }
        map.put("sha", shaDirection);

        // 按节气确定干支年份
        int beforeOrAfterJieQi = 1;
        // The argument 1 is passed as the month index, so jieQiDay is a day of February.
        int jieQiDay = ChineseCalendar.getJieQiDay(calendar.get(Calendar.YEAR), beforeOrAfterJieQi);
        int ganZhiYear = 0;
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The test treats every month as 30 days, so it asks whether the date falls before day
        // jieQiDay of February. For example, with jieQiDay 4, February 3 gives 33 < 34 and reads
        // the year value from a January calendar instead of a March one.
        if(month * 30 + day < jieQiDay + 30) {
            ChineseCalendar gregorianCalendar = new ChineseCalendar(false, calendar.get(Calendar.YEAR), Calendar.JANUARY, beforeOrAfterJieQi);
            ganZhiYear = gregorianCalendar.get(801);
        }
        else {
            ganZhiYear = new ChineseCalendar(false, calendar.get(Calendar.YEAR), Calendar.MARCH, beforeOrAfterJieQi).get(801);
        }

        // 月支，未到本月节气日时算作上一个月
        int yueShu = calendar.get(Calendar.MONTH) - 1;
        // A date before this month's jieqi day counts as the previous month. riZhi is reused below
        // to hold the month index.
        if(calendar.get(Calendar.DAY_OF_MONTH) < ChineseCalendar.getJieQiDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))) {
            yueShu--;
        }
        // Adding 12 keeps the index in range when January steps back to -2.
        riZhi = (yueShu + 12) % 12;

        // 月干支
        int yueGan = 0;
        // The year's stem index sets the stem offset of the first month: stems 0 and 5 give 2, 1
        // and 6 give 4, 2 and 7 give 6, 3 and 8 give 8, and the rest give 0. The month index is
        // then added modulo 10.
        switch((ganZhiYear + 2696) % 10) {
        case 0:
        case 5:
            yueGan = 2;
            break;
        case 1:
        case 6:
            yueGan = 4;
            break;
        case 2:
        case 7:
            yueGan = 6;
            break;
        case 3:
        case 8:
            yueGan = 8;
            break;
        default:
            yueGan = 0;
        }
        yueGan = (riZhi + yueGan) % 10;
        // The month index is shifted two places to reach the month's branch; for example, a month
        // index of 1 with year stem 0 gives stem 3 and branch 3.
        riZhi = (riZhi + 2) % 12;
        map.put("yueganzhi", tianGanNames[yueGan] + diZhiNames[riZhi] + monthSuffix);

        // Callers must handle maps without these keys, since they exist only when EventQueries
        // found a record.
        if(almanac != null) {
            map.put("yi", almanac.collectNames(yiJiNames));
            map.put("ji", almanac.collectNamesOrDefault(yiJiNames));
            map.put("taishen", almanac.title);
            map.put("zhushen", getZhuShenInfo(almanac));
            map.put("jixiong", getJiXiongInfo(almanac));
            map.put("jixiongint", getJiXiongBits(almanac));
        }

        return map;
    }

    /**
     * Parses the record's label as yyyy-MM-dd and returns null if it cannot. This method does not
     * call loadResources, so the name tables must already be loaded.
     */
    public static Map getNoteDateInfo(FlagNameList almanac, Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(almanac.label);
            ChineseCalendar calendar = new ChineseCalendar(date);
            Map map = new HashMap();
            map.put("date", calendar);
            map.put("solarDate", CalendarUtils.formatSolarDate(context, calendar));

            map.put("weekday", CalendarUtils.getWeekdayName(context, (Calendar) calendar));

            long daysFromToday = CalendarUtils.dayDifferenceFromNow(calendar);
            String daysFromNow = null;
            // A positive count is followed by the after string, zero uses the today string, and a
            // negative count uses its absolute value; for example, -3 becomes 3 followed by the
            // before string.
            if(daysFromToday > 0) {
                daysFromNow = daysFromToday + context.getString(R.string.after);
            }
            else if(daysFromToday == 0) {
                daysFromNow = context.getString(R.string.today);
            }
            else {
                daysFromToday = Math.abs(daysFromToday);
                daysFromNow = daysFromToday + context.getString(R.string.before);
            }
            map.put("daysFormToday", daysFromNow);

            // 农历日期
            String lunarDisplay = getGanZhi(calendar.get(801)) + yearSuffix
            		 + CalendarUtils.formatLunarMonthDayWithRun(context, calendar);
            map.put("lunarDate", lunarDisplay);
            return map;
        }
        catch (ParseException e) {
            return null;
        }
    }
    
    public static List getJiNotes(FlagNameList almanac) {
        return almanac.collectNamesOrDefault(yiJiNames);
    }

    public static List getYiNotes(FlagNameList almanac) {
        return almanac.collectNames(yiJiNames);
    }

    /**
     * Looks up the name's position in yiJiNames and turns it into one bit of a 64-bit flag.
     * Indexes 0–63 use column suffix 1; higher indexes use suffix 2 with 64 subtracted, so index
     * 70 queries yi_2 or ji_2 with bit 6. An unknown name leaves the flag at 0 and queries column
     * 1.
     */
    public static List getEventsByYiJi(Context context, String name, boolean isYi, String start, String end) {
    	loadResources(context, false);
        long yiJiFlag = 0;
        boolean highOrder = false;
        for(int i = 0; i < yiJiNames.length; i++) {
            if(name.equals(yiJiNames[i])) {
                if(i < 64) {
                    highOrder = false;
                    yiJiFlag = 1L << i;
                }
                else {
                    highOrder = true;
                    yiJiFlag = 1L << (i - 64);
                }
                break;
            }
        }
        String column = isYi ? "yi_" : "ji_";

        return EventQueries.listInRange(context, start, end, highOrder ? column + 2 : column + 1, yiJiFlag);
    }

    /**
     * Takes the year plus 2696 modulo 10 and modulo 12 as the stem and branch indexes; for
     * example, year 4 gives 2700, so both indexes are 0.
     */
    public static String getGanZhi(int year) {
        // 年份折算为天干、地支序号
        int tianGan = (year + 2696) % 10;
        int diZhi = (year + 2696) % 12;
        return tianGanNames[tianGan] + diZhiNames[diZhi];
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a locale change forces a reload, so the tables switch to the new language.
        if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
        	loadResources(context, true);
        }
    }

    /**
     * sortOrder packs three base-8 digits, lowest first, and the lowest digit fills the last slot.
     * For example, 83 = 1*64 + 2*8 + 3 gives orientation indexes 1, 2 and 3 for slots 0, 1 and 2.
     */
    private static String[] getZhuShenInfo(FlagNameList almanac) {
        String[] zhushenInfo = new String[3];
        int info = almanac.sortOrder;

        for(int i = 0; i < 3; i++) {
            int current = info % 8;
            info /= 8;
            zhushenInfo[2 - i] = zhuShenNames[2 - i] + ":" + orientation8Names[current];
        }

        return zhushenInfo;
    }

    /**
     * colorIndex packs twelve bits, with bit i for branch i. A 1 bit adds the jiXiang suffix and a
     * 0 bit adds xiong; for example, 5 marks branches 0 and 2 as jiXiang.
     */
    private static String[] getJiXiongInfo(FlagNameList almanac) {
        String[] jixiongInfo = new String[12];
        int info = almanac.colorIndex;

        for(int i = 0; i < 12; i++) {
            int current = info % 2;
            info /= 2;
            jixiongInfo[i] = diZhiNames[i] + (current == 1 ? jiXiang : xiong);
        }
        return jixiongInfo;
    }
    
    /**
     * Reads the same twelve bits as getJiXiongInfo but returns them as 0/1 ints.
     */
    private static int[] getJiXiongBits(FlagNameList almanac) {
        int[] jixiong = new int[12];
        int bitsInfo = almanac.colorIndex;

        for(int i = 0; i < 12; i++) {
            int current = bitsInfo % 2;
            bitsInfo /= 2;
            jixiong[i] = current;
        }
        
        return jixiong;
    }
    
    /**
     * Loads only when the tables are not loaded yet or a reload is forced, and only while the
     * language flag is set.
     */
    private static void loadResources(Context context, boolean force) {
        if((yiJiNames == null || force) && LanguageFlags.isChineseOrMalayHoliday){
        	yiJiNames = context.getResources().getStringArray(R.array.yiji);
            tianGanNames = context.getResources().getStringArray(R.array.tiangan);
            diZhiNames = context.getResources().getStringArray(R.array.dizhi);
            chineseZodiacNames = context.getResources().getStringArray(R.array.chinesezodiac);
            orientation4Names = context.getResources().getStringArray(R.array.orentation4);
            orientation8Names = context.getResources().getStringArray(R.array.orentation8);
            zhuShenNames = context.getResources().getStringArray(R.array.zhushen);
    
            yearSuffix = context.getResources().getString(R.string.year);
            monthSuffix = context.getResources().getString(R.string.month);
            daySuffix = context.getResources().getString(R.string.day);
    
            yiChu = context.getResources().getString(R.string.yichu);
            jiHui = context.getResources().getString(R.string.jihui);
            xiong = context.getResources().getString(R.string.xiong);
            jiXiang = context.getResources().getString(R.string.jixiang);
            
            huangDaoJiRi = context.getResources().getString(R.string.huangdaojiri);
        }
    }
}
