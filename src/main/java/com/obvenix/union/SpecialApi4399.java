/*
 * Wraps a few named special calls on the SsjjFNSpecial singleton. Each public static method packs
 * its arguments into a fresh SsjjFNParams under fixed string keys, then passes it to invoke
 * together with an API key string and the caller's listener. Any result reaches the caller only
 * through that listener, since every method here returns void. ShareItem carries the four text
 * fields of a share, and AssiFunc maps numeric function codes to short display labels. The CODE_
 * and KEY_ constants are declared alongside these methods, and the class keeps no state between
 * calls.
 */
package com.obvenix.union;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;

public class SpecialApi4399 {
	
	/**
	 * Plain holder for a share's text; share() reads its four public fields, and the no-argument
	 * constructor leaves all of them null.
	 */
	public static class ShareItem{
		static final String TYPE_WX_FRIEND = "wechat_friend";
		static final String TYPE_WX_TIME_LINE = "wechat_time_line";
		
		public String title;// 分享标题
		public String desc; // 分享描述
		public String link; // 分享的链接
		public String imgUrl; // 分享的图片地址
		
		public ShareItem() {}
		
		public ShareItem(String title,String desc,String link,String imgUrl){
			this.title = title;
			this.desc = desc;
			this.link = link;
			this.imgUrl = imgUrl;
		}
		
	}
	/*
	 *  Func Code 
	 * 功能的编码 
	 */
	public static class AssiFunc{
		
		public static final int SHARE_GAME = 1001;////分享游戏
		public static final int SHARE_IMG = 1002;////分享图片
		
		public static final int NOTICE = 2001;////通知
		public static final int SHOW_PIC = 2002;////显示相册
		public static final int SHOW_OCS = 2003;////在线客服
		
		public static final int WEB_USER = 3001;////个人主页
		public static final int WEB_BBS = 3002;////论坛
		public static final int WEB_CHARGE = 3003;////充值
		public static final int WEB_HOME = 3004;////主页
		public static final int WEB_ACTIVITY = 3005;////活动
		public static final int WEB_GIFT = 3006;////礼包
		
		public static final int MENU_HIDE = 4001;////隐藏游戏菜单
		
		public static final int SHOW_SOCIETY = 5001;////显示圈子页面
		
		
		
		/**
		 * Returns the label for a known code; any other id, including 0 or a negative value, keeps
		 * the default label set before the switch. The labels are short display forms and in
		 * places differ from the constants' own comments, e.g. WEB_HOME returns 官网 rather than 主页.
		 */
		public static String getNameById(int id){
			
			String fun = "新东西?";
			
			switch (id) {
			case SHARE_GAME:
				fun = "分享游戏";
				break;
			case SHARE_IMG:
				fun = "分享图片";
				break;
			case NOTICE:
				fun = "通知";
				break;
			case SHOW_PIC:
				fun = "图片";
				break;
			case SHOW_OCS:
				fun = "客服";
				break;
			case WEB_USER:
				fun = "个人中心";
				break;
			case WEB_BBS:
				fun = "论坛";
				break;
			case WEB_CHARGE:
				fun = "充值";
				break;
			case WEB_HOME:
				fun = "官网";
				break;
			case WEB_ACTIVITY:
				fun = "活动";
				break;
			case WEB_GIFT:
				fun = "礼包";
				break;
			case MENU_HIDE:
				fun = "隐藏";
				break;
			case SHOW_SOCIETY:
				fun = "圈子";
				break;

			default:
				break;
			}
			
			return fun;
		}
	}
	
	public static final String Ssjj_SDK_API_VERSION = "3.7.8.0";
	public static final String Ssjj_ASSI_API_VERSION = "3.7.6.0";
	
	/********************* API KEY ***********************/
	public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";
	public static final String API_4399Share = "4399Share";
	public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
	public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";
	public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
	public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";

	
	/********************* API Callback KEY ***********************/
	public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";
	public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";
	public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
	
	/********************* API Params ***********************/
	public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
	public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";
	
	public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
	public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
	public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
	public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
	public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
	public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";
	public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";
	
