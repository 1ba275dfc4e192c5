/*
 * Turns a millisecond duration into localized text. splitDuration breaks it into year, day, hour,
 * minute and second parts, and formatDuration formats each part with its unit string and joins
 * them.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.logic.LogicConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DurationFormatter {
	public static String formatDuration(Context context, long duration) {
		StringBuilder sb = new StringBuilder();
		
		// The sign is dropped, so a negative duration formats like its positive value.
		List list = splitDuration(Math.abs(duration));
		
		if((list != null) && (!(list.isEmpty()))) {
			// A trailing seconds part is removed, so 90000 ms gives 1 minute and 30 seconds and
			// prints only the minute part. Anything under a minute prints an empty string.
			if(((DurationPart) list.get(list.size() - 1)).getUnit() == 4) {
				list.remove(list.size() - 1);
			}
			
			Iterator iter = list.iterator();
			while(iter.hasNext()) {
				String value;
				DurationPart dp = (DurationPart) iter.next();
				
				switch(dp.getUnit()) {
				case 0:
					value = context.getString(LogicConstants.UNIT_YEAR, dp.getValue());
					break;
				case 1:
					value = context.getString(LogicConstants.UNIT_DAY, dp.getValue());
					break;
				case 2:
					value = context.getString(LogicConstants.UNIT_HOUR, dp.getValue());
					break;
				case 3:
					value = context.getString(LogicConstants.UNIT_MINUTE, dp.getValue());
					break;
				case 4:
					value = context.getString(LogicConstants.UNIT_SECOND, dp.getValue());
					break;
				
				default :
					value = null;
				
				}
				
				sb.append(value);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Takes the largest unit the duration reaches, stores the whole count, then recurses on the
	 * remainder; a year counts as 365 days. For 3723000 ms: 1 hour with 123000 left, then 2
	 * minutes with 3000 left, then 3 seconds. Zero-count units never appear, because each level
	 * jumps straight to the remainder's largest unit.
	 */
	private static final List splitDuration(long duration) {
		long nextDuration;
		List list = new ArrayList();
		int unit;
		int value;
		
		if(duration < 60000L) {
			unit = 4;
			value = (int) (duration / 1000L);
			nextDuration = 0L; 
		} else if (duration < 3600000L) {
			unit = 3;
			value = (int) (duration / 60000L);
			nextDuration = duration - value * 60000L;
		} else if (duration < 86400000L) {
			unit = 2;
			value = (int) (duration / 3600000L);
			nextDuration = duration - value * 3600000L;
		} else if (duration < 31536000000L) {
			unit = 1;
			value = (int) (duration / 86400000L);
			nextDuration = duration - value * 86400000L;
		} else {
			unit = 0;
			value = (int) (duration / 31536000000L);
			nextDuration = duration - value * 31536000000L;
		}
		
		list.add(new DurationPart(value, unit));
		
		if(nextDuration > 0L) {
			List subList = splitDuration(nextDuration);
			if(!subList.isEmpty()) {
				list.addAll(subList);
			}
		}
		
		return list;
	}
}
