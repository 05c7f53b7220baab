// Stand-in for the com.iflytek.cloud speech SDK's error codes (cloud speech service that can't be had): the
// codes the local recognizer stand-in answers with.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** startListening while a session is still listening. */
	public static final int ERROR_ENGINE_BUSY = 1;
	/** The microphone could not be opened or read. */
	public static final int ERROR_AUDIO_RECORD = 2;
	/** The asr_audio_path file could not be opened or written. */
	public static final int ERROR_FILE_ACCESS = 3;
}
