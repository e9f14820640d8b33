/*
 * Decodes a count, one flag byte per entry, then variable-length values for the flagged entries,
 * checked against the entry types in a TextureDefinition. Each flagged entry yields three values,
 * each read or defaulted according to its flag bits, and it may be preceded by a zero-filled entry
 * for an unflagged type-0 neighbour. Results collect in static scratch arrays and are then copied
 * into exact-size instance arrays.
 */
import jvva.awt.event.WindowEvent;

public class CacheSectionLoader {
	/**
	 * Scratch shared by all constructions; an inserted entry always lies strictly between two
	 * flagged ones, so the total never exceeds the entry count.
	 */
	static int[] sectionStarts = new int[500];
	static int[] sectionModes = new int[500];
	static int[] sectionFlagsX = new int[500];
	static int[] sectionFlagsY = new int[500];
	TextureDefinition sourceTable = null;
	/**
	 *  Number of decoded entries.
	 */
	int sectionCount = -1;
	/**
	 *  Set when a decoded entry has type 5 in the source table.
	 */
	boolean hasPolygonFlag = false;
	int[] sectionBase;
	int[] sectionMode;
	int[] sectionFlagsXArr;
	int[] sectionFlagsYArr;
	CacheSectionLoader(byte[] data, TextureDefinition source) {
		int lastSection = -1;
		int sectionCount = 0;
		this.hasPolygonFlag = false;
		sourceTable = source;
		Buffer2 flagsBuffer = new Buffer2(data);
		Buffer2 valuesBuffer = new Buffer2(data);
		flagsBuffer.position = (-1501056462);
		int count = Buffer2.readUnsignedByte(flagsBuffer, (byte) 39);
		// The values start right after the per-entry flag bytes.
		valuesBuffer.position = ((flagsBuffer.position * -1275301079 + count) * 1396955417);
		for (int i = 0; i < count; i++) {
			int index = Buffer2.readUnsignedByte(flagsBuffer, (byte) -8);
			if (index > 0) {
				// A nonzero type first gets the nearest type-0 entry before it, after the last
				// flagged one, inserted with all-zero values.
				if (sourceTable.ids[i] != 0) {
					for (int j = i - 1; j > lastSection; j--) {
						if (sourceTable.ids[j] == 0) {
							sectionStarts[sectionCount] = j;
							sectionModes[sectionCount] = 0;
							sectionFlagsX[sectionCount] = 0;
							sectionFlagsY[sectionCount] = 0;
							sectionCount++;
							break;
						}
					}
				}
				sectionStarts[sectionCount] = i;
				int d = 0;
				// Values default to 128 for type 3 and to 0 otherwise; flag bits 1, 2 and 4 each
				// read one value instead, so flag 5 reads the first and third.
				if (sourceTable.ids[i] == 3) {
					d = 128;
				}
				if ((index & 1) != 0) {
					sectionModes[sectionCount] = valuesBuffer.readSmartUnsignedAlt(-1257753909);
				} else {
					sectionModes[sectionCount] = d;
				}
				if ((index & 2) != 0) {
					sectionFlagsX[sectionCount] = valuesBuffer.readSmartUnsignedAlt(-1478794778);
				} else {
					sectionFlagsX[sectionCount] = d;
				}
				if ((index & 4) != 0) {
					sectionFlagsY[sectionCount] = valuesBuffer.readSmartUnsignedAlt(-1033496913);
				} else {
					sectionFlagsY[sectionCount] = d;
				}
				sectionCount++;
				if (sourceTable.ids[i] == 5) {
					this.hasPolygonFlag = true;
				}
				lastSection = i;
			}
		}
		// All value bytes must be consumed, otherwise decoding fails.
		if (valuesBuffer.position * -1275301079 != data.length) {
			throw new RuntimeException();
		}
		this.sectionCount = sectionCount;
		sectionBase = new int[sectionCount];
		sectionMode = new int[sectionCount];
		sectionFlagsXArr = new int[sectionCount];
		sectionFlagsYArr = new int[sectionCount];
		for (int i = 0; i < sectionCount; i++) {
			sectionBase[i] = sectionStarts[i];
			sectionMode[i] = sectionModes[i];
			sectionFlagsXArr[i] = sectionFlagsX[i];
			sectionFlagsYArr[i] = sectionFlagsY[i];
		}
		flagsBuffer.position = 1 * valuesBuffer.position;
	}
	public static void dispatchWindowEvent(GameShell gs, WindowEvent event) {
		if (gs != null) {
			gs.onWindowEvent(event);
		}
	}
}
