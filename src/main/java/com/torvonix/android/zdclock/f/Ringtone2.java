/*
 * Serializable settings for how an alarm rings. They cover the sound (built-in tid, name, path),
 * volume, gradual rise, vibration, play duration and audio stream. The six-argument constructor
 * fills a ready set with volume 80. The no-argument constructor leaves every field at its Java
 * default until the setters run. copy builds a new instance field by field, clone returns that
 * copy, and Alarm.duplicate uses copy so a copied alarm gets its own ringtone object.
 */
package com.torvonix.android.zdclock.f;

import android.media.AudioManager;

import java.io.Serializable;

/**
 * 铃声相关类
 */
public final class Ringtone2 implements Serializable {

	/**
	 * 渐响
	 */
	private boolean cresc;
	/**
	 * 震动
	 */
	private boolean vibrate;
	/**
	 * 铃声播放时长
	 */
	private long duration;
	
	/**
	 * 是否“静默”
	 */
	@Deprecated
	private boolean silentRing;
	/**
	 * 铃声序号
	 */
	private long id;
	/**
	 * 铃声名称
	 */
	private String ringtoneName;
	/**
	 * 铃声路径
	 */
	private String ringtonePath;
	/**
	 * 铃声内置id
	 */
	private int tid;
	
	// 音量
	private int volumeValue;

	/**
	 * Only copied, printed and reset to 0 in this class. No setter for it exists here.
	 */
	private int whenErrorToPlay;

	/** 使用的音频通道 */
	private int audioStreamType;
	
	/**
	 * 是否需要恢复音量 
	 */
	private boolean restoreVolume;
	
	public Ringtone2() {
	}

	/**
	 * silentRing is forced to true, and id, whenErrorToPlay, audioStreamType and restoreVolume
	 * keep their defaults.
	 */
	public Ringtone2(int tid, boolean cresc, boolean vibrate, long duration,
			String name, String path) {
		this.volumeValue = 80;
		this.tid = tid;
		this.cresc = cresc;
		this.vibrate = vibrate;
		this.silentRing = true;
		this.duration = duration;

		this.ringtoneName = name;
		this.ringtonePath = path;
	}

	
	
	public int getVolumeValue() {
		return volumeValue;
	}
	
	public void setVolumeValue(int volumeValue) {
		this.volumeValue = volumeValue;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public void setRingtonePath(String ringtonePath) {
		this.ringtonePath = ringtonePath;
	}

	public void setCresc(boolean cresc) {
		this.cresc = cresc;
	}

	public int getTid() {
		return tid;
	}

	public void setRingtoneName(String ringtoneName) {
		this.ringtoneName = ringtoneName;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isCresc() {
		return cresc;
	}

	@Deprecated
	public void setSilentRing(boolean silentRing) {
		this.silentRing = silentRing;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public long getDuration() {
		return duration;
	}

	@Deprecated
	public boolean isSilentRing() {
		return silentRing;
	}

	public String getRingtonePath() {
		return ringtonePath;
	}

	public String getRingtoneName() {
		return ringtoneName;
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Builds a new object and assigns fields one by one. The strings are shared references to
	 * immutable values.
	 */
	public Ringtone2 copy() {
		Ringtone2 temp = new Ringtone2();
		if (this != null) {
			temp.duration = duration;
			temp.id = id;
			temp.cresc = cresc;
			temp.silentRing = silentRing;
			temp.vibrate = vibrate;
			temp.tid = tid;
			temp.volumeValue = volumeValue;
			temp.ringtonePath = ringtonePath;
			temp.ringtoneName = ringtoneName;
			temp.whenErrorToPlay = whenErrorToPlay;
		}
		return temp;
	}

	/**
	 * @return whenErrorToPlay
	 */
	public int getWhenErrorToPlay() {
		return whenErrorToPlay;
	}

	public void resetWhenErrorToPlay() {
		this.whenErrorToPlay = 0;
	}

	/**
	 * @return audioStreamType
	 */
	public int getAudioStreamType() {
		return audioStreamType;
	}

	/**
	 * Sets the stream to the platform alarm stream. Until this runs, audioStreamType holds the int
	 * default of 0.
	 */
	public void resetAudioStreamType() {
		this.audioStreamType = AudioManager.STREAM_ALARM;
	}

	public boolean isRestoreVolume() {
		return restoreVolume;
	}
	
	/**
	 * One-way switch: nothing in this class sets restoreVolume back to false.
	 */
	public void enableRestoreVolume() {
		this.restoreVolume = true;
	}

	@Override
	public String toString() {
		return "ringtoneName=" + ringtoneName + ",ringtonePath=" + ringtonePath
				+ ",volumeValue=" + volumeValue
				+ ",tid=" + tid 
				+ "isCresc="+ cresc + ",isVibrate=" + vibrate + ",duration=" + duration
				+ ",isSilentRing=" + silentRing
				+ ",whenErrorToPlay=" + whenErrorToPlay 
				+ ",audioStreamType=" + audioStreamType
				+ ",isRestoreVolume=" + restoreVolume;
	}
}
