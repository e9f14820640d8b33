/**
 * Reads one map region from a Buffer2 in two stages and identifies it by plane and originY. The
 * header readers check a leading kind byte, then read originX and planeSize as bytes, height,
 * width, plane and originY as unsigned shorts, and two file keys as unsigned smarts. decodeHeader
 * and decodeTile then cap planeSize at 4 and allocate 64×64 per-plane arrays. They check a second
 * kind byte and that the next two bytes equal the header's plane and originY, then read all 4096
 * tiles through readTileData. Because the decoders use planeSize, plane and originY, a header must
 * be read first. Equality, hashing and getPackedPosition use only plane and originY.
 */
public class MapChunk extends TerrainRegion {


	static int loadCount;
	static int saveCount;

	public static final int ENTRY_SIZE = 29;

	MapChunk() 
	{
	}

	/**
	 * The guard argument is ignored, so any nonzero value, negative ones included, gives true.
	 */
	static boolean isNonZero(int value, short guard)
	{
		return value != 0;
	}

	/**
	 * Fills the given chunk's header fields with the same byte layout and field order as
	 * readHeader, so the two must change together. A first byte that does not match the expected
	 * kind throws IllegalStateException, and no field is touched.
	 */
	public static void readFrom(MapChunk chunk, Buffer2 reader)
	{
		if (chunk == null)
		{
			chunk.decodeHeader(reader);
		}
		else
		{
			if (Buffer2.readUnsignedByte(reader, (byte) 108) != Base37Codec.NONE.value * -1167897365)
			{
				throw new IllegalStateException("");
			}
			// Each field is stored multiplied by a fixed constant, and every write of that field
			// in this class uses the same constant. A new write site must reuse it, or readers
			// that multiply by their own constant get a different value.
			chunk.originX = Buffer2.readUnsignedByte(reader, (byte) -74) * -480931281;
            chunk.planeSize = Buffer2.readUnsignedByte(reader, (byte) -4) * -374304901;
			chunk.height = reader.readUnsignedShort(870543099) * 135645033;
			chunk.width = reader.readUnsignedShort(-2073931966) * 909481801;
			chunk.plane = reader.readUnsignedShort(-1607016104) * 1566481031;
            chunk.originY =  reader.readUnsignedShort(-1536847457) * -1996904409;
            chunk.fileKeyA =  reader.readUnsignedSmart(50582367) * -1934413651;
            chunk.fileKeyB =  reader.readUnsignedSmart(-1431498539) * -716437233;
		}
	}

	/**
	 * Reads the animator's priority through the multiplier used for that field.
	 * MessageTemplate.readMessage writes priority with its own constant.
	 */
	public static int getPriority(EntityAnimator chunk)
	{
		return chunk.priority * 393_041_251;
	}

	@Override
	void decodeHeader(Buffer2 reader)
	{
		// Caps the plane count at 4 and stores the capped value back. For example, a header
		// planeSize of 6 allocates 4 planes, and later readers of planeSize also see 4.
		this.planeSize = Math.min(this.planeSize * 613742515, 4) * -374304901;
		
        // Underlay IDs get a single plane, while the overlay and location arrays get one 64×64
        // layer per capped plane.
        this.underlayIds = new short[1][64][64];
        this.overlayIds = new short[this.planeSize * 613742515][64][64];
        this.overlayShapes = new byte[this.planeSize * 613742515][64][64];
        this.overlayRotations = new byte[this.planeSize * 613742515][64][64];
        // Only the outer three dimensions are allocated, so each tile's location array starts as
        // null.
        this.locations = new PackedLocation[this.planeSize * 613742515][64][64][];
		// This kind byte is consumed before the position bytes, so it must be read first for the
		// following bytes to line up.
		if (!(Buffer2.readUnsignedByte(reader, (byte) -78) == 2081964645 * BlockKind.ZERO.value))
		{
			throw new IllegalStateException("");
		}
		else
		{
			int plane = Buffer2.readUnsignedByte(reader, (byte) 7);
			int originY = Buffer2.readUnsignedByte(reader, (byte) 8);
			// The body's plane and originY bytes must match the header already read into this
			// chunk. Otherwise the body belongs to another region and an IllegalStateException is
			// thrown before any tile is read.
			if (plane == -2064708809 * this.plane && 1038960535 * this.originY == originY)
			{
				// Tiles are read with i as the outer index and j as the inner one, which is the
				// order the stream has to follow. A full body is 64×64 = 4096 readTileData calls.
				for (int i = 0; i < 64; ++i)
				{
					for (int j = 0; j < 64; ++j)
					{
						this.readTileData(i, j, reader, 2021898088);
					}
				}

			}
			else
			{
				throw new IllegalStateException("");
			}
		}
	}

