/**
 * Loads overlay definitions by id from group 19 of an archive and keeps them in a 64-entry LRU
 * cache. Each lookup checks the cache first and, on a miss, reads and decodes the file. It then
 * caches the result even when no file exists, so later lookups of a missing id return the same
 * empty definition. Decoding reads one-byte opcodes until a zero and hands each to decodeField,
 * where only opcode 2 has an effect, setting loaded. The Windows-1252 encoder and the widget
 * builder read and write no definition state.
 */
public class OverlayDefinition extends LinkNode2 {

	public static final int TYPE_ID = 6;
	static final int CACHE_SLOT = 24;
	public static final int CHUNK_SIZE = 38;
	static LruCache cache = new LruCache(64);
	/**
	 * Set only by opcode 2; stays false when the file is missing or holds no such opcode.
	 */
	public boolean loaded = false;
	public static Archive2 archive;

	OverlayDefinition() {
	}

	public static OverlayDefinition getDefinition(int id) {
		// Cache keys are longs, so the id is widened before the lookup.
		OverlayDefinition od = (OverlayDefinition) LruCache.get(cache, (long) id);
		if (od != null) {
			return od;
		} else {
			byte[] bytes = Archive2.getFile(archive, 19, id, -138984167);
			od = new OverlayDefinition();
			// A missing file still yields a definition with default fields, and that definition is
			// cached below like a decoded one.
			if (bytes != null) {
				Buffer2 buffer = new Buffer2(bytes);
				od.decode(buffer, 2015273201);
			}

			cache.put(od, (long) id);
			return od;
		}
	}
	
	/**
	 * Follows the same cache-then-archive path as getDefinition and uses the same cache, so both
	 * return the same instance for an id once it is cached.
	 */
	public static OverlayDefinition getDefinitionDirect(int id) {
		OverlayDefinition od = (OverlayDefinition) LruCache.get(cache, (long) id);
		if (od != null) {
			return od;
		} else {
			byte[] bytes = Archive2.getFile(archive, 19, id, -138984167);
			od = new OverlayDefinition();
			if (bytes != null) {
				Buffer2 buffer = new Buffer2(bytes);
				od.decode(buffer, 2015273201);
			}

			cache.put(od, (long) id);
			return od;
		}
	}
	
	public static void clearCache() {
		cache.clear();
	}
	
	public static void resetCache() {
		cache.clear();
	}

