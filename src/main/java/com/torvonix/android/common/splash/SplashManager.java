/*
 * Manages splash screens through one configured instance: it reads splash entries from a
 * SplashConfigDownloader, picks the highest-priority entry whose time window covers now, and
 * decodes that entry's image from imageDir, scaled to the screen. It also runs background
 * refreshes: an inexact repeating AlarmManager alarm starts SplashUpdateService, and the alarm's
 * interval and Wi-Fi flag are copied into "splash_pref" so that restoreAlarm can rebuild it. The
 * update strategy goes through a Strategy handler, SharedPrefsStrategy by default, which calls
 * back into updateAlarm when the strategy changes. configure must run before getInstance or any
 * instance method is used.
 */
package com.torvonix.android.common.splash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvonix.android.common.ScreenUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 启动画面管理类。用法：
 * <p>
 * 首先调用静态方法 {@link #configure(android.content.Context, String, String, String)}
 * 做一些配置工作，然后就可以调用其它实例方法。
 * <p>
 * 当需要显示启动画面时，调用 {@link #getSplashDrawable(Context)}，用返回的
 * {@link Drawable} 显示启动画面。
 * <p>
 * 另外需要在应用启动时调用 {@link #startUpdateService(Context)}
 * （根据更新策略，不一定会实际发生更新）。
 * <p>
 * 当用户改变更新策略时，应该调用 {@link #setStrategy(Context, UpdateStrategy)}。
 */
public final class SplashManager {
    private static SplashManager instance;

    private SplashConfigDownloader config;
    private File imageDir;
    /**
     * Name of the splash last returned by getSplashDrawable; it is left unchanged when no splash
     * is active.
     */
    private String splashId;
    private Strategy defaultStrategy = new SharedPrefsStrategy(this);
    /**
     * Active handler used by queryStrategy, setStrategy and shouldUpdate; it stays null until
     * configure assigns defaultStrategy.
     */
    private Strategy strategy;

    private SplashManager() {
        super();
    }

    /**
     * Request code 0 and the fixed service component mean scheduleUpdate, updateAlarm and cancel
     * all address the same alarm; with FLAG_NO_CREATE this returns null when no such PendingIntent
     * exists.
     */
    private static PendingIntent createUpdateIntent(Context context, boolean wifiOnly, int flags) {
        final Intent intent = new Intent(context, SplashUpdateService.class);
        intent.putExtra("OnlyInWifi", wifiOnly);
        return PendingIntent.getService(context, 0, intent, flags);
    }

    private static Drawable loadDrawable(Context context, File imgFile, boolean ninePatch) {
        Drawable drawable = null;

        int[] sizes = ScreenUtils.getScreenSize(context);

        final String path = imgFile.getAbsolutePath();
        final int reqWidth = sizes[0];
        final int reqHeight = sizes[1];
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass decodes only the bounds into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            // 根据设备宽高，计算出一个合适的压缩比例参数
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller of the two rounded ratios is used. For example, a 2160x3840 image on a
            // 1080x1920 screen gives ratios 2 and 2, so the sample size is 2; a 1500x1920 image
            // gives round(1.39)=1 and 1, so nothing is sampled.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        if (bitmap != null) {
            Resources resources = context.getResources();

            try {
                if (ninePatch) {
                    // The nine-patch chunk is read from the decoded bitmap itself, and an empty
                    // Rect serves as padding; an exception while building either drawable is
                    // printed and leaves the result null.
                    drawable = new NinePatchDrawable(resources, bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
                } else {
                    drawable = new BitmapDrawable(resources, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null when the file cannot be decoded or when building the drawable threw.
        return drawable;
    }

    /**
     * 获得管理器的唯一实例。在调用此方法之前，必需先调用
     * {@link #configure(Context, String, String, String)} 对管理器进行配置。
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("SplashManager not configured!");
        }
        return instance;
    }

    private static void scheduleUpdate(Context context, long interval, boolean wifiOnly) {
        final PendingIntent operation = createUpdateIntent(context, wifiOnly, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first firing comes one full interval from now and then repeats at about that
        // interval; RTC_WAKEUP wakes the device.
        final long triggerTime = System.currentTimeMillis() + interval;

        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, operation);

        // The interval and the Wi-Fi flag are stored so that restoreAlarm can recreate the same
        // schedule later.
        context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE)
                .edit()
                .putLong("UpdateInterval", interval)
                .putBoolean("UpdateOnlyInWifi", wifiOnly)
                .commit();
    }

    /**
     * 配置管理器。
     * @param context 用于管理器的一些网络、磁盘操作的上下文对象。
     * @param remoteUrl 启动画面信息文件的远程地址。
     * @param localDir 缓存数据的本地基础目录。nullable。
     * @param resourceDir 存放启动画面图片等资源文件的目录。
     */
    public static void configure(Context context, String remoteUrl, String localDir, String resourceDir) {
        instance = new SplashManager();
        // The cached config goes in a "splash_config" file under localDir, or under the app's
        // files directory when localDir is null.
        instance.config = new SplashConfigDownloader(remoteUrl, new File(localDir == null ? context.getFilesDir() : new File(localDir), "splash_config"));
        instance.imageDir = new File(resourceDir);

        final SplashManager self = SplashManager.getInstance();
        self.strategy = self.defaultStrategy;
        final SharedPreferences prefs = context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);

        // This block runs only while "FirstConfigure2" is unset in the preferences, so later
        // configure calls skip the alarm setup and the version write.
        if (prefs.getBoolean("FirstConfigure2", true)) {
            final UpdateStrategy strategy = self.queryStrategy(context);

            if (strategy == UpdateStrategy.NEVER) {
                // The Wi-Fi argument has no effect here, since with shouldUpdate false the call
                // can only cancel an existing alarm.
                updateAlarm(context, false, true);
            } else {
                // The first setup repeats every 28800000 ms (8 hours) and keeps the Wi-Fi flag of
                // the current strategy.
                scheduleUpdate(context, 28800000L, strategy == UpdateStrategy.ONLY_IN_WIFI);
            }

            // StrategyVersion 2 is committed before startUpdateService, so shouldUpdate takes the
            // version-2 path, using the 8-hour interval just stored plus the network check.
            prefs.edit()
                    .putBoolean("FirstConfigure2", false)
                    .putInt("StrategyVersion", 2)
                    .commit();

            if (strategy != UpdateStrategy.NEVER) {
                self.startUpdateService(context);
            }
        }
    }

    /**
     * When updates are wanted and no alarm exists, the alarm is rebuilt from the stored prefs,
     * while an existing alarm is kept as it is; when updates are off, any existing alarm is
     * cancelled.
     */
    static void updateAlarm(Context context, boolean shouldUpdate, boolean wifiOnly) {
        final PendingIntent operation = createUpdateIntent(context, wifiOnly, PendingIntent.FLAG_NO_CREATE);

        if (shouldUpdate) {
            if (operation == null) {
                SplashManager.restoreAlarm(context);
            }
        } else {
            if (operation != null) {
                final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                am.cancel(operation);
            }
        }
    }

    /**
     * 根据 SharedPreferences 中保存的参数重建更新计划。
     */
    public static void restoreAlarm(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);
        // When nothing is stored, falls back to 24 hours and Wi-Fi only.
        final long interval = prefs.getLong("UpdateInterval", 86400000L);
        final boolean wifiOnly = prefs.getBoolean("UpdateOnlyInWifi", true);

        scheduleUpdate(context, interval, wifiOnly);
    }

    /**
     * Returns 1 when configure has never written StrategyVersion.
     */
    static int getStrategyVersion(Context context) {
        return context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE)
                .getInt("StrategyVersion", 1);
    }

    /**
     * 检查当前的更新配置参数，如果需要更新就开始更新。
     */
    public final void startUpdateService(Context context) {
        if (shouldUpdate(context)) {
            context.startService(new Intent(context, SplashUpdateService.class));
        }
    }

    /**
     * 从当前的策略处理器获取更新策略。
     * @return 更新策略
     */
    public final UpdateStrategy queryStrategy(Context context) {
        return strategy.queryStrategy(context);
    }

    /**
     * 保存用户设置的更新策略。应该在更新策略发生变更时调用此方法。
     */
    public final void setStrategy(Context context, UpdateStrategy strategy) {
        this.strategy.saveStrategy(context, strategy);
    }

    /**
     * 获取最新的启动画面图片，返回 {@link Drawable} 用于显示。
     * @param context 上下文对象。
     * @return 加载到的 {@link Drawable}，或者如果加载失败，或者找不到适用的启动画面，返回 null。
     */
    public final Drawable getSplashDrawable(Context context) {
        // This also records the picked splash's name in splashId as a side effect.
        final SplashEntry splash = pickActiveSplash();

        if (splash != null) {
            splashId = splash.name;
            // The image file for a splash is named "<name>_splash" inside imageDir.
            final File imgFile = new File(imageDir, splash.name + "_splash");
            // A format of "png-9", in any letter case, selects nine-patch decoding; a null image
            // descriptor means a plain bitmap.
            return loadDrawable(context, imgFile, splash.image != null && splash.image.format.equalsIgnoreCase("png-9"));
        } else {
            return null;
        }
    }

    /**
     * 获得当前管理器实例使用的配置信息下载器对象。
     * @return 管理器使用的 {@link SplashConfigDownloader} 对象
     */
    public final SplashConfigDownloader getConfig() {
        return config;
    }

    /**
     * 选出一个符合当前时间条件的最佳启动画面。
     * 启动画面必需按照当前时间满足起始时间与终止时间，
     * 且优先级大于其它满足条件的启动画面。
     * @return 符合当前时间条件的优先级最大的启动画面，
     *         如果所有启动画面都不满足当前时间条件，
     *         返回 null。
     */
    public final SplashEntry pickActiveSplash() {
        List<SplashEntry> splashes = config.loadSplashes();
        Date now = new Date();
        SplashEntry picked = null;

        for (SplashEntry s : splashes) {
            // The window is inclusive at both ends, so a splash whose startTime or endTime equals
            // now still qualifies.
            if (!now.before(s.startTime) && !now.after(s.endTime)) {
                if (picked != null) {
                    // The comparison is strict, so when priorities tie the earlier entry in list
                    // order wins.
                    if (s.priority > picked.priority) {
                        picked = s;
                    }
                } else {
                    picked = s;
                }
            }
        }

        // Null when the list is empty or when no window covers now.
        return picked;
    }

    public final File getImageDir() {
        return imageDir;
    }

    public final Strategy getStrategyHandler() {
        return strategy;
    }

    /**
     * NEVER always returns false. Otherwise the interval since LastUpdateTime must have passed,
     * and under version 2 a connection must also exist, of Wi-Fi type when the Wi-Fi flag is set.
     */
    final boolean shouldUpdate(Context context) {
        UpdateStrategy strategy = queryStrategy(context);

        if (strategy == UpdateStrategy.NEVER) {
            return false;
        } else {
            final SharedPreferences prefs = context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);
            final int strategyVersion = prefs.getInt("StrategyVersion", 1);
            final long lastUpdateTime = prefs.getLong("LastUpdateTime", 0);
            // Version 1 uses a fixed 24 hours, and version 2 uses the stored interval; an unset
            // LastUpdateTime reads as 0, so the elapsed time exceeds either interval.
            final long interval = strategyVersion == 1 ? 86400000L : prefs.getLong("UpdateInterval", 86400000L);

            if (System.currentTimeMillis() - lastUpdateTime < interval) {
                return false;
            } else if (strategyVersion == 1) {
                return true;
            } else {
                final boolean wifiOnly = prefs.getBoolean("UpdateOnlyInWifi", true);
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = cm.getActiveNetworkInfo();
                // A null active network counts as disconnected, which also keeps getType from
                // being called on null.
                boolean connected = info != null && info.isConnected();

                return wifiOnly ? connected && info.getType() == ConnectivityManager.TYPE_WIFI : connected;
            }
        }

    }


}
