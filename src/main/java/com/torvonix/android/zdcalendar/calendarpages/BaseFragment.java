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
		Intent localIntent = this.getActivity().getIntent();
		if (localIntent
				.getBooleanExtra("IsFromZDCalendarActivity", false)) {
			this.getActivity().finish();
		} else {
			localIntent = new Intent(this.getActivity(),
					ZDCalendarActivity.class);
			localIntent.putExtra("showSplash", false);
			localIntent.putExtra("jumpFrom", "LogAlready");
			this.startActivity(localIntent);
			this.getActivity().finish();
		}
	}

	public static void setTopbarTitle(View paramView, String paramString) {
		TextView localTextView = (TextView) paramView
				.findViewById(R.id.topbarTitle);
		localTextView.setText(paramString);
	}

	public static void noop() {
	}

	/**
	 * AppActivity passes every new intent here; the pages keep what they show.
	 */
	public void handleNewIntent() {
	}

	public final void setupBackButton(View paramView) {
		paramView.findViewById(R.id.topbarBackBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View paramAnonymousView) {
						backToHome();
					}
				});
	}

	/**
	 * Key code 4 is KEYCODE_BACK. Returns true only for it, telling the caller the key was
	 * handled.
	 */
	public final boolean handleKeyCode(int paramInt) {
		boolean bool;
		if (paramInt == 4) {
			backToHome();
			bool = true;
		} else {
			bool = false;
		}
		return bool;
	}
}
