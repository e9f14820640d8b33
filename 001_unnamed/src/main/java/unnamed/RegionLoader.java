/*
 * Holds region data for a linkable node: reflected methods and fields, tile heights, overlays,
 * flags and raw tile data. It also provides two static helpers. One walks an encoded list of
 * object placements and reports whether every object placed inside the area has its models loaded.
 * The other splits text into lines and returns the width of the widest line.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RegionLoader extends LinkableNode {

	static int loadCounter;

	Method[] methods;
	int[] tileHeights;
	int[] tileOverlays;
	int tileCount;
	Field[] fields;
	byte[][][] tileData;
	int[] tileFlags;
	int regionIndex;

	RegionLoader() {
	}

	// Returns false as soon as any object placed inside the area fails isPassable.
	static final boolean decodeTileEntries(byte[] data, int baseX, int baseY, byte check) {
		try {
			PacketBuffer2 buffer = new PacketBuffer2(data);
			int objectId = -1;
			boolean allPassable = true;

			while (true) {
				int idDelta = buffer.readBigSmart(-53317489);
				if (idDelta == 0) {
					return allPassable;
				}

				objectId += idDelta;
				boolean skipRest = false;
				int position = 0;

				while (true) {
					if (!skipRest) {
						int offset = PacketBuffer2.readSmartUnsigned(buffer, -1382478457);
						if (offset == 0) {
							if (check != 16) {
								throw new IllegalStateException();
							}
							break;
						}

						// Offsets are stored plus one so that zero can end each id's list, and
						// positions accumulate; position 130 gives localX 2 + baseX and localY 2 +
						// baseY.
						--offset;
						position += offset;
						int type = PacketBuffer2.readUnsignedByte(buffer, (byte) 9) >> 2;
						int localX = position >> 6 & 0x3F;
						localX += baseX;
						int localY = position & 0x3F;
						localY += baseY;
						// Placements outside 1..102 on either axis are ignored, and the next
						// offset is read.
						if (localX <= 0 || localY <= 0) {
							continue;
						}

						if (check != 16) {
							throw new IllegalStateException();
						}

						if (localX < 103) {
							if (check != 16) {
								throw new IllegalStateException();
							}

							if (localY < 103) {
								if (check != 16) {
									throw new IllegalStateException();
								}

								MapSceneObject object = MapSceneObject.forId(objectId);
								if (type == 22 && client.members) {
									if (check != 16) {
										throw new IllegalStateException();
									}

									if (object.interactType * -1311878701 == 0) {
										if (check != 16) {
											throw new IllegalStateException();
										}

										// A members-only type-22 object with interactType 0,
										// clipType other than 1 and not alwaysRender is skipped
										// without a models-loaded test.
										if (1 != object.clipType * 128986749 && !object.alwaysRender) {
											if (check != 16) {
												throw new IllegalStateException();
											}
											continue;
										}
									}
								}

								if (!object.areModelsLoaded(-1196111843)) {
									if (check != 16) {
										throw new IllegalStateException();
									}

									// A missing model lowers the client's pending count and makes
									// the result false, but scanning goes on.
									client.pendingCount -= 1819854885;
									allPassable = false;
								}

								// Only the first in-area placement of each id is tested; its
								// remaining entries are read and discarded.
								skipRest = true;
							}
						}
					} else {
						position = PacketBuffer2.readSmartUnsigned(buffer, -1039512213);
						if (position == 0) {
							break;
						}

						PacketBuffer2.readUnsignedByte(buffer, (byte) -88);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bj.am()");
		}
	}

	// Returns the largest value among the entries matched by fillIds.
	public static int computeMaxValue(StringHasher hasher, String dupeCheck, int dupeCheckValue) {
		if (hasher == null) {
			hasher.textWidth(dupeCheck);
		}

		int[] idResults = new int[]{dupeCheckValue};
		// The returned count is used as the number of filled lineBuffer entries, so text with no
		// lines gives 0.
		int matches = StringHasher.splitLines(hasher, dupeCheck, idResults, StringHasher.lineBuffer);
		int maxValue = 0;

		for (int i = 0; i < matches; ++i) {
			int value = hasher.textWidth(StringHasher.lineBuffer[i]);
			if (value > maxValue) {
				maxValue = value;
			}
		}

		return maxValue;
	}
}
