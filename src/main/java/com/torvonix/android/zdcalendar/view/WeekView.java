/*
 * Shows one week of calendar cells at a time on three recycled CalendarRow pages that page
 * sideways, with a focus strip under the selected day. The weeks array holds the previous, anchor
 * and next week, and each DayCell's position names the page that renders it; anchorIndex is the
 * anchor's page. Paging animates scrollX with the Scroller. computeScroll then calls shiftWeeks,
 * which moves the weeks along, fills the new one and blocks further paging until onLayout has laid
 * the pages out around the new anchor and reset the scroll. setConfig must run first, as pages,
 * columns and range come from it.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.calendartable.cell.CellDataHolder;
import com.torvonix.android.calendartable.cell.CellDataPool;
import com.torvonix.android.calendartable.util.DateUtils;
import com.torvonix.android.calendartable.util.GestureHelper;
import com.torvonix.android.calendartable.util.MiscUtils;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarCell;
import com.torvonix.android.calendartable.v2.CalendarRow;
import com.torvonix.android.calendartable.view.OnPageChangeListener;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历的星期控件，可横向滑动切换星期。
 */
public class WeekView extends ViewGroup implements OnPageChangeListener {

	/** 存储各页面的日历行，即不同星期的表格 */
	private List weekViews;

	/** 存储当前各页面对应的星期数据 */
	private DayCell[] weeks;

	/** 存储当前锚点在weekViews中的下标 */
	private int anchorIndex;

	CalendarViewConfig settings;
	private CellDataPool dataSource;
	/**
	 * Receives onDateSelected and onModeChanged; may be null, and every call site here checks for
	 * that.
	 */
	DateSelectionListener listener;

	/**
	 * Height in pixels of the focus strip drawn along the bottom edge.
	 */
	private int indicatorHeight;

	/**
	 * Cleared by the first onLayout, which places the focus strip under the selected day's column
	 * without animating.
	 */
	private boolean firstLayout = true;

	/**
	 * Sizes both the page list and the weeks array; with 3 the middle slot, weeks[1], is the
	 * anchor.
	 */
	private static final int DEFAULT_MAX_ROWS_VISIBLE = 3;

	private static final int DAYS_IN_WEEK = 7;

	/**
	 * Milliseconds used when onPageSelected moves to an adjacent week.
	 */
	private static final int WEEK_CHANGE_ANIMATION_DURATION = 350;

	/**
	 * Left x of each of the seven columns plus the right end at index 7, so its length is 8;
	 * allocated in setConfig, filled in onLayout and handed to every row.
	 */
	int[] columnOffsets;

	/** 手势监听器 */
	private WeekGestureListener gestureListener;

	/**
	 * 手势检测器
	 */
	private GestureHelper gestureDetector;

	/**
	 * 焦点矩形，高度为指示线高度，宽度等于WeekView宽度 / 7
	 */
	private final Rect focusRect = new Rect();

	/**
	 * 选中日期所在绘制的 X 坐标
	 */
	int focusOffset;

	/**
	 * 焦点背景
	 */
	private ColorDrawable focusBackground;

	private ValueAnimator animator;

	/**
	 * Page shift stored by scrollToPage and applied by computeScroll when the Scroller stops; 0
	 * makes that call do nothing.
	 */
	private int pendingIndex = 0;

	private Scroller scroller;

	/**
	 * True from a week shift until the next onLayout; while set, scrollToPage and
	 * snapToNearestPage do nothing and onPageSelected starts no adjacent-week scroll.
	 */
	private boolean layoutPending;
	/**
	 * Date picked in onPageSelected that shiftWeeks selects after the shift, in place of the
	 * anchor's own selection; read only when showLunar is on.
	 */
	private SimpleDate pendingDate;

	int minOffset; // Week number of the first day of the minimum year.
	int maxOffset; // Week number of the last day of the maximum year.
	int touchSlop;

