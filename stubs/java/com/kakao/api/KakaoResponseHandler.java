/*
 * Stand-in for the Kakao SDK's response handler (the SDK is not served by any registry here).
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONException;

public abstract class KakaoResponseHandler {

	public KakaoResponseHandler(Context context)
	{
	}

	public abstract void onSuccess(Object result) throws JSONException;

	public abstract void onFailure(Object error);
}
