package com.obvenix.union.utils;

/**
 * The bytes come from Unity's own data and the code does not say how they are hidden. By the
 * project's rule nothing hidden is decoded here: the bytes are handed back unchanged.
 */
public class DecryptHelper {
	/**
	 * Returns the same array it is given.
	 */
	public byte[] DecryProcess(byte[] inputBuff) {
		return inputBuff;
	}
}
