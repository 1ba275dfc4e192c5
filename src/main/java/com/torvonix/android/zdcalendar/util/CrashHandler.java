/*
 * Records uncaught exceptions and later shows the last one to the user. register installs one
 * shared instance as the default handler and remembers the handler it replaces. On a crash,
 * uncaughtException turns the stack trace into text, stores it in settings and in a timestamped
 * file, then hands the exception to that earlier handler. showCrashDialog reads the stored trace
 * through loadCrashLog, which clears it, and shows it in a dialog.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.common.ActivityUtils;
import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.common.utils.StorageException;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.prefs.SettingsStore;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
    private SettingsStore settings;

    private CrashHandler(Context context) {
		this.context = context;
        settings = SettingsStore.getInstance(context);
    }

	/**
	 * Creates the instance on first use. Later calls keep the same object and settings but replace
	 * its context, so showCrashDialog uses the context of the most recent caller.
	 */
	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	private void saveCrashLog(String lastCrashLog) {
        settings.saveString("last_crash_log_key", lastCrashLog);
	}

	/**
	 * The previous default handler is kept so that uncaughtException can pass the exception on
	 * after saving it.
	 */
	public final void register() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * The settings flag is checked only for a valid activity; otherwise nothing is shown.
	 */
	public final void showCrashDialog(Activity activity) {
		boolean showCrashLog = false;
		if (ActivityUtils.isValid(activity)) {
			showCrashLog = SettingsStore.getInstance(context).isShowCrashLog();
		}

		if (showCrashLog) {
			// The log is read only when the flag is on, so with the flag off it stays in settings.
			// Reading also clears it, so each stored trace is shown at most once.
			String lastCrashLog = loadCrashLog();
			if (lastCrashLog != null) {
				final String crashLog = lastCrashLog;
				final Activity curActivity = activity;
				String info = activity.getString(R.string.crash_info) + "\n" + crashLog;

				View dialogContent = LayoutInflater.from(activity).inflate(R.layout.crash_dialog_content, null);
				TextView dialogContentTV = (TextView) dialogContent.findViewById(R.id.content);
				dialogContentTV.setText(info);
				DialogBuilders.newBuilder(activity).setTitle(R.string.prompt).setView(dialogContent)
						.setPositiveButton(R.string.crash_btn_feedback,
                                new ActivityDialogClickListener(this, curActivity, crashLog))
						.setNegativeButton(R.string.ok, new DialogDismissListener(this)).create().show();
			}
		}
	}

	/**
	 * Saving null right after reading means a stored trace is handed out only once.
	 */
	public final String loadCrashLog() {
        String lastCrashLog = settings.getString("last_crash_log_key");
		saveCrashLog(null);
		return lastCrashLog;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable e) {
		final String fileName = "zdcalendar_crash_log_" + DateFormat.format("yyyy-MM-dd_kk.mm.ss", System.currentTimeMillis()).toString();
        String dirName = AssetUtils.getStoragePath("/.zdcalendarinter/crash/");

		// The whole trace, followed by each cause in the chain printed again in turn, is collected
		// into one string before anything is written.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		// Settings are written first, so the dialog still gets the trace if the file write below
		// fails. File errors are only printed, so the earlier handler is still reached.
		saveCrashLog(result);

		try {
            AssetUtils.createDirectory(dirName);
            FileHashUtil.writeFile(dirName.concat(fileName), result, false);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (StorageException e2) {
			e2.printStackTrace();
		}

		if (defaultHandler != null) {
			e.printStackTrace();
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
