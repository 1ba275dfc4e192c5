/*
 * Snapshot of an alarm at one moment. fromAlarm stores the current clock time, the alarm's text
 * content and a duplicate of the alarm, so later edits to the live alarm do not reach the record.
 * create returns an empty record for the setters to fill.
 */
package com.torvonix.android.zdclock.f;

public final class AlarmRecord {
	/**
	 * 序列号
	 */
	private long serial;

	private long time;

	/**
	 * 该记录的综合描述，如提醒的文字内容等
	 */
	private String text;

	/**
	 * 指向被快照的闹钟
	 */
	private Alarm alarm;

	/**
	 * Private, so records come only from create or fromAlarm.
	 */
	private AlarmRecord() {

	}

	public static AlarmRecord create() {
		return new AlarmRecord();
	}

	/**
	 * text is null when the alarm has no text item. A null alarm throws NullPointerException at
	 * getTextContent.
	 */
	public static AlarmRecord fromAlarm(Alarm alarm) {
		AlarmRecord record = new AlarmRecord();
		record.setTime(System.currentTimeMillis());
		record.setText(alarm.getTextContent());
		record.setAlarm(alarm.duplicate());
		return record;
	}

	public void setSerial(long serial) {
		this.serial = serial;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public String getText() {
		return text;
	}

	public Alarm getAlarm() {
		return alarm;
	}
}
