package unnamed;

import jvva.awt.Polygon;
import jvva.awt.Shape;

import net.runelite.api.Perspective;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.OverheadTextChanged;

/**
 * What players and npcs share: the fine position (128 units per tile) and the path of tiles still
 * to walk, the target they face, the action animation and the movement (pose) animation with their
 * frames, the animation set, forced movement, up to four hitsplats, health bars, the overhead text,
 * spot animations and a colour tint. Int fields are stored multiplied: readers multiply by the
 * field's decode constant, as the callers do.
 */
public abstract class Actor extends RenderableEntity implements net.runelite.api.Actor {
	/** While set (between beginUpdate and commitUpdate) changes are recorded in pendingEvents instead of posted. */
	static boolean eventsDeferred;
	static FriendsChatManager2 friendManager = new FriendsChatManager2(ChainedComparator.owner);
	/** The world view the actor is in. */
	WorldViewImpl worldView;
	int index;
	int x;
	int y;
	int size = -109177065;
	int height = 200 * 828635561;
	int[] pathX = new int[10];
	int[] pathY = new int[10];
	Direction[] pathTraversed = new Direction[10];
	int pathLength;
	/** The npc (below 65536) or player (65536 + index) faced, -1 for none. */
	int targetIndex = -1833220833;
	boolean targetSet;
	/** The direction turned toward, the direction now drawn, and how far it turns per tick. */
	int orientation;
	int currentOrientation;
	int turnSpeed = 32 * 2117996181;
	int turnTicks;
	/** A fixed direction, or a world tile (faceX, faceY), to face on the next tick; -1 when none. */
	int faceDirection = -1 * -171962123;
	int faceX = -1 * 18793211;
	int faceY = -1 * 400806497;
	boolean snapFacing;
	int animation = -1356408701;
	int animationFrame;
	int animationFrameCycle;
	int animationDelay;
	int animationLoopCount;
	/** The path length when the action animation started. */
	int animationPathLength;
	/** Copied from the action sequence: the movement pose is not blended under it. */
	boolean noLoop;
	int movementAnimation = -1 * 2080035619;
	int movementFrame;
	int movementFrameCycle;
	int movementLoopCount;
	int idleAnimation = 1287053905;
	int turnLeftAnimation;
	int turnRightAnimation;
	int walkAnimation;
	int walkBackAnimation;
	int walkLeftAnimation;
	int walkRightAnimation;
	int runAnimation;
	int runBackAnimation;
	int runLeftAnimation;
	int runRightAnimation;
	int crawlAnimation;
	int crawlBackAnimation;
	int crawlLeftAnimation;
	int crawlRightAnimation;
	int idleRotateLeftAnimation;
	int idleRotateRightAnimation;
	/** Ticks the movement waits, and the ticks of it left. */
	int blockedTicks;
	int blockedRemaining;
	int stallTicks;
	int forceMoveStartX;
	int forceMoveStartY;
	int forceMoveEndX;
	int forceMoveEndY;
	int forceMoveStartCycle;
	int forceMoveEndCycle;
	int forceMoveDirection;
	int[] hitsplatTypes = new int[4];
	int[] hitsplatValues = new int[4];
	int[] hitsplatTypes2 = new int[4];
	int[] hitsplatValues2 = new int[4];
	/** The cycle each hitsplat slot frees at, -1 for a free slot. */
	int[] hitsplatCycles = new int[] { -1, -1, -1, -1 };
	byte hitsplatIndex;
	LinkedQueue healthBars = new LinkedQueue();
	String overheadText;
	int overheadTextColor;
	int overheadTextEffect;
	int overheadTextCycle;
	int overheadTextIcon;
	IndexedHashTable spotAnimations = new IndexedHashTable(4);
	int spotCount;
	PixelState tint = new PixelState();
	int tintStart;
	int tintEnd;
	/** Changes seen while events were deferred: bit 1 the target, bit 2 the animation, bit 4 the name. */
	int pendingEvents;

	Actor() {
	}

	static void beginUpdate(WorldViewImpl view, Actor actor, int tick) {
		eventsDeferred = true;
		actor.pendingEvents = 0;
	}

