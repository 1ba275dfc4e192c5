/*
 * Builds AlertDialogs through a ContextThemeWrapper so each one uses DefaultDialogTheme instead of
 * the caller's theme.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.torvonix.android.zdcalendarinter.R;

public final class DialogBuilders {
	public static AlertDialog.Builder newBuilder(Context context) {
		return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultDialogTheme));
	}
}
