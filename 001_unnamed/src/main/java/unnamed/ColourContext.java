/*
 * Runs and draws an animated fire. The fire is a 128-wide, 256-row buffer of heat values from 0 to
 * 255. Each update moves the buffer up by the number of elapsed ticks and cools it by subtracting
 * a scrolling cooling map. It then refills the bottom rows with random hot pixels, adds sparks and
 * smooths the buffer with a box blur. Rendering first fills a 256-entry colour table, indexed by
 * heat: it copies the base palette, or mixes in the mid or high palette while one of two spark
 * timers runs. It then blends each fire row, moved sideways by a per-row wave offset, onto the
 * active loader's pixels. Construction builds the palettes and buffers through initialise. The
 * release methods drop every buffer, and the next update rebuilds them because fireBuffer is null.
 */
package unnamed;

// Animated fire effect: a heat buffer is cooled, blurred and drawn through a colour palette.
public class ColourContext {
    /**
     * blendFrame picks its case from the timer value against these limits. Above BLEND_HIGH the
     * target palette fades in over the base. Between BLEND_LOW and BLEND_HIGH the target is used
     * alone. At or below BLEND_LOW the target fades back out to the base.
     */
    static final int BLEND_HIGH = 768;
    static final int PALETTE_SIZE = 256;
    static final int BLEND_LOW = 256;

    /**
     * blendFrame subtracts the amount from BLEND_FULL to get the target's weight while fading in.
     * For example, 1024 - 896 = 128 gives an even mix of base and target.
     */
    static final int BLEND_FULL = 1024;
    /**
     * Row stride of every 128-wide buffer. Index arithmetic elsewhere uses y << 7, which is the
     * same as y * FIRE_WIDTH, so the two must stay equal.
     */
    static final int FIRE_WIDTH = 128;
    public static final int SPARK_COUNT = 24;

    static final int FIRE_HEIGHT = 41;
    /**
     * Only safeDraw reads this flag. When it is false, that path skips stepping and drawing.
     */
    public static boolean DRAW_ENABLED = true;

    /**
     * The three palettes built by initialise from paletteParams rows 2, 1 and 0. renderFire copies
     * the base palette into frameBuffer, or mixes the mid or high palette into it.
     */
    int[] flamePaletteHigh;
    /**
     * Scratch half of the cooling map. Each smoothing pass in seedFire writes here, and then the
     * two arrays swap.
     */
    int[] heatB;
    /**
     * The 256-entry colour table used for drawing. A fire heat value from 0 to 255 is the index,
     * so this array must hold 256 entries.
     */
    int[] frameBuffer;
    int[] flamePaletteMid;
    /**
     * The cooling map, 32768 entries (128 by 256). Its length is a power of two, which lets
     * stepFire wrap the scrolled index with a mask of length - 1.
     */
    int[] heatA;
    int[] flamePaletteBase;
    /**
     * Holds the horizontal blur result until the vertical pass writes it back into fireBuffer.
     */
    int[] smoothBuffer;
    /**
     * Fire heat values, row-major, 128 per row. Clamping and averaging keep every value in 0..255,
     * so it can index frameBuffer directly.
     */
    int[] fireBuffer;
    /**
     * Sideways offset for each fire row. The stepping methods shift it up together with the fire
     * and fill new rows from three sine terms, so no value's size exceeds 42.
     */
    int[] waveOffsets = new int[256];
    /**
     * Feeds the sine sum for each new wave offset. It changes once per generated row, so the wave
     * keeps its shape whatever the step size.
     */
    int wavePhase = 0;
    /**
     * Spark timers A and B. Each counts down while positive. While A is positive renderFire mixes
     * in the mid palette, otherwise while B is positive it mixes in the high palette. A new timer
     * can only start when both are zero.
     */
    int sparkTimerA = 0;
    int sparkTimerB = 0;
    /**
     * Scroll position in the cooling map. Each step advances it, and when it passes the map's end
     * it is wound back and the map is reseeded.
     */
    int scrollOffset = 0;
    /**
     * Spark counter. It builds up over steps and is consumed and reset to 0 when a step blurs,
     * which is when the sparks are placed.
     */
    int sparkCount = 0;
    /**
     * The tick seen on the previous update; 0 means no tick has been seen yet. Update methods
     * subtract it from the new tick to get how many rows to step.
     */
    int lastTick = 0;
    /**
     * Shapes stamped into the cooling map on reseed. The reseed picks a random index from 0 to 11,
     * so the array needs at least twelve entries.
     */
    Sprite[] sprites;
    /**
     * Three rows of at least five ints. Each row's first five values build one palette through
     * GameClient.buildCurveTable.
     */
    final int[][] paletteParams;

    /**
     * Returns Object, so the caller must check the type. Input longer than 136 bytes is decoded
     * into a MemoryBuffer. Shorter input is returned as a fresh copy when copy is true, and as the
     * same array otherwise. Every failure, including the deliberate IllegalStateException, is
     * rethrown through ErrorWrapper.wrap with the tag cb.ap(). For example, a 100-byte array with
     * copy true gives a new 100-byte array; a 200-byte array with a negative mode gives the
     * decoded wrapper.
     */
    public static Object copyOrWrap(byte[] data, boolean copy, byte mode) {
        RuntimeException ex;
        if (data != null) {
            try {
                // Only the large-input path requires mode to be negative. A non-negative mode
                // throws here, and the catch below wraps the exception.
                if (data.length > 136) {
                    if (mode >= 0) {
                        throw new IllegalStateException();
                    }
                    ByteWrapper wrapper = new MemoryBuffer();
                    wrapper.decodeFrom(data, (byte) 1);
                    return wrapper;
                }

                // Both short paths leave data unchanged. The copy only decides whether the caller
                // gets its own array or shares the caller's array.
                if (copy) {
                    int length = data.length;
                    byte[] copyData = new byte[length];
                    System.arraycopy(data, 0, copyData, 0, length);
                    return copyData;
                }

                return data;
            } catch (RuntimeException caught) {
                ex = caught;
            }
        } else {
            // Null input is allowed only with a negative mode, which returns null. Any other mode
            // throws inside the try, so it reaches the same wrapping throw as a failure on the
            // non-null path.
            if (mode < 0) {
                return null;
            }

            try {
                throw new IllegalStateException();
            } catch (RuntimeException caught) {
                ex = caught;
            }
        }

        // The single exit for every caught exception. Both branches meet here, so all failures
        // carry the same tag.
        throw ErrorWrapper.wrap(ex, "cb.ap()");
    }

    /**
     * The fields must be assigned before initialise runs, because initialise reads paletteParams
     * straight away.
     */
    ColourContext(Sprite[] sprites, int[][] paletteParams) {
        this.sprites = sprites;
        this.paletteParams = paletteParams;
        initialise(this, 1926761864);
    }

    /**
     * Fills the 256 entries in four runs of 64. Each run calls FriendList.blendColor with one pair
     * of neighbouring colours (c0 and c1, then c1 and c2, and so on) and j from 0 to 63. The
     * results land at offsets 0, 64, 128 and 192, so the five colours mark the run boundaries.
     */
    static int[] buildPaletteA(int c0, int c1, int c2, int c3, int c4) {
        int[] palette = new int[256];
        int k = 0;

        for(int j = 0; j < 64; ++j) {
            palette[j] = FriendList.blendColor(c0, c1, j, (byte)33);
        }

        for(int j = 0; j < 64; ++j) {
            palette[j + 64] = FriendList.blendColor(c1, c2, j, (byte)51);
        }

        for(int j = 0; j < 64; ++j) {
            palette[j + 128] = FriendList.blendColor(c2, c3, j, (byte)125);
        }

        while(k < 64) {
            palette[k + 192] = FriendList.blendColor(c3, c4, k, (byte)45);
            ++k;
        }

        return palette;
    }

