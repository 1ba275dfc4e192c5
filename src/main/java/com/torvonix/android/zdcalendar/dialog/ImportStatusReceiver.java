/*
 * Updates BirthdayImportFragment's rows when a local birthday-save broadcast arrives. A start
 * action shows the spinner and importing text; any other action lets the fragment redraw the row
 * from stored state. The fragment registers it only while its root view exists.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

final class ImportStatusReceiver extends BroadcastReceiver {
    final BirthdayImportFragment fragment;
    
    ImportStatusReceiver(BirthdayImportFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, which the switch and updateImportText both treat as Renren.
        int accountType = intent.getIntExtra("getFriendsBirthday", 0);
        // Any action other than start, which here is the finish action from the fragment's filter,
        // falls through to the refresh below.
        if (intent.getAction().equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START")) {
            switch (accountType) {
            default:
                fragment.rootView.findViewById(R.id.renren_progress).setVisibility(View.VISIBLE);
                ((TextView)fragment.rootView.findViewById(R.id.renren_text)).setText(fragment.getString(R.string.birthday_importing));
                break;
            case 1:
                fragment.rootView.findViewById(R.id.facebook_progress).setVisibility(View.VISIBLE);
                ((TextView)fragment.rootView.findViewById(R.id.facebook_text)).setText(fragment.getString(R.string.birthday_importing));
                break;
            }
        } else {
            // This also hides the spinner that the start branch showed.
            fragment.updateImportText(accountType);
        }
    }
}
