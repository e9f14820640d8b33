package com.lanvitix.mobile;

/**
 * Centers a source raster inside the inset area of a destination window while preserving its
 * aspect ratio, and maps destination coordinates back into source coordinates.
 */
public final class OsrsMobileViewport
{
	public static final int REFERENCE_WIDTH = 896;
	public static final int REFERENCE_HEIGHT = 504;
	private static final double MIN_LOGICAL_HEIGHT = 480;
	private static final double MAX_LOGICAL_WIDTH = 1440;
	private static final double MAX_LOGICAL_HEIGHT = 810;
	private static final int LOGIN_LOGICAL_WIDTH = 766;

	public final float left;
	public final float top;
	public final float width;
	public final float height;
	public final float scale;
	public final int sourceWidth;
	public final int sourceHeight;

	private OsrsMobileViewport(float left, float top, float width, float height,
		float scale, int sourceWidth, int sourceHeight)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
	}

	public static OsrsMobileViewport fit(int destinationWidth, int destinationHeight,
		int sourceWidth, int sourceHeight, int leftInset, int topInset, int rightInset,
		int bottomInset, boolean allowUpscale)
	{
		// Sizes of zero or less are raised to 1, so the divisions below never divide by zero and
		// the result is never empty.
		float safeDestinationWidth = Math.max(1, destinationWidth);
		float safeDestinationHeight = Math.max(1, destinationHeight);
		float safeLeftInset = Math.max(0, Math.min(safeDestinationWidth - 1, leftInset));
		float safeTopInset = Math.max(0, Math.min(safeDestinationHeight - 1, topInset));
		// Each far edge stays at least one pixel past its inset, so the available width and height
		// are at least 1 even when the insets cover the whole window.
		float safeRightEdge = Math.max(safeLeftInset + 1,
			Math.min(safeDestinationWidth, safeDestinationWidth - Math.max(0, rightInset)));
		float safeBottomEdge = Math.max(safeTopInset + 1,
			Math.min(safeDestinationHeight, safeDestinationHeight - Math.max(0, bottomInset)));
		float safeSourceWidth = Math.max(1, sourceWidth);
		float safeSourceHeight = Math.max(1, sourceHeight);
		float availableWidth = safeRightEdge - safeLeftInset;
		float availableHeight = safeBottomEdge - safeTopInset;
		float useableScale = Math.min(
			availableWidth / safeSourceWidth, availableHeight / safeSourceHeight);
		// Without upscaling, the scale is capped at 1 and the source is never drawn larger than
		// its own size. Example: a 896x504 source in a 1792x1008 area gets scale 2 with upscaling
		// and 1 without.
		float scale = allowUpscale ? useableScale : Math.min(1, useableScale);
		float scaledWidth = safeSourceWidth * scale;
		float scaledHeight = safeSourceHeight * scale;
		// Leftover space is split evenly on both sides. Example: a 1000x504 area and a 896x504
		// source at scale 1 gives left = inset + 52.
		return new OsrsMobileViewport(safeLeftInset + (availableWidth - scaledWidth) / 2,
			safeTopInset + (availableHeight - scaledHeight) / 2, scaledWidth, scaledHeight,
			scale, Math.max(1, sourceWidth), Math.max(1, sourceHeight));
	}

	public boolean contains(float x, float y)
	{
		// The right and bottom edges are exclusive.
		return x >= left && y >= top && x < left + width && y < top + height;
	}

	public float gameX(float x)
	{
		// This inverts the mapping from fit and is not clamped, so points outside contains() give
		// negative or out-of-range values.
		return (x - left) / scale;
	}

	public float gameY(float y)
	{
		return (y - top) / scale;
	}

	/** The logical presentation size for a window: the reference width at the window's aspect
	 *  ratio, widened on very wide windows so the height stays at least 480, then scaled down
	 *  to fit within 1440x810. */
	public static int[] logicalCanvas(int windowWidth, int windowHeight)
	{
		double aspectRatio = (double) Math.max(1, windowWidth) / Math.max(1, windowHeight);
		int width = REFERENCE_WIDTH;
		// Example: a 1920x1080 window gives 896x504. A 2400x1080 window gives a height of 403,
		// which is raised to 480 with a width of 1067.
		int height = Math.max(1, (int) Math.round(width / aspectRatio));
		// Only windows wider than the 896:504 reference are widened. Tall windows keep the
		// reference width here.
		if (aspectRatio > (double) REFERENCE_WIDTH / REFERENCE_HEIGHT && height < MIN_LOGICAL_HEIGHT)
		{
			height = (int) MIN_LOGICAL_HEIGHT;
			width = Math.max(1, (int) Math.round(height * aspectRatio));
		}
		// The limit never exceeds 1, so the canvas only shrinks, and both sides use one factor.
		// Example: a 1080x2400 window gives 896x1991, which is scaled by 810/1991 to 365x810.
		double limit = Math.min(1, Math.min(MAX_LOGICAL_WIDTH / width,
			MAX_LOGICAL_HEIGHT / height));
		return new int[]{ Math.max(1, (int) Math.round(width * limit)),
			Math.max(1, (int) Math.round(height * limit)) };
	}

	/** The login canvas at the reference height and the window's aspect ratio, widened to at
	 *  least 766 pixels with the height adjusted to match. */
	public static int[] loginCanvas(int windowWidth, int windowHeight)
	{
		double aspectRatio = (double) Math.max(1, windowWidth) / Math.max(1, windowHeight);
		int nativeHeight = REFERENCE_HEIGHT;
		// Example: a 1080x2400 window gives a width of 227, which is raised to 766 with a height
		// of 1702.
		int nativeWidth = Math.max(1, (int) Math.round(nativeHeight * aspectRatio));
		if (nativeWidth < LOGIN_LOGICAL_WIDTH)
		{
			nativeWidth = LOGIN_LOGICAL_WIDTH;
			nativeHeight = Math.max(1, (int) Math.round(nativeWidth / aspectRatio));
		}
		return new int[]{ nativeWidth, nativeHeight };
	}
}
