/*
 * Layout that paints a splash bitmap behind its children, center-cropped so that it fills the view
 * without distortion. onDraw draws nothing until a drawable with a bitmap is present and the view
 * has a non-zero size. It then picks the source rectangle whose aspect ratio matches the view and
 * scales it onto the full view.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {

    private boolean firstDraw = true;
    private Paint paint;
    private BitmapDrawable splashDrawable;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private SplashCallback callback;

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context) {
        super(context);
        init();
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // FrameLayout normally skips onDraw, and without this change the bitmap would never be
        // painted.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);

        paint = new Paint();
        // Filtering, dither and anti-aliasing smooth the scaling of the cropped bitmap to the view
        // size.
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);

        // firstDraw is cleared on the first dispatch that happens while a callback is set.
        if (firstDraw && callback != null) {
            firstDraw = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (splashDrawable == null) {
            return;
        }

        final Bitmap bitmap = splashDrawable.getBitmap();
        if (bitmap == null)
            return;

        final int width = getWidth();
        final int height = getHeight();

        // Also guards the divisions by width and height in the crop below.
        if (width == 0 || height == 0)
            return;

        final Rect srcRect = this.srcRect;
        final Rect dstRect = this.dstRect;

        final int bw = bitmap.getWidth();
        final int bh = bitmap.getHeight();

        // Views wider than the bitmap keep the full bitmap width and trim equal rows top and
        // bottom. For a 1000x1000 bitmap in an 800x400 view, (1000 - 400*1000/800)/2 = 250, so
        // source rows 250 to 750 are used. Narrower views trim columns the same way. Integer
        // division rounds each margin down.
        if ((long) width * bh > (long) height * bw) {
            final int dx = (bh - height * bw / width) / 2;
            srcRect.set(0, dx, bw, bh - dx);
        } else {
            // When the aspect ratios are equal, the margin is 0 and the whole bitmap is used.
            final int dy = (bw - width * bh / height) / 2;
            srcRect.set(dy, 0, bw - dy, bh);
        }
        // The destination always covers the whole view, so the cropped source is scaled to fit it
        // exactly.
        dstRect.set(0, 0, width, height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }
}
