// Stand-in for the com.iflytek.cloud speech SDK's recognizer (cloud dictation that can't be had): while
// listening it records 16-bit mono PCM at "sample_rate" from the microphone (AudioRecord) into the
// "asr_audio_path" file and reports each buffer's volume (0-30, linear in its RMS); on
// stopListening it ends with onEndOfSpeech and a last result holding no words, as it recognizes
// nothing. Callbacks arrive on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;

public class SpeechRecognizer {
	private static final String NO_WORDS = "{\"ls\":true,\"ws\":[]}";

	private final Handler handler;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private volatile boolean listening;
	private Thread recorder;

	private SpeechRecognizer(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer(context);
		listener.onInit(ErrorCode.SUCCESS);
		return recognizer;
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public boolean isListening() {
		return listening;
	}

	public int startListening(final RecognizerListener listener) {
		if (listening) {
			return ErrorCode.ERROR_ENGINE_BUSY;
		}
		final OutputStream out;
		try {
			File file = new File(params.get("asr_audio_path"));
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
		} catch (Exception e) {
			return ErrorCode.ERROR_FILE_ACCESS;
		}
		int sampleRate = Integer.parseInt(params.get("sample_rate"));
		int size = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			close(out);
			return ErrorCode.ERROR_AUDIO_RECORD;
		}
		record.startRecording();
		listening = true;
		final byte[] buffer = new byte[size];
		handler.post(new Runnable() {
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		recorder = new Thread() {
			@Override
			public void run() {
				record(record, out, buffer, listener);
			}
		};
		recorder.start();
		return ErrorCode.SUCCESS;
	}

	/** Ends the recording; the end callbacks follow on the main thread. */
	public void stopListening() {
		listening = false;
		try {
			recorder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void record(AudioRecord record, OutputStream out, byte[] buffer,
			final RecognizerListener listener) {
		SpeechError error = null;
		try {
			while (listening) {
				int read = record.read(buffer, 0, buffer.length);
				if (read < 0) {
					error = new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "microphone read failed: " + read);
					break;
				}
				if (read == 0) {
					continue;
				}
				out.write(buffer, 0, read);
				final int volume = volume(buffer, read);
				final byte[] data = Arrays.copyOf(buffer, read);
				handler.post(new Runnable() {
					public void run() {
						listener.onVolumeChanged(volume, data);
					}
				});
			}
		} catch (IOException e) {
			error = new SpeechError(ErrorCode.ERROR_FILE_ACCESS, "audio file write failed: " + e.getMessage());
		} finally {
			record.stop();
			record.release();
			close(out);
			listening = false;
		}
		final SpeechError failure = error;
		handler.post(new Runnable() {
			public void run() {
				if (failure != null) {
					listener.onError(failure);
				} else {
					listener.onEndOfSpeech();
					listener.onResult(new RecognizerResult(NO_WORDS), true);
				}
			}
		});
	}

	/** 0-30, linear in the RMS of the 16-bit little-endian samples. */
	private static int volume(byte[] pcm, int length) {
		int samples = Math.max(1, length / 2);
		double sum = 0;
		for (int i = 0; i < length / 2; i++) {
			short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			sum += (double) s * s;
		}
		return (int) Math.min(30, Math.sqrt(sum / samples) * 30 / 32768);
	}

	private static void close(OutputStream out) {
		try {
			out.close();
		} catch (IOException e) {
		}
	}
}
