/*
 * Passes AWT-style paint and update calls on to a wrapped component. It also holds static helpers
 * that read shared client state: a bit-field extractor, a builder that turns the scene's cached
 * pick entries into queued menu entries, a writer that stores a settings value in a cookie through
 * a script bridge, and a sender that makes a request about a clan channel member. The helpers do
 * not call each other. They share only global client fields such as the selection state, the
 * player index list and the outgoing connection. Most methods rethrow runtime failures wrapped
 * with a short method tag.
 */
import java.util.Date;

import jvva.awt.Canvas;
import jvva.awt.Component;
import jvva.awt.Graphics;

public final class GameCanvas extends Canvas {

	public static final int LAYOUT_PADDING = 10;
	static final int TILE_SIZE_BITS = 8;
	public static final int VIEW_WIDTH = 768;
	static final int VIEW_HEIGHT = 202;
	static final String DISPLAY_NAME_KEY = "JX_DISPLAY_NAME";
	/**
	 * The component that receives every paint and update call. The constructor assigns it, and
	 * nothing in this class replaces it.
	 */
	Component component;

	GameCanvas(Component component) {
		this.component = component;
	}

	/**
	 * Keeps bits 0 through width of the stored value, then shifts right by shift, so width is the
	 * index of the highest kept bit, not a bit count. With value 109 (1101101), width 3 and shift
	 * 1, the mask is 15, 109 & 15 = 13, and 13 >>> 1 = 6.
	 */
	public static int extractBits(Archive archive, int index, int shift, int width) {
		if (null == archive) {
			archive.validate();
		}
		// Addition binds tighter than the shift, so this is 1 << (width + 1). Width 31 is handled
		// apart because Java reduces int shift counts to five bits: 1 << 32 would equal 1 and give
		// a mask of 0, while -1 keeps all 32 bits.
		int mask = 31 == width ? -1 : (1 << width + 1) - 1;
		return (archive.values[index] & mask) >>> shift;
	}

