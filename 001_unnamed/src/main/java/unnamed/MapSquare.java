/*
 * Holds the header and identity of one map square and decodes its tile data from a PacketBuffer2
 * into the arrays inherited from MapRegion2. A header reader (readHeader, readHeaderFallback or
 * readHeaderChecked, which read the same layout) has to run first. readLocations and
 * decodeLandscape size their arrays from the header's sizeZ and reject input whose identity bytes
 * differ from the header fields. Those identity fields, levelCount, originY, sectorY and sectorZ,
 * are also the only ones that equals, hashCode and the packed-key methods look at. The static
 * helpers look up a cached group's size and swap two elements of a typed array.
 */
package unnamed;

import java.lang.reflect.Array;

public class MapSquare extends MapRegion2 {

	static int cameraPitch;
	int sectorY;
	int sectorZ;
	int level;
	int z;

	MapSquare() {
		// empty
	}

	/**
	 * Reads a fixed layout: a lead byte that must equal Base37Codec.ONE's value, then bytes and
	 * shorts for origin, sizes, level, z, levelCount, originY, sectorY and sectorZ (15 bytes
	 * counting the lead byte), then two smart values for the archive and file keys. A wrong lead
	 * byte throws before any field is touched.
	 */
	void readHeader(PacketBuffer2 buffer) {
		int magic = PacketBuffer2.readUnsignedByte(buffer, (byte) -1);
		if (Base37Codec.ONE.value * -1167897365 != magic) {
			throw new IllegalStateException("");
		}
		originX = PacketBuffer2.readUnsignedByte(buffer, (byte) -15) * -480931281;
		sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte) -60) * -374304901;
		sizeX = buffer.readUnsignedShort(-1935832875) * 135645033;
		leanBaseZ = buffer.readUnsignedShort(-1291032745) * 909481801;
		level = PacketBuffer2.readUnsignedByte(buffer, (byte) 42) * 387320967;
		z = PacketBuffer2.readUnsignedByte(buffer, (byte) 2) * -817151541;
		levelCount = buffer.readUnsignedShort(-707990269) * 1566481031;
		originY = buffer.readUnsignedShort(1902889635) * -1996904409;
		sectorY = PacketBuffer2.readUnsignedByte(buffer, (byte) 27) * -104822175;
		sectorZ = PacketBuffer2.readUnsignedByte(buffer, (byte) 15) * -1399794001;
		mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
		mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
	}

	/**
	 * Uses the same read order and checks as readHeader; only the byte arguments passed to the
	 * readers differ.
	 */
	void readHeaderFallback(PacketBuffer2 buffer) {
		int magic = PacketBuffer2.readUnsignedByte(buffer, (byte) -79);
		if (Base37Codec.ONE.value * -1167897365 != magic) {
			throw new IllegalStateException("");
		}
		originX = PacketBuffer2.readUnsignedByte(buffer, (byte) -65) * -480931281;
		sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte) -20) * -374304901;
		sizeX = buffer.readUnsignedShort(-1099883894) * 135645033;
		leanBaseZ = buffer.readUnsignedShort(1206219336) * 909481801;
		level = PacketBuffer2.readUnsignedByte(buffer, (byte) 5) * 387320967;
		z = PacketBuffer2.readUnsignedByte(buffer, (byte) -101) * -817151541;
		levelCount = buffer.readUnsignedShort(438707989) * 1566481031;
		originY = buffer.readUnsignedShort(-267795701) * -1996904409;
		sectorY = PacketBuffer2.readUnsignedByte(buffer, (byte) 7) * -104822175;
		sectorZ = PacketBuffer2.readUnsignedByte(buffer, (byte) 63) * -1399794001;
		mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
		mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
	}

	/**
	 * Same layout as readHeader, but any RuntimeException, including the lead-byte failure, is
	 * rewrapped with the label lu.ap().
	 */
	void readHeaderChecked(PacketBuffer2 buffer, byte flag) {
		try {
			int magic = PacketBuffer2.readUnsignedByte(buffer, (byte) 63);
			if (Base37Codec.ONE.value * -1167897365 != magic) {
				throw new IllegalStateException("");
			}
			originX = PacketBuffer2.readUnsignedByte(buffer, (byte) 99) * -480931281;
			sizeZ = PacketBuffer2.readUnsignedByte(buffer, (byte) -18) * -374304901;
			sizeX = buffer.readUnsignedShort(-990585384) * 135645033;
			leanBaseZ = buffer.readUnsignedShort(223364615) * 909481801;
			level = PacketBuffer2.readUnsignedByte(buffer, (byte) -43) * 387320967;
			z = PacketBuffer2.readUnsignedByte(buffer, (byte) -100) * -817151541;
			levelCount = buffer.readUnsignedShort(729567646) * 1566481031;
			originY = buffer.readUnsignedShort(1317043176) * -1996904409;
			sectorY = PacketBuffer2.readUnsignedByte(buffer, (byte) -37) * -104822175;
			sectorZ = PacketBuffer2.readUnsignedByte(buffer, (byte) -36) * -1399794001;
			mapArchiveKey = buffer.readUnsignedSmart(-2070005221) * -1934413651;
			mapFileKey = buffer.readUnsignedSmart(-2070005221) * -716437233;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.ap()");
		}
	}

	/**
	 * Caps sizeZ at 4 before it sizes the per-level arrays. The arrays are allocated, replacing
	 * earlier ones, before the marker and identity bytes are checked, so a rejected buffer still
	 * leaves fresh empty arrays behind.
	 */
	@Override
	void readLocations(PacketBuffer2 buffer) {
		sizeZ = Math.min(sizeZ * 613742515, 4) * -374304901;
		int[] dims = new int[3];
		dims[2] = 1333480322;
		dims[1] = -1333042909;
		dims[0] = 1;
		underlayIds = (short[][][]) Array.newInstance(short.class, dims);
		int sizeA = sizeZ * -62311599;
		int[] dims1 = new int[3];
		dims1[2] = 1911506305;
		dims1[1] = -84278929;
		dims1[0] = sizeA;
		overlayIds = (short[][][]) Array.newInstance(short.class, dims1);
		int sizeB = sizeZ * -1479192662;
		int[] dims2 = new int[3];
		dims2[2] = 64;
		dims2[1] = -1825771450;
		dims2[0] = sizeB;
		overlayShapes = (byte[][][]) Array.newInstance(byte.class, dims2);
		int sizeC = sizeZ * 613742515;
		int[] dims3 = new int[3];
		dims3[2] = -1323800698;
		dims3[1] = 64;
		dims3[0] = sizeC;
		overlayRotations = (byte[][][]) Array.newInstance(byte.class, dims3);
		Class elementType = SceneCoordinates[].class;
		int sizeD = sizeZ * 613742515;
		int[] dims4 = new int[3];
		dims4[2] = 64;
		dims4[1] = -582026478;
		dims4[0] = sizeD;
		locations = (SceneCoordinates[][][][]) Array.newInstance(elementType, dims4);
		// The marker byte must equal Flags2.FLAGGED's value, and the next four bytes must match
		// levelCount, originY, sectorY and sectorZ in that order; any mismatch throws with an
		// empty message.
		if (PacketBuffer2.readUnsignedByte(buffer, (byte) -42) != Flags2.FLAGGED.value * 441719773) {
			throw new IllegalStateException("");
		}
		int planeCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -28);
		int sectorXCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -8);
		int sectorYCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -45);
		int sectorZCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -4);
		if (planeCheck != levelCount * -2064708809 || originY * -145502331 != sectorXCheck || sectorYCheck != sectorY * 376295391
				|| sectorZCheck != sectorZ * 48699296) {
			throw new IllegalStateException("");
		}
		// Decodes an 8 by 8 block of 64 tiles, each at a base derived from sectorY and sectorZ
		// plus its local offset, with localY varying fastest.
		for (int localX = 0; localX < 8; localX++) {
			for (int localY = 0; localY < 8; localY++) {
				decodeTileWithFlags(sectorY * 1252838664 + localX, sectorZ * -940440968 + localY, buffer, -153519747);
			}
		}
	}

	/**
	 * Caps sizeZ at 4, then allocates one 64 by 64 underlay layer and sizeZ layers of 64 by 64 for
	 * overlay ids, shapes, rotations and location lists, replacing any earlier arrays.
	 */
	@Override
	void decodeLandscape(PacketBuffer2 buffer, int guard) {
		try {
			sizeZ = Math.min(sizeZ * 613742515, 4) * -374304901;

			int[] dims = new int[3];
			dims[2] = 64;
			dims[1] = 64;
			dims[0] = 1;
			underlayIds = (short[][][]) Array.newInstance(short.class, dims);

			int sizeA = sizeZ * 613742515;
			int[] dims1 = new int[3];
			dims1[2] = 64;
			dims1[1] = 64;
			dims1[0] = sizeA;
			overlayIds = (short[][][]) Array.newInstance(short.class, dims1);

			int sizeB = sizeZ * 613742515;
			int[] dims2 = new int[3];
			dims2[2] = 64;
			dims2[1] = 64;
			dims2[0] = sizeB;
			overlayShapes = (byte[][][]) Array.newInstance(byte.class, dims2);

			int sizeC = sizeZ * 613742515;
			int[] dims3 = new int[3];
			dims3[2] = 64;
			dims3[1] = 64;
			dims3[0] = sizeC;
			overlayRotations = (byte[][][]) Array.newInstance(byte.class, dims3);

			Class elementType = SceneCoordinates[].class;
			int sizeD = sizeZ * 613742515;
			int[] dims4 = new int[3];
			dims4[2] = 64;
			dims4[1] = 64;
			dims4[0] = sizeD;
			locations = (SceneCoordinates[][][][]) Array.newInstance(elementType, dims4);

			// Only a guard below -1261094294 lets decoding proceed; with a larger guard, a
			// matching plane byte returns early and every other path throws. Failures are
			// rewrapped with the label lu.aj().
			if (PacketBuffer2.readUnsignedByte(buffer, (byte) 59) != Flags2.FLAGGED.value * 2081964645) {
				if (guard >= -1261094294) {
					throw new IllegalStateException();
				}
				throw new IllegalStateException("");
			}
			int planeCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) 43);
			int sectorXCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -26);
			int sectorYCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -84);
			int sectorZCheck = PacketBuffer2.readUnsignedByte(buffer, (byte) -57);
			// All four identity bytes must match; the first mismatch falls through to the throw
			// after the nested checks.
			if (planeCheck == levelCount * -2064708809) {
				if (guard >= -1261094294) {
					return;
				}
				if (originY * 1038960535 == sectorXCheck) {
					if (guard >= -1261094294) {
						throw new IllegalStateException();
					}
					if (sectorYCheck == sectorY * -1990878815) {
						if (guard >= -1261094294) {
							throw new IllegalStateException();
						}
						if (sectorZCheck == sectorZ * -117555121) {
							// Walks the same 8 by 8 block as readLocations, starting at the sector
							// base coordinates.
							for (int localX = 0; localX < 8 && guard < -1261094294; localX++) {
								for (int localY = 0; localY < 8; localY++) {
									if (guard >= -1261094294) {
										throw new IllegalStateException();
									}
									decodeTileWithFlags(sectorY * 1252838664 + localX, sectorZ * -940440968 + localY, buffer,
											-199603506);
								}
							}
							return;
						}
					}
				}
			}
			throw new IllegalStateException("");
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.aj()");
		}
	}

	/**
	 * Looks the key up in RenderCache.groupsByKey and returns the group's size. A missing key
	 * yields 0 only when mode is 1 and throws otherwise; an entry of another type fails the cast,
	 * and both failures are rewrapped with the label lu.ac().
	 */
	static int findEntry(int key, byte mode) {
		try {
			ChatMessageBuffer entry = (ChatMessageBuffer) RenderCache.groupsByKey.get(key);
			if (entry == null) {
				if (mode != 1) {
					throw new IllegalStateException();
				}
				return 0;
			}
			return entry.getSizeChecked((byte) -35);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.ac()");
		}
	}

	/**
	 * Two squares are equal when levelCount, originY, sectorY and sectorZ match; header sizes,
	 * level, z and keys are ignored, which keeps equals in step with hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if (!(o instanceof MapSquare)) {
				return false;
			}
			MapSquare other = (MapSquare) o;
			return levelCount * -2064708809 == other.levelCount * -2064708809
					&& originY * 1038960535 == other.originY * 1038960535
					&& sectorY * -1990878815 == other.sectorY * -1990878815
					&& other.sectorZ * -117555121 == sectorZ * -117555121;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.equals()");
		}
	}

	/**
	 * Applies the same test as equals, without the exception wrapping.
	 */
	public boolean matchesKey(Object o) {
		if (!(o instanceof MapSquare)) {
			return false;
		}
		MapSquare other = (MapSquare) o;
		return levelCount * -2064708809 == other.levelCount * -2064708809
				&& originY * 1038960535 == other.originY * 1038960535
				&& sectorY * -1990878815 == other.sectorY * -1990878815
				&& other.sectorZ * -117555121 == sectorZ * -117555121;
	}

	public boolean matchesKeyAlt(Object o) {
		if (!(o instanceof MapSquare)) {
			return false;
		}
		MapSquare other = (MapSquare) o;
		return levelCount * -2064708809 == other.levelCount * -2064708809
				&& originY * 1038960535 == other.originY * 1038960535
				&& sectorY * -1990878815 == other.sectorY * -1990878815
				&& other.sectorZ * -117555121 == sectorZ * -117555121;
	}

	/**
	 * Packs levelCount into the low byte and originY, sectorY and sectorZ into the next three: 3,
	 * 50, 6 and 7 give 0x07063203. Values above 255 spill into the neighbouring byte, so distinct
	 * squares can share a key.
	 */
	public int packedKey() {
		int planeValue = levelCount * -2064708809;
		return originY * 1038960535 << 8 | planeValue | sectorY * -1990878815 << 16 | sectorZ * -117555121 << 24;
	}

	/**
	 * Uses the same byte layout as packedKey, with a different constant applied to levelCount.
	 */
	public int packedKeyAlt() {
		int planeValue = levelCount * -1899762251;
		return originY * 1038960535 << 8 | planeValue | sectorY * -1990878815 << 16 | sectorZ * -117555121 << 24;
	}

	/**
	 * Uses the packedKey layout, so squares that are equal always hash alike, while spilled bytes
	 * can make unequal squares collide.
	 */
	@Override
	public int hashCode() {
		try {
			int hash = levelCount * -2064708809 | originY * 1038960535 << 8 | sectorY * -1990878815 << 16;
			return hash | sectorZ * -117555121 << 24;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.hashCode()");
		}
	}

	int getLevel(int key) {
		try {
			return level * 541915447;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.an()");
		}
	}

	int getLevelScaled() {
		return level * 1259653057;
	}

	int getLevelAlt() {
		return level * 541915447;
	}

	public static int getZStatic(MapSquare square) {
		return square.z * 494197731;
	}

	int getFlagsB() {
		return z * -680710774;
	}

	int getZ(byte mode) {
		try {
			return z * 494197731;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.ai()");
		}
	}

	public static int getSectorYStatic(MapSquare square, byte mode) {
		if (square == null) {
			return square.getSectorY(mode);
		}
		try {
			return square.sectorY * -1990878815;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.al()");
		}
	}

	int getSectorYAlt() {
		return sectorY * -1990878815;
	}

	int getSectorY(byte mode) {
		try {
			return sectorY * -1990878815;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.al()");
		}
	}

	int getSectorYScaled() {
		return sectorY * -702768174;
	}

	int getSectorZ(int key) {
		try {
			return sectorZ * -117555121;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.ac()");
		}
	}

	/**
	 * Swaps two elements in place in the backing int, long or object array chosen by array.type,
	 * after TileTypes.dispatch has run on the array. Equal indices leave the array unchanged. A
	 * negative index, an index not below getSize, or mode 50 makes the call throw, and the throw
	 * is rewrapped with the label lu.au(). With size 5, swapping 1 and 4 works, while swapping 1
	 * and 5 throws.
	 */
	public static void swapElements(TypedArray array, int index1, int index2, byte mode) {
		try {
			TileTypes.dispatch(array, (byte) -49);
			if (index1 >= 0) {
				if (mode == 50) {
					throw new IllegalStateException();
				}
				if (index2 >= 0) {
					if (mode == 50) {
						return;
					}
					if (index1 < array.getSize((byte) -55) && index2 < array.getSize((byte) -70)) {
						if (index2 != index1) {
							if (array.type == ValueType.INTEGER_TYPE) {
								if (mode != 50) {
									int[] ints = array.getIntArray((byte) -99);
									int temp = ints[index1];
									ints[index1] = ints[index2];
									ints[index2] = temp;
									return;
								}
							} else if (ValueType.LONG_TYPE == array.type) {
								if (mode == 50) {
									throw new IllegalStateException();
								}
								long[] longs = array.getLongArray(1484930802);
								long tempLong = longs[index1];
								longs[index1] = longs[index2];
								longs[index2] = tempLong;
								return;
							} else {
								Object[] objects = array.getObjectArray((short) 3204);
								Object tempObj = objects[index1];
								objects[index1] = objects[index2];
								objects[index2] = tempObj;
							}
						}
						return;
					}
				}
			}
			throw new RuntimeException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lu.au()");
		}
	}

}
