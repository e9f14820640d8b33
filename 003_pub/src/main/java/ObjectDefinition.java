/**
 * Cache-backed definition with a model, recolours, retextures, scaling and rotation.
 */
public class ObjectDefinition extends LinkNode2 {
    /**
     * Archive the definition models are loaded from.
     */
    public static Archive2 modelArchive;
    /**
     * Archive the definitions are loaded from.
     */
    public static Archive2 configArchive;
    /**
     * Cache of loaded object definitions keyed by object id.
     */
    public static LruCache objectCache = new LruCache(64);
    /**
     * Model cache for object meshes keyed by object id.
     */
    public static LruCache modelCache = new LruCache(30);
    /**
     * Decoded object fields loaded from configuration input.
     */
    int id;
    /**
     * Opcode 1 stores the read short times 1756853453, and every model loader reads it back times
     * 995465221, so change both multipliers together or not at all.
     */
    int modelId;
    /**
     * Texture ids to replace. Opcode 41 fills this together with retextureTo at the same length,
     * so index i in both arrays forms one from/to pair; null means no retexturing.
     */
    short[] retextureFrom;
    /**
     * Replacement colours matched by index to recolorFrom. Opcode 40 allocates both arrays with
     * one count, so the loaders' loop over recolorFrom.length stays in bounds here.
     */
    short[] recolorTo;
    /**
     * Colours to replace, null until opcode 40 is decoded; a count of 0 leaves empty arrays, which
     * the loaders skip just as they skip null.
     */
    short[] recolorFrom;
    /**
     * Replacement textures paired by index with retextureFrom.
     */
    short[] retextureTo;
    /**
     * Read back as mapSceneId * 1901225809 and passed to AnimDefs.get as the animation id; a
     * read-back of -1 makes the rotated-model methods copy the base model instead of applying a
     * frame.
     */
    public int mapSceneId = -5980593;
    /**
     * Read back as ambient * 304266475 and passed as the first and third scale arguments; scaling
     * is skipped only when this and the contrast read-back are both 128.
     */
    int ambient = -1576672896;
    /**
     * Read back as contrast * 583921253 and passed as the middle scale argument.
     */
    int contrast = -1878411648;
    /**
     * Read back as orientation * 2066928075: 90, 180 and 270 give one, two and three quarter
     * turns, while 0 or any other value leaves the model unrotated; the default 0 reads back as 0.
     */
    int orientation = 0;
    /**
     * Read back and added to 64 for the first light argument; with the default 0 the call gets 64.
     */
    int offsetX = 0;
    /**
     * Read back and added to 850 for the second light argument; with the default 0 the call gets
     * 850.
     */
    int offsetY = 0;

    /**
     * Creates an empty object definition before decoding.
     */
    ObjectDefinition() {
    }

