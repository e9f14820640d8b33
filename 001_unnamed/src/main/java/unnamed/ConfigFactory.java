/*
 * Loads definitions from a static archive and decodes each one from a stream of one-byte opcodes
 * that ends at 0. The decoded definitions are kept in a shared 64-entry LruCache keyed by id. Each
 * loader checks the cache first, decodes only on a miss, and stores the result, so the archive
 * must be assigned before the first miss. Decoding acts only on opcode 2, which sets the dirty
 * flag. The same class also holds two static helpers: a one-byte-per-character encoder and a
 * factory for a scaled child ComponentDef.
 */
package unnamed;

public class ConfigFactory extends LinkedNode {
    public static final int MAX_VARIANTS = 38;
    public static final int VERSION = 6;
    /**
     * Every loader passes this archive straight to Archive.getFile on a cache miss, so it must be
     * assigned before the first miss.
     */
    public static Archive archive;
    static final int MAX_SLOTS = 24;
    /**
     * loadDefinitionA, B and C share this cache, and all four clearCache methods empty it. A
     * definition loaded through one loader is therefore the same object the others return for that
     * id.
     */
    static LruCache cache = new LruCache(64);
    /**
     * Set to true when opcode 2 appears in the decoded stream. It stays false for a definition
     * whose data was missing or held no opcode 2.
     */
    public boolean dirty = false;

    ConfigFactory() {
    }

    // Loaders

    public static ConfigFactory loadDefinitionA(int i) {
        LruCache cached = ConfigFactory.cache;
        long longId = (long) i;
        ConfigFactory def = (ConfigFactory) LruCache.get(cached, longId);
        if (def != null) {
            return def;
        }

        // The bytes are fetched for (19, i). When none come back, a blank definition with dirty
        // false is still built and cached, so that id is not fetched again until the cache no
        // longer holds it.
        byte[] encoded = Archive.getFile(archive, 19, i, -138984167);
        def = new ConfigFactory();
        if (encoded != null) {
            // This value must match the one decodeAll compares at the terminating 0; if either
            // side changes, decoding throws at the end of every stream.
            def.decodeAll(new PacketBuffer2(encoded), 2015273201);
        }

        ConfigFactory.cache.put(def, longId);
        return def;
    }

    /**
     * Takes the same steps on the same cache as loadDefinitionA, and so does loadDefinitionC, so
     * all three return the identical object for a given id.
     */
    public static ConfigFactory loadDefinitionB(int i) {
        LruCache cached = ConfigFactory.cache;
        long longId = (long) i;
        ConfigFactory def = (ConfigFactory) LruCache.get(cached, longId);
        if (def != null) {
            return def;
        }

        byte[] encoded = Archive.getFile(archive, 19, i, -138984167);
        def = new ConfigFactory();
        if (encoded != null) {
            def.decodeAll(new PacketBuffer2(encoded), 2015273201);
        }

        ConfigFactory.cache.put(def, longId);
        return def;
    }

    public static ConfigFactory loadDefinitionC(int i) {
        LruCache cached = ConfigFactory.cache;
        long longId = (long) i;
        ConfigFactory def = (ConfigFactory) LruCache.get(cached, longId);
        if (def != null) {
            return def;
        }

        byte[] encoded = Archive.getFile(archive, 19, i, -138984167);
        def = new ConfigFactory();
        if (encoded != null) {
            def.decodeAll(new PacketBuffer2(encoded), 2015273201);
        }

        ConfigFactory.cache.put(def, longId);
        return def;
    }


    /**
     * clearCacheA through clearCacheD all empty the one shared cache. After any of them, the next
     * load of each id reads the archive again.
     */
    public static void clearCacheA() {
        cache.clear();
    }

    public static void clearCacheB() {
        cache.clear();
    }

    public static void clearCacheC() {
        cache.clear();
    }

    public static void clearCacheD() {
        cache.clear();
    }

    /**
     * Returns CacheA.defaultConfig whatever i is; i plays no part in the result.
     */
    public static CacheA getDefaultConfig(int i) {
        try {
            return CacheA.defaultConfig;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hi.ap()");
        }
    }

