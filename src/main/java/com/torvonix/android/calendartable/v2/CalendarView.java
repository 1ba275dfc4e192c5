/*
 * Draws a month calendar as a weekday header row above a CalendarScroller that holds a ring of
 * CalendarRow pages. A window of 2 * bufferPages + 1 CalendarDay months surrounds the shown month,
 * and each month is bound to six ring rows from its startPage, using data from the CellDataPool.
 * setConfig must run before resetToDate, which builds and binds the whole window; when the pager
 * settles on a neighbour, onPageSettled slides the window one month and binds the incoming month.
 * Each month keeps its own selectedDate with the same day number, and the centre month reports
 * changes to CalendarViewListener.
 */
package com.torvonix.android.calendartable.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.cell.CellDataHolder;
import com.torvonix.android.calendartable.cell.CellDataPool;
import com.torvonix.android.calendartable.util.DateUtils;
import com.torvonix.android.calendartable.util.GestureHelper;
import com.torvonix.android.calendartable.util.MiscUtils;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 组合了{@link CalendarScroller}和其它的日历视图，作为面向调用者的封装
 * 
 */
public class CalendarView extends ViewGroup {
	int touchSlop;
	CalendarConfig config;
	/**
	 * Eight x edges for the seven columns, filled in onLayout and shared with the header row;
	 * column i runs from entry i to entry i + 1.
	 */
	int[] columnOffsets;

	private CalendarRow headerView;
	CalendarScroller pager;
	
	/**
	 * Source of cell data; it is loaded with the centre month's grid range before rows are bound.
	 */
	CellDataPool dataSource;
	CalendarViewListener listener;
	/**
	 * Ring of CalendarRow pages, six per month in the window. Any index is wrapped into it by
	 * wrapIndex.
	 */
	ArrayList pages = new ArrayList();
	/**
	 * Set after scrollByMonths has asked the pager for a new layout, and cleared by onLaidOut.
	 */
	boolean scrollPending;
	/**
	 * Window of 2 * bufferPages + 1 months; the middle entry is the centre month that getMonth(0)
	 * returns.
	 */
	CalendarDay months[];
	/**
	 * Bounds in the monthKey encoding year * 12 + month, set in setConfig: minYear 2000 gives
	 * 24000 and maxYear 2030 gives 24371.
	 */
	int minMonthIndex;
	int maxMonthIndex;

	/**
	 * Index of the first row of the centre month.
	 */
	int anchorOffset;

	private GestureHelper gestureDetector;
	private CalendarGestureListener gestureListener;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Builds a six-row grid that starts on the configured first day of the week. Example with a
	 * Monday week start and the 1st on a Sunday: the offset is 6, so the grid starts 6 days before
	 * the 1st, rows start on days -5, 2, 9, 16, 23 and 30, and weekCount is 6 for a 30- or 31-day
	 * month. gridEnd is 41 days after gridStart, so it covers all six rows even when weekCount is
	 * 4 or 5.
	 */
	private CalendarDay buildMonth(int year, int month) {
		CalendarDay day = new CalendarDay();
		day.year = year;
		day.month = month;
		day.monthKey = year * 12 + month;

		Calendar calendar = DateUtils.getFirstOfMonth(year, month);
		// Weekday of the 1st in UTC, as a Calendar constant from SUNDAY 1 to SATURDAY 7.
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
		int firstDayOfWeek = config.firstDayOfWeek;
		int firstDayOffset = 0;
		// Days from the week start to the 1st, wrapped into 0..6: Sunday 1 minus Monday 2 is -1,
		// which becomes 6.
		int deltaFromWeekHead = firstDay - firstDayOfWeek;
		if (deltaFromWeekHead < 0) {
			deltaFromWeekHead += 7;
		}
		firstDayOffset = deltaFromWeekHead;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		int numberOfDaysInMonth = DateUtils.daysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		int gridStartDate = date - firstDayOffset;
		while (gridStartDate > 1) {
			gridStartDate = gridStartDate - 7;
		}
		calendar.add(Calendar.DAY_OF_YEAR, gridStartDate - date);
		day.gridStart = SimpleDate.fromCalendar(calendar);
		int weekOffset = 0;
		// Counts the rows whose first day falls on or before the month's last day.
		for (int i = gridStartDate; i <= numberOfDaysInMonth; i += 7) {
			weekOffset++;
		}
		day.weekCount = weekOffset;

		calendar.add(Calendar.DAY_OF_YEAR, 6 * 7 - 1);
		day.gridEnd = SimpleDate.fromCalendar(calendar);
		// rowCount is 6 for every month, so each month uses the same number of ring rows; in this
		// class weekCount only feeds onMeasure.
		day.rowCount = 6;
		return day;
	}

