/*
 * Per-day payload, read from a cell's extra field: event instances and style settings.
 */
package com.torvonix.android.zdcalendar.indicator;

import java.util.List;

public final class CellData {
	public List instances;
	public CellStyle style;
}
