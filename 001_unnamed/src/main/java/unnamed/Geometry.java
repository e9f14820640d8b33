/*
 * Keeps static state shared by several geometry helpers. setBounds and its two identical variants
 * store the centre and half-extents of the segment between two corners, spread over static fields
 * of several classes, put the corner-to-corner size in scratchVector and set suspended. isVisible
 * then tests a model group's box against that segment, and the intersectRay methods read
 * scratchVector as a ray direction. While suspended is set, the drawOverlay methods do nothing. A
 * 1000-slot long buffer, its push methods and the pack and unpack helpers share one 64-bit entry
 * layout.
 */
package unnamed;

public class Geometry {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_COUNT = 2;
    public static final int FLAG_PACKED_BITS_A = 16;
    public static final int PRIORITY_MIN = 1;
    public static final int PRIORITY_LEVEL = 5;
    static final int MASK_BITS = 7;
    static final int MODE_NONE = 0;
    static final int MODE_SHIFT = 2;
    /**
     * Cleared by reset and resetState and only read elsewhere in this class.
     */
    static boolean dirty = false;
    static int cursorX = 0;
    static int cursorY = 0;
    /**
     * Set by every setBounds variant and cleared nowhere in this class; while it is set,
     * drawOverlayA, B and C return at once.
     */
    static boolean suspended = false;
    /**
     * Centre x and signed half-width of the bounds setBounds stores (the other axes are held by
     * IntHashIndex, ConfigEntry, ChatLine, FrameAvailability, NamedState, ArrayFiller and
     * ScriptStack).
     */
    static int centerX;
    static int halfWidth;
    /**
     * packedBuffer has a fixed 1000 slots; writeIndex feeds the slot used by the push methods and
     * is zeroed by reset and resetState.
     */
    public static int writeIndex = 0;
    public static long[] packedBuffer = new long[1000];
    /**
     * Shared scratch: the setBounds variants overwrite it, and the intersectRay methods read it as
     * their direction after calling ResourceLoader2.renderOverlay.
     */
    static final Vector3 scratchVector = new Vector3();

    /**
     * Only static members are used; constructing the class always throws Error.
     */
    Geometry() throws Throwable {
        throw new Error();
    }

    public static long getPackedLow(int i) {
        return packedBuffer[i];
    }

    public static long getPackedHigh(int i) {
        return packedBuffer[i];
    }

    /**
     * Returns bits 7-13 of a buffer entry, the offset field of the pack layout; an entry packed
     * with offset 2 yields 2.
     */
    public static int getPackedSlot(int i) {
        return (int) (packedBuffer[i] >>> MASK_BITS & 0x7FL);
    }

    public static void applyEffect(HttpHeaders headers, ContentType mime) {
        // Null headers are ignored; otherwise mime is put through putAccept with weight 1.0f.
        if (headers == null) {
            return;
        }
        headers.putAccept(mime, 1.0f, (short) 6413);
    }

    /**
     * Leaves the packedBuffer contents and suspended as they are; resetState does exactly the
     * same.
     */
    public static final void reset() {
        dirty = false;
        writeIndex = 0;
    }

    public static final void resetState() {
        dirty = false;
        writeIndex = 0;
    }

    /**
     * The three push methods are identical: each updates writeIndex before computing the slot, so
     * the slot comes from the updated value.
     */
    static final void pushFirst(long entry) {
        packedBuffer[(writeIndex -= 973993653) * -1755695005 - 1] = entry;
    }

    static final void pushSecond(long entry) {
        packedBuffer[(writeIndex -= 973993653) * -1755695005 - 1] = entry;
    }

    static final void pushThird(long entry) {
        packedBuffer[(writeIndex -= 973993653) * -1755695005 - 1] = entry;
    }

    static final boolean isDirty() {
        return dirty;
    }

    static final boolean isDirtyAlt() {
        return dirty;
    }

    static final boolean isDirtyFlag() {
        return dirty;
    }

    static final int getCursorX() {
        return cursorX * 317529445;
    }

    static final int getCursorXAlt() {
        return cursorX * 317529445;
    }

    static final int getCursorXRaw() {
        return cursorX * 317529445;
    }

    static final int getCursorXCopy() {
        return cursorX * 317529445;
    }