	/**
	 * Moves a date by monthDelta months and carries into the year. The day is not clamped, so
	 * callers pass day 1. Example: month 11 plus 2 gives month 1 of the next year.
	 */
	private static void shiftMonth(SimpleDate date, int monthDelta) {
		// Shift month by adding
		int month = date.getMonth() + monthDelta;
		int year = date.getYear();
		while (month < 0) {
			month += 12;
			year -= 1;
		}
		while (month >= 12) {
			month -= 12;
			year += 1;
		}
		date.set(year, month, date.getDay());
	}

	/**
	 * Rebinds the cell showing date from the pool if the date lies in a windowed month, then
	 * reports the selection or deselection to the listener when notifyListener is set. A null
	 * date, or one the pool has no holder for, is ignored entirely.
	 */
	private void updateDay(SimpleDate date, boolean selected, boolean notifyListener, boolean fireCallback) {
		if (date == null) {
			return;
		}

		CellDataHolder cellData = dataSource.getHolder(date);
		if (cellData == null) {
			return;
		}
		
		CellData newData = cellData.getData();

		CalendarCell cell = null;
		LOOP: for (CalendarDay month : months) {
			if (date.getYear() == month.year && date.getMonth() == month.month) {
				int gridRowIdx = month.gridStart.getMonth();
				int daysBefore = 0;
				// When the grid starts in the previous month, its leading days are counted first.
				// Example: a gridStart on the 27th of a 30-day month adds 4 days, so date 10 gives
				// daysBefore 13, which is row startPage + 1, column 6.
				if (gridRowIdx != date.getMonth()) {
					int daysInPrev = DateUtils.daysInMonth(month.gridStart.getYear(),
							gridRowIdx);
					int gridStartDay = month.gridStart.getDay();
					daysBefore += daysInPrev - gridStartDay + 1;
				}
				daysBefore += (date.getDay() - 1);
				int page = month.startPage + daysBefore / 7;
				int child = daysBefore % 7;
				// getPage wraps the row index into the ring, so startPage plus up to 5 may run
				// past the end.
				cell = getPage(page).getCell(child);
				break LOOP;
			}
		}
		// Refresh the data in the cell
		if (cell != null && cell.getDayData() != null && cell.getDayData().date.equals(newData.date)) {
			// The date check skips cells that now show a different day.
			cell.bind(getContext(), newData);
			cell.findCompositeView().invalidate();
		}
		// Dates outside the window still reach the listener when notification is requested.
		if (!notifyListener || listener == null)
			return;

		// Notify day selection or deselection
		listener.onDateSelected(date, selected, fireCallback);
	}

