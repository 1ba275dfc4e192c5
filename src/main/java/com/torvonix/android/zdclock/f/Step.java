/*
 * Serializable record of a step identified by an int key fixed at construction. It carries a label
 * and counters for count, retries, failures and errors. Equality uses only the key, so two steps
 * with the same key match whatever their counters hold.
 */
package com.torvonix.android.zdclock.f;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class Step implements Serializable {
	private int key;
	private String label;
	private int count;
	private int retries = 0;
	private int failures;
	private int errors;
	private int specialFlag;
	private int index;
	
	public Step(int key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * errors has no setter in this class, so this reset is its only write.
	 */
	public void resetErrors() {
		this.errors = 0;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void resetFailures() {
		this.failures = 0;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof Step && key == (((Step)o).key);
	}
}
