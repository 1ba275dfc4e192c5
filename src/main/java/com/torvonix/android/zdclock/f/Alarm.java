/*
 * Alarm model that adds identity, display, sound and a list of AlarmItem parts to the base alarm
 * class it extends. The alarm's text is stored as an item of type AlarmItem.TYPE_TEXT in the items
 * list. getTextContent reads that item, and setTextContent replaces it through removeItemsOfType
 * and addItem. duplicate, which copy also calls, builds an independent alarm. It combines values
 * the base class exposes through its getters and setters with this class's own fields. Two alarms
 * are equal when their ids match, or else when their keys match.
 */
package com.torvonix.android.zdclock.f;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.torvonix.android.zdclock.util.ApiParams;

public final class Alarm extends com.torvonix.android.zdclock.alarm.Alarm {
	private long id;
	private long serverId;
	private int repeatMode;
	private boolean visible = true;
	private String label;
	@Deprecated
	private String legacyName;
	/**
	 * Untyped list that holds AlarmItem objects. It stays null until addItem or setItems assigns
	 * it, so every reader checks for null first.
	 */
	private List items;
	private int priority = 0;
	private long time;

	private int interval;
	private int offset;
	private boolean sound = true;
	private Ringtone2 ringtone;// 铃声
	private boolean enabled;
	private String name;

	private boolean active;

	/**
	 * Each item is cloned with AlarmItem.clone, the week-day list is copied into a new list, and
	 * the ringtone goes through Ringtone2.copy. All other values are assigned directly. A null or
	 * empty items list or week-day list is not copied, so the copy keeps its own default there.
	 */
	public Alarm duplicate() {
		Alarm a = new Alarm();
		a.id = id;
		a.setBaseTime(getBaseTime());
		a.serverId = serverId;
		a.time = time;
		a.visible = visible;
		if (items != null && !items.isEmpty()) {
			List temp = new ArrayList();
			for (int i = 0; i < items.size(); i++) {
				AlarmItem item = (AlarmItem) items.get(i);
				item = (AlarmItem) item.clone();
				temp.add(item);
			}
			a.items = temp;
		}
		a.legacyName = legacyName;
		if (getWeekDays() != null && !getWeekDays().isEmpty()) {
			List temp = new ArrayList();
			temp.addAll(getWeekDays());
			a.setWeekDays(temp);
		}
		a.setRepeatType(getRepeatType());
		a.setDateText(getDateText());
		a.setNextTime(getNextTime());
		a.label = label;
		a.setGap(getGap());
		a.repeatMode = repeatMode;
		a.setLastAlarmTime(getLastAlarmTime());
		a.interval = interval;
		a.offset = offset;
		a.setRepeatInterval(getRepeatInterval());
		a.sound = sound;
		if (ringtone != null) {
			a.ringtone = ringtone.copy();
		}
		a.enabled = enabled;
		a.name = name;
		a.setStartTime(getStartTime());
		a.priority = priority;
		a.setEndTime(getEndTime());
		a.setTimeText(getTimeText());
		a.progress = progress;
		a.finished = finished;
		a.description = description;
		a.lastModified = lastModified;
		a.status = status;
		a.key = key;
		a.nextTrigger = nextTrigger;
		a.active = active;
		return a;
	}

	/**
	 * Walks the items in list order and returns the text of the first TYPE_TEXT item. Returns null
	 * when items is null or holds no text item.
	 */
	public String getTextContent() {
		if (items != null) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				AlarmItem item = (AlarmItem) it.next();
				if (AlarmItem.TYPE_TEXT == item.getType()) {
					return item.getText();
				}
			}
		}
		return null;
	}

	/**
	 * Creates the list on first use, so calling this on a new alarm works without a setItems call
	 * first.
	 */
	public void addItem(AlarmItem item) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
	}

	public void setRingtone(Ringtone2 ringtone) {
		this.ringtone = ringtone;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object object) {
		// Matching ids give true at once. Otherwise the alarms match only when this alarm's key is
		// non-null and equals the other's key. Any object that is not this Alarm class gives
		// false.
		if (object instanceof Alarm) {
			Alarm other = (Alarm) object;
			if (other.id == this.id) {
				return true;
			} else {
				return key != null && key.equals(other.key);
			}
		}
		return false;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Removes every existing text item and appends one new one at the end of the list. Text that
	 * ApiParams.isNonEmpty rejects leaves the items unchanged, so text cannot be cleared through
	 * this method.
	 */
	public void setTextContent(String text) {
		if (ApiParams.isNonEmpty(text)) {
			removeItemsOfType(AlarmItem.TYPE_TEXT);

			addItem(new AlarmItem(AlarmItem.TYPE_TEXT, text));
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	/**
	 * Builds a filtered list and swaps it in, so a list passed earlier to setItems is not changed
	 * in place. For example, item types [10, 3, 10] with type 10 leave [3]. Nothing happens when
	 * items is null.
	 */
	public void removeItemsOfType(int type) {
		if (items != null) {
			List temp = new ArrayList();
			Iterator it = items.iterator();
			while (it.hasNext()) {
				AlarmItem item = (AlarmItem) it.next();
				if (item.getType() != type) {
					temp.add(item);
				}
			}
			items = temp;
		}
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setNextTrigger(long nextTrigger) {
		this.nextTrigger = nextTrigger;
	}

	@Override
	public com.torvonix.android.zdclock.alarm.Alarm copy() {
		return duplicate();
	}

	public long getId() {
		return id;
	}

	public long getServerId() {
		return serverId;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getLabel() {
		return label;
	}

	public String getLegacyName() {
		return legacyName;
	}

	public List getItems() {
		return items;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		// Returns name directly, so the result is null when no name was set.
		return name;
	}

	public int getInterval() {
		return interval;
	}

	public int getOffset() {
		return offset;
	}

	public boolean isSound() {
		return sound;
	}

	public Ringtone2 getRingtone() {
		return ringtone;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return priority;
	}

	private int progress;
	private boolean finished;
	private String description;
	private long lastModified;
	private int status;
	private String key;
	private long nextTrigger;

	public int getProgress() {
		return progress;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getDescription() {
		return description;
	}

	public long getLastModified() {
		return lastModified;
	}

	public int getStatus() {
		return status;
	}

	public String getKey() {
		return key;
	}

	public long getNextTrigger() {
		return nextTrigger;
	}

	public boolean isActive() {
		return active;
	}
}
