/*
 * Serves as the base for a world-map icon with a fixed origin and position tile plus stored tileX
 * and tileY, and exposes them through RuneLite's WorldMapIcon interface. Hit testing runs in two
 * stages: inArea first checks a rectangle placed by the definition's displayType and layer values
 * and the subclass's span values, and only when that misses does containsLocal test a sprite box
 * centred on tileX that runs from tileY toward larger y. The stored tile fields and definition
 * values are multiplied by fixed constants wherever they are read. A negative type id from the
 * subclass makes the rectangle test fail.
 */
package unnamed;

import net.runelite.api.coords.WorldPoint;
import net.runelite.api.worldmap.WorldMapIcon;

public abstract class WorldMapElement implements WorldMapIcon
{
	public final Tile2 position;
	public final Tile2 origin;
	/**
	 * Every bounds test below reads tileX and tileY only after multiplying each by its own fixed
	 * constant.
	 */
	int tileX;
	int tileY;

	WorldMapElement(final Tile2 origin, final Tile2 position) {
		this.origin = origin;
		this.position = position;
	}

	/**
	 * Returns true when inArea accepts the point, and otherwise falls back to containsLocal's
	 * sprite box. -102006893 is the only check value containsLocal accepts without throwing.
	 */
	boolean containsPoint(final int x, final int y) {
		if(this.inArea(x, y,(byte) 24)) {
			return true;
		} else {
			boolean inside = this.containsLocal(x, y, -102006893);
			return inside ? true : false;
		}
	}

	/**
	 * Runs the same two-stage test as containsPoint.
	 */
	boolean containsTile(int x, int y) {
		if(this.inArea(x, y, (byte) 76)) {
			return true;
		} else {
			boolean inside = this.containsLocal(x, y, -102006893);
			return inside ? true : false;
		}
	}