	/**
	 * Moves the month window by one month in the direction of {@code delta}
	 * and rebinds the rows that came into view.
	 */
	static void scrollByMonths(CalendarView view, int delta) {
		// Moves the window one month in the direction of delta's sign, then loads, binds, redraws,
		// relays out and notifies.
		if (delta != 0) {
			if (delta != 0) {
				int step;
				if (delta > 0) {
					// The month about to leave has its selected day rebound from the pool, with no
					// notification, before it is dropped.
					view.refreshDate(view.months[0].selectedDate);
					step = 1;
				} else {
					view.refreshDate(view.months[view.months.length - 1].selectedDate);
					step = -1;
				}
				// rotateArray with -step shifts left when moving forward and right when moving
				// back; the slot left at the vacated end is rebuilt below.
				MiscUtils.rotateArray(view.months, -step);
				int length = view.months.length;
				if (step > 0) {
					CalendarDay last = view.months[length - 1 - 1];
					SimpleDate slideDate = new SimpleDate(last.year, last.month, 1);
					// The new month starts right after the old last month's rows, wrapped, which
					// are the rows the dropped month used. Example with bufferPages 1 and 18 rows:
					// startPages 12, 0 and 6 become 0, 6 and wrap(12) = 12.
					int nextPage = last.startPage + last.rowCount;
					for (int i = length - 1; i < length; i++) {
						shiftMonth(slideDate, 1);
						view.months[i] = view.buildMonth(slideDate.getYear(), slideDate.getMonth());
						view.months[i].startPage = view.wrapIndex(nextPage);
						nextPage += view.months[i].rowCount;
					}
				} else {
					CalendarDay first = view.months[1];
					SimpleDate slideDate = new SimpleDate(first.year, first.month, 1);
					int prevPage = first.startPage;
					for (int i = 0; i >= 0; i--) {
						shiftMonth(slideDate, -1);
						view.months[0] = view.buildMonth(slideDate.getYear(), slideDate.getMonth());
						// Going back, the new first month ends where the old second month starts,
						// so its startPage is that row minus its rowCount, wrapped.
						prevPage -= view.months[0].rowCount;
						view.months[0].startPage = view.wrapIndex(prevPage);
					}
				}
			}
			CalendarDay center = view.getMonth(0);
			// The pool is loaded for the new centre grid before any month is bound from it.
			view.dataSource.load(center.gridStart, center.gridEnd);
			view.anchorOffset = view.getMonth(0).startPage;
			int length = view.months.length;
			if (delta > 0) {
				// With delta 1 this binds only the month built above; with -1 the loop below binds
				// months[0].
				for (int i = length - delta; i < length; i++) {
					view.bindMonth(view.months[i]);
				}
			} else {
				for (int i = -delta - 1; i >= 0; i--) {
					view.bindMonth(view.months[i]);
				}
			}
			if (MiscUtils.isHardwareAccelerated(view.pager)) {
				for (int i = 0; i < view.pager.getChildCount(); i++) {
					view.pager.getChildAt(i).invalidate();
				}
			} else {
				view.pager.invalidate();
			}
			// Requests a fresh layout of the pager; scrollPending stays true until onLaidOut
			// clears it.
			view.pager.getChildAt(0).requestLayout();
			view.scrollPending = true;
			if (view.listener != null) {
				// Reports the new centre with 1, where resetToDate reports 0.
				view.listener.onMonthChanged(view.getMonth(0), 1);
			}
			if (view.config.selectOnTap) {
				// Re-applies the new centre's selected date across the window without firing
				// callbacks.
				view.shiftToDate(view.getMonth(0).selectedDate, false);
			}
		}
	}

	/**
	 * Binds rowCount rows from startPage, walking the pool's day holders from gridStart with
	 * getNextDay. startPage must already be set, as resetToDate and scrollByMonths do before
	 * calling this.
	 */
	private void bindMonth(CalendarDay month) {
		CellDataHolder holder = dataSource.getHolder(month.gridStart);
		int endPage = month.startPage + month.rowCount;
		for (int page = month.startPage; page < endPage; page++) {
			CalendarRow row = getPage(page);
			for (int col = 0; col < 7; col++) {
				CalendarCell cell = row.getCell(col);
				cell.setMonth(month);
				cell.setDayData(holder.getData());
				cell.bind(getContext(), holder.getData());
				holder = holder.getNextDay();
			}
		}
	}

	/**
	 * Applies date's day number to every month in the window, clamped to each month's length, so
	 * the selection keeps its place while paging; selecting the 31st gives February its last day.
	 * Returns false and changes nothing unless date is in the centre month. Months whose selection
	 * is unchanged are skipped, and only the centre month notifies the listener.
	 */
	private boolean shiftToDate(SimpleDate date, boolean fireCallback) {
		CalendarDay center = getMonth(0);
		if (date.getYear() != center.year || date.getMonth() != center.month) {
			return false;
		}

		int selectDay = date.getDay();
		for (CalendarDay month : months) {
			SimpleDate previousSelection = month.selectedDate;
			int clampedDay = DateUtils.clampDay(month.year, month.month,
					selectDay);
			SimpleDate newSelection = new SimpleDate(month.year, month.month,
					clampedDay);
			if (newSelection.equals(previousSelection)) {
				continue;
			}
			month.selectedDate = newSelection;
			boolean visibleMonth = (center == month);
			updateDay(previousSelection, false, visibleMonth, fireCallback);
			updateDay(newSelection, true, visibleMonth, fireCallback);
		}
		return true;
	}

