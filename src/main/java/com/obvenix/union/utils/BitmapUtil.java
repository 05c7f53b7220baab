/*
 * Turns image files into JPEG bytes for the album code. GetBitmapByte reads the file twice, first
 * for its bounds and then to decode it downsampled, rotates the result by the EXIF angle from
 * GetRotation, and lowers JPEG quality until the bytes fit a size limit. bmpToByteArray compresses
 * an already decoded bitmap in coarser quality steps.
 */
package com.obvenix.union.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.obvenix.union.Config;
import com.obvenix.union.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	/**
	 * Returns 0, 90, 180 or 270 from the EXIF orientation tag; a file without the tag, or one that
	 * can't be read, gives 0. Flip horizontal gives 0 and flip vertical 180, transverse shares 90
	 * and transpose shares 270, and nothing here mirrors the image.
	 */
	public static int GetRotation(String path) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int imageOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (imageOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_TRANSPOSE:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			default:
				rotate = 0;
				break;
			}
		} catch (IOException ex) {
			Log.e(Config.LOG_TAG, ex.getMessage());
		}
		return rotate;
	}

	public static BitmapData GetBitmapByte(String path, int maxWidth,
			int maxHeight, int maxSizeKb) throws Exception {
		BitmapData bitmapData = new BitmapData();
		bitmapData.path = path;
		
		InputStream is = new FileInputStream(path);
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, option);
		// For example, a 4000x3000 file with 1000x1000 limits gives ratios 4 and 3, so scale is 3;
		// BitmapFactory rounds inSampleSize down to a power of two and decodes at 2000x1500. A
		// file smaller than the limits gives 0, which BitmapFactory treats as 1.
		int widthScale = option.outWidth / maxWidth;
		int heightScale = option.outHeight / maxHeight;
		// width and height keep the original file size, not the size of the decoded bitmap.
		bitmapData.width = option.outWidth;
		bitmapData.height = option.outHeight;
		int scale = Math.min(widthScale, heightScale);
		is.close();
		InputStream isDec = new FileInputStream(path);
		BitmapFactory.Options optionDec = new BitmapFactory.Options();
		optionDec.inJustDecodeBounds = false;
		optionDec.inSampleSize = scale;
		Bitmap bmpDec = BitmapFactory.decodeStream(isDec, null, optionDec);
		// BitmapFactory returns null for a file it can't decode; throwing here sends the failure
		// to the caller's catch, where AlbumHelper passes it to its error listener.
		if (bmpDec == null) {
			isDec.close();
			Logger.logToLogCat("bmpDec == null " + path);
			throw new NullPointerException("解码图片失败 " + path);
		}
		isDec.close();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmpDec.compress(CompressFormat.JPEG, 100, baos);
		int rotation = GetRotation(path);
		Matrix m = new Matrix();
		m.postRotate(rotation);
		// With angle 0 createBitmap may return the source bitmap itself, hence the identity check
		// before recycling the source.
		Bitmap bmpRot = Bitmap.createBitmap(bmpDec, 0, 0, bmpDec.getWidth(),
				bmpDec.getHeight(), m, true);
		if (bmpRot != bmpDec) {
			bmpDec.recycle();
		}
		ByteArrayOutputStream baosFinal = new ByteArrayOutputStream();
		bmpRot.compress(CompressFormat.JPEG, 100, baosFinal);
		byte[] result = baosFinal.toByteArray();
		int rate = 100;
		// maxSizeKb must stay at or below 2097151 so this product fits an int; the album passes
		// Integer.MAX_VALUE / 1024 = 2097151, giving 2147482624 bytes, so any realistic JPEG stays
		// at quality 100.
		int maxSize = maxSizeKb * 1024;
		// Quality drops by 1 from 100 until the JPEG fits, or stops at quality 0.
		while (result.length > maxSize && rate > 0) {
			baosFinal.reset();
			rate--;
			bmpRot.compress(CompressFormat.JPEG, rate, baosFinal);
			result = baosFinal.toByteArray();
		}
		baosFinal.close();
		bitmapData.data = result;

		return bitmapData;
	}

	/**
	 * size is a byte count. Quality goes 100, then 90, 80 and so on down to 10, stopping as soon
	 * as the output fits; if even 10 is too big, that output is returned. With needRecycle the
	 * bitmap is recycled, so the caller must not draw it afterward.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle, CompressFormat compressFormat,
			int size) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(compressFormat, 100, output);
		int options = 90;
		while (output.size() > size) { // 循环判断如果压缩后图片是否大于 size,大于继续压缩
			output.reset(); // 重置output即清空output
			bmp.compress(compressFormat, options, output);// 这里压缩options%，把压缩后的数据存放到output中
			options -= 10;
			if (options < 10) {
				break;
			}
		}
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
