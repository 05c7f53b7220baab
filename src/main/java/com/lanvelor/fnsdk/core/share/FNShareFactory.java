package com.lanvelor.fnsdk.core.share;

/**
 * Builds the two kinds of share item; fields a kind does not use stay null.
 */
public class FNShareFactory {

	public static FNShareItem createLink(String title, String desc, String link, String iconPath) {
		FNShareItem item = new FNShareItem();
		item.title = title;
		item.desc = desc;
		item.link = link;
		// The icon goes into imagePath, so a link item and an image item both carry their picture
		// in the same field.
		item.imagePath = iconPath;
		return item;
	}

	public static FNShareItem createImage(String imagePath) {
		FNShareItem item = new FNShareItem();
		// Only the path is set: title, desc and link stay null for a picture share.
		item.imagePath = imagePath;
		return item;
	}
}
