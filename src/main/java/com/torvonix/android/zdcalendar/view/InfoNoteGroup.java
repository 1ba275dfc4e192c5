/*
 * Shows a stack of day-information cards (weather forecast, festivals, almanac notes,
 * constellation text, plus a fifth slot that updateItem never shows) for the day in dayInfo.
 * Collapsed, it shows one card at a time with a coloured bar, and dispatchDraw posts a timer to
 * advance after 3.5 s. Expanded, it stacks every card that has content. setCalendar and setDayInfo
 * mark every slot dirty; updateItem decides whether a slot shows and rebuilds dirty content, and
 * refreshItem renders it. onMeasure, onLayout and findNextItem all call updateItem, so sizing,
 * layout and rotation also refresh content. While attached, preference changes, time changes and
 * two local broadcasts trigger reloads, and the expand, settle and swap motions are driven by
 * listener classes fed by ValueAnimators.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;
import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.zdcalendar.ActionCallback;
import com.torvonix.android.zdcalendar.TimeChangeManager;
import com.torvonix.android.zdcalendar.database.EventQueries;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.notes.FlagNameList;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.WeatherIcons;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class InfoNoteGroup extends ViewGroup implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Five card slots in fixed order: weather, festival, almanac, constellation, spare. updateItem
     * switches on the index, so the order matters.
     */
    NoteItem[] items;
    int itemHeight;
    /**
     * Slot shown while collapsed; onLayout makes only this one visible.
     */
    int selectedIndex;
    /**
     * Swap animation started by startCollapse; showItem ends it early, and startCollapse won't
     * start another while it runs.
     */
    ValueAnimator animator;
    boolean expanded = false;
    private int barWidth;
    SimpleDate today;
    private ZCalendar calendar;
    CellData dayInfo;
    /**
     * init sets this to the day after today; isToday and the constellation card compare the shown
     * day against it.
     */
    SimpleDate baseDate;
    WeatherInfo weatherInfo;
    String[] constellationNames;
    String constellationText;
    String constellationTextAlt;
    /**
     * Compared with the saved constellation choice; a mismatch makes updateItem reload instead of
     * showing stale text.
     */
    int lastConstellationIndex;
    NoteListView listView;
    private boolean autoScrollEnabled = true;
    /**
     * Together with autoScrollEnabled these gate the delayed auto-advance in dispatchDraw;
     * needsRefresh is cleared when the timer is posted, so only one timer is posted per shown
     * card.
     */
    private boolean scrollFlag = true;
    boolean needsRefresh = true;

    private final Rect barRect = new Rect();
    private final Paint barPaint = new Paint();
    /**
     * Forecasts from today onward, rebuilt by fillWeather; index 0 is today.
     */
    List weatherList = new ArrayList();
    /**
     * Value 1 makes a missing constellation text show as updating; any other value shows it as a
     * failed update.
     */
    int loadingState;
    int weatherStatus;
    private Handler handler = new Handler();
    /**
     * Views of cards with content, rebuilt by onLayout and prepareEntrance; settleLayout checks
     * its size.
     */
    ArrayList visibleViews = new ArrayList();
    private Runnable autoScrollTask = new DelayedRefreshRunnable(this);
    private ActionCallback timeChangeListener = new DateChangeHandler(this);
    private BroadcastReceiver refreshReceiver = new RefreshBroadcastReceiver(this);

    public InfoNoteGroup(Context context) {
        super(context);
        init();
    }

    public InfoNoteGroup(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init();
    }

    public InfoNoteGroup(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        init();
    }

    /**
     * Returns whether the weather slot shows. A clean slot keeps its content; a dirty one is
     * rebuilt from the current city's cached or loaded forecast.
     */
    private boolean fillWeather(NoteItem sNoteItem) {
        boolean flag = false;
        if (isModuleEnabled("weather")) {
            // Forecasts only cover today and the next four days.
            Calendar calendar1 = Calendar.getInstance();
            SimpleDate simpledate = new SimpleDate();
            boolean flag2;
            simpledate.setFromCalendar(calendar1);
            if (dayInfo.date.isBefore(simpledate)) {
                flag2 = false;
            } else {
                calendar1.add(Calendar.DAY_OF_MONTH, 4);
                calendar1.get(Calendar.DAY_OF_MONTH);
                simpledate.setFromCalendar(calendar1);
                if (dayInfo.date.isAfter(simpledate)) {
                    flag2 = false;
                } else {
                    flag2 = true;
                }
            }
            // Outside the five-day window or the language setting, the card hides.
            if (flag2 && LanguageFlags.isChineseOrMalayCalendar) {
                if (sNoteItem.dirty == false) {
                    flag = true;
                } else {

                    Calendar calendar2 = Calendar.getInstance();
                    Calendar calendar3 = Calendar.getInstance();
                    calendar3.setTimeInMillis(dayInfo.date.toMillis());

                    // Offset in days from now to the shown day; it later indexes weatherList, so 0
                    // means today.
                    int i = DateUtils.daysBetween(calendar2, calendar3);
                    sNoteItem.clickListener = new WeatherEntryClickListener(this, i);
                    Context context = getContext().getApplicationContext();
                    CityInfo cityinfo = PlaceHelper.getPlaceById(context, GlobalPrefs.getCurrentCity(context));
                    com.torvonix.android.model2.CityInfo cityinfo1 = PlaceHelper.toPlaceItem(getContext(), cityinfo);
                    // With no city chosen, a default prompt shows and dirty stays true, so the
                    // next update tries again.
                    if (cityinfo1 == null) {
                        sNoteItem.layoutType = 0;
                        sNoteItem.title = context.getString(R.string.note_info_weather_default);
                        sNoteItem.iconRes = -1;
                        flag = true;
                    } else {
                        String s1 = cityinfo1.getPinyin();
                        try {
                            weatherInfo = WeatherApi.loadWeather(context, GlobalPrefs.getCurrentCity(context), false);
                        } catch (JSONException jsonexception) {
                            weatherInfo = null;
                        }

                        // Shows updating text when weatherStatus is 1, otherwise failure text;
                        // dirty stays true, so a later update retries.
                        if (weatherInfo == null) {
                            sNoteItem.layoutType = 0;
                            int resId = weatherStatus == 1 ? R.string.note_info_updateing : R.string.note_info_update_failed;
                            sNoteItem.title = context.getString(resId, context.getString(R.string.weather_info));
                            sNoteItem.iconRes = -1;
                            flag = true;
                        } else {
                        List forecatList = weatherInfo.getForecasts();
                        // Forecast j is taken as the day j after the update day, both truncated to
                        // midnight (fields 11 to 14 are hour, millisecond, minute and second).
                        // Entries before today's midnight are dropped; e.g. updated two days ago
                        // with five forecasts, the first two are skipped and weatherList[0] is
                        // today.
                        Calendar calendar4 = Calendar.getInstance();
                        calendar4.setTimeInMillis(weatherInfo.getUpdateTime());
                        calendar4.set(11, 0);
                        calendar4.set(14, 0);
                        calendar4.set(12, 0);
                        calendar4.set(13, 0);
                        calendar4.get(Calendar.DAY_OF_MONTH);
                        Calendar calendar5 = Calendar.getInstance();
                        calendar5.set(11, 0);
                        calendar5.set(14, 0);
                        calendar5.set(12, 0);
                        calendar5.set(13, 0);
                        calendar5.get(Calendar.DAY_OF_MONTH);
                        weatherList.removeAll(weatherList);
                        long l = calendar5.getTimeInMillis();
                        int j = 0;
                        do {
                            if (j >= forecatList.size()) {
                                break;
                            }
                            if (calendar4.getTimeInMillis() >= l) {
                                weatherList.add(forecatList.get(j));
                            }
                            calendar4.add(Calendar.DAY_OF_MONTH, 1);
                            j++;
                        } while (true);
                        // The day offset must index into the kept list; e.g. offset 3 with only
                        // three kept forecasts falls back to status text.
                        if (weatherList.isEmpty() || weatherList.size() <= i) {
                            sNoteItem.layoutType = 0;
                            int resId = weatherStatus == 1 ? R.string.note_info_updateing : R.string.note_info_update_failed;
                            sNoteItem.title = context.getString(resId, context.getString(R.string.weather_info));
                            sNoteItem.iconRes = -1;
                            flag = true;
                        } else {
                            sNoteItem.layoutType = 2;
                            sNoteItem.layoutRes = R.layout.note_info_weather;
                            sNoteItem.iconRes = WeatherIcons.getWeatherIconRes(Integer.valueOf(((DayForecast)weatherList.get(i)).getWeatherCode()).intValue(), 1);
                            sNoteItem.binder = new WeatherCardBinder(this, s1, i);

                            sNoteItem.dirty = false;
                            flag = true;
                        }
                        }
                    }
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * No calendar counts as off, a missing setting counts as on, and otherwise only value 1
     * enables the module.
     */
    private boolean isModuleEnabled(String key) {
        if (calendar == null)
            return false;

        Integer val = (Integer) calendar.getSetting(key);
        if (val == null)
            return true;

        return val == 1;
    }

    /**
     * Wraps by one length only, so inputs must lie in [-length, 2*length); with five slots, 5
     * becomes 0 and -1 becomes 4.
     */
    private int wrapIndex(int i) {
        if (i >= items.length)
            i -= items.length;
        else
        if (i < 0)
            i += items.length;
        return i;
    }

    // Slides the items apart from the top once the group has been laid out expanded.
    final void playEntranceAnimation() {
        ValueAnimator entranceAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // Same 260 ms decelerating timing as playSettleAnimation, so the two motions mirror each
        // other.
        entranceAnimator.setDuration(260L);
        entranceAnimator.setInterpolator(new DecelerateInterpolator());
        entranceAnimator.addUpdateListener(new ExpandUpdateListener(this));
        entranceAnimator.addListener(new ExpandStartListener(this));
        entranceAnimator.start();
    }

    private void init() {
        // Slots get priorities 0 to 4 in index order; the constructor argument differs for the
        // weather (2) and almanac (1) slots.
        items = new NoteItem[5];
        NoteItem weatherItem = new NoteItem(2);
        weatherItem.priority = 0;
        items[0] = weatherItem;
        NoteItem festivalItem = new NoteItem(0);
        festivalItem.priority = 1;
        items[1] = festivalItem;
        NoteItem almanacItem = new NoteItem(1);
        almanacItem.priority = 2;
        items[2] = almanacItem;
        NoteItem constellationItem = new NoteItem(0);
        constellationItem.priority = 3;
        items[3] = constellationItem;
        NoteItem spareItem = new NoteItem(0);
        spareItem.priority = 4;
        items[4] = spareItem;
        // Views are added from the last slot to the first, so slot 0 is the last child and draws
        // above the others where they overlap.
        for (int i = -1 + items.length; i >= 0; i--) {
            items[i].root = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.note_info_item, this, false);
            addView(items[i].root);
        }

        barWidth = CalendarUtils.dpToPx(getContext(), 5F);
        itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.note_info_item_height);
        setOnClickListener(new CurrentItemClickListener(this));
        today = SimpleDate.today();
        // Becomes tomorrow; isToday and the constellation card compare against it.
        baseDate = today.copy();
        baseDate.addDays(1);
        constellationNames = getResources().getStringArray(R.array.constellation_english_name);
        loadConstellation();
    }

    /**
     * Returns whether slot i has content and stores it in checked; dirty slots are rebuilt, clean
     * ones keep their content. calendar and dayInfo must be set first, since both are read without
     * null checks.
     */
    private boolean updateItem(int i) {
        NoteItem sNoteItem = items[i];
        boolean flag;
        // Unless it is the main calendar (type 1), only the festival slot (index 1) can show.
        if (calendar.type != 1 && i != 1) {
            sNoteItem.checked = false;
            flag = false;
        } else {
        switch (i) {
        case 0:
            flag = fillWeather(sNoteItem);
            break;
        case 1:
            flag = calendar.showFestival && dayInfo.festival != null;
            if (flag) {
                if (sNoteItem.dirty == false) {
                    flag = true;
                } else {
                    Resources resources = getResources();
                    // Title prefix depends on whether the day is a holiday; only Chinese devices
                    // use the full sentence, others get the bare names.
                    String s1 = resources.getString(dayInfo.isHoliday() ? R.string.today : R.string.this_day);
                    ArrayList arraylist = new ArrayList(3);
                    if (dayInfo.festival != null)
                        arraylist.add(dayInfo.festival);
                    if (dayInfo.festivals != null && !dayInfo.festivals.isEmpty())
                        arraylist.addAll(dayInfo.festivals);
                    // Primary festival first, then the extra ones; the click listener receives the
                    // same list plus the festivals found for the date.
                    String s2 = TextUtils.join("\u3001", arraylist);
                    sNoteItem.title = DeviceTypes.isChineseDevice() ? resources.getString(R.string.note_info_festival, s1, s2) : s2;
                    sNoteItem.iconRes = R.drawable.note_info_festival;
                    sNoteItem.clickListener = new FestivalClickListener(this, arraylist, FestivalUtil.getFestivalsOn(getContext(), dayInfo.date.toMillis()));
                    sNoteItem.dirty = false;
                    flag = true;
                }
            }
            break;
        case 2:
            flag = isModuleEnabled("almanac") && LanguageFlags.isChineseOrMalayHoliday;
            if (flag && sNoteItem.dirty) {
                AlmanacUtils.init(getContext());
                FlagNameList flagnamelist = EventQueries.findByDate(getContext(), dayInfo.date.toString());
                // With no almanac entry for the date the card hides and stays dirty, so it is
                // looked up again next time.
                if (flagnamelist == null) {
                    flag = false;
                } else {
                    Resources resources1 = getResources();
                    sNoteItem.title = resources1.getString(R.string.note_info_almanac_yi, new Object[] {
                        TextUtils.join(" ", AlmanacUtils.getYiNotes(flagnamelist))
                    });
                    sNoteItem.subtitle = resources1.getString(R.string.note_info_almanac_ji, new Object[] {
                        TextUtils.join(" ", AlmanacUtils.getJiNotes(flagnamelist))
                    });
                    sNoteItem.iconRes = R.drawable.note_info_almanac;
                    sNoteItem.clickListener = new AppLaunchClickListener(this);
                    sNoteItem.dirty = false;
                }
            }
            break;
        case 3:
            // Shown only when the day is today or the day held in baseDate.
            flag = isModuleEnabled("constellation") && (today.equals(dayInfo.date) || isToday()) && LanguageFlags.isChineseOrMalayEvent;
            if (flag && sNoteItem.dirty) {
                Resources resources2 = getResources();
                int j = GlobalPrefs.getConsHistory(getContext());
                // A negative saved index means no sign chosen yet, so the prompt text shows.
                if (j < 0) {
                    sNoteItem.title = resources2.getString(R.string.note_info_cons_default);
                } else if (j != lastConstellationIndex) {
                    loadConstellation();
                    flag = false;
                    break;
                } else {
                    if (isToday())
                        sNoteItem.title = constellationTextAlt;
                    else
                        sNoteItem.title = constellationText;
                    if (sNoteItem.title == null) {
                        String s = getContext().getString(R.string.app_astrology);
                        int k;
                        if (loadingState == 1)
                            k = R.string.note_info_updateing;
                        else
                            k = R.string.note_info_update_failed;
                        sNoteItem.title = getContext().getString(k, s);
                    }
                    // The icon is found by name from the constellation name array; 0 means no such
                    // drawable, so the previous icon stays.
                    int l = resources2.getIdentifier((new StringBuilder()).append("note_info_").append(constellationNames[j]).toString(), "drawable", getContext().getPackageName());
                    if (l != 0)
                        sNoteItem.iconRes = l;
                }
                sNoteItem.clickListener = new ItemLaunchClickListener(this, sNoteItem);
                sNoteItem.dirty = false;
            }
            break;
        // The spare slot is never shown.
        case 4:
            sNoteItem.checked = false;
            return false;
        default:
            sNoteItem.checked = false;
            return false;
        }
        sNoteItem.checked = flag;
        }
        return flag;
    }

    /**
     * Renders only checked slots; unchecked ones keep their old view content.
     */
    private NoteItem refreshItem(int i) {
        NoteItem sNoteItem = items[i];
        if (sNoteItem.checked)
            sNoteItem.render(getContext());
        return sNoteItem;
    }

    /**
     * Returns to the collapsed state: clears bars and dividers, re-arms the auto-advance and
     * selects the first checked slot. If none is checked, selectedIndex keeps its old value.
     */
    final void resetState() {
        for (int i = 0; i < items.length; i++) {
            items[i].colorBarVisible = false;
            items[i].dividerVisible = false;
        }

        expanded = false;
        scrollFlag = true;
        needsRefresh = true;
        for (int j = 0; j < items.length; j++)
            if (items[j].checked) {
                selectedIndex = j;
                refreshItem(j);
                break;
            }

        requestLayout();
    }

    private boolean isToday() {
        return baseDate.equals(dayInfo.date);
    }

    final void loadConstellation() {
        // Runs only with a saved sign; while loadingState is 1, a missing text shows as updating.
        int i = GlobalPrefs.getConsHistory(getContext());
        if (i >= 0) {
            loadingState = 1;
            (new NoteInfoLoadTask(this, i)).execute(new Void[0]);
        }
    }

    // Slides the items back together, then collapses the group.
    final void playSettleAnimation() {
        ValueAnimator settleAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        settleAnimator.setDuration(260L);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new CollapseUpdateListener(this));
        settleAnimator.addListener(new SettleEndListener(this));
        settleAnimator.start();
    }

    final void reportWidgetViewed() {
        // Logs a stats event carrying whether the group is expanded.
        CalendarStats.logDefaultCalendarBehavior("\u67e5\u770b\u5c0f\u5de5\u5177", expanded);
    }

    /**
     * Switches to expanded and measures at once, so checked flags and dividers are current before
     * visible views are collected. With two or more cards, a pre-draw hook on the parent list
     * handles the next frame; the parent must be a NoteListView.
     */
    public final void prepareEntrance() {
        for (int i = 0; i < items.length; i++)
            items[i].colorBarVisible = true;
        expanded = true;
        // Height spec 0 is UNSPECIFIED; onMeasure ignores it and sums the item heights.
        onMeasure(android.view.View.MeasureSpec.makeMeasureSpec(getWidth(), 0x40000000), 0);
        visibleViews.clear();
        for (int j = 0; j < items.length; j++)
            if (items[j].checked)
                visibleViews.add(items[j].getView());

        if (visibleViews.size() >= 2) {
            if (listView == null) {
                listView = (NoteListView)getParent();
                if (listView == null)
                    return;
            }
            ViewTreeObserver viewtreeobserver = listView.getViewTreeObserver();
            viewtreeobserver.addOnPreDrawListener(new FirstLayoutPreDrawListener(this, viewtreeobserver));
        }
    }

    /**
     * Forces one slot to rebuild and redraw, as when the weather preference changes.
     */
    public final void expandItem(int i) {
        NoteItem sNoteItem = items[i];
        sNoteItem.dirty = true;
        updateItem(i);
        refreshItem(i);
        sNoteItem.getView().invalidate();
        invalidate();
    }

    /**
     * Content is rebuilt lazily on the next updateItem, from measure, layout or rotation.
     */
    public final void setDayInfo(CellData cellData) {
        dayInfo = cellData;
        for (int i = 0; i < items.length; i++)
            items[i].dirty = true;

    }

    public final void setCalendar(ZCalendar zCalendar) {
        calendar = zCalendar;
        for (int i = 0; i < items.length; i++) {
            // Cards take the calendar colour; dispatchDraw also paints the bar in it.
            items[i].color = calendar.color;
            items[i].dirty = true;
        }
    }

    /**
     * With fewer than two visible cards there is nothing to animate, so the group collapses at
     * once.
     */
    public final void settleLayout() {
        if (visibleViews.size() < 2) {
            resetState();
            return;
        }

        if (listView == null) {
            listView = (NoteListView)getParent();
            if (listView == null)
                return;
        }
        ViewTreeObserver viewtreeobserver = listView.getViewTreeObserver();
        viewtreeobserver.addOnPreDrawListener(new SecondLayoutPreDrawListener(this, viewtreeobserver));
    }

    /**
     * Ignored while expanded. Searching from i - 1 makes findNextItem start at i itself, so the
     * first slot with content at or after i is shown; e.g. i = 2 with slot 2 empty and slot 3
     * checked shows slot 3.
     */
    public final void showItem(int i) {
        if (expanded)
            return;
        for (int j = 0; j < items.length; j++)
            if (i != j)
                items[j].getView().setVisibility(4);

        if (animator != null && animator.isRunning())
            animator.end();
        int k = findNextItem(i - 1);
        if (k >= 0) {
            selectedIndex = k;
            View view = items[k].getView();
            // Undoes any offset left by a swap so the card sits at the top.
            if (view.getTop() != 0) {
                view.offsetTopAndBottom(-view.getTop());
                view.invalidate();
            }
            view.setVisibility(0);
            scrollFlag = true;
            needsRefresh = true;
        }
    }

    /**
     * Visits each slot after index in wrapping order and stops at the first one updateItem
     * accepts, which is then rendered; the slot at index itself is not visited. E.g. with five
     * slots and index 2 it tries 3, 4, 0, 1. Returns that slot or -1.
     */
    public final int findNextItem(int index) {
        int gap = wrapIndex(index - 1);

        NoteItem noteItem = null;
        while (index != gap) {
            if (noteItem != null && noteItem.checked) {
                break;
            }

            index = wrapIndex(index + 1);
            if (updateItem(index)) {
                noteItem = refreshItem(index);
            }
        }
        return noteItem != null && noteItem.checked ? index : -1;
    }

    /**
     * Advances the collapsed group to the next card with content by animating an offset from 0 to
     * -2 × itemHeight over 500 ms; the listeners get both cards and the new index. It does nothing
     * while expanded, mid-animation, or when no other card has content.
     */
    public final void startCollapse() {
        if (!expanded && (animator == null || !animator.isRunning())) {
            int j = findNextItem(selectedIndex);
            if (j >= 0) {
                final NoteItem current = items[selectedIndex];
                final NoteItem next = items[j];
                final int nextIndex = j;
                animator = ValueAnimator.ofInt(new int[]{
                    0, -2 * itemHeight
                });
                final ValueAnimator animator = this.animator;
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(500L);
                animator.addUpdateListener(new SwapUpdateListener(this, current, next));
                animator.addListener(new SwapEndListener(this, current, next, nextIndex));
                animator.start();
            }
        }
    }

    /**
     * Needs weatherInfo loaded; compares its update day with the shown day.
     */
    protected final boolean isWeatherOfShownDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(weatherInfo.getUpdateTime());
        return DateUtils.isSameDay(cal, dayInfo.date.toGregorianCalendar());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(expanded)
            super.dispatchDraw(canvas);
        else {
            super.dispatchDraw(canvas);
            Rect rect = barRect;
            Paint paint = barPaint;
            int i = paint.getColor();
            paint.setColor(calendar.color);
            // Left-edge bar, barWidth (5 dp) wide and full height, in the calendar colour; the
            // paint's colour is restored after.
            rect.set(0, 0, barWidth, getHeight());
            canvas.drawRect(rect, paint);
            paint.setColor(i);
            // Posts the auto-advance once per shown card: needsRefresh is cleared here and set
            // again by showItem and resetState, and removing first keeps one pending timer.
            if (autoScrollEnabled && scrollFlag && needsRefresh) {
                needsRefresh = false;
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 3500L);
                return;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Everything registered here is removed in onDetachedFromWindow, so updates arrive only
        // while attached.
        GlobalPrefs.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        TimeChangeManager.addListener(timeChangeListener);
        LocalBroadcastManager localbroadcastmanager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.torvonix.android.zdcalendar.action.CONSTELLATION_REFRESHED");
        intentfilter.addAction("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
        localbroadcastmanager.registerReceiver(refreshReceiver, intentfilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GlobalPrefs.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        TimeChangeManager.removeListener(timeChangeListener);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        int i1 = k - i;
        // Child specs are exact (0x40000000 is MeasureSpec.EXACTLY): full width and itemHeight.
        int j1 = android.view.View.MeasureSpec.makeMeasureSpec(i1, 0x40000000);
        int k1 = android.view.View.MeasureSpec.makeMeasureSpec(itemHeight, 0x40000000);
        int l1 = itemHeight;
        if (!expanded) {
            // Collapsed: every card sits at the top, only selectedIndex is visible, and updateItem
            // runs on each so visibleViews lists the cards with content.
            int i2 = 0;
            visibleViews.clear();
            do {
                if (i2 >= items.length)
                    break;
                View view1 = items[i2].getView();
                view1.setVisibility(i2 != selectedIndex ? 4 : 0);
                view1.measure(j1, k1);
                view1.layout(0, 0, i1, l1);
                if (updateItem(i2))
                    visibleViews.add(view1);
                i2++;
            } while (true);
        } else {
            // Expanded: checked cards are rendered and stacked; with slots 0, 1 and 3 checked,
            // their tops are 0, itemHeight and 2 × itemHeight.
            int j2 = 0;
            visibleViews.clear();
            for (int k2 = 0; k2 < items.length; k2++) {
                NoteItem item = items[k2];
                View view2 = item.getView();
                if (item.checked == false) {
                    view2.setVisibility(4);
                } else {
                    refreshItem(k2);
                    view2.setVisibility(0);
                    view2.measure(j1, k1);
                    view2.layout(0, j2, i1, j2 + l1);
                    j2 += l1;
                    visibleViews.add(view2);
                }
            }

        }
    }

    @Override
    protected void onMeasure(int i, int j) {
        // The height spec is ignored. Collapsed height is one item; expanded height is itemHeight
        // times the number of slots with content, e.g. three slots at 48 px give 144 px.
        int k = getDefaultSize(getSuggestedMinimumWidth(), i);
        if (!expanded) {
            j = itemHeight;
        } else {
            int l = -1;
            int i1 = 0;
            for (int j1 = 0; j1 < items.length; j1++)
                if (updateItem(j1)) {
                    items[j1].dividerVisible = true;
                    i1++;
                    l = j1;
                }
            // l is the last slot with content; it loses its divider so none shows below the stack.
            if (l >= 0)
                (items[l]).dividerVisible = false;
            j = itemHeight * i1;
        }
        setMeasuredDimension(k, j);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        // The current-weather key refreshes the weather slot; the saved constellation key reloads
        // its text.
        if ("CurrentYahooWeather".equals(s))
            expandItem(0);
        else
        if ("ConsHistory".equals(s))
            loadConstellation();
    }
}
