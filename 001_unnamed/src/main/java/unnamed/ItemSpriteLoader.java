/*
 * Renders and caches 36x32 item icon sprites, and also defines seven typed constants implementing
 * Sized. loadItemSprite first normalises the quantity mode and tries an LRU cache keyed on all its
 * inputs. It then picks a stack variant, renders any note, stub or extra overlay by calling
 * itself, and draws the item model into a fresh sprite. During the draw the rasterizer's pixel
 * target and clip are swapped to the sprite and restored afterwards. Borders, shadow colour and
 * quantity text are added before the sprite is cached.
 */
package unnamed;

public class ItemSpriteLoader implements Sized {
	static final ItemSpriteLoader TYPE_A = new ItemSpriteLoader(0, -1);
	static final ItemSpriteLoader TYPE_B = new ItemSpriteLoader(1, 2);
	static final ItemSpriteLoader TYPE_C = new ItemSpriteLoader(2, 3);
	static final ItemSpriteLoader TYPE_D = new ItemSpriteLoader(3, 4);
	static final ItemSpriteLoader TYPE_E = new ItemSpriteLoader(4, 5);
	static final ItemSpriteLoader TYPE_F = new ItemSpriteLoader(5, 6);
	static final ItemSpriteLoader TYPE_G = new ItemSpriteLoader(6, 21);
	/**
	 * Both fields are stored encoded. valueA, valueC and valueAByte all decode typeValue with
	 * -312746233.
	 */
	final int typeId;
	final int typeValue;

	/**
	 * valuesA, valuesB and valuesC each build a new array holding the same seven constants in the
	 * same, non-id order.
	 */
	static ItemSpriteLoader[] valuesA() {
		return new ItemSpriteLoader[]{TYPE_D, TYPE_G, TYPE_A, TYPE_F, TYPE_B,
				TYPE_E, TYPE_C};
	}

	static ItemSpriteLoader[] valuesB() {
		return new ItemSpriteLoader[]{TYPE_D, TYPE_G, TYPE_A, TYPE_F, TYPE_B,
				TYPE_E, TYPE_C};
	}

	static ItemSpriteLoader[] valuesC() {
		return new ItemSpriteLoader[]{TYPE_D, TYPE_G, TYPE_A, TYPE_F, TYPE_B,
				TYPE_E, TYPE_C};
	}

	@Override
	public int valueA() {
		return -312746233 * this.typeValue;
	}

	@Override
	public int valueC() {
		return -312746233 * this.typeValue;
	}

	@Override
	public int valueAByte(byte check) {
		try {
			return -312746233 * this.typeValue;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ch.aj(" + ')');
		}
	}

	ItemSpriteLoader(int id, int value) {
		this.typeId = 994413847 * id;
		this.typeValue = 39411383 * value;
	}

	/**
	 * Only stores context in the static currentContext; check is not read.
	 */
	public static final void setCurrentContext(PacketHolder context, byte
			check) {
		try {
			ItemSpriteLoader.currentContext = context;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ch.as(" + ')');
		}
	}

	/**
	 * Yields 0 for a null region, otherwise the region's decoded originY.
	 */
	public static int getPlaneOrDefault(MapLayerData region) {
		return null == region ? 0 : region.originY * 1038960535;
	}

	/**
	 * Each guard throws IllegalStateException unless check is below -666016337. A quantity of -1
	 * forces mode 0 (no text). Mode 2 with any quantity other than 1 becomes mode 1, so stacked
	 * items always show their count.
	 */
	public static final Frame2 loadItemSprite(int itemId, int quantity, int border, int shadowColor,
											   int quantityMode, boolean forNote, int check) {
		try {
			if (-1 == quantity) {
				quantityMode = 0;
			} else if (2 == quantityMode) {
				if (check >= -666016337) {
					throw new IllegalStateException();
				}

				if (1 != quantity) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					quantityMode = 1;
				}
			}

			// Each input is added into its own bit range: itemId in the low 16 bits, quantity from
			// bit 16, border at 38, mode at 40 and shadowColor from 42. Parts only stay apart
			// while itemId is under 65536 and quantity under 2^22. For example, item 995, quantity
			// 1000, border 1, mode 1 and shadow 0 give (1<<40)+(1<<38)+(1000<<16)+995.
			long key = ((long) shadowColor << 42) + (((long) quantityMode << 40) + (((long) border << 38) + ((long) quantity << 16) + (long) itemId));
			// Note renders skip both the cache lookup here and the cache store later, so they are
			// drawn fresh every time.
			if (!forNote) {
				if (check >= -666016337) {
					throw new IllegalStateException();
				}

				Frame2 cached = (Frame2) LruCache.get(Item2.spriteCache, key);
				if (cached != null) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					return cached;
				}
			}

			Item2 items = TilePaint.loadObjectDefinition(itemId, -2070429021);
			if (quantity > 1) {
				if (check >= -666016337) {
					throw new IllegalStateException();
				}

				if (items.stackIds != null) {
					int stackedId = -1;

					// Checks all ten thresholds; the last nonzero threshold not above quantity
					// wins. With amounts {2, 5, 10, 0, …} and quantity 7, stackIds[1] is chosen.
					// stackAmounts must therefore hold at least ten entries.
					for (int stackIndex = 0; stackIndex < 10; ++stackIndex) {
						if (check >= -666016337) {
							throw new IllegalStateException();
						}

						if (quantity >= items.stackAmounts[stackIndex]) {
							if (check >= -666016337) {
								throw new IllegalStateException();
							}

							if (items.stackAmounts[stackIndex] != 0) {
								stackedId = items.stackIds[stackIndex];
							}
						}
					}

					if (stackedId != -1) {
						if (check >= -666016337) {
							throw new IllegalStateException();
						}

						items = TilePaint.loadObjectDefinition(stackedId, -2109756414);
					}
				}
			}

			// Without a model the method returns null before any rasterizer state is saved or
			// changed, and nothing is cached.
			Model3 model = items.getModel(1, 606248190);
			if (model == null) {
				if (check >= -666016337) {
					throw new IllegalStateException();
				}

				return null;
			} else {
				Frame2 overlay;
				// Overlay precedence is note, then stub, then extra. A failed overlay render
				// returns null while the rasterizer is still untouched.
				if (-1 != items.noteLink * -1422682627) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					// The note overlay is drawn with quantity 10, border 1 and forNote true, so it
					// always bypasses the cache.
					overlay = loadItemSprite(-1514200885 * items.noteItemId, 10, 1,
							0, 0, true, -1800463794);
					if (overlay == null) {
						if (check >= -666016337) {
							throw new IllegalStateException();
						}

						return null;
					}
				} else if (items.stubLink * -901362915 != -1) {
					overlay = loadItemSprite(items.stubItemId * -1831816829, quantity, border,
							shadowColor, 0, false, -742862666);
					if (overlay == null) {
						if (check >= -666016337) {
							throw new IllegalStateException();
						}

						return null;
					}
				} else if (-1 != items.extraLink * 802093423) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					overlay = loadItemSprite(1059633187 * items.extraItemId, quantity, 0, 0, 0, false, -2041676259);
					if (overlay == null) {
						return null;
					}
				} else {
					overlay = null;
				}

				// save the current render target so it can be restored afterwards
				int[] savedPixels = Rasterizer3.pixels;
				int savedWidth = Rasterizer3.width;
				int savedHeight = Rasterizer3.height;
				float[] savedDepth = Rasterizer3.depth;
				int[] clip = new int[4];
				Rasterizer3.saveClip(clip);
				Frame2 sprite = new Frame2(36, 32);
				Rasterizer2.flushPixels(sprite.pixels, 36, 32, (float[]) null);
				Rasterizer3.clearPixels();
				Rasterizer2.resetClipRect();
				Rasterizer2.fillSpan(16, 16);
				Rasterizer2.viewBounds.enabled = false;
				// Draw order sets what overlaps what: the extra overlay goes under the model, the
				// stub overlay goes over it, and the note overlay is drawn last, after borders and
				// shadow.
				if (-1 != items.extraLink * 802093423) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					overlay.drawAt(0, 0);
				}

