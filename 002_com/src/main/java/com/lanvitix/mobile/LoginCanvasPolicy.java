package com.lanvitix.mobile;

/** Throttles repeated canvas resize requests for the same target size. */
final class LoginCanvasPolicy
{
	private boolean requested;
	private int width;
	private int height;
	private long lastRequest;

	/**
	 * If the clock is now behind the last request, the throttle does not apply and a resize is
	 * requested.
	 */
	boolean shouldResize(int targetWidth, int targetHeight, int currentWidth, int currentHeight, boolean fixedSize, long now)
	{
		if (targetWidth <= 0 || targetHeight <= 0)
		{
			throw new IllegalArgumentException("Canvas dimensions");
		}
		// Throttling applies only in fixed-size mode to the same target as the last request;
		// anything else resizes.
		if (requested && width == targetWidth && height == targetHeight && fixedSize)
		{
			if (currentWidth == targetWidth && currentHeight == targetHeight)
			{
				return false;
			}
			// While the canvas has not reached the target size, re-request at
			// most once every two seconds.
			if (now >= lastRequest && now - lastRequest < 2_000L)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Must be called after acting on a true result; shouldResize changes no state itself.
	 */
	void requested(int targetWidth, int targetHeight, long now)
	{
		width = targetWidth;
		height = targetHeight;
		lastRequest = now;
		requested = true;
	}
}
