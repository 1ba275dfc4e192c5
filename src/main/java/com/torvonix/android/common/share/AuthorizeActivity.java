package com.torvonix.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 授权页面。启动它的 Intent 由 {@link ShareProvider#startAuthActivity} 给出：
 * "activityDelegate" 是负责授权的 {@link ActivityHandler} 类名，"mode" 为 1 时显示网页，
 * "providerName" 是分享服务的名字。
 */
public class AuthorizeActivity extends Activity {
    private ActivityHandler handler;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // A delegate that cannot be made closes the page without telling any listener.
        String delegate = getIntent().getStringExtra("activityDelegate");
        try {
            handler = (ActivityHandler) Class.forName(delegate).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (handler == null) {
            finish();
        } else {
            handler.startAuthorize(this);
        }
    }

    /**
     * 设置页面内容。默认只在网页模式下放一个全屏的 WebView。
     */
    public void initContentView() {
        if (getViewMode() == 1) {
            webView = new WebView(this);
            setContentView(webView);
        }
    }

    /**
     * 授权用的 WebView，非网页模式时为 null
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * 1 为网页授权，0 为不显示页面（由其他应用或 SDK 完成授权）
     */
    public final int getViewMode() {
        return getIntent().getIntExtra("mode", 0);
    }

    /**
     * 分享服务的名字，例如 "SinaWeibo"
     */
    public final String getPlatformName() {
        return getIntent().getStringExtra("providerName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
