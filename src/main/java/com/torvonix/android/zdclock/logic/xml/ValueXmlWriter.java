/*
 * Writes a Notice as type, value and category elements, taken from its level, title and count.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.f.Notice;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 通知消息写入实体
 */
public final class ValueXmlWriter extends XmlEntityWriter {

    protected ValueXmlWriter(XmlSerializer serializer, String rootTag) {
        super(serializer, rootTag);
    }

    @Override
    protected final void writeContent(Object o) throws IOException {
        Notice notice = (Notice) o;
        writeElement("type", notice.getLevel());
        writeElement("value", notice.getTitle());
        writeElement("category", notice.getCount());
    }
}
