/*
 * Shows one queued message per run as a status notification and reposts itself on the owner's
 * handler until the owner's queue is empty. It reads the queue, handler, context, notification id
 * and delay from NotificationHelper, which posts it when the queue goes from empty to non-empty.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

final class MessageQueueRunner implements Runnable
{
    final NotificationHelper owner;

    MessageQueueRunner(NotificationHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        QueuedMessage message = (QueuedMessage) owner.messageQueue.peek();
        if (message != null)
        {
            Context context = owner.context;
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A null text is the cancel marker that enqueueMessage keeps at the tail, so the last
            // step clears the notification.
            if (message.text == null)
            {
                notificationManager.cancel(owner.notificationId);
            }
            else
            {
                // The duration field carries an icon resource id here; 0 falls back to the system
                // info icon.
                int icon = message.duration == 0 ? android.R.drawable.ic_dialog_info : message.duration;
                long when = System.currentTimeMillis();
                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setWhen(when)
                        .setContentTitle(message.text)
                        .setTicker(message.text)
                        .setContentIntent(CalendarUtils.createNullActionIntent(context)).build();
                notificationManager.notify(owner.notificationId, notification);
            }

            // The entry is removed after showing. The runner stops as soon as the queue is empty, so
            // a later enqueue sees it idle.
            owner.messageQueue.remove();
            if (!owner.messageQueue.isEmpty())
            {
                // Each following message, including the final cancel, waits displayDuration
                // milliseconds, 2500 unless changed.
                owner.handler.postDelayed(this, owner.displayDuration);
            }
        }
    }
}
