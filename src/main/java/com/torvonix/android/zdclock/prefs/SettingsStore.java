/*
 * Wraps one SharedPreferences file as a process-wide singleton with typed reads and writes for
 * account details, sync timestamps, device options and one-time flags. Each writer opens its own
 * editor and calls commit, which writes synchronously, so the value is saved before the method
 * returns. Readers supply their own defaults, so a getter and its setter must use the identical
 * key string to see each other's value.
 */
package com.torvonix.android.zdclock.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdclock.f.Strike;
import com.torvonix.android.zdclock.logic.LogicConstants;
import com.torvonix.android.zdclock.service.BaseZDClockService;

public final class SettingsStore
{
	/**
	 * Opened once in the constructor and shared by every accessor.
	 */
	private SharedPreferences preferences;
	private Context context;
	private static SettingsStore instance;
	
    /**
     * Key strings as stored in the file; changing one leaves values saved under the old name
     * unreachable.
     */
    private static String showReliefDlgKey = "show_relief_dlg";
    //添加按钮被点过的标志
    private static String addBtnHasClickedKey = "add_btn_has_cliced";
    //程序保存了闹钟的标志
    private static String saveClockFlagKey = "save_clock_flag";
    //天气城市的名称
    private static String weatherCityNameKey = "weather_city_name";
    //天气开始时间
    private static String weatherBeginDateKey = "weather_begin_date";
    //天气的天数
    private static String weatherDaysNumKey = "weather_days_num";
    //上次更新时间
    private static String weatherLocalUpdateTimeKey = "weather_local_update_time";
    //当前天气数据
    private static String currentWeatherInfoKey = "current_weather_info";
    //预报天气数据
    private static String forecastWeatherInfoKey = "forecast_weather_info";
    //震动模式状态
    private static String clockVibrateStateKey = "clock_vibrate_state";
    //静音模式状态
    private static String clockMuteStateKey = "clock_mute_state";
    //上次铃声状态
    private static String clockVolumeStateKey = "clock_volume_state";
    //本地与服务器端有数据出入
    private static String localServerDataDiffKey = "local_and_server_data_diff";
    //用户以前成功登录过的标志
    private static String isUserLoginedBeforeKey = "is_user_logined_before";
    //警告信息是否要显示
    private static String showUserWarnKey = "show_user_warn";
    //当前地址信息String
    private static String locationStringKey = "location_string";
    //推荐的string
    private static String recommendStrKey = "recommend_str";
    //recordId
    private static String recordIdKey = "record_id";
    //推荐需要定位
    private static String recommendNeedLocatedKey = "recommend_need_located";
    private static String needShowUserGuidKey = "need_show_user_guid";
    private static String needShowUserGuidForVersionKey = "need_show_user_guid_for_version_";
    private static String needShowUserGuid41Key = "need_show_user_guid_4_1";
    private static String needShowLiveDetailFlipNotifyKey = "need_show_live_detail_flip_notify";
    
    private static String haveSetSpecialDevicesPowerOpenKey = "have_set_special_devices_power_open";
	
	/**
	 * MODE_MULTI_PROCESS is requested only on SDK 11 and later, where the constant exists; older
	 * releases get MODE_PRIVATE. The annotation quiets lint about the inlined constant.
	 */
	@SuppressLint("InlinedApi")
	private SettingsStore(Context context) 
	{
		this.context = context;
		
		if (DeviceUtil.getSdkVersion() < 11)
		{
			preferences = context.getSharedPreferences(getPrefsFileName(context), Context.MODE_PRIVATE);
		}
		else
		{
			preferences = context.getSharedPreferences(getPrefsFileName(context), Context.MODE_MULTI_PROCESS);
		}
	}
	
	/**
	 * Synchronized so concurrent first calls build one instance; the context passed on later calls
	 * is ignored.
	 */
	public static synchronized SettingsStore getInstance(Context context)
	{
		if (instance == null) 
		{
			instance = new SettingsStore(context.getApplicationContext());
		}
		
		return instance;
	}
	
	// 铃声模式影响的音频流中不包含闹钟流(1 << STREAM_ALARM)时返回 true
	public static boolean isRingerMuteAffected(Context context) 
	{
		// A missing setting counts as 0, so the result is true; a stored value of 0x1A has bit
		// 0x10 set and gives false.
		return (Settings.System.getInt(context.getContentResolver(), 
				"mode_ringer_streams_affected", 0) & 0x10) == 0;
	}
	
