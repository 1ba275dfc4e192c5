/*
 * Handles a pick in the account selector's calendar list: it closes the dialog, then binds the
 * picked ZCalendar through the AccountSelectorDialog helper that matches owner.thirdPlatform.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final AccountSelectorDialog owner;

    CalendarItemClickListener(AccountSelectorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        owner.dismiss();
        final ZCalendar calendar = (ZCalendar)parent.getItemAtPosition(position);
        // Values 0 and 1 both take the social binding and 2 takes the Google one; any other value
        // binds nothing.
        if (owner.thirdPlatform == 1 || owner.thirdPlatform == 0) {
            AccountSelectorDialog.bindSocialCalendar(owner, calendar);
        } else if (owner.thirdPlatform == 2){
            AccountSelectorDialog.bindGoogleCalendar(owner, calendar);
        }
    }
}
