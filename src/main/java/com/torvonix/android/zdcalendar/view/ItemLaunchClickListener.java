/*
 * From a note item, opens AppActivity with launch_app 2, marks that item dirty and reports the
 * widget as viewed.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.AppActivity;

// NoteItem的点击事件，启动AppActivity并把该项标记为需要刷新
    final class ItemLaunchClickListener implements View.OnClickListener {
        final NoteItem item;
        final InfoNoteGroup group;

        ItemLaunchClickListener(InfoNoteGroup group, NoteItem item) {
            this.group = group;
            this.item = item;
        }

        @Override
        public final void onClick(View view) {
            Intent intent = new Intent(group.getContext(), AppActivity.class);
            // Other listeners put 0 and 4 under this same key.
            intent.putExtra("launch_app", 2);
            group.getContext().startActivity(intent);
            item.dirty = true;
            group.reportWidgetViewed();
        }
    }
