package com.lanvelor.fnsdk;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.obvenix.union.TestSupport.await;
import static com.obvenix.union.TestSupport.idle;
import static com.obvenix.union.TestSupport.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.EditText;

import com.lanvelor.fnsdk.core.SsjjFNConfig;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNProductIdConvertManager;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.platform.FNAdapter4399jm;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.platform.FNSpecialApi4399jm;
import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.Config;
import com.obvenix.union.SpecialApi4399;
import com.obvenix.union.TestSupport;
import com.ssjjsy.net.Ssjjsy;

import fnserver.FNServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Account, pay and platform calls: activity → SsjjFNSDK → FNAdapter4399jm → Ssjjsy / FN server → Unity. */
@RunWith(RobolectricTestRunner.class)
public class AccountPayPlatformTest {
	private static final String SEP = "\u0001";
	private CcxFnSdkUnityActivity activity;
	private final List<String> answers = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.startFNServer();
	}

	@AfterClass
	public static void stopServer() {
		FNServer.stop();
	}

	private static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void account(String name, int button) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		press(button);
	}

	private static List<String> calls() {
		return Ssjjsy.getInstance().calls;
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	private String signIn(String name) {
		activity.login();
		account(name, BUTTON_POSITIVE);
		return last("LoginComplete").split(SEP)[1].substring("uid = ".length());
	}

	private void pay(String uid, String serverId) {
		pay(uid, serverId, "6");
	}

	private void pay(String uid, String serverId, String price) {
		SsjjFNProduct p = null;
		if (uid != null) {
			p = new SsjjFNProduct();
			p.uid = uid;
			p.serverId = serverId;
			p.price = price;
		}
		SsjjFNSDK.getInstance().pay(activity, p, new SsjjFNPayListener() {
			public void onSucceed() { answers.add("ok"); }
			public void onFailed(String msg) { answers.add(msg); }
			public void onCancel() { answers.add("cancel"); }
		});
		idle();
	}

	@Test
	public void loginSwitchUserAndLogout() throws Exception {
		activity = TestSupport.startActivity();
		String uid = signIn(" alice ");
		await(() -> logged("Unity", "登录验证成功"));
		String[] parts = last("LoginComplete").split(SEP);
		assertEquals("name = alice", parts[0]);
		JSONObject ext = new JSONObject(parts[2].substring("ext = ".length()));
		assertEquals(uid + "/1/" + FNConfig.fn_gameId + "/274/4399jm", ext.getString("suid") + "/" + ext.getString("fnpid")
				+ "/" + ext.getString("fngid") + "/" + ext.getString("fnpidraw") + "/" + ext.getString("fntagraw"));
		assertTrue(Ssjjsy.getInstance().isLogin());

		activity.switchUser();
		account("bob", BUTTON_POSITIVE);
		assertTrue(last("LoginComplete").startsWith("name = bob" + SEP));
		activity.login();
		account("carol", BUTTON_NEGATIVE);
		assertEquals("登录取消", last("LoginCancel"));
		activity.login();
		account("  ", BUTTON_POSITIVE);
		assertEquals("", last("LoginError"));

		// callbacks go to the object Unity names
		activity.setAndroidCallbackUnityObjectName("Game");
		activity.logout();
		activity.setAndroidCallbackUnityObjectName(Config.GO_NAME_IN_U3D_TO_CALLBACK);
		assertTrue(TestSupport.unity().contains("Game.LoginOutSuccess(注销成功)"));
		assertFalse(Ssjjsy.getInstance().isLogin());
	}

	@Test
	public void payFetchesOrderNumbersAndChecksTheAccount() throws Exception {
		activity = TestSupport.startActivity();
		String uid = signIn("alice");
		activity.pay("gold", "60 gold", "6", "1", 10, "ccx_gold_60", "gold", "s1", "bob", "r1", "3", "cb1");
		activity.pay("gold", "60 gold", "6", "1", 10, "ccx_gold_60", "gold", "s1", "bob", "r1", "3", "cb2");
		await(() -> calls().stream().filter(c -> c.startsWith("pay:")).count() == 2);
		// each payment carries the order number issued for it
		for (Map<String, String> order : FNServer.orders()) {
			assertEquals(uid + ",s1,6", order.get("uid") + "," + order.get("serverId") + "," + order.get("price"));
			assertTrue(calls().contains("pay:6," + order.get("orderId") + "_" + uid + "SSJJ" + order.get("callbackInfo")));
		}
		assertEquals(2, FNServer.orders().size());
		// a whole decimal amount pays it; a fraction pays nothing
		pay(uid, "s1", "6.00");
		pay(uid, "s1", "6.5");
		await(() -> answers.size() == 1 && calls().stream().filter(c -> c.startsWith("pay:6,")).count() == 3);
		assertEquals("[价格无效: 6.5]", answers.toString());
		answers.clear();
		assertEquals("4399jm_gold_60", SsjjFNProductIdConvertManager.getInstance().convert(activity, "ccx_gold_60"));
		assertEquals("other", SsjjFNProductIdConvertManager.getInstance().convert(activity, "other"));

		pay(" 7 ", "s1");
		pay(null, null);
		// a guest account gets the bind dialog, no payment
		SsjjFNSDK.getInstance().setOauthData(activity, "{\"uid\":\"g1\",\"temp\":1}");
		int pays = calls().size();
		pay(uid, "s1");
		assertTrue(message().contains("游客"));
		assertEquals(pays, calls().size());
		SsjjFNSDK.getInstance().setOauthData(activity, "{\"uid\":\"" + uid + "\",\"temp\":0}");
		activity.logout();
		pay(uid, "s1");
		await(() -> answers.size() == 3);
		assertEquals("[uid 无效, 值为： 7 , productInfo 为 null, 用户未登录]", answers.toString());
		// no order number: the payment fails with the reason
		FNServer.stop();
		pay(uid, "s1");
		await(() -> answers.size() == 4);
		assertTrue(answers.get(3), answers.get(3).startsWith("网络错误"));
	}

	@Test
	public void serverSwitchesCloseLoginPayAndThePlatformExitDialog() throws Exception {
		FNServer.setSwitch(1, true, "登录维护");
		FNServer.setSwitch(2, true, "充值维护");
		FNServer.setSwitch(3, true, null);
		FNServer.setPayServers("s1|S2");
		activity = TestSupport.startActivity();
		await(() -> SsjjFNConfig.getInstance().isDisabled(3));

		activity.login();
		assertEquals("登录维护", message());
		press(BUTTON_POSITIVE);
		assertEquals("登录维护", last("LoginError"));

		pay("u100", "s2");
		assertEquals("充值维护", message());
		press(BUTTON_POSITIVE);
		pay("u100", "s3");
		await(() -> answers.size() == 2);
		assertEquals("[充值维护, 用户未登录]", answers.toString());
		await(() -> FNServer.logs().toString().contains("event=close_login")
				&& FNServer.logs().toString().contains("event=pay_disable"));

		activity.initSupportFuncCallBackUnity();
		assertTrue(last("FnSdkInitSupprotFunction").contains("showPlatformExitDialog" + SEP + "false"));
		activity.showExitDialog();
		assertEquals("确定退出吗？", message());
	}

	@Test
	public void logsReachTheServerAndTheHelperPlugin() throws Exception {
		activity = TestSupport.startActivity();
		Field list = FNAdapter4399jm.class.getDeclaredField("mAssiFuncList");
		list.setAccessible(true);
		list.set(null, null);
		SpecialApi4399.getAssiSupportFuncs(activity, (code, msg, data) -> answers.add(code + msg));
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("[0获取支持菜单列表失败]", answers.toString());

		activity.logLoginFinish("u100");
		activity.logSelectServer("3", "bob", "s1");
		activity.logCreateRole("r1", "bob", "s1", "One");
		activity.logEnterGame("r1", "bob", "3", "s1", "One");
		activity.logRoleLevel("4", "s1");
		idle();
		await(() -> FNServer.logs().size() >= 6);
		String logs = FNServer.logs().toString();
		for (String l : new String[] {"type=appOpen", "type=loginFinish, uid=u100",
				"type=selectServer, roleLevel=3, uid=u100, userName=bob, serverId=s1",
				"type=createRole, roleName=bob, uid=u100, serverId=s1",
				"type=enterGame, roleId=r1, roleName=bob, roleLevel=3, serverId=s1, serverName=One",
				"type=roleLevel, roleLevel=4, uid=u100, serverId=s1"}) {
			assertTrue(l + " in " + logs, logs.contains(l));
		}
		assertTrue(calls().containsAll(Arrays.asList("logSelectServer:s1", "logCreateRole:bob", "logRoleLevel:4",
				"showAssistant:false")));
		SpecialApi4399.getAssiSupportFuncs(activity, (code, msg, data) -> answers.add(code + ":" + (FNAdapter4399jm
				.getAssiFuncList() != null && data.getObj(SpecialApi4399.KEY_ASSI_FUNCS) == FNAdapter4399jm.getAssiFuncList())));
		idle();
		assertEquals("1:true", answers.get(1));
	}

	@Test
	public void supportListExitDialogAndPlatformPages() throws Exception {
		activity = TestSupport.startActivity();
		activity.initSupportFuncCallBackUnity();
		assertEquals(String.join(SEP, "hideFloatBar", "false", "logout", "true", "showBBS", "false", "showFloatBar",
				"false", "showGameCenter", "false", "showPlatformExitDialog", "true", "showUserCenter", "false",
				"switchUser", "false"), last("FnSdkInitSupprotFunction"));
		for (String m : new String[] {"showUserCenter", "showBBS", "showGameCenter", "showFloatBar", "hideFloatBar"}) {
			activity.getClass().getMethod(m).invoke(activity);
			assertTrue(m, logged("fnsdk", m));
		}
		// qihoo, uc and momo: not supported here, so nothing opens
		int dialogs = ShadowDialog.getShownDialogs().size();
		for (Method m : CcxFnSdkUnityActivity.class.getMethods()) {
			if (m.getName().matches("(qihoo|uc|momo).*")) {
				m.invoke(activity, m.getParameterCount() == 0 ? new Object[0] : new Object[] {"u2"});
			}
		}
		idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		String[] pages = {"ShowOCS", "ShowUserCenter", "ShowSpecialBBS", "ShowWebHome", "ShowGift", "ShowSociety"};
		int[] ids = {2003, 3001, 3002, 3004, 3006, 5001};
		for (int i = 0; i < pages.length; i++) {
			activity.getClass().getMethod(pages[i]).invoke(activity);
			idle();
			assertTrue(message(), message().endsWith("(" + ids[i] + ")"));
		}

		activity.showExitDialog();
		press(BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.showExitDialog();
		press(BUTTON_POSITIVE);
		assertTrue(calls().contains("exitApp"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void specialApisQrLoginUploadAndShare() throws Exception {
		activity = TestSupport.startActivity();
		SpecialApi4399.loginByQRCode(activity, "qr1", (code, msg, data) -> answers.add("qr" + code));
		signIn("alice");
		FNSpecialApi4399jm.loginByQRCode(activity, "qr1", (code, msg, data) -> answers.add("qr" + code));
		FNSpecialApi4399jm.confirmQRCodeLogin(activity, (code, msg, data) -> answers.add("confirm" + code));
		assertEquals("[qr0, qr1, confirm1]", answers.toString());

		File file = File.createTempFile("pic", ".png");
		Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
		for (Object picture : new Object[] {Uri.fromFile(file), file.getPath(), new byte[] {5, 6}, 42}) {
			answers.clear();
			SpecialApi4399.uploadPicture(activity, picture, true, (code, msg, data) -> answers.add(code
					+ (code == 3 ? data.get(SpecialApi4399.KEY_UPLOAD_LOADING_CURRENT_FUNCS) : "") + ":" + msg));
			if (picture instanceof Integer) {
				assertEquals("[0:请传入正确的图片参数]", answers.toString());
			} else {
				int size = picture instanceof byte[] ? 2 : 4;
				assertTrue(answers.toString(), answers.size() == 2 && answers.get(0).startsWith("3" + size));
				assertEquals(size, new File(Uri.parse(answers.get(1).substring(2)).getPath()).length());
			}
		}

		// no shrink flag: the original picture is uploaded
		SsjjFNParams noFlag = new SsjjFNParams();
		noFlag.addObj(SpecialApi4399.PARAM_KEY_UPLOAD_PICTURE, new byte[] {7});
		answers.clear();
		SsjjFNSpecial.getInstance().invoke(activity, SpecialApi4399.API_4399UploadPictureFunc, noFlag,
				(code, msg, data) -> answers.add(code + ""));
		assertEquals("[3, 1]", answers.toString());

		answers.clear();
		assertTrue(SsjjFNSpecial.getInstance().isSurportApi(SpecialApi4399.API_4399Share));
		SpecialApi4399.share(activity, new SpecialApi4399.ShareItem("Title", "Desc", "http://x/s", null),
				"wechat_friend", (code, msg, data) -> answers.add(code + msg));
		idle();
		assertTrue(message().contains("wechat_friend") && message().contains("http://x/s"));
		press(BUTTON_POSITIVE);
		assertEquals("[1分享成功]", answers.toString());
	}

	@Test
	public void checkUpdateAsksBothChecks() throws Exception {
		activity = TestSupport.startActivity();
		activity.checkUpdate();
		await(() -> last("FnSdkNotNewVersion") != null);
		FNServer.publishVersion(FNConfig.fn_gameId, 2, false);
		activity.checkUpdate();
		await(() -> logged("Unity", "普通更新加载中"));
		FNServer.publishVersion(FNConfig.fn_gameId, 3, true);
		activity.checkUpdate();
		await(() -> logged("Unity", "强制更新加载中"));
		FNServer.stop();
		activity.checkUpdate();
		await(() -> logged("Unity", "检查更新网络错误"));
		// "no new version" only when both checks said so: once here
		assertEquals(1, TestSupport.unity().stream().filter(m -> m.contains(".FnSdkNotNewVersion(")).count());
	}
}