	/**
	 * Rebinds the cell showing date so it redraws with the holder's current data, then optionally
	 * tells the listener; the selected flag only reaches the listener. Nothing happens, listener
	 * included, for a null date or one the pool has no holder for. The cell is found by the date's
	 * column in whichever of the three weeks contains it, and is rebound only if it still shows
	 * that date.
	 */
	private void applyDate(SimpleDate date, boolean selected,
			boolean notifyListener, boolean animate) {
		if (date == null)
			return;

		CellDataHolder holder = dataSource.getHolder(date);
		if (holder == null)
			return;
		CellData data = holder.getData();

		int offset = getDayOffset(date);
		CalendarCell dummy = null;
		for (DayCell week : weeks) {
			if (date.isInClosedRange(week.startDate, week.endDate)) {
				dummy = getPage(week.position).getCell(offset);
				break;
			}
		}
		if (dummy != null && dummy.getDayData().date.equals(data.date)) {
			dummy.bind(getContext(), data);
			dummy.findCompositeView().invalidate();
			invalidate();
		}

		if (notifyListener && listener != null)
			listener.onDateSelected(date, selected, animate);
	}

	/**
	 * Redraws the date's cell without notifying anyone; used before a week loses its selection.
	 */
	private void clearDate(SimpleDate date) {
		applyDate(date, false, false, false);
	}

	/**
	 * 根据一周的第一天，返回日期在星期中的偏移量（即星期格中是在第几列）。
	 * 取值为：0 ~ 6
	 */
	private int getDayOffset(SimpleDate date) {
		// Example: getDayOfWeek 1 with firstDayOfWeek 2 gives -1, wrapped to column 6; equal
		// values give column 0.
		int offset = date.getDayOfWeek() - settings.firstDayOfWeek;
		if (offset < 0)
			offset += 7;
		return offset;
	}

	/**
	 * Walks seven consecutive holders from the week's start via getNextDay and binds each to the
	 * matching column of the week's page, so the week's position must be set first.
	 */
	private void fillWeek(DayCell week) {
		CellDataHolder holder = dataSource.getHolder(week.startDate);
		CalendarRow row = getPage(week.position);
		for (int i = 0; i < DAYS_IN_WEEK; ++i) {
			CalendarCell cell = row.getCell(i);
			cell.setDayData(holder.getData());
			cell.bind(getContext(), holder.getData());
			holder = holder.getNextDay();
		}
	}

	/**
	 * Builds a week running from startDate to six days later, keyed by its week number; position
	 * is left for the caller and selectedDate stays null.
	 */
	private DayCell createWeek(SimpleDate startDate) {
		DayCell result = new DayCell();
		result.startDate = startDate.copy();
		result.endDate = startDate.copy();
		result.endDate.addDays(6);

		int nominalWeekNumber = startDate.getWeekNumber(settings.firstDayOfWeek);
		result.offset = nominalWeekNumber;
		return result;
	}

	/**
	 * Animates focusOffset on a decelerating curve through WeekViewAnimationListener. A running
	 * animation is cancelled first, and equal ends start nothing.
	 */
	private void animateFocusOffset(int startOffset, int endOffset, int duration) {
		if (startOffset != endOffset) {
			if (animator != null)
				animator.cancel();
			animator = ValueAnimator.ofInt(startOffset, endOffset);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(duration);
			animator.addUpdateListener(new WeekViewAnimationListener(this));
			animator.start();
		}
	}

	/**
	 * Returns false and changes nothing when date lies outside the anchor week. Otherwise it moves
	 * the selection to date's column in all three weeks, so the neighbours keep the same weekday
	 * selected. Weeks already on that column are skipped, and only the anchor's changes reach the
	 * listener. Example: for a week that starts on Monday and a Wednesday date, every week selects
	 * its start plus 2 days.
	 */
	boolean scrollToDate(SimpleDate date, boolean withAnimation) {
		DayCell anchor = getWeek(0);
		if (!date.isInClosedRange(anchor.startDate, anchor.endDate))
			return false;

		int offset = getDayOffset(date);
		for (int i = 0; i < weeks.length; ++i) {
			DayCell week = weeks[i];
			SimpleDate oldDate = week.selectedDate;
			SimpleDate newDate = week.startDate.copy();
			if (offset != 0)
				newDate.addDays(offset);

			if (newDate.equals(oldDate))
				continue;

			week.selectedDate = newDate;
			week.index = offset;
			boolean isAnchor = (anchor == week);
			applyDate(oldDate, false, isAnchor, withAnimation);
			applyDate(newDate, true, isAnchor, withAnimation);
			// The strip follows the cell on the anchor page over 300 ms, whichever week the loop
			// is handling.
			CalendarCell cell = getPage(anchorIndex).getCell(offset);
			if (cell != null) {
				int leftBound = cell.getBounds().left;
				if (focusOffset != leftBound)
					animateFocusOffset(focusOffset, leftBound, 300);
			}
		}
		return true;
	}

