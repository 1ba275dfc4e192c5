/*
 * Dialog offering a download, with two buttons: one opens the download page and one closes the
 * dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torvonix.android.zdcalendarinter.R;

public final class DownloadClockDialog extends Dialog {
	public DownloadClockDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_clock_dialog);
		// Listeners are wired after setContentView, since findViewById only finds the buttons once
		// the layout is set.
		findViewById(R.id.downloadBtn).setOnClickListener(new DownloadClickListener(this));
		findViewById(R.id.nextTimeBtn).setOnClickListener(new NextTimeClickListener(this));
	}
}
