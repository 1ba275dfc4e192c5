/*
 * Small static helpers for toasts, in-place array shifting, hardware-acceleration checks and
 * null-safe equality.
 */
package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

public final class MiscUtils {
    private static Toast lastToast;

	public static String logTag = "util";
	
	public static boolean debugMode = false;
	

    public static void showToast(Context context, String text) {
        // The last toast is reused while its view's context equals the given one, so repeated
        // calls from one context change its text instead of making another toast.
        if (lastToast == null || !lastToast.getView().getContext().equals(context)) {
            lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            lastToast.setText(text);
        }
        lastToast.show();
    }

    public static void rotateArray(Object[] array, int length) {
		Object beginObject = array;
		if (length > 0) {
			// Shifts the contents in place by length slots. Items pushed off the end are lost and
			// vacated slots keep their old values: [a,b,c] becomes [a,a,b] with 1 and [b,c,c] with
			// -1.
			System.arraycopy(beginObject, 0, array, length, array.length - length);
		} else {
			System.arraycopy(beginObject, -length, array, 0, array.length + length);
		}
    }
    
    public static boolean isHardwareAccelerated(final View view) {
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && view.isHardwareAccelerated();
    }

    public static boolean objectsEqual(final Object a, final Object b) {
    	return a == b || (a != null && a.equals(b));
    }
}
