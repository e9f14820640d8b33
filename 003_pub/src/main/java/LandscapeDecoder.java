/*
 * Decodes a stream of object ids and packed tile positions for a map area and reports whether
 * every object definition it needs is loaded, counting each missing one on the client. It also
 * measures the widest line of text after wrapping it with a font metrics object. The stream walk
 * in applyLandscapeFlags keeps two running sums, one for ids and one for packed positions, and
 * decides per id how much of its position list to read.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LandscapeDecoder extends LinkableNode {

    static int sharedCounter;
    Method[] methodCache;
    int[] indexBuffer;
    int[] flagArray;
    int pendingCount;
    Field[] fieldCache;
    byte[][][] heightTiles;
    int[] regionIds;
    int regionCount;

    LandscapeDecoder() {
    }

    /**
     * Returns true only if every checked object's definition is loaded. Input that holds any
     * location with positive coordinates, or that ends an id's list, throws IllegalStateException
     * unless mode is 16.
     */
    static final boolean applyLandscapeFlags(byte[] data, int baseX, int baseY, byte mode) {
        try {
            Buffer2 buffer = new Buffer2(data);
            int id = -1;
            boolean result = true;

            while (true) {
                // Ids arrive as gaps from the previous id, and a gap of 0 ends the stream.
                int delta = buffer.readBigSmart(-53317489);

                if (delta == 0) {
                    return result;
                }

                // Starting at -1 means a first gap of 1 gives id 0.
                id += delta;
                // Phase 0 means no location of this id has been checked yet; phase 1 means the
                // rest of its list is read and thrown away.
                int phase = 0;
                int packed = 0;

                while (true) {
                    if (phase != 0) {
                        if (Buffer2.readSmartUnsigned(buffer, -1039512213) == 0) {
                            break;
                        }

                        Buffer2.readUnsignedByte(buffer, (byte) -88);
                        continue;
                    }

                    int value = Buffer2.readSmartUnsigned(buffer, -1382478457);

                    if (value == 0) {
                        if (mode != 16) {
                            throw new IllegalStateException();
                        }

                        break;
                    }

                    // Each stored value is one more than the step, so 0 can mark the end of the
                    // list; the steps add up to the current packed position.
                    value--;
                    packed += value;
                    // The top six bits of this byte are the object type; the low two bits are
                    // dropped here.
                    int objectType = Buffer2.readUnsignedByte(buffer, (byte) 9) >> 2;
                    // Bits 6 to 11 of packed are the x offset and bits 0 to 5 the y offset; for
                    // example packed 130 gives x offset 2 and y offset 2.
                    int worldX = (packed >> 6 & 63) + baseX;
                    int worldY = (packed & 63) + baseY;

                    // Positions that land at or below zero are skipped and leave the phase at 0,
                    // so the next location of the same id is tried.
                    if (worldX <= 0 || worldY <= 0) {
                        continue;
                    }

                    if (mode != 16) {
                        throw new IllegalStateException();
                    }

                    // Only positions from 1 to 102 on both axes look up the definition; positions
                    // outside that range also leave the phase at 0.
                    if (worldX < 103) {
                        if (mode != 16) {
                            throw new IllegalStateException();
                        }

                        if (worldY < 103) {
                            if (mode != 16) {
                                throw new IllegalStateException();
                            }

                            Glyphs glyphs = FileStore.getDefinition(id, 897133927);

                            // Some type 22 objects are skipped when client.lowDetail is set
                            if (objectType == 22 && client.lowDetail) {
                                if (mode != 16) {
                                    throw new IllegalStateException();
                                }

                                if (glyphs.interactType * -1311878701 == 0) {
                                    if (mode != 16) {
                                        throw new IllegalStateException();
                                    }

                                    if (1 != glyphs.accessFlag * 128986749 && !glyphs.alwaysLoad) {
                                        if (mode != 16) {
                                            throw new IllegalStateException();
                                        }

                                        continue;
                                    }
                                }
                            }

                            // A definition that is not loaded turns the result false but does not
                            // stop decoding, so the whole stream is still read.
                            if (!glyphs.isLoaded(-1196111843)) {
                                if (mode != 16) {
                                    throw new IllegalStateException();
                                }

                                client.unloadedCount -= 1819854885;
                                result = false;
                            }

                            // One in-range location is enough to check an id, so its remaining
                            // entries are skipped.
                            phase = 1;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("bj.am(").append(')').toString());
        }
    }

    /**
     * Returns the width of the widest line after text is wrapped at size, or 0 when wrapping
     * yields no lines.
     */
    public static int getMaxCharWidth(FontMetrics2 metrics, String text, int size) {
        if (metrics == null) {
            metrics.render(text, size, size, size, size);
        }

        // The wrapped lines are written into the static FontMetrics2.lineBuffer, which overwrites
        // what an earlier call left there.
        int count = FontMetrics2.splitLines(metrics, text, new int[]{size}, FontMetrics2.lineBuffer);
        int max = 0;

        for (int index = 0; index < count; index++) {
            int width = metrics.stringWidth(FontMetrics2.lineBuffer[index]);

            if (width > max) {
                max = width;
            }
        }

        return max;
    }

}
