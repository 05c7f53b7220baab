package com.obvenix.union;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR code scanner that OpenScannerQrCode starts: shows the camera preview and reads each preview
 * frame (NV21) until a QR code is found, then answers RESULT_OK with its text in the extra "result".
 * Back, or a camera that can't be opened, answers RESULT_CANCELED.
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		try {
			// Camera.open returns null when there is no back-facing camera, and throws when the
			// camera is in use or not allowed.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			// Finishing without setResult answers RESULT_CANCELED.
			finish();
			return;
		}
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			// Frames start arriving once the preview runs.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is NV21, whose first width*height bytes are the luminance plane. A 640x480
		// frame has 460800 bytes, and the first 307200 are read.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			// Stops further frames, so a second code cannot produce another result or call finish
			// again.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: keep scanning
		} finally {
			// The reader is reused for every frame, so it is reset after each try.
			reader.reset();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			// The callback is cleared before release so no frame arrives at a released camera.
			// Releasing lets other apps open the camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
