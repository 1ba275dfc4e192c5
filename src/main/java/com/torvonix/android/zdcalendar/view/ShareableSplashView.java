package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Full-screen splash that does nothing visible until fadeIn(). It then draws a fitted background,
 * optional swing, side and logo bitmaps, and shifts them all up by offsetY. One animation runs at
 * a time; it is advanced from onDraw and ends with the SplashChangeListener call.
 */
public class ShareableSplashView extends FrameLayout {
    private Bitmap backgroundBitmap;
    private Bitmap swingBitmap;
    private Bitmap sideBitmap;
    private Bitmap bottomBitmap;
    private Bitmap logoBitmap;
    Rect swingRect;
    Rect sideRect;
    private Rect bottomRect;
    private Rect logoRect;

    private Paint paint;
    private SplashChangeListener animationListener;
    private SplashDoneListener firstDrawListener;
    private SplashGestureListener gestureHandler;
    private GestureDetector gestureDetector;

    /** Swing effect. */
    private float swingAngle = 30;
    /** Cached values for animation. */
    private int animFrom = 0;
    private int animTo = 0;
    private long startTime, duration;
    /** Scale and alpha values. */
    private float scale = 1.f;
    private int alpha = 255;

    private Interpolator overshootInterpolator = new BounceInterpolator();
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator easeOutInterpolator = new BounceEaseOutInterpolator();
    private Interpolator swingInterpolator = new ElasticInterpolator();
    private Interpolator fadeInterpolator = new LinearInterpolator();

    View.OnClickListener clickListener;
    View.OnClickListener backClickListener;

    boolean skipped = false;
    private boolean animating = false;
    private boolean firstDraw = true;
    private boolean interactive = false;
    private boolean needsScale = false;
    private boolean fading = false;

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final RectF dstRectF = new RectF();
    private final Matrix matrix = new Matrix();

    /** Animation states. */
    int offsetY = 0;
    int animState = 0;
    private static final int ANIM_BOUNCE = 1;
    private static final int ANIM_SLIDE_OUT = 2;
    private static final int ANIM_EASE_OUT = 3;
    private static final int ANIM_SWING = 4;
    private static final int ANIM_FADE_IN = 6;

    public ShareableSplashView(Context context) {
        super(context);
        init();
    }

