/*
 * Custom View that draws one small circle per ViewFlow page, or three when no ViewFlow is set,
 * plus one highlighted circle moved along the row in proportion to the scroll offset given to
 * setCurrentPosition. Styles, colors, radius and fade delay come from styled attributes read once
 * in the constructor. With a positive fade delay, each position update makes the view visible and
 * starts or resets a FadeTask. When an animation ends, this class's own AnimationListener callback
 * hides the view. onMeasure fits the view to the row of circles plus padding unless the parent
 * fixes the size.
 */
package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.torvonix.android.calendartable.Attrs;

public class CircleFlowIndicator extends View implements Animation.AnimationListener, FlowIndicatorListener {

    Animation fadeAnimation;
    int fadeDelay;
    public Animation.AnimationListener animationListener;
    private final Paint inactivePaint;
    private final Paint activePaint;
    private ViewFlow viewFlow;
    private float radius;
    private int currentPosition;
    private int pageWidth;
    private FadeTask fadeTask;

    @Override
    public final void onPageSwitched(View view, int position)
    {}

    @Override
    public final void onScrolled(View view, int h, int v)
    {}

    public CircleFlowIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        radius = 4F;
        fadeDelay = 0;
        // 1 is Paint.ANTI_ALIAS_FLAG, so the circle edges are smoothed.
        inactivePaint = new Paint(1);
        activePaint = new Paint(1);
        currentPosition = 0;
        pageWidth = 0;
        animationListener = this;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Attrs.ATTRS_D);
        // Attribute indices: 6 active type, 0 active color, 5 inactive type, 1 inactive color, 2
        // radius, 4 fade delay.
        int activeType = typedArray.getInt(6, 1);
        int activeColor = typedArray.getColor(0, 0xffffffff);
        int inactiveType = typedArray.getInt(5, 0);
        int inactiveColor = typedArray.getColor(1, 0x44ffffff);
        radius = typedArray.getDimension(2, 4F);
        fadeDelay = typedArray.getInt(4, 0);
        typedArray.recycle();
        // Inactive type 1 fills and any other value strokes, while active type 0 strokes and any
        // other value fills. With the defaults, the active circle is filled and the inactive ones
        // are outlined.
        switch(inactiveType)
        {
            default:
                inactivePaint.setStyle(android.graphics.Paint.Style.STROKE);
                break;

            case 1:
                inactivePaint.setStyle(android.graphics.Paint.Style.FILL);
                break;
        }
        inactivePaint.setColor(inactiveColor);
        switch(activeType)
        {
            case 0:
                activePaint.setStyle(android.graphics.Paint.Style.STROKE);
                break;

            default:
                activePaint.setStyle(android.graphics.Paint.Style.FILL);
                break;
        }
        activePaint.setColor(activeColor);
    }

    @Override
    public final void setCurrentPosition(int currentScreen)
    {
        // 0 is View.VISIBLE; the view reappears on every update even if a fade hid it.
        setVisibility(0);
        if(fadeDelay > 0)
        {
            // A running task has its timer reset instead of a second task being started.
            if(fadeTask != null && fadeTask.running)
            {
                fadeTask.resetTimer();
            } else
            {
                fadeTask = new FadeTask(this);
                fadeTask.execute(new Void[0]);
            }
        }
        currentPosition = currentScreen;
        // The viewFlow width scales the dot's offset. Without a viewFlow it stays on the first circle.
        pageWidth = viewFlow != null ? viewFlow.getWidth() : 0;
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // 8 is View.GONE, so the hidden indicator also gives up its layout space.
        setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Three placeholder circles are drawn when there is no ViewFlow.
        int indicatorCount = 3;
        if(viewFlow != null)
            indicatorCount = viewFlow.getPageCount();
        float d = 2.0F * radius;
        // Circle centres are 3 × radius apart: one diameter plus a gap of one radius. Example:
        // with radius 4 and no padding, the centres are at 4, 16 and 28.
        float span = radius + d;
        int originX = getPaddingLeft();
        for(int i = 0; i < indicatorCount; i++)
        {
            float pageX = originX + radius + span * (float)i;
            canvas.drawCircle(pageX + 0.0F, (float)getPaddingTop() + radius, radius, inactivePaint);
        }

        // The active circle is offset in proportion to the scroll position.
        float delta = pageWidth == 0 ? 0.0F : ((float)currentPosition * (2.0F * radius + radius)) / (float)pageWidth;
        // Example: radius 4, pageWidth 480, currentPosition 960 gives delta = 960 × 12 / 480 = 24,
        // which is the centre of the third circle.
        canvas.drawCircle(delta + ((float)originX + radius) + 0.0F, (float)getPaddingTop() + radius, radius, activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width;
        int height;
        int indicatorCount;
        int widthMode;
        int widthSize;
        int heightMode;
        int heightSize;
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 0x40000000 is MeasureSpec.EXACTLY and 0x80000000 is MeasureSpec.AT_MOST. UNSPECIFIED
        // keeps the computed size.
        if(widthMode == 0x40000000)
        {
            width = widthSize;
        } else
        {
            indicatorCount = 3;
            if(viewFlow != null)
                indicatorCount = viewFlow.getPageCount();
            float circlesWidth = getPaddingLeft() + getPaddingRight() + indicatorCount * 2 * radius;
            indicatorCount--;
            // n circles take n diameters plus n - 1 radius-wide gaps; the added 1 offsets the
            // truncation of the int cast. Example: radius 4 and 3 circles give 24 + 8 + 1 = 33
            // pixels.
            width = (int)(indicatorCount * radius + circlesWidth + 1.0F);
            if(widthMode == 0x80000000)
                width = Math.min(width, widthSize);
        }
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if(heightMode == 0x40000000) {
            height = heightSize;
        } else {
            // One diameter plus vertical padding; radius 4 with no padding gives 9.
            height = (int)(2.0F * radius + getPaddingTop() + getPaddingBottom() + 1.0F);
            if(heightMode == 0x80000000)
                height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

}
