/*
 * Base for triangle rasterizers that tint colours before handing triangles to abstract span and
 * quad routines that subclasses supply. Colours are 16-bit packed HSL values. The drawShaded and
 * drawPalette methods read a shared pixelState through viewBounds on each call. When its alpha is
 * positive, they move every colour toward its red, green and blue bytes with blendHslC, and the
 * palette variants then look the blended value up in paletteTable. Static helpers forward to
 * Rasterizer2, Rasterizer3 and inherited routines, and many small accessors read and write one
 * static counter.
 */
package unnamed;

import net.runelite.api.Rasterizer;

public abstract class RenderBase extends Rasterizer3 {
	/**
	 * Static, so all instances share one value. The plain setters store their argument as given,
	 * while the scaled setters store value * 210 through setCounterRaw, so 5 becomes 1050 and
	 * large inputs wrap in int arithmetic.
	 */
	static int sharedCounter;
	static final int SHADE_LEVELS = 3;
	static final int UNIT_SCALE = 210;
	static final int MAX_RANGE = 3500;
	static final int SHADOW_OFFSET = 14;
	static final float GAMMA = 1.5f;
	static final int THRESHOLD = 50;
	/**
	 * Created once when the class is initialised and shared by every reader of this field.
	 */
	public static final Rasterizer defaultRasterizer = new RasterizerImpl();
	boolean isLowDetail = false;
	boolean isDirty = false;
	/**
	 * Indexed by blendHslC results, which are masked to 0..65535, so the array has to cover every
	 * index a blend can produce or the lookup throws.
	 */
	int[] paletteTable;
	/**
	 * Its pixelState supplies the alpha and the red, green and blue bytes read on every shaded and
	 * palette draw.
	 */
	ViewBounds viewBounds;

	/**
	 * This keeps the array Rasterizer2.palette refers to at construction. If that static field is
	 * later reassigned, this renderer still reads the earlier array.
	 */
	RenderBase(ViewBounds viewBounds) {
		this.paletteTable = Rasterizer2.palette;
		this.viewBounds = viewBounds;
	}

	static final int getCounter() {
		return sharedCounter;
	}

	static final int getCounterValue() {
		return sharedCounter;
	}

	static final int getCounterState() {
		return sharedCounter;
	}

	static void setSharedCounter(int value) {
		sharedCounter = value;
	}

	static void setCounterRaw(int value) {
		sharedCounter = value;
	}

	static void setCounterFrom(int value) {
		sharedCounter = value;
	}

	static void setCounterTo(int value) {
		sharedCounter = value;
	}

	static void setCounterScaledA(int value) {
		setCounterRaw(value * 210);
	}

	static void setCounterScaledB(int value) {
		setCounterRaw(value * 210);
	}

	static void setCounterScaledC(int value) {
		setCounterRaw(value * 210);
	}

	static void setCounterScaledD(int value) {
		setCounterRaw(value * 210);
	}

	static void setCounterScaledE(int value) {
		setCounterRaw(value * 210);
	}

	/**
	 * Passes the frame's pixel and depth buffers to setBuffers; renderPixelsAlt does the same.
	 */
	void renderPixels(int[] pixels, int width, int height, float[] depthBuffer) {
		this.setBuffers(pixels, width, height, depthBuffer);
	}

	void renderPixelsAlt(int[] pixels, int width, int height, float[] depthBuffer) {
		this.setBuffers(pixels, width, height, depthBuffer);
	}

