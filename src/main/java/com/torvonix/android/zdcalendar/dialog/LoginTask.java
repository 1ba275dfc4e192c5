/*
 * Logs in or registers a user in the background for UserCentreFragment and applies the outcome on
 * the main thread. onPreExecute shows a toast and the loading view and sets syncStarted.
 * doInBackground calls the fragment's userManager and may replace fragment.userInfo. onPostExecute
 * clears the loading state and then either follows the guide path, which starts the sync service
 * and closes the activity, or refreshes the user centre in place. Failures show a message chosen
 * by error code.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdclock.logic.impl.errors.AccountException;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdcalendarinter.R;

final class LoginTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Set only when an AccountException is caught and read in onPostExecute; it stays 0 otherwise.
	 */
	private int errorCode;
	
	final UserCentreFragment fragment;
	
	// 主要区分当前是注册还是登录
	private LoginMode mode;
	
	public LoginTask(UserCentreFragment dialog, LoginMode mode) {
		this.fragment = dialog;
		this.mode = mode;
	}
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		return doLogin();
	}
	
	private boolean doLogin() {
		try {
			// Registration saves the current userInfo; login creates the account from the account
			// and region, then replaces userInfo with the result of getNext.
			if (mode == LoginMode.Register) {
				fragment.userManager.saveClock(fragment.userInfo);
			} else {
				fragment.userManager.createClock(fragment.userInfo.getAccount(), fragment.userInfo.getRegion());
				fragment.userInfo = fragment.userManager.getNext();
			}
		} catch (AccountException e) {
			// The error code drives the failure toast in onPostExecute.
			errorCode = e.getErrorCode();
			return false;
		
		}
		
		// A run counts as successful only if the resulting user id is nonzero; a zero id fails
		// with errorCode still 0, so no toast appears.
		return fragment.userInfo.getUserId() != 0;
	}
	
	@Override
	protected final void onPostExecute(Boolean result) {
		// Resets the flag and the loading view before branching, so both success and failure leave
		// the fragment idle.
		fragment.syncStarted = false;
		fragment.showLoadLayout(false);
		if (result) {
			// If the fragment has lost its activity, a success updates nothing beyond the reset
			// above.
			if(fragment.getActivity() != null) {
				//从封面引导进来：启动同步服务后关闭页面
				if(GlobalPrefs.isShowCalendarGuide(fragment.getActivity())) {
				    GlobalPrefs.hideCalendarGuide(fragment.getActivity());
				    fragment.sendAccountChangedBroadcast(0);
					Intent intent = new Intent(fragment.getActivity(), CalendarSyncService.class);
					fragment.getActivity().startService(intent);
					if (mode == LoginMode.Register) {
						StatsReporter.logEvent("注册流程", "注册成功",
								"封面引导");
					}
					fragment.getActivity().finish();
				} else {
					fragment.hideKeyboard();
					fragment.sendAccountChangedBroadcast(0);
					fragment.showPanel(fragment.userCentreLayout, true);
					if (mode == LoginMode.Register) {
						fragment.showToast(R.string.register_success_and_sync);
						// A new account starts with a sync-all count of 0.
						SettingsStore.getInstance(fragment.getActivity()).setLastSyncAllClockCount(0);
						StatsReporter.logEvent("注册流程", "注册成功",
							"侧边栏");
					} else {
						fragment.showToast(R.string.login_success_and_sync);
					}
					fragment.startSync();
					fragment.refreshUserCentre();
				}
			}
		} else {
			// Codes not listed here fail without a message.
			switch (errorCode) {
			case -3:
				fragment.showToast(R.string.input_correct_pwd);
				break;
			case -2:
				fragment.showToast(R.string.input_correct_email);
				break;
			case 611:
				fragment.showToast(R.string.email_pwd_error);
				break;
			case 613:
				fragment.showToast(R.string.email_registed);
				break;
			case -1:
				fragment.showToast(R.string.network_fail);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		if (mode == LoginMode.Register) {
			fragment.showToast(R.string.registering);
		} else {
			fragment.showToast(R.string.logining);
		}
		// Set here and cleared in onPostExecute, so it is true while the task runs.
		fragment.syncStarted = true;
		fragment.showLoadLayout(true);
	}
}
