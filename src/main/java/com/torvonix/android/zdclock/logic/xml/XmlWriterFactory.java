/*
 * Static constructors for the XML entity writers, each returning a new writer bound to the given
 * serializer and root tag; ClockXmlWriter uses it for its media writer.
 */
package com.torvonix.android.zdclock.logic.xml;

import org.xmlpull.v1.XmlSerializer;

public final class XmlWriterFactory {

    public static ClockXmlWriter createClockWriter(XmlSerializer domSerializer, String rootTag) {
        return new ClockXmlWriter(domSerializer, rootTag);
    }

    public static MediaSettingsXmlWriter createMediaWriter(XmlSerializer domSerializer, String rootTag) {
        return new MediaSettingsXmlWriter(domSerializer, rootTag);
    }

    public static ValueXmlWriter createValueWriter(XmlSerializer domSerializer, String rootTag) {
        return new ValueXmlWriter(domSerializer, rootTag);
    }
}
