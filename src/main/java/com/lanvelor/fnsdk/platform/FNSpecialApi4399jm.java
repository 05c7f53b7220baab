/*
 * Public entry points and constants for the special APIs that FNSpecialAdapter4399jm handles. Each
 * static helper packs its arguments into SsjjFNParams under the PARAM_KEY_ names and passes them,
 * with an API_ name, to SsjjFNSpecial.getInstance().invoke. The adapter picks its branch by those
 * same API_ names and answers through the listener, using the CODE_ values and the KEY_ result
 * names defined here. ShareItem carries the share fields, and AssiFunc lists the numeric ids of
 * the helper functions along with a display name for each.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;

public class FNSpecialApi4399jm {

    /**
     * 获取游戏内支持的助手功能列表
     */
    public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";

    /**
     * 扫描二维码，登录
     */
    public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
    /**
     * 确认扫码登录接口
     */
    public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";

    /**
     * 打开助手分享插件
     */
    public static final String API_4399Share = "4399Share";

    /**
     * 4399上传图片
     */
    public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";

    /**
     * 助手功能
     */
    public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";


    /**
     * General result codes for the share, upload and QR-code callbacks; CODE_LOADING appears only
     * in upload progress callbacks.
     */
    public static final int CODE_FAILED = 0;
    public static final int CODE_SUCCEED = 1;
    public static final int CODE_CANCLE = 2;
    public static final int CODE_LOADING = 3;

    /**
     * These share the numbers of CODE_FAILED and CODE_SUCCEED, so a listener can only tell a list
     * result apart by the API it called.
     */
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;

    /**
     * These keys appear in the params of CODE_LOADING callbacks; their values are the total and
     * current amounts as decimal strings.
     */
    public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";
    public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";

    /**
     * Used in two ways: as the result key holding the SparseArray from the list check, and as the
     * param key holding the Integer item id for API_4399AssiSupportFunc.
     */
    public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";

    public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";

    public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
    public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
    public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
    public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
    public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
    /**
     * The adapter sets its isAddParams flag only when this value reads "true" in any letter case,
     * and share below always sends "".
     */
    public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";

    /**
     * The value is stored with addObj as a Uri, String or byte[] object, not as text.
     */
    public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
    /**
     * The value must be a Boolean object, because the adapter tests it with Boolean.TRUE.equals.
     */
    public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";

    public static final String Ssjj_SDK_API_VERSION = "3.7.8.0";
    public static final String Ssjj_ASSI_API_VERSION = "3.7.6.0";

    /**
     * 分享项
     */
    public static class ShareItem {

        // 分享类型：好友
        static final String TYPE_WX_FRIEND = "wechat_friend";
        // 分享类型：朋友圈
        static final String TYPE_WX_TIME_LINE = "wechat_time_line";

        /**
         * These fields fill the title, description, url and imageurl entries of the adapter's
         * bundle; any of them may stay null.
         */
        public String title, desc;
        public String link, imgUrl;

        public ShareItem(String title, String desc, String link, String imgUrl) {
            super();
            this.title = title;
            this.desc = desc;
            this.link = link;
            this.imgUrl = imgUrl;
        }

        /**
         * Leaves every field null; share uses it in place of a null item.
         */
        public ShareItem() {
            super();
        }
    }

    // 助手支持的功能id
    public static class AssiFunc {
        // 分享游戏
        public static final int SHARE_GAME = 1001;
        // 分享图片
        public static final int SHARE_IMG = 1002;

        // 通知（公告）
        public static final int NOTICE = 2001;
        // 图片（攻略）
        public static final int SHOW_PIC = 2002;
        // 客户服务（在线客服）
        public static final int SHOW_OCS = 2003;

        // 查看个人中心
        public static final int WEB_USER = 3001;
        // 显示论坛
        public static final int WEB_BBS = 3002;
        // 显示充值中心
        public static final int WEB_CHARGE = 3003;
        // 启动首页
        public static final int WEB_HOME = 3004;
        // 启动活动主页
        public static final int WEB_ACTIVITY = 3005;
        // 启动礼包主页
        public static final int WEB_GIFT = 3006;

        // 隐藏入口
        public static final int MENU_HIDE = 4001;

        // 显示社区主页
        public static final int SHOW_SOCIETY = 5001;

        /**
         * Ids grouped by thousands map to short display labels, and an unknown id returns the
         * default label. The MENU_HIDE case runs on into default, which only breaks, so it keeps
         * its label.
         */
        public static String getNameById(int id) {
            String ret = "新东西?";
            switch (id) {
                case SHARE_GAME:
                    ret = "分享游戏";
                    break;
                case SHARE_IMG:
                    ret = "分享图片";
                    break;
                case NOTICE:
                    ret = "通知";
                    break;
                case SHOW_PIC:
                    ret = "图片";
                    break;
                case SHOW_OCS:
                    ret = "客服";
                    break;
                case SHOW_SOCIETY:
                    ret = "圈子";
                    break;
                case WEB_BBS:
                    ret = "论坛";
                    break;
                case WEB_HOME:
                    ret = "官网";
                    break;
                case WEB_CHARGE:
                    ret = "充值";
                    break;
                case WEB_USER:
                    ret = "个人中心";
                    break;
                case WEB_ACTIVITY:
                    ret = "活动";
                    break;
                case WEB_GIFT:
                    ret = "礼包";
                    break;
                case MENU_HIDE:
                    ret = "隐藏";
                default:
                    break;
            }

            return ret;
        }
    }

    /**
     * 上传图片
     *
     * @param activity
     * @param picture 图片, 可以上传Uri、String、byte[]（这三种）
     * @param isShrink 上传图片类型, true: 缩略图 false:原图
     * @param l 回调
     */
    public static void uploadPicture(Activity activity, Object picture, boolean isShrink,
                                     SsjjFNListener l) {

        // isShrink is boxed to a Boolean when stored, which is the type the adapter's
        // Boolean.TRUE.equals check matches.
        SsjjFNParams params = new SsjjFNParams();
        params.addObj(FNSpecialApi4399jm.PARAM_KEY_UPLOAD_PICTURE, picture);
        params.addObj(FNSpecialApi4399jm.PARAM_KEY_UPLOAD_IS_SHRINK, isShrink);

        SsjjFNSpecial.getInstance().invoke(activity, API_4399UploadPictureFunc, params, l);
    }

    /**
     * 4399分享接口
     *
     * @param activity
     * @param item    分享项
     * @param type    分享平台类型，{@link ShareItem#TYPE_WX_FRIEND}、
     *                {@link ShareItem#TYPE_WX_TIME_LINE}分别属于好友和朋友圈
     * @param l 回调
     */
    public static void share(Activity activity, ShareItem item, String type,
                             SsjjFNListener l) {

        SsjjFNParams params = new SsjjFNParams();
        // A null item becomes an empty ShareItem, so every share field is sent as null instead of
        // failing here.
        if (item == null) {
            item = new ShareItem();
        }
        params.add(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_TITLE, item.title);
        params.add(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_DESC, item.desc);
        params.add(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_LINK, item.link);
        params.add(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_IMAGE_PATH, item.imgUrl);
        params.add(FNSpecialApi4399jm.PARAM_KEY_SHARE_TYPE, type);
        // An empty string keeps the adapter's isAddParams flag false.
        params.add(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS, "");

        SsjjFNSpecial.getInstance().invoke(activity, API_4399Share, params, l);
    }

    /**
     * 扫描二维码登录接口
     *
     * @param activity
     * @param QRCUrl  二维码链接
     * @param l 回调
     */
    public static void loginByQRCode(Activity activity, String QRCUrl, SsjjFNListener l) {

        SsjjFNParams params = new SsjjFNParams();
        params.add(FNSpecialApi4399jm.PARAM_KEY_QRC_URL, QRCUrl);
        SsjjFNSpecial.getInstance().invoke(activity, API_4399LoginByQRCodeFunc, params, l);
    }

    /**
     * 确认扫码登录接口
     *
     * @param activity
     * @param l 回调
     */
    public static void confirmQRCodeLogin(Activity activity, SsjjFNListener l) {
        // No params are passed, and the adapter's confirm branch reads none.
        SsjjFNSpecial.getInstance().invoke(activity, API_4399ConfirmQRCodeLoginFunc, null, l);
    }

    /**
     * 获取游戏内支持的助手功能列表
     *
     * @param activity
     * @param l 回调
     */
    public static void getAssiSupportFuncs(Activity activity, SsjjFNListener l) {
        // No params are passed; the result arrives later from the adapter's poll, with a
        // CODE_4399_GET_ASSI_SUPPORT_LIST_ code and the list under KEY_ASSI_FUNCS.
        SsjjFNSpecial.getInstance().invoke(activity, API_4399CheckAssiSupportFunc, null, l);
    }

    private void doForFuncList(Object obj) {
        SparseArray<View.OnClickListener> listArr = null;
        if (obj instanceof SparseArray) {
            listArr = (SparseArray<View.OnClickListener>) obj;
        }

        if (listArr == null || listArr.size() <= 0) {
            return;
        }

        // 取分享游戏的点击事件
        View.OnClickListener listener = listArr.get(AssiFunc.SHARE_GAME);
    }
}
