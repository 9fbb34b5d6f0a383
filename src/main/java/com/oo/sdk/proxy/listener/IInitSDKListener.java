package com.oo.sdk.proxy.listener;

/**
 * Result of the SDK's start-up.
 */
public interface IInitSDKListener {

	void onInitSuccess();

	/**
	 * BusinessAd passes -1 and the exception's message.
	 */
	void onInitFailed(int code, String message);
}
