/*
 * Provides the base for 3D face renderers. Static helpers edit colours packed as 16-bit HSL: hue
 * in bits 10–15, saturation in bits 7–9 and lightness in bits 0–6. One static level value is
 * written and read through several equivalent accessors, and static pass-throughs forward to
 * Rasterizer2D and Rasterizer2. Instance draw methods read a tint from context.history: level is
 * the blend amount, and primary, secondary and tertiary are the target hue, saturation and
 * lightness. They blend colours towards that tint and then call an abstract face method, so
 * subclasses supply only the rasterising.
 */
import net.runelite.api.Rasterizer;

public abstract class AbstractRenderer extends Rasterizer2D {
    static final int MAX_PASSES = 3;
    static final int SCENE_SCALE = 210;
    static final int MAX_DEPTH = 3500;
    static final int TILE_SHIFT = 14;
    static final float GAMMA = 1.5f;
    /**
     * Static, so every renderer instance and every level setter and getter below share one value,
     * which starts at 0.
     */
    static int level = 0;
    /**
     * A single SoftwareRasterizer held statically, so every renderer and caller sees the same
     * object.
     */
    public static final Rasterizer rasterizer = new SoftwareRasterizer();
    static final int DEFAULT_ALPHA = 50;
    boolean clipEnabled = false;
    boolean depthTest = false;
    /**
     * Must be non-null, with a non-null history, before any tinting draw method runs, since each
     * one dereferences context.history.
     */
    Camera context;

    /**
     * Refers to the same array as Rasterizer2.hslPalette rather than a copy. The lit draw methods
     * index it with a masked 16-bit blend result, which can be any value from 0 to 65535.
     */
    int[] palette = Rasterizer2.hslPalette;

    AbstractRenderer(Camera context) {
        this.context = context;
    }

    /**
     * Like setLevelDirect, setLevelRaw and setLevelBits, this stores the value as given with no
     * range check.
     */
    static void setLevel(int newLevel) {
        level = newLevel;
    }

    // Moves each HSL component towards its target (-1 keeps it) by amount / 128.
    static int blendHsl(int hsl, byte targetHue, byte targetSaturation, byte targetLightness, byte amount) {
        int hue = hsl >> 10 & 63;
        int sat = hsl >> 7 & 7;
        int lit = hsl & 127;
        // Masking makes the byte unsigned. Stored -128 becomes 128, where each component lands
        // exactly on its target, and 129 to 255 move past it.
        int alpha = amount & 255;
        if (targetLightness != -1) {
            lit += alpha * (targetLightness - lit) >> 7;
        }

        if (targetHue != -1) {
            hue += alpha * (targetHue - hue) >> 7;
        }

        if (targetSaturation != -1) {
            sat += alpha * (targetSaturation - sat) >> 7;
        }

        // The final mask keeps the result within 16 bits even when a component has moved past its
        // field width.
        return (hue << 10 | sat << 7 | lit) & '\uffff';
    }

    /**
     * Multiplies only the lightness bits by scale/128 and clamps the result to 2..126, while 65408
     * keeps the hue and saturation bits. For example, lightness 100 with scale 64 gives 6400>>7 =
     * 50, and with scale 200 it gives 156, clamped to 126.
     */
    static final int scaleBrightness(int hsl, int scale) {
        scale *= hsl & 127;
        scale >>= 7;
        if (scale < 2) {
            scale = 2;
        } else if (scale > 126) {
            scale = 126;
        }

        return hsl & 65408 | scale;
    }

    /**
     * Computes exactly what blendHsl does, step for step, and so do blendHslAlt and
     * blendHslShifted. A change to the blend rule has to be made in all four to keep them
     * consistent.
     */
    static int blendHslMasked(int hsl, byte targetHue, byte targetSaturation, byte targetLightness, byte amount) {
        int hue = hsl >> 10 & 63;
        int saturation = hsl >> 7 & 7;
        int lightness = hsl & 127;
        int weight = amount & 255;
        if (targetLightness != -1) {
            lightness += weight * (targetLightness - lightness) >> 7;
        }

        if (targetHue != -1) {
            hue += weight * (targetHue - hue) >> 7;
        }

        if (targetSaturation != -1) {
            saturation += weight * (targetSaturation - saturation) >> 7;
        }

        return (hue << 10 | saturation << 7 | lightness) & '\uffff';
    }

    static void setLevelDirect(int newLevel) {
        level = newLevel;
    }

