/**
 * Defines six token constants, each holding an id, value and rank that the getters decode by
 * multiplication. Lookups by id search the collection from ConnectionFetcher.getFetchModes through
 * AnimLoadThreadFactory.findById and fall back to NONE when nothing matches. The class also holds
 * two unrelated static helpers: one starts a daemon RequestWorker thread under a lock, and one
 * draws a thick line as two filled triangles.
 */
public class Token implements Measurable {

	static final int MAX_ID = 127;

	public static final int MAX_SIZE = 2048;

	static final int MAX_LENGTH = 32;

	static final String SESSION_TOKENS_PATH = "game-session/v1/tokens";

	static final int MAX_DEPTH = 14;

	final int id;

	final int value;

	final int rank;

	/**
	 * Returned by each lookup when no token matches.
	 */
	static final Token NONE = new Token(0, 0, null, 0);

	static final Token ONE = new Token(1, 1, null, 9);

	static final Token TWO = new Token(2, 2, null, 3);

	static final Token THREE = new Token(3, 3, null, 6);

	static final Token FOUR = new Token(4, 4, null, 1);

	static final Token FIVE = new Token(5, 5, null, 3);

	/**
	 * name is accepted but not stored.
	 */
	Token(int id, int value, String name, int rank) {
		// Values are stored multiplied by encoding constants and decoded by the getters
		this.id = id * -994793701;
		this.value = value * -1596021595;
		this.rank = rank * 253676055;
	}

	/**
	 * The match is cast to Token, so a non-Token match throws ClassCastException; the four lookup
	 * methods are identical.
	 */
	static Token findById(int id) {
		Token token = (Token)AnimLoadThreadFactory.findById(ConnectionFetcher.getFetchModes(1131056131), id, (byte)1);
		return token == null ? NONE : token;
	}

	static Token findByCode(int id) {
		Token token = (Token)AnimLoadThreadFactory.findById(ConnectionFetcher.getFetchModes(1131056131), id, (byte)1);
		return token == null ? NONE : token;
	}

	/**
	 * Builds a new array on each call, so callers may change it without affecting other callers.
	 */
	static Token[] values() {
		return new Token[]{NONE, ONE, TWO, THREE, FOUR, FIVE};
	}

	static Token[] allTokens() {
		return new Token[]{NONE, ONE, TWO, THREE, FOUR, FIVE};
	}

	/**
	 * Tests only the lowest bit: flags 3 with guard 0 gives true, flags 2 gives false, and flags 3
	 * with guard 1 throws a wrapped IllegalStateException.
	 */
	public static boolean hasFlag(int flags, byte guard) {
		boolean set = (flags & 1) != 0;
		if(set && guard >= 1) {
			throw ErrorWrapper.wrap(new IllegalStateException(), "fi.aj()");
		}
		return set;
	}

	static Token[] cloneValues() {
		return new Token[]{NONE, ONE, TWO, THREE, FOUR, FIVE};
	}

	static Token[] duplicateValues() {
		return new Token[]{NONE, ONE, TWO, THREE, FOUR, FIVE};
	}

	/**
	 * Under RequestWorker.lock, a thread is created only when the decoded pending count is zero;
	 * pending is overwritten on every call, whether or not a thread started.
	 */
	static void startWorkerThread(int guard) {
		try {
			synchronized(RequestWorker.lock) {
				if(RequestWorker.pending * -1733720249 == 0) {
					Tile2.thread = new Thread(new RequestWorker());
					client.onWorkerThreadCreated(-1);
					// setDaemon must come before start, or Thread throws
					// IllegalThreadStateException.
					Tile2.thread.setDaemon(true);
					Tile2.thread.start();
					Tile2.thread.setPriority(5);
				}

				RequestWorker.pending = -912242968;
			}
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fi.an()");
		}
	}

	static Token findByIndex(int id) {
		Token token = (Token)AnimLoadThreadFactory.findById(ConnectionFetcher.getFetchModes(1131056131), id, (byte)1);
		return token == null ? NONE : token;
	}

