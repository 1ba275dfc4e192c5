/*
 * Gives access to the clock's logic services. Each static method returns the implementation behind
 * one interface, mostly by delegating to that class's getInstance. Every method is synchronized on
 * LogicFactory, so lazy singletons reached through it are created under one lock. The foreground
 * variants ask the same classes for mode 1. getAlarmFileLogic is different: AlarmPlayer.create
 * builds a new player on every call.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.location.LocationHelper;
import com.torvonix.android.zdclock.location.LocationRequestCallback;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.ClockCallback;
import com.torvonix.android.zdclock.logic.ClockChangeListener;
import com.torvonix.android.zdclock.logic.ClockPredicate;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.ItemListProvider;
import com.torvonix.android.zdclock.logic.MediaSettingsProvider;
import com.torvonix.android.zdclock.logic.Startable;
import com.torvonix.android.zdclock.logic.TemplateProvider;
import com.torvonix.android.zdclock.logic.Toggleable;

/**
 * 逻辑工厂类
 */
public final class LogicFactory {

    /**
     * 获得闹钟服务
     */
    public synchronized static AlarmService getAlarmLogic(Context context) {
        return ClockManager.getInstance(context);
    }

    public static synchronized AlarmService getAlarmLogicForeground(Context context) {
        return ClockManager.getInstanceForMode(context, 1);
    }

    public synchronized static ClockPredicate getHistoryLogic(Context context) {
        return ClockRecordChecker.getInstance(context);
    }
    
    /**
     * 获得闹钟文件播放代理服务
     */
    public synchronized static ClockCallback getAlarmFileLogic(Context context) {
        // Each caller gets a separate player with its own Task list, timeouts and call-state
        // listener.
        return AlarmPlayer.create(context);
    }

    /**
     * 获得铃声服务
     */
    public synchronized static MediaSettingsProvider getClockLogic(Context context) {
        return ClockLogicImpl.getInstance(context);
    }

    /**
     * 获得能否响铃服务
     */
    public synchronized static Toggleable getSettingsLogic(Context context) {
        return StrikeClockLogicImpl.getInstance(context);
    }

    /**
     * 获得提示音服务
     */
    public synchronized static TemplateProvider getAlarmSettingsLogic(Context context) {
        return StrikeManagerImpl.getInstance(context);
    }

    public synchronized static ClockStore getReminderLogic(Context context) {
        return AccountServiceImpl.getInstance(context);
    }

    public static synchronized ClockStore getReminderLogicForeground(Context context) {
        return AccountServiceImpl.getInstanceWithMode(context, 1);
    }

    public synchronized static Startable getStrikeLogic(Context context) {
        // Returns ReminderLogicImpl's instance as a Startable.
        return ReminderLogicImpl.getInstance(context);
    }

    /**
     * 获得用户自定义数据服务
     */
    public synchronized static ItemListProvider getUserDataLogic(Context context) {
        return ItemListServiceImpl.getInstance(context);
    }

    /**
     * 获得导出备份文件服务
     */
    public synchronized static ClockChangeListener getExportLogic(Context context) {
        // BackupExporter's handler binds to the Looper of the thread that first calls this.
        return BackupExporter.getInstance(context);
    }

    public synchronized static LocationRequestCallback getConfigStore(Context context) {
        return LocationHelper.getInstance(context);
    }
}
