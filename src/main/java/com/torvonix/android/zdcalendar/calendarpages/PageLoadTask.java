/*
 * Loads the entry for the pager's section and index, then sends the list [data, view] to the
 * fragment's handler as a message whose what is the section. With no handler, the result is
 * dropped.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class PageLoadTask implements Runnable {
    final FortunePager pager;
    final View view;
    final int position;

    PageLoadTask(FortunePager fortunePager, int position, View v) {
        pager = fortunePager;
        this.position = position;
		view = v;
	}

	@Override
	public final void run() {
        Object data = pager.fragment.loadData(pager.section, position);
        List list = new ArrayList();
        list.add(data);
        list.add(view);
        if (pager.fragment.handler != null) {
            pager.fragment.handler.obtainMessage(pager.section, list).sendToTarget();
        }
    }

}
