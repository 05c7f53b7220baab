package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Dialog;

/**
 * 测试用对话框（FNAdapter4399jm 的 isTest 打开时使用）
 */
class FNTestDialog4399jm extends Dialog {
	FNTestDialog4399jm(Activity activity) {
		super(activity);
		setTitle("FNSDK 4399jm test");
	}
}
