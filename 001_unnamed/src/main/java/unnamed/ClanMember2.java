/*
 * Represents a clan channel member, reporting its world, name and rank through ClanChannelMember,
 * and also holds static helpers for the world map focus and for tile object models. getName reads
 * the raw text of memberInfo, and compareNames and compareTo order members by that name. getRank
 * passes the stored rank byte to client.toClanRank. updateFocusFromCamera and updateFocus both
 * call setPosition and then refresh on WavThreadFactory.worldMap, and do nothing when no map
 * exists. placeTileObject finds the object in one scene slot of a tile, replaces its models with
 * new LocModel instances chained to the old ones, and records the change whether or not it found
 * one.
 */
package unnamed;

import net.runelite.api.Nameable;
import net.runelite.api.clan.ClanChannelMember;
import net.runelite.api.clan.ClanRank;

/**
 * Member entry of a clan channel.
 */
public class ClanMember2 implements ClanChannelMember
{

	static final int ROW_LIMIT = 20;

	public static final int FLAG_BIT = 65536;
	static Sprite[] sceneTiles;

	/**
	 * World number
	 */
	public int worldId;

	/**
	 * Name
	 */
	public PlayerName memberInfo;

	/**
	 * Rank
	 */
	public byte rankId;

	/**
	 * Default constructor.
	 */
	ClanMember2() {}

	/**
	 * Returns true when the loader's data field is set; a null loader throws NullPointerException.
	 */
	public static boolean hasName(ResourceLoader2 loader) {
		return loader.data != null;
	}

	/**
	 * Turns the camera focus into a world tile: the focus value is shifted right by 7 (a value of
	 * 1280 gives tile 10) and the top-level view's base is added. The map is moved without
	 * centring (false).
	 */
	static void updateFocusFromCamera(byte flag) {
		try {
			if (WavThreadFactory.worldMap != null) {
				WorldMapManager source = WavThreadFactory.worldMap;
				int plane = 792933123 * AreaDefinition.topLevelWorldView.plane;
				int x = AreaDefinition.topLevelWorldView.baseX * -714035305 + (client.cameraFocusX * -625832873 >> 7);
				int offsetY = client.cameraFocusY * 2087472901 >> 7;
				int y = AreaDefinition.topLevelWorldView.baseY * 1634749657 + offsetY;
				source.setPosition(plane, x, y, false, 1392543000);
				WavThreadFactory.worldMap.refresh(2045784796);
			}
		} catch (RuntimeException e) {
			// Any RuntimeException is wrapped with a location tag by ErrorWrapper.wrap and
			// rethrown, so callers only see the wrapped form.
			throw ErrorWrapper.wrap(e, "fm.ij()");
		}

	}

	/**
	 * Returns null when there is no name info or its raw text is null. Otherwise each non-breaking
	 * space (U+00A0) is replaced with an ordinary space, so names compare equal to their
	 * plain-space spelling.
	 */
	public String getName() {
		PlayerName info = getUserInfo();
		if(info == null) {
			return null;
		}
		String text = info.getRawText();
		return text == null ? null : text.replace('\u00a0', ' ');
	}

