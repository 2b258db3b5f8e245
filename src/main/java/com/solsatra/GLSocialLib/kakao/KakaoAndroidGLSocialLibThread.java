package com.solsatra.GLSocialLib.kakao;

import android.os.Handler;
import android.os.Looper;

/**
 * Worker thread of KakaoAndroidGLSocialLib. Its handler is set once its looper runs; the entry
 * points post their requests to it.
 */
public class KakaoAndroidGLSocialLibThread extends Thread
{
	public static volatile Handler m_handler;

	@Override
	public void run()
	{
		Looper.prepare();
		m_handler = new Handler(Looper.myLooper());
		Looper.loop();
	}
}
