/*
 * Holds one BoringLayout for a single line of text and draws it centered in a given rect. setText
 * rebuilds the layout with the paint it already uses, reuses the same metrics object, and passes
 * the previous layout to BitmapUtils.
 */
package com.torvonix.android.zdcalendar.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.view.Gravity;

import com.torvonix.android.common.utils.BitmapUtils;

public final class StaticTextLayout {
    private BoringLayout layout;

    private BoringLayout.Metrics metrics;

    public StaticTextLayout(String text, TextPaint textPaint) {
        this.updateLayout(text, textPaint);
    }

    private void updateLayout(String text, TextPaint paint) {
        if (this.metrics == null) {
            this.metrics = new BoringLayout.Metrics();
        }
        // The metrics are refilled from the paint on every update, before the layout is built from
        // them.
        paint.getFontMetricsInt(this.metrics);
        this.layout = BitmapUtils.createOrReplaceBoringLayout(this.layout, text, paint, this.metrics);
    }

    public final void drawLayout(Canvas canvas, Rect rect) {
        BitmapUtils.drawLayoutInRect(canvas, this.layout, rect, Gravity.CENTER);
    }

    public final void setText(String text) {
        this.updateLayout(text, this.layout.getPaint());
    }
}