    public ShareableSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareableSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Calculate animation duration from source to dest point.
     * The duration grows with the square root of the distance.
     */
    private static long computeDuration(int diff) {
        // The cast truncates the root before the multiply. A diff of 400 gives 20 * 85 = 1700 ms;
        // 10 gives 3 * 85 = 255 ms; 0 gives 0 ms, so that animation finishes on the next frame.
        return (long) Math.sqrt(diff) * 85L;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Bitmap bg = backgroundBitmap;

        if (bg != null) {
            int offset;

            // Before fadeIn() only the backdrop colour and logo are drawn, and animation progress
            // is not advanced here.
            if (!fading) {
                offset = 0;
                canvas.drawColor(0xFF262626);
                drawLogo(canvas, offset);
            } else {
                final Matrix matrix = this.matrix;
                final boolean scaling = scale > 1.f;
                /// Does current animating effect has alpha value < 1.0 ?
                final boolean fade = animState == ANIM_FADE_IN && alpha < 255;
                boolean background = false;
                offset = offsetY;

                /// if there is alpha value to deal with.
                if (fade) {
                    /// Need to fill up the background in order to get a fading
                    /// effect.
                    canvas.drawColor(0xFF262626);

                    /// We need to store the whole content and fade that
                    /// to bring out the fading effect. Creates a new layer of
                    /// views above the canvas.
                    canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
                    // Marks that the layer saved above must be restored before the logo is drawn,
                    // so the logo itself is not faded.
                    background = true;
                }

                final int viewWidth = getWidth();
                final int viewHeight = getHeight();

                if (viewWidth == 0 || viewHeight == 0) {
                    return;
                }

                final Rect src = this.srcRect;
                final Rect dst = this.dstRect;
                final RectF dstF = this.dstRectF;

                final int bitmapWidth = bg.getWidth();
                final int bitmapHeight = bg.getHeight();

                // In landscape the whole bitmap is drawn and the offset is ignored for the
                // background.
                if (viewWidth > viewHeight) {
                    src.set(0, 0, bitmapWidth, bitmapHeight);
                    dst.set(0, 0, viewWidth, viewHeight);
                } else {
                    // The fitted bitmap matches the view size, so this maps rows 1:1 shifted up.
                    // With offset 100 and height 1000, rows 100..1000 go to 0..900.
                    src.set(0, offset, bitmapWidth, bitmapHeight);
                    dst.set(0, 0, viewWidth, viewHeight - offset);
                }

                if (scaling) {
                    mapRectScaled(dst, dstF, matrix);
                    canvas.drawBitmap(bg, src, dstF, null);
                } else {
                    canvas.drawBitmap(bg, src, dst, null);
                }

                // Draw the swinging bitmap, rotated around its top center.
                if (swingBitmap != null) {
                    // The swing is only drawn while the offset has not yet moved it fully past the
                    // top.
                    if(offset <= swingBitmap.getHeight()) {
                        dst.set(swingRect);
                        dst.top -= offset;
                        dst.bottom -= offset;

                        matrix.setTranslate(dst.left, dst.top);
                        // swingAngle is in degrees; rotation pivots on the top centre so the
                        // bitmap hangs and swings.
                        matrix.postRotate(swingAngle, dst.centerX(), dst.top);
                        canvas.drawBitmap(swingBitmap, matrix, null);
                    }
                }

                if(sideRect != null && offset < sideRect.bottom) {
                    src.set(0, 0, sideBitmap.getWidth(),
                        sideBitmap.getHeight());
                    dst.set(sideRect);
                    dst.top -= offset;
                    dst.bottom -= offset;
                    if (scaling) {
                        mapRectScaled(dst, dstF, matrix);
                        canvas.drawBitmap(sideBitmap, src, dstF, paint);
                    } else {
                        canvas.drawBitmap(sideBitmap, src, dst, paint);
                    }
                }

                if(bottomRect != null &&  offset < bottomRect.bottom) {
                    src.set(0, 0, bottomBitmap.getWidth(),
                        bottomBitmap.getHeight());
                    dst.set(bottomRect);
                    dst.top -= offset;
                    dst.bottom -= offset;
                    canvas.drawBitmap(bottomBitmap, src, dst, paint);
                }

                if (background) {
                    /// Draw the content of the background above the canvas.
                    canvas.restore();
                }

                drawLogo(canvas, offset);

                if (animating) {

                    final long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed >= duration) {
                        // Apply the final value before the reset so offsetY ends exactly at
                        // animTo.
                        updateAnimation(1.f);
                        animating = false;
                        animFrom = 0;
                        animTo = 0;
                        startTime = 0;
                        duration = 0;
                        swingAngle = 0;
                        alpha = 255;
                        scale = 1.f;
                        // Captured before clearing so the listener learns which animation
                        // finished.
                        final int callbackTag = animState;
                        animState = 0;
                        if (animationListener != null) {
                            animationListener.onSplashChanged(this, callbackTag);
                        }
                    } else {
                        // Fraction of the run, in 0..1, fed to the interpolator.
                        final float state = (float) elapsed / duration;
                        updateAnimation(state);
                    }
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // firstDraw is only cleared once a listener has been called, so a listener set later still
        // fires once.
        if (firstDraw && firstDrawListener != null) {
            firstDrawListener.onSplashDone(this);
            firstDraw = false;
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmaps set before the view had a size are fitted and laid out now.
        if (needsScale && w > 0 && h > 0) {
            backgroundBitmap = fitBitmapToView(backgroundBitmap);
            if (swingBitmap != null) {
                // Scale relative to a height of 1000 pixels.
                final Bitmap oldSwing = swingBitmap;
                final int height = getHeight();
                // Height 2000 turns a 120x300 bitmap into 240x600.
                final Bitmap scaled = Bitmap.createScaledBitmap(oldSwing, oldSwing.getWidth() * height / 1000,
                        height * oldSwing.getHeight() / 1000, true);
                oldSwing.recycle();
                swingBitmap = scaled;
                final int swingWidth = swingBitmap.getWidth();
                final int swingHeight = swingBitmap.getHeight();
                // Two swing widths in from the right edge, with a quarter of its height above the
                // top.
                final int left = getWidth() - swingWidth * 2;
                final int top = -swingHeight / 4;
                swingRect = new Rect(left, top, swingWidth + left, swingHeight + top);
            }
            if (sideBitmap != null) {
                final int viewWidth = getWidth();
                final int sideWidth = sideBitmap.getWidth();
                final int sideHeight = sideBitmap.getHeight();
                // The right edge sits a third of the side bitmap's width inside the view; the top
                // is a third of its height down.
                final int right = viewWidth - sideWidth / 3;
                final int top = sideHeight / 3;
                sideRect = new Rect(right - sideWidth, top, right, sideHeight + top);
            }
            if (bottomBitmap != null) {
                final int bottomWidth = bottomBitmap.getWidth();
                final int bottomHeight = bottomBitmap.getHeight();
                // Position is taken from the side bitmap's size, so sideBitmap must be set
                // whenever bottomBitmap is.
                final int left = sideBitmap.getWidth() / 3;
                final int top = sideBitmap.getHeight() / 4;
                bottomRect = new Rect(left, top, bottomWidth + left, bottomHeight + top);
            }
            if (logoBitmap != null) {
                final int logoWidth = logoBitmap.getWidth();
                final int logoHeight = logoBitmap.getHeight();
                // Centred horizontally: view 1080, logo 400 gives left 340.
                final int left = Math.round((getWidth() - logoWidth) / 2.0F);
                logoRect = new Rect(left, 0, logoWidth + left, logoHeight);
            }
            needsScale = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // let it go to onTouchEvent when interactive is true
        return interactive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!interactive) {
            return false;
        }

        // ANIM_FADE_IN stays set until the fade completes.
        if (animState == ANIM_FADE_IN) {
            // still in fading splash, swallow this event
            return true;
        }

        // let interceptor handle the gesture
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // didn't detect it? just let go.
                gestureHandler.onTap(ev);
                break;
        }

        return true;
    }

    /**
     * elapsed is the run fraction in 0..1. With no active animation nothing changes and no further
     * frame is requested.
     */
    private void updateAnimation(float elapsed) {
        Interpolator interpolator = null;

        switch (animState) {
            case ANIM_BOUNCE:
                interpolator = overshootInterpolator;
                break;
            case ANIM_SLIDE_OUT:
                interpolator = linearInterpolator;
                break;
            case ANIM_EASE_OUT:
                interpolator = easeOutInterpolator;
                break;
            case ANIM_SWING:
                interpolator = swingInterpolator;
                break;
            case ANIM_FADE_IN:
                interpolator = fadeInterpolator;
                break;
        }

        if (interpolator == null) return;

        if (animState == ANIM_SWING) {
            final float angle = interpolator.getInterpolation(elapsed);
            // radians to degrees
            swingAngle = (float) (angle * 180f / Math.PI);
        } else if (animState == ANIM_FADE_IN) {
            final float fraction = interpolator.getInterpolation(elapsed);
            alpha = (int) (255 * fraction);
            // Scale shrinks from 1.05 to about 1.0 while alpha rises from 0 to 255.
            scale = 1.05f - fraction * 0.049999952f;
        } else {
            final int diff = animTo - animFrom;
            final float fraction = interpolator.getInterpolation(elapsed);
            // Truncates toward zero: from 0 to 200 at fraction 0.5 gives 100.
            final int offset = (int) (diff * (fraction));

            // update Y value
            offsetY = animFrom + offset;
        }
        invalidate();
    }

    void startAnimation(int from, int state, long duration2) {
        // animating is set before the state switch, and animState is set only after it.
        animating = true;
        startTime = System.currentTimeMillis();

        animFrom = from;

        switch (state) {
            case ANIM_BOUNCE:
                animTo = 0;
                duration = computeDuration(Math.abs(animFrom - animTo));
                break;
            case ANIM_SLIDE_OUT:
                animTo = getHeight();
                duration = duration2;
                break;
            case ANIM_EASE_OUT:
                animTo = getHeight() / 8;
                // Height 1600: the target is 200, sqrt truncates to 14, 14 * 85 = 1190 ms, times
                // 1.4 gives 1666 ms.
                duration = (long) (computeDuration(Math.abs(animFrom - animTo)) * 1.4f);
                break;
            case ANIM_SWING:
                // animTo is left as it was; the swing uses only the angle.
                duration = 2000;
                break;
            case ANIM_FADE_IN:
                alpha = 0;
                scale = 1.05f;
                duration = duration2;
                break;
            default:
                throw new IllegalArgumentException();
        }
        animState = state;
        if (animationListener != null) {
            final SplashChangeListener listener = animationListener;
        }
        invalidate();
    }

    /** Draws the logo on canvas. Uses pre-allocated rect objects instead of
     * creating new ones every time.
     * @param canvas the view canvas.
     * @param offset the y-offset for translation movement.
     */
    private void drawLogo(Canvas canvas, int offset) {
        final Rect src = this.srcRect;
        final Rect dst = this.dstRect;
        /// Draw the logo without scaling.
        if (logoRect != null) {
            src.set(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
            dst.set(logoRect);
            dst.top -= offset;
            dst.bottom -= offset;
            // Unlike the other bitmaps, the logo is never scaled.
            canvas.drawBitmap(logoBitmap, src, dst, paint);
        }

    }

    /**
     * Helper to scale the destination rect with current scale value.
     * @param dst the destination rect to be scaled.
     * @param dstF receives the scaled destination rect.
     * @param matrix to contain the current scaling matrix.
     */
    private void mapRectScaled(Rect dst, RectF dstF, Matrix matrix) {
        dstF.set(dst);
        // Scales about the rect's own centre, so content grows outward in place.
        matrix.setScale(scale, scale, dstF.centerX(), dstF.centerY());
        matrix.mapRect(dstF);
    }

    /**
     * Crops the background bitmap to the view's aspect ratio and scales it to the view size.
     * The source bitmap is recycled, unless it already has the view's size and is returned.
     */
    private Bitmap fitBitmapToView(Bitmap backgroundBitmap) {
        final Rect src = srcRect;

        int bitmapWidth = backgroundBitmap.getWidth();
        final int bitmapHeight = backgroundBitmap.getHeight();

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        int cropHeight;
        float ratio;

        // Cuts the largest centred region with the view's aspect ratio, then scales it to the
        // view. View 1920x1080 with a 1000x1000 bitmap: cropHeight 562, src_y 219, ratio 1.92.
        if (viewWidth * bitmapHeight > viewHeight * bitmapWidth) {
            // the view is proportionally wider than the bitmap: crop top and bottom.
            cropHeight = viewHeight * bitmapWidth / viewWidth;
            final int src_y = (bitmapHeight - cropHeight) / 2;
            src.set(0, src_y, bitmapWidth, bitmapHeight - src_y);
            ratio = (float) viewWidth / bitmapWidth;
        } else {
            // otherwise crop left and right.
            final int cropWidth = viewWidth * bitmapHeight / viewHeight;
            final int src_x = (bitmapWidth - cropWidth) / 2;
            src.set(src_x, 0, bitmapWidth - src_x, bitmapHeight);
            cropHeight = bitmapHeight;
            // From here bitmapWidth holds the crop width, so createBitmap below takes the cropped
            // size in both branches.
            bitmapWidth = cropWidth;
            ratio = (float) viewHeight / bitmapHeight;
        }

        // scaling the background bitmap to size same as the device's screen resolution.
        final Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        final Bitmap newBitmap = Bitmap.createBitmap(backgroundBitmap,
            src.left, src.top, bitmapWidth, cropHeight, matrix, true);

        // The caller's bitmap is gone after this call and must not be drawn again. A bitmap
        // already of the view's size comes back as itself and stays.
        if (newBitmap != backgroundBitmap) {
            backgroundBitmap.recycle();
        }

        return newBitmap;
    }

    /***
     * Initiates the view.
     */
    private void init() {
        // FrameLayout skips onDraw by default; this line turns onDraw back on.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        gestureHandler = new SplashGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);
    }

    /**
     * @return the backgroundBitmap
     */
    public final Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * @param logoBitmap
     *         the logoBitmap to set
     */
    public final void setLogoBitmap(Bitmap logoBitmap) {
        // The previous logo is recycled, so callers must not keep using it.
        if (this.logoBitmap != null) {
            this.logoBitmap.recycle();
        }
        this.logoBitmap = logoBitmap;
    }

    /**
     * @param drawable
     *         the drawable set as the background of the view.
     *         A bitmap drawable is fitted to the view; if the view has
     *         no size yet, fitting is done in onSizeChanged.
     */
    public final void setBackgroundImage(Drawable drawable) {
        if (drawable == null) {
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            setBackgroundDrawable(null);
        } else if (drawable instanceof BitmapDrawable) {
            setBackgroundDrawable(null);
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            if (getWidth() > 0 && getHeight() > 0) {
                //if view has size, fit bitmap
                this.backgroundBitmap = bitmapDrawable.getBitmap();
                needsScale = true;
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            } else {
                //borrow bitmap to view reference
                this.backgroundBitmap = bitmapDrawable.getBitmap();
                // Fitted and laid out later in onSizeChanged, along with the other rects.
                needsScale = true;
            }
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setAnimationListener(SplashChangeListener listener) {
        this.animationListener = listener;
    }

    public final void setFirstDrawListener(SplashDoneListener listener) {
        this.firstDrawListener = listener;
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Recycles and releases the swing bitmap.
     */
    public final void recycleSwingBitmap() {
        if (swingBitmap != null) {
            swingBitmap.recycle();
        }
        swingBitmap = null;
    }

    /**
     * @param sideBitmap
     *         the sideBitmap to set
     */
    public final void setSideBitmap(Bitmap sideBitmap) {
        // The previous side bitmap is recycled, so callers must not keep using it.
        if (this.sideBitmap != null) {
            this.sideBitmap.recycle();
        }

        this.sideBitmap = sideBitmap;
    }

    public final void skip() {
        skipped = true;
    }

    public final void playEntrance() {
        startAnimation(0, ANIM_EASE_OUT, 0);
    }

    public final void slideOut() {
        // Repeated calls do not restart a slide already running.
        if (animState == ANIM_SLIDE_OUT) {
            return;
        } else {
            startAnimation(offsetY, ANIM_SLIDE_OUT, 350);
        }
    }

    public final void fadeIn() {
        // Must be set before the animation starts, or onDraw never enters the animated branch.
        fading = true;
        startAnimation(0, ANIM_FADE_IN, 1200);
    }

    public final int getAnimState() {
        return animState;
    }
}
