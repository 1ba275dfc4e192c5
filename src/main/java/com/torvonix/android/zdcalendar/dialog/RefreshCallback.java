/*
 * Completion callback for RefreshReceiver's reload. When cell data is ready, it redraws month
 * cells, the week view and the jump button.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;

import com.torvonix.android.calendartable.cell.CellDataListener;

final class RefreshCallback
    implements CellDataListener
{
    final RefreshReceiver receiver;

    RefreshCallback(RefreshReceiver refreshReceiver)
    {
        receiver = refreshReceiver;
    }

    @Override
    public final void onCellDataReady()
    {
        Activity activity = receiver.fragment.getActivity();
        // A null or finishing activity skips the redraw, since the load completes after the
        // broadcast returns.
        if (activity != null && !activity.isFinishing())
        {
            receiver.fragment.calendarView.refreshCells();
            receiver.fragment.weekView.refreshAll();
            receiver.fragment.updateJumpButton();
        }
    }
}
