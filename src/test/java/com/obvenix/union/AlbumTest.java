package com.obvenix.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvenix.union.utils.AlbumHelper;
import com.obvenix.union.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Album and camera on real JPEG files; the gallery's rows go into the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

	/** The phone's media store: keeps the rows the gallery inserts and answers queries with them. */
	public static class Gallery extends ContentProvider {
		/**
		 * Rows are kept in insertion order; duplicates are kept too.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();
		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues v) { rows.add(v); return uri; }
		/**
		 * Selection, arguments and order are ignored: every row comes back, with null for any
		 * column it lacks.
		 */
		public Cursor query(Uri uri, String[] cols, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			for (ContentValues v : rows) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) row[i] = v.get(cols[i]);
				c.addRow(row);
			}
			return c;
		}
		// scan_file, which Android asks for a camera's file:// output: a row and its content uri
		public Bundle call(String method, String arg, Bundle extras) {
			ContentValues v = new ContentValues();
			v.put(Media.DATA, arg);
			Bundle out = new Bundle();
			// The id is the row count after insert, so the first scan gets id 1.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(insert(Media.EXTERNAL_CONTENT_URI, v), rows.size()));
			return out;
		}
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private CcxFnSdkUnityActivity activity;
	private File camera, save, pictures;

	@Before
	public void setUp() throws Exception {
		// The helper is a process-wide singleton; each test is a fresh process start.
		Field f = AlbumHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		// With the static field cleared, the next use builds a new helper.
		f.set(null, null);
		// Registered under the media authority, so MediaStore URIs reach this provider.
		Robolectric.setupContentProvider(Gallery.class, "media");
		activity = TestSupport.startActivity();
		// Camera and Save sit in DCIM; Pictures is a sibling of DCIM.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		camera = new File(dcim, "Camera");
		save = new File(dcim, "Save");
		pictures = new File(dcim.getParentFile(), "Pictures");
	}

	/** A noisy w x h JPEG (noise keeps it large), as a camera writes it. */
	private static String jpeg(File dir, String name, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Random r = new Random(7);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the noisy files large, so size bounds force the quality down.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return write(dir, name, out.toByteArray());
	}

	private static String write(File dir, String name, byte[] data) throws Exception {
		dir.mkdirs();
		return Files.write(new File(dir, name).toPath(), data).toString();
	}

	private static String text(File dir, String name) throws Exception {
		return write(dir, name, "not a picture".getBytes());
	}

	private void galleryRow(String path) {
		ContentValues v = new ContentValues();
		v.put(Media.DATA, path);
		activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Waits for the album threads until Unity got method n times (main looper kept running). */
	private static void await(String method, int n) throws Exception {
		// Up to 500 rounds of 20 ms, about 10 s; idling delivers the Unity calls the album threads
		// post.
		for (int i = 0; i < 500 && count(method) < n; i++) {
			TestSupport.idle();
			Thread.sleep(20);
		}
		// One last idle even on timeout; the caller's asserts then report what arrived.
		TestSupport.idle();
	}

	/** GetAlbumPhotoCount, then wait for its n-th answer. */
	private void photoCount(int n) throws Exception {
		// n counts every answer so far, so a second count in one test waits for 2.
		activity.GetAlbumPhotoCount();
		await("OnGetPhotoCount", n);
	}

	private static int count(String method) {
		int n = 0;
		// Matching on ".method(" counts calls whatever their argument.
		for (String m : TestSupport.unity()) if (m.contains("." + method + "(")) n++;
		return n;
	}

	private static String size(byte[] jpeg) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is read, which gives the size without decoding pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
		return o.outWidth + "x" + o.outHeight;
	}

	@Test
	public void photoCountListsEachPathOnce() throws Exception {
		String shot = jpeg(camera, "a.jpg", 40, 20);
		jpeg(save, "b.jpg", 40, 20);
		jpeg(save, "c.JPG", 40, 20);
		jpeg(save, "d.png", 40, 20);
		galleryRow(jpeg(pictures, "e.jpg", 40, 20));
		galleryRow(shot);
		// The same path inserted twice must still be listed once.
		galleryRow(shot);
		galleryRow(jpeg(pictures, " .jpg", 40, 20));
		galleryRow(jpeg(new File(pictures, "my.album"), "f", 40, 20));
		assertEquals(save.getPath(), activity.GetAlbumDir());
		photoCount(1);
		// e.jpg, a.jpg and f (no dot in its name) from the store (a.jpg also in Camera), b.jpg from
		// Save; not " .jpg", the upper-case .JPG nor the .png
		assertTrue(TestSupport.unity().toString(), TestSupport.received("OnGetPhotoCount", "4"));
	}

	@Test
	public void loadAlbumDecodesEachPhotoAndHandsBytesOnce() throws Exception {
		String good = jpeg(save, "a.jpg", 400, 200);
		String bad = text(save, "b.jpg");
		// Before any photo count there is no list, so nothing is decoded and no finish is sent.
		activity.LoadAlbum(100, 100, 40);
		TestSupport.idle();
		assertEquals(0, activity.GetAlbumPhotoByte(good).length);
		assertEquals(0, count("OnDecodeFinish"));

		photoCount(1);
		activity.LoadAlbum(100, 100, 40);
		await("OnDecodeFinish", 1);
		assertTrue(TestSupport.received("OnDecodePhotoByte", good + ",400,200"));
		assertTrue(TestSupport.received("OnDecodeError", "解码图片失败 " + bad));
		assertTrue(TestSupport.received("OnDecodeFinish", ""));
		byte[] bytes = activity.GetAlbumPhotoByte(good);
		// For a 100x100 bound, 400/100 = 4 and 200/100 = 2; the smaller ratio gives 200x100.
		assertEquals("200x100", size(bytes));
		assertTrue(bytes.length <= 40 * 1024);
		// The bytes are handed out once; the next read is empty.
		assertEquals(0, activity.GetAlbumPhotoByte(good).length);
	}

	@Test
	public void stopLoadAlbumStopsAndANewCountStartsAfresh() throws Exception {
		String photo = jpeg(save, "a.jpg", 40, 20);
		photoCount(1);
		// After a stop, the next load finishes without decoding any photo.
		activity.StopLoadAlbum();
		activity.LoadAlbum(20, 20, 40);
		await("OnDecodeFinish", 1);
		assertEquals(0, count("OnDecodePhotoByte"));

		// A new count clears the stop, and the same photo decodes again.
		photoCount(2);
		activity.LoadAlbum(20, 20, 40);
		await("OnDecodeFinish", 2);
		assertTrue(TestSupport.received("OnDecodePhotoByte", photo + ",40,20"));
	}

	@Test
	public void getAlbumPhotosDecodesEachPhoto() throws Exception {
		String photo = jpeg(save, "a.jpg", 40, 20);
		photoCount(1);
		final List<String> got = new ArrayList<String>();
		// The callbacks take decoded photo, error and finish, in that order.
		AlbumHelper.GetAlbumPhotos(activity, 20, 20, (path, w, h) -> got.add(path + "," + w + "," + h), got::add,
				() -> got.add("done"));
		for (int i = 0; i < 500 && !got.contains("done"); i++) {
			TestSupport.idle();
			Thread.sleep(20);
		}
		assertEquals("[" + photo + ",40,20, done]", got.toString());
		// GetAlbumPhotos leaves the bytes for GetAlbumPhotoByte to hand out.
		assertTrue(activity.GetAlbumPhotoByte(photo).length > 0);
	}

	@Test
	public void photoByteScalesByTheSmallerRatioAndFitsTheSize() throws Exception {
		String p = jpeg(pictures, "a.jpg", 400, 200);
		// 400/100 = 4 and 200/100 = 2: the smaller, 2, keeps both sides at or above the bound
		byte[] full = activity.GetPhotoByte(p, 100, 100, 1000);
		assertEquals("200x100", size(full));
		// a bound above the source size decodes it whole
		assertEquals("400x200", size(activity.GetPhotoByte(p, 800, 800, 1000)));
		// the quality drops until the JPEG fits 8 KB
		byte[] small = activity.GetPhotoByte(p, 100, 100, 8);
		assertTrue(full.length > 8 * 1024);
		assertTrue(small.length <= 8 * 1024);
		assertEquals("200x100", size(small));
		// unreadable: missing or not a picture
		assertEquals(0, activity.GetPhotoByte(p + ".none", 100, 100, 8).length);
		assertEquals(0, activity.GetPhotoByte(text(pictures, "t.jpg"), 100, 100, 8).length);
	}

	@Test
	public void photoByteAppliesTheExifRotation() throws Exception {
		String p = jpeg(pictures, "a.jpg", 400, 200);
		// Pairs of EXIF orientation and expected turn in degrees; mirrored values share the turn
		// of their unmirrored partner.
		int[][] map = { { 1, 0 }, { 2, 0 }, { 6, 90 }, { 7, 90 }, { 3, 180 }, { 4, 180 },
				{ 8, 270 }, { 5, 270 } };
		for (int[] m : map) {
			ExifInterface exif = new ExifInterface(p);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(m[0]));
			exif.saveAttributes();
			assertEquals("orientation " + m[0], m[1], BitmapUtil.GetRotation(p));
		}
		// A missing file reads as no turn.
		assertEquals(0, BitmapUtil.GetRotation(p + ".none"));
		// orientation 5 turns by 270: the 400x200 photo comes out 200x400
		assertEquals("200x400", size(activity.GetPhotoByte(p, 400, 400, 1000)));
	}

	@Test
	public void photoDetailBytesAreHandedOutOnce() throws Exception {
		String p = jpeg(pictures, "a.jpg", 400, 200);
		photoCount(1);
		// For a 200x200 bound, 400/200 = 2 and 200/200 = 1; the smaller ratio, 1, keeps the full
		// 400x200.
		activity.DecodePhotoDetailBytes(p, 200, 200, 100);
		await("OnDecodePhotoDetailBytes", 1);
		assertTrue(TestSupport.received("OnDecodePhotoDetailBytes", p));
		assertEquals("400x200", size(activity.GetPhotoDetailBytes(p)));
		assertArrayEquals(new byte[0], activity.GetPhotoDetailBytes(p));

		String bad = text(pictures, "t.jpg");
		activity.DecodePhotoDetailBytes(bad, 200, 200, 100);
		await("OnDecodePhotoDetailBytesError", 1);
		assertTrue(TestSupport.received("OnDecodePhotoDetailBytesError", "解码图片失败 " + bad));
	}

	@Test
	public void takePhotoResultReachesUnity() throws Exception {
		photoCount(1);
		activity.TakePhoto();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(CcxFnSdkUnityActivity.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
		// EXTRA_OUTPUT is the content URI from the provider's scan_file call; its last row is the
		// camera file.
		Cursor row = activity.getContentResolver().query((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { Media.DATA }, null, null, null);
		row.moveToLast();
		File shot = new File(row.getString(0));
		row.close();
		assertEquals(camera, shot.getParentFile());
		// The name is IMG_, 8 digits, _, 6 digits and .jpg.
		assertTrue(shot.getName(), shot.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// the camera app writes the photo, then answers
		jpeg(camera, shot.getName(), 300, 150);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		await("OnTakePhoto", 1);
		assertTrue(TestSupport.received("OnTakePhoto", shot.getPath() + ",300,150"));
	}

	@Test
	public void scannerReadsAQrCodeForUnity() throws Exception {
		activity.OpenScannerQrCode();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CcxFnSdkUnityActivity.SCANNING_REQUEST_CODE, started.requestCode);
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
		// Android creates the preview's surface
		SurfaceView view = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		// The camera opens only when the surface is created, so this must come before reading the
		// field.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
		Field f = ScannerActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a frame without a code: the scanner keeps scanning
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All 0xff is a blank white frame with no code in it.
		Arrays.fill(frame, (byte) 0xff);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(scanner.isFinishing());
		BitMatrix qr = new QRCodeWriter().encode("https://example.org/qr", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 0xff;
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(scanner.isFinishing());
		// The scanner's result is passed to the activity by hand.
		shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// a cancelled scan sends nothing
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// Only the successful scan reached Unity.
		assertEquals(1, count("OnCameraScanBack"));
		assertTrue(TestSupport.received("OnCameraScanBack", "https://example.org/qr"));
	}
}
