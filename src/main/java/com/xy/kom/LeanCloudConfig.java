/*
 * Supplies the JSON content type and the application id and key headers that every cloud store
 * request sends.
 */
package com.xy.kom;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the arena's cloud store requests. The application id and key are placeholders to be
 * filled in for a real store.
 */
public class LeanCloudConfig {
	private static final String APP_ID = "YOUR_APPLICATION_ID";
	private static final String APP_KEY = "YOUR_APPLICATION_KEY";

	public static Map<String, String> getHeader() {
		// A new map is built per call, so a caller that adds its own headers changes no other
		// request.
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
		header.put("X-AVOSCloud-Application-Id", APP_ID);
		header.put("X-AVOSCloud-Application-Key", APP_KEY);
		return header;
	}
}
