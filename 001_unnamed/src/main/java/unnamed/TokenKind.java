/*
 * Defines six fixed TokenKind values, each with a code, weight and rank stored in scaled form, and
 * looks them up by id through ConnectionOpener.tokenKinds, falling back to ZERO. The same class
 * carries two unrelated static routines: one starts a background RequestPump thread under a shared
 * lock, and one fills a thick line as two triangles through Rasterizer2.
 */
package unnamed;

public class TokenKind implements Sized {

	public final static int CAPACITY = 2048;

	final static int ASCII_MAX = 127;

	final static int SPACE_CODE = 32;

	final static String TOKENS_PATH = "game-session/v1/tokens";

	final static int LIMIT = 14;

	final static TokenKind ZERO = new TokenKind(0, 0, null, 0);

	final static TokenKind ONE = new TokenKind(1, 1, null, 9);

	final static TokenKind TWO = new TokenKind(2, 2, null, 3);

	final static TokenKind THREE = new TokenKind(3, 3, null, 6);

	final static TokenKind FOUR = new TokenKind(4, 4, null, 1);

	final static TokenKind FIVE = new TokenKind(5, 5, null, 3);

	/**
	 * These four methods each return a new array in the order ZERO to FIVE, so a caller can change
	 * its copy without touching the constants.
	 */
	static TokenKind[] allValues() {
		return new TokenKind[] { ZERO, ONE, TWO, THREE, FOUR, FIVE };
	}

	static TokenKind[] allEntries() {
		return new TokenKind[] { ZERO, ONE, TWO, THREE, FOUR, FIVE };
	}

	static TokenKind[] allStates() {
		return new TokenKind[] { ZERO, ONE, TWO, THREE, FOUR, FIVE };
	}

	static TokenKind[] allKinds() {
		return new TokenKind[] { ZERO, ONE, TWO, THREE, FOUR, FIVE };
	}

	final int code;

	final int weight;

	final int rank;

	// Values are stored scaled by odd multipliers and scaled back when read.
	TokenKind(int code, int weight, String label, int rank) {
		this.code = code * -994793701;
		this.weight = weight * -1596021595;
		this.rank = rank * 253676055;
	}

	/**
	 * Ids that findById does not match yield ZERO instead of null; fromCode, fromKey and fromSlot
	 * do the same lookup.
	 */
	static TokenKind fromIndex(int id) {
		TokenKind[] kinds = ConnectionOpener.tokenKinds(1131056131);
		TokenKind kind = (TokenKind) AnimLoadThreadFactory.findById(kinds, id, (byte) 1);
		return kind == null ? ZERO : kind;
	}

	static TokenKind fromCode(int id) {
		TokenKind[] kinds = ConnectionOpener.tokenKinds(1131056131);
		TokenKind kind = (TokenKind) AnimLoadThreadFactory.findById(kinds, id, (byte) 1);
		return kind == null ? ZERO : kind;
	}

	static TokenKind fromKey(int id) {
		TokenKind[] kinds = ConnectionOpener.tokenKinds(1131056131);
		TokenKind kind = (TokenKind) AnimLoadThreadFactory.findById(kinds, id, (byte) 1);
		return kind == null ? ZERO : kind;
	}

	static TokenKind fromSlot(int id) {
		TokenKind[] kinds = ConnectionOpener.tokenKinds(1131056131);
		TokenKind kind = (TokenKind) AnimLoadThreadFactory.findById(kinds, id, (byte) 1);
		return kind == null ? ZERO : kind;
	}

