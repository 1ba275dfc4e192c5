package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.torvonix.android.zdcalendarinter.StyleableIds;

/**
 * FloatHeaderContainer is a top-to-bottom scrolling layout with one header view
 * and one content view, both given by id in its xml layout. Scrolling is shared
 * between the container itself (moving the header out of sight) and the content view.
 */
public class FloatHeaderContainer extends ViewGroup {

	private final int[] scrollResult = new int[2];

	Scroller scroller;
	int lastFlingY;

	private GestureDetector gestureDetector;
	private FloatHeaderGestureListener gestureListener;

	private int lastTouchY;
	private int touchSlop;
	private boolean dragging;

	private View header;
	private View content;

	int maxHeaderScroll;
	int contentScrollRange;

	// explicit property
	private int headerId;
	private int contentId;
	private int headerOverlap;

	public FloatHeaderContainer(Context context) {
		super(context);
		init();
	}

	public FloatHeaderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, 
				StyleableIds.attrsTriple);
		// Only this constructor reads attributes: indexes 0, 1 and 2 are header id, content id and
		// overlap. A missing id gives -1 and makes onFinishInflate throw.
		headerId = a.getResourceId(0, -1);
		contentId = a.getResourceId(1, -1);
		headerOverlap = (int) a.getDimension(2, 0);
		a.recycle();
		init();
	}

	public FloatHeaderContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		gestureListener = new FloatHeaderGestureListener(this);
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		scroller = new Scroller(getContext(), new DecelerateInterpolator());

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Clamps origin + delta to 0..max. result[0] is the new position, result[1] the part left
	 * over. Origin 30, max 50, delta 40 gives 50 and 10; delta -50 gives 0 and -20.
	 */
	private static void distributeScroll(int origin, int max, int delta, int[] result) {
		if (delta == 0) {
			result[0] = origin;
			result[1] = 0;
		} else {
			int y = origin + delta;
			if (y < 0) {
				origin = 0;
				delta = y;
			} else {
				if (y > max) {
					origin = max;
					delta = y - max;
				} else {
					origin = y;
					delta = 0;
				}
			}
			result[0] = origin;
			result[1] = delta;
		}
	}

	/**
	 * Distributes delta between the container's own scroll (the header) and the
	 * content view's scroll.
	 * @param delta pixels to scroll
	 * @return whether anything scrolled, or delta was zero
	 */
	final boolean applyScroll(int delta) {
		int headerScrollY = getScrollY();
		int contentScrollY = content.getScrollY();

		int newHeaderScrollY = headerScrollY;
		int newContentScrollY = contentScrollY;
		// While the header is not fully scrolled away it takes the delta first and the rest goes
		// to content. Otherwise content takes it first, so scrolling back shows the top of the
		// content before the header.
		if (headerScrollY < maxHeaderScroll) {
			distributeScroll(headerScrollY, maxHeaderScroll, delta, scrollResult);
			newHeaderScrollY = scrollResult[0];
			distributeScroll(contentScrollY, contentScrollRange, scrollResult[1], scrollResult);
			newContentScrollY = scrollResult[0];
		} else {
			distributeScroll(contentScrollY, contentScrollRange, delta, scrollResult);
			newContentScrollY = scrollResult[0];
			distributeScroll(headerScrollY, maxHeaderScroll, scrollResult[1], scrollResult);
			newHeaderScrollY = scrollResult[0];
		}

		// Tracks the container's own scroll, which moves the header.
		boolean contentChanged = headerScrollY != newHeaderScrollY;
		if (contentChanged) {
			scrollTo(0, newHeaderScrollY);
		}

		boolean containerChanged = contentScrollY != newContentScrollY;
		if (containerChanged) {
			// apply scrolling to active child view
			content.scrollTo(0, newContentScrollY);
		}

		// False only when a nonzero delta hit both limits; computeScroll then stops the fling.
		return contentChanged || containerChanged || delta == 0;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int curY = scroller.getCurrY();
			// The scroller yields absolute positions, so only the change since the last frame is
			// applied.
			int diffY = curY - lastFlingY;
			boolean completed = applyScroll(diffY);
			postInvalidate();

			if (completed) {
				lastFlingY = curY;
			} else {
				scroller.abortAnimation();
				// Reset so the next fling is measured from 0.
				lastFlingY = 0;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// header and content are looked up by the ids given in xml
		header = findViewById(headerId);
		content = findViewById(contentId);
		if (header == null || content == null) {
			throw new RuntimeException("FloatHeaderContainer should contain header view and content view.");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// stop any running animations when user taps screen, conforms to
			// expected behavior seen throughout Android
			dragging = !scroller.isFinished();
			if (dragging) {
				scroller.forceFinished(true);
			}

			// pass events into gesture detector and store until we can figure
			// out touch slope
			gestureDetector.onTouchEvent(event);
			lastTouchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			int y = (int) event.getY();

			// watch for gestures outside normal touch events
			gestureDetector.onTouchEvent(event);

			int yDiff = Math.abs(y - lastTouchY);

			// Past the touch slop the container takes over the drag from its children.
			if (yDiff > touchSlop) {
				dragging = true;
				lastTouchY = (int) event.getY();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		// The header is measured against the container's exact size.
		final int unspecifiedWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int unspecifiedHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		// Measure the header.
		measureChild(header, unspecifiedWidth, unspecifiedHeight);
		int childHeight = header.getMeasuredHeight();

		// Measure the content with unbounded height.
		int contentMeasuredHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChild(content, unspecifiedWidth, contentMeasuredHeight);
		int contentChildHeight = content.getMeasuredHeight();

		int diffHeight = childHeight + contentChildHeight - height;
		int headerCanScrollHeight = childHeight - headerOverlap;
		// min(overflow, header height - overlap), never below 0. Header 200, content 900, height
		// 800, overlap 50: overflow 300, limit 150, so 150.
		maxHeaderScroll = diffHeight <= 0 ? 0 : (diffHeight < headerCanScrollHeight 
				? diffHeight : headerCanScrollHeight);

		// Position header
		header.layout(0, 0, width, childHeight);
		// The content extends maxHeaderScroll below the bottom edge so it fills the view once the
		// header is scrolled out. In the example it is 800 + 150 - 200 = 750 tall.
		content.layout(0, childHeight, width, height + maxHeaderScroll);

		// Range the content itself can scroll
		int contentScrollRange = contentChildHeight; 
		// Continuing the example: measured 900 minus laid-out 750 gives a range of 150.
		final int contentScrollHeight = content.getHeight();
		if(contentScrollRange > contentScrollHeight) {
			contentScrollRange -= contentScrollHeight;
		} else {
			// do not need scroll, keep 0
			contentScrollRange = 0;
		}
		this.contentScrollRange = contentScrollRange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollListener != null) {
			ViewMarker listener = this.scrollListener;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector, whose listener drives scrolling and flings.
		return gestureDetector.onTouchEvent(ev);
	}

	private ViewMarker scrollListener;
}