	/**
	 * Walks the cached pick entries and queues menu entries for each distinct one. clickY must be
	 * nonzero, because a zero value makes the method return or throw at many checks. The mode
	 * parameter is used only for the default option at the start, and is then reused to hold the
	 * slot index found for each entry.
	 */
	static final void handleMenuActions(int mode, int mx, int my, int clickX, byte clickY) {
		try {
			// When no item and no spell is selected, a default option is queued first, built from
			// the differences mode - my and mx - clickX.
			if (client.itemSelectionState * 1538387369 == 0) {
				if (clickY == 0) {
					throw new IllegalStateException();
				}
				if (!client.spellSelected) {
					if (clickY == 0) {
						throw new IllegalStateException();
					}
					SceneMenu.addDefaultOption(mode - my, mx - clickX, 1290024262);
				}
			}
			// The local player's own entry is not queued inside the loop. Its tag and world are
			// kept here and handled once after the loop, and a tag of -1 means none was seen.
			int localPlayerWorld = 0;
			long lastTag = -1L;
			long localPlayerTag = -1L;
			for (int index = 0; index < SceneCulling.cacheCount * -1755695005; index++) {
				long delta = FadeInTask.lookupTiming(index, 32745861);
				// Consecutive entries with the same timing tag are skipped. lastTag is updated
				// only after an entry is processed, so only the first entry of each run produces
				// options.
				if (delta == lastTag) {
					if (clickY == 0) {
						return;
					}
				} else {
					int x = PlayerOrderComparator.maskSeven(SceneCulling.packedCache[index]);
					int y = Placement.getIndex(index, 1734690149);
					// Bits 16 to 18 give the entry kind, 0 to 7. Only kinds 0 (player), 1 (tile
					// entity), 2 (scene object) and 3 (ground items) are handled below; any other
					// kind queues nothing.
					int menuTroubleshoot = (int) (SceneCulling.packedCache[index] >>> 16 & 7L);
					int menuTypeX = NativeByteBuffer.extractPageIndex(SceneCulling.packedCache[index]);
					int worldId = SequenceDefinition.getFrameIdFromKey(SceneCulling.packedCache[index]);
					PathedEntity actor = (PathedEntity) Defaults.DEFAULT_VALUES.entities.lookup(worldId);
					// Leaving the entry block skips the rest of this entry, but its tag is still
					// recorded in lastTag.
					entry: {
						Region world;
						resolveWorld: {
							// A non-negative worldId names an entity whose worldView is used,
							// unless that entity is stationary, in which case the entry is
							// skipped. A value of -1 selects the default world with no actor. Any
							// other value, including a non-negative id with no entity, leaves
							// world null and queues nothing.
							if (worldId >= 0) {
								if (clickY == 0) {
									return;
								}
								if (actor != null) {
									if (clickY == 0) {
										throw new IllegalStateException();
									}
									if (PathedEntity.isStationary(actor, -1337003944)) {
										if (clickY == 0) {
											throw new IllegalStateException();
										}
										break entry;
									}
									world = actor.worldView;
									break resolveWorld;
								}
							}
							if (-1 == worldId) {
								if (clickY == 0) {
									throw new IllegalStateException();
								}
								world = Defaults.DEFAULT_VALUES;
								actor = null;
							} else {
								world = null;
							}
						}
						if (null == world) {
							if (clickY == 0) {
								throw new IllegalStateException();
							}
						} else {
							// The returned index selects the plane used for object flags and
							// ground item lookups. A value of -1 means nothing is queued for this
							// entry.
							mode = LocRegistry.findSlotIndex(worldId, actor, world, -243816846);
							if (mode != -1) {
								// Scene object entries
								if (menuTroubleshoot == 2) {
									if (clickY == 0) {
										throw new IllegalStateException();
									}
									// Only objects whose flags read non-negative at this position
									// and tag get options.
									if (world.scene.getObjectFlags(mode, x, y, delta) >= 0) {
										if (clickY == 0) {
											return;
										}
										Glyphs sectionContext = FileStore.load(menuTypeX, 1329406005);
										// A definition with transforms is replaced by its resolved
										// variant. That variant can be null, and then the entry is
										// skipped.
										if (sectionContext.transforms != null) {
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											sectionContext = Glyphs.resolve(sectionContext, (byte) 0);
										}
										if (sectionContext == null) {
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											break entry;
										}
										// Searches the world's object overrides for one that
										// matches the slot, x, y and definition id. The loop ends
										// with token holding that match, or null.
										TokenConfig token = (TokenConfig) RequestQueue.firstOf(world.objectOverrides);
										while (true) {
											if (token == null) {
												token = null;
												break;
											}
											if (mode != token.seedJ * -1209225183) {
												token = (TokenConfig) RequestQueue.nextOf(world.objectOverrides);
												continue;
											}
											if (clickY == 0) {
												return;
											}
											if (x != token.seedI * 55581095) {
												token = (TokenConfig) RequestQueue.nextOf(world.objectOverrides);
												continue;
											}
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											if (y != token.seedL * -1626548053) {
												token = (TokenConfig) RequestQueue.nextOf(world.objectOverrides);
												continue;
											}
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											if (token.seedH * 895143665 != menuTypeX) {
												token = (TokenConfig) RequestQueue.nextOf(world.objectOverrides);
												continue;
											}
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											break;
										}
										options: {
											// With item selection active, a single use entry
											// (opcode 1) is queued and no examine entry follows.
											// This branch is bypassed when MenuFlags.enabled is
											// true.
											if (!MenuFlags.enabled) {
												if (clickY == 0) {
													return;
												}
												if (1 == client.itemSelectionState * 1538387369) {
													PlayerOrderComparator.queueRequest(Strings.useOptionText,
															client.selectedItemName + " " + ColorTags.ARROW + " "
																	+ WorldMapArea2.colorTag(65535, 128598371) + sectionContext.name,
															1, menuTypeX, x, y, -1, false, worldId, 1646366733);
													break options;
												}
											}
											if (client.spellSelected) {
												if (clickY == 0) {
													throw new IllegalStateException();
												}
												if (!MenuFlags.enabled) {
													if (clickY == 0) {
														throw new IllegalStateException();
													}
													// The spell entry (opcode 2) is queued only when the
													// bit with value 4 of the scaled counter is set. No
													// examine entry follows it.
													if ((Transform.counter * -805103121 & 4) == 4) {
														if (clickY == 0) {
															throw new IllegalStateException();
														}
														PlayerOrderComparator.queueRequest(client.selectedSpellAction,
																client.selectedSpellName + " " + ColorTags.ARROW + " "
																		+ WorldMapArea2.colorTag(65535, 128598371)
																		+ sectionContext.name,
																2, menuTypeX, x, y, -1, false, worldId, 1382056444);
													}
												}
											} else {
												String[] actions = sectionContext.actions;
												if (actions != null) {
													if (clickY == 0) {
														throw new IllegalStateException();
													}
													// Action slots are visited from 4 down to 0. A
													// matching override may hide a slot or replace its
													// text, and a slot whose text ends up null queues
													// nothing.
													for (int type = 4; type >= 0; type--) {
														if (!MenuFlags.enabled) {
															if (token != null) {
																if (clickY == 0) {
																	throw new IllegalStateException();
																}
																if (!TokenConfig.allowsOption(token, type, -833030301)) {
																	if (clickY == 0) {
																		throw new IllegalStateException();
																	}
																	continue;
																}
															}
															String bh = actions[type];
															if (null != token && token.hasToken(type, 269484304)) {
																if (clickY == 0) {
																	return;
																}
																bh = token.getTokenChecked(type, -1924785581);
															}

															if (null != bh) {
																if (clickY == 0) {
																	return;
																}
																int opcode;
																// Slot 0 maps to opcode 3, 1 to 4, 2 to 5, 3 to 6
																// and 4 to 1001. The opcode would stay 0 only for a
																// slot outside 0 to 4, which this loop never
																// reaches.
																if (0 == type) {
																	if (clickY == 0) {
																		return;
																	}
																	opcode = 3;
																} else {
																	opcode = 0;
																}
																if (1 == type) {
																	if (clickY == 0) {
																		throw new IllegalStateException();
																	}
																	opcode = 4;
																}
																if (2 == type) {
																	opcode = 5;
																}
																if (3 == type) {
																	if (clickY == 0) {
																		throw new IllegalStateException();
																	}
																	opcode = 6;
																}
																if (4 == type) {
																	opcode = 1001;
																}
																PlayerOrderComparator.queueRequest(bh,
																		WorldMapArea2.colorTag(65535, 128598371) + sectionContext.name,
																		opcode, menuTypeX, x, y, -1, false, worldId,
																		1691145238);
															}
														}
													}
												}
												// The examine entry (opcode 1002) carries the
												// definition's own id rather than menuTypeX. It is
												// queued even when actions is null.
												PlayerOrderComparator.queueRequest(Strings.examineOptionText,
														WorldMapArea2.colorTag(65535, 128598371) + sectionContext.name, 1002,
														sectionContext.id * 658886313, x, y, -1, false, worldId,
														1666165799);
											}
										}
									}
								}
								// Tile entity entries
								if (1 == menuTroubleshoot) {
									if (clickY == 0) {
										throw new IllegalStateException();
									}
									// A tile entity missing from the world's table skips the
									// entry.
									CanvasTile worldEntity = (CanvasTile) world.canvasTiles.get(menuTypeX);
									if (worldEntity == null) {
										if (clickY == 0) {
											return;
										}
										break entry;
									}
									// When a size-1 entity has the low seven bits of both local
									// coordinates equal to 64, every other size-1 entity and every
									// listed player at exactly the same local position gets
									// options queued before this entity's own.
									if (1 == worldEntity.definition.size * 1827590503) {
										if (clickY == 0) {
											throw new IllegalStateException();
										}
										if (64 == (worldEntity.localX * 1601824715 & 127)) {
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											if (64 == (worldEntity.localY * -1516248195 & 127)) {
												if (clickY == 0) {
													throw new IllegalStateException();
												}
												for (int type = 0; type < world.tileIndices
														.count((short) 28054); ++type) {
													if (clickY == 0) {
														return;
													}
													CanvasTile entity = (CanvasTile) world.canvasTiles
															.get(world.tileIndices.indexAt(type, (byte) -36));
													if (entity != null) {
														if (clickY == 0) {
															throw new IllegalStateException();
														}
														if (entity == worldEntity) {
															continue;
														}
														if (clickY == 0) {
															return;
														}
														if (entity.definition.size * 1827590503 != 1) {
															continue;
														}
														if (clickY == 0) {
															throw new IllegalStateException();
														}
														if (worldEntity.localX * 1601824715 == 1601824715
																* entity.localX) {
															if (clickY == 0) {
																return;
															}
															if (worldEntity.localY * -1516248195 == (entity.localY
																	* -1516248195)) {
																if (clickY == 0) {
																	throw new IllegalStateException();
																}
																ConfigEntry.addTileOptions(entity,
																		entity.index * -133638623, x, y,
																		worldId, -2097338588);
															}
														}
													}
												}

												// Players come from the client's global index list
												// but are looked up in this entry's world, so
												// indices missing from that world are skipped.
												int playerCount = client.playerIndexList.count * -2126448481;
												int[] playerIndices = client.playerIndexList.indices;

												for (int i = 0; i < playerCount; ++i) {
													PlayerActor player = (PlayerActor) world.players.get(playerIndices[i]);
													if (null != player) {
														if (clickY == 0) {
															throw new IllegalStateException();
														}
														if (player.localX * 1601824715 == (worldEntity.localX
																* 1601824715)) {
															if (clickY == 0) {
																throw new IllegalStateException();
															}
															if ((worldEntity.localY * -1516248195) == player.localY
																	* -1516248195) {
																ColorUtil.drawChatLine(player, playerIndices[i], x, y,
																		worldId, (byte) -1);
															}
														}
													}
												}
											}
										}
									}

									// The clicked entity's own options are queued last, whether or
									// not anything shared its position.
									ConfigEntry.addTileOptions(worldEntity, menuTypeX, x, y, worldId, -1499314234);
								}

								// Player entries
								if (menuTroubleshoot == 0) {
									if (clickY == 0) {
										throw new IllegalStateException();
									}
									// A player missing from the world's table skips the entry.
									PlayerActor player = (PlayerActor) world.players.get(menuTypeX);
									if (player == null) {
										if (clickY == 0) {
											throw new IllegalStateException();
										}
										break entry;
									}
									// Same co-location rule as for tile entities: size-1 entities
									// and other players at the identical local position get their
									// options first.
									if (64 == (player.localX * 1601824715 & 127)) {
										if (clickY == 0) {
											throw new IllegalStateException();
										}
										if (64 == (player.localY * -1516248195 & 127)) {
											if (clickY == 0) {
												return;
											}
											for (int type = 0; type < world.tileIndices
													.count((short) 9270); ++type) {
												if (clickY == 0) {
													throw new IllegalStateException();
												}
												CanvasTile entity = (CanvasTile) world.canvasTiles
														.get(world.tileIndices.indexAt(type, (byte) -13));
												if (null != entity) {
													if (clickY == 0) {
														return;
													}
													if (1 == entity.definition.size * 1827590503) {
														if (clickY == 0) {
															throw new IllegalStateException();
														}
														if (entity.localX * 1601824715 == player.localX * 1601824715
																&& entity.localY * -1516248195 == player.localY
																		* -1516248195) {
															if (clickY == 0) {
																throw new IllegalStateException();
															}
															ConfigEntry.addTileOptions(entity,
																	world.tileIndices.indexAt(type, (byte) -128), x, y,
																	worldId, -1447822624);
														}
													}
												}
											}

											int npcCount = client.playerIndexList.count * -2126448481;
											int[] npcIds = client.playerIndexList.indices;

											for (int i = 0; i < npcCount; ++i) {
												if (clickY == 0) {
													return;
												}
												PlayerActor player2 = (PlayerActor) world.players.get(npcIds[i]);
												if (player2 != null && player != player2) {
													if (clickY == 0) {
														throw new IllegalStateException();
													}
													if (player2.localX * 1601824715 != player.localX
															* 1601824715) {
														continue;
													}
													if (clickY == 0) {
														throw new IllegalStateException();
													}
													if ((player2.localY * -1516248195) == player.localY
															* -1516248195) {
														if (clickY == 0) {
															return;
														}
														ColorUtil.drawChatLine(player2, npcIds[i], x, y,
																worldId, (byte) -1);
													}
												}
											}
										}
									}

									// Any other player gets options now. The local player's entry
									// is deferred, and if several appear, only the last one's tag
									// and world are kept.
									if (client.localPlayerIndex * -1617175157 != menuTypeX) {
										if (clickY == 0) {
											throw new IllegalStateException();
										}
										ColorUtil.drawChatLine(player,
												menuTypeX, x, y, worldId, (byte) -1);
									} else {
										localPlayerTag = delta;
										localPlayerWorld = worldId;
									}
								}

								// Ground item entries
								if (menuTroubleshoot == 3) {
									if (clickY == 0) {
										throw new IllegalStateException();
									}
									// Ground items are read by slot, x and y. A null pile queues
									// nothing.
									RequestQueue spawns = world.groundItems[mode][x][y];
									if (null != spawns) {
										if (clickY == 0) {
											throw new IllegalStateException();
										}
										for (NodeDeque2 temporaryDeque = (NodeDeque2) RequestQueue.headOf(
												spawns); null != temporaryDeque; temporaryDeque = (NodeDeque2) spawns
														.next()) {
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											ConfigEntry def = TilePaint
													.loadObjectDefinition(temporaryDeque.itemId * 2128121917, -2134224453);
											// With item selection active and debugEnabled false,
											// only a use entry (opcode 16) is queued for the item,
											// and the loop moves on to the next item.
											if (!ComponentList.debugEnabled) {
												if (clickY == 0) {
													throw new IllegalStateException();
												}
												if (1 == client.itemSelectionState * 1538387369) {
													if (clickY == 0) {
														return;
													}
													PlayerOrderComparator.queueRequest(Strings.useOptionText,
															client.selectedItemName + " " + ColorTags.ARROW + " "
																	+ WorldMapArea2.colorTag(16748608, 128598371) + def.name,
															16, temporaryDeque.itemId * 2128121917, x, y,
															-1, false, worldId, 1607631668);
													continue;
												}
											}

											if (!client.spellSelected) {
												String[] bl = def.groundActions;

												// Ground action slots run from 4 down to 0, and all
												// are skipped when debugEnabled is true. A slot that
												// is not visible on this item queues nothing.
												for (int i = 4; i >= 0; i--) {
													if (clickY == 0) {
														return;
													}
													if (!ComponentList.debugEnabled) {
														if (clickY == 0) {
															throw new IllegalStateException();
														}
														if (!temporaryDeque.isSlotVisible(i, 1508702421)) {
															if (clickY == 0) {
																return;
															}
														} else {
															if (null != bl) {
																if (clickY == 0) {
																	throw new IllegalStateException();
																}
																if (null != bl[i]) {
																	int opcode;
																	// Slot 0 maps to opcode 18, 1 to 19, 2 to 20, 3 to
																	// 21 and 4 to 22.
																	if (0 == i) {
																		if (clickY == 0) {
																			return;
																		}
																		opcode = 18;
																	} else {
																		opcode = 0;
																	}
																	if (1 == i) {
																		if (clickY == 0) {
																			throw new IllegalStateException();
																		}
																		opcode = 19;
																	}
																	if (i == 2) {
																		if (clickY == 0) {
																			throw new IllegalStateException();
																		}
																		opcode = 20;
																	}
																	if (3 == i) {
																		if (clickY == 0) {
																			throw new IllegalStateException();
																		}
																		opcode = 21;
																	}
																	if (i == 4) {
																		if (clickY == 0) {
																			throw new IllegalStateException();
																		}
																		opcode = 22;
																	}
																	PlayerOrderComparator.queueRequest(bl[i],
																			WorldMapArea2.colorTag(16748608, 128598371) + def.name,
																			opcode,
																			temporaryDeque.itemId * 2128121917, x, y, -1,
																			false, worldId, 1864539253);
																	continue;
																}
															}

															// When slot 2 has no text of its own, it falls back
															// to the take text with the same opcode 20. This
															// gives a pick-up entry even when groundActions is
															// null.
															if (i == 2) {
																if (clickY == 0) {
																	return;
																}
																PlayerOrderComparator.queueRequest(Strings.takeOptionText,
																		WorldMapArea2.colorTag(16748608, 128598371)
																				+ def.name,
																		20, temporaryDeque.itemId * 2128121917, x, y,
																		-1, false, worldId, 1599676616);
															}
														}
													}
												}

												// Each item gets an examine entry (opcode 1004)
												// after its action slots.
												PlayerOrderComparator.queueRequest(Strings.examineOptionText,
														WorldMapArea2.colorTag(16748608, 128598371) + def.name,
														1004, temporaryDeque.itemId * 2128121917, x, y, -1,
														false, worldId, 1819493801);
												continue;
											}

											if (clickY == 0) {
												return;
											}
											if (ComponentList.debugEnabled) {
												continue;
											}
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											// With a spell selected, the item gets a spell entry
											// (opcode 17) only when debugEnabled is false and the
											// lowest bit of the scaled counter is set.
											if (1 != (Transform.counter * -805103121 & 1)) {
												continue;
											}
											if (clickY == 0) {
												throw new IllegalStateException();
											}
											PlayerOrderComparator.queueRequest(client.selectedSpellAction,
													client.selectedSpellName + " " + ColorTags.ARROW + " "
															+ WorldMapArea2.colorTag(16748608, 128598371) + def.name,
													17, temporaryDeque.itemId * 2128121917, x, y,
													-1, false, worldId, 1826101831);
										}
									}
								}
							} else if (clickY == 0) {
								throw new IllegalStateException();
							}
						}
					}
					lastTag = delta;
				}
			}

			if (clickY == 0) {
				return;
			}
			// The deferred local player entry is queued after all others. Tile x comes from
			// maskSeven of the saved tag and tile y from bits 7 to 13. The player is looked up in
			// the default world's player table.
			if (-1L != localPlayerTag) {
				if (clickY == 0) {
					throw new IllegalStateException();
				}
				int tileX = PlayerOrderComparator.maskSeven(localPlayerTag);
				PlayerActor localPlayer = (PlayerActor) Defaults.DEFAULT_VALUES.players
						.get(client.localPlayerIndex * -1617175157);
				int tileY = (int) (localPlayerTag >>> 7 & 127L);
				ColorUtil.drawChatLine(localPlayer, client.localPlayerIndex * -1617175157, tileX, tileY,
						localPlayerWorld, (byte) -1);
			}
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown wrapped with a short tag naming this method.
			throw ExceptionWrapper.wrap(e, "ab.lh(" + ')');
		}
	}

