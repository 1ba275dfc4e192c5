/*
 * Handles a click on the festival note. When festivalList holds one entry, it opens
 * FestivalDetailActivity. When festivalList is null or holds several entries, it opens AppActivity
 * with launch_app 4. When a list exists, its first entry travels as a parcelable extra. Afterwards
 * the widget is reported as viewed.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.FestivalDetailActivity;

import java.util.ArrayList;
import java.util.List;

// 节日的点击事件: 只有一个节日时进入节日详情activity, 否则进入AppActivity
    final class FestivalClickListener implements View.OnClickListener {
        final InfoNoteGroup group;
        final List festivalList;
        final ArrayList festivals;

        FestivalClickListener(InfoNoteGroup group, ArrayList list, List list1) {
            this.group = group;
            this.festivals = list;
            festivalList = list1;
        }

        @Override
        public final void onClick(View view) {
            // Nothing opens when the festivals list is empty; festivalList is consulted only after
            // this check.
            if (festivals.size() <= 0) {
                return;
            }

            Context context = group.getContext();
            FestivalUtil.refreshIfStale();
            Bundle bundle = new Bundle();
            // get(0) needs a non-empty list whose entries are Parcelable, or the cast throws.
            if (festivalList != null) {
                bundle.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", ((Parcelable) (festivalList.get(0))));
            }
            Intent intent = new Intent();
            // A null list or more than one entry leads to AppActivity; a single entry leads to the
            // detail page.
            if (festivalList == null || festivalList.size() > 1) {
                intent.setClass(context, AppActivity.class);
                bundle.putInt("launch_app", 4);
            } else {
                intent.setClass(group.getContext(), FestivalDetailActivity.class);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
            group.reportWidgetViewed();
        }
    }
