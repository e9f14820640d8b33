/**
 * Holds two 8-tile squares read from a Buffer and answers queries about them. Each buffer-reading
 * method stores the plane base and plane count, then a chunk/local pair for X and Y of a first
 * square, then a chunk/local pair for X and Y of a second square. Each reader then calls postLoad.
 * The query methods test whether a plane or tile falls inside one of the squares. They also shift
 * coordinates between the squares and widen WorldMapArea bounds to cover the second square's
 * chunk. A static drawSidePanel, which uses none of these fields, lazily loads sprites into shared
 * statics. It then draws a header with sort arrows and a paged grid of world entries with hover
 * highlighting and a tooltip.
 */
public class CollisionMap2 implements ChunkAccess {
	static final int HASH_CONSTANT = 1076101504;

	/**
	 * basePlane and planeCount bound the accepted plane range. chunkX/localX and chunkY/localY
	 * place the first square. The four max* fields place the second square, which hasFlag, isFree
	 * and isBlockedTile test against.
	 */
	int basePlane;
	int localX;
	int chunkX;
	int planeCount;
	int maxLocalX;
	int chunkY;
	int maxChunkX;
	int localY;
	int maxChunkY;
	int maxLocalY;

	CollisionMap2() {
	}

	/**
	 * Runs as the last step of every buffer reader. Its body is empty here, so reading has no side
	 * effect beyond the ten fields.
	 */
	void postLoad(byte marker) {
	}

	@Override
	public void removeEntity(Buffer buffer) {
		// Reads in a fixed order: two bytes, then short/byte for X, short/byte for Y, then the
		// same short/byte layout for the second square's X and Y. That is four shorts and six
		// bytes in total. Each field keeps the read value times its own constant, so the field
		// order here must match the writer's.
		this.basePlane = Buffer.readUnsignedByte(buffer, (byte) -15) * -1308935122;
		this.planeCount = Buffer.readUnsignedByte(buffer, (byte) -56) * 1692642673;
		this.chunkX = buffer.readUnsignedShort(-692058570) * 487407207;
		this.localX = Buffer.readUnsignedByte(buffer, (byte) -78) * 713860333;
		this.chunkY = buffer.readUnsignedShort(25118792) * 1388266548;
		this.localY = Buffer.readUnsignedByte(buffer, (byte) -90) * -346247351;
		this.maxChunkX = buffer.readUnsignedShort(-1416332749) * -1326252623;
		this.maxLocalX = Buffer.readUnsignedByte(buffer, (byte) 83) * -605262655;
		this.maxChunkY = buffer.readUnsignedShort(-920165691) * -2005229389;
		this.maxLocalY = Buffer.readUnsignedByte(buffer, (byte) -22) * -1442895981;
		this.postLoad((byte) -47);
	}

	@Override
	public void removeObject(Buffer buffer) {
		// Consumes the same ten values in the same order as removeEntity. Only the per-field
		// constants differ.
		this.basePlane = Buffer.readUnsignedByte(buffer, (byte) -4) * -2042856340;
		this.planeCount = Buffer.readUnsignedByte(buffer, (byte) -66) * 1589690441;
		this.chunkX = buffer.readUnsignedShort(-307475155) * 2105423189;
		this.localX = Buffer.readUnsignedByte(buffer, (byte) 27) * 713860333;
		this.chunkY = buffer.readUnsignedShort(1284222941) * 754802480;
		this.localY = Buffer.readUnsignedByte(buffer, (byte) -14) * 29784383;
		this.maxChunkX = buffer.readUnsignedShort(-1881518390) * 424183670;
		this.maxLocalX = Buffer.readUnsignedByte(buffer, (byte) -15) * -1187549182;
		this.maxChunkY = buffer.readUnsignedShort(-1239031371) * 1416314651;
		this.maxLocalY = Buffer.readUnsignedByte(buffer, (byte) -104) * -298713300;
		this.postLoad((byte) -35);
	}

	@Override
	public void removeLocation(Buffer buffer) {
		// Same read order and byte count as removeEntity, ending with postLoad.
		this.basePlane = Buffer.readUnsignedByte(buffer, (byte) 26) * 576136045;
		this.planeCount = Buffer.readUnsignedByte(buffer, (byte) 42) * 1589690441;
		this.chunkX = buffer.readUnsignedShort(-390511659) * -1777422873;
		this.localX = Buffer.readUnsignedByte(buffer, (byte) 80) * 713860333;
		this.chunkY = buffer.readUnsignedShort(-364713106) * 1358227307;
		this.localY = Buffer.readUnsignedByte(buffer, (byte) -114) * 29784383;
		this.maxChunkX = buffer.readUnsignedShort(911951363) * -1326252623;
		this.maxLocalX = Buffer.readUnsignedByte(buffer, (byte) 57) * 1783562491;
		this.maxChunkY = buffer.readUnsignedShort(1169341939) * 1416314651;
		this.maxLocalY = Buffer.readUnsignedByte(buffer, (byte) -41) * -1442895981;
		this.postLoad((byte) -36);
	}

	void onInit() {
	}

	static ClippedRenderer cachedSprite;

