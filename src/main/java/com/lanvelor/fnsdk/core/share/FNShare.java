package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.ssjjsy.net.Ssjjsy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享：平台提供的分享目标是微信好友（wechat_friend）和朋友圈（wechat_time_line），分享通过助手的
 * "shareGame" 插件完成。init 之后才能分享，release 之后分享失败。Unity 从自己的线程调用，所以都在 UI
 * 线程上执行。
 */
public class FNShare {
	private static FNShare sInstance;
	/**
	 * This changes only in init and release and is read on the UI thread.
	 */
	private boolean mInited;

	public static synchronized FNShare getInstance() {
		if (sInstance == null) {
			sInstance = new FNShare();
		}
		return sInstance;
	}

	public void init(Activity activity) {
		mInited = true;
	}

	public void release(Activity activity) {
		mInited = false;
	}

	public List<String> getSurportList() {
		// A fixed list that is not checked against the device. Arrays.asList gives a fixed-size
		// list, so callers cannot add to it.
		return Arrays.asList("wechat_friend", "wechat_time_line");
	}

	/**
	 * 让用户从 targets 中选一个目标再分享；取消选择回调 onCancel
	 */
	public void share(final Activity activity, final List<String> targets, final FNShareItem item,
			final FNShareListener listener) {
		// Unity calls this from its own thread, and dialogs need the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so the back key cannot dismiss the dialog without a callback.
				// The user either picks a target or gets onCancel.
				SsjjFNUtility.getDialogBuilder(activity).setTitle("分享到").setCancelable(false)
						.setItems(targets.toArray(new String[0]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes targets in the same order the items were shown.
								share(activity, targets.get(which), item, listener);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onCancel(item);
							}
						}).show();
			}
		});
	}

	/**
	 * 分享到 target，参数与 FNSpecialAdapter4399jm.share 交给 "shareGame" 插件的相同；插件回调 1 成功、
	 * 2 取消、0 失败（obj 为原因，如平台不提供的 target）
	 */
	public void share(final Activity activity, final String target, final FNShareItem item,
			final FNShareListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is checked when the runnable runs, so a release queued before it makes the
				// share fail.
				if (!mInited) {
					listener.onFail(item, "分享未初始化");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", item.title);
				bundle.putString("description", item.desc);
				bundle.putString("url", item.link);
				// The local image path is passed under the "imageurl" key.
				bundle.putString("imageurl", item.imagePath);
				bundle.putString("type", target);
				bundle.putBoolean("isAddParams", false);
				Handler.Callback callback = new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Any other what value is ignored, and the listener is not called.
						if (msg.what == 1) {
							listener.onSucceed(item);
						} else if (msg.what == 2) {
							listener.onCancel(item);
						} else if (msg.what == 0) {
							// A null obj falls back to a generic failure message.
							listener.onFail(item, msg.obj == null ? "分享失败" : String.valueOf(msg.obj));
						}
						return true;
					}
				};
				List<Object> args = new ArrayList<Object>(2);
				args.add(bundle);
				args.add(callback);
				Ssjjsy.getInstance().invokePlugin(activity, 1, "shareGame", args);
			}
		});
	}
}
