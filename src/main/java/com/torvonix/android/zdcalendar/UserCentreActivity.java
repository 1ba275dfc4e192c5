/*
 * Shows the user centre screen; onCreate only sets the user_centre layout.
 */
package com.torvonix.android.zdcalendar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvonix.android.zdcalendarinter.R;

/**
 * 用户中心
 */
public class UserCentreActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_centre);
	}
}
