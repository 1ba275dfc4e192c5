/*
 * Draws a background bitmap behind a paged calendar with the current month name centred above the
 * year, and sends clicks to a left or right listener by which half was touched. When a page is
 * selected, updateMonth takes the month and year from calendarView.getMonth(0), rebuilds the text
 * layouts and records that calendar's backgroundId as pending before calling refreshBackground.
 * The first bitmap is loaded synchronously by waiting on the load task. Later changes load in the
 * background and cross-fade over 600 ms, and the end of each fade calls refreshBackground again to
 * pick up a change requested meanwhile.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.v2.CalendarDay;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.view.OnPageChangeListener;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MonthlyCalendarBackground extends View implements OnPageChangeListener {

    /**
     * Builds a 10x10 ARGB bitmap filled with one colour; in onPostExecute, a result that differs
     * from currentBitmap becomes nextBitmap and starts the fade.
     */
    private class BackgroundBitmapLoader extends AsyncTask<Object, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xfff1f7fa);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // a synchronously loaded bitmap is already the current one
            if (result == null || result == currentBitmap) {
                return;
            }
            nextBitmap = result;
            fading = true;
            startFadeAnimation();
        }
    }
    
    private List calendars;
    /**
     * Holds the last index passed to updateMonth, reused when the size changes.
     */
    private int monthIndex;
    private com.torvonix.android.zdcalendar.view.BackgroundBitmapLoader loadTask;
    
    private TextPaint monthTextPaint;
    private TextPaint yearTextPaint;
    
    CalendarView calendarView;
    
    private String monthText;
    private String yearText;
    
    private BoringLayout.Metrics monthMetrics;
    private BoringLayout.Metrics yearMetrics;
    
    BoringLayout monthLayout;
    BoringLayout yearLayout;
    
    /**
     * pendingBackground is the id wanted for the current month, and loadedBackground the id last
     * sent to a load task; a difference between them triggers a new load.
     */
    private String pendingBackground;
    private String loadedBackground;
    
    /**
     * fading is true from the start of a cross-fade until its end swaps the bitmaps, and fadeAlpha
     * runs from 0 to 255 during it.
     */
    boolean fading;
    int fadeAlpha;
    
    Bitmap currentBitmap;
    Bitmap nextBitmap;
    
    private final Rect sourceRect = new Rect();
    final Rect destRect = new Rect();
    
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    
    final Point touchPoint = new Point();
    
    /**
     * Splits clicks by the recorded touch x against destRect's centre; a null listener on the
     * chosen side ignores the click.
     */
    private OnClickListener defaultClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (touchPoint.x < destRect.centerX()) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            } else {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        }
    };
    
    OnClickListener leftClickListener;
    OnClickListener rightClickListener;
    
    public MonthlyCalendarBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MonthlyCalendarBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns 1 when the image fits, otherwise the smaller rounded ratio; for example a 2000x1000
     * image requested at 500x500 gives ratios 4 and 2 and returns 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * The first decode only fills outWidth and outHeight, and the second decodes pixels at the
     * computed sample size.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }
    
    /**
     * Text paints come from styles, and the metrics objects are created once and refilled on each
     * month update.
     */
    private void initView() {
        monthTextPaint = BitmapUtils.createTextPaintFromStyle(getContext(), R.style.MonthlyCalendar_MonthText);
        yearTextPaint = BitmapUtils.createTextPaintFromStyle(getContext(), R.style.MonthlyCalendar_YearText);
        
        monthMetrics = new BoringLayout.Metrics();
        yearMetrics = new BoringLayout.Metrics();
        
        setOnClickListener(defaultClickListener);
    }
    
    private void updateMonth(int index) {
        // Any index outside the calendars list throws IllegalArgumentException.
        if (index < 0 || index >= calendars.size()) {
            throw new IllegalArgumentException();
        }
        if (calendarView != null) {
            CalendarDay day = calendarView.getMonth(0);
            monthText = CalendarUtils.getMonthArrayName(getContext(), day.month);
            yearText = String.valueOf(day.year);

            // Fresh font metrics are read before each layout is created or replaced for the new
            // text.
            monthTextPaint.getFontMetricsInt(monthMetrics);
            monthLayout = BitmapUtils.createOrReplaceBoringLayout(monthLayout, monthText, monthTextPaint, monthMetrics);
            yearTextPaint.getFontMetricsInt(yearMetrics);
            yearLayout = BitmapUtils.createOrReplaceBoringLayout(yearLayout, yearText, yearTextPaint, yearMetrics);
        }
        ZCalendar c = (ZCalendar) calendars.get(index);
        pendingBackground = c.backgroundId;
        refreshBackground();
        monthIndex = index;
    }
    
    /**
     * Records the id before starting the task so that refreshBackground can compare it. When
     * immediate is true, get() waits for the result on the calling thread and stores it as
     * currentBitmap.
     */
    private void loadBackground(boolean immediate) {
        loadedBackground = pendingBackground;
        loadTask = new com.torvonix.android.zdcalendar.view.BackgroundBitmapLoader(this);
        loadTask.execute(loadedBackground, !immediate);
        if (immediate) {
            try {
                currentBitmap = (Bitmap) loadTask.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }
    
    final void refreshBackground() {
        if (calendarView == null) {
            return;
        }
        // With no bitmap yet, loading runs synchronously so that onDraw has something to draw.
        if (currentBitmap == null) {
            loadBackground(true);
            return;
        }
        // A background load starts only when no task is running, no fade is active and the id has
        // changed; otherwise the call at the end of the fade retries it.
        if ((loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
                && !fading
                && !TextUtils.equals(pendingBackground, loadedBackground)) {
            loadBackground(false);
        }
    }
    
    final void startFadeAnimation() {
        // Animates alpha from 0 to 255 over 600 ms with deceleration, invalidating on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(600L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade the next bitmap becomes current, and refreshBackground then
                // starts any load requested while fading.
                currentBitmap = nextBitmap;
                nextBitmap = null;
                fading = false;
                invalidate();
                refreshBackground();
            }
        });
        animator.start();
    }
    
    @Override
    public final void onPageScrolled(View last, int position, float progress) {
        // ignored
    }
    @Override
    public final void onPageSelected(View current, int position, int from) {
        // Updates the month text and background for the new page, then redraws.
        updateMonth(position);
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        final Rect src = this.sourceRect;
        final Rect dest = this.destRect;
        this.getDrawingRect(dest);
        // The source rect is the bitmap's top-left region with the view's size.
        src.set(0, 0, dest.width(), dest.height());
        
        // The cross-fade draws the current bitmap at 255 - alpha and the next at alpha; for
        // example alpha 64 draws them at 191 and 64.
        if (fading && currentBitmap != null && nextBitmap != null) {
            int alpha = this.fadeAlpha;
            bitmapPaint.setAlpha(0xff - alpha);
            canvas.drawBitmap(currentBitmap, src, dest, bitmapPaint);
            
            bitmapPaint.setAlpha(alpha);
            canvas.drawBitmap(nextBitmap, src, dest, bitmapPaint);
        } else {
            // Restores full opacity after a fade, since the paint keeps the last alpha set.
            if (bitmapPaint.getAlpha() != 0xff) {
                bitmapPaint.setAlpha(0xff);
            }
            canvas.drawBitmap(currentBitmap, src, dest, bitmapPaint);
        }

        // destRect is reused for the centred text block, so after a draw the click split compares
        // against this block's centre; a 1080 px view with 300 px text gives 390 to 690, centre
        // 540.
        final Rect dst = this.destRect;
        final int vWidth = this.getWidth();
        final int vHeight = this.getHeight();
        final int tWidth = Math.max(monthLayout.getWidth(), yearLayout.getWidth());
        final int left = (vWidth - tWidth) / 2;
        final int tHeight = monthLayout.getHeight() + yearLayout.getHeight();
        final int top = (vHeight - tHeight) / 2;
        final int right = tWidth + left;
        final int bottom = tHeight + top;
        dst.set(left, top, right, bottom);
        
        BitmapUtils.drawLayoutInRect(canvas, monthLayout, dst, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        BitmapUtils.drawLayoutInRect(canvas, yearLayout, dst, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-runs updateMonth for the current index to rebuild the layouts and refresh the
        // background.
        updateMonth(monthIndex);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the down position that defaultClickListener reads when the click fires.
            touchPoint.set((int)event.getX(), (int)event.getY());
        }
        // The superclass call keeps standard click detection, which invokes defaultClickListener.
        return super.onTouchEvent(event);
    }
}
