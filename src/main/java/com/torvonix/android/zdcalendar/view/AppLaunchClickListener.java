/*
 * Opens AppActivity for the clicked group's day, passing that day's date as startDate, then
 * reports the widget as viewed.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.AppActivity;

/**
* 点击日历项时, 带上起始日期启动AppActivity
*/
final class AppLaunchClickListener implements View.OnClickListener {
    final InfoNoteGroup group;

    AppLaunchClickListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(group.getContext(), AppActivity.class);
        // Other listeners in this package pass 2 and 4 under this same launch_app key.
        intent.putExtra("launch_app", 0);
        intent.putExtra("startDate", group.dayInfo.date);
        group.getContext().startActivity(intent);
        group.reportWidgetViewed();
    }
}
