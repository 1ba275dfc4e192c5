/*
 * Supplies the export's XML content and reports back to BackupExporter through its handler.
 * writeXml adds version, creation time, OS and total-count attributes. It then writes enabled
 * clocks with their items, all media settings and the user data items, each section through its
 * own writer from XmlWriterFactory. Each item written posts a progress message. The final message
 * 1 is posted before ExportThread closes and renames the file. onError stores the exception on the
 * exporter and posts message 2 so the handler thread can read it.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Message;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdclock.logic.xml.ClockXmlWriter;
import com.torvonix.android.zdclock.logic.xml.MediaSettingsXmlWriter;
import com.torvonix.android.zdclock.logic.xml.ValueXmlWriter;
import com.torvonix.android.zdclock.logic.xml.XmlWriterFactory;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.Notice;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.util.XmlWriterCallback;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

final class ExportWriterCallback implements XmlWriterCallback {
    final ExportThread thread;

    ExportWriterCallback(ExportThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onError(Exception exceptionToRepeatInMain) {
        BackupExporter exporter = this.thread.exporter;
        // The error is stored before the message is sent, so the handler finds it when message 2
        // arrives.
        Message msg = exporter.handler.obtainMessage(2);
        exporter.error = exceptionToRepeatInMain;
        exporter.handler.sendMessage(msg);
    }

    @Override
    public final void writeXml(XmlSerializer serializer) throws IOException {
        BackupExporter exporter = this.thread.exporter;
        boolean saveDataChanged = false;
        serializer.attribute("", "ver", Integer.toString(2));
        serializer.attribute("", "create_time", Long.toString(System.currentTimeMillis()));
        serializer.attribute("", "os", "Android_" + DeviceUtil.getSdkVersion());

        int number = 0;
        ClockXmlWriter clockWriter = null;
        MediaSettingsXmlWriter mediaWriter = null;
        ValueXmlWriter dataWriter = null;

        List medias = exporter.clockLogic.getAllMedia();
        List clocks = exporter.alarmLogic.getEnabledClocks();
        List items = exporter.userDataLogic.getItems();

        if (clocks!= null) {
            // total is the sum of all three lists; for example, 3 clocks, 2 media settings and 4
            // data items give a total of 9.
            exporter.itemCount = clocks.size();
        }
        if (medias!= null) {
            exporter.itemCount += medias.size();
        }
        if (items!= null) {
            exporter.itemCount += items.size();
        }
        serializer.attribute("", "total", (exporter.itemCount) + "");

        if (clocks!= null) {
            clockWriter = XmlWriterFactory.createClockWriter(serializer, "clock");
            // Each clock gets its items attached before it is written, and a finished clock sets
            // the flag sent with message 1.
            for (final Alarm clock : (List<Alarm>) clocks) {
                if (clock.isFinished()) {
                    saveDataChanged = true;
                }
                clock.setItems(exporter.alarmLogic.getClockItems(clock.getId()));
                clockWriter.writeObject(clock);
                // number runs across all three sections, so with 3 clocks the first media setting
                // is reported as index 3.
                exporter.sendProgress(number, clock);
                number++;
            }
        }

        if (medias!= null) {
            mediaWriter = XmlWriterFactory.createMediaWriter(serializer, "media_settings");
            for (Ringtone2 media : (List<Ringtone2>)medias) {
            	mediaWriter.writeObject(media);
                exporter.sendProgress(number, media);
                number++;
            }
        }

        if (items!= null) {
            dataWriter = XmlWriterFactory.createValueWriter(serializer, "usr_data");
            for (Notice item : (List<Notice>) items) {
                dataWriter.writeObject(item);
                exporter.sendProgress(number, item);
                number++;
            }
        }

        Message msg = exporter.handler.obtainMessage(1);
        msg.obj = saveDataChanged;
        exporter.handler.sendMessage(msg);
    }
}
