/*
 * The base of pixel buffers: an int pixel array, an optional float mask and a width and height
 * that are stored multiplied and read back through -1974345807 and -433062843. refresh passes
 * these buffers to Rasterizer3.attachBuffers, and the draw methods pass them to
 * Rasterizer3.setBuffers. Subclasses supply the region, point, outline, line and fill drawing.
 */
package unnamed;

import net.runelite.api.BufferProvider;

public abstract class PixelBuffer implements BufferProvider {

	protected PixelBuffer() {
	}

	static final int MAX_SIZE = 1000;

	public int[] pixels;

	/**
	 * Null until the mask is enabled. When enabled it holds width × height + 1 floats.
	 */
	protected float[] pixelMask;

	public int width;

	public int height;

	public static void refreshStatic(PixelBuffer instance) {
		if(instance == null)
		{
			 instance.refresh();
		}
		Rasterizer3.setBuffers(instance.pixels, instance.width * -1974345807, instance.height * -433062843, instance.pixelMask);
	}

	public final void refresh()
	{
		Rasterizer3.attachBuffers(this.pixels, this.width * -1974345807, this.height * -433062843, this.pixelMask);
	}
	public final void drawWidth()
	{
		Rasterizer3.setBuffers(this.pixels, this.width * -1974345807, this.height * -433062843, this.pixelMask);
	}

	public final void drawHeight()
	{
		Rasterizer3.setBuffers(this.pixels, this.width * -1974345807, this.height * -433062843, this.pixelMask);
	}
	public final void drawAll(byte check)
	{
		try {
			Rasterizer3.setBuffers(this.pixels, this.width * -1974345807, this.height * -433062843, this.pixelMask);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wz.aw()");
		}
	}

	public abstract void drawRegion(int x, int y, int width, int height);
	public abstract void drawPoint(int x, int y);

	public abstract void drawRectOutline(int x, int y, int width, int height);

	public abstract void drawLine(int x, int y, int length);

	public abstract void fillRect(int x, int y, int width, int height, byte flag);

	@Override
	public int getHeight() {
		return height * -433062843;
	}

	@Override
	public int[] getPixels() {
		return pixels;
	}

	@Override
	public int getWidth() {
		return width * -1974345807;
	}

   public void setMaskEnabled(boolean enabled) {
	   // Passes a check above 111112542, so enabling the mask by this path never hits the guard.
	   allocateStatic(this, enabled, 1382399649);
	}

	public static void allocateStatic(PixelBuffer instance, boolean enabled, int check) {
		if(instance == null)
		{
			instance.allocate(enabled, check);
			return;
		}
		try {
			float[] ref;
			if (enabled) {
				// A check at or below 111112542 throws before any array is allocated, and the old
				// mask is kept.
				if(check <= 111112542)
				{
					throw new IllegalStateException();
				}
				ref = new float[instance.height * -433062843 * (instance.width * -1974345807) + 1];
			} else {
				ref = null;
			}
			instance.pixelMask = ref;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wz.at()");
		}
	}

	public static void setAllocated(PixelBuffer instance, boolean enabled) {
		if (instance == null) {
			instance.setMaskEnabled(enabled);
		}
		instance.pixelMask = enabled ? new float[(instance.height * -433062843) * (-1974345807 * instance.width) + 1] : null;
	}
	public final void setMask(boolean enabled) {
			// Enabling always allocates a new, zeroed array and drops any earlier one; disabling
			// drops it.
			this.pixelMask = enabled ? new float[this.height * -433062843 * (this.width * -1974345807) + 1] : null;
	}

	public final void allocate(boolean enabled, int check) {
		try {
			float[] ref;
			if (enabled) {
				if(check <= 111112542)
				{
					throw new IllegalStateException();
				}
				ref = new float[-433062843*this.height * (this.width * -1974345807) + 1];
			} else {
				ref = null;
			}
			this.pixelMask = ref;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wz.at()");
		}
	}

	public void drawDefault() {
		// Passes a check value to drawAll, which makes the same setBuffers call as drawWidth and
		// drawHeight.
		this.drawAll((byte) 19);
	}
}
