/*
 * Share payload for WeiboProvider, consisting of the inherited text and extraText plus mediaType.
 * uploadStatus uses mediaType to choose the image or link endpoint.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.torvonix.android.common.share.ShareContent;

public final class WeiboShareData extends ShareContent {

    /**
     * 分享的媒体类型
     *
     *   0 - 本地图片
     *   1 - 网络链接
     */
    public int mediaType;

	public WeiboShareData() {
		super();
	}
}
