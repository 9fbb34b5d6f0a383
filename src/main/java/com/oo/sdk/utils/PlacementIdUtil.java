/*
 * Loads assets/placement.properties as UTF-8 on the first call and caches it; synchronized keeps
 * two first calls from loading at once. A missing file leaves an empty set of properties, which is
 * still cached, so later calls don't retry.
 */
package com.oo.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * The app's placement settings, read once from assets/placement.properties.
 */
public class PlacementIdUtil {

	private static Properties placements;

	public static synchronized Map<Object, Object> getOtherPlacements(Context context) {
		if (placements == null) {
			Properties properties = new Properties();
			try (Reader reader = new InputStreamReader(context.getAssets().open("placement.properties"), StandardCharsets.UTF_8)) {
				properties.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
			placements = properties;
		}
		return placements;
	}
}
