/*
 * Bridges native game code and the Kakao client through static entry points that all reach the
 * single instance in s_instance, which the constructor sets. Init fetches the client and starts a
 * KakaoAndroidGLSocialLibThread; most entry points post their work to that class's static
 * m_handler, while Login runs on the UI thread. Each request ends in nativeOnKakaoDataLoad with a
 * JSON or empty string, or in nativeOnKakaoDataError with a message. The friends(scope) callback
 * fills shared lists and the cached friendArray and appFriendArray, which friends(String) later
 * searches by id.
 */
package com.solsatra.GLSocialLib.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoAndroidGLSocialLib
{
	private static final int DELAY_TIME = 2000;
	/**
	 * Every static method dereferences this, so the constructor must run before any of them; a
	 * later construction replaces the earlier instance.
	 */
	public static KakaoAndroidGLSocialLib s_instance;
	/**
	 * Null when KakaoManager returns no client; most paths check this and report the configuration
	 * error instead of calling it.
	 */
	Kakao kakao;
	Activity m_activity;

	private static KakaoAndroidGLSocialLibThread m_Thread;
	public final static int LOGIN_REQUEST_CODE = 17797;
	
	/**
	 * Set only by the Login runnable, so it is still null if onActivityResult arrives before Login
	 * has run.
	 */
	KakaoResponseHandler loginResponseHandler;
	/**
	 * Null until a friends(scope) callback with a splitting scope assigns them; friends(String)
	 * reads both.
	 */
	JSONArray friendArray, appFriendArray;
	/**
	 * Shared by every friends callback and cleared at the start of each one, so a second call
	 * overwrites the first call's results.
	 */
	ArrayList<JSONObject> totalFriends, appFriends, friends;

	private Context m_context;
	
	public KakaoAndroidGLSocialLib(Activity activity, Context context)
	{	
		ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: KakaoAndroidGLSocialLib constructor.");
		
		m_activity = activity;
		m_context = context;
		
		s_instance = this;
		
		totalFriends = new ArrayList<JSONObject>();
		appFriends = new ArrayList<JSONObject>();
		friends = new ArrayList<JSONObject>();	
		
		ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: KakaoAndroidGLSocialLib constructor done.");
	}
	
	public static String GetAccessToken() {
		// Uses the context given to the constructor, not the activity's application context.
		return KakaoManager.GetAccessToken(s_instance.m_context);
	}
	
	public static void GetUserData (String userID) {
		// Posts localUser to the worker thread; the user's JSON arrives later through
		// nativeOnKakaoDataLoad.
		KakaoAndroidGLSocialLibThread.m_handler.post(new Runnable() {			
			@Override
			public void run() {
				s_instance.localUser();
			}
		});
	}
	
	public static void Init()
	{
		s_instance.kakao = KakaoManager.getKakao(s_instance.m_activity.getApplicationContext());
		
		// Each Init call creates and starts a new thread and overwrites m_Thread.
		m_Thread = new KakaoAndroidGLSocialLibThread();
		m_Thread.start();

		ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: init KakaoAndroidGLSocialLib.");
	}
	
	public static void Login() {
		// Unlike the other entry points, login runs on the activity's UI thread rather than on the
		// worker handler.
		s_instance.m_activity.runOnUiThread(new KakaoAndroidGLSocialLib$1());
	}
	
	public static void Logout()
	{
		KakaoAndroidGLSocialLibThread.m_handler.post(new Runnable() {			
			@Override
			public void run() {
				try
				{
					// With no client the logout is skipped, and exceptions are only logged, so
					// native code gets no callback either way.
					if(s_instance.kakao != null)
					{
						s_instance.kakao.logout();
					}
				}
				catch (Exception e)
				{
					ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib Logout exception: " + e.getMessage());
				}
			}
		});
	}
	
	public static void PostToWall(final String link, final String message)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: posting to wall");

		KakaoAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					if (s_instance.kakao == null)
					{
						nativeOnKakaoDataError("You didn't set the appID or secretKey! Please check the AndroidManifest and strings.xml from your game");
					}
					else
					{
						KakaoResponseHandler handler= new KakaoResponseHandler(s_instance.m_context) {
	
							public Thread earlyhandler = new Thread();
							@Override
		 					public void onSuccess(Object result) {
								ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: postToMyWallpublish successful.");
								nativeOnKakaoDataLoad("");
							}
							@Override
							public void onFailure(Object error) {
								ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib: postToMyWallpublish unsuccessful.");
								nativeOnKakaoDataError("kakao.postMyWallpublish failure");
							}
						};
						
						// Failure can be reported on two paths: a false return here reports at
						// once, while the handler's onFailure reports when the client answers.
						boolean success = s_instance.kakao.postMyWallpublish(message, handler);
						
						if (!success)
						{							
							ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib: Post Failed, retrying");
							
							nativeOnKakaoDataError("kakao.postMyWallpublish failure");
						}
					}
				}
				catch (Exception e)
				{
					nativeOnKakaoDataError("KakaoAndroidGLSocialLib onFeedComplete exception: " + e.getMessage());
					ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib onFeedComplete exception: " + e.getMessage());
				}
			}
		});
	}
	
	public static void SendMessage(String ids, String message)
	{
		// A null id list is reported synchronously on the calling thread and nothing is posted.
		if(ids == null) {
			nativeOnKakaoDataError("KakaoAndroidGLSocialLib error: you didn't set any user to be invited.");
		} else {
			ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: sending a message to " + ids);
			KakaoAndroidGLSocialLibThread.m_handler.post(new Runnable() {
				@Override
				public void run()
				{
					boolean success;
					try
					{
						if (s_instance.kakao == null)
						{
							nativeOnKakaoDataError("You didn't set the appID or secretKey! Please check the AndroidManifest and strings.xml from your game");
						}
						else
						{
							KakaoResponseHandler handler= new KakaoResponseHandler(s_instance.m_context) {
								Thread earlyhandler = new Thread();
								@Override
								public void onSuccess(Object result) {
									ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: posting successful");
									nativeOnKakaoDataLoad("");
								}
								@Override
								public void onFailure(Object error) {
									ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib: posting unsuccessful");
									nativeOnKakaoDataError("kakao.post failure");
								}
							};
							// The ids string is passed to the client unchanged.
							success = s_instance.kakao.post(ids, message, handler);
							
							if (!success)
							{
								ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib: Feed dialog failure.");
								nativeOnKakaoDataError("kakao.post Feed failure");
							}
						}
					}
					catch (Exception e)
					{
						nativeOnKakaoDataError("KakaoAndroidGLSocialLib onFeedComplete exception: " + e.getMessage());
						ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib onFeedComplete exception: " + e.getMessage());
					}
				}
			});
		}
	}
	
	public static void sGetLocalUser() {
		KakaoAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			@Override
			public void run() {
				s_instance.getLocalUser();
			}
		});
	}
	
	/**
	 * Reports the configuration error when the client is missing, unlike localUser, which then
	 * does nothing.
	 */
	final void getLocalUser()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: getLocalUser.");
		
		if (s_instance.kakao == null)
		{
			nativeOnKakaoDataError("You didn't set the appID or secretKey! Please check the AndroidManifest and strings.xml from your game");
		}
		else
		{
			KakaoResponseHandler handler = new KakaoResponseHandler(m_context){
				public void onSuccess(Object result)
				{
					try
					{
						JSONObject user = null;
						if (result instanceof JSONObject)
						{
							user = (JSONObject)result;
						}
						else if (result instanceof JSONArray)
						{
							JSONArray temp = (JSONArray)result;
							// An empty array leaves user null, so the user.toString call below
							// throws and the catch reports it as a localUser exception.
							if (temp.length() > 0)
							{
								user = temp.getJSONObject(0);
								if (user == null)
								{
									nativeOnKakaoDataError("Kakao localUser is null!");
								}
							}
						}
						ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: localUser success:" + user.toString());
						nativeOnKakaoDataLoad(user.toString());
					}
					catch (Exception e)
					{
						nativeOnKakaoDataError("KakaoAndroidGLSocialLib localUser exception: " + e.getMessage());
					}
				}
				
				public void onFailure(Object response)
				{
					nativeOnKakaoDataError("KakaoAndroidGLSocialLib localUser failure: "+response.toString());
				}
				
			};
			
			kakao.localUser(handler);
		}
	}
	
	/**
	 * Uses optJSONObject, so an empty array or a non-object first element gives null and the
	 * "Kakao localUser is null!" error instead of an exception.
	 */
	private void localUser() {
		if (s_instance.kakao != null)
		{
			KakaoResponseHandler handler = new KakaoResponseHandler(m_context){
				
				public void onSuccess(Object result)
				{
					JSONObject user = null;
					ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: localUser success:");

					if (result instanceof JSONObject)
					{
						user = (JSONObject)result;
					}
					else if (result instanceof JSONArray)
					{
						JSONArray temp = (JSONArray)result;
						user = temp.optJSONObject(0);
					}
					if (user == null)
					{
						nativeOnKakaoDataError("Kakao localUser is null!");
					}
					else
					{
						nativeOnKakaoDataLoad(user.toString());
					}
				}
				
				public void onFailure(Object response)
				{
					nativeOnKakaoDataError("KakaoAndroidGLSocialLib getMyProfile error on failure : "+response.toString());
				}
				
			};
			
			kakao.localUser(handler);
		}
	}
	
	public static void getFriends(final int scope) {
		KakaoAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			@Override
			public void run() {
				s_instance.friends(scope);
			}
		});
	}
	
	/**
	 * GET_FRIENDS_APP_ONLY returns the raw array. GET_ALL_FRIENDS returns every entry. Any other
	 * scope splits the entries by app_user into appFriends and friends, and only GET_NON_APP_FRIENDS
	 * sends friends back.
	 */
	private void friends(final int scope) {
		if (s_instance.kakao == null)
		{
			nativeOnKakaoDataError("You didn't set the appID or secretKey! Please check the AndroidManifest and strings.xml from your game");
		}
		else
		{
			KakaoResponseHandler handler = new KakaoResponseHandler(s_instance.m_context){
				
				public void onSuccess(Object result) throws JSONException
				{
					// Cleared first so entries from an earlier response do not pile up in the
					// shared lists.
					totalFriends.clear();
					appFriends.clear();
					friends.clear();
					
					JSONArray userArray = null;
					
					if (result instanceof JSONArray)
					{
						userArray = (JSONArray)result; 
					}
					else if (result instanceof JSONObject)
					{
						// A JSONObject response carries the list under "elements"; any other
						// result type is reported as an error and the callback stops.
						userArray = ((JSONObject)result).optJSONArray("elements");
					}
					else {
						ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib: userArray is null");
						nativeOnKakaoDataError("Failed to get friends list from Kakao.");
						return;
					}
					
					ConsoleAndroidGLSocialLib.Log_Debug("Kakao: Profile success: (userArray.length(): "+userArray.length()+"/"+ result.toString()+")");

					// App-only requests return the array as received, with no split or filtering.
					if(scope == KakaoManager.GET_FRIENDS_APP_ONLY) {
						nativeOnKakaoDataLoad(userArray.toString());
						return;
					}
					
					// An entry that fails is reported through nativeOnKakaoDataError but the loop
					// goes on. Example: A with app_user true, B with false and C without the key
					// give appFriends [A] and friends [B, C].
					for (int i = 0; i < userArray.length(); i++) {
						try {
							JSONObject userTemp = userArray.getJSONObject(i);
							
							// app users go to the app friends list, the others to friends
							if (userTemp.optBoolean("app_user", false)) {
								appFriends.add(userTemp);
							} else {
								friends.add(userTemp);
							}
							
							if (scope == KakaoManager.GET_ALL_FRIENDS) {
								// add all your Kakao friends to Total array
								totalFriends.add(userTemp);
							}							
						}
						catch (Exception ex) {
							ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib KakaoAndroidGLSocialLib getFriends exception: " + ex.getMessage());
							nativeOnKakaoDataError("KakaoAndroidGLSocialLib getFriends exception: " + ex.getMessage());
						}
					}
					if (scope == KakaoManager.GET_ALL_FRIENDS) {
						// Rebuilt from the list, so it holds only the entries that parsed.
						JSONArray totalArray = new JSONArray(totalFriends);
						nativeOnKakaoDataLoad(totalArray.toString());
					} else {
						// lets sort out the appFriends vs friends for GET_NON_APP_FRIENDS
						JSONArray all = new JSONArray(userArray.toString());
						// An app friend with no entry of the same "user_id" moves to friends, and
						// j is stepped back because remove shifts the rest down. Example: with
						// appFriends [X, Y] and X unmatched, X moves, Y drops to index 0, and j
						// returns to 0 so Y is checked next.
						for(int j=0; j<appFriends.size(); j++) {
							boolean bAppUser = false;
							for(int i=0; i<all.length() && !bAppUser; i++){
								try {
									String kakaoFriendId = all.getJSONObject(i).getString("user_id");
									JSONObject gameFriend = appFriends.get(j);
									
									// The entry counts as matched when some response entry has
									// the same "user_id".
									if(kakaoFriendId.equals(gameFriend.optString("user_id"))) {
										
										bAppUser = true;
									}									
								} catch (JSONException e) {
									// A response entry without a string "user_id" throws here; it
									// is skipped and the search goes on.
									e.printStackTrace();
								}
							}
							if(!bAppUser) {
								friends.add(appFriends.get(j));
								appFriends.remove(j);
								j--;
							}
						}
						// Cached for friends(String) in every splitting scope, though only
						// GET_NON_APP_FRIENDS sends the result to native code.
						friendArray = new JSONArray(friends);
						appFriendArray = new JSONArray(appFriends);
					
						// this is never to be used for app friends only!
						if(scope == KakaoManager.GET_NON_APP_FRIENDS) {
							ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: non-app friendArray: " + friendArray.toString());
						
							nativeOnKakaoDataLoad(friendArray.toString());
						}
					}
				}
				public void onFailure(Object response)
				{
					ConsoleAndroidGLSocialLib.Log_Error("KakaoAndroidGLSocialLib no friends");
					nativeOnKakaoDataError("KakaoAndroidGLSocialLib getFriends error on failure : "+ response.toString());
				}
			};
			
			s_instance.kakao.friends(handler);
		}
	}
	
	/**
	 * Splits the comma-separated ids and, for each one, appends every cached entry with an equal
	 * "user_id", app friends first, into {"friends": [...]}. Ids are not trimmed: "7, 9" yields "
	 * 9", which matches no "user_id" of "9". An id listed twice is appended twice.
	 */
	private void friends(String ids) {
		ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: friends ids: " + ids);
		String[] array = ids.split(",");
		JSONObject obj = new JSONObject();
		JSONArray matchedFriends = new JSONArray();
		
		try
		{
			for(int i=0; i<array.length; i++) {
				// for each user in array, let's see if they're in the appfriends list
				for(int j=0; j<appFriendArray.length(); j++) {
					JSONObject temp = appFriendArray.optJSONObject(j);
					if(temp != null) {
						ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: friend: " + temp.toString() + " userid: " + temp.getString("user_id"));
						// getString throws on an entry without "user_id", which aborts the whole
						// lookup and reports only the error.
						if((temp.getString("user_id") != null) && temp.getString("user_id").compareTo(array[i]) == 0) {
							matchedFriends.put(temp);
						}
					}
				}
				for(int j=0; j<friendArray.length(); j++) {
					JSONObject temp = friendArray.optJSONObject(j);
					if(temp != null) {
						ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: friend: " + temp.toString() + " userid: " + temp.getString("user_id"));
						if((temp.getString("user_id")!=null) && temp.getString("user_id").compareTo(array[i]) == 0) {
							matchedFriends.put(temp);
						}
					}
				}
			}
			
			obj.put("friends", matchedFriends);
		} catch (JSONException e)
		{
			nativeOnKakaoDataError(e.toString());
			return;
		}
		
		nativeOnKakaoDataLoad(obj.toString());
	}
	
	/**
	 * Copies array1's elements and then array2's into a new array; a null argument adds nothing.
	 */
	final JSONArray concatArray(JSONArray array1, JSONArray array2) throws JSONException
	{
		JSONArray array = new JSONArray();

		if (array1 != null)
		{
			for (int i = 0; i < array1.length(); i++)
			{
				array.put(array1.get(i));
			}
		}
		
		if (array2 != null)
		{
			for (int i = 0; i < array2.length(); i++)
			{
				array.put(array2.get(i));
			}
		}
		return array;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    ConsoleAndroidGLSocialLib.Log_Debug("KakaoAndroidGLSocialLib: KakaoAndroidGLSocialLib onActivityResult requestCode = " + requestCode);
	    
		// Results that arrive while there is no client are dropped without a callback.
		if (s_instance.kakao != null)
    		s_instance.kakao.onActivityResult(requestCode, resultCode, data, s_instance.m_activity, s_instance.loginResponseHandler);
	}
	
	/**
	 * Native callbacks: each request ends in Load with its data or in Error with a message.
	 */
	public static native void nativeInit();
	public static native void nativeOnKakaoDataError(String errorMsg);
	public static native void nativeOnKakaoDataLoad(String responseObject);
	
	public static boolean isLoggedIn() {
		// Logged in means a client exists and holds tokens.
		return (s_instance.kakao == null ? false : s_instance.kakao.hasTokens());
	}	
}
