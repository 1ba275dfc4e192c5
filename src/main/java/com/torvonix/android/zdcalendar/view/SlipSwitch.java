/*
 * A two-state switch that draws a track background, a thumb bitmap and two text labels, and
 * changes state by tap or drag. onTouch records where the finger went down; moving past the touch
 * slop marks a drag, and on release a drag picks the new state from the direction moved and starts
 * a short fade, while a tap flips the state and starts a slide followed by that fade. onDraw picks
 * one branch from the flags touchable, settling, toggleAnimating and dragging, in that priority.
 * Each animation frame computes progress from System.currentTimeMillis minus animStartTime and
 * calls invalidate to get the next frame. The listener hears of changes from taps, drags and
 * setCheckedAnimated, but not from setChecked.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torvonix.android.common.DisplayUtils;
import com.torvonix.android.zdcalendar.util.StaticTextLayout;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendarinter.R;

public class SlipSwitch extends View implements View.OnTouchListener {
    /**
     * Set in onMeasure from the measure spec size minus padding; most drawing uses these instead
     * of getWidth.
     */
    private int viewWidth;
    private int viewHeight;

    private boolean dragging = false;
    // 默认状态
    private boolean checked = false;
    
    // bottom background
    private Drawable onBackground;
    private Drawable offBackground;
    // thumbs
    private Bitmap onThumbBitmap;
    private Bitmap offThumbBitmap;
    /**
     * While dragging this holds the raw finger x; during the slide and fade it holds the thumb's
     * left edge.
     */
    private float thumbX;

    /**
     * Slide phase of a toggle; when it ends, settling takes over for the fade phase.
     */
    private boolean toggleAnimating = false;
    private boolean settling = false;

    private Paint paint;
    private float downX;
    private int touchSlop;

    private int slideDuration = 150; // ms
    private int fadeDuration = 80; // ms. fadeDuration + slideDuration = total
    private long animStartTime;
    /**
     * Record whether the finger went to each side of downX during one drag; if both, the release
     * position against the middle decides the state.
     */
    private boolean movedLeft = false;
    private boolean movedRight = false;
    private SlipSwitchListener listener;
    private TextPaint textPaint;
    private StaticTextLayout onLabel;
    private StaticTextLayout offLabel;
    /**
     * False while a press began off the thumb; it blocks starting a drag and forces the static
     * drawing until UP or CANCEL.
     */
    private boolean touchable = true;
    private int slideMargin;
    private Rect offRect = new Rect();
    private Rect onRect = new Rect();

    public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipSwitch(Context context) {
        super(context);
        init();
    }

    public final void setOnSwitchChangeListener(SlipSwitchListener listener){
        this.listener = listener;
    }

    public final void setLabels(String on, String off) {
        onLabel.setText(on);
        offLabel.setText(off);
        invalidate();
    }

    /**
     * Absolute horizontal distance from the down point, e.g. slop 16, downX 40, x 50 gives 10,
     * which counts as a tap.
     */
    private boolean isWithinTapSlop(float currentX) {
        final float diff = currentX - downX;
        return (diff > 0 ? diff : -diff) < touchSlop;
    }

    /**
     * Sets the on/off state of the button.
     * @param checked Sets status of the button.
     */
    public final void setChecked(boolean checked) {
        // Jumps straight to the new state with no animation and no listener call.
        this.checked = checked;
        invalidate();
    }

    /**
     * Sets the on/off state of the button and animates to the new state.
     * @param checked Sets status of the button.
     */
    public final void setCheckedAnimated(boolean checked) {
        // Only a real change starts the slide and notifies the listener, which hears of it at once
        // rather than when the animation ends.
        if (checked != this.checked) {
            toggleAnimating = true;
            animStartTime = System.currentTimeMillis();
            
            this.checked = checked;
            if (listener != null) {
                listener.onSwitchChanged(this, this.checked);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A press that started off the thumb wins over any running animation flags.
        if (!touchable) {
            drawSwitch(canvas);
        } else if (settling) {
            int alpha;
            final long currentTimeMillis = System.currentTimeMillis();
            // Fade phase ends fadeDuration after it started and falls back to the static drawing.
            if (currentTimeMillis > animStartTime + fadeDuration) {
                settling = false;
                drawSwitch(canvas);
            } else {
                // The thumb is pinned at its final end: left edge 0 when unchecked, far right when
                // checked.
                if (!checked) {
                    thumbX = 0;
                } else {
                    thumbX = viewWidth - offThumbBitmap.getWidth();
                }
                drawBackground(!checked, canvas);
                if (!checked) {
                    // Cross-fades the two thumb bitmaps, e.g. 40 ms into an 80 ms fade gives alpha
                    // 127, so the outgoing thumb draws at 128 and the incoming at 127.
                    alpha = (int) (255 * (currentTimeMillis - animStartTime) / fadeDuration);
                    paint.setAlpha(255 - alpha);
                    canvas.drawBitmap(onThumbBitmap, thumbX, 0, paint);

                    paint.setAlpha(alpha);
                    canvas.drawBitmap(offThumbBitmap, thumbX , 0, paint);
                }  else {
                    alpha = (int) (255 * (currentTimeMillis - animStartTime) / fadeDuration);
                    paint.setAlpha(255 - alpha);
                    canvas.drawBitmap(offThumbBitmap, thumbX, 0, paint);

                    paint.setAlpha(alpha);
                    canvas.drawBitmap(onThumbBitmap, thumbX, 0, paint);
                }
                drawLabels(canvas, (int) thumbX);
                
                // The paint is shared with every other bitmap draw, so its alpha must be put back.
                paint.setAlpha(255);
            }
            invalidate();
        } else if (toggleAnimating) {
            final long currentTimeMillis = System.currentTimeMillis();
            // Slide is over: pin the thumb and reset the timestamp so the fade measures its time
            // from this frame.
            if (currentTimeMillis > animStartTime + slideDuration) {
                if (!checked) {
                    thumbX = 0;
                } else {
                    thumbX = viewWidth - offThumbBitmap.getWidth();
                }

                toggleAnimating = false;
                settling = true; // fading animation next
                animStartTime = System.currentTimeMillis();
            } else {
                // Linear travel over the free track, e.g. width 200, thumb 80 gives 120; at 75 of
                // 150 ms thumbX is 60, and the unchecked case mirrors it so the thumb runs right
                // to left.
                final long diff = viewWidth - offThumbBitmap.getWidth();
                thumbX = diff * (currentTimeMillis - animStartTime) / slideDuration;
                if (!checked) {
                    thumbX = viewWidth - offThumbBitmap.getWidth() - thumbX;
                }
            }

            drawBackground(!checked, canvas);
            if (!checked) {
                // Stretches the other background over the track up to the moving thumb so the
                // colour follows it.
                offBackground.setBounds(0, 0, (int) (thumbX + onThumbBitmap.getWidth()), viewHeight);
                offBackground.draw(canvas);

                canvas.drawBitmap(onThumbBitmap, thumbX , 0, paint);
            }  else {
                onBackground.setBounds((int) thumbX, 0, viewWidth, viewHeight);
                onBackground.draw(canvas);
                canvas.drawBitmap(offThumbBitmap, thumbX, 0, paint);
            }
            drawLabels(canvas, (int) thumbX);
            invalidate();
        } else if (dragging) {
            // Thumb follows the finger, centered and clamped to the track.
            float thumbPos;
            // Centres the thumb on the finger, then clamps it to the track, e.g. width 200, thumb
            // 80, finger at 30 gives -10, clamped to 0.
            if (thumbX > viewWidth) {
                thumbPos = viewWidth - offThumbBitmap.getWidth();
            } else {
                thumbPos = thumbX - offThumbBitmap.getWidth() / 2;
            }
            if (thumbPos < 0) {
                thumbPos = 0;
            } else if (thumbPos > viewWidth - onThumbBitmap.getWidth()) {
                thumbPos = viewWidth - onThumbBitmap.getWidth();
            }
            
            drawBackground(checked, canvas);
            // When checked, the off background covers from the left edge to the thumb's right
            // edge; otherwise the on background covers from the thumb's left edge to the right.
            if (checked) {
                offBackground.setBounds(0, 0, (int) (onThumbBitmap.getWidth() + thumbPos), viewHeight);
                offBackground.draw(canvas);
                canvas.drawBitmap(onThumbBitmap, thumbPos, 0, paint);
            }  else {
                onBackground.setBounds((int) thumbPos, 0, viewWidth, viewHeight);
                onBackground.draw(canvas);
                canvas.drawBitmap(offThumbBitmap, thumbPos , 0, paint);
            }
            drawLabels(canvas, (int) thumbPos);
        } else {
            drawSwitch(canvas);
        }
    }

    /**
     * Static state: thumb at the left when unchecked, at the right when checked, with the labels
     * shifted by the same offset (width 200, thumb 80 gives 120).
     */
    private void drawSwitch(Canvas canvas) {
        int labelTranslateXPos = 0;
        drawBackground(!checked, canvas);
        if(!checked) {
            canvas.drawBitmap(offThumbBitmap, 0, 0, paint);
        } else {
            canvas.drawBitmap(onThumbBitmap, viewWidth - onThumbBitmap.getWidth(), 0, paint);
            labelTranslateXPos = viewWidth - offThumbBitmap.getWidth();
        }
        drawLabels(canvas, labelTranslateXPos);
    }

    /**
     * Each label box is the track width minus the thumb width, one placed just right of the thumb
     * and one just left of it, both overlapping it by the margin. With width 200, thumb 80, offset
     * 0 and margin 3, the boxes are 77..197 and -117..3.
     */
    private void drawLabels(Canvas canvas, int labelTranslateXPos) {
        final int h = viewHeight;
        final int labelMargin = slideMargin;
        final int itemWidth = getWidth() - onThumbBitmap.getWidth();
        onRect.set(onThumbBitmap.getWidth() + labelTranslateXPos - labelMargin, 0, onThumbBitmap.getWidth() + labelTranslateXPos - labelMargin + itemWidth, h);
        offLabel.drawLayout(canvas, onRect);
        
        offRect.set(labelTranslateXPos - itemWidth + labelMargin, 0, labelTranslateXPos - itemWidth + labelMargin + itemWidth, h);
        onLabel.drawLayout(canvas, offRect);
    }

    private void drawBackground(boolean isOn, Canvas canvas) {
        if (isOn) {
            onBackground.setBounds(0, 0, viewWidth, viewHeight);
            onBackground.draw(canvas);
        } else {
            offBackground.setBounds(0, 0, viewWidth, viewHeight);
            offBackground.draw(canvas);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Both AT_MOST and EXACTLY specs use the full spec size; only UNSPECIFIED is refused.
        if (mode == MeasureSpec.UNSPECIFIED || modeHeight == MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("ZodiacIndicator's width can only be EXACTLY.");
        } else {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
            viewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        }
        
        // The measured size excludes padding.
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    private void init() {
        setFocusableInTouchMode(true);
        setClickable(true);
        // The view is its own touch listener, so onTouch sees each event before the View's own
        // click handling.
        setOnTouchListener(this);

        textPaint = BitmapUtils.createTextPaintFromStyle(getContext(), R.style.SlipSwitchText);
        onLabel = new StaticTextLayout(getContext().getResources().getString(R.string.open), textPaint);
        offLabel = new StaticTextLayout(getContext().getResources().getString(R.string.close), textPaint);
        offRect = new Rect(0, 0, viewWidth / 2, viewHeight);
        onRect = new Rect(viewWidth / 2 + 1, 0, viewWidth, viewHeight);
        offBackground = getResources().getDrawable(R.drawable.slide_open_bg);
        onBackground = getResources().getDrawable(R.drawable.slide_close_bg);
        onThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_open_btn);
        offThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_close_btn);
        paint = new Paint();
        // System touch slop separates a tap from a drag in isWithinTapSlop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        slideMargin = DisplayUtils.dipToPx(getContext(), 3.0f);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            downX = event.getX();
            boolean shouldMoveSide;
            if (checked) {
                // A drag may start only on the thumb, e.g. width 200, thumb 80, checked: the press
                // must land right of x 120.
                shouldMoveSide = downX > viewWidth - onThumbBitmap.getWidth();
            } else {
                shouldMoveSide = downX < onThumbBitmap.getWidth();
            }
            if (!shouldMoveSide) {
                touchable = false;
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            touchable = true;
            dragging = false;
            movedLeft = movedRight = false;
            break;
        case MotionEvent.ACTION_UP: {
            touchable= true;
            // A drag release updates the state from the gesture and starts the fade directly,
            // skipping the slide.
            if (dragging) {
                settling = true;
                thumbX = event.getX();
                dragging = false;
                final boolean old = checked;
                if (movedLeft && movedRight) {
                    // Finger went both ways: release left of the middle means off, e.g. width 200
                    // and release at 90 turns it off.
                    final boolean shouldMoveToLeft = event.getX() < viewWidth / 2;
                    if (shouldMoveToLeft) {
                        checked = false;
                    } else {
                        checked = true;
                    }
                    
                } else if (event.getX() > downX) { //Moved right
                    checked = true;
                } else { // Moved left or not moved at all
                    checked = false;
                }
                movedRight = movedLeft = false;

                // Notified only when the drag actually changed the state.
                if(listener != null) {
                    if (old != checked) {
                        listener.onSwitchChanged(this, checked);
                    }
                }
                animStartTime = System.currentTimeMillis();
                break;
            } else {
                // User didn't drag... toggle on click
                if (isWithinTapSlop(event.getX())) {
                    toggleAnimating = true;
                    animStartTime = System.currentTimeMillis();
                    checked = !checked;

                    if(listener != null) {
                        listener.onSwitchChanged(this, checked);
                    }
                    
                    invalidate();
                }
            }

            movedLeft = movedRight = false;
            break;
        }
        case MotionEvent.ACTION_MOVE:
            // && binds tighter: an ongoing drag always continues, and a new one starts only once
            // the finger leaves the slop on a press that began on the thumb.
            if (dragging || !isWithinTapSlop(event.getX()) && touchable) {
                thumbX = event.getX();
                dragging = true;
                if (thumbX > downX) {
                    movedRight = true;
                } else if (thumbX < downX) {
                    movedLeft = true;
                }
            }
            break;
        }

        invalidate();
        // Returning false lets the View's own onTouchEvent still handle the event.
        return false;
    }

    /**
     * Get current state.
     * @return whether the switch is on
     */
    public final boolean isChecked() {
        return checked;
    }
}