	/** Ends the deferral and posts what was recorded since beginUpdate. */
	static void commitUpdate(WorldViewImpl view, Actor actor, int tick) {
		eventsDeferred = false;
		if ((actor.pendingEvents & 2) != 0) {
			AnimationChanged changed = new AnimationChanged();
			changed.setActor(actor);
			ReflectionPacker.client.getCallbacks().post(changed);
		}
		actor.pendingEvents = 0;
	}

	/** Puts a step at the head of the path; the path keeps at most nine steps. */
	static void addPathStep(Actor actor, int x, int y, Direction traversed, int guard) {
		if (actor.pathLength < 9) {
			++actor.pathLength;
		}
		for (int i = actor.pathLength; i > 0; --i) {
			actor.pathX[i] = actor.pathX[i - 1];
			actor.pathY[i] = actor.pathY[i - 1];
			actor.pathTraversed[i] = actor.pathTraversed[i - 1];
		}
		actor.pathX[0] = x;
		actor.pathY[0] = y;
		actor.pathTraversed[0] = traversed;
	}

	/** Stands the actor on tile (x, y) with no path left, dropping any forced movement. */
	void placeAt(int x, int y, int guard) {
		this.pathLength = 0;
		this.stallTicks = 0;
		this.forceMoveEndCycle = 0;
		this.pathX[0] = x;
		this.pathY[0] = y;
		int size = this.size * 1972277415;
		this.x = (x * 128 + size * 64) * 923895267;
		this.y = (y * 128 + size * 64) * 39972309;
	}

	/** Called whenever targetIndex has been set; the client's hook for a change of the faced target. */
	void onTargetChanged(int guard) {
		if (eventsDeferred) {
			this.pendingEvents |= 1;
		}
	}

	/** Called whenever the npc's name override has been set. */
	void onNameChanged(int guard) {
		if (eventsDeferred) {
			this.pendingEvents |= 4;
		}
	}

	/** A face direction or face tile counts for one tick only. */
	void clearFaceDestination(int guard) {
		this.faceDirection = -1 * -171962123;
		this.faceX = -1 * 18793211;
		this.faceY = -1 * 400806497;
	}

	abstract boolean isRenderable(byte guard);

	int getHeightOffset(short guard) {
		return this.height * 535018137;
	}

	IndexedHashTable getSpots(int guard) {
		return this.spotAnimations;
	}

	public IndexedHashTable getSpotAnimations() {
		return this.spotAnimations;
	}

	/** Starts spot animation id in slot, drawn height above the ground, delay cycles from now. */
	void addSpotAnimation(int slot, int id, int height, int delay, int guard) {
		int cycle = client.cycle * -195102339;
		SpotAnimation previous = (SpotAnimation) this.spotAnimations.get(slot);
		if (previous != null) {
			previous.unlink();
			this.spotCount -= 797963795;
		}
		if (id >= 0 && id != 65535) {
			this.spotAnimations.put(new SpotAnimation(id, height, cycle + delay, 0), slot);
			this.spotCount += 797963795;
		}
	}

	/**
	 * Stores a hitsplat in a free slot, taken round-robin, or, when all four are busy, over the one
	 * its type's definition says to replace (the soonest to end, or the lowest value).
	 */
	void addHitsplat(int type, int value, int type2, int value2, int cycle, int delay, int guard) {
		IsaacRandom.updateSlot(this, type, value, type2, value2, cycle, delay);
	}

	/** Adds a change of health bar barId: from startFill to endFill over cycles, after delay. An actor shows at most four bars. */
	void addHealthBar(int barId, int cycle, int cycles, int delay, int startFill, int endFill, byte guard) {
		HealthBar bar = null;
		int count = 0;
		for (HealthBar each = (HealthBar) this.healthBars.first(); each != null; each = (HealthBar) this.healthBars.next()) {
			++count;
			if (each.id == barId) {
				bar = each;
			}
		}
		if (bar == null) {
			if (count >= 4) {
				return;
			}
			bar = new HealthBar(barId, AreaDefinition.loadSettings(barId, -1079335147));
			this.healthBars.add(bar);
		}
		bar.put(cycle + delay, cycles, startFill, endFill);
	}