	/**
	 * Stores value as the current filter name, then writes it to a cookie named settings through
	 * the page's script. An empty value deletes the cookie instead.
	 */
	static void setCookie(String value, int dummy) {
		try {
			ObjectTileFilter.filterName = value;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.oe(" + ')');
		}
		try {
			// The parameter named "18" is placed before the cookie text, and the parameter named
			// "13" supplies its domain.
			String s = ClassLoaderUtil.client.getParameter(Integer.toString(18)) + "settings=" + value
					+ "; version=1; path=/; domain=" + ClassLoaderUtil.client.getParameter(Integer.toString(13));
			String cookieValue;
			// An expiry in the past together with Max-Age 0 makes the cookie be removed.
			if (value.isEmpty()) {
				cookieValue = s + "; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0";
			} else {
				String expires = s + "; Expires=";
				long l = Clock.nextTimestamp((byte) -31);
				// Three years of 365 days is 94,608,000,000 ms, which matches the Max-Age of
				// 94,608,000 seconds added below.
				long threeYearsInMillis = 3L * 365 * 24 * 60 * 60 * 1000;
				long newTimestamp = l + threeYearsInMillis;

				Date expiryDate = new Date(newTimestamp);
				DateNames.calendar.setTime(expiryDate);
				// 获取日期中的各个部分
				int dayOfWeek = DateNames.calendar.get(7); // 星期几
				int dayOfMonth = DateNames.calendar.get(5); // 日
				int month = DateNames.calendar.get(2); // 月
				int year = DateNames.calendar.get(1);  // 年

				// 获取小时、分钟和秒
				int hour = DateNames.calendar.get(11); // 小时（24小时格式）
				int minute = DateNames.calendar.get(12); // 分钟
				int second = DateNames.calendar.get(13);  // 秒

				// Builds the Expires text: day name, two-digit day, month name, year and two-digit
				// time fields, labelled GMT. Digits are padded by concatenating n/10 and n%10, so
				// 7 becomes "07". dayOfWeek is lowered by one to index dayNames, so 1 picks the
				// first name.
				String pattern = DateNames.dayNames[dayOfWeek - 1]+", "+dayOfMonth/10+dayOfMonth%10+"-"+DateNames.monthNames[0][month]+"-"+year+" "+
						hour/10+hour%10+":"+minute/10+minute%10+":"+second/10+second%10+" GMT";
				cookieValue = expires + pattern + "; Max-Age=94608000";
			}

			// Escape the value so it stays inside the script's string literal
			String cookie = "document.cookie=\"" + cookieValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes are not doubled again. Any failure in this block is discarded, so the filter
			// name stays set even when no cookie is written.
			ScriptBridge.evalScriptChecked(ClassLoaderUtil.client, cookie, 1967870338);
		} catch (Throwable e) {
		}

	}

	/**
	 * Sends one request about a member of the clan channel at index type, chosen by member index
	 * i, and only when that member's rank is -1. interfaceIndex must stay below 1642133685: at or
	 * above it, the null-channel, rank and out-of-range exits throw instead of returning. A
	 * negative i sends nothing.
	 */
	static final void sendInterfaceOption(int type, int i, int interfaceIndex) {
		try {
			if (client.clanChannels[type] == null) {
				if (interfaceIndex >= 1642133685) {
					throw new IllegalStateException();
				}
				return;
			}
			if (i >= 0) {
				if (interfaceIndex >= 1642133685) {
					throw new IllegalStateException();
				}
				if (i < client.clanChannels[type].memberCount((byte) -58)) {
					ClanMember tab = (ClanMember) client.clanChannels[type].members.get(i);
					if (-1 != tab.rank) {
						if (interfaceIndex >= 1642133685) {
							throw new IllegalStateException();
						}
						return;
					}
					// The packet's first byte is a length: 3 plus the encoded length of the
					// member's name. It covers the type byte, the member index and the name
					// written after it.
					PooledBuffer buf = PacketBuilder.createBuffer(Level2.level47,
							client.connection.cipher, (byte) 19);
					buf.codec.writeByte(
							3 + FriendsChatState.stringLength(CacheKey3.nameOf(tab.nameRef, -1607585471), -778826787),
							(byte) 107);
					buf.codec.writeByte(type, (byte) 38);
					buf.codec.writeShortOffset(i, (byte) -41);

					Buffer2.writeCString(buf.codec, CacheKey3.nameOf(tab.nameRef, -2031443084), -1559098139);
					// The packet goes out on the shared client connection and is built with that
					// connection's cipher.
					client.connection.send(buf, (byte) -128);
					return;
				}
				if (interfaceIndex < 1642133685) {
					return;
				}
				throw new IllegalStateException();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.ok(" + ')');
		}
	}

	/**
	 * updateDisplay and refreshDisplay both forward to the component's update, and renderDisplay
	 * forwards to its paint. None of the three wraps exceptions.
	 */
	public final void updateDisplay(Graphics graphics) {
		component.update(graphics);
	}

	public final void renderDisplay(Graphics g) {
		component.paint(g);
	}

	public final void refreshDisplay(Graphics g) {
		component.update(g);
	}

	/**
	 * Painting is passed entirely to the wrapped component, so this canvas draws nothing itself.
	 */
	@Override
	public final void paint(Graphics g) {
		try {
			component.paint(g);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.paint(" + ')');
		}
	}

	/**
	 * Update is also passed entirely to the component, with failures wrapped like those in paint
	 * but tagged update.
	 */
	@Override
	public final void update(Graphics g) {
		try {
			component.update(g);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ab.update(" + ')');
		}
	}
}