    /**
     * Clears the player sync cache.
     */
    public static void clearPlayerSyncCache(byte guard) {
        // Any RuntimeException from the clear is rethrown through ExceptionWrapper.wrap with a
        // fixed label; the guard argument is not read.
        try {
            PlayerSync.playerCache.clear();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "hp.aj(" + ')');
        }
    }

    /**
     * Clears the shared registry cache.
     */
    public static void clearSharedCache(short guard) {
        // Same wrapping as clearPlayerSyncCache, but empties CacheRegistry.cache instead of the
        // player cache.
        try {
            CacheRegistry.cache.clear();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "hp.aj(" + ')');
        }
    }

    /**
     * Loads, recolours, lights and caches the model of the given definition.
     */
    public static Model3 loadModel(ObjectDefinition definition) {
        // The lookup key comes from the stored id, not the raw object id that load uses for
        // objectCache; loadModel and the getModel methods share this key and modelCache, so
        // whichever builds a model first fixes the result all of them return.
        Model3 model = (Model3) LruCache.get(modelCache, definition.id * -1701957071);
        if (model == null) {
            // Loads the read-back model id with 0 as the third argument; a null result returns
            // before anything is cached, so the next call tries the load again.
            Model2 base = Model2.load(modelArchive, definition.modelId * 995465221, 0);
            if (base == null) {
                return null;
            }

            // Recolours are applied to the raw Model2 before lighting; a null array means opcode
            // 40 never appeared.
            if (definition.recolorFrom != null) {
                for (int i = 0; i < definition.recolorFrom.length; ++i) {
                    // recolorTo has the same length as recolorFrom because opcode 40 allocates
                    // both from one count.
                    base.recolor(definition.recolorFrom[i], definition.recolorTo[i]);
                }
            }

            if (definition.retextureFrom != null) {
                for (int i = 0; i < definition.retextureFrom.length; ++i) {
                    // Retextures go through ArrayUtil2.replaceShortValue rather than a Model2
                    // method, after recolouring and before lighting.
                    ArrayUtil2.replaceShortValue(base, definition.retextureFrom[i], definition.retextureTo[i]);
                }
            }

            // Lighting produces the Model3 that is cached; with offsetX and offsetY at their
            // default 0 the first two arguments are 64 and 850, and the last three are fixed at
            // -30, -50, -30.
            model = base.light(definition.offsetX * 1994917653 + 64, definition.offsetY * 1904574911 + 850, -30, -50, -30);
            // Only the lit model is stored, so the recolour and retexture work runs once per key
            // while the entry stays in the cache.
            modelCache.put(model, definition.id * -1701957071);
        }

        return model;
    }

    /**
     * Sets the buffer's stream.
     */
    public static void setTarget(OutgoingBuffer buffer, StreamBase stream) {
        if (buffer == null) {
            buffer.peekStream();
        }

        // The stream field is overwritten directly; no other buffer state changes here.
        buffer.stream = stream;
    }

    /**
     * Applies all decoder opcodes from a binary config payload.
     */
    public static void decodeInto(ObjectDefinition definition, Buffer2 buffer, int guard) {
        if (definition == null) {
            definition.decodeLoop(buffer, guard);
        }

        // Each non-zero opcode is handed to decodeOpcode with -1, which never equals the 96 it
        // checks for, so every field branch runs.
        try {
            int opcode;
            // Opcode 0 ends the record and is not passed on; an opcode outside 1, 2, 4 to 9, 40
            // and 41 reads no operand bytes, so the byte after it is read as the next opcode.
            while ((opcode = Buffer2.readUnsignedByte(buffer, (byte) 14)) != 0) {
                definition.decodeOpcode(buffer, opcode, (byte) -1);
            }
            // Checked only after the whole record is decoded, so the fields are already set when
            // this throws; load passes -1535012807, which does not match.
            if (guard == -1639038250) {
                throw new IllegalStateException();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "hp.aj(" + ')');
        }
    }

    /**
     * Applies all decoder opcodes until the terminating zero opcode.
     */
    void decodeLoop(Buffer2 buffer, int guard) {
        // Instance form of decodeInto with the same loop, opcode handler and post-loop guard
        // value.
        try {
            int opcode;
            while ((opcode = Buffer2.readUnsignedByte(buffer, (byte) 14)) != 0) {
                decodeOpcode(buffer, opcode, (byte) -1);
            }
            if (guard == -1639038250) {
                throw new IllegalStateException();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "hp.aj(" + ')');
        }
    }

    /**
     * Applies one configuration opcode to this object definition.
     */
    void applyOpcode(Buffer2 buffer, int opcode) {
        // Opcodes 1, 2 and 4 to 6 each read one unsigned short, 7 and 8 one unsigned byte, and 9 a
        // string that is read and dropped, which still moves the buffer past it.
        if (1 == opcode) {
            modelId = buffer.readUnsignedShort(1457948929) * 1756853453;
        } else if (2 == opcode) {
            mapSceneId = buffer.readUnsignedShort(744355666) * 5980593;
        } else if (opcode == 4) {
            ambient = buffer.readUnsignedShort(557683240) * -918287421;
        } else if (5 == opcode) {
            contrast = buffer.readUnsignedShort(261991228) * -1524624531;
        } else if (6 == opcode) {
            orientation = buffer.readUnsignedShort(759880837) * -1640182813;
        } else if (7 == opcode) {
            offsetX = Buffer2.readUnsignedByte(buffer, (byte) -20) * 1651576893;
        } else if (opcode == 8) {
            offsetY = Buffer2.readUnsignedByte(buffer, (byte) 3) * 1289449023;
        } else if (9 == opcode) {
            buffer.readJStringAlt((byte) -49);
        } else if (40 == opcode) {
            // A count byte, then count pairs of shorts read as from, to, from, to; a count of 0
            // leaves empty arrays, and a later opcode 40 replaces earlier arrays.
            int count = Buffer2.readUnsignedByte(buffer, (byte) -97);
            recolorFrom = new short[count];
            recolorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                // The cast keeps the low 16 bits, so a read value of 40000 is stored as -25536.
                recolorFrom[i] = (short) buffer.readUnsignedShort(-1693734497);
                recolorTo[i] = (short) buffer.readUnsignedShort(1248714105);
            }
        } else if (41 == opcode) {
            // Same layout as opcode 40, but fills the retexture pair.
            int count = Buffer2.readUnsignedByte(buffer, (byte) 94);
            retextureFrom = new short[count];
            retextureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                retextureFrom[i] = (short) buffer.readUnsignedShort(404408295);
                retextureTo[i] = (short) buffer.readUnsignedShort(-71551046);
            }
        }
    }

    /**
     * Returns a copy of the model, optionally animated, then scaled and rotated.
     */
    public final Model3 getRotatedModelAlt(int frame) {
        // Gets the shared cached model through getModelChecked; the negative guard is below 65280,
        // so that method cannot throw its guard exception here.
        Model3 baseModel = getModelChecked(-396269543);
        if (baseModel == null) {
            return null;
        } else {
            Model3 model;
            // Animation needs both an id whose read-back is not -1 and a frame other than -1; in
            // every other case a copy is taken.
            if (mapSceneId * 1901225809 != -1 && frame != -1) {
                Animation animation = AnimDefs.get(mapSceneId * 1901225809, 1537668054);
                // The frame result or the copy becomes model, and the scaling and rotation below
                // act on it rather than on baseModel, the object held in modelCache.
                model = SequenceDefinition.applyFrameWithMaya(animation, baseModel, frame, -1971453857);
            } else {
                model = Model3.copy(baseModel, true);
            }

            // Scaling runs unless both read-backs are 128; for example 128 and 200 gives
            // scale(128, 200, 128), changing only the middle axis.
            if (ambient * 304266475 != 128 || 128 != contrast * 583921253) {
                model.scale(ambient * 304266475, contrast * 583921253, ambient * 304266475);
            }

            // Each quarter turn is a separate rotate90 call, so 180 calls it twice and 270 three
            // times; a value such as 45 fails all three tests and leaves the model as is.
            if (orientation * 2066928075 != 0) {
                if (90 == orientation * 2066928075) {
                    model.rotate90();
                }

                if (orientation * 2066928075 == 180) {
                    model.rotate90();
                    model.rotate90();
                }

                if (orientation * 2066928075 == 270) {
                    model.rotate90();
                    model.rotate90();
                    model.rotate90();
                }
            }

            return model;
        }
    }

    /**
     * Returns a copy of the model, optionally animated, then scaled and rotated.
     */
    public final Model3 getAnimatedModelChecked(int frame, byte guard) {
        // Gives the same result as getRotatedModel, with guard checks added: a guard of 1 throws
        // IllegalStateException at the first check the path reaches, such as a null base model, a
        // set animation id, contrast-only scaling or a non-zero orientation.
        try {
            Model3 baseModel = getModelChecked(-625895714);
            if (baseModel == null) {
                if (guard == 1) {
                    throw new IllegalStateException();
                } else {
                    return null;
                }
            } else {
                Model3 model;
                // The nested ifs match the single condition in getRotatedModel: animate only when
                // the id read-back and frame are both not -1, otherwise use Model3.copy.
                if (mapSceneId * 1901225809 != -1) {
                    if (guard == 1) {
                        throw new IllegalStateException();
                    }

                    if (frame != -1) {
                        if (guard == 1) {
                            throw new IllegalStateException();
                        }

                        Animation animation = AnimDefs.get(mapSceneId * 1901225809, -85576001);
                        model = SequenceDefinition.applyFrameWithMaya(animation, baseModel, frame, -1971453857);
                    } else {
                        model = Model3.copy(baseModel, true);
                    }
                } else {
                    model = Model3.copy(baseModel, true);
                }

                // Split into two branches, but it still scales unless both read-backs are 128;
                // only the contrast-only branch checks the guard.
                if (ambient * 304266475 == 128) {
                    if (128 != contrast * 583921253) {
                        if (guard == 1) {
                            throw new IllegalStateException();
                        }

                        model.scale(ambient * 304266475, contrast * 583921253, ambient * 304266475);
                    }
                } else {
                    model.scale(ambient * 304266475, contrast * 583921253, ambient * 304266475);
                }

                if (orientation * 2066928075 != 0) {
                    if (guard == 1) {
                        throw new IllegalStateException();
                    }

                    if (90 == orientation * 2066928075) {
                        if (guard == 1) {
                            throw new IllegalStateException();
                        }

                        model.rotate90();
                    }

                    if (orientation * 2066928075 == 180) {
                        model.rotate90();
                        model.rotate90();
                    }

                    if (orientation * 2066928075 == 270) {
                        if (guard == 1) {
                            throw new IllegalStateException();
                        }

                        model.rotate90();
                        model.rotate90();
                        model.rotate90();
                    }
                }

                return model;
            }
        } catch (RuntimeException e) {
            // Failures, including the guard exceptions above, leave this method wrapped by
            // ExceptionWrapper.wrap.
            throw ExceptionWrapper.wrap(e, "hp.ai(" + ')');
        }
    }

    /**
     * Loads and caches the object definition for the supplied archive-entry id.
     */
    public static ObjectDefinition load(int objectId) {
        // Definitions are cached under the raw objectId, while the stored id field holds objectId
        // * -2136873263.
        LruCache cache = objectCache;
        int key = objectId;
        ObjectDefinition definition = (ObjectDefinition) LruCache.get(cache, (long) key);
        if (definition != null) {
            return definition;
        } else {
            // Fetches entry objectId from group 13 of configArchive; a null result still produces
            // a definition with its default fields.
            byte[] data = Archive2.getFile(ObjectDefinition.configArchive, 13, objectId, -138984167);
            definition = new ObjectDefinition();
            definition.id = objectId * -2136873263;
            if (data != null) {
                // Decoding happens before caching, so the cached object is already filled; this
                // guard differs from -1639038250, so decodeInto does not throw after the loop.
                decodeInto(definition, new Buffer2(data), -1535012807);
            }

            // A definition built without data is cached too, so later loads return its defaults
            // without asking the archive again.
            objectCache.put(definition, key);
            return definition;
        }
    }

    /**
     * Applies one configuration opcode to this object definition.
     */
    void applyOpcodeAlt(Buffer2 buffer, int opcode) {
        // Same opcode table, operand sizes and multipliers as applyOpcode; only the extra constant
        // arguments passed to the buffer reads differ.
        if (1 == opcode) {
            modelId = buffer.readUnsignedShort(-955477762) * 1756853453;
        } else if (2 == opcode) {
            mapSceneId = buffer.readUnsignedShort(79949019) * 5980593;
        } else if (opcode == 4) {
            ambient = buffer.readUnsignedShort(235034471) * -918287421;
        } else if (5 == opcode) {
            contrast = buffer.readUnsignedShort(1038085009) * -1524624531;
        } else if (6 == opcode) {
            orientation = buffer.readUnsignedShort(-1212620644) * -1640182813;
        } else if (7 == opcode) {
            offsetX = Buffer2.readUnsignedByte(buffer, (byte) -9) * 1651576893;
        } else if (opcode == 8) {
            offsetY = Buffer2.readUnsignedByte(buffer, (byte) 3) * 1289449023;
        } else if (9 == opcode) {
            buffer.readJStringAlt((byte) 15);
        } else if (40 == opcode) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) -89);
            recolorFrom = new short[count];
            recolorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                recolorFrom[i] = (short) buffer.readUnsignedShort(1429875518);
                recolorTo[i] = (short) buffer.readUnsignedShort(1212880753);
            }
        } else if (41 == opcode) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) -22);
            retextureFrom = new short[count];
            retextureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                retextureFrom[i] = (short) buffer.readUnsignedShort(-1311816323);
                retextureTo[i] = (short) buffer.readUnsignedShort(579470828);
            }
        }
    }

    /**
     * Opcode handler used by both decode loops, with the same table as applyOpcode. A guard of 96
     * throws for most opcodes, returns without reading for 8 and 9, and is not checked for 5 and
     * 41; both loops pass -1, so none of these checks fire there.
     */
    void decodeOpcode(Buffer2 buffer, int opcode, byte guard) {
        try {
            if (1 == opcode) {
                if (guard == 96) {
                    throw new IllegalStateException();
                }

                modelId = buffer.readUnsignedShort(636932511) * 1756853453;
            } else if (2 == opcode) {
                if (guard == 96) {
                    throw new IllegalStateException();
                }

                mapSceneId = buffer.readUnsignedShort(-501965064) * 5980593;
            } else if (opcode == 4) {
                if (guard == 96) {
                    throw new IllegalStateException();
                }

                ambient = buffer.readUnsignedShort(-926477692) * -918287421;
            } else if (5 == opcode) {
                contrast = buffer.readUnsignedShort(1768638164) * -1524624531;
            } else if (6 == opcode) {
                if (guard == 96) {
                    throw new IllegalStateException();
                }

                orientation = buffer.readUnsignedShort(1516276514) * -1640182813;
            } else if (7 == opcode) {
                if (guard == 96) {
                    throw new IllegalStateException();
                }

                offsetX = Buffer2.readUnsignedByte(buffer, (byte) -72) * 1651576893;
            } else if (opcode == 8) {
                // With guard 96 this returns before reading the operand byte, which leaves that
                // byte in the buffer.
                if (guard == 96) {
                    return;
                }

                offsetY = Buffer2.readUnsignedByte(buffer, (byte) 3) * 1289449023;
            } else if (9 == opcode) {
                if (guard == 96) {
                    return;
                }

                buffer.readJStringAlt((byte) 20);
            } else if (40 == opcode) {
                if (guard == 96) {
                    throw new IllegalStateException();
                }

                // Same count-then-pairs layout as opcode 40 in applyOpcode.
                int count = Buffer2.readUnsignedByte(buffer, (byte) 23);
                recolorFrom = new short[count];
                recolorTo = new short[count];

                for (int i = 0; i < count; ++i) {
                    recolorFrom[i] = (short) buffer.readUnsignedShort(550660054);
                    recolorTo[i] = (short) buffer.readUnsignedShort(-1716416248);
                }
            } else if (41 == opcode) {
                int count = Buffer2.readUnsignedByte(buffer, (byte) -1);
                retextureFrom = new short[count];
                retextureTo = new short[count];

                for (int i = 0; i < count; ++i) {
                    retextureFrom[i] = (short) buffer.readUnsignedShort(1169727662);
                    retextureTo[i] = (short) buffer.readUnsignedShort(1485970187);
                }
            }
        } catch (RuntimeException e) {
            // Wrapped with a label that differs from the one decodeInto uses.
            throw ExceptionWrapper.wrap(e, "hp.an(" + ')');
        }
    }

    /**
     * Loads, recolours, lights and caches the base model.
     */
    public final Model3 getModelPlain() {
        // Same build-and-cache path as loadModel, reading this definition's own fields.
        Model3 model = (Model3) LruCache.get(modelCache, id * -1701957071);
        if (model == null) {
            Model2 base = Model2.load(ObjectDefinition.modelArchive, modelId * 995465221, 0);
            if (base == null) {
                return null;
            }

            if (recolorFrom != null) {
                for (int i = 0; i < recolorFrom.length; ++i) {
                    base.recolor(recolorFrom[i], recolorTo[i]);
                }
            }

            if (retextureFrom != null) {
                for (int i = 0; i < retextureFrom.length; ++i) {
                    ArrayUtil2.replaceShortValue(base, retextureFrom[i], retextureTo[i]);
                }
            }

            model = base.light(offsetX * 1994917653 + 64, offsetY * 1904574911 + 850, -30, -50, -30);
            modelCache.put(model, id * -1701957071);
        }

        return model;
    }

    /**
     * Loads, recolours, lights and caches the base model.
     */
    public final Model3 getModelChecked(int guard) {
        // Build path of getModel with guard checks; a guard at or above 65280 throws only when the
        // model has to be built, so a cached model is returned whatever the guard.
        try {
            Model3 model = (Model3) LruCache.get(modelCache, id * -1701957071);
            if (model == null) {
                if (guard >= 65280) {
                    throw new IllegalStateException();
                }

                Model2 base = Model2.load(ObjectDefinition.modelArchive, modelId * 995465221, 0);
                // A failed load returns null without caching, as in the other loaders.
                if (base == null) {
                    return null;
                }

                if (recolorFrom != null) {
                    if (guard >= 65280) {
                        throw new IllegalStateException();
                    }

                    for (int i = 0; i < recolorFrom.length; ++i) {
                        if (guard >= 65280) {
                            throw new IllegalStateException();
                        }

                        base.recolor(recolorFrom[i], recolorTo[i]);
                    }
                }

                if (retextureFrom != null) {
                    if (guard >= 65280) {
                        throw new IllegalStateException();
                    }

                    for (int i = 0; i < retextureFrom.length; ++i) {
                        ArrayUtil2.replaceShortValue(base, retextureFrom[i], retextureTo[i]);
                    }
                }

                model = base.light(offsetX * 1994917653 + 64, offsetY * 1904574911 + 850, -30, -50, -30);
                modelCache.put(model, id * -1701957071);
            }

            return model;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "hp.al(" + ')');
        }
    }

    /**
     * Loads, recolours, lights and caches the base model.
     */
    public final Model3 getModel() {
        // Same as getModelPlain; all these loaders read and write modelCache under the same key.
        Model3 model = (Model3) LruCache.get(modelCache, id * -1701957071);
        if (model == null) {
            Model2 base = Model2.load(ObjectDefinition.modelArchive, modelId * 995465221, 0);
            if (base == null) {
                return null;
            }

            if (recolorFrom != null) {
                for (int i = 0; i < recolorFrom.length; ++i) {
                    base.recolor(recolorFrom[i], recolorTo[i]);
                }
            }

            if (retextureFrom != null) {
                for (int i = 0; i < retextureFrom.length; ++i) {
                    ArrayUtil2.replaceShortValue(base, retextureFrom[i], retextureTo[i]);
                }
            }

            model = base.light(offsetX * 1994917653 + 64, offsetY * 1904574911 + 850, -30, -50, -30);
            modelCache.put(model, id * -1701957071);
        }

        return model;
    }

    /**
     * Loads, recolours, lights and caches the base model.
     */
    public final Model3 getCachedModel() {
        // Same build-and-cache path again, sharing the key and cache with the other loaders.
        Model3 model = (Model3) LruCache.get(modelCache, id * -1701957071);
        if (model == null) {
            Model2 base = Model2.load(ObjectDefinition.modelArchive, modelId * 995465221, 0);
            if (base == null) {
                return null;
            }

            if (recolorFrom != null) {
                for (int i = 0; i < recolorFrom.length; ++i) {
                    base.recolor(recolorFrom[i], recolorTo[i]);
                }
            }

            if (retextureFrom != null) {
                for (int i = 0; i < retextureFrom.length; ++i) {
                    ArrayUtil2.replaceShortValue(base, retextureFrom[i], retextureTo[i]);
                }
            }

            model = base.light(offsetX * 1994917653 + 64, offsetY * 1904574911 + 850, -30, -50, -30);
            modelCache.put(model, id * -1701957071);
        }

        return model;
    }

    /**
     * Loads, recolours, lights and caches the base model.
     */
    public final Model3 getModelAlt() {
        // Same build-and-cache path as getModel, with no guard checks.
        Model3 model = (Model3) LruCache.get(modelCache, id * -1701957071);
        if (model == null) {
            Model2 base = Model2.load(ObjectDefinition.modelArchive, modelId * 995465221, 0);
            if (base == null) {
                return null;
            }

            if (recolorFrom != null) {
                for (int i = 0; i < recolorFrom.length; ++i) {
                    base.recolor(recolorFrom[i], recolorTo[i]);
                }
            }

            if (retextureFrom != null) {
                for (int i = 0; i < retextureFrom.length; ++i) {
                    ArrayUtil2.replaceShortValue(base, retextureFrom[i], retextureTo[i]);
                }
            }

            model = base.light(offsetX * 1994917653 + 64, offsetY * 1904574911 + 850, -30, -50, -30);
            modelCache.put(model, id * -1701957071);
        }

        return model;
    }

    /**
     * Returns a copy of the model, optionally animated, then scaled and rotated.
     */
    public final Model3 getRotatedModel(int frame) {
        // Same as getRotatedModelAlt apart from the constants passed to getModelChecked and
        // AnimDefs.get.
        Model3 baseModel = getModelChecked(-449458176);
        if (baseModel == null) {
            return null;
        } else {
            Model3 model;
            if (mapSceneId * 1901225809 != -1 && frame != -1) {
                Animation animation = AnimDefs.get(mapSceneId * 1901225809, -1651679567);
                model = SequenceDefinition.applyFrameWithMaya(animation, baseModel, frame, -1971453857);
            } else {
                model = Model3.copy(baseModel, true);
            }

            if (ambient * 304266475 != 128 || 128 != contrast * 583921253) {
                model.scale(ambient * 304266475, contrast * 583921253, ambient * 304266475);
            }

            if (orientation * 2066928075 != 0) {
                if (90 == orientation * 2066928075) {
                    model.rotate90();
                }

                if (orientation * 2066928075 == 180) {
                    model.rotate90();
                    model.rotate90();
                }

                if (orientation * 2066928075 == 270) {
                    model.rotate90();
                    model.rotate90();
                    model.rotate90();
                }
            }

            return model;
        }
    }

}
