/*
 * Callback that receives the value a ResultFragment produces when it calls notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

public interface ResultListener {

    public void onResult(Object result);
}