    static final void drawOverlayA(int color, int alpha, int width, int height) {
        if (suspended) {
            return;
        }
        // Projects the cursor's offset from the Rasterizer2 centre at two scales, 50 and
        // RenderBase.getCounter(), each divided by the zoom with truncation toward zero. For
        // example, an offset of 100, zoom 500 and counter 3500 give 10 and 700. Each y value is
        // then combined with color and alpha by ChatLine.blendFixed and RowComparator.mulFixed16.
        // Each point passes with width and height through DisplayMode2, and both points go to
        // SpriteRenderer.setCenterAndExtents.
        int counter = RenderBase.getCounter();
        int x0 = (cursorX * 317529445 - Rasterizer2.getCenterX()) * 50 / Rasterizer2.getZoom();
        int y0 = (cursorY * 1184550409 - Rasterizer2.getCenterY()) * 50 / Rasterizer2.getZoom();
        int x1 = (cursorX * 317529445 - Rasterizer2.getCenterX()) * counter / Rasterizer2.getZoom();
        int y1 = (cursorY * 1184550409 - Rasterizer2.getCenterY()) * counter / Rasterizer2.getZoom();
        int ay0 = ChatLine.blendFixed(y0, 50, alpha, color, -843861113);
        int by0 = RowComparator.mulFixed16(y0, 50, alpha, color, -513631338);
        int ay1 = ChatLine.blendFixed(y1, counter, alpha, color, -1272379184);
        int by1 = RowComparator.mulFixed16(y1, counter, alpha, color, -1196573694);
        // drawOverlayB and drawOverlayC repeat these steps and end with 13 and -94 in place of
        // this byte.
        byte scaleF = -30;
        SpriteRenderer.setCenterAndExtents(DisplayMode2.rotateX(x0, by0, height, width, (byte) 1), ay0,
                DisplayMode2.interpolate(x0, by0, height, width, (byte) 100), DisplayMode2.rotateX(x1, by1, height, width, (byte) 1),
                ay1, DisplayMode2.interpolate(x1, by1, height, width, (byte) 100), scaleF);
    }

    static final void drawOverlayB(int color, int alpha, int width, int height) {
        if (suspended) {
            return;
        }
        // Same steps as drawOverlayA with a different scale byte.
        int counter = RenderBase.getCounter();
        int x0 = (cursorX * 317529445 - Rasterizer2.getCenterX()) * 50 / Rasterizer2.getZoom();
        int y0 = (cursorY * 1184550409 - Rasterizer2.getCenterY()) * 50 / Rasterizer2.getZoom();
        int x1 = (cursorX * 317529445 - Rasterizer2.getCenterX()) * counter / Rasterizer2.getZoom();
        int y1 = (cursorY * 1184550409 - Rasterizer2.getCenterY()) * counter / Rasterizer2.getZoom();
        int ay0 = ChatLine.blendFixed(y0, 50, alpha, color, 184468704);
        int by0 = RowComparator.mulFixed16(y0, 50, alpha, color, -1781086798);
        int ay1 = ChatLine.blendFixed(y1, counter, alpha, color, -794018150);
        int by1 = RowComparator.mulFixed16(y1, counter, alpha, color, -649890017);
        SpriteRenderer.setCenterAndExtents(DisplayMode2.rotateX(x0, by0, height, width, (byte) 1), ay0,
                DisplayMode2.interpolate(x0, by0, height, width, (byte) 100), DisplayMode2.rotateX(x1, by1, height, width, (byte) 1),
                ay1, DisplayMode2.interpolate(x1, by1, height, width, (byte) 100), (byte) 13);
    }

