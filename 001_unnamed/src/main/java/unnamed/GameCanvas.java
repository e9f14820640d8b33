/*
 * Forwards the canvas's drawing to another component and builds menu entries for what lies under a
 * scene point. update and paint pass their Graphics to the target component and rethrow any
 * RuntimeException wrapped with a call label by ErrorWrapper.wrap. handleMouseAction reads the
 * entries recorded in Geometry, resolves each one's world view and plane, and adds entries for
 * scene objects, NPCs, players and ground items through ObjectSorter.addEntryIfAllowed;
 * addNpcOptions and selectTile supply the NPC and walk entries it uses. The remaining static
 * helpers queue a clan member packet, write a settings cookie through a JavaScript bridge, and
 * hold a cursor state value.
 */
package unnamed;

import java.util.Date;

import jvva.awt.Canvas;
import jvva.awt.Component;
import jvva.awt.Graphics;

public final class GameCanvas extends Canvas {

	public static final int SLOT_COUNT = 10;
	static final int PANEL_PADDING = 8;
	public static final int VIEW_WIDTH = 768;
	static final int VIEW_HEIGHT = 202;
	static final String DISPLAY_NAME_KEY = "JX_DISPLAY_NAME";
	/**
	 * Component that receives every update and paint call; the constructor sets it once and
	 * nothing here changes it afterwards.
	 */
	Component target;

	GameCanvas(Component component) {
		this.target = component;
	}

	/**
	 * Hands the call straight to the target's update without the exception wrapping that
	 * update(Graphics) adds.
	 */
	public final void refresh(Graphics graphics) {
		this.target.update(graphics);
	}

	public final void redraw(Graphics graphics) {
		this.target.update(graphics);
	}

