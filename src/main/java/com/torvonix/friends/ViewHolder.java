/*
 * Caches a row's views so that FriendListAdapter.getView can reuse them without repeating
 * findViewById.
 */
package com.torvonix.friends;

import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.view.CacheableImageView;

final class ViewHolder {
	final FriendListAdapter adapter;

	public CacheableImageView avatar;
	public TextView nameView;
	public TextView birthdayView;
	public ImageView checkView;

	ViewHolder(FriendListAdapter a) {
		adapter = a;
	}
}