    /**
     * Same arithmetic as scaleBrightness: the lightness bits are scaled and clamped, while hue
     * stays as given.
     */
    static final int scaleHue(int hsl, int scale) {
        scale *= hsl & 127;
        scale >>= 7;
        if (scale < 2) {
            scale = 2;
        } else if (scale > 126) {
            scale = 126;
        }

        return hsl & 65408 | scale;
    }

    static int blendHslAlt(int hsl, byte targetHue, byte targetSaturation, byte targetLightness, byte amount) {
        int hue = hsl >> 10 & 63;
        int saturation = hsl >> 7 & 7;
        int lightness = hsl & 127;
        int weight = amount & 255;
        if (targetLightness != -1) {
            lightness += weight * (targetLightness - lightness) >> 7;
        }

        if (targetHue != -1) {
            hue += weight * (targetHue - hue) >> 7;
        }

        if (targetSaturation != -1) {
            saturation += weight * (targetSaturation - saturation) >> 7;
        }

        return (hue << 10 | saturation << 7 | lightness) & '\uffff';
    }

    /**
     * Stores index times 210, the same factor as SCENE_SCALE, so index 3 yields level 630.
     * setLevelScaled, setLevelIndexed, setLevelSlot and setLevelOffset do the same, and an index
     * above about ten million overflows int.
     */
    static void setLevelFromIndex(int index) {
        setLevelDirect(index * 210);
    }

    /**
     * getLevel, getLevelCopy and getLevelValue all return the shared static level unchanged.
     */
    static final int getLevel() {
        return level;
    }

    static final int getLevelCopy() {
        return level;
    }

    /**
     * This is the blend variant that every tinting draw method in this class calls.
     */
    static int blendHslShifted(int hsl, byte targetHue, byte targetSaturation, byte targetLightness, byte amount) {
        int hue = hsl >> 10 & 63;
        int saturation = hsl >> 7 & 7;
        int lightness = hsl & 127;
        int weight = amount & 255;
        if (targetLightness != -1) {
            lightness += weight * (targetLightness - lightness) >> 7;
        }

        if (targetHue != -1) {
            hue += weight * (targetHue - hue) >> 7;
        }

        if (targetSaturation != -1) {
            saturation += weight * (targetSaturation - saturation) >> 7;
        }

        return (hue << 10 | saturation << 7 | lightness) & '\uffff';
    }

    static void setLevelScaled(int index) {
        setLevelDirect(index * 210);
    }

    static void setLevelRaw(int newLevel) {
        level = newLevel;
    }

    static final int scaleSaturation(int hsl, int scale) {
        scale *= hsl & 127;
        scale >>= 7;
        if (scale < 2) {
            scale = 2;
        } else if (scale > 126) {
            scale = 126;
        }

        return hsl & 65408 | scale;
    }

    static final int getLevelValue() {
        return level;
    }

    /**
     * Adds the clamped lightness instead of OR-ing it. Because the low seven bits are cleared
     * first and the clamp keeps the value within 2..126, the result matches scaleBrightness.
     */
    static final int maskHsl(int hsl, int scale) {
        scale *= hsl & 127;
        scale >>= 7;
        if (scale < 2) {
            scale = 2;
        } else if (scale > 126) {
            scale = 126;
        }

        return (hsl & 65408) + scale;
    }

    static void setLevelBits(int newLevel) {
        level = newLevel;
    }

    static void setLevelIndexed(int index) {
        setLevelDirect(index * 210);
    }

    /**
     * Scales lightness by scale/128 with a floor of 2, then adds it back onto the hue and
     * saturation bits kept by 65408.
     */
    static final int scaleLightness(int hsl, int scale) {
        scale *= hsl & 127;
        scale >>= 7;
        if (scale < 2) {
            scale = 2;
        } else if (scale > 997128051) {
            scale = 126;
        }

        return (hsl & 65408) + scale;
    }

    /**
     * This and the other static helpers that take no renderer hand their arguments unchanged to
     * one Rasterizer2D or Rasterizer2 routine. That callee decides what is drawn and how each
     * argument is read.
     */
    public static void drawQuad(int x, int y, int length, int color) {
        Rasterizer2D.drawHLine(x, y, length, color);
    }

    static void setLevelSlot(int index) {
        setLevelDirect(index * 210);
    }

    public static void drawTriangle(int x, int y, int width, int height, int color) {
        Rasterizer2D.drawRectOutline(x, y, width, height, color);
    }

    static void setLevelOffset(int index) {
        setLevelDirect(index * 210);
    }

