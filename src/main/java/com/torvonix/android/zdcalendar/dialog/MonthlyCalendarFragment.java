/*
 * Drives a screen that shows calendars month by month or day by day. It loads the ZCalendar list
 * from CalendarCache. In month mode the pager pages through calendars; in week mode it pages
 * through days. The note list shows the selected date's instances, filtered by the uids
 * highlighted for the current calendar. onCreateView wires the views, preloads shared paints and
 * drawables into ResourceCache and registers local broadcast receivers, which onDestroy
 * unregisters. selectEvent and selectIndex form the main path: they pick a calendar, update
 * CellStyle and the highlight uids, then refresh both views, the notes, the title and the
 * background. applyTheme and setWeekendColor recolor shared cached paints in place, so every view
 * drawing with them changes together.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.cell.CellDataHolder;
import com.torvonix.android.calendartable.cell.CellDataLoader;
import com.torvonix.android.calendartable.cell.CellDataPool;
import com.torvonix.android.calendartable.util.DateHelper;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarConfig;
import com.torvonix.android.calendartable.v2.CalendarDay;
import com.torvonix.android.calendartable.v2.CalendarRow;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.view.OnPageChangeListener;
import com.torvonix.android.calendartable.view.PageSwitchListener;
import com.torvonix.android.common.AppEnv;
import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendar.ActionCallback;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.TimeChangeManager;
import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendar.constants.CalendarSelectedEvent;
import com.torvonix.android.zdcalendar.constants.SidebarToggleEvent;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.indicator.CellStyle;
import com.torvonix.android.zdcalendar.indicator.MonthCellView;
import com.torvonix.android.zdcalendar.indicator.WeekHeaderView;
import com.torvonix.android.zdcalendar.calendarpages.DatePickerDialog;
import com.torvonix.android.zdcalendar.calendarpages.DatePickerOptions;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.SignatureVerifier;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.ContextResourceLoader;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.DrawableLoader;
import com.torvonix.android.zdcalendar.util.EventLauncher;
import com.torvonix.android.zdcalendar.util.ReflectionUtils;
import com.torvonix.android.zdcalendar.util.ResourceCache;
import com.torvonix.android.zdcalendar.util.ShakeDetector;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.CalendarPager;
import com.torvonix.android.zdcalendar.view.CalendarSwitcher;
import com.torvonix.android.zdcalendar.view.CenterCropDrawable;
import com.torvonix.android.zdcalendar.view.CoverLayout;
import com.torvonix.android.zdcalendar.view.DayCell;
import com.torvonix.android.zdcalendar.view.InfoNoteGroup;
import com.torvonix.android.zdcalendar.view.MonthlyCalendarIndicator;
import com.torvonix.android.zdcalendar.view.MyShade;
import com.torvonix.android.zdcalendar.view.WeekView;
import com.torvonix.android.zdcalendar.view.CalendarViewConfig;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.calendar.core.model.DateValue;
import com.torvonix.common.util.ChineseCalendar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Most fields are package-private, and many helper objects (listeners, receivers, adapters) are
 * constructed with this fragment as their argument.
 */
public class MonthlyCalendarFragment extends Fragment {
	/**
	 * Per-date cell data shared by the month and week views. onCreateView creates it with
	 * EventDataProvider as its loader, and onDestroy shuts it down with quit. getHolder can return
	 * null for a date, which updateNotes and updateDateInfo check.
	 */
	CellDataPool calendarData;
	/**
	 * First day of the week for both views. It is read from GlobalPrefs in onCreateView and read
	 * again in onResume, where only SUNDAY or MONDAY is accepted.
	 */
	private int weekStart = Calendar.SUNDAY;
	/**
	 * Snapshot of the current time. It is only reset in onResume when the outdated flag is set, so
	 * every comparison with today uses this snapshot.
	 */
	Calendar today = Calendar.getInstance();
	/**
	 * True while the shake toast is still due. onCreateView loads it from GlobalPrefs, and
	 * maybeShowShakeToast clears it after the toast is shown once.
	 */
	boolean hasSync = false;
    /**
     * Set only when the GuideController built in onCreateView has a pending guide. When set,
     * loadEvents also takes status 2 calendars and filters them through it.
     */
    GuideController accountFilter;
    
    ImageView monthBackToday; 
    View weekBackToday;

	/**
	 * 音效播放器
	 */
	private SoundPlayer soundPlayer;

	/**
	 * Raw list of ZCalendar in display order. The month-mode page index and selectedIndex are
	 * positions in this list, so indexes must be recomputed after selectEvent reloads it.
	 */
	List events;
	Context appContext;
	
    /**
     * Set to false in onCreate and passed on to the date picker options.
     */
    boolean lunarMode;
    /**
     * Set to true in onResume; no shown code sets it back to false.
     */
    public boolean resumed = true;
    /**
     * Drawable for custom backgrounds. It is created once and then reused by swapping its bitmap;
     * the old bitmap is recycled before each new background is loaded.
     */
    CenterCropDrawable maskDrawable;
    /**
     * Decode size for background bitmaps. It is computed on the first custom background and kept
     * afterwards.
     */
    int bgWidth, bgHeight;
    
	CalendarView calendarView;
    WeekView weekView;
    MonthlyCalendarIndicator indicator;
    private ListView noteList;
    CalendarPager pager;
    /**
     * Calendar uids whose instances appear in the note list; they are also handed to CellStyle.
     * updateHighlight rebuilds this set.
     */
    private Set highlightedUids;
    
    private View addEventButton; 
    private ImageView configButton;
    TextView jumpToDateView;
    private View sidebarButton;
    private View calendarColorView;
    private TextView dayView;
    private TextView yearMonthView;
    private TextView dateInfoView;
    
    private ImageView chooseBgButton;
    private TextView eventCountView;
    private View topbarDivider;
	
	/**
	 * Position of the current calendar in events; getSelectedEvent indexes the list with it
	 * directly.
	 */
	int selectedIndex;
	CellStyle calendarStyle;
	
	CalendarSwitcher switcher;
	private TextView titleView;
	CoverLayout coverLayout;
	View titleArrow;
	View topbarBackButton;
	/**
	 * Built on the first showDatePicker call and reused on later calls.
	 */
	Dialog datePickerDialog;
	PopupWindow festivalPopup;
	/**
	 * Uid of the current calendar. selectEvent uses it to keep the same calendar selected after
	 * the list is reloaded.
	 */
	String selectedUid;
	String currentBgId;
	/**
	 * 需要自动选中的日历
	 */
	private String pendingUid;
	
	/**
	 * Started in onCreateView and onResume, stopped in onPause and onDestroy. Its listener is
	 * ShakeToTodayListener.
	 */
	private ShakeDetector eventSyncer;

    /**
     * Only selectedDate is read from these two objects, chosen by switcher.isWeekShown().
     */
    CalendarDay monthState;
    DayCell weekState;
	
    /**
     * Styles whose text color applyTheme switches between the normal color and white.
     */
    private int[] textStyleIds = {
            R.style.MonthlyCalendar_HeaderText_Normal,
            R.style.MonthlyCalendar_CellText_Solar_Normal,
            R.style.MonthlyCalendar_CellText_Lunar_Normal};
    
    /**
     * Styles that applyTheme gives a shadow or clears it from. All eight are in the style preload
     * list of onCreateView, and the loop uses each paint without a null check.
     */
    private int[] allTextStyleIds = {
    	R.style.MonthlyCalendar_HeaderText_Normal,
    	R.style.MonthlyCalendar_HeaderText_Weekend,
    	R.style.MonthlyCalendar_CellText_Solar_Normal,
    	R.style.MonthlyCalendar_CellText_Solar_Weekend,
    	R.style.MonthlyCalendar_CellText_Solar_Today,
    	R.style.MonthlyCalendar_CellText_Lunar_Normal,
    	R.style.MonthlyCalendar_CellText_Lunar_Weekend,
    	R.style.MonthlyCalendar_CellText_Lunar_Today,
    };
    
