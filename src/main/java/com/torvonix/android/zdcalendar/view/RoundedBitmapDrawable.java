/*
 * Draws a rounded rectangle over the drawable's bounds in one of two modes. In color mode the
 * paint fills the rectangle with a solid color, and an optional bitmap is drawn unscaled and
 * centered on top. In shader mode the bitmap itself fills the rounded rectangle, stretched to the
 * bounds by a matrix that is rebuilt on every bounds change. setColor and setBitmap both switch to
 * color mode by dropping the shader.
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

public final class RoundedBitmapDrawable extends Drawable {

    private final RectF bounds = new RectF();

    private Paint paint;

    private BitmapShader shader;

    private final Matrix matrix = new Matrix();

    private float radius;

    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap bitmap;

    /**
     * Color mode. A null bitmap is allowed; it leaves only the filled rounded rectangle and
     * records a size of 0.
     */
    public RoundedBitmapDrawable(int fillColor, Bitmap bitmap, float radius) {
        this.bitmap = bitmap;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);

        this.radius = radius;
        paint.setFilterBitmap(true);

        shader = null;

        bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Shader mode. The bitmap must be non-null, since its width and height are read here.
     */
    public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        this.radius = radius;
        paint.setFilterBitmap(true);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        // The bitmap field stays null so that draw does not paint the bitmap a second time over
        // the shader fill.
        this.bitmap = null;
    }

    /**
     * set color and release shader
     */
    public final void setColor(int color) {
        if (shader != null) { // if shader is used, we have to release it
            shader = null;
            paint.setShader(null);
        }
        // Without a shader, this color is what fills the rounded rectangle.
        paint.setColor(color);
    }

    /**
     * Switches to color mode with the new bitmap drawn centered. The fill keeps whatever color the
     * paint already had.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = null;
        paint.setShader(null);

        bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public final void draw(final Canvas canvas) {
        // The same radius is used on both corner axes, so the corners are circular arcs.
        canvas.drawRoundRect(bounds, radius, radius, paint);

        if (bitmap != null) {
            // The offset is taken from bounds.left and bounds.top. With bounds 100 wide
            // and a bitmap 60 wide, the bitmap starts 20 in from bounds.left. A larger bitmap
            // gives a negative offset and is cropped evenly on both sides.
            float dx = bounds.left + (bounds.width() - bitmapWidth) / 2;
            float dy = bounds.top + (bounds.height() - bitmapHeight) / 2;
            canvas.drawBitmap(bitmap, dx, dy, null);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // Only shader mode needs a matrix; in color mode the bitmap is placed in draw instead.
        // Bounds of 200x100 with a 100x100 bitmap give sx 2 and sy 1, so the bitmap is stretched
        // rather than cropped.
        if (shader != null) {
            float sx = this.bounds.width() / bitmapWidth;
            float sy = this.bounds.height() / bitmapHeight;
            matrix.setScale(sx, sy);
            matrix.postTranslate(this.bounds.left, this.bounds.top);
            paint.getShader().setLocalMatrix(matrix);
        }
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
