/*
 * Final class with only an empty public constructor.
 */
package com.torvonix.android.zdclock.util;

public final class EmptyHolder {
	
	public EmptyHolder() {
		
	}

}
