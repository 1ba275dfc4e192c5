package com.torvonix.android.calendartable.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Several festivals on one day. It carries the first festival's fields, and names lists the names
 * of all of them, the first included.
 */
public class MultiFestivalInfo extends FestivalUtil.FestivalInfo {
    public List names = new ArrayList();

    public MultiFestivalInfo(FestivalUtil.FestivalInfo first) {
        id = first.id;
        category = first.category;
        type = first.type;
        calendarType = first.calendarType;
        country = first.country;
        countryId = first.countryId;
        data = first.data;
        date = first.date;
        name = first.name;
        key = first.key;
        summary = first.summary;
        subtitle = first.subtitle;
        description = first.description;
        imageName = first.imageName;
        names.add(first.name);
    }

    /**
     * Adds a name once; a name already in the list is not added again.
     */
    public void addName(Object name) {
        if (!names.contains(name)) {
            names.add(name);
        }
    }
}
