package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 闪屏：应用在 assets 中放了 fnres/fn_splash.png 时全屏显示它 2 秒，没有时什么都不做
 */
public class SsjjFNSplashManager {
	private static final long SPLASH_TIME = 2000;

	public static void showSplash(Activity activity) {
		Bitmap bmp = null;
		try {
			// A missing asset throws here and is treated as no splash.
			InputStream in = activity.getAssets().open("fnres/fn_splash.png");
			// An undecodable file gives null, and nothing is shown.
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			LogUtil.i("no splash");
		}
		if (bmp == null) {
			return;
		}
		ImageView view = new ImageView(activity);
		view.setImageBitmap(bmp);
		// CENTER_CROP fills the screen and crops the edges when the aspect ratio differs.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// This creates views and a dialog, so showSplash must run on the UI thread.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		dialog.show();
		// The dialog is dismissed after SPLASH_TIME of 2000 ms whether or not the user did
		// anything.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, SPLASH_TIME);
	}
}
