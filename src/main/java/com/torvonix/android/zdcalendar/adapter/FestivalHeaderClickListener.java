/*
 * Forwards a header tap, with its FestivalInfo, to the owner's click callback. The callback is
 * read at tap time and skipped when none is set.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.view.View;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;

final class FestivalHeaderClickListener implements View.OnClickListener {
    final FestivalHeaderAdapter owner;
    final FestivalInfo info;

    FestivalHeaderClickListener(FestivalHeaderAdapter owner, FestivalInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public final void onClick(View v) {
        if (owner.clickCallback != null)
            owner.clickCallback.onHeaderClick(info);
    }
}