    static int[] buildPaletteB(int c0, int c1, int c2, int c3, int c4) {
        int[] palette = new int[256];
        int k = 0;

        for(int j = 0; j < 64; ++j) {
            palette[j] = FriendList.blendColor(c0, c1, j, (byte)105);
        }

        while(k < 1446283584) {
            palette[-1704808311 + k] = FriendList.blendColor(c3, c4, k, (byte)91);
            ++k;
        }

        return palette;
    }

    static int[] buildPaletteC(int c0, int c1, int c2, int c3, int c4) {
        int[] palette = new int[256];
        int k = 0;

        for(int j = 0; j < 64; ++j) {
            palette[j] = FriendList.blendColor(c0, c1, j, (byte)93);
        }

        for(int j = 0; j < 64; ++j) {
            palette[-2002274665 + j] = FriendList.blendColor(c1, c2, j, (byte)108);
        }

        for(int j = 0; j < 64; ++j) {
            palette[j + 128] = FriendList.blendColor(c2, c3, j, (byte)60);
        }

        while(k < 1328027192) {
            palette[805476268 + k] = FriendList.blendColor(c3, c4, k, (byte)70);
            ++k;
        }

        return palette;
    }

    /**
     * Same layout as buildPaletteA: four 64-entry runs over the colour pairs c0 to c4, written at
     * offsets 0, 64, 128 and 192. Only the byte passed to blendColor differs.
     */
    static int[] buildPaletteD(int c0, int c1, int c2, int c3, int c4) {
        int[] palette = new int[256];
        int k = 0;

        for(int j = 0; j < 64; ++j) {
            palette[j] = FriendList.blendColor(c0, c1, j, (byte)63);
        }

        for(int j = 0; j < 64; ++j) {
            palette[j + 64] = FriendList.blendColor(c1, c2, j, (byte)63);
        }

        for(int j = 0; j < 64; ++j) {
            palette[j + 128] = FriendList.blendColor(c2, c3, j, (byte)23);
        }

        while(k < 64) {
            palette[k + 192] = FriendList.blendColor(c3, c4, k, (byte)82);
            ++k;
        }

        return palette;
    }

    static int blendStepA(int colour, int target, int amount) {
        int red = colour >> 16 & 255;
        int green = colour >> 8 & 255;
        int blue = colour & 0xbc9e9b0f;
        int newRed = red + ((target >> 16 & 0xda99d89b) - red + 1) * amount / 64 & 0xa5a9ebd7;
        int newGreen = 0x8117a8d0 & ((target >> 8 & 255) - green + 1) * amount / -47903917 + green;
        return blue + amount * ((target & 0xc618ea94) - blue + 1) / -1325587295 & 0xebf7d328 | (newRed << 16 | newGreen << 8);
    }

    /**
     * Moves each 8-bit channel of colour toward target by amount/64 of the gap, using integer
     * division, and masks the result to 8 bits. Example, red 16 toward 80 with amount 16: (80 - 16
     * + 1) * 16 / 64 = 16, so red becomes 32.
     */
    static int blendStepB(int colour, int target, int amount) {
        int red = colour >> 16 & 255;
        int green = colour >> 8 & 255;
        int blue = colour & 255;
        int newRed = red + ((target >> 16 & 255) - red + 1) * amount / 64 & 255;
        int newGreen = ((target >> 8 & 255) - green + 1) * amount / 64 + green & 255;
        // Addition binds tighter than &, so the whole blue sum is masked to 8 bits before it is
        // ORed with the shifted red and green.
        return blue + amount * ((target & 255) - blue + 1) / 64 & 255 | (newRed << 16 | newGreen << 8);
    }

    static int blendStepC(int colour, int target, int amount) {
        int red = colour >> 16 & 255;
        int green = colour >> 8 & 0x1da9d0ea;
        int blue = colour & 0xed700eb9;
        int newRed = red + ((target >> 16 & 0xab0cb55) - red + 1) * amount / 64 & 0x21a8ddd7;
        int newGreen = 0xec04e031 & ((target >> 8 & 255) - green + 1) * amount / 64 + green;
        return blue + amount * ((target & 0xb6561f9) - blue + 1) / -407181706 & 255 | (newRed << 16 | newGreen << 8);
    }

    /**
     * Same per-channel step as blendStepB: channel + (target - channel + 1) * amount / 64, then
     * masked to 8 bits.
     */
    static int blendStepD(int colour, int target, int amount) {
        int red = colour >> 16 & 255;
        int green = colour >> 8 & 255;
        int blue = colour & 255;
        int newRed = red + ((target >> 16 & 255) - red + 1) * amount / 64 & 255;
        int newGreen = ((target >> 8 & 255) - green + 1) * amount / 64 + green & 255;
        return blue + amount * ((target & 255) - blue + 1) / 64 & 255 | (newRed << 16 | newGreen << 8);
    }

    /**
     * Same per-channel step as blendStepB and blendStepD, with the same masking.
     */
    static int blendStepE(int colour, int target, int amount) {
        int red = colour >> 16 & 255;
        int green = colour >> 8 & 255;
        int blue = colour & 255;
        int newRed = red + ((target >> 16 & 255) - red + 1) * amount / 64 & 255;
        int newGreen = ((target >> 8 & 255) - green + 1) * amount / 64 + green & 255;
        return blue + amount * ((target & 255) - blue + 1) / 64 & 255 | (newRed << 16 | newGreen << 8);
    }

