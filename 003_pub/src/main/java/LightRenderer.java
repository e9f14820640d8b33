/*
 * Collects 2D points into parallel coordinate arrays, then renders them as a heat-style glow: each
 * point stamps a square Gaussian kernel sprite into a target sprite by adding integer intensities,
 * and a second pass maps each summed intensity to an opaque colour from a shared static palette.
 * Kernels are built lazily per radius and cached in a map, so repeated renders at one scale reuse
 * them. A typical cycle is: reset the count, append points, then call a render method. The palette
 * must be filled by buildPalette or buildPaletteFallback before any pixel reaches a positive
 * level.
 */
import java.util.HashMap;

public class LightRenderer {
    static final int POINT_LIMIT = 500;
    /**
     * Shared by all instances. Entry level-1 colours a pixel whose summed intensity rounds to that
     * level. It stays null until a palette builder runs.
     */
    static int[] palette;
    /**
     * The kernel builders divide by the literal 3.0F rather than reading this constant, so
     * changing it alone leaves kernels unchanged.
     */
    static final float SIGMA_SCALE = 3.0F;
    static final int PALETTE_STEPS = 6;
    /**
     * Maps an Integer radius to its kernel Sprite of side 2*radius+1. The builders overwrite an
     * existing entry, and the getters only build on a miss.
     */
    final HashMap kernels;
    /**
     * Reused for every point during a render: it is resized to the kernel size once, then moved to
     * each point before clipping.
     */
    IntRect scratchRect;
    /**
     * xs and ys share an index, and the point at index i is (xs[i], ys[i]). Only the first
     * decoded-count entries are meaningful; stale values beyond that are ignored and later
     * overwritten.
     */
    int[] xs;
    int[] ys;
    // Stored scrambled: the real count is pointCount * 892251439.
    int pointCount;

    public LightRenderer() {
        this.kernels = new HashMap();
        this.scratchRect = new IntRect(0, 0);
        // Both arrays hold 2048 entries, which caps how many points a render can stamp.
        this.xs = new int[2048];
        this.ys = new int[2048];
        this.pointCount = 0;
        ScriptOpcodes.initColourTable((byte)71);
    }

    /**
     * Returns the source's text for key only when the decoded widget type equals 11, textSource is
     * non-null and isActive passes. In every other case it returns null.
     */
    public static String lookupText(Widget widget, String key) {
        return widget.type * -985509085 == 11 && widget.textSource != null && widget.isActive(-1880848678)?widget.textSource.lookup(key, 776897151):null;
    }

    public static void appendPointReverse(LightRenderer renderer, int x, int y) {
        if(renderer == null) {
            renderer.recordPoint(x, x);
        } else if(renderer.pointCount * 892251439 >= renderer.xs.length) {
            ;
        } else {
            renderer.xs[renderer.pointCount * 892251439] = x;
            renderer.ys[renderer.pointCount * 892251439] = y;
            // Adjusts the stored count by the same constant every appender uses, so the decoded
            // index used by the next write and by the render loops stays consistent.
            renderer.pointCount -= 1797932593;
        }
    }

    /**
     * Returns first.compareTo(second) when ascending; otherwise it swaps the arguments to give the
     * reverse order.
     */
    public static int compare(Sorter sorter, Node2 first, Node2 second) {
        if(sorter == null) {
            sorter.compare(first, first);
        }

        return sorter.ascending?first.compareTo(second, (byte)-57):second.compareTo(first, (byte)4);
    }

