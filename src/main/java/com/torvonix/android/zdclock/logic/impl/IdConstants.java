/*
 * Two fixed id lists, and the extended list begins with the default three.
 */
package com.torvonix.android.zdclock.logic.impl;

import java.util.Arrays;
import java.util.List;

public final class IdConstants {
	public static final List defaultIds = Arrays.asList(4, 6, 5);
	public static final List extendedIds = Arrays.asList(4, 6, 5, 2476, 2454);
}
