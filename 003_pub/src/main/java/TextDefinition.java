/**
 * Holds text definitions read from group 11 of an archive: a character, a size, a visibility flag
 * and a string. getWidget checks a 64-entry LRU cache and, on a miss, reads and decodes the file
 * and calls onLoad. It then caches the result even when the file is missing. Decoding reads
 * one-byte opcodes until a zero: opcode 1 sets the character, 2 the size, 4 clears visible and 5
 * sets the text, and other opcodes are skipped without reading a payload. Several methods repeat
 * this per-opcode logic, some with a check argument that makes them return early or throw.
 */
public class TextDefinition extends LinkNode2 {

    public static LruCache cache;
    static final int MAX_ARG = 10;
    static final int MAX_VALUE = 25;
    static Archive2 archive;
    /**
     * Set by opcode 5 and null until then.
     */
    public String text;
    /**
     * Holds the int read by opcode 2 times a constant; getSize multiplies it by another constant
     * on the way out.
     */
    public int size;
    /**
     * Stays true unless opcode 4 appears.
     */
    boolean visible = true;
    /**
     * Set by opcode 1, after byte values 128 to 159 are mapped through
     * Cp1252Codec.extraAllowedChars.
     */
    char charValue;

    TextDefinition() {
    }

    static {
        TextDefinition.cache = new LruCache(64);
    }

    /**
     * setArchive, setArchiveFallback and setArchiveDefault all set the same static archive, so the
     * last call wins.
     */
    public static void setArchive(Archive2 archive) {
        TextDefinition.archive = archive;
    }

    public static void decodeWidget(TextDefinition w, Buffer2 buf, int opcode) {
        if (w == null) {
            w.decodeLoop(buf);
        }

        if (1 == opcode) {
            // Masking turns the signed byte into 0 to 255, so -123 becomes 133.
            int value = (buf.readByte(587875902)) & 255;
            if (value != 0) {
                // 133 reads table entry 5, and a zero entry becomes 63, which is '?'. Values from
                // 1 to 127 and from 160 up are used as the character directly.
                if (value >= 128 && value < 160) {
                    char[] table = Cp1252Codec.extraAllowedChars;
                    int index = value - 128;
                    value = table[index];
                    if (value == 0) {
                        value = 63;
                    }
                }

                w.charValue = ((char) value);
            } else {
                // A zero byte is rejected, and the message is its hex form, "0".
                throw new IllegalArgumentException("" + Integer.toString(value, 16));
            }
        } else if (opcode == 2) {
            w.size = Buffer2.readInt(buf, 1687107415) * -273074909;
        } else if (opcode == 4) {
            w.visible = false;
        } else if (opcode == 5) {
            w.text = buf.readJStringAlt((byte) -88);
        }

    }

    public static TextDefinition getWidget(int i) {
        // A cache hit is returned as is, with no decoding and no onLoad call.
        Object properties = LruCache.get(TextDefinition.cache, (long) i);
        if (properties != null) {
            return (TextDefinition) properties;
        } else {
            byte[] bs = Archive2
                    .getFile(TextDefinition.archive, 11, i, -138984167);
            TextDefinition newProperties = new TextDefinition();
            if (bs != null) {
                Buffer2 buffer = new Buffer2(bs);
                // -522712173 is the value decode requires at the terminator.
                newProperties.decode(buffer, -522712173);
            }

            // Runs for decoded and missing files alike, before caching.
            newProperties.onLoad(1438749269);
            TextDefinition.cache.put(
                    newProperties, (long) i);
            return newProperties;
        }
    }

    public static void setArchiveFallback(Archive2 archive) {
        TextDefinition.archive = archive;
    }

    public static void setArchiveDefault(Archive2 archive) {
        TextDefinition.archive = archive;
    }

    public static void decodeOpcodeOne(TextDefinition definition, Buffer2 buf, int opcode, int check) {
        if (definition == null) {
            definition.decodeSingle(buf, opcode, opcode);
        }

        try {
            if (1 == opcode) {
                // Any check at or above -33287937 makes opcode 1 return without reading its byte
                // and makes opcodes 2, 4 and 5 throw. decode and decodeLoop pass values below it,
                // so for them every guard passes and the opcodes apply as in decodeField.
                if (check >= -33287937) {
                    return;
                }

                int value = buf.readByte(587875902) & 255;
                // The zero test comes before the table lookup, so only a raw zero byte throws; a
                // zero table entry becomes '?'.
                if (value == 0) {
                    throw new IllegalArgumentException("" + Integer.toString(value, 16));
                }

                char valueChar;
                char[] table;
                int index;
                if (value >= 128) {
                    if (check >= -33287937) {
                        return;
                    }

                    if (value < 160) {
                        if (check >= -33287937) {
                            throw new IllegalStateException();
                        }

                        table = Cp1252Codec.extraAllowedChars;
                        index = value - 128;
                        value = table[index];
                        if (value == 0) {
                            if (check >= -33287937) {
                                throw new IllegalStateException();
                            }

                            value = 63;
                        }
                    }
                }

                valueChar = (char) value;
                definition.charValue = valueChar;
            } else {
                if (opcode == 2) {
                    if (check >= -33287937) {
                        throw new IllegalStateException();
                    }

                    definition.size = Buffer2.readInt(buf, 1687107415) * -273074909;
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

                    // Unlike opcodes 2 and 4 this branch does not return, but nothing follows it,
                    // so the effect is the same.
                    definition.text = buf.readJStringAlt((byte) 13);
                }
            }

        } catch (RuntimeException e) {
            // The wrapper tag is the same one decodeSingle uses.
            throw ExceptionWrapper
                    .wrap(e, new StringBuilder().append("hl.al(")
                            .append(')').toString());
        }
    }

