/*
 * Lays its children out side by side as full-width pages and lets the user drag or fling between
 * them, animating to page boundaries with a Scroller. onInterceptTouchEvent decides whether a
 * gesture belongs to the pages or to a child. onTouchEvent then drags the content and, on release,
 * picks the target page from position or fling speed, and scrollToPage animates there. Only the
 * first pageLimit children are positioned, currentPage is the shared page index, and
 * pendingScrollX ties an animation to the page notification sent from onScrollChanged when it
 * lands. The first layout jumps to the start page without animation.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torvonix.android.zdcalendarinter.StyleableIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScrollLayout extends ViewGroup {
    /**
     * Left edge of the last positioned page, set in onLayout; drags are clamped to the range
     * 0..maxScrollX.
     */
    private int maxScrollX;
    private Tagged scrollCallback;

    public ScrollLayout(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public ScrollLayout(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        scroller = new Scroller(context);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, StyleableIds.attrsPairD);
        // Attribute 0 is the start page (default 0) and attribute 1 is the page limit (default 6).
        // The start page is capped at the last page below the limit.
        initialPage = typedarray.getInt(0, 0);
        pageLimit = typedarray.getInt(1, 6);
        currentPage = initialPage >= pageLimit ? pageLimit - 1 : initialPage;
        typedarray.recycle();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Minimum drag distance in pixels before an intercepted move counts as a page scroll.
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Chooses the page whose half the viewport has crossed. With 480 px pages on page 1, scrollX
     * 200 is below 0 + 240, so page 0 is chosen. scrollX 800 gives 800 + 480 = 1280, which is
     * above 960 + 240, so page 2 is chosen. Otherwise the view returns to the current page.
     * getChildAt yields null past either end, which skips that side.
     */
    private void snapToNearestPage() {
        int currentX;
        int leftNeighborIndex;
        int rightNeighborIndex;
        View leftNeighbor;
        View rightNeighbor;

        currentX = getScrollX();
        leftNeighborIndex = currentPage - 1;
        rightNeighborIndex = currentPage + 1;

        leftNeighbor = getChildAt(leftNeighborIndex);
        if (leftNeighbor != null && currentX < leftNeighbor.getLeft() + leftNeighbor.getWidth() / 2) {
            scrollToPage(leftNeighborIndex);
            return;
        }
        rightNeighbor = getChildAt(rightNeighborIndex);
        if (rightNeighbor != null && currentX + getWidth() > rightNeighbor.getLeft() + rightNeighbor.getWidth() / 2) {
            scrollToPage(rightNeighborIndex);
            return;
        }
        scrollToPage(currentPage);
    }

    /**
     * Clamps the index to 0..min(childCount, pageLimit)-1, so with 3 children and a limit of 6,
     * index 5 becomes 2. The target offset is the sum of the preceding children's measured widths,
     * which is 960 for 480 px pages.
     */
    private void scrollToPage(int childIndex) {
        int limit = getChildCount();
        if (pageLimit < limit)
            limit = pageLimit;
        limit--;
        int page = Math.max(0, Math.min(childIndex, limit));
        int destScrollX = 0;
        for (int i = 0; i < page; i++) {
            View view = getChildAt(i);
            destScrollX += view.getMeasuredWidth();
        }

        // currentPage changes at once, before the animation runs.
        if (currentPage != page) {
            currentPage = page;
        }

        // When the view is already at the target, nothing animates and pendingScrollX stays unset,
        // so no page notification follows.
        if (getScrollX() != destScrollX) {
            // onScrollChanged sends the page notification when the animation reaches this offset.
            pendingScrollX = destScrollX;
            int dx = destScrollX - getScrollX();
            // A 500 ms horizontal animation that computeScroll applies frame by frame.
            scroller.startScroll(getScrollX(), 0, dx, 0, 500);
            invalidate();
        }
    }

    /**
     * Compares raw screen coordinates against the view's on-screen rectangle, edges included.
     */
    private static boolean isPointInView(View view, int px, int py) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * Exclusive range for where a drag may start; with the default MIN_VALUE/MAX_VALUE limits
     * nearly every x passes.
     */
    private boolean isWithinRightBounds(int x) {
        return x > minRightBound && x < maxRightBound;
    }

    private boolean isWithinLeftBounds(int x) {
        return x > minLeftBound && x < maxLeftBound;
    }

    /**
     * Called when a page is reached, either from onScrollChanged after an animation or from
     * onTouchEvent when a drag ends exactly on a neighbor.
     */
    private void notifyPageChanged(int pageIndex) {

        for (Object a : pageListeners)
            getChildAt(pageIndex);


        if (scrollCallback != null) {
            Tagged onScrollListener2 = this.scrollCallback;
            getChildAt(pageIndex);
        }
    }

    /**
     * Stays true until the first move of a gesture has settled its direction, and is reset on
     * every release.
     */
    private boolean needsDirectionCheck = true;
    /**
     * Makes only the first layout jump straight to the start page.
     */
    private boolean needsInitialScroll = true;
    private boolean skipNextLayout = false;
    private boolean enabled = true;
    private int initialPage;
    private int pageLimit;
    private int currentPage;
    private int minLeftBound = Integer.MIN_VALUE;
    private int maxLeftBound = Integer.MAX_VALUE;
    private int minRightBound = Integer.MIN_VALUE;
    private int maxRightBound = Integer.MAX_VALUE;
    private Scroller scroller;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * In pixels per second; a faster release flings to the neighboring page.
     */
    private int minFlingVelocity = 600;
    private int touchSlop;
    /**
     * Holds one of the TOUCH_STATE_ constants, where 0 means resting.
     */
    private int touchState = 0;

    @Override
    public void addView(View view, int index, LayoutParams params) {
        super.addView(view, index, params);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the invalidate
        // loop. Each scrollTo also runs onScrollChanged.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * The down x seen by the intercept pass; the bounds checks in both touch handlers use it
     * rather than the current x.
     */
    private int interceptDownX;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled)
            return false;
        int action = ev.getAction();
        // A drag already in progress is taken without further checks, even over a scrollable view.
        if (action == MotionEvent.ACTION_MOVE && touchState != 0)
            return true;

        float x = ev.getX();
        float y = ev.getY();

        // Touches over any visible view in scrollableViews stay with that view, and touchState is
        // left as it is.
        for (Iterator<View> iterator = scrollableViews.iterator(); iterator.hasNext();) {
            View view = iterator.next();
            if (view != null && view.getVisibility() == VISIBLE &&
                    isPointInView(view, (int) ev.getRawX(), (int) ev.getRawY()))
                return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved left, toward the next page.
                int deltaX = (int) (downX - x);

                // A drag that starts outside the allowed range for its direction is not taken.
                if ((deltaX < 0 && !isWithinLeftBounds(interceptDownX)) || (deltaX > 0 && !isWithinRightBounds(interceptDownX))) {
                    touchState = TOUCH_STATE_RESTING;
                    break;
                }

                // There is no page before 0 and none after pageLimit - 1, so drags at either edge
                // are left to the children.
                if (deltaX < 0 && currentPage == 0 || deltaX > 0 && currentPage == pageLimit - 1) {
                    touchState = TOUCH_STATE_RESTING;
                    break;
                }

                if (Math.abs(deltaX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                }

                break;

            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                interceptDownX = (int) x;
                // A down during a running animation stops it where it is and counts as a scroll,
                // so the user can catch a moving page.
                touchState = scroller.isFinished() ? TOUCH_STATE_RESTING : TOUCH_STATE_SCROLLING;
                if (!scroller.isFinished())
                    scroller.abortAnimation();

                // A down outside the current page's on-screen area is intercepted at once.
                if (checkHitViews && !isPointInView(getChildAt(currentPage),
                        (int) ev.getRawX(), (int) ev.getRawY()))
                    return true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_RESTING;
                needsDirectionCheck = true;
                // Settles on the nearest boundary in case the gesture ended mid-scroll.
                snapToNearestPage();
                break;
        }

        if (touchState != TOUCH_STATE_RESTING) {
            return true;
        }

        return false;
    }

    /**
     * MIN_VALUE means no animation target is pending.
     */
    private int pendingScrollX = Integer.MIN_VALUE;
    private List<Object> pageListeners = new ArrayList<Object>(3);
    /**
     * Children listed here keep their own touches.
     */
    private List<View> scrollableViews = new ArrayList<View>(3);
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When set, the next layout pass is skipped once.
        if (skipNextLayout) {
            skipNextLayout = false;
            return;
        }
        int i;

        // Every non-GONE child is measured at exactly this layout's width and height, or at its
        // own LayoutParams height when that is taller, so one page fills the viewport.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        i = getChildCount();

        for (int index = 0; index < i; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == GONE) {
                continue;
            }

            LayoutParams layoutParams = view.getLayoutParams();
            int pageHeight = getHeight();

            if (layoutParams.height > pageHeight) {
                measureChild(view, widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
                continue;
            }

            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }

        int childLeft = 0;
        i = getChildCount();
        // Children past pageLimit are measured but never positioned.
        if (pageLimit < i)
            i = pageLimit;

        int width = 0;

        for (int index = 0; index < i; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() == GONE) {
                continue;
            }

            width = view.getMeasuredWidth();
            view.layout(childLeft, 0, childLeft + width, view.getMeasuredHeight());
            childLeft += width;
        }

        // Left edge of the last positioned page; three 480 px pages give 1440 - 480 = 960.
        maxScrollX = childLeft - width;
        // Jumps without animation and without setting pendingScrollX, so the start page sends no
        // page notification.
        if (needsInitialScroll) {
            int destScrollX = 0;
            for (int index = 0; index < currentPage; index++) {
                View view = getChildAt(index);
                destScrollX += view.getMeasuredWidth();
            }
            scrollTo(destScrollX, 0);
            needsInitialScroll = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Matches only on the frame where the scroll reaches the animation's end offset, giving
        // one notification per completed animation.
        if (l == pendingScrollX) {
            pendingScrollX = Integer.MIN_VALUE;
            notifyPageChanged(currentPage);
        }
    }

    /**
     * When true, a down outside the current page is intercepted.
     */
    private boolean checkHitViews = true;

    private static final int TOUCH_STATE_RESTING = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Marks a drag that started outside the allowed bounds, after which the gesture is dropped.
     */
    private static final int TOUCH_STATE_OBSTACLE = 2;

    /**
     * Set to 1 when the first move went right, toward the previous page, and to 0 otherwise.
     */
    private int scrollDirection;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled)
            return false;

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Measured from the last handled position, because each scrolled move stores x back into
        // downX, so scrollBy gets incremental steps.
        int deltaX = (int) (downX - x);
        int deltaY = (int) (downY - y);
        // Obtained once per gesture and recycled on release.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_OBSTACLE)
                    return false;

                VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second; a positive value means the finger moved right.
                velocityTracker.computeCurrentVelocity(1000);
                int initialVelocity = (int) velocityTracker.getXVelocity();
                // Clamped to 0 on the first page.
                int leftNeightbor = currentPage - 1;
                if (leftNeightbor < 0)
                    leftNeightbor = 0;

                int i = getChildCount();
                int limit;
                if (pageLimit < i) {
                    limit = pageLimit;
                } else {
                    limit = i;
                }

                int rightNeightbor = currentPage + 1;
                // Past the last positioned page, the right neighbor falls back to child 0.
                if (rightNeightbor >= limit)
                    rightNeightbor = 0;

                // A drag that ended exactly on a neighbor's boundary takes that page directly,
                // without animation.
                if (touchState == TOUCH_STATE_SCROLLING && getScrollX() == getChildAt(leftNeightbor).getLeft()) {
                    currentPage = leftNeightbor;
                    notifyPageChanged(leftNeightbor);
                } else if (touchState == TOUCH_STATE_SCROLLING && getScrollX() + getWidth() == getChildAt(rightNeightbor).getRight()) {
                    currentPage = rightNeightbor;
                    notifyPageChanged(rightNeightbor);
                } else {
                    // Otherwise, a release faster than 600 px/s moves one page against the
                    // finger's direction; for example, 800 px/s on page 2 animates to page 1.
                    // Slower releases snap to the nearest page.
                    if (initialVelocity > minFlingVelocity && currentPage > 0) {
                        scrollToPage(currentPage - 1);
                    } else if (initialVelocity < -minFlingVelocity && currentPage < getChildCount() - 1) {
                        scrollToPage(currentPage + 1);
                    } else {
                        snapToNearestPage();
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                // Resets the state so the next gesture starts resting and checks its direction
                // again.
                touchState = TOUCH_STATE_RESTING;
                needsDirectionCheck = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (needsDirectionCheck) {
                    scrollDirection = deltaX < 0 ? 1 : 0;
                    int absDeltaX = Math.abs(deltaX);
                    int absDeltaY = Math.abs(deltaY);
                    // A mostly vertical move, or one under 3 px horizontally, leaves the gesture
                    // resting, and the check repeats on the next move.
                    if (absDeltaX < absDeltaY || absDeltaX < 3) {
                        touchState = TOUCH_STATE_RESTING;
                        break;
                    }

                    int targetPage;

                    if (deltaX < 0) {
                        targetPage = currentPage - 1;
                    } else {
                        targetPage = currentPage + 1;
                    }
                    // No page exists in that direction, so nothing scrolls.
                    if (targetPage < 0 || targetPage >= getChildCount()) {
                        touchState = TOUCH_STATE_RESTING;
                        break;
                    }

                    View currentView = getChildAt(currentPage);
                    View targetView = getChildAt(targetPage);
                    for (Object a : pageListeners) {
                    }

                    // The direction is fixed for the rest of the gesture.
                    needsDirectionCheck = false;
                    touchState = TOUCH_STATE_SCROLLING;
                }

                // Dragging right needs a start inside the left bounds, and dragging left a start
                // inside the right bounds; otherwise the gesture becomes an obstacle.
                if ((scrollDirection == 1 && !isWithinLeftBounds(interceptDownX))
                        || scrollDirection == 0 && !isWithinRightBounds(interceptDownX)) {
                    touchState = TOUCH_STATE_OBSTACLE;
                    break;
                }

                int scrollT = getScrollX();
                int destValue = scrollT + deltaX;

                // Clamp to the scrollable range; the event is not reported as consumed here
                if (destValue <= 0) {
                    // For example, scrollX 100 with deltaX -150 gives -50, so scrollBy(-100) stops
                    // exactly at 0. downX is not updated here, so the next move measures from the
                    // older position.
                    scrollBy(-scrollT, 0);
                    return false;
                } else if (destValue >= maxScrollX) {
                    scrollBy(maxScrollX - scrollT, 0);
                    return false;
                }

                downX = x;
                downY = y;
                scrollBy(deltaX, 0);
                break;
        }

        // Every other event, including the down, is consumed so that the rest of the gesture
        // arrives here.
        return true;
    }
}
