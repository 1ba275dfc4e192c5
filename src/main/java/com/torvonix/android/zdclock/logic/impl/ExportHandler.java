/*
 * Receives export messages on the handler's thread: 0 for each item written, 1 when all items are
 * written, 2 on failure. Message 1 clears the need-backup flag through ClockDaoImpl. When a
 * listener is set, message 2 takes the error stored by ExportWriterCallback.onError and resets it
 * to null.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Handler;
import android.os.Message;

import com.torvonix.android.zdclock.dao.ClockDaoImpl;

final class ExportHandler extends Handler {
    final BackupExporter exporter;

    ExportHandler(BackupExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0: // progress
                if (this.exporter.listener!= null) {
                    message.getData().getSerializable("object_key");
                    ExportListener listener = this.exporter.listener;
                    int total = this.exporter.itemCount;
                    message.getData().getInt("processor_value");
                }
                break;
            // message.obj carries the Boolean that ExportWriterCallback sets when any exported
            // clock is finished.
            case 1: // finished
                if (this.exporter.listener!= null) {
                    ExportListener listener = this.exporter.listener;
                    ((Boolean) message.obj).booleanValue();
                }
                // Runs whether or not a listener is set.
                ClockDaoImpl.setNeedBackup(this.exporter.context, false);
                break;
            case 2: // failed
                if (this.exporter.listener!= null) {
                    ExportListener listener = this.exporter.listener;
                    Exception error = this.exporter.error;
                    this.exporter.error = null;
                }
                break;
            default:
                break;
        }
    }
}
