package com.torvonix.android.zdcalendar.view;

/**
 * Told when a CoverLayout starts showing (true) or hiding (false) its cover.
 */
public interface CoverListener {
    void onCoverVisibilityChanged(boolean show);
}
