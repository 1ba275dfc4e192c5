/*
 * Posted with a delay by CityItemClickListener; it reaches the activity through that listener and
 * dismisses its conversionDialog.
 */
package com.torvonix.android.zdcalendar;

final class DismissCityDialogRunnable implements Runnable {
	final CityItemClickListener listener;

	DismissCityDialogRunnable(CityItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.conversionDialog.dismiss();
	}
}
