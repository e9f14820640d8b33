/*
 * Holds a value and a mode byte decoded from a PacketBuffer2 and, when the sequence runs this
 * step, passes them to ArchiveHolder.setEntry. value is stored multiplied by 318988023 and read
 * back multiplied by -865680697. The three decode variants read the same two fields, and the three
 * run variants make the same call. Static helpers load cached definitions, test an id against
 * Category.TWENTY_TWO, clear the MIDI selection and write a matrix diagonal.
 */
package unnamed;

public class PopulatedText extends SequenceStep {
	static final int BUFFER_SIZE = 17;
	public static final String WARNING_MESSAGE = "Please ensure all characters are populated.";
	int value;
	final AnimationSequence owner;
	byte mode;

	/**
	 * Returns the cached definition for id, or builds, finishes and caches a new one; a missing
	 * file still yields a default definition, which is cached too. On a cache hit, flag -337822175
	 * throws IllegalStateException.
	 */
	public static CacheableDefinition loadDefinition(int id, int flag) {
		try {
			CacheableDefinition definition = (CacheableDefinition)LruCache.get(CacheableDefinition.cache, (long)id);
			if(definition != null) {
				if(flag == -337822175) {
					throw new IllegalStateException();
				}
			} else {
				// Reads entry id from group 39 of the loader archive.
				byte[] data = Archive.getFile(CacheableDefinition.sourceLoader, 39, id, -138984167);
				definition = new CacheableDefinition();
				if(data != null) {
					definition.decodeSectionD(new PacketBuffer2(data), -2040748497);
				}

				CacheableDefinition.finishLoad(definition, (byte)1);
				CacheableDefinition.cache.put(definition, (long)id);
			}

			return definition;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fh.ap(" + ')');
		}
	}

	/**
	 * True only when id equals the decoded id of Category.TWENTY_TWO, in which case flag must be
	 * -1.
	 */
	public static boolean isSentinel(int id, byte flag) {
		try {
			if(id == Category.TWENTY_TWO.id * -1095876367) {
				if(flag != -1) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fh.ap(" + ')');
		}
	}

	/**
	 * Sets value to its stored default before any decode replaces it.
	 */
	PopulatedText(AnimationSequence owner) {
		this.value = -318988023;
		this.owner = owner;
	}

	public static void clearCache(byte flag) {
		try {
			MidiManager.selected.clear();
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fh.am(" + ')');
		}

	}

	@Override
	void decodeFields(PacketBuffer2 buf) {
		// Reads an unsigned short into value, stored multiplied, then one signed byte into mode.
		value = buf.readUnsignedShort(169460149) * 318988023;
		mode = buf.readByte(587875902);
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buf) {
		this.value = buf.readUnsignedShort(-1343020576) * 318988023;
		this.mode = buf.readByte(587875902);
	}

	@Override
	void decode(PacketBuffer2 buf, int unused) {
		try {
			this.value = buf.readUnsignedShort(1977929691) * 318988023;
			this.mode = buf.readByte(587875902);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fh.ap(" + ')');
		}
	}

	/**
	 * A null matrix is not written.
	 */
	public static void setPosition(Mat4 matrix, float x, float y, float z) {
		if(matrix == null) {
			matrix.invert();
		} else {
			// Resets to identity first, so every entry except the diagonal m00, m11 and m22 comes
			// from the identity.
			matrix.setIdentity(-1489939801);
			matrix.m00 = x;
			matrix.m11 = y;
			matrix.m22 = z;
		}

	}

	@Override
	void execute(ArchiveHolder archive) {
		// Passes the decoded value and the mode byte to setEntry.
		archive.setEntry(this.value * -865680697, this.mode, -1906262096);
	}

	@Override
	void run(ArchiveHolder archive, int unused) {
		try {
			archive.setEntry(this.value * -865680697, this.mode, 563384149);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fh.aj(" + ')');
		}
	}

	@Override
	void runPlain(ArchiveHolder archive) {
		archive.setEntry(this.value * -865680697, this.mode, -2138598445);
	}
}
