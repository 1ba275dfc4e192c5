/*
 * Empty type passed to BackupExporter.onChanged and kept there for the export messages.
 */
package com.torvonix.android.zdclock.logic.impl;

public interface ExportListener {
}