    /**
     * Static form of drawTintedQuad for a given renderer. Because amount is a signed byte, only
     * levels 1 to 127 tint; 0 and levels stored as negative bytes leave the three vertex colours
     * as passed. Each vertex is blended separately, so variation between vertices survives the
     * tint.
     */
    public static void drawShadedPolygon(AbstractRenderer renderer, int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2) {
        byte amount = renderer.context.history.level;
        if (amount > 0) {
            byte hue = renderer.context.history.primary;
            byte saturation = renderer.context.history.secondary;
            byte lightness = renderer.context.history.tertiary;
            hsl0 = blendHslShifted(hsl0, hue, saturation, lightness, amount);
            hsl1 = blendHslShifted(hsl1, hue, saturation, lightness, amount);
            hsl2 = blendHslShifted(hsl2, hue, saturation, lightness, amount);
        }

        renderer.drawFaceColored(y0, y1, y2, x0, x1, x2, z0, z1, z2, hsl0, hsl1, hsl2);
    }

    public static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture) {
        Rasterizer2.rasterizeTextured(y0, y1, y2, x0, x1, x2, z0, z1, z2, hsl0, hsl1, hsl2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, texture);
    }

    public static void drawGouraudQuad(int x, int y, int width, int height, int color0, int color1, int alpha0, int alpha1) {
        Rasterizer2D.fillGradientBlend(x, y, width, height, color0, color1, alpha0, alpha1);
    }

    public static void drawFlatTriangle(int x, int y, int width, int height, int color, int alpha) {
        Rasterizer2D.drawRectOutlineBlend(x, y, width, height, color, alpha);
    }

    public static void drawLine(int x, int y, int color, int[] offsets, int[] lengths) {
        Rasterizer2D.fillSpans(x, y, color, offsets, lengths);
    }

    /**
     * Evaluates 1.0075567 - 75.56675/(10075 - depth). Depth 0 gives about 1.00006 and depth 10000
     * gives about 0, and the value falls faster as depth nears 10075. At 10075 the float division
     * yields negative infinity instead of throwing.
     */
    public static float computeGammaFactor(int depth) {
        float distance = 10075.0F - (float)depth;
        return (1.0075567F * distance - 75.56675F) / distance;
    }

    /**
     * Calls redraw on the static RequestWorker.store; no state of this class is touched.
     */
    public static void flushPixels() {
        RequestWorker.store.redraw();
    }

    public static void resetBuffers() {
        Rasterizer2.reset();
    }

    public static void drawRect(int x0, int y0, int x1, int y1, int color) {
        Rasterizer2D.drawLine(x0, y0, x1, y1, color);
    }

    public static void drawHLine5(int left, int top, int right, int bottom) {
        Rasterizer2D.setClipRect(left, top, right, bottom);
    }

    public static void drawVLine(int x, int y, int length, int color, int alpha) {
        Rasterizer2D.drawHLineBlend(x, y, length, color, alpha);
    }

    public static void drawPixelRow(int x, int y, int length, int color) {
        Rasterizer2D.drawVLine(x, y, length, color);
    }

    public static void drawPixelColumn(int x, int y, int length, int color, int alpha) {
        Rasterizer2D.drawVLineBlend(x, y, length, color, alpha);
    }

    public static void drawTexturedQuad(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2) {
        Rasterizer2.rasterizeGouraud(y0, y1, y2, x0, x1, x2, z0, z1, z2, hsl0, hsl1, hsl2);
    }

    public static void drawAlphaBlit(int x, int y, int width, int height, int color, int alpha) {
        Rasterizer2D.fillRectBlend(x, y, width, height, color, alpha);
    }

    public static void drawTiledTexture(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color) {
        Rasterizer2.rasterizeFlat(y0, y1, y2, x0, x1, x2, z0, z1, z2, color);
    }

    public static void drawBlendedRect(int x, int y, int radius, int color, int alpha) {
        Rasterizer2D.fillCircleBlend(x, y, radius, color, alpha);
    }

    public static void clearScreen() {
        Rasterizer2D.resetClip();
    }

    public static void drawFilledRect(int x, int y, int width, int height, int color) {
        Rasterizer2D.fillRectOpaque(x, y, width, height, color);
    }

    /**
     * drawTintedQuad, drawFaceTintedAlt and drawFaceTintedBlend share this body. When the history
     * level is positive, each vertex HSL is blended towards the tint by blendHslShifted. The
     * colours then go to drawFaceColored still in HSL form, with no palette lookup.
     */
    void drawTintedQuad(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2) {
        byte amount = context.history.level;
        if (amount > 0) {
            byte hue = context.history.primary;
            byte saturation = context.history.secondary;
            byte lightness = context.history.tertiary;
            hsl0 = blendHslShifted(hsl0, hue, saturation, lightness, amount);
            hsl1 = blendHslShifted(hsl1, hue, saturation, lightness, amount);
            hsl2 = blendHslShifted(hsl2, hue, saturation, lightness, amount);
        }

        drawFaceColored(y0, y1, y2, x0, x1, x2, z0, z1, z2, hsl0, hsl1, hsl2);
    }

    /**
     * renderSpan and renderSpanAlt both pass the same four arguments straight to setBuffer, and
     * neither draws anything.
     */
    void renderSpan(int[] pixels, int width, int height, float[] depth) {
        setBuffer(pixels, width, height, depth);
    }

    /**
     * Subclasses implement the abstract face and edge methods. Within this class only drawFaceFlat
     * and drawFaceColored are called, as the targets of the tinting wrappers.
     */
    abstract void drawFaceFlat(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color);

    abstract void drawFaceShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2);

    /**
     * Unlike the vertex wrappers, this turns the tinted HSL into a palette entry before drawing.
     * drawFaceFlat therefore receives palette output when tinting applies and the caller's value
     * unchanged otherwise. drawFaceLitAlt and drawEdgeLit behave identically, both ending in
     * drawFaceFlat.
     */
    void drawFaceLit(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color) {
        if (context.history.level > 0) {
            int tinted = blendHslShifted(color, context.history.primary, context.history.secondary, context.history.tertiary, context.history.level);
            color = palette[tinted];
        }

        drawFaceFlat(y0, y1, y2, x0, x1, x2, z0, z1, z2, color);
    }

    abstract void drawFaceTextured(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    abstract void drawFaceGouraud(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    abstract void drawFaceTexturedShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    abstract void drawFaceAlpha(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    abstract void drawEdgeFlat(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color);

    void drawFaceLitAlt(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color) {
        if (context.history.level > 0) {
            int tinted = blendHslShifted(color, context.history.primary, context.history.secondary, context.history.tertiary, context.history.level);
            color = palette[tinted];
        }

        drawFaceFlat(y0, y1, y2, x0, x1, x2, z0, z1, z2, color);
    }

    /**
     * Receives three packed HSL vertex colours, already tinted by the wrappers when the history
     * level is positive.
     */
    abstract void drawFaceColored(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2);

    abstract void drawFaceTexturedLit(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    abstract void drawEdgeShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color);

    void renderSpanAlt(int[] pixels, int width, int height, float[] depth) {
        setBuffer(pixels, width, height, depth);
    }

    void drawFaceTintedAlt(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2) {
        byte amount = context.history.level;
        if (amount > 0) {
            byte hue = context.history.primary;
            byte saturation = context.history.secondary;
            byte lightness = context.history.tertiary;
            hsl0 = blendHslShifted(hsl0, hue, saturation, lightness, amount);
            hsl1 = blendHslShifted(hsl1, hue, saturation, lightness, amount);
            hsl2 = blendHslShifted(hsl2, hue, saturation, lightness, amount);
        }

        drawFaceColored(y0, y1, y2, x0, x1, x2, z0, z1, z2, hsl0, hsl1, hsl2);
    }

    abstract void drawFaceTexturedAlpha(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    void drawEdgeLit(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color) {
        if (context.history.level > 0) {
            int tinted = blendHslShifted(color, context.history.primary, context.history.secondary, context.history.tertiary, context.history.level);
            color = palette[tinted];
        }

        drawFaceFlat(y0, y1, y2, x0, x1, x2, z0, z1, z2, color);
    }

    abstract void drawEdgeTextured(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color);

    abstract void drawEdgeAlpha(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int color);

    abstract void drawFaceGouraudAlt(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    void drawFaceTintedBlend(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2) {
        byte amount = context.history.level;
        if (amount > 0) {
            byte hue = context.history.primary;
            byte saturation = context.history.secondary;
            byte lightness = context.history.tertiary;
            hsl0 = blendHslShifted(hsl0, hue, saturation, lightness, amount);
            hsl1 = blendHslShifted(hsl1, hue, saturation, lightness, amount);
            hsl2 = blendHslShifted(hsl2, hue, saturation, lightness, amount);
        }

        drawFaceColored(y0, y1, y2, x0, x1, x2, z0, z1, z2, hsl0, hsl1, hsl2);
    }

    abstract void drawStrip(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2);

    abstract void drawFaceDepth(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);

    abstract void drawFaceDepthShaded(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int hsl0, int hsl1, int hsl2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int texture);
}
