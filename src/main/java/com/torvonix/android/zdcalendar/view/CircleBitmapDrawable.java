/*
 * Draws a bitmap stretched to fill an oval that is inset from the drawable's bounds on every side.
 * The bitmap is painted through a clamped shader. Each bounds change rebuilds the shader's matrix
 * so the whole bitmap maps onto the inset rectangle.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * draw an bitmap inside an oval
 */
public final class CircleBitmapDrawable extends Drawable {

    /**
     * Inset rectangle the oval is drawn in; it is kept up to date by onBoundsChange.
     */
    private final RectF bounds = new RectF();

    private final Paint paint;

    private final BitmapShader shader;

    private final Matrix matrix = new Matrix();

    private final int inset;

    private final int bitmapWidth;
    private final int bitmapHeight;

    public CircleBitmapDrawable(Bitmap bitmap, int inset) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        this.inset = inset;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @Override
    public final void draw(final Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // An inset of 4 on bounds 0,0,100,60 gives an oval over 4,4,96,56.
        this.bounds.set(bounds.left + inset, bounds.top + inset, bounds.right
                - inset, bounds.bottom - inset);
        // The scales are float because RectF width is float; a 92-wide oval and a 46-wide bitmap
        // give x = 2. Width and height scale separately, so the bitmap is stretched to the oval
        // rather than cropped.
        float x = this.bounds.width() / bitmapWidth;
        float y = this.bounds.height() / bitmapHeight;
        matrix.setScale(x, y);
        // The translation comes after the scale so the bitmap's top-left lands on the inset
        // corner, not on the drawable's corner.
        matrix.postTranslate(this.bounds.left, this.bounds.top);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public final void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
