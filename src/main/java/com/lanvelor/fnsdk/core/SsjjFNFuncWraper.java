/*
 * Routes extra SDK calls by name to the log manager: isSurportFunc answers whether a name is
 * handled, and invoke matches it to one of three handlers, ignoring case. Each handler first
 * rejects a null params object through checkParamOk, then reads named values from params and
 * passes them on unchanged together with the listener, which receives the result.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

final class SsjjFNFuncWraper {
    public static String FUNC_getShareUrl  = "getShareUrl";
    public static String FUNC_uploadImage  = "uploadImage";
    public static String FUNC_upFCode      = "upFCode";

    protected static boolean isSurportFunc(String funcName){
        return isIn(funcName, FUNC_getShareUrl, FUNC_uploadImage, FUNC_upFCode);
    }

    /**
     * Returns true whenever the name matches, even if the handler then stops on null params; the
     * caller learns of that failure only through the listener.
     */
    protected static boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener){
        boolean ret = false;
        if(FUNC_getShareUrl.equalsIgnoreCase(funcName)) {
            ret = true;
            getShareUrl(activity, params, listener);
        } else if(FUNC_uploadImage.equalsIgnoreCase(funcName)){
            ret = true;
            uploadImage(activity, params, listener);
        }else if(FUNC_upFCode.equalsIgnoreCase(funcName)){
            ret = true;
            upFCode(activity, params, listener);
        }

        return ret;
    }

    //上传
    private static void uploadImage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // A null params reports code 1 to the listener and skips the upload.
        if(!checkParamOk(params,listener)){
            return;
        }

        String base64Data       =  params.get("imageData");
        String filePath         =  params.get("imagePath");
        String fileName         =  params.get("fileName");
        // The buffer is read as an object, not a string, so it must have been stored as a byte
        // array.
        byte[] fileBuf          =  (byte[]) params.getObj("fileBuf");
        String imgType          =  params.get("imageType");
        String imgSize          =  params.get("imageSize");

        SsjjFNLogManager.getInstance().uploadImage(activity,base64Data,
                filePath, fileBuf,fileName, imgType, imgSize, listener);

    }

    //获取分享链接
    private static void getShareUrl(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if(!checkParamOk(params,listener)){
            return;
        }

        String uid       = params.get("uid");
        String roleId    = params.get("roleId");
        String roleName  = params.get("roleName");
        String roleLevel = params.get("roleLevel");
        String serverId  = params.get("serverId");
        String serverName= params.get("serverName");
        String callbackInfo= params.get("callbackInfo");

        SsjjFNLogManager.getInstance().getShareUrl(uid, roleId, roleName,
                roleLevel, serverId, serverName, callbackInfo, listener);
    }

    //上传推广码
    private static void upFCode(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if(!checkParamOk(params,listener)){
            return;
        }

        String uid  	    = params.get("uid");
        String roleId  	    = params.get("roleId");
        String roleName	    = params.get("roleName");
        String roleLevel    = params.get("roleLevel");
        String serverId	    = params.get("serverId");
        String serverName   = params.get("serverName");
        String fCode        = params.get("fCode");

        SsjjFNLogManager.getInstance().upFCode(uid,roleId,roleName,
                roleLevel,serverId,serverName, fCode, listener);
    }

    /**
     * Checks only that the params object exists, not that any key is present; on failure it logs
     * and calls back with code 1 and a null third argument.
     */
    private static boolean checkParamOk(SsjjFNParams params,SsjjFNListener listener){
        boolean ret = true;
        if(params==null){
            ret = false;
            LogUtil.e("ERR：params = null");
            if(listener!=null) { listener.onCallback(1, "参数 params 不能为空", null); }
        }
        return ret;
    }

    private static boolean isIn(String val, String...params) {
        boolean ret = false;
        // A null, empty or whitespace-only name, or an empty list, gives false before any
        // comparison, so invoke's handlers are never reached through isSurportFunc for such names.
        if(val == null || val.trim().length()<=0  || params==null || params.length <= 0)return ret;
        for (String item : params) {
            if(val.equalsIgnoreCase(item))
                return true;
        }
        return ret;
    }
}