	static Token findByOrdinal(int id) {
		Token token = (Token)AnimLoadThreadFactory.findById(ConnectionFetcher.getFetchModes(1131056131), id, (byte)1);
		return token == null ? NONE : token;
	}

	/**
	 * Returns the decoded rank, the same as getRank.
	 */
	public static int getTokenValue(Token token, int guard) {
		if(token == null) {
			return token.getAmount(guard);
		}

		int rank;
		try {
			rank = token.rank;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fi.ai()");
		}
		return rank * 636554663;
	}

	/**
	 * Length is the larger of |dx| and |dy|, and zero length draws nothing. Example: (0,0) to
	 * (10,0), width 4: normalX becomes -65536, offsetY1 and offsetY2 are both -2, so the band runs
	 * from y-2 to y+2.
	 */
	static final void drawLine(int startX, int startY, int endX, int endY, int color, int width, int guard) {
		int deltaX = endX - startX;
		int deltaY = endY - startY;
		try {
			int length;
			if(deltaX >= 0) {
				if(guard == 194038523) {
					throw new IllegalStateException();
				}
				length = deltaX;
			} else {
				length = -deltaX;
			}

			int absDeltaY;
			if(deltaY >= 0) {
				if(guard == 194038523) {
					throw new IllegalStateException();
				}
				absDeltaY = deltaY;
			} else {
				absDeltaY = -deltaY;
			}

			if(length < absDeltaY) {
				if(guard == 194038523) {
					return;
				}
				length = absDeltaY;
			}

			if(length == 0) {
				if(guard == 194038523) {
					throw new IllegalStateException();
				}
				return;
			}

			// 16.16 fixed-point direction; shifting by 17 below halves the width, so the offsets
			// fall on both sides of the line.
			int normalX = (deltaX << 16) / length;
			int normalY = (deltaY << 16) / length;
			if(normalY <= normalX) {
				if(guard == 194038523) {
					throw new IllegalStateException();
				}
				normalX = -normalX;
			} else {
				normalY = -normalY;
			}

			int scaledY = normalY * width;
			int offsetX1 = scaledY >> 17;
			int offsetX2 = scaledY + 1 >> 17;
			int scaledX = normalX * width;
			int offsetY1 = scaledX >> 17;
			int offsetY2 = scaledX + 1 >> 17;
			// Corners are computed relative to the current clip origin.
			int x = startX - Rasterizer2D.clipLeft;
			int y = startY - Rasterizer2D.clipTop;
			int x1 = offsetX1 + x;
			int x2 = x - offsetX2;
			int farX = x + deltaX;
			int x3 = farX - offsetX2;
			int x4 = offsetX1 + farX;
			int y1 = offsetY1 + y;
			int farY = y + deltaY;
			int y3 = farY - offsetY2;
			// The thick line is drawn as two triangles
			Rasterizer3D.prepareClip(x1, x2, x3);
			Rasterizer3D.drawTriangle(y1, y - offsetY2, y3, x1, x2, x3, 0.0F, 0.0F, 0.0F, color);
			Rasterizer3D.prepareClip(x1, x3, x4);
			Rasterizer3D.drawTriangle(y1, y3, offsetY1 + farY, x1, x3, x4, 0.0F, 0.0F, 0.0F, color);
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fi.mm()");
		}
	}

	/**
	 * Width and height both return the decoded value.
	 */
	@Override
	public int getWidth() {
		return this.value * 1466475309;
	}

	@Override
	public int getHeight() {
		return this.value * 1466475309;
	}

	int getAmount(int guard) {
		int value;
		try {
			value = this.value;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fi.ai()");
		}
		return value * 1466475309;
	}

	@Override
	public int getScale(byte guard) {
		int value;
		try {
			value = this.value;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fi.aj()");
		}
		return value * 1466475309;
	}

	/**
	 * getRank, getTier and getScore all decode the same rank field.
	 */
	int getRank() {
		return this.rank * 636554663;
	}

	int getTier() {
		return this.rank * 636554663;
	}

	int getScore() {
		return this.rank * 636554663;
	}
}