	/**
	 * Static form of drawShaded that takes the renderer as an argument. Strength is a signed byte,
	 * so only 1..127 trigger the tint; zero, and stored values from 128 up that read as negative,
	 * pass the three colours to drawSpanShaded unchanged.
	 */
	public static void drawShadedStatic(RenderBase rasterizer, int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2) {
		byte strength = rasterizer.viewBounds.pixelState.alpha;
		int hue;
		int saturation;
		int lightness;
		if (strength > 0) {
			// The red, green and blue bytes serve as hue, saturation and lightness targets; a byte
			// of -1 leaves that component untouched in blendHslC.
			hue = rasterizer.viewBounds.pixelState.red;
			saturation = rasterizer.viewBounds.pixelState.green;
			lightness = rasterizer.viewBounds.pixelState.blue;
			colour0 = blendHslC(colour0, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour1 = blendHslC(colour1, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour2 = blendHslC(colour2, (byte)hue, (byte)saturation, (byte)lightness, strength);
		}

		rasterizer.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2);
	}

	/**
	 * Same tint-then-draw steps as drawShadedStatic, on this renderer. pixelState is read before
	 * drawSpanShaded is called, so the colours it receives are already final.
	 */
	void drawShaded(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2) {
		byte strength = this.viewBounds.pixelState.alpha;
		int hue;
		int saturation;
		int lightness;
		if (strength > 0) {
			hue = this.viewBounds.pixelState.red;
			saturation = this.viewBounds.pixelState.green;
			lightness = this.viewBounds.pixelState.blue;
			colour0 = blendHslC(colour0, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour1 = blendHslC(colour1, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour2 = blendHslC(colour2, (byte)hue, (byte)saturation, (byte)lightness, strength);
		}

		this.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2);
	}

	/**
	 * Identical to drawShaded.
	 */
	void drawShadedB(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2) {
		byte strength = this.viewBounds.pixelState.alpha;
		int hue;
		int saturation;
		int lightness;
		if (strength > 0) {
			hue = this.viewBounds.pixelState.red;
			saturation = this.viewBounds.pixelState.green;
			lightness = this.viewBounds.pixelState.blue;
			colour0 = blendHslC(colour0, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour1 = blendHslC(colour1, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour2 = blendHslC(colour2, (byte)hue, (byte)saturation, (byte)lightness, strength);
		}

		this.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2);
	}

	/**
	 * Identical to drawShaded; only the local declarations sit inside the if.
	 */
	void drawShadedC(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2) {
		byte strength = this.viewBounds.pixelState.alpha;
		if (strength > 0) {
			int hue = this.viewBounds.pixelState.red;
			int saturation = this.viewBounds.pixelState.green;
			int lightness = this.viewBounds.pixelState.blue;
			colour0 = blendHslC(colour0, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour1 = blendHslC(colour1, (byte)hue, (byte)saturation, (byte)lightness, strength);
			colour2 = blendHslC(colour2, (byte)hue, (byte)saturation, (byte)lightness, strength);
		}

		this.drawSpanShaded(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2);
	}

	/**
	 * Tints one colour as drawShaded does, then replaces it with the paletteTable entry at the
	 * blended HSL value before drawQuad. With alpha zero or negative, the caller's colour reaches
	 * drawQuad unchanged, without the lookup.
	 */
	void drawPaletteA(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour) {
		if (this.viewBounds.pixelState.alpha > 0) {
			int paletteIndex = blendHslC(colour, this.viewBounds.pixelState.red, this.viewBounds.pixelState.green, this.viewBounds.pixelState.blue, this.viewBounds.pixelState.alpha);
			colour = this.paletteTable[paletteIndex];
		}

		this.drawQuad(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour);
	}

	/**
	 * Same steps as drawPaletteA.
	 */
	void drawPaletteB(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour) {
		if (this.viewBounds.pixelState.alpha > 0) {
			int paletteIndex = blendHslC(colour, this.viewBounds.pixelState.red, this.viewBounds.pixelState.green, this.viewBounds.pixelState.blue, this.viewBounds.pixelState.alpha);
			colour = this.paletteTable[paletteIndex];
		}

		this.drawQuad(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour);
	}

	/**
	 * Same steps as drawPaletteA.
	 */
	void drawPaletteC(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour) {
		if (this.viewBounds.pixelState.alpha > 0) {
			int paletteIndex = blendHslC(colour, this.viewBounds.pixelState.red, this.viewBounds.pixelState.green, this.viewBounds.pixelState.blue, this.viewBounds.pixelState.alpha);
			colour = this.paletteTable[paletteIndex];
		}

		this.drawQuad(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour);
	}

	/**
	 * Draws through whatever loader RequestPump.activeLoader holds when called, so that static has
	 * to be set first.
	 */
	public static void flushPixelBuffer() {
		RequestPump.activeLoader.drawDefault();
	}

	// Moves each packed HSL component toward its target by alpha/128; a target of -1 leaves that component as it is.
	static int blendHsl(int colour, byte targetHue, byte targetSat, byte targetLight, byte alpha) {
		// Unpacks bits 10..15 as a 6-bit hue, bits 7..9 as a 3-bit saturation and bits 0..6 as a
		// 7-bit lightness.
		int hue = colour >> 10 & 63;
		int saturation = colour >> 7 & 7;
		int lightness = colour & 127;
		// Alpha is read unsigned as 0..255, so amount 128 moves a component all the way to its
		// target and 0 leaves it as it is.
		int amount = alpha & 255;
		if (targetHue != -1) {
			// Example: hue 10 with target 40 and amount 64 gives (30 * 64) >> 7 = 15, so hue
			// becomes 25. The arithmetic shift rounds a negative step down, so 41 toward 10 at
			// amount 64 moves by -16, not -15.
			hue += (targetHue - hue) * amount >> 7;
		}

		if (targetSat != -1) {
			saturation += (targetSat - saturation) * amount >> 7;
		}

		if (targetLight != -1) {
			lightness += (targetLight - lightness) * amount >> 7;
		}

		// Repacks the three components in the same layout and keeps the low 16 bits.
		return (lightness | saturation << 7 | hue << 10) & '\uffff';
	}

	/**
	 * Scales the low seven bits, which blendHsl treats as lightness, by multiplier/128 and clamps
	 * the result to 2..126. It then adds that back to the colour's higher bits kept by the char
	 * mask. Example: low bits 100 with multiplier 192 give 150, clamped to 126; multiplier 0 gives
	 * 0, raised to 2.
	 */
	static final int clampSaturation(int colour, int multiplier) {
		int scaled = (colour & 127) * multiplier >> 7;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}

		return (colour & 'ﾀ') + scaled;
	}

	/**
	 * Performs the same unpack, step and repack as blendHsl, giving identical results for
	 * identical inputs.
	 */
	static int blendHslMasked(int colour, byte targetHue, byte targetSat, byte targetLight, byte alpha) {
		int hue = colour >> 10 & 63;
		int saturation = colour >> 7 & 7;
		int lightness = colour & 127;
		int amount = alpha & 255;
		if (targetHue != -1) {
			hue += (targetHue - hue) * amount >> 7;
		}

		if (targetSat != -1) {
			saturation += (targetSat - saturation) * amount >> 7;
		}

		if (targetLight != -1) {
			lightness += (targetLight - lightness) * amount >> 7;
		}

		return (lightness | saturation << 7 | hue << 10) & '\uffff';
	}

	/**
	 * Same scale-and-clamp as clampSaturation.
	 */
	static final int clampSaturationB(int colour, int multiplier) {
		int scaled = (colour & 127) * multiplier >> 7;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}

		return (colour & 'ﾀ') + scaled;
	}

	/**
	 * Same computation as blendHsl.
	 */
	static int blendHslB(int colour, byte targetHue, byte targetSat, byte targetLight, byte alpha) {
		int hue = colour >> 10 & 63;
		int saturation = colour >> 7 & 7;
		int lightness = colour & 127;
		int amount = alpha & 255;
		if (targetHue != -1) {
			hue += (targetHue - hue) * amount >> 7;
		}

		if (targetSat != -1) {
			saturation += (targetSat - saturation) * amount >> 7;
		}

		if (targetLight != -1) {
			lightness += (targetLight - lightness) * amount >> 7;
		}

		return (lightness | saturation << 7 | hue << 10) & '\uffff';
	}

	/**
	 * Same computation as blendHsl; this is the copy the drawShaded and drawPalette methods call.
	 */
	static int blendHslC(int colour, byte targetHue, byte targetSat, byte targetLight, byte alpha) {
		int hue = colour >> 10 & 63;
		int saturation = colour >> 7 & 7;
		int lightness = colour & 127;
		int amount = alpha & 255;
		if (targetHue != -1) {
			hue += (targetHue - hue) * amount >> 7;
		}

		if (targetSat != -1) {
			saturation += (targetSat - saturation) * amount >> 7;
		}

		if (targetLight != -1) {
			lightness += (targetLight - lightness) * amount >> 7;
		}

		return (lightness | saturation << 7 | hue << 10) & '\uffff';
	}

	/**
	 * Same scale-and-clamp as clampSaturation.
	 */
	static final int clampLuminance(int colour, int multiplier) {
		int scaled = (colour & 127) * multiplier >> 7;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}

		return (colour & 'ﾀ') + scaled;
	}

	/**
	 * Same scale-and-clamp as clampSaturation.
	 */
	static final int clampLuminanceB(int colour, int multiplier) {
		int scaled = (colour & 127) * multiplier >> 7;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}

		return (colour & 'ﾀ') + scaled;
	}

