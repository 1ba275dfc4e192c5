/*
 * Base class for fragments that hand back a value. A subclass supplies getResult, and notifyResult
 * passes that value to the one registered ResultListener, or does nothing if none is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.support.v4.app.Fragment;

public abstract class ResultFragment extends Fragment {

    private ResultListener resultListener;

    public abstract Object getResult();

    public final void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    protected final void notifyResult() {
        if (this.resultListener != null) {
            this.resultListener.onResult(getResult());
        }
    }
}
