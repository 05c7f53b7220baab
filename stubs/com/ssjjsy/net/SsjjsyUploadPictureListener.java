// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): progress and result of uploadPicture.
package com.ssjjsy.net;

public interface SsjjsyUploadPictureListener {
	void onStart();

	void onLoading(long total, long current);

	void onSuccess(String url);

	void onFailure(String error);

	void onCancelled();
}
