/*
 * Receives MiPush callbacks and hands their data to the app's push library, which it reaches by
 * reflection through SsjjsyPush. A successful registration asks that library for a service intent
 * and starts it with the registration id attached. Pass-through payloads are rebroadcast inside
 * this package under an action built from the package name and SsjjsyPush.mAppId. A notification
 * click reports its message id through sendLog, then opens a URL or launches the app according to
 * its trigger_operation extra. Command results are only logged and their first arguments kept in
 * instance fields, while the static mContext is set by the pass-through and click callbacks.
 */
package com.melvirex.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvirex.net.Logger;
import com.melvirex.net.SsjjsyPush;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 小米推送接收消息  自己定义的广播
 * @see PushMessageReceiver
 */
public class XMReceiver extends PushMessageReceiver 
{  
    /**
     * These fields keep arguments from successful command results on this receiver instance;
     * within this class they are read only for log output.
     */
    private String regId;
    private String alias;
    private String account;
    private String topic;
    private String acceptStartTime;
    private String acceptEndTime;
    /**
     * Set by onReceivePassThroughMessage and onNotificationMessageClicked; the click handler uses
     * it to start activities.
     */
    public static Context mContext = null;
    
    
    /**
     * 注册
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) 
    {
    	Logger.info("XMReceiver", "onReceiveRegisterResult is called. " + message.toString());
    	String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; for a register result it
        // is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
       
    	if ("register".equals(command)) 
    	{
            // A result code of 0 is the only value treated as success.
            if (message.getResultCode() == 0L) 
            {
                regId = cmdArg1;
                Logger.info("XMReceiver", "register success, regid:" + regId);
                
                try
                {
                	// The id is forwarded only when both reflective handles are already set;
                	// unlike the click handler, no fallback loading happens here.
                	if(SsjjsyPush.mClazz != null && SsjjsyPush.mLibrary != null)
	                {
                		// getMethod finds only public methods, so a missing createIntent throws,
                		// and that is caught below; registration then ends with just the log line.
                		Method trigger = SsjjsyPush.mClazz.getMethod("createIntent", Context.class);
	                    Intent it = (Intent) trigger.invoke(SsjjsyPush.mLibrary, context);
	                    // The operation name and the id travel as extras on the intent the library
	                    // built, and that service receives both.
	                    it.putExtra("trigger_operation", "update3rdid");
	                    it.putExtra("thirdpartid", regId);
	                    context.startService(it);
	                }
                	
                }catch(Exception e)
        		{
                	e.printStackTrace();
        		}
            } 
            else 
            {
                Logger.error("XMReceiver", "register failed, reason:" + message.getReason());
            }
        } 
    	else 
        {
        	// Any other command is logged and ignored here; onCommandResult also handles register
        	// results, but it does not forward the id.
        	Logger.warn("XMReceiver", "not register message:" + message.toString());
            return;
        }
    }
       
    /**
     * 透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) 
    {
    	mContext = context;
    	
    	Logger.info("XMReceiver", "onReceivePassThroughMessage is called. " + message.toString());
    	Intent payloadIntent = new Intent();
		// With package com.example.app and mAppId 7, the action becomes com.example.app.action.7,
		// so only receivers registered for that exact action match.
		String action = context.getPackageName() + ".action." + SsjjsyPush.mAppId;
		Logger.info("XMReceiver", "set intent action:" + action);
		payloadIntent.setAction(action);
		// Limiting the broadcast to this app's own package keeps the payload from reaching
		// receivers in other apps.
		payloadIntent.setPackage(context.getPackageName());
		payloadIntent.putExtra("payLoadMsg", message.getContent());
		context.sendBroadcast(payloadIntent);
		Logger.info("XMReceiver", "send payload intent by broadcast:" + payloadIntent);
    }
     
    /**
     * 通知消息回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message)
    {
    	Logger.info("XMReceiver", "onNotificationMessageArrived is called. " + message.toString());
    }
    
    /**
     * 通知消息点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message)
    {
    	mContext = context;
    	// The cast assumes the extra is a String; when the key is absent, msgId is null and is
    	// still passed to sendLog.
    	String msgId = (String) message.getExtra().get("message_id");
    	try
    	{
    		if(SsjjsyPush.mClazz != null && SsjjsyPush.mLibrary != null)
	    	{
    			Method trigger = SsjjsyPush.mClazz.getMethod("sendLog", Context.class, String.class);
	    		trigger.invoke(SsjjsyPush.mLibrary, context, msgId);
	    	}
    		else
    		{
    			// When the handles are not set, a class loader from SsjjsyPush is used to load
    			// PushManager and create a fresh instance. That instance serves only this call and
    			// is not stored back into SsjjsyPush.
    			ClassLoader dexClassLoader = SsjjsyPush.getInstance().newDexClassLoader(context);
    			Class<?> clazz = dexClassLoader.loadClass("com.lanvelor.push.manager.PushManager");
	    		
    			Object pushManager = clazz.newInstance();
    			Method trigger = clazz.getMethod("sendLog", Context.class, String.class);
    			trigger.invoke(pushManager, context, msgId);
    		}
    	}
		 catch (Exception e)
		{
			// Reporting failures are swallowed, so the click still goes on to open the URL or
			// launch the app below.
			e.printStackTrace();
		}
		
		// Only "open_url" and "open_app" cause an action; a missing or different value leaves the
		// click with just the log report above.
		if("open_url".equals(message.getExtra().get("trigger_operation")))
		{
			//打开链接
			try
	    	{
				String webUri = (String) message.getExtra().get("web_uri");
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(webUri));
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// receiver context rather than an activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mContext.startActivity(it);
			} 
	    	catch (Exception e) 
			{
				// Failures such as no activity able to handle the URI end here without affecting
				// the callback.
				e.printStackTrace();
			}
		}
		else if("open_app".equals(message.getExtra().get("trigger_operation")))
		{
			//拉起应用
			try
	    	{
				String mainPackageName = mContext.getPackageName();
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity; addFlags then throws, and the catch below absorbs it.
				Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mainPackageName);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mContext.startActivity(launchIntent);
			}
			catch (Exception e1) 
			{
				try 
				{
					e1.printStackTrace();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
    }
    
    
    /**
     * Records the first argument of each successful command in the matching field and logs it;
     * failures log the reason and change nothing.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) 
    {
    	Logger.info("XMReceiver", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only accept-time uses a second argument, for the end of the accepted time window.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        
        if ("register".equals(command)) 
        {
        	//注册
            if (message.getResultCode() == 0L) 
            {
                regId = cmdArg1;
                Logger.info("XMReceiver", "register succeed, regid:" + regId);
            } 
            else 
            {
            	Logger.info("XMReceiver", "register failed. ");
            }
        } 
        else if ("set-alias".equals(command)) 
        {
        	//设置alias
            if (message.getResultCode() == 0L) 
            {
                alias = cmdArg1;
                Logger.info("XMReceiver", "set alias succeed, alias:" + alias);
            } 
            else 
            {
            	Logger.info("XMReceiver", "set alias failed, reason:" + message.getReason());
            }
        } 
        else if ("unset-alias".equals(command)) 
        {
        	//取消alias 	
            if (message.getResultCode() == 0L) 
            {
                // On success, alias takes the argument of the unset command, so it then holds the
                // alias that was just removed.
                alias = cmdArg1;
                Logger.info("XMReceiver", "unset_alias_success, alias:" + alias);
            } 
            else 
            {
                Logger.info("XMReceiver", "unset alias failed, reason:" + message.getReason());
            }
        } 
        else if ("set-account".equals(command)) 
        {	
        	//设置账号
            if (message.getResultCode() == 0L) 
            {
                account = cmdArg1;
                Logger.info("XMReceiver", "set account succeed, account:" + account);
            } 
            else 
            {
                Logger.info("XMReceiver", "set account failed, reason:" + message.getReason());
            }
        } 
        else if ("unset-account".equals(command)) 
        {
        	//取消账号
            if (message.getResultCode() == 0L) 
            {
                // On success, account likewise holds the account that was just unset.
                account = cmdArg1;
                Logger.info("XMReceiver", "unset account succeed, account:" + account);
            } 
            else 
            {
                Logger.info("XMReceiver", "unset account failed, reason:" + message.getReason());
            }
        } 
        else if ("subscribe-topic".equals(command)) 
        {
        	// 订阅话题
            if (message.getResultCode() == 0L) 
            {
                topic = cmdArg1;
                Logger.info("XMReceiver", "subscribe succeed, topic:" + topic);
            } 
            else 
            {
                Logger.info("XMReceiver", "subscribe failed, reason:" + message.getReason());
            }
        } 
        else if ("unsubscibe-topic".equals(command)) 
        {
            if (message.getResultCode() == 0L) 
            {
                // Logs whatever topic the last successful subscribe stored; this branch leaves the
                // field unchanged.
                Logger.info("XMReceiver", "unsubscribe succeed, topic:" + topic);
            } 
            else 
            {
                Logger.info("XMReceiver", "unsubscribe failed, reason:" + message.getReason());
            }
        } 
        else if ("accept-time".equals(command)) 
        {	
        	//设置可接收消息时间
            if (message.getResultCode() == 0L) 
            {
                // For arguments [a, b], a becomes acceptStartTime and b becomes acceptEndTime; a
                // single argument leaves the end null.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                Logger.info("XMReceiver", "set accepttime succeed, start:" + acceptStartTime + " endtime:" + acceptEndTime);
            } 
            else 
            {
                Logger.info("XMReceiver", "set accepttime failed, reason:" + message.getReason());
            }
        } 
        else 
        {
        	// Any unmatched command, including a null one, falls through to this log under the tag
        	// "XMReceive".
        	Logger.info("XMReceive", "unknown message" + message.toString());
        }
    }   
    

}
