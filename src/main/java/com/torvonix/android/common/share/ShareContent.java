package com.torvonix.android.common.share;

/**
 * 通用的分享信息类,包含了分享所需的各类信息
 */
public class ShareContent {
    /**
     * 要分享的文字信息
     * 
     * @see ShareProvider#share(ShareContent)
     */
    public String text;

    /**
     * 除了文字外可能需要分享的更多信息
     */
    public String extraText;
}