    /**
     * Builds a kernel for radius and stores it in renderer's cache, replacing any entry for that
     * radius. The steps are the same as makeKernel's, without the guard checks or exception
     * wrapping.
     */
    public static void buildKernel(LightRenderer renderer, int radius) {
        if(renderer == null) {
            renderer.appendPoint(radius, radius, radius);
        } else {
            // Covers offsets -radius..radius. For radius 18 that is 37 cells per side.
            int size = radius * 2 + 1;
            // For radius 18, sigma is 6.0, so the kernel edge lies three sigmas from the centre.
            double sigma = (double)((float)radius / 3.0F);
            double[] weights = new double[size];
            int offset = -radius;

            int index;
            int row;
            // The loop ends when offset passes radius, by which point index has filled all size
            // slots. weights[radius] holds offset 0.
            for(index = 0; offset <= radius; ++index) {
                weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
                ++offset;
            }

            // This is the product of the two offset-0 weights. Dividing by it makes the centre
            // cell exactly 256, and the other cells scale relative to it.
            double peak = weights[radius] * weights[radius];
            int[] values = new int[size * size];
            index = 0;

            for(row = 0; row < size; ++row) {
                for(int column = 0; column < size; ++column) {
                    // The kernel is the outer product of the 1D weights, scaled to 0..256 and
                    // truncated. The centre cell gets (peak/peak)*256 = 256; cells whose scaled
                    // product is below 1 become 0.
                    int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                    values[size * row + column] = value;
                    if(index == 0 && value > 0) {
                        index = 1;
                    }
                }
            }

            Sprite kernel = new Sprite(values, size, size);
            // put replaces any kernel already cached for this radius.
            renderer.kernels.put(Integer.valueOf(radius), kernel);
        }
    }

    /**
     * Appends (x, y) like appendPoint, including its full-array guard rule and wrapping of runtime
     * exceptions.
     */
    public static void appendPointSafe(LightRenderer renderer, int x, int y, int guard) {
        if(renderer == null) {
            renderer.appendPoint(x, x, x);
        } else {
            try {
                if(renderer.pointCount * 892251439 >= renderer.xs.length) {
                    // When the arrays are full, a guard at or below -1194259002 raises
                    // IllegalStateException. Any larger guard drops the point quietly.
                    if(guard <= -1194259002) {
                        throw new IllegalStateException();
                    }

                    return;
                }

                renderer.xs[renderer.pointCount * 892251439] = x;
                renderer.ys[renderer.pointCount * 892251439] = y;
                renderer.pointCount -= 1797932593;
            } catch (RuntimeException e) {
                // Any runtime failure is rethrown through ExceptionWrapper.wrap with a fixed tag
                // string.
                throw ExceptionWrapper.wrap(e, "ql.ai(" + ')');
            }

        }
    }