	@Override
	public final void update(Graphics graphics) {
		// A RuntimeException from the target is rethrown wrapped with a fixed label, so a failure
		// report names the call it came from.
		try {
			this.target.update(graphics);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ab.update(" + ')');
		}
	}

	/**
	 * Unlike paint(Graphics), this forwards with no wrapping, so the target's exceptions arrive
	 * unchanged.
	 */
	public final void paintDelegate(Graphics graphics) {
		this.target.paint(graphics);
	}

	@Override
	public final void paint(Graphics graphics) {
		try {
			this.target.paint(graphics);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ab.paint(" + ')');
		}
	}

	// Masks the word up to and including bit bitCount, then shifts it right by shift.
	public static int extractBits(ArchiveHolder holder, int index, int shift, int bitCount) {
		if(holder == null) {
         holder.getMemberNames();
      }

		// In Java, 1 << 32 shifts by 0 and gives 1, so bitCount 31 would produce a mask of 0; it
		// is special-cased to -1 (all bits). Example: bitCount 3 gives (1 << 4) - 1 = 15, so a
		// word of 0b110110 with shift 1 becomes (0b0110) >>> 1 = 3.
		int bitmask = bitCount == 31?-1:(1 << bitCount + 1) - 1;
		return (holder.words[index] & bitmask) >>> shift;
	}

	/**
	 * Every test of b == 0 in this method returns or throws, so b must be nonzero for any entry to
	 * be added; x - i and y - j give the point used for the walk entry.
	 */
	static final void handleMouseAction(int x, int y, int i, int j, byte b) {
		try {
			// The walk entry is added before any entry below, and only when the selection state,
			// read through its multiplier, is zero and no spell is selected.
			if(client.itemSelectionState * 1538387369 == 0) {
				if(b == 0) {
					throw new IllegalStateException();
				}
				if(!client.isSpellSelected) {
					if(b == 0) {
						throw new IllegalStateException();
					}
					selectTile(x - i, y - j, 1290024262);
				}
			}

			long lastKey = -1L;
			long localPlayerKey = -1L;
			int localPlayerEntity = 0;
			// Each entry's packed word in Geometry.packedBuffer yields its tile, kind, id and
			// world entity id. Bits 16 to 18 give the kind, so a word with those bits equal to 011
			// is kind 3 (ground items); kinds 4 to 7 match no branch and add nothing.
			for(int entry = 0; entry < Geometry.writeIndex * -1755695005; ++entry) {
				long key = FadeInTask.lookupTiming(entry, 32745861);
				// Consecutive entries with the same key are handled once.
				if(key == lastKey) {
					if(b == 0) {
						return;
					}
				} else {
					int localX = ObjectSorter.lowBits(Geometry.packedBuffer[entry]);
					int localY = EventData.getBitValue(entry, 1734690149);
					int kind = (int)(Geometry.packedBuffer[entry] >>> 16 & 7L);
					int entryId = MemoryBuffer.toIntAddress(Geometry.packedBuffer[entry]);
					int entityId = AnimationSequence2.extractFrameId(Geometry.packedBuffer[entry]);
					MovingEntity walker = (MovingEntity)AreaDefinition.topLevelWorldView.worldEntities.get(entityId);
					entryDone: {
						entityDone: {
							WorldViewImpl view;
							viewResolved: {
								// entityId 0 or above needs a non-walking entity and uses that
								// entity's world view, -1 uses the top-level view, and any other
								// value leaves view null so the entry is skipped. A walking entity
								// ends the entry at entityDone, so it adds nothing.
								if(entityId >= 0) {
									if(b == 0) {
										return;
									}
									if(walker != null) {
										if(b == 0) {
											throw new IllegalStateException();
										}
										if(MovingEntity.isWalkingOf(walker, -1337003944)) {
											if(b == 0) {
												throw new IllegalStateException();
											}
											break entityDone;
										}
										view = walker.worldView;
										break viewResolved;
									}
								}
								if(-1 == entityId) {
									if(b == 0) {
										throw new IllegalStateException();
									}
									view = AreaDefinition.topLevelWorldView;
									walker = null;
								} else {
									view = null;
								}
							}
							if(view == null) {
								if(b == 0) {
									throw new IllegalStateException();
								}
							} else {
								// A result of -1 means no plane could be resolved, and the entry
								// then adds nothing.
								int plane = CacheL.resolveSlot(entityId, walker, view, -243816846);
								kindDone: {
									if(plane == -1) {
										if(b == 0) {
											throw new IllegalStateException();
										}
									} else {
										if(kind == 2) {
											if(b == 0) {
												throw new IllegalStateException();
											}
											// Object entries are built only while the scene
											// reports nonnegative flags for this plane, tile and
											// key.
											if(view.scene.getObjectFlags(plane, localX, localY, key) >= 0) {
												if(b == 0) {
													return;
												}
												// A definition with transforms is replaced by its
												// current form; when that form is null, no object
												// entries are added.
												MapSceneObject item = MapSceneObject.forId(entryId);
												if(item.transforms != null) {
													if(b == 0) {
														throw new IllegalStateException();
													}
													item = MapSceneObject.transform(item, (byte)0);
												}
												if(item == null) {
													if(b == 0) {
														throw new IllegalStateException();
													}
													break kindDone;
												}
												// Looks for the spawn record that matches this
												// object's plane, x, y and id, comparing each field
												// through its multiplier; the first match is kept
												// and its action mask and text overrides are applied
												// below. When nothing matches, flags is null and
												// every action is shown with its own text.
												FlagTable flags = (FlagTable)view.spawnQueue.first();
												while(true) {
													if(flags != null) {
														if(plane != flags.anchor * -1209225183) {
															flags = (FlagTable)view.spawnQueue.next();
															continue;
														}
														if(b == 0) {
															return;
														}
														if(localX != flags.presence * 55581095) {
															flags = (FlagTable)view.spawnQueue.next();
															continue;
														}
														if(b == 0) {
															throw new IllegalStateException();
														}
														if(localY != flags.flags * -1626548053) {
															flags = (FlagTable)view.spawnQueue.next();
															continue;
														}
														if(b == 0) {
															throw new IllegalStateException();
														}
														if(flags.altMask * 895143665 != entryId) {
															flags = (FlagTable)view.spawnQueue.next();
															continue;
														}
														if(b == 0) {
															throw new IllegalStateException();
														}
													} else {
														flags = null;
													}
													// The use entry (opcode 1) replaces all other object
													// entries while an item is selected. With
													// Catalog.debug set, this entry and every action
													// entry are skipped, so only examine remains when no
													// spell is selected.
													if(!Catalog.debug) {
														if(b == 0) {
															return;
														}
														if(1 == client.itemSelectionState * 1538387369) {
															ObjectSorter.addEntryIfAllowed(Constants2.PUBLIC, client.playerPrefix + " " + TextTags.ARROW + " " + WorldMapElement.toColourTag(65535, 128598371) + item.name, 1, entryId, localX, localY, -1, false, entityId, 1646366733);
															break;
														}
													}
													if(!client.isSpellSelected) {
														String[] actions = item.actions;
														if(actions != null) {
															if(b == 0) {
																throw new IllegalStateException();
															}
															// Actions run from index 4 down to 0 and map to
															// opcodes 0→3, 1→4, 2→5, 3→6 and 4→1001. For
															// example, index 2 with text present is added with
															// opcode 5. Indexes cleared in the matched record's
															// mask are skipped, and a record value at an index
															// replaces the definition's text.
															for(int index = 4; index >= 0; --index) {
																if(!Catalog.debug) {
																	if(flags != null) {
																		if(b == 0) {
																			throw new IllegalStateException();
																		}
																		if(!FlagTable.testFlag(flags, index, -833030301)) {
																			if(b == 0) {
																				throw new IllegalStateException();
																			}
																			continue;
																		}
																	}
																	String text = actions[index];
																	if(flags != null && flags.hasValueAt(index, 269484304)) {
																		if(b == 0) {
																			return;
																		}
																		text = flags.getValueChecked(index, -1924785581);
																	}
																	if(text != null) {
																		if(b == 0) {
																			return;
																		}
																		int code;
																		if(index == 0) {
																			if(b == 0) {
																				return;
																			}
																			code = 3;
																		} else {
																			code = 0;
																		}
																		if(1 == index) {
																			if(b == 0) {
																				throw new IllegalStateException();
																			}
																			code = 4;
																		}
																		if(2 == index) {
																			code = 5;
																		}
																		if(3 == index) {
																			if(b == 0) {
																				throw new IllegalStateException();
																			}
																			code = 6;
																		}
																		int opcode = 4 == index ? 1001 : code;
																		ObjectSorter.addEntryIfAllowed(text, WorldMapElement.toColourTag(65535, 128598371) + item.name, opcode, entryId, localX, localY, -1, false, entityId, 1691145238);
																	}
																}
															}
														}
														// The examine entry (1002) passes the definition's
														// id read through its multiplier rather than
														// entryId, and it is added even when actions is
														// null.
														ObjectSorter.addEntryIfAllowed(Constants2.GAME, WorldMapElement.toColourTag(65535, 128598371) + item.name, 1002, item.id * 658886313, localX, localY, -1, false, entityId, 1666165799);
														break;
													}
													// Reached only while a spell is selected; the spell
													// entry (opcode 2) is added only when bit 4 of
													// Matrix.count, read through its multiplier, is set.
													// A value of 6 (binary 110) qualifies, and 3 does
													// not.
													if(b == 0) {
														throw new IllegalStateException();
													}
													if(!Catalog.debug) {
														if(b == 0) {
															throw new IllegalStateException();
														}
														if((Matrix.count * -805103121 & 4) == 4) {
															if(b == 0) {
																throw new IllegalStateException();
															}
															ObjectSorter.addEntryIfAllowed(client.selectedAction, client.selectedName + " " + TextTags.ARROW + " " + WorldMapElement.toColourTag(65535, 128598371) + item.name, 2, entryId, localX, localY, -1, false, entityId, 1382056444);
														}
													}
													break;
												}
											}
										}
										// An NPC index with no NPC in this view adds nothing.
										if(kind == 1) {
											if(b == 0) {
												throw new IllegalStateException();
											}
											Npc npc = (Npc)view.npcs.byIndex(entryId);
											if(npc == null) {
												if(b == 0) {
													return;
												}
												break kindDone;
											}
											// The stacking pass runs only for a size-1 NPC whose x
											// and y both have low seven bits equal to 64. For
											// example, x = 3 * 128 + 64 = 448 qualifies and 450
											// does not. Other size-1 NPCs and players on exactly
											// the same x and y get their entries before this NPC's
											// own.
											if(1 == npc.definition.size * 1827590503) {
												if(b == 0) {
													throw new IllegalStateException();
												}
												if(64 == (npc.x * 1601824715 & 0x7f)) {
													if(b == 0) {
														throw new IllegalStateException();
													}
													if((npc.y * -1516248195 & 0x7f) == 64) {
														if(b == 0) {
															throw new IllegalStateException();
														}
														// The NPC itself is skipped by reference, so it gets
														// its own entries just once, from the call after
														// these loops.
														for(int index = 0; index < view.npcIndices.readSize((short)28054); ++index) {
															if(b == 0) {
																return;
															}
															Npc other = (Npc)view.npcs.byIndex(view.npcIndices.getChecked(index, (byte)-36));
															if(other != null) {
																if(b == 0) {
																	throw new IllegalStateException();
																}
																if(other != npc) {
																	if(b == 0) {
																		return;
																	}
																	if(other.definition.size * 1827590503 == 1) {
																		if(b == 0) {
																			throw new IllegalStateException();
																		}
																		if(npc.x * 1601824715 == other.x * 1601824715) {
																			if(b == 0) {
																				return;
																			}
																			if(npc.y * -1516248195 == other.y * -1516248195) {
																				if(b == 0) {
																					throw new IllegalStateException();
																				}
																				addNpcOptions(other, other.index * -133638623, localX, localY, entityId, -2097338588);
																			}
																		}
																	}
																}
															}
														}
														// Only the players listed in
														// client.playerIndexList's active indices are
														// checked, up to the active count read through its
														// multiplier.
														int count = client.playerIndexList.activeCount * -2126448481;
														int[] indices = client.playerIndexList.activeIndices;
														for(int index = 0; index < count; ++index) {
															PlayerActor player = (PlayerActor)view.players.byIndex(indices[index]);
															if(player != null) {
																if(b == 0) {
																	throw new IllegalStateException();
																}
																if(player.x * 1601824715 == npc.x * 1601824715) {
																	if(b == 0) {
																		throw new IllegalStateException();
																	}
																	if(npc.y * -1516248195 == player.y * -1516248195) {
																		ChatMessage2.drawChatMessages(player, indices[index], localX, localY, entityId, (byte)-1);
																	}
																}
															}
														}
													}
												}
											}
											// This NPC's entries are added after those of the NPCs
											// and players that share its exact position.
											addNpcOptions(npc, entryId, localX, localY, entityId, -1499314234);
										}
										if(kind == 0) {
											if(b == 0) {
												throw new IllegalStateException();
											}
											// An index with no player in this view ends the entry
											// at entryDone, so no entries are added for it.
											PlayerActor player = (PlayerActor)view.players.byIndex(entryId);
											if(player == null) {
												if(b == 0) {
													throw new IllegalStateException();
												}
												break entryDone;
											}
											// The same stacking rule as for NPCs applies: when
											// both coordinates' low seven bits are 64, size-1 NPCs
											// and other players at exactly the same position are
											// added first.
											if(64 == (player.x * 1601824715 & 0x7f)) {
												if(b == 0) {
													throw new IllegalStateException();
												}
												if(64 == (player.y * -1516248195 & 0x7f)) {
													if(b == 0) {
														return;
													}
													for(int index = 0; index < view.npcIndices.readSize((short)9270); ++index) {
														if(b == 0) {
															throw new IllegalStateException();
														}
														Npc npc = (Npc)view.npcs.byIndex(view.npcIndices.getChecked(index, (byte)-13));
														if(npc != null) {
															if(b == 0) {
																return;
															}
															if(1 == npc.definition.size * 1827590503) {
																if(b == 0) {
																	throw new IllegalStateException();
																}
																if(npc.x * 1601824715 == player.x * 1601824715
																		&& npc.y * -1516248195 == player.y * -1516248195) {
																	if(b == 0) {
																		throw new IllegalStateException();
																	}
																	addNpcOptions(npc, view.npcIndices.getChecked(index, (byte)-128), localX, localY, entityId, -1447822624);
																}
															}
														}
													}
													int count = client.playerIndexList.activeCount * -2126448481;
													int[] indices = client.playerIndexList.activeIndices;
													for(int index = 0; index < count; ++index) {
														if(b == 0) {
															return;
														}
														PlayerActor otherPlayer = (PlayerActor)view.players.byIndex(indices[index]);
														// The clicked player is skipped by reference, so its
														// own entries come only from the call below.
														if(otherPlayer != null && player != otherPlayer) {
															if(b == 0) {
																throw new IllegalStateException();
															}
															if(otherPlayer.x * 1601824715 == player.x * 1601824715) {
																if(b == 0) {
																	throw new IllegalStateException();
																}
																if(otherPlayer.y * -1516248195 == player.y * -1516248195) {
																	if(b == 0) {
																		return;
																	}
																	ChatMessage2.drawChatMessages(otherPlayer, indices[index], localX, localY, entityId, (byte)-1);
																}
															}
														}
													}
												}
											}
											if(client.localPlayerIndex * 1658742543 != entryId) {
												if(b == 0) {
													throw new IllegalStateException();
												}
												ChatMessage2.drawChatMessages(player, entryId, localX, localY, entityId, (byte)-1);
											} else {
												// The local player's own options are added after all other entries.
												localPlayerKey = key;
												localPlayerEntity = entityId;
											}
										}
										// Ground items are kept per plane and tile, indexed
										// [plane][localX][localY]; a null pile adds nothing.
										if(kind == 3) {
											if(b == 0) {
												throw new IllegalStateException();
											}
											LinkedQueue pile = view.groundQueues[plane][localX][localY];
											if(pile != null) {
												if(b == 0) {
													throw new IllegalStateException();
												}
												for(FloorItem groundItem = (FloorItem)pile.first(); groundItem != null; groundItem = (FloorItem)pile.next()) {
													if(b == 0) {
														throw new IllegalStateException();
													}
													Item2 definition = TilePaint.loadObjectDefinition(groundItem.itemId * 2128121917, -2134224453);
													if(!Catalog.debug) {
														if(b == 0) {
															throw new IllegalStateException();
														}
														// While an item is selected, each ground item gets
														// only a use entry (opcode 16), and the loop moves
														// on to the next item.
														if(client.itemSelectionState * 1538387369 == 1) {
															if(b == 0) {
																return;
															}
															ObjectSorter.addEntryIfAllowed(Constants2.PUBLIC, client.playerPrefix + " " + TextTags.ARROW + " " + WorldMapElement.toColourTag(16748608, 128598371) + definition.name, 16, groundItem.itemId * 2128121917, localX, localY, -1, false, entityId, 1607631668);
															continue;
														}
													}
													if(!client.isSpellSelected) {
														String[] groundActions = definition.groundActions;
														// Hidden slots are skipped. Action indexes 0 to 4
														// map to opcodes 18 to 22, so index 3 gives 21.
														for(int index = 4; index >= 0; --index) {
															if(b == 0) {
																return;
															}
															if(!Catalog.debug) {
																if(b == 0) {
																	throw new IllegalStateException();
																}
																if(!groundItem.isSlotVisible(index, 1508702421)) {
																	if(b == 0) {
																		return;
																	}
																} else {
																	if(groundActions != null) {
																		if(b == 0) {
																			throw new IllegalStateException();
																		}
																		String text = groundActions[index];
																		if(text != null) {
																			int code;
																			if(index == 0) {
																				if(b == 0) {
																					return;
																				}
																				code = 18;
																			} else {
																				code = 0;
																			}
																			if(1 == index) {
																				if(b == 0) {
																					throw new IllegalStateException();
																				}
																				code = 19;
																			}
																			if(index == 2) {
																				if(b == 0) {
																					throw new IllegalStateException();
																				}
																				code = 20;
																			}
																			if(3 == index) {
																				if(b == 0) {
																					throw new IllegalStateException();
																				}
																				code = 21;
																			}
																			if(index == 4) {
																				if(b == 0) {
																					throw new IllegalStateException();
																				}
																				code = 22;
																			}
																			ObjectSorter.addEntryIfAllowed(text, WorldMapElement.toColourTag(16748608, 128598371) + definition.name, code, groundItem.itemId * 2128121917, localX, localY, -1, false, entityId, 1864539253);
																			continue;
																		}
																	}
																	// When a visible slot 2 has no action text, a
																	// default entry with opcode 20 is added in its
																	// place.
																	if(index == 2) {
																		if(b == 0) {
																			return;
																		}
																		ObjectSorter.addEntryIfAllowed(Constants2.ACCESS, WorldMapElement.toColourTag(16748608, 128598371) + definition.name, 20, groundItem.itemId * 2128121917, localX, localY, -1, false, entityId, 1599676616);
																	}
																}
															}
														}
														// The examine entry (1004) follows the actions for
														// each ground item. With Catalog.debug set, examine
														// is the only entry added.
														ObjectSorter.addEntryIfAllowed(Constants2.GAME, WorldMapElement.toColourTag(16748608, 128598371) + definition.name, 1004, groundItem.itemId * 2128121917, localX, localY, -1, false, entityId, 1819493801);
														continue;
													}
													if(b == 0) {
														return;
													}
													// Reached only while a spell is selected; the spell
													// entry (17) needs bit 1 of Matrix.count, read
													// through its multiplier.
													if(!Catalog.debug) {
														if(b == 0) {
															throw new IllegalStateException();
														}
														if(1 == (Matrix.count * -805103121 & 1)) {
															if(b == 0) {
																throw new IllegalStateException();
															}
															ObjectSorter.addEntryIfAllowed(client.selectedAction, client.selectedName + " " + TextTags.ARROW + " " + WorldMapElement.toColourTag(16748608, 128598371) + definition.name, 17, groundItem.itemId * 2128121917, localX, localY, -1, false, entityId, 1826101831);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Set even when the entry added nothing or was skipped, so a following entry
					// with the same key is still passed over.
					lastKey = key;
				}
			}

			// The local player's deferred entries use the top-level view's player at the local
			// index and the entity id saved with it.
			if(b != 0 && -1L != localPlayerKey) {
				if(b == 0) {
					throw new IllegalStateException();
				}
				int localX = ObjectSorter.lowBits(localPlayerKey);
				// y comes from bits 7 to 13 of the saved key. For example, a key whose (key >>> 7)
				// & 127 is 45 gives localY 45.
				ChatMessage2.drawChatMessages((PlayerActor)AreaDefinition.topLevelWorldView.players.byIndex(client.localPlayerIndex * 1658742543), 1658742543 * client.localPlayerIndex, localX, (int)(localPlayerKey >>> 7 & 0x7fL), localPlayerEntity, (byte)-1);
				return;
			}
		} catch (RuntimeException e) {
			// Any RuntimeException leaves wrapped with this method's label, so entries added
			// before the failure stay added.
			throw ErrorWrapper.wrap(e, "ab.lh(" + ')');
		}
	}

	/**
	 * Queues one packet for the clan member at index in channel slot, but only when that channel
	 * exists, index lies in 0 up to its member count, and the member's rankId is -1. Every other
	 * path sends nothing and throws IllegalStateException when seed is 1642133685 or more.
	 */
	static final void sendInterfaceAction(int slot, int index, int seed) {
		try {
			if(client.clanChannels[slot] == null) {
				if(seed >= 1642133685) {
					throw new IllegalStateException();
				}
			} else if(index >= 0) {
				if(seed >= 1642133685) {
					throw new IllegalStateException();
				}

				if(index >= client.clanChannels[slot].getMemberCountChecked((byte) -58)) {
					if(seed >= 1642133685) {
						throw new IllegalStateException();
					}
				} else {
					ClanMember2 member = (ClanMember2) client.clanChannels[slot].members.get(index);
					if (-1 == member.rankId) {
						Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_47, client.packetWriter.connection, (byte) 19);
						// The leading byte is the length of the rest of the packet: the name's
						// size plus 3 for the slot byte and the short index that come before the
						// name.
						packet.buffer.writeByte(FriendsChatSession.sizeOf(PlayerName.rawTextOf(member.memberInfo, -1607585471), -778826787) + 3, (byte) 107);
						packet.buffer.writeByte(slot, (byte) 38);
						packet.buffer.writeShortOffset(index, (byte) -41);
						// The member's name is written after the slot and index, in the same order
						// the length byte above counts them.
						PacketBuffer2.writeCString(packet.buffer, PlayerName.rawTextOf(member.memberInfo, -2031443084), -1559098139);
						client.packetWriter.queuePacket(packet, (byte) -128);
						return;
					}
					if(seed >= 1642133685) {
						throw new IllegalStateException();
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ab.ok(" + ')');
		}
	}
	
	/**
	 * Stores settings in CookieState.label first, then builds and sets a browser cookie. The
	 * domain comes from client parameter 13 and the text before the value from parameter 18. Any
	 * failure while building or setting the cookie is ignored, and the label keeps its new value.
	 */
	static void setCookie(String settings, int seed) {
	      try {
	         CookieState.label = settings;
	      } catch (RuntimeException e) {
	         throw ErrorWrapper.wrap(e, "ab.oe(" + ')');
	      }

	      try {
	         String base = ReflectionPacker.client.getParameter(Integer.toString(18))
	               + "settings=" + settings + "; version=1; path=/; domain=" + ReflectionPacker.client.getParameter(Integer.toString(13));
	         String cookie;
	         // An empty value gives an expiry already in the past and Max-Age=0, so the browser
	         // drops the cookie instead of storing an empty one.
	         if (settings.isEmpty()) {
	            cookie = base + "; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0";
	         } else {
	            String prefix = base + "; Expires=";
	            // 94608000000 ms is 94608000 s, or 1095 days (3 × 365), which matches the Max-Age
	            // written below.
	            long expiry = ClientUtils3.syncedTimeMillis((byte) -31) + 94608000000L;
	            ScriptStack.calendar.setTime(new Date(expiry));
	            // These are the java.util.Calendar fields DAY_OF_WEEK, DAY_OF_MONTH, MONTH, YEAR,
	            // HOUR_OF_DAY, MINUTE and SECOND. Day of week counts from 1, so one is subtracted
	            // before indexing the day names; month counts from 0 and is used as is.
	            int dayOfWeek = ScriptStack.calendar.get(7);
	            int day = ScriptStack.calendar.get(5);
	            int month = ScriptStack.calendar.get(2);
	            int year = ScriptStack.calendar.get(1);
	            int hour = ScriptStack.calendar.get(11);
	            int minute = ScriptStack.calendar.get(12);
	            int second = ScriptStack.calendar.get(13);
	            // Each time field is written as tens digit then units digit, so day 5 becomes "05"
	            // and hour 14 becomes "14".
	            String date = ScriptStack.dayNames[dayOfWeek - 1] + ", " + day / 10 + day % 10 + "-" + ScriptStack.monthNames[month] + "-" + year + " " + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
	            cookie = prefix + date + "; Max-Age=94608000";
	         }

	         // Escape the value so it stays inside the script's string literal.
	         String escaped = cookie.replace("\\", "\\\\").replace("\"", "\\\"");
	         // The assignment runs as script in the page through the client's JavaScript bridge.
	         JavaScriptBridge.evalJavaScriptWrapped(ReflectionPacker.client, "document.cookie=\"" + escaped + "\"", 1967870338);
	      } catch (Throwable e) {
	      }
	   }

	/** Adds the Walk here entry (opcode 23) for the clicked scene point; MenuAction2 walks to the tile under the mouse. */
	static void selectTile(int x, int y, int guard) {
		// The walk entry carries an empty target name, id 0, and -1 as its world entity id.
		ObjectSorter.addEntryIfAllowed(Constants2.WALK_HERE, "", 23, 0, x, y, -1, false, -1, 1646366733);
	}

	/**
	 * An NPC's entries, built as the object entries above are: use (7) while an item is selected,
	 * the spell (8) while one is selected and bit 2 of its target mask allows NPCs, otherwise its
	 * actions 4 down to 0 (opcodes 13 down to 9) and examine (1003). A transformed NPC shows its
	 * current form; one with no current form adds nothing.
	 */
	static void addNpcOptions(Npc npc, int index, int x, int y, int worldViewId, int guard) {
		Container2 definition = npc.definition;
		if (definition != null && definition.transforms != null) {
			// A transformed definition is replaced by its current form before the name and actions
			// are read.
			definition = definition.transform(0);
		}
		if (definition == null) {
			return;
		}
		String name = WorldMapElement.toColourTag(16776960, 128598371) + definition.name;
		// The level suffix is coloured by SignComparator.colorForDelta, which compares the NPC's
		// level with the local player's level read through its multiplier; NPCs with level 0 or
		// below get no suffix.
		if (definition.combatLevel > 0) {
			name = name + SignComparator.colorForDelta(definition.combatLevel, AnimationSequence.localPlayer.combatLevel * -569942195, -346950824) + " " + TextTags.OPEN_PAREN
				+ Constants2.LEVEL_LABEL + definition.combatLevel + TextTags.CLOSE_PAREN;
		}
		if (client.itemSelectionState * 1538387369 == 1) {
			ObjectSorter.addEntryIfAllowed(Constants2.PUBLIC, client.playerPrefix + " " + TextTags.ARROW + " " + name, 7, index, x, y, -1, false, worldViewId, 1646366733);
			return;
		}
		if (client.isSpellSelected) {
			if ((Matrix.count * -805103121 & 2) == 2) {
				ObjectSorter.addEntryIfAllowed(client.selectedAction, client.selectedName + " " + TextTags.ARROW + " " + name, 8, index, x, y, -1, false, worldViewId, 1382056444);
			}
			return;
		}
		for (int action = 4; action >= 0; --action) {
			// A null actions array is tested on each pass, so it skips all five actions without
			// failing, and examine is still added.
			if (definition.actions != null && definition.actions[action] != null) {
				ObjectSorter.addEntryIfAllowed(definition.actions[action], name, 9 + action, index, x, y, -1, false, worldViewId, 1691145238);
			}
		}
		ObjectSorter.addEntryIfAllowed(Constants2.GAME, name, 1003, index, x, y, -1, false, worldViewId, 1666165799);
	}

	/** The cursor state script op 3189 sets; the touch surface draws no pointer, so it is kept only. */
	static int cursorState;

	/**
	 * Overwrites cursorState; guard takes no part in the result.
	 */
	static void setCursorState(int state, int guard) {
		cursorState = state;
	}
}