	private static String getPrefsFileName(Context context)
	{
		// For package a.b the name is a.b_preferences, the same file Android uses for default
		// shared preferences, so preference screens and this store share values.
		return new StringBuilder(context.getPackageName())
			.append("_preferences").toString();
	}

	public static boolean isDebugMode()
    {
        return false;
	}
	
	private void markFlag(String flagKey)
    {
        // Only ever writes true; nothing in this class clears a flag once it is marked.
        Editor editor = preferences.edit();
        editor.putBoolean(flagKey, true);
        editor.commit();
    }
    
    public long getLastAlarmTime() 
    {
        // Returns 0 until setLastAlarmTime has stored a value under the same key.
        return preferences.getLong("pref_last_alarm_time", 0L);
    }
	
	public void setUserSex(int sex)
    {
        Editor editor = preferences.edit();
        editor.putInt("pref_key_user_SEX", sex);
        editor.commit();
    }
	
	public void setLastAlarmTime(long lastAlarmTime) 
    {
        Editor editor = preferences.edit();
        editor.putLong("pref_last_alarm_time", lastAlarmTime);
        editor.commit();
    }
    
    public void setUserNickname(String nickname) 
    {
        Editor editor = preferences.edit();
        editor.putString("pref_key_user_nickname", nickname);
        editor.commit();
    }
    
    public void saveString(String key, String value)
    {
        // Pairs with getString; any key may be used, and putString with a null value removes the
        // entry.
        Editor e = preferences.edit();
        e.putString(key, value);
        e.commit();
    }
    
    public void setModifyUserInfoResult(boolean result)
    {
        Editor editor = preferences.edit();
        editor.putBoolean("pref_key_modify_user_info_result", result);
        editor.commit();
    }
    
    public void setUid(int uid)
    {
        Editor editor = this.preferences.edit();
        editor.putInt("pref_key_uid", uid);
        editor.commit();
    }
    
    public void setLastSyncDuration(long lastSyncDuration)
    {
        Editor editor = preferences.edit();
        // This key string must stay identical to the one getLastSyncDuration reads.
        editor.putLong("last_sync_dutation_", lastSyncDuration);
        editor.commit();
    }
    
    public void setSessionId(String seesionId)
    {
        Editor editor = preferences.edit();
        
        // A null id removes the key, so getSessionId then returns its null default.
        if(seesionId == null)
        	editor.remove("pref_key_session_id");
        else
        	editor.putString("pref_key_session_id", seesionId);
        
        editor.commit();
    }
    
    public void setNeedUploadUserHeadImg(boolean need)
    {
        Editor editor = preferences.edit();
        editor.putBoolean("pref_key_need_upload_user_head_img", need);
        editor.commit();
    }
    
    public boolean isKeepCpuWake()
    {
        // Until the user stores a choice, the default is true only on device models listed in
        // BaseZDClockService.unsupportedModels.
        return preferences.getBoolean("pref_keep_cpu_wake", 
                BaseZDClockService.unsupportedModels.contains(DeviceUtil.getDeviceModel()));
    }
    
    public void setLastSyncAllClockCount(int lastSyncAllClockCount)
    {
        Editor e = preferences.edit();
        e.putInt("last_sync_all_clock_count", lastSyncAllClockCount);
        e.commit();
    }
    
    public void setLastSyncLocalTime(long lastSyncLocalTime)
    {
        Editor editor = this.preferences.edit();
        editor.putLong("last_sync_local_time_", lastSyncLocalTime);
        editor.commit();
    }
    
    public void setUserImgPath(String imgPath)
    {
        Editor e = preferences.edit();
        e.putString("pref_key_user_img_path", imgPath);
        e.commit();
    }
    
    public boolean isCityWeatherEnabled()
    {
        // The key is read from a string resource; the option defaults to on.
        String key = context.getString(LogicConstants.PREF_KEY_CITY_WEATHER);
        return preferences.getBoolean(key, true);
    }
    
