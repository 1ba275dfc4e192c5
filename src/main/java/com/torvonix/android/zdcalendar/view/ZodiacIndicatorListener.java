/*
 * Callback that receives a new value and a source code; drag changes pass source 2.
 */
package com.torvonix.android.zdcalendar.view;

public interface ZodiacIndicatorListener {
    void onValueChanged(int value, int source);
}