	/**
	 * Called by every constructor; the pages come later, from setConfig through createPageViews.
	 */
	private void init() {
		gestureListener = new WeekGestureListener(this);
		gestureDetector = new GestureHelper(getContext(), gestureListener);

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		weekViews = new ArrayList(DEFAULT_MAX_ROWS_VISIBLE);
		weeks = new DayCell[DEFAULT_MAX_ROWS_VISIBLE];
		focusBackground = (ColorDrawable) getResources().getDrawable(
				R.color.weekview_focus_bg);
		indicatorHeight = getResources().getDimensionPixelSize(
				R.dimen.weekview_indicator_line_height);
	}

	/**
	 * Maps any index onto the page list, e.g. -1 with three pages gives 2 and 4 gives 1; the list
	 * must not be empty.
	 */
	private int wrapIndex(int index) {
		final int count = weekViews.size();
		int result = index % count;
		return result < 0 ? result + count : result;
	}

	/**
	 * 按 indexDiff 平移星期数据并刷新对应页面
	 */
	private void shiftWeeks(int indexDiff) {
		// computeScroll calls this with 0 on every frame once no scroll is running, so 0 must do
		// nothing.
		if (0 != indexDiff) {
			int direction = 0;
			if (indexDiff != 0) {
				if (indexDiff > 0) {
					direction = 1;
					// The week about to be replaced loses its shown selection first.
					clearDate(weeks[0].selectedDate);
				} else {
					direction = -1;
					clearDate(weeks[weeks.length - 1].selectedDate);
				}
				MiscUtils.rotateArray(weeks, -direction);
				final int last = weeks.length - 1;
				// Each branch rebuilds one edge slot from weeks[1]: seven days later into slot 2
				// on the next page index, or seven days earlier into slot 0 on the previous one.
				// Both loops run exactly once.
				if (direction > 0) {
					final int index = last - 1;

					int position = weeks[index].position;
					DayCell lastMonth = weeks[index];
					Calendar calendar = lastMonth.startDate.toCalendarInZone();
					for (int i = last; i < weeks.length; ++i) {
						calendar.add(Calendar.DAY_OF_MONTH, 7);
						weeks[i] = createWeek(SimpleDate.fromCalendar(calendar));
						position = position + 1;
						weeks[i].position = wrapIndex(position);
					}
				} else {
					final int index = 1;

					int position = weeks[index].position;
					DayCell firstMonth = weeks[index];
					Calendar calendar = firstMonth.startDate.toCalendarInZone();
					for (int i = 0; i >= 0; --i) {
						calendar.add(Calendar.DAY_OF_MONTH, -7);
						weeks[0] = createWeek(SimpleDate.fromCalendar(calendar));
						position = position - 1;
						weeks[0].position = wrapIndex(position);
					}
				}
			}

			final DayCell anchor = getWeek(0);
			// onLayout puts the page named by anchorIndex at x 0.
			anchorIndex = getWeek(0).position;

			final int length = weeks.length;
			// Refills the pages of the new edge weeks: for a shift of 1 that is weeks[2], for -1
			// it is weeks[0].
			if (indexDiff > 0) {
				for (int i = length - indexDiff; i < length; ++i)
					fillWeek(weeks[i]);
			} else {
				for (int i = -indexDiff - 1; i >= 0; --i)
					fillWeek(weeks[i]);
			}
			invalidateAll();

			getChildAt(0).requestLayout();
			// Holds off further paging until onLayout has moved the pages around the new anchor
			// and scrolled back to 0.
			layoutPending = true;

			// With showLunar, a date picked in onPageSelected wins; otherwise the new anchor's
			// existing selection is applied again and reported.
			if (settings.showLunar) {
				if (pendingDate != null) {
					scrollToDate(pendingDate, false);
					pendingDate = null;
				} else {
					scrollToDate(anchor.selectedDate, false);
					if (settings.showLunar && listener != null) {
						listener.onDateSelected(anchor.selectedDate, true, false);
					}
				}
			}
			if (listener != null) {
				listener.onModeChanged(getWeek(0));
			}
		}
	}

	private CalendarRow getPageAt(int index) {
		return getPage(getWeek(index).position);
	}

