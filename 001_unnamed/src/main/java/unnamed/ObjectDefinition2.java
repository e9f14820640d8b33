/*
 * Loads object definitions from group 11 of a shared archive, decodes them from an opcode stream
 * and caches them by id. getDefinition checks the static cache first. On a miss it reads the file,
 * runs decodeFrom, calls postDecode and stores the result, so later lookups of that id can return
 * the cached instance. decodeFrom reads unsigned-byte opcodes until a 0 and passes each one to
 * decodeOpcodeSafe, which sets type, scale, visible or name. The static archive must be set
 * through one of the setArchive methods before the first uncached lookup.
 */
package unnamed;

public class ObjectDefinition2
extends LinkedNode {
	/**
	 * Shared by all lookups and keyed by the id widened to long; entries are added in
	 * getDefinition and never removed in this class.
	 */
	public static LruCache cache = new LruCache(64);
	/**
	 * Stays '\0' unless opcode 1 sets it; the isSolid methods and checkFlag compare it with 's'.
	 */
	char type;
	public int scale;
	public String name;
	public boolean visible = true;
	static final int MAX_LOOKUP = 10;
	static final int MAX_SIZE = 25;
	/**
	 * The three setters below all assign this one static field, so the last call wins.
	 */
	static Archive archive;

	ObjectDefinition2() {
	}

	public static void setArchive(Archive newArchive) {
		archive = newArchive;
	}

	public static void setArchive2(Archive newArchive) {
		archive = newArchive;
	}

	public static void setArchive3(Archive newArchive) {
		archive = newArchive;
	}

	/**
	 * If the archive has no file for the id, the definition keeps its defaults (visible true,
	 * scale 0, null name, '\0' type) and is still cached.
	 */
	public static ObjectDefinition2 getDefinition(int id) {
		ObjectDefinition2 def = (ObjectDefinition2)LruCache.get(cache, (long)id);
		if (def != null) {
			return def;
		}
		byte[] stream = Archive.getFile(archive, 11, id, -138984167);
		def = new ObjectDefinition2();
		if (null != stream) {
			def.decodeFrom(new PacketBuffer2(stream), -522712173);
		}
		// Called whether or not decoding ran, so an entry with no file goes through the same steps
		// before it is cached.
		def.postDecode(1438749269);
		cache.put(def, (long)id);
		return def;
	}

	void postDecode(int check) {
	}

	/**
	 * Returns the same answer as isSolid, except that a type of 's' combined with one particular
	 * check value throws, and the throw is then wrapped by ErrorWrapper.
	 */
	public boolean checkFlag(int check) {
		try {
			if ('s' == this.type) {
				if (check != -357871319) {} else {
					throw new IllegalStateException();
				}
				return true;
			}
			return false;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "hl.ac(" + ')');
		}
	}

	public boolean isSolid() {
		return 's' == this.type;
	}

	public boolean isSolid2() {
		return 's' == this.type;
	}

	public boolean isSolid3() {
		return 's' == this.type;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Returns the stored field multiplied by a constant instead of the raw field, so callers
	 * should use this rather than reading scale directly.
	 */
	public int getScale() {
		return this.scale * 116433547;
	}

	void reset() {
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Passes -1518168237 as the check, which is below -33287937, so no guard in decodeOpcodeSafe
	 * returns early or throws.
	 */
	void decodeLoop(PacketBuffer2 buffer) {
		int opcode;
		// opcode 0 terminates the definition
		while ((opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-6)) != 0) {
			decodeOpcodeSafe(this, buffer, opcode, -1518168237);
		}
	}

	/**
	 * The check value is compared only after the whole stream has been consumed, so a wrong value
	 * still leaves the fields fully decoded before the exception.
	 */
	void decodeFrom(PacketBuffer2 buffer, int check) {
		try {
			int opcode;
			while ((opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-29)) != 0) {
				// -1016018465 is below -33287937, so the guards in decodeOpcodeSafe let every
				// known opcode through.
				decodeOpcodeSafe(this, buffer, opcode, -1016018465);
			}

			if (check != -522712173) {
				throw new IllegalStateException();
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "hl.ai(" + ')');
		}
	}

	void decodeOpcodeAlt(PacketBuffer2 buffer, int opcode) {
		if (1 == opcode) {
			// The mask turns the signed byte into 0..255; a zero byte is rejected with an
			// IllegalArgumentException.
			int value = buffer.readByte(587875902) & 255;
			if (value == 0) {
				throw new IllegalArgumentException("" + Integer.toString(value, 16));
			}

			// bytes 128-159 map to the special characters of the codec table
			if (value >= 128 && value < 160) {
				value = Cp1252Codec.CP1252_HIGH_CHARS[value - 128];
				if (value == 0) {
					// A table entry of 0 marks a byte with no mapping, and it becomes 63, the
					// ASCII '?'.
					value = 63;
				}
			}

			this.type = (char) value;
		} else if (opcode == 2) {
			// The int read from the stream is multiplied by a constant before it is stored, and
			// getScale applies a different constant when reading it.
			this.scale = PacketBuffer2.readInt(buffer, 1687107415) * -273074909;
		} else if (opcode == 4) {
			this.visible = false;
		} else if (opcode == 5) {
			this.name = buffer.readCString((byte)-3);
		}

	}

	void decodeOpcodeLocal(PacketBuffer2 buffer, int opcode) {
		if (1 == opcode) {
			int value = buffer.readByte(587875902) & 255;
			if (value == 0) {
				throw new IllegalArgumentException("" + Integer.toString(value, 16));
			}

			if (value >= 128 && value < 160) {
				value = Cp1252Codec.CP1252_HIGH_CHARS[value - 128];
				if (value == 0) {
					value = 63;
				}
			}

			this.type = (char) value;
		} else if (opcode == 2) {
			this.scale = PacketBuffer2.readInt(buffer, 1687107415) * -273074909;
		} else if (opcode == 4) {
			this.visible = false;
		} else if (opcode == 5) {
			this.name = buffer.readCString((byte)-77);
		}

	}

	/**
	 * Handles the same opcodes as decodeOpcodeSafe but has no check guards and no wrapping of
	 * exceptions.
	 */
	public static void decodeOpcode(ObjectDefinition2 definition, PacketBuffer2 buffer, int opcode) {
		if (definition == null) {
			definition.decodeLoop(buffer);
		}

		if (1 == opcode) {
			int value = buffer.readByte(587875902) & 255;
			if (value == 0) {
				throw new IllegalArgumentException("" + Integer.toString(value, 16));
			}

			if (value >= 128 && value < 160) {
				value = Cp1252Codec.CP1252_HIGH_CHARS[value - 128];
				if (value == 0) {
					value = 63;
				}
			}

			definition.type = (char) value;
		} else if (opcode == 2) {
			definition.scale = PacketBuffer2.readInt(buffer, 1687107415) * -273074909;
		} else if (opcode == 4) {
			definition.visible = false;
		} else if (opcode == 5) {
			definition.name = buffer.readCString((byte)-88);
		}

	}

	/**
	 * Opcodes other than 1, 2, 4 and 5 read no bytes and change nothing.
	 */
	public static void decodeOpcodeSafe(ObjectDefinition2 definition, PacketBuffer2 buffer, int opcode, int check) {
		if (definition == null) {
			definition.decodeOpcodeChecked(buffer, opcode, opcode);
		}

		int value;
		try {
			if (1 == opcode) {
				// Any check at or above -33287937 makes opcode 1 return without reading and makes
				// opcodes 2, 4 and 5 throw.
				if (check >= -33287937) {
					return;
				}

				value = buffer.readByte(587875902) & 255;
				if (value == 0) {
					throw new IllegalArgumentException("" + Integer.toString(value, 16));
				}

				if (value >= 128 && value < 160) {
					if (check >= -33287937) {
						return;
					}

					if (check >= -33287937) {
						throw new IllegalStateException();
					}

					value = Cp1252Codec.CP1252_HIGH_CHARS[value - 128];
					if (value == 0) {
						if (check >= -33287937) {
							throw new IllegalStateException();
						}

						value = 63;
					}
				}

				definition.type = (char) value;
				return;
			}

			if (opcode == 2) {
				if (check >= -33287937) {
					throw new IllegalStateException();
				}

				definition.scale = PacketBuffer2.readInt(buffer, 1687107415) * -273074909;
				return;
			}

			if (opcode == 4) {
				if (check >= -33287937) {
					throw new IllegalStateException();
				}

				definition.visible = false;
				return;
			}

			if (opcode == 5) {
				if (check >= -33287937) {
					throw new IllegalStateException();
				}

				definition.name = buffer.readCString((byte)13);
				return;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "hl.al(" + ')');
		}

	}

	/**
	 * Same guards and field writes as decodeOpcodeSafe, but it acts on this instance instead of
	 * taking a definition parameter.
	 */
	void decodeOpcodeChecked(PacketBuffer2 buffer, int opcode, int check) {
		int value;
		try {
			if (1 == opcode) {
				if (check >= -33287937) {
					return;
				}

				value = buffer.readByte(587875902) & 255;
				if (value == 0) {
					throw new IllegalArgumentException("" + Integer.toString(value, 16));
				}

				if (value >= 128 && value < 160) {
					if (check >= -33287937) {
						return;
					}

					if (check >= -33287937) {
						throw new IllegalStateException();
					}

					value = Cp1252Codec.CP1252_HIGH_CHARS[value - 128];
					if (value == 0) {
						if (check >= -33287937) {
							throw new IllegalStateException();
						}

						value = 63;
					}
				}

				this.type = (char) value;
				return;
			}

			if (opcode == 2) {
				if (check >= -33287937) {
					throw new IllegalStateException();
				}

				this.scale = PacketBuffer2.readInt(buffer, 1687107415) * -273074909;
				return;
			}

			if (opcode == 4) {
				if (check >= -33287937) {
					throw new IllegalStateException();
				}

				this.visible = false;
				return;
			}

			if (opcode == 5) {
				if (check >= -33287937) {
					throw new IllegalStateException();
				}

				this.name = buffer.readCString((byte)13);
				return;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "hl.al(" + ')');
		}

	}

}
