/*
 * Toggles the flipper between the sign grid and the detail view when the click pane is tapped. The
 * animations, the share button and the title change to match the direction.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class HomeToggleClickListener implements View.OnClickListener {

    final ConstellationFragment fragment;

    HomeToggleClickListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // From the grid, it goes to the detail view. The share button is shown only for tab
        // position 0, and a tag that matches no title throws.
        if (fragment.viewFlipper.getCurrentView() == fragment.tableLayout) {

            String tag = fragment.tabHost.getCurrentTag();
            int index = -1;
            for (int i = 0; i < fragment.tabs.length; ++i) {
                if (fragment.tabs[i].getTitle().equals(tag)) {
                    index = i;
                    break;
                }
            }

            if (index < 0) {
                throw new RuntimeException("Tab not found: " + tag);
            }

            if (index == 0) {
                fragment.setShareButtonVisible(true);
            }
            fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.constellation_home_out);
            fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.constellation_tabhost_alpha);
            // Both branches call showNext. With two children in the flipper, each call switches to
            // the other one.
            fragment.viewFlipper.showNext();
            fragment.titleView.setText(fragment.constellationNames[fragment.selectedIndex]);
        } else {
            // Back to the grid: the share button is hidden and the app title is restored.
            fragment.setShareButtonVisible(false);

            fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.constellation_home_in);
            fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.constellation_tabhost_alpha2);
            fragment.viewFlipper.showNext();
            fragment.titleView.setText(fragment.getString(R.string.app_astrology));
        }
    }

}
