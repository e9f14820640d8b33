/*
 * Models an item lying on a scene tile. It keeps the item id, quantity, ownership, despawn and
 * visibility timers and tile coordinates, and answers the TileItem queries from them. Each model
 * getter loads the item definition by id on every call and returns the quantity-based model, or an
 * animated one while an ItemOverride is set. Tile coordinates start at -1; getTile, onDispose and
 * setQuantityChanged treat -1 as not placed on a tile.
 */
package unnamed;

import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemQuantityChanged;

public final class FloorItem extends RenderableEntity implements TileItem {

	/**
	 * Filled by onDispose with a disposed item that had a tile X; once it is non-null, later
	 * disposals leave it unchanged.
	 */
	public static FloorItem trackedItem;

	final static int CODE_PRIMARY = 31;
	final static int CODE_SECONDARY = 30;

	boolean isPrivateFlag;
	ItemOverride animation;
	int quantity;
	int despawnTicks;
	int visibleTicks;
	int itemId;
	int ownership;
	public int plane;
	public int tileX = -1;
	public int tileY = -1;
	/**
	 * Kept in the stored form that setVisibilityMask and setMaskValue write; the slot checks
	 * multiply it by -2055362143 before testing bits, so writes should go through those setters.
	 */
	int visibilityMask = 746770879;

	FloorItem() {

	}

