/*
 * Draws a horizontal band split into twelve segments from a band bitmap. A frame bitmap slides
 * along under the current position, and the selected segment is drawn again from a marker bitmap.
 * Segment edges are computed in bitmap pixels by setBitmaps and in view pixels after sizing, and
 * drawing maps one onto the other. Movement needs no animator: startAnimation records a time span,
 * and each onDraw steps offsetX and invalidates until the span ends, then fixes the selection and
 * reports it with the pending mode. setBitmaps must come before measuring, and the width must be
 * exact.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 简单的水平分段滑标控件，只需要提供带有分段的图片即可使用。
 */
public class ZodiacIndicator extends View {

	/**
	 * Mode passed to the listener: MODE_CODE from setSelected, MODE_SNAP after a snap, MODE_DRAG
	 * after a user animation. MODE_UNKOWN silences notifications until another mode replaces it.
	 */
	static final int MODE_CODE = 0;
	static final int MODE_SNAP = 1;
	static final int MODE_DRAG = 3;
	static final int MODE_UNKOWN = -1;

	/**
	 * Band area in view pixels, set in onMeasure from the band's aspect ratio.
	 */
	private final Rect bounds = new Rect();
	/**
	 * Size of the frame drawn at the marker, scaled by the same factor as the band.
	 */
	private final Rect markerBounds = new Rect();
	private final Rect sourceRect = new Rect();
	private final Rect destRect = new Rect();
	private final Paint paint = new Paint();

	private Bitmap bandBitmap;
	private Bitmap markerBitmap;
	private Bitmap frameBitmap;
	/**
	 * Height of the band bitmap; source rects span its full height.
	 */
	private int bitmapHeight;

	/** 图片中每段的边缘位置 */
	private int[] leftEdges;

	/** 控件中每段的边缘位置 */
	private int[] centers;

	/**
	 * Wall-clock start of the current animation in ms, which onDraw measures progress against.
	 */
	private long animStart;
	private long animDuration;
	private int animFrom = 0;
	private int animTo = 0;
	private boolean animating = false;
	private Interpolator interpolator = new DecelerateInterpolator();

	/**
	 * Index of the selected segment, 0 to segmentCount - 1.
	 */
	int selected;
	/**
	 * Mode reported when the current animation ends.
	 */
	int pendingMode;
	ZodiacIndicatorListener listener;

	private ZodiacGestureListener gestureListener;
	private GestureDetector gestureDetector;

	private int segmentCount = 12;

	/** Current x position of the marker center.  */
	int offsetX;

	/** Stores the center value of the first segment starts from the left.  */
	int firstCenter;

	/** Stores the center value of the last segment from the left.  */
	int lastCenter;

	public ZodiacIndicator(Context context) {
		super(context);
		initGesture();
	}

