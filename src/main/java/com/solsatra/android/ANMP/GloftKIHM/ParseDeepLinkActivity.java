package com.solsatra.android.ANMP.GloftKIHM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftKIHM.installer.GameInstaller;
import com.google.android.gms.plus.PlusShare;

/**
 * Target of Google+ deep links. It starts or brings forward the game, then closes itself.
 */
public class ParseDeepLinkActivity extends Activity {

	/**
	 * Returns null, so nothing starts, unless the id is given and contains the package name. A live
	 * installer instance takes priority over the game.
	 */
	private Intent buildIntent(String id)
	{
		Intent intent;
		
		if(id != null && id.contains("com.solsatra.android.ANMP.GloftKIHM"))
		{
			intent = new Intent();
			if(GameInstaller.m_sInstance!= null)
			{
				intent.setClass(getApplicationContext(), GameInstaller.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			else {
				intent.setClass(getApplicationContext(), GameActivity.class);
				// With no running game, it starts one in a new task; otherwise the existing one is
				// brought to the front.
				if(GameActivity.sInstance == null)
					intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				else
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		}
		else intent = null;
		
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Get the deep link id from the calling intent
		String id = PlusShare.getDeepLinkId(getIntent());
		
		Intent intent = buildIntent(id);
		
		if(intent != null)
			startActivity(intent);
		
		// Reached on every path, so this activity never stays open.
		finish();
    }

}
