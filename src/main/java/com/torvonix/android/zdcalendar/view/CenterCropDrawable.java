/*
 * Draws a bitmap scaled to cover a fixed width and height, centred and cropped, then draws a
 * second drawable over it. The target size comes from the constructor, not from the bounds, and
 * bounds changes are passed only to the overlaid drawable. Alpha and colour filter apply only to
 * the bitmap's paint.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CenterCropDrawable extends Drawable {
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private Matrix matrix = new Matrix();

	private Drawable drawable;

	private Bitmap bitmap;

	private int viewWidth, viewHeight;

	private Paint paint;

	public CenterCropDrawable(Bitmap bitmap, Drawable drawable, int w, int h) {
		this.bitmap = bitmap;
		this.drawable = drawable;
		this.viewWidth = w;
		this.viewHeight = h;
		this.paint = new Paint();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect src = this.srcRect;
		final Rect dst = this.dstRect;
		final Matrix matrix = this.matrix;

		final int width = this.bitmap.getWidth();
		final int height = this.bitmap.getHeight();
		final int viewWidth = this.viewWidth;
		final int viewHeight = this.viewHeight;

		float scale = 0;
		float dx = 0;
		float dy = 0;

		// Compares aspect ratios without dividing: a bitmap relatively wider than the view is
		// scaled to the view height and centred horizontally. Example: a 200x100 bitmap in a
		// 100x100 view gives scale 1 and dx -50.
		if (width * viewHeight > viewWidth * height) {
			scale = (float) viewHeight / (float) height;
			dx = (viewWidth - width * scale) * 0.5f;
		} else {
			scale = (float) viewWidth / (float) width;
			dy = (viewHeight - height * scale) * 0.5f;
		}

		matrix.setScale(scale, scale);
		// The translation is snapped to whole pixels by adding 0.5 and casting to int.
		matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

		canvas.drawBitmap(this.bitmap, matrix, this.paint);

		// The overlay is drawn after the bitmap, so it appears on top.
		drawable.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		this.drawable.setBounds(bounds);
	}

	@Override
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
