/*
 * Writes one AlarmItem as type, clock_id and value elements inside the caller's root tag;
 * ClockXmlWriter uses it for each entry of an alarm's extra_info_list.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.f.AlarmItem;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 额外信息写入实体
 */
public final class ExtraInfoXmlWriter extends XmlEntityWriter {

    public ExtraInfoXmlWriter(XmlSerializer serializer, String rootTag) {
        super(serializer, rootTag);
    }

    @Override
    protected final void writeContent(Object o) throws IOException {
        AlarmItem extraInfo = (AlarmItem) o;
        writeElement("type", extraInfo.getType());
        writeElement("clock_id", extraInfo.getSequence());
        writeElement("value", extraInfo.getText());
    }
}