    /**
     * Reads unsigned bytes one at a time, hands each nonzero byte to decodeOpcode, and stops at
     * the first 0. The sentinel is compared with 2015273201 only when that 0 is reached. A
     * mismatch throws IllegalStateException, which the catch rewraps with the tag hi.an(), as it
     * does any other RuntimeException from the loop.
     */
    void decodeAll(PacketBuffer2 buffer, int sentinel) {
        try {
            while (true) {
                int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 1);
                if (opcode == 0) {
                    if (sentinel != 2015273201) {
                        throw new IllegalStateException();
                    }

                    break;
                }

                decodeOpcode(this, buffer, opcode, -1898017727);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hi.an()");
        }
    }



    /**
     * Runs the same opcode loop as decodeAll but without the sentinel check or the exception
     * wrapping. A stream holding only a 0 leaves the definition unchanged.
     */
    void decodeLoop(PacketBuffer2 buffer) {
        while (true) {
            int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -73);
            if (opcode == 0) {
                break;
            }

            decodeOpcode(this, buffer, opcode, -1898017727);
        }
    }



    // Binary data processing

    public static void decodeOpcode(ConfigFactory factory, PacketBuffer2 buffer, int opcode, int sentinel) {
        if (factory == null) {
            factory.decodeFlag(buffer, opcode, opcode);
        } else {
            // No opcode reads a payload from the buffer, so every byte before the terminator is
            // taken as an opcode, and only 2 has an effect. Example: the stream 5, 2, 0 makes two
            // calls and leaves dirty true.
            if (opcode == 2) {
                try {
                    // The sentinel is checked only for opcode 2. A wrong value throws inside the
                    // try and comes out wrapped with hi.ai().
                    if (sentinel != -1898017727) {
                        throw new IllegalStateException();
                    }


                    factory.dirty = true;
                } catch (RuntimeException e) {
                    throw ErrorWrapper.wrap(e, "hi.ai()");
                }
            }
        }
    }

    /**
     * Instance form of the opcode 2 handling, with the same sentinel rule: opcode 2 with a
     * sentinel other than -1898017727 throws, and any other opcode does nothing.
     */
    void decodeFlag(PacketBuffer2 buffer, int opcode, int sentinel) {
        if (opcode == 2) {
            try {
                if (sentinel != -1898017727) {
                    throw new IllegalStateException();
                }


                dirty = true;
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "hi.ai()");
            }
        }
    }



    /**
     * For a non-null factory, opcode 2 sets dirty with no sentinel check. Other opcodes change
     * nothing, and the buffer is not read; decodeChainedAlt and decodeSimple behave the same way.
     */
    public static void decodeChained(ConfigFactory factory, PacketBuffer2 buffer, int opcode) {
        if (factory == null) {
            factory.decodeAll(buffer, opcode);
        } else {
            if (opcode == 2) {


                factory.dirty = true;
            }

        }
    }

    public static void decodeChainedAlt(ConfigFactory factory, PacketBuffer2 buffer, int opcode) {
        if (factory == null) {
            factory.decodeSimple(buffer, opcode);
        } else {
            if (opcode == 2) {


                factory.dirty = true;
            }

        }
    }

    public static void decodeChainedSafe(ConfigFactory factory, PacketBuffer2 buffer, int opcode) {
        if (factory == null) {
            factory.decodeLoop(buffer);
        }

        if (opcode == 2) {

            factory.dirty = true;
        }

    }



    void decodeSimple(PacketBuffer2 buffer, int opcode) {
        if (opcode == 2) {


            dirty = true;
        }

    }

    /**
     * Drops from cache.values every index whose persistent flag is false. Indexes beyond the
     * persistent length are left alone.
     */
    public static void pruneUnused(VarStore cache) {
        if (cache == null) {
            cache.clearNonPersistent();
        }

        for (int i = 0; i < cache.persistent.length; i++) {
            if (!cache.persistent[i]) {
                cache.values.remove(Integer.valueOf(i));
            }
        }

    }

    /**
     * Writes one byte per character of chars from offset up to limit into out, starting at cursor,
     * and returns limit - offset. Characters 1 to 127 and 160 to 255 are stored as their own
     * value. A fixed list of higher characters maps to bytes between -128 and -97. Everything
     * else, including 0 and 128 to 159, becomes 63. Example: offset 2, limit 5, cursor 10 fills
     * out[10] to out[12] and returns 3. If limit is below offset, nothing is written and the count
     * returned is negative.
     */
    public static int encodeCp1252(CharSequence chars, int offset, int limit, byte[] out, int cursor, short guard) {
        int count = limit - offset;

        for (int i = 0; i < count; i++) {
            int index = i + offset;

            try {
                char ch = chars.charAt(index);
                // A guard of 4122 throws for any character above 0 before it is written. Character
                // 0 reaches the fallback without any guard check.
                if (ch > 0) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    if (ch < 128) {
                        out[i + cursor] = (byte) ch;
                        continue;
                    }

                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }
                }

                // Values from 160 to 255 fit in one byte, so the cast stores, for example, 233 as
                // -23.
                if (ch >= 160) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    if (ch <= 255) {
                        if (guard == 4122) {
                            throw new IllegalStateException();
                        }

                        out[i + cursor] = (byte) ch;
                        continue;
                    }
                }

                // The chain is tested in order, and the first matching character writes its byte
                // and ends the step for that index.
                if (8364 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -128;
                } else if (ch == 8218) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -126;
                } else if (402 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -125;
                } else if (8222 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -124;
                } else if (ch == 8230) {
                    out[cursor + i] = -123;
                } else if (8224 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -122;
                } else if (ch == 8225) {
                    out[i + cursor] = -121;
                } else if (710 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -120;
                } else if (ch == 8240) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -119;
                } else if (ch == 352) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -118;
                } else if (8249 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -117;
                } else if (338 == ch) {
                    out[cursor + i] = -116;
                } else if (381 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -114;
                } else if (ch == 8216) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -111;
                } else if (ch == 8217) {
                    out[i + cursor] = -110;
                } else if (ch == 8220) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -109;
                } else if (ch == 8221) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -108;
                } else if (8226 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -107;
                } else if (ch == 8211) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -106;
                } else if (8212 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -105;
                } else if (ch == 732) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -104;
                } else if (ch == 8482) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -103;
                } else if (ch == 353) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -102;
                } else if (8250 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -101;
                } else if (ch == 339) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -100;
                } else if (382 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[cursor + i] = -98;
                } else if (376 == ch) {
                    if (guard == 4122) {
                        throw new IllegalStateException();
                    }

                    out[i + cursor] = -97;
                } else {
                    // The fallback keeps the output at one byte per input character, so the
                    // returned count matches the bytes written.
                    out[i + cursor] = 63;
                }
            } catch (RuntimeException e) {
                // An exception from charAt or from a write outside out is rethrown with the tag
                // hi.ai(). Bytes written before it stay in out.
                throw ErrorWrapper.wrap(e, "hi.ai()");
            }
        }

        return count;
    }

    /**
     * Builds a new ComponentDef marked isIf3 whose parent is base. It takes its type from index
     * and its index from slot. value, width, height and opacity go, in that order, to the x, y,
     * width and height alignments. The raw position and size scale base width and height by
     * matrix[0] to matrix[3], so matrix needs at least four entries.
     */
    static ComponentDef createChildComponent(int index, ComponentDef base, int slot, int value, int width, int height, int opacity, float[] matrix, byte guard) {
        try {
            ComponentDef node = new ComponentDef();
            node.type = index * -1661242229;
            node.parentId = base.id * -1244172199;
            node.index = slot * 926100227;
            node.isIf3 = true;
            node.xAlignment = value * -793564269;
            node.yAlignment = width * 1666743909;
            node.widthAlignment = height * 1383657693;
            node.heightAlignment = opacity * -462080729;
            // The float product is cast to int, which truncates toward zero: 66.6 becomes 66 and
            // -66.6 becomes -66.
            node.rawX = (int) ((float) (base.width * -1805166981) * matrix[0]) * 1286184287;
            node.rawY = (int) ((float) (base.height * -2133353239) * matrix[1]) * 691788265;
            node.rawWidth = (int) ((float) (base.width * -1805166981) * matrix[2]) * -676756989;
            node.rawHeight = (int) ((float) (base.height * -2133353239) * matrix[3]) * -223339757;
            return node;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hi.ap()");
        }
    }
}
