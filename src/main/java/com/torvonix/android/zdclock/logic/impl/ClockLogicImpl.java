/*
 * Supplies ringtone settings for clock templates. It reads them through the settings DAO and fills
 * gaps from a stored default or from the device's alarm sound option. getMediaSettings and
 * getDefaultMedia both pass loaded records through fillDefaults, so an empty ringtone path gets
 * filled in when a fallback exists. One lazily built instance is shared through getInstance.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.SettingDao;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.logic.MediaSettingsProvider;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.SoundResources;

import java.util.List;

public final class ClockLogicImpl implements MediaSettingsProvider {
	
	private SettingDao clockDao;
	
	private Context context;
	
	private static MediaSettingsProvider instance;
	
	private ClockLogicImpl(Context context) {
		this.context = context;
		clockDao = DaoFactory.getSettingDao(context);
	}
	
	/**
	 * Not synchronized; the instance keeps the application context of the first caller for its
	 * whole life.
	 */
	static MediaSettingsProvider getInstance(Context context) {
		if (instance == null) {
			instance = new ClockLogicImpl(context.getApplicationContext());
		}
		return instance;
	}

	public Ringtone2 getMediaSettings(int tid) {
		Ringtone2 ringtone = clockDao.getTemplate(tid);
		// A missing template falls back to the default settings retagged with the requested id, so
		// tid 5 returns the -1 defaults carrying tid 5.
		if (ringtone == null) {
			ringtone = getDefaultMedia();
			ringtone.setTid(tid);
		} else {
            // A stored template with an empty path takes both path and name from the default, so
            // the two stay matched.
            if (!ApiParams.isNonEmpty(ringtone.getRingtonePath())) {
                Ringtone2 def = getDefaultMedia();
                ringtone.setRingtonePath(def.getRingtonePath());
                ringtone.setRingtoneName(def.getRingtoneName());
            }
			fillDefaults(ringtone);
		}
		
		return ringtone;
	}

	public List getAllMedia() {
		return clockDao.listAll();
	}
	
	public Ringtone2 getDefaultMedia() {
		// template id -1 holds the default ringtone settings
		Ringtone2 ringtone = clockDao.getTemplate(-1);
		
		// Built defaults are returned but not stored here, so each call made while no -1 template
		// exists builds a fresh object.
		if (ringtone == null) {
			// Index 0 of the sound option becomes the name and index 1 the path.
			String[] sos = SoundResources.getAlarmSoundOption(context);
			
			ringtone = new Ringtone2();
			ringtone.setTid(-1);
			ringtone.setVibrate(true);
			ringtone.setVolumeValue(80);
			ringtone.setRingtoneName(sos[0]);
			ringtone.setRingtonePath(sos[1]);
			ringtone.setCresc(true);
			ringtone.setDuration(-1L);
		} else {
			fillDefaults(ringtone);
		}
		return ringtone;
	}

	public Ringtone2 getCurrentMedia() {
		// settings stored for the strike clock template (22)
		Ringtone2 ringtone = clockDao.getTemplate(22);
		
		// With nothing stored for template 22, the DAO's own default template is returned instead.
		if (ringtone == null) {
			ringtone = clockDao.createDefaultTemplate();
		}
		return ringtone;
	}
	
	private void fillDefaults(Ringtone2 ringtone) {// 本地兼容处理
		String rName = ringtone.getRingtoneName();
		String rUri = ringtone.getRingtonePath();

		if (ApiParams.isNonEmpty(rUri)) {
			if (!ApiParams.isNonEmpty(rName)) {
				// With a path but no name, the name becomes the path up to its last dot, so
				// "bell.mp3" gives "bell"; a path without a dot is used whole.
				rName = rUri == null ? null : rUri.substring(0, rUri.lastIndexOf('.') == -1 ? rUri.length() : rUri.lastIndexOf('.'));
				ringtone.setRingtoneName(rName);
			}
		} else {
			// An empty path replaces both name and path with the alarm sound option, overwriting
			// any stored name.
			String[] alarmSoundOptions = SoundResources.getAlarmSoundOption(context);
			ringtone.setRingtoneName(alarmSoundOptions[0]);
			ringtone.setRingtonePath(alarmSoundOptions[1]);
		}
	}
}
