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

	/**
	 * The type's body model (its transform's when it has transforms), posed by the action and
	 * movement sequences as PlayerActor.createModelFinal poses a player's; null while it loads.
	 */
	@Override
	protected final Model3 getModelComponent(byte guard) {
		Container2 type = this.definition == null || this.definition.transforms == null ? this.definition : this.definition.transform(0);
		if (type == null) {
			return null;
		}
		AnimationSequence2 sequence = animation * -211433003 != -1 && animationDelay * -797422177 == 0 ? NpcReset.loadSeq(animation * -211433003, 331815133) : null;
		AnimationSequence2 movement = movementAnimation * -1236863861 != -1 && (idleAnimation * -2042472113 != movementAnimation * -1236863861 || sequence == null) ? NpcReset.loadSeq(movementAnimation * -1236863861, -1144797569) : null;
		Model3 model = type.getModel(sequence, animationFrame * 1610883401, movement, movementFrame * 1378985189, null, 0);
		if (model != null) {
			model.calculateBoundsCylinder();
			modelHeight = Model3.heightOf(model) * -2061129747;
			model = decorateModel(model, (byte) 61);
		}
		return model;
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
