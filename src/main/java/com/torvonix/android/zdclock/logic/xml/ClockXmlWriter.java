/*
 * Serializes an Alarm as XML: a flat run of tagged fields, then an optional media settings block,
 * a loop_gap_value list of week days, and an optional extra_info_list of AlarmItem entries. The
 * child writers share the same serializer, so their elements nest inside this alarm's root element
 * at the point where they are called.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.android.zdclock.f.Ringtone2;

import java.io.IOException;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public final class ClockXmlWriter extends XmlEntityWriter {
    private ExtraInfoXmlWriter extraInfoWriter;
    private MediaSettingsXmlWriter mediaWriter;

    protected ClockXmlWriter(XmlSerializer serializer, String rootTag) {
        super(serializer, rootTag);
        extraInfoWriter = new ExtraInfoXmlWriter(serializer, "extra_info");
        // The child writers get their fixed root tags here, and callers cannot change them.
        mediaWriter = XmlWriterFactory.createMediaWriter(serializer, "media_settings");
    }

    @Override
    protected final void writeContent(Object o) throws IOException {
        Alarm clock = (Alarm) o;
        // Tag names do not follow the getter names; for example, template_type holds the repeat
        // mode and create_time holds the server id. A null value still writes an empty element.
        // The order of these calls fixes the element order of the output.
        writeElement("template_type", clock.getRepeatMode());
        writeElement("icon_path", clock.getLegacyName());
        writeElement("lunar", clock.getDateText());
        writeElement("note", clock.getLabel());
        writeElement("alarm_time", clock.getBaseTime());
        writeElement("create_time", clock.getServerId());
        writeElement("delay_count", clock.getInterval());
        writeElement("delay_time", clock.getTime());
        writeElement("last_delay_type", clock.getOffset());
        writeElement("loop_size", clock.getRepeatInterval());
        writeElement("loop_type", clock.getRepeatType());
        writeElement("next_alarm_time", clock.getNextTime());
        writeElement("on_time", clock.getLastAlarmTime());
        writeElement("pre_time", clock.getGap());
        writeElement("is_enabled", clock.isVisible());
        writeElement("title", clock.getName());
        writeElement("is_create_history", clock.isSound());
        writeElement("end_time", clock.getEndTime());
        writeElement("max_delay_count", clock.getPriority());
        writeElement("end_time_lunar", clock.getTimeText());
        writeElement("alarm_style", clock.getProgress());
        writeElement("security", clock.isFinished());
        writeElement("icon_url", clock.getDescription());
        writeElement("clock_uid", clock.getKey());
        writeElement("update_time", clock.getLastModified());
        writeElement("status", clock.getStatus());
        Ringtone2 media = clock.getRingtone();
        // A null ringtone leaves out the media_settings element entirely instead of writing an
        // empty one.
        if (media != null) {
            mediaWriter.writeObject(media);
        }
        // loop_gap_value is always written and is empty when getWeekDays is null; each day becomes
        // an item element holding its toString text.
        startElement("loop_gap_value");

        if (clock.getWeekDays() != null) {
            for (Iterator it = clock.getWeekDays().iterator(); it.hasNext();) {
                writeElement("item", it.next());
            }
        }

        endElement("loop_gap_value");

        // Unlike loop_gap_value, extra_info_list is omitted when getItems is null, while an empty
        // list still writes an empty wrapper.
        if (clock.getItems() != null) {
            startElement("extra_info_list");
            for (Iterator it = clock.getItems().iterator(); it.hasNext();) {
                AlarmItem info = (AlarmItem) it.next();
                extraInfoWriter.writeObject(info);
            }
            endElement("extra_info_list");
        }

    }
}