	/********************* Result Code ***********************/
	public static final int CODE_FAILED = 0;
	public static final int CODE_SUCCEED = 1;
	public static final int CODE_CANCLE = 2;
	public static final int CODE_LOADING = 3;
	
	/*********************  get asssi support code *****************************/
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;
	
	/**
	 * uploadPicture
	 * 
	 * @param activity
	 * @param bitmap 图片资源
	 * @param isShrink 是否对图片进行缩小后再上传
	 * @param callback
	 */
	public static void uploadPicture(Activity activity, Object bitmap, boolean isShrink, SsjjFNListener callback) {
		// A new params object is built on every call, so nothing carries over from one upload to
		// the next.
		SsjjFNParams params = new SsjjFNParams();
		// The bitmap is typed Object and isShrink is boxed, so both go in through addObj; share()
		// below uses add for its string values.
		params.addObj(PARAM_KEY_UPLOAD_PICTURE, bitmap);
		params.addObj(PARAM_KEY_UPLOAD_IS_SHRINK, isShrink);
		
		SsjjFNSpecial.getInstance().invoke(activity, API_4399UploadPictureFunc, params, callback);
	}

	/**
	 * 分享图文
	 * 
	 * @param activity
	 * @param shareItem 要分享的图文内容
	 * @param shareType 要分享的目标平台
	 * @param callback
	 */
	public static void share(Activity activity,ShareItem shareItem,String shareType,SsjjFNListener callback){
		SsjjFNParams params = new SsjjFNParams();
		// A null shareItem is replaced by an empty one so that the four field reads below cannot
		// throw; the call then goes through with null title, desc, link and image path.
		if(shareItem == null )
			shareItem = new ShareItem();
		params.add(PARAM_KEY_SHARE_ITEM_TITLE, shareItem.title);
		params.add(PARAM_KEY_SHARE_ITEM_DESC, shareItem.desc);
		params.add(PARAM_KEY_SHARE_ITEM_LINK, shareItem.link);
		params.add(PARAM_KEY_SHARE_ITEM_IMAGE_PATH, shareItem.imgUrl);
		params.add(PARAM_KEY_SHARE_TYPE, shareType);
		// The is-add-params key is always sent as an empty string, whatever shareItem holds.
		params.add(PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS, "");
		
		SsjjFNSpecial.getInstance().invoke(activity,API_4399Share,params,callback);
	}
	
	/**
	 * The QR code URL is the only parameter; confirmQRCodeLogin below sends none at all.
	 */
	public static void loginByQRCode(Activity activity,String qrcUrl,SsjjFNListener callback) {
		SsjjFNParams params = new SsjjFNParams();
		params.add(PARAM_KEY_QRC_URL, qrcUrl);
		
		SsjjFNSpecial.getInstance().invoke(activity,API_4399LoginByQRCodeFunc,params,callback);
	}
	
	public static void confirmQRCodeLogin(Activity activity,SsjjFNListener callback) {
		// There are no parameters, so null is passed in place of an SsjjFNParams.
		SsjjFNSpecial.getInstance().invoke(activity, API_4399ConfirmQRCodeLoginFunc, null, callback);
	}
	
	/**
	 * 获取4399助手提供的sdk功能列表
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void getAssiSupportFuncs(Activity activity,SsjjFNListener callback){
		// Passes API_4399CheckAssiSupportFunc, not API_4399AssiSupportFunc, and sends no params.
		SsjjFNSpecial.getInstance().invoke(activity, API_4399CheckAssiSupportFunc, null, callback);
	}
	@SuppressWarnings({"unused", "unchecked"})
	private void doForFuncList(Object funcListObj){
		
		SparseArray<View.OnClickListener> funcList = null;
		if( funcListObj instanceof SparseArray<?> )
			funcList = (SparseArray<View.OnClickListener>) funcListObj;
		
		if(funcList != null && funcList.size() > 0){
			View.OnClickListener listener = funcList.get(AssiFunc.SHARE_GAME);
		}
		
	}
	

}
