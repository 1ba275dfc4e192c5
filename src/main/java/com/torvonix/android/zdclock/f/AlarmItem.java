/*
 * One typed part of an alarm's content: a type code, its text and a sequence number. TYPE_TEXT
 * marks the part that holds the alarm's text. Items are cloned when an alarm is duplicated and are
 * compared by type and text.
 */
package com.torvonix.android.zdclock.f;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class AlarmItem implements Serializable, Cloneable {
	public static final int TYPE_TEXT = 10;

	/**
	 * 类型
	 */
	private int type;
	
	/**
	 * 内容
	 */
	private String text;
	
	/**
	 * 序号
	 */
	private long sequence;

	public AlarmItem() {
	}

	public AlarmItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public long getSequence() {
		return sequence;
	}

	/**
	 * Shallow field copy through Object.clone. Returns null if that call throws.
	 */
	@Override
	protected Object clone() {
		Object value = null;
		try {
			value = super.clone();
		} catch (Exception e) {
		}
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof AlarmItem)) {
			return false;
		}

		AlarmItem other = (AlarmItem) o;
		if (this.type == other.type) {
			if (this.text != null && other.text != null) {
				return this.text.equals(other.text);
			} else if (this.text == null && other.text == null) {
				return true;
			}
		}

		return false;
	}
}
