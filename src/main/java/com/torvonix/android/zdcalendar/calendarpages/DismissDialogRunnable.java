/*
 * When run, closes the fragment's conversion-type dialog, reaching it through the click listener
 * that posted this runnable.
 */
package com.torvonix.android.zdcalendar.calendarpages;

final class DismissDialogRunnable
    implements Runnable
{

    final ConvertTypeClickListener parent;

    DismissDialogRunnable(ConvertTypeClickListener convertTypeClickListener)
    {
    	parent = convertTypeClickListener;
    }

    @Override
    public final void run() {
        parent.fragment.convertDialog.dismiss();
    }
}
