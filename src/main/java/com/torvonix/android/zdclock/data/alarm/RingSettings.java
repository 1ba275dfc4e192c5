/*
 * Collects the ringing options for an alarm: alarm and vibrate modes, duration, ringtone path and
 * name, ring duration, volume, style, delay time, start time, sound type and fade seconds. The
 * shown code offers setters but no getters. Every field keeps its Java default of 0 or null until
 * its setter runs.
 */
package com.torvonix.android.zdclock.data.alarm;

public final class RingSettings {
	private int alarmMode;
	private int vibrateMode;
	private int duration;
	private String ringPath;
	private long ringDuration;
	private String ringName;
	private int volume;
	private int alarmStyle;
	private long delayTime;
	private long startTime;
	private int soundType;
	private int fadeSeconds;

	/**
	 * None of the setters checks its argument, so negative, zero or null values are stored exactly
	 * as given.
	 */
	public final void setVolume(int volume) {
		this.volume = volume;
	}

	public final void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	public final void setRingPath(String ringPath) {
		this.ringPath = ringPath;
	}

	public final void setFadeSeconds(int fadeSeconds) {
		this.fadeSeconds = fadeSeconds;
	}

	public final void setRingDuration(long ringDuration) {
		this.ringDuration = ringDuration;
	}

	public final void setRingName(String ringName) {
		this.ringName = ringName;
	}

	public final void setSoundType(int soundType) {
		this.soundType = soundType;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setAlarmMode(int alarmMode) {
		this.alarmMode = alarmMode;
	}

	public final void setVibrateMode(int vibrateMode) {
		this.vibrateMode = vibrateMode;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final void setAlarmStyle(int alarmStyle) {
		this.alarmStyle = alarmStyle;
	}
}
