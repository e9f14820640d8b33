package unnamed;

import pl.lanlemex.runelite.injector.inject.hwid.HWID;

/**
 * This device's identity for script op 1151's %deviceid% token (WidgetScriptRunner), written from
 * that caller: one store, whose id is the app's HWID (an MD5 of the Android id and build names).
 */
public class DeviceIdentity {
	static DeviceIdentity defaultStore;
	/** Stored scaled; the caller passes it back to getDeviceId. */
	int deviceSeed;

	static DeviceIdentity getDefaultStore(int guard) {
		if (defaultStore == null) {
			defaultStore = new DeviceIdentity();
		}
		return defaultStore;
	}

	/** The HWID takes no seed, so seed is not read. */
	String getDeviceId(int seed, int guard) {
		return HWID.hwid();
	}
}