    /**
     * The top bar buttons share topBarClickListener; the add, config and choose-background buttons
     * share optionsClickListener.
     */
    private View.OnClickListener topBarClickListener = new TopBarClickListener(this);
	View.OnClickListener optionsClickListener = new OptionsClickListener(this);
	
	/** 数据刷新广播 */
	private BroadcastReceiver syncEventsReceiver = new SyncEventsReceiver(this);
	/**
	 * Each receiver is registered with LocalBroadcastManager in onCreateView, then unregistered
	 * and set to null in onDestroy.
	 */
	private BroadcastReceiver calendarChangedReceiver = new CalendarChangedReceiver2(this);
	
	private BroadcastReceiver noopReceiver = new NoopReceiver(this);
	
	/**
	 * selectEvent also calls this receiver's onReceive directly, with a null intent.
	 */
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    private BroadcastReceiver syncReceiver = new SyncReceiver(this);

    /**
     * Loads per-date data into calendarData; onCreateView installs it with setLoader.
     */
    private CellDataLoader dataLoader = new EventDataProvider(this);
    
    /**
     * onSwitchMode swaps the pager between the calendar pair (calendarPagerListener with
     * sidebarPageListener) and the date pair (datePagerListener with datePageListener).
     */
    private PageSwitchListener calendarPagerListener = 
            new CalendarPagerListener(this);
    
    private PageSwitchListener datePagerListener = 
            new DatePagerListener(this);
    
    private OnPageChangeListener sidebarPageListener = new SidebarPageListener(this);
    private OnPageChangeListener datePageListener = new DatePageListener(this);
    
    /**
     * Also passed to the calendar chooser popup built in showCalendarChooser.
     */
    AdapterView.OnItemClickListener noteItemClickListener = new CalendarItemClickListener2(this);
	
    /**
     * Added to TimeChangeManager in onCreateView and removed in onDestroy.
     */
    private ActionCallback timeChangeCallback = new TodayListener(this);
	
	/**
	 * 日期转换为按天翻页的页码
	 */
	static int toPageIndex(SimpleDate date) {
		// In week mode the pager pages are day numbers, so this method and fromPageIndex map
		// between a date and its page in opposite directions. onSwitchMode sets the current page
		// from the same getDayNumber value.
		return date.getDayNumber();
	}
	
	/**
	 * 返回日历在列表中的位置，找不到时返回0
	 */
	int indexOfCalendar(ZCalendar calendar) {
		// Calendars are matched by uid, not by reference, so a calendar object from an older list
		// still finds its position in the reloaded list. A match at position 0 and no match both
		// return 0.
		int index = 0;
		for (ZCalendar item : (List<ZCalendar>) events) {
			if (item.uid.equals(calendar.uid)) {
				return index;
			}
			index++;
		}
		return 0;
	}
	
	/**
	 * 按天翻页的页码转换为日期
	 */
	static SimpleDate fromPageIndex(int index) {
		// setFromDayNumber reverses getDayNumber, so page index n maps back to the date whose day
		// number is n.
		SimpleDate date = new SimpleDate();
		date.setFromDayNumber(index);
		return date;
	}
	
    /**
     * Fills the note list for one date. Nothing happens when date or events is null, or when the
     * pool holds no data for that date. A date without instances gets an empty list. Otherwise
     * only instances whose event.calendarUid is in highlightedUids are kept, so updateHighlight
     * must run first. The adapter is created on the first call and updated in place afterwards
     * with setData and notifyDataSetChanged.
     */
    void updateNotes(SimpleDate date, ZCalendar c) {
    	if (date != null && events != null) {
    		CellDataHolder datas = calendarData.getHolder(date);
    		if (datas != null) {
        		CellData data = datas.getData();
        		com.torvonix.android.zdcalendar.indicator.CellData cellInfo = 
        		        (com.torvonix.android.zdcalendar.indicator.CellData)data.extra; 
        		// The extra field holds the indicator package's CellData. A missing extra or a
        		// missing instance list is handled the same way as an empty list.
        		if (cellInfo == null || cellInfo.instances == null || cellInfo.instances.isEmpty()) {
            		List instances = Collections.emptyList();
            		NoteListAdapter adapter = (NoteListAdapter) noteList.getAdapter();
            		if (adapter == null) {
        				adapter = new NoteListAdapter(this, c, data, instances);
        				noteList.setAdapter(adapter);
            		} else {
            			adapter.setData(c, data, instances);
            			adapter.notifyDataSetChanged();
            		}
            		return;
        		}
        		
        		List instances = cellInfo.instances;
        		// Example: with highlightedUids {A, B} and instances from calendars A, C and B,
        		// the filtered list keeps the A and B instances in their original order.
        		List filteredInstances = new ArrayList<Object>();
        		for (Object o : instances) {
        			Instance instance = (Instance) o;
        			if (highlightedUids.contains(instance.event.calendarUid)) {
        				filteredInstances.add(instance);
        			}
        		}
        		NoteListAdapter adapter = (NoteListAdapter) noteList.getAdapter();
        		if (adapter == null) {
    				adapter = new NoteListAdapter(this, c, data, filteredInstances);
    				noteList.setAdapter(adapter);
        		} else {
        			adapter.setData(c, data, filteredInstances);
        			adapter.notifyDataSetChanged();
        		}
        	}
    	}
    }
	
	/**
	 * 跳转到指定年月，日期沿用当前选中的日
	 */
	void jumpToMonth(int year, int month) {
		SimpleDate selected = switcher.isWeekShown() ? weekState.selectedDate : monthState.selectedDate;
		// With no selected date the day falls back to 1. Example: in week view with day 17
		// selected, a call for some year and month builds that year, that month and day 17.
		int day = selected == null ? 1 : selected.getDay();
		SimpleDate date = new SimpleDate(year, month, day);
		// Both views are moved together, so switching modes afterwards shows the same date.
		calendarView.resetToDate(date);
		weekView.jumpToDate(date);
	}
	
