/*
 * Runs on the handler's thread to deliver loaded fortune data. msg.what carries a section number,
 * and msg.obj holds a list with the data at index 0 and the page view at index 1. The first tab
 * whose section matches binds the data and hides that page's veil. A message that matches no tab
 * is ignored.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class ConstellationHandler extends Handler {

    final ConstellationFragment fragment;

    ConstellationHandler(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        @SuppressWarnings("unchecked")
        List<Object> msgData = (List<Object>) msg.obj;
        for (FortunePager tab : fragment.tabs) {
            if (tab.getSection() == msg.what) {
                View view = (View) msgData.get(1);
                tab.bindData(view, msgData.get(0));
                view.findViewById(R.id.veil).setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

}
