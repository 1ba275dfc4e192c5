/*
 * Redraws month cells, the week view and the jump button once SyncReceiver's reload of the covered
 * date range finishes.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.cell.CellDataListener;

final class SyncCallback
    implements CellDataListener
{
    final SyncReceiver receiver;

    SyncCallback(SyncReceiver syncReceiver)
    {
        receiver = syncReceiver;
    }

    @Override
    public final void onCellDataReady()
    {
        receiver.fragment.calendarView.refreshCells();
        receiver.fragment.weekView.refreshAll();
        receiver.fragment.updateJumpButton();
    }
}
