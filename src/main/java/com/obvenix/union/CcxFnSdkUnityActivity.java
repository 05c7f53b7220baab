/*
 * Bridges a Unity game to the Android platform: Unity calls the public methods, and results return
 * through AndroidCallbackUnity or UnityPlayer.UnitySendMessage to a named game object. onCreate
 * sets up device services, the speech recognizer and the edit-box handler, then starts SsjjFNSDK;
 * a successful init installs the user listener that records the login uid later used by pay. Most
 * SDK calls are posted to the UI thread with runOnUiThread, while file copying, MP3 encoding and
 * login verification run on worker threads. Shared state (login uid, share-link fields, QR bytes,
 * the album helper, the media player and cached battery and Wi-Fi readings) is kept in fields and
 * read later by getters and other calls. Lifecycle callbacks forward to SsjjFNSDK and switch
 * EventManager alarms off while the activity is resumed and back on when it stops.
 */
package com.obvenix.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AmrInputStream;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvenix.union.crash.CrashHandler;
import com.obvenix.union.event.EventManager;
import com.obvenix.union.logger.Logger;
import com.obvenix.union.utils.AlbumHelper;
import com.obvenix.union.utils.AlbumHelper.OnDecodeErrorListener;
import com.obvenix.union.utils.AlbumHelper.OnDecodeFinishListener;
import com.obvenix.union.utils.AlbumHelper.OnDecodePhotoBytesListener;
import com.obvenix.union.utils.AlbumHelper.OnGetPhotoCountListener;
import com.obvenix.union.utils.BitmapData;
import com.obvenix.union.utils.BitmapUtil;
import com.obvenix.union.utils.CPUHelper;
import com.obvenix.union.utils.DecryptHelper;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.speech.util.JsonParser;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.MomoFriendListListener;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.MomoGetUserInfoListener;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.MomoShareListener;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.MomoUserInfo;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.QihooRegRealNameListener;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter.UCShowVipPageListener;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sourceforge.lame.Lame;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CcxFnSdkUnityActivity extends UnityPlayerActivity {

	private static final String TAG = "Unity";
	private Boolean mIsDebug = true;

	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int SCANNING_REQUEST_CODE = 101;
	/**
	 * Set by TakePhoto just before the camera activity starts and read in onActivityResult to find
	 * the captured file, so a capture result is only meaningful after TakePhoto has run.
	 */
	private Uri photoUri;

	// 相册图片存放的文件夹
	private String photoDir;
	/**
	 * Folder reported by GetAlbumDir and copied into AlbumHelper.appSavePhotoDir; it sits beside
	 * the camera folder under the public DCIM directory.
	 */
	private String saveDir;

	/**
	 * Platform id and tag are copied from FNConfig only when SDK init succeeds, so GetPlatformId
	 * and GetPlatformTag return null before that.
	 */
	private String pid;
	private String tag;
	private ClipboardManager clip;
	private String url;
	private String title;
	private String desc;
	private String iconurl;
	private String fullurl;

	/**
	 * Base64-decoded QR bytes from GetShareUrl; GetShareQRData hands them out once and then clears
	 * the field.
	 */
	private byte[] qrData;

	/**
	 * Created by GetAlbumPhotoCount; LoadAlbum, StopLoadAlbum and the byte getters do nothing or
	 * return empty arrays while it is null, and the camera result path and DecodePhotoDetailBytes
	 * call it directly.
	 */
	private AlbumHelper albumHelper;

	// 语音输入相关
	private SpeechRecognizer mIat; // 语音识别
	/**
	 * Reset to empty by StartVoiceMessage and extended with each partial recognition result until
	 * the last one arrives, when the whole text is sent to Unity.
	 */
	private String recognizeText;
	private SharedPreferences mSharedPreferences;
	/**
	 * Path where the recognizer writes raw PCM audio; the MP3 produced from it keeps the same name
	 * with ".pcm" replaced by ".mp3", which GetAudioBytes reads back.
	 */
	private String audioPath;
	/**
	 * At most one player exists at a time: PlayAmr releases any previous instance, and the
	 * completion and error listeners release it and reset the field to null.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Asset source and destination for the running copy, written by copyFile before the worker
	 * thread starts and read by copyFileOnThread.
	 */
	private String assetPath;
	private String destPath;
	private Thread copyThread;
	/**
	 * True from the moment copyFile starts a copy until copyFileOrFolder returns; it blocks a
	 * second copy and is what isCopying reports.
	 */
	private boolean isBeginning = false;
	/**
	 * Counts file entries handled by the current copy, including files skipped because they
	 * already exist; reset to 0 at the start of each copy.
	 */
	private long currentCount = 0;
	/**
	 * Battery percentage from the last battery broadcast, or -1 when that broadcast carried an
	 * unusable level or scale.
	 */
	private float power;
	/**
	 * Wi-Fi readings cached by caculateWifi; they keep their previous values while Wi-Fi is
	 * disconnected.
	 */
	private int wifistrength;
	private int wifispeed;
	private String wifiunits = "未赋值";
	private String wifissid;
	/**
	 * Starts true so the first caculateWifi call reads the Wi-Fi state; the RSSI receiver sets it
	 * again whenever signal strength changes.
	 */
	private boolean wifiChange = true;

	private IntentFilter intentFilter;
	/**
	 * Static, so each new activity instance replaces the handler in initOthers; it runs on the
	 * thread that executed onCreate, which lets showEditBox be called from any thread.
	 */
	private static Handler inputHandler;
	private IntentFilter wifiIntentFilter;

	/**
	 * The edit dialog currently shown, if any; showEditBoxMessage dismisses the old one before
	 * creating another, and hideEditBoxMessage clears it.
	 */
	Cocos2dxEditBoxDialog editBoxDialog;
	// 分隔符
	private static final String Separator = Character.toString((char) 1);

	/**
	 * Uid from the latest login or account switch, overwritten by a successful verifyLogin and
	 * copied into every payment order.
	 */
	private String mUid;
	/**
	 * Written while iterating the friend list, so after a successful fetch it holds the id of the
	 * last friend; an empty list leaves it unchanged.
	 */
	private String momoOtherUid;

	/**
	 * initOthers must run before initFNSDK so the recognizer, preferences, receivers and edit-box
	 * handler exist before any SDK callback or Unity call can use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SDK init
		initOthers();
		initFNSDK();
	}

	/**
	 * Case-insensitive: "TRUE" or "true" enable debug, and any other value disables it; a null
	 * argument throws NullPointerException. The flag gates toasts and automatic login
	 * verification.
	 */
	public void setDebug(String isDebug) {
		if (isDebug.equalsIgnoreCase("true")) {
			mIsDebug = true;
		} else {
			mIsDebug = false;
		}
	}

	/**
	 * Sets the Unity game object that AndroidCallbackUnity sends SDK events to; Callback events
	 * sent before this is called depend on AndroidCallbackUnity's own default.
	 */
	public void setAndroidCallbackUnityObjectName(String gameObjectName) {
		// 初始化客户端回调于Unity
		AndroidCallbackUnity.getInstance().Init(gameObjectName);
	}

	/**
	 * Guards SpeechUtility.createUtility so it runs at most once per activity instance even if
	 * initOthers is called again.
	 */
	private Boolean isInited = false;

	/**
	 * Registers the battery and RSSI receivers, installs the crash handler, creates the speech
	 * components and edit-box handler, and sets the album paths; the receivers registered here are
	 * unregistered in onDestroy.
	 */
	public void initOthers() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		audioPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + this.getPackageName()
				+ "/voice/wavaudio.pcm";
		this.intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
		// soon as it is registered and power is filled without waiting for a change.
		registerReceiver(batteryReceiver, intentFilter);
		this.wifiIntentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(wifiReceiver, wifiIntentFilter);
		CrashHandler crashHandler = CrashHandler.getInstance();
		//注册crashHandler
		crashHandler.init(this);
		// Any exception from creating the speech components is only logged, so mIat or
		// mSharedPreferences can remain null and later voice calls depend on them.
		try {
			if (!isInited) {
				SpeechUtility.createUtility(CcxFnSdkUnityActivity.this,
						Config.VOICE_INPUT_SDK_APP_ID);
				isInited = true;
				Logger.logToLogCat("SpeechUtility.createUtility end");
			}

			if (mIat == null) {
				mIat = SpeechRecognizer.createRecognizer(
						CcxFnSdkUnityActivity.this, new InitListener() {
							@Override
							public void onInit(int code) {
								Logger.logToLogCat("SpeechRecognizer init() code = "
										+ code);
								if (code != ErrorCode.SUCCESS) {
									Logger.logToLogCat("初始化失败,错误码：" + code);
								}
							}
						});
				Logger.logToLogCat("SpeechRecognizer.createRecognizer end");
			}

			if (mSharedPreferences == null) {
				// 本地数据存储初始化
				mSharedPreferences = CcxFnSdkUnityActivity.this
						.getSharedPreferences("com.iflytek.setting",
								Activity.MODE_PRIVATE);
				Logger.logToLogCat("getSharedPreferences end");
			}
		} catch (Exception ex) {
			Logger.logToLogCat(ex.getMessage());
		}

		// Message what == 1 is the only case handled; showEditBox builds messages with that code
		// and puts an EditBoxMessage in obj.
		inputHandler = new Handler() {
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					showEditBoxMessage(msg);
					break;
				default:
					break;
				}
			}
		};

		// The camera folder is the DCIM public directory plus "/Camera"; CreatePhotoOutputFile
		// creates it on demand.
		this.photoDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath()
				+ "/Camera";
		this.saveDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath()
				+ "/Save";

		AlbumHelper.appPhotoDir = this.photoDir;// App存放相片的目录
		AlbumHelper.appSavePhotoDir = this.saveDir;// 保存的相片路径

		clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * 初始化FNSDK
	 */
	public void initFNSDK() {
		// The init listener sets pid and tag and installs the user listener only on success, so
		// login callbacks have no listener before FnSdkInitSuccess is reported to Unity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().init(CcxFnSdkUnityActivity.this,
						new SsjjFNInitListener() {
							@Override
							public void onSucceed() {
								pid = FNConfig.fn_platformId;
								tag = FNConfig.fn_platformTag;

								// 初始化成功后设置用户监听
								setUserListener();
								AndroidCallbackUnity.getInstance().Callback(
										"FnSdkInitSuccess", "");
								log("初始化成功");
							}

							@Override
							public void onFailed(String msg) {
								AndroidCallbackUnity.getInstance().Callback(
										"FnSdkInitFailed", msg);
								log("初始化失败");
							}
						});
				FNShare.getInstance().init(CcxFnSdkUnityActivity.this);
			}
		});

	}

	/**
	 * 设置用户监听
	 */
	public void setUserListener() {
		// Login and account-switch callbacks build the same message, for example "name = A",
		// Separator, "uid = 7", Separator, "ext = x", and send it to Unity as LoginComplete; both
		// also store the uid in mUid for later payments.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjFNSDK.getInstance().setUserListener(
						new SsjjFNUserListener() {
							@Override
							public void onLoginSucceed(SsjjFNUser user) {
								String msg = "";
								msg += "name = " + user.name;
								msg += "" + Separator + "uid = " + user.uid;
								msg += "" + Separator + "ext = " + user.ext;
								mUid = user.uid;
								setMsgText(msg);
								AndroidCallbackUnity.getInstance().Callback(
										"LoginComplete", msg);
								log(msg);
								if (mIsDebug) {
									// Server-side verification runs after a normal login only in
									// debug mode, while an account switch always runs it.
									testVerifyLogin(user);
								}
							}

							@Override
							public void onLoginFailed(String msg) {
								AndroidCallbackUnity.getInstance().Callback(
										"LoginError", msg);
								setMsgText("登录失败");
							}

							@Override
							public void onLoginCancel() {
								setMsgText("登录取消");
								AndroidCallbackUnity.getInstance().Callback(
										"LoginCancel", "登录取消");
								toast("登录取消");
							}

							@Override
							public void onSwitchUser(SsjjFNUser user) {
								log("切换账号成功");
								String msg = "";
								msg += "name = " + user.name;
								msg += "" + Separator + "uid = " + user.uid;
								msg += "" + Separator + "ext = " + user.ext;
								mUid = user.uid;
								AndroidCallbackUnity.getInstance().Callback(
										"LoginComplete", msg);
								setMsgText(msg);
								log(msg);
								testVerifyLogin(user);
							}

							@Override
							public void onLogout() {
								AndroidCallbackUnity.getInstance().Callback(
										"LoginOutSuccess", "注销成功");
								setMsgText("注销成功");
								toast("注销成功");
							}

							@Override
							public void onLogoutException(String msg) {
								AndroidCallbackUnity.getInstance().Callback(
										"LoginException", msg);
								log("注销异常");

							}
						});
			}
		});
	}

	/**
	 * 登录
	 */
	public void login() {
		// Runs on the UI thread and uses UnityPlayer.currentActivity as the host; the result
		// arrives through the listener installed by setUserListener.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * 支付
	 */
	public void pay(final String productName, final String productDesc, final String price,
			final String productCount, final int rate, final String productId, final String coinName,
			final String serverId, final String roleName, final String roleId, final String level,final String callbackInfo) {
		// The order's uid comes from mUid, so a payment made before any login callback has set it
		// sends a null uid. Only success reaches Unity, as FnSdkPaySuccess with the order's
		// callbackInfo; failure and cancel only show a debug toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final SsjjFNProduct info = new SsjjFNProduct();
				info.uid = mUid;
				info.productName = productName;
				info.productDesc = productDesc;
				info.price = price;
				info.productCount = productCount;
				info.rate = rate;
				info.productId = productId;
				info.coinName = coinName;
				info.callbackInfo = callbackInfo;
				info.serverId = serverId;
				info.roleName = roleName;
				info.roleId = roleId;
				info.level = level;
				SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info,
						new SsjjFNPayListener() {
							@Override
							public void onSucceed() {
								AndroidCallbackUnity.getInstance().Callback(
										"FnSdkPaySuccess", info.callbackInfo);
								toast("订单成功");
							}

							@Override
							public void onFailed(String errorMsg) {
								toast("订单失败 " + errorMsg);
							}

							@Override
							public void onCancel() {
								toast("订单取消 ");
							}
						});
			}
		});

	}

	/**
	 * These wrappers each post one SsjjFNSDK call to the UI thread with the current Unity activity
	 * and return at once; any result comes back through SDK listeners.
	 */
	public void showUserCenter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
			}
		});

	}

	public void showBBS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
			}
		});
	}

	public void showGameCenter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
			}
		});

	}

	public void showFloatBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
			}
		});
	}

	public void hideFloatBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
			}
		});
	}

	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
			}
		});
	}

	public void switchUser() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * finish and killProcess run only inside the SDK's exit completion callback, while FNShare is
	 * released right after exit is requested without waiting for that callback.
	 */
	public void releaseSDKAndExitApp() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
					@Override
					public void onCompleted() {
						log("SDK释放完资源，游戏可以退出");
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
				FNShare.getInstance().release(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * Uses the platform's own exit dialog when the SDK reports support for it, otherwise a local
	 * two-button dialog; both exit paths go through releaseSDKAndExitApp, and cancelling does
	 * nothing.
	 */
	public void showExitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
					SsjjFNSDK.getInstance().showPlatformExitDialog(
							new SsjjFNExitDialogListener() {
								@Override
								public void onExit() {
									releaseSDKAndExitApp();
								}

								@Override
								public void onCancel() {

								}
							});
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UnityPlayer.currentActivity);
					builder.setMessage("确定退出吗？");
					builder.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									releaseSDKAndExitApp();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		});
	}

	/**
	 * Results go to mSsjjFNUpdateListener; of its outcomes, only "no new version" is reported to
	 * Unity.
	 */
	public void checkUpdate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity,
						mSsjjFNUpdateListener);
			}
		});
	}

	/**
	 * Each outcome is logged and shown as a debug toast; declining a forced update also ends the
	 * app through releaseSDKAndExitApp.
	 */
	private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
		@Override
		public void onNotSDCard() {
			String msg = "未发现SD卡";
			log(msg);
			toast(msg);
		}

		@Override
		public void onNotNewVersion() {
			String msg = "未发现新版本";
			AndroidCallbackUnity.getInstance().Callback("FnSdkNotNewVersion",
					msg);
			log(msg);
			toast(msg);
		}

		@Override
		public void onNormalUpdateLoading() {
			String msg = "普通更新加载中...";
			log(msg);
			toast(msg);
		}

		@Override
		public void onNetWorkError() {
			String msg = "检查更新网络错误";
			log(msg);
			toast(msg);
		}

		@Override
		public void onForceUpdateLoading() {
			String msg = "强制更新加载中...";
			log(msg);
			toast(msg);
		}

		@Override
		public void onException(String exception) {
			String msg = "更新异常";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCheckVersionFailure() {
			String msg = "检测版本失败";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCancelNormalUpdate() {
			String msg = "用户取消普通更新";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCancelForceUpdate() {
			String msg = "用户取消强制更新";
			releaseSDKAndExitApp();
			log(msg);
			toast(msg);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SsjjFNSDK.getInstance().onNewIntent(intent);
	}

	/**
	 * The SDK sees every activity result first, then the camera and scanner request codes are
	 * handled here; other codes are left to the SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// photoUri comes from the last TakePhoto call; the decode goes through
				// albumHelper, so GetAlbumPhotoCount must have created it first.
				String path = photoUri.getPath();
				try {
					// Decodes the new photo to fixed 87 by 87 target dimensions with 16 as the
					// last size argument; when done, the decoded detail bytes are stored as the
					// thumbnail for that path and the detail copy is released.
					albumHelper.DecodePhoto(
							path,
							87,
							87,
							16,
							new AlbumHelper.OnDecodePhotoBytesListener() {
								@Override
								public void onDecodePhotoByte(String path,
										int width, int height) {
									albumHelper.AddThumByte(path, albumHelper
											.GetDetailByte(path));
									albumHelper.ReleaseDetailByte(path);
									// Unity receives "path,width,height", for example
									// "/…/IMG_x.jpg,87,87", and can then fetch the bytes with
									// GetAlbumPhotoByte.
									UnityPlayer
											.UnitySendMessage(
													Config.GO_NAME_IN_U3D_TO_CALLBACK,
													"OnTakePhoto", photoUri
															.getPath()
													+ ","
													+ width
													+ ","
													+ height);
								}
							}, null);
				} catch (Exception e) {
					Logger.logToLogCat(e.getMessage());
					Logger.logToFile(e.getMessage());
				}
			}
		} else if (requestCode==SCANNING_REQUEST_CODE){
            if (resultCode==RESULT_OK){
                    // The scanner activity returns its text in the "result" extra, which is passed
                    // to Unity unchanged.
                    Bundle bundle = data.getExtras();
                    Logger.logToFile("进入处理完成回调，返回结果："+bundle.getString("result"));
                    UnityPlayer.UnitySendMessage(
							Config.GO_NAME_IN_U3D_TO_CALLBACK,
							"OnCameraScanBack", bundle.getString("result"));

            }
		}
	}

	/**
	 * Each lifecycle override calls super first and then forwards the same event to SsjjFNSDK.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SsjjFNSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SsjjFNSDK.getInstance().onResume();
		//暂停所有警报
		EventManager.setAllAlarmClose(this);
		// Returning to the foreground closes any open edit box and sends CanelInput to Unity, so
		// Unity must reopen input itself.
		hideEditBoxMessage();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SsjjFNSDK.getInstance().onStop();
		//重开所有警报
		EventManager.setAllAlarmOpen(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjFNSDK.getInstance().onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SsjjFNSDK.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in initOthers; unregistering here stops broadcasts to a
		// destroyed activity.
		unregisterReceiver(wifiReceiver);
		unregisterReceiver(batteryReceiver);
		SsjjFNSDK.getInstance().onDestroy();
		//重开所有警报
		EventManager.setAllAlarmOpen(this);
	}
	/**
	 * Analytics hooks that forward the game's login, server, role and level events to SsjjFNSDK on
	 * the UI thread without returning a result.
	 */
	public void logLoginFinish(final String uid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logLoginFinish(uid);
			}
		});
	}

	public void logSelectServer(
			final String roleLevel, final String userName, final String serverId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
			}
		});
	}
	public void logCreateRole(
			final String roleId, final String roleName, final String serverId, final String serverName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
			}
		});
	}
	public void logEnterGame(
			final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
			}
		});
	}
	public void logRoleLevel(final String roleLevel,final String serverId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
			}
		});
	}

	/**
	 * 奇虎实名认证
	 */
	public void qihooRegRealName() {
		// Each channel-specific call below first asks SsjjFNSpecial whether that API is supported,
		// so on other channels it does nothing; several ignore their callback results.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_qihooRegRealName)) {
					SsjjFNSpecial.getInstance().qihooRegRealName(
							UnityPlayer.currentActivity,
							new QihooRegRealNameListener() {
								@Override
								public void onCompleted(String value) {
								}
							});
				}
			}
		});

	}

	/**
	 * 奇虎防沉迷查询
	 */
	public void qihooQueryAntiAddiction() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 启动查询防沉迷
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_qihooQueryAntiAddiction)) {
					SsjjFNSpecial
							.getInstance()
							.qihooQueryAntiAddiction(
									UnityPlayer.currentActivity,
									new QihooQueryAntiAddictionListener() {

										@Override
										public void onCompleted(String value) {
											// 查询结果暂不处理
											if ("0".equals(value)) {
											} else if ("1".equals(value)) {
											} else if ("2".equals(value)) {
											}
										}
									});
				}
			}
		});

	}

	/**
	 * UC VIP页面
	 */
	public void ucShowVipPage() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_ucShowVipPage)) {
					SsjjFNSpecial.getInstance().ucShowVipPage(
							UnityPlayer.currentActivity, new UCShowVipPageListener() {
								@Override
								public void onFailed() {
								}

								@Override
								public void onExitPage() {
								}
							});
				}
			}
		});
	}

	/**
	 * Momo获取朋友列表
	 */
	public void momoGetFriendList() {
		// A non-cancelable progress dialog stays up until the success or failure callback
		// dismisses it.
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetFriendList)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "朋友信息", "正在获取朋友信息，请稍后...",
							true, false);

					// Passes a fixed auth type of 0.
					int authType = 0;
					SsjjFNSpecial.getInstance().momoGetFriendList(authType,
							new MomoFriendListListener() {

								@Override
								public void onFriendListFailed() {
									dialog.dismiss();
								}

								@Override
								public void onFriendListSuccess(
										ArrayList<MomoUserInfo> friendList) {
									// Friend names are joined one per line; the loop also
									// overwrites momoOtherUid each time, so it ends with the last
									// friend's id.
									StringBuffer sb = new StringBuffer();
									for (MomoUserInfo info : friendList) {
										sb.append(info.name).append("\n");
										momoOtherUid = info.userId;
									}

									new AlertDialog.Builder(UnityPlayer.currentActivity)
											.setTitle("朋友资料")
											.setMessage(sb.toString()).show();
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * Momo获取用户信息
	 */
	public void momoGetUserInfo() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetUserInfo)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true,
							false);
					SsjjFNSpecial.getInstance().momoGetUserInfo(
							new MomoGetUserInfoListener() {
								@Override
								public void onGetInfoSuccess(MomoUserInfo info) {
									new AlertDialog.Builder(UnityPlayer.currentActivity)
											.setTitle("个人资料")
											.setMessage(info.toString()).show();
									dialog.dismiss();
								}

								@Override
								public void onGetInfoFailed() {
									Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * Momo获取其他用户信息
	 */
	public void momoGetUserInfo(final String otherUserId) {
		// A null id only shows a hint toast; any other id starts the lookup behind a progress
		// dialog that either callback dismisses.
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetUserInfo)) {
					if (otherUserId == null) {
						Toast.makeText(UnityPlayer.currentActivity, "请先获取好友列表资料。",
								Toast.LENGTH_SHORT).show();
					} else {
						final ProgressDialog dialog = ProgressDialog.show(
								UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true,
								false);
						SsjjFNSpecial.getInstance().momoGetUserInfo(
								otherUserId, new MomoGetUserInfoListener() {

									@Override
									public void onGetInfoSuccess(
											MomoUserInfo info) {
										new AlertDialog.Builder(
												UnityPlayer.currentActivity)
												.setTitle("他人资料")
												.setMessage(info.toString())
												.show();
										dialog.dismiss();
									}

									@Override
									public void onGetInfoFailed() {
										Toast.makeText(UnityPlayer.currentActivity,
												"获取用户信息失败",
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Momo有界面的分享
	 */
	public void momoGetShareWithUiItent() {
		// Shares fixed sample content, a fixed image path and callback id with type 2; every
		// outcome shows a toast and closes the progress dialog.
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetShareWithUiItent)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "分享", "正在分享，请稍后...", true, false);
					int type = 2;
					String content = "分享内容";
					String imageUrl = "/mnt/sdcard/test.png"; // 图片地址
					String callbackId = "U678"; // 回调id
					SsjjFNSpecial.getInstance().momoGetShareWithUiItent(
							UnityPlayer.currentActivity, type, content, imageUrl,
							callbackId, new MomoShareListener() {

								@Override
								public void onShareSuccess() {
									Toast.makeText(UnityPlayer.currentActivity, "分享成功",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								@Override
								public void onShareFailed() {
									Toast.makeText(UnityPlayer.currentActivity, "分享失败",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								@Override
								public void onShareCancel() {
									Toast.makeText(UnityPlayer.currentActivity, "分享取消",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	/**
	 * Momo分享到留言板
	 */
	public void momoShareToFeed() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShareToFeed)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "分享到留言板", "正在分享，请稍后...", true,
							false);
					String content = "分享内容";
					// No image is attached: the file argument is null.
					File imageFile = null;
					String callbackId = "U678";
					SsjjFNSpecial.getInstance().momoShareToFeed(
							UnityPlayer.currentActivity, content, imageFile, callbackId,
							new MomoShareListener() {

								@Override
								public void onShareSuccess() {
									Toast.makeText(UnityPlayer.currentActivity, "分享成功",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								@Override
								public void onShareFailed() {
									Toast.makeText(UnityPlayer.currentActivity, "分享失败",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								@Override
								public void onShareCancel() {
									Toast.makeText(UnityPlayer.currentActivity, "分享取消",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});

				}
			}
		});

	}

	/**
	 * 分享给好友
	 */
	public void momoShareToFriend() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShareToFriend)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "分享到好友", "正在分享，请稍后...", true,
							false);
					// The friend id passed is an empty string.
					String friendId = "";
					String content = "分享内容";
					String callbackId = "U678";
					SsjjFNSpecial.getInstance().momoShareToFriend(
							UnityPlayer.currentActivity, friendId, content, callbackId,
							new MomoShareListener() {

								@Override
								public void onShareSuccess() {
									Toast.makeText(UnityPlayer.currentActivity, "分享成功",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								@Override
								public void onShareFailed() {
									Toast.makeText(UnityPlayer.currentActivity, "分享失败",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								@Override
								public void onShareCancel() {
									Toast.makeText(UnityPlayer.currentActivity, "分享取消",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});

				}
			}
		});

	}

	/**
	 * Momo显示个人中心按钮
	 */
	public void momoShowUserCenterLogo() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShowUserCenterLogo)) {
					// The logo is shown at fixed position 2.
					int position = 2;
					SsjjFNSpecial.getInstance().momoShowUserCenterLogo(
							UnityPlayer.currentActivity, position);
				}
			}
		});

	}

	public void momoHideUserCenterLogo() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoHideUserCenterLogo)) {
					SsjjFNSpecial.getInstance().momoHideUserCenterLogo(
							UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void momoShowUserCenter() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShowUserCenter)) {
					SsjjFNSpecial.getInstance().momoShowUserCenter(
							UnityPlayer.currentActivity);
				}
			}
		});
	}

	public void momoFeedback() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoFeedback)) {
					SsjjFNSpecial.getInstance().momoFeedback(UnityPlayer.currentActivity);
				}
			}
		});
	}

	/**
	 * 是否支持指定功能
	 */
	private boolean isSurportFunc(String funcName) {
		return SsjjFNSDK.getInstance().isSurportFunc(funcName);
	}

	/**
	 * 把各功能是否支持回调给Unity
	 */
	public void initSupportFuncCallBackUnity() {
		// The string alternates function tag and "true"/"false" with Separator between all items;
		// the loop stops one short of the end so the last pair gets no trailing separator, e.g.
		// "A",Sep,"true",Sep,"B",Sep,"false".
		runOnUiThread(new Runnable() {
			public void run() {
				String[] funcs = { SsjjFNTag.FUNC_hideFloatBar,
						SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showBBS,
						SsjjFNTag.FUNC_showFloatBar,
						SsjjFNTag.FUNC_showGameCenter,
						SsjjFNTag.FUNC_showPlatformExitDialog,
						SsjjFNTag.FUNC_showUserCenter, SsjjFNTag.FUNC_switchUser };
				boolean result = false;
				String msg = "";

				for (int i = 0; i < funcs.length - 1; i++) {
					result = SsjjFNSDK.getInstance().isSurportFunc(funcs[i]);
					if (result) {
						msg += funcs[i] + Separator + "true" + Separator;
					} else {
						msg += funcs[i] + Separator + "false" + Separator;
					}
				}

				result = SsjjFNSDK.getInstance().isSurportFunc(
						funcs[funcs.length - 1]);
				if (result) {
					msg += funcs[funcs.length - 1] + Separator + "true";
				} else {
					msg += funcs[funcs.length - 1] + Separator + "false";
				}

				AndroidCallbackUnity.getInstance().Callback(
						"FnSdkInitSupprotFunction", msg);
				log(msg);
			}
		});
	}

	/**
	 * Prefixes every line, so "a\nb" is logged as "fnsdk: [demo]: a" and "fnsdk: [demo]: b" on two
	 * lines; null is logged as the text "null".
	 */
	private void log(String msg) {
		Log.i(TAG, "fnsdk: [demo]: "
				+ (msg == null ? "null" : msg.replace("\n",
						"\nfnsdk: [demo]: ")));
	}

	/**
	 * Shown only in debug mode; the Thread object is used only as a Runnable on the UI thread and
	 * is never started.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				if (mIsDebug) {
					Toast.makeText(CcxFnSdkUnityActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Unlike toast, this is shown regardless of the debug flag.
	 */
	public void AndroidToast(final String msg){
		runOnUiThread(new Thread(){
			
			@Override
			public void run(){
				Toast.makeText(CcxFnSdkUnityActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only writes to logcat; getCurMsg below always returns an empty string.
	 */
	private void setMsgText(String msg) {
		Logger.logToLogCat(msg);
	}

	private String getCurMsg() {
		return "";
	}

	// /// 以下代码仅为验证登录使用 /////////////////////////////////////////
	private void testVerifyLogin(final SsjjFNUser user) {
		// Hops to the UI thread because the AsyncTask is created and executed there.
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				verifyLogin(user);
			}
		});
	}

	private void verifyLogin(final SsjjFNUser user) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Builds a GET to the fn_login_url resource with name, uid and ext URL-encoded as
				// query parameters.
				String url = getString(R.string.fn_login_url);
				url += "?";
				url += "name=" + URLEncoder.encode(user.name);
				url += "&uid=" + URLEncoder.encode(user.uid);
				url += "&ext=" + URLEncoder.encode(user.ext);
				log("ext = " + user.ext);
				log(url);
				String ret = "";
				try {
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpGet);
					// Only an HTTP 200 body is kept; any other status or exception leaves the
					// result empty, which onPostExecute reports as a failure.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						ret = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}

			@Override
			protected void onPostExecute(String result) {
				log("" + result);
				boolean isLoginOk = false;
				String msg = "";
				if (result != null && result.trim().length() > 0) {
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						// code 1 means success and "content" holds a nested JSON string with uid
						// and name; the verified uid replaces mUid. Any other code shows that code
						// and the server's msg.
						if (code == 1) {
							JSONObject content = new JSONObject(
									json.getString("content"));
							String uid = content.getString("uid");
							mUid = uid;
							String name = content.getString("name");
							msg = "\nname = " + name;
							msg += "\nuid = " + uid;

							isLoginOk = true;
						} else {
							msg = "code = " + code + "\n" + json.getString("msg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String text;
				if (isLoginOk) {
					text = getCurMsg() + "\n\n登录验证成功！\n" + msg;
				} else {
					text = getCurMsg() + "\n\n登录验证失败！\n" + msg;
				}
				setMsgText(text);
				log(msg);
			}
		};
		task.execute();
	}

	// /// End 以上代码仅为验证登录使用 /////////////////////////////////////////

	public void SetLogEnabled(boolean isLogEnabled) {
		// Writes a static flag in Config, so the setting applies process-wide.
		Config.isLogEnabled = isLogEnabled;
	}

	public void reStartApp() {
		Intent i = new Intent(getApplicationContext(),
				CcxFnSdkUnityActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Schedules this activity to start again 1500 ms from now, e.g. at time 10,000 ms the
		// alarm fires at 11,500 ms, then finishes the current one; the new task flag is needed
		// because the alarm starts it from outside any activity.
		PendingIntent restartIntent = PendingIntent.getActivity(
				getBaseContext(), 0, i, 0);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500,
				restartIntent); // 1.5秒钟后重启应用
		finish();

	}

	// 监听电量变化
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		// level and scale are extras of the battery broadcast; e.g. level 45 with scale 50 gives
		// (45*100)/50 = 90, while a negative level or zero scale stores -1.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int rawlevel = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int level = -1;
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
				}
				power = level;
			}
		}
	};

	/**
	 * Only marks the Wi-Fi data as stale; the values are re-read lazily in caculateWifi.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			wifiChange = true;
		}
	};

	/**
	 * Reads Wi-Fi data only when marked stale, so repeated polls between RSSI changes return
	 * cached values.
	 */
	public void caculateWifi() {
		if (wifiChange) {
			wifiChange = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			// When Wi-Fi is not connected the flag is already cleared and the old values remain
			// until the next RSSI change.
			if (netWorkInfo.isConnected()) {
				WifiManager wifiManager = (WifiManager) this
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					// Signal strength is bucketed into 5 levels, 0 to 4; link speed is in the
					// units named by WifiInfo.LINK_SPEED_UNITS.
					wifistrength = WifiManager.calculateSignalLevel(
							wifiInfo.getRssi(), 5);
					wifispeed = wifiInfo.getLinkSpeed();
					wifiunits = WifiInfo.LINK_SPEED_UNITS;
					wifissid = wifiInfo.getSSID();

				}
			}
		}
	}

	/**
	 * Returns the cached battery percentage; it only changes when a battery broadcast arrives.
	 */
	public float getPower() {
		return power;
	}

	/**
	 * getWifiStrength refreshes the cache first, so it is the call that keeps the Wi-Fi fields
	 * current.
	 */
	public int getWifiStrength() {
		caculateWifi();
		return wifistrength;
	}

	/**
	 * While a copy is running, further calls are ignored, even with different paths; poll
	 * isCopying and getCurrentCount to follow progress.
	 */
	public void copyFile(String assetDir, String destPath) {
		if (isBeginning == false) {
			isBeginning = true;
			currentCount = 0L;
			assetPath = assetDir;
			this.destPath = destPath;
			// 线程只能启动一次，每次拷贝都新建
			copyThread = new Thread(new Runnable() {
				@Override
				public void run() {
					copyFileOnThread();
				}
			});
			copyThread.start();
		}
	}

	/**
	 * Runs on the worker thread; isBeginning becomes false only after the whole tree has been
	 * copied.
	 */
	private void copyFileOnThread() {

		copyFileOrFolder(assetPath, destPath);
		isBeginning = false;
	}

	public boolean isCopying() {
		return isBeginning;
	}

	public long getCurrentCount() {
		return currentCount;
	}

	/*
	 * 拷贝assets目录里面的数据到目标路径
	 */
	private void copyFileOrFolder(String assetDir, String destPath) {

		// Entry names from assets are relative to assetDir; an empty assetDir lists the assets
		// root.
		String[] files = null;
		try {
			files = this.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			Logger.logToLogCat(e1.getMessage());
		}

		// The destination folder is created, with any missing parents, before its children are
		// written.
		File toPath = new File(destPath);
		// 判断目标路径是否存在此目录,如果不存在,则新建
		if (!toPath.exists()) {
			toPath.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			// 记录是否处理过文件
			boolean isFile = false;

			OutputStream out = null;
			InputStream in = null;
			try {
				// An entry whose own listing is non-empty is treated as a folder and copied
				// recursively; the path is "name" at the root and "dir/name" below it, e.g. "data"
				// plus "sounds" gives "data/sounds".
				String fileName = files[i];
				// 判断是文件还是文件夹，如果是文件夹，递归
				if (assetDir.length() == 0
						&& this.getAssets().list(fileName).length > 0) {
					copyFileOrFolder(fileName, destPath + "/" + fileName);
				} else if (assetDir.length() != 0
						&& this.getAssets().list(assetDir + "/" + fileName).length > 0) {
					copyFileOrFolder(assetDir + "/" + fileName, destPath
							+ "/" + fileName);
				} else {
					// Reaching this branch marks the entry as a file, so it is counted in the
					// finally block even when it is skipped because it exists or copying fails.
					File outFile = new File(toPath, fileName);

					isFile = true;
					// 已存在则不拷贝，只计数
					if (outFile.exists()) {
						continue;
					}

					// 文件
					if (assetDir.length() != 0) {
						in = this.getAssets().open(
								assetDir + "/" + fileName);
					} else {
						in = this.getAssets().open(fileName);
					}
					// Streams the asset in 1024-byte chunks until read returns -1.
					out = new FileOutputStream(outFile);
					// Transfer bytes from in to out
					byte[] buff = new byte[1024];
					int read;
					while ((read = in.read(buff)) != -1) {
						out.write(buff, 0, read);
					}
					out.flush();

				}
			} catch (FileNotFoundException ex) {
				Logger.logToLogCat("FileNotFoundException :======"
						+ ex.getMessage());
			} catch (IOException ex) {
				Logger.logToLogCat("IOException of copyFileOrFolder:======"
						+ ex.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.logToLogCat("finally IOException of in:======"
								+ e.getMessage());
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Logger.logToLogCat("finally IOException of out:======"
								+ e.getMessage());
					}
				}
				// 在文件循环读取完成后才对增量进行处理
				if (isFile) {
					// Incremented once per file entry after its streams are closed, so
					// getCurrentCount grows as files finish.
					currentCount++;
				}
			}
		}
	}

	/**
	 * 检查SD卡是否能用
	 */
	public boolean isSDCardExist() {
		// Compares the external storage state with MEDIA_MOUNTED, so read-only or removed storage
		// counts as unavailable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

	/**
	 * 获取SD卡空闲大小(MB)
	 */
	public long getSDCardFreeSize() {
		// Multiplies available blocks by block size and divides by 1024 twice, truncating; e.g.
		// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, 3906 MB.
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize(); // 获取单个数据块的大小(Byte)
		long freeBlocks = sf.getAvailableBlocks(); // 空闲的数据块的数量

		return (freeBlocks * blockSize) / 1024 / 1024; // 返回SD卡空闲大小
	}

	/**
	 * 获取SD卡总大小(MB)
	 */
	public long getSDCardTotleSize() {
		// Same computation over all blocks, giving total capacity in whole MB.
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize(); // 获取单个数据块的大小(Byte)
		long allBlocks = sf.getBlockCount(); // 获取所有数据块数
		return (allBlocks * blockSize) / 1024 / 1024; // 返回SD卡大小
	}
	
	/**
	 * 获取手机内存总大小(MB)
	 */
	public long GetInternalStorageTotalSize() {
		// Measures the partition holding Environment.getRootDirectory(), not the external storage
		// measured by the SD card methods.
		File path = Environment.getRootDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize(); // 获取单个数据块的大小(Byte)
		long allBlocks = sf.getBlockCount(); // 获取所有数据块数
		return (allBlocks * blockSize) / 1024 / 1024; // 返回手机内存大小
	}
	
	/**
	 * 获取手机内存空闲大小(MB)
	 */
	public long GetInternalStorageFreeSize() // 获取手机内存空闲大小
	{
		File path = Environment.getRootDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize(); // 获取单个数据块的大小(Byte)
		long freeBlocks = sf.getAvailableBlocks(); // 空闲的数据块的数量
		return (freeBlocks * blockSize) / 1024 / 1024; // 返回手机内存空闲大小
	}
	
	public void SetLogPathInAndroid(String logPath){
		Logger.setLogPath(logPath);
	}
	
	public void GameLogToFileInAndroid(String content){
		Logger.logToFile(content);
	}
	
	public void LogToLogCat(String msg) {
		Logger.logToLogCat(msg);
	}
	
	/**
	 * 获取CPU最大频率
	 */
	public int GetCPUMaxFreq(){
		// These getters return CPUHelper results unchanged.
		return CPUHelper.getMaxCpuFreq();
	}
	
	/**
	 * 获取CPU最小频率
	 */
	public int GetCPUMinFreq(){
		return CPUHelper.getMinCpuFreq();
	}
	
	/**
	 * 获取CPU当前频率
	 */
	public int GetCPUCurrentFreq(){
		return CPUHelper.getCurCpuFreq();
	}
	
	/**
	 * 获取CPU名字
	 */
	public String GetCPUName(){
		return CPUHelper.getCpuName();
	}
	
	/**
	 * 获取SDK构建版本
	 */
	public String GetAndroidVersion(){
		// Returns the API level as a string from Build.VERSION.SDK.
		return Build.VERSION.SDK;
	}
	
	/**
	 * 获取手机型号
	 */
	public String GetModelName(){
		return Build.MODEL;
	}

	/**
	 * 获取用户运营商信息
	 */
	public String GetSimOperator()
	{
		// Returns the SIM operator code reported by TelephonyManager.
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperator();
	}

	/**
	 * 获取手机IMEI
	 */
	public String GetDeviceId()
	{
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取手机网络类型
	 */
	public String GetNetType() {
		// Returns an empty string when no network is active.
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return "";
		}
		int netType = networkInfo.getType();
		String info = "";
		// Mobile connections report the extra info, while other types report the type name such as
		// "WIFI". With no active network the answer is empty.
		if (netType == ConnectivityManager.TYPE_MOBILE) {
			info = networkInfo.getExtraInfo();
		} else {
			info = networkInfo.getTypeName();
		}
		return info;
	}

	/**
	 * 震动
	 */
	public void Vibrate() {
		// Vibrates once for 200 ms.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}
	
	 //////////////////////////语音输入功能接口//////////////////////////////////////
	public void StartVoiceMessage(){
		// 设置参数
		setParam();

		// Parameters are applied before every start so changes to the stored preferences take
		// effect; recognizeText is cleared so results from an earlier session are not carried
		// over.
		recognizeText = "";
		// 不显示听写对话框
		int ret = mIat.startListening(recognizerListener);
		// A start failure is reported to Unity as VoiceInputFaile with the error code; on success
		// the results arrive through recognizerListener.
		if (ret != ErrorCode.SUCCESS) {
			Logger.logToLogCat("听写失败,错误码：" + ret);
			UnityPlayer.UnitySendMessage(
					Config.GO_NAME_IN_U3D_TO_CALLBACK,
					"VoiceInputFaile", "听写失败,错误码：" + ret);
		} else {
			Logger.logToLogCat("请开始说话");
		}
	}
	
	/**
	 * Stops only when a recognizer exists and is listening; the final result still comes through
	 * recognizerListener.
	 */
	public void StopVoiceMessage(){
		if (null != mIat && mIat.isListening()) {
            mIat.stopListening();
            Logger.logToLogCat("停止说话 From U3D");
        }
	}

	/**
	 * 设置听写参数
	 */
	@SuppressLint("SdCardPath")
	public void setParam() {
		// A stored language of "en_us" sets English with no accent; any other value, e.g. the
		// default "mandarin", sets zh_cn and uses that value as the accent.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", lag);
		}
		mIat.setParameter("engine_type", "cloud");
		// Timing values are strings in milliseconds: 15000 for the whole session, and 4000 and
		// 1000 as default front and back silence limits unless preferences override them.
		mIat.setParameter("speech_timeout", "15000");
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "0"));
		// The recognizer writes the raw audio to audioPath, the file that pcm2mp3 later encodes.
		mIat.setParameter("asr_audio_path", audioPath);
		mIat.setParameter("sample_rate", "16000");
		mIat.setParameter("volume", "100");
	}
   
    /**
     * Logs the result code of recognizer initialization, reporting any code other than SUCCESS as
     * a failure.
     */
    private InitListener mInitListener = new InitListener() {  
        @Override  
        public void onInit(int code) {  
            Logger.logToLogCat("SpeechRecognizer init() code = " + code);  
            if (code != ErrorCode.SUCCESS) {  
                Logger.logToLogCat("初始化失败,错误码："+code);  
            }  
        }  
    };  
	
	/**
	 * Forwards recognizer events to the Unity callback object: errors, speech end, volume level
	 * and, after the last result, the full text.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		public void onBeginOfSpeech() {
			Logger.logToLogCat("开始说话");
		}

		// Sends the readable error description to Unity as VoiceInputError.
		public void onError(SpeechError error) {
			String errorInfo = error.getPlainDescription(true);
			Logger.logToFile("onError:" + errorInfo);
			UnityPlayer.UnitySendMessage(
					Config.GO_NAME_IN_U3D_TO_CALLBACK,
					"VoiceInputError", errorInfo);
		}

		public void onEndOfSpeech() {
			Logger.logToFile("onEndOfSpeech");	
			UnityPlayer.UnitySendMessage(
					Config.GO_NAME_IN_U3D_TO_CALLBACK,
					"VoiceInputEnd", "");
		}

		public void onResult(RecognizerResult results,
				boolean isLast) {

			// Partial results are parsed from JSON and appended, so the text grows until the last
			// result.
			String text = JsonParser.parseIatResult(results.getResultString());
			recognizeText += text;
			if (isLast) {
				
				// The MP3 is encoded on a separate thread, and VoiceInputResult is sent only after
				// encoding finishes, so GetAudioBytes can read the file once Unity has the text;
				// an IOException means no result is sent.
				Thread lameThread = new Thread() {
					@Override
					public void run() {

						try {
							pcm2mp3(audioPath);
							UnityPlayer.UnitySendMessage(
									Config.GO_NAME_IN_U3D_TO_CALLBACK,
									"VoiceInputResult", recognizeText);
						} catch (IOException e) {
							Logger.logToLogCat(e.getMessage());
						}
						
					} 
				};
				lameThread.start();
			}

		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Logger.logToLogCat("onEvent" + eventType + " , "+arg1 + " , " + arg2);
		}

		// The volume is sent to Unity as a decimal string.
		public void onVolumeChanged(int volume ,byte[] data) {
			UnityPlayer.UnitySendMessage(
					Config.GO_NAME_IN_U3D_TO_CALLBACK,
					"VoiceVolumnChange", ""+volume);
		}

	};
	
	public void SetMicEnabled(boolean isEnabled)
	{
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		// The argument is inverted: enabling the mic clears the mute flag.
		audioManager.setMicrophoneMute(!isEnabled);
		Logger.logToLogCat("SetMicEnabled:" + isEnabled);  
	}
	
	/** 
	 * 将pcm音频转换为amr
	 * @param path
	 * @throws IOException
	 */
	public void pcm2amr(String path) throws IOException{
		// The output file has the same name with ".pcm" replaced by ".amr".
		InputStream inStream = new FileInputStream(path);  
		AmrInputStream aStream = new AmrInputStream(inStream);
		File file = new File(path.replace(".pcm", ".amr"));
		file.createNewFile();
		OutputStream out = new FileOutputStream(file);  
		
		 byte[] x = new byte[1024];  
	     // Writes the six-byte "#!AMR\n" header before the frames from AmrInputStream.
	     out.write('#');
	     out.write('!');
	     out.write('A');
	     out.write('M');
	     out.write('R');
	     out.write('\n');
	       
	     
	     // Reads to the end of the stream (-1); 0 only means the encoder has no frame ready yet.
	     for(int len = aStream.read(x); len >= 0; len = aStream.read(x)) {  
	         out.write(x, 0, len);  
	     }  
	     out.close();  
	     aStream.close(); 
	}
    
	/**
	 * 将pcm音频转换为mp3
	 * @param path
	 * @throws IOException
	 */
	public void pcm2mp3(String path) throws IOException {
		// The encoder is initialized on each call and closed at the end, so conversions must not
		// overlap.
		Lame.initializeEncoder(16000, 2, 16000, 3, 16, 11, 0, 0.0f);
		InputStream inStream = new FileInputStream(path);
		// The whole file is read at once: buffer size is available() plus 5000 zero bytes, e.g.
		// 32,000 bytes of audio give 37,000 bytes and 18,500 16-bit samples.
		int len = inStream.available();
		int count = len + 5000;
		byte[] b = new byte[count];
		// Zero-fills the padding explicitly, though Java arrays already start at zero.
		for(int i = len; i < count; i++){
			b[i] = 0;
		}
		
		int bufferSize = count / 2;
		short[] buffer = new short[bufferSize];
		inStream.read(b);

		// Assembles each sample from two bytes in little-endian order, e.g. bytes 0x34 then 0x12
		// give 0x1234.
		for (int i = 0; i < bufferSize; i++) {
			// Masking with 0xff stops a negative byte from sign-extending into the high bits.
			short s = (short)(b[2 * i] & 0xff);
			s |= (short)((b[2 * i + 1] & 0xff) << 8);
			buffer[i] = s;
		}

		OutputStream out = new FileOutputStream(path.replace(".pcm", ".mp3"));

		byte[] mp3Data = new byte[count];
		// The same sample array is passed as both the left and right input.
		int encodedSize = Lame.encodeBuffer(buffer, buffer, buffer.length, mp3Data,
				mp3Data.length);
		// A negative encoder result writes nothing, leaving an empty MP3 file behind.
		if (encodedSize >= 0) {
			Logger.logToLogCat("转换成功");
			out.write(mp3Data, 0, encodedSize);
		} else {
			Logger.logToLogCat("转换失败");
		}

		out.flush();
		out.close();
		inStream.close();
		Lame.closeEncoder();
	}
	
	/**
	 * 获取音频文件byte[]
	 */
	public byte[] GetAudioBytes(){
		// Reads the MP3 created beside audioPath; returns null if the file is missing or reading
		// fails.
		byte[] audio = null;
		try {
			FileInputStream input = new FileInputStream(audioPath.replace(".pcm", ".mp3"));
			 ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
	         byte[] buf = new byte[1024];
	         int offset;
	        
	            while ((offset = input.read(buf)) != -1) {
	                bos.write(buf, 0, offset);
	            }
	        
	            input.close();
	            bos.close();
	            audio = bos.toByteArray();
		} catch (FileNotFoundException e) {
			Logger.logToLogCat("IOException:" + e.getMessage());
		} catch (IOException e) {
			Logger.logToLogCat("IOException:" + e.getMessage());
		}
		return audio;
	
	}
	
	/**
	 * 播放AMR音频
	 * @param path
	 */
	public void PlayAmr(String path,float volume) {
		// Any previous player is released first, so starting new audio cuts off the old.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(volume, volume);
		// The listeners reset the field and tell Unity OnPlayVoiceFinish with "success" or
		// "error"; returning true marks the error handled so no completion callback follows.
		mediaPlayer .setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.release();
				mediaPlayer = null;
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK,
						"OnPlayVoiceFinish", "success");
			}
		});
		mediaPlayer .setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mediaPlayer.release();
				mediaPlayer = null;
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK,
						"OnPlayVoiceFinish", "error");
				return true;
			}

		});
        // prepare() is synchronous, so this call blocks until the source is ready.
        try {  
            mediaPlayer.setDataSource(path);  
            mediaPlayer.prepare();
            mediaPlayer.start();//开始放音   
        } catch (Exception e) {  
            e.printStackTrace(); 
            Logger.logToLogCat("IOException:" + e.getMessage());
            // A failure while setting up or starting releases the player without any Unity
            // callback.
            mediaPlayer.release();
            mediaPlayer = null;
        }  
	}
	
	/**
	 * Stops playback but keeps the player; the next PlayAmr releases it.
	 */
	public void StopAmr(){
		if(mediaPlayer != null){
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
	}
	
	/**
	 * Runs on the calling thread, so the caller must not be the UI thread. Every line read gets
	 * "\n" appended, so the text ends with a newline; on an exception the text read so far is
	 * returned, possibly empty.
	 */
	public String HttpGet(String urlString) {
		String resultData = "";
		try {
			Logger.logToLogCat("HttpGet in Android");
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			InputStreamReader inputStreamReader = new InputStreamReader(
					urlConnection.getInputStream());
			BufferedReader buff = new BufferedReader(inputStreamReader);
			String inputLine = "";
			while ((inputLine = buff.readLine()) != null) {
				Logger.logToLogCat("HttpGet inputLine" + inputLine);
				resultData += inputLine + "\n";
			}
			buff.close();
			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Logger.logToLogCat("HttpGet resultData" + resultData);
		return resultData;
	}
	
	/**
	 * A new DecryptHelper is created per call and its output returned unchanged.
	 */
	public byte[] ProcessDecrypt(byte[] inputBuff) {
		DecryptHelper decryptTool = new DecryptHelper();
		return decryptTool.DecryProcess(inputBuff);
	}

	/**
	 * 启动事件推送
	 */
	public void openEvent(String path) {
		// Stores the event path and the current time in the preference file named after the
		// package before EventManager starts.
		SharedPreferences.Editor sharedata = getSharedPreferences(
				getPackageName(), MODE_PRIVATE).edit();
		sharedata.putString("eventPath", path);
		sharedata.putLong("loginTime", System.currentTimeMillis());
		sharedata.commit();
		EventManager.openEvent(this);
	}

	/**
	 * 添加事件推送
	 */
	public void setOnceEvent(int id, int month, int day, int hour, int min,
							 int close, String title, String content) {
		// Passes the event fields to EventManager unchanged.
		EventManager.setOnceEvent(this, id, month, day, hour, min, close, title,
				content);
	}

	/**
	 * Every numeric argument arrives as a string and is parsed with Integer.parseInt, so
	 * non-numeric text throws NumberFormatException before any message is sent.
	 */
	public void showEditBox(String content,String strmaxlength,String strx,String stry,String strszie,String strwidth,String strheight) {
			Message tempMsg = new Message(); 
			tempMsg.what = 1;
			int x = Integer.parseInt(strx);
			int y = Integer.parseInt(stry);
			int maxlength =Integer.parseInt(strmaxlength);
			int size =Integer.parseInt(strszie);
			int width =Integer.parseInt(strwidth);
			int height =Integer.parseInt(strheight);
			// The values 0, 1, 0 fill the EditBoxMessage fields between the content and the max
			// length.
			tempMsg.obj = new Cocos2dxEditBoxDialog.EditBoxMessage(content, 0, 1, 0, maxlength, x,y,size,width,height );
			// Posting to inputHandler moves dialog creation to the thread that created the
			// handler.
			inputHandler.sendMessage(tempMsg);
	}

	private void showEditBoxMessage(final Message msg) {
			if(editBoxDialog != null)
			{
				editBoxDialog.dismiss();
			}
			Cocos2dxEditBoxDialog.EditBoxMessage msgInfo = (Cocos2dxEditBoxDialog.EditBoxMessage)msg.obj;
			// The dialog is built from the message's content, max length, position and size, with
			// fixed values 6, 1 and 0 and an empty title.
			editBoxDialog = new Cocos2dxEditBoxDialog(CcxFnSdkUnityActivity.this, "", msgInfo.content, 6, 1, 0,msgInfo.maxLength , msgInfo.posx , msgInfo.posy,msgInfo.size,msgInfo.width,msgInfo.height );
			editBoxDialog.show();
	}

	/**
	 * Does nothing when no dialog is showing; otherwise closes it and tells Unity with CanelInput.
	 */
	public void hideEditBoxMessage() {
		if (editBoxDialog != null && editBoxDialog.isShowing()) {
			editBoxDialog.dismiss();
			editBoxDialog = null;
			UnityPlayer.UnitySendMessage(
					Config.GO_NAME_IN_U3D_TO_CALLBACK,
					"CanelInput","");
		}
	}
	
	/*
	 * ////////////////////////////////////////////////////////////////////////
	 * ///////////////////// SDK 标识 Begin
	 * //////////////////////////////////////---
	 * ///////////////////////////////////////////
	 */
	
	/*
	 * 获取平台id
	 */
	public String GetPlatformId() {
		// Both return null until SDK initialization has succeeded.
		return pid;
	}

	/*
	 * 获取平台标识
	 */
	public String GetPlatformTag() {
		return tag;
	}

	/*
	 * ////////////////////////////////////////////////////////////////////////
	 * ///////////////////// SDK 标识 End ///////////////////////////////////////---
	 * ///////////////////////////////////////////
	 */

	// 相册加载 Begin
	
	public void GetAlbumPhotoCount() {
		// Cancels any running task on the previous helper before taking the shared AlbumHelper
		// instance and binding it to this activity.
		if (albumHelper != null) {
			albumHelper.CancleTask();
		}
		albumHelper = AlbumHelper.GetInstance();
		albumHelper.init(this);

		albumHelper.SetOnGetPhotoCountListener(new OnGetPhotoCountListener() {
			@Override
			public void GetPhotoCount(int photoCount) {
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK,
						"OnGetPhotoCount", String.valueOf(photoCount));
			}
		});
		// The count arrives asynchronously as OnGetPhotoCount; LoadAlbum depends on the helper
		// created here.
		albumHelper.GetPhotoCount();
	}

	/**
	 * Does nothing before GetAlbumPhotoCount has run; otherwise reports each decoded photo, errors
	 * and the finish event to Unity.
	 */
	public void LoadAlbum(int width, int height, int maxSize) {
		if (albumHelper != null) {
			albumHelper
					.SetOnDecodePhotoBytesListener(new OnDecodePhotoBytesListener() {
						@Override
						public void onDecodePhotoByte(String photoPath,
								int photoWidth, int photoHeight) {
							
							UnityPlayer.UnitySendMessage(
									Config.GO_NAME_IN_U3D_TO_CALLBACK,
									"OnDecodePhotoByte", photoPath + ","
											+ photoWidth + "," + photoHeight);
						}
					});

			albumHelper
					.SetOnDecodeErrorListener(new OnDecodeErrorListener() {

						@Override
						public void OnDecodeError(String errorMsg) {
							UnityPlayer.UnitySendMessage(
									Config.GO_NAME_IN_U3D_TO_CALLBACK,
									"OnDecodeError", errorMsg);
						}
					});

			albumHelper
					.SetOnDecodeFinishListener(new OnDecodeFinishListener() {

						@Override
						public void OnDecodeFinish() {
							UnityPlayer.UnitySendMessage(
									Config.GO_NAME_IN_U3D_TO_CALLBACK,
									"OnDecodeFinish", "");
						}
					});
			// Each decoded photo is reported as "path,width,height" so Unity can then fetch its
			// bytes with GetAlbumPhotoByte.
			albumHelper.execute(width, height, maxSize);
		}
	}

	/**
	 * Cancels the helper's task and keeps the helper.
	 */
	public void StopLoadAlbum() {
		if (albumHelper != null) {
			albumHelper.CancleTask();
			Logger.logToLogCat("StopLoadAlbum");
		}
	}

	/**
	 * The camera writes straight into the file from CreatePhotoOutputFile, and onActivityResult
	 * decodes it later using photoUri.
	 */
	public void TakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File photoFile = CreatePhotoOutputFile();
		// If the folder cannot be made, photoUri becomes null and a debug toast is shown instead
		// of starting the camera.
		photoUri = photoFile == null ? null : Uri.fromFile(photoFile);

		if (photoUri == null)
			toast("创建图片文件失败");
		else {
			// 指定拍照的照片Uri地址
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// 启动照相程序返回照片
			startActivityForResult(intent,
					CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Returns a file named "IMG_" plus a yyyyMMdd_HHmmss timestamp and ".jpg"; two captures in the
	 * same second get the same name.
	 */
	private File CreatePhotoOutputFile() {
		File dir = null;
		try {
			// 设置存放照片的目录
			dir = new File(photoDir);
			Log.d(TAG, dir.getPath());
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		// 目录不存在的话就新建一个
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.d(TAG, "创建照片目录失败");
				return null;
			}
		}

		// The timestamp uses the device's default locale and time zone.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File file = new File(dir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		return file;
	}

	/**
	 * 获取相片的字节流
	 * 
	 * @param path
	 */
	public byte[] GetAlbumPhotoByte(String path) {
		// Takes the stored thumbnail bytes, releases them from the helper, and returns an empty
		// array instead of null.
		byte[] bytes;
		if (albumHelper != null) {
			bytes = albumHelper.GetThumByte(path);
			albumHelper.ReleaseThumByte(path);
			if (bytes == null) {
				bytes = new byte[0];
			}
		} else {
			bytes = new byte[0];
		}
		return bytes;
	}

	/**
	 * Decodes on the calling thread; any exception is logged and an empty array is returned.
	 */
	public byte[] GetPhotoByte(String filePath, int targetWidth,
			int targetHeight, int maxSize) {
		byte[] bytes = new byte[0];
		try {
			BitmapData photoBmp = BitmapUtil.GetBitmapByte(filePath,
					targetWidth, targetHeight, maxSize);
			bytes = photoBmp.data;
		} catch (Exception e) {
			Log.e(Config.LOG_TAG, e.getMessage());
		}
		return bytes;
	}

	/**
	 * albumHelper is used without a null check, so GetAlbumPhotoCount must run first. Unity
	 * receives only the path and then fetches the bytes with GetPhotoDetailBytes.
	 */
	public void DecodePhotoDetailBytes(String filePath, final int targetWidth,
			final int targetHeight, final int maxSize) {
		albumHelper.DecodePhoto(filePath, targetWidth, targetHeight, maxSize,
				new OnDecodePhotoBytesListener() {
					public void onDecodePhotoByte(String path, int width,
							int height) {
						UnityPlayer.UnitySendMessage(
								Config.GO_NAME_IN_U3D_TO_CALLBACK,
								"OnDecodePhotoDetailBytes", path);
					}
				}, new OnDecodeErrorListener() {
					public void OnDecodeError(String errorStr) {
						UnityPlayer.UnitySendMessage(
								Config.GO_NAME_IN_U3D_TO_CALLBACK,
								"OnDecodePhotoDetailBytesError", errorStr);

					}
				});
	}

	/**
	 * 获取大图的字节流
	 * 
	 * @param path
	 */
	public byte[] GetPhotoDetailBytes(String path) {
		// Returns the stored detail bytes for the path, releases them, and substitutes an empty
		// array for null.
		byte[] bytes;
		if (albumHelper != null) {
			bytes = albumHelper.GetDetailByte(path);
			albumHelper.ReleaseDetailByte(path);
			if (bytes == null) {
				bytes = new byte[0];
			}
		} else {
			bytes = new byte[0];
		}
		return bytes;
	}

	// 相册加载 End

	public void ShareURLToWeiXin(String link, String title, String description) {

		// The share icon is made from the app banner resource once and reused by later calls while
		// the file exists.
		File iconPath = new File(Environment.getExternalStorageDirectory()
				+ "/XianWuShare/icon.png");
		if (iconPath.exists() == false) {
			if (iconPath.getParentFile().exists() == false) {
				iconPath.getParentFile().mkdirs();
			}
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.app_banner);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			try {
				FileOutputStream fos = new FileOutputStream(iconPath);
				fos.write(baos.toByteArray());
				fos.close();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The link item points to the same fixed icon path that was checked above, and the share
		// goes to every target the SDK lists.
		FNShareItem item = FNShareFactory.createLink(title, description, link,
				Environment.getExternalStorageDirectory()
						+ "/XianWuShare/icon.png");
		List<String> list = FNShare.getInstance().getSurportList();
		FNShareListener listener = new FNShareListener() {
			@Override
			public void onCancel(FNShareItem item) {
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError",
						"分享取消");
			}

			@Override
			public void onFail(FNShareItem item, String error) {
				UnityPlayer
						.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK,
								"OnShareError", "分享失败 " + error);
			}

			@Override
			public void onSucceed(FNShareItem item) {
				// Success sends the "分享成功" message under OnShareError and then OnShareBack; cancel
				// and fail send only OnShareError.
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError",
						"分享成功");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareBack", "");
			}
		};
		FNShare.getInstance().share(UnityPlayer.currentActivity, list, item, listener);
	}
	
	/**
	 * The scan result comes back in onActivityResult under SCANNING_REQUEST_CODE.
	 */
	public void OpenScannerQrCode(){
		startActivityForResult(new Intent(this, ScannerActivity.class), SCANNING_REQUEST_CODE);
	}
	
	/**
	* 判断是否支持指定的camera
	* @param facing Camera.CameraInfo.CAMERA_FACING_BACK/Camera.CameraInfo.CAMERA_FACING_FRONT
	*/
	public boolean HasCamera(int facing){
		// Checks every camera id and returns true at the first one facing the requested way.
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < numberOfCameras; id++) {
			Camera.getCameraInfo(id, info);
			if(info.facing == facing){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 分享图片到微信
	 * @param path
	 */
	public void SharePhotoToWeiXin(String path) {
		// The image is re-encoded as JPEG into a fixed file that replaces any earlier one; 900 *
		// 1000 is passed to bmpToByteArray as its size argument.
		Bitmap scrBmp = BitmapFactory.decodeFile(path);
		String outPutPath = Environment.getExternalStorageDirectory()
				+ "/XianWuShare/screenShot.png";
		File outPut = new File(outPutPath);
		if (outPut.getParentFile().exists() == false) {
			outPut.getParentFile().mkdirs();
		}

		// Deleting first means a failed write cannot leave the earlier screenshot behind to be
		// shared by mistake.
		if (outPut.exists()) {
			outPut.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(outPut);
			byte[] byt = BitmapUtil.bmpToByteArray(scrBmp, true,
					Bitmap.CompressFormat.JPEG, 900 * 1000);
			out.write(byt);
			out.flush();
			out.close();

			FNShareItem item = FNShareFactory.createImage(outPutPath);
			List<String> list = FNShare.getInstance().getSurportList();
			FNShareListener listener = new FNShareListener() {
				@Override
				public void onCancel(FNShareItem item) {
					UnityPlayer.UnitySendMessage(
							Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError",
							"分享取消");
				}

				@Override
				public void onFail(FNShareItem item, String error) {
					UnityPlayer.UnitySendMessage(
							Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError",
							"分享失败 " + error);
				}

				@Override
				public void onSucceed(FNShareItem item) {
					UnityPlayer.UnitySendMessage(
							Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError",
							"分享成功");
					UnityPlayer.UnitySendMessage(
							Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareBack",
							"");
				}
			};
			FNShare.getInstance().share(UnityPlayer.currentActivity, list, item,
					listener);
		} catch (Exception e) {
			Logger.logToLogCat("error2:" + path + " \n" + outPutPath);

			e.printStackTrace();
		}
	}

	/**
	 * 获取相片存放的路径
	 */
	public String GetAlbumDir() {
		return this.saveDir;
	}

	/**
	 * 获取分享的链接
	 */
	public void GetShareUrl(String uid, String roleId, String roleName,
			String roleLevel, String serverId, String serverName) {

		// The callback info sent along is roleName and roleLevel joined by a comma, e.g.
		// "Hero,30".
		SsjjFNParams params = new SsjjFNParams();
		params.add("uid", uid);
		params.add("roleId", roleId);
		params.add("roleName", roleName);
		params.add("roleLevel", roleLevel);
		params.add("serverId", serverId);
		params.add("serverName", serverName);
		params.add("callbackInfo", roleName + "," + roleLevel);

		SsjjFNSDK.getInstance().invoke(this, "getShareUrl", params,
				new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {
						// code 0 stores every share field that ShareLinkUseFN(type) and the
						// getters use and decodes the Base64 QR data; other codes leave the old
						// values and report the message to Unity.
						if (code == 0) {
							fullurl = data.get("fullurl");
							iconurl = data.get("iconurl");
							title = data.get("title");
							desc = data.get("desc");
							url = data.get("url");
							String qrDatabase64 = data.get("qrdata");
							qrData = Base64.decode(qrDatabase64,
									Base64.DEFAULT);
							UnityPlayer.UnitySendMessage(
									Config.GO_NAME_IN_U3D_TO_CALLBACK,
									"OnGetShareUrl", url);
						} else {
							Logger.logToLogCat("获取推广链接失败 " + msg);
							UnityPlayer.UnitySendMessage(
									Config.GO_NAME_IN_U3D_TO_CALLBACK,
									"OnGetShareUrlFailed", msg);
						}
					}
				});
	}

	/**
	 * Hands out the QR bytes once: the first call after GetShareUrl returns them and clears the
	 * field, and later calls return an empty array.
	 */
	public byte[] GetShareQRData() {
		byte[] tempData;
		if (qrData == null) {
			tempData = new byte[0];
		} else {
			tempData = qrData;
			qrData = null;
		}
		return tempData;
	}

	/**
	 * Shares one image to the named target; outcomes are reported under the Unity method names
	 * used below.
	 */
	public void SharePhotoUseFN(String type, String photoPath) {
		FNShareItem item = FNShareFactory.createImage(photoPath);
		FNShare.getInstance().share(this, type, item, new FNShareListener() {
			@Override
			public void onSucceed(FNShareItem item) {
				Logger.logToLogCat("分享成功");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCancel", "");
			}

			@Override
			public void onFail(FNShareItem item, String error) {
				Logger.logToLogCat("分享失败");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareFailed",
						error);
			}

			@Override
			public void onCancel(FNShareItem item) {
				Logger.logToLogCat("分享取消");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareSucceed", "");
			}
		});
	}

	/**
	 * Builds the link from the fields saved by the last successful GetShareUrl, which are null
	 * before that.
	 */
	public void ShareLinkUseFN(String type) {
		FNShareItem item = FNShareFactory.createLink(title, desc,
				url, iconurl);
		FNShare.getInstance().share(this, type, item, new FNShareListener() {
			@Override
			public void onSucceed(FNShareItem item) {
				Logger.logToLogCat("分享成功");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCancel", "");
			}

			@Override
			public void onFail(FNShareItem item, String error) {
				Logger.logToLogCat("分享失败");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareFailed",
						error);
			}

			@Override
			public void onCancel(FNShareItem item) {
				Logger.logToLogCat("分享取消");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareSucceed", "");
			}
		});

	}

	public void ShareLinkUseFN(String aLink, String aTitle, String aDesc,
			String aIconUrl, String aType) {

		// The icon is downloaded to a fixed file and replaces any previous one; if the download
		// fails the share still goes ahead with that path.
		String tempIcon = Environment.getExternalStorageDirectory()
				+ "/XianWuShare/shareIcon.png";
		try {

			URL url = new URL(aIconUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream input = conn.getInputStream();
			File toFile = new File(tempIcon);
			if (toFile.getParentFile().exists() == false) {
				toFile.getParentFile().mkdirs();
			}
			if (toFile.exists()) {
				toFile.delete();
			}
			toFile.createNewFile();

			OutputStream output = new FileOutputStream(toFile);
			byte[] buffer = new byte[4 * 1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			conn.disconnect();
		} catch (Exception e) {
			Logger.logToLogCat(e.getMessage());
		}

		// The link item uses the caller's title, description and link with the downloaded icon
		// path.
		FNShareItem item = FNShareFactory.createLink(aTitle, aDesc, aLink,
				tempIcon);
		FNShare.getInstance().share(this, aType, item, new FNShareListener() {
			@Override
			public void onSucceed(FNShareItem item) {
				Logger.logToLogCat("分享成功");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCancel", "");
			}

			@Override
			public void onFail(FNShareItem item, String error) {
				Logger.logToLogCat("分享失败");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareFailed",
						error);
			}

			@Override
			public void onCancel(FNShareItem item) {
				Logger.logToLogCat("分享取消");
				UnityPlayer.UnitySendMessage(
						Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareSucceed", "");
			}
		});
	}

	/**
	 * These getters return the values saved by the last successful GetShareUrl, or null before
	 * one.
	 */
	public String GetShareFullUrl() {
		return this.fullurl;
	}

	public String GetShareUrl() {
		return this.url;
	}

	public String GetShareTitle() {
		return this.title;
	}

	public String GetShareDesc() {
		return this.desc;
	}

	public String GetShareIconUrl() {
		return this.iconurl;
	}

	

	/**
	 * Gets the clipboard service again if it was not obtained in initOthers, then shows a long
	 * toast.
	 */
	public void CopyToClipboard(String link) {
		if (this.clip == null) {
			Logger.logToLogCat("clip == null");
			this.clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}

		clip.setText(link);
		Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * 打开网络设置界面
	 */
	public void OpenNetworkSetting() {
		// Opens the system wireless settings screen as a new activity on top of the game.
		this.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 显示OCS界面
	 */
	public void ShowOCS() {
		// These methods send the same invoke name with different numeric codes under
		// "4399_api_assi_funcs"; their callbacks ignore the result.
		SsjjFNParams param = new SsjjFNParams();
		param.addObj("4399_api_assi_funcs", 2003);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"4399AssiSupportFunc", param, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {

					}
				});
	}

	/**
	 * 显示用户中心界面
	 */
	public void ShowUserCenter() {
		SsjjFNParams param = new SsjjFNParams();
		param.addObj("4399_api_assi_funcs", 3001);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"4399AssiSupportFunc", param, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {

					}
				});
	}

	/**
	 * 显示论坛界面
	 */
	public void ShowSpecialBBS() {
		SsjjFNParams param = new SsjjFNParams();
		param.addObj("4399_api_assi_funcs", 3002);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"4399AssiSupportFunc", param, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {

					}
				});
	}

	/**
	 * 显示官网界面
	 */
	public void ShowWebHome() {
		SsjjFNParams param = new SsjjFNParams();
		param.addObj("4399_api_assi_funcs", 3004);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"4399AssiSupportFunc", param, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {

					}
				});
	}

	/**
	 * 显示礼包界面
	 */
	public void ShowGift() {
		SsjjFNParams param = new SsjjFNParams();
		param.addObj("4399_api_assi_funcs", 3006);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"4399AssiSupportFunc", param, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {

					}
				});

	}

	/**
	 * 显示公会界面
	 */
	public void ShowSociety() {
		SsjjFNParams param = new SsjjFNParams();
		param.addObj("4399_api_assi_funcs", 5001);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"4399AssiSupportFunc", param, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {

					}
				});
	}
	
}
