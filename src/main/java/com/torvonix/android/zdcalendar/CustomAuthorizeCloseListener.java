/*
 * Closes the authorization screen by finishing its activity when the attached view is clicked,
 * without checking which view fired.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class CustomAuthorizeCloseListener implements View.OnClickListener {
    final CustomAuthorizeActivity activity;

    CustomAuthorizeCloseListener(CustomAuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
