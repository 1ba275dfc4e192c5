package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.ImageView;

/**
 * Kept in a background tile's view tag so a recycled tile skips findViewById.
 */
final class BackgroundViewHolder {
	ImageView preview;
	View checked;
	View cover;
	View lock;
	View hot;
}