	/**
	 * Every guard check passes only when guard is 1701118053. Any other value makes the method
	 * return early or throw IllegalStateException at the first check it reaches, and that throw is
	 * then wrapped at the catch.
	 */
	static void drawSidePanel(ClippedRenderer leftPanel, ClippedRenderer rightPanel, int guard) {
		try {
			// Each sprite set loads only while its shared static is still null, so later frames
			// reuse it. The background set comes from "sl_back", and the cell grid is drawn only
			// if it loaded.
			if (TextureDefinition.definitionCache == null) {
				TextureDefinition.definitionCache = Pathing.loadSprites(OfferComparator.pendingCallbacks, "sl_back", "", 1789615666);
			}

			if (StreamMixer.flagSprites == null) {
				if (guard != 1701118053) {
					return;
				}
				StreamMixer.flagSprites = PlayerAppearance.loadSpriteArray(OfferComparator.pendingCallbacks, "sl_flags", "", -375184576);
			}

			if (Settings.arrowSprites == null) {
				if (guard != 1701118053) {
					return;
				}
				Settings.arrowSprites = PlayerAppearance.loadSpriteArray(OfferComparator.pendingCallbacks, "sl_arrows", "", 1549155054);
			}

			if (StarSpriteStore.starSprites == null) {
				if (guard != 1701118053) {
					throw new IllegalStateException();
				}
				StarSpriteStore.starSprites = PlayerAppearance.loadSpriteArray(OfferComparator.pendingCallbacks, "sl_stars", "", -235458450);
			}

			if (ClientScriptSender.pendingLoader == null) {
				if (guard != 1701118053) {
					throw new IllegalStateException();
				}
				ClientScriptSender.pendingLoader = SceneLoader.loadScene(OfferComparator.pendingCallbacks, "leftarrow", "", -1652847828);
			}

			if (ClientConstants.rightArrowSprite == null) {
				if (guard != 1701118053) {
					throw new IllegalStateException();
				}
				ClientConstants.rightArrowSprite = SceneLoader.loadScene(OfferComparator.pendingCallbacks, "rightarrow", "", -1824428690);
			}

			// Clears the 765-wide body below the 23-pixel header, then paints the header as two
			// gradients, 125 and 640 wide, with the title centred at x+62.
			Rasterizer2D.fillRectOpaque(Settings.originX * -558458943, 23, 765, 480, 0);
			Rasterizer2D.fillGradientRect(Settings.originX * -558458943, 0, 125, 23, 12425273, 9135624);
			Rasterizer2D.fillGradientRect(125 + Settings.originX * -558458943, 0, 640, 23, 5197647, 2697513);
			leftPanel.drawCentered(Strings.headerTitle, 62 + Settings.originX * -558458943, 15, 0, -1);
			// Star sprite 1 goes at y 1 with the upper label and sprite 0 at y 12 with the lower
			// label. Both labels start 12 pixels right of the sprite.
			if (StarSpriteStore.starSprites != null) {
				PaletteSprite.draw(StarSpriteStore.starSprites[1], 140 + Settings.originX * -558458943, 1);
				rightPanel.drawText(Strings.upperStarLabel, Settings.originX * -558458943 + 152, 10, 16777215, -1);
				PaletteSprite.draw(StarSpriteStore.starSprites[0], 140 + Settings.originX * -558458943, 12);
				rightPanel.drawText(Strings.lowerStarLabel, Settings.originX * -558458943 + 152, 21, 16777215, -1);
			}

			if (Settings.arrowSprites != null) {
				// Four sort columns sit at x offsets 280, 390, 500 and 610. In each, the left
				// arrow uses sprite 2 only when that column is sorted with direction 0, else
				// sprite 0. The right arrow, 15 pixels further, uses sprite 3 only for direction
				// 1, else sprite 1. The label goes 32 pixels right of the left arrow.
				int firstArrowX = 280 + Settings.originX * -558458943;
				if (WorldEntry.sortColumns[0] == 0 && WorldEntry.sortDirections[0] == 0) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					PaletteSprite.draw(Settings.arrowSprites[2], firstArrowX, 4);
				} else {
					PaletteSprite.draw(Settings.arrowSprites[0], firstArrowX, 4);
				}

				if (0 == WorldEntry.sortColumns[0]) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					if (WorldEntry.sortDirections[0] != 1) {
						PaletteSprite.draw(Settings.arrowSprites[1], firstArrowX + 15, 4);
					} else {
						if (guard != 1701118053) {
							throw new IllegalStateException();
						}
						PaletteSprite.draw(Settings.arrowSprites[3], firstArrowX + 15, 4);
					}
				} else {
					PaletteSprite.draw(Settings.arrowSprites[1], firstArrowX + 15, 4);
				}

				leftPanel.drawText(Strings.firstColumnLabel, firstArrowX + 32, 17, 16777215, -1);
				int secondArrowX = 390 + Settings.originX * -558458943;
				if (1 == WorldEntry.sortColumns[0]) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					if (WorldEntry.sortDirections[0] == 0) {
						if (guard != 1701118053) {
							throw new IllegalStateException();
						}
						PaletteSprite.draw(Settings.arrowSprites[2], secondArrowX, 4);
					} else {
						PaletteSprite.draw(Settings.arrowSprites[0], secondArrowX, 4);
					}
				} else {
					PaletteSprite.draw(Settings.arrowSprites[0], secondArrowX, 4);
				}

