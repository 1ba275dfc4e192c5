/*
 * A dialog with the CustomDialog theme whose content is the loading_dialog layout, set at
 * construction.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;

import com.torvonix.android.zdcalendarinter.R;

public final class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.loading_dialog);
	}
}
