package com.obvenix.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/** The microphone gives `samples` samples of a square wave of height `amp`, or fails with `error`. */
	private static void microphone(final int samples, final short amp, final int error) {
		// The same source serves every read, so `at` carries the position across calls and the
		// wave continues where the last buffer stopped.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int at;

			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				if (error != 0) {
					return error;
				}
				// Two bytes per sample. Once `samples` are used up it returns 0, which the
				// recognizer skips, so recording goes on until StopVoiceMessage.
				int n = Math.min(size / 2, samples - at);
				for (int i = 0; i < n; i++, at++) {
					// The square wave has a period of 40 samples: 20 at +amp, then 20 at -amp.
					short s = at % 40 < 20 ? amp : (short) -amp;
					// Low byte first (little-endian), as the recognizer's volume and the
					// assertions below read it.
					buf[offset + 2 * i] = (byte) s;
					buf[offset + 2 * i + 1] = (byte) (s >> 8);
				}
				return n * 2;
			}
		});
	}

	private static File pcm() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.brarorex.ccx/voice/wavaudio.pcm");
	}

	private static RecognizerResult words(String... ws) {
		StringBuilder json = new StringBuilder("{\"ws\":[");
		for (String w : ws) {
			json.append(json.length() > 7 ? "," : "").append("{\"cw\":[{\"w\":\"").append(w).append("\"},{\"w\":\"x\"}]}");
		}
		return new RecognizerResult(json.append("]}").toString());
	}

	@Test
	public void recordingEndsInResultAndMp3() throws Exception {
		microphone(16000, (short) 8000, 0);
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		activity.StartVoiceMessage();
		// 16000 samples × 2 bytes = 32000 bytes, so the whole microphone output is in the file
		// before stopping.
		TestSupport.await(() -> pcm().length() >= 32000);
		// partial results before the last one are joined in order
		RecognizerListener listener = ReflectionHelpers.getField(activity, "recognizerListener");
		listener.onResult(words("你", "好"), false);
		listener.onResult(words("世界"), false);
		activity.StopVoiceMessage();
		TestSupport.idle();

		// Every buffer has an RMS of 8000, so the volume is 8000 × 30 / 32768 = 7.3, truncated to
		// 7.
		assertTrue(TestSupport.received("VoiceVolumnChange", "7"));
		assertTrue(TestSupport.received("VoiceInputEnd", ""));
		TestSupport.await(() -> TestSupport.received("VoiceInputResult", "你好世界"));
		byte[] pcm = Files.readAllBytes(pcm().toPath());
		assertEquals(32000, pcm.length);
		// Bytes 38-39 are sample 19, the last of the +amp half; bytes 40-41 are sample 20, the
		// first of the -amp half.
		assertEquals(8000, (short) ((pcm[38] & 0xff) | (pcm[39] << 8)));
		assertEquals(-8000, (short) ((pcm[40] & 0xff) | (pcm[41] << 8)));

		// a real MP3: MPEG-2 layer III frames at 16 kbps, about 2000 bytes for the second
		byte[] mp3 = activity.GetAudioBytes();
		assertArrayEquals(Files.readAllBytes(new File(pcm().getParent(), "wavaudio.mp3").toPath()), mp3);
		assertEquals((byte) 0xFF, mp3[0]);
		assertEquals((byte) 0xF3, mp3[1]);
		assertTrue(mp3.length > 1500 && mp3.length < 3000);
	}

	@Test
	public void refusedStartAndMicrophoneError() throws Exception {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		assertNull(activity.GetAudioBytes());

		// A negative read count ends the session with ERROR_AUDIO_RECORD (code 2) instead of the
		// end callbacks.
		microphone(0, (short) 0, -3);
		activity.StartVoiceMessage();
		TestSupport.await(() -> TestSupport.last("VoiceInputError") != null);
		assertEquals("microphone read failed: -3 (code 2)", TestSupport.last("VoiceInputError"));
		// An error never sends VoiceInputEnd.
		assertNull(TestSupport.last("VoiceInputEnd"));

		// a second start while listening is refused as busy
		microphone(1600, (short) 0, 0);
		activity.StartVoiceMessage();
		activity.StartVoiceMessage();
		assertTrue(TestSupport.received("VoiceInputFaile", "听写失败,错误码：1"));
		// Stops the recorder thread that the accepted start left running.
		activity.StopVoiceMessage();
	}

	@Test
	public void playStopAndPlayError() {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		// 500 ms long and prepared with no delay; the error below fires 100 ms into playback.
		ShadowMediaPlayer.MediaInfo bad = new ShadowMediaPlayer.MediaInfo(500, 0);
		bad.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v/bad.amr"), bad);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v/ok.amr"), new ShadowMediaPlayer.MediaInfo(500, 0));

		activity.PlayAmr("/v/ok.amr", 0.5f);
		// One second covers the whole 500 ms of playback, so the completion callback has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(TestSupport.received("OnPlayVoiceFinish", "success"));

		activity.PlayAmr("/v/bad.amr", 0.5f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(TestSupport.received("OnPlayVoiceFinish", "error"));

		activity.PlayAmr("/v/ok.amr", 0.5f);
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		activity.StopAmr();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void amrFileAndMicrophoneMute() throws Exception {
		// the platform's AMR encoder: here one that halves each 16-bit sample to its high byte
		MediaFormat amr = new MediaFormat();
		amr.setString(MediaFormat.KEY_MIME, "audio/3gpp");
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amr.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(amr).setIsEncoder(true).build()).build());
		// Each call keeps only the second (high) byte of each two-byte sample, so 640 input bytes
		// become 320 output bytes.
		ShadowMediaCodec.addEncoder("amr.encoder", new ShadowMediaCodec.CodecConfig(320, 160,
				new ShadowMediaCodec.CodecConfig.Codec() {
					@Override
					public void process(ByteBuffer in, ByteBuffer out) {
						while (in.remaining() > 1) {
							in.get();
							out.put(in.get());
						}
					}
				}));
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		File pcm = new File(activity.getFilesDir(), "a.pcm");
		// Sample i has low byte 0 and high byte i, so the encoded byte at position i equals (byte)
		// i.
		byte[] samples = new byte[640];
		for (int i = 0; i < 320; i++) {
			samples[2 * i + 1] = (byte) i;
		}
		Files.write(pcm.toPath(), samples);
		activity.pcm2amr(pcm.getPath());
		byte[] out = Files.readAllBytes(new File(activity.getFilesDir(), "a.amr").toPath());
		assertEquals("#!AMR\n", new String(out, 0, 6, "US-ASCII"));
		// The 6-byte "#!AMR\n" header plus one byte per sample: 6 + 320.
		assertEquals(6 + 320, out.length);
		assertEquals((byte) 200, out[6 + 200]);

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		activity.SetMicEnabled(false);
		assertTrue(audio.isMicrophoneMute());
		activity.SetMicEnabled(true);
		assertFalse(audio.isMicrophoneMute());
	}
}
