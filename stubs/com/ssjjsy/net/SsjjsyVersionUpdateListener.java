// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): answer of versionUpdate (this stand-in never has a newer version).
package com.ssjjsy.net;

public interface SsjjsyVersionUpdateListener {
	void onNotNewVersion();
}