    /**
     * Does nothing here; getWidget calls it once per newly loaded definition.
     */
    void onLoad(int w) {
    }

    void onReset() {
    }

    /**
     * isSouthSide, isSouthBound and isSouthEdge give the same result: true only when opcode 1 set
     * the character to 's'.
     */
    public boolean isSouthSide() {
        return 's' == this.charValue;
    }

    public boolean isSouthBound() {
        return 's' == this.charValue;
    }

    public boolean isSouthEdge() {
        return 's' == this.charValue;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getSize() {
        // The stored value is multiplied by a constant on read, so callers should use this rather
        // than the field.
        return this.size * 116433547;
    }

    public String getText() {
        return this.text;
    }

    /**
     * check -357871319 makes a charValue of 's' throw.
     */
    public boolean isSouthChecked(int check) {
        try {
            boolean result;
            // Characters other than 's' return false for any check.
            if ('s' == this.charValue) {
                if (check == -357871319) {
                    throw new IllegalStateException();
                }

                result = true;
            } else {
                result = false;
            }

            return result;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuilder().append("hl.ac(").append(')')
                            .toString());
        }
    }

    /**
     * Passes -1518168237, which is below -33287937, so decodeOpcodeOne applies every opcode
     * without its guards firing.
     */
    void decodeLoop(Buffer2 buf) {
        while (true) {
            int opcode = Buffer2.readUnsignedByte(buf, (byte) -6);
            if (opcode == 0) {
                return;
            }

            decodeOpcodeOne(this, buf, opcode, -1518168237);
        }
    }

    /**
     * The unguarded single-opcode form: one byte for opcode 1, one int for opcode 2, nothing for
     * opcode 4, a string for opcode 5, and nothing read for other opcodes.
     */
    void decodeField(Buffer2 buf, int opcode) {
        if (1 == opcode) {
            int value = buf.readByte(587875902) & 255;
            if (value == 0) {
                throw new IllegalArgumentException("" + Integer.toString(value, 16));
            }

            char[] table;
            int index;
            if (value >= 128 && value < 160) {
                table = Cp1252Codec.extraAllowedChars;
                index = value - 128;
                value = table[index];
                if (value == 0) {
                    value = 63;
                }
            }

            char valueChar = (char) value;
            this.charValue = valueChar;
        } else if (opcode == 2) {
            this.size = Buffer2.readInt(buf, 1687107415) * -273074909;
        } else if (opcode == 4) {
            this.visible = false;
        } else if (opcode == 5) {
            this.text = buf.readJStringAlt((byte) -3);
        }

    }

    void decode(Buffer2 buf, int check) {
        try {
            while (true) {
                int opcode = Buffer2.readUnsignedByte(buf, (byte) -29);
                if (opcode == 0) {
                    // Throws at the terminator unless check is -522712173, the value getWidget
                    // passes, so fields already decoded stay set while the exception is wrapped.
                    if (check != -522712173) {
                        throw new IllegalStateException();
                    }

                    return;
                }

                // -1016018465 is below -33287937, so no guard in decodeOpcodeOne fires.
                decodeOpcodeOne(this, buf, opcode, -1016018465);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuilder().append("hl.ai(").append(')')
                            .toString());
        }
    }

    /**
     * Same mapping and fields as decodeField; only the argument passed to readJStringAlt differs.
     */
    void decodeFieldAlt(Buffer2 buf, int opcode) {
        if (1 == opcode) {
            int value = buf.readByte(587875902) & 255;
            if (value == 0) {
                throw new IllegalArgumentException("" + Integer.toString(value, 16));
            }

            char[] table;
            int index;
            if (value >= 128 && value < 160) {
                table = Cp1252Codec.extraAllowedChars;
                index = value - 128;
                value = table[index];
                if (value == 0) {
                    value = 63;
                }
            }

            char valueChar = (char) value;
            this.charValue = valueChar;
        } else if (opcode == 2) {
            this.size = Buffer2.readInt(buf, 1687107415) * -273074909;
        } else if (opcode == 4) {
            this.visible = false;
        } else if (opcode == 5) {
            this.text = buf.readJStringAlt((byte) -77);
        }

    }

    /**
     * Same guards and field updates as decodeOpcodeOne, applied to this definition.
     */
    void decodeSingle(Buffer2 buf, int opcode, int check) {
        try {
            int value;
            if (1 == opcode) {
                // A check at or above -33287937 returns here before any byte is read, so the
                // buffer position is unchanged.
                if (check >= -33287937) {
                    return;
                }

                value = buf.readByte(587875902) & 255;
                if (value == 0) {
                    throw new IllegalArgumentException("" + Integer.toString(value, 16));
                }

                char[] table;
                int index;
                if (value >= 128) {
                    if (check >= -33287937) {
                        return;
                    }

                    if (value < 160) {
                        if (check >= -33287937) {
                            throw new IllegalStateException();
                        }

                        table = Cp1252Codec.extraAllowedChars;
                        index = value - 128;
                        value = table[index];
                        if (value == 0) {
                            if (check >= -33287937) {
                                throw new IllegalStateException();
                            }

                            // Reached only with a check below -33287937, when the table entry is
                            // zero.
                            value = 63;
                        }
                    }
                }

                char valueChar = (char) value;
                this.charValue = valueChar;
            } else {
                if (opcode == 2) {
                    if (check >= -33287937) {
                        throw new IllegalStateException();
                    }

                    this.size = Buffer2.readInt(buf, 1687107415) * -273074909;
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

                    this.text = buf.readJStringAlt((byte) 13);
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper
                    .wrap(e, new StringBuilder().append("hl.al(")
                            .append(')').toString());
        }
    }

}