				if (WorldEntry.sortColumns[0] == 1) {
					if (guard != 1701118053) {
						return;
					}
					if (WorldEntry.sortDirections[0] == 1) {
						if (guard != 1701118053) {
							return;
						}
						PaletteSprite.draw(Settings.arrowSprites[3], secondArrowX + 15, 4);
					} else {
						PaletteSprite.draw(Settings.arrowSprites[1], secondArrowX + 15, 4);
					}
				} else {
					PaletteSprite.draw(Settings.arrowSprites[1], secondArrowX + 15, 4);
				}

				leftPanel.drawText(Strings.secondColumnLabel, secondArrowX + 32, 17, 16777215, -1);
				int thirdArrowX = 500 + Settings.originX * -558458943;
				if (2 == WorldEntry.sortColumns[0] && WorldEntry.sortDirections[0] == 0) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					PaletteSprite.draw(Settings.arrowSprites[2], thirdArrowX, 4);
				} else {
					PaletteSprite.draw(Settings.arrowSprites[0], thirdArrowX, 4);
				}

				if (WorldEntry.sortColumns[0] == 2) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					if (1 == WorldEntry.sortDirections[0]) {
						if (guard != 1701118053) {
							throw new IllegalStateException();
						}
						PaletteSprite.draw(Settings.arrowSprites[3], thirdArrowX + 15, 4);
					} else {
						PaletteSprite.draw(Settings.arrowSprites[1], thirdArrowX + 15, 4);
					}
				} else {
					PaletteSprite.draw(Settings.arrowSprites[1], thirdArrowX + 15, 4);
				}

				leftPanel.drawText(Strings.thirdColumnLabel, thirdArrowX + 32, 17, 16777215, -1);
				int fourthArrowX = 610 + Settings.originX * -558458943;
				if (3 == WorldEntry.sortColumns[0] && WorldEntry.sortDirections[0] == 0) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					PaletteSprite.draw(Settings.arrowSprites[2], fourthArrowX, 4);
				} else {
					PaletteSprite.draw(Settings.arrowSprites[0], fourthArrowX, 4);
				}

				if (WorldEntry.sortColumns[0] == 3 && WorldEntry.sortDirections[0] == 1) {
					if (guard != 1701118053) {
						throw new IllegalStateException();
					}
					PaletteSprite.draw(Settings.arrowSprites[3], fourthArrowX + 15, 4);
				} else {
					PaletteSprite.draw(Settings.arrowSprites[1], fourthArrowX + 15, 4);
				}

				leftPanel.drawText(Strings.fourthColumnLabel, fourthArrowX + 32, 17, 16777215, -1);
			}

			// A black 50x16 box at x 708 holds the button label, centred 25 pixels in.
			Rasterizer2D.fillRectOpaque(708 + Settings.originX * -558458943, 4, 50, 16, 0);
			rightPanel.drawCentered(Strings.buttonLabel, 708 + Settings.originX * -558458943 + 25, 16, 16777215, -1);
			// Reset each frame, so a hover index survives only if a selectable cell is under the
			// mouse in the loop below.
			Settings.hoveredWorldIndex = -1460607289;
			if (TextureDefinition.definitionCache != null) {
				int columns = 7;
				int rows = 24;
				// shrink the grid step by step until it no longer changes
				while (true) {
					int fittedColumns;
					// One pass drops a column if the rest still hold every world, then drops up to
					// two rows if the narrower grid still fits. For 50 worlds: (7,24) becomes
					// (6,22), (5,20), (4,18), (3,17). At (3,17) no drop fits, since 2x17=34 and
					// 16x3=48 are below 50, so 3 columns of 17 rows remain.
					if ((columns - 1) * rows >= WorldEntry.worldCount * 642460741) {
						if (guard != 1701118053) {
							throw new IllegalStateException();
						}
						fittedColumns = columns - 1;
					} else {
						fittedColumns = columns;
					}

					int fittedRows;
					if ((rows - 1) * fittedColumns >= WorldEntry.worldCount * 642460741) {
						if (guard != 1701118053) {
							throw new IllegalStateException();
						}
						fittedRows = rows - 1;
					} else {
						fittedRows = rows;
					}

					// Reached with a changed row count only when the previous check already
					// dropped a row. If that check failed, this identical test fails too.
					if ((fittedRows - 1) * fittedColumns >= WorldEntry.worldCount * 642460741) {
						if (guard != 1701118053) {
							return;
						}
						--fittedRows;
					}

					// The layout is final only when a pass changes neither count. Otherwise the
					// fitted sizes feed the next pass.
					if (fittedRows == rows) {
						if (guard != 1701118053) {
							throw new IllegalStateException();
						}
						if (fittedColumns == columns) {
							if (guard != 1701118053) {
								return;
							}
							// Cells are 88x19. Spacing is the free space split into count+1 gaps,
							// capped at 5. For 3 columns, free width 501 gives 501/4=125, which is
							// capped to 5. For 17 rows, free height 157 gives 157/18=8, which is
							// capped to 5.
							int freeWidth = 765 - columns * 88;
							int columnSpacing = freeWidth / (columns + 1);
							if (columnSpacing > 5) {
								columnSpacing = 5;
							}

							int freeHeight = 480 - 19 * rows;
							int rowSpacing = freeHeight / (rows + 1);
							if (rowSpacing > 5) {
								if (guard != 1701118053) {
									throw new IllegalStateException();
								}
								rowSpacing = 5;
							}

							// Centres the block: with the figures above, the left margin is
							// (501-10)/2=245 and the top margin (157-80)/2=38, so rows start at y
							// 61.
							int leftMargin = (freeWidth - columnSpacing * (columns - 1)) / 2;
							int topMargin = (freeHeight - (rows - 1) * rowSpacing) / 2;
							// Stores the column count needed for all worlds, found by ceiling
							// division by rows, minus the visible columns. For 50 worlds in 17
							// rows that is 66/17=3, minus 3, which leaves 0 and hides the right
							// arrow.
							Settings.maxScrollColumn = -442493181 * ((rows - 1 + WorldEntry.worldCount * 642460741) / rows - columns);
							// The left scroll arrow shows only when scrolled past the first column
							// and the right one only while more columns remain. Both are centred
							// vertically on the canvas, 8 pixels from the edges.
							if (ClientScriptSender.pendingLoader != null && Settings.scrollColumn * 1138797359 > 0) {
								if (guard != 1701118053) {
									throw new IllegalStateException();
								}
								PaletteSprite.draw(ClientScriptSender.pendingLoader, 8, client.canvasHeight * -1725306701 / 2 - ClientScriptSender.pendingLoader.height / 2);
							}

							if (ClientConstants.rightArrowSprite != null && 1138797359 * Settings.scrollColumn < Settings.maxScrollColumn * -494498901) {
								if (guard != 1701118053) {
									throw new IllegalStateException();
								}
								PaletteSprite.draw(ClientConstants.rightArrowSprite, client.canvasWidth * -250679513 - ClientConstants.rightArrowSprite.width - 8, client.canvasHeight * -1725306701 / 2 - ClientConstants.rightArrowSprite.height / 2);
							}

							int topY = 23 + topMargin;
							int rowX = leftMargin + Settings.originX * -558458943;
							// Drawing starts at the first world of the scrolled-to column, because
							// worlds fill the grid column by column.
							int column = Settings.scrollColumn * 1138797359;
							int worldIndex = column * rows;
							int rowY = topY;
							boolean showTooltip = false;
							int rowInColumn = 0;

							while (worldIndex < 642460741 * WorldEntry.worldCount) {
								// Ends once the worlds run out or one full screen of columns has
								// been drawn past the scroll column.
								if (column - 1138797359 * Settings.scrollColumn >= columns) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									break;
								}

								WorldEntry world = ObjectPair.entries[worldIndex];
								// A count of -1 shows the offline label and a count above 1980 the
								// full label. Neither of those cells can be selected.
								String label = Integer.toString(-608310465 * world.playerCount);
								boolean selectable;
								if (world.playerCount * -608310465 == -1) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									label = Strings.offlineLabel;
									selectable = false;
								} else if (world.playerCount * -608310465 > 1980) {
									if (guard != 1701118053) {
										return;
									}
									label = Strings.fullLabel;
									selectable = false;
								} else {
									selectable = true;
								}

								OpCode background;
								int textColor;
								// Kinds are tested in a fixed order, and the first match wins.
								// Each kind has two backgrounds, chosen by hasAttribute. Only the
								// kind-four branch sets a non-zero text colour.
								if (WorldEntry.isKindSix(world, 831723289)) {
									if (guard != 1701118053) {
										return;
									}
									if (WorldEntry.hasAttribute(world, -1218526946)) {
										if (guard != 1701118053) {
											return;
										}
										background = OpCode.SEVEN;
									} else {
										background = OpCode.SIX;
									}
									textColor = 0;
								} else if (world.isKindFourteen(-1766452576)) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									if (WorldEntry.hasAttribute(world, -751950885)) {
										if (guard != 1701118053) {
											throw new IllegalStateException();
										}
										background = OpCode.FIFTEEN;
									} else {
										background = OpCode.FOURTEEN;
									}
									textColor = 0;
								} else if (world.isKindFour(-1010782609)) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									if (WorldEntry.hasAttribute(world, -316690216)) {
										if (guard != 1701118053) {
											throw new IllegalStateException();
										}
										background = OpCode.FIVE;
									} else {
										background = OpCode.FOUR;
									}
									textColor = 16711680;
								} else if (world.isKindEight((byte) 108)) {
									if (guard != 1701118053) {
										return;
									}
									if (WorldEntry.hasAttribute(world, 682047798)) {
										if (guard != 1701118053) {
											throw new IllegalStateException();
										}
										background = OpCode.NINE;
									} else {
										background = OpCode.EIGHT;
									}
									textColor = 0;
								} else if (world.isKindTwo(2004348249)) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									if (WorldEntry.hasAttribute(world, -373785693)) {
										background = OpCode.THREE;
									} else {
										background = OpCode.TWO;
									}
									textColor = 0;
								} else if (world.isKindTen(-1191091695)) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									if (WorldEntry.hasAttribute(world, 263584507)) {
										if (guard != 1701118053) {
											throw new IllegalStateException();
										}
										background = OpCode.ELEVEN;
									} else {
										background = OpCode.TEN;
									}
									textColor = 0;
								} else if (world.isKindTwelve(-895676329)) {
									if (guard != 1701118053) {
										return;
									}
									if (WorldEntry.hasAttribute(world, 438756405)) {
										if (guard != 1701118053) {
											return;
										}
										background = OpCode.THIRTEEN;
									} else {
										background = OpCode.TWELVE;
									}
									textColor = 0;
								} else {
									background = null;
									textColor = 0;
								}

								if (background != null && guard != 1701118053) {
									throw new IllegalStateException();
								}

								// fall back to the plain background when there is no sprite for the kind
								if (background == null || background.value * 1413942161 >= TextureDefinition.definitionCache.length) {
									// With no usable kind sprite, hasAttribute still picks between
									// the two plain backgrounds, ONE or ZERO.
									if (WorldEntry.hasAttribute(world, -1898305425)) {
										if (guard != 1701118053) {
											throw new IllegalStateException();
										}
										background = OpCode.ONE;
									} else {
										background = OpCode.ZERO;
									}
								}

								if (-41687009 * GameState.mouseX >= rowX && guard != 1701118053) {
									throw new IllegalStateException();
								}

								// The hit box is the 88x19 cell. Only a selectable cell records
								// the hover index, draws blended at 128 with white and requests
								// the tooltip, while an unselectable hovered cell draws plainly.
								if (-41687009 * GameState.mouseX >= rowX && -1952176513 * GameState.mouseY >= rowY && -41687009 * GameState.mouseX < 88 + rowX && -1952176513 * GameState.mouseY < rowY + 19) {
									if (selectable) {
										Settings.hoveredWorldIndex = 1460607289 * worldIndex;
										TextureDefinition.definitionCache[background.value * 1413942161].drawBlended(rowX, rowY, 128, 16777215);
										showTooltip = true;
									} else {
										TextureDefinition.definitionCache[1413942161 * background.value].drawAt(rowX, rowY);
									}
								} else {
									TextureDefinition.definitionCache[background.value * 1413942161].drawAt(rowX, rowY);
								}

								if (StreamMixer.flagSprites != null) {
									if (guard != 1701118053) {
										return;
									}
									// The flag index is the world's location plus 8 when
									// hasAttribute is true, so the flag set needs the second group
									// of sprites after the first.
									PaletteSprite.draw(StreamMixer.flagSprites[(WorldEntry.hasAttribute(world, -1656811249) ? 8 : 0) + 674314283 * world.location], rowX + 29, rowY);
								}

								// The world id is centred 15 pixels into the cell and the count
								// label 60 pixels in, both with a baseline 14 pixels below the row
								// top.
								leftPanel.drawCentered(Integer.toString(world.id * -1876409233), rowX + 15, 9 + rowY + 5, textColor, -1);
								rightPanel.drawCentered(label, rowX + 60, rowY + 9 + 5, 268435455, -1);
								// After rows cells the next column starts back at the top, offset
								// 88 plus the column spacing.
								rowY += 19 + rowSpacing;
								++rowInColumn;
								if (rowInColumn >= rows) {
									if (guard != 1701118053) {
										throw new IllegalStateException();
									}
									rowX += columnSpacing + 88;
									++column;
									rowY = topY;
									rowInColumn = 0;
								}

								++worldIndex;
							}

							if (showTooltip) {
								// The tooltip text is the hovered world's activity. It sits 25
								// pixels below the mouse, centred on its x, and flips to 25 pixels
								// above the mouse if its bottom would pass y 480.
								int tooltipWidth = rightPanel.getTextWidth(ObjectPair.entries[Settings.hoveredWorldIndex * -1362492151].activity) + 6;
								int tooltipHeight = rightPanel.ascent + 8;
								int tooltipY = 25 + -1952176513 * GameState.mouseY;
								if (tooltipY + tooltipHeight > 480) {
									if (guard != 1701118053) {
										return;
									}
									tooltipY = -1952176513 * GameState.mouseY - 25 - tooltipHeight;
								}

								Rasterizer2D.fillRectOpaque(-41687009 * GameState.mouseX - tooltipWidth / 2, tooltipY, tooltipWidth, tooltipHeight, 16777120);
								Rasterizer2D.drawRectOutline(-41687009 * GameState.mouseX - tooltipWidth / 2, tooltipY, tooltipWidth, tooltipHeight, 0);
								rightPanel.drawCentered(ObjectPair.entries[Settings.hoveredWorldIndex * -1362492151].activity, GameState.mouseX * -41687009, tooltipY + rightPanel.ascent + 4, 0, -1);
							}

							return;
						}
					}

					rows = fittedRows;
					columns = fittedColumns;
				}
			}
			return;
		} catch (RuntimeException exception) {
			// Any RuntimeException, including the guard failures above, leaves wrapped with a
			// fixed tag string.
			throw ExceptionWrapper.wrap(exception, "ln.ae(" + ')');
		}
	}

	@Override
	public void addObject(Buffer buffer) {
		// Same ten-value read order as removeEntity, followed by postLoad.
		this.basePlane = Buffer.readUnsignedByte(buffer, (byte) -12) * 576136045;
		this.planeCount = Buffer.readUnsignedByte(buffer, (byte) -39) * 1589690441;
		this.chunkX = buffer.readUnsignedShort(45900827) * -1777422873;
		this.localX = Buffer.readUnsignedByte(buffer, (byte) -27) * 713860333;
		this.chunkY = buffer.readUnsignedShort(1646823958) * 2013508068;
		this.localY = Buffer.readUnsignedByte(buffer, (byte) -124) * 304367779;
		this.maxChunkX = buffer.readUnsignedShort(-2136705312) * -25098890;
		this.maxLocalX = Buffer.readUnsignedByte(buffer, (byte) 55) * 1783562491;
		this.maxChunkY = buffer.readUnsignedShort(1383716474) * 1016792127;
		this.maxLocalY = Buffer.readUnsignedByte(buffer, (byte) 93) * -1442895981;
		this.postLoad((byte) -63);
	}

	@Override
	public void addObjectAt(Buffer buffer, int guard) {
		try {
			// Same read order as removeEntity. Any RuntimeException from reading is wrapped with a
			// fixed tag before it leaves.
			this.basePlane = Buffer.readUnsignedByte(buffer, (byte) 11) * 576136045;
			this.planeCount = Buffer.readUnsignedByte(buffer, (byte) 7) * 1589690441;
			this.chunkX = buffer.readUnsignedShort(355073137) * -1777422873;
			this.localX = Buffer.readUnsignedByte(buffer, (byte) -43) * 713860333;
			this.chunkY = buffer.readUnsignedShort(1892913927) * 1358227307;
			this.localY = Buffer.readUnsignedByte(buffer, (byte) 52) * 29784383;
			this.maxChunkX = buffer.readUnsignedShort(-1138166816) * -1326252623;
			this.maxLocalX = Buffer.readUnsignedByte(buffer, (byte) -62) * 1783562491;
			this.maxChunkY = buffer.readUnsignedShort(1200735199) * 1416314651;
			this.maxLocalY = Buffer.readUnsignedByte(buffer, (byte) 8) * -1442895981;
			this.postLoad((byte) 42);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ln.ac(" + ')');
		}
	}

	@Override
	public boolean canPlace(int plane, int x, int y) {
		// True when the plane is in [base, base+count) and x and y lie between a lower bound and
		// that bound plus 7. Each bound is built from the chunk value shifted left 6 plus the
		// local value shifted left 3.
		return plane >= -1477353883 * this.basePlane && plane < this.basePlane * -1477353883 + this.planeCount * 570372601 && x >= (this.chunkX * 257925341 << 6) + (748378341 * this.localX << 3) && x <= (this.chunkX * 1381504471 << 6) + (-273599356 * this.localX << 3) + 7 && y >= (this.chunkY * 1135056987 << 6) + (this.localY * 511772498 << 3) && y <= (this.chunkY * 892132117 << 6) + (this.localY * 2123763305 << 3) + 7;
	}

	@Override
	public BoundsData getNode(int x, int y, int guard) {
		try {
			// The guard must exceed -1418465971, or a tile outside the second square throws
			// instead of returning null.
			if (!hasFlag(x, y, 888152804)) {
				if (guard <= -1418465971) {
					throw new IllegalStateException();
				}
				return null;
			}
			// Shifts x and y by terms from both squares' fields. getOffsetsChecked adds the exact
			// negation of these terms, so the two methods map in opposite directions.
			int offsetX = -1778027072 * this.chunkX - 1951061056 * this.maxChunkX + x + (1692059432 * this.localX - this.maxLocalX * -891793000);
			int offsetY = y + (1296257216 * this.chunkY - this.maxChunkY * -1379875648) + (46118392 * this.localY - -283609896 * this.maxLocalY);
			return new BoundsData(-1477353883 * this.basePlane, offsetX, offsetY);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ln.al(" + ')');
		}
	}

	@Override
	public BoundsData getNodeAt(int x, int y) {
		// Same null-when-outside rule as getNode, without a guard, and returns a BoundsData of the
		// plane and both offsets.
		if (!hasFlag(x, y, 856582008)) {
			return null;
		} else {
			int offsetX = 1104895614 * this.chunkX - this.maxChunkX * 1951061056 + x + (1692059432 * this.localX - this.maxLocalX * 1184287994);
			int offsetY = y + (1296257216 * this.chunkY - this.maxChunkY * -1379875648) + (349381074 * this.localY - this.maxLocalY * -283609896);
			return new BoundsData(this.basePlane * -236293750, offsetX, offsetY);
		}
	}

	@Override
	public void clearFlags(WorldMapArea area) {
		// Each bound of the area moves out to the second square's chunk value only when the
		// current bound lies inside it, so the area only ever grows.
		if (area.minX * -1071868790 > this.maxChunkX * -1513018543) {
			area.minX = this.maxChunkX * 1384263404;
		}

		if (693973791 * area.maxX < this.maxChunkX * -1513018543) {
			area.maxX = this.maxChunkX * -1416437717;
		}

		if (area.minY * 222590089 > -932229641 * this.maxChunkY) {
			area.minY = 371823360 * this.maxChunkY;
		}

		if (-407700871 * area.maxY < this.maxChunkY * -88669421) {
			area.maxY = 1155417835 * this.maxChunkY;
		}

	}

	@Override
	public void clearBlock(WorldMapArea area) {
		// Same widening as clearFlags: minimums are lowered and maximums raised to the second
		// square's chunk coordinates.
		if (area.minX * 368158575 > this.maxChunkX * -1513018543) {
			area.minX = this.maxChunkX * 358807871;
		}

		if (693973791 * area.maxX < this.maxChunkX * -1513018543) {
			area.maxX = this.maxChunkX * -1307589745;
		}

		if (area.minY * 222590089 > -88669421 * this.maxChunkY) {
			area.minY = -837547077 * this.maxChunkY;
		}

		if (-407700871 * area.maxY < this.maxChunkY * -88669421) {
			area.maxY = 1155417835 * this.maxChunkY;
		}

	}

	@Override
	public void expandArea(WorldMapArea area) {
		// Widens the area bounds toward the second square's chunk coordinates, in the same way as
		// clearFlags.
		if (area.minX * 368158575 > this.maxChunkX * -1513018543) {
			area.minX = this.maxChunkX * -983170385;
		}

		if (1105201653 * area.maxX < this.maxChunkX * 1715561291) {
			area.maxX = this.maxChunkX * -1035909808;
		}

		if (area.minY * -1296362614 > -619449342 * this.maxChunkY) {
			area.minY = -837547077 * this.maxChunkY;
		}

		if (-407700871 * area.maxY < this.maxChunkY * -802324280) {
			area.maxY = 1536749100 * this.maxChunkY;
		}

	}

	@Override
	public void includeInArea(WorldMapArea area) {
		// Same widening as clearBlock, using the same multipliers.
		if (area.minX * 368158575 > this.maxChunkX * -1513018543) {
			area.minX = this.maxChunkX * 358807871;
		}

		if (693973791 * area.maxX < this.maxChunkX * -1513018543) {
			area.maxX = this.maxChunkX * -1307589745;
		}

		if (area.minY * 222590089 > -88669421 * this.maxChunkY) {
			area.minY = -837547077 * this.maxChunkY;
		}

		if (-407700871 * area.maxY < this.maxChunkY * -88669421) {
			area.maxY = 1155417835 * this.maxChunkY;
		}

	}

	@Override
	public void extendArea(WorldMapArea area, int guard) {
		try {
			if (area.minX * 368158575 > this.maxChunkX * -1513018543) {
				// A guard of -242504637 returns before minX or maxY would change, leaving the
				// remaining bounds of that call untouched.
				if (guard == -242504637) {
					return;
				}
				area.minX = this.maxChunkX * 358807871;
			}

			if (693973791 * area.maxX < this.maxChunkX * -1513018543) {
				area.maxX = this.maxChunkX * -1307589745;
			}

			if (area.minY * 222590089 > -88669421 * this.maxChunkY) {
				area.minY = -837547077 * this.maxChunkY;
			}

			if (-407700871 * area.maxY < this.maxChunkY * -88669421) {
				if (guard == -242504637) {
					return;
				}
				area.maxY = 1155417835 * this.maxChunkY;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ln.ap(" + ')');
		}
	}

	@Override
	public boolean isFree(int x, int y) {
		// Tests only x and y against the second square, each lying between its shifted
		// chunk-plus-local base and that base plus 7. The plane is not checked.
		return x >= (-1513018543 * this.maxChunkX << 6) + (this.maxLocalX * 1916110669 << 3) && x <= (this.maxLocalX * 1707235519 << 3) + (345558145 * this.maxChunkX << 6) + 7 && y >= (1906792565 * this.maxChunkY << 6) + (this.maxLocalY * 1038290587 << 3) && y <= (this.maxLocalY * 1038290587 << 3) + (-88669421 * this.maxChunkY << 6) + 7;
	}

	@Override
	public boolean hasFlag(int x, int y, int guard) {
		try {
			// The x range is tested first, and y only when x passes. The guard must exceed
			// -987760494 once x is inside, and both callers in this class pass larger values.
			if (x >= (-1513018543 * this.maxChunkX << 6) + (this.maxLocalX * -1185215949 << 3) && x <= (this.maxLocalX * -1185215949 << 3) + (this.maxChunkX * -1513018543 << 6) + 7) {
				if (guard <= -987760494) {
					throw new IllegalStateException();
				}
				return y >= (-88669421 * this.maxChunkY << 6) + (this.maxLocalY * 1038290587 << 3) && y <= (this.maxLocalY * 1038290587 << 3) + (this.maxChunkY * -88669421 << 6) + 7;
			} else {
				return false;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ln.an(" + ')');
		}
	}

	@Override
	public int[] getFlags(int plane, int x, int y) {
		// Returns null unless isBlockedArea accepts the point. Otherwise returns a two-element
		// array of shifted x and y, and the plane does not appear in the result.
		if (!isBlockedArea(plane, x, y, -1881638061)) {
			return null;
		} else {
			int offsetX = x + (this.maxChunkX * 1951061056 - this.chunkX * -1778027072) + (this.maxLocalX * -1918922685 - this.localX * 1692059432);
			int offsetY = this.maxLocalY * -283609896 - this.localY * 46118392 + (this.maxChunkY * -1379875648 - this.chunkY * 1296257216 + y);
			return new int[]{offsetX, offsetY};
		}
	}

	@Override
	public int[] getOffsetsChecked(int plane, int x, int y, int guard) {
		try {
			// A guard of -864957376 turns the out-of-range null into an IllegalStateException.
			if (!isBlockedArea(plane, x, y, -1924101275)) {
				if (guard == -864957376) {
					throw new IllegalStateException();
				}
				return null;
			}
			int offsetX = x + (this.maxChunkX * 1951061056 - this.chunkX * -1778027072) + (this.maxLocalX * -891793000 - this.localX * 1692059432);
			int offsetY = this.maxLocalY * -283609896 - this.localY * 46118392 + (this.maxChunkY * -1379875648 - this.chunkY * 1296257216 + y);
			return new int[]{offsetX, offsetY};
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ln.ai(" + ')');
		}
	}

	@Override
	public boolean isWalkable(int plane, int x, int y) {
		// Performs the same plane-range and first-square test as isBlockedArea, without its guard
		// check.
		return plane >= -1477353883 * this.basePlane && plane < this.planeCount * 570372601 + -1477353883 * this.basePlane && x >= (1381504471 * this.chunkX << 6) + (748378341 * this.localX << 3) && x <= (this.localX * 748378341 << 3) + (1381504471 * this.chunkX << 6) + 7 && y >= (1079506623 * this.localY << 3) + (624233795 * this.chunkY << 6) && y <= (this.localY * 1079506623 << 3) + (624233795 * this.chunkY << 6) + 7;
	}

	@Override
	public boolean isBlocking(int plane, int x, int y) {
		// Identical test to isWalkable.
		return plane >= this.basePlane * -1477353883 && plane < this.planeCount * 570372601 + this.basePlane * -1477353883 && x >= (1381504471 * this.chunkX << 6) + (748378341 * this.localX << 3) && x <= (this.localX * 748378341 << 3) + (1381504471 * this.chunkX << 6) + 7 && y >= (1079506623 * this.localY << 3) + (624233795 * this.chunkY << 6) && y <= (this.localY * 1079506623 << 3) + (624233795 * this.chunkY << 6) + 7;
	}

	@Override
	public boolean isBlockedArea(int plane, int x, int y, int guard) {
		try {
			if (plane >= this.basePlane * -1477353883) {
				// Once the plane clears the base, the guard must be below -1816016193. Each caller
				// in this class passes a value below that.
				if (guard >= -1816016193) {
					throw new IllegalStateException();
				}

				if (plane < this.basePlane * -1477353883 + this.planeCount * 570372601 && x >= (748378341 * this.localX << 3) + (1381504471 * this.chunkX << 6) && x <= (this.localX * 748378341 << 3) + (1381504471 * this.chunkX << 6) + 7 && y >= (1079506623 * this.localY << 3) + (624233795 * this.chunkY << 6) && y <= (this.localY * 1079506623 << 3) + (624233795 * this.chunkY << 6) + 7) {
					return true;
				}
			}
			return false;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "ln.aj(" + ')');
		}
	}

	@Override
	public int[] getRegionFlags(int plane, int x, int y) {
		// Same lookup as getOffsetsChecked: null when isBlockedArea rejects the point, otherwise
		// the shifted x and y pair.
		if (!isBlockedArea(plane, x, y, -2022068604)) {
			return null;
		} else {
			int offsetX = x + (this.maxChunkX * 1951061056 - this.chunkX * -1778027072) + (this.maxLocalX * -891793000 - this.localX * 1692059432);
			int offsetY = this.maxLocalY * -283609896 - this.localY * 46118392 + (this.maxChunkY * -1379875648 - this.chunkY * 1296257216 + y);
			return new int[]{offsetX, offsetY};
		}
	}

	@Override
	public boolean isBlockedTile(int x, int y) {
		// Checks x and y against the second square's chunk and local fields, plus 7 at the upper
		// end. The plane is ignored.
		return x >= (-1513018543 * this.maxChunkX << 6) + (1951795576 * this.maxLocalX << 3) && x <= (this.maxLocalX * -1790896095 << 3) + (-1015724011 * this.maxChunkX << 6) + 7 && y >= (-88669421 * this.maxChunkY << 6) + (this.maxLocalY * 28003369 << 3) && y <= (this.maxLocalY * 1038290587 << 3) + (-88669421 * this.maxChunkY << 6) + 7;
	}

	@Override
	public int[] getRegionValues(int plane, int x, int y) {
		// Same computation as getRegionFlags, returning a new two-element array on each hit.
		if (!isBlockedArea(plane, x, y, -1832328396)) {
			return null;
		} else {
			int offsetX = x + (this.maxChunkX * 1951061056 - this.chunkX * -1778027072) + (this.maxLocalX * -891793000 - this.localX * 1692059432);
			int offsetY = this.maxLocalY * -283609896 - this.localY * 46118392 + (this.maxChunkY * -1379875648 - this.chunkY * 1296257216 + y);
			return new int[]{offsetX, offsetY};
		}
	}
}