	/**
	 * Same as shiftToDate, but callbacks are fired.
	 */
	static boolean selectDate(CalendarView view, SimpleDate date) {
		return view.shiftToDate(date, true);
	}

	static CalendarRow getFirstRowOfMonth(CalendarView view, int offset) {
		return view.getPage(view.getMonth(offset).startPage);
	}

	private void refreshDate(SimpleDate date) {
		updateDay(date, false, false, false);
	}

	/**
	 * Java's % keeps the sign, so negative results are lifted into range: with 18 rows, -6 gives
	 * 12 and 20 gives 2. pages must not be empty, or % throws ArithmeticException.
	 */
	final int wrapIndex(int page) {
		final ArrayList pages = this.pages;
		page %= pages.size();
		if (page < 0)
			page += pages.size();
		return page;
	}

	static boolean clearScrollPending(CalendarView view) {
		view.scrollPending = false;
		// Always returns false after clearing the flag.
		return false;
	}

	/**
	 * The pager came to rest on month page -1, 0 or 1. Any page but 0 moves the month window that
	 * way, and the pager is then laid out again around the new centre.
	 */
	final void onPageSettled(int page) {
		scrollByMonths(this, page);
	}

	/**
	 * The pager has laid the rows out around the centre month, so scrolling may go on.
	 */
	final void onLaidOut() {
		clearScrollPending(this);
	}

	/**
	 * Initializes this view.
	 */
	private void init() {
		// The header is added before the pager, so it is this view's first child.
		gestureListener = new CalendarGestureListener(this);
		gestureDetector = new GestureHelper(getContext(), gestureListener);
		ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();

		// Add header row.
		headerView = new CalendarRow(getContext());
		addView(headerView);

		// Pager populated with month views
		pager = new CalendarScroller(this, getContext());
		addView(pager);
	}

