/*
 * Starts the Admob module and reports to the listener once. If initSDK throws, it calls
 * onInitFailed with code -1 and the exception message; otherwise it calls onInitSuccess.
 */
package com.oo.sdk;

import android.app.Application;

import com.jalnoren.plugin.admob.PluginAdmob;
import com.oo.sdk.proxy.listener.IInitSDKListener;

/**
 * Starts the app's ad SDK, the Admob module.
 */
public class BusinessAd {

	private static final BusinessAd INSTANCE = new BusinessAd();

	public static BusinessAd getInstance() {
		return INSTANCE;
	}

	public void applicationInit(Application application, IInitSDKListener listener) {
		try {
			new PluginAdmob(application).initSDK();
		} catch (Exception e) {
			listener.onInitFailed(-1, String.valueOf(e.getMessage()));
			return;
		}
		listener.onInitSuccess();
	}
}
