/*
 * Writes the export XML on a background thread to the temporary file path. The output is a root
 * zdclock element whose attributes and children come from ExportWriterCallback. The exporting flag
 * is cleared after the attempt. The temporary file replaces the data file only when writing
 * finished without an IOException.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.util.Xml;

import com.torvonix.android.zdclock.util.XmlWriterCallback;
import com.torvonix.android.zdclock.util.ZdLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

final class ExportThread extends Thread {
    private final String filePath;
    final BackupExporter exporter;
    private final File tempFile;

    ExportThread(BackupExporter exporter, String filePath, File tempFile) {
        this.exporter = exporter;
        this.filePath = filePath;
        this.tempFile = tempFile;
    }

    @Override
    public final void run() {
        String filePath = this.filePath;
        XmlWriterCallback writer = new ExportWriterCallback(this);
        XmlSerializer serializer = Xml.newSerializer();
        boolean written = false;
        try {
            // filePath and tempFile name the same temporary file passed in by
            // BackupExporter.onChanged; FileWriter truncates it.
            File file = new File(filePath);
            Writer fileWriter = new FileWriter(file);
            try {
                serializer.setOutput(fileWriter);
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "zdclock");
                writer.writeXml(serializer);
                serializer.endTag("", "zdclock");
                serializer.endDocument();

                fileWriter.flush();
            } finally {
                // Closing in finally releases the file even when serialization throws.
                fileWriter.close();
            }
            written = true;

        } catch (IOException e) {
            ZdLog.logError(e);
            // Failures are reported through handler message 2. The flag reset below runs in either
            // case; the rename runs only after a complete write.
            writer.onError(e);
        }
        BackupExporter.exporting = false;
        //copy tmpData to Data
        try {
            File appData = new File(BackupExporter.getDataFilePath());
            // After a failed write the temporary file stays in place and no data file exists,
            // because onChanged already renamed it to the last backup.
            if (written) {
                this.tempFile.renameTo(appData);
            }
        } catch (Exception e) {
            ZdLog.logError(e);
        }
    }
}
