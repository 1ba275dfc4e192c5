/*
 * A message text, null meaning cancel, paired with the icon id it is shown with.
 */
package com.torvonix.android.zdcalendar.util;

final class QueuedMessage
{
    public String text;
    public int duration;

    public QueuedMessage(String text, int duration)
    {
        this.text = text;
        this.duration = duration;
    }
}
