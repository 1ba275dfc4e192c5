package com.torvonix.wheelctrl.adapter;

import android.content.Context;

/**
 * Items of a wheel for the numbers min..max, both included: index 0 is min.
 */
public class NumberItemAdapter extends TextItemAdapter {

	public NumberItemAdapter(Context context, int min, int max) {
		super(context, numbers(min, max));
	}

	private static String[] numbers(int min, int max) {
		String[] labels = new String[max - min + 1];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.valueOf(min + i);
		}
		return labels;
	}
}
