/*
 * Shows a horizontal strip of calendar names with a coloured underline that follows page
 * scrolling. setCalendars creates one item per calendar, and selectPosition then measures every
 * name, places the items left to right and puts the underline under the chosen item.
 * onPageScrolled and animateToPosition both end in updateIndicator, which blends the underline's
 * left edge, width and colour between two items and can scroll the strip so the underline stays in
 * view. Touches go to a GestureHelper, and computeScroll applies the Scroller's offsets, clamped
 * to the content width totalWidth. setCalendars must run before selectPosition, because items is
 * indexed by calendar position.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.util.GestureHelper;
import com.torvonix.android.calendartable.view.OnPageChangeListener;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

public class MonthlyCalendarIndicator extends View implements OnPageChangeListener {
	/**
	 * Each entry in items has a startX, which is its left edge in content coordinates, and an
	 * endX, which holds its width and not a right edge.
	 */
	private TextPaint textPaint;
	private Paint linePaint;
	/**
	 * Width of a fixed sample string in the indicator text style; every calendar name is
	 * ellipsized to this width.
	 */
	private float maxTextWidth;
	ArrayList<IndicatorItem> items = new ArrayList<IndicatorItem>();
	List calendars;
	OnCalendarSelectedListener listener;
	private int currentPosition;
	private int indicatorX;
	private int indicatorWidth;
	private int indicatorColor;
	int totalWidth;
	ValueAnimator animator;
	Scroller scroller;
	private GestureHelper gestureHelper;
	private IndicatorGestureListener gestureListener;
	
	private int textMargin;
	private int lineHeight;
	private int lineLeftMargin;
	
	private final Rect drawRect = new Rect();
	final Point touchPoint = new Point();
	
	public MonthlyCalendarIndicator(Context context) {
		super(context);
		initialize();
	}

	public MonthlyCalendarIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MonthlyCalendarIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		textPaint = BitmapUtils.createTextPaintFromStyle(getContext(), R.style.MonthlyCalendar_IndicatorTextTerm);
		linePaint = new Paint();
		maxTextWidth = textPaint.measureText("Google日历");
		
		Resources res = getContext().getResources();
		textMargin = res.getDimensionPixelSize(R.dimen.calendar_indicator_text_margin);
		lineHeight = res.getDimensionPixelSize(R.dimen.calendar_indicator_line_height);
		lineLeftMargin = res.getDimensionPixelSize(R.dimen.calendar_indicator_line_left_margin);
		gestureListener = new IndicatorGestureListener(this);
		gestureHelper = new GestureHelper(getContext(), gestureListener);
		
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
	}
	
	private void setScrollFraction(int currentPosition, float offset) {
		// The second position is one step in the direction of offset: offset 0.3 at position 2
		// gives 3, offset -0.3 gives 1, and 0 keeps 2, which makes fract 0 in updateIndicator.
		updateIndicator(currentPosition, currentPosition + (offset > 0 ? 1 : (offset == 0) ? 0 : -1), offset, true);
	}
	
	// 处理滚动
	final void updateIndicator(int currentPosition, int scrollPosition, float offset, boolean setScroll) {
		// fract is offset divided by the distance between the two positions and is forced to 0
		// when they are equal; for example current 2, scroll 3 and offset 0.4 give fract 0.4, so
		// the width is sw + (ew - sw) * 0.4.
		float fract = (currentPosition == scrollPosition) ? 0 : offset / Math.abs(scrollPosition - currentPosition);
		float absFract = Math.abs(fract);
		
		IndicatorItem currentItem = items.get(currentPosition);
		int sw = currentItem.endX;
		IndicatorItem scrollItem = items.get(scrollPosition);
		int ew = scrollItem.endX;
		// 线的移动效果
		indicatorWidth = sw + (int) ((ew - sw) * absFract);
		// Moving forward slides the left edge from one item's startX toward the other's; moving
		// backward moves the right edge instead and derives the left edge from the new width.
		if (fract >= 0) {
			indicatorX = currentItem.startX + (int) ((scrollItem.startX - currentItem.startX) * fract);
		} else {
			// With fract -0.5, the right edge moves halfway from sright toward eright, because
			// (sright - eright) * fract subtracts half the gap.
			int sright = currentItem.startX + sw, eright = (scrollItem.startX + ew);
			indicatorX = sright + (int) ((sright - eright) * fract) - indicatorWidth;
		}
		// The index fields hold calendar colours, set in selectPosition, so each ARGB channel is
		// blended linearly by absFract.
		int s = currentItem.index;
		int e = scrollItem.index;
		int sa = Color.alpha(s);
		int sr = Color.red(s);
		int sg = Color.green(s);
		int sb = Color.blue(s);
		
		int ea = Color.alpha(e);
		int er = Color.red(e);
		int eg = Color.green(e);
		int eb = Color.blue(e);

		int na = sa + (int) ((ea - sa) * absFract);
		int nr = sr + (int) ((er - sr) * absFract);
		int ng = sg + (int) ((eg - sg) * absFract);
		int nb = sb + (int) ((eb - sb) * absFract);
		// 线颜色变化
		indicatorColor = Color.argb(na, nr, ng, nb);
		
		// setScroll is false only when an animation listener passes it that way; the strip is then
		// not scrolled here.
		if (setScroll) {
			int newScrollX = clampScrollX(indicatorX, fract);
			if (newScrollX != getScrollX()) {
				scrollTo(newScrollX, getScrollY());
			}
		}
		invalidate();
	}
	
	/**
	 * Returns 0 when all items fit in the view. Otherwise it aims to put position n lineLeftMargin
	 * pixels from the left. Example: view width 300, totalWidth 500, margin 20: n=100 gives 80,
	 * and n=400 gives bs=380, which passes the end while moving forward and so gives 200.
	 */
	private int clampScrollX(int n, float fraction) {
		int newScrollX = 0, width = getWidth();
		if (totalWidth > width) {
			int vs = lineLeftMargin;
			
			int os = getScrollX();
			int bs = n - vs;
			boolean hitBack = bs < 0;
			boolean hitFront = (bs + width) > totalWidth;
			
			if (hitBack && fraction <= 0) {
				// indicator passes the left edge while moving backwards
				newScrollX = 0;
			} else if (hitFront && fraction >= 0) {
				// indicator passes the right edge while moving forwards
				newScrollX = totalWidth - width;
			} else if (hitBack || hitFront) {
				// At an edge but moving away from it, the current scroll is kept so the strip does
				// not jump.
				newScrollX = os;
			} else {
				newScrollX = bs;
			}
		}
		return newScrollX;
	}
	
	/**
	 * The destination must be a valid index into items. currentPosition is not changed here; only
	 * selectPosition sets it.
	 */
	public final void animateToPosition(final int destPosition) {
		final int currentPosition = MonthlyCalendarIndicator.this.currentPosition;
		if (currentPosition != destPosition) {
			if (animator != null && animator.isRunning()) {
				animator.cancel();
			}
			final int endX = items.get(destPosition).startX;
			final int oldScrollX = getScrollX();
			// Uses fraction 0 so the destination's scroll can snap to either end; setScroll is
			// true only when that target differs from the current scroll.
			final int newScrollX = clampScrollX(endX, 0);
			final boolean setScroll = oldScrollX != newScrollX;
			// The animated value runs over positions from current to destination, for example 1.0
			// to 3.0 in 350 ms.
			animator = ValueAnimator.ofFloat(currentPosition, destPosition);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(350);
			animator.addUpdateListener(new IndicatorAnimationUpdateListener(this, currentPosition, destPosition, setScroll, oldScrollX, newScrollX));
			animator.addListener(new IndicatorAnimationEndListener(this, destPosition));
			animator.start();
		}
	}
	
	/**
	 * positionOffset carries its sign, which picks the neighbour being scrolled toward.
	 */
	@Override
	public final void onPageScrolled(View v, int position, float positionOffset) {
		setScrollFraction(position, positionOffset);
	}
	
	/**
	 * Selecting a page re-measures every item and moves the underline straight to it, with no
	 * animation.
	 */
	@Override
	public final void onPageSelected(View v, int position, int flag) {
		selectPosition(position);
		invalidate();
	}
	
	public final void setListener(OnCalendarSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The new items have no text or bounds until selectPosition runs, and onDraw skips items whose
	 * text is null. Each element of calendars must be a ZCalendar, because selectPosition casts
	 * them.
	 */
	public final void setCalendars(List calendars) {
		this.calendars = calendars;
		items.clear();
		for (int i = 0; i < calendars.size(); i++) {
			items.add(new IndicatorItem(this));
		}
	}
	
	/**
	 * Rebuilds every item's layout on each call. A position outside 0 to size-1 throws
	 * IndexOutOfBoundsException before any state changes.
	 */
	public final void selectPosition(int destPosition) {
		if (destPosition < 0 || destPosition >= calendars.size()) {
			throw new IndexOutOfBoundsException("invalid position: " + destPosition);
		}
		final TextPaint textPaint = MonthlyCalendarIndicator.this.textPaint;
		int totalWidth = 0;
		for (int i = 0, size = calendars.size(); i < size; i++) {
			ZCalendar calendar = (ZCalendar) calendars.get(i);
			IndicatorItem item = items.get(i);
			item.text = TextUtils.ellipsize(calendar.name, textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();
			textPaint.getFontMetricsInt(item.metrics);
			item.layout = BitmapUtils.createOrReplaceBoringLayout(item.layout, item.text, textPaint, item.metrics);
			// Example: text widths 60 and 80 with textMargin 10 give item 0 at startX 0 with width
			// 80, item 1 at startX 80 with width 100, and totalWidth 180.
			item.endX = item.layout.getWidth() + (textMargin * 2);
			item.startX = totalWidth;
			totalWidth += item.endX;
			item.index = calendar.color;
		}
		IndicatorItem item = items.get(destPosition);
		indicatorX = item.startX;
		indicatorWidth = item.endX;
		indicatorColor = item.index;
		currentPosition = destPosition;
		this.totalWidth = totalWidth;
		// With offset 0, updateIndicator gets equal positions, so fract is 0 and the call only
		// clamps the scroll for the selected item.
		setScrollFraction(currentPosition, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureHelper.onTouchEvent(event);
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			
			boolean keepGoing = false;
			// max is 0 when the content fits, so every fling settles at 0.
			int max = Math.max(0, totalWidth - getWidth());
			if (currX <= 0) {
				currX = 0;
			} else if (currX >= max) {
				currX = max;
			} else {
				keepGoing = true;
			}
			
			// Reaching either end stops the scroller; otherwise postInvalidate brings another
			// computeScroll on the next frame.
			scrollTo(currX, getScrollY());
			postInvalidate();
			if (!keepGoing) {
				scroller.abortAnimation();
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		final Rect l = drawRect;
		for (int i = 0; i < items.size(); i++) {
			IndicatorItem item = items.get(i);
			if (item.text != null) {
				// Items are drawn at content coordinates; scrollTo moves the whole canvas, so they
				// need no scroll offset here.
				l.set(item.startX, 0, item.startX + item.endX, height);
				BitmapUtils.drawLayoutInRect(canvas, item.layout, l, Gravity.CENTER);
			}
		}
		// The underline is lineHeight pixels tall and sits on the bottom edge of the view.
		l.set(indicatorX, height - lineHeight, indicatorX + indicatorWidth, height);
		linePaint.setColor(indicatorColor);
		canvas.drawRect(l, linePaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every resize relayouts the items once setCalendars has supplied a list containing
		// currentPosition.
		if (calendars != null && currentPosition >= 0 && currentPosition < calendars.size()) {
			selectPosition(currentPosition);
		}
	}
	
}
