/*
 * Full-width dialog for choosing the cycle length. Its content comes from
 * MenstrualSettingFragment.buildPeriodView when the dialog is created, so the list's range and
 * selection follow the stored period.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;

final class MenstrualPeriodDialog extends FullWidthDialog {
    final MenstrualSettingFragment fragment;
    MenstrualPeriodDialog(MenstrualSettingFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MenstrualSettingFragment.buildPeriodView(this.fragment));
    }
}
