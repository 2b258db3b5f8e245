/*
 * onCreate starts GameActivity and finishes right away. m_sInstance points at this activity from
 * creation until onDestroy clears it, so a launcher that has finished but is not yet destroyed
 * still counts as present.
 */
package com.solsatra.android.ANMP.GloftKIHM.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftKIHM.GameActivity;

/**
 * The launcher activity: it starts the game and closes itself.
 */
public class GameInstaller extends Activity {

	public static GameInstaller m_sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_sInstance = this;

		startActivity(new Intent(this, GameActivity.class));
		finish();
	}

	@Override
	protected void onDestroy()
	{
		m_sInstance = null;
		super.onDestroy();
	}
}
