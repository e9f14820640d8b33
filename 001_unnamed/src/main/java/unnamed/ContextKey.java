package unnamed;

/**
 * Names a font resource: ResourceResolver loads fonts by these keys and client.overlays holds the
 * loaded fonts under them. Also holds the world selector's right-arrow sprite.
 */
public final class ContextKey {
	/** The font overhead player names are drawn in. */
	static final ContextKey plainFontKey = new ContextKey("p12_full");
	static Sprite rightArrow;
	final String name;

	ContextKey(String name) {
		this.name = name;
	}
}
