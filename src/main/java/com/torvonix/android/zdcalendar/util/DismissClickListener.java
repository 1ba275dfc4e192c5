/*
 * Stateless dialog button handler that dismisses the dialog, used as the cancel button of the
 * debug add-events dialog.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
