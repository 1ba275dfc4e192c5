package com.torvonix.android.common.share.provider;

import com.torvonix.android.common.share.ShareContent;

/**
 * 基于 {@link Intent} 的分享内容类
 * 
 * 
 */
public final class ShareIntentContent extends ShareContent {
    /**
     * 分享的标题
     * <p>
     * 显示在系统分享面板上的提示标题，具体的显示效果还需要看不同系统的实现
     * </p>
     */
    public String title;
}
