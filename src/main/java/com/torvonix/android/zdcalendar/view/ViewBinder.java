/*
 * Fills an inflated custom view with data; NoteItem calls it on every type-2 render.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.view.View;

public interface ViewBinder {

    public void bind(Context context, View view);
}
