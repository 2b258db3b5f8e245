package com.solsatra.android.ANMP.GloftKIHM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.GLSocialLib.kakao.KakaoAndroidGLSocialLib;

/**
 * The game's activity. The native engine and its renderer are not part of this build; the
 * activity creates the Kakao bridge and hands it every activity result.
 */
public class GameActivity extends Activity {

	public static GameActivity sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sInstance = this;

		new KakaoAndroidGLSocialLib(this, this);
		KakaoAndroidGLSocialLib.Init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		KakaoAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		sInstance = null;
		super.onDestroy();
	}
}