    /**
     * Adds the source pixels into the target over area, which is given in target coordinates.
     * Callers pass guard 0; any non-zero guard ends in IllegalStateException or an early return
     * without touching the target. A zero width or height adds nothing.
     */
    void accumulate(Sprite source, Sprite target, IntRect area, byte guard) {
        try {
            if(area.width * 1305327973 != 0) {
                if(guard != 0) {
                    throw new IllegalStateException();
                }

                if(area.height * -939172829 != 0) {
                    // When area starts at column 0, the source is read from its rightmost
                    // area.width columns; otherwise reading starts at column 0. Example: source
                    // width 37 and area width 32 at x 0 give sourceX 5.
                    int sourceX = area.x * 597472973 == 0?source.width - area.width * 1305327973:0;
                    int sourceY = 0;
                    // Rows follow the same rule as columns: area at row 0 reads the bottom
                    // area.height source rows, and any other row reads from source row 0.
                    if(area.y * -587150435 == 0) {
                        if(guard != 0) {
                            return;
                        }

                        sourceY = source.height - area.height * -939172829;
                    }

                    // Both indexes are row-major offsets into the flat pixel arrays (column + row
                    // * width).
                    int sourceIndex = sourceX + sourceY * source.width;
                    int targetIndex = area.x * 597472973 + target.width * (area.y * -587150435);

                    for(int row = 0; row < area.height * -939172829; ++row) {
                        if(guard != 0) {
                            return;
                        }

                        for(int column = 0; column < area.width * 1305327973; ++column) {
                            // Intensities are summed, not blended, so overlapping stamps build up
                            // larger values for the colour pass to read.
                            target.pixels[targetIndex] += source.pixels[sourceIndex];
                            ++targetIndex;
                            ++sourceIndex;
                        }

                        // After each row, both indexes skip the columns outside area to land on
                        // the same starting column of the next row.
                        sourceIndex += source.width - area.width * 1305327973;
                        targetIndex += target.width - area.width * 1305327973;
                    }

                } else if(guard != 0) {
                    throw new IllegalStateException();
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ql.aa(" + ')');
        }
    }

    /**
     * Zero needs no scrambling, since 0 times any multiplier decodes to 0. The arrays are left as
     * they are.
     */
    public final void clear() {
        this.pointCount = 0;
    }

    /**
     * Stamps every stored point, then colours every pixel of target. Because stamps add onto
     * target's current contents, target should hold zeros or earlier sums, not colours. guard must
     * be below 8; at 8 or more the colour pass returns at its first pixel, leaving the raw sums in
     * place.
     */
    public final void renderInto(int originX, int originY, Sprite target, float scale, byte guard) {
        // The radius is truncated toward zero: scale 1.0 gives 18 (side 37), and scale 0.5 gives 9
        // (side 19). The kernel for that radius is fetched or built once per call.
        int radius = (int)((float)18 * scale);

        try {
            Sprite kernel = this.getKernelChecked(radius, -968958636);
            int size = radius * 2 + 1;
            IntRect bounds = new IntRect(0, 0, target.width, target.height);
            IntRect clipped = new IntRect(0, 0);
            // The rect's size is fixed here, and only its position changes per point.
            this.scratchRect.setSize(size, size, -1701336274);
            long time = System.nanoTime();

            for(int point = 0; point < this.pointCount * 892251439; ++point) {
                int pointX = this.xs[point];
                int pointY = this.ys[point];
                // The y axis is flipped so a larger pointY lands higher on the target. Example:
                // height 200, originY 0, pointY 50, scale 1 give a top of 200-50-18 = 132.
                int top = (int)(((float)target.height - (float)(pointY - originY) * scale)) - radius;
                this.scratchRect.setPosition((int)((float)(pointX - originX) * scale) - radius, top, (byte)-122);
                // Cuts the stamp to the target bounds, so stamps partly off-screen add only their
                // visible cells.
                this.scratchRect.clip(bounds, clipped, (byte)78);
                this.accumulate(kernel, target, clipped, (byte)0);
            }

            time = System.nanoTime();
            time = System.nanoTime();

            for(int pixel = 0; pixel < target.pixels.length; ++pixel) {
                if(guard >= 8) {
                    return;
                }

                // Untouched pixels become 0xFF000000: full alpha with zero RGB, which is opaque
                // black.
                if(target.pixels[pixel] == 0) {
                    if(guard >= 8) {
                        throw new IllegalStateException();
                    }

                    target.pixels[pixel] = -16777216;
                } else {
                    // Sums up to 192 give level 0 and turn black. Sums 193..448 give level 1,
                    // 449..704 give level 2, and so on. A negative sum also truncates to a level
                    // of 0 or below.
                    int level = (target.pixels[pixel] + 64 - 1) / 256;
                    if(level <= 0) {
                        if(guard >= 8) {
                            throw new IllegalStateException();
                        }

                        target.pixels[pixel] = -16777216;
                    } else {
                        // Any sum past the palette's end takes the last colour.
                        if(level > palette.length) {
                            if(guard >= 8) {
                                throw new IllegalStateException();
                            }

                            level = palette.length;
                        }

                        int[] colours = palette;
                        // Level 1 maps to palette[0].
                        --level;
                        int colour = colours[level];
                        // ORing in the alpha bits makes each palette colour fully opaque.
                        target.pixels[pixel] = colour | -16777216;
                    }
                }
            }

            time = System.nanoTime();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ql.ac(" + ')');
        }
    }

    /**
     * Appends (x, y) at the decoded count and advances it. It checks ys.length, while some
     * appenders check xs.length; both arrays are 2048 long, so the limit is the same.
     */
    public final void appendPoint(int x, int y, int guard) {
        try {
            if(this.pointCount * 892251439 >= this.ys.length) {
                if(guard <= -1194259002) {
                    throw new IllegalStateException();
                }

                return;
            }

            this.xs[this.pointCount * 892251439] = x;
            this.ys[this.pointCount * 892251439] = y;
            this.pointCount -= 1797932593;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ql.ai(" + ')');
        }

    }

    /**
     * The guard argument is not read. The count is set to zero like clear.
     */
    public final void resetCount(int guard) {
        try {
            this.pointCount = 0;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ql.al(" + ')');
        }
    }

    /**
     * Appends without guard or wrapping; a full array drops the point.
     */
    public final void recordPoint(int x, int y) {
        if(this.pointCount * 892251439 >= this.ys.length) {
            ;
        } else {
            this.xs[this.pointCount * 892251439] = x;
            this.ys[this.pointCount * 892251439] = y;
            this.pointCount -= 1797932593;
        }
    }

    public final void clearAll() {
        this.pointCount = 0;
    }

    /**
     * Returns the cached kernel for radius, building it on a miss. A miss with guard at or below
     * -1858241156 raises IllegalStateException. The render methods pass larger guards, so for them
     * a miss always builds.
     */
    Sprite getKernelChecked(int radius, int guard) {
        try {
            if(!this.kernels.containsKey(Integer.valueOf(radius))) {
                if(guard <= -1858241156) {
                    throw new IllegalStateException();
                }

                this.makeKernel(radius, -2002723576);
            }

            return (Sprite)this.kernels.get(Integer.valueOf(radius));
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ql.an(" + ')');
        }
    }

    /**
     * Builds and caches the kernel exactly as buildKernel does, but every step checks that guard
     * is -2002723576, which every shown caller passes. Failures are wrapped with a tag.
     */
    void makeKernel(int radius, int guard) {
        int size = radius * 2 + 1;
        double sigma = (double)((float)radius / 3.0F);

        double[] weights;
        try {
            // A negative radius makes size negative, so this allocation throws
            // NegativeArraySizeException, which is then wrapped.
            weights = new double[size];
            int offset = -radius;

            int index;
            IllegalStateException failure;
            for(index = 0; offset <= radius; ++index) {
                if(guard != -2002723576) {
                    failure = new IllegalStateException();
                    throw failure;
                }

                weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
                ++offset;
            }

            // Offset-0 weight squared. It sets the centre cell to 256.
            double peak = weights[radius] * weights[radius];
            int[] values = new int[size * size];
            index = 0;

            for(int row = 0; row < size; ++row) {
                if(guard != -2002723576) {
                    failure = new IllegalStateException();
                    throw failure;
                }

                for(int column = 0; column < size; ++column) {
                    if(guard != -2002723576) {
                        return;
                    }

                    int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                    values[size * row + column] = value;
                    if(index == 0) {
                        if(guard != -2002723576) {
                            return;
                        }

                        if(value > 0) {
                            if(guard != -2002723576) {
                                throw new IllegalStateException();
                            }

                            index = 1;
                        }
                    }
                }
            }

            // Replaces any kernel already stored for this radius.
            Sprite kernel = new Sprite(values, size, size);
            this.kernels.put(Integer.valueOf(radius), kernel);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ql.aj(" + ')');
        }
    }

    /**
     * Same append as recordPoint, bounded by xs.length.
     */
    public final void writePoint(int x, int y) {
        if(this.pointCount * 892251439 >= this.xs.length) {
            ;
        } else {
            this.xs[this.pointCount * 892251439] = x;
            this.ys[this.pointCount * 892251439] = y;
            this.pointCount -= 1797932593;
        }
    }

    /**
     * Same append as writePoint.
     */
    public final void writePointAlt(int x, int y) {
        if(this.pointCount * 892251439 >= this.xs.length) {
            ;
        } else {
            this.xs[this.pointCount * 892251439] = x;
            this.ys[this.pointCount * 892251439] = y;
            this.pointCount -= 1797932593;
        }
    }

    /**
     * Empties the point list; the arrays are kept for reuse.
     */
    public final void reset() {
        this.pointCount = 0;
    }

    /**
     * Does the same stamping and colouring as renderInto, but with no guard argument and no try
     * block, so runtime exceptions propagate unwrapped.
     */
    public final void renderBlur(int originX, int originY, Sprite target, float scale) {

        int radius = (int)((float)18 * scale);

            Sprite kernel = this.getKernelChecked(radius, -1669882262);
            int size = radius * 2 + 1;
            IntRect bounds = new IntRect(0, 0, target.width, target.height);
            IntRect clipped = new IntRect(0, 0);
            this.scratchRect.setSize(size, size, -817726544);
            long time = System.nanoTime();

            int index;
            for(index = 0; index < this.pointCount * 892251439; ++index) {
                int pointX = this.xs[index];
                int pointY = this.ys[index];
                int top = (int)(((float)target.height - (float)(pointY - originY) * scale)) - radius;
                this.scratchRect.setPosition((int)((float)(pointX - originX) * scale) - radius, top, (byte)-43);
                this.scratchRect.clip(bounds, clipped, (byte)15);
                this.accumulate(kernel, target, clipped, (byte)0);
            }

            time = System.nanoTime();
            time = System.nanoTime();

            // Each pixel's sum is replaced by a colour, so target holds colours rather than sums
            // once this loop ends.
            for(index = 0; index < target.pixels.length; ++index) {
                if(target.pixels[index] == 0) {
                    target.pixels[index] = -16777216;
                } else {
                    int level = (target.pixels[index] + 64 - 1) / 256;
                    if(level <= 0) {
                        target.pixels[index] = -16777216;
                    } else {
                        if(level > palette.length) {
                            level = palette.length;
                        }

                        int[] colours = palette;
                        --level;
                        int colour = colours[level];
                        target.pixels[index] = colour | -16777216;
                    }
                }
            }

            time = System.nanoTime();
        }

    /**
     * Rebuilds the kernel for radius unconditionally and overwrites the cache entry; the math
     * matches buildKernel.
     */
    void insertKernel(int radius) {
        int size = radius * 2 + 1;
        double sigma = (double)((float)radius / 3.0F);
        double[] weights = new double[size];
        int offset = -radius;

        int index;
        int row;
        for(index = 0; offset <= radius; ++index) {
            weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
            ++offset;
        }

        double peak = weights[radius] * weights[radius];
        int[] values = new int[size * size];
        index = 0;

        for(row = 0; row < size; ++row) {
            for(int column = 0; column < size; ++column) {
                int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                values[size * row + column] = value;
                if(index == 0 && value > 0) {
                    index = 1;
                }
            }
        }

        Sprite kernel = new Sprite(values, size, size);
        this.kernels.put(Integer.valueOf(radius), kernel);
    }

    /**
     * Builds through makeKernel only on a cache miss, then returns the cached sprite.
     */
    Sprite lookupKernel(int radius) {
        if(!this.kernels.containsKey(Integer.valueOf(radius))) {
            this.makeKernel(radius, -2002723576);
        }

        return (Sprite)this.kernels.get(Integer.valueOf(radius));
    }

    /**
     * Same lazy lookup as lookupKernel.
     */
    Sprite getKernel(int radius) {
        if(!this.kernels.containsKey(Integer.valueOf(radius))) {
            this.makeKernel(radius, -2002723576);
        }

        return (Sprite)this.kernels.get(Integer.valueOf(radius));
    }

    /**
     * Same lazy lookup as lookupKernel.
     */
    Sprite fetchKernel(int radius) {
        if(!this.kernels.containsKey(Integer.valueOf(radius))) {
            this.makeKernel(radius, -2002723576);
        }

        return (Sprite)this.kernels.get(Integer.valueOf(radius));
    }

    /**
     * Unconditional rebuild, identical to insertKernel.
     */
    void storeKernel(int radius) {
        int size = radius * 2 + 1;
        double sigma = (double)((float)radius / 3.0F);
        double[] weights = new double[size];
        int offset = -radius;

        int index;
        int row;
        for(index = 0; offset <= radius; ++index) {
            weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
            ++offset;
        }

        double peak = weights[radius] * weights[radius];
        int[] values = new int[size * size];
        index = 0;

        for(row = 0; row < size; ++row) {
            for(int column = 0; column < size; ++column) {
                int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                values[size * row + column] = value;
                if(index == 0 && value > 0) {
                    index = 1;
                }
            }
        }

        Sprite kernel = new Sprite(values, size, size);
        this.kernels.put(Integer.valueOf(radius), kernel);
    }

    /**
     * Unconditional rebuild, identical to insertKernel.
     */
    void createKernel(int radius) {
        int size = radius * 2 + 1;
        double sigma = (double)((float)radius / 3.0F);
        double[] weights = new double[size];
        int offset = -radius;

        int index;
        int row;
        for(index = 0; offset <= radius; ++index) {
            weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
            ++offset;
        }

        double peak = weights[radius] * weights[radius];
        int[] values = new int[size * size];
        index = 0;

        for(row = 0; row < size; ++row) {
            for(int column = 0; column < size; ++column) {
                int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                values[size * row + column] = value;
                if(index == 0 && value > 0) {
                    index = 1;
                }
            }
        }

        Sprite kernel = new Sprite(values, size, size);
        this.kernels.put(Integer.valueOf(radius), kernel);
    }

    /**
     * Unconditional rebuild, identical to insertKernel.
     */
    void cacheKernel(int radius) {
        int size = radius * 2 + 1;
        double sigma = (double)((float)radius / 3.0F);
        double[] weights = new double[size];
        int offset = -radius;

        int index;
        int row;
        for(index = 0; offset <= radius; ++index) {
            weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
            ++offset;
        }

        double peak = weights[radius] * weights[radius];
        int[] values = new int[size * size];
        index = 0;

        for(row = 0; row < size; ++row) {
            for(int column = 0; column < size; ++column) {
                int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                values[size * row + column] = value;
                if(index == 0 && value > 0) {
                    index = 1;
                }
            }
        }

        Sprite kernel = new Sprite(values, size, size);
        this.kernels.put(Integer.valueOf(radius), kernel);
    }

    /**
     * Unconditional rebuild, identical to insertKernel.
     */
    void putKernel(int radius) {
        int size = radius * 2 + 1;
        double sigma = (double)((float)radius / 3.0F);
        double[] weights = new double[size];
        int offset = -radius;

        int index;
        int row;
        for(index = 0; offset <= radius; ++index) {
            weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
            ++offset;
        }

        double peak = weights[radius] * weights[radius];
        int[] values = new int[size * size];
        index = 0;

        for(row = 0; row < size; ++row) {
            for(int column = 0; column < size; ++column) {
                int value = (int)((weights[column] * weights[row] / peak) * 256.0D);
                values[size * row + column] = value;
                if(index == 0 && value > 0) {
                    index = 1;
                }
            }
        }

        Sprite kernel = new Sprite(values, size, size);
        this.kernels.put(Integer.valueOf(radius), kernel);
    }

    /**
     * Same lazy lookup as lookupKernel.
     */
    Sprite obtainKernel(int radius) {
        if(!this.kernels.containsKey(Integer.valueOf(radius))) {
            this.makeKernel(radius, -2002723576);
        }

        return (Sprite)this.kernels.get(Integer.valueOf(radius));
    }

    /**
     * Performs the same additive copy as accumulate, without the guard and without exception
     * wrapping. A zero width or height leaves target unchanged.
     */
    void accumulateClipped(Sprite source, Sprite target, IntRect area) {
        if(area.width * 1305327973 != 0 && area.height * -939172829 != 0) {
            int sourceX = area.x * 597472973 == 0?source.width - area.width * 1305327973:0;
            // Uses the same edge rule as for columns: row 0 reads the bottom area.height source
            // rows.
            int sourceY = area.y * -587150435 == 0?source.height - area.height * -939172829:0;
            int sourceIndex = sourceX + sourceY * source.width;
            int targetIndex = area.x * 597472973 + target.width * (area.y * -587150435);

            for(int row = 0; row < area.height * -939172829; ++row) {
                for(int column = 0; column < area.width * 1305327973; ++column) {
                    target.pixels[targetIndex] += source.pixels[sourceIndex];
                    ++targetIndex;
                    ++sourceIndex;
                }

                sourceIndex += source.width - area.width * 1305327973;
                targetIndex += target.width - area.width * 1305327973;
            }

        }
    }

    /**
     * Same append as writePoint.
     */
    public final void appendPointUnsafe(int x, int y) {
        if(this.pointCount * 892251439 >= this.xs.length) {
            ;
        } else {
            this.xs[this.pointCount * 892251439] = x;
            this.ys[this.pointCount * 892251439] = y;
            this.pointCount -= 1797932593;
        }
    }

    /**
     * Does the same work as renderBlur; the only difference is the constants passed to the IntRect
     * and kernel calls.
     */
    public final void renderBlurAlt(int originX, int originY, Sprite target, float scale) {
        int radius = (int)((float)18 * scale);
        Sprite kernel = this.getKernelChecked(radius, -183235837);
        int size = radius * 2 + 1;
        IntRect bounds = new IntRect(0, 0, target.width, target.height);
        IntRect clipped = new IntRect(0, 0);
        this.scratchRect.setSize(size, size, -1296010457);
        long time = System.nanoTime();

        int index;
        for(index = 0; index < this.pointCount * 892251439; ++index) {
            int pointX = this.xs[index];
            int pointY = this.ys[index];
            int top = (int)(((float)target.height - (float)(pointY - originY) * scale)) - radius;
            this.scratchRect.setPosition((int)((float)(pointX - originX) * scale) - radius, top, (byte)-72);
            this.scratchRect.clip(bounds, clipped, (byte)61);
            this.accumulate(kernel, target, clipped, (byte)0);
        }

        time = System.nanoTime();
        time = System.nanoTime();

        for(index = 0; index < target.pixels.length; ++index) {
            if(target.pixels[index] == 0) {
                target.pixels[index] = -16777216;
            } else {
                int level = (target.pixels[index] + 64 - 1) / 256;
                if(level <= 0) {
                    target.pixels[index] = -16777216;
                } else {
                    if(level > palette.length) {
                        level = palette.length;
                    }

                    int[] colours = palette;
                    --level;
                    int colour = colours[level];
                    target.pixels[index] = colour | -16777216;
                }
            }
        }

        time = System.nanoTime();
    }

    // 16 graded colours first, then bands of one colour that double in length.
    static void buildPalette() {
        // Holds 2000 colours, so any level above 2000 is clamped to palette[1999].
        palette = new int[2000];
        int index = 0;

        int colour;
        int hue;
        // Entries 0..15 step the hue down by 12 from 240 to 60 degrees and pass hue/360 as a
        // fraction. Lightness rises from 0.075 to about 0.473 (0.075 + 0.425*15/16).
        for(hue = 240; index < 16; hue -= 12) {
            float hueFraction = (float)hue / 360.0F;
            float lightness = 0.075F + 0.425F * (float)index / 16.0F;
            colour = ColorUtil.hslToRgb(hueFraction, 0.9998999834060669D, lightness);
            palette[index] = colour;
            ++index;
        }

        // This loop must leave index above zero: each band ends at twice index, so an index of 0
        // would give empty bands and the outer loop would never advance.
        hue = 48;

        while(index < palette.length) {
            float hueFraction = hue / 360.0F;
            double lightness = 0.5D;
            colour = ColorUtil.hslToRgb(hueFraction, 0.9998999834060669D, lightness);
            // The bands run 16..31, 32..63, 64..127, 128..255, 256..511 and 512..1023, then
            // 1024..1999, which is cut short by the array length.
            int bandEnd = 2 * index;

            while(index < bandEnd && index < palette.length) {
                palette[index] = colour;
                ++index;
            }

            // Across the seven bands the hue runs 48, 40, 32, 24, 16, 8 and 0 degrees, all at
            // lightness 0.5.
            hue -= 8;
        }

    }

    /**
     * Fills palette with exactly the same colours as buildPalette.
     */
    static void buildPaletteFallback() {
        palette = new int[2000];
        int index = 0;

        int colour;
        int hue;
        for(hue = 240; index < 16; hue -= 12) {
            float hueFraction = (float)hue / 360.0F;
            float lightness = 0.075F + 0.425F * (float)index / 16.0F;
            colour = ColorUtil.hslToRgb(hueFraction, 0.9998999834060669D, lightness);
            palette[index] = colour;
            ++index;
        }

        hue = 48;

        while(index < palette.length) {
            float hueFraction = hue / 360.0F;
            double lightness = 0.5D;
            colour = ColorUtil.hslToRgb(hueFraction, 0.9998999834060669D, lightness);
            int bandEnd = 2 * index;

            while(index < bandEnd && index < palette.length) {
                palette[index] = colour;
                ++index;
            }

            hue -= 8;
        }

    }
}
