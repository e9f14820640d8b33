/*
 * Returns the sprite at id, or null for a null array or a negative, 0xFFFF or out-of-range id.
 */
package unnamed;

/** Mapscene sprite lookup. */
public final class LanvitixMapsceneSprites
{
	private LanvitixMapsceneSprites()
	{
	}

	public static Sprite get(Sprite[] sprites, int id)
	{
		return sprites != null && id >= 0 && id != 0xFFFF && id < sprites.length ? sprites[id] : null;
	}
}
