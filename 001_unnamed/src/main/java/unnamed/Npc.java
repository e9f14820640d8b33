package unnamed;

import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;

/**
 * An npc: an actor with a type, which the update can change, and optional overrides of its name,
 * models and head icons.
 */
public final class Npc extends Actor implements NPC {
	/** Keys for the model overrides, counted up (stored multiplied) as overrides arrive. */
	static int primarySequenceCounter;
	static int secondarySequenceCounter;
	Container2 definition;
	String nameOverride;
	int nameOverrideState;
	/** The int an update flag (32768) carries, stored multiplied. */
	int interactingIndex;
	Context2 primarySequence;
	Context2 secondarySequence;
	int[] headIconArchives;
	short[] headIconSprites;
	int moveSpeed;
	/** Set while reading an update for an npc that left the view; the npc is removed after the update. */
	boolean pendingRemoval;

	Npc() {
	}

	void onDefinitionChanged(Container2 definition) {
		this.clearPrimarySequence((byte) 0);
		this.clearSecondarySequence(0);
	}

	void setPrimarySequence(Context2 override, int guard) {
		this.primarySequence = override;
	}

	void setSecondarySequence(Context2 override, int guard) {
		this.secondarySequence = override;
	}

	void clearPrimarySequence(byte guard) {
		this.primarySequence = null;
	}

	void clearSecondarySequence(int guard) {
		this.secondarySequence = null;
	}

	void setIconSlots(int[] archives, short[] sprites, int guard) {
		this.headIconArchives = archives;
		this.headIconSprites = sprites;
	}

	void clearIconSlots(byte guard) {
		this.headIconArchives = null;
		this.headIconSprites = null;
	}

	void setMoveSpeed(int speed, byte guard) {
		this.moveSpeed = speed;
	}

	@Override
	boolean isRenderable(byte guard) {
		return this.definition != null;
	}

	@Override
	public int getId() {
		return this.definition == null ? -1 : this.definition.getId();
	}

	@Override
	public int getIndex() {
		return this.index * -133638623;
	}

	@Override
	public NPCComposition getComposition() {
		return this.definition;
	}

	@Override
	public String getName() {
		return this.nameOverride != null ? this.nameOverride : this.definition == null ? null : this.definition.getName();
	}

	@Override
	public int getCombatLevel() {
		return this.definition == null ? 0 : this.definition.getCombatLevel();
	}

	/** The head icons the update set, or else the type's. */
	int[] getHeadIconArchives() {
		return this.headIconArchives != null || this.definition == null ? this.headIconArchives : this.definition.headIconArchiveIds;
	}

	short[] getHeadIconSprites() {
		return this.headIconArchives != null || this.definition == null ? this.headIconSprites : this.definition.headIconSpriteIndexes;
	}

	/** The model overrides a chathead of this npc is drawn with: the second override block's. */
	static Context2 buildContext(Npc npc, byte guard) {
		return npc.secondarySequence;
	}

	/** Written only by HttpHeaders.setPackedValue (003 RequestHeaders.setTileOffset). */
	int packedValue;
}
