/*
 * Source of ringtone media settings: the full list, the current entry, the default entry, and one
 * entry chosen by an int type.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.f.Ringtone2;

import java.util.List;

public interface MediaSettingsProvider {

    public List getAllMedia();

    public Ringtone2 getCurrentMedia();

    public Ringtone2 getDefaultMedia();

    public Ringtone2 getMediaSettings(int type);
}
