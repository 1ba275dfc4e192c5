/*
 * Animates a bitmap over 700 ms from a start point toward an end point on a shared FloatLayer,
 * shrinking it from full size toward endScale and fading its alpha as time passes. Each draw call
 * works out progress from the wall clock, sets the rectangle and paint for one frame, and returns
 * whether more frames are needed. Once the time is up it stops drawing, fixes the final position
 * and calls the listener's reset a single time.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 位图从起点移动到终点的动画, 移动过程中同时缩放并渐隐.
 */
final class FlyingBitmap {
    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;
    private float currentX;
    private float currentY;
    private long startTime;
    /**
     * Duration in milliseconds; progress is the elapsed time divided by this value.
     */
    private long duration = 700;
    /**
     * Cleared once the time is up, so reset runs once and every later draw returns false.
     */
    private boolean running = true;

    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    private Bitmap bitmap;
    private float endScale;
    private Resettable listener;

    final FloatLayer layer;

    public FlyingBitmap(FloatLayer layer, float startX, float startY, float endX, float endY, Bitmap bitmap, float endScale, Resettable listener) {
        this.layer = layer;
        this.startX = startX;
        this.startY = startY;
        this.currentX = startX;
        this.currentY = startY;
        this.deltaX = endX - startX;
        this.deltaY = endY - startY;
        this.bitmap = bitmap;
        this.startTime = System.currentTimeMillis();
        this.endScale = endScale;
        this.listener = listener;
    }

    // progress : 0~1
    private void updatePosition(float progress) {
        // Position follows the layer's interpolator applied to progress, while scale and alpha use
        // progress linearly.
        currentX = startX + layer.interpolator.getInterpolation(progress) * deltaX;
        currentY = startY + layer.interpolator.getInterpolation(progress) * deltaY;
    }

    public final boolean draw(Canvas canvas) {
        // A null bitmap ends the animation at once without calling the listener.
        if (bitmap == null) return false;

        long time = System.currentTimeMillis() - startTime;
        float progress = ((float) time) / duration;

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = layer.paint;

        // 随进度渐隐
        paint.setAlpha((int) (255 * (1.0f - progress)));

        // Scale goes linearly from 1 to endScale; with endScale 0.2 and progress 0.5 it is
        // 1-0.5*0.8=0.6.
        float scale = 1.0f - progress * (1.0f - endScale);
        // The rectangle is anchored at its top-left corner, so the scaling shrinks the bitmap
        // toward that corner.
        dstRect.left = currentX;
        dstRect.top = currentY;
        dstRect.right = currentX + bitmap.getWidth() * scale;
        dstRect.bottom = currentY + bitmap.getHeight() * scale;

        if (running) {
            if (time >= duration) {
                updatePosition(1.0f);
                running = false;

                // 动画结束, 通知监听者
                if (listener != null) {
                    listener.reset();
                }

            } else {
                updatePosition(progress);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }
        }

        return running;
    }
}
