/*
 * Base for writers that emit one object as a single XML element. writeObject opens the root tag,
 * lets the subclass write child elements through the helpers, and then closes the root tag.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.util.ZdLog;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlEntityWriter {
    private XmlSerializer serializer;
    private String rootTag;

    protected XmlEntityWriter(XmlSerializer serializer, String rootTag) {
        this.serializer = serializer;
        this.rootTag = rootTag;
    }

    protected final XmlSerializer startElement(String name) throws IOException {
        // All elements use the empty namespace.
        return serializer.startTag("", name);
    }

    protected final XmlSerializer endElement(String name) throws IOException {
        return serializer.endTag("", name);
    }

    protected final void writeElement(String tag, Object data) throws IOException {
        serializer.startTag("", tag);
        // A null value still produces an empty element, so every field tag appears in the output.
        if (data != null) {
            serializer.text(data.toString());
        }
        serializer.endTag("", tag);
    }

    public final void writeObject(Object entity) throws IOException {
        serializer.startTag("", rootTag);
        try {
            writeContent(entity);
        } catch (IOException e) {
            ZdLog.logError(e);
        }
        serializer.endTag("", rootTag);
    }

    protected abstract void writeContent(Object o) throws IOException;
}