	/**
	 * Runs the same two-stage test, except that an inArea hit with a check of -262086675 or more
	 * throws IllegalStateException instead of returning true.
	 */
	boolean containsTileChecked(final int x, final int y, final int check) {
		try {
			if(this.inArea(x, y, (byte) 80)) {
				if(check >= -262086675) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				boolean inside = this.containsLocal(x, y, -102006893);
				return inside?true:false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lr.aw(" + ')');
		}
	}

	/**
	 * Builds a colour tag from the lowercase hex form of the int with no zero padding: 0xFF0000
	 * gives <col=ff0000> and 0xFF gives <col=ff>. Integer.toHexString treats a negative int as
	 * unsigned, so it yields eight digits.
	 */
	static String toColourTag(final int colour, final int check) {
		try {
			return "<col=" + Integer.toHexString(colour) + ">";
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lr.aj(" + ')');
		}
	}

	/**
	 * Each has* method here reduces to getTypeId returning zero or more.
	 */
	boolean hasColorCode() {
		boolean result = getTypeId(-2035138079) >= 0;
		return result;
	}

	boolean hasFillColor() {
		boolean result = this.getTypeId(-2139196372) >= 0;
		return result;
	}

	/**
	 * When the id is valid, a check of -1101685500 or less throws IllegalStateException instead of
	 * returning true.
	 */
	boolean hasColorIndex(final int check) {
		try {
			if(this.getTypeId(-2018657569) >= 0) {
				if(check <= -1101685500) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lr.at(" + ')');
		}
	}

	boolean hasColorValue() {
		boolean result = this.getTypeId(-2122248869) >= 0;
		return result;
	}

	boolean hasOutlineColor() {
		boolean result = this.getTypeId(-2070233667) >= 0;
		return result;
	}

	/**
	 * Appends the node just before the sentinel, at the tail of the circular list. A node whose
	 * prev is set is unlinked first. The node's own links must be set before the two neighbour
	 * links are rewritten, because those rewrites go through node.prev and node.next.
	 */
	public static void insertNode(final LinkedQueue list, final LinkableNode node) {
		if(list != null) {
			if(node.prev != null) {
				StartSongTask.unlinkNode(node);
			}

			node.prev = list.sentinel.prev;
			node.next = list.sentinel;
			node.prev.next = node;
			node.next.prev = node;
		} else {
			list.clear();
		}
	}

	/**
	 * Returns false for a negative type id. Otherwise the definition's displayType sets the x
	 * range around the scaled tileX, and any other value leaves x unrestricted. Example with a
	 * scaled tileX of 100 and span 10: case 0 accepts 95..105, case 1 accepts 91..100 and case 2
	 * accepts 100..109. A check of 3 throws IllegalStateException on several paths.
	 */
	boolean inArea(final int x, final int y, final byte check) {
		try {
			if(this.hasColorIndex(-669353859)) {
				MapElementDefinition definition = ObjectDefinition.getCachedFrame(this.getTypeId(-2013157755), -1525848455);
				int span = this.getSpan(-963913416);
				int spanY = this.getSpanY(-341446402);

				switch (definition.displayType.value * -420179143) {
					case 0:
						if(x < this.tileX * 1324198157 - span / 2) {
							return false;
						}

						if(check == 3) {
							throw new IllegalStateException();
						}

						if(x > this.tileX * 1324198157 + span / 2) {
							return false;
						}
						break;


					case 1:
						if(x <= this.tileX * 1324198157 - span) {
							return false;
						}

						if(check == 3) {
							throw new IllegalStateException();
						}

						if(x > this.tileX * 1324198157) {
							if(check == 3) {
								throw new IllegalStateException();
							}

							return false;
						}
						break;


					case 2:
						if(x < this.tileX * 1324198157) {
							return false;
						}

						if(x >= this.tileX * 1324198157 + span) {
							if(check == 3) {
								throw new IllegalStateException();
							}

							return false;
						}
						break;
				}

				// Example with a scaled tileY of 50 and spanY 8: layer 0 accepts 50..57, layer 1
				// accepts 43..50 and layer 2 accepts 46..54. Layer 0 returns its result directly
				// instead of falling through to the final true.
				switch (definition.layer.value * -1202097001) {
					case 0:
						if(y >= this.tileY * 1918705007) {
							if(check == 3) {
								throw new IllegalStateException();
							}

							if(y < this.tileY * 1918705007 + spanY) {
								return true;
							}

							if(check == 3) {
								throw new IllegalStateException();
							}
						}

						return false;
					case 1:
						if(y <= this.tileY * 1918705007 - spanY) {
							return false;
						}

						if(y > this.tileY * 1918705007) {
							if(check == 3) {
								throw new IllegalStateException();
							}

							return false;
						}
						break;
					case 2:
						if(y < this.tileY * 1918705007 - spanY / 2) {
							return false;
						}

						if(check == 3) {
							throw new IllegalStateException();
						}

						if(y > this.tileY * 1918705007 + spanY / 2) {
							return false;
						}
				}

				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lr.ae(" + ')');
		}
	}

	/**
	 * Applies the same rectangle test as inArea without the check-value throws. isWithin below is
	 * identical.
	 */
	boolean isInside(int x, int y) {
		if(!this.hasColorIndex(1191098778)) {
			return false;
		} else {
			MapElementDefinition definition = ObjectDefinition.getCachedFrame(this.getTypeId(-2107594272), -1228146178);
			int span = this.getSpan(-963913416);
			int spanY = this.getSpanY(881141434);
			switch (definition.displayType.value * -420179143) {
				case 1:
					if(x <= this.tileX * 1324198157 - span || x > this.tileX * 1324198157) {
						return false;
					}
					break;
				case 2:
					if(x < this.tileX * 1324198157 || x >= this.tileX * 1324198157 + span) {
						return false;
					}
					break;
				case 0:
					if(x < this.tileX * 1324198157 - span / 2 || x > this.tileX * 1324198157 + span / 2) {
						return false;
					}
			}

			switch (definition.layer.value * -1202097001) {
				case 0:
					if(y < this.tileY * 1918705007 || y >= this.tileY * 1918705007 + spanY) {
						return false;
					}
					break;
				case 1:
					if(y <= this.tileY * 1918705007 - spanY || y > this.tileY * 1918705007) {
						return false;
					}
					break;
				case 2:
					if(y < this.tileY * 1918705007 - spanY / 2 || y > this.tileY * 1918705007 + spanY / 2) {
						return false;
					}
			}

			return true;
		}
	}

	boolean isWithin(int x, int y) {
		if(!this.hasColorIndex(1297508660)) {
			return false;
		} else {
			MapElementDefinition definition = ObjectDefinition.getCachedFrame(this.getTypeId(-2044750650), 758801522);
			int span = this.getSpan(-963913416);
			int spanY = this.getSpanY(1555995091);
			switch (definition.displayType.value * -420179143) {
				case 1:
					if(x <= this.tileX * 1324198157 - span || x > this.tileX * 1324198157) {
						return false;
					}
					break;
				case 2:
					if(x < this.tileX * 1324198157 || x >= this.tileX * 1324198157 + span) {
						return false;
					}
					break;
				case 0:
					if(x < this.tileX * 1324198157 - span / 2 || x > this.tileX * 1324198157 + span / 2) {
						return false;
					}
			}

			switch (definition.layer.value * -1202097001) {
				case 0:
					if(y < this.tileY * 1918705007 || y >= this.tileY * 1918705007 + spanY) {
						return false;
					}
					break;
				case 1:
					if(y <= this.tileY * 1918705007 - spanY || y > this.tileY * 1918705007) {
						return false;
					}
					break;
				case 2:
					if(y < this.tileY * 1918705007 - spanY / 2 || y > this.tileY * 1918705007 + spanY / 2) {
						return false;
					}
			}

			return true;
		}
	}

	/**
	 * Returns false for a null element or a null sprite. Otherwise x must lie within half the
	 * scaled sprite width on either side of the scaled tileX, and y between the scaled tileY and
	 * that plus the scaled sprite height, all bounds inclusive. Example: centre 100, width 20,
	 * tileY 50 and height 30 accept x 90..110 and y 50..80.
	 */
	public static boolean isInBounds(final WorldMapElement element, final int x, final int y) {
		if(element != null) {
			SpriteDef sprite = element.getMapElement(1530084803);
			if(sprite == null) {
				return false;
			} else {
				if(x >= element.tileX * 1324198157 - sprite.sizeX * -254153767 / 2 && x <= element.tileX * 1324198157 + sprite.sizeX * -254153767 / 2 && y >= element.tileY * 1918705007 && y <= element.tileY * 1918705007 + sprite.sizeY * 1793098319) {
					return true;
				}

				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Applies the same test as isInBounds.
	 */
	public static boolean isWithinBounds(final WorldMapElement element, final int x, final int y) {
		if(element != null) {
			SpriteDef sprite = element.getMapElement(2067735930);
			if(sprite == null) {
				return false;
			} else {
				if(x >= element.tileX * 1324198157 - sprite.sizeX * -254153767 / 2 && x <= element.tileX * 1324198157 + sprite.sizeX * -254153767 / 2 && y >= element.tileY * 1918705007 && y <= element.tileY * 1918705007 + sprite.sizeY * 1793098319) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Applies the same inclusive box as isInBounds on this instance. After the sprite lookup, any
	 * check other than -102006893 throws IllegalStateException on every path, which is why the
	 * callers pass exactly that value.
	 */
	boolean containsLocal(final int x, final int y, final int check) {
		try {
			SpriteDef sprite = this.getMapElement(111016802);
			if(sprite == null) {
				if(check != -102006893) {
					throw new IllegalStateException();
				} else {
					return false;
				}
			} else {
				if(x >= this.tileX * 1324198157 - sprite.sizeX * -254153767 / 2) {
					if(check != -102006893) {
						throw new IllegalStateException();
					}

					if(x <= this.tileX * 1324198157 + sprite.sizeX * -254153767 / 2 && y >= this.tileY * 1918705007) {
						if(check != -102006893) {
							throw new IllegalStateException();
						}

						if(y <= this.tileY * 1918705007 + sprite.sizeY * 1793098319) {
							return true;
						}

						if(check != -102006893) {
							throw new IllegalStateException();
						}
					}

					return false;
				} else if(check != -102006893) {
					throw new IllegalStateException();
				} else {
					return false;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "lr.av(" + ')');
		}
	}

	/**
	 * Scales each of the position tile's localX, localY and plane by its own fixed constant to
	 * build a RuneLite WorldPoint; a null position throws NullPointerException.
	 */
	public WorldPoint getCoordinate() {
		Tile2 tile = this.getPosition();
		return new WorldPoint(tile.localX * 1137350719, tile.localY * -1165521101, tile.plane * 719968039);
	}

	abstract int getWidth();

	abstract int getHeight();

	abstract int getY();

	abstract SpriteDef getInfo();

	/**
	 * The horizontal extent used by inArea, isInside and isWithin; getSpanY supplies the vertical
	 * one.
	 */
	abstract int getSpan(final int check);

	public abstract int getTypeId(final int check);

	abstract int getRotation();

	abstract int getSpanY(final int check);

	public abstract int getId();

	/**
	 * A null result makes every box test return false.
	 */
	abstract SpriteDef getMapElement(final int check);

	abstract int getZ();

	abstract int getLayer();

	abstract int getFlags();

	public Tile2 getPosition() {
		return this.position;
	}

	/**
	 * Returns the subclass type id, the same value the has* methods compare against zero.
	 */
	public int getType() {
		return this.getTypeId(-2005636344);
	}
}