	void removeHealthBar(int barId, int guard) {
		for (HealthBar each = (HealthBar) this.healthBars.first(); each != null; each = (HealthBar) this.healthBars.next()) {
			if (each.id == barId) {
				each.unlink();
				return;
			}
		}
	}

	void setOverheadText(String text, byte guard) {
		this.overheadText = text;
		this.overheadTextCycle = 150 * -1524203595;
	}

	public int getSceneX() {
		return this.x * 1601824715;
	}

	public int getSceneY() {
		return this.y * -1516248195;
	}

	public int getCurrentOrientation() {
		return this.currentOrientation * -375352047;
	}

	public int getAnimationFrame() {
		return this.animationFrame * 1610883401;
	}

	public int getAnimationCycle() {
		return this.animationFrameCycle * 2061138279;
	}

	public void setAnimationFrame(int frame) {
		this.animationFrame = frame * -1145134855;
	}

	public int getPoseAnimationFrame() {
		return this.movementFrame * 1378985189;
	}

	public int getPoseAnimationCycle() {
		return this.movementFrameCycle * 552743143;
	}

	public void setPoseAnimationFrame(int frame) {
		this.movementFrame = frame * 852719853;
	}

	/** Adds the models of the spot animations playing now to the actor's model. */
	Model3 decorateModel(Model3 model, byte guard) {
		int cycle = client.cycle * -195102339;
		for (Object node : this.spotAnimations) {
			SpotAnimation spot = (SpotAnimation) node;
			if (spot.getStartCycle() > cycle) {
				continue;
			}
			Model3 graphic = LocType.getLocType(spot.getId()).getModelRotated(spot.getFrame());
			if (graphic != null) {
				graphic.translate(0, -spot.getHeight(), 0);
				model = new Model3(new Model3[] { model, graphic }, 2);
			}
		}
		return model;
	}

	/** The actor's fine position (and the view's plane) as a Tile2. */
	Tile2 getTile(WorldViewImpl view, int guard) {
		return new Tile2(view.getPlane(), this.getSceneX(), this.getSceneY());
	}

	public WorldViewImpl getRegion() {
		return this.worldView;
	}

	@Override
	public WorldView getWorldView() {
		return this.worldView;
	}

	@Override
	public int getLogicalHeight() {
		return this.height * 535018137;
	}

	@Override
	public int getHealthRatio() {
		HealthBar bar = (HealthBar) this.healthBars.first();
		HealthBarUpdate update = bar == null ? null : bar.get(client.cycle * -195102339);
		return update == null ? -1 : update.getHealth();
	}

	@Override
	public LocalPoint getLocalLocation() {
		return new LocalPoint(this.getSceneX(), this.getSceneY(), this.worldView == null ? -1 : this.worldView.getId());
	}

	@Override
	public WorldPoint getWorldLocation() {
		return WorldPoint.fromLocal(this.worldView, this.getSceneX(), this.getSceneY(), this.worldView.getPlane());
	}

	@Override
	public Polygon getCanvasTilePoly() {
		int size = this.size * 1972277415;
		return Perspective.getCanvasTileAreaPoly(ReflectionPacker.client, this.getLocalLocation(), size, size, this.worldView.getPlane(), 0);
	}

	@Override
	public Shape getConvexHull() {
		Model3 model = this.getCurrentModel();
		return model == null ? null : Perspective.getClickbox(ReflectionPacker.client, model, this.getCurrentOrientation(), this.getSceneX(), this.getSceneY(),
				Perspective.getTileHeight(ReflectionPacker.client, this.getLocalLocation(), this.worldView.getPlane()));
	}

	/** An actor for the given slot index, stored multiplied as getId reads it. */
	Actor(int index) {
		this.index = index * 1872244193;
	}

	/**
	 * Overhead text rules of a player (ModelStore.drawEntity): hiddenFlag hides the text in every
	 * camera mode but 4, hiddenFlagB in the modes other than 4. Both start clear.
	 */
	boolean hiddenFlag;
	boolean hiddenFlagB;

	/** Called whenever overheadText has been set (PlayerGroup's chat): the API's OverheadTextChanged. */
	void refreshOverhead(int guard) {
		ReflectionPacker.client.getCallbacks().post(new OverheadTextChanged(this, this.overheadText));
	}
}
