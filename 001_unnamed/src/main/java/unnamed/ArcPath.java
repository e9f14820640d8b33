/*
 * Moves a point along the circular arc through three points over a span handed to the base class,
 * and holds two unrelated static helpers. The constructor solves once for the center, the radius
 * and the start and end angles. Each coordinate getter turns the fraction t from getValueChecked
 * into an angle between those two angles and rounds the resulting x or y, while a third group
 * interpolates linearly from startTime to endTime. encodeTextPacket builds an outgoing text packet
 * from codes at the front of a string, and findComponent looks a key up in a node cache.
 */
package unnamed;

public class ArcPath extends BaseMetrics {



	public static final int ARC_STEPS = 7;

	public static final int ARC_SEGMENTS = 61;



	/**
	 * Set once by the constructor; for collinear points the radius and both angles stay 0, so
	 * every coordinate getter returns the end point.
	 */
	double centerX;

	double centerY;

	double radius;

	double startAngle;

	double endAngle;



	/**
	 * Kept as the argument times a constant; every reader multiplies startTime by -600395387 and
	 * endTime by -266566681 before use, so new readers must do the same.
	 */
	int startTime;

	int endTime;











	/**
	 * (x1,y1) is the arc's start, (x3,y3) its end and (x2,y2) a point on the way; note that the
	 * parameters list the end before the middle.
	 */
	public ArcPath(int x1, int y1, int startTime, int x3, int y3, int endTime, int x2, int y2, int start, int end) {

		super(start, end);

		this.centerX = 0.0D;

		this.centerY = 0.0D;

		this.radius = 0.0D;

		this.startAngle = 0.0D;

		this.endAngle = 0.0D;

		this.startTime = startTime * -1164992691;

		this.endTime = endTime * 1891753943;

		// The deltas are the chords start→middle and middle→end; the test below compares their
		// cross products, which are equal when all three points lie on one line, two coincident
		// points included.
		int deltaX2 = x3 - x2;

		int deltaY1 = y2 - y1;

		int deltaY2 = y3 - y2;

		int deltaX1 = x2 - x1;

		// collinear points: no arc, the path stays at the end point
		if(deltaX2 * deltaY1 == deltaY2 * deltaX1) {

			this.centerX = (double)x3;

			this.centerY = (double)y3;

		} else {

			// the circle center is where the perpendicular bisectors of both chords meet
			float midX = (float)(x1 + x2) / 2.0F;

			float midY = (float)(y2 + y1) / 2.0F;

			// These are the negative reciprocals of the chord slopes, i.e. the bisector slopes;
			// centerX then solves slope·(x − midX) + midY for the x both bisectors share. Example:
			// start (1,0), middle (0,1), end (-1,0) give slopes 1 and -1, centerX = (0.5 − 0.5 +
			// 0.5 − 0.5) / 2 = 0, centerY = 0 and radius 1.
			double slope1 = deltaX1 * -1.0D / (double)deltaY1;

			double slope2 = deltaX2 * -1.0D / (double)deltaY2;

			this.centerX = ((double)midX * slope1 - (double)((float)(x3 + x2) / 2.0F) * slope2 + (double)((float)(y2 + y3) / 2.0F) - (double)midY) / (slope1 - slope2);

			this.centerY = slope1 * (this.centerX - (double)midX) + (double)midY;



			this.radius = Math.sqrt(Math.pow(this.centerX - (double)x1, 2.0D) + Math.pow(this.centerY - (double)y1, 2.0D));



			// atan2 gives angles in (−π, π]; the example yields 0, π/2 and π.
			this.startAngle = Math.atan2((double)y1 - this.centerY, (double)x1 - this.centerX);

			double midAngle = Math.atan2((double)y2 - this.centerY, (double)x2 - this.centerX);

			this.endAngle = Math.atan2((double)y3 - this.centerY, (double)x3 - this.centerX);

			// When the middle angle lies between the other two, sweeping straight from start to
			// end already passes the middle point, as in the example.
			if(this.startAngle <= midAngle && midAngle <= this.endAngle || this.endAngle <= midAngle && midAngle <= this.startAngle) {

				return;

			}



			// Otherwise the end angle is shifted by a full turn so the sweep goes the other way
			// round: start (1,0), middle (0,-1), end (-1,0) give 0, −π/2 and π; start − end is
			// negative, so the end becomes −π and the sweep passes −π/2.
			double wrap = this.startAngle - this.endAngle > 0.0D?6.283185307179586D:-6.283185307179586D;

			this.endAngle += wrap;

		}



	}

