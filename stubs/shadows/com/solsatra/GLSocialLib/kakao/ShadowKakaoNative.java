/*
 * Stand-in for the game's native library, which is not rebuilt: under Robolectric it implements
 * KakaoAndroidGLSocialLib's two native callbacks and keeps what they receive, in order.
 */
package com.solsatra.GLSocialLib.kakao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(KakaoAndroidGLSocialLib.class)
public class ShadowKakaoNative {

	/** Each callback as "load:" or "error:" followed by its argument. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	protected static void nativeOnKakaoDataLoad(String responseObject)
	{
		received.add("load:" + responseObject);
	}

	@Implementation
	protected static void nativeOnKakaoDataError(String errorMsg)
	{
		received.add("error:" + errorMsg);
	}

	@Resetter
	public static void reset()
	{
		received.clear();
	}
}