	/**
	 * Same scale-and-clamp as clampSaturation.
	 */
	static final int clampLuminanceC(int colour, int multiplier) {
		int scaled = (colour & 127) * multiplier >> 7;
		if (scaled < 2) {
			scaled = 2;
		} else if (scaled > 126) {
			scaled = 126;
		}

		return (colour & 'ﾀ') + scaled;
	}

	/**
	 * The static helpers from here on pass their arguments unchanged, in the same order, to the
	 * Rasterizer3 or Canvas2 routine in their body. Go by that callee, not the helper's name, for
	 * what gets drawn.
	 */
	public static void fillRect(int x, int y, int length, int colour) {
		drawHLine(x, y, length, colour);
	}

	public static void drawRect2(int x, int y, int colour, int width, int height) {
		drawRect(x, y, colour, width, height);
	}

	public static void drawTriangle(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId) {
		Rasterizer2.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2, texX0, texX1, texX2, texY0, texY1, texY2, texZ0, texZ1, texZ2, textureId);
	}

	public static void drawLine(int x, int y, int width, int height, int colourA, int colourB, int alphaA, int alphaB) {
		fillGradientBlend(x, y, width, height, colourA, colourB, alphaA, alphaB);
	}

	public static void drawCircle(int x, int y, int width, int height, int colour, int alpha) {
		drawRectAlpha(x, y, width, height, colour, alpha);
	}

	public static void drawSprite( int x, int y, int colour, int[] xPoints, int[] yPoints) {
		fillPolygon(x, y, colour, xPoints, yPoints);
	}

	/**
	 * Equals 1.0075567 - 75.56675 / (10075 - i). i = 75 gives 1.0 in exact arithmetic and i = 0
	 * about 1.000056. The value falls as i rises toward 10075, where the float division yields
	 * negative infinity; past that the distance is negative and the result exceeds 1.0075567.
	 */
	public static float computeFov(int i) {
		final float distance = 10075.0F - (float)i;
		return (1.0075567F * distance - 75.56675F) / distance;
	}

	public static void clearTexture() {
		Rasterizer2.resetClipRect();
	}

	public static void drawRegion(int x,int y, int width, int height, int colour) {
		// Five arguments select the inherited five-parameter drawLine, not this class's
		// eight-parameter drawLine, which forwards to fillGradientBlend.
		drawLine(x, y, width, height, colour);
	}

	public static void drawGradient(int left, int top, int right, int bottom) {
		setClip(left, top, right, bottom);
	}

	public static void drawBlended(int x, int y, int length, int colour, int alpha) {
		drawHLineAlpha(x, y, length, colour, alpha);
	}

	public static void drawOutline(int x, int y, int length, int colour) {
		drawVLine(x, y, length, colour);
	}

	public static void drawMask(int x, int y, int length, int colour, int alpha) {
		drawVLineAlpha(x, y, length, colour, alpha);
	}

	public static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2) {
		Rasterizer2.drawShadedTriangle(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour0, colour1, colour2);
	}

	public static void drawTextured(int x, int y, int width, int height, int colour, int alpha) {
		Rasterizer3.blendRect(x, y, width, height, colour, alpha);
	}

	public static void drawTexturedB(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour) {
		Rasterizer2.drawFlatTriangle(y0, y1, y2, x0, x1, x2, depth0, depth1, depth2, colour);
	}

	public static void drawScaled(int x, int y, int radius, int colour, int alpha) {
		Rasterizer3.blendCircle(x, y, radius, colour, alpha);
	}

	public static void resetRenderer() {
		Rasterizer3.resetClip();
	}

	public static void drawTinted(int x, int y, int width, int height, int colour) {
		Rasterizer3.fillRectOpaque(x, y, width, height, colour);
	}

	/**
	 * Subclasses do the pixel work. Within this class, the drawPalette methods call drawQuad and
	 * the drawShaded methods call drawSpanShaded; the other abstract routines are not called here.
	 */
	abstract void drawQuad(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour);

	abstract void drawQuadShaded(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2);

	abstract void drawPolygon(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawPolygonShaded(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawPolygonTextured(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawPolygonBlended(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawSpan(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour);

	/**
	 * Receives colours already tinted by the drawShaded variants when pixelState alpha is
	 * positive.
	 */
	abstract void drawSpanShaded(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2);

	abstract void drawSpanTextured(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawSpanBlended(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour);

	abstract void drawSpanMasked(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawEdge(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour);

	abstract void drawEdgeShaded(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour);

	abstract void drawEdgeTextured(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawEdgeBlended(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2);

	abstract void drawEdgeMasked(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);

	abstract void drawEdgeOutline(int y0, int y1, int y2, int x0, int x1, int x2, float depth0, float depth1, float depth2, int colour0, int colour1, int colour2, int texX0, int texX1, int texX2, int texY0, int texY1, int texY2, int texZ0, int texZ1, int texZ2, int textureId);
}
