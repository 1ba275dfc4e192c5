/*
 * A Dialog with the import theme that shows a view inflated elsewhere; onCreate sets that view as
 * content, so the caller must inflate and wire it before the dialog is shown.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class ImportRenrenDialog extends Dialog {
    final ImportBirthdayDialogFragment owner;
    final View contentView;
    
    ImportRenrenDialog(ImportBirthdayDialogFragment fragment, Context context, View contentView) {
        super(context, R.style.ImportRenrenDialogTheme);
        owner = fragment;
        this.contentView = contentView;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }
}
