/*
 * Dispatches messages to the shade on the handler's thread. What 1000 runs the next animation
 * frame, and what 10001 runs the shade's state listener. Other codes are ignored.
 */
package com.torvonix.android.zdcalendar.view;

import android.os.Handler;
import android.os.Message;

final class ShadeHandler extends Handler {
    final MyShade shade;

    ShadeHandler(final MyShade shade) {
        super();
        this.shade = shade;
    }

    ShadeHandler(final MyShade shade, byte b) {
        this(shade);
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 1000:
            shade.doAnimationFrame();
            break;
        case 10001:
            shade.stateListener.perform();
            break;
        default:
            break;
        }
    }
}