				int zoom = items.zoom * 1188093707;
				if (forNote) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					// For example, a decoded zoom of 1000 becomes 1500 for a note render, or 1040
					// when border is 2.
					zoom = (int) ((double) zoom * 1.5D);
				} else if (border == 2) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					zoom = (int) ((double) zoom * 1.04D);
				}

				// The >> 16 treats the table entries as 16.16 fixed point. A table value of 32768
				// with zoom 1000 gives 500.
				int sinZoom = Rasterizer2.sinTable[-116921361 * items.pitch] * zoom >> 16;
				int cosZoom = Rasterizer2.cosTable[-116921361 * items.pitch] * zoom >> 16;
				model.calculateBoundsCylinder();
				model.draw(0, items.yaw * -227075985, 466227481 * items.roll, -116921361 * items.pitch,
						-1772409553 * items.translateX, sinZoom + -1985311067 * model.modelHeight / 2 + 1080594167 * items.translateY, 1080594167 * items.translateY + cosZoom);
				if (-1 != items.stubLink * -901362915) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					overlay.drawAt(0, 0);
				}

				// Border 1 applies one tint pass with colour 1; border 2 adds a second pass with
				// 16777215 on top of it.
				if (border >= 1) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					Frame2.tint(sprite, 1);
				}

				if (border >= 2) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					Frame2.tint(sprite, 16777215);
				}

				if (shadowColor != 0) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					sprite.applyColor(shadowColor);
				}

				Rasterizer2.flushPixels(sprite.pixels, 36, 32, (float[]) null);
				if (-1 != items.noteLink * -1422682627) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					overlay.drawAt(0, 0);
				}

				// Quantity text is drawn in mode 1, or in mode 2 when stackable reads 1; mode 0
				// draws none.
				if (quantityMode != 1) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					if (2 == quantityMode) {
						if (check >= -666016337) {
							throw new IllegalStateException();
						}

						if (-309978589 * items.stackable == 1) {
							if (check >= -666016337) {
								throw new IllegalStateException();
							}

							ChatPacketBuilder.plainFont.drawString(PendingLoginEntry.formatQuantity(quantity, -1792896934), 0, 9, 16776960, 1);
						}
					}
				} else {
					ChatPacketBuilder.plainFont.drawString(PendingLoginEntry.formatQuantity(quantity, -1792896934), 0, 9, 16776960, 1);
				}

				// Only non-note sprites are stored, under the key built from the normalised
				// inputs.
				if (!forNote) {
					if (check >= -666016337) {
						throw new IllegalStateException();
					}

					Item2.spriteCache.put(sprite, key);
				}

				Rasterizer2.flushPixels(savedPixels, savedWidth, savedHeight, savedDepth);
				Rasterizer3.loadClip(clip);
				Rasterizer2.resetClipRect();
				Rasterizer2.viewBounds.enabled = true;
				return sprite;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ch.an(" + ')');
		}
	}

	/** The audio stream provider the sound system opens its streams through. */
	static PacketHolder currentContext;
}
