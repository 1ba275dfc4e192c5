/*
 * Turns a click on a child of the button group into a selection change: choice mode 0 checks that
 * child's index, mode 1 toggles it, and any other mode ignores the click.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
        final ButtonGroup group;

        ButtonClickListener(ButtonGroup group) {
            this.group = group;
        }

        @Override
        public final void onClick(View view) {
            // indexOfChild returns -1 for a view that is not a direct child, so such clicks are
            // dropped.
            int index = group.indexOfChild(view);
            if (index >= 0) {
                switch (group.getChoiceMode()) {
                    case 0:
                        group.checkItem(index);
                        break;
                    case 1:
                        group.toggleItem(index);
                        break;
                    default:
                        break;
                }
            }
        }
    }
