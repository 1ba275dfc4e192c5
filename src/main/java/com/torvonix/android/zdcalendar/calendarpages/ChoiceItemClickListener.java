/*
 * Applies a choice from the direction dialog. Position 0 makes the fragment count backward and any
 * other position forward; the label and the adapter's selection then follow.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceParams;

final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final ChoiceDialogClickListener parent;
    final SingleChoiceParams dialog;

    ChoiceItemClickListener(ChoiceDialogClickListener parent, SingleChoiceParams dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent1, View view, int position, long id) {
        parent.fragment.backward = position == 0;
        // For the two-item list, !backward ? 1 : 0 gives the same index as the chosen position.
        // For example, position 0 sets backward true, which shows label index 0.
        parent.fragment.beforeAfterText.setText((String) parent.fragment.operationLabels.get(!parent.fragment.backward ? 1 : 0));
        SingleChoiceAdapter adapter = (SingleChoiceAdapter) dialog.adapter;
        adapter.setSelectedIndex(position);

        // The dialog stays open for 300 ms after the selection changes, then DismissRunnable
        // closes it.
        parent1.postDelayed(new DismissRunnable(this), 300);
    }

}
