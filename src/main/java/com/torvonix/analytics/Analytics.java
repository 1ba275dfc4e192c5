/*
 * Static entry point of the analytics agent: public methods record session, activity, event, crash
 * and online-config data, and several of them hand the work as a Runnable to one background
 * HandlerThread so that network and disk work leave the caller's thread. State is shared through
 * package-visible static fields (baseInfo, sessionId, activity timing and name) that the reporter
 * tasks read directly, so init should run before reports are built, or they carry empty base info.
 * Session identity lives in a per-package SharedPreferences file under pausetime and sessionid;
 * the report policy and server-pushed settings live in a second file. Payloads share one shape: bi
 * for base info plus ci for session records, or ei for errors.
 */
package com.torvonix.analytics;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.torvonix.analytics.core.CacheFlushTask;
import com.torvonix.analytics.core.CacheWriteTask;
import com.torvonix.analytics.core.CellInfo;
import com.torvonix.analytics.core.CommonUtil;
import com.torvonix.analytics.core.Config;
import com.torvonix.analytics.core.ErrorCacheTask;
import com.torvonix.analytics.core.EventTask;
import com.torvonix.analytics.core.HashUtil;
import com.torvonix.analytics.core.OnlineConfigResult;
import com.torvonix.analytics.core.ReportTask;
import com.torvonix.analytics.core.ResultCallback;
import com.torvonix.analytics.net.HttpClient2;
import com.torvonix.analytics.net.HttpSender;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Analytics {
    /**
     * Timing of the current activity in epoch milliseconds; onActivityStart sets the start, and
     * ActivityReporter sets the end and duration and reads all three into st, et and dr.
     */
    static long activityStartTime = 0L;
    static long activityEndTime = 0L;
    static long activityDuration = 0L;
    /**
     * Refreshed by checkSession from preferences or a newly made hash; saveEvent and
     * ActivityReporter copy it into sid.
     */
    static String sessionId = null;
    static String activityName = null;
    private static int appKey = 0;
    private static String stackTrace = null;
    /**
     * Eager instance: creating it starts the ZdaAgent HandlerThread, so handler is already set
     * once the class has loaded.
     */
    private static Analytics instance = new Analytics();
    private static Handler handler;
    /**
     * Device and app snapshot filled once by init; every payload embeds this same object under bi.
     */
    static JSONObject baseInfo = new JSONObject();
    private static String appId = null;
    private static String appSecret = null;
    /**
     * Fallback for identifiers that the telephony service does not return.
     */
    private static String unknowValue = "";

    /**
     * Captured when this class loads, before its CrashHandler is installed, so it holds whatever
     * handler was in place then. CrashHandler forwards to it after reporting.
     */
    static Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread
                                                                          .getDefaultUncaughtExceptionHandler();

    /**
     * Called only for the eager instance; ensureHandler repeats the same setup lazily if handler
     * is ever null.
     */
    private Analytics() {

        // Initial Handler to collect report task.
        HandlerThread handlerThread = new HandlerThread("ZdaAgent");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

    }

    /**
     * 获取全局Analytics对象实例
     * 
     * @return Analytics对象实例
     */
    public static Analytics getInstance() {

        return instance;
    }

    /**
     * Runs on the caller's thread. The session is resolved before the start time is taken, so an
     * activity resumed after the timeout gets a new session id.
     */
    public static void onActivityStart(Activity activity) {

        activityName = activity.getComponentName().getShortClassName();
        checkSession(activity);

        activityStartTime = System.currentTimeMillis();
    }

    /**
     * 设置日志上报策略
     * 
     * @param policy
     *            <br />
     *            0: 智能上报 <br />
     *            1: 及时上报
     */
    private static void setReportPolicy(Context context, int policy) {
        // Other values are ignored, so a server-sent policy such as 2 leaves the stored policy
        // unchanged; sendOrCache reads this key with a default of 0.
        if (policy == 0 || policy == 1) {
            SharedPreferences settings = context.getSharedPreferences(
                    "zda_agent_online_setting_" + context.getPackageName(), 0);
            synchronized (Config.lock) {
                settings.edit().putInt("zda_local_report_policy", policy)
                        .commit();
            }

        }

    }

    /**
     * 初始化, 采集设备基础信息
     */
    public static void init(Context context, String channel1, String channel2,
            String appId, String appSecret) {

        // Credentials are stored before checkSession runs, so that a timed-out session can trigger
        // reportEvent with them.
        Analytics.appId = appId;
        Analytics.appSecret = appSecret;
        checkSession(context);
        // Base info is gathered at most once per process; later init calls update the credentials
        // and session but keep the first channels.
        if (baseInfo.length() == 0) {

            // get TelephonyManager to read the IMSI
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // get WindowManager to read the resolution
            WindowManager wmManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wmManager.getDefaultDisplay().getMetrics(outMetrics);

            // get LocationManager
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            // get BluetoothAdapter
            BluetoothAdapter mBl = BluetoothAdapter.getDefaultAdapter();

            String imsi = unknowValue;
            String imei = unknowValue;
            String iccid = unknowValue;
            int sdCardSize = 0;

            try {
                // These reads can throw without permission; the first read that fails leaves
                // itself and the reads after it at unknowValue.
                try {
                    imsi = tm.getSubscriberId();
                    imei = tm.getDeviceId();
                    iccid = tm.getSimSerialNumber();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String sdcard_data_state = android.os.Environment
                        .getExternalStorageState();
                if (sdcard_data_state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                    File sdcardDir = android.os.Environment
                            .getExternalStorageDirectory();
                    StatFs sf = new StatFs(sdcardDir.getPath());
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    // Total size in megabytes, e.g. 4096-byte blocks times 1,000,000 blocks gives
                    // 4,096,000,000 bytes, and dividing by 1024 twice gives 3906.
                    long sdTotalSize = (blockCount * blockSize) / 1024 / 1024;
                    sdCardSize = (int) sdTotalSize;
                }

                // A failed cell lookup only leaves mnc and mcc out of base info.
                CellInfo info = null;
                try {
                    info = CommonUtil.getCellInfo(context);
                } catch (Exception e) {
                    info = null;
                    e.printStackTrace();
                }

                baseInfo.put("sv", "2.0");
                baseInfo.put("pf", 1);
                baseInfo.put("aid", CommonUtil.getAppKey(context));
                baseInfo.put("hpx", outMetrics.heightPixels);
                baseInfo.put("wpx", outMetrics.widthPixels);
                baseInfo.put("ds", outMetrics.density);
                // A Wi-Fi connection takes precedence over the cellular network type string.
                baseInfo.put("net", CommonUtil.isWifiConnected(context) ? "WIFI"
                        : getNetworkType(context));
                String osVersion;
                // Both ov and rom are null without READ_PHONE_STATE.
                if (CommonUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    osVersion = Build.VERSION.RELEASE;
                } else {
                    if (Config.debug)
                        Log.w("CommonUtil", "OsVersion->" + "OsVerson get failed");
                    osVersion = null;
                }
                baseInfo.put("ov", osVersion);
                String rom;
                if (CommonUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    rom = Build.DISPLAY;
                } else {
                    if (Config.debug)
                        Log.w("CommonUtil", "ROM->" + "ROM get failed");
                    rom = null;
                }
                baseInfo.put("rom", rom);
                baseInfo.put("pm", Build.MANUFACTURER + " " + Build.MODEL);
                baseInfo.put("c", Locale.getDefault().getCountry());
                baseInfo.put("lg", Locale.getDefault().toString());
                // Stays empty without ACCESS_WIFI_STATE.
                String macAddress = "";
                if (CommonUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                    WifiManager wmgr = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo winfo = wmgr.getConnectionInfo();
                    macAddress = winfo.getMacAddress();
                } else {
                    if (Config.debug)
                        Log.e("CommonUtil", "no wifi permission.");
                }
                baseInfo.put("mac", macAddress);
                baseInfo.put("av", CommonUtil.getAppVersion(context));
                baseInfo.put("ch", channel1);
                baseInfo.put("ch2", channel2);
                // Null identifiers are replaced with unknowValue, and did reuses the imei value.
                baseInfo.put("imsi", (imsi == null) ? unknowValue : imsi);
                baseInfo.put("imei", (imei == null) ? unknowValue : imei);
                baseInfo.put("iccid", (iccid == null) ? unknowValue : iccid);
                baseInfo.put("did", (imei == null) ? unknowValue : imei);
                baseInfo.put("ss", sdCardSize);
                if (info != null) {
                    baseInfo.put("mnc", info == null ? "" : info.mnc + "");
                    baseInfo.put("mcc", info == null ? "" : info.mcc + "");
                }
                baseInfo.put("root", CommonUtil.isRooted());
                baseInfo.put("bt", mBl == null ? 0 : 1);
                baseInfo.put("gps", locationManager == null ? 0 : 1);
                baseInfo.put("wf",
                        CommonUtil.isWifiConnected(context) ? 1 : 0);
                // The NFC_SERVICE lookup happens only on API 10 and up; older devices report 0.
                if (Build.VERSION.SDK_INT >= 10) {

                    NfcManager nfcManager = (NfcManager) context
                            .getSystemService(Context.NFC_SERVICE);
                    baseInfo.put("nfc", nfcManager.getDefaultAdapter() == null ? 0 : 1);
                } else {
                    baseInfo.put("nfc", 0);
                }

                baseInfo.put("gv", CommonUtil.hasGravitySensor(context) ? 1 : 0);
                // Records when the base info was collected, not when it is sent.
                baseInfo.put("t", System.currentTimeMillis());

                if (Config.debug)
                    Log.d("ZdaAgent", baseInfo.toString());

            } catch (JSONException e) {
                // Any failure ends collection early and leaves baseInfo with the keys put so far;
                // because it is then non-empty, later init calls skip collection.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取网络连接方式:移动数据网络, EDGE, CDMA, EVDO,或未知
     */
    private static String getNetworkType(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Each if is tested in turn and the last match sets the name; a type not listed keeps
        // UNKOWN.
        int type = manager.getNetworkType();
        String name = "";
        name = "UNKOWN";
        if (type == TelephonyManager.NETWORK_TYPE_CDMA) {
            name = "CDMA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
            name = "EDGE";
        }
        if (type == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            name = "EVDO_0";
        }
        if (type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            name = "EVDO_A";
        }
        if (type == 12) {
            name = "EVDO_B";
        }
        if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
            name = "GPRS";
        }
        if (type == TelephonyManager.NETWORK_TYPE_HSDPA) {
            name = "HSDPA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_HSPA) {
            name = "HSPA";
        }
        if (type == TelephonyManager.NETWORK_TYPE_HSUPA) {
            name = "HSUPA";
        }
        if (type == 15) {
            name = "HSPAP";
        }
        if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
            name = "UMTS";
        }
        if (type == TelephonyManager.NETWORK_TYPE_1xRTT) {
            name = "1xRTT";
        }
        if (type == 14) {
            name = "EHRPD";
        }
        if (type == TelephonyManager.NETWORK_TYPE_IDEN) {
            name = "IDEN";
        }
        if (type == TelephonyManager.NETWORK_TYPE_LTE) {
            name = "LTE";
        }
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            name = "UNKOWN";
        }
        return name;
    }

    /**
     * 搜集自定义事件
     * 
     * @param params
     *            key->value Pair to report
     */
    public static void onEventWithLabel(Context context, String eventId,
            @SuppressWarnings("rawtypes") Map params, String url, int type) {
        // Always reports with acc 1.
        onEvent2(context, eventId, params, 1, url, type);
    }

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    public static void onEvent2(Context context, String event, Map params,
            int acc, String url, int type) {

        // A null context, a null or empty event id, or a non-positive acc is dropped silently.
        if (context == null)
            return;

        if (event == null || "".equals(event))
            return;

        if (acc <= 0)
            return;

        try {
            // The payload is built later by EventTask on the handler thread, so this catch only
            // covers posting the task.
            ensureHandler();
            handler.post(new EventTask(context, event, params, acc, url, type));
        } catch (Exception e) {
            if (Config.debug) {
                Log.e("ZdaAgent", "Exception occurred in onEvent()", e);
                e.printStackTrace();
            }
        }

    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static void saveEvent(Analytics agent, Context context, String event,
            Map params, int acc, String url, int type) {
        // Replaces the shared singleton with the agent that was passed in.
        Analytics.instance = agent;
        JSONArray evtJsonArr = new JSONArray();
        org.json.JSONObject evtJsonObj = new org.json.JSONObject();

        JSONObject eventInfo = new JSONObject();
        JSONObject sessionObj = new JSONObject();

        JSONArray evtJsonSessionArr = new JSONArray();

        try {
            evtJsonObj.put("st", System.currentTimeMillis());
            evtJsonObj.put("n", event);
            if (params != null) {
                // The map goes through the JSONObject(Map) constructor and is nested under params.
                evtJsonObj.put("params", new org.json.JSONObject(params));
            }
            evtJsonObj.put("acc", acc);
            evtJsonObj.put("tp", type);
            evtJsonArr.put(evtJsonObj);
            eventInfo.put("bi", baseInfo);

            // type 3 is the heartbeat, which carries no session
            if (type != 3) {
                sessionObj.put("sid", sessionId);
            }
            sessionObj.put("evt", evtJsonArr);
            evtJsonSessionArr.put(sessionObj);
            eventInfo.put("ci", evtJsonSessionArr);

            if (Config.debug)
                Log.d("ZdaAgent", "event->" + eventInfo.toString());
        } catch (JSONException e) {
            if (Config.debug)
                Log.e("ZdaAgent", "json error in save event", e);
        }

        // Heartbeat type 3 bypasses the report policy and the cache, and its result is discarded;
        // other types go through sendOrCache.
        if (type != 3) {
            sendOrCache(context, url, eventInfo);
        } else {
            sendToServer(url, eventInfo);
        }
    }

    /**
     * Queues the write on the handler thread under the zda_agent_cached name.
     */
    private static void cacheEvent(JSONObject eventJson, Context context) {
        ensureHandler();
        CacheWriteTask cacheTask = new CacheWriteTask(context, eventJson,
                "zda_agent_cached");
        handler.post(cacheTask);
    }

    /**
     * 上传捕获的Exception
     * 
     * @param context
     *            程序上下文
     * @param throwable
     *            捕获的Exception
     * @return false if throwable is null, otherwise true
     */
    static boolean reportException(Context context, Throwable throwable) {

        if (throwable == null)
            return false;

        StringWriter stackTraceWriter = null;
        PrintWriter printer = null;

        try {
            stackTraceWriter = new StringWriter();
            printer = new PrintWriter(stackTraceWriter);
            // The whole throwable, including its causes, is rendered as text into the in-memory
            // writer.
            throwable.printStackTrace(printer);
            stackTraceWriter.flush();
            printer.flush();
            stackTrace = stackTraceWriter.toString();
        } finally {
            if (stackTraceWriter != null)
                try {
                    stackTraceWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (printer != null)
                printer.close();
        }

        // Tabs, CRs and LFs each become a dot, so a line such as a tab followed by "at Foo" and a
        // newline becomes ".at Foo.".
        stackTrace = Pattern.compile("\t|\r|\n").matcher(stackTrace)
                .replaceAll(".");
        // Cleared after the record is built. Later activity reports carry "" until the next
        // onActivityStart.

        JSONArray errorJsonArr = new JSONArray();
        org.json.JSONObject errorJsonObj = new org.json.JSONObject();
        JSONObject errorInfo = new JSONObject();
        try {

            errorJsonObj.put("msg", stackTrace);
            errorJsonObj.put("t", System.currentTimeMillis());
            // Uses the activity name captured by the last onActivityStart.
            errorJsonObj.put("act", activityName);
            errorJsonArr.put(errorJsonObj);
            errorInfo.put("bi", baseInfo);
            errorInfo.put("ei", errorJsonArr);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        activityName = "";

        // cache the error report and a backup of the stack trace
        if (Config.debug)
            Log.d("ZdaAgent", "onErrorInfo->" + errorJsonObj.toString());
        // Two separate writes are queued, the full error record and a bare stacktrace backup, so
        // this method returns before either has run.
        ensureHandler();
        ErrorCacheTask cacheTask = new ErrorCacheTask(context, errorInfo,
                "zda_error_cached");
        handler.post(cacheTask);

        JSONObject sessionInfo = new JSONObject();
        try {
            sessionInfo.put("stacktrace", stackTrace);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        ensureHandler();
        ErrorCacheTask sessionTask = new ErrorCacheTask(context, sessionInfo,
                "zda_error_backup");
        handler.post(sessionTask);

        // True means the writes were queued, not that they were stored or sent.
        return true;

    }

    /**
     * 上报事件到给定URL
     * 
     * @param url
     *            要上报到的URL
     * @param infoJson
     *            要上报的信息构成的JSONObject
     * @return true if success
     */
    static boolean sendToServer(String url, JSONObject infoJson) {
        boolean success;
        try {

            // Any exception, including a null url or null payload, yields false instead of
            // propagating.
            success = HttpSender.post(url, infoJson.toString()).isSuccess();

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * 发布缓存刷新任务
     * 
     * @param context
     *            程序上下文
     * @param url
     *            要刷新的URL
     */
    public static void flushCache(Context context, String url) {

        // The cache is flushed by CacheFlushTask on the handler thread, after any work queued
        // earlier.
        ensureHandler();
        handler.post(new CacheFlushTask(context, url));
    }

    /**
     * 请求在线参数更新
     * 
     * @param context
     *            程序上下文
     * @param url
     *            在线参数更新的URL
     */
    @SuppressWarnings("deprecation")
    public static void updateOnlineConfig(Context context, String url) {

        // Runs entirely on the caller's thread, including the HTTP request. With no network it
        // resets the policy to 0 and skips the request.
        if (!CommonUtil.isNetworkAvailable(context)) {
            Analytics.setReportPolicy(context, 0);
            return;
        }

        appKey = CommonUtil.getAppKey(context);

        JSONObject json = new JSONObject();
        try {
            json.put("appkey", appKey);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String dataJson = json.toString();

        SharedPreferences settings = context.getSharedPreferences(
                "zda_agent_online_setting_" + context.getPackageName(), 0);

        // The request body carries only the appkey field.
        OnlineConfigResult result = HttpClient2.post(url, dataJson);

        try {
            if (result.isSuccess()) {

                SharedPreferences.Editor editor = settings.edit();

                // Every response key is stored as a string in the online-settings file, and four
                // keys also update live settings, e.g. sessionMillis 30 sets Config.sessionTimeout
                // to 30000 ms.
                JSONObject resJson = new JSONObject(result.getBody());
                Iterator<String> it = resJson.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = resJson.getString(key);
                    editor.putString(key, value);

                    if (key.equals("reportPolicy")) {
                        // A non-numeric value makes Integer.parseInt throw NumberFormatException,
                        // which the JSONException catch below does not handle.
                        Analytics.setReportPolicy(context, Integer.parseInt(value));
                    }
                    if (key.equals("sessionMillis")) {
                        Config.sessionTimeout = Integer.parseInt(value) * 1000;
                    }
                    if (key.equals("isEncryption")) {
                        Config.encryption = Integer.parseInt(value);
                    }
                    if (key.equals("isHttps")) {
                        Config.https = Integer.parseInt(value);
                    }

                }
                // Reached only after every key has been read and parsed; reportPolicy was already
                // written separately through setReportPolicy.
                editor.commit();

            }
        } catch (JSONException e) {
            if (Config.debug)
                Log.e("ZdaAgent", "update onlineconfig error.", e);
            e.printStackTrace();

        }
    }

    /**
     * 管理session id
     */
    private static void checkSession(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName() + "session", 0);
        // A missing pausetime reads as 0, so the first run on a device starts a new session.
        long lastPauseTime = settings.getLong("pausetime", 0L);
        // With a timeout of 30000, a pause at 100000 and now at 140000, the gap of 40000 exceeds
        // the timeout and a new session is made; at 120000 the stored id would be reused.
        if (System.currentTimeMillis() - lastPauseTime > Config.sessionTimeout) {
            if (appId != null && appSecret != null)
                reportEvent(context, appId, appSecret);
            if (Config.debug)
                Log.i("ZdaAgent", "timeout,new session");
            // The new id is HashUtil.hash of a random UUID followed by the current time.
            String sessionId = HashUtil.hash(UUID.randomUUID().toString()
                    + System.currentTimeMillis());

            settings = context.getSharedPreferences(
                    context.getPackageName() + "session", 0);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("sessionid", sessionId);
            editor.putLong("sessiontime", System.currentTimeMillis());
            // pausetime is reset as well, so an immediate second check sees the session as
            // current.
            editor.putLong("pausetime", System.currentTimeMillis());
            editor.commit();
            if (Config.debug)
                Log.i("ZdaAgent", "generateSession and set pausetime");

            Analytics.sessionId = sessionId;
        } else {
            if (Config.debug)
                Log.i("ZdaAgent", "intime,same session");
            // "0" is returned when no id has been stored.
            Analytics.sessionId = settings.getString("sessionid", "0");
        }
    }

    /**
     * 在Activity onPause时上报事件
     */

    public static void onActivityPause(Context context, String url) {
        // ActivityReporter reads the start time and activity name when it runs on the handler
        // thread, not at the time of this call.
        ensureHandler();
        ActivityReporter report = new ActivityReporter(context, url);
        handler.post(report);
    }

    /**
     * 发布StartupTask
     */
    public static void reportPending(Context context, String url) {
        // Posted to the same queue, so it runs after any work that was posted earlier.
        ensureHandler();
        StartupTask task = new StartupTask(context, url);
        handler.post(task);
    }

    public static void reportAlive(Context context, String url,
            ResultCallback callback) {
        // The callback is invoked on the handler thread, not on the caller's thread.
        ensureHandler();
        AliveReporter report = new AliveReporter(callback, context, url);
        handler.post(report);
    }

    public static void reportEvent(Context context, String activity, String url) {
        ensureHandler();
        // Network availability is checked at posting time; calls made while offline are dropped
        // rather than queued.
        if (CommonUtil.isNetworkAvailable(context))
            handler.post(new ReportTask(context, activity, url));
    }

    static void sendOrCache(Context context, String requestUrl,
            JSONObject eventInfo) {

        SharedPreferences settings = context.getSharedPreferences(
                "zda_agent_online_setting_" + context.getPackageName(), 0);

        // Policy defaults to 0 (cache) when nothing is stored, and policy 1 without a network also
        // ends in the cache.
        int reportPolicy = settings.getInt("zda_local_report_policy", 0);
        // Check report policy, real - time report
        if (1 == reportPolicy && CommonUtil.isNetworkAvailable(context)) {
            // Under policy 1, a failed response or an exception falls back to the cache.
            try {

                // The HTTP post runs on the calling thread, which for ActivityReporter is the
                // handler thread.
                if (!HttpSender.post(requestUrl, eventInfo.toString()).isSuccess())
                    cacheEvent(eventInfo, context);

            } catch (Exception e) {
                e.printStackTrace();
                cacheEvent(eventInfo, context);
            }
        }
        // Smart mode, cache event info
        else {
            cacheEvent(eventInfo, context);
        }
    }

    private static void ensureHandler() {
        // Recreates the ZdaAgent thread and handler only when none exists; the eager constructor
        // normally set it already.
        if (handler == null) {
            if (Config.debug)
                Log.i("ZdaAgent", "handler is null,initial handler.");
            HandlerThread handlerThread = new HandlerThread("ZdaAgent");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }
}