    static final void drawOverlayC(int color, int alpha, int width, int height) {
        if (suspended) {
            return;
        }
        int counter = RenderBase.getCounter();
        int x0 = (cursorX * 317529445 - Rasterizer2.getCenterX()) * 50 / Rasterizer2.getZoom();
        int y0 = (cursorY * 1184550409 - Rasterizer2.getCenterY()) * 50 / Rasterizer2.getZoom();
        int x1 = (cursorX * 317529445 - Rasterizer2.getCenterX()) * counter / Rasterizer2.getZoom();
        int y1 = (cursorY * 1184550409 - Rasterizer2.getCenterY()) * counter / Rasterizer2.getZoom();
        int ay0 = ChatLine.blendFixed(y0, 50, alpha, color, -141972032);
        int by0 = RowComparator.mulFixed16(y0, 50, alpha, color, -1375122684);
        int ay1 = ChatLine.blendFixed(y1, counter, alpha, color, -2097639553);
        int by1 = RowComparator.mulFixed16(y1, counter, alpha, color, -1370720307);
        // Apart from the tag values, only this byte differs from drawOverlayA.
        byte scaleF = -94;
        SpriteRenderer.setCenterAndExtents(DisplayMode2.rotateX(x0, by0, height, width, (byte) 1), ay0,
                DisplayMode2.interpolate(x0, by0, height, width, (byte) 100), DisplayMode2.rotateX(x1, by1, height, width, (byte) 1),
                ay1, DisplayMode2.interpolate(x1, by1, height, width, (byte) 100), scaleF);
    }

