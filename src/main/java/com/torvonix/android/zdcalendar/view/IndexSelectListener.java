/*
 * Callback that receives the index of the item that was selected.
 */
package com.torvonix.android.zdcalendar.view;

/**
 * 某一项被选中时的回调
 */
public interface IndexSelectListener {

	void onItemSelected(int index);
}
