/*
 * Runs on the UI thread, posted there by Login, to get the Kakao client and either report an
 * existing session or start a login. The outcome goes to native code through nativeOnKakaoDataLoad
 * with an empty string, or through nativeOnKakaoDataError. The login handler is stored on the
 * shared instance so that onActivityResult can hand the same handler back to the client when the
 * login screen returns.
 */
package com.solsatra.GLSocialLib.kakao;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.kakao.api.KakaoResponseHandler;

final class KakaoAndroidGLSocialLib$1 implements Runnable {

	@Override
	public final void run() {
		KakaoAndroidGLSocialLib s_instance = KakaoAndroidGLSocialLib.s_instance;
		// The client is fetched again here, replacing the one Init stored, so a null result
		// reports the configuration error rather than failing later.
		s_instance.kakao = KakaoManager.getKakao(s_instance.m_activity.getApplicationContext());

		if (s_instance.kakao == null)
		{
			KakaoAndroidGLSocialLib.nativeOnKakaoDataError("You didn't set the appID or secretKey! Please check the AndroidManifest and strings.xml from your game");
		}
		else
		{
			// Stored tokens count as logged in, so success is reported at once and no login flow
			// starts.
			if (s_instance.kakao.hasTokens())
			{
				ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: hasTokens");
				KakaoAndroidGLSocialLib.nativeOnKakaoDataLoad("");
			}
			else
			{
				// Kept on s_instance rather than in a local, because onActivityResult passes this
				// same handler back to the client.
				s_instance.loginResponseHandler = new KakaoResponseHandler(s_instance.m_activity.getApplicationContext()) {

					Thread earlyhandler = new Thread();
					
					@Override
					public void onSuccess(Object result) {
						ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: Login successed.");
						KakaoAndroidGLSocialLib.nativeOnKakaoDataLoad("");
					}

					@Override
					public void onFailure(Object error) {
						ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: Login unsuccessed.");
						KakaoAndroidGLSocialLib.nativeOnKakaoDataError("Login unsuccessed.");

					}
				};
				
				// The same handler object goes to authorize, to login and later to
				// onActivityResult.
				s_instance.kakao.authorize(s_instance.loginResponseHandler); 
				s_instance.kakao.login(s_instance.m_activity, s_instance.loginResponseHandler);
				
				ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: we must login");
			}
		}
	}

}