	public ZodiacIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture();
	}

	public ZodiacIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGesture();
	}

	private void initGesture() {
		gestureListener = new ZodiacGestureListener(this);
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		final Paint paint = this.paint;
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
	}

	/**
	 * Example: from 100 to 300 with an interpolated factor of 0.5 gives 200. In drag or unknown
	 * mode the selection follows offsetX as it moves; a snap leaves it alone until the end.
	 */
	private void updateAnimation(float progress) {
		float factor;
		factor = interpolator.getInterpolation(progress);

		offsetX = animFrom + (int) ((animTo - animFrom) * factor);
		if (pendingMode == MODE_DRAG || pendingMode == MODE_UNKOWN) {
			int index = segmentAt(offsetX);
			if (index != selected) {
				selected = index;
			}
		}
		invalidate();
	}

	/**
	 * The invalidate starts the onDraw loop that advances the animation.
	 */
	private void startAnimation(int fromX, int toX, long duration) {
		animFrom = fromX;
		animTo = toX;
		animating = true;
		animDuration = duration;
		animStart = System.currentTimeMillis();
		invalidate();
	}

	private void computeRect(int start, int end, Rect outRect) {
		computeSegment(start, end, leftEdges, 0, bitmapHeight, outRect);
	}

	/**
	 * Example: a span of 1205 with 12 segments gives width 100, and half the leftover, 2, goes to
	 * the first segment. The edges are 0, 102, 202 up to 1102, then 1204 as the last. Edges start
	 * at 0 whatever left is.
	 */
	private void computeEdges(int left, int right, int[] edges) {
		final int count = segmentCount;
		final int width = (right - left) / count;
		final int remainder = (right - left) % count / 2;
		edges[0] = 0;
		edges[1] = remainder + width;
		for (int i = 2; i < count; ++i) {
			edges[i] = edges[i - 1] + width;
		}
		edges[count] = right - left - 1;
	}

	/**
	 * Covers segments start through end inclusive. When start equals end + 1, as with nothing
	 * before segment 0 or after the last, the rect has zero width.
	 */
	private void computeSegment(int start, int end, int[] edges, int top, int bottom, Rect outRect) {
		if (start < 0 || end >= segmentCount) {
			outRect.setEmpty();
		} else {
			outRect.left = edges[start];
			outRect.right = edges[end + 1];
			outRect.top = top;
			outRect.bottom = bottom;
		}
	}

	final int segmentAt(int x) {
		// Clamps x outside the view to the end segments. Example: width 1200 and x 650 give 12 *
		// 650 / 1200 = 6.
		return x < 0 ? 0 : x >= getWidth() ? segmentCount - 1 : segmentCount * x / getWidth();
	}

	private void computeCenterRect(int start, int end, Rect outRect) {
		computeSegment(start, end, centers, bounds.top, bounds.bottom, outRect);
	}

	final int segmentCenter(int indice) {
		// Midpoint between the view edges of the segment; valid for 0 to segmentCount - 1 once
		// onSizeChanged has filled centers.
		int fromX = centers[indice];
		int toX = centers[indice + 1];
		return fromX + (toX - fromX) / 2;
	}

	/**
	 * 从当前位置动画移动到最近一段的中心
	 */
	final void snapToNearestSegment() {
		// The duration is 2 ms per pixel, e.g. 40 px away gives 80 ms. When already centred it is
		// 0, so the next frame finishes the animation and reports MODE_SNAP.
		int fromX = offsetX;
		int toX = segmentCenter(segmentAt(fromX));
		pendingMode = MODE_SNAP;
		startAnimation(fromX, toX, Math.abs(toX - fromX) * 2);
	}

	/**
	 * Jumps without animating. The listener hears MODE_CODE unless the last animation left
	 * pendingMode at MODE_UNKOWN.
	 */
	public final void setSelected(int indice) {
		selected = indice;
		offsetX = segmentCenter(selected);
		invalidate();

		if (listener != null && pendingMode != MODE_UNKOWN)
			listener.onValueChanged(indice, MODE_CODE);
	}

	public final void setSelectedAnimated(int fromIndice, int toIndice) {
		animateTo(fromIndice, toIndice, true);
	}

	/**
	 * Equal indices jump at once, and a new request is dropped while an animation runs. fromUser
	 * decides whether the end is reported as a drag or not at all.
	 */
	public final void animateTo(int fromIndice, int toIndice, boolean fromUser) {
		if (fromIndice == toIndice) {
			setSelected(fromIndice);
		} else if (!animating) {
			int fromX = segmentCenter(fromIndice);
			int toX = segmentCenter(toIndice);
			pendingMode = fromUser ? MODE_DRAG : MODE_UNKOWN;
			startAnimation(fromX, toX, 350L);
		}
	}

	public final void setBitmaps(Bitmap band, Bitmap marker, Bitmap frame) {
		bandBitmap = band;
		markerBitmap = marker;
		frameBitmap = frame;

		// Both arrays hold segmentCount + 1 edges; leftEdges is filled here from the band width,
		// and centers later in onSizeChanged.
		leftEdges = new int[segmentCount + 1];
		centers = new int[segmentCount + 1];
		computeEdges(0, bandBitmap.getWidth(), leftEdges);
		bitmapHeight = bandBitmap.getHeight();
	}

	public final void setInterpolator(Interpolator value) {
		interpolator = value;
	}

	public final void setListener(ZodiacIndicatorListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Layers are drawn in this order: the band left and right of the selection, the frame at
		// offsetX, then the selected segment from the marker bitmap in its fixed slot.
		final int selected = this.selected;
		final Rect src = sourceRect;
		final Rect dst = destRect;
		final Paint paint = this.paint;

		// Draw segments before the selected one.
		computeRect(0, selected - 1, src);
		computeCenterRect(0, selected - 1, dst);
		canvas.drawBitmap(bandBitmap, src, dst, paint);  // Part Left.

		// Draw segments after the selected one.
		computeRect(selected + 1, segmentCount - 1, src);
		computeCenterRect(selected + 1, segmentCount - 1, dst);
		canvas.drawBitmap(bandBitmap, src, dst, paint);  // Part Right.

		// Draw current selected.
		src.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
		// The frame is centred on offsetX, so mid-animation it can sit between segments.
		dst.left = offsetX - markerBounds.width() / 2;
		dst.right = offsetX + markerBounds.width() / 2;
		dst.top = markerBounds.top;
		dst.bottom = markerBounds.bottom;
		canvas.drawBitmap(frameBitmap, src, dst, paint); // Part Background.

		computeRect(selected, selected, src);
		computeCenterRect(selected, selected, dst);
		canvas.drawBitmap(markerBitmap, src, dst, paint);

		// Each frame advances the animation, and updateAnimation invalidates, so drawing repeats
		// until the span ends. The last step puts offsetX on the target, resets the span and takes
		// the selection from that final position.
		if (animating) {
			long duration = System.currentTimeMillis() - animStart;
			if (duration >= animDuration) {
				updateAnimation(1);
				animating = false;
				animFrom = 0;
				animTo = 0;
				animStart = 0;
				animDuration = 0;
				this.selected = segmentAt(offsetX);
				if (listener != null && pendingMode != MODE_UNKOWN) {
					listener.onValueChanged(this.selected, pendingMode);
				}
			} else {
				float fraction = (float) duration / animDuration;
				updateAnimation(fraction);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ZodiacIndicator's width can only be EXACTLY.");
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int extremeHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (bandBitmap != null && frameBitmap != null) {
			// Example: width 1080 with a 540 x 60 band gives height 120. A 90 x 100 frame scales
			// to 180 x 200, so the measured height becomes 200.
			height = bandBitmap.getHeight() * width / bandBitmap.getWidth();
			bounds.set(0, 0, width, height);

			height = Math.max(height, frameBitmap.getHeight() * (width * frameBitmap.getWidth() / bandBitmap.getWidth()) / frameBitmap.getWidth());
			int w = width * frameBitmap.getWidth() / bandBitmap.getWidth();
			int h = frameBitmap.getHeight() * w / frameBitmap.getWidth();
			markerBounds.set(0, 0, w, h);
		}
		// AT_MOST caps the computed height, EXACTLY replaces it and any other mode keeps it;
		// without bitmaps it stays 0 unless EXACTLY.
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			height = extremeHeight < height ? extremeHeight : height;
			break;
		case MeasureSpec.EXACTLY:
			height = extremeHeight;
			break;
		default:
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Depends on bounds set in onMeasure.
		computeEdges(bounds.left, bounds.right, centers);

		firstCenter = (centers[0] + centers[1]) / 2;
		lastCenter = (centers[segmentCount - 1] + centers[segmentCount]) / 2;
		// On first sizing the marker moves to the selected segment, which can notify the listener.
		if (oldWidth == 0 || oldHeight == 0) {
			setSelected(selected);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event))
			return true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			gestureListener.flushPending();
			break;
		}
		return super.onTouchEvent(event) ? true : false;
	}
}
