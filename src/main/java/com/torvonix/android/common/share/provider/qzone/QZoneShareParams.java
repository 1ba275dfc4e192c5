/*
 * Holds the text fields that QZoneProvider.share sends. The images parameter comes from the
 * inherited extraText.
 */
package com.torvonix.android.common.share.provider.qzone;

import com.torvonix.android.common.share.ShareContent;

public final class QZoneShareParams extends ShareContent {
	/** 标题。 */
	public String title;
	/** 评论。 */
	public String comment;
	/** 网页链接。 */
	public String url;
	/** 分享来源的网站名称。 */
	public String site;
	/** 分享来源页面的URL。 */
	public String fromUrl;
}
