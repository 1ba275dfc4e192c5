/*
 * Pages calendar views through DrawingCachePager and also hands vertical drags that start below
 * the header to the CalendarSwitcher. A down below headerBottom starts tracking, and
 * handleTouchMove promotes a mostly vertical move past the touch slop to expanded. From then on
 * the pager intercepts the gesture and forwards it to the switcher instead of paging. At an edge
 * it draws an edge drawable and an arrow bitmap, whose rotation flips between 0 and 180 degrees as
 * the dampened overscroll crosses one eighth of the width. bindViews must run before any touch
 * event, since the touch paths call the switcher.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

public class CalendarPager extends DrawingCachePager {
    private final int stateNone = 0;
    private final int stateCollapsed = 1;
    private final int stateExpanded = 2;
    
    private final float maxAngle = 180f;
    private final float minAngle = 0.0F;

    private int touchSlop2;
    private int downX2;
    private int downY2;
    /**
     * One of stateNone, stateCollapsed or stateExpanded; only stateExpanded makes
     * onInterceptTouchEvent take the gesture.
     */
    private int touchState;
    private CalendarSwitcher calendarSwitcher;
    private View noteArea;
    private ListView noteList;
    /**
     * Top of the note area relative to this view, set in onLayout; a touch above it never starts a
     * switch.
     */
    private int headerBottom;
    
    private Drawable leftArrow;
    private Drawable rightArrow;
    private Bitmap arrowBitmap;
    private final int[] location = new int[2];
    private final Matrix arrowMatrix = new Matrix();
    private ValueAnimator angleAnimator;
    /**
     * Arrow rotation in degrees, read by drawEdge.
     */
    float transitionAngle;
    int swipeDirection;
    
    public CalendarPager(Context context) {
        super(context);
        
        initView();
    }
    
    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView();
    }
    
    public CalendarPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    private void handleTouchMove(MotionEvent event) {
        // While the pager is busy, the vertical gesture is dropped.
        if (this.isBusy()) {
            this.touchState = this.stateNone;
        } else if (calendarSwitcher.isSwitchEnabled()) {
            if (this.touchState == this.stateCollapsed) {
                int deltaX = (int)(event.getX() - (float)this.downX2);
                int deltaY = (int)(event.getY() - (float)this.downY2);
                int absDeltaX = Math.abs(deltaX);
                int absDeltaY = Math.abs(deltaY);
                boolean switchToMonth = this.calendarSwitcher.isWeekMode();
                // The move must be at least as vertical as it is horizontal and beyond the slop.
                // In week mode only a downward drag counts, and not when swipeDirection is 2.
                // Example: a down at (100, 300) and a move to (105, 330) with slop 16 give deltaY
                // 30, which beats deltaX 5 and the slop.
                if (absDeltaY >= absDeltaX && absDeltaY > this.touchSlop2 && (!switchToMonth || (this.swipeDirection != 2 && deltaY > 0))) {
                    // 0 is View.VISIBLE; the switcher is shown and its layers refreshed before it
                    // takes over the drag.
                    this.calendarSwitcher.setVisibility(0);
                    this.calendarSwitcher.updateLayers();
                    this.calendarSwitcher.setTouchState(2);
                    this.touchState = this.stateExpanded;
                }
            }
        }

    }
    
    private void animateArrow(boolean rotateBack) {
        float fromAngle = this.maxAngle;
        float toAngle = this.minAngle;
        if (!rotateBack) {
            fromAngle = this.minAngle;
            toAngle = this.maxAngle;
        }
        // A running rotation is ended first, so it jumps to its final angle and does not race the
        // new one.
        if (this.angleAnimator != null && this.angleAnimator.isRunning()) {
            this.angleAnimator.end();
        }
        
        // rotateBack runs from 180 to 0 degrees, otherwise from 0 to 180, over 120 ms.
        this.angleAnimator = ValueAnimator.ofFloat(new float[]{fromAngle, toAngle});
        ValueAnimator a = this.angleAnimator;
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(120L);
        a.addUpdateListener(new CalendarPagerAnimatorUpdateListener(this));
        a.addListener(new CalendarPagerAnimatorListener(this));
        a.start();
    }
    
    private void initView() {
        this.touchSlop2 = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        Resources res = getResources();
        this.leftArrow = res.getDrawable(R.drawable.pager_transition_left);
        this.rightArrow = res.getDrawable(R.drawable.pager_transition_right);
        this.arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pager_transition_arrow);
    }
    
    @Override
    protected final int dampen(int over, int width) {
        int d = super.dampen(over, width);
        // With a width of 800 the threshold is 100 px. When the raw and dampened overscroll lie on
        // different sides of it, the arrow rotates by animation. In the remaining cases the angle
        // may be set directly to 180 or 0, depending on where d lies.
        int threshold = this.getWidth() / 8;
        if ((over < threshold && d >= threshold || over < -threshold && d >= -threshold)) {
            this.animateArrow(false);
        } else if (over >= threshold && d < threshold || over >= -threshold && d < -threshold) {
            this.animateArrow(true);
        } else if ((d > threshold || d < 0 && d > -threshold) && this.transitionAngle == 0.0F) {
            this.transitionAngle = this.maxAngle;
        } else if ((d < -threshold || d > 0 && d < threshold) && this.transitionAngle == this.maxAngle) {
            this.transitionAngle = this.minAngle;
        }

        return d;
    }
    
    @Override
    protected final void drawEdge(Canvas canvas, int direction, Rect r) {
        Drawable drawable = null;
        if (direction == -1) {
            drawable = this.leftArrow;
        } else if (direction == 1) {
            drawable = this.rightArrow;
        }

        if (drawable != null) {
            drawable.setBounds(r);
            drawable.draw(canvas);
        }

        Bitmap bitmap = this.arrowBitmap;
        Matrix matrix = this.arrowMatrix;
        int left;
        boolean settling = this.isSettling();
        int width = this.getWidth();
        // The arrow centre sits one twelfth of the width in from the edge, 50 px for a width of
        // 600. While settling it is measured from the moving rect r, so it travels with the page.
        int margin = width / 12;
        if (settling) {
            if (direction == -1) {
                left = margin + r.left;
            } else {
                left = r.right - margin;
            }
        } else if (direction == -1) {
            left = margin;
        } else {
            left = width - margin;
        }

        int top = this.getHeight() / 2;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Translating by half the bitmap size puts its centre at (left, top); rotating about that
        // same point turns the arrow in place.
        matrix.setTranslate((float)(left - bw / 2), (float)(top - bh / 2));
        matrix.postRotate(this.transitionAngle, (float)left, (float)top);
        canvas.drawBitmap(bitmap, matrix, null);
    }
    
    public final void bindViews(View view) {
        this.calendarSwitcher = (CalendarSwitcher)view.findViewById(R.id.calendar_switcher);
        this.noteArea = view.findViewById(R.id.note_area);
        this.noteList = (ListView)view.findViewById(R.id.note_list);
        this.noteList.setOnScrollListener(new CalendarPagerScrollListener(this));
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        boolean shouldIntercept;
        switch(event.getAction()) {
        // A down below the header is also passed to the switcher so it has the start point of a
        // later drag.
        case MotionEvent.ACTION_DOWN:
            this.downX2 = (int)event.getX();
            this.downY2 = (int)event.getY();
            if (this.downY2 < this.headerBottom) {
                this.calendarSwitcher.setTouchState(0);
                this.touchState = this.stateNone;
            } else {
                this.calendarSwitcher.setTouchState(1);
                this.calendarSwitcher.onTouchEvent(event);
                this.touchState = this.stateCollapsed;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            this.handleTouchMove(event);
            break;
        }
        
        // Once expanded, the pager keeps the gesture even when the superclass would not take it.
        shouldIntercept = this.touchState == this.stateExpanded;
        if (shouldIntercept || super.onInterceptTouchEvent(event)) {
            result = true;
        }
        
        return result;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.noteArea != null) {
            int[] loc = this.location;
            // Recomputed on each layout, so headerBottom follows the note area.
            ViewUtils.getLocationRelativeTo(this.noteArea, this, loc);
            this.headerBottom = loc[1];
        }

    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        this.handleTouchMove(event);
        // While a vertical gesture is tracked or running, the switcher sees every event.
        if (this.touchState != this.stateNone) {
            this.calendarSwitcher.onTouchEvent(event);
        }

        // Paging handles the event unless a switch has taken over. Once paging commits to a page
        // switch, a scroll or a spring back, vertical tracking is dropped and the switcher stops
        // getting the gesture.
        if (!this.calendarSwitcher.isSwitchEnabled() || this.touchState != this.stateExpanded) {
            result = super.onTouchEvent(event);
            if (this.isPendingSwitch() || this.isScrolling() || this.isAnimatingBack()) {
                this.touchState = this.stateNone;
            }
        }

        return result;
    }
}
