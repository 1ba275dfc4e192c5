/*
 * A themed dialog that wraps the content view CalendarSelectionDialog has already inflated and
 * wired, and installs it as its content in onCreate.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class SelectionDialog extends Dialog {
	final CalendarSelectionDialog owner;
	final View contentView;
	SelectionDialog(CalendarSelectionDialog owner, Context context, View contentView) {
		super(context, R.style.ImportRenrenDialogTheme);
		this.owner = owner;
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is attached here rather than in the constructor, so the dialog sets its content
		// during its own creation.
		setContentView(contentView);
	}
}
