package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Horizontal pager over an adapter. The selected page and one page on each side are loaded as
 * children side by side; a drag scrolls them and on release the flow settles on a page. The
 * ViewFlowListener may refuse leaving the current page or entering the next one, and the
 * ChildPositioner is told about each page that becomes current.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int SIDE_BUFFER = 1;
    /** Release speed, in pixels per second, above which a drag turns the page. */
    private static final int SNAP_VELOCITY = 1000;

    Adapter adapter;
    /** Adapter position of the selected page. */
    int currentAdapterIndex;
    /** Child index of the selected page. */
    int currentScreenIndex;
    /** Selected again after the first layout, once the width is known. */
    int initialPosition;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private final ArrayList<View> recycledViews = new ArrayList<View>();
    private DataSetObserver dataObserver;
    private ChildPositioner childPositioner;
    private IntMapper intMapper;
    private ViewFlowListener flowListener;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int maximumVelocity;
    private float lastMotionX;
    private boolean dragging;
    private boolean held;
    /** Child index a settle is heading for, or -1. */
    private int nextScreen = -1;

    public ViewFlow(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context);
        intMapper = new DoubleIndexMapper(this);
        globalLayoutListener = new ViewFlowLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /** Reloads the pages around currentAdapterIndex, e.g. after the adapter's data changed. */
    static void refreshViews(ViewFlow flow) {
        if (flow.adapter != null) {
            flow.loadViews(flow.currentAdapterIndex);
        }
    }

    /** Drops the loaded pages and goes back to position 0 without telling the listeners. */
    public final void reset() {
        scroller.forceFinished(true);
        nextScreen = -1;
        recycleChildren();
        currentAdapterIndex = 0;
        currentScreenIndex = 0;
        initialPosition = 0;
        scrollTo(0, 0);
        requestLayout();
    }

    public final void setChildPositioner(ChildPositioner positioner) {
        childPositioner = positioner;
    }

    /** Maps a drag distance to the distance the pages scroll. */
    public final void setIntMapper(IntMapper mapper) {
        intMapper = mapper;
    }

    public final void setInterpolator(Interpolator interpolator) {
        scroller = new Scroller(getContext(), interpolator);
    }

    public final void setViewFlowListener(ViewFlowListener listener) {
        flowListener = listener;
    }

    /**
     * True while the host runs an animation of its own: the flow then ignores drags. False
     * releases it again.
     */
    public final void setFlowEnabled(boolean held) {
        this.held = held;
    }

    public final int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        removeAllViewsInLayout();
        recycledViews.clear();
        if (adapter == null) {
            reset();
            return;
        }
        if (dataObserver == null) {
            dataObserver = new ViewFlowDataObserver(this);
        }
        adapter.registerDataSetObserver(dataObserver);
        setSelection(initialPosition);
    }

    @Override
    public View getSelectedView() {
        return currentScreenIndex < getChildCount() ? getChildAt(currentScreenIndex) : null;
    }

    /**
     * Jumps to the page at position, clamped to the adapter, and tells the ChildPositioner.
     */
    @Override
    public void setSelection(int position) {
        if (adapter == null) {
            return;
        }
        scroller.forceFinished(true);
        nextScreen = -1;
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        initialPosition = position;
        loadViews(position);
        View selected = getSelectedView();
        if (selected != null && childPositioner != null) {
            childPositioner.positionChild(selected, position);
        }
    }

    private void recycleChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycledViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    private void loadViews(int position) {
        recycleChildren();
        int count = adapter.getCount();
        if (count == 0) {
            currentAdapterIndex = 0;
            currentScreenIndex = 0;
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        int first = Math.max(0, position - SIDE_BUFFER);
        int last = Math.min(count - 1, position + SIDE_BUFFER);
        for (int i = first; i <= last; i++) {
            addPage(i, -1);
        }
        currentAdapterIndex = position;
        currentScreenIndex = position - first;
        positionViews();
    }

    private void addPage(int position, int index) {
        View convertView = recycledViews.isEmpty() ? null
                : recycledViews.remove(recycledViews.size() - 1);
        View child = adapter.getView(position, convertView, this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
    }

    /**
     * Gives each page one full width, side by side, and, unless the pages are moving, scrolls to
     * the selected one.
     */
    private void positionViews() {
        int width = getWidth();
        int height = getHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthSpec, heightSpec);
            child.layout(i * width, 0, (i + 1) * width, height);
        }
        if (!dragging && scroller.isFinished()) {
            scrollTo(currentScreenIndex * width, 0);
        }
        invalidate();
    }

    /**
     * The page at the destination becomes current. The pages beyond one on either side are
     * dropped and the next one in that direction is loaded.
     */
    private void postViewSwitched(int direction) {
        currentAdapterIndex += direction;
        currentScreenIndex += direction;
        int count = adapter.getCount();
        if (direction > 0) {
            if (currentScreenIndex > SIDE_BUFFER) {
                View first = getChildAt(0);
                removeViewInLayout(first);
                recycledViews.add(first);
                currentScreenIndex--;
            }
            if (currentAdapterIndex + SIDE_BUFFER < count) {
                addPage(currentAdapterIndex + SIDE_BUFFER, -1);
            }
        } else {
            if (getChildCount() - 1 - currentScreenIndex > SIDE_BUFFER) {
                View last = getChildAt(getChildCount() - 1);
                removeViewInLayout(last);
                recycledViews.add(last);
            }
            if (currentAdapterIndex - SIDE_BUFFER >= 0) {
                addPage(currentAdapterIndex - SIDE_BUFFER, 0);
                currentScreenIndex++;
            }
        }
        positionViews();
        if (childPositioner != null) {
            childPositioner.positionChildWithOffset(getSelectedView(), currentAdapterIndex,
                    direction);
        }
    }

    /** The listener may refuse to leave the current page or to enter the other one. */
    private boolean mayChangeTo(int whichScreen) {
        return flowListener == null
                || (flowListener.onSelectionChanged(getChildAt(currentScreenIndex), false)
                && flowListener.onSelectionChanged(getChildAt(whichScreen), true));
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (whichScreen != currentScreenIndex && !mayChangeTo(whichScreen)) {
            whichScreen = currentScreenIndex;
        }
        nextScreen = whichScreen;
        int dx = whichScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0);
        invalidate();
    }

    private void snapToDestination() {
        int width = getWidth();
        snapToScreen(width == 0 ? currentScreenIndex : (getScrollX() + width / 2) / width);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != -1) {
            int direction = nextScreen - currentScreenIndex;
            nextScreen = -1;
            if (direction != 0) {
                postViewSwitched(direction);
            }
            if (flowListener != null) {
                flowListener.onSettled();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (held || getChildCount() == 0) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A touch during a settle catches the pages where they are.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (held || getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    nextScreen = -1;
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastMotionX - x);
                if (!dragging && Math.abs(delta) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    lastMotionX = x;
                    int max = (getChildCount() - 1) * getWidth();
                    int scrollX = getScrollX() + intMapper.map(delta);
                    scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                boolean moved = dragging || getScrollX() != currentScreenIndex * getWidth();
                dragging = false;
                // A quick swipe turns the page even if it moved less than half a width. A tap
                // that moved nothing settles nothing.
                if (!moved) {
                    nextScreen = -1;
                } else if (velocity > SNAP_VELOCITY && currentScreenIndex > 0) {
                    snapToScreen(currentScreenIndex - 1);
                } else if (velocity < -SNAP_VELOCITY && currentScreenIndex < getChildCount() - 1) {
                    snapToScreen(currentScreenIndex + 1);
                } else {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                snapToDestination();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        positionViews();
    }
}
