/*
 * Returns one UUID per install: it is made at random on the first request and kept in a private
 * preferences file, so later calls and later launches get the same value.
 */
package com.telvovel.autobackgroundremover.image;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this install a UUID: made once, then kept in the app's preferences.
 */
public class DeviceIdProvider {
	private static final String PREFS_NAME = "device_id";
	private static final String KEY_UUID = "uuid";
	private final SharedPreferences prefs;

	public DeviceIdProvider(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public UUID getDeviceUuid() {
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes before it returns, so the id is stored before any caller gets it.
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return UUID.fromString(uuid);
	}
}
