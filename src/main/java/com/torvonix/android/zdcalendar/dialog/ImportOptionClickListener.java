/*
 * Routes taps in the birthday import dialog by view id, using the fragment's target calendar and
 * its prefiltered calendar lists.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Date;

final class ImportOptionClickListener implements View.OnClickListener {
    final ImportBirthdayDialogFragment fragment;

    ImportOptionClickListener(ImportBirthdayDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_renren:
                BirthdayImportFragment.authorizeRenren(fragment.getActivity(), fragment.calendar, fragment.renrenCalendars);
                break;

            // Passes the activity, the target calendar and the unexpired Facebook calendars kept
            // by newInstance.
            case R.id.import_facebook:
                BirthdayImportFragment.authorizeFacebook(fragment.getActivity(), fragment.calendar, fragment.facebookCalendars);
                break;

            case R.id.add_birthday_cal:
                // Opens the event editor for today on the target calendar without dismissing; the
                // fragment closes on resume only if a change broadcast arrives in the meantime.
                Intent intent = EventEditorActivity.createIntentForDate(fragment.getActivity(), new Date(), fragment.calendar);
                fragment.startActivity(intent);
                break;

            // Any other id, including the root content view, dismisses the dialog.
            default:
                fragment.dismiss();
                break;
        }
    }
}
