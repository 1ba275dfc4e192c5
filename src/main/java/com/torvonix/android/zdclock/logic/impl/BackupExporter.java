/*
 * Exports clocks, media settings and user data to an XML file on external storage. onChanged
 * prepares the folder and a temporary file, moves the current data file aside as the last backup,
 * and starts an ExportThread. That thread writes the temporary file and renames it over the data
 * file. Progress, completion and failure reach ExportHandler as messages. listener, itemCount and
 * error are the state this object shares with the thread, the writer callback and the handler.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.ClockChangeListener;
import com.torvonix.android.zdclock.logic.ItemListProvider;
import com.torvonix.android.zdclock.logic.MediaSettingsProvider;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public final class BackupExporter implements ClockChangeListener {

	/**
	 * The app's folder on the external storage (/sdcard/.zdclock/ on a device).
	 */
	static final String DATA_DIR = Environment.getExternalStorageDirectory().getPath() + "/.zdclock/";

	private static ClockChangeListener instance;
	Context context;
	MediaSettingsProvider clockLogic;
	ItemListProvider userDataLogic;
	AlarmService alarmLogic;
	ExportListener listener;
    /**
     * Bound to the Looper of the thread that first calls getInstance. That thread needs a Looper,
     * and it receives every export message.
     */
    Handler handler = new ExportHandler(this);
    Exception error;
    int itemCount;
    /**
     * Static flag set when an export starts and cleared by ExportThread after the write attempt,
     * whether or not the write succeeded.
     */
    static boolean exporting = false;
	
	private BackupExporter(Context context) {
		this.context = context;
		clockLogic = LogicFactory.getClockLogic(this.context);
		userDataLogic = LogicFactory.getUserDataLogic(this.context);
		alarmLogic = LogicFactory.getAlarmLogic(this.context);
	}
	
	
	/**
	 * Lazy singleton with no locking of its own; LogicFactory.getExportLogic calls it while
	 * holding the LogicFactory class lock.
	 */
	static ClockChangeListener getInstance(Context context) {
		if (instance == null) {
			instance = new BackupExporter(context.getApplicationContext());
		}
		return instance;
	}

    public static String getDataFilePath() {
        return DATA_DIR + "zdclock_data.xml";
    }
	@Override
	public final void onChanged(ExportListener listener) {
        exporting = true;
		this.listener = listener;
		if (this.listener!= null) {
			ExportListener current = this.listener;
		}
		
		try {
			AssetUtils.createDirectory(DATA_DIR);
		} catch (Exception e) {
			if (this.listener!= null) {
				ExportListener current = this.listener;
			}
			return;
		}
		
		String filepath = DATA_DIR + "zdclock_data.tmp";
		File file = new File(filepath);
		try {
			file.createNewFile();
		} catch (IOException e) {
			if (this.listener!= null) {
				ExportListener current = this.listener;
			}
			return;
		}
		
		// keep the previous data file as the "last" backup
		File last = new File(DATA_DIR + "zdclock_data.xml");
        // Any older last backup is deleted first, so the rename has a free target.
        if (last.exists()) {
        	File old_zdclock_data = new File(DATA_DIR + "zdclock_data_last.xml");
        	if (old_zdclock_data.exists()) old_zdclock_data.delete();
        	last.renameTo(old_zdclock_data);
        }
        
        //begin export thread to export data file
		Thread exportWork = new ExportThread(this, filepath, file);
		exportWork.start();
	}
	
	/**
	 * Posts message 0 with the item under object_key and its running index under processor_value.
	 * It is called from the export thread and handled on the handler's thread.
	 */
	final void sendProgress(int itemm, Serializable item) {
    	Message msg = this.handler.obtainMessage(0);
    	Bundle data = new Bundle();
        
		data.putSerializable("object_key", item);
        data.putInt("processor_value", itemm);
        msg.setData(data);
        this.handler.sendMessage(msg);
	}
}
