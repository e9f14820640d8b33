/*
 * Reads a list of PendingEntry records from a packet buffer and sorts it with one of several
 * shared comparators. The constructor reads an unsigned short stamp, a flag byte (true only when
 * it equals 1) and a count. It then builds that many entries from the same buffer, passing each
 * the flag and the stamp.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerList {

	static final int maxEntries = 2047;
	public static Comparator defaultOrder = new PfKeyComparator();
	public static Comparator levelOrder;
	public static Comparator rankOrder;
	public static Comparator scoreOrder;
	public final List players;

	public PlayerList(PacketBuffer2 buffer, boolean flag) {
		int baseStamp = buffer.readUnsignedShort(-1199740315);
		boolean metaFlag = PacketBuffer2.readUnsignedByte(buffer, (byte) -69) == 1;
		int count = buffer.readUnsignedShort(603015550);
		this.players = new ArrayList(count);
		for (int i = 0; i < count; ++i) {
			players.add(new PendingEntry(buffer, (byte) (metaFlag ? 1 : 0), baseStamp));
		}
	}

	public void sortPlayers(Comparator comparator, boolean ascending, int guard) {
		try {
			if (ascending) {
				if (guard <= 175567325) {
					throw new IllegalStateException();
				}
				Collections.sort(players, comparator);
				return;
			}
			// Collections.sort is stable, so entries that are equal under the comparator keep
			// their read order in either direction.
			Collections.sort(players, Collections.reverseOrder(comparator));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pr.ap()");
		}
	}

	public static float[] getFloatRow(FrameSet frames, int i) {
		return frames.vertexNormals[i];
	}

	static {
		new ArraySorter();
		levelOrder = new LevelComparator();
		rankOrder = new NameComparator();
		scoreOrder = new IndexComparator();
	}
}
