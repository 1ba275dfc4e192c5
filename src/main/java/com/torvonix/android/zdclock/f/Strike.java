/*
 * Describes a strike package: catalogue details (author, cover, description, download and preview
 * links, versions, size) and where the package lives locally. The type field chooses how a package
 * is identified. TYPE_APK packages are identified by path and TYPE_DIR packages by uuid, and type
 * 0 marks the built-in default made by createDefault. parseUrl turns an address with the apk or
 * dir prefix into a Strike of that type, with the rest of the address as path. hashCode follows
 * the same type rule, so equal Strikes always get equal hash codes.
 */
package com.torvonix.android.zdclock.f;

import android.content.Context;

import com.torvonix.android.zdclock.logic.LogicConstants;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class Strike implements Serializable {
	/**
	 * apk 包
	 */
	public static final int TYPE_APK = 1;

	/**
	 * 目录
	 */
	public static final int TYPE_DIR = 2;

	/**
	 * 序号
	 */
	private long id;

	/**
	 * 作者
	 */
	private String author;

	/**
	 * 封面
	 */
	private String cover;

	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 鸣钟内容详细描述
	 */
	private String detail;

	/**
	 * 可下载的地址
	 */
	private String downloadUrl;

	/**
	 * 鸣钟包的名字
	 */
	private String name;

	/**
	 * 当前鸣钟包的路径
	 */
	private String path;
	
	/**
	 * 预览图片
	 */
	private String preview;
	
	/**
	 * 发布说明
	 */
	private String releaseNotes;
	
	/**
	 * 截图
	 */
	private String screenshots;

	/**
	 * 鸣钟包大小
	 */
	private long size;
	
	/**
	 * 摘要
	 */
	private String summary;
	
	/**
	 * 源的URL
	 */
	private String sourceUrl;
	
	/**
	 * 类型
	 */
	private int type;
	
	/**
	 * 唯一标识
	 */
	private String uuid;
	
	/**
	 * 是否为内置的
	 */
	private boolean builtIn;
	
	/**
	 * API版本
	 */
	private int apiVer;
	/**
	 * Package版本
	 */
	private int pkgVer;
	private String detailUrl;
	private String icon;
	private String iconDownloadUrl;
	private boolean installed;
	private String previewSoundPath;
	private String previewSoundUrl;
	private String zipPath;
	
	public Strike() {
	}

	/**
	 * Always typed TYPE_APK, so path becomes the value equals compares.
	 */
	public Strike(String name, String path, String url) {
		this.name = name;
		this.path = path;
		this.downloadUrl = url;
		this.type = TYPE_APK;
	}
	
	/**
	 * Name and author come from string resources referenced through LogicConstants. Type 0 makes
	 * this Strike equal to any other type-0 Strike, and builtIn is set to true.
	 */
	public static Strike createDefault(Context context) {
		Strike strike = new Strike();
		strike.name = context.getString(LogicConstants.DEFAULT_STRIKE_NAME);
		strike.createTime = System.currentTimeMillis();
		strike.author = context.getString(LogicConstants.STRIKE_AUTHOR);
		// Fixed path used by this default Strike.
		strike.path = "zdclock://strike/def/";
		strike.type = 0;
		strike.uuid = "79db82a3-b36f-11e1-8cf3-3c0754212410";
		strike.builtIn = true;
		
		return strike;
	}
	
	public static Strike parseUrl(String url) {
		Strike s = null;
		if (url != null) {
			s = new Strike();
			// The prefix is cut by its length, so the path keeps everything after the final slash
			// of the prefix.
			if (url.startsWith("zdclock://strike/apk/")) {
				s.path = url.substring("zdclock://strike/apk/".length());
				s.type = Strike.TYPE_APK;
			} else if (url.startsWith("zdclock://strike/dir/")) {
				s.path = url.substring("zdclock://strike/dir/".length());
				s.type = Strike.TYPE_DIR;
			}
		}
		return s;
	}

	public String getPath() {
		return path;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}
	public String getName() {
		return name;
	}

	public void setApiVer(int apiVer) {
		this.apiVer = apiVer;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setPkgVer(int pkgVer) {
		this.pkgVer = pkgVer;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Strike)) {
			return false;
		}
		
		Strike other = (Strike) o;
		if (this.type == other.type) {
			if (this.type == TYPE_APK) {
				if (this.path != null && this.path.equals(other.path)) {
					return true;
				}
			} else if (this.type == TYPE_DIR) {
				if (this.uuid != null && this.uuid.equals(other.uuid)) {
					return true;
				}
			} else if (this.type == 0) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		if (type == TYPE_APK) {
			return path != null ? path.hashCode() : 0;
		} else if (type == TYPE_DIR) {
			return uuid != null ? uuid.hashCode() : 0;
		}
		return type;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

	public String getPreview() {
		return preview;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCover() {
		return cover;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}

	public long getSize() {
		return size;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSummary() {
		return summary;
	}

	public long getId() {
		return id;
	}

	public int getApiVer() {
		return apiVer;
	}

	public int getPkgVer() {
		return pkgVer;
	}

	public String getDetail() {
		return detail;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public String getScreenshots() {
		return screenshots;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPreviewSoundPath() {
		return previewSoundPath;
	}

	public void setPreviewSoundPath(String previewSoundPath) {
		this.previewSoundPath = previewSoundPath;
	}

	public String getPreviewSoundUrl() {
		return previewSoundUrl;
	}

	public void setPreviewSoundUrl(String previewSoundUrl) {
		this.previewSoundUrl = previewSoundUrl;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getIconDownloadUrl() {
		return iconDownloadUrl;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	@Override
	public String toString() {
		return "name=" + name + ",path=" + path + ",author=" + author
				+ ",detail=" + detail + ",apiVer=" + apiVer + ",pkgVer=" + pkgVer
				+ ",downloadUrl=" + downloadUrl + ",createTime=" + createTime
				+ ",size=" + size;
	}
}
