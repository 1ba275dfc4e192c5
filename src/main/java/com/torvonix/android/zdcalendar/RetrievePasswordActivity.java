/*
 * Asks for an account email and runs a SendPasswordTask for it. The field is prefilled from
 * SettingsStore and gets suggestions from an EmailAutoCompleteAdapter, which starts empty and is
 * handed to EmailSuggestWatcher as the text changes. The send and back buttons each get their own
 * listener. The static helpers and the package-visible emailInput let those listeners and the task
 * show a toast, start a request and toggle the busy state.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;

public class RetrievePasswordActivity extends Activity {

	static void showMessage(RetrievePasswordActivity activity, int resId) {
		ViewUtils.showToast(activity.getApplicationContext(), activity.getString(resId));
	}

	static void startRetrieveTask(RetrievePasswordActivity activity, String email) {
		// A new task is built per call because an AsyncTask instance can be executed only once.
		new SendPasswordTask(activity, email).execute(new Void[0]);
	}

	// Shows the sending progress while a request is running
	static void setIdle(RetrievePasswordActivity activity, boolean idle) {
		// The cursor is hidden while a request is running and shown again when idle.
		activity.emailInput.setCursorVisible(idle);
		if (idle) {
			// 8 is View.GONE and 0 is View.VISIBLE.
			activity.findViewById(R.id.sending_progress_layout).setVisibility(8);
		} else {
			activity.findViewById(R.id.sending_progress_layout).setVisibility(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password_layout);

		TextView title = (TextView) findViewById(R.id.topbarTitle);
		title.setText(R.string.retrieve_password);

		emailInput = (AutoCompleteTextView) findViewById(R.id.user_email);
		SettingsStore store = SettingsStore.getInstance(getApplicationContext());
		String userEmail = store.getEmail();
		emailInput.setText(userEmail);

		EmailAutoCompleteAdapter adapter = new EmailAutoCompleteAdapter(this,
				new ArrayList<String>());
		emailInput.setAdapter(adapter);

		emailInput.addTextChangedListener(new EmailSuggestWatcher(this, adapter));
		findViewById(R.id.send).setOnClickListener(
				new RetrievePasswordClickListener(this));

		findViewById(R.id.topbarBackBtn).setOnClickListener(
				new CancelClickListener(this));

		// Runs after the views and listeners are set up.
		CalendarUtils.scheduleSoftInputToggle(getApplicationContext());
	}

	AutoCompleteTextView emailInput;
}
