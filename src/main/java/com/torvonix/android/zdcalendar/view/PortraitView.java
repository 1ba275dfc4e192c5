/*
 * Draws an optional icon on top of the normal TextView content, inside a fixed square area taken
 * from dimension resources. The area is computed once in the constructors. The icon is drawn after
 * super.onDraw, so it covers the text where the two overlap.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

public class PortraitView extends TextView {
    private Drawable icon;
    private Paint paint;
    private Rect bounds;

    public PortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBoundsAndPaint();
    }

    public PortraitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBoundsAndPaint();
    }

    /**
     * The rectangle runs from padding to width on both axes, so the icon is a square of width
     * minus padding pixels. For example, with padding 4 and width 40 it spans (4,4)-(40,40), which
     * is 36 px on each side.
     */
    private void initBoundsAndPaint() {
        Context context = getContext();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.appbar_portrait_padding);
        int width = context.getResources().getDimensionPixelSize(R.dimen.appbar_portrait_width);
        bounds = new Rect(padding, padding, width, width);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn while icon is null.
        if (icon != null) {
            Rect rect = bounds;
            icon.setBounds(rect);
            icon.draw(canvas);
        }
    }
}
