/*
 * Routes six named special APIs to the Ssjjsy SDK and turns the SDK's results into SsjjFNListener
 * callbacks that use the CODE_ values of FNSpecialApi4399jm. invoke first stores the listener in
 * the static fnListener, then picks a branch by reference name, ignoring case. Each branch builds
 * the SDK's arguments from SsjjFNParams and wraps the listener in an SDK callback. The
 * support-list check is the one polling path: a static AssiFuncListHandler asks FNAdapter4399jm
 * for its function list every 500 ms until the list appears or the retries run out, and a new
 * check cancels the previous handler. Showing a support item is posted to the activity's UI
 * thread.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.ssjjsy.net.DialogError;
import com.ssjjsy.net.Ssjjsy;
import com.ssjjsy.net.SsjjsyDialogListener;
import com.ssjjsy.net.SsjjsyException;
import com.ssjjsy.net.SsjjsyUploadPictureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FNSpecialAdapter4399jm extends SsjjFNSpecialAdapter {

    /**
     * Used as the tag only when an upload fails; the other log lines use their own literal tags.
     */
    private static final String TAG = "FNSpecialAdapter4399";

    /**
     * Every invoke call overwrites it, so it holds the listener of the latest call of any API.
     */
    public static SsjjFNListener fnListener;
    /**
     * Static so a later check can find and stop the handler of an earlier one; only the newest
     * handler keeps delivering results.
     */
    private static AssiFuncListHandler assiFuncListHandler;

    /**
     * Accepts the same six API names that invoke dispatches on; the matching itself is done by
     * isIn from the superclass.
     */
    @Override
    public boolean isSurportApi(String apiName) {
        return isIn(apiName,
                FNSpecialApi4399jm.API_4399CheckAssiSupportFunc,
                FNSpecialApi4399jm.API_4399LoginByQRCodeFunc,
                FNSpecialApi4399jm.API_4399ConfirmQRCodeLoginFunc,
                FNSpecialApi4399jm.API_4399Share,
                FNSpecialApi4399jm.API_4399UploadPictureFunc,
                FNSpecialApi4399jm.API_4399AssiSupportFunc
        );
    }

    /**
     * A reference that matches no branch does nothing, and the listener is never called.
     */
    @Override
    public void invoke(Activity activity, String reference, SsjjFNParams params, SsjjFNListener listener) {
        fnListener = listener;
        if (FNSpecialApi4399jm.API_4399CheckAssiSupportFunc.equalsIgnoreCase(reference)) {
            checkAssiSupportFuncList(listener);
        } else if (FNSpecialApi4399jm.API_4399LoginByQRCodeFunc.equalsIgnoreCase(reference)) {
            loginByQRCode(activity, params, listener);
        } else if (FNSpecialApi4399jm.API_4399ConfirmQRCodeLoginFunc.equalsIgnoreCase(reference)) {
            confirmQRCodeLogin(activity, listener);
        } else if (FNSpecialApi4399jm.API_4399Share.equalsIgnoreCase(reference)) {
            share(activity, params, listener);
        } else if (FNSpecialApi4399jm.API_4399UploadPictureFunc.equalsIgnoreCase(reference)) {
            uploadPicture(activity, params, listener);
        } else if (FNSpecialApi4399jm.API_4399AssiSupportFunc.equalsIgnoreCase(reference)) {
            showSupportFunc(activity, params, listener);
        }
    }

    /**
     * Null params end the call with only a log line, so the listener gets no callback at all.
     */
    private void uploadPicture(Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {

        if (params == null) {
            Log.i("uploadPicture", "params is null");
            return;
        }

        SsjjsyUploadPictureListener l = new SsjjsyUploadPictureListener() {

            // One object is reused for every progress event of this upload, so a caller that keeps
            // the params from one onLoading call sees them replaced by the next.
            private SsjjFNParams mResult;

            @Override
            public void onSuccess(String url) {
                if (listener != null) {
                    listener.onCallback(FNSpecialApi4399jm.CODE_SUCCEED, url, null);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current) {
                if (listener != null) {
                    if (mResult == null) {
                        mResult = new SsjjFNParams();
                    }
                    // Cleared first so each progress callback carries only the latest pair, as
                    // decimal strings; for example, total 2048 and current 512 are sent as "2048"
                    // and "512".
                    mResult.clear();
                    mResult.add(FNSpecialApi4399jm.KEY_UPLOAD_LOADING_TOTAL_FUNCS,
                            total + "");
                    mResult.add(FNSpecialApi4399jm.KEY_UPLOAD_LOADING_CURRENT_FUNCS,
                            current + "");
                    listener.onCallback(FNSpecialApi4399jm.CODE_LOADING, "图片上传中", mResult);
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    // The listener gets a fixed message, and the SDK's error text goes only to the
                    // log.
                    listener.onCallback(FNSpecialApi4399jm.CODE_FAILED, "图片上传失败", null);
                }
                Log.e(TAG, error + "");
            }

            @Override
            public void onCancelled() {
                if (listener != null) {
                    listener.onCallback(FNSpecialApi4399jm.CODE_CANCLE, "上传图片取消", null);
                }
            }
        };

        // 可以上传Uri、String、byte[]
        Object picture = params.getObj(FNSpecialApi4399jm.PARAM_KEY_UPLOAD_PICTURE);
        // true: 缩略图 false或未传:原图
        boolean isShrink = Boolean.TRUE.equals(params.getObj(FNSpecialApi4399jm.PARAM_KEY_UPLOAD_IS_SHRINK));
        // Only a Boolean TRUE object selects "2". A missing value, Boolean false or the string
        // "true" all give "1".
        String imgType = isShrink ? "2" : "1";
        // The branch follows the runtime type, so the matching SDK overload is called. Any other
        // type, null included, reports CODE_FAILED without calling the SDK.
        if (picture instanceof Uri) {
            Ssjjsy.getInstance().uploadPicture(activity, (Uri) picture, imgType, l);
        } else if (picture instanceof String) {
            Ssjjsy.getInstance().uploadPicture(activity, (String) picture, imgType, l);
        } else if (picture instanceof byte[]) {
            Ssjjsy.getInstance().uploadPicture(activity, (byte[]) picture, imgType, l);
        } else {
            if (listener != null) {
                listener.onCallback(FNSpecialApi4399jm.CODE_FAILED, "请传入正确的图片参数", null);
            }
            Log.e("sdk", "图片参数只支持Uri、String、byte[]这三种");
        }
    }

    private void share(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

        // Null params end the call with only a log line and no callback.
        if (params == null) {
            Log.i("share", "params is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", params.get(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_TITLE));
        bundle.putString("description", params.get(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_DESC));
        bundle.putString("url", params.get(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_LINK));
        bundle.putString("imageurl", params.get(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_IMAGE_PATH));
        bundle.putString("type", params.get(FNSpecialApi4399jm.PARAM_KEY_SHARE_TYPE)); // wechat_friend好友，wechat_time_line朋友圈
        boolean isAddParams = false;
        String isAddParamsStr = params.get(FNSpecialApi4399jm.PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS);
        // Only "true" in any letter case turns the flag on; null, "" (which
        // FNSpecialApi4399jm.share always sends) or any other text leave it false.
        if ("true".equalsIgnoreCase(isAddParamsStr)) {
            isAddParams = true;
        }
        bundle.putBoolean("isAddParams", isAddParams); //内参
        // The SDK reports through Message.what: 0, 1 and 2 map to CODE_FAILED, CODE_SUCCEED and
        // CODE_CANCLE, and any other value is consumed with no callback. Returning true marks
        // every message as handled.
        Handler.Callback callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (listener != null) {
                    switch (msg.what) {
                        case 0: // failed
                            listener.onCallback(FNSpecialApi4399jm.CODE_FAILED, "分享失败", null);
                            break;
                        case 1: // succeed
                            listener.onCallback(FNSpecialApi4399jm.CODE_SUCCEED, "分享成功", null);
                            break;
                        case 2: // cancle
                            listener.onCallback(FNSpecialApi4399jm.CODE_CANCLE, "分享取消", null);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        };

        // The arguments go to the SDK's shareGame plugin as a list, with the bundle first and the
        // callback second.
        List<Object> args = new ArrayList<Object>(2);
        args.add(bundle);
        args.add(callback);
        Ssjjsy.getInstance().invokePlugin(activity, 1,
                "shareGame", args);
    }

    /**
     * With a null listener the SDK is not called at all. Only onComplete and onSsjjsyException
     * reach the listener; onError and onCancel are empty, so the caller gets no result in those
     * cases.
     */
    private void confirmQRCodeLogin(Activity activity, final SsjjFNListener listener) {
        if (listener != null) {
            Ssjjsy.getInstance().confirmQRCodeLogin(activity, new SsjjsyDialogListener() {
                @Override
                public void onSsjjsyException(SsjjsyException se) {
                    // A null exception gives an empty message instead of a dereference.
                    String msg = se == null ? "" : se.getMessage();
                    listener.onCallback(FNSpecialApi4399jm.CODE_FAILED, msg, null);
                }

                @Override
                public void onError(DialogError e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    listener.onCallback(FNSpecialApi4399jm.CODE_SUCCEED, "", null);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Reads the URL under PARAM_KEY_QRC_URL and passes it to the SDK. Callbacks map as in
     * confirmQRCodeLogin: nothing happens on error or cancel, and nothing happens at all when the
     * listener is null.
     */
    private void loginByQRCode(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if (listener != null) {
            // 二维码url值
            String QRCUrl = params.get(FNSpecialApi4399jm.PARAM_KEY_QRC_URL);
            Ssjjsy.getInstance().loginByQRCode(activity,
                    QRCUrl, new SsjjsyDialogListener() {
                        @Override
                        public void onSsjjsyException(SsjjsyException se) {
                            String msg = se == null ? "" : se.getMessage();
                            listener.onCallback(FNSpecialApi4399jm.CODE_FAILED, msg, null);
                        }

                        @Override
                        public void onError(DialogError e) {
                        }

                        @Override
                        public void onComplete(Bundle values) {
                            listener.onCallback(FNSpecialApi4399jm.CODE_SUCCEED, "", null);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * An earlier poll is stopped in two ways, by removing its queued messages and by setting its
     * cancel flag, so only the newest listener gets a result.
     */
    private void checkAssiSupportFuncList(SsjjFNListener listener) {
        if (null != assiFuncListHandler) {
            assiFuncListHandler.removeCallbacksAndMessages(null);
            assiFuncListHandler.cancel();
        }
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // run on a thread that has one. The first poll runs as soon as that looper handles the
        // message.
        assiFuncListHandler = new AssiFuncListHandler(listener);
        assiFuncListHandler.sendEmptyMessage(1);
    }

    /**
     * Each attempt is one message with what 1. The listener is held weakly, so a pending poll does
     * not keep it alive, and a listener that has been collected simply gets no callback.
     */
    private static class AssiFuncListHandler extends Handler {
        private final WeakReference<SsjjFNListener> mListener;
        /**
         * Volatile so that a flag set by cancel is seen by handleMessage even across threads.
         */
        private volatile boolean hasCancel;

        /**
         * It is decremented before the check, so the value 60 allows 59 polls before the failure
         * result.
         */
        private int retryTime = 60;//重试60次

        public AssiFuncListHandler(SsjjFNListener listener) {
            mListener = new WeakReference<SsjjFNListener>(listener);
            hasCancel = false;
        }

        public void cancel() {
            hasCancel = true;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Drops any duplicate queued poll, so at most one stays pending.
                removeMessages(1);
                retryTime--;
                SsjjFNParams resultObj = null;
                // Trace: the first message takes 60 to 59 and polls. If the list never appears,
                // poll 59 runs with the value at 1, and the 60th message takes it to 0 and reports
                // failure, about 59 × 500 ms = 29.5 s after the first poll.
                if (retryTime > 0) {
                    SparseArray<View.OnClickListener> listArr =
                            FNAdapter4399jm.getAssiFuncList();
                    // Null and empty both mean the list is not ready yet, so another try is queued
                    // 500 ms later.
                    if (listArr == null || listArr.size() == 0) {
                        sendEmptyMessageDelayed(1, 500);

                    } else {
                        removeMessages(1);
                        // The SparseArray, keyed by AssiFunc ids with one click listener each, is
                        // sent under KEY_ASSI_FUNCS. No new message is queued, so polling ends
                        // here even when the listener is gone or cancelled.
                        if (mListener.get() != null) {
                            resultObj = new SsjjFNParams();
                            resultObj.addObj(FNSpecialApi4399jm.KEY_ASSI_FUNCS, listArr);
                            if (!hasCancel) {
                                mListener.get().onCallback(
                                        FNSpecialApi4399jm.CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED,
                                        "获取支持菜单列表成功", resultObj);
                            }
                        }
                    }
                } else {
                    // resultObj is still null on this path, so the failure callback carries no
                    // params.
                    if (mListener.get() != null && (!hasCancel)) {
                        mListener.get().onCallback(
                                FNSpecialApi4399jm.CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED,
                                "获取支持菜单列表失败", resultObj);
                    }
                }
            }
        }
    }

    /**
     * All the work runs inside runOnUiThread, so a call from another thread returns before the
     * item is shown. The Integer id, such as AssiFunc.NOTICE (2001), is read under KEY_ASSI_FUNCS,
     * the same key the poll uses for its list. No success callback is ever sent, and null params
     * with a null listener end silently.
     */
    private void showSupportFunc(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (params == null) {
                    if (listener != null) {
                        LogUtil.e("checkSupportFunc, params is null");
                        listener.onCallback(FNSpecialApi4399jm.CODE_FAILED, "params is null", null);
                    }
                } else {
                    int itemId = (Integer) params.getObj(FNSpecialApi4399jm.KEY_ASSI_FUNCS);
                    LogUtil.i("调用4399特殊接口，itemId: " + itemId);
                    Ssjjsy.getInstance().showSupportItem(activity, itemId);
                }
            }
        });
    }
}
