/*
 * A compound button drawn as a track with a sliding thumb at its right end, with on or off text
 * centred on the thumb. The constructor reads drawables, texts and sizes from styled attributes;
 * onMeasure builds the text layouts and sizes the track and thumb; onLayout places the track by
 * vertical gravity; and onDraw draws from those fields. thumbPosition, the thumb's offset in
 * pixels from the track's inner left edge, is shared by drawing, dragging and the checked state.
 * setChecked moves the thumb to one end, a drag moves it within the scroll range, and on release
 * either a fling direction or the halfway point decides the new state.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdcalendarinter.Styleable;

public class Switch extends CompoundButton {
	/**
	 * A press near the thumb moves from IDLE to DOWN, and movement beyond the touch slop turns
	 * DOWN into DRAGGING.
	 */
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;

	private final Drawable thumbDrawable;
	private final Drawable trackDrawable;
	private final int thumbTextPadding;
	private final int switchMinWidth;
	private final int switchPadding;
	
	private CharSequence onText;
	private CharSequence offText;
	
	private int switchWidth;
	private int switchHeight;

	private int thumbWidth;
	private int touchMode;
	private float touchDownX;
	private float touchDownY;
	
	/**
	 * These four hold the whole track's bounds, set in onLayout.
	 */
	private int thumbTop;
	private int thumbRight;
	private int thumbBottom;
	private int thumbLeft;
	/**
	 * 0 means fully off, and getThumbScrollRange() means fully on.
	 */
	private float thumbPosition;
	private final int touchSlop;
	private final int minFlingVelocity;
	
	private Layout onLayoutText;
	private Layout offLayoutText; 

	private final TextPaint textPaint;
	private final Rect thumbPadding;
	private final VelocityTracker velocityTracker;
	private ColorStateList textColors;
	
	private static final int[] CHECKED_STATE = new int[] {android.R.attr.state_checked };
	
	/**
	 * The width is the text's desired width rounded up to whole pixels, so the text fits on one
	 * line.
	 */
	private Layout makeLayout(CharSequence text) {
		return new StaticLayout(text, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	private void setSwitchTypeface(Typeface typeface) {
        // Only an actual change of typeface triggers a relayout and redraw.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            requestLayout();
            invalidate();
        }
	}

	private boolean isThumbPastHalf() {
		// The range is halved as an integer; a range of 51 counts the thumb as on from 25 pixels.
		return thumbPosition >= getThumbScrollRange() / 2;
	}
	
	/**
	 * Track width minus the thumb and the track's padding on both sides; for example, switchWidth
	 * 120, thumbWidth 50 and padding 5 and 5 leave 60. It is zero without a track drawable, and it
	 * overwrites the shared thumbPadding rect.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(thumbPadding);
    	
        return switchWidth - thumbWidth - thumbPadding.left - thumbPadding.right;
	}
	
	public Switch(Context context) {
		this(context, null);
	}

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }
	
	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		velocityTracker = VelocityTracker.obtain();
		thumbPadding = new Rect();
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Resources res = getResources();
		// Text density is set only on Eclair and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			textPaint.density = res.getDisplayMetrics().density;
		}
		
		// Read by index from Styleable.SWITCH: 0 thumb, 1 track, 2 on text, 3 off text, 4 padding,
		// 5 text appearance, 6 minimum width, 7 thumb text padding.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SWITCH,
                defStyle, 0);
		this.thumbDrawable = typedArray.getDrawable(0);
		this.trackDrawable = typedArray.getDrawable(1);
		this.onText = typedArray.getText(2);
		this.offText = typedArray.getText(3);
		this.switchPadding = typedArray.getDimensionPixelSize(4, 0);
		this.switchMinWidth = typedArray.getDimensionPixelSize(6, 0);
		this.thumbTextPadding = typedArray.getDimensionPixelSize(7, 0);
		
		int appearance = typedArray.getResourceId(5, 0);
		if (appearance != 0) {
            // Text appearance indexes: 0 size, 1 typeface, 2 style, 3 colours.
            TypedArray buttonTypeArray = context.obtainStyledAttributes(appearance,
                    Styleable.TEXT_APPEARANCE);
            ColorStateList colorStateList = buttonTypeArray.getColorStateList(3);
            
            if (colorStateList != null) {
            	textColors = colorStateList;
            } else {
            	// Without appearance colours, the button's own text colours are used.
            	textColors = getTextColors();
            }
            
            int textSize = buttonTypeArray.getDimensionPixelSize(0, 0);
            // getDimensionPixelSize gives pixels, and zero means no size was set.
            if (textSize != 0 && textSize != textPaint.getTextSize()) {
            	textPaint.setTextSize(textSize);
            	requestLayout();
            }
            
            int typeface = buttonTypeArray.getInt(1, -1);
            int style = buttonTypeArray.getInt(2, -1);
            
            Typeface tf = null;
            // Values 1 to 3 pick a family; any other value leaves tf null, which falls back to the
            // default face.
            switch (typeface) {
                case 1:
                    tf = Typeface.SANS_SERIF;
                    break;

                case 2:
                    tf = Typeface.SERIF;
                    break;

                case 3:
                    tf = Typeface.MONOSPACE;
                    break;
            }
            
            if (style > 0) {
                if (tf == null) {
                    tf = Typeface.defaultFromStyle(style);
                } else {
                    tf = Typeface.create(tf, style);
                }

                setSwitchTypeface(tf);

                // Style bits the face lacks are faked: bold as fake bold and italic as a -0.25
                // skew; for example, asking BOLD_ITALIC of a face that has only BOLD leaves need
                // equal to ITALIC.
                int typefaceStyle = tf != null ? tf.getStyle() : 0;
                int need = style & ~typefaceStyle;
                textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
                textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
            } else {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0);
                setSwitchTypeface(tf);
            }
           buttonTypeArray.recycle();
        }
		typedArray.recycle();
		ViewConfiguration config = ViewConfiguration.get(context);
		this.touchSlop = config.getScaledTouchSlop();
		this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
		
		// Pushes the loaded checked state into the drawables and thumbPosition.
		refreshDrawableState();
        setChecked(isChecked());
	}

	@Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Both drawables follow the button's state, such as checked or pressed.
        final int[] state = getDrawableState();
        if (thumbDrawable != null) {
        	thumbDrawable.setState(state);
        }
        if (trackDrawable != null) {
        	trackDrawable.setState(state);
        }

        invalidate();
    }

	@Override
    public int getCompoundPaddingRight() {
        // Reserves the track's width on the right so the button's text stays clear of it, adding
        // thumbTextPadding only when there is text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += thumbTextPadding;
        }
        return padding;
    }
	
	@Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int thumbLeft = this.thumbLeft;
        int top = this.thumbTop;
        int bottom = this.thumbBottom;
		int right = this.thumbRight;
        trackDrawable.setBounds(thumbLeft, top, right, bottom);
        trackDrawable.draw(canvas);
        
        canvas.save();
        trackDrawable.getPadding(thumbPadding);
               
        int switchLeft = thumbLeft + thumbPadding.left;
        int switchTop = top + thumbPadding.top;
        int switchRight = right - thumbPadding.right;
        int switchBottom = bottom - thumbPadding.bottom;
        // Clipping is horizontal only, to the track's inner left and right edges, so the thumb and
        // label may use the track's full height.
        canvas.clipRect(switchLeft, top, switchRight, bottom);
        
        thumbDrawable.getPadding(thumbPadding);
        // The thumb sits thumbPosition pixels, rounded to the nearest pixel, right of the inner
        // left edge, and its bounds are widened by the thumb drawable's own padding.
        int switchPos = (int) (thumbPosition + 0.5f);
        int thumbStart = switchLeft - thumbPadding.left + switchPos;
        int thumbEnd = switchLeft + switchPos + thumbWidth + thumbPadding.right;
        thumbDrawable.setBounds(thumbStart, top, thumbEnd, bottom);
        thumbDrawable.draw(canvas);
        
        if (textColors != null) {
            textPaint.setColor(textColors
                    .getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();
        
        // The label follows the thumb's position rather than the checked state, so during a drag
        // it flips at the halfway point; it is centred on the thumb and on the track's inner
        // vertical centre.
        Layout layout = isThumbPastHalf() ? onLayoutText : offLayoutText;
        canvas.translate((thumbStart + thumbEnd) / 2 - layout.getWidth() / 2, 
        		(switchTop + switchBottom) / 2 - layout.getHeight() / 2);
        layout.draw(canvas);
        canvas.restore();
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-snaps the thumb to the checked end on every layout, because the scroll range depends
		// on the measured sizes.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		// The track is aligned to the right inside the padding.
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - switchWidth;
		int switchTop;
		int switchBottom;
		
		  // Any gravity not listed falls into the TOP case.
		  switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
          default:
          case Gravity.TOP:
              switchTop = getPaddingTop();
              switchBottom = switchTop + switchHeight;
              break;

          case Gravity.CENTER_VERTICAL:
              switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                      switchHeight / 2;
              switchBottom = switchTop + switchHeight;
              break;

          case Gravity.BOTTOM:
              switchBottom = getHeight() - getPaddingBottom();
              switchTop = switchBottom - switchHeight;
              break;
      }

      thumbLeft = switchLeft;
      thumbTop = switchTop;
      thumbBottom = switchBottom;
      thumbRight = switchRight;
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Built on the first measure and reused after that.
        if (onLayoutText == null) {
        	onLayoutText = makeLayout(onText);
        }
        if (offLayoutText == null) {
        	offLayoutText = makeLayout(offText);
        }

        trackDrawable.getPadding(thumbPadding);
        int maxTextWidth = Math.max(onLayoutText.getWidth(), offLayoutText.getWidth());

        // Room for two thumbs; for example, text width 40, switchPadding 4 and track padding 3 and
        // 3 give 80 + 16 + 6 = 102 unless switchMinWidth is larger, and thumbWidth becomes 48.
        final int switchWidth = Math.max(switchMinWidth,
        		maxTextWidth * 2 + switchPadding * 4 + thumbPadding.left + thumbPadding.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = maxTextWidth + switchPadding * 2;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                Math.min(widthSize, switchWidth);
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                Math.min(heightSize, switchHeight);
                break;
        }
        
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        // The button measures itself with the track already reserved through
        // getCompoundPaddingRight, then the height is raised to at least the track height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
     }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is recorded, so the release velocity covers the whole gesture.
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				float x = ev.getX();
				float y = ev.getY();
	            if (isEnabled()) {
	            	thumbDrawable.getPadding(thumbPadding);
	            	// The hit box runs from touchSlop left of the thumb to the thumb's width plus
	            	// padding to its right, and from touchSlop above to touchSlop below the track;
	            	// a press outside it never reaches DOWN, so no drag starts.
	            	int top = thumbTop - touchSlop;
					int left = thumbLeft + (int) (thumbPosition + 0.5f) - touchSlop;
					int widthSum = thumbWidth + left + thumbPadding.left + thumbPadding.right + touchSlop;
					int bottom = thumbBottom + touchSlop;

					boolean isTouch = x > left && x < widthSum && y > top && y < bottom;
					if (isTouch) {
						touchMode = TOUCH_MODE_DOWN;
						touchDownX = x;
	                    touchDownY = y;
					}
	            }
	            break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Only a drag ends here; a plain tap falls through to the reset and to the
				// button's own click handling.
				if (touchMode == TOUCH_MODE_DRAGGING) {
					touchMode = TOUCH_MODE_IDLE;
					
					final boolean flag = ev.getAction() == MotionEvent.ACTION_UP
							&& isEnabled();
					// Cancel the button's own press handling before the state changes
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    
					// A cancel, or a release while disabled, puts the thumb back at the current
					// checked end without changing the state.
					if (!flag) {
						setChecked(isChecked());
						return true;
					}
					// Pixels per second; a fling faster than the system minimum decides by
					// direction, with rightward meaning on, while slower releases use the halfway
					// rule.
					velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean newState;
                    if (Math.abs(xVelocity) > minFlingVelocity) {
                    	newState = xVelocity > 0;
                    } else {
                    	newState = isThumbPastHalf();
                    }

                    setChecked(newState);
                    
					return true;
				}
			// An up or cancel that was not a drag resets the mode and clears the recorded
			// velocity.
			touchMode = TOUCH_MODE_IDLE;
            velocityTracker.clear();
            break;
			
			case MotionEvent.ACTION_MOVE:
				switch (touchMode) {
					case TOUCH_MODE_DOWN:
						float x = ev.getX();
                        float y = ev.getY();
                        
                        // Movement on either axis beyond the slop starts the drag, stops the
                        // parent from intercepting, and resets the reference point so the thumb
                        // does not jump by the slop distance.
                        if (Math.abs(x - touchDownX) > this.touchSlop ||
                                Math.abs(y - touchDownY) > this.touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchDownX = x;
                            touchDownY = y;
                            return true;
                        }
                        break;

                    case TOUCH_MODE_DRAGGING:
                    	float distance = ev.getX();
                    	
                    	// Moves the thumb by the x change since the reference point, clamped to 0
                    	// to the scroll range; the reference point advances only when the thumb
                    	// moves, so movement past either end must be undone before the thumb moves
                    	// back.
                    	float fixThumbPosition = Math.max(0, Math.min(distance - touchDownX + thumbPosition,
                    			getThumbScrollRange()));
                        if (fixThumbPosition != thumbPosition) {
                        	thumbPosition = fixThumbPosition;
                        	
                        	touchDownX = distance;
                            invalidate();
                        }
                        
                        return true;
				}
				break;
			}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

        // Snaps straight to an end with no animation; onLayout repeats this once the sizes are
        // known.
        thumbPosition = checked ? getThumbScrollRange() : 0;

        invalidate();

	}
	
	@Override
	/**
	 * 判断图片
	 */
	protected boolean verifyDrawable(Drawable who) {
		// Lets the thumb and track drawables invalidate this view.
		return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
	}
}
