/*
 * Writes a Ringtone2's playback settings (template type, duration, volume, flags, ringtone path
 * and name) as child elements under the caller's root tag.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.f.Ringtone2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class MediaSettingsXmlWriter extends XmlEntityWriter {

    /**
     * Protected access limits construction to this package and subclasses;
     * XmlWriterFactory.createMediaWriter is the package's way in.
     */
    protected MediaSettingsXmlWriter(XmlSerializer serializer, String rootTag) {
        super(serializer, rootTag);
    }

    @Override
    protected final void writeContent(Object o) throws IOException {
        Ringtone2 media = (Ringtone2) o;
        writeElement("template_type", media.getTid());
        writeElement("duration", media.getDuration());
        writeElement("volume_value", media.getVolumeValue());
        // Boolean flags are written as their toString text, true or false.
        writeElement("is_cresc", media.isCresc());
        writeElement("is_vibrate", media.isVibrate());
        writeElement("is_silent_ring", media.isSilentRing());
        writeElement("ring_tone_path", media.getRingtonePath());
        writeElement("ring_tone_name", media.getRingtoneName());
    }
}
