package com.obvenix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startTellsUnityTheSdkIsReady() {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		// On failure the message shows every call Unity received.
		assertTrue(TestSupport.unity().toString(), TestSupport.received("FnSdkInitSuccess", ""));
		assertEquals("1", activity.GetPlatformId());
		// The platform id and tag are fixed values.
		assertEquals("4399", activity.GetPlatformTag());
	}
}
