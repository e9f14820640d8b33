/*
 * Holds one map element definition and several static helpers that share its class. An element
 * starts with the constructor's defaults, then takes attributes from an opcode stream through
 * decodeAll, decodeAllAlt or decodeLoop, which each hand every opcode to decodeAttribute until a 0
 * byte. Its sprites come from one LRU cache shared by every element, filled from modelArchive on a
 * miss. computeBounds and updateBounds widen the min and max fields to cover the x,y pairs that
 * opcode 15 stores. The static helpers filter characters, pick map colours, hash names, draw
 * minimap markers, blend colours and stop the game shell.
 */
import net.runelite.api.SpritePixels;
import net.runelite.api.worldmap.MapElementConfig;

/**
 * Exposes the decoded id, category, icon sprite and key through the MapElementConfig interface,
 * while the rest of the fields are filled by the decode methods.
 */
public class MapElement extends LinkNode2 implements MapElementConfig {
	static final int defaultValue = 0;
	/**
	 * Holds up to 256 sprites shared by every element, keyed by sprite id; a hit skips loading
	 * from modelArchive.
	 */
	public static LruCache modelCache = new LruCache(256);
	/**
	 * Every fetch method loads from this on a cache miss, so it must be set before the first
	 * uncached lookup.
	 */
	public static Archive2 modelArchive;
	/**
	 * getInstance reads its length without a null check, so it must be assigned before getInstance
	 * is called.
	 */
	public static MapElement[] instances;
	static int instanceCount;
	public final int elementId;
	public int primaryId;
	byte[] data;
	int secondaryId;
	public int decorSize;
	public int elementSize;
	public String label;
	public boolean visible;
	public MapAlignment alignment;
	public int category;
	public String displayName;
	int[] indexTable;
	/**
	 * Filled by opcode 15 as x,y pairs, so its length is always even; computeBounds and
	 * updateBounds step through it two at a time.
	 */
	int[] coordinates;
	public String[] options;
	public boolean interactive;
	int minX;
	int minY;
	int maxX;
	int maxY;
	public MapIconType mapIconType;

	public MapElement(int id) {
		// primaryId, secondaryId, minX, minY, category and elementId are written through one fixed
		// multiplier and read back through another; a new read or write must reuse the constant
		// already paired with that field, or the value read back will differ.
		this.primaryId = -1719911033;
		this.secondaryId = -2084312577;
		this.elementSize = defaultValue;
		this.visible = true;
		this.interactive = false;
		// Five slots, filled by opcodes 10 to 14 at index opcode minus 10.
		this.options = new String[5];
		this.minX = 1436987835;
		this.minY = -1293475619;
		// Integer.MIN_VALUE times any odd int stays Integer.MIN_VALUE in int arithmetic, so maxX
		// and maxY read back as the smallest int through their odd read multipliers.
		this.maxX = Integer.MIN_VALUE;
		this.maxY = Integer.MIN_VALUE;
		this.mapIconType = MapIconType.DEFAULT;
		this.alignment = MapAlignment.CENTERED;
		this.category = -730363983;
		// This is the value that getOrdinal, getKey, getPriority and getElementId all return once
		// decoded.
		this.elementId = id * -108565541;
	}

