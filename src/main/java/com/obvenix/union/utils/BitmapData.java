/*
 * Holds one decoded photo: its path, original pixel size and JPEG bytes.
 */
package com.obvenix.union.utils;

public class BitmapData {
	public String path;
	public int width;
	public int height;
	public byte[] data;
}