	/**
	 * 切换日历区域背景，背景ID为空或为0时使用默认背景
	 */
	void setBackground(String bgId) {
		// An unchanged id skips all the work below, including recycling the current bitmap.
		if (currentBgId != null && currentBgId.equals(bgId)) {
			return;
		}
		// The previous custom bitmap is recycled first, even when the new id ends up using the
		// default background.
		if (maskDrawable != null && maskDrawable.getBitmap() != null) {
			maskDrawable.getBitmap().recycle();
			maskDrawable.setBitmap(null);
		}
		// A null id means the default background. An id that parses to 0 also means the default.
		// An id that parses to a value above 0 selects a built-in resource through CalendarUtils2.
		// An id that does not parse is treated as a file name in local storage. Example: "3" gives
		// index 3 and a built-in resource, "0" gives the default, and a non-numeric id gives index
		// -1 and builtInResId 0, so the file path is taken.
		boolean useDefault = bgId == null;
		int builtInResId;
		if (!useDefault) {
			int index = -1;
			try {
				index = Integer.parseInt(bgId);
				if (index >= 0) {
					builtInResId = CalendarUtils2.getCalendarBackground(index);
				} else {
					builtInResId = 0;
				}
			} catch (NumberFormatException e) {
				builtInResId = 0;
			}
			// After a parse failure index stays -1, so only an exact 0 turns on the default here.
			useDefault = index == 0;
		} else {
			builtInResId = 0;
		}
		if (!useDefault) {
			// The size is computed once: the screen width, and a height made of the header, six
			// rows, the top bar and 10 extra pixels. Example: a 30 px header, 50 px rows and a 48
			// px top bar give 30 + 300 + 48 + 10 = 388.
			if (bgWidth == 0 || bgHeight == 0) {
				bgWidth = ViewUtils.getScreenWidth(appContext);
				// 表头加6行日期
				bgHeight = calendarView.getConfig().headerHeight + calendarView.getConfig().rowHeight * 6;
				bgHeight += getResources().getDimensionPixelSize(R.dimen.calendar_topbar_height);
				bgHeight += 10;
			}
			Bitmap bitmap;
			// A built-in resource id above 0 is decoded from resources. Otherwise the id is a file
			// name, looked up first in Local and then in UserData storage.
			if (builtInResId > 0) {
				bitmap = BitmapUtils.decodeResource(getResources(), builtInResId, bgWidth, bgHeight);
			} else {
				LocalStorage store = LocalStorage.getInstance(appContext);
				File file = store.getFile(StorageType.Local, bgId);
				if (file == null) {
					file = store.getFile(StorageType.UserData, bgId);
				}
				if (file != null) {
					bitmap = BitmapUtils.decodeFile(file.getAbsolutePath(), bgWidth, bgHeight);
				} else {
					bitmap = null;
				}
			}
			// A failed decode or a missing file falls back to the default background below.
			useDefault = bitmap == null;
			if (!useDefault) {
				// The drawable is created once with the mask overlay; later backgrounds only swap
				// its bitmap and invalidate it.
				if (maskDrawable == null) {
					Drawable mask = getResources().getDrawable(R.drawable.calendar_bg_mask);
					maskDrawable = new CenterCropDrawable(bitmap, mask, bgWidth, bgHeight);
					calendarArea.setBackgroundDrawable(maskDrawable);
				} else {
					maskDrawable.setBitmap(bitmap);
					maskDrawable.invalidateSelf();
				}
				// When the previous background was the default (null or "0"), the text theme
				// switches to the light variant. The drawable is also set again, because the
				// default path had replaced the area background with a resource.
				boolean wasDefault = currentBgId == null;
				if (!wasDefault) {
					try {
						wasDefault = Integer.parseInt(currentBgId) == 0;
					} catch (NumberFormatException e) {
						// 之前为自定义背景
					}
				}
				if (wasDefault) {
					applyTheme(false);
					calendarArea.setBackgroundDrawable(maskDrawable);
				}
			}
		}
		if (useDefault) {
			// The id is stored as "0", so a later call with "0" returns early.
			calendarArea.setBackgroundResource(R.drawable.monthly_calendar_bg);
			applyTheme(true);
			bgId = Integer.toString(0);
		}
		// currentBgId records what is shown, not what was requested: a custom id that failed to
		// load is stored as "0".
		currentBgId = bgId;
	}
	
	void setBackButtonVisible(boolean visible) {
		// Showing the back button leaves the today buttons to updateTodayButtons, which depends on
		// the selected date. Hiding it always hides both today buttons.
		if (visible) {
			topbarBackButton.setVisibility(View.VISIBLE);
			updateTodayButtons();
		} else {
			topbarBackButton.setVisibility(View.GONE);
			monthBackToday.setVisibility(View.GONE);
			weekBackToday.setVisibility(View.GONE);
		}
	}
	
    void selectEvent(ZCalendar c, boolean isSelectedEvent) {
		// The calendar list is reloaded first, so the index computed below refers to the fresh
		// list. The Google sub-calendar map is rebuilt from that list.
		events = loadEvents();
		buildEventColorMap();
		// Uid priority: the passed calendar when isSelectedEvent is true; otherwise a pending uid
		// from handleBirthdayIntent, used once and then cleared; otherwise the previously selected
		// uid. c is read only in the first case.
		String uid = null;
        if (isSelectedEvent) {
			uid = c.uid;
		} else {
			if (pendingUid != null) {
				uid = pendingUid;
				pendingUid = null;
			} else {
				uid = selectedUid;
			}
		}
		
		// A uid that is not in the reloaded list falls back to position 0.
		int index = 0;
		for (int i = 0, max = events.size(); i < max; ++i) {
			ZCalendar t = (ZCalendar) events.get(i);
			if (TextUtils.equals(t.uid, uid)) {
				index = i;
				break;
			}
		}
			
		indicator.setCalendars(events);
		
		// When isWeekShown() is false the pager pages over calendars, so its page count must
		// follow the reloaded list. In the other mode it pages over days.
		if (!switcher.isWeekShown()) {
			pager.setPageCount(events.size());
		}
        // The page count is updated before selectIndex, so the page it sets exists in the new
        // list. After that, the refresh receiver is invoked directly with a null intent.
        selectIndex(index);
        refreshReceiver.onReceive(appContext, null);
    }
	
    /**
     * 启用或禁用按钮音效
     * 
     * @param enabled 是否启用
     */
    void setSoundsEnabled(boolean enabled) {
    	// Enabling releases any existing player before creating a new one, so repeated calls leave
    	// a single player with the three sounds loaded.
    	if (enabled) {
    		if (soundPlayer != null) {
    			soundPlayer.release();
    		}
    		soundPlayer = new SoundPlayer(getActivity());
    		soundPlayer.loadResources(new int[] {
                    R.raw.add_event,
                    R.raw.shake,
                    R.raw.long_press
            });
    	} else {
    		soundPlayer.release();
    		soundPlayer = null;
    	}
    }
    
	/**
	 * 在当前日历中新建事件
	 */
	boolean addEvent(Date date) {
		// Plays the add sound, then passes the current calendar and the date to EventLauncher and
		// returns its result.
		playSound(R.raw.add_event);
		ZCalendar calendar = getSelectedEvent();
		return EventLauncher.addEvent(getActivity(), calendar, date);
	}
	
    private void playSound(int soundId) {
    	// The player is created on demand, so sounds still play after setSoundsEnabled(false) has
    	// released it.
    	if (soundPlayer == null) {
    		setSoundsEnabled(true);
    	}
    	soundPlayer.play(soundId);
    }
    
	void updateYearMonthText(SimpleDate date) {
		if (date == null) return;
		
		// The jump button and the year-month label show the same "year.month" text. The code adds
		// 1 to getMonth(), so month index 8 is shown as month 9.
		String dateString = new StringBuilder().append(date.getYear())
			.append(".").append(DateUtils.padTwoDigits(date.getMonth() + 1)).toString();
		jumpToDateView.setText(dateString);
		yearMonthView.setText(dateString);
	}
	