	/**
	 * ISO control characters are rejected, letters and digits accepted by
	 * RegionLoader.isAlphanumeric are allowed, and anything else is allowed only if it appears in
	 * AllowedCharacters.symbols or extraSymbols. The guard plays no part in the answer; a value of
	 * 22 makes the method throw IllegalStateException instead.
	 */
	static final boolean isAllowedChar(char character, byte guard) {
		try {
			if (Character.isISOControl(character)) {
				if (guard == 22) {
					throw new IllegalStateException();
				}

				return false;
			} else if (RegionLoader.isAlphanumeric(character, -249027209)) {
				if (guard == 22) {
					throw new IllegalStateException();
				}

				return true;
			} else {
				// Both tables are searched one entry at a time; for example a tab fails at the
				// first check, 'x' passes at the second, and a symbol found in neither table falls
				// through both loops to false.
				char[] symbols = AllowedCharacters.symbols;

				for (int index = 0; index < symbols.length; ++index) {
					if (guard == 22) {
						throw new IllegalStateException();
					}

					char symbol = symbols[index];
					if (character == symbol) {
						return true;
					}
				}

				char[] extraSymbols = AllowedCharacters.extraSymbols;

				for (int index = 0; index < extraSymbols.length; ++index) {
					char symbol = extraSymbols[index];
					if (symbol == character) {
						if (guard == 22) {
							throw new IllegalStateException();
						}

						return true;
					}
				}

				return false;
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.aj(").append(')').toString());
		}
	}

	public static MapElement getInstance(int id) {
		return id >= 0 && id < instances.length && instances[id] != null ? instances[id] : new MapElement(id);
	}

	/**
	 * Returns an opaque ARGB colour for a record id, or fallback when PriorityLoader has no
	 * record. The checks run in order: a non-negative colour field selects the modified hue,
	 * saturation and lightness; failing that, a non-negative scale selects that texture's average
	 * colour; a baseColour of 16711935 gives fallback; otherwise the plain hue, saturation and
	 * lightness are used. A normal result needs a guard below 1.
	 */
	static int getMapColour(int id, int fallback, byte guard) {
		try {
			Priority record = PriorityLoader.loadRecord(id, -1924186663);
			if (record == null) {
				if (guard >= 1) {
					throw new IllegalStateException();
				}

				return fallback;
			} else if (record.colour * 621989845 >= 0) {
				if (guard >= 1) {
					throw new IllegalStateException();
				}

				int hue = record.modifiedHue * -1169962293;
				int saturation = record.modifiedSaturation * -289321653;
				int lightness = record.modifiedLightness * -800333745;
				// Saturation is halved once for each lightness threshold passed (179, 192, 217,
				// 243). Lightness 200 passes two, so saturation 64 becomes 16; lightness 250
				// passes all four, dividing it by 16.
				if (lightness > 179) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				if (lightness > 192) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				if (lightness > 217) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				if (lightness > 243) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				// Packs one palette index: hue/4 from bit 10 up, saturation/32 from bit 7,
				// lightness/2 in the low bits. Hue 128, saturation 64 and lightness 100 give
				// (32<<10)+(2<<7)+50 = 33074 before Envelope.scaleVolume adjusts it with 96.
				int hsl = (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
				hsl = Envelope.scaleVolume(hsl, 96, 208393953);
				// ORing -16777216 (0xFF000000) fills the alpha byte, so the palette colour comes
				// back opaque.
				return Rasterizer2.colourPalette[hsl] | -16777216;
			} else if (record.scale * 1800770457 >= 0) {
				if (guard >= 1) {
					throw new IllegalStateException();
				}

				// The texture id is the decoded scale field; its average colour goes through the
				// same scaleVolume call and palette lookup as the HSL branches.
				int textureColour = Rasterizer2.textureContext.textureProvider.getAverageColour(record.scale * 1800770457, 677311592);
				textureColour = Envelope.scaleVolume(textureColour, 96, 208393953);
				return Rasterizer2.colourPalette[textureColour] | -16777216;
			} else if (16711935 == record.baseColour * -1763761349) {
				if (guard >= 1) {
					throw new IllegalStateException();
				}

				return fallback;
			} else {
				// Same halving and packing as the modified-colour branch, applied to the record's
				// unmodified hue, saturation and lightness.
				int hue = record.hue * -594391471;
				int saturation = record.saturation * 823946833;
				int lightness = record.lightness * -1375076023;
				if (lightness > 179) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				if (lightness > 192) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				if (lightness > 217) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				if (lightness > 243) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					saturation /= 2;
				}

				int hsl = (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
				hsl = Envelope.scaleVolume(hsl, 96, 208393953);
				return Rasterizer2.colourPalette[hsl] | -16777216;
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.ap(").append(')').toString());
		}
	}

	// Encodes letters and digits as a base-37 number, dropping trailing zero digits
	static long nameToHash(CharSequence name, int guard) {
		try {
			int length = name.length();
			long hash = 0L;

			// Each character first multiplies the hash by 37, so characters outside A-Z, a-z and
			// 0-9 still shift earlier digits up while adding 0. "ab" gives 0*37+1 = 1, then 1*37+2
			// = 39; "a." gives 37. 'A' and 'a' both add 1, and digits add 27 to 36.
			for (int index = 0; index < length; ++index) {
				// Any guard other than 1831596672 throws on the first pass here or in the
				// trailing-zero loop, which even an empty name enters because 0 % 37 is 0.
				if (guard != 1831596672) {
					throw new IllegalStateException();
				}

				hash *= 37L;
				char character = name.charAt(index);
				if (character >= 'A' && character <= 'Z') {
					hash += (long) (character + 1 - 65);
				} else if (character >= 'a' && character <= 'z') {
					hash += (long) (character + 1 - 97);
				} else if (character >= '0' && character <= '9') {
					hash += (long) (character + 27 - 48);
				}

				// The bound is 37 to the 11th power; once the hash reaches it the remaining
				// characters are ignored, and the last step cannot overflow a long.
				if (hash >= 177917621779460413L) {
					break;
				}
			}

			// Strips trailing zero digits, so "a." falls from 37 back to 1, the same as "a". The
			// zero check ends the loop for an empty or all-symbol name, whose hash stays 0.
			while (hash % 37L == 0L) {
				if (guard != 1831596672) {
					throw new IllegalStateException();
				}

				if (hash == 0L) {
					break;
				}

				hash /= 37L;
			}

			return hash;
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.ap(").append(')').toString());
		}
	}

	/**
	 * Widens minX, minY, maxX and maxY to cover each x,y pair in coordinates; a null array leaves
	 * them unchanged. Each field is read and written through its own multiplier pair, such as
	 * -1638886259 to read minX and 710495813 to write it.
	 */
	public static void computeBounds(MapElement element) {
		if (element.coordinates != null) {
			for (int index = 0; index < element.coordinates.length; index += 2) {
				// Within one pair, x is checked against the maximum only when it did not lower the
				// minimum, and y is handled the same way.
				if (element.coordinates[index] < element.minX * -1638886259) {
					element.minX = element.coordinates[index] * 710495813;
				} else if (element.coordinates[index] > element.maxX * -1435476333) {
					element.maxX = element.coordinates[index] * -346591333;
				}

				if (element.coordinates[index + 1] < element.minY * -1700837237) {
					element.minY = element.coordinates[index + 1] * -854008029;
				} else if (element.coordinates[index + 1] > element.maxY * -1156012941) {
					element.maxY = element.coordinates[index + 1] * 48799931;
				}
			}
		}

	}

	// Targets in the middle distance get a rotated arrow at the widget's edge; others are drawn as normal markers
	static final void drawMarker(int x, int y, int deltaX, int deltaY, Sprite sprite, WidgetData widget, int guard) {
		// Squared distance needs no square root; only values strictly between 4225 and 90000 reach
		// the arrow branch.
		int distanceSquared = deltaX * deltaX + deltaY * deltaY;
		try {
			// deltaX 100 with deltaY 0 gives 10000, inside the range, so an arrow is drawn; deltaX
			// 50 gives 2500 and deltaX 400 gives 160000, and both go to
			// MinimapRenderer.drawMapMarker. When distanceSquared exceeds 4225, a guard of
			// -1745922178 throws here.
			if (distanceSquared > 4225) {
				if (guard == -1745922178) {
					throw new IllegalStateException();
				}

				if (distanceSquared < 90000) {
					// The angle is masked to 0..2047 to index the sine and cosine tables, and each
					// product is shifted right 16 because the table entries carry 16 fractional
					// bits; this rotates the delta by the minimap angle.
					int angle = client.minimapAngle * -822079937 & 2047;
					int sine = Rasterizer2.sine[angle];
					int cosine = Rasterizer2.cosine[angle];
					int rotatedX = cosine * deltaX + sine * deltaY >> 16;
					int rotatedY = cosine * deltaY - sine * deltaX >> 16;
					// atan2 takes x first, so direction is measured from the y axis: sin gives the
					// x offset and cos the y offset on a circle whose radius is half the decoded
					// widget baseX minus 25.
					double direction = Math.atan2(rotatedX, rotatedY);
					int radius = widget.baseX * 1125397623 / 2 - 25;
					int offsetX = (int) (Math.sin(direction) * (double) radius);
					int offsetY = (int) (Math.cos(direction) * (double) radius);
					// The arrow is placed at the widget middle plus the offset: x adds half of
					// baseX and offsetX, y adds half of baseZ and subtracts offsetY, each less
					// fixed pixel amounts, and it is drawn 20 by 20 rotated by direction.
					MinimapSprites.mapMarker.drawRotated(offsetX + 1125397623 * widget.baseX / 2 + x - 10, y + widget.baseZ * 2137417273 / 2 - 10 - offsetY - 10, 20, 20, 15, 15, direction, 256);
					return;
				}
			}

			// Reached for squared distances up to 4225 and from 90000 up.
			MinimapRenderer.drawMapMarker(x, y, deltaX, deltaY, sprite, widget, 1810725205);
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.nf(").append(')').toString());
		}

	}

	// Blends two RGB colours, weighting the second by alpha out of 256
	public static int blendColour(BufferFactory factory, int from, int to, int alpha) {
		if (factory == null) {
			factory.create(from);
		}

		// Red and blue are blended together under mask 0xFF00FF and green alone under 0xFF00, each
		// product masked to its high byte before one shift right by 8. From 0x000000 to 0xFFFFFF
		// at alpha 128 gives 0x7F007F00 + 0x7F0000 = 0x7F7F7F00, so 0x7F7F7F. At alpha 0 or 256
		// the low 24 bits equal from or to.
		return (-16711936 & (to & 16711935) * alpha + (16711935 & from) * (256 - alpha)) + (16711680 & (to & '\uff00') * alpha + (from & '\uff00') * (256 - alpha)) >> 8;
	}

	public static void stopAndReset(GameShell shell) {
		if (shell != null) {
			// Acts only when this shell is GameShell.instance and no shutdown is under way: it
			// sets the deadline from GameUtil.nextTimestamp, blocks the calling thread for 5000
			// ms, then calls shutdown.
			if (GameShell.instance == shell && !GameShell.shuttingDown) {
				GameShell.deadline = GameUtil.nextTimestamp((byte) -120) * 963496671287804039L;
				ScanlineEncoder.sleepMillis(5000L);
				shell.shutdown((byte) -5);
			}
		} else {
			shell.runApplet();
		}

	}

	public static Sprite getModelStatic(MapElement element, int id) {
		if (element == null) {
			// For a non-null element nothing else is read from it: a negative id gives null, a
			// cached id returns at once, and a miss loads from modelArchive.
			return element.fetchModelLazy(id);
		} else if (id < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite) LruCache.get(modelCache, id);
			if (sprite != null) {
				return sprite;
			} else {
				// A null load is not cached, so a missing sprite is looked up in the archive again
				// on every call.
				sprite = IntHashTable.loadSprite(modelArchive, id, 0, (byte) 64);
				if (sprite != null) {
					modelCache.put(sprite, id);
				}

				return sprite;
			}
		}
	}

	/**
	 * The guard is unused; the result is the decoded elementId, the same as getOrdinal.
	 */
	public int getElementId(byte guard) {
		try {
			return this.elementId * -1215653805;
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.aa(").append(')').toString());
		}
	}

	/**
	 * Negative ids give null, cache hits return at once, and misses load from modelArchive and
	 * cache any non-null result. A guard of 16 throws on every path except a miss whose load
	 * returned null.
	 */
	Sprite fetchModel(int id, byte guard) {
		try {
			if (id < 0) {
				if (guard != 16) {
					return null;
				}

				throw new IllegalStateException();
			} else {
				Sprite sprite = (Sprite) LruCache.get(modelCache, id);
				if (sprite != null) {
					if (guard == 16) {
						throw new IllegalStateException();
					}

					return sprite;
				} else {
					sprite = IntHashTable.loadSprite(modelArchive, id, 0, (byte) 17);
					if (sprite != null) {
						if (guard == 16) {
							throw new IllegalStateException();
						}

						modelCache.put(sprite, id);
					}

					return sprite;
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.ac(").append(')').toString());
		}
	}

	/**
	 * Reads one already-known opcode's payload in the same layout as decodeAttribute, but with no
	 * guard checks.
	 */
	void decodeLegacy(Buffer2 buffer, int opcode) {
		if (opcode == 1) {
			this.primaryId = buffer.readUnsignedSmart(199361987) * 1719911033;
		} else if (opcode == 2) {
			this.secondaryId = buffer.readUnsignedSmart(-1607020756) * 2084312577;
		} else if (opcode == 3) {
			this.displayName = buffer.readJStringAlt((byte) -75);
		} else if (4 == opcode) {
			this.decorSize = buffer.readMedium((byte) 36) * 1894804359;
		} else if (opcode == 5) {
			buffer.readMedium((byte) 70);
		} else if (opcode == 6) {
			this.elementSize = Buffer2.readUnsignedByte(buffer, (byte) -8) * -1778741991;
		} else if (7 == opcode) {
			// Bit 0 clear hides the element and bit 1 set makes it interactive; neither bit
			// restores a default, so flags 2 gives visible false with interactive true, and flags
			// 1 changes nothing.
			int flags = Buffer2.readUnsignedByte(buffer, (byte) -23);
			if ((flags & 1) == 0) {
				this.visible = false;
			}

			if ((flags & 2) == 2) {
				this.interactive = true;
			}
		} else if (8 == opcode) {
			Buffer2.readUnsignedByte(buffer, (byte) 16);
		} else if (opcode >= 10 && opcode <= 14) {
			this.options[opcode - 10] = buffer.readJStringAlt((byte) 77);
		} else if (opcode == 15) {
			// The payload is a count byte, count x,y pairs as shorts, one discarded int, a length
			// byte with that many ints for indexTable, then count bytes for data. Count 3 reads 6
			// shorts into coordinates and 3 bytes into data.
			int count = Buffer2.readUnsignedByte(buffer, (byte) 102);
			this.coordinates = new int[count * 2];

			int index;
			for (index = 0; index < count * 2; ++index) {
				this.coordinates[index] = buffer.readShort(1002718288);
			}

			Buffer2.readInt(buffer, 1687107415);
			this.indexTable = new int[Buffer2.readUnsignedByte(buffer, (byte) 4)];

			for (index = 0; index < this.indexTable.length; ++index) {
				this.indexTable[index] = Buffer2.readInt(buffer, 1687107415);
			}

			this.data = new byte[count];

			for (index = 0; index < count; ++index) {
				this.data[index] = buffer.readByte(587875902);
			}
		} else if (opcode != 16) {
			if (opcode == 17) {
				this.label = buffer.readJStringAlt((byte) -108);
			} else if (opcode == 18) {
				// Opcodes 5, 8, 18, 21 to 25 and 28 read their payload and drop it, so the next
				// opcode byte is read from the right place.
				buffer.readUnsignedSmart(-1857711968);
			} else if (19 == opcode) {
				this.category = buffer.readUnsignedShort(1634269450) * 730363983;
			} else if (opcode == 21) {
				Buffer2.readInt(buffer, 1687107415);
			} else if (22 == opcode) {
				Buffer2.readInt(buffer, 1687107415);
			} else if (opcode == 23) {
				Buffer2.readUnsignedByte(buffer, (byte) -8);
				Buffer2.readUnsignedByte(buffer, (byte) 64);
				Buffer2.readUnsignedByte(buffer, (byte) -50);
			} else if (opcode == 24) {
				buffer.readShort(659422954);
				buffer.readShort(-664423136);
			} else if (25 == opcode) {
				buffer.readUnsignedSmart(441763713);
			} else if (28 == opcode) {
				Buffer2.readUnsignedByte(buffer, (byte) -49);
			} else if (29 == opcode) {
				// The byte id selects a MapIconType from ScrollbarRenderer.getTypes through
				// findById; opcode 30 picks from LEADING, TRAILING and CENTERED the same way.
				this.mapIconType = (MapIconType) AnimLoadThreadFactory.findById(ScrollbarRenderer.getTypes(-1857710341), Buffer2.readUnsignedByte(buffer, (byte) -79), (byte) 1);
			} else if (30 == opcode) {
				this.alignment = (MapAlignment) AnimLoadThreadFactory.findById(new MapAlignment[]{MapAlignment.LEADING, MapAlignment.TRAILING, MapAlignment.CENTERED}, Buffer2.readUnsignedByte(buffer, (byte) -22), (byte) 1);
			}
		}

	}

	/**
	 * Same cache-then-archive lookup as fetchModel, with no guard.
	 */
	Sprite fetchModelAlt(int id) {
		if (id < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite) LruCache.get(modelCache, id);
			if (sprite != null) {
				return sprite;
			} else {
				sprite = IntHashTable.loadSprite(modelArchive, id, 0, (byte) 75);
				if (sprite != null) {
					modelCache.put(sprite, id);
				}

				return sprite;
			}
		}
	}

	/**
	 * Reads opcode bytes until a 0 and passes each other opcode to decodeAttribute with a negative
	 * guard, so every attribute branch runs; the attribute list must end with a 0 byte.
	 */
	public void decodeAll(Buffer2 buffer) {
		while (true) {
			int opcode = Buffer2.readUnsignedByte(buffer, (byte) -27);
			if (opcode == 0) {
				return;
			}

			this.decodeAttribute(buffer, opcode, (byte) -35);
		}
	}

	/**
	 * Same loop as decodeAll, with its own negative guard.
	 */
	public void decodeAllAlt(Buffer2 buffer) {
		while (true) {
			int opcode = Buffer2.readUnsignedByte(buffer, (byte) 13);
			if (opcode == 0) {
				return;
			}

			this.decodeAttribute(buffer, opcode, (byte) -86);
		}
	}

	/**
	 * Instance form of computeBounds; with non-null coordinates, a guard of -522886284 or more
	 * throws before any bound changes.
	 */
	public void updateBounds(int guard) {
		try {
			if (this.coordinates != null) {
				if (guard >= -522886284) {
					throw new IllegalStateException();
				}

				for (int index = 0; index < this.coordinates.length; index += 2) {
					if (this.coordinates[index] < this.minX * -1638886259) {
						this.minX = this.coordinates[index] * 710495813;
					} else if (this.coordinates[index] > this.maxX * -1435476333) {
						this.maxX = this.coordinates[index] * -346591333;
					}

					if (this.coordinates[index + 1] < this.minY * -1700837237) {
						this.minY = this.coordinates[index + 1] * -854008029;
					} else if (this.coordinates[index + 1] > this.maxY * -1156012941) {
						this.maxY = this.coordinates[index + 1] * 48799931;
					}
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.ai(").append(')').toString());
		}

	}

	/**
	 * Same loop as decodeAll, except that on the terminating 0 a guard of -336769647 or less
	 * throws instead of returning.
	 */
	public void decodeLoop(Buffer2 buffer, int guard) {
		try {
			while (true) {
				int opcode = Buffer2.readUnsignedByte(buffer, (byte) 44);
				if (opcode == 0) {
					if (guard <= -336769647) {
						throw new IllegalStateException();
					}

					return;
				}

				this.decodeAttribute(buffer, opcode, (byte) -80);
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.aj(").append(')').toString());
		}
	}

	public Sprite getModelFor(boolean selected) {
		// selected picks the decoded secondaryId, otherwise primaryId; the guard passed to
		// fetchModel is not 16, so it does not throw.
		return this.fetchModel(selected ? this.secondaryId * 1034414593 : -212662327 * this.primaryId, (byte) -82);
	}

	/**
	 * With selected true, a guard of 608487238 or more throws; getIconModel passes -65145515, so
	 * both states reach fetchModel.
	 */
	public Sprite getModelByState(boolean selected, int guard) {
		try {
			if (selected) {
				if (guard >= 608487238) {
					throw new IllegalStateException();
				} else {
					int modelId = this.secondaryId * 1034414593;
					return this.fetchModel(modelId, (byte) 88);
				}
			} else {
				return this.fetchModel(this.primaryId * -212662327, (byte) 88);
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.al(").append(')').toString());
		}
	}

	/**
	 * Applies one opcode's payload to this element. decodeAll, decodeAllAlt and decodeLoop pass
	 * negative guards. With a guard of 1 or more, opcodes 1 and 6 return without reading, and
	 * opcodes 2 to 5, 7, 8 and every opcode from 10 up throw IllegalStateException.
	 */
	void decodeAttribute(Buffer2 buffer, int opcode, byte guard) {
		try {
			if (opcode == 1) {
				if (guard >= 1) {
					return;
				}

				this.primaryId = buffer.readUnsignedSmart(-1350898150) * 1719911033;
			} else {
				if (opcode == 2) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					this.secondaryId = buffer.readUnsignedSmart(-462439475) * 2084312577;
				} else if (opcode == 3) {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					this.displayName = buffer.readJStringAlt((byte) 28);
				} else if (4 != opcode) {
					if (opcode == 5) {
						if (guard >= 1) {
							throw new IllegalStateException();
						}

						buffer.readMedium((byte) 13);
					} else if (opcode == 6) {
						if (guard >= 1) {
							return;
						}

						this.elementSize = Buffer2.readUnsignedByte(buffer, (byte) 16) * -1778741991;
					} else if (7 == opcode) {
						if (guard >= 1) {
							throw new IllegalStateException();
						}

						int flags = Buffer2.readUnsignedByte(buffer, (byte) -116);
						if ((flags & 1) == 0) {
							this.visible = false;
						}

						if ((flags & 2) == 2) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}

							this.interactive = true;
						}
					} else if (8 == opcode) {
						if (guard >= 1) {
							throw new IllegalStateException();
						}

						Buffer2.readUnsignedByte(buffer, (byte) 51);
					} else if (opcode >= 10 && guard >= 1) {
						throw new IllegalStateException();
					} else if (opcode >= 10 && opcode <= 14) {
						this.options[opcode - 10] = buffer.readJStringAlt((byte) -4);
					} else {
						if (opcode == 15) {
							if (guard >= 1) {
								return;
							}

							int count = Buffer2.readUnsignedByte(buffer, (byte) -94);
							this.coordinates = new int[2 * count];

							int index;
							for (index = 0; index < 2 * count; ++index) {
								if (guard >= 1) {
									throw new IllegalStateException();
								}

								this.coordinates[index] = buffer.readShort(174105933);
							}

							Buffer2.readInt(buffer, 1687107415);
							this.indexTable = new int[Buffer2.readUnsignedByte(buffer, (byte) -67)];

							for (index = 0; index < this.indexTable.length; ++index) {
								if (guard >= 1) {
									throw new IllegalStateException();
								}

								this.indexTable[index] = Buffer2.readInt(buffer, 1687107415);
							}

							this.data = new byte[count];

							for (index = 0; index < count; ++index) {
								if (guard >= 1) {
									throw new IllegalStateException();
								}

								this.data[index] = buffer.readByte(587875902);
							}
						} else if (opcode == 16) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}
						} else if (opcode == 17) {
							if (guard >= 1) {
								return;
							}

							this.label = buffer.readJStringAlt((byte) 11);
						} else if (opcode == 18) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}

							buffer.readUnsignedSmart(300508667);
						} else if (19 == opcode) {
							if (guard >= 1) {
								return;
							}

							this.category = buffer.readUnsignedShort(-1893036764) * 730363983;
						} else if (opcode == 21) {
							Buffer2.readInt(buffer, 1687107415);
						} else if (22 == opcode) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}

							Buffer2.readInt(buffer, 1687107415);
						} else if (opcode == 23) {
							Buffer2.readUnsignedByte(buffer, (byte) 109);
							Buffer2.readUnsignedByte(buffer, (byte) 31);
							Buffer2.readUnsignedByte(buffer, (byte) 48);
						} else if (opcode == 24) {
							buffer.readShort(1744188402);
							buffer.readShort(520722724);
						} else if (25 == opcode) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}

							buffer.readUnsignedSmart(419221473);
						} else if (28 == opcode) {
							if (guard >= 1) {
								return;
							}

							Buffer2.readUnsignedByte(buffer, (byte) 22);
						} else if (29 == opcode) {
							if (guard >= 1) {
								return;
							}

							this.mapIconType = (MapIconType) AnimLoadThreadFactory.findById(ScrollbarRenderer.getTypes(-1893198245), Buffer2.readUnsignedByte(buffer, (byte) -69), (byte) 1);
						} else if (30 == opcode) {
							if (guard >= 1) {
								throw new IllegalStateException();
							}

							this.alignment = (MapAlignment) AnimLoadThreadFactory.findById(new MapAlignment[]{MapAlignment.LEADING, MapAlignment.TRAILING, MapAlignment.CENTERED}, Buffer2.readUnsignedByte(buffer, (byte) 48), (byte) 1);
						}
					}
				} else {
					if (guard >= 1) {
						throw new IllegalStateException();
					}

					this.decorSize = buffer.readMedium((byte) 112) * 1894804359;
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception, new StringBuilder().append("hm.an(").append(')').toString());
		}
	}

	/**
	 * getKey, getOrdinal and getPriority all return the same decoded elementId.
	 */
	public int getKey() {
		return this.getOrdinal();
	}

	public int getOrdinal() {
		return this.elementId * -1215653805;
	}

	public Sprite getIconModel(boolean selected) {
		return this.getModelByState(selected, -65145515);
	}

	/**
	 * The Sprite from getModelByState is returned as the SpritePixels that MapElementConfig asks
	 * for.
	 */
	public SpritePixels getMapIcon(boolean selected) {
		return this.getIconModel(selected);
	}

	public int getPriority() {
		return this.elementId * -1215653805;
	}

	public int getCategory() {
		// Read back through -1829003601, the partner of the 730363983 that opcode 19 writes with.
		return this.category * -1829003601;
	}

	/**
	 * Same opcode layout and effects as decodeLegacy and decodeAttribute, with no guard.
	 */
	void decodeV2(Buffer2 buffer, int opcode) {
		if (opcode == 1) {
			this.primaryId = buffer.readUnsignedSmart(-925286123) * 1719911033;
		} else if (opcode == 2) {
			this.secondaryId = buffer.readUnsignedSmart(-2110604452) * 2084312577;
		} else if (opcode == 3) {
			this.displayName = buffer.readJStringAlt((byte) -20);
		} else if (4 == opcode) {
			this.decorSize = buffer.readMedium((byte) 16) * 1894804359;
		} else if (opcode == 5) {
			buffer.readMedium((byte) 96);
		} else if (opcode == 6) {
			this.elementSize = Buffer2.readUnsignedByte(buffer, (byte) -36) * -1778741991;
		} else if (7 == opcode) {
			int flags = Buffer2.readUnsignedByte(buffer, (byte) 7);
			if ((flags & 1) == 0) {
				this.visible = false;
			}

			if ((flags & 2) == 2) {
				this.interactive = true;
			}
		} else if (8 == opcode) {
			Buffer2.readUnsignedByte(buffer, (byte) -10);
		} else if (opcode >= 10 && opcode <= 14) {
			this.options[opcode - 10] = buffer.readJStringAlt((byte) 32);
		} else if (opcode == 15) {
			int count = Buffer2.readUnsignedByte(buffer, (byte) 78);
			this.coordinates = new int[count * 2];

			int index;
			for (index = 0; index < count * 2; ++index) {
				this.coordinates[index] = buffer.readShort(515414770);
			}

			Buffer2.readInt(buffer, 1687107415);
			this.indexTable = new int[Buffer2.readUnsignedByte(buffer, (byte) 16)];

			for (index = 0; index < this.indexTable.length; ++index) {
				this.indexTable[index] = Buffer2.readInt(buffer, 1687107415);
			}

			this.data = new byte[count];

			for (index = 0; index < count; ++index) {
				this.data[index] = buffer.readByte(587875902);
			}
		} else if (opcode != 16) {
			if (opcode == 17) {
				this.label = buffer.readJStringAlt((byte) -27);
			} else if (opcode == 18) {
				buffer.readUnsignedSmart(565639531);
			} else if (19 == opcode) {
				this.category = buffer.readUnsignedShort(1526976166) * 730363983;
			} else if (opcode == 21) {
				Buffer2.readInt(buffer, 1687107415);
			} else if (22 == opcode) {
				Buffer2.readInt(buffer, 1687107415);
			} else if (opcode == 23) {
				Buffer2.readUnsignedByte(buffer, (byte) 32);
				Buffer2.readUnsignedByte(buffer, (byte) 60);
				Buffer2.readUnsignedByte(buffer, (byte) -38);
			} else if (opcode == 24) {
				buffer.readShort(968581052);
				buffer.readShort(-772542852);
			} else if (25 == opcode) {
				buffer.readUnsignedSmart(-2056558407);
			} else if (28 == opcode) {
				Buffer2.readUnsignedByte(buffer, (byte) 105);
			} else if (29 == opcode) {
				this.mapIconType = (MapIconType) AnimLoadThreadFactory.findById(ScrollbarRenderer.getTypes(-1782688972), Buffer2.readUnsignedByte(buffer, (byte) 15), (byte) 1);
			} else if (30 == opcode) {
				this.alignment = (MapAlignment) AnimLoadThreadFactory.findById(new MapAlignment[]{MapAlignment.LEADING, MapAlignment.TRAILING, MapAlignment.CENTERED}, Buffer2.readUnsignedByte(buffer, (byte) 47), (byte) 1);
			}
		}

	}

	/**
	 * Same lookup as fetchModelAlt, but a miss is stored with modelCache.insert instead of put.
	 */
	Sprite fetchModelLazy(int id) {
		if (id < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite) LruCache.get(modelCache, id);
			if (sprite != null) {
				return sprite;
			} else {
				sprite = IntHashTable.loadSprite(modelArchive, id, 0, (byte) 64);
				if (sprite != null) {
					modelCache.insert(sprite, id);
				}

				return sprite;
			}
		}
	}

	/**
	 * Same opcode layout and effects as decodeV2.
	 */
	void decodeV3(Buffer2 buffer, int opcode) {
		if (opcode == 1) {
			this.primaryId = buffer.readUnsignedSmart(-441782524) * 1719911033;
		} else if (opcode == 2) {
			this.secondaryId = buffer.readUnsignedSmart(-1931482935) * 2084312577;
		} else if (opcode == 3) {
			this.displayName = buffer.readJStringAlt((byte) 18);
		} else if (4 == opcode) {
			this.decorSize = buffer.readMedium((byte) 22) * 1894804359;
		} else if (opcode == 5) {
			buffer.readMedium((byte) 123);
		} else if (opcode == 6) {
			this.elementSize = Buffer2.readUnsignedByte(buffer, (byte) 80) * -1778741991;
		} else if (7 == opcode) {
			int flags = Buffer2.readUnsignedByte(buffer, (byte) -51);
			if ((flags & 1) == 0) {
				this.visible = false;
			}

			if ((flags & 2) == 2) {
				this.interactive = true;
			}
		} else if (8 == opcode) {
			Buffer2.readUnsignedByte(buffer, (byte) -20);
		} else if (opcode >= 10 && opcode <= 14) {
			this.options[opcode - 10] = buffer.readJStringAlt((byte) 34);
		} else if (opcode == 15) {
			int count = Buffer2.readUnsignedByte(buffer, (byte) 43);
			this.coordinates = new int[count * 2];

			int index;
			for (index = 0; index < count * 2; ++index) {
				this.coordinates[index] = buffer.readShort(252237589);
			}

			Buffer2.readInt(buffer, 1687107415);
			this.indexTable = new int[Buffer2.readUnsignedByte(buffer, (byte) -24)];

			for (index = 0; index < this.indexTable.length; ++index) {
				this.indexTable[index] = Buffer2.readInt(buffer, 1687107415);
			}

			this.data = new byte[count];

			for (index = 0; index < count; ++index) {
				this.data[index] = buffer.readByte(587875902);
			}
		} else if (opcode != 16) {
			if (opcode == 17) {
				this.label = buffer.readJStringAlt((byte) -39);
			} else if (opcode == 18) {
				buffer.readUnsignedSmart(-1420134018);
			} else if (19 == opcode) {
				this.category = buffer.readUnsignedShort(1550393930) * 730363983;
			} else if (opcode == 21) {
				Buffer2.readInt(buffer, 1687107415);
			} else if (22 == opcode) {
				Buffer2.readInt(buffer, 1687107415);
			} else if (opcode == 23) {
				Buffer2.readUnsignedByte(buffer, (byte) 65);
				Buffer2.readUnsignedByte(buffer, (byte) -5);
				Buffer2.readUnsignedByte(buffer, (byte) 48);
			} else if (opcode == 24) {
				buffer.readShort(-104122681);
				buffer.readShort(1212021193);
			} else if (25 == opcode) {
				buffer.readUnsignedSmart(-1547277217);
			} else if (28 == opcode) {
				Buffer2.readUnsignedByte(buffer, (byte) 71);
			} else if (29 == opcode) {
				this.mapIconType = (MapIconType) AnimLoadThreadFactory.findById(ScrollbarRenderer.getTypes(-1823835548), Buffer2.readUnsignedByte(buffer, (byte) 64), (byte) 1);
			} else if (30 == opcode) {
				this.alignment = (MapAlignment) AnimLoadThreadFactory.findById(new MapAlignment[]{MapAlignment.LEADING, MapAlignment.TRAILING, MapAlignment.CENTERED}, Buffer2.readUnsignedByte(buffer, (byte) 23), (byte) 1);
			}
		}

	}

	/**
	 * Same lookup as fetchModelAlt; non-null loads are cached with put.
	 */
	Sprite fetchModelCached(int id) {
		if (id < 0) {
			return null;
		} else {
			Sprite sprite = (Sprite) LruCache.get(modelCache, id);
			if (sprite != null) {
				return sprite;
			} else {
				sprite = IntHashTable.loadSprite(modelArchive, id, 0, (byte) 50);
				if (sprite != null) {
					modelCache.put(sprite, id);
				}

				return sprite;
			}
		}
	}
}
