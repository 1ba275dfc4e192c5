/*
 * Loads per-service share settings from the bundled share_config.json asset and pairs each with
 * mutable data kept in the private "share_config" SharedPreferences file. For each requested name,
 * loadConfigs picks the matching asset entry and then reads that name's saved JSON string into
 * memory. Getters read fixed values such as app_key from the asset entry and runtime values such
 * as the token from the saved data. saveValue updates the in-memory object and writes it back
 * whole. Instances are created only inside loadConfigs, which sets the asset entry before
 * returning them.
 */
package com.torvonix.android.common.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvonix.common.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的配置信息
 * 
 */
public final class ShareConfig {
    private ShareConfig(Context context, String configName) {
        this.context = context;
        this.configName = configName;
    }

    private Context context;
    private String configName;

    /**
     * 加载分享配置信息
     * 
     * @param context
     *            应用上下文
     * @param configNames
     *            指定分享配置，可以筛选只加载部分配置，例如：如果只需要加载 sina weibo 的分享服务配置，可以指定为
     *            "SinaWeibo" ，调用方法则为 {@code ShareConfig#loadConfigs(context, "SinaWeibo") }
     * @return 按照顺序返回相应的服务配置
     */
    public static List<ShareConfig> loadConfigs(Context context,
            String... configNames) {
        // The result lines up index for index with configNames: a null or unmatched name gives a
        // null slot, and a repeated name gives a separate instance each time.
        List<ShareConfig> configs = new ArrayList<ShareConfig>(
                configNames.length);
        InputStream is = null;
        try {
            is = context.getAssets().open("share_config.json");
            String str = IoUtils.readString(is);
            JSONArray jb = new JSONArray(str);
            for (String configName : configNames) {
                ShareConfig config = null;
                if (configName != null) {
                    // Linear scan where the first object whose "name" equals the requested name
                    // wins; array entries that are not objects are skipped.
                    for (int i = 0; i < jb.length(); i++) {
                        JSONObject jo = jb.optJSONObject(i);
                        if (jo != null
                                && TextUtils.equals(configName,
                                        jo.optString("name"))) {
                            ShareConfig newConfig = new ShareConfig(context,
                                    configName);
                            newConfig.appConfig = jo;
                            config = newConfig;
                            break;
                        }
                    }
                }
                configs.add(config);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        // Keep one slot per requested name even when the asset could not be read or parsed.
        while (configs.size() < configNames.length) {
            configs.add(null);
        }

        // Saved data is read only for matched configs, and its boolean result is ignored, so a
        // config whose stored string fails to parse keeps savedData unset.
        for (ShareConfig config : configs) {
            if (config != null) {
                config.loadSavedData();
            }
        }
        return configs;
    }

    private JSONObject savedData;

    /**
     * Reads this config's preferences entry, keyed by configName; a missing entry parses as the
     * empty object "{}".
     */
    private boolean loadSavedData() {
        SharedPreferences sp = context.getSharedPreferences("share_config",
                Context.MODE_PRIVATE);
        String str = sp.getString(configName, "{}");
        try {
            JSONObject obj = new JSONObject(str);
            savedData = obj;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 返回当前的配置信息名
     * 
     * @return 配置名
     */
    public String getConfigName() {
        return configName;
    }

    private JSONObject appConfig;

    /**
     * Asset value first, saved value second, so an asset entry shadows anything saved under the
     * same key; the Twitter classes read "oauthVerifier", "tokenSecret" and "authUrl" this way.
     */
    public String getString2(String key) {
        String v = appConfig.optString(key, null);
        return v == null ? savedData.optString(key, null) : v;
    }

    /**
     * 返回当前应用的Key，不是所有的服务应用都必须有Key的
     * 
     * @return 应用Key，如果没有应用Key将返回null
     */
    public String getAppKey() {
        return appConfig.optString("app_key", null);
    }

    public void setToken(String token) {
        saveValue("token", token);
    }

    /**
     * 返回当前应用的Secret，不是所有的服务应用都必须有Secret的
     * 
     * @return 应用的Secret，如果没有应用的Secret将返回null
     */
    public String getAppSecret() {
        return appConfig.optString("app_secret", null);
    }

    public String getToken() {
        return savedData.optString("token", null);
    }

    public String getRedirectUri() {
        return appConfig.optString("redirect_uri", null);
    }

    public void setExpiresTime(long time) {
        saveValue("expires_time", time);
    }

    /**
     * Takes a lifetime in seconds as text and stores the absolute expiry in epoch seconds: with
     * now at 1,000,000 and "3600" it saves 1,003,600. Null stores the current time; non-numeric
     * text throws NumberFormatException.
     */
    public void setExpiresIn(String expiresIn) {
        long expiresTime = System.currentTimeMillis() / 1000L
                + (expiresIn == null ? 0 : Long.parseLong(expiresIn));
        saveValue("expires_time", expiresTime);
    }

    /**
     * Returns 0 when no expiry was saved, since optLong falls back to 0.
     */
    public long getExpiresTime() {
        return savedData.optLong("expires_time");
    }

    /**
     * Puts the value into the in-memory saved data, then rewrites the whole object under
     * configName with a synchronous commit. org.json's put removes the key when the value is null,
     * so setToken(null) clears the token. A JSONException returns false without writing.
     */
    public boolean saveValue(String key, Object value) {
        boolean ret = false;
        try {
            savedData.put(key, value);
            if (savedData != null) {
                SharedPreferences sp = context.getSharedPreferences(
                        "share_config", Context.MODE_PRIVATE);
                sp.edit().putString(configName, savedData.toString()).commit();
            }
            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
