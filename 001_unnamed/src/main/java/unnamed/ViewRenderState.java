package unnamed;

/**
 * How a world view is drawn into the view that holds it, as the world entity that moves it sets
 * it: the plane it is drawn on, whether it is drawn normally, its height offset, size and flags
 * from the entity's footprint, the draw speed factor (0.01 while the entity is on the move) and a
 * colour overlay.
 */
public class ViewRenderState {
	int viewId;
	boolean enabled = true;
	int heightOffset;
	float speedFactor = 1.0F;
	float targetSpeedFactor = 1.0F;
	final PixelState overlay = new PixelState();
	int width;
	int height;
	int flags;
}