	/** Encodes characters as Windows-1252 bytes; characters without a mapping become '?'. */
	public static int encodeWindows1252(CharSequence string, int rawOffset, int rawLength, byte[] dest, int dstOff,
			short flags) {
		try {
			// The count is rawLength minus rawOffset, so rawLength acts as an end index. Offset 2
			// and length 5 encode characters 2 to 4 into dest[dstOff] through dest[dstOff + 2] and
			// return 3. dest must have that many bytes free past dstOff.
			int rawRemaining = rawLength - rawOffset;

			for (int i = 0; i < rawRemaining; ++i) {
				char c = string.charAt(i + rawOffset);
				// With flags 4122, any non-zero character throws, and the exception is wrapped
				// below.
				if (c > 0 && flags == 4122) {
					throw new IllegalStateException();
				}
				// Characters 1 to 127 and 160 to 255 are written as their own code. Character 0
				// and characters 128 to 159 fall through to the final branch and become 63.
				if (c > 0 && c < 128 || c >= 160 && c <= 255) {
					dest[i + dstOff] = (byte) c;
				} else if (8364 == c) {
					dest[i + dstOff] = -128;
				} else if (c == 8218) {
					dest[i + dstOff] = -126;
				} else if ('\u0192' == c) {
					dest[i + dstOff] = -125;
				} else if ('\u201e' == c) {
					dest[i + dstOff] = -124;
				} else if (c == 8230) {
					dest[i + dstOff] = -123;
				} else if ('\u2020' == c) {
					dest[i + dstOff] = -122;
				} else if (c == 8225) {
					dest[i + dstOff] = -121;
				} else if ('\u02c6' == c) {
					dest[i + dstOff] = -120;
				} else if (c == 8240) {
					dest[i + dstOff] = -119;
				} else if (c == 352) {
					dest[i + dstOff] = -118;
				} else if ('\u2039' == c) {
					dest[i + dstOff] = -117;
				} else if ('\u0152' == c) {
					dest[i + dstOff] = -116;
				} else if ('\u017d' == c) {
					dest[i + dstOff] = -114;
				} else if (c == 8216) {
					dest[i + dstOff] = -111;
				} else if (c == 8217) {
					dest[i + dstOff] = -110;
				} else if (c == 8220) {
					dest[i + dstOff] = -109;
				} else if (c == 8221) {
					dest[i + dstOff] = -108;
				} else if ('\u2022' == c) {
					dest[i + dstOff] = -107;
				} else if (c == 8211) {
					dest[i + dstOff] = -106;
				} else if ('\u2014' == c) {
					dest[i + dstOff] = -105;
				} else if (c == 732) {
					dest[i + dstOff] = -104;
				} else if (c == 8482) {
					dest[i + dstOff] = -103;
				} else if (c == 353) {
					dest[i + dstOff] = -102;
				} else if ('\u203a' == c) {
					dest[i + dstOff] = -101;
				} else if (c == 339) {
					dest[i + dstOff] = -100;
				} else if ('\u017e' == c) {
					dest[i + dstOff] = -98;
				} else if ('\u0178' == c) {
					dest[i + dstOff] = -97;
				} else {
					dest[i + dstOff] = 63;
				}
			}

			return rawRemaining;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("hi.ai(").append(')').toString());
		}
	}

	/**
	 * Same path and cache as getDefinition.
	 */
	public static OverlayDefinition loadDefinition(int id) {
		OverlayDefinition od = (OverlayDefinition) LruCache.get(cache, (long) id);
		if (od != null) {

			return od;
		} else {
			byte[] bytes = Archive2.getFile(archive, 19, id, -138984167);
			od = new OverlayDefinition();
			if (bytes != null) {
				Buffer2 buffer = new Buffer2(bytes);
				od.decode(buffer, 2015273201);
			}

			cache.put(od, (long) id);
			return od;
		}
	}

	public static void clearDefinitions() {
		cache.clear();
	}

	public static InputBuffer getItemType(int itemId) {
		try {
			// Ignores itemId and returns the shared default instance.
			InputBuffer result = InputBuffer.defaultInstance;
			return result;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hi.ap(").append(')').toString());
		}
	}

	static Widget cloneWithScale(int type, Widget parent, int spriteId, int color, int opacity,
			int spriteSize, int angle, float[] fractions, byte check) {
		try {
			Widget widget = new Widget();
			widget.type = type * -1661242229;
			widget.parentId = parent.id * -1244172199;
			widget.spriteId = spriteId * 926100227;
			widget.scaled = true;
			widget.color = color * -793564269;
			widget.opacity = opacity * 1666743909;
			widget.spriteSize = spriteSize * 1383657693;
			widget.angle = angle * -462080729;
			// Each value is the parent's width or height field times its constant, scaled by a
			// fraction and truncated toward zero by the int cast. The result is then multiplied by
			// the target field's constant: a product of 101 with fraction 0.5 gives 50.5, which
			// truncates to 50. fractions needs at least four entries, in the order x, y, width,
			// height.
			widget.relativeX = (int) ((float) (parent.width * -1805166981) * fractions[0]) * 1286184287;
			widget.relativeY = (int) ((float) (parent.height * -2133353239) * fractions[1]) * 691788265;
			widget.relativeWidth = (int) ((float) (parent.width * -1805166981) * fractions[2]) * -676756989;
			widget.relativeHeight = (int) ((float) (parent.height * -2133353239) * fractions[3]) * -223339757;
			return widget;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hi.ap(").append(')').toString());
		}
	}

	public static void clearAll() {
		cache.clear();
	}

	public static void decodeInto(OverlayDefinition od, Buffer2 buffer, int opcode) {
		if (od == null) {
			od.decode(buffer, opcode);
		} else {
			// For a non-null definition, only opcode 2 matters and sets loaded; the buffer is not
			// read.
			if (opcode == 2) {
				od.loaded = true;
			}
		}
	}

	public static void decodeOpcode(OverlayDefinition od, Buffer2 buffer, int opcode) {
		if (od == null) {
			od.decodeFlag(buffer, opcode);
		} else {
			// For a non-null definition, opcode 2 sets loaded and nothing is read from the buffer.
			if (opcode == 2) {
				od.loaded = true;
			}
		}
	}

	public static void trimUnused(VarStore store) {
		if (store == null) {
			store.clearNonPersistent();
		}
		// Removes the value stored under each index whose persistent flag is false; values for
		// persistent indices stay.
		for(int i =0; i < store.persistent.length; i++) {
			if(!store.persistent[i]) {
				store.values.remove(Integer.valueOf(i));
			}
		}
	}

	public static void decodeField(OverlayDefinition od, Buffer2 buffer, int opcode, int size) {
		if (od == null) {
			od.decodeChecked(buffer, opcode, opcode);
		} else {
			try {
				if (opcode == 2) {
					// size must equal -1898017727. decode and decodeLoop both pass that value, so
					// for them opcode 2 sets loaded without throwing.
					if (size != -1898017727) {
						throw new IllegalStateException();
					}

					od.loaded = true;
				}

			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e,
						new StringBuilder().append("hi.ai(").append(')').toString());
			}
		}
	}

	public static void decodeFully(OverlayDefinition od, Buffer2 buffer, int opcode) {

		if (od == null) {
			od.decodeLoop(buffer);
		}
		if (opcode == 2) {
			od.loaded = true;
		}
	}

	/**
	 * Opcode 2 sets loaded; other opcodes are ignored and the buffer is left untouched.
	 */
	void decodeFlag(Buffer2 buffer, int opcode) {
		if (opcode == 2) {
			loaded = true;
		}
	}

	/**
	 * Like decodeFlag, except that opcode 2 throws unless size is -1898017727.
	 */
	void decodeChecked(Buffer2 buffer, int opcode, int size) {
		if (opcode == 2) {
			try {
				if (size != -1898017727) {
					throw new IllegalStateException();
				}

				loaded = true;
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e,
						new StringBuilder().append("hi.ai(").append(')').toString());
			}
		}
	}

	void decode(Buffer2 buffer, int state) {
		try {
			int opcode;

			do {

				// Opcodes are unsigned bytes from 0 to 255, and 0 ends the definition. No opcode
				// reads a payload, so the stream 2, 0 marks the definition loaded and consumes two
				// bytes.
				opcode = Buffer2.readUnsignedByte(buffer, (byte) 1);
				if (opcode == 0) {
					// At the terminator this throws unless state is 2015273201, the value that
					// getDefinition, getDefinitionDirect and loadDefinition pass.
					if (state != 2015273201) {
						throw new IllegalStateException();
					}

					return;
				}

				decodeField(this, buffer, opcode, -1898017727);
			} while (true);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hi.an(").append(')').toString());
		}
	}

	/**
	 * The same loop as decode, without the state check at the terminator.
	 */
	void decodeLoop(Buffer2 buffer) {
		int opcode;
		do {
			opcode = Buffer2.readUnsignedByte(buffer, (byte) -73);
			if (opcode == 0) {
				return;
			}
			decodeField(this, buffer, opcode, -1898017727);
		} while (true);
	}

}