	void rotateTitleArrow(boolean counterclockwise) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				counterclockwise ? R.anim.rotate_counterclockwise : R.anim.rotate_clockwise);
		// setFillAfter keeps the arrow in its rotated position after the 400 ms animation ends.
		animation.setDuration(400L);
		animation.setFillAfter(true);
		titleArrow.startAnimation(animation);
	}
	
	void refreshNotes(ZCalendar c) {
		// Chooses the selected date of the visible mode, like getSelectedDate.
		updateNotes(switcher.isWeekShown() ? weekState.selectedDate : monthState.selectedDate, c);
	}
	
	void applyTheme(boolean isColorfulBackground) {
        // true is passed for the default background and false for custom images. true gives the
        // normal text color with no shadow; false gives white text with a 1 px shadow. The paints
        // come from ResourceCache and are shared, so cells pick up the change the next time they
        // draw.
        int rid = isColorfulBackground ? R.color.app_text_normal : R.color.white;
        int color = getResources().getColor(rid);
        
        for (int textStyleId : textStyleIds) {
            TextPaint tp = (TextPaint) ResourceCache.getById(textStyleId);
            if (tp != null) {
            	tp.setColor(color);
            }
        }
        
        // festival flag
        int flagId = isColorfulBackground ? 
        		R.drawable.fest_tag : 
        		R.drawable.fest_tag_light;
        // festivalFlag changes with the theme, while festivalFlagToday always uses the light tag.
        Drawable d = (Drawable) ResourceCache.getById(flagId);
        ResourceCache.put("festivalFlag", d);
        // festival flag in today cell
        ResourceCache.put("festivalFlagToday", ResourceCache.getById(R.drawable.fest_tag_light));
        
        // On the default background all shadow values stay 0, and the loop below clears the shadow
        // instead of using them.
        int textShadowColor = 0;
        float textShadowDx = 0, textShadowDy = 0, textShadowRadius = 0;
        
        if (!isColorfulBackground) {
        	textShadowColor = getResources().getColor(R.color.calendar_text_shadow);
        	textShadowDx = textShadowDy = textShadowRadius = 1;
        }
        
        for (int textStyleId : allTextStyleIds) {
            TextPaint tp = (TextPaint) ResourceCache.getById(textStyleId);
            if (isColorfulBackground) {
            	tp.clearShadowLayer();
            } else {
            	tp.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, textShadowColor);
            }
        }
        
        jumpToDateView.setTextColor(color);
        
        int jumpIconRid = isColorfulBackground ? R.drawable.jump_to_date_icon : R.drawable.jump_to_date_icon_light; 
        Drawable jumpButtonIcon = getResources().getDrawable(jumpIconRid);
        jumpToDateView.setCompoundDrawablesWithIntrinsicBounds(null, null, jumpButtonIcon, null);
        
        // update today button icons
        int backToTodayButtonRid = isColorfulBackground ? 
        		R.drawable.back_to_today_selector : 
        		R.drawable.back_to_today_light_selector;
        monthBackToday.setImageResource(backToTodayButtonRid);
        
        // update sidebar icon
        int configIconRid = isColorfulBackground ?
        		R.drawable.calendar_config_selector :
        		R.drawable.calendar_config_light_selector;
        configButton.setImageResource(configIconRid);
        
        // choose background
        int bgIconRid = isColorfulBackground ? 
        		R.drawable.choose_bg_selector : 
        		R.drawable.choose_bg_light_selector;
        chooseBgButton.setImageResource(bgIconRid);

        // divider
        topbarDivider.setVisibility(isColorfulBackground ? View.VISIBLE : View.INVISIBLE);
        
	}
	
	
	/**
	 * Applies the calendar at index: copies its display settings into CellStyle, rebuilds the
	 * highlight uids, then refreshes the views, notes, title and home-tab visibility. In month
	 * mode it only moves the pager and does not write selectedIndex itself. In week mode the pager
	 * shows days, so the indicator, selectedIndex, selectedUid and weekend color are set here
	 * directly.
	 */
	void selectIndex(int index) {
		ZCalendar c = (ZCalendar) events.get(index);
		
		ensureStyle();
		calendarStyle.calendarUid = c.uid;
		calendarStyle.displayFlags = c.displayFlags;
		calendarStyle.displayExtra = c.displayExtra;
		calendarStyle.displayMode = c.displayMode;
		
		updateHighlight((ZCalendar) events.get(index));
		if (!switcher.isWeekShown()) {
			pager.setCurrentPage(index);
		} else {
			indicator.onPageSelected(pager.getChildAt(0), index, 0);
			// The week-view display is logged only when the calendar actually changes.
			if (index != selectedIndex) {
				CalendarStats.logMultiCalendarDisplay("周视图", c.type);
			}
			selectedIndex = index;
			selectedUid = c.uid;
			setWeekendColor(c.color);
		}
		
		// Cells are refreshed after CellStyle and the highlight set are updated, so they draw with
		// the new calendar.
		calendarView.refreshCells();
		weekView.refreshAll();
		updateJumpButton();
		updateTitle(c);
		postHomeVisibility(index);
	}
	
	void updateDateInfo(SimpleDate date) {
		if (date != null) {
			// The day label always updates; the info line updates only when the pool holds data
			// for the date.
			dayView.setText(DateUtils.padTwoDigits(date.getDay()));
			
			CellDataHolder c = calendarData.getHolder(date);
			if (c != null) {
				CellData data = c.getData();
				if (data != null) {
					String day = data.juneData.getMonthText(appContext) + data.juneData.getDayText(appContext);
					String lunarDate = CalendarUtils.getWeekNameByIndex(appContext, data.getWeekIndex());
					// offset is the number of days from today to the date (0 when the date is
					// today), and it selects the relative-day text.
					int offset = DateUtils.daysBetween(today, date.toGregorianCalendar());
					String relativeDay = DateUtils.getRelativeDayText(appContext, offset);
					
					// When LanguageFlags.isChineseOrMalayLunar is set, the line starts with the
					// juneData month and day text. The variable lunarDate actually holds the week
					// name.
					if (LanguageFlags.isChineseOrMalayLunar) {
						dateInfoView.setText(day + " " + lunarDate + " " + relativeDay + " ");
					} else {
						dateInfoView.setText(lunarDate + ", " + relativeDay + " ");
					}
				}
			}
		}
	}

	void refreshYearMonthText() {
		updateYearMonthText(getSelectedDate());
	}
	
	void applyCalendarColor(ZCalendar calendar) {
		// Only recolors: sets the CellStyle uid and the weekend color. The week view is
		// invalidated, while the month view is left untouched here.
		ensureStyle();
		calendarStyle.calendarUid = calendar.uid;
		setWeekendColor(calendar.color);
		if (switcher.isWeekShown()) {
			weekView.invalidateAll();
		}
	}
	
	void updateHighlight(ZCalendar c) {
        if (c != null) {
        	// Starts from the calendar's bound uids. For type 1 it adds the sub-uids of each bound
        	// calendar found in events, plus one fixed uid. The calendar's own uid is always
        	// added.
        	highlightedUids = CalendarUtils2.getBindUids(c);
        	if (c.type == 1) {
        		// Sub-uids are collected in a separate list and added after the loop, because
        		// adding to highlightedUids while iterating over it would throw
        		// ConcurrentModificationException.
        		ArrayList uids = null;
        		for (Object s : highlightedUids) {
    				for (ZCalendar calendar : (List<ZCalendar>) events) {
    					if (TextUtils.equals(calendar.uid, (String) s)) {
    						if (uids == null) {
    							uids = new ArrayList<String>();
    						}
    						uids.addAll(calendar.getSubUids());
    						break;
    					}
    				}
        		}
        		
        		if (uids != null) {
        			highlightedUids.addAll(uids);
        		}
        		highlightedUids.add("000000000000000000000000000000c06");
        	}
    		highlightedUids.add(c.uid);
    		// Before ensureStyle has run there is no CellStyle; when ensureStyle creates it, it
    		// copies highlightedUids itself.
    		if (calendarStyle != null) {
    			calendarStyle.highlightedUids = highlightedUids;
    			calendarStyle.calendars = events;
    		}
        }
    }
	
    void setWeekendColor(int color) {
        // Recolors four shared paints, the day label and the week-view focus. onCreateView puts
        // colorPaint into the cache, so this must run after it.
        Paint tp = (Paint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Solar_Weekend);
        tp.setColor(color);
        tp = (Paint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Lunar_Weekend);
        tp.setColor(color);
        tp = (Paint) ResourceCache.getById(R.style.MonthlyCalendar_HeaderText_Weekend);
        tp.setColor(color);
        tp = (Paint) ResourceCache.getByKey("colorPaint");
        tp.setColor(color);
        dayView.setTextColor(color);
        weekView.setFocusColor(color);
        
    }
    
	void selectDate(SimpleDate date) {
		// Moves both views to the date without changing the calendar.
		calendarView.resetToDate(date);
		weekView.jumpToDate(date);
	}
	
	void refreshDateInfo() {
		updateDateInfo(getSelectedDate());
	}

	/**
	 * 发送首页相关标签的显示状态事件
	 */
    final void postHomeVisibility(int index) {
    	// The home-related tabs show only for the first calendar in month mode. Subscribers learn
    	// this through a SidebarToggleEvent on the bus.
    	boolean show = index == 0 && !switcher.isWeekShown();
        BusProvider.getBus().post(new SidebarToggleEvent(show));
    }
	
	/**
	 * 需要时提示摇一摇，只提示一次
	 */
	void maybeShowShakeToast() {
		// hasSync also serves as the once-only flag: after the first toast it is cleared and the
		// preference is turned off.
		if (hasSync) {
			ViewUtils.showShakeToast((Context) getActivity());
			hasSync = false;
			GlobalPrefs.hideCalendarShakeToast(getActivity());
		}
	}
	
	//--------------------------------------------------------------------------------
	// View
	//--------------------------------------------------------------------------------
	
	private void setupCalendarView() {
	    // Configures the week view, not the month view. It shares calendarData with the month view
	    // and uses MonthCellView cells, and after setConfig has created the pages each cell is
	    // switched to week mode.
	    CalendarViewConfig config = new CalendarViewConfig();
	    config.showLunar = true;
	    config.viewClass = MonthCellView.class;
	    config.firstDayOfWeek = weekStart;
	    
	    weekView.setConfig(config, calendarData);
	    weekView.setOnDateChangeListener(new DateClickListener(this));
	    
	    for (CalendarRow week : (List<CalendarRow>) weekView.getPages()) {
    		for (int i = 0, max = week.getCellCount(); i < max; ++i) {
        		MonthCellView cell = (MonthCellView) week.getCell(i);
        		cell.enableWeekMode();
        	}
    	}
	}

	/**
	 * 更新回到今天按钮，只有选中日期不是今天时才显示
	 */
	final void updateTodayButtons() {
		SimpleDate selectedDate = getSelectedDate();
		// INVISIBLE keeps the buttons' space in the layout while they are hidden.
		int visibility = SimpleDate.fromCalendar(today).equals(selectedDate) ? View.INVISIBLE : View.VISIBLE;
		monthBackToday.setVisibility(visibility);
		weekBackToday.setVisibility(visibility);
	}
	
	void showDatePicker() {
		// Built once from the month view's year and month, with day 1, normalized by DateHelper.
		// Later calls show that same dialog.
		if (datePickerDialog == null) {
			DateValue date = new DateValue(monthState.year, monthState.month, 1);
			DateHelper.normalize(date);
			DatePickerOptions options = new DatePickerOptions();
			options.listener = new DatePickerListener(this);
			options.date = new ChineseCalendar(date.year, date.month, date.day);
			options.lunarMode = lunarMode;
			options.solarEnabled = LanguageFlags.isChineseOrMalayLunar;
			options.title = getString(R.string.set_date);
			datePickerDialog = new DatePickerDialog(getActivity(), options);
		}
		datePickerDialog.show();
	}
	
	/**
	 * 刷新当前日历的便签列表
	 */
	final void updateJumpButton() {
		ZCalendar c = getSelectedEvent();
		refreshNotes(c);
	}
	
	final ZCalendar getSelectedEvent() {
		// Returns null only while events is not loaded; otherwise selectedIndex must be a valid
		// position in the list.
		return events == null ? null : (ZCalendar) events.get(selectedIndex); 
	}
	
	//--------------------------------------------------------------------------------
	// Data
	//--------------------------------------------------------------------------------
	
	private List loadEvents() {
		// Without a pending guide only status 0 calendars are listed. With one, status 2 calendars
		// are appended to the status 0 list. They are then dropped unless they match one of the
		// two fixed uids whose guide key GuideController still reports as due. Example: status 0
		// [A, B] and status 2 [X, first fixed uid], with shouldShowGuide("Birthday") true, gives
		// [A, B, first fixed uid].
		Context context = getActivity().getApplicationContext();
		CalendarCache cache = EventQueryFactory.getSettingsSource(context);
		List result;
		
		if (accountFilter == null) {
    		result = cache.listByStatus(new int[] {0});
    	} else {
    		List localEvents = cache.listByStatus(new int[] {0});
    		List syncedEvents = cache.listByStatus(new int[] {2});
    		// The status 2 list is appended onto the status 0 list object itself, so listByStatus
    		// must return a mutable list here.
    		result = localEvents;
    		result.addAll(syncedEvents);
    		for (Iterator i = result.iterator(); i.hasNext();) {
    			ZCalendar c = (ZCalendar) i.next();
    			if (c.status == 2) {
    				String uid = c.uid;
    				boolean rejected = true;
    				if ("000000000000000000000000000000c04".equals(uid)) {
    					// birthday
    					rejected = !accountFilter.shouldShowGuide("Birthday");
    				} else if ("000000000000000000000000000000c05".equals(uid)) {
    					// menstrual cycle
    					rejected = !accountFilter.shouldShowGuide("MC");
    				}
    				if (rejected) {
    					i.remove();
    				}
    			}
    		}
    	}
		
		return result;
	}
	
	void playShakeSound() {
		playSound(R.raw.shake);
	}
	
	private void buildEventColorMap() {
	    // Maps each sub-uid of a Google calendar to that calendar's uid. The map is cleared first
	    // so sub-calendars of removed calendars drop out; ensureStyle makes sure the CellStyle
	    // exists.
	    ensureStyle();
	    if (calendarStyle.subCalendarMap == null) {
	    	calendarStyle.subCalendarMap = new HashMap<>();
	    }
	    HashMap map = calendarStyle.subCalendarMap;
	    map.clear();
	    
	    for (ZCalendar calendar : (List<ZCalendar>) events) {
	        if (CalendarUtils2.isGoogleCalendar(calendar)) {
	            List subs = calendar.getSubUids();
	            for (String s : (List<String>) subs) {
	                map.put(s, calendar.uid);
	            }
	        }
	    }
	}
	
	void selectToday() {
		selectDate(SimpleDate.fromCalendar(today));
	}
	
	/**
	 * 按需创建{@link CellStyle}
	 */
	final void ensureStyle() {
		// CellStyle is built once with the style ids and bar colors. highlightedUids and events
		// are stored as references at creation, and later changes reach it through
		// updateHighlight.
		if (calendarStyle == null) {
			Context context = appContext;
			CellStyle style = new CellStyle();
			
			style.solarNormalStyle = R.style.MonthlyCalendar_CellText_Solar_Normal;
			style.solarWeekendStyle = R.style.MonthlyCalendar_CellText_Solar_Weekend;
			style.solarTodayStyle = R.style.MonthlyCalendar_CellText_Solar_Today;
			style.solarWeekviewStyle = R.style.MonthlyCalendar_CellText_Solar_Weekview;
			style.lunarNormalStyle = R.style.MonthlyCalendar_CellText_Lunar_Normal;
			style.lunarWeekendStyle = R.style.MonthlyCalendar_CellText_Lunar_Weekend;
			style.lunarTodayStyle = R.style.MonthlyCalendar_CellText_Lunar_Today;
			style.lunarWeekviewStyle = R.style.MonthlyCalendar_CellText_Lunar_Weekview;
			style.headerWeekviewStyle = R.style.MonthlyCalendar_HeaderText_Weekview;
			Resources r = context.getResources();
			style.dangerBarColor = r.getColor(R.color.mc_danger_bar);
			style.menstrualBarColor = r.getColor(R.color.mc_menstrual_bar);
			style.barRadius = r.getDimensionPixelSize(R.dimen.mc_bar_radius);
			style.barHeight = r.getDimensionPixelSize(R.dimen.mc_bar_height);
			
			calendarStyle = style;
			calendarStyle.highlightedUids = highlightedUids;
			calendarStyle.calendars = events;
		}
	}

	void showFestivalPopup() {
		FragmentActivity activity = getActivity();
		// The popup is built once and reused; the list's click listener and adapter are set again
		// on each call.
		if (festivalPopup == null) {
			View content = LayoutInflater.from(activity)
					.inflate(R.layout.monthly_calendar_select_date_layout, null);
			content.findViewById(R.id.date_select).setOnClickListener(new DismissClickListener(this));
			int width = getResources().getDimensionPixelSize(R.dimen.festival_jumper_width);
			int height = getResources().getDimensionPixelSize(R.dimen.festival_jumper_height);
			festivalPopup = new PopupWindow(content, width, height, true);
			festivalPopup.setBackgroundDrawable(new BitmapDrawable());
			festivalPopup.setAnimationStyle(R.style.PopupAnimation);
			festivalPopup.setFocusable(true);
			festivalPopup.setTouchable(true);
			festivalPopup.setOutsideTouchable(true);
		}
		ListView listView = (ListView) festivalPopup.getContentView().findViewById(R.id.festival_listview);
		listView.setOnItemClickListener(new FestivalItemClickListener(this));
		// The festival list comes from an array resource named after the lower-cased festival
		// group; for example, group "Xy" looks up festival_jump_list_xy. When no such array exists
		// the id is 0 and the popup is not shown.
		String language = GlobalPrefs.getFestivalGroup(activity).toLowerCase();
		int arrayId = getResources()
				.getIdentifier("festival_jump_list_" + language, "array", getActivity().getPackageName());
		if (arrayId != 0) {
			String[] names = getResources().getStringArray(arrayId);
			List festivals = FestivalUtil.getFestivalsByName(getActivity().getApplicationContext(), names);
			FestivalJumperAdapter adapter = new FestivalJumperAdapter(this, getActivity(), festivals);
			listView.setSelector(R.drawable.choose_festival_selector);
			listView.setAdapter(adapter);
			int x = getResources().getDimensionPixelSize(R.dimen.festival_jumper_x);
			int y = getResources().getDimensionPixelSize(R.dimen.festival_jumper_y);
			festivalPopup.showAtLocation(jumpToDateView, 0, x, y);
		}
	}
	
	final SimpleDate getSelectedDate() {
		// Selected date of the visible mode. updateYearMonthText and updateDateInfo return early
		// when it is null.
		return switcher.isWeekShown() ? weekState.selectedDate : monthState.selectedDate;
	}
	
	/**
	 * 在遮罩层中显示可选的本地日历
	 */
	void showCalendarChooser() {
		// Works on a clone, so removing calendars whose status is not 0 leaves events intact. When
		// events is not an ArrayList nothing is shown.
		if (events instanceof ArrayList) {
			ArrayList list = (ArrayList) ((ArrayList) events).clone();
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				if (((ZCalendar) iterator.next()).status != 0) {
					iterator.remove();
				}
			}
			View chooser = EventEditorActivity.createCalendarPopup(getActivity(), list, getSelectedEvent(),
					noteItemClickListener);
			coverLayout.show(chooser);
		}
	}
	
	/**
	 * 关闭遮罩层
	 */
	final void dismissShade() {
        // The app root layout is the shade. It is closed only when it is open, and a missing root
        // is ignored.
        View root = getActivity().findViewById(R.id.appRootLayout);
        MyShade shade = (MyShade) root;
        if (shade != null && shade.isOpened()) {
            shade.close();
        }
	}
	
	private void maybeShowTutorial() {
		// Only month mode shows the left-finger guide, and only while the left flag is set and the
		// up flag is not.
		if (switcher.isWeekShown()) {
			return;
		}

		if (GlobalPrefs.isShowFingerLeft(appContext)
				&& !GlobalPrefs.isShowFingerUp(appContext)) {
			FragmentActivity activity = getActivity();
			Window w = activity.getWindow();
			GuideHelper guide = new GuideHelper(w, activity);
			guide.showLeftFingerGuide();
		}
	}
		
	final void updateChooseBgFlag() {
	    // The new-flag view sits in the button's parent and stays visible until the
	    // TouchChooseBgBtn flag is set.
	    ViewParent root = chooseBgButton.getParent();
	    ViewGroup g = (ViewGroup) root;
	    View flag = g.findViewById(R.id.choose_bg_new_flag);
	    boolean shown = GlobalPrefs.getFlag(getActivity(), "TouchChooseBgBtn");
	    int visibility = shown ? View.GONE : View.VISIBLE;
        flag.setVisibility(visibility);
	}
	
	Context getAppContext() {
		return getActivity().getApplicationContext();
	}
	
	public final void handleBirthdayIntent(Intent intent) {
	    // Both extras are required. When the calendar is already loaded it is selected. A date
	    // inside the pool's loaded range first refreshes the pool and then jumps through
	    // JumpToDateCallback; any other date jumps at once. When the calendar is not loaded, its
	    // uid is kept in pendingUid for the next selectEvent call that passes no explicit
	    // calendar.
	    if (intent != null) {
	        SimpleDate date = intent.getParcelableExtra("friendsBirthdayDate");
	        String uid = intent.getStringExtra("friendsBirthdayUid");
	        
	        if (date != null && uid != null) {
	            ZCalendar c = null;
	            for (ZCalendar e : (List<ZCalendar>) events) {
	                if (TextUtils.equals(e.uid, uid)) {
	                    c = e;
	                    break;
	                }
	            }
	            
                if (c != null) {
                    dismissShade();
                    selectEvent(c, true);
                    if (date.isInClosedRange(calendarData.firstDate(), calendarData.lastDate())) {
                        calendarData.refresh(new JumpToDateCallback(this, date));
                    } else {
                        selectDate(date);
                    }
                } else {
                    pendingUid = uid;
                }
	        }
	    }
	}
	
	public final void updateTitle(ZCalendar c) {
		// setBackground returns early when bgUrl matches the background already shown, so
		// switching between calendars that share a background decodes nothing.
		titleView.setText(c.name);
		calendarColorView.setBackgroundColor(c.color);
		setBackground(c.bgUrl);
		ViewUtils.ellipsizeText(titleView);
	}
	
	public final boolean isWeekMode() { 
	    return switcher.isWeekShown(); 
	}
	
	public final boolean isCoverShown() { 
	    return coverLayout.isShown(); 
	}
	
	public final void hideCover() { 
	    coverLayout.hide(); 
	}

	/**
	 * The switcher layers are updated before switching. The target offset is 1 when isWeekShown()
	 * is true and 0 otherwise.
	 */
	public final void toggleSwitcher() {
	    switcher.updateLayers();
	    int offset = switcher.isWeekShown() ? 1 : 0;
	    switcher.switchTo(offset); 
	}
	
	public final CalendarSwitcher getSwitcher() { return switcher; }
	public final CalendarPager getPager() { return pager; }
	public final TextView getEventCountView() { return eventCountView; }
	/**
	 * selectedIndex 0 is the first calendar in events.
	 */
	public final boolean isFirstEvent() { return selectedIndex == 0; }
	public final void goToFirstEvent() { selectIndex(0); }
	
	/**
	 * The pager is reused for both modes. When isWeekShown() is true it pages by day number, with
	 * Integer.MAX_VALUE pages and the current page set to the selected date's day number.
	 * Otherwise it pages over calendars, restoring selectedIndex.
	 */
	public final void onSwitchMode() {
	    // Expects the NoteListAdapter installed by updateNotes. Its InfoNoteGroup receives the
	    // entrance call or the settle call for the new mode.
	    ListAdapter adapter = noteList.getAdapter();
        NoteListAdapter noteListAdapter = (NoteListAdapter) adapter;
        InfoNoteGroup group = noteListAdapter.getInfoNoteGroup();
        
        if (switcher.isWeekShown()) {
            pager.setListener(datePageListener);
            pager.setConfig(datePagerListener);
            pager.setPageCount(Integer.MAX_VALUE);
            // Example: a selected date with day number n makes page n current, and page n + 1 is
            // fromPageIndex(n + 1), the next day.
            pager.setCurrentPage(getSelectedDate().getDayNumber());
            group.prepareEntrance();
            
            ZCalendar calendar = getSelectedEvent();
            CalendarStats.logMultiCalendarDisplay("周视图", calendar.type);
        } else {
            pager.setListener(sidebarPageListener);
            pager.setConfig(calendarPagerListener);
            pager.setPageCount(events.size());
            // Back in month mode the page count follows the current events list, and selectedIndex
            // restores the calendar page.
            pager.setCurrentPage(selectedIndex);
            group.settleLayout();
            maybeShowTutorial();
        }
        
        postHomeVisibility(selectedIndex);

	}
	
	/**
	 * 用于在任意Activity/Fragment中选中一个日历
	 * 
	 * @param e
	 */
	@Subscribe
	public void onCalendarSelected(CalendarSelectedEvent e) {
		// Delivered only while resumed, because the bus registration happens in onResume and is
		// undone in onPause.
		selectEvent(e.calendar, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appContext is cached here so later code, such as ensureStyle, setBackground and
		// updateDateInfo, can use it.
		appContext = getActivity().getApplicationContext();
		lunarMode = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflater == null) return null;
		View view = inflater.inflate(R.layout.monthly_calendar, container, false);
		
		// initialize style and color
        ContextResourceLoader textStyleLoader = new ContextResourceLoader(appContext);
        // Text paints and drawables go into the shared ResourceCache before any view, applyTheme
        // or setWeekendColor reads them by id.
        ResourceCache.preload(textStyleLoader, 
                R.style.MonthlyCalendar_HeaderText_Normal,
                R.style.MonthlyCalendar_HeaderText_Weekend,
                R.style.MonthlyCalendar_HeaderText_Weekview,
                R.style.MonthlyCalendar_CellText_Solar_Weekview,
                R.style.MonthlyCalendar_CellText_Solar_Normal,
                R.style.MonthlyCalendar_CellText_Solar_Weekend,
                R.style.MonthlyCalendar_CellText_Solar_Today,
                R.style.MonthlyCalendar_CellText_Lunar_Weekview,
                R.style.MonthlyCalendar_CellText_Lunar_Normal,
                R.style.MonthlyCalendar_CellText_Lunar_Weekend,
                R.style.MonthlyCalendar_CellText_Lunar_Today,
                R.style.MonthlyCalendar_HeaderText_Highlight
        );
        
        DrawableLoader drawableLoader = new DrawableLoader(appContext);
        ResourceCache.preload(drawableLoader, 
                R.drawable.calendar_cell_focus_bg,
                R.drawable.marker_workday,
                R.drawable.marker_holiday,
                R.drawable.fest_tag,
                R.drawable.fest_tag_light,
                R.color.weekview_focus_bg
        );
        
        
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.workday_flag));
        ResourceCache.put("workdayPaint", p);
        // colorPaint is the paint that setWeekendColor recolors.
        ResourceCache.put("colorPaint", new Paint());
        ResourceCache.put("holidayPaint", new Paint());
        
        // Each typeface is looked up in the cache first, so the asset is loaded only when nothing
        // is stored under its path.
        Typeface tf = (Typeface) ResourceCache.getByKey("fonts/AvenirLTMedium.ttf");
        if (tf == null) {
		  tf = BitmapUtils.loadTypeface(appContext, "fonts/AvenirLTMedium.ttf");
		  ResourceCache.put("fonts/AvenirLTMedium.ttf", tf);
        }
        ((TextPaint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Solar_Normal)).setTypeface(tf);
        ((TextPaint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Solar_Weekend)).setTypeface(tf);
        ((TextPaint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Solar_Weekview)).setTypeface(tf);
        ((TextPaint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Solar_Today)).setTypeface(tf);
        
        tf = (Typeface) ResourceCache.getByKey("fonts/AvenirLTLight.ttf");
        if (tf == null) {
          tf = BitmapUtils.loadTypeface(appContext, "fonts/AvenirLTLight.ttf");
          ResourceCache.put("fonts/AvenirLTLight.ttf", tf);
        }
        
        // corner button
        sidebarButton = view.findViewById(R.id.open_sidebar);
        sidebarButton.setOnClickListener(topBarClickListener);
        monthBackToday = (ImageView) view.findViewById(R.id.month_back_to_today);
        monthBackToday.setOnClickListener(topBarClickListener);
        weekBackToday = view.findViewById(R.id.week_back_to_today);
        weekBackToday.setOnClickListener(topBarClickListener);
        eventCountView = (TextView) view.findViewById(R.id.event_count_cloud);
        
		addEventButton = view.findViewById(R.id.add_event);
		addEventButton.setOnClickListener(optionsClickListener);
		
		configButton = (ImageView) view.findViewById(R.id.calendar_config);
		configButton.setOnClickListener(optionsClickListener);
		
	    Typeface lightTf = (Typeface) ResourceCache.getByKey("fonts/AvenirLTLight.ttf");
	    Typeface tf2 = (Typeface) ResourceCache.getByKey("fonts/AvenirLTMedium.ttf");
	    
	    jumpToDateView = (TextView) view.findViewById(R.id.jump_to_date);
	    jumpToDateView.setTypeface(lightTf);
	    jumpToDateView.setOnClickListener(topBarClickListener);
		yearMonthView = (TextView) view.findViewById(R.id.year_and_month);
		yearMonthView.setTypeface(tf2);
		dayView = (TextView) view.findViewById(R.id.day);
		dayView.setTypeface(lightTf);
		dateInfoView = (TextView) view.findViewById(R.id.date_info);
		
		// calendar details
		pager = (CalendarPager) view.findViewById(R.id.pager);
		indicator = (MonthlyCalendarIndicator) view.findViewById(R.id.calendar_indicator);
		calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
		weekView = (WeekView) view.findViewById(R.id.week_view);
		// Notes
		noteList = (ListView) view.findViewById(R.id.note_list);
		// mode switcher
		switcher = (CalendarSwitcher) view.findViewById(R.id.calendar_switcher);
		
		topbarBackButton = view.findViewById(R.id.topbarBackBtn);
		topbarBackButton.setOnClickListener(topBarClickListener);
		
		titleView = (TextView) view.findViewById(R.id.title);
		calendarColorView = view.findViewById(R.id.calendar_color);
		
		coverLayout = (CoverLayout) view.findViewById(R.id.cover_layout);
		titleArrow = view.findViewById(R.id.title_arrow);

		SidebarListener sidebarListener = new SidebarListener(this);
		coverLayout.setListener(sidebarListener);
		
		View middleLayout = view.findViewById(R.id.title_middle_layout);
		middleLayout.setOnClickListener(topBarClickListener);

		calendarArea = (ViewGroup) view.findViewById(R.id.calendar_area);
		
		chooseBgButton = (ImageView) view.findViewById(R.id.choose_bg);
		chooseBgButton.setOnClickListener(optionsClickListener);
		topbarDivider = view.findViewById(R.id.calendar_topbar_divider);
		
		// The pool feeds both calendar views and gets its data from EventDataProvider.
		calendarData = new CellDataPool(getActivity().getApplicationContext(), 45, 43);
        calendarData.setLoader(dataLoader);
        // weekStart must be read before both view configs copy it.
        weekStart = GlobalPrefs.getFirstDayOfWeek(appContext);
		// setup month view
		CalendarConfig config = new CalendarConfig();
	    config.headerViewClass = WeekHeaderView.class;
	    config.dayViewClass = MonthCellView.class;
	    config.interpolator = new DecelerateInterpolator();
	    config.rowHeight = getResources().getDimensionPixelSize(R.dimen.monthly_calendar_row_height);
		config.headerHeight = getResources().getDimensionPixelSize(R.dimen.monthly_calendar_header_height);
		config.firstDayOfWeek = weekStart;
		calendarView.setConfig(config, calendarData);
		calendarView.setSelectionListener(new DateSelectionListener(this));
		
		// setup week view
		setupCalendarView();
		
		// Both views start at today before the calendar list is loaded.
		selectDate(SimpleDate.today());
		// accountFilter must be set before loadEvents, because a pending guide changes which
		// calendars it returns.
		GuideController guide = new GuideController(getActivity().getWindow(), getActivity());
		if (guide.hasPendingGuide()) {
		    accountFilter = guide;
		}
		events = loadEvents();
		updateHighlight(getSelectedEvent());
        // ensureStyle, reached through buildEventColorMap, creates the CellStyle that the
        // display-setting writes below depend on.
        buildEventColorMap();
        indicator.setCalendars(events);
        
        ZCalendar c = getSelectedEvent();
        CalendarStats.logMultiCalendarDisplay("月视图", c.type);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The pager's first child is used as the page view in both modes.
		View v = pager.getChildAt(0);
		pager.setPageView(v, params);
		pager.bindViews(view);
		pager.setListener(sidebarPageListener);
		pager.setConfig(calendarPagerListener);
		// The first page is shown, so the first calendar's display settings are copied into
		// CellStyle; selectedIndex still holds its default 0, which matches that page.
		ZCalendar current = (ZCalendar) events.get(0);
		if (current != null) {
			calendarStyle.displayFlags = current.displayFlags;
			calendarStyle.displayExtra = current.displayExtra;
			calendarStyle.displayMode = current.displayMode;
		}
		pager.setPageCount(events.size());
		pager.setCurrentPage(0);
		
		indicator.selectPosition(0);
		indicator.setListener(new CalendarClickListener(this));
		
		int height = ViewUtils.getUsableHeight(getActivity());
		// The note list fills the usable height left after the info bar and the week area.
		// Example: 1800 usable, a 200 info bar and a 300 week area give a list height of 1300.
		int top = view.findViewById(R.id.info_bar).getLayoutParams().height;
		int bottom = view.findViewById(R.id.week_area).getLayoutParams().height;
		
		ViewGroup.LayoutParams layout = noteList.getLayoutParams();
		layout.height = height - bottom - top;
		switcher.bindViews(this, view);
		// hasSync is loaded from the same preference that maybeShowShakeToast later turns off.
		hasSync = GlobalPrefs.isShowCalendarShakeToast(getActivity());
		eventSyncer = new ShakeDetector(getActivity().getApplicationContext());
		eventSyncer.setListener(new ShakeToTodayListener(this));
		eventSyncer.start();
		updateTitle(getSelectedEvent());

		// calendarChangedReceiver and refreshReceiver both listen for EVENT_CHANGED, so that
		// action reaches both.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter f;
		f = new IntentFilter();
		f.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		manager.registerReceiver(syncEventsReceiver, f);
		f = new IntentFilter();
		f.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		f.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		manager.registerReceiver(calendarChangedReceiver, f);
		f = new IntentFilter();
		f.addAction("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		manager.registerReceiver(noopReceiver, f);
		f = new IntentFilter();
		f.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		manager.registerReceiver(refreshReceiver, f);
        f = new IntentFilter();
        f.addAction("com.torvonix.android.zdcalendar.action.ACTION_FESITIVAL_GROUP_CHANGED");
        manager.registerReceiver(syncReceiver, f);
		
		TimeChangeManager.addListener(timeChangeCallback);
		updateChooseBgFlag();

        // In an official build where SignatureVerifier.verifiedAppName is null, an event is logged
        // with names from ReflectionUtils.decodeMemberName. A dialog that cannot be cancelled is
        // then shown, and both its button and its dismissal go to RestartAppCallback.
        if (AppEnv.isOfficialBuild(getActivity()) 
                && SignatureVerifier.verifiedAppName == null) {
            
            StatsReporter.logEvent(ReflectionUtils.decodeMemberName(FlurryHelper.configPart12), 
                    ReflectionUtils.decodeMemberName(FlurryHelper.configPart13), 
                    CalendarUtils.getChannelName(getActivity()));
            
            String title = ReflectionUtils.decodeMemberName(FlurryHelper.configPart8);
            String msg = ReflectionUtils.decodeMemberName(FlurryHelper.configPart7);
            String btnLabel = ReflectionUtils.decodeMemberName(FlurryHelper.configPart9);
            RestartAppCallback callback = new RestartAppCallback(this);
            Dialog dialog = DialogBuilders.newBuilder(getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(btnLabel, new DialogOkCallbackListener(
                            callback, 
                            getActivity()
                            ))
                    .create();
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogDismissCallbackListener(
                    callback, 
                    getActivity()
                    ));
            dialog.show();
		}
        
        // Starts CalendarSyncService when the reminder logic reports pending work.
        if (LogicFactory.getReminderLogic(getActivity()).hasPending()) {
            Intent i = new Intent(getActivity(), CalendarSyncService.class);
            getActivity().startService(i);
        }
        
        // Sounds are enabled here and released in onDestroy.
        setSoundsEnabled(true);
        GlobalPrefs.setCalendarAppOutdated(getActivity(), false);

        maybeShowTutorial();

		return view;
	}
	
	@Override
	public void onDestroy() {
		// Releases what onCreateView set up: the shake detector, each local receiver (unregistered
		// once, then nulled), the time listener, the sound player and the data pool.
		eventSyncer.stop();
		eventSyncer = null;

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
		if (syncEventsReceiver != null) {
			manager.unregisterReceiver(syncEventsReceiver);
			syncEventsReceiver = null;
		}
		if (calendarChangedReceiver != null) {
			manager.unregisterReceiver(calendarChangedReceiver);
			calendarChangedReceiver = null;
		}
		if (noopReceiver != null) {
			manager.unregisterReceiver(noopReceiver);
			noopReceiver = null;
		}
		if (refreshReceiver != null) {
			manager.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
        if (syncReceiver != null) {
            manager.unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        TimeChangeManager.removeListener(timeChangeCallback);
        setSoundsEnabled(false);
        calendarData.quit();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Bus delivery and shake detection stop while paused; onResume starts both again.
		BusProvider.getBus().unregister(this);
		if (eventSyncer != null) {
			eventSyncer.stop();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		BusProvider.getBus().register(this);
		
		int firstDayOfWeek = GlobalPrefs.getFirstDayOfWeek(getActivity());
		// Only SUNDAY and MONDAY are accepted; any other stored value is logged and the current
		// weekStart is kept. A changed value is pushed into both views.
		if (firstDayOfWeek == Calendar.SUNDAY ||
		        firstDayOfWeek == Calendar.MONDAY) {
		    
            if (weekStart != firstDayOfWeek) {
                weekStart = firstDayOfWeek;
                if (calendarView != null) {
                    calendarView.setFirstDayOfWeek(firstDayOfWeek);
                }
                
                if (weekView != null) {
                    weekView.setWeekStart(firstDayOfWeek);
                }
            }
		} else {
            Log.e("MonthlyCalendarApp", "周首日读取错误：" + firstDayOfWeek);
        }
        
		// When the outdated flag is set, today is reset to the current time and the flag is
		// cleared.
		if (GlobalPrefs.isCalendarAppOutdated(getActivity().getApplicationContext())) {
		    today.setTimeInMillis(System.currentTimeMillis());
		    updateTodayButtons();
		    GlobalPrefs.setCalendarAppOutdated(getActivity().getApplicationContext(), false);
		}
		updateTodayButtons();
		if (eventSyncer != null) {
			eventSyncer.start();
		}
	}
	
	/**
	 * Container whose background setBackground replaces; assigned in onCreateView.
	 */
	ViewGroup calendarArea;
}
