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
	private static final String TARGET_WX_FRIEND = "wechat_friend";
	private static final String TARGET_WX_TIME_LINE = "wechat_time_line";

	private static FNShare sInstance;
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
		return new ArrayList<String>(Arrays.asList(TARGET_WX_FRIEND, TARGET_WX_TIME_LINE));
	}

	/**
	 * 让用户从 targets 中选一个目标再分享；取消选择回调 onCancel
	 */
	public void share(final Activity activity, final List<String> targets, final FNShareItem item,
			final FNShareListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (targets == null || targets.isEmpty()) {
					listener.onFail(item, "没有可分享的平台");
					return;
				}
				String[] labels = new String[targets.size()];
				for (int i = 0; i < labels.length; i++) {
					String target = targets.get(i);
					labels[i] = TARGET_WX_FRIEND.equals(target) ? "微信好友"
							: TARGET_WX_TIME_LINE.equals(target) ? "微信朋友圈" : target;
				}
				SsjjFNUtility.getDialogBuilder(activity).setTitle("分享到").setCancelable(false)
						.setItems(labels, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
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
	 * 2 取消、0 失败（obj 为原因）
	 */
	public void share(final Activity activity, final String target, final FNShareItem item,
			final FNShareListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mInited) {
					listener.onFail(item, "分享未初始化");
					return;
				}
				if (!getSurportList().contains(target)) {
					listener.onFail(item, "不支持的分享平台 " + target);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", item.title);
				bundle.putString("description", item.desc);
				bundle.putString("url", item.link);
				bundle.putString("imageurl", item.imagePath);
				bundle.putString("type", target);
				bundle.putBoolean("isAddParams", false);
				Handler.Callback callback = new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == 1) {
							listener.onSucceed(item);
						} else if (msg.what == 2) {
							listener.onCancel(item);
						} else if (msg.what == 0) {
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
