/*
 * Resolves resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when no such resource exists. For example, getLayoutIndentifier(context, "main")
 * looks up layout/main.
 */
package com.oo.sdk.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by name.
 */
public class IdentifierGetter {

	public static int getLayoutIndentifier(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getIDIndentifier(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableIdentifier(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleIdentifier(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
