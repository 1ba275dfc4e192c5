/*
 * Switches pages with a single child view. Before a move, the child is painted into a bitmap and
 * told to show the target page. It is then placed one width off screen and slid in, while
 * dispatchDraw fills the uncovered area from the bitmap. Touches go through gestureHelper to a
 * PagerGestureListener, which calls requestMove, offsetPage and animateToPage; the prepared move
 * is positioned at the next pre-draw by PagePreDrawListener. A Scroller, or settleAnimator for an
 * overscroll, drives the settle, and finishSettle commits currentPage and clears the shared flags.
 * Page content comes from the PageSwitchListener, which receives onPageShown, onPageSelected and
 * numbered state changes.
 */
package com.torvonix.android.calendartable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.util.GestureHelper;
import com.torvonix.android.calendartable.util.MiscUtils;

/**
 * Pages a single child view, drawing the previous page from a cached bitmap while the
 * child slides in or out.
 */
public class DrawingCachePager extends ViewGroup {

    /**
     * This is the horizontal travel needed before the pager takes over a gesture.
     */
    private int touchSlop;

    /**
     * Holds a snapshot of the page shown before the current move. It is created and resized in
     * onSizeChanged, so it is null before the first size.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    private PageSwitchListener config;
    private OnPageChangeListener listener;

    /**
     * Stays in 0..pageCount-1 and changes only through finishSettle and setCurrentPage.
     */
    private int currentPage = 0;

    private int pageCount = 1;

    /** Pager mode; in mode 1, moving past the first or last page overscrolls with a damped offset. */
    int direction = 1;
    /**
     * direction of the page switch being settled
     */
    private int pendingDirection = 0;

    /** overscroll offset of the current view in mode 1 **/
    int animOffset;

    /** set while the Scroller moves the current view */
    boolean scrolling = false;
    /**
     * settling and flinging mean a move is on screen and dispatchDraw must combine the child with
     * the cached bitmap. switchPending marks an overscroll move, where requestMove returned 2.
     * animatingBack is set while settleAnimator returns animOffset to 0.
     */
    boolean settling = false;
    boolean flinging = false;
    boolean switchPending = false;
    boolean animatingBack = false;

    View currentView;

    /**
     * Shares gesture state with PagePreDrawListener. locked is set while a move waits for the next
     * draw, and settling is set once the child has been placed for that move.
     */
    PagerGestureListener calendarScroller;
    private GestureHelper gestureHelper;
    Scroller scroller;

    /** Animates animOffset back to 0. */
    private ValueAnimator settleAnimator;

    boolean dragging;
    private int downX;
    private int downY;

    private final Rect cacheSrcRect = new Rect();
    private final Rect cacheDstRect = new Rect();

    /** dampingWidth阻尼宽度 */
    private int dampingWidth;
    /** Animation duration per pixel of distance. */
    private float dampingFactor;

    public DrawingCachePager(Context context) {
        super(context);
        initView();
    }

    public DrawingCachePager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public DrawingCachePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Prepares a move by the given number of pages. Returns 0 if no move is possible,
     * 1 for a move to another page and 2 for an overscroll past the first or last page.
     */
    int requestMove(int change, boolean paintCache) {
        int target = currentPage + change;
        int toDirection;

        if (target == currentPage) {
            return 0;
        }

        if (target >= 0 && target < pageCount) {
            toDirection = 1;

        } else {
            // Outside 0..pageCount-1, a move is allowed only as an overscroll in mode 1.
            if (direction != 1) return 0;

            toDirection = 2;
        }

        // a move is already waiting for the next draw
        if (calendarScroller.locked) return 1;

        if (paintCache) {
            // The cache is cleared to transparent and the current page is drawn into it before the
            // child switches content, so the old page can still be shown beside the sliding child.
            cacheBitmap.eraseColor(0);
            notifyPageChanged(currentPage, 0);
            currentView.draw(cacheCanvas);
        }

        // Without a config the child content does not change, and an overscroll only needs a
        // redraw.
        if (config != null && toDirection == 1) {
            config.onPageShown(target);
            notifyPageChanged(target, 2);
        } else if (toDirection == 2) {
            invalidate();
        }

        // The lock holds until PagePreDrawListener runs, so calls made before that draw return 1
        // without preparing the move again.
        calendarScroller.locked = true;

        /* delay after view is actually redrawn */
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new PagePreDrawListener(this, observer, change));

