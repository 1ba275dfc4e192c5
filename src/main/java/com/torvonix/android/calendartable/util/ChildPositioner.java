/*
 * Places a child view at a given position, either as it is or moved by an extra offset.
 */
package com.torvonix.android.calendartable.util;

import android.view.View;

public interface ChildPositioner {
    public abstract void positionChild(View child, int position);
    public abstract void positionChildWithOffset(View child, int position,
            int offset);
}
