/*
 * Reacts to the result of a plugin download. On success for the plugin named "push" it reloads the
 * push plugin through the shared SsjjsyPush instance and logs the base version now loaded. Any
 * other plugin name only logs and sets logging from that plugin's debug flag. A failure or a null
 * result is only logged or ignored.
 */
package com.melvirex.net;

import android.content.Context;

class BaseUpdateListener implements DownloadListener {

    final SsjjsyPush pushClient;
    final Context context;

    BaseUpdateListener(SsjjsyPush client, Context ctx) {
        pushClient = client;
        context = ctx;
    }

    @Override
    public void onFailed() {
        Logger.log("push sdk", "dl plugin failed");
    }

    @Override
    public void onSuccess(PluginInfo pluginInfo) {
        if( pluginInfo != null ) {
        	Logger.log("push sdk", "dl " + pluginInfo.getName() + " ok");
        	if ("push".equals(pluginInfo.getName())) {
        		Logger.log("push sdk", "restart " + pluginInfo.getName() + " ok");
        		pushClient.loadPlugin(context);
        		Logger.log("push sdk", "restart end base version:" + SsjjsyPush.getBaseVersion(context));
        	
        	} else {
        		Logger.log("push sdk", "dl " + pluginInfo.getName() + " false");
        		SsjjsyPush.setLogEnabled(pluginInfo.isDebug());
        		
        	}
        }
    }

}
