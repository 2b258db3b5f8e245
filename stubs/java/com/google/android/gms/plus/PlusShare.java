/*
 * Stand-in for Google Play services' PlusShare, which no registry here serves: only the member
 * that ParseDeepLinkActivity calls.
 */
package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	/**
	 * The deep_link_id query parameter of the intent's data Uri, or null when there is none.
	 */
	public static String getDeepLinkId(Intent intent)
	{
		Uri data = intent.getData();
		return (data == null ? null : data.getQueryParameter("deep_link_id"));
	}
}
