/*
 * Four AudioStream accessors, plus a static helper that stamps a PlayerStats entry with the synced
 * time and a count.
 */
package unnamed;

public interface PacketHolder {

	static void init(PlayerStats entry, int count) {
		if (entry == null) {
			return;
		} else {
			entry.endTick = ClientUtils3.syncedTimeMillis((byte)-66) * 8953840013857754099L;
			entry.count = count * 255568907;
		}
	}

	AudioStream getPrimary();

	AudioStream getSecondary();

	AudioStream getTertiary();

	AudioStream getByIndex(int index);
}
