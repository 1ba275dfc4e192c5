package com.torvonix.wheelctrl.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.torvonix.wheelctrl.adapter.TextItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows a few rows of its adapter around the current item, which sits
 * in the middle row between two lines in the highlight colour. A drag or fling rolls the rows
 * (each item passed becomes the current one and is reported to the change listeners) and the
 * wheel then settles with the nearest row in the middle. In cyclic mode the last item is followed
 * by the first again.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;
	private static final int DEFAULT_ROW_DP = 36;

	private TextItemAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;
	private int specialItem = -1;
	private int normalColor = 0xff888888;
	private int highlightColor = 0xff000000;
	private Typeface typeface;

	private int itemHeight;
	private int itemWidth;
	private TextView[] rows;
	private final Paint linePaint = new Paint();
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** How far the rows are moved from their places, less than one row. */
	private int scrollingOffset;
	/** From the first move of a drag or fling until the wheel has settled. */
	private boolean scrolling;
	/** The scroller runs: a fling, or the settling after it. */
	private boolean animating;
	private boolean settling;
	private int lastScrollY;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<WheelChangeListener> changeListeners = new ArrayList<WheelChangeListener>();
	private final List<WheelScrollListener> scrollListeners = new ArrayList<WheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new WheelGestureListener());
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * The picker defaults: five rows and cyclic scrolling.
	 */
	public void prepareStyle() {
		visibleItems = DEFAULT_VISIBLE_ITEMS;
		cyclic = true;
	}

	/**
	 * Measures the rows again, for after the row style changed.
	 */
	public void applyStyle() {
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Redraws the rows from the adapter, for after its items changed.
	 */
	public void refresh() {
		invalidate();
	}

	public void setAdapter(TextItemAdapter adapter) {
		this.adapter = adapter;
		rows = null;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Colour of the rows off the middle, and of the middle row.
	 */
	public void setTextColors(int normalColor, int highlightColor) {
		this.normalColor = normalColor;
		this.highlightColor = highlightColor;
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		applyStyle();
	}

	public void addChangeListener(WheelChangeListener listener) {
		changeListeners.add(listener);
	}

	public void addScrollListener(WheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item; in cyclic mode the index wraps round, otherwise it is kept within the
	 * items. A new item is reported to the change listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			if (cyclic) {
				index %= count;
				if (index < 0) {
					index += count;
				}
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		if (index != currentItem) {
			currentItem = index;
			for (int i = 0; i < changeListeners.size(); i++) {
				changeListeners.get(i).onValueChanged(this, index);
			}
			invalidate();
		}
	}

	/**
	 * Marks the current item with a dot beside it.
	 */
	public void markSpecialItem() {
		specialItem = currentItem;
		invalidate();
	}

	/**
	 * Marks the item a control starts on, as markSpecialItem marks the current one.
	 */
	public void applyInitialItem(int index) {
		specialItem = index;
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int wrap(int index, int count) {
		index %= count;
		return index < 0 ? index + count : index;
	}

	private void measureRow() {
		if (itemHeight != 0 || getItemsCount() == 0) {
			return;
		}
		TextView row = adapter.getItemView(wrap(currentItem, getItemsCount()), null);
		if (typeface != null) {
			row.setTypeface(typeface);
		}
		row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = row.getMeasuredHeight();
		itemWidth = row.getMeasuredWidth();
	}

	private int getRowHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			return Math.max(1, height / visibleItems);
		}
		measureRow();
		if (itemHeight > 0) {
			return itemHeight;
		}
		return (int) (DEFAULT_ROW_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureRow();
		int rowHeight = itemHeight > 0 ? itemHeight
				: (int) (DEFAULT_ROW_DP * getResources().getDisplayMetrics().density);
		int width = resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(rowHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int rowHeight = getRowHeight();
		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		int half = visibleItems / 2;
		int centerTop = getPaddingTop() + half * rowHeight;
		if (rows == null || rows.length != visibleItems + 2) {
			rows = new TextView[visibleItems + 2];
		}
		// one row more on each side, for the rows moving in while the wheel rolls
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			int slot = i + half + 1;
			TextView row = adapter.getItemView(index, rows[slot]);
			rows[slot] = row;
			row.setTextColor(i == 0 ? highlightColor : normalColor);
			if (typeface != null) {
				row.setTypeface(typeface);
			}
			row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
			row.layout(0, 0, width, rowHeight);
			canvas.save();
			canvas.translate(left, centerTop + i * rowHeight + scrollingOffset);
			row.draw(canvas);
			canvas.restore();
		}

		linePaint.setColor(highlightColor);
		canvas.drawLine(left, centerTop, left + width, centerTop, linePaint);
		canvas.drawLine(left, centerTop + rowHeight, left + width, centerTop + rowHeight, linePaint);
		if (specialItem >= 0 && specialItem == wrap(currentItem, count)) {
			float radius = 3 * getResources().getDisplayMetrics().density;
			markPaint.setColor(highlightColor);
			canvas.drawCircle(left + width - 2 * radius, centerTop + rowHeight / 2 + scrollingOffset,
					radius, markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			settle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!animating) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				scrollRows(delta);
			}
		}
		if (scroller.isFinished()) {
			animating = false;
			if (settling) {
				finishScrolling();
			} else {
				settle();
			}
		} else {
			invalidate();
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (int i = 0; i < scrollListeners.size(); i++) {
				scrollListeners.get(i).onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the rows by dy pixels; each whole row passed makes the item beside the middle the
	 * current one.
	 */
	private void scrollRows(int dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int rowHeight = getRowHeight();
		scrollingOffset += dy;
		int steps = scrollingOffset / rowHeight;
		int offset = scrollingOffset - steps * rowHeight;
		int position = currentItem - steps;
		if (!cyclic) {
			if (position <= 0 && (position < 0 || offset > 0)) {
				position = 0;
				offset = 0;
			} else if (position >= count - 1 && (position > count - 1 || offset < 0)) {
				position = count - 1;
				offset = 0;
			}
		}
		scrollingOffset = offset;
		setCurrentItem(position);
		invalidate();
	}

	/**
	 * Rolls the nearest row into the middle.
	 */
	private void settle() {
		if (!scrolling) {
			return;
		}
		int rowHeight = getRowHeight();
		int distance;
		if (scrollingOffset > rowHeight / 2) {
			distance = rowHeight - scrollingOffset;
		} else if (scrollingOffset < -rowHeight / 2) {
			distance = -rowHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		settling = true;
		animating = true;
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
		invalidate();
	}

	private void finishScrolling() {
		settling = false;
		scrollingOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (int i = 0; i < scrollListeners.size(); i++) {
				scrollListeners.get(i).onScrollingFinished(this);
			}
		}
	}

	private final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			if (animating) {
				scroller.forceFinished(true);
				animating = false;
				settling = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			scrollRows(Math.round(-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			settling = false;
			animating = true;
			int limit = Integer.MAX_VALUE / 2;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -limit, limit);
			invalidate();
			return true;
		}
	}
}
