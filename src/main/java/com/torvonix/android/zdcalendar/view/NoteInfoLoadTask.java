/*
 * Off the main thread, loads today's and tomorrow's horoscope for one constellation, formats each
 * into note text and stores both on the group. When done, it clears loadingState on the main
 * thread and re-expands item 3 so the new text shows.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.ReminderNotifier;
import com.torvonix.android.zdcalendar.util.ConstellationInfo;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;
import com.torvonix.android.zdcalendarinter.R;

/**
* 用于启动加载星座信息的task
*/
final class NoteInfoLoadTask extends AsyncTask {
    final int index;
    final InfoNoteGroup group;

    NoteInfoLoadTask(InfoNoteGroup group, int index) {
        this.group = group;
        this.index = index;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        Context context = group.getContext();
        Resources res = context.getResources();

        String constellation;
        // index selects from constellationNames, so it must be within that array.
        constellation = group.constellationNames[index];

        ConstellationInfo info = HoroscopeLoader.getToday(constellation, group.getContext());
        String result;
        String template;
        // A null result leaves the group's earlier text for that day in place.
        if (info != null) {
            template = ReminderNotifier.buildConstellationText(group.getContext(), info, true);
            // note_info_cons is filled with the built summary and then the allStar value.
            result = res.getString(R.string.note_info_cons, template, info.allStar);
            group.constellationText = result;
        }

        info = HoroscopeLoader.getTomorrow(constellation, group.getContext());
        if (info != null) {
            template = ReminderNotifier.buildConstellationText(group.getContext(), info, true);
            result = res.getString(R.string.note_info_cons, template, info.allStar);
            group.constellationTextAlt = result;
        }

        // Recorded even when both lookups return null.
        group.lastConstellationIndex = index;
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // onPostExecute runs on the main thread, so item 3 is rebuilt there after the background
        // writes.
        group.loadingState = 0;
        group.expandItem(3);
    }
}