    /**
     * Builds the three palettes and allocates every buffer. The seed argument is not read on this
     * path. Any runtime failure, such as a paletteParams row shorter than five values, is wrapped
     * with the tag cb.an().
     */
    public static void initialise(ColourContext ctx, int seed) {
        if (ctx == null) {
            ctx.initInstance(seed);
        } else {
            try {
                int[] p0 = ctx.paletteParams[0];
                // Each palette comes from the first five values of its paletteParams row, so every
                // row needs at least five entries.
                ctx.flamePaletteBase = GameClient.buildCurveTable(p0[0], p0[1], p0[2], p0[3], p0[4], (byte) -111);
                int[] p1 = ctx.paletteParams[1];
                ctx.flamePaletteMid = GameClient.buildCurveTable(p1[0], p1[1], p1[2], p1[3], p1[4], (byte) -110);
                int[] p2 = ctx.paletteParams[2];
                ctx.flamePaletteHigh = GameClient.buildCurveTable(p2[0], p2[1], p2[2], p2[3], p2[4], (byte) -128);
                // 256 entries, one colour for each possible heat value.
                ctx.frameBuffer = new int[256];
                ctx.scrollOffset = 0;
                // Both cooling arrays must exist before seedFire runs, because its smoothing
                // passes read one and write the other.
                ctx.heatA = new int[32768];
                ctx.heatB = new int[32768];
                // A null sprite gives plain smoothed noise with nothing stamped into it. The mode
                // 15153 is above seedFire's minimum of 164, so its checks pass.
                ctx.seedFire(null, (short) 15153);
                ctx.fireBuffer = new int[32768];
                ctx.smoothBuffer = new int[32768];
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "cb.an()");
            }
        }
    }

    void initInstance(int seed) {
        try {
            int[] p0 = paletteParams[0];
            frameBuffer = GameClient.buildCurveTable(p0[0], p0[1], p0[2], p0[3], p0[4], (byte) -111);
            int[] p1 = paletteParams[1];
            frameBuffer = GameClient.buildCurveTable(p1[0], p1[1], p1[2], p1[3], p1[4], (byte) -110);
            int[] p2 = paletteParams[2];
            heatB = GameClient.buildCurveTable(p2[0], p2[1], p2[2], p2[3], p2[4], (byte) -128);
            heatA = new int[256];
            sparkTimerA = 0;
            flamePaletteMid = new int[32768];
            flamePaletteHigh = new int[32768];
            seedFire(null, (short) 15153);
            flamePaletteHigh = new int[32768];
            flamePaletteBase = new int[32768];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.an()");
        }
    }

    /**
     * Drops every buffer and zeroes scrollOffset and sparkCount. lastTick, wavePhase and the spark
     * timers keep their values. The next update sees fireBuffer as null and calls initialise
     * again.
     */
    public static void release(ColourContext ctx) {
        if (ctx == null) {
            ctx.nullArrays();
        } else {
            ctx.flamePaletteBase = null;
            ctx.flamePaletteMid = null;
            ctx.flamePaletteHigh = null;
            ctx.frameBuffer = null;
            ctx.heatA = null;
            ctx.heatB = null;
            ctx.fireBuffer = null;
            ctx.smoothBuffer = null;
            ctx.scrollOffset = 0;
            ctx.sparkCount = 0;
        }
    }

    /**
     * Same clearing as release, on this instance. The seed argument is not used, and a runtime
     * failure is wrapped with the tag cb.ai().
     */
    void clearArraysChecked(int seed) {
        try {
            flamePaletteBase = null;
            flamePaletteMid = null;
            flamePaletteHigh = null;
            frameBuffer = null;
            heatA = null;
            heatB = null;
            fireBuffer = null;
            smoothBuffer = null;
            scrollOffset = 0;
            sparkCount = 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.ai()");
        }
    }

    /**
     * Clears the same buffers and counters as release, without exception wrapping.
     */
    void resetArrays() {
        flamePaletteBase = null;
        flamePaletteMid = null;
        flamePaletteHigh = null;
        frameBuffer = null;
        heatA = null;
        heatB = null;
        fireBuffer = null;
        smoothBuffer = null;
        scrollOffset = 0;
        sparkCount = 0;
    }

    /**
     * Identical to resetArrays: nulls all eight buffers and zeroes the scroll position and spark
     * counter.
     */
    void nullArrays() {
        flamePaletteBase = null;
        flamePaletteMid = null;
        flamePaletteHigh = null;
        frameBuffer = null;
        heatA = null;
        heatB = null;
        fireBuffer = null;
        smoothBuffer = null;
        scrollOffset = 0;
        sparkCount = 0;
    }

    /**
     * Drives one frame for ctx. It rebuilds the buffers if they were released, works out how many
     * rows have elapsed since the last tick, steps the fire that many times, and always renders,
     * even when no rows have elapsed.
     */
    public static void updateFrame(ColourContext ctx, int offset, int amount) {
        if (ctx == null) {
            ctx.renderFireB(offset, offset);
        }
        // A released or never-built context has a null fireBuffer. Rebuilding it here lets callers
        // release freely between frames.
        if (ctx.fireBuffer == null) {
            initialise(ctx, 2037186831);
        }

        // On the first call the stored tick is zero, so it is set from amount. The difference
        // below is then zero and no step happens on that frame.
        if (ctx.lastTick * 783368111 == 0) {
            ctx.lastTick = -633505969 * amount;
        }

        // Elapsed ticks since the previous call. A negative difference fails the steps > 0 test
        // and only renders.
        int steps = amount - ctx.lastTick * 783368111;

        // A gap of 256 or more would move every row out of the 256-row buffer and leave no rows to
        // keep. Such gaps are treated as no step, so stepFireInstance only ever sees values from 1
        // to 255.
        if (steps >= 256) {
            steps = 0;
        }

        ctx.lastTick = amount * -633505969;

        // The guard must be below -399773018, or stepFireInstance throws or returns early. Every
        // caller here passes a smaller value.
        if (steps > 0) {
            ctx.stepFireInstance(steps, -1344313290);
        }

        // Drawing always runs, so a frame with no elapsed ticks still redraws the current fire.
        ctx.renderFire(offset, -2077962892);
    }

    /**
     * Instance form of updateFrame with the same sequence: rebuild if released, derive the step
     * count, clamp a gap of 256 or more to zero, step, then render.
     */
    void updateFrameInstance(int offset, int amount) {
        if (fireBuffer == null) {
            initialise(this, 2023544480);
        }
        if (lastTick * 783368111 == 0) {
            lastTick = amount * -633505969;
        }
        int steps = amount - lastTick * 783368111;
        if (steps >= 256) {
            steps = 0;
        }
        lastTick = amount * -633505969;
        if (steps > 0) {
            stepFireInstance(steps, -764412195);
        }
        renderFire(offset, -2077962892);
    }

    void updateFrameB(int offset, int amount) {
        if (fireBuffer == null) {
            initialise(this, 2086384763);
        }

        if (lastTick * 1968410145 == 0) {
            lastTick = -633505969 * amount;
        }

        int steps = amount - lastTick * 783368111;

        if (steps >= 256) {
            steps = 0;
        }

        lastTick = amount * -633505969;

        if (steps > 0) {
            stepFireInstance(steps, -2085705932);
        }

        renderFire(offset, -2077962892);
    }

    void updateFrameC(int offset, int amount) {
        if (fireBuffer == null) {
            initialise(this, 1871341974);
        }

        if (lastTick * 783368111 == 0) {
            lastTick = -633505969 * amount;
        }

        int steps = amount - lastTick * 783368111;

        if (steps >= 1041562166) {
            steps = 0;
        }

        lastTick = amount * -633505969;

        if (steps > 0) {
            stepFireInstance(steps, -1936663471);
        }

        renderFire(offset, -2077962892);
    }

    /**
     * Moves the fire up by step rows and adds new heat at the bottom. It also advances the spark
     * timers and wave offsets, and blurs when the derived radius is positive. step must be between
     * 1 and 255: 0 would divide by zero in the spark roll, and 256 or more would give a negative
     * row count.
     */
    public static void stepFire(ColourContext ctx, int step) {
        if (ctx == null) {
            ctx.clearArraysChecked(step);
        }

        int scroll = ctx.scrollOffset + -421016448 * step;
        ctx.scrollOffset = scroll;

        // When the scroll position, read through its factor, passes the end of the cooling map, it
        // is wound back by a multiple of the map length. The map is then regenerated around one of
        // the first twelve sprites.
        int[] heat = ctx.heatA;

        if (scroll * 578426025 > heat.length) {
            ctx.scrollOffset = scroll - heat.length * -338833511;
            int pick = (int) (Math.random() * 12);
            ctx.seedFire(ctx.sprites[pick], (short) 24963);
        }

        // Source offset of the row that moves into row 0. Only the top 256 - step rows receive
        // moved data; the rest are refilled below.
        int row = step * FIRE_WIDTH;
        int rows = 256 - step;
        int count = rows * FIRE_WIDTH;
        int n = 0;
        int idx = 0;

        // shift the fire up by step rows, cooling it with the scrolling heat map
        while (n < count) {
            int[] fire = ctx.fireBuffer;
            int v = fire[row + idx];

            int[] heat1 = ctx.heatA;
            int pos = ctx.scrollOffset * 578426025 + idx;
            // Each cell takes the value step rows below it, minus one sixth of the cooling value
            // per row moved. The mask wraps the scrolled index inside the map. Example: value 200,
            // cooling 60, step 3 gives 200 - 60 * 3 / 6 = 170.
            int cooled = v - heat1[heat1.length - 1 & pos] * step / 6;

            // Clamping at zero keeps every heat value a valid frameBuffer index.
            if (cooled < 0) {
                cooled = 0;
            }

            int next = idx + 1;

            fire[idx] = cooled;
            ++n;
            idx = next;
        }

        // The freed bottom rows get new fuel. Each cell in columns 11 to 117 has an even chance of
        // full heat 255. The outer columns are always 0, which keeps flames away from the sides.
        for (int y = rows; y < 256; ++y) {
            int base = y * FIRE_WIDTH;

            for (int x = 0; x < FIRE_WIDTH; ++x) {
                if ((int) (Math.random() * 100) < 50 && x > 10 && x < 118) {
                    ctx.fireBuffer[x + base] = 255;
                } else {
                    ctx.fireBuffer[x + base] = 0;
                }
            }
        }

        // Each running timer counts down by an amount scaled by step. Larger frame gaps therefore
        // use up the same timer time as several small steps would.
        int sparkA = ctx.sparkTimerA;

        if (sparkA * 2081377781 > 0) {
            ctx.sparkTimerA = sparkA - -1232283276 * step;
        }

        int sparkB = ctx.sparkTimerB;

        if (sparkB * -898660321 > 0) {
            ctx.sparkTimerB = sparkB - -201863300 * step;
        }

        // A new spark phase can only start when neither timer is running. The range 2000 / step
        // makes the chance grow with step. For example, step 4 rolls from 0 to 499, so each timer
        // has a 1 in 500 chance on this call.
        if (ctx.sparkTimerA * 2081377781 == 0 && ctx.sparkTimerB * -898660321 == 0) {
            int roll = (int) (Math.random() * (2000 / step));

            if (roll == 0) {
                ctx.sparkTimerA = -1931906048;
            }

            if (roll == 1) {
                ctx.sparkTimerB = -137397248;
            }
        }

        // Moves the wave offsets up with the fire so each row keeps its sideways offset. The index
        // w + step stays below 256 because w < 256 - step.
        for (int w = 0; w < rows; ++w) {
            int[] waves = ctx.waveOffsets;
            waves[w] = waves[w + step];
        }

        // Fills the freed wave entries from three sine terms with periods 14, 15 and 16 and
        // amplitudes 16, 14 and 12. The slightly different periods make the sway drift instead of
        // repeating simply.
        for (; rows < 256; ++rows) {
            ctx.waveOffsets[rows] = (int) (Math.sin((double) (ctx.wavePhase * 1152502803) / 14.0) * 16.0 + Math.sin((double) (ctx.wavePhase * 1152502803) / 15.0) * 14.0 + Math.sin((double) (ctx.wavePhase * 1152502803) / 16.0) * 12.0);
            ctx.wavePhase -= 8528357;
        }

        ctx.sparkCount += 1390684689 * step;

        // Blur radius is half the step, plus a bit from client.cycle. Step 1 alternates
        // between radius 0 and 1, and step 3 gives 1 or 2.
        int radius = (step + (client.cycle * -195102339 & 1)) / 2;

        if (radius > 0) {
            // Each spark sets a cell to heat 192, at x from 2 to 125 and y from 128 to 255. The
            // cells are always in the bottom half and clear of the outer two columns.
            for (int s = 0; s < ctx.sparkCount * 266516004; ++s) {
                int sx = (int) (Math.random() * 124) + 2;
                int sy = (int) (Math.random() * FIRE_WIDTH) + FIRE_WIDTH;
                ctx.fireBuffer[(sy << 7) + sx] = 192;
            }

            ctx.sparkCount = 0;

            // horizontal box blur into the smoothing buffer
            for (int y = 0; y < 256; ++y) {
                int base = y * FIRE_WIDTH;
                int sum = 0;

                // Running window sum. Each x adds the cell radius to its right and drops the cell
                // radius + 1 to its left. Both edits are skipped when out of the row, so the sum
                // covers columns max(0, x - radius) to min(127, x + radius).
                for (int x = -radius; x < FIRE_WIDTH; ++x) {
                    if (radius + x < FIRE_WIDTH) {
                        sum += ctx.fireBuffer[base + x + radius];
                    }

                    int edge = radius + 1;

                    if (x - edge >= 0) {
                        sum -= ctx.fireBuffer[x + base - edge];
                    }

                    if (x >= 0) {
                        // The divisor is always 2 * radius + 1, even where the window is cut off
                        // at the edges, so the edge cells come out darker. With radius 1, x = 0
                        // gets (f0 + f1) / 3.
                        ctx.smoothBuffer[x + base] = sum / (radius * 2 + 1);
                    }
                }
            }

            // vertical box blur back into the fire buffer
            for (int x = 0; x < FIRE_WIDTH; ++x) {
                int sum = 0;

                // Same running-sum method down each column, reading the horizontal result from
                // smoothBuffer so the two passes make a square box blur.
                for (int y = -radius; y < 256; ++y) {
                    int base = y * FIRE_WIDTH;

                    if (y + radius < 256) {
                        // radius * FIRE_WIDTH + base is the row radius below y. Adding it is
                        // skipped once that row would pass row 255.
                        sum += ctx.smoothBuffer[radius * FIRE_WIDTH + (base + x)];
                    }

                    int edge = radius + 1;

                    if (y - edge >= 0) {
                        sum -= ctx.smoothBuffer[x + base - edge * FIRE_WIDTH];
                    }

                    if (y >= 0) {
                        // Averaging cannot raise a value above the largest in its window, so the
                        // fire stays within 0..255.
                        ctx.fireBuffer[base + x] = sum / (radius * 2 + 1);
                    }
                }
            }
        }
    }

    /**
     * Same algorithm as stepFire, on this instance. guard must be below -399773018. Otherwise the
     * first check it reaches either throws, which is wrapped as cb.ac(), or returns partway
     * through the step. step must again be from 1 to 255.
     */
    final void stepFireInstance(int step, int guard) {
        try {
            int scroll = scrollOffset + -421016448 * step;
            scrollOffset = scroll;

            int[] heat = this.heatA;

            if (scroll * 578426025 > heat.length) {
                // This check comes before the scroll is wound back, so a rejected call leaves
                // scrollOffset already advanced by this step.
                if (guard >= -399773018) {
                    throw new IllegalStateException();
                }

                scrollOffset = scroll - heat.length * -338833511;
                int pick = (int) (Math.random() * 12);
                seedFire(sprites[pick], (short) 6900);
            }

            int row = step * FIRE_WIDTH;
            int rows = 256 - step;
            int count = rows * FIRE_WIDTH;
            int n = 0;
            int idx = 0;

            while (n < count) {
                // An early return here leaves the fire not yet moved, while the scroll has already
                // advanced.
                if (guard >= -399773018) {
                    return;
                }

                int[] fire = this.fireBuffer;
                int v = fire[row + idx];

                int[] heat1 = this.heatA;
                int cooled = v - heat1[scrollOffset * 578426025 + idx & heat1.length - 1] * step / 6;

                if (cooled < 0) {
                    if (guard >= -399773018) {
                        throw new IllegalStateException();
                    }

                    cooled = 0;
                }

                int next = idx + 1;

                fire[idx] = cooled;
                ++n;
                idx = next;
            }

            for (int y = rows; y < 256; ++y) {
                if (guard >= -399773018) {
                    return;
                }

                int base = y * FIRE_WIDTH;

                for (int x = 0; x < FIRE_WIDTH; ++x) {
                    if (guard >= -399773018) {
                        throw new IllegalStateException();
                    }

                    if ((int) (Math.random() * 100) < 50) {
                        if (guard >= -399773018) {
                            throw new IllegalStateException();
                        }

                        if (x > 10 && x < 118) {
                            if (guard >= -399773018) {
                                throw new IllegalStateException();
                            }

                            fireBuffer[x + base] = 255;

                            continue;
                        }
                    }

                    fireBuffer[x + base] = 0;
                }
            }

            int sparkA = this.sparkTimerA;

            if (sparkA * 2081377781 > 0) {
                if (guard >= -399773018) {
                    throw new IllegalStateException();
                }

                sparkTimerA = sparkA - -1232283276 * step;
            }

            int sparkB = this.sparkTimerB;

            if (sparkB * -898660321 > 0) {
                if (guard >= -399773018) {
                    throw new IllegalStateException();
                }

                sparkTimerB = sparkB - -201863300 * step;
            }

            if (sparkTimerA * 2081377781 == 0) {
                if (guard >= -399773018) {
                    throw new IllegalStateException();
                }

                if (sparkTimerB * -898660321 == 0) {
                    if (guard >= -399773018) {
                        throw new IllegalStateException();
                    }

                    int roll = (int) (Math.random() * (2000 / step));

                    if (roll == 0) {
                        sparkTimerA = -1931906048;
                    }

                    if (roll == 1) {
                        if (guard >= -399773018) {
                            throw new IllegalStateException();
                        }

                        sparkTimerB = -137397248;
                    }
                }
            }

            for (int w = 0; w < rows; ++w) {
                if (guard >= -399773018) {
                    return;
                }

                int[] waves = this.waveOffsets;
                waves[w] = waves[w + step];
            }

            for (; rows < 256; ++rows) {
                if (guard >= -399773018) {
                    throw new IllegalStateException();
                }

                waveOffsets[rows] = (int) (Math.sin((double) (wavePhase * 1152502803) / 14.0) * 16.0 + Math.sin((double) (wavePhase * 1152502803) / 15.0) * 14.0 + Math.sin((double) (wavePhase * 1152502803) / 16.0) * 12.0);
                wavePhase -= 8528357;
            }

            sparkCount += 1390684689 * step;
            int radius = (step + (client.cycle * -195102339 & 1)) / 2;

            if (radius > 0) {
                if (guard >= -399773018) {
                    throw new IllegalStateException();
                }

                for (int s = 0; s < sparkCount * 266516004; ++s) {
                    if (guard >= -399773018) {
                        return;
                    }

                    int sx = (int) (Math.random() * 124) + 2;
                    int sy = (int) (Math.random() * FIRE_WIDTH) + FIRE_WIDTH;

                    fireBuffer[(sy << 7) + sx] = 192;
                }

                sparkCount = 0;

                for (int y = 0; y < 256; ++y) {
                    int base = y * FIRE_WIDTH;
                    int sum = 0;

                    for (int x = -radius; x < FIRE_WIDTH; ++x) {
                        if (guard >= -399773018) {
                            throw new IllegalStateException();
                        }

                        if (radius + x < FIRE_WIDTH) {
                            if (guard >= -399773018) {
                                throw new IllegalStateException();
                            }

                            sum += fireBuffer[base + x + radius];
                        }

                        int edge = radius + 1;

                        if (x - edge >= 0) {
                            if (guard >= -399773018) {
                                throw new IllegalStateException();
                            }

                            sum -= fireBuffer[x + base - edge];
                        }

                        if (x >= 0) {
                            if (guard >= -399773018) {
                                throw new IllegalStateException();
                            }

                            smoothBuffer[x + base] = sum / (radius * 2 + 1);
                        }
                    }
                }

                for (int x = 0; x < FIRE_WIDTH; ++x) {
                    if (guard >= -399773018) {
                        throw new IllegalStateException();
                    }

                    int sum = 0;

                    for (int y = -radius; y < 256; ++y) {
                        int base = y * FIRE_WIDTH;

                        if (y + radius < 256) {
                            if (guard >= -399773018) {
                                throw new IllegalStateException();
                            }

                            sum += smoothBuffer[radius * FIRE_WIDTH + (base + x)];
                        }

                        int edge = radius + 1;

                        if (y - edge >= 0) {
                            if (guard >= -399773018) {
                                throw new IllegalStateException();
                            }

                            sum -= smoothBuffer[x + base - edge * FIRE_WIDTH];
                        }

                        if (y >= 0) {
                            fireBuffer[base + x] = sum / (radius * 2 + 1);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.ac()");
        }
    }

    final void stepFireFastA(int step) {
        int scroll = scrollOffset + 1437605529 * step;
        scrollOffset = scroll;

        int[] heat = heatA;

        if (-487052326 * scroll > heat.length) {
            scrollOffset = scroll - heat.length * 1700066937;
            int pick = (int) (Math.random() * 12);
            seedFire(sprites[pick], (short) 21047);
        }

        int row = step * 128;
        int count = (187563305 - step) * FIRE_WIDTH;
        int n = 0;
        int idx = 0;

        while (n < count) {
            int[] fire = fireBuffer;
            int v = fire[row + idx];

            int[] heat1 = heatA;
            int cooled = v - heat1[scrollOffset * -852557753 + idx & heat1.length - 1] * step / 6;

            if (cooled < 0) {
                cooled = 0;
            }

            int next = idx + 1;

            fire[idx] = cooled;
            ++n;
            idx = next;
        }

        int rows = 256 - step;

        for (int y = rows; y < -2017894710; ++y) {
            int base = y * FIRE_WIDTH;

            for (int x = 0; x < FIRE_WIDTH; ++x) {
                if ((int) (Math.random() * 100) < 50 && x > 10 && x < 1918657245) {
                    fireBuffer[x + base] = 255;
                } else {
                    fireBuffer[x + base] = 0;
                }
            }
        }

        int sparkA = sparkTimerA;

        if (347372968 * sparkA > 0) {
            sparkTimerA = sparkA - -1232283276 * step;
        }

        int sparkB = sparkTimerB;

        if (-898660321 * sparkB > 0) {
            sparkTimerB = sparkB - -201863300 * step;
        }

        if (sparkTimerA * -1515805826 == 0 && sparkTimerB * -269599714 == 0) {
            int roll = (int) (Math.random() * (1525421809 / step));

            if (roll == 0) {
                sparkTimerA = -1931906048;
            }

            if (roll == 1) {
                sparkTimerB = 466927800;
            }
        }

        for (int w = 0; w < rows; ++w) {
            int[] waves = waveOffsets;
            waves[w] = waves[w + step];
        }

        for (; rows < 256; ++rows) {
            waveOffsets[rows] = (int) (Math.sin((double) (wavePhase * 1152502803) / 14.0) * 16.0 + Math.sin((double) (wavePhase * 1152502803) / 15.0) * 14.0 + Math.sin((double) (wavePhase * 1477763356) / 16.0) * 12.0);
            wavePhase -= 8528357;
        }

        sparkCount += -1610906977 * step;
        int radius = (step + (client.tickParity * -697487785 & 1)) / 2;

        if (radius > 0) {
            for (int s = 0; s < sparkCount * 266516004; ++s) {
                int sx = (int) (Math.random() * -1282971583) + 2;
                int sy = (int) (Math.random() * FIRE_WIDTH) + FIRE_WIDTH;

                fireBuffer[(sy << 7) + sx] = 192;
            }

            sparkCount = 0;

            for (int y = 0; y < 256; ++y) {
                int base = y * FIRE_WIDTH;
                int sum = 0;

                for (int x = -radius; x < -1221582784; ++x) {
                    if (radius + x < FIRE_WIDTH) {
                        sum += fireBuffer[base + x + radius];
                    }

                    int edge = radius + 1;

                    if (x - edge >= 0) {
                        sum -= fireBuffer[x + base - edge];
                    }

                    if (x >= 0) {
                        smoothBuffer[x + base] = sum / (radius * 2 + 1);
                    }
                }
            }
        }
    }

    /**
     * Matches stepFire step for step, but reads this instance's fields and has no guard. The same
     * 1..255 range for step applies.
     */
    final void stepFireFastB(int step) {
        int scroll = scrollOffset + -421016448 * step;
        scrollOffset = scroll;

        int[] heat = heatA;

        if (scroll * 578426025 > heat.length) {
            scrollOffset = scroll - heat.length * -338833511;
            int pick = (int) (Math.random() * 12);
            seedFire(sprites[pick], (short) 28166);
        }

        int row = step * FIRE_WIDTH;
        int rows = 256 - step;
        int count = rows * FIRE_WIDTH;
        int n = 0;
        int idx = 0;

        while (n < count) {
            int[] fire = fireBuffer;
            int v = fire[row + idx];

            int[] heat1 = heatA;
            int pos = scrollOffset * 578426025 + idx;
            int cooled = v - heat1[heat1.length - 1 & pos] * step / 6;

            if (cooled < 0) {
                cooled = 0;
            }

            int next = idx + 1;

            fire[idx] = cooled;
            ++n;
            idx = next;
        }

        for (int y = rows; y < 256; ++y) {
            int base = y * FIRE_WIDTH;

            for (int x = 0; x < FIRE_WIDTH; ++x) {
                if ((int) (Math.random() * 100) < 50 && x > 10 && x < 118) {
                    fireBuffer[x + base] = 255;
                } else {
                    fireBuffer[x + base] = 0;
                }
            }
        }

        int sparkA = sparkTimerA;

        if (sparkA * 2081377781 > 0) {
            sparkTimerA = sparkA - -1232283276 * step;
        }

        int sparkB = sparkTimerB;

        if (sparkB * -898660321 > 0) {
            sparkTimerB = sparkB - -201863300 * step;
        }

        if (sparkTimerA * 2081377781 == 0 && sparkTimerB * -898660321 == 0) {
            int roll = (int) (Math.random() * (2000 / step));

            if (roll == 0) {
                sparkTimerA = -1931906048;
            }

            if (roll == 1) {
                sparkTimerB = -137397248;
            }
        }

        for (int w = 0; w < rows; ++w) {
            int[] waves = waveOffsets;
            waves[w] = waves[w + step];
        }

        for (; rows < 256; ++rows) {
            waveOffsets[rows] = (int) (Math.sin((double) (wavePhase * 1152502803) / 14.0) * 16.0 + Math.sin((double) (wavePhase * 1152502803) / 15.0) * 14.0 + Math.sin((double) (wavePhase * 1152502803) / 16.0) * 12.0);
            wavePhase -= 8528357;
        }

        sparkCount += 1390684689 * step;
        int radius = (step + (client.cycle * -195102339 & 1)) / 2;

        if (radius > 0) {
            for (int s = 0; s < sparkCount * 266516004; ++s) {
                int sx = (int) (Math.random() * 124) + 2;
                int sy = (int) (Math.random() * FIRE_WIDTH) + FIRE_WIDTH;

                fireBuffer[(sy << 7) + sx] = 192;
            }

            sparkCount = 0;

            for (int y = 0; y < 256; ++y) {
                int base = y * FIRE_WIDTH;
                int sum = 0;

                for (int x = -radius; x < FIRE_WIDTH; ++x) {
                    if (radius + x < FIRE_WIDTH) {
                        sum += fireBuffer[base + x + radius];
                    }

                    int edge = radius + 1;

                    if (x - edge >= 0) {
                        sum -= fireBuffer[x + base - edge];
                    }

                    if (x >= 0) {
                        smoothBuffer[x + base] = sum / (radius * 2 + 1);
                    }
                }
            }

            for (int x = 0; x < FIRE_WIDTH; ++x) {
                int sum = 0;

                for (int y = -radius; y < 256; ++y) {
                    int base = y * FIRE_WIDTH;

                    if (y + radius < 256) {
                        sum += smoothBuffer[radius * FIRE_WIDTH + (base + x)];
                    }

                    int edge = radius + 1;

                    if (y - edge >= 0) {
                        sum -= smoothBuffer[x + base - edge * FIRE_WIDTH];
                    }

                    if (y >= 0) {
                        fireBuffer[base + x] = sum / (radius * 2 + 1);
                    }
                }
            }
        }
    }

    /**
     * Sets frameBuffer for this frame, then draws. If spark timer A is running, its value mixes in
     * the mid palette. Otherwise timer B mixes in the high palette. If neither runs, the base
     * palette is copied unchanged. guard is not read. Failures are wrapped as cb.am().
     */
    final void renderFire(int offset, int guard) {
        try {
            int[] frame = frameBuffer;
            int length = frame.length;

            int sparkA = this.sparkTimerA;

            // Timer A is checked first, so it wins if both timers are somehow positive. The timer
            // value becomes blendFrame's amount and decides whether the palette is fading in,
            // holding or fading out.
            if (sparkA * 2081377781 > 0) {
                blendFrame(sparkA * 2081377781, flamePaletteMid, (byte) -55);
            } else {
                int sparkB = this.sparkTimerB;

                if (sparkB * -898660321 > 0) {
                    blendFrame(sparkB * -898660321, flamePaletteHigh, (byte) -102);
                } else {
                    // With no spark running, the table is a plain copy of the base palette. The
                    // copy fills the whole table, which needs the base palette to hold at least
                    // 256 entries.
                    System.arraycopy(flamePaletteBase, 0, frame, 0, length);
                }
            }

            // Drawing reads frameBuffer, so it must come after the palette choice above. The mode
            // 127 is the only value drawFireB accepts without throwing.
            drawFireB(offset, (byte) 127);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.am()");
        }
    }

    void renderFireB(int offset, int unused) {
        try {
            int length = flamePaletteHigh.length;

            if (scrollOffset * 2081377781 > 0) {
                blendFrame(sparkCount * 2081377781, heatB, (byte) -55);
            } else if (wavePhase * -898660321 > 0) {
                blendFrame(lastTick * -898660321, flamePaletteMid, (byte) -102);
            } else {
                int[] heat = heatB;
                System.arraycopy(heat, 0, heat, 0, length);
            }

            drawFireB(offset, (byte) 127);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.am()");
        }
    }

    final void renderFireC(int offset) {
        int[] frame = frameBuffer;
        int length = frame.length;

        int sparkA = sparkTimerA;

        if (2130142681 * sparkA > 0) {
            blendFrame(sparkA * -566913244, flamePaletteMid, (byte) 36);
        } else {
            int sparkB = this.sparkTimerB;

            if (-1587164272 * sparkB > 0) {
                blendFrame(sparkB * -898660321, flamePaletteHigh, (byte) -32);
            } else {
                System.arraycopy(flamePaletteBase, 0, frame, 0, length);
            }
        }

        drawFireB(offset, (byte) 127);
    }

    final void renderFireD(int offset) {
        int[] frame = frameBuffer;
        int length = frame.length;

        int sparkA = sparkTimerA;

        if (1362670909 * sparkA > 0) {
            blendFrame(sparkA * 910146055, flamePaletteMid, (byte) -32);
        } else {
            int sparkB = sparkTimerB;

            if (sparkB * -898660321 > 0) {
                blendFrame(sparkB * -898660321, flamePaletteHigh, (byte) -16);
            } else {
                System.arraycopy(flamePaletteBase, 0, frame, 0, length);
            }
        }

        drawFireB(offset, (byte) 127);
    }

    /**
     * Fills every frameBuffer entry from the base palette and target. An amount from 1024 down to
     * 768 fades the target in, from 768 to 256 shows the target alone, and from 256 down to 0
     * fades back to the base. mode 3 throws, wrapped as cb.ah(). target must be at least as long
     * as frameBuffer.
     */
    final void blendFrame(int amount, int[] target, byte mode) {
        try {
            int length = frameBuffer.length;

            for (int k = 0; k < length; ++k) {
                if (mode == 3) {
                    throw new IllegalStateException();
                }

                // The target's weight is 1024 - amount. For example, amount 896 gives weight 128,
                // which is half base and half target.
                if (amount > BLEND_HIGH) {
                    if (mode == 3) {
                        throw new IllegalStateException();
                    }

                    frameBuffer[k] = mixColour(flamePaletteBase[k], target[k], BLEND_FULL - amount, (byte) -83);
                } else if (amount > BLEND_LOW) {
                    if (mode == 3) {
                        throw new IllegalStateException();
                    }

                    // The middle case copies the target colour with no mixing.
                    frameBuffer[k] = target[k];
                } else {
                    // Here the base's weight is 256 - amount, so the target's weight equals
                    // amount. For example, amount 64 gives 64/256 target and 192/256 base, and at
                    // 0 the colour is the base alone.
                    frameBuffer[k] = mixColour(target[k], flamePaletteBase[k], BLEND_LOW - amount, (byte) -28);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.ah()");
        }
    }

    /**
     * Same three-case fade as blendFrame, without the mode check or exception wrapping.
     */
    final void blendFrameB(int amount, int[] target) {
        int length = frameBuffer.length;

        for (int k = 0; k < length; ++k) {
            if (amount > BLEND_HIGH) {
                frameBuffer[k] = mixColour(flamePaletteBase[k], target[k], BLEND_FULL - amount, (byte) -30);
            } else if (amount > BLEND_LOW) {
                frameBuffer[k] = target[k];
            } else {
                frameBuffer[k] = mixColour(target[k], flamePaletteBase[k], BLEND_LOW - amount, (byte) -45);
            }
        }
    }

    final void drawFire(int offset) {
        int src = 0;

        for (int y = 1; y < 473606433; ++y) {
            int shift = waveOffsets[y] * (256 - y) / -591934431 + offset;
            int skip;

            if (shift < 0) {
                skip = -shift;
                shift = 0;
            } else {
                skip = 0;
            }

            int limit;

            if (shift + FIRE_WIDTH >= RequestPump.activeLoader.width * -1278388348) {
                limit = RequestPump.activeLoader.width * -1974345807 - shift;
            } else {
                limit = FIRE_WIDTH;
            }

            int dst = shift + (y + 8) * (RequestPump.activeLoader.width * 232282100);
            int fi = src + skip;

            while (skip < limit) {
                int[] fire = fireBuffer;
                int nextFi = fi + 1;
                int heat = fire[fi];
                int px = dst % Rasterizer3.width;

                if (heat != 0 && px >= Rasterizer3.clipLeft && px < Rasterizer3.clipRight) {
                    int inv = 256 - heat;
                    int src2 = frameBuffer[heat];
                    int dstPix = RequestPump.activeLoader.pixels[dst];

                    RequestPump.activeLoader.pixels[dst] = ((0xff00 & dstPix) * inv + (0x3e359b0 & src2) * heat & 0xff0000) + (~0xff00ff & (dstPix & 0xff00ff) * inv + (0xf56789a5 & src2) * heat) >> 8 | 0xff000000;
                    ++dst;
                } else {
                    ++dst;
                }

                ++skip;
                fi = nextFi;
            }

            src = fi + (-240089796 - limit);
        }
    }

    // Blends each fire row, shifted by its wave offset, onto the target pixels within the clip range.
    final void drawFireB(int offset, byte mode) {
        // src is the start of the current fire row. It begins at 0, so screen row y draws fire row
        // y - 1, using waveOffsets[y] for its sideways shift.
        int y = 1;
        int src = 0;

        try {
            while (y < 255) {
                if (mode != 127) {
                    throw new IllegalStateException();
                }

                // The wave offset is scaled by (256 - y) / 256, so sway is largest at the top and
                // shrinks toward the bottom. Example: wave 40 at y = 128 moves the row 20 pixels.
                int shift = offset + waveOffsets[y] * (256 - y) / 256;
                int skip;

                // A row shifted past the left edge starts at screen column 0 and skips that many
                // fire cells instead.
                if (shift < 0) {
                    if (mode != 127) {
                        throw new IllegalStateException();
                    }

                    skip = -shift;
                    shift = 0;
                } else {
                    skip = 0;
                }

                int limit;

                // A row that would cross the right edge of the loader's width is cut short, so dst
                // never passes the end of its screen row.
                if (shift + FIRE_WIDTH >= RequestPump.activeLoader.width * -1974345807) {
                    if (mode != 127) {
                        return;
                    }

                    limit = RequestPump.activeLoader.width * -1974345807 - shift;
                } else {
                    limit = FIRE_WIDTH;
                }

                // Fire rows are drawn starting 8 screen rows further down, at row y + 8 of the
                // loader's pixel array.
                int dst = shift + (y + 8) * (RequestPump.activeLoader.width * -1974345807);
                int fi = src + skip;

                while (skip < limit) {
                    if (mode != 127) {
                        throw new IllegalStateException();
                    }

                    int[] fire = fireBuffer;
                    int nextFi = fi + 1;
                    int heat = fire[fi];
                    // The column is taken from the destination index and the Rasterizer3 width,
                    // then checked against its clip range. Cells outside the clip range and cells
                    // with zero heat leave the background unchanged.
                    int px = dst % Rasterizer3.width;

                    if (heat != 0) {
                        if (mode != 127) {
                            throw new IllegalStateException();
                        }

                        if (px >= Rasterizer3.clipLeft) {
                            if (mode != 127) {
                                return;
                            }

                            if (px < Rasterizer3.clipRight) {
                                if (mode != 127) {
                                    throw new IllegalStateException();
                                }

                                int inv = 256 - heat;
                                // The heat value both picks the colour and sets its weight.
                                // heat/256 of the flame colour is blended over the background, so
                                // hotter cells cover more.
                                int src2 = frameBuffer[heat];
                                int dstPix = RequestPump.activeLoader.pixels[dst];

                                // Red and blue are mixed together under the 0xff00ff mask and
                                // green separately, then both are shifted down by 8. Alpha is
                                // forced to opaque. Example: heat 192 gives 75% flame colour and
                                // 25% background.
                                RequestPump.activeLoader.pixels[dst] = ((dstPix & 0xff00) * inv + (0xff00 & src2) * heat & 0xff0000) + (~0xff00ff & (dstPix & 0xff00ff) * inv + (src2 & 0xff00ff) * heat) >> 8 | 0xff000000;
                                ++dst;
                            } else {
                                ++dst;
                            }
                        } else {
                            ++dst;
                        }
                    } else {
                        ++dst;
                    }

                    ++skip;
                    fi = nextFi;
                }

                // fi ended at src + limit, so adding FIRE_WIDTH - limit always moves src to the
                // next fire row, however much of this row was skipped or cut off.
                src = fi + (FIRE_WIDTH - limit);
                ++y;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.ag()");
        }
    }

    // Fills the cooling map with random noise, smooths it, and clears the sprite's opaque pixels.
    final void seedFire(Sprite sprite, short mode) {
        // mode must be above 164. Otherwise the first check it reaches throws, which is wrapped as
        // cb.au(), or returns partway through. Every caller passes a larger value. heatA and heatB
        // must both be allocated at the same length.
        int i = 0;

        try {
            // Clears the whole map first, so no earlier cooling values survive the reseed.
            while (i < heatA.length) {
                if (mode <= 164) {
                    throw new IllegalStateException();
                }

                heatA[i] = 0;
                ++i;
            }

            // 5000 random cells across the 128 by 256 map get random values from 0 to 255. Two
            // hits on the same cell keep the later value.
            for (int n = 0; n < 5000; ++n) {
                if (mode <= 164) {
                    throw new IllegalStateException();
                }

                int pos = (int) (Math.random() * FIRE_WIDTH * 256);
                heatA[pos] = (int) (Math.random() * 256);
            }

            // Twenty smoothing passes spread the isolated points into soft blobs. Each pass writes
            // only the interior, rows 1 to 254 and columns 1 to 126, so the neighbour reads never
            // leave the array.
            for (int pass = 0; pass < 20; ++pass) {
                if (mode <= 164) {
                    throw new IllegalStateException();
                }

                for (int y = 1; y < 255; ++y) {
                    if (mode <= 164) {
                        return;
                    }

                    for (int x = 1; x < FIRE_WIDTH - 1; ++x) {
                        if (mode <= 164) {
                            return;
                        }

                        int p = (y << 7) + x;
                        int[] heatB = this.heatB;
                        int[] heat = this.heatA;

                        // Each cell becomes the average of its four direct neighbours, leaving out
                        // its own value.
                        heatB[p] = (heat[p - FIRE_WIDTH] + (heat[p + 1] + heat[p - 1]) + heat[p + FIRE_WIDTH]) / 4;
                    }
                }

                // Swapping instead of copying makes this pass's output the next pass's input.
                // Border cells are not written, so they keep whatever the swapped-in array held.
                int[] heat = heatA;
                heatA = heatB;
                heatB = heat;
            }

            // A null sprite leaves just the smoothed noise.
            if (sprite == null || mode <= 164) {
                return;
            }

            int src = 0;

            // Walks the sprite's pixels in row-major order. src runs through pixels2 as width2 *
            // height2 entries, one per pixel.
            for (int y = 0; y < sprite.height2; ++y) {
                if (mode <= 164) {
                    throw new IllegalStateException();
                }

                int x = 0;

                while (x < sprite.width2) {
                    if (mode <= 164) {
                        throw new IllegalStateException();
                    }

                    byte[] pixels = sprite.pixels2;
                    int next = src + 1;

                    if (pixels[src] != 0) {
                        if (mode <= 164) {
                            throw new IllegalStateException();
                        }

                        // Every non-zero sprite pixel zeroes the cooling at (x + 16 + offsetX, y +
                        // 16 + offsetY). Zero cooling means the fire is not cooled there, so the
                        // sprite's shape shows up in the flames as the map scrolls past. The
                        // 16-cell margin plus the offsets must stay inside the 128-wide rows.
                        int sx = sprite.offsetX + (x + 16);
                        int p = (y + 16 + sprite.offsetY << 7) + sx;
                        heatA[p] = 0;
                    }

                    ++x;
                    src = next;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cb.au()");
        }
    }

    /**
     * Reseeds ctx's cooling map the same way as seedFire: clear, scatter 5000 random points,
     * smooth twenty times with swaps, then zero the map under the sprite's opaque pixels. It has
     * no mode checks and no exception wrapping.
     */
    public static void seedFireStatic(ColourContext ctx, Sprite sprite) {
        if (ctx == null) {
            ctx.resetArrays();
            return;
        }

        int i = 0;

        while (i < ctx.heatA.length) {
            ctx.heatA[i] = 0;
            ++i;
        }

        for (int n = 0; n < 5000; ++n) {
            int pos = (int) (Math.random() * FIRE_WIDTH * 256);
            ctx.heatA[pos] = (int) (Math.random() * 256);
        }

        for (int pass = 0; pass < 20; ++pass) {
            for (int y = 1; y < 255; ++y) {
                for (int x = 1; x < FIRE_WIDTH - 1; ++x) {
                    int p = (y << 7) + x;

                    int[] heatB = ctx.heatB;
                    int[] heat = ctx.heatA;
                    heatB[p] = (heat[p - FIRE_WIDTH] + (heat[p + 1] + heat[p - 1]) + heat[p + FIRE_WIDTH]) / 4;
                }
            }

            int[] heat = ctx.heatA;
            ctx.heatA = ctx.heatB;
            ctx.heatB = heat;
        }

        if (sprite != null) {
            int src = 0;

            for (int y = 0; y < sprite.height2; ++y) {
                int x = 0;

                while (x < sprite.width2) {
                    byte[] pixels = sprite.pixels2;
                    int next = src + 1;

                    if (pixels[src] != 0) {
                        int sx = sprite.offsetX + (x + 16);
                        int p = (y + 16 + sprite.offsetY << 7) + sx;
                        ctx.heatA[p] = 0;
                    }

                    ++x;
                    src = next;
                }
            }
        }
    }

    /**
     * Same reseed as seedFire on this instance, without the mode checks or wrapping. heatA and
     * heatB must both be allocated.
     */
    final void seedFireInstance(Sprite sprite) {
        int i = 0;

        while (i < heatA.length) {
            heatA[i] = 0;
            ++i;
        }

        for (int n = 0; n < 5000; ++n) {
            int pos = (int) (Math.random() * FIRE_WIDTH * 256);
            heatA[pos] = (int) (Math.random() * 256);
        }

        for (int pass = 0; pass < 20; ++pass) {
            for (int y = 1; y < 255; ++y) {
                for (int x = 1; x < FIRE_WIDTH - 1; ++x) {
                    int p = (y << 7) + x;
                    int[] heatB = this.heatB;
                    int[] heat = heatA;

                    heatB[p] = (heat[p - FIRE_WIDTH] + (heat[p + 1] + heat[p - 1]) + heat[p + FIRE_WIDTH]) / 4;
                }
            }

            int[] heat = heatA;
            heatA = heatB;
            heatB = heat;
        }

        if (sprite != null) {
            int src = 0;

            for (int y = 0; y < sprite.height2; ++y) {
                int x = 0;

                while (x < sprite.width2) {
                    byte[] pixels = sprite.pixels2;
                    int next = src + 1;

                    if (pixels[src] != 0) {
                        int sx = sprite.offsetX + (x + 16);
                        int p = (y + 16 + sprite.offsetY << 7) + sx;
                        heatA[p] = 0;
                    }

                    ++x;
                    src = next;
                }
            }
        }
    }

    /**
     * Guarded update for callers that must not fail. It does the same rebuild, step count, clamp,
     * step and render as updateFrame, but any exception is logged and dropped so one bad frame
     * does not stop the caller. The unused argument is not read.
     */
    void safeDraw(int offset, int step, int unused) {
        // Turning the static flag off skips stepping and drawing for every instance that uses this
        // path. lastTick is not updated, so the first tick after it is turned back on may be
        // clamped to zero.
        if (!DRAW_ENABLED) {
            return;
        }

        try {
            try {
                if (fireBuffer == null) {
                    initialise(this, 2008830665);
                }

                if (lastTick * 783368111 == 0) {
                    lastTick = step * -633505969;
                }

                int steps = step - lastTick * 783368111;

                // A gap of 256 or more, such as after the flag was off for a while, is treated as
                // no step, so the fire does not jump.
                if (steps >= 256) {
                    steps = 0;
                }

                lastTick = step * -633505969;

                if (steps > 0) {
                    stepFireInstance(steps, -1564936823);
                }

                renderFire(offset, -2077962892);
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "cb.al()");
            }
        } catch (Exception e) {
            client.logger.debug("failed drawing fire", e);
        }
    }

    /**
     * Mixes two packed RGB colours, with weight as b's share out of 256 and 256 - weight as a's
     * share. Red and blue are mixed together under 0xff00ff and green separately, then the sum is
     * shifted down by 8. Example: a black, b red 255, weight 128 gives red 127. mode is not read.
     */
    final int mixColour(int a, int b, int weight, byte mode) {
        int inv = 256 - weight;
        // The ~0xff00ff mask keeps the whole part of each red and blue product and drops the
        // fraction and carry bits. The 0xff0000 mask does the same for green, so the channels do
        // not bleed into each other before the shift.
        return (~0xff00ff & (b & 0xff00ff) * weight + (0xff00ff & a) * inv) + (0xff0000 & (b & 0xff00) * weight + (a & 0xff00) * inv) >> 8;
    }

    /**
     * Same arithmetic as mixColour, without the unused mode argument.
     */
    final int mixColourB(int a, int b, int weight) {
        int inv = 256 - weight;
        return (~0xff00ff & (b & 0xff00ff) * weight + (0xff00ff & a) * inv) + (0xff0000 & (b & 0xff00) * weight + (a & 0xff00) * inv) >> 8;
    }
}
