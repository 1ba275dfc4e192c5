/*
 * Keeps the top bar back button's resource id in an instance field that the constructor sets from
 * R.id.topbarBackBtn.
 */
package com.torvonix.android.zdcalendar.constants;

import com.torvonix.android.zdcalendarinter.R;

public final class TopBarIds
{
  public final int backButtonId;

  public TopBarIds()
  {
    this.backButtonId = R.id.topbarBackBtn;
  }
}
