package com.torvonix.android.zdcalendar.dialog;

import android.widget.Toast;

import com.torvonix.android.zdcalendar.calendarpages.DatePickListener;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Date;

final class BirthdayPickCallback implements DatePickListener {
	final BirthdayPickClickListener parent;

	BirthdayPickCallback(BirthdayPickClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onDateSet(ChineseCalendar date,
			boolean lunar) {
		// A date later than now is rejected with a toast and the picker stays open; a date equal
		// to now is accepted.
		if (date.getTimeInMillis() > System.currentTimeMillis()) {
			Toast.makeText(parent.dialog.context, R.string.wrong_birthday, 0)
					.show();
		} else {
			if (parent.dialog.birthdayEvent == null)
				parent.dialog.birthdayEvent = GuideController.createBirthdayEvent(parent.dialog, date, lunar);
			else {
				// An existing event is updated in place rather than replaced.
				parent.dialog.birthdayEvent.startTime = new Date(
						date.getTimeInMillis());
				parent.dialog.birthdayEvent.lunar = lunar;
			}
			// The guide is marked done last, after the picker is closed and the button shows
			// the new date, so closing it now asks whether to save.
			GuideController.showConfirmButton(parent.view);
			parent.dialog.dialog.dismiss();
			this.parent.button.setText(this.parent.dialog.birthdayLabel());
			this.parent.dialog.guideDone = true;
		}
	}
}
