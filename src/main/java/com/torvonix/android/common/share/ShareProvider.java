/*
 * Base class for share services, plus a static factory that builds each service from its
 * ShareConfig and caches it by name for the life of the process. Subclasses implement sharing,
 * authorization and availability, and report outcomes through the ShareListener set on them.
 * Network calls from all providers go through one lazily created Volley queue. startAuthActivity
 * hands authorization to a separate activity identified by provider name and a mode. Static
 * helpers turn a callback URL's query and fragment into a Bundle.
 */
package com.torvonix.android.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.torvonix.android.common.share.provider.ShareIntentProvider;
import com.torvonix.android.common.share.provider.TwitterProvider;
import com.torvonix.android.common.share.provider.WeixinProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.qzone.QZoneProvider;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboProvider;
import com.torvonix.android.common.share.provider.sinaweibo.WeiboProvider;
import com.torvonix.common.util.HttpUploader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定义一个分享服务的类，每种分享服务都需要继承该类
 */
public abstract class ShareProvider {
    private Context context;

    private ShareConfig config;
    private ShareListener listener;

    public ShareProvider(Context context, ShareConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 解析url中的所有参数值
     * 
     * @param url
     *            带参数的Url
     * @return 解析后的参数的键值队，当url非法时，返回空的Bundle
     */
    public static Bundle parseUrlParams(String url) {
        Bundle params;
        try {
            URL u = new URL(url);
            params = parseQueryParams(u.getQuery());
            params.putAll(parseQueryParams(u.getRef()));
        } catch (MalformedURLException e) {
            params = new Bundle();
        }
        return params;
    }

    /**
     * 获取服务提供者实现类
     */
    public static ShareProvider getProvider(Context context,
            String providerName) {
        // Uses the cache when it can. A name that is neither cached nor buildable returns null,
        // because getProviders returns exactly one slot for the one name.
        ShareProvider provider = null;
        if (providerCache != null) {
            provider = providerCache.get(providerName);
        }
        if (provider == null) {
            List<ShareProvider> providerList = getProviders(context,
                    new String[] { providerName });
            provider = providerList.get(0);
        }
        return provider;
    }

    /**
     * 根据指定的名字来返回服务提供者实现类
     * 
     * @param context
     *            应用上下文
     * @param providerNames
     *            指定的名字，例如各个内建的名字如下
     *            <ul>
     *            <li>ShareIntent(发送短信)</li>
     *            <li>SinaWeibo(新浪微博)</li>
     *            <li>TencentWeibo(腾讯微博)</li>
     *            <li>Renren(人人网)</li>
     *            <li>QZone(QQ空间)</li>
     *            <li>Facebook(Facebook)</li>
     *            <li>Weixin(微信)</li>
     *            </ul>
     *            注意：这里返回的列表的类型会与入参的类型一致 ，如果不在上述名称，则返回的列表对应的项目为 null
     * @return 返回与入参类型一致的服务提供者实现类列表
     */
    public static List<ShareProvider> getProviders(Context context,
            String... providerNames) {
        // Created once, sized by the first call's name count, and kept for the process.
        if (providerCache == null) {
            providerCache = new HashMap<String, ShareProvider>(
                    providerNames.length);
        }

        int count = providerNames.length;
        // Names already cached are blanked in this copy so loadConfigs returns null for them and
        // they are not rebuilt; slot i of configs still matches providerNames[i].
        String[] names = providerNames.clone();
        List<ShareProvider> providers = new ArrayList<ShareProvider>(count);
        for (int i = 0; i < count; i++) {
            ShareProvider provider = providerCache.get(providerNames[i]);
            if (provider != null) {
                names[i] = null;
            }
            providers.add(provider);
        }
        List<ShareConfig> configs = ShareConfig.loadConfigs(context, names);
        for (int i = 0; i < configs.size(); i++) {
            ShareConfig config = configs.get(i);
            if (config == null) {
                continue;
            }

            ShareProvider provider;
            String name = config.getConfigName();
            if ("SinaWeibo".equals(name)) {
                provider = new WeiboProvider(context, config);
            } else if ("Weixin".equals(name)) {
                provider = new WeixinProvider(context, config);
            } else if ("TencentWeibo".equals(name)) {
                provider = new TencentWeiboProvider(context, config);
            } else if ("Facebook".equals(name)) {
                provider = new FacebookProvider(context, config);
            } else if ("ShareIntent".equals(name)) {
                provider = new ShareIntentProvider(context, config);
            } else if ("QZone".equals(name)) {
                provider = new QZoneProvider(context, config);
            } else if ("Renren".equals(name)) {
                provider = new RenrenProvider(context, config);
            } else if ("Twitter".equals(name)) {
                provider = new TwitterProvider(context, config);
            } else {
                provider = null;
            }
            // Each new provider is cached under its own getName(), which for the shown providers
            // equals the config name, and placed in the slot its name came from; unknown names
            // keep their null slot.
            if (provider != null) {
                providerCache.put(provider.getName(), provider);
                providers.set(i, provider);
            }
        }
        return providers;
    }

    /**
     * 分享服务的名字
     * 
     * @return 命名规则应该是大写开头
     */
    public abstract String getName();

    private static RequestQueue requestQueue;

    /**
     * On first use, builds one queue for the whole process. It is backed by a disk cache in the
     * app cache's "volley" folder and uses HurlStack from API 11 or an HttpClient stack below
     * that. Each request is tagged with the provider's name.
     */
    protected final void sendRequest(Request<?> request) {
        if (requestQueue == null) {
            Context context = this.context;
            File cacheDir = new File(context.getCacheDir(), "volley");
            com.android.volley.toolbox.HttpStack stack;
            if (Build.VERSION.SDK_INT >= 11) {
                stack = new HurlStack();
            } else {
                stack = new com.android.volley.toolbox.HttpClientStack(
                        HttpUploader.createClient());
            }
            com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(stack);
            RequestQueue queue = new RequestQueue(new com.android.volley.toolbox.DiskBasedCache(cacheDir), network);
            queue.start();
            requestQueue = queue;
        }
        request.setTag(getName());
        requestQueue.add(request);
    }

    /**
     * 设置一个对原页面的跳转类
     */
    private Class<? extends Activity> activityClass = AuthorizeActivity.class;

    /**
     * 设置授权页面的Activity跳转类
     * 
     * @param clazz
     */
    public final void setActivityClass(Class<? extends Activity> clazz) {
        this.activityClass = clazz;
    }

    /**
     * 分享文字信息
     * 
     * @param content
     *            要分享的文字信息
     */
    public abstract void share(ShareContent content);

    /**
     * 验证是否可以分享
     * 
     * @return 如果验证成功返回true,反之返回false
     */
    public abstract boolean isAvailable();

    /**
     * 向服务商发起验证授权操作 。
     * 
     */
    public abstract void authorize();

    /**
     * 设置分享事件的回调监听器
     * 
     * @param listener
     *            监听器
     */
    public final void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * By default the arguments are ignored and authorization restarts.
     */
    public void handleAuthResult(ShareArgs args) {
        authorize();
    }

    public void onResult(ShareResult result) {

    }

    public void onFail(ShareResult result) {
    }

    /**
     * 关注指定的用户
     * 
     * @param userInfo
     *            关注的用户信息
     */
    public void follow(UserInfo userInfo) {
    }

    /**
     * Maps provider name to instance; null until getProviders first runs, which getProvider also
     * triggers on a cache miss.
     */
    private static HashMap<String, ShareProvider> providerCache;

    /**
     * Splits on "&" and then "=", URL-decoding both sides as UTF-8: "a=1&b&c=x%20y" gives a "1", b
     * "" and c "x y". A field with more than one "=" is dropped, as is any field whose decoding
     * throws; null gives an empty Bundle.
     */
    private static Bundle parseQueryParams(String url) {
        Bundle params = new Bundle();
        if (url != null) {
            String[] fields = url.split("&");
            for (String field : fields) {
                String[] list = field.split("=");
                try {
                    if (list.length == 2) {
                        params.putString(URLDecoder.decode(list[0], "UTF-8"),
                                URLDecoder.decode(list[1], "UTF-8"));
                    } else if (list.length == 1) {
                        String key = URLDecoder.decode(list[0], "UTF-8");
                        params.putString(key, "");
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                }
            }
        }
        return params;
    }

    /**
     * 返回当前的 Context
     * 
     * @return 当前的 Context
     */
    public final Context getContext() {
        return context;
    }

    /**
     * 获取当前的配置信息
     */
    public final ShareConfig getConfig() {
        return config;
    }

    /**
     * 获取消息回调监听器
     */
    public final ShareListener getListener() {
        return listener;
    }

    /**
     * Starts activityClass (AuthorizeActivity unless replaced) in a new task, since the stored
     * context need not be an activity. The handler class name, the mode and this provider's name
     * are passed as extras. If the activity is not declared, the ActivityNotFoundException is
     * swallowed and nothing is started or reported.
     */
    public final void startAuthActivity(Class<? extends ActivityHandler> clazz,
            int mode) {
        Context context = this.context;
        Intent i = new Intent(context, activityClass);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("activityDelegate", clazz.getName());
        i.putExtra("mode", mode);
        i.putExtra("providerName", getName());
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }
}
