package unnamed;

/**
 * Model overrides one NPC carries over its type: models, recolours and retextures that replace
 * the type's own, under a key of their own for the model cache.
 */
public class Context2 {
	final long key;
	final int[] models;
	final short[] recolors;
	final short[] retextures;
	final boolean replace;

	Context2(long key, int[] models, short[] recolors, short[] retextures, boolean replace) {
		this.key = key;
		this.models = models;
		this.recolors = recolors;
		this.retextures = retextures;
		this.replace = replace;
	}
}
