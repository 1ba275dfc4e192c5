/*
 * Produces a bounce curve from four parabolas of curvature 8. The input is stretched by 1.1226,
 * and a first arc climbs from 0 to 1. Three narrower arcs then dip from 1 to 0.7, 0.9 and 0.95 and
 * rise back, ending at 1 for input 1.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.animation.Interpolator;

class BounceInterpolator implements Interpolator {

    BounceInterpolator() {
    }

    BounceInterpolator(byte b) {
        this();
    }

    @Override
    public float getInterpolation(float time) {
        time *= 1.1226f;
        float ret;
        if (time < 0.3535f) {
            ret = time * time * 8.0f;
        } else if (time < 0.7408f) {
            time -= 0.54719f;
            ret = time * time * 8.0f + 0.7f;
        } else if (time < 0.9644f) {
            time -= 0.8526f;
            ret = time * time * 8.0f + 0.9f;
        } else {
            time -= 1.0435f;
            ret = time * time * 8.0f + 0.95f;
        }

        return ret;
    }
}
