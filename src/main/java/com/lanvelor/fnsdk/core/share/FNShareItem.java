package com.lanvelor.fnsdk.core.share;

/**
 * 分享项：链接（标题、描述、链接、图标路径）或图片（只有图片路径），由 FNShareFactory 创建
 */
public class FNShareItem {
	public String title;
	public String desc;
	public String link;
	public String imagePath;
}
