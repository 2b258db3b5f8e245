package com.solsatra.GLSocialLib.kakao;

import android.content.Context;
import android.text.TextUtils;

import com.kakao.api.Kakao;

/**
 * Builds the Kakao client from the app id and secret key in the game's strings.xml.
 */
public class KakaoManager
{
	public static final int GET_ALL_FRIENDS = 0;
	public static final int GET_FRIENDS_APP_ONLY = 1;
	public static final int GET_NON_APP_FRIENDS = 2;

	/**
	 * Returns null when the game's strings.xml lacks kakao_app_id or kakao_secret_key, or leaves
	 * either empty.
	 */
	public static Kakao getKakao(Context context)
	{
		String appId = getGameString(context, "kakao_app_id");
		String secretKey = getGameString(context, "kakao_secret_key");

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey))
		{
			return null;
		}
		return new Kakao(context, appId, secretKey);
	}

	public static String GetAccessToken(Context context)
	{
		Kakao kakao = getKakao(context);
		return (kakao == null ? null : kakao.getAccessToken());
	}

	private static String getGameString(Context context, String name)
	{
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return (id == 0 ? null : context.getString(id));
	}
}