	/**
	 * 计算可显示范围首尾两天所在的星期数
	 */
	private void computeRange() {
		// Month 11 with its day count gives December 31 of maxYear, and month 0 day 1 gives
		// January 1 of minYear. This must run again whenever firstDayOfWeek changes, as
		// setWeekStart does.
		SimpleDate date = new SimpleDate();
		int maxYear = settings.maxYear;
		date.set(maxYear, 11, DateUtils.daysInMonth(maxYear, 11));
		maxOffset = date.getWeekNumber(settings.firstDayOfWeek);
		date.set(settings.minYear, 0, 1);
		minOffset = date.getWeekNumber(settings.firstDayOfWeek);
	}

	private SimpleDate getSelectedDate() {
		return getWeek(0).selectedDate;
	}

	/**
	 * Creates the three rows once, then on each call gives every row seven new instances of
	 * settings.viewClass. The class needs an accessible no-argument constructor; a reflection
	 * failure is rethrown as a RuntimeException.
	 */
	private void createPageViews() {
		if (weekViews.isEmpty()) {
			for (int i = 0; i < DEFAULT_MAX_ROWS_VISIBLE; ++i) {
				CalendarRow row;
				row = new CalendarRow(getContext());
				row.setDrawingCacheEnabled(true);
				weekViews.add(row);
				addView(row);
			}
		}

		final Class viewClass = settings.viewClass;
		for (Object view : weekViews) {
			CalendarRow row = (CalendarRow) view;
			ViewletGroup group;
			group = (ViewletGroup) row.getRootViewlet();
			group.removeAllChildren();
			for (int i = 0; i < DAYS_IN_WEEK; ++i) {
				try {
					group.addChild((CalendarCell) viewClass.newInstance());
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public WeekView(Context context) {
		super(context);
		init();
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void refreshAll() {
		for (Object view : weekViews) {
			CalendarRow row = (CalendarRow) view;
			CalendarCell cell;
			for (int i = 0, max = row.getCellCount(); i < max; ++i) {
				cell = row.getCell(i);
				cell.bind(getContext(), cell.getDayData());
			}
		}
		invalidateAll();
	}

	/**
	 * Rebuilds all weeks around the current selection so the columns follow the new start day; a
	 * selected date must exist.
	 */
	public final void setWeekStart(int weekStart) {
		settings.firstDayOfWeek = weekStart;
		computeRange();
		jumpToDate(getSelectedDate());
	}

	/**
	 * Does nothing while a scroll or a post-shift layout is pending. If the target page already
	 * sits at scrollX, the shift happens at once; otherwise the Scroller runs and computeScroll
	 * applies the shift. A duration of 0 or less becomes 1.2 ms per pixel, e.g. 1080 px gives 1296
	 * ms.
	 */
	public final void scrollToPage(int index, int duration) {
		if (scroller.isFinished() && !layoutPending) {
			int startX = getScrollX();
			int left = getPageAt(index).getLeft();
			if (startX == left) {
				shiftWeeks(index);
			} else {
				int startY = getScrollY();
				int dx = left - startX;
				pendingIndex = index;
				if (duration <= 0)
					duration = (int) (Math.abs(dx) * 1.2);
				scroller.startScroll(startX, startY, dx, 0, duration);
				invalidate();
			}
		}
	}

	@Override
	public final void onPageScrolled(View view, int pageIndex, float offset) {
		// A running focus animation takes priority over pager movement.
		if (animator != null && animator.isRunning())
			return;

		// Compensate for the configured first day of the week.
		int calculated = (pageIndex - ((settings.firstDayOfWeek - 4))) % 7;
		// Example: pageIndex 10 with firstDayOfWeek 1 gives 13 % 7 = 6, so the strip moves between
		// columnOffsets[6] and [7]. An offset of 0.5 would land halfway, but the clamp keeps it at
		// columnOffsets[6], the left edge of the last column.
		int newOffset = columnOffsets[calculated];
		final int nextOffset = columnOffsets[calculated + 1];
		newOffset += Math.round((nextOffset - newOffset) * offset);
		newOffset = Math.max(0, Math.min(newOffset, columnOffsets[DAYS_IN_WEEK - 1]));
		if (focusOffset != newOffset) {
			focusOffset = newOffset;
			invalidate();
		}
	}

	/**
	 * pageIndex is read as a day number, and its week distance from the anchor's selection picks
	 * the action. The same week moves the selection. An adjacent week scrolls one page when no
	 * layout is pending and the Scroller is idle or already heading there. Anything else, or
	 * having no selection yet, rebuilds everything through jumpToDate.
	 */
	@Override
	public final void onPageSelected(View view, int pageIndex, int positionOffset) {
		SimpleDate selectedDate = new SimpleDate();
		selectedDate.setFromDayNumber(pageIndex);
		int firstDayOfWeek = settings.firstDayOfWeek;
		DayCell anchor = getWeek(0);
		if (anchor.selectedDate != null) {
			int anchorWeek = anchor.selectedDate.getWeekNumber(firstDayOfWeek);
			int distance = selectedDate.getWeekNumber(firstDayOfWeek);
			distance -= anchorWeek;
			if (0 == distance) {
				scrollToDate(selectedDate, false);
				return;
			} else if ((1 == distance || -1 == distance) && !layoutPending
					&& (scroller.isFinished() || pendingIndex == distance)) {
				// Kept for shiftWeeks; the target week's current selection is cleared before
				// scrolling.
				pendingDate = selectedDate;
				clearDate(getWeek(distance).selectedDate);
				scrollToPage(distance, WEEK_CHANGE_ANIMATION_DURATION);
				return;
			}
		}
		jumpToDate(selectedDate);
	}

	/**
	 * A date outside the anchor week rebuilds all weeks; inside it, the selection moves only when
	 * showLunar is on.
	 */
	public final void setDate(SimpleDate date) {
		if (date == null) {
			return;
		}
		DayCell anchor = getWeek(0);
		if (null == anchor || !date.isInClosedRange(anchor.startDate, anchor.endDate)) {
			jumpToDate(date);
		} else if (settings.showLunar) {
			scrollToDate(date, false);
		}
	}

	public final void setOnDateChangeListener(DateSelectionListener listener) {
		this.listener = listener;
	}

	public final void setConfig(CalendarViewConfig settings, CellDataPool dataSource) {
		// dataSource is stored even if the check below throws. columnOffsets is allocated only on
		// the first call, and pages are rebuilt on the first call and whenever viewClass changes.
		this.dataSource = dataSource;
		if (settings.viewClass == null) {
			throw new IllegalArgumentException();
		}
		final CalendarViewConfig old = this.settings;
		this.settings = settings;
		if (old == null) {
			columnOffsets = new int[8];
		}
		if (old == null || old.viewClass != settings.viewClass)
			createPageViews();

		computeRange();
	}

	public final void setFocusColor(int color) {
		// Keeps the colour's RGB but forces alpha to 125 of 255. From API 11 the existing drawable
		// is recoloured; before that a new drawable replaces it.
		color = Color.argb(125, Color.red(color), Color.green(color), Color.blue(color));
		if (AppConstants.sdkVersion >= 11) {
			focusBackground.setColor(color);
		} else {
			focusBackground = new ColorDrawable(color);
		}
	}

	public final void invalidateAll() {
		invalidate();
		for (Object child : weekViews) {
			((CalendarRow) child).invalidate();
		}
	}

	/**
	 * 跳到指定日期，以该日期所在星期为锚点重新填充各页面
	 */
	public final void jumpToDate(SimpleDate date) {
		// Example: for a week that starts on Monday and a Thursday date, offset 3 steps back to
		// Monday and 7 more to the previous Monday. weeks[0], [1] and [2] then start on
		// consecutive Mondays, with the anchor holding the date.
		int offset = getDayOffset(date);
		SimpleDate firstDay = date.copy();
		if (offset != 0)
			firstDay.addDays(-offset);
		firstDay.addDays(-7);
		for (int i = 0; i < weeks.length; ++i) {
			// Clear the selection shown for the previous week
			if (weeks[i] != null) {
				clearDate(weeks[i].selectedDate);
			}
			weeks[i] = createWeek(firstDay);
			firstDay.addDays(7);
		}
		// The anchor keeps page anchorIndex and its neighbours take the pages on either side, e.g.
		// anchorIndex 0 puts the previous week on page 2 and the next on page 1; the loop runs
		// once.
		final int anchor = 1;
		DayCell monthCell = weeks[anchor];
		monthCell.position = anchorIndex;
		fillWeek(monthCell);
		for (int i = 1, index = anchorIndex, position = anchorIndex; i <= anchor; ++i) {
			weeks[anchor - i].position = wrapIndex(--index);
			fillWeek(weeks[anchor - i]);

			weeks[anchor + i].position = wrapIndex(++position);
			fillWeek(weeks[anchor + i]);
		}
		invalidateAll();
		if (listener != null) {
			listener.onModeChanged(getWeek(0));
		}
		if (settings.showLunar) {
			scrollToDate(date, false);
		}
	}

	/**
	 * 根据页面位置获取对应的星期行
	 */
	public final CalendarRow getPage(int index) {
		return (CalendarRow) weekViews.get(wrapIndex(index));
	}

	/**
	 * Returns the live list itself.
	 */
	public final List getPages() {
		return weekViews;
	}

	@Override
	public void computeScroll() {
		// Moves scrollX while the Scroller runs and posts another frame; once it stops, applies
		// the stored shift and resets it to 0.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), getScrollY());
			postInvalidate();
		} else {
			shiftWeeks(pendingIndex);
			pendingIndex = 0;
		}
	}

	/**
	 * 返回相对于锚点的第index个星期。 如：getWeek(-1)指的是锚点星期左边的那个星期， getWeek(0)指的是锚点星期本身。
	 */
	public final DayCell getWeek(int index) {
		// Valid only for -1, 0 and 1 with three weeks; other indices fall outside the array.
		return weeks[weeks.length / 2 + index];
	}

	/**
	 * Picks the page whose left edge is nearest scrollX by comparing against midpoints. Example:
	 * width 1080 puts the pages at -1080, 0 and 1080, so the midpoints are -540 and 540; scrollX
	 * 600 goes to the next week and 100 settles back.
	 */
	public final void snapToNearestPage() {
		if (scroller.isFinished() && !layoutPending) {
			int x = getScrollX();
			int curr = getPageAt(0).getLeft();
			int prev = getPageAt(-1).getLeft();
			int next = getPageAt(1).getLeft();
			if (x < (prev + curr) / 2)
				scrollToPage(-1, 0);
			else if (x < (curr + next) / 2)
				scrollToPage(0, 0);
			else
				scrollToPage(1, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Adding scrollX keeps the strip fixed on screen while the pages scroll beneath it. The
		// strip is one seventh of the width wide and sits in the bottom indicatorHeight pixels.
		int left = focusOffset + getScrollX();

		Rect bounds = focusRect;
		bounds.set(left, height - indicatorHeight, width / DAYS_IN_WEEK + left, getHeight());

		// Below API 14 the canvas is clipped to the strip instead of setting the drawable's
		// bounds.
		if (AppConstants.sdkVersion >= 14) {
			focusBackground.setBounds(bounds);
			focusBackground.draw(canvas);
		} else {
			canvas.save();
			canvas.clipRect(bounds);
			focusBackground.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;

		final int[] columnOffsets = this.columnOffsets;
		// Splits the leftover pixels between the first and last columns. Example: width 1083 gives
		// columnW 154 and leftover 5, so start 2 widens column 0 and remainder 3 widens column 6.
		// The offsets run 0, 156, 310, 464, 618, 772, 926, 1083.
		final int columnW = width / (columnOffsets.length - 1);
		int start = width % (columnOffsets.length - 1) / 2;
		int remainder = width % (columnOffsets.length - 1) - start;
		start += columnW;
		columnOffsets[0] = 0;
		columnOffsets[1] = start + columnOffsets[0];
		for (int i = 2; i < columnOffsets.length; ++i) {
			columnOffsets[i] = columnOffsets[i - 1] + columnW;
		}
		columnOffsets[columnOffsets.length - 1] = columnOffsets[columnOffsets.length - 2] + columnW + remainder;

		int count = weekViews.size();
		for (int i = 0; i < count; ++i) {
			CalendarRow row = (CalendarRow) weekViews.get(i);
			row.setColumnOffsets(columnOffsets);

			// Pages are placed by distance from the anchor page: the anchor at 0, the next at one
			// width, and the last in the cycle at minus one width. With three pages this puts the
			// previous week left of the anchor.
			int relativeIndex = i - anchorIndex;
			if (relativeIndex < 0) {
				relativeIndex += count;
			}
			final int offset;
			if (relativeIndex >= count - 1) {
				offset = (relativeIndex - count) * width;
			} else {
				offset = relativeIndex * width;
			}
			row.layout(offset, 0, offset + width, height);
		}
		// The anchor now sits at x 0, so the scroll is reset to keep it in view after a shift.
		scrollTo(0, getScrollY());

		if (firstLayout) {
			firstLayout = false;

			// A selected date must exist by the first layout.
			final int selectedIndex = getDayOffset(getSelectedDate());
			focusOffset = columnOffsets[selectedIndex];
		}

		// Lets paging resume after a shift.
		layoutPending = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch handling is left entirely to the gesture helper.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return false;
	}

}
