/*
 * Queues short text messages and shows them one after another in a single reused notification,
 * each for displayDuration before the next replaces it and a final cancel removes it. Fields are
 * package-visible because MessageQueueRunner reads them while draining the queue.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.Handler;

import com.torvonix.android.zdcalendarinter.R;

import java.util.LinkedList;

public final class NotificationHelper
{
    private int iconResId;
    long displayDuration;
    int notificationId;
    Context context;
    /**
     * Bound to the Looper of the thread that builds the helper; the runner is posted and reposted
     * on it.
     */
    Handler handler;
    LinkedList messageQueue = new LinkedList();

    public NotificationHelper(Context context, int notificationId)
    {
        this.context = context.getApplicationContext();
        this.displayDuration = 2500L;
        handler = new Handler();
        iconResId = R.drawable.share_ticker_icon;
        this.notificationId = notificationId;
    }

    public final Context getContext()
    {
        return context;
    }

    public final void showMessageRes(int resId)
    {
        showMessage(context.getString(resId));
    }

    public final void showMessage(String text)
    {
        enqueueMessage(text, iconResId);
    }

    private void enqueueMessage(String text, int icon)
    {
        if (handler == null)
        {
            handler = new Handler();
        }
        boolean idle = messageQueue.isEmpty();
        if (idle)
        {
            // 队尾的空消息用于在最后取消通知
            messageQueue.addLast(new QueuedMessage(null, 0));
        }

        QueuedMessage message = new QueuedMessage(text, icon);
        // Inserting at size()-1 keeps the cancel marker last, e.g. with [A, marker] a new B gives
        // [A, B, marker].
        messageQueue.add(messageQueue.size() - 1, message);
        if (idle)
        {
            handler.post(new MessageQueueRunner(this));
        }
    }
}