	/**
	 * kind selects the scene slot: modeNone means the wall object, modeShort the decorative
	 * object, modeLong the game object and modeFull the floor decoration. Returns true only when
	 * that slot holds an object and its model was rebuilt. A guarded branch throws
	 * IllegalStateException when check equals -1272844863.
	 */
	static boolean placeTileObject(int plane, int x, int y, int type, int orientation, int kind, int extra, int check) {
		try {
			EntityVisibility scene = AreaDefinition.topLevelWorldView.scene;
			if (kind == DrawMode.modeNone.value * -421975081) {
				if (check == -1272844863) {
					throw new IllegalStateException();
				}

				SceneLoc updater = scene.getWallObject(plane, x, y);
				if (updater != null) {
					if (check == -1272844863) {
						throw new IllegalStateException();
					}

					// The object id comes from the object's tag through MemoryBuffer.toIntAddress.
					// Each new LocModel gets the previous model as its last argument.
					int id = MemoryBuffer.toIntAddress(updater.tag * 2401494802445669407L);
					// This type builds two type-2 models: one with orientation+4 and one with
					// (orientation+1)&3. For example, orientation 3 gives 7 and 0.
					if (Category.TWO_CAT.id * -1095876367 == type) {
						if (check == -1272844863) {
							throw new IllegalStateException();
						}

						updater.model = new LocModel(AreaDefinition.topLevelWorldView, id, 2, 4 + orientation, plane, x, y, extra, false, updater.model);
						updater.secondModel = new LocModel(AreaDefinition.topLevelWorldView, id, 2, orientation + 1 & 3, plane, x, y, extra, false, updater.secondModel);
					} else {
						updater.model = new LocModel(AreaDefinition.topLevelWorldView, id, type, orientation, plane, x, y, extra, false, updater.model);
					}

					EntityVisibility.recordChange(plane, x, y, type, orientation, kind, extra);
					return true;
				}
			} else if (DrawMode.modeShort.value * -421975081 == kind) {
				if (check == -1272844863) {
					throw new IllegalStateException();
				}

				Bisector bisector = scene.getDecorativeObject(plane, x, y);
				if (bisector != null) {
					int id = MemoryBuffer.toIntAddress(bisector.tag * -7395594187873777427L);
					// Types four and five use the orientation as given. Six uses 4+orientation.
					// Seven uses ((2+orientation)&3)+4, so orientation 3 gives 5. Eight builds
					// both of these forms. Any other type keeps its model but still returns true.
					if (Category.FOUR_CAT.id * -1095876367 == type || Category.FIVE_CAT.id * -1095876367 == type) {
						bisector.model = new LocModel(AreaDefinition.topLevelWorldView, id, 4, orientation, plane, x, y, extra, false, bisector.model);
					} else if (Category.SIX_CAT.id * -1095876367 == type) {
						if (check == -1272844863) {
							throw new IllegalStateException();
						}

						bisector.model = new LocModel(AreaDefinition.topLevelWorldView, id, 4, 4 + orientation, plane, x, y, extra, false, bisector.model);
					} else if (Category.SEVEN_CAT.id * -1095876367 == type) {
						bisector.model = new LocModel(AreaDefinition.topLevelWorldView, id, 4, (2 + orientation & 3) + 4, plane, x, y, extra, false, bisector.model);
					} else if (type == Category.EIGHT_CAT.id * -1095876367) {
						if (check == -1272844863) {
							throw new IllegalStateException();
						}

						bisector.model = new LocModel(AreaDefinition.topLevelWorldView, id, 4, 4 + orientation, plane, x, y, extra, false, bisector.model);
						bisector.secondModel = new LocModel(AreaDefinition.topLevelWorldView, id, 4, (orientation + 2 & 3) + 4, plane, x, y, extra, false, bisector.secondModel);
					}

					EntityVisibility.recordChange(plane, x, y, type, orientation, kind, extra);
					return true;
				}
			} else if (kind == DrawMode.modeLong.value * -421975081) {
				if (check == -1272844863) {
					throw new IllegalStateException();
				}

				GameObj gameObj = scene.getGameObject(plane, x, y);
				// Type eleven is rewritten to type ten before the lookup result is checked, so
				// even the not-found path records type ten.
				if (Category.ELEVEN_CAT.id * -1095876367 == type) {
					if (check == -1272844863) {
						throw new IllegalStateException();
					}

					type = Category.TEN_CAT.id * -1095876367;
				}

				if (gameObj != null) {
					if (check == -1272844863) {
						throw new IllegalStateException();
					}

					gameObj.model = new LocModel(AreaDefinition.topLevelWorldView, MemoryBuffer.toIntAddress(gameObj.tag * -2880859857278335301L), type, orientation, plane, x, y, extra, false, gameObj.model);
					EntityVisibility.recordChange(plane, x, y, type, orientation, kind, extra);
					return true;
				}
			} else if (DrawMode.modeFull.value * -421975081 == kind) {
				if (check == -1272844863) {
					throw new IllegalStateException();
				}

				Drawing drawing = scene.getFloorDecoration(plane, x, y);
				if (drawing != null) {
					if (check == -1272844863) {
						throw new IllegalStateException();
					}

					// Floor decorations always build a type-22 model, while recordChange gets the
					// caller's type.
					drawing.model = new LocModel(AreaDefinition.topLevelWorldView, MemoryBuffer.toIntAddress(4010746377285225209L * drawing.tag), 22, orientation, plane, x, y, extra, false, drawing.model);
					EntityVisibility.recordChange(plane, x, y, type, orientation, kind, extra);
					return true;
				}
			}

			// This line is reached when kind matches no slot or the slot is empty; the change is
			// still recorded.
			EntityVisibility.recordChange(plane, x, y, type, orientation, kind, extra);
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fm.kq()");
		}
	}

	/**
	 * A null name on this member throws NullPointerException, because compareTo is called on
	 * getName's result.
	 */
	public int compareNames(Nameable other) {
		return getName().compareTo(other.getName());
	}

	/**
	 * An argument that is not Nameable throws ClassCastException.
	 */
	public int compareTo(Object other) {
		return this.compareNames((Nameable)other);
	}

	public ClanRank getRank() {
		return client.toClanRank(getRankId());
	}

	public byte getRankId() {
		return rankId;
	}

	/**
	 * There is never a previous name for a clan member here.
	 */
	public String getPrevName() {
		return null;
	}

	public int getWorld() {
		return 691312845 * worldId;
	}

	public PlayerName getUserInfo() {
		return memberInfo;
	}
	/**
	 * Puts the world map's player tile on the camera focus tile (x, y, plane), centring the map on
	 * it when centre is set; updateFocusFromCamera does the same for the focus on the player.
	 */
	static void updateFocus(int x, int y, int plane, boolean centre, int guard) {
		// setPosition is always followed by refresh, in the same order as in
		// updateFocusFromCamera, and nothing happens without a world map.
		if (WavThreadFactory.worldMap != null) {
			WavThreadFactory.worldMap.setPosition(plane, x, y, centre, 1392543000);
			WavThreadFactory.worldMap.refresh(2045784796);
		}
	}

}
