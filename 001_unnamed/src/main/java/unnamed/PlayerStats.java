package unnamed;

/**
 * A timing record of the session (client.playerStat): endTick holds the synced clock when the
 * record was last stamped, count the number stamped with it. accumulateDuration, called when the
 * connection is lost, stamps the time the session ended.
 */
public class PlayerStats {
	// Both are stored scaled; the pairs are the ones EntryCodec.initTiming and PacketHolder.init use.
	long endTick;
	int count;

	static void accumulateDuration(PlayerStats stats, int guard) {
		stats.markEnd();
	}

	void markEnd() {
		this.endTick = ClientUtils3.syncedTimeMillis((byte) -66) * 8953840013857754099L;
	}

	void finishPartial() {
		this.markEnd();
	}

	/**
	 * The second letter of a character that spells as two (Æ, æ, ß, Œ, œ), or 0. Point2.foldAccent
	 * gives the first one, so a comparison can walk both letters.
	 */
	static char foldLatinChar(char c, int guard) {
		if (c == 198 || c == 338) {
			return 'E';
		} else if (c == 230 || c == 339) {
			return 'e';
		} else if (c == 223) {
			return 's';
		} else {
			return 0;
		}
	}
}