    static void setBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Centres are truncated averages of each pair of corners, so minX 0 and maxX 5 give centre
        // 2. The sum minX + maxX is an int and wraps past Integer.MAX_VALUE.
        centerX = (minX + maxX) / 2 * -374358347;
        IntHashIndex.centerY = (minY + maxY) / 2 * -1373663465;
        ConfigEntry.centerZ = (minZ + maxZ) / 2 * -520086415;
        // Sizes keep their sign, so a max below its min gives a negative half-size, while the abs
        // fields below hold its magnitude.
        int width = maxX - minX;
        halfWidth = width / 2 * -1664882685;
        int height = maxY - minY;
        ChatLine.halfHeight = height / 2 * -1063645701;
        int depth = maxZ - minZ;
        FrameAvailability.halfDepth = depth / 2 * 1193269089;
        NamedState.absHalfWidth = Math.abs(halfWidth * -887356757) * -568012199;
        ArrayFiller.absHalfHeight = Math.abs(ChatLine.halfHeight * -1200949965) * -2136485303;
        ScriptStack.absHalfDepth = Math.abs(FrameAvailability.halfDepth * -1618932575) * 1922620247;
        // The full size, not the half, goes into scratchVector before normalize is called, so it
        // points along the min-to-max corner direction.
        Vector3 scratch = scratchVector;
        scratch.set(width, height, depth, -319269926);
        scratch.normalize(-180638142);
        // Stays set after return; in this class only the drawOverlay methods check it.
        suspended = true;
    }

    /**
     * Identical to setBounds apart from the tag values passed to scratchVector.
     */
    static void setBoundsAlt(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        centerX = (minX + maxX) / 2 * -374358347;
        IntHashIndex.centerY = (minY + maxY) / 2 * -1373663465;
        ConfigEntry.centerZ = (minZ + maxZ) / 2 * -520086415;
        int width = maxX - minX;
        halfWidth = width / 2 * -1664882685;
        int height = maxY - minY;
        ChatLine.halfHeight = height / 2 * -1063645701;
        int depth = maxZ - minZ;
        FrameAvailability.halfDepth = depth / 2 * 1193269089;
        NamedState.absHalfWidth = Math.abs(halfWidth * -887356757) * -568012199;
        ArrayFiller.absHalfHeight = Math.abs(ChatLine.halfHeight * -1200949965) * -2136485303;
        ScriptStack.absHalfDepth = Math.abs(FrameAvailability.halfDepth * -1618932575) * 1922620247;
        Vector3 scratch = scratchVector;
        scratch.set(width, height, depth, -68991358);
        scratch.normalize(-1195148254);
        suspended = true;
    }

    /**
     * Again the same steps as setBounds, with other tag values.
     */
    static void setBoundsOther(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        centerX = (minX + maxX) / 2 * -374358347;
        IntHashIndex.centerY = (minY + maxY) / 2 * -1373663465;
        ConfigEntry.centerZ = (minZ + maxZ) / 2 * -520086415;
        int width = maxX - minX;
        halfWidth = width / 2 * -1664882685;
        int height = maxY - minY;
        ChatLine.halfHeight = height / 2 * -1063645701;
        int depth = maxZ - minZ;
        FrameAvailability.halfDepth = depth / 2 * 1193269089;
        NamedState.absHalfWidth = Math.abs(halfWidth * -887356757) * -568012199;
        ArrayFiller.absHalfHeight = Math.abs(ChatLine.halfHeight * -1200949965) * -2136485303;
        ScriptStack.absHalfDepth = Math.abs(FrameAvailability.halfDepth * -1618932575) * 1922620247;
        Vector3 scratch = scratchVector;
        scratch.set(width, height, depth, -370962525);
        scratch.normalize(-610096826);
        suspended = true;
    }

    // Box overlap test of the model group's bounds against the bounds stored by setBounds.
    static boolean isVisible(Model3 model, int groupIndex, int offsetX, int offsetY, int offsetZ) {
        BoundingBox group = Model3.getBounds(model, groupIndex);
        // The group's centre is shifted by the given offsets into the same space as the stored
        // centre.
        int modelX = offsetX + 513748147 * group.centerX;
        int modelY = offsetY + group.centerY * 934249539;
        int modelZ = group.centerZ * -391804225 + offsetZ;
        int extentX = group.extentX * 834848893;
        int extentY = 1653333789 * group.extentY;
        int extentZ = group.extentZ * -1902189619;
        // d is the vector from the model centre to the stored centre.
        int dx = centerX * -1768702051 - modelX;
        int dy = 1605146791 * IntHashIndex.centerY - modelY;
        int dz = ConfigEntry.centerZ * 1911563409 - modelZ;
        // The first three checks reject when the centres are farther apart on one axis than the
        // two reaches summed. A stored half-width of 10 and extentX 15 allow |dx| up to 25, so dx
        // = 30 returns false.
        if (Math.abs(dx) > NamedState.absHalfWidth * -450013719 + extentX) {
            return false;
        }
        if (Math.abs(dy) > ArrayFiller.absHalfHeight * 1877000185 + extentY) {
            return false;
        }
        if (Math.abs(dz) > ScriptStack.absHalfDepth * 1600536679 + extentZ) {
            return false;
        }
        // The last three checks compare each component of the cross product of d with the signed
        // half-extents against the model extents weighted by the absolute half-extents. Together
        // with the axis checks, this is the separating-axis test of the segment between the
        // setBounds corners against the model box, true only when none of the six axes separates
        // them.
        if (Math.abs(dz * (ChatLine.halfHeight * -1200949965) - dy * (FrameAvailability.halfDepth * -1618932575))
                > extentY * (ScriptStack.absHalfDepth * 1600536679) + extentZ * (ArrayFiller.absHalfHeight * 1877000185)) {
            return false;
        }
        if (Math.abs(dx * (FrameAvailability.halfDepth * -1618932575) - dz * (halfWidth * -887356757))
                > extentZ * (NamedState.absHalfWidth * -450013719) + extentX * (ScriptStack.absHalfDepth * 1600536679)) {
            return false;
        }
        return Math.abs(dy * (halfWidth * -887356757) - dx * (ChatLine.halfHeight * -1200949965))
                <= extentX * (ArrayFiller.absHalfHeight * 1877000185) + extentY * (NamedState.absHalfWidth * -450013719);
    }

    // Intersects the direction in scratchVector with a horizontal plane; null when parallel or behind.
    public static final Vector3 intersectRayA(EntityVisibility entity, int offsetY, int x, int y, int z) {
        // Called with the entity's pitch and yaw sines and cosines before scratchVector is read as
        // the direction.
        ResourceLoader2.renderOverlay(entity.pitchSin, entity.pitchCos, entity.yawSin, entity.yawCos, (byte) 3);
        // Vectors from obtainVector are handed back with Vector3.release on every path; the
        // returned result is not, so the caller owns it.
        Vector3 normal = PlayerGroup.obtainVector(0.0f, 1.0f, 0.0f, 1634097028);
        Vector3 direction = scratchVector;
        float denom = KeyHelper.blend(normal, direction, 338248509);
        // A |denom| below 1e-5 is treated as parallel and returns null once normal is released.
        if (Math.abs(denom) < 1.0E-5f) {
            Vector3.release(normal, -2085489888);
            return null;
        }
        Vector3 point = PlayerGroup.obtainVector((float) x, (float) y, (float) z, 1181887422);
        // shifted, the point lowered by offsetY, gives the numerator; point itself serves as the
        // ray origin.
        Vector3 shifted = PlayerGroup.obtainVector(point.x, point.y - offsetY, point.z, 1496257484);
        float distance = -KeyHelper.blend(normal, shifted, -762543458) / denom;
        Vector3.release(normal, -1831423476);
        // A negative distance puts the plane behind the origin along the direction, so null is
        // returned after the remaining vectors are released.
        if (distance < 0.0f) {
            Vector3.release(shifted, -2033214290);
            Vector3.release(point, -1990728405);
            return null;
        }
        // result is point plus the direction scaled by distance.
        Vector3 delta = SecureRandomTask.copyRe(direction, 69677009);
        delta.scale(distance, (byte) -81);
        Vector3 result = SecureRandomTask.copyRe(point, 69677009);
        Vector3.add(result, delta, -1275301079);
        Vector3.release(delta, -2013098052);
        Vector3.release(shifted, -1925665388);
        Vector3.release(point, -1941314356);
        return result;
    }

    /**
     * Same steps as intersectRayA; only the tag values differ.
     */
    public static final Vector3 intersectRayB(EntityVisibility entity, int offsetY, int x, int y, int z) {
        ResourceLoader2.renderOverlay(entity.pitchSin, entity.pitchCos, entity.yawSin, entity.yawCos, (byte) 3);
        Vector3 normal = PlayerGroup.obtainVector(0.0f, 1.0f, 0.0f, 1779265469);
        Vector3 direction = scratchVector;
        float denom = KeyHelper.blend(normal, direction, 1943788741);
        if (Math.abs(denom) < 1.0E-5f) {
            Vector3.release(normal, -2087361161);
            return null;
        }
        Vector3 point = PlayerGroup.obtainVector((float) x, (float) y, (float) z, 1670170939);
        Vector3 shifted = PlayerGroup.obtainVector(point.x, point.y - offsetY, point.z, 1420463131);
        float distance = -KeyHelper.blend(normal, shifted, 1835278446) / denom;
        Vector3.release(normal, -2057379698);
        if (distance < 0.0f) {
            Vector3.release(shifted, -1962103118);
            Vector3.release(point, -2104622259);
            return null;
        }
        Vector3 delta = SecureRandomTask.copyRe(direction, 69677009);
        delta.scale(distance, (byte) 47);
        Vector3 result = SecureRandomTask.copyRe(point, 69677009);
        Vector3.add(result, delta, -1275301079);
        Vector3.release(delta, -2122102853);
        Vector3.release(shifted, -2092572105);
        Vector3.release(point, -2039203614);
        return result;
    }

    static void processEntities(ComponentDef[] components, int startIndex, int endIndex, int typeID, int typeKey, int fromX, int fromY, boolean reverse, byte skip) {
        int i = startIndex;
        try {
            // Walks startIndex to endIndex inclusive, handling only components whose parentId
            // equals typeID and whose parentIndex equals typeKey; null slots are skipped.
            while (i <= endIndex) {
                if (components[i] != null && components[i].parentId * -795816131 == typeID) {
                    if (skip == -1) {
                        throw new IllegalStateException();
                    }
                    if (typeKey == components[i].parentIndex * -1883874225) {
                        // Resize and place run before the clamps below, which read width and
                        // height after them.
                        Decompressor.resizeComponent(components[i], fromX, fromY, reverse, 958995352);
                        Decompressor.placeComponent(components[i], fromX, fromY, 2130154371);
                        // The upper clamp runs before the lower one, so content narrower than the
                        // component ends at 0: scrollWidth 80, width 100 and scrollX 5 give -20,
                        // then 0.
                        if (components[i].scrollX * 127427793 > components[i].scrollWidth * -870665995 - components[i].width * -1805166981) {
                            if (skip == -1) {
                                return;
                            }
                            components[i].scrollX = components[i].scrollWidth * -1924603163 - components[i].width * -1885779573;
                        }
                        if (components[i].scrollX * 127427793 < 0) {
                            if (skip == -1) {
                                throw new IllegalStateException();
                            }
                            components[i].scrollX = 0;
                        }
                        // scrollY is clamped the same way between 0 and scrollHeight minus height.
                        if (components[i].scrollY * 178093445 > components[i].scrollHeight * 944072121 - components[i].height * -2133353239) {
                            components[i].scrollY = components[i].scrollHeight * 1616524197 - components[i].height * 284646677;
                        }
                        if (components[i].scrollY * 178093445 < 0) {
                            if (skip == -1) {
                                throw new IllegalStateException();
                            }
                            components[i].scrollY = 0;
                        }
                        // Type-0 components then have their children laid out through
                        // ComponentDef.layoutChildren with the same reverse flag.
                        if (components[i].type * -985509085 == 0) {
                            if (skip == -1) {
                                throw new IllegalStateException();
                            }
                            ComponentDef.layoutChildren(components, components[i], reverse, (byte) 3);
                        }
                    } else if (skip == -1) {
                        throw new IllegalStateException();
                    }
                }
                ++i;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "je.mb()");
        }
    }

    /**
     * Packs the fields into the layout described at packEntryAlt, masking each field so it cannot
     * spill into its neighbours. For example, mode 1, slot 5, offset 2, packedBits 3, sign true,
     * eventCode 10 and extraData 0 give 11223301.
     */
    public static long packEntry(int mode, int slot, int offset, int packedBits, boolean sign, int eventCode, int extraData) {
        // eventCode is widened with & 0xFFFFFFFFL, so a negative code fills bits 20-51 without
        // sign bits reaching bits 52-63.
        long entry = (eventCode & 0xFFFFFFFFL) << 20 | (long) (slot & 0x7F | (offset & 0x7F) << 7) | (long) (mode & 3) << 14 | (long) (packedBits & 7) << 16 | ((long) extraData & 4095L) << 52;
        // Bit 19 (524288) carries sign.
        return sign ? entry | 524288L : entry;
    }

    /**
     * Returns bits 20-51. The int cast gives a negative eventCode back unchanged, and unpackOffset
     * and unpackOffsetAlt do the same.
     */
    public static int unpackSecondary(long entry) {
        return (int) (entry >>> 20 & 0xFFFFFFFFL);
    }

    // Layout: bits 0-6 and 7-13 two 7-bit values, 14-15 mode, 16-18 three bits, 19 flag, 20-51 event code, 52-63 extra data.
    public static long packEntryAlt(int mode, int slot, int offset, int packedBits, boolean sign, int eventCode, int extraData) {
        long entry = (eventCode & 0xFFFFFFFFL) << 20 | (long) (slot & 0x7F | (offset & 0x7F) << 7) | (long) (mode & 3) << 14 | (long) (packedBits & 7) << 16 | ((long) extraData & 4095L) << 52;
        return sign ? entry | 524288L : entry;
    }

    public static int unpackOffset(long entry) {
        return (int) (entry >>> 20 & 0xFFFFFFFFL);
    }

    /**
     * Bits 0-6, the slot field.
     */
    public static int unpackLow7(long entry) {
        return (int) (entry & 0x7FL);
    }

    public static int unpackOffsetAlt(long entry) {
        return (int) (entry >>> 20 & 0xFFFFFFFFL);
    }

    /**
     * All-ones 4095 is reported as -1, so extraData -1, stored as 4095, comes back as -1; values 0
     * to 4094 return as they are.
     */
    public static int unpackIndex(long entry) {
        int field = (int) (entry >>> 52 & 4095L);
        if (field == 4095L) {
            return -1;
        }
        return field;
    }

    /**
     * packEntryB and packEntryC repeat packEntry exactly.
     */
    public static long packEntryB(int mode, int slot, int offset, int packedBits, boolean sign, int eventCode, int extraData) {
        long entry = (eventCode & 0xFFFFFFFFL) << 20 | (long) (slot & 0x7F | (offset & 0x7F) << 7) | (long) (mode & 3) << 14 | (long) (packedBits & 7) << 16 | ((long) extraData & 4095L) << 52;
        return sign ? entry | 524288L : entry;
    }

    public static long packEntryC(int mode, int slot, int offset, int packedBits, boolean sign, int eventCode, int extraData) {
        long entry = (eventCode & 0xFFFFFFFFL) << 20 | (long) (slot & 0x7F | (offset & 0x7F) << 7) | (long) (mode & 3) << 14 | (long) (packedBits & 7) << 16 | ((long) extraData & 4095L) << 52;
        return sign ? entry | 524288L : entry;
    }
}
