/*
 * Returns a cosine wave with a period of 0.57143 whose amplitude steps down. It is pi/6 below
 * input 3/7, pi/12 below 5/7 and pi/24 after that. From input 1 on, the result is 0.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.animation.Interpolator;

/**
 * a cosine oscillation whose amplitude steps down over time
 */
final class ElasticInterpolator implements Interpolator {

    ElasticInterpolator() {
    }

    ElasticInterpolator(byte b) {
        this();
    }

    @Override
    public final float getInterpolation(final float input) {
        final float result;
        if (input >= 1.0f) {
            result = 0.0f;
        } else {
            float base;
            if (input < 3.0f / 7.0f) {
                base = (float) (Math.PI / 6.0);
            } else if (input < 5.0f / 7.0f) {
                base = (float) (Math.PI / 12.0);
            } else {
                base = (float) (Math.PI / 24.0);
            }
            // At input 0.28571, half a period, the cosine is -1, giving -pi/6.
            double signal = 2 * Math.PI * input / 0.57143f;
            result = (float) (base * Math.cos(signal));
        }
        return result;
    }
}
