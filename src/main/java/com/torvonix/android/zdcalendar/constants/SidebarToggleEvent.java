package com.torvonix.android.zdcalendar.constants;

/**
 * Posted when the home calendar page is shown or left; while visible, a swipe from the screen
 * edge opens the side bar.
 */
public final class SidebarToggleEvent
{
  public final boolean visible;

  public SidebarToggleEvent(boolean visible)
  {
    this.visible = visible;
  }
}
