/*
 * Binds each friend to a list row showing avatar, name, birthday and a selected or unselected
 * check image. A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.torvonix.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.share.provider.user.ShareUser;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.common.view.CacheableImageView;
import com.torvonix.android.zdcalendar.adapter.ListBaseAdapter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class FriendListAdapter extends ListBaseAdapter {

	public FriendListAdapter(Context context, List<ShareUser> appointments) {
		super(context, appointments);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// The item is cast to ShareUser, so the list given to the adapter must hold only ShareUser
		// objects.
		ShareUser retrieven = (ShareUser) getItem(position);
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.friends_list_item, null);
			holder = new ViewHolder(this);
			holder.avatar = (CacheableImageView) view
					.findViewById(R.id.renren_head);
			holder.nameView = (TextView) view.findViewById(R.id.renren_name);
			holder.birthdayView = (TextView) view
					.findViewById(R.id.renren_birthday);
			holder.checkView = (ImageView) view.findViewById(R.id.renren_check);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.avatar.loadImage(retrieven.avatarUrl, StorageType.Local);

		{
			String m = String.valueOf(retrieven.month);
			String d = String.valueOf(retrieven.day);
			String text = null;

			// Month and day are padded to two digits and a known year to four digits. For example,
			// month 3, day 7 gives "03-07", year 1990 gives "1990-03-07", and year 85 gives
			// "0085-03-07".
			if (m.length() == 1) {
				m = "0" + m;
			}
			if (d.length() == 1) {
				d = "0" + d;
			}

			// A year of 0 means the year is unknown, so only month and day are shown.
			if (retrieven.year != 0) {
				String y = String.valueOf(retrieven.year);
				int len = y.length();
				while (len < 4) {
					y = "0" + y;
					len++;
				}
				text = y + "-" + m + "-" + d;
			} else {
				text = m + "-" + d;
			}

			holder.birthdayView.setText(text);
		}

		holder.nameView.setText(retrieven.name);

		if (retrieven.isSelected()) {
			holder.checkView.setImageResource(R.drawable.check_right);
		} else {
			holder.checkView.setImageResource(R.drawable.check_wrong);
		}

		return view;
	}

}
