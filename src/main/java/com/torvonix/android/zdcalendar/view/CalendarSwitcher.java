/*
 * Animates the switch between a month calendar and a one-week strip by drawing bitmap snapshots
 * instead of the live views. After bindViews supplies the views, updateLayers paints three
 * off-screen layers and records their offsets: the top bar with the calendar, the week area, and
 * the note area. onDraw then scales and fades the month layer, slides the note layer up and drops
 * the week layer in according to progress, where 0 is month and 1 is week. animateProgress drives
 * progress through a ValueAnimator whose listeners are given this switcher, and finishSwitch then
 * either hides the switcher or rebuilds the real layout for the chosen mode. Touch goes to a
 * GestureHelper only while switching is enabled and touchMode is non-zero.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.util.GestureHelper;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.dialog.MonthlyCalendarFragment;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.common.DisplayUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

public class CalendarSwitcher extends View {
    MonthlyCalendarFragment monthlyFragment;
    View topBar;
    DrawingCachePager pager;
    View weekArea;
    private WeekView weekView;
    View calendarArea;
    private CalendarView calendarView;
    private ViewGroup noteArea;
    NoteListView noteList;
    CanvasLayer calendarLayer;
    CanvasLayer weekLayer;
    CanvasLayer noteLayer;
    private GestureHelper swipeHelper;
    private CalendarSwitcherGestureListener gestureListener;
    /**
     * Zero makes onTouchEvent ignore every event; any other value lets the GestureHelper see them.
     */
    int touchMode;
    ValueAnimator animator;
    /**
     * Current position of the switch, 0 for the month calendar and 1 for the week strip; onDraw
     * derives every layer transform from it.
     */
    float progress;
    /**
     * Top of the note layer at progress 0, just under the month snapshot with one pixel of
     * overlap; set in updateLayers.
     */
    private int noteOffset;
    /**
     * Vertical scaling pivot for the month snapshot, set in updateLayers.
     */
    private int pivotY;
    int weekSlideOffset;
    /**
     * Progress captured when the layers were last built, letting finishSwitch tell a real switch
     * from one that ended where it started.
     */
    float startProgress;
    private boolean enabled;
    private final float scaleFactor;
    private final int swipeThreshold;
    /**
     * Set by markPendingRefresh; the next onDraw clears it and schedules a refresh.
     */
    boolean pendingRefresh;
    boolean animating;
    private final Matrix drawMatrix;
    private final Rect clipRect;
    private final Paint layerPaint;
    ViewGroup monthlyCalendar;

    /**
     * All three constructors set the same defaults and then build the gesture helper, so any new
     * default must be added to each.
     */
    public CalendarSwitcher(Context context) {
        super(context);
        this.enabled = true;
        this.scaleFactor = 0.8f;
        this.swipeThreshold = 150;
        this.pendingRefresh = false;
        this.animating = false;
        this.drawMatrix = new Matrix();
        this.clipRect = new Rect();
        this.layerPaint = new Paint();
        initHelpers();
    }

    public CalendarSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
        this.scaleFactor = 0.8f;
        this.swipeThreshold = 150;
        this.pendingRefresh = false;
        this.animating = false;
        this.drawMatrix = new Matrix();
        this.clipRect = new Rect();
        this.layerPaint = new Paint();
        initHelpers();
    }

    public CalendarSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.enabled = true;
        this.scaleFactor = 0.8f;
        this.swipeThreshold = 150;
        this.pendingRefresh = false;
        this.animating = false;
        this.drawMatrix = new Matrix();
        this.clipRect = new Rect();
        this.layerPaint = new Paint();
        initHelpers();
    }

    /**
     * Reuses the layer's bitmap unless its height differs, in which case the old bitmap is
     * recycled before a full-width ARGB replacement and a canvas over it are made; a null layer
     * gets a new holder first.
     */
    private CanvasLayer obtainLayer(CanvasLayer layer, int height) {
        if (layer == null) {
            layer = new CanvasLayer();
        }
        if (layer.bitmap == null || layer.bitmap.getHeight() != height) {
            if (layer.bitmap != null) {
                layer.bitmap.recycle();
            }
            layer.bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
            layer.canvas = new Canvas(layer.bitmap);
        }
        return layer;
    }

    /**
     * Does nothing while animating is set. Duration scales with distance: a full 0 to 1 run takes
     * 450 ms, while 0.6 to 1 takes 450 × 0.4 = 180 ms.
     */
    private void animateProgress(float startValue, float endValue) {
        if (!this.animating) {
            this.animator = ValueAnimator.ofFloat(new float[] { startValue, endValue });
            this.animator.setInterpolator(new DecelerateInterpolator());
            this.animator.setDuration((long) (450.0f * Math.abs(endValue - startValue)));
            this.animator.addUpdateListener(new CalendarSwitcherAnimatorUpdateListener(this));
            this.animator.addListener(new CalendarSwitcherAnimatorListener(this));
            this.animator.start();
        }
    }

    // Called when a switch animation ends: hides the switcher if nothing changed,
    // otherwise rearranges the real views for week or month mode.
    static void finishSwitch(CalendarSwitcher switcher) {
        // startProgress was copied from progress in updateLayers, so equality means the switch
        // came back to where it began and no layout change is needed.
        if (switcher.startProgress == switcher.progress) {
            switcher.setVisibility(View.INVISIBLE);
            switcher.animating = false;
        } else {
            // Exact comparison with 1: any other end value takes the month branch.
            boolean toWeek = switcher.progress == 1.0F;
            ViewGroup content = (ViewGroup) switcher.pager.getCurrentView();
            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) switcher.pager.getLayoutParams();
            if (toWeek) {
                // Week mode drops the calendar grid from the pager page and the top bar from the
                // container, then hangs the pager under the week area, overlapping it by one dp.
                content.removeView(switcher.calendarArea);
                switcher.monthlyCalendar.removeView(switcher.topBar);
                pagerParams.addRule(RelativeLayout.BELOW, switcher.weekArea.getId());
                pagerParams.setMargins(0, -DisplayUtils.dipToPx(switcher.getContext(), 1.0F), 0, 0);
                switcher.noteList.setTouchEnabled(true);
                switcher.pager.setDirection(0);
                switcher.monthlyFragment.onSwitchMode();
                CalendarStats.logDefaultCalendarBehavior("\u53bb\u5468\u89c6\u56fe", false);
            } else {
                // The index checks stop the views being added twice when they are already
                // attached; they go back in at fixed positions 0 and 1.
                if (content.indexOfChild(switcher.calendarArea) == -1) {
                    content.addView(switcher.calendarArea, 0);
                }
                if (switcher.monthlyCalendar.indexOfChild(switcher.topBar) == -1) {
                    switcher.monthlyCalendar.addView(switcher.topBar, 1);
                }
                pagerParams.addRule(RelativeLayout.BELOW, switcher.topBar.getId());
                pagerParams.setMargins(0, 0, 0, 0);
                switcher.noteList.setTouchEnabled(false);
                switcher.pager.setDirection(1);
                switcher.monthlyFragment.onSwitchMode();
                CalendarStats.logDefaultCalendarBehavior("\u53bb\u6708\u89c6\u56fe", true);
            }
            // Further work waits in a SwitchLayoutTask handed to ViewUtils.attachPreDrawAction
            // rather than running now, before the rearranged views are laid out.
            ViewUtils.attachPreDrawAction(switcher, new SwitchLayoutTask(switcher));
        }
    }

    /**
     * Recycles and drops the bitmap so the next obtainLayer call for this layer allocates a fresh
     * one; a null layer is ignored.
     */
    static void releaseLayer(CanvasLayer layer) {
        if (layer != null) {
            if (layer.bitmap != null) {
                layer.bitmap.recycle();
                layer.bitmap = null;
            }
            if (layer.canvas != null) {
                layer.canvas = null;
            }
        }
    }

    /**
     * save and restore around the translation keep each call's offset from carrying over to the
     * next draw into the same canvas.
     */
    private static void drawViewToLayer(CanvasLayer layer, View v, int translateY) {
        Canvas canvas = layer.canvas;
        canvas.save();
        canvas.translate(0.0f, translateY);
        v.draw(layer.canvas);
        canvas.restore();
    }

    /**
     * Only sets the flag; onDraw acts on it. Always returns true.
     */
    static boolean markPendingRefresh(CalendarSwitcher switcher) {
        switcher.pendingRefresh = true;
        return true;
    }

    private void initHelpers() {
        this.gestureListener = new CalendarSwitcherGestureListener(this);
        this.swipeHelper = new GestureHelper(getContext(), this.gestureListener);
    }

    /**
     * Needs bindViews first and a laid-out switcher, since sizes come from getWidth, getHeight and
     * each view's current height. onDraw reads all three layers, so this must run before the first
     * draw.
     */
    public final void updateLayers() {
        int i = this.topBar.getHeight();
        int h = i + this.calendarArea.getHeight();
        this.calendarLayer = obtainLayer(this.calendarLayer, h);
        // eraseColor(0) clears to fully transparent so an old frame does not show through a reused
        // bitmap.
        this.calendarLayer.bitmap.eraseColor(0);
        this.calendarView.invalidateAll();
        // The two orders differ in which view ends up on top where they overlap: from API 14 the
        // top bar is painted last.
        if (AppConstants.sdkVersion >= 14) {
            drawViewToLayer(this.calendarLayer, this.calendarArea, this.topBar.getHeight());
            drawViewToLayer(this.calendarLayer, this.topBar, 0);
        } else {
            drawViewToLayer(this.calendarLayer, this.topBar, 0);
            drawViewToLayer(this.calendarLayer, this.calendarArea, this.topBar.getHeight());
        }
        int h2 = this.weekArea.getHeight();
        this.weekLayer = obtainLayer(this.weekLayer, h2);
        this.weekLayer.bitmap.eraseColor(0);
        this.weekView.invalidateAll();
        drawViewToLayer(this.weekLayer, this.weekArea, 0);
        RelativeLayout.LayoutParams noteAreaParams = (RelativeLayout.LayoutParams)this.noteArea.getLayoutParams();
        // Note layer spans from below the week area and the note area's top margin to the bottom
        // of the switcher, plus one pixel; for example, height 1000, week area 100 and margin 20
        // give 881.
        int h3 = getHeight() - this.weekArea.getHeight() - noteAreaParams.topMargin + 1;
        this.noteLayer = obtainLayer(this.noteLayer, h3);
        Bitmap bitmap = this.noteLayer.bitmap;
        bitmap.eraseColor(0);
        Canvas canvas = this.noteLayer.canvas;
        Rect clipRect = this.clipRect;
        Paint layerPaint = this.layerPaint;
        // Paints the layer opaque white (-1) as a background; the part of the rectangle above row
        // 0 falls outside the bitmap.
        clipRect.set(0, -noteAreaParams.topMargin, bitmap.getWidth(), bitmap.getHeight());
        layerPaint.setColor(-1);
        canvas.drawRect(clipRect, layerPaint);
        drawViewToLayer(this.noteLayer, this.noteArea, 0);
        int[] location = new int[2];
        // The note list is drawn a second time at its own offset inside the note area, found with
        // getLocationRelativeTo.
        ViewUtils.getLocationRelativeTo(this.noteList, this.noteArea, location);
        int translate = location[1];
        drawViewToLayer(this.noteLayer, this.noteList, translate);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.noteArea.getLayoutParams();
        // noteOffset places the note layer the margin below the month snapshot, minus one pixel;
        // weekSlideOffset is the height lost when the month collapses to the week.
        this.noteOffset = this.calendarLayer.bitmap.getHeight() + lp.topMargin - 1;
        this.weekSlideOffset = this.calendarLayer.bitmap.getHeight() - this.weekLayer.bitmap.getHeight();
        // Pivot sits at the bottom of the first calendar row under the top bar, so that line stays
        // in place while the snapshot shrinks toward it.
        this.pivotY = getContext().getResources().
                getDimensionPixelSize(R.dimen.monthly_calendar_row_height) + this.topBar.getHeight();
        this.startProgress = this.progress;
    }

    /**
     * Animates from wherever progress is now, unlike switchTo.
     */
    public final void setProgress(float p) {
        animateProgress(this.progress, p);
    }

    /**
     * toView 1 runs 1 to 0, ending on the month calendar; any other value runs 0 to 1 toward the
     * week strip. Both start from a fixed end, not the current progress, and nothing happens while
     * switching is disabled.
     */
    public final void switchTo(int toView) {
        if (this.enabled) {
            if (toView == 1) {
                animateProgress(1.0F, 0.0F);
            } else {
                animateProgress(0.0F, 1.0F);
            }
        }
    }

    /**
     * Must run before updateLayers or finishSwitch, which read the fields set here from the given
     * layout.
     */
    public final void bindViews(MonthlyCalendarFragment monthlyCalendarFragment, View view) {
        this.monthlyFragment = monthlyCalendarFragment;
        this.monthlyCalendar = (ViewGroup)view.findViewById(R.id.monthly_calendar);
        this.topBar = view.findViewById(R.id.monthly_topbar);
        this.pager = (DrawingCachePager)view.findViewById(R.id.pager);
        this.weekArea = view.findViewById(R.id.week_area);
        this.weekView = (WeekView)view.findViewById(R.id.week_view);
        this.calendarArea = view.findViewById(R.id.calendar_area);
        this.calendarView = (CalendarView)view.findViewById(R.id.calendar_view);
        this.noteArea = (ViewGroup)view.findViewById(R.id.note_area);
        this.noteList = (NoteListView)view.findViewById(R.id.note_list);
    }

    public final void setSwitchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTouchState(int mode) {
        this.touchMode = mode;
    }

    /**
     * Same test as isWeekMode; exact equality, so both are false while progress is between the
     * ends.
     */
    public final boolean isWeekShown() {
        return this.progress == 1.0F;
    }

    /**
     * Progress 1 is the week strip, 0 the month calendar.
     */
    public final boolean isWeekMode() {
        return this.progress == 1.0F;
    }

    /**
     * True while the switcher covers the calendar with its snapshots.
     */
    public final boolean isOpen() {
        return getVisibility() == View.VISIBLE;
    }

    public final boolean isSwitchEnabled() {
        return this.enabled;
    }

    /**
     * Exactly 0.5 goes to the month side; for example, 0.6 animates to 1.
     */
    public final void snapToNearest() {
        if (this.progress > 0.5F) {
            setProgress(1.0F);
        } else {
            setProgress(0.0F);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Schedules a CalendarSwitcherTask for the next pre-draw pass and invalidates so that pass
        // happens; the flag is cleared first so this runs once per request.
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            ViewUtils.attachPreDrawAction(this, new CalendarSwitcherTask(this));
            invalidate();
        }
        Bitmap monthSrc = this.calendarLayer.bitmap;
        Bitmap weekSrc = this.weekLayer.bitmap;
        Bitmap noteSrc = this.noteLayer.bitmap;
        // Returns before drawing anything if a layer has no bitmap, such as after releaseLayer.
        if (monthSrc == null || weekSrc == null || noteSrc == null) {
            return;
        }
        // Opaque black backdrop (-16777216 is 0xFF000000).
        canvas.drawColor(-16777216);
        int weekHeight = weekSrc.getHeight();
        int monthHeight = monthSrc.getHeight();
        float p = this.progress;
        Matrix drawMatrix = this.drawMatrix;
        // Scale runs from 1 at p = 0 to about 0.8 at p = 1, and alpha from 255 down to 150, so the
        // month snapshot shrinks around the pivot and darkens against the black.
        float f = 1.0F - 0.19999999F * p;
        drawMatrix.setTranslate(0.0F, 0.0F);
        drawMatrix.postScale(f, f, (float)(getWidth() / 2), (float)this.pivotY);
        this.layerPaint.setAlpha(255 - (int)(p * 105.0F));
        canvas.drawBitmap(monthSrc, drawMatrix, this.layerPaint);
        this.layerPaint.setAlpha(255);
        // Note layer rises by p times the month-minus-week height; at p = 1 it has moved up by the
        // full difference.
        canvas.drawBitmap(noteSrc, 0.0F, (float)(this.noteOffset - (int)(p * (float)(monthHeight - weekHeight))), null);
        // Week layer appears only in the second half: translate goes from -weekHeight at p = 0.5
        // to 0 at p = 1; with weekHeight 100, p = 0.75 gives -50.
        if (p > 0.5F) {
            int translate = (int)((p - 0.5F) * 2.0F * (float)weekHeight) - weekHeight;
            canvas.drawBitmap(weekSrc, 0.0F, (float)translate, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off the event is refused, so it is not consumed here; otherwise every
        // event goes to the GestureHelper and is consumed.
        if (!this.enabled || this.touchMode == 0) {
            return false;
        }
        this.swipeHelper.onTouchEvent(event);
        return true;
    }
}
