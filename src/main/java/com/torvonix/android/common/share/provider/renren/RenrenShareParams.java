/*
 * Fields that RenrenProvider.share copies into its request, together with the inherited text and
 * extraText.
 */
package com.torvonix.android.common.share.provider.renren;

import com.torvonix.android.common.share.ShareContent;

public final class RenrenShareParams extends ShareContent {
	/** 链接的标题 */
	public String title;
	/** 分享的链接 */
	public String link;
	/** 留言的内容 */
	public String message;
	/** 源分享链接显示文字 */
	public String source;
	/** 用户评论 */
	public String comment;
}
