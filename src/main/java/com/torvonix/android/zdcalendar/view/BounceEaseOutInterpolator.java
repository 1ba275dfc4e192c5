/*
 * Builds an interpolator that rises quickly over the first 22% of the input. It then falls back
 * from 1 along the parent bounce curve and ends at 0 for input 1.
 */
package com.torvonix.android.zdcalendar.view;

final class BounceEaseOutInterpolator extends BounceInterpolator {
    BounceEaseOutInterpolator() {
        super((byte) 0);
    }

    BounceEaseOutInterpolator(byte b) {
        this();
    }

    @Override
    public final float getInterpolation(final float time) {
        float t = time;
        float ret;
        final float bounceTime = 0.22f;
        // Both pieces meet at 1. At time 0.22 the first gives 1*(2-1)=1, and the second gives 1
        // minus the parent's value at 0, which is 0.
        if (t < bounceTime) {
            t = t / bounceTime;
            ret = t * (2.0f - t);
        } else {
            t = (t - bounceTime) / (1.0f - bounceTime);
            ret = 1 - super.getInterpolation(t);
        }

        return ret;
    }
}