	void readHeader(Buffer2 reader)
	{
		if (!(Buffer2.readUnsignedByte(reader, (byte) 63) == Base37Codec.NONE.value * -1167897365))
		{
			throw new IllegalStateException("");
		}
		else
		{
			this.originX = Buffer2.readUnsignedByte(reader, (byte) 110) * -480931281;
			this.planeSize = Buffer2.readUnsignedByte(reader, (byte) -93) * -374304901;
			this.height = reader.readUnsignedShort(-1671272724) * 135645033;
			this.width = reader.readUnsignedShort(-1367046894) * 909481801;
			this.plane = reader.readUnsignedShort(877257796) * 1566481031;
            this.originY =  reader.readUnsignedShort(1720161265) * -1996904409;
            this.fileKeyA =  reader.readUnsignedSmart(-791103107) * -1934413651;
			this.fileKeyB =  reader.readUnsignedSmart(-1370904224) * -716437233;
		}
	}

	@Override
	void decodeTile(Buffer2 reader, int guard)
	{
		// Follows the same steps as decodeHeader, but any RuntimeException is rethrown through
		// ExceptionWrapper.wrap with a tag.
		try
		{
			this.planeSize = Math.min(this.planeSize * 613742515, 4) * -374304901;
			this.underlayIds = new short[1][64][64];
			this.overlayIds = new short[this.planeSize * 613742515][64][64];
			this.overlayShapes = new byte[this.planeSize * 613742515][64][64];
			this.overlayRotations = new byte[this.planeSize * 613742515][64][64];
			this.locations = new PackedLocation[this.planeSize * 613742515][64][64][];
			if (!(Buffer2.readUnsignedByte(reader, (byte) -6) == 2081964645 * BlockKind.ZERO.value))
			{
				if (guard >= -1261094294)
				{
					throw new IllegalStateException();
				}

				throw new IllegalStateException("");
			}

			int plane = Buffer2.readUnsignedByte(reader, (byte) 71);
			int originY = Buffer2.readUnsignedByte(reader, (byte) -102);
			if (plane != this.plane * -2064708809)
			{
				throw new IllegalStateException("");
			}

			if (guard >= -1261094294)
			{
				throw new IllegalStateException();
			}

			if (this.originY * 1038960535 != originY)
			{
				if (guard >= -1261094294)
				{
					throw new IllegalStateException();
				}

				throw new IllegalStateException("");
			}

			for (int i = 0; i < 64; ++i)
			{
				if (guard >= -1261094294)
				{
					break;
				}

				for (int j = 0; j < 64; ++j)
				{
					if (guard >= -1261094294)
					{
						throw new IllegalStateException();
					}

					this.readTileData(i, j, reader, 1044847370);
				}
			}
		}
		catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "kl.aj(" + ')');
		}
	}

	/**
	 * Reads the same header layout as readHeader, field for field, with the same kind check and
	 * multipliers.
	 */
	void readCompactHeader(Buffer2 reader)
	{
		if (!(Buffer2.readUnsignedByte(reader, (byte) -53) == Base37Codec.NONE.value * -1167897365))
		{
			throw new IllegalStateException("");
		}
		else
		{
			this.originX = Buffer2.readUnsignedByte(reader, (byte) 36) * -480931281;
			this.planeSize = Buffer2.readUnsignedByte(reader, (byte) 19) * -374304901;
			this.height = reader.readUnsignedShort(-71016056) * 135645033;
			this.width = reader.readUnsignedShort(-1217913871) * 909481801;
			this.plane = reader.readUnsignedShort(1533695808) * 1566481031;
            this.originY =  reader.readUnsignedShort(-710572825) * -1996904409;
            this.fileKeyA =  reader.readUnsignedSmart(-1159155949) * -1934413651;
            this.fileKeyB =  reader.readUnsignedSmart(292876628) * -716437233;
		}
	}

	/**
	 * Also identical in layout and order to readHeader, so a change to the header format must be
	 * applied here as well.
	 */
	void readExtendedHeader(Buffer2 reader)
	{
		if (!(Buffer2.readUnsignedByte(reader, (byte) 101) == Base37Codec.NONE.value * -1167897365))
		{
			throw new IllegalStateException("");
		}
		else
		{
			this.originX = Buffer2.readUnsignedByte(reader, (byte) -38) * -480931281;
            this.planeSize =  Buffer2.readUnsignedByte(reader, (byte) -51) * -374304901;
			this.height = reader.readUnsignedShort(-1616034780) * 135645033;
			this.width = reader.readUnsignedShort(-1546450512) * 909481801;
			this.plane = reader.readUnsignedShort(-1115589146) * 1566481031;
            this.originY = reader.readUnsignedShort(1832252412) * -1996904409;
            this.fileKeyA =  reader.readUnsignedSmart(-948773853) * -1934413651;
            this.fileKeyB =  reader.readUnsignedSmart(-685934241) * -716437233;
		}
	}

	/**
	 * Packs originY above plane, so for originY 3 and plane 1 the result is 3 << 8 | 1 = 769.
	 * hashCode yields the same value.
	 */
	public int getPackedPosition()
	{
		return this.originY * 1038960535 << 8 | this.plane * -2064708809;
	}

	public int getPackedPositionAlt()
	{
		return this.originY * 1038960535 << 8 | this.plane * -2064708809;
	}

	/**
	 * Unlike the other header readers, a mismatching first byte only throws when guard is 0. For
	 * any other guard the method returns with that byte consumed and every field left unchanged.
	 */
	void readOptionalHeader(Buffer2 reader, byte guard)
	{
		try 
		{
			if (Buffer2.readUnsignedByte(reader, (byte) 112) == Base37Codec.NONE.value * -1167897365)
			{
                this.originX = Buffer2.readUnsignedByte(reader, (byte) 20) * -480931281;
                this.planeSize =  Buffer2.readUnsignedByte(reader, (byte) 94) * -374304901;
                this.height =  reader.readUnsignedShort(-1039267982) * 135645033;
                this.width =  reader.readUnsignedShort(-773428747) * 909481801;
                this.plane =  reader.readUnsignedShort(-152698162) * 1566481031;
                this.originY =  reader.readUnsignedShort(-14267662) * -1996904409;
                this.fileKeyA =  reader.readUnsignedSmart(337361169) * -1934413651;
                this.fileKeyB =  reader.readUnsignedSmart(-903650237) * -716437233;
			} 
			else 
			{
                if (guard == 0)
				{
					throw new IllegalStateException("");
				}

			}
		}
		catch (RuntimeException e) 
		{
			throw ExceptionWrapper.wrap(e, "kl.ap(" + ')');
		}

	}

	/**
	 * Two chunks are equal when their plane and originY match; origin X, dimensions and tile data
	 * are not compared, which keeps equals consistent with hashCode.
	 */
	@Override
	public boolean equals(Object other)
	{
		try
		{
			if (!(other instanceof MapChunk)) {
				return false;
			}

			MapChunk chunk = (MapChunk)other;
			return this.plane * -2064708809 == chunk.plane * -2064708809 && this.originY * 1038960535 == chunk.originY * 1038960535;
		}
		catch (RuntimeException e) 
		{
			throw ExceptionWrapper.wrap(e, "kl.equals(" + ')');
		}
	}

	/**
	 * Gives the same test as equals, without the exception wrapping.
	 */
	public boolean sameCoords(Object other)
    {
        if (!(other instanceof MapChunk))
			return false;

        MapChunk chunk = (MapChunk) other;
        return plane * -2064708809 == chunk.plane * -2064708809 && (originY * 1038960535) == chunk.originY * 1038960535;
    }

	/**
	 * Identical in logic to sameCoords and equals.
	 */
	public boolean isSamePosition(Object other)
    {
        if (!(other instanceof MapChunk))
			return false;

        MapChunk chunk = (MapChunk)other;
        return plane * -2064708809 == chunk.plane * -2064708809 && originY * 1038960535 == chunk.originY * 1038960535;
    }


	/**
	 * The shift binds tighter than the OR, so the result is plane | (originY << 8). A plane above
	 * 255 overlaps the originY bits, and such chunks can share a hash that equals still tells
	 * apart.
	 */
	@Override
	public int hashCode() {
		try {
			return -2064708809 * this.plane | 1038960535 * this.originY << 8;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "kl.hashCode(" + ')');
		}
	}
}
