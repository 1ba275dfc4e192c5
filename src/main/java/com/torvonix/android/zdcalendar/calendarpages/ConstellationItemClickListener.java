/*
 * Opens the detail view for a tapped grid cell. The sign position is read from the cell's tag,
 * which onCreateView set to its conId.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class ConstellationItemClickListener implements View.OnClickListener {

    final ConstellationFragment fragment;

    ConstellationItemClickListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Finds the current tab's position; a tag that matches no title throws. The share button
        // is shown for position 0 and left as it is otherwise.
        String selectedTab = fragment.tabHost.getCurrentTag();
        int selectedIndex = -1;
        for (int i = 0; i < fragment.tabs.length; ++i) {
            if (fragment.tabs[i].getTitle().equals(selectedTab)) {
                selectedIndex = i;
                break;
            }
        }

        if (selectedIndex < 0) {
            throw new RuntimeException("Tab not found: " + selectedTab);
        }

        if (selectedIndex == 0) {
            fragment.setShareButtonVisible(true);
        }

        // The tag is an Integer, so toString and parseInt give back the 0 to 11 sign position.
        fragment.selectedIndex = Integer.parseInt(v.getTag().toString());

        fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.constellation_home_out);
        fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.constellation_tabhost_alpha);
        fragment.viewFlipper.showNext();

        // The current tab's header is refreshed first, then the indicator is moved to the new
        // sign.
        String tag = fragment.tabHost.getCurrentTag();
        for (FortunePager tab : fragment.tabs) {
            if (tab.getTitle().equals(tag)) {
                tab.updateHeader();
                fragment.zodiacIndicator.setSelected(fragment.selectedIndex);
                break;
            }
        }
    }

}
