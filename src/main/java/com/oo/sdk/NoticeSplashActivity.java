/*
 * Shows a launch splash that first gates SDK initialization behind the agreement dialog, unless
 * the "channel" placement contains "m233". After initialization it shows an age-rating image for
 * 2.5 seconds, then hands off to SplashActivity. BusinessAd init callbacks are moved onto the UI
 * thread because initSplash touches views. startMainActivity launches the activity named in the
 * "game_main" manifest metadata, and hasEnterGame keeps a second successful call from launching it
 * again.
 */
package com.oo.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.Map;

import com.oo.sdk.commonlibrary.DialogAgreement;
import com.oo.sdk.proxy.listener.IInitSDKListener;
import com.oo.sdk.utils.IdentifierGetter;
import com.oo.sdk.utils.PlacementIdUtil;

public class NoticeSplashActivity extends Activity {

	/**
	 * Set only after the game activity has been started, so later startMainActivity calls return
	 * early.
	 */
	boolean hasEnterGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the task's root instance goes on; any other instance finishes at once, so init and
		// the splash run once per task.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		Map<?, ?> otherPlacements = PlacementIdUtil.getOtherPlacements(this);
		String channel = (String) otherPlacements.get("channel");
		// Channels containing "m233" skip the dialog; all others init only after agree(), which
		// can fire straight away if acceptance was stored earlier.
		if (channel.contains("m233")) {
			initSDK();
		} else {
			DialogAgreement.show(this, new DialogAgreement.AgreementListener() {
				@Override
				public void agree() {
					initSDK();
				}
				
				@Override
				public void disagree() {
					
				}
			});
		}
	}

	private void initSDK() {
		// Success and failure both continue to the splash, so a failed SDK init does not block
		// startup.
		BusinessAd.getInstance().applicationInit(getApplication(), new IInitSDKListener() {
			@Override
			public void onInitSuccess() {
				runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						initSplash();
					}
				});
			}
			
			@Override
			public void onInitFailed(int code, String message) {
				runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						initSplash();
					}
				});
			}
		});
	}
	private void initSplash() {
		setContentView(IdentifierGetter.getLayoutIndentifier(this, "activity_notice"));
		LinearLayout activitySplash = findViewById(IdentifierGetter.getIDIndentifier(this, "activity_splash"));
		View id_year_view = findViewById(IdentifierGetter.getIDIndentifier(this, "id_year_view"));
		// The "age" placement must be a numeric string; it picks the drawable named "year_" plus
		// the number, e.g. 12 gives "year_12".
		int age = Integer.parseInt((String) PlacementIdUtil.getOtherPlacements(this).get("age"));
		id_year_view.setBackgroundResource(IdentifierGetter.getDrawableIdentifier(this, "year_"+age));
		// Alpha from 1 to 1 causes no visible change; the animation only acts as a 2500 ms timer
		// whose end starts SplashActivity.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
		alphaAnimation.setDuration(2500); 
		activitySplash.startAnimation(alphaAnimation); 
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {
			}
			public void onAnimationRepeat(Animation anim) {
			}
			public void onAnimationEnd(Animation anim) {
				Intent intent = new Intent();
				intent.setClass(NoticeSplashActivity.this, SplashActivity.class);
				startActivity(intent);
				// Finishing here keeps the notice screen out of the back stack.
				NoticeSplashActivity.this.finish();
			}
		}); 
	}

	public void startMainActivity() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (hasEnterGame) {
						return;
					}
					// The "game_main" meta-data must hold a class name inside this package;
					// ComponentName pairs it with getPackageName().
					ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo == null) {
						return;
					}
					String mainClassName = String.valueOf(appInfo.metaData.getString("game_main"));
					ComponentName comp = new ComponentName(getPackageName(), mainClassName);
					Intent mainIntent = new Intent();
					mainIntent.setAction(Intent.ACTION_MAIN);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.setComponent(comp);
					startActivity(mainIntent);
					finish();
					// The flag is set only after startActivity returns, so a thrown exception
					// leaves it false and a later call tries again.
					hasEnterGame = true;
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

}
