/*
 * Draws a bitmap as a center-cropped background behind its child views, scaled to fill the whole
 * view. The view owns the bitmap and recycles it when it is replaced or when the view leaves the
 * window.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EventDetailHeader extends FrameLayout {

	private Bitmap image;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	public EventDetailHeader(Context context) {
		super(context);
		// FrameLayout skips onDraw by default, so the bitmap would never be painted without this.
		setWillNotDraw(false);
	}

	public EventDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public EventDetailHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * The previous bitmap is recycled, so callers must not draw it again after passing a new one.
	 */
	public final void setImage(Bitmap image) {
		if (this.image != null) {
			this.image.recycle();
		}
		this.image = image;
	}

	@Override
	protected void onFinishInflate() {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Rect srcRect = this.srcRect;
		final Rect dstRect = this.dstRect;

		final int width = getWidth();
		final int height = getHeight();
		if (image != null) {
			final int bmpIw = image.getWidth();
			final int bmpIh = image.getHeight();
			// Bitmap 300x300 in a 400x200 view: (300 - 300*200/400)/2 = 75, so rows 75 to 225 are
			// drawn. Bitmap 600x200 in the same view gives (200 - 300)/2 = -50, so the other
			// branch crops the sides instead: dx = (600 - 400)/2 = 100, columns 100 to 500.
			final int heightDiff = (bmpIh - (bmpIw * height / width)) / 2;
			if (heightDiff < 0) {
				// bitmap is relatively wider than the view: use its full height
				// and crop the sides to center it horizontally
				final int dx = (bmpIw - (bmpIh * width / height)) / 2;
				srcRect.set(dx, 0, bmpIw - dx, bmpIh);
			} else {
				srcRect.set(0, heightDiff, bmpIw, bmpIh - heightDiff);
			}
			// Shifting by the scroll offset keeps the image fixed on screen while the content
			// scrolls.
			dstRect.set(0, getScrollY(), width, getScrollY() + height);
			canvas.drawBitmap(image, srcRect, dstRect, null);
		}
	}
}
