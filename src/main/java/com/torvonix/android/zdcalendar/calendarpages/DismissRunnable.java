/*
 * Posted with a delay by ChoiceItemClickListener. It closes the fragment's choice dialog, which
 * the item click came from.
 */
package com.torvonix.android.zdcalendar.calendarpages;

final class DismissRunnable implements Runnable {
    final ChoiceItemClickListener itemHandler;

    DismissRunnable(ChoiceItemClickListener itemHandler) {
        this.itemHandler = itemHandler;
    }

    @Override
    public void run() {
        itemHandler.parent.fragment.choiceDialog.dismiss();
    }
}
