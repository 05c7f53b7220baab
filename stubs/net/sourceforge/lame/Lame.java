// Stand-in for the net.sourceforge.lame MP3 encoder wrapper (native library that can't be had): hands on to
// the pure-Java MP3 encoder of de.sciss:jump3r, so the MP3 written is real.
package net.sourceforge.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class Lame {
	private static LameEncoder encoder;
	private static int channels;

	/**
	 * mode is the channel mode (3 = mono), bitrate in kbps, quality 0 (best) to 9; vbrMode other
	 * than 0 switches to variable bitrate, where quality picks the level and vbrQuality goes unused.
	 */
	public static void initializeEncoder(int inSamplerate, int numChannels, int outSamplerate,
			int mode, int bitrate, int quality, int vbrMode, float vbrQuality) {
		channels = numChannels;
		encoder = new LameEncoder(new AudioFormat(inSamplerate, 16, numChannels, true, false),
				bitrate, mode, quality, vbrMode != 0);
		encoder.setTargetFormat(new AudioFormat(outSamplerate, 16, numChannels, true, false));
	}

	/**
	 * Encodes samples of left (and right, for two channels) into mp3buf; returns the bytes written,
	 * or -1 when mp3buf is too small or the encoder fails.
	 */
	public static int encodeBuffer(short[] left, short[] right, int samples, byte[] mp3buf,
			int mp3bufSize) {
		byte[] pcm = new byte[samples * channels * 2];
		int p = 0;
		for (int i = 0; i < samples; i++) {
			for (int c = 0; c < channels; c++) {
				short s = c == 0 ? left[i] : right[i];
				pcm[p++] = (byte) s;
				pcm[p++] = (byte) (s >> 8);
			}
		}
		try {
			// mp3bufSize goes unused in this stub, unlike LAME, which limits its output to
			// mp3bufSize bytes.
			return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static void closeEncoder() {
		encoder.close();
		encoder = null;
	}
}
