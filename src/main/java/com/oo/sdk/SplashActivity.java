package com.oo.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Opened when the age notice ends: opens the game's main activity, named by the "game_main"
 * meta-data, and finishes.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Without GET_META_DATA, metaData comes back empty.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The meta-data value is the main activity's class name. A missing value becomes the
			// text "null".
			mainIntent.setComponent(new ComponentName(getPackageName(), String.valueOf(appInfo.metaData.getString("game_main"))));
			startActivity(mainIntent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Finishes even when the lookup fails, so this screen does not stay behind the game.
		finish();
	}
}