    @Deprecated
    public Strike getStrikePackage()
    {
        Strike strike = new Strike();
        // -1 marks that no package was stored: the result then carries the default name from
        // resources, type 0 and no path. Otherwise a missing name or path reads as an empty
        // string.
        int packageType = preferences.getInt("pref_key_strike_package_type", -1);
        if (packageType == -1) 
        {
            strike.setName(context.getString(LogicConstants.DEFAULT_STRIKE_NAME));
            strike.setType(0);
        } 
        else 
        {
            strike.setName(preferences.getString("pref_key_strike_package_name", ""));
            strike.setType(packageType);
            strike.setPath(preferences.getString("pref_key_strike_package_pkg_name", ""));
        }
        return strike;
    }
    
    public void setLastSyncServerTime(long lastSyncServerTime)
    {
        Editor editor = preferences.edit();
        editor.putLong("last_sync_server_time_", lastSyncServerTime);
        editor.commit();
    }
    
    public void setEmail(String email)
    {
        Editor e = preferences.edit();
        e.putString("pref_key_email", email);
        e.commit();
    }
    
    /**
     * The default reminder setting for new events, or null when none was chosen.
     */
    public String getReminderSetting()
    {
        return getString("pref_key_reminder_setting");
    }
    
    public String getString(String key)
    {
        return preferences.getString(key, null);
    }
    
    public void setLastSyncBeginLocalTime(long lastSyncBeginLocalTime)
    {
        Editor editor = this.preferences.edit();
        editor.putLong("last_sync_begin_local_time_", lastSyncBeginLocalTime);
        editor.commit();
    }
    
    public void recordFirstRunTime()
    {
        // Values of 0 or below count as unset, so the first call stores the current time and later
        // calls keep it.
        if (preferences.getLong("pref_key_first_run_time_key", 0) <= 0)
        {
            Editor editor = preferences.edit();
            editor.putLong("pref_key_first_run_time_key", System.currentTimeMillis());
            editor.commit();
        }
    }
    
    public void setServerTime(long serverTime)
    {
        Editor editor = this.preferences.edit();
        editor.putLong("server_time_key", serverTime);
        editor.commit();
    }
    
    public void markClockUsed()
    {
        // Writes only when the flag is still false, so repeat calls skip the disk commit.
        if (preferences.getBoolean("is_have_used_clock", false) == false)
        {
            Editor editor = preferences.edit();
            editor.putBoolean("is_have_used_clock", true);
            editor.commit();
        }
    }
    
    public int getUserSex()
    {
        // Defaults to 1 when no sex was stored.
        return preferences.getInt("pref_key_user_SEX", 1);
    }
    
    public String getUserNickname()
    {
        return preferences.getString("pref_key_user_nickname", null);
    }
    
    public void markRegisteredLogined()
    {
        Editor editor = preferences.edit();
        editor.putBoolean("pref_key_have_registered_logined", true);
        editor.commit();
    }
    
    public String getSessionId()
    {
        return preferences.getString("pref_key_session_id", null);
    }

    public int getUid()
    {
        // Defaults to 0 when no uid was stored.
        return preferences.getInt("pref_key_uid", 0);
    }
    
    public String getUserImgPath()
    {
        return preferences.getString("pref_key_user_img_path", null);
    }
    
    public String getEmail()
    {
        return preferences.getString("pref_key_email", null);
    }
    
    public String getPassword()
    {
        return preferences.getString("pref_key_password", null);
    }
    
    public long getLastSyncDuration()
    {
        // Reads the same key that setLastSyncDuration writes; 0 if never written.
        return preferences.getLong("last_sync_dutation_", 0L);
    }
    
    public long getLastSyncLocalTime()
    {
        return preferences.getLong("last_sync_local_time_", 0L);
    }
    
    public long getLastSyncServerTime()
    {
        return preferences.getLong("last_sync_server_time_", 0L);
    }
    
    public long getLastSyncBeginLocalTime()
    {
        return preferences.getLong("last_sync_begin_local_time_", 0L);
    }
    
    public long getServerTime()
    {
        return preferences.getLong("server_time_key", 0L);
    }
    
    public void markLocalServerDataDiff()
    {
        // Sets the flag through markFlag; each call commits again even if the flag is already
        // true.
        markFlag(localServerDataDiffKey);
    }
    
    public void markUserLogined()
    {
        markFlag(isUserLoginedBeforeKey);
    }
    
    public boolean isShowCrashLog()
    {
        // Off unless the key was set to true.
        return preferences.getBoolean("show_crash_log", false);
    }
}