	/**
	 * The body is written in this order: type, a control code, a background code, any parsed extra
	 * bytes, the remaining text via RowComparator.writeCp1252, and a flag for one type. The codes
	 * come from case-insensitive prefixes; each match is cut from the original string, so the rest
	 * keeps its case. Any RuntimeException, including the IllegalStateException raised when source
	 * is not the single value the checks accept, leaves through ErrorWrapper.wrap.
	 */
	public static Packet encodeTextPacket(int type, String str, Language scene, int flag, int source) {
		String text = str;
		try {
			Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_15, client.packetWriter.connection, (byte) -8);
			packet.buffer.writeByte(0, (byte) 32);
			// This is the position after the leading zero byte; the size of everything written
			// after it goes to writeByteBack at the end.
			int offset = packet.buffer.position * -1275301079;
			packet.buffer.writeByte(type, (byte) 122);
			String lower = str.toLowerCase();
			int background = 5;
			byte[] prefixBytes = null;
			int controlIdentifier;
			// The first match wins, so a constant that starts with another must be tested before
			// it. PREFIX_4, PREFIX_7 and PREFIX_9 skip the source check. With no match the code is
			// 0 and str is unchanged.
			if(lower.startsWith(Constants2.PREFIX_0)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_0.length());
				controlIdentifier = 0;
			} else if(lower.startsWith(Constants2.PREFIX_1)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_1.length());
				controlIdentifier = 1;
			} else if(lower.startsWith(Constants2.PREFIX_2)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_2.length());
				controlIdentifier = 2;
			} else if(lower.startsWith(Constants2.PREFIX_3)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_3.length());
				controlIdentifier = 3;
			} else if(lower.startsWith(Constants2.PREFIX_4)) {
				text = str.substring(Constants2.PREFIX_4.length());
				controlIdentifier = 4;
			} else if(lower.startsWith(Constants2.PREFIX_5)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_5.length());
				controlIdentifier = 5;
			} else if(lower.startsWith(Constants2.PREFIX_6)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_6.length());
				controlIdentifier = 6;
			} else if(lower.startsWith(Constants2.PREFIX_7)) {
				text = str.substring(Constants2.PREFIX_7.length());
				controlIdentifier = 7;
			} else if(lower.startsWith(Constants2.PREFIX_8)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_8.length());
				controlIdentifier = 8;
			} else if(lower.startsWith(Constants2.PREFIX_9)) {
				text = str.substring(Constants2.PREFIX_9.length());
				controlIdentifier = 9;
			} else if(lower.startsWith(Constants2.PREFIX_10)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_10.length());
				controlIdentifier = 10;
			} else if(lower.startsWith(Constants2.PREFIX_11)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_11.length());
				controlIdentifier = 11;
			} else if(lower.startsWith(Constants2.PREFIX_12)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = str.substring(Constants2.PREFIX_12.length());
				controlIdentifier = 12;
			} else if(lower.startsWith(Constants2.PREFIX_13)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				// The code is 12 plus the parsed byte count, and the prefix, that many characters
				// and one more are cut: 3 bytes give code 15. A null parse leaves the code at 0
				// and the string whole.
				prefixBytes = GzipInflater.parseHexPrefixed(lower, -1594939257);
				if(prefixBytes != null) {
					if(source != -745180121) {
						throw new IllegalStateException();
					}

					controlIdentifier = prefixBytes.length + 12;
					text = str.substring(Constants2.PREFIX_13.length() + prefixBytes.length + 1);
				} else {
					controlIdentifier = 0;
				}
			} else {
				controlIdentifier = 0;
			}

			// This is matched against the text left after the first code. No match sets background
			// to 0, SUFFIX_4 keeps the initial 5, and only SUFFIX_3 skips the source check.
			String textLower = text.toLowerCase();
			if(textLower.startsWith(Constants2.SUFFIX_0)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = text.substring(Constants2.SUFFIX_0.length());
				background = 1;
			} else if(textLower.startsWith(Constants2.SUFFIX_1)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = text.substring(Constants2.SUFFIX_1.length());
				background = 2;
			} else if(textLower.startsWith(Constants2.SUFFIX_2)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = text.substring(Constants2.SUFFIX_2.length());
				background = 3;
			} else if(textLower.startsWith(Constants2.SUFFIX_3)) {
				text = text.substring(Constants2.SUFFIX_3.length());
				background = 4;
			} else if(textLower.startsWith(Constants2.SUFFIX_4)) {
				if(source != -745180121) {
					throw new IllegalStateException();
				}

				text = text.substring(Constants2.SUFFIX_4.length());
			} else {
				background = 0;
			}

			packet.buffer.writeByte(controlIdentifier, (byte) 39);
			packet.buffer.writeByte(background, (byte) 52);
			if(prefixBytes != null) {
				for(int index = 0; index < prefixBytes.length; ++index) {
					if(source != -745180121) {
						throw new IllegalStateException();
					}

					packet.buffer.writeByte(prefixBytes[index], (byte) 119);
				}
			}

			RowComparator.writeCp1252(packet.buffer, text, (byte) 106);
			if(type == ValueEnum.THREE_ENUM.valueAByte((byte) 25)) {
				packet.buffer.writeByte(flag, (byte) 38);
			}

			packet.buffer.writeByteBack(packet.buffer.position * -1275301079 - offset, 42152826);
			return packet;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "uj.ap(" + ')');
		}
	}











	/**
	 * x = centerX + radius·cos(angle), rounded; getLength and getOffset compute the same. In the
	 * first example t = 0.5 gives angle π/2 and x = 0.
	 */
	@Override
	public int getValueAt(int guard) {
		try {
			double t = this.getValueChecked(-486389826);
			double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
			return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "uj.ap(" + ')');
		}
	}

	@Override
	public int getLength() {
		double t = this.getValueChecked(-1539931036);
		double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
		return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
	}

	@Override
	public int getOffset() {
		double t = this.getValueChecked(-1156805173);
		double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
		return (int)Math.round(this.centerX + this.radius * Math.cos(angle));
	}

	/**
	 * y = centerY + radius·sin(angle), rounded; getX, getSlot and getCount compute the same, so t
	 * = 0.5 in the example gives 1.
	 */
	@Override
	public int getWidth() {
		double t = this.getValueChecked(575807247);
		double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
		return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
	}

	@Override
	public int getX() {
		double t = this.getValueChecked(2131568670);
		double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
		return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
	}

	@Override
	public int getSlot(int guard) {
		try {
			double t = this.getValueChecked(-1228397300);
			double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
			return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "uj.aj(" + ')');
		}
	}

	@Override
	public int getCount() {
		double t = this.getValueChecked(1486047889);
		double angle = this.startAngle + (this.endAngle - this.startAngle) * t;
		return (int)Math.round(this.centerY + this.radius * Math.sin(angle));
	}

	/**
	 * This is a rounded linear step from the read-back startTime to endTime, shared with getY,
	 * getDepth and readByte: values 10 and 20 at t = 0.25 give round(12.5) = 13.
	 */
	@Override
	public int getHeight() {
		double t = this.getValueChecked(1604078);
		return (int)Math.round((double)(this.startTime * -600395387) + (double)(this.endTime * -266566681 - this.startTime * -600395387) * t);
	}

	@Override
	public int getY() {
		double t = this.getValueChecked(569233696);
		return (int)Math.round((double)(this.startTime * -600395387) + (double)(this.endTime * -266566681 - this.startTime * -600395387) * t);
	}

	@Override
	public int getDepth() {
		double t = this.getValueChecked(832671333);
		return (int)Math.round((double)(-600395387 * this.startTime) + (double)(this.endTime * -266566681 - this.startTime * -600395387) * t);
	}

	@Override
	public int readByte(byte guard) {
		try {
			double t = this.getValueChecked(-1232704364);
			return (int)Math.round((double)(this.startTime * -600395387) + (double)(this.endTime * -266566681 - this.startTime * -600395387) * t);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "uj.an(" + ')');
		}
	}

	/**
	 * Returns null unless key.hasPlainText is true; otherwise it returns the entry cache.altKeyMap
	 * holds for key, cast to Node2.
	 */
	public static Node2 findComponent(NodeCache cache, PlayerName key) {
		if (cache == null) {
			cache.resetComparator();
		}

		return !key.hasPlainText(-990863092)?null:(Node2)cache.altKeyMap.get(key);
	}
}
