/*
 * Draws a horizontal row of option slots from bitmaps, an indicator bitmap that slides along them,
 * and a text label for each slot, and it animates the indicator from one slot centre to another.
 * Layout has two steps. First, onMeasure scales the bitmaps to the exact width and sets
 * contentRect, indicatorRect and the text baselines. Then onSizeChanged splits contentRect's width
 * into itemEdges. currentOffset is the indicator's x position, and it drives both the drawing and
 * the selected index. Animation runs one frame at a time inside onDraw: startAnimation records the
 * range and start time, and each draw advances currentOffset and invalidates until the duration
 * has passed.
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
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.torvonix.android.zdcalendarinter.R;

public class SlotSwitch extends View {
    /**
     * state holds one of these constants, or 1 after snapToNearestItem; STATE_ANIMATION and
     * STATE_SELECTED let updateAnimation move the selected index along with the indicator on every
     * frame.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ANIMATION = 3;
    private static final int STATE_SELECTED = -1;

    private long animDuration;
    private int optionCount;
    /**
     * X position of the indicator's centre in view pixels; getIndexAt maps it back to a slot.
     */
    int currentOffset;
    /**
     * Slot i spans itemEdges[i] to itemEdges[i + 1], so the array needs optionCount + 1 entries;
     * onSizeChanged fills it.
     */
    private int[] itemEdges;

    int selectedIndex;
    private long animStartTime;
    int state;

    private String[] options;
    /**
     * Baselines set in onMeasure relative to the view's top; selectedTextY is the highest baseline
     * the selected label reaches.
     */
    private float normalTextY;
    private float selectedTextX;
    private float selectedTextY;
    
    /**
     * While true, the indicator is drawn half transparent and no label uses the selected style;
     * notifyChanged clears it on the first non-idle notification.
     */
    private boolean suppressed = false;
    final Rect contentRect = new Rect();

    private final Rect indicatorRect = new Rect();
    private final Rect itemRect = new Rect();
    private final Paint itemPaint = new Paint();
    private final Paint normalPaint = new Paint();
    private final Paint selectedPaint = new Paint();

    /**
     * Range of the running animation in offset pixels; onDraw resets both to zero when it ends.
     */
    private int startOffset = 0;
    private int endOffset = 0;

	private Bitmap itemBitmap;
    private Bitmap firstBitmap;
    private Bitmap lastBitmap;
    
    private Bitmap indicatorBitmap;
	private boolean animating = false;

	private Interpolator interpolator;

	private Flag listener;

	/**
	 * Centres of the first and last slots, computed in onSizeChanged.
	 */
	int firstCenter;
	int lastCenter;

	private GestureDetector gestureDetector;
	private SlotSwitchGestureListener gestureListener;

    public SlotSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }
    public SlotSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
		interpolator = new DecelerateInterpolator();
    	gestureListener = new SlotSwitchGestureListener(this);
    	gestureDetector = new GestureDetector(getContext(), gestureListener);
    	itemPaint.setFilterBitmap(true);
    	itemPaint.setDither(true);
        itemPaint.setAntiAlias(true);
        selectedPaint.setTextSize(getResources().getDimension(R.dimen.switch_current_option_size));
        selectedPaint.setColor(getResources().getColor(R.color.editor_text_selected));
        normalPaint.setTextSize(getResources().getDimension(R.dimen.switch_option_size));
        normalPaint.setColor(getResources().getColor(R.color.editor_text_grayed));
    }
    
    private void updateAnimation(float time) {
		// time is a fraction from 0 to 1; for example, start 100, end 300 and interpolation 0.5
		// give 100 + 100 = 200, with the int cast truncating.
		currentOffset = (int) ((endOffset - startOffset) * interpolator.getInterpolation(time)) + startOffset;
		// Only these two states change the index during the animation; after a snap (state 1),
		// onDraw sets the index only when the animation finishes.
		if (state == STATE_ANIMATION || state == STATE_SELECTED) {
			int index = getIndexAt(currentOffset);
			if (index != selectedIndex) {
				selectedIndex = index;
			}
		}

        invalidate();
	}

    /**
     * Jumps straight to the slot centre with no animation; it notifies with STATE_IDLE, which
     * notifyChanged drops while suppressed.
     */
    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        currentOffset = getItemCenter(this.selectedIndex);
        invalidate();
        if (state != STATE_SELECTED) {
            notifyChanged(0);
        }
    }

    /**
     * Nothing is scheduled here; invalidate leads to onDraw, which advances and re-invalidates
     * until the duration has passed. A call during a running animation replaces the range and
     * restarts the clock.
     */
    final void startAnimation(int startOffset, int endOffset, long duration) {
    	this.startOffset = startOffset;
    	this.endOffset = endOffset;
    	this.animating = true;
		animDuration = duration;
		animStartTime = System.currentTimeMillis();
    	invalidate();
	}

    private void computeItemRect(int index, Rect dst) {
        final int[] edges = itemEdges;
        final int edgeTop = contentRect.top;
        final int edgeBottom = contentRect.bottom;

        // An index outside the options yields an empty rect, for example index -1 when optionCount
        // is zero, so drawing into it shows nothing.
        if (index < 0 || index >= optionCount) {
            dst.setEmpty();
            return;
        }

        dst.left = edges[index];
        dst.right = edges[index + 1];
        dst.top = edgeTop;
        dst.bottom = edgeBottom;
    }

    /**
     * Offsets left of the view clamp to 0, and offsets at or past the width clamp to the last
     * index; otherwise the offset maps proportionally over the view width, for example width 300,
     * 3 options and offset 150 give 450 / 300 = 1.
     */
    final int getIndexAt(int offset) {
    	if (offset < 0) {
    		return 0;
    	}

		if (offset >= getWidth()) {
			return optionCount - 1;
		}

		return (offset * optionCount) / getWidth();
	}

    /**
     * Midpoint of the slot, rounded down by the integer halving; for example, edges 100 and 201
     * give 100 + 50 = 150. The index must be from 0 to optionCount - 1, or the array read throws.
     */
    final int getItemCenter(int selectedIndex) {
        int selectedStart = itemEdges[selectedIndex];
        int selectedScrollLimit = itemEdges[selectedIndex + 1] - itemEdges[selectedIndex];
        int scrollTo = selectedStart + (selectedScrollLimit / 2);

        return scrollTo;
    }
    /**
     * While suppressed, an idle notification is dropped and any other notification first clears
     * suppression.
     */
    final void notifyChanged(int state) {
        if (suppressed) {
            if (state == STATE_IDLE) {
                return;
            }

            suppressed = false;
        }
        if (listener != null) {
        	Flag currentListener = listener;
        }
    }

    // notifies the end of a drag
    void notifyDragFinished() {
        notifyChanged(2);
    }

    // animates the indicator back to the center of the item under it
    void snapToNearestItem() {
        // Duration is 2 ms per pixel of distance, so being 40 px off centre gives an 80 ms snap;
        // zero distance gives zero duration, which onDraw finishes on the next frame.
        int from = currentOffset;
        int to = getItemCenter(getIndexAt(from));
        state = 1;
        startAnimation(from, to, Math.abs(to - from) * 2);
    }

    /**
     * Both arguments are used as slot indexes: equal ones jump there through setSelectedIndex, and
     * different ones animate centre to centre over 350 ms. A request during a running animation is
     * ignored.
     */
    public final void selectAnimated(int startOffset, int endOffset) {
    	if (startOffset == endOffset) {
			setSelectedIndex(startOffset);
		} else {
			if (animating) {
				return;
			}
			int start = getItemCenter(startOffset);
			int to = getItemCenter(endOffset);
			state = STATE_ANIMATION;
			startAnimation(start, to, 350);
		}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One scratch rect is reused for every slot, for the indicator and for each label.
        final Rect rectsTemp = itemRect;

        final int selectedIndex = this.selectedIndex;
        final int itemCount = optionCount;
        final boolean suppressed = this.suppressed;

        final Paint rectPaint = itemPaint;

        // 绘制第一张图
        computeItemRect(0, rectsTemp);
        // The first and last slots may use their own bitmaps; null falls back to the shared item
        // bitmap.
        canvas.drawBitmap(firstBitmap == null ? itemBitmap : firstBitmap, null, rectsTemp, rectPaint);

        // 绘制中间的图
        for (int i = 1; i < itemCount - 1; i++) {
        	computeItemRect(i, rectsTemp);
            final Bitmap resId = itemBitmap;
            canvas.drawBitmap(resId, null, rectsTemp, rectPaint);
        }

		// 绘制最后一张图
        computeItemRect(itemCount - 1, rectsTemp);
        canvas.drawBitmap(lastBitmap == null ? itemBitmap : lastBitmap, null, rectsTemp, rectPaint);

        // 绘制指示器
        final int selScrollX = currentOffset;
        int w = indicatorRect.width();
        // The indicator keeps its measured width and vertical placement and is centred on
        // currentOffset; an odd width loses a pixel to the halving.
        rectsTemp.left = selScrollX - w / 2;
		rectsTemp.right = selScrollX + w / 2;
        rectsTemp.top = indicatorRect.top;
        rectsTemp.bottom = indicatorRect.bottom;
        if (suppressed) {
            // Alpha is restored right after because the same paint draws the slot bitmaps.
            rectPaint.setAlpha(125);
            canvas.drawBitmap(indicatorBitmap, null, rectsTemp, rectPaint);
            rectPaint.setAlpha(255);
        } else {
            canvas.drawBitmap(indicatorBitmap, null, rectsTemp, rectPaint);
        }

        // 绘制文本
        for (int i = 0; i < itemCount; i++) {
            final Paint textPaint;
            final float textY;
            if (i == selectedIndex && !suppressed) {
                textPaint = selectedPaint;
                computeItemRect(selectedIndex, rectsTemp);
                // Fraction of the slot crossed; for a slot from 100 to 200 with the indicator at
                // 150, sin(pi * 50 / 100) = 1, so the label sits exactly at selectedTextY, and at
                // either edge it is back at normalTextY.
                float indicatorOffset = currentOffset - rectsTemp.left;
                float itemWidth = rectsTemp.width();
                // the selected text rises along a sine arc as the indicator crosses its item
                textY = (float) ((selectedTextY - normalTextY) * Math.sin(Math.PI * indicatorOffset / itemWidth))
                        + normalTextY;
            } else {
                textPaint = normalPaint;
                textY = normalTextY;
            }

            final String text = options[i];

			float textWidth = textPaint.measureText(text);

            computeItemRect(i, rectsTemp);
            // Centres each label horizontally in its slot.
            final float textX = rectsTemp.left + (rectsTemp.width() - textWidth) / 2f;

            if (i == selectedIndex && !suppressed) {
                selectedTextX = textX;
            }
            canvas.drawText(text, textX, textY, textPaint);
        }

		// The animation advances after drawing, so each frame shows the previous step's offset;
		// updateAnimation invalidates, which keeps onDraw running until the elapsed time reaches
		// animDuration.
		if (animating) {
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - animStartTime;
			if (duration >= animDuration) {
				updateAnimation(1);
				animating = false;
				startOffset = 0;
				endOffset = 0;
				animStartTime = 0;
				animDuration = 0;
				// The final index comes from the offset where the indicator landed, so a snap
				// settles on whatever slot getIndexAt reports.
				this.selectedIndex = getIndexAt(currentOffset);
				// The current state value is passed on to notifyChanged unless it is
				// STATE_SELECTED.
				if (state != STATE_SELECTED) {
					final int selectedId = this.selectedIndex;
					notifyChanged(state);
				}
			} else {
				updateAnimation((float) duration / animDuration);
			}
		}
       
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        // The width must be an exact size; any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ZodiacIndicator's width can only be EXACTLY.");
        }

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int measuredHeight;

        // 根据  widthSize 计算 measuredHeight

        // all item bitmaps side by side are scaled to widthSize; the indicator uses the same scale

        if (itemBitmap != null && indicatorBitmap != null) {
            // Everything scales by widthSize / totalBitmapWidth; for example, 3 items of 100x40 px
            // at width 600 give itemHeight 40 * 600 / 300 = 80.
            int totalBitmapWidth = itemBitmap.getWidth() * optionCount;
            int itemHeight = itemBitmap.getHeight() * widthSize / totalBitmapWidth;

            int indBitmapWidth = indicatorBitmap.getWidth();
            int indBitmapHeight = indicatorBitmap.getHeight();
            // The indicator uses the same scale, and its height keeps the indicator bitmap's
            // aspect ratio; at that scale, a 60x90 indicator becomes 120x180.
            final int indWidth = widthSize * indBitmapWidth / totalBitmapWidth;
            int indHeight = indWidth * indBitmapHeight / indBitmapWidth;

            // Half the amount by which the indicator is taller than the slots, halved as an
            // integer before becoming a float.
            float textOffset = (indHeight - itemHeight) / 2;

            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            normalPaint.getFontMetrics(fontMetrics);

            // Each baseline sits one text height plus padding above textOffset, so it can be
            // negative, above the view's top edge.
            normalTextY = textOffset - (fontMetrics.descent - fontMetrics.ascent)
                    - getResources().getDimension(R.dimen.switch_option_padding);

            selectedPaint.getFontMetrics(fontMetrics);
            selectedTextY = textOffset - (fontMetrics.descent - fontMetrics.ascent)
                    - getResources().getDimension(R.dimen.switch_current_option_padding);

            // keep the selected text below the top edge, including the part hidden by a negative top margin
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            float minTextY;
            if (lp != null) {
                int marginTop = lp.topMargin;
                if (marginTop > 0) {
                    marginTop = 0;
                }
                // A negative top margin moves the view up by that amount, and minTextY is the
                // baseline at which the selected text's top just reaches that shifted edge; a
                // positive margin counts as zero.
                minTextY = -marginTop - fontMetrics.ascent;
            } else {
                minTextY = 0;
            }
            // Raises the selected baseline to at least minTextY.
            selectedTextY = !(selectedTextY < minTextY) ? selectedTextY : minTextY;

            // The height fits the taller of the slots and the indicator, and both are centred
            // vertically within it.
            measuredHeight = (itemHeight > indHeight ? itemHeight : indHeight);
            int y = (measuredHeight - itemHeight) / 2;
            contentRect.set(0, y, widthSize, y + itemHeight);
            y = (measuredHeight - indHeight) / 2;
            indicatorRect.set(0, y, indWidth, y + indHeight);
        } else {
            // Without both bitmaps, the measured height is zero.
            measuredHeight = 0;
        }

        final int finalHeight;
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                finalHeight = Math.min(heightSize, measuredHeight);
                break;

            case MeasureSpec.EXACTLY:
                finalHeight = heightSize;
                break;

            default:
                finalHeight = measuredHeight;
                break;
        }

        setMeasuredDimension(widthSize, finalHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       
    	final int left = contentRect.left;
        final int right = contentRect.right;
        final int widthOffset = right - left;
        final int itemCount = optionCount;
        final int[] edges = itemEdges;

        // Splits contentRect's width into equal slots and adds half the remainder to the first
        // one; for example, width 302 with 3 items gives itemWidth 100, remainder 2 and edges 0,
        // 101, 201, 301.
        int itemWidth = widthOffset / itemCount;
        int remainder = widthOffset % itemCount;
        int leftOffset = remainder / 2;

        edges[0] = 0;
        edges[1] = leftOffset + itemWidth;

        for (int i = 2; i < itemCount; i++) {
            edges[i] = edges[i - 1] + itemWidth;
        }
        // The last edge is one pixel short of the content width.
        edges[itemCount] = widthOffset - 1;

        firstCenter = (itemEdges[0] + itemEdges[1]) / 2;
        lastCenter = (itemEdges[optionCount - 1] + itemEdges[optionCount]) / 2;

        // Only on the first real size is the current selection re-centred, because getItemCenter
        // needs itemEdges.
        if (oldw == 0 || oldh == 0) {
            setSelectedIndex(selectedIndex);
        }
    }
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// The gesture detector sees every event first; when it consumes one, the rest is skipped,
    	// including finishScroll.
    	boolean onGestureEvent = gestureDetector.onTouchEvent(event);
    	if (onGestureEvent) {
			return true;
		}
    	
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// An up or cancel the detector did not consume ends any scroll in progress through the
			// listener.
			gestureListener.finishScroll();
		}
		
		boolean onEvent = super.onTouchEvent(event);
		if (onEvent) {
			return true;
		}
		return false;
	}
    
}
