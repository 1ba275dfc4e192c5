/*
 * Handles the positive button of the debug add-events dialog. It reads a start date, an end date
 * and a count from the dialog's fields. If they are valid it calls DebugUtils.addRandomEvents;
 * otherwise it shows a toast.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torvonix.android.zdcalendarinter.R;

import java.util.Date;

final class AddEventsClickListener implements DialogInterface.OnClickListener
{
    final Context context;
    
    AddEventsClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The interface is cast to Dialog so that the fields inflated into it can be looked up by
        // id.
        Dialog dialog = (Dialog) dialoginterface;
        EditText startDateView = (EditText) dialog.findViewById(R.id.start_date);
        EditText endDateView = (EditText) dialog.findViewById(R.id.end_date);
        EditText countView = (EditText) dialog.findViewById(R.id.event_count);

        Date startDate = DateUtils.parseDate(startDateView.getText().toString(), "yyyy-MM-dd");
        Date endDate = DateUtils.parseDate(endDateView.getText().toString(), "yyyy-MM-dd");
        int count;
        try {
            count = Integer.parseInt(countView.getText().toString());
        }
        catch(NumberFormatException e) {
            // Non-numeric input becomes 0, which then fails the count check below.
            count = 0;
        }

        // Both dates must parse, the end must be strictly after the start, and the count must be
        // positive. For example, the same day entered as start and end is rejected.
        if(startDate != null && endDate != null && endDate.after(startDate) && count > 0) {
            DebugUtils.addRandomEvents(context, startDate, endDate, count);
        }
        else {
            ViewUtils.showToast(context, "输入错误");
        }
    }
}
