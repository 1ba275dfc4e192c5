/*
 * Receives account binding results for the calendar being edited and copies them into both the
 * working calendar and originalCalendar. A broadcast is used only when it names the same calendar
 * id, carries a ThirdPlatform extra, and has bindingChanged set to true. Platform 0 carries
 * renren_uid, 1 carries facebook_uid, and 2 carries a set of bound uids. The calendar is then
 * saved, and for platforms 0 and 1 the birthday import fragment refreshes its text.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.torvonix.android.zdcalendar.dialog.BirthdayImportFragment;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;

import java.util.HashSet;
import java.util.Set;

final class ThirdPartyBindReceiver extends BroadcastReceiver {
    final CalendarEditorActivity activity;

    ThirdPartyBindReceiver(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        ZCalendar calendar = intent.getParcelableExtra("calendar");
        int platform = intent.getIntExtra("ThirdPlatform", -1);
        boolean changed = intent.getBooleanExtra("bindingChanged", false);
        // A missing calendar extra, or a platform of -1 (the default when ThirdPlatform is
        // absent), makes the broadcast a no-op.
        if (calendar != null && calendar.id == activity.calendar.id
                && platform != -1) {
            // 如果账号绑定有变化就更新保存的关联信息
            if (changed) {
                // Both copies are changed alike, so working and original values agree after the
                // binding.
                activity.calendar.status = 0;
                activity.originalCalendar.status = 0;

                switch (platform) {
                case 0:
                    String renrenuid = (String) calendar.getExtra("renren_uid");
                    activity.calendar.putExtra("renren_uid", renrenuid);
                    activity.originalCalendar.putExtra("renren_uid", renrenuid);
                    break;
                case 1:
                    String fbUid = (String) calendar.getExtra("facebook_uid");
                    activity.calendar.putExtra("facebook_uid", fbUid);
                    activity.originalCalendar.putExtra("facebook_uid", fbUid);
                    break;
                case 2:
                    Set<String> friendSet = CalendarUtils2.getBindUids(calendar);
                    CalendarUtils2.updateBindUids(activity.calendar, friendSet);
                    CalendarUtils2.updateBindUids(activity.originalCalendar, friendSet);
                    activity.friendSet = friendSet;
                    // originalFriendSet gets its own copy while friendSet shares the set written
                    // into both calendars, so later edits to friendSet leave the original alone.
                    // The cast requires getBindUids to return a HashSet.
                    activity.originalFriendSet = (Set<String>) ((HashSet<String>) friendSet)
                            .clone();
                    break;

                default:
                    break;
                }
                // Saved once the bound uids are in, so the save keeps them.
                activity.saveCalendar(false);

                if (platform == 1 || platform == 0) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // Requires the fragment in setting_container to be a BirthdayImportFragment
                    // whenever platform is 0 or 1.
                    BirthdayImportFragment fragment = (BirthdayImportFragment) fm.findFragmentById(R.id.setting_container);
                    fragment.updateImportText(platform);
                }
            }
        }
    }
}
