package unnamed;

import net.runelite.api.ColorTextureOverride;

/**
 * What one worn or dropped item changes of its type: the colours and textures its recolours and
 * retextures map to (copies of the type's, for the update to overwrite), and models that replace
 * the type's first body model (modelId1 male, modelId2 female) and first head model
 * (extraModelId1 male, extraModelId2 female). Model ids hold the value times a fixed constant;
 * readers multiply by its inverse.
 */
public class ItemOverride implements ColorTextureOverride {
	short[] recolors;
	short[] retextures;
	int modelId1 = -1955171459;
	int modelId2 = -2109903167;
	int extraModelId1 = -970777909;
	int extraModelId2 = 112716495;

	ItemOverride(int itemId) {
		Item2 item = TilePaint.loadObjectDefinition(itemId, -2113294289);
		this.recolors = item.recolorTo == null ? null : item.recolorTo.clone();
		this.retextures = item.retextureTo == null ? null : item.retextureTo.clone();
	}

	/** The replacement for the first body (head false) or head model, or -1. */
	int modelFor(int gender, boolean head) {
		return head ? (gender == 1 ? this.extraModelId2 * -1995365423 : this.extraModelId1 * 1266681117) : (gender == 1 ? this.modelId2 * 350215871 : this.modelId1 * -1173085653);
	}

	/** The value a ground item's update sets (held scaled) and the cached object it drops. */
	int mainValue;
	Object cachedObject;

	/** Whether the override carries its own recolours (the ground item update writes into them). */
	static boolean isLoaded(ItemOverride override, byte guard) {
		return override.recolors != null;
	}

	/** Whether the override carries its own retextures. */
	boolean isAvailable(int guard) {
		return this.retextures != null;
	}
}
