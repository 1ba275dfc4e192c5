package com.torvonix.android.common.share.provider.tencentweibo;

import com.torvonix.android.common.share.ShareContent;

/**
 * Content for TencentWeiboProvider.share().
 */
public final class TencentShareContent extends ShareContent {
	/** 图片：imageMode 为 0 时是本地文件路径，为 1 时是网络链接 */
	public String imageUrl;

	/**
	 * 0 - 上传本地图片
	 * 1 - 网络链接
	 */
	public int imageMode;
}