	/**
	 * For a non-null kind, returns rank read back through its multiplier; getLevel, getScore and
	 * getCost compute the same value.
	 */
	public static int getSlot(TokenKind kind, int check) {
		if (kind == null) {
			return kind.getWeight(check);
		} else {
			try {
				return kind.rank * 636554663;
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "fi.ai()");
			}
		}
	}

	/**
	 * Tests bit 0 only: flags 5 has it set and returns true for a check below 1, while flags 4
	 * does not and returns false; with bit 0 set, a check of 1 or more throws a wrapped
	 * IllegalStateException.
	 */
	public static boolean checkFlag(int flags, byte check) {
		if ((flags & 1) != 0) {
			if (check < 1) {
				return true;
			} else {
				try {
					throw new IllegalStateException();
				} catch (RuntimeException exception) {
					throw ErrorWrapper.wrap(exception, "fi.aj()");
				}
			}
		} else {
			return false;
		}
	}

	@Override
	public int valueAByte(byte check) {
		try {
			return this.weight * 1466475309;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fi.aj()");
		}
	}

	@Override
	public int valueC() {
		return this.weight * 1466475309;
	}

	@Override
	public int valueA() {
		return this.weight * 1466475309;
	}

	int getWeight(int check) {
		try {
			return this.weight * 1466475309;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fi.ai()");
		}
	}

	int getLevel() {
		return this.rank * 636554663;
	}

	int getScore() {
		return this.rank * 636554663;
	}

	int getCost() {
		return this.rank * 636554663;
	}

	/**
	 * Under RequestPump.lock, a new RequestPump thread is created only while pendingCount reads as
	 * zero; pendingCount is then written on every call, whether or not a thread was started.
	 */
	static void startWorker(int check) {
		try {
			synchronized (RequestPump.lock) {
				if (RequestPump.pendingCount * -1733720249 == 0) {
					Tick.worker = new Thread(new RequestPump());
					client.onWorkerCreated(-1);
					// setDaemon must come before start, since Thread rejects it once the thread is
					// alive; priority 5 is Thread.NORM_PRIORITY.
					Tick.worker.setDaemon(true);
					Tick.worker.start();
					Tick.worker.setPriority(5);
				}

				RequestPump.pendingCount = -912242968;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fi.an()");
		}
	}

	// Fills a line of the given thickness as two triangles.
	static final void drawLine(int startX, int startY, int endX, int endY, int colour, int thickness, int check) {
		try {
			// Length is the larger of |dx| and |dy|, and a zero length draws nothing. The steps
			// are 16.16 fixed-point direction per unit of length; negating one of them turns the
			// pair into a perpendicular, and shifting that perpendicular times thickness right by
			// 17 gives half the thickness in pixels.
			int deltaX = endX - startX;
			int deltaY = endY - startY;
			int length;
			if (deltaX >= 0) {
				if (check == 194038523) {
					throw new IllegalStateException();
				}
				length = deltaX;
			} else {
				length = -deltaX;
			}
			int absDeltaY;
			if (deltaY >= 0) {
				if (check == 194038523) {
					throw new IllegalStateException();
				}
				absDeltaY = deltaY;
			} else {
				absDeltaY = -deltaY;
			}
			if (length < absDeltaY) {
				if (check == 194038523) {
					return;
				}
				length = absDeltaY;
			}
			if (length != 0) {
				// For (0, 0) to (10, 0) with thickness 4: stepX is 65536 and stepY is 0, so stepX
				// becomes -65536; offsetY is -262144, so offsetYLow and offsetYHigh are both -2,
				// the corners span y - 2 to y + 2, and the x offsets are 0.
				int stepX = (deltaX << 16) / length;
				int stepY = (deltaY << 16) / length;
				if (stepY <= stepX) {
					if (check == 194038523) {
						throw new IllegalStateException();
					}
					stepX = -stepX;
				} else {
					stepY = -stepY;
				}

				int offsetX = stepY * thickness;
				int offsetXLow = offsetX >> 17;
				int offsetXHigh = offsetX + 1 >> 17;
				int offsetY = stepX * thickness;
				int offsetYLow = offsetY >> 17;
				int offsetYHigh = offsetY + 1 >> 17;
				// Corners are made relative to Rasterizer3.clipLeft and clipTop before drawing.
				int relativeX = startX - Rasterizer3.clipLeft;
				int relativeY = startY - Rasterizer3.clipTop;
				int cornerAX = offsetXLow + relativeX;
				int cornerBX = relativeX - offsetXHigh;
				int relativeEndX = relativeX + deltaX;
				int cornerCX = relativeEndX - offsetXHigh;
				int cornerDX = offsetXLow + relativeEndX;
				int cornerAY = offsetYLow + relativeY;
				int relativeEndY = relativeY + deltaY;
				int cornerCY = relativeEndY - offsetYHigh;
				// Corners A and B sit at the start point and C and D at the end; the quad is split
				// along the A to C diagonal into triangles ABC and ACD, and each triangle is
				// preceded by a drawHorizontalLine call on its three x values.
				Rasterizer2.drawHorizontalLine(cornerAX, cornerBX, cornerCX);
				Rasterizer2.drawFlatTriangle(cornerAY, relativeY - offsetYHigh, cornerCY, cornerAX, cornerBX, cornerCX, 0.0F, 0.0F, 0.0F, colour);
				Rasterizer2.drawHorizontalLine(cornerAX, cornerCX, cornerDX);
				Rasterizer2.drawFlatTriangle(cornerAY, cornerCY, offsetYLow + relativeEndY, cornerAX, cornerCX, cornerDX, 0.0F, 0.0F, 0.0F, colour);
				return;
			}
			if (check == 194038523) {
				throw new IllegalStateException();
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fi.mm()");
		}
	}

}
