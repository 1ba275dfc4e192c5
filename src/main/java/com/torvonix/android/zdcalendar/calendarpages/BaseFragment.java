package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendarinter.R;

/**
 * Base class of the tool pages hosted by AppActivity, each with a top bar. The back button and
 * the back key both go through backToHome.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * If the activity was started with IsFromZDCalendarActivity it only finishes. Otherwise it
	 * opens ZDCalendarActivity without splash, then finishes.
	 */
	private void backToHome() {
		Intent intent = this.getActivity().getIntent();
		if (intent
				.getBooleanExtra("IsFromZDCalendarActivity", false)) {
			this.getActivity().finish();
		} else {
			intent = new Intent(this.getActivity(),
					ZDCalendarActivity.class);
			intent.putExtra("showSplash", false);
			intent.putExtra("jumpFrom", "LogAlready");
			this.startActivity(intent);
			this.getActivity().finish();
		}
	}

	public static void setTopbarTitle(View view, String title) {
		TextView titleView = (TextView) view
				.findViewById(R.id.topbarTitle);
		titleView.setText(title);
	}

	public static void noop() {
	}

	/**
	 * AppActivity passes every new intent here; the pages keep what they show.
	 */
	public void handleNewIntent() {
	}

	public final void setupBackButton(View view) {
		view.findViewById(R.id.topbarBackBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						backToHome();
					}
				});
	}

	/**
	 * Key code 4 is KEYCODE_BACK. Returns true only for it, telling the caller the key was
	 * handled.
	 */
	public final boolean handleKeyCode(int keyCode) {
		boolean bool;
		if (keyCode == 4) {
			backToHome();
			bool = true;
		} else {
			bool = false;
		}
		return bool;
	}
}
