/*
 * Stand-in for the Kakao SDK's client, a sign-in and social service that no registry here
 * serves. The service side lives in this client's SharedPreferences: whoever plays the service
 * (a test) writes the profile ("profile", a JSON object) and the friend list ("friends", a JSON
 * array) there; the client keeps its access token and the messages it posts beside them.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONTokener;

public class Kakao {

	public static final String PREFERENCES = "kakao_api";
	public static final String ACTION_LOGIN = "com.kakao.api.action.LOGIN";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final int LOGIN_REQUEST_CODE = 0x4b41;

	private final SharedPreferences store;
	private final String clientId;

	public Kakao(Context context, String clientId, String clientSecret)
	{
		store = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		this.clientId = clientId;
	}

	public String getAccessToken()
	{
		return store.getString(EXTRA_ACCESS_TOKEN, null);
	}

	public boolean hasTokens()
	{
		return getAccessToken() != null;
	}

	/** Reports nothing by itself: login, called next with the same handler, reports. */
	public void authorize(KakaoResponseHandler handler)
	{
	}

	/** Opens the login screen; its result comes back through onActivityResult. */
	public void login(Activity activity, KakaoResponseHandler handler)
	{
		activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("client_id", clientId), LOGIN_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler)
	{
		if (requestCode != LOGIN_REQUEST_CODE)
		{
			return;
		}
		String token = (data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN));
		if (resultCode == Activity.RESULT_OK && token != null)
		{
			store.edit().putString(EXTRA_ACCESS_TOKEN, token).commit();
			succeed(handler, token);
		}
		else
		{
			handler.onFailure("login result " + resultCode);
		}
	}

	public void logout()
	{
		store.edit().remove(EXTRA_ACCESS_TOKEN).commit();
	}

	public boolean postMyWallpublish(String message, KakaoResponseHandler handler)
	{
		return post("wall", message, handler);
	}

	/** False without tokens; otherwise the message is kept under "post." + receivers. */
	public boolean post(String receivers, String message, KakaoResponseHandler handler)
	{
		if (!hasTokens())
		{
			return false;
		}
		store.edit().putString("post." + receivers, message).commit();
		succeed(handler, message);
		return true;
	}

	public void localUser(KakaoResponseHandler handler)
	{
		answer("profile", handler);
	}

	public void friends(KakaoResponseHandler handler)
	{
		answer("friends", handler);
	}

	private void answer(String key, KakaoResponseHandler handler)
	{
		String json = (hasTokens() ? store.getString(key, null) : null);
		if (json == null)
		{
			handler.onFailure("no " + key + " held");
			return;
		}
		try
		{
			succeed(handler, new JSONTokener(json).nextValue());
		}
		catch (JSONException e)
		{
			handler.onFailure(e.getMessage());
		}
	}

	private static void succeed(KakaoResponseHandler handler, Object result)
	{
		try
		{
			handler.onSuccess(result);
		}
		catch (JSONException e)
		{
			handler.onFailure(e.getMessage());
		}
	}
}
