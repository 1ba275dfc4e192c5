package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Add account" button of the no-account dialog: opens the system screen that adds an account.
 */
final class AddAccountListener implements DialogInterface.OnClickListener {
    final Activity activity;

    AddAccountListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        intent.putExtra("account_types", new String[] {"com.google"});
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
