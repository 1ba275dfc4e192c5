package com.torvonix.android.common.share.provider.user;

/**
 * A friend read from a share service, with the birthday the friend list imports. year is 0 when
 * unknown; gender is 0 unknown, 1 male, 2 female. A friend read starts selected, as the friend
 * list shows a new list.
 */
public final class ShareUser {
	public String name;
	public int year;
	public int month;
	public int day;
	public String avatarUrl;
	public String uid;
	public int gender;
	private boolean selected = true;

	public ShareUser(String name, int year, int month, int day, String avatarUrl, String uid, int gender) {
		this.name = name;
		this.year = year;
		this.month = month;
		this.day = day;
		this.avatarUrl = avatarUrl;
		this.uid = uid;
		this.gender = gender;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		selected = !selected;
	}
}
