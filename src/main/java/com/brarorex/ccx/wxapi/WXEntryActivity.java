/*
 * Empty activity whose behavior comes entirely from WXEventHandlerActivity.
 */
package com.brarorex.ccx.wxapi;

import com.ssjjsy.sdk.wxapi.WXEventHandlerActivity;

public class WXEntryActivity extends WXEventHandlerActivity {
}
