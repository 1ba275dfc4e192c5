/*
 * Paints bitmaps that fly from a source point to a destination point, one FlyingBitmap per
 * addFloat call. Each draw pass lets every active item paint itself and removes the items that
 * report they are finished.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatLayer extends View {

	private List floats = new ArrayList();
	private List expired = new ArrayList();
	
	Interpolator interpolator = new DecelerateInterpolator();
	Paint paint = new Paint();

	public FloatLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void addFloat(float srcX, float srcY,
			float destX, float destY,
			Bitmap bitmap,
			float lastScale, Resettable resettable) {
		floats.add(new FlyingBitmap(this, srcX, srcY, destX, destY, bitmap, lastScale, resettable));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for (Iterator it = floats.iterator(); it.hasNext();) {
			FlyingBitmap flyiingBitmap = (FlyingBitmap) it.next();
			// A false return from draw marks the item as finished. It is collected in expired
			// rather than removed here, because removing it from the list during the loop would
			// break the iterator.
			if (!flyiingBitmap.draw(canvas)) {
				expired.add(flyiingBitmap);
			}
		}
		
		if (!expired.isEmpty()) {
			floats.removeAll(expired);
			expired.clear();
		}
		
		// Requesting another frame while any item remains is what drives the animation forward.
		if (!floats.isEmpty()) {
			invalidate();
		}
	}
}