	private void initWeekHeaders() {
		ViewletGroup headerViewlet = (ViewletGroup) headerView.getRootViewlet();
		headerViewlet.removeAllChildren();

		// headerViewClass supplies the weekday header cells.
		Class<? extends WeekdayCell> labelCellClass = config.headerViewClass;
		try {
			for (int i = 0; i < 7; i++) {
				// Cells are created by reflection, so headerViewClass needs an accessible
				// no-argument constructor; failures are rethrown as RuntimeException.
				WeekdayCell cell = (WeekdayCell) labelCellClass.newInstance();
				headerViewlet.addChild(cell);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		updateWeekdayLabels();
	}

	private void updateWeekdayLabels() {
		// Labels start at firstDayOfWeek and step through the Calendar constants, wrapping from
		// SATURDAY to SUNDAY; a MONDAY start gives Monday to Saturday, then Sunday.
		int weekday = config.firstDayOfWeek;
		ViewletGroup headerViewlet = (ViewletGroup) headerView.getRootViewlet();
		for (int i = 0; i < 7; i++) {
			WeekdayCell cell = (WeekdayCell) headerViewlet.getChild(i);
			cell.bindWeekday(getContext(), weekday);
			if (weekday == Calendar.SATURDAY) {
				weekday = Calendar.SUNDAY;
			} else {
				weekday++;
			}
		}
	}

	/**
	 * Rows are created again only when the row count changes. Later calls replace each row's seven
	 * cells, which stay unbound until the next bindMonth.
	 */
	private void initPages() {
		// Six rows per month in the window: bufferPages 1 gives 3 months and 18 rows.
		int numPages = 2 * config.bufferPages + 1;
		int totalWeeks = numPages * 6;
		if (pages.size() != totalWeeks) {
			for (Object o : pages) {
				pager.removeView((CalendarRow) o);
			}
			pages.clear();
			for (int i = 0; i < totalWeeks; i++) {
				CalendarRow row = new CalendarRow(getContext());
				pages.add(row);
				pager.addView(row);
			}
		}

		// dayViewClass supplies the date cells.
		Class<? extends CalendarCell> dateViewCls = config.dayViewClass;
		int weekCellCount = 7;
		for (Object o : pages) {
			ViewletGroup weekViewlet = (ViewletGroup) ((CalendarRow) o).getRootViewlet();

			weekViewlet.removeAllChildren();

			try {
				for (int i = 0; i < weekCellCount; i++) {
					// Needs an accessible no-argument constructor, just as the header cells do.
					CalendarCell cell = dateViewCls.newInstance();
					weekViewlet.addChild(cell);
				}
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

		}
	}

	/**
	 * Rebinds every cell to the data it already holds, skipping cells that were never bound, then
	 * redraws the header and all rows.
	 */
	public final void refreshCells() {
		for (Object o : pages) {
			CalendarRow row = (CalendarRow) o;
			int numberOfCells = row.getCellCount();
			for (int j = 0; j < numberOfCells; j++) {
				CalendarCell cell = row.getCell(j);
				if (cell.getDayData() != null)
					cell.bind(getContext(), cell.getDayData());
			}
		}
		invalidateAll();
	}

	public final void setFirstDayOfWeek(int firstDayOfWeek) {
		// Changes the config object given to setConfig, then rebuilds the window around the
		// selected date, or around the centre month's 1st when nothing is selected.
		config.firstDayOfWeek = firstDayOfWeek;
		updateWeekdayLabels();
		SimpleDate currentDate = getMonth(0).selectedDate;
		if (currentDate == null) {
			CalendarDay month = getMonth(0);
			currentDate = new SimpleDate(month.year, month.month, 1);
		}
		resetToDate(currentDate);
	}

	/**
	 * A null date is ignored. A date outside the centre month rebuilds the window around it;
	 * inside the centre month, the selection moves only when selectOnTap is set, and no callbacks
	 * fire.
	 */
	public final void setSelectedDate(SimpleDate date) {
		if (date == null) {
			return;
		}
		CalendarDay center = getMonth(0);
		if (center == null || date.getYear() != center.year
				|| date.getMonth() != center.month) {
			resetToDate(date);
		} else if (config.selectOnTap) {
			shiftToDate(date, false);
		}
	}
	
	public final void setSelectionListener(CalendarViewListener listener){
		this.listener = listener;
	}

	/**
	 * dayViewClass must be non-null. Only the parts whose config changed are rebuilt, and a new
	 * months array holds nulls until resetToDate fills it.
	 */
	public final void setConfig(CalendarConfig config, CellDataPool dataSource) {
		this.dataSource = dataSource;
		if (config.dayViewClass == null) {
			throw new IllegalArgumentException();
		}
		CalendarConfig oldConfig = this.config;
		this.config = config;
		if (oldConfig == null) {
			// One more edge than the seven columns; it is created once, with the first config.
			columnOffsets = new int[7 + 1];
		}

		if (oldConfig == null || oldConfig.headerViewClass != config.headerViewClass) {
			initWeekHeaders();
		}
		if (oldConfig == null
				|| oldConfig.dayViewClass != config.dayViewClass
				|| oldConfig.bufferPages != config.bufferPages) {
			initPages();
		}
		if (oldConfig == null || oldConfig.bufferPages != config.bufferPages) {
			int pageCount = 2 * config.bufferPages + 1;
			months = new CalendarDay[pageCount];
		}
		if (oldConfig == null || oldConfig.interpolator != config.interpolator) {
			// The pager's Scroller is replaced only when the interpolator object changes.
			pager.scroller = new Scroller(getContext(), config.interpolator);
		}
		maxMonthIndex = config.maxYear * 12 + 12 - 1;
		minMonthIndex = config.minYear * 12;
	}

	public final CalendarRow getPage(int index) {
		// Any index, whether negative or past the end, maps into the ring.
		return (CalendarRow) pages.get(wrapIndex(index));
	}

	public final CalendarConfig getConfig() {
		return config;
	}

	/**
	 * Rebuilds the whole window around date's month. Old selected days are rebound before their
	 * months are replaced. Example with bufferPages 1, anchorOffset 0 and 18 rows: the centre gets
	 * row 0, the previous month 12 and the next month 6. Only the centre grid is loaded into the
	 * pool before all months are bound; the listener then gets onMonthChanged with 0, and date is
	 * selected when selectOnTap is set.
	 */
	public final void resetToDate(SimpleDate date) {
		int currentOffset = config.bufferPages;
		SimpleDate slideDate = new SimpleDate(date.getYear(), date.getMonth(),
				1);
		// The window starts bufferPages months before date's month.
		shiftMonth(slideDate, -currentOffset);
		for (int i = 0; i < months.length; i++) {
			if (months[i] != null) {
				refreshDate(months[i].selectedDate);
			}
			months[i] = buildMonth(slideDate.getYear(), slideDate.getMonth());
			shiftMonth(slideDate, 1);
		}
		CalendarDay center = months[currentOffset];
		dataSource.load(center.gridStart, center.gridEnd);
		center.startPage = anchorOffset;
		bindMonth(center);

		int firstPage = anchorOffset;
		int lastPage = anchorOffset;
		for (int i = 1; i <= currentOffset; i++) {
			firstPage -= months[currentOffset - i].rowCount;
			months[currentOffset - i].startPage = wrapIndex(firstPage);
			bindMonth(months[currentOffset - i]);
			lastPage += months[currentOffset + i].rowCount;
			months[currentOffset + i].startPage = wrapIndex(lastPage);
			bindMonth(months[currentOffset + i]);
		}
		invalidateAll();

		if (listener != null)
			listener.onMonthChanged(getMonth(0), 0);
		if (config.selectOnTap)
			shiftToDate(date, false);
	}

	public final CalendarDay getMonth(int offset) {
		// offset is relative to the centre and ranges over -bufferPages..bufferPages; with 5
		// months, getMonth(-2) is months[0].
		return months[months.length / 2 + offset];
	}

	public final void invalidateAll() {
		invalidate();
		headerView.invalidate();
		for (Object page : pages) {
			((CalendarRow) page).invalidate();
		}
	}

	public final List getPages() {
		// Returns the ring list itself, not a copy.
		return pages;
	}

	public final CalendarRow getHeaderView() {
		return headerView;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Splits the inner width into seven equal columns and gives the remainder half, rounded
		// down, to the first column and the rest to the last. Example: a width of 366 gives
		// 52-pixel columns with 1 extra on each side, so the edges are 0, 53, 105 and so on up to
		// 313, then 366; the final edge the loop sets is overwritten.
		int layoutWidth = getPaddingLeft() + getPaddingRight();
		int maxWidth = right - left - layoutWidth;

		int headerHeight = config.headerHeight;
		int totalColumns = columnOffsets.length - 1;
		int columnWidth = maxWidth / totalColumns;
		int headerExtra = maxWidth % totalColumns;
		int leftExtra = headerExtra / 2;
		int rightExtra = headerExtra - leftExtra;
		columnOffsets[0] = 0;
		columnOffsets[1] = leftExtra + columnOffsets[0] + columnWidth;
		for (int i = 2; i < columnOffsets.length; i++) {
			columnOffsets[i] = columnOffsets[i - 1] + columnWidth;
		}
		columnOffsets[totalColumns] = columnOffsets[totalColumns - 1]
				+ columnWidth + rightExtra;

		headerView.setColumnOffsets(columnOffsets);
		headerView.layout(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(),
				getPaddingTop() + headerHeight);

		// The pager is measured and laid out here, six rows tall, directly below the header.
		int pagerHeight = config.rowHeight * 6;
		pager.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
		pager.layout(getPaddingLeft(), getPaddingTop() + headerHeight,
				right - left - getPaddingRight(), getPaddingTop() + headerHeight
						+ pagerHeight);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Height is padding plus the header plus the centre month's weekCount rows; before there
		// is a config and a window, only padding counts. Example: 5 weeks of 40 plus a 30 header
		// gives 230.
		int h = getPaddingTop() + getPaddingBottom();
		if (config != null && months != null) {
			final int weeks = getMonth(0).weekCount;
			final int headerHeight = config.headerHeight;
			int rowHeight = config.rowHeight;
			h += weeks * rowHeight + headerHeight;
		}

		setMeasuredDimension(w, h);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// All touches go to GestureHelper, whose result is returned as whether the event was
		// consumed.
		return gestureDetector.onTouchEvent(ev);
	}
}