        return toDirection;
    }

    /**
     * Settles the current view: a direction of -1 or 1 completes the switch, 0 moves the
     * view back off screen. A negative duration is derived from the distance.
     */
    final void animateToPage(int toDirection, int duration) {
        if(!scroller.isFinished()) {
            return;
        }

        int pageOffset = currentView.getLeft();
        int toPage;

        switch (toDirection) {
            case - 1:
            case 1:
                // complete the switch
                toPage = 0;
                break;

            default:
                // cancel, move the view back off screen
                int width = getWidth();
                // A cancel moves the child back to the side it is on. Example: width 1080 and left
                // 300 give a target of 1080 and dx 780.
                toPage = pageOffset > 0?
                        width :
                        -width;
        }

        pendingDirection = toDirection;
        settling = true;

        int dx = toPage - pageOffset;
        if (duration < 0) {
            // Example: dx 780 at density 3 gives 780 * 0.5 = 390 ms.
            duration = (int) (Math.abs(dx) * dampingFactor);
        }

        // Cancelling an overscroll does not move the child. It animates animOffset back to 0
        // instead, and SettleAnimatorListener runs finishSettle when that ends.
        if (switchPending && toDirection == 0) {
            animatingBack = true;
            settleAnimator = ValueAnimator.ofInt(animOffset, 0);
            ValueAnimator animator = settleAnimator;
            animator.setInterpolator(new DecelerateInterpolator());

            // animate animOffset to 0, trigger onDraw()
            animator.setDuration(200);
            animator.addUpdateListener(new AnimationUpdateListener(this));
            animator.addListener(new SettleAnimatorListener(this));
            animator.start();
        } else {
            scrolling = true;
            // dispatchDraw advances this Scroller on each frame and calls finishSettle once it
            // stops.
            scroller.startScroll(pageOffset, 0, toPage - pageOffset, 0, duration);
        }

        invalidate();
    }

    /**
     * The actions passed are 0 before the current page is cached, 1 when a cancelled move restores
     * it, 2 when the target page is shown and 3 after layout. Without a config only the child is
     * redrawn.
     */
    private void notifyPageChanged(int page, int action) {
        if (config != null) {
            MiscUtils.isHardwareAccelerated(this);
            config.onPageStateChanged(page, action);
        } else {
            currentView.invalidate();
        }
    }

    final void offsetPage(int newLeft) {
        int offset = newLeft - currentView.getLeft();

        // Shifts the child without a new layout; the next onLayout puts it back at 0.
        currentView.offsetLeftAndRight(offset);
    }

    final void scrollWhenDrawn(int change) {
        ViewTreeObserver observer = getViewTreeObserver();
        // Defers animateToPage(change) to the next pre-draw, after a pending layout has been
        // applied.
        observer.addOnPreDrawListener(new ScrollPreDrawListener(this, change));
    }

    private void initView() {
        calendarScroller = new PagerGestureListener(this);
        gestureHelper = new GestureHelper(getContext(), calendarScroller);
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The time per pixel shrinks on denser screens, so a settle takes 1.5 ms per
        // density-independent pixel.
        dampingFactor = 1.5F / getContext().getResources().getDisplayMetrics().density;
    }

    final void finishSettle() {
        boolean shouldSwitch = false;
        // A completed move commits currentPage only when the target is in range, so an overscroll
        // past either end leaves it unchanged. A cancel instead hands the current page back to the
        // config.
        if (pendingDirection != 0) {
            int targetPage = currentPage + pendingDirection;
            if (targetPage >= 0 && targetPage < pageCount) {
                currentPage = targetPage;
                shouldSwitch = true;
            }
        } else if (config != null) {
            config.onPageSelected(currentPage);
            notifyPageChanged(currentPage, 1);
        }

        settling = false;
        flinging = false;
        switchPending = false;
        scrolling = false;
        animatingBack = false;
        animOffset = 0;

        // The listener hears only committed switches, with flag 1; setCurrentPage passes 0.
        if (shouldSwitch) {
            if (listener != null) {
                listener.onPageSelected(currentView, currentPage, 1);
            }
        }
    }

    final void notifyScroll() {
        if (listener != null) {
            // scroll progress
            int offset = currentView.getLeft();
            int width = currentView.getWidth();
            float progress;

            // progress is the share of the width the incoming child covers, negative when it comes
            // from the left. With width 1000, left -300 gives -0.7 and left 300 gives 0.7, while
            // left 0 gives -1 or 1 depending on pendingDirection.
            if (offset < 0) {
                progress = (float) -(offset + width) / width;

            } else if (offset > 0) {
                progress = (float) (width - offset) / width;

            } else {
                progress = pendingDirection < 0? -1f : 1f;
            }

            // Progress toward a page before the first or after the last is not reported.
            if ((currentPage != 0 || progress >= 0.0f) && (currentPage != pageCount -1 || progress <= 0.0f)) {
                listener.onPageScrolled(currentView, currentPage, progress);
            }
        }
    }

    /**
     * Each step is scaled by how far offset still is from dampingWidth, a quarter of the width, so
     * the drag slows as it nears that limit. Example: width 1000, offset 100 and distance 10 give
     * 10 * 150 / 250 = 6, which returns 106.
     */
    protected int dampen(int offset, int distance) {
        int width = dampingWidth;
        return Math.round((float) ((width - Math.abs(offset)) * distance) / width) + offset;
    }

    public final View getCurrentView() {
        return currentView;
    }

    public final void setCurrentPage(int position) {
        if (position < 0 || position >= pageCount) return;

        // Jumps without animation: the running scroll stops where it is, and all move flags are
        // cleared before the config and listener are told.
        scroller.forceFinished(true);
        scrolling = false;
        settling = false;
        flinging = false;
        switchPending = false;
        animOffset = 0;
        currentPage = position;

        if (config != null) {
            config.onPageShown(position);
        }
        if (listener != null) {
            listener.onPageSelected(currentView, position, 0);
        }

        currentView.invalidate();
    }

    /**
     * Fills the given strip with opaque blue. dispatchDraw passes it during a mode 1 move, with
     * direction 1 for a strip running to the right border and -1 for one starting at the left
     * border. Subclasses can override it.
     */
    protected void drawEdge(Canvas canvas, int direction, Rect edge) {
        canvas.save();
        canvas.clipRect(edge);
        canvas.drawColor(0xFF0000FF);
        canvas.restore();
    }

    public final void setPageView(View view, LayoutParams params) {
        currentView = view;
        if (currentView.getParent() != this) {
            addView(view, params);
        }
    }

    public final void setConfig(PageSwitchListener config) {
        this.config = config;
    }

    public final void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }


    public final int getCurrentPage() {
        return currentPage;
    }


    public final void smoothScrollToPage(int slotOffset) {
        if (slotOffset < 0 || slotOffset >= pageCount || slotOffset == currentPage) return;

        int change = slotOffset - currentPage;

        requestMove(change, true);
        scrollWhenDrawn(change);
    }

    public final int getSelectedPage() {
        return currentPage;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final boolean isSettling() {
        return settling;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a child, or before onSizeChanged has created the cache, the default drawing is
        // used.
        if (currentView == null || cacheBitmap == null) {
            super.dispatchDraw(canvas);
            return;
        }

        long time = getDrawingTime();
        if (!settling && !flinging) {
            drawChild(canvas, currentView, time);
            return;
        }

        // While the Scroller runs, the child follows it and another frame is requested. The first
        // frame after it stops ends the settle.
        if (scroller.computeScrollOffset()) {
            offsetPage(scroller.getCurrX());
            invalidate();
            notifyScroll();

        } else if (scrolling) {
            scrolling = false;
            finishSettle();
        }

        Rect srcRect = cacheSrcRect;
        Rect dstRect = cacheDstRect;
        int h = getHeight();
        int w = getWidth();
        int left = currentView.getLeft();
        int right = currentView.getRight();
        int start = left;
        int end = right;

        // In mode 1 the covered area is shifted by animOffset, and the edge strip is painted
        // before the cache.
        if (flinging) {
            start += animOffset;
            end += animOffset;

            int direction;
            Rect edge;
            if (start > 0) {
                direction = 1;
                edge = dstRect;
                edge.set(start, 0, w, h);

            } else {
                direction = -1;
                edge = dstRect;
                edge.set(0, 0, end, h);
            }

            drawEdge(canvas, direction, edge);
        }

        // The cached old page fills the gap beside the child, shifted so it looks pushed aside.
        // Example: with width 1000 and start 300, cache columns 700..1000 go into 0..300; with
        // left -700 and right 300, columns 0..700 go into 300..1000.
        if (start > 0) {
            dstRect.set(0, 0, start, h);
            srcRect.set(w - dstRect.width(), 0, w, h);

        } else {
            dstRect.set(end, 0, w, h);
            srcRect.set(0, 0, dstRect.width(), h);
        }

        // use cached bg bitmap
        canvas.drawBitmap(cacheBitmap, srcRect, dstRect, null);

        canvas.save();

        // draw fg area
        if (left > 0) {
            canvas.clipRect(left, 0, w, h);
        } else {
            canvas.clipRect(0, 0, right, h);
        }

        drawChild(canvas, currentView, time);
        canvas.restore();
    }

    /**
     * This is true once PagePreDrawListener has placed the child for a move, until the gesture
     * state is reset or cleared.
     */
    protected final boolean isPendingSwitch() {
        return calendarScroller.settling;
    }

    protected final boolean isScrolling() {
        return scrolling;
    }

    protected final boolean isAnimatingBack() {
        return animatingBack;
    }

    protected final boolean isBusy() {
        return calendarScroller.locked || settling || flinging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        // A down during a settle ends it at once: the child jumps to where the settle was heading
        // and the next draw runs finishSettle. Ending settleAnimator runs finishSettle.
        if (scrolling || animatingBack) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        offsetPage(scroller.getCurrX());
                        invalidate();
                    }
                    if (settleAnimator != null && settleAnimator.isRunning()) {
                        settleAnimator.end();
                    }
                    break;

                default:
                    dragging = false;
            }
        }

        // The pager intercepts only a move that travels more horizontally than vertically and
        // beyond touchSlop. Until then, events go to gestureHelper here and the child still gets
        // them. The move that starts dragging is not forwarded.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = (int) e.getX();
                downY = (int) e.getY();

                gestureHelper.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_MOVE:
            {
                int dx = Math.abs((int) (e.getX() - downX));
                int dy = Math.abs((int) (e.getY() - downY));

                if (dx >= dy && dx > touchSlop) {
                    dragging = true;

                } else {
                    gestureHelper.onTouchEvent(e);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel reach gestureHelper here only while the pager has not taken the
                // gesture.
                if (!dragging) {
                    gestureHelper.onTouchEvent(e);
                }
                break;
        }

        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (currentView != null) {
            // The child always fills the pager, which also undoes any offsetPage shift.
            currentView.layout(0, 0, r - l, b - t);
        }

        notifyPageChanged(currentPage, 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(currentView == null) {
            setMeasuredDimension(0, 0);
        } else {
            measureChild(currentView, widthMeasureSpec, heightMeasureSpec);
            // The pager takes the child's measured size, or 0 by 0 without a child.
            setMeasuredDimension(currentView.getMeasuredWidth(), currentView.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Bitmap old = cacheBitmap;

        // The cache is recreated only when the size differs, and the old bitmap is recycled first.
        if (old == null || w != old.getWidth() || h != old.getHeight()) {
            if (old != null) old.recycle();
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // Overscroll damping reaches its limit at a quarter of the width.
        dampingWidth = w / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that no child consumed arrives here while dragging is false, and the pager then
        // claims the gesture. Its down event already reached gestureHelper in
        // onInterceptTouchEvent, so it is not forwarded again.
        if (dragging) {
            gestureHelper.onTouchEvent(ev);

        } else {
            dragging = true;
        }

        return dragging;
    }

}
