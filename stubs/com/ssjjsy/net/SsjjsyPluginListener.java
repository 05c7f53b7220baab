// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): told when the helper plugin is ready.
package com.ssjjsy.net;

public interface SsjjsyPluginListener {
	void onSuccess();
}
