// Stand-in for the com.iflytek.cloud speech SDK's init callback (cloud speech service that can't be had).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