	/**
	 * Maps each byte to ChatPacketBuilder.colorPalette[byte], e.g. {0, 2} gives {palette[0],
	 * palette[2]}. Returns null for null or empty input, more than 8 bytes, or any byte that is
	 * negative or at or past the palette length, so {0, -1} gives null. guard must be above
	 * -367756318, otherwise a wrapped IllegalStateException is thrown.
	 */
	public static int[] decodeIndices(byte[] packed, int guard) {
		try {
			if (packed != null && packed.length != 0) {
				if (guard <= -367756318) {
					throw new IllegalStateException();
				} else if (packed.length <= 8) {
					int[] result = new int[packed.length];

					for (int i = 0; i < packed.length; ++i) {
						if (guard > -367756318) {
							if (packed[i] < 0) {
								return null;
							}

							if (guard <= -367756318) {
								throw new IllegalStateException();
							}

							if (packed[i] >= ChatPacketBuilder.colorPalette.length) {
								if (guard <= -367756318) {
									throw new IllegalStateException();
								}

								return null;
							}

							result[i] = ChatPacketBuilder.colorPalette[packed[i]];
						} else {
							throw new IllegalStateException();
						}
					}

					return result;
				} else {
					if (guard <= -367756318) {
						throw new IllegalStateException();
					}

					return null;
				}
			} else {
				return null;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.an(" + ')');
		}
	}

	/**
	 * Looks up id, widened to a long key, in EntityDefinition.cache first. A cache hit is returned
	 * only when guard is below -1715856057, otherwise it throws; with no config archive loaded the
	 * same guard yields null.
	 */
	public static EntityDefinition loadDefinition(int id, int guard) {
		try {
			long key = id;
			EntityDefinition cached = (EntityDefinition) LruCache.get(EntityDefinition.cache, key);
			if (cached != null) {
				if (guard >= -1715856057) {
					throw new IllegalStateException();
				}

				return cached;
			} else if (Archive.configArchive == null) {
				if (guard < -1715856057) {
					return null;
				} else {
					throw new IllegalStateException();
				}
			} else {
				// When file 3/id is absent, a default EntityDefinition is still built and cached, so later
				// calls return it without reading the archive again.
				byte[] data = Archive.getFile(Archive.configArchive, 3, id, -138984167);
				EntityDefinition definition = new EntityDefinition();
				if (data != null) {
					EntityDefinition.decodeFrom(definition, new PacketBuffer2(data), (byte) 28);
				}

				EntityDefinition.cache.put(definition, key);
				return definition;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.ap(" + ')');
		}
	}

	/**
	 * A null entry short-circuits to defaultValue; otherwise the string param is read from
	 * entry.params with the same fallback.
	 */
	public static String resolveName(Item2 entry, int paramId, String defaultValue) {
		if (entry == null) {
			return defaultValue;
		}

		return ParamMapUtils.getStringParam(entry.params, paramId, defaultValue);
	}

	/**
	 * Same choice as getBaseModel: the quantity-specific model while no ItemOverride is set, the
	 * animated model otherwise.
	 */
	@Override
	protected final Model3 getAltModel() {
		Item2 definition = TilePaint.loadObjectDefinition(itemId * 2128121917, -2124034423);
		return animation == null ? definition.getModel(quantity * -783328143, 606248190) : Item2.getAnimatedModel(definition, animation, -327540493);
	}

	@Override
	protected final Model3 getBaseModel() {
		Item2 definition = TilePaint.loadObjectDefinition(itemId * 2128121917, -2145785750);
		return animation == null ? definition.getModel(quantity * -783328143, 606248190) : Item2.getAnimatedModel(definition, animation, 644226989);
	}

	ItemOverride getAnimation() {
		return animation;
	}

	void clearAnimation() {
		animation = null;
	}

	ItemOverride getPreviousNode() {
		return animation;
	}

	/**
	 * Slots outside 0..4 count as hidden; inside that range a set bit in the decoded mask hides
	 * the slot, e.g. slot 3 tests the value 8.
	 */
	boolean isSlotHidden(int slot) {
		return slot < 0 || slot > 4 || (1 << slot & visibilityMask * -2055362143) != 0;
	}

	void setVisibilityMask(int mask) {
		visibilityMask = mask * 1963752033;
	}

	ItemOverride getAnimationRaw(byte guard) {
		try {
			return animation;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.ai(" + ')');
		}
	}

	@Override
	protected final Model3 getModelComponent(byte guard) {
		try {
			Item2 definition = TilePaint.loadObjectDefinition(itemId * 2128121917, -2111534312);
			Model3 model;
			if (animation == null) {
				if (guard == 0) {
					throw new IllegalStateException();
				}

				model = definition.getModel(quantity * -783328143, 606248190);
			} else {
				model = Item2.getAnimatedModel(definition, animation, -1800854452);
			}

			return model;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.aj(" + ')');
		}
	}

	void setAnimation(ItemOverride sequence, int guard) {
		try {
			animation = sequence;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.al(" + ')');
		}
	}

	void resetAnimation(int guard) {
		try {
			animation = null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.am(" + ')');
		}
	}

	/**
	 * Reports true for slots outside 0..4; for 0..4 it makes the same bit test as isSlotHidden.
	 * guard must exceed 1117063771 or a wrapped IllegalStateException is thrown.
	 */
	boolean isSlotVisible(int slot, int guard) {
		if (slot >= 0 && slot <= 4) {
			try {
				if (guard <= 1117063771) {
					throw new IllegalStateException();
				} else {
					return (1 << slot & visibilityMask * -2055362143) != 0;
				}
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "dr.an(" + ')');
			}
		} else {
			return true;
		}
	}

	void clearAnimationAlt() {
		animation = null;
	}

	void setMaskValue(int mask, int guard) {
		int value = mask * 1963752033;

		try {
			visibilityMask = value;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "dr.ap(" + ')');
		}
	}

	boolean checkSlotVisible(int slot) {
		if (slot >= 0 && slot <= 4) {
			return (1 << slot & visibilityMask * -2055362143) != 0;
		} else {
			return true;
		}
	}

	void clearAnimationSecond() {
		animation = null;
	}

	void assignAnimation(ItemOverride sequence) {
		animation = sequence;
	}

	boolean testSlotVisible(int slot) {
		if (slot >= 0 && slot <= 4) {
			return (1 << slot & visibilityMask * -2055362143) != 0;
		} else {
			return true;
		}
	}

	public int getTileY() {
		return this.tileY;
	}

	/**
	 * Returns null until both coordinates are set, or when no world view exists for plane; plane
	 * picks the WorldViewImpl, while the tile row comes from that view's own getPlane().
	 */
	public Tile getTile() {
		int x = this.tileX;
		int y = this.tileY;
		final WorldViewImpl region = WorldViewImpl.forId(this.plane);
		if (x != -1 && y != -1 && region != null) {
			return region.getScene().getTiles()[region.getPlane()][x][y];
		}
		return null;
	}

	/**
	 * Relative to client.tickCount: decoded despawn tick minus decoded game cycle plus tickCount,
	 * e.g. 500 - 450 + 1000 = 1050. getVisibleTime uses the same formula with visibleTicks.
	 */
	public int getDespawnTime() {
		return despawnTicks * 2130412817 - client.gameCycle * 2116308645 + client.tickCount;
	}

	public int getId() {
		return itemId * 2128121917;
	}

	public int getOwnership() {
		return ownership * 644585335;
	}

	public int getQuantity() {
		return quantity * -783328143;
	}

	public int getVisibleTime() {
		return visibleTicks * -766714879 - client.gameCycle * 2116308645 + client.tickCount;
	}

	public boolean isPrivate() {
		return this.isPrivateFlag;
	}

	public void setTileY(int tileY) {
		this.tileY = tileY;
	}

	/**
	 * Records only items placed on a tile, and only while trackedItem is null, so the first such
	 * disposed item is the one kept.
	 */
	@Override
	public void onDispose() {
		if (this.tileX != -1 && trackedItem == null) {
			trackedItem = this;
		}
	}

	public int getTileX() {
		return this.tileX;
	}

	public void setTileX(int tileX) {
		this.tileX = tileX;
	}

	/**
	 * Posts nothing for an item with no tile. The event carries the current getQuantity() as the
	 * old value and newQuantity as the new one; the quantity field itself is not changed here.
	 */
	public void setQuantityChanged(final int newQuantity) {
		if (this.tileX == -1) {
			return;
		}

		client.logger.debug("Item quantity changed: {} ({} -> {})", this.getId(), this.getQuantity(), newQuantity);
		final ItemQuantityChanged event = new ItemQuantityChanged(this, this.getTile(), this.getQuantity(), newQuantity);
		ReflectionPacker.client.getCallbacks().post(event);
	}
}
