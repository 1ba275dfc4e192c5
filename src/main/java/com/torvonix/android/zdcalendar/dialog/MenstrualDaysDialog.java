/*
 * Full-width dialog for choosing the number of period days. Its content comes from
 * MenstrualSettingFragment.buildDaysView when the dialog is created, so the list starts from the
 * stored property.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;

final class MenstrualDaysDialog extends FullWidthDialog {
    final MenstrualSettingFragment fragment;
    MenstrualDaysDialog(MenstrualSettingFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MenstrualSettingFragment.buildDaysView(fragment));
    }
}
