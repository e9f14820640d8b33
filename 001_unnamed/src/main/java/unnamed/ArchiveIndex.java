/*
 * Holds three fixed ArchiveIndex constants, each storing a value and a rank multiplied by
 * constants, and returns a product of the rank through the three Sized getters. Static helpers sit
 * alongside: one reads Geometry.cursorX, one packs hue, saturation and lightness into one int, and
 * drawWidgetRange walks a component array. For each matching entry, drawWidgetRange computes a
 * clipped box, handles hover, key ops, clicks and scrolling, and queues ScriptCall handlers on
 * client.mt, client.nl_2 and client.ma. It recurses into the children of type 0 entries with a
 * narrower clip, and it reads and writes many static fields of client, InputState, ColorDefinition
 * and Constants2, so results depend on the order in which entries are visited.
 */
package unnamed;

/**
 * Instances are immutable once built, and the static block below creates three of them.
 */
public class ArchiveIndex implements Sized {
	
	static final ArchiveIndex PRIMARY;
	static final ArchiveIndex SECONDARY;
	static final ArchiveIndex TERTIARY;
	static final int ZERO = 0;
	static CacheGroup mapArchive;
	/**
	 * Holds the constructor's value argument multiplied by a fixed constant with int overflow, not
	 * the raw argument.
	 */
	public final int value;
	/**
	 * Holds the rank argument multiplied by a different constant; the three getters multiply it
	 * again by one more constant.
	 */
	final int rank;
	
	static {
		// Before scaling, PRIMARY, SECONDARY and TERTIARY get values 1, 2 and 0 and ranks 0, 1 and
		// 2; PRIMARY's rank field is therefore 0, so its getters return 0.
		PRIMARY = new ArchiveIndex(1, 0);
		SECONDARY = new ArchiveIndex(2, 1);
		TERTIARY = new ArchiveIndex(0, 2);
	}
	
	/**
	 * Both arguments are scaled by int multiplication, which wraps silently, so any int argument
	 * is accepted.
	 */
	ArchiveIndex(int value, int rank) {
		this.value = value * (-1201583321);
		this.rank = rank * 1687907497;
	}

	@Override
	public int valueA() {
		return (int) ((-46270567) * this.rank);
	}
	
	@Override
	public int valueC() {
		return (int) ((-46270567) * this.rank);
	}

	@Override
	public int valueAByte(byte opaque) {
		try {
			return (int) ((-46270567) * this.rank);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hr.aj(" + ')');
		}
	}
	
	/**
	 * Returns Geometry.cursorX times a constant whatever the short argument is; no other state is
	 * read.
	 */
	static final int getCurrentPlane(short opaque) {
		try {
			return (int) (317529445 * Geometry.cursorX);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hr.au(" + ')');
		}
	}
	
	static final int packLocation(int hue, int saturation, int lightness, byte opaque) {
		try {
			// Each lightness threshold passed (179, 192, 217, 243) halves saturation with integer
			// division, so lightness 244 or more halves it four times, e.g. 200 becomes 12; when
			// opaque is 1 or more and lightness exceeds 179, an IllegalStateException is raised
			// and wrapped by the catch.
			if (lightness > 179) {
				if (opaque < 1) {
					saturation /= 2;
				} else {
					throw new IllegalStateException();
				}
			}

			if (lightness > 192) {
				if (opaque < 1) {
					saturation /= 2;
				} else {
					throw new IllegalStateException();
				}
			}

			if (lightness > 217) {
				if (opaque < 1) {
					saturation /= 2;
				} else {
					throw new IllegalStateException();
				}
			}

			if (lightness > 243) {
				if (opaque < 1) {
					saturation /= 2;
				} else {
					throw new IllegalStateException();
				}
			}

			// Puts hue/4 from bit 10, saturation/32 in bits 7 to 9 and lightness/2 in bits 0 to 6;
			// for hue, saturation and lightness 200, saturation is halved twice to 50 and the
			// result is (50<<10) + (1<<7) + 100 = 51428. With inputs from 0 to 255, the three
			// parts do not overlap.
			int packed = (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
			return packed;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hr.av(" + ')');
		}
	}

	/**
	 * Visits entries startIndex to endIndex of components and handles only those whose scaled
	 * parentId and parentIndex equal absoluteX and absoluteY. The recursive calls below pass a
	 * parent's id and index in those slots, so the pair acts as the parent key rather than a
	 * screen position. clipLeft to clipBottom bound the usable area, and offsetX and offsetY shift
	 * each entry. When opaque is 26, the method returns at many checkpoints; the recursive calls
	 * here pass 21 and 8.
	 */
	static final void drawWidgetRange(ComponentDef[] components, int startIndex, int endIndex, int absoluteX, int absoluteY, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, byte opaque) {
		// client.xa receives the same arguments once, before any entry is examined.
		client.xa(components, startIndex, endIndex, absoluteX, absoluteY, clipLeft, clipTop, clipRight, clipBottom, offsetX, offsetY);
		// The bound is inclusive, so endIndex must be a valid index or the access throws and is
		// wrapped below; an empty children array is passed 0 and -1 and visits nothing.
		for (int index = startIndex; index <= endIndex; ++index) {
			try {
				ComponentDef component = components[index];
				// Null slots are skipped. An entry is taken only when it matches the parent key
				// and also needs an input pass, has nonzero flags from
				// Projection2.computeEntityFlags, has a nonzero model count, or is the entry held
				// in client.st_2.
				if (component != null && absoluteX == component.parentId * (-795816131) && absoluteY == component.parentIndex * (-1883874225)
						&& (component.needsInputPass(861115063) || Projection2.computeEntityFlags(component, 1213224984) != 0 || ObjectSorter.getModelCount(component, 1390735869) != 0
								|| client.st_2 == component)) {
					// Hidden If3 entries are skipped entirely; among other entries, only hidden
					// type 0 ones are skipped, and not when the entry is ColorDefinition.scene,
					// which the mouse-over code further down can set.
					if (component.isIf3) {
						if (opaque == 26) {
							return;
						}

						if (EntryCodec.isHidden(component, (byte) 0)) {
							continue;
						}
					} else if (component.type * (-985509085) == 0 && component != ColorDefinition.scene && EntryCodec.isHidden(component, (byte) 0)) {
						continue;
					}

					// Type 11 entries poll a resource on each visit. When the poll succeeds and
					// the entry is active, the entry is refreshed, its children are laid out and
					// an event is noted on its loader's config. If onResourceLoad is set, a
					// ScriptCall without the ready flag is then queued on client.mt.
					if (component.type * (-985509085) == 11) {
						if (component.pollResource(UserSettings.fontSprite, PointState.urlRequestLoader, -2108864829)) {
							if (component.isActive(1140266216)) {
								ModelRefresher.refreshComponent(component, -567443688);
								ComponentDef.layoutChildren(component.children, component, true, (byte) 3);
								component.resourceLoader.getConfigAt(-713405175)
										.noteEvent(3, component.resourceLoader.getLabel((byte) 20), (byte) 74);
							}

							if (component.onResourceLoad != null) {
								ScriptCall call = new ScriptCall();
								call.source = component;
								call.arguments = component.onResourceLoad;
								client.mt.add(call);
							}
						}
					} else if (component.type * (-985509085) == 12
							&& component.applyFont(UserSettings.fontSprite, -286543611)) {
						// Type 12 entries are refreshed only when applyFont reports success.
						ModelRefresher.refreshComponent(component, -595626451);
					}

					// The position is the entry's scaled x and y plus the parent offset, which
					// already has the parent's scroll subtracted.
					int drawX = component.x * 1720170959 + offsetX;
					int drawY = offsetY + component.y * (-314541625);
					int endX;
					int bottom;
					int left;
					int right;
					int top;
					// Type 9 entries may have a negative width or height, so the two corners are
					// ordered before clipping and the far edges get one extra pixel; for drawX 10
					// and width -4, the corner is 6, giving minX 6, maxX 10 and endX 11.
					if (component.type * (-985509085) == 9) {
						if (opaque == 26) {
							return;
						}

						int cornerX = drawX + component.width * (-1805166981);
						int cornerY = component.height * (-2133353239) + drawY;
						int maxX;
						int minX;
						int maxY;
						if (cornerX < drawX) {
							maxX = drawX;
							minX = cornerX;
						} else {
							maxX = cornerX;
							minX = drawX;
						}

						if (cornerY < drawY) {
							if (opaque == 26) {
								return;
							}

							top = cornerY;
							maxY = drawY;
						} else {
							top = drawY;
							maxY = cornerY;
						}

						endX = maxX + 1;
						bottom = 1 + maxY;
						// Each edge is then clamped to the clip rectangle: left and top take the
						// larger value, right and bottom the smaller.
						left = minX > clipLeft ? minX : clipLeft;
						if (top > clipTop) {
							if (opaque == 26) {
								return;
							}
						} else {
							top = clipTop;
						}

						right = endX < clipRight ? endX : clipRight;
						if (bottom < clipBottom) {
							if (opaque == 26) {
								return;
							}
						} else {
							bottom = clipBottom;
						}
					} else {
						// Other types use the box from drawX, drawY, width and height, intersected
						// with the clip the same way; an entry fully outside ends with left not
						// below right or top not below bottom.
						endX = component.width * (-1805166981) + drawX;
						bottom = drawY + component.height * (-2133353239);
						left = drawX > clipLeft ? drawX : clipLeft;
						top = drawY > clipTop ? drawY : clipTop;
						if (endX < clipRight) {
							if (opaque == 26) {
								return;
							}
						} else {
							endX = clipRight;
						}

						bottom = bottom < clipBottom ? bottom : clipBottom;
						right = endX;
					}

					// When this entry is client.se_2, client.tq is set and client.tn and client.te
					// are written from the unclipped draw position.
					if (client.se_2 == component) {
						if (opaque == 26) {
							return;
						}

						client.tq = true;
						client.tn = drawX * (-1493711369);
						client.te = drawY * (-202067399);
					}

					// opsEnabled is true only for entries with hasOpKeys, and it depends on
					// client.mg_2. Mode 0 enables every such entry. Mode 2 enables those whose id
					// shifted right by 16 equals client.ml_2, and mode 3 needs the whole id to
					// equal it. Mode 1 or any other value leaves ops disabled.
					boolean opsEnabled;
					if (component.hasOpKeys) {
						byte enabledFlag = 0;
						switch (client.mg_2 * 245093981) {
						case 0:
							enabledFlag = 1;
							break;
						case 1:
						default:
							break;
						case 2:
							if (component.id * 171818037 >>> 16 == client.ml_2 * 2080643147) {
								if (opaque == 26) {
									return;
								}

								enabledFlag = 1;
							}
							break;
						case 3:
							if (component.id * 171818037 == client.ml_2 * 2080643147) {
								if (opaque == 26) {
									return;
								}

								enabledFlag = 1;
							}
						}

						opsEnabled = enabledFlag == 1;
					} else {
						opsEnabled = false;
					}

					// Non-If3 entries and entries with ops enabled are handled even when their
					// clipped box is empty; an If3 entry without ops is skipped when nothing of it
					// is visible, which also skips its children.
					if (opsEnabled || !component.isIf3 || left < right && top < bottom) {
						if (component.isIf3) {
							// With noClickThrough and the raw pointer inside the box, every ready
							// ScriptCall still queued on client.mt is unlinked and its source's
							// containsMouse is cleared. client.se_2 and client.st_2 are then
							// cleared when SlotComparator.sortCounter is zero, so entries visited
							// earlier lose their pending pointer handlers.
							if (component.noClickThrough) {
								if (InputState.mouseX * (-41687009) >= left && InputState.mouseY * (-1952176513) >= top && InputState.mouseX * (-41687009) < right) {
									if (opaque == 26) {
										return;
									}

									if (InputState.mouseY * (-1952176513) < bottom) {
										for (ScriptCall queued = (ScriptCall) client.mt.first(); queued != null; queued = (ScriptCall) client.mt.next()) {
											if (queued.ready) {
												StartSongTask.unlinkNode(queued);
												queued.source.containsMouse = false;
											}
										}

										SceneUtils.resetLoaderState(-510830099);
										if (SlotComparator.sortCounter * 2105061489 == 0) {
											client.se_2 = null;
											client.st_2 = null;
										}

										if (!client.menuOpen) {
											DefinitionTable.resetSessionState((byte) 1);
										}
									}
								}
							} else if (component.noScrollThrough && InputState.mouseX * (-41687009) >= left) {
								if (opaque == 26) {
									return;
								}

								// noScrollThrough only removes ready calls whose arguments are
								// their source's onScroll, leaving the click and hover calls of
								// earlier entries in place.
								if (InputState.mouseY * (-1952176513) >= top && InputState.mouseX * (-41687009) < right
										&& InputState.mouseY * (-1952176513) < bottom) {
									for (ScriptCall queued = (ScriptCall) client.mt.first(); queued != null; queued = (ScriptCall) client.mt.next()) {
										if (queued.ready && queued.arguments == queued.source.onScroll) {
											StartSongTask.unlinkNode(queued);
										}
									}
								}
							}
						}

						int rawMouseX = InputState.mouseX;
						int rawMouseY = InputState.mouseY;
						// hovered tests the coordinates returned by client.if__2 and client.wi,
						// whereas the click-through and scroll-through tests above read
						// InputState.mouseX and mouseY directly.
						int mouseX = client.if__2();
						int mouseY = client.wi();
						boolean hovered;
						if (mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom) {
							if (opaque == 26) {
								return;
							}

							hovered = true;
						} else {
							hovered = false;
						}

						// contentType 1337 passes the pointer and box origin to
						// GameCanvas.handleMouseAction only when client.ja_2 is false, no menu is
						// open and the pointer is inside; 1338 always calls Minimap.click with the
						// draw position.
						if (component.contentType * 1644965835 == 1337) {
							if (!client.ja_2 && !client.menuOpen && hovered) {
								GameCanvas.handleMouseAction(mouseX, mouseY, left, top, (byte) -18);
							}
						} else if (component.contentType * 1644965835 == 1338) {
							Minimap.click(component, drawX, drawY, (byte) 7);
						} else {
							// For contentType 1400, the world map first gets the raw pointer and
							// the box. With the menu closed and the pointer inside, it then gets
							// WorldMapManager.mg, while other content types get
							// VarBits.drawComponentLabels instead.
							if (component.contentType * 1644965835 == 1400) {
								WavThreadFactory.worldMap.an(InputState.mouseX * (-41687009), InputState.mouseY * (-1952176513),
										hovered, drawX, drawY, component.width * (-1805166981), component.height * (-2133353239), (byte) -107);
							}

							if (!client.menuOpen && hovered) {
								if (component.contentType * 1644965835 == 1400) {
									WorldMapManager.mg(WavThreadFactory.worldMap, drawX, drawY, component.width * (-1805166981),
											component.height * (-2133353239), mouseX, mouseY, (byte) 29);
								} else {
									VarBits.drawComponentLabels(component, 1027591305);
								}
							}

							// Ops are checked whenever opsEnabled is set, whatever the menu or
							// hover state.
							if (opsEnabled) {
								if (opaque == 26) {
									return;
								}

								// An op fires when one of its keys is down, its cooldown has passed and the required modifiers match
								for (int opIndex = 0; opIndex < component.opKeys.length; ++opIndex) {
									boolean keyHeld = false;
									boolean triggered = false;
									if (component.opKeys[opIndex] != null) {
										// Each key of the op is tried in turn, and the first that
										// passes every test sets triggered and ends the scan, so
										// an op fires at most once per visit however many of its
										// keys are down.
										for (int keyIndex = 0; keyIndex < component.opKeys[opIndex].length; ++keyIndex) {
											boolean pressed = false;
											// Once opKeyCycles exists, a held key also counts, not
											// only a fresh press, so ops can repeat while the key
											// stays down; before that array exists, only a fresh
											// press counts.
											if (component.opKeyCycles != null) {
												pressed = client.keyboard.isHeld(component.opKeys[opIndex][keyIndex], -730972907);
											}

											if (!client.keyboard.isPressed(component.opKeys[opIndex][keyIndex], 399227565)) {
												if (opaque == 26) {
													return;
												}

												if (!pressed) {
													continue;
												}
											}

											// keyHeld is set before the cooldown test, so a key
											// held during cooldown keeps the op's cycle from being
											// reset at the end of this iteration.
											keyHeld = true;
											if (component.opKeyCycles != null) {
												if (opaque == 26) {
													return;
												}

												// A stored cycle later than client.fb means the
												// cooldown is still running, and the break ends this
												// op's key scan without triggering.
												if (component.opKeyCycles[opIndex] > client.fb * (-195102339)) {
													break;
												}
											}

											// Modifier bits: 8 rejects the key when any of codes
											// 86, 82 or 81 is held, 2 requires 86, 1 requires 82
											// and 4 requires 81. A zero byte accepts the key
											// without modifier checks, and each continue moves on
											// to the op's next key.
											byte modifiers = component.opKeyModifiers[opIndex][keyIndex];
											if (modifiers != 0) {
												if (opaque == 26) {
													return;
												}

												if ((modifiers & 8) != 0
														&& (client.keyboard.isHeld(86, 1447462916) || client.keyboard
																.isHeld(82, -228273163)
																|| client.keyboard.isHeld(81, 1046371750))) {
													continue;
												}

												if ((modifiers & 2) != 0) {
													if (opaque == 26) {
														return;
													}

													if (!client.keyboard.isHeld(86, 1601861224)) {
														continue;
													}
												}

												if ((modifiers & 1) != 0 && !client.keyboard.isHeld(82, 955011093)
														|| (modifiers & 4) != 0
																&& !client.keyboard.isHeld(81, 1587852191)) {
													continue;
												}
											}

											triggered = true;
											break;
										}
									}

									if (triggered) {
										// Ops 0 to 9 are passed to MenuAction2.runWidgetAction as numbers 1 to
										// 10. Op 10 takes its own path. Ops above 10 only update
										// the cooldown.
										if (opIndex < 10) {
											MenuAction2.runWidgetAction(1 + opIndex, component.id * 171818037, component.index * (-744024149),
													component.itemId * (-876976075), "", 1537085852);
										} else if (opIndex == 10) {
											if (opaque == 26) {
												return;
											}

											// Op 10 calls Tick.clearPendingLoad and sets the scene
											// target from the entry's id, index, the slot
											// extracted from its flags and its item id. It then
											// fills client.sd from the entry text and client.sh
											// from dataText followed by the tag
											// WorldMapElement.toColourTag returns for 16777215.
											Tick.clearPendingLoad((byte) 5);
											StringCodec.setSceneTarget(component.id * 171818037, component.index * (-744024149),
													ParamMapUtils.extractSlot(Projection2.computeEntityFlags(component, 1213224984), 1654077773),
													component.itemId * (-876976075), -1878851311);
											client.sd = TextUtil.extractText(component, (byte) 21);
											if (client.sd == null) {
												// Constants2.fallbackText stands in when TextUtil.extractText
												// gives null.
												client.sd = Constants2.fallbackText;
											}

											client.sh = component.dataText + WorldMapElement.toColourTag(16777215, 128598371);
										}

										// Both arrays are allocated lazily with one zeroed slot
										// per op, so a freshly allocated opKeyDelays adds 0 to the
										// first cycle.
										int delay = component.opKeyRates[opIndex];
										if (component.opKeyCycles == null) {
											if (opaque == 26) {
												return;
											}

											component.opKeyCycles = new int[component.opKeys.length];
										}

										if (component.opKeyDelays == null) {
											if (opaque == 26) {
												return;
											}

											component.opKeyDelays = new int[component.opKeys.length];
										}

										// With a nonzero rate, the first trigger after a release
										// sets the cycle to opKeyDelays plus client.fb plus the
										// rate, and later triggers set it to client.fb plus the
										// rate. For fb 100, rate 5 and delay 20, the first trigger
										// gives 125; at fb 125 the key fires again because 125 is
										// not greater than 125, setting 130. The first sum is made
										// in long and narrowed to int, so it wraps like int
										// addition.
										if (delay != 0) {
											if (component.opKeyCycles[opIndex] == 0) {
												component.opKeyCycles[opIndex] = (int) ((long) component.opKeyDelays[opIndex] + (long) (client.fb * (-195102339) + delay));
											} else {
												component.opKeyCycles[opIndex] = (int) (client.fb * (-195102339) + delay);
											}
										} else {
											// A zero rate stores Integer.MAX_VALUE, so the
											// cooldown test blocks repeats until a release resets
											// the cycle.
											component.opKeyCycles[opIndex] = Integer.MAX_VALUE;
										}
									}

									// Releasing every key of the op clears its cycle to 0, which
									// makes the next trigger a first one again and brings back the
									// initial delay.
									if (!keyHeld && component.opKeyCycles != null) {
										component.opKeyCycles[opIndex] = 0;
									}
								}
							}

							// Only If3 entries run the pointer events and, when hasListener is
							// set, the script handlers below.
							if (component.isIf3) {
								if (opaque == 26) {
									return;
								}

								// inside comes from client.cl on the clipped box and feeds
								// mouseHeld, the 1400 handler, client.tc and the hover handlers.
								boolean inside = client.cl(left, top, right, bottom);
								boolean mouseHeld;
								// Button 1 always counts as held. Button 4 counts only while
								// DefinitionLoader.loaded is false.
								if (1 != InputState.mouseButton * (-1444120391)) {
									if (DefinitionLoader.loaded || InputState.mouseButton * (-1444120391) != 4) {
										mouseHeld = false;
									} else {
										if (opaque == 26) {
											return;
										}

										mouseHeld = inside;
									}
								} else {
									mouseHeld = inside;
								}

								boolean mouseClicked = false;
								// mouseClicked uses the last recorded press position and button
								// rather than the current pointer, applies the same button 4 rule
								// as mouseHeld, and needs the press to lie in the clipped box.
								if ((1 == InputState.lastButton * 795827763 || !DefinitionLoader.loaded && 4 == InputState.lastButton * 795827763)
										&& InputState.lastPressedX * (-1116192787) >= left && InputState.lastPressedY * (-2083547213) >= top) {
									if (opaque == 26) {
										return;
									}

									if (InputState.lastPressedX * (-1116192787) < right && InputState.lastPressedY * (-2083547213) < bottom) {
										mouseClicked = true;
									}
								}

								if (mouseClicked) {
									// enterScene gets the press relative to the entry's unclipped
									// origin; a press at 130,70 on an entry drawn at 100,50 yields
									// 30,20.
									CurveLoadRangeTask.enterScene(component, InputState.lastPressedX * (-1116192787) - drawX,
											InputState.lastPressedY * (-2083547213) - drawY, -79877532);
								}

								// For entries taking pointer events, a click adds an EventData of
								// kind 0 and a held button one of kind 1 to client.nk_2, both with
								// the current pointer relative to the draw position; both can be
								// added in one visit.
								if (component.takesPointerEvents(-161360964)) {
									if (opaque == 26) {
										return;
									}

									if (mouseClicked) {
										if (opaque == 26) {
											return;
										}

										client.nk_2.add(new EventData(
														0,
														InputState.mouseX * (-41687009) - drawX,
														InputState.mouseY * (-1952176513) - drawY,
														component));
									}

									if (mouseHeld) {
										client.nk_2.add(new EventData(
														1,
														InputState.mouseX * (-41687009) - drawX,
														InputState.mouseY * (-1952176513) - drawY,
														component));
									}
								}

								if (component.contentType * 1644965835 == 1400) {
									// The world map receives inside combined with the held and
									// clicked states by non-short-circuit AND.
									WorldMapManager.wj(WavThreadFactory.worldMap, mouseX, mouseY, inside & mouseHeld, inside & mouseClicked, (byte) 5);
								}

								// tc is set only for an entry other than se_2 that the pointer is
								// inside, and only when bit 20 of its flags is set.
								if (client.se_2 != null && component != client.se_2 && inside) {
									if (opaque == 26) {
										return;
									}

									if (BitFlags.isFlag20Set(Projection2.computeEntityFlags(component, 1213224984))) {
										if (opaque == 26) {
											return;
										}

										client.tc = component;
									}
								}

								// When this entry is client.st_2, client.tr_2 is set and clipMinX
								// and clipMinY are written from the draw position.
								if (client.st_2 == component) {
									client.tr_2 = true;
									client.clipMinX = drawX * 840436239;
									client.clipMinY = drawY * 790624495;
								}

								if (component.hasListener) {
									// A scroll call is queued only while the pointer is inside and
									// client.mouseWheel is nonzero; it carries the wheel value in
									// mouseY and has ready set, so the scroll-through test on
									// later entries can unlink it.
									if (inside && client.mouseWheel * (-1851707445) != 0 && component.onScroll != null) {
										ScriptCall call = new ScriptCall();
										call.ready = true;
										call.source = component;
										call.mouseY = client.mouseWheel * (-1617885061);
										call.arguments = component.onScroll;
										client.mt.add(call);
									}

									boolean clickActive;
									boolean holdActive;
									// While se_2 is set or the menu is open, click, hold and inside are
									// forced false for the script handlers below. inside was
									// already used above for the 1400 handler and tc.
									if (client.se_2 != null) {
										clickActive = false;
										holdActive = false;
										inside = false;
									} else {
										if (client.menuOpen) {
											if (opaque == 26) {
												return;
											}

											clickActive = false;
											holdActive = false;
											inside = false;
										} else {
											clickActive = mouseClicked;
											holdActive = mouseHeld;
										}
									}

									// isClicked tracks a press across visits. The first visit with
									// a click sets it and queues onClick with the press position,
									// and a visit with both click and hold also queues
									// onClickRepeat at once. The first visit without hold clears
									// it and queues onRelease on client.nl_2, so a click whose
									// button is already up queues onClick and onRelease in the
									// same visit.
									if (!component.isClicked && clickActive) {
										component.isClicked = true;
										if (component.onClick != null) {
											ScriptCall call = new ScriptCall();
											call.ready = true;
											call.source = component;
											// Handler coordinates are relative to the unclipped
											// draw position and are stored multiplied by
											// constants.
											call.mouseX = (int) (361162191 * (InputState.lastPressedX
													* (-1116192787) - drawX));
											call.mouseY = (int) (1313018897 * (InputState.lastPressedY
													* (-2083547213) - drawY));
											call.arguments = component.onClick;
											client.mt.add(call);
										}
									}

									if (component.isClicked) {
										if (opaque == 26) {
											return;
										}

										if (holdActive && component.onClickRepeat != null) {
											ScriptCall call = new ScriptCall();
											call.ready = true;
											call.source = component;
											call.mouseX = (int) (361162191 * (InputState.mouseX
													* (-41687009) - drawX));
											call.mouseY = (int) (1313018897 * (InputState.mouseY
													* (-1952176513) - drawY));
											call.arguments = component.onClickRepeat;
											client.mt.add(call);
										}
									}

									if (component.isClicked && !holdActive) {
										component.isClicked = false;
										if (component.onRelease != null) {
											ScriptCall call = new ScriptCall();
											call.ready = true;
											call.source = component;
											call.mouseX = (int) (361162191 * (InputState.mouseX
													* (-41687009) - drawX));
											call.mouseY = (int) (1313018897 * (InputState.mouseY
													* (-1952176513) - drawY));
											call.arguments = component.onRelease;
											client.nl_2.add(call);
										}
									}

									// onHold is queued on every visit with the button held inside,
									// whether or not isClicked is set, so a press that began
									// outside the entry still reaches it.
									if (holdActive && component.onHold != null) {
										ScriptCall call = new ScriptCall();
										call.ready = true;
										call.source = component;
										call.mouseX = (int) (361162191 * (InputState.mouseX
												* (-41687009) - drawX));
										call.mouseY = (int) (1313018897 * (InputState.mouseY
												* (-1952176513) - drawY));
										call.arguments = component.onHold;
										client.mt.add(call);
									}

									// containsMouse follows the same pattern for hovering:
									// entering queues onMouseOver, each visit inside queues
									// onMouseRepeat, the entering visit included, and leaving
									// queues onMouseLeave on client.nl_2. Since inside is forced
									// false while se_2 is set or a menu is open, those states make
									// a hovered entry leave.
									if (!component.containsMouse && inside) {
										component.containsMouse = true;
										if (component.onMouseOver != null) {
											if (opaque == 26) {
												return;
											}

											ScriptCall call = new ScriptCall();
											call.ready = true;
											call.source = component;
											call.mouseX = (int) (361162191 * (InputState.mouseX
													* (-41687009) - drawX));
											call.mouseY = (int) (1313018897 * (InputState.mouseY
													* (-1952176513) - drawY));
											call.arguments = component.onMouseOver;
											client.mt.add(call);
										}
									}

									if (component.containsMouse) {
										if (opaque == 26) {
											return;
										}

										if (inside && component.onMouseRepeat != null) {
											ScriptCall call = new ScriptCall();
											call.ready = true;
											call.source = component;
											call.mouseX = (int) (361162191 * (InputState.mouseX
													* (-41687009) - drawX));
											call.mouseY = (int) (1313018897 * (InputState.mouseY
													* (-1952176513) - drawY));
											call.arguments = component.onMouseRepeat;
											client.mt.add(call);
										}
									}

									if (component.containsMouse && !inside) {
										component.containsMouse = false;
										if (component.onMouseLeave != null) {
											ScriptCall call = new ScriptCall();
											call.ready = true;
											call.source = component;
											call.mouseX = (int) (361162191 * (InputState.mouseX
													* (-41687009) - drawX));
											call.mouseY = (int) (1313018897 * (InputState.mouseY
													* (-1952176513) - drawY));
											call.arguments = component.onMouseLeave;
											client.nl_2.add(call);
										}
									}

									// Native629VmBridge.onMapWidgetVisit is called for each
									// listener entry reaching this point, before the timer and
									// transmit handlers.
									Native629VmBridge.onMapWidgetVisit(component);
									// onTimer is queued on client.ma rather than client.mt,
									// without the ready flag, on each visit.
									if (component.onTimer != null) {
										if (opaque == 26) {
											return;
										}

										ScriptCall call = new ScriptCall();
										call.source = component;
										call.arguments = component.onTimer;
										client.ma.add(call);
									}

									// Trigger lists only look at the last 32 recorded changes; older gaps fire unconditionally
									if (component.onVarTransmit != null
											&& client.to * (-314106663) > component.varTransmitCycle * 380780679) {
										if (component.varTransmitTriggers != null) {
											// client.tv is read as a ring of 32 slots indexed by
											// eventIndex & 31; for varTransmitCycle 40 and
											// client.to 43, it checks tv[8], tv[9] and tv[10] and
											// queues one call at the first id found in
											// varTransmitTriggers. A gap over 32 would span more
											// slots than the ring has, so that case queues without
											// scanning.
											if (client.to * (-314106663) - component.varTransmitCycle * 380780679 <= 32) {
												scan:
												for (int eventIndex = component.varTransmitCycle * 380780679; eventIndex < client.to * (-314106663); ++eventIndex) {
													int eventId = client.tv[eventIndex & 31];

													for (int listIndex = 0; listIndex < component.varTransmitTriggers.length; ++listIndex) {
														if (component.varTransmitTriggers[listIndex] == eventId) {
															ScriptCall call = new ScriptCall();
															call.source = component;
															call.arguments = component.onVarTransmit;
															client.mt.add(call);
															break scan;
														}
													}
												}
											} else {
												if (opaque == 26) {
													return;
												}

												ScriptCall call = new ScriptCall();
												call.source = component;
												call.arguments = component.onVarTransmit;
												client.mt.add(call);
											}
										} else {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onVarTransmit;
											client.mt.add(call);
										}

										// The cycle is rewritten from client.to whether or not a
										// call was queued.
										component.varTransmitCycle = client.to * (-153751649);
									}

									// Inventory transmits use the same ring scheme with client.tp,
									// client.tz_2 and invTransmitTriggers.
									if (component.onInvTransmit != null && client.tp * 473012747 > component.invTransmitCycle * 192102523) {
										if (opaque == 26) {
											return;
										}

										if (component.invTransmitTriggers != null) {
											if (client.tp * 473012747 - component.invTransmitCycle * 192102523 <= 32) {
												scan:
												for (int eventIndex = component.invTransmitCycle * 192102523; eventIndex < client.tp * 473012747; ++eventIndex) {
													if (opaque == 26) {
														return;
													}

													int eventId = client.tz_2[eventIndex & 31];

													for (int listIndex = 0; listIndex < component.invTransmitTriggers.length; ++listIndex) {
														if (component.invTransmitTriggers[listIndex] == eventId) {
															ScriptCall call = new ScriptCall();
															call.source = component;
															call.arguments = component.onInvTransmit;
															client.mt.add(call);
															break scan;
														}
													}
												}
											} else {
												ScriptCall call = new ScriptCall();
												call.source = component;
												call.arguments = component.onInvTransmit;
												client.mt.add(call);
											}
										} else {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onInvTransmit;
											client.mt.add(call);
										}

										component.invTransmitCycle = client.tp * 1056931761;
									}

									// Stat transmits repeat it with client.tw, client.tj and
									// statTransmitTriggers.
									if (component.onStatTransmit != null && client.tw * 682163419 > component.statTransmitCycle * (-587478263)) {
										if (component.statTransmitTriggers != null) {
											if (opaque == 26) {
												return;
											}

											if (client.tw * 682163419 - component.statTransmitCycle * (-587478263) <= 32) {
												scan:
												for (int eventIndex = component.statTransmitCycle * (-587478263); eventIndex < client.tw * 682163419; ++eventIndex) {
													int eventId = client.tj[eventIndex & 31];

													for (int listIndex = 0; listIndex < component.statTransmitTriggers.length; ++listIndex) {
														if (component.statTransmitTriggers[listIndex] == eventId) {
															ScriptCall call = new ScriptCall();
															call.source = component;
															call.arguments = component.onStatTransmit;
															client.mt.add(call);
															break scan;
														}
													}
												}
											} else {
												ScriptCall call = new ScriptCall();
												call.source = component;
												call.arguments = component.onStatTransmit;
												client.mt.add(call);
											}
										} else {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onStatTransmit;
											client.mt.add(call);
										}

										component.statTransmitCycle = client.tw * 909569475;
									}

									// The eight checks for onTransmitA to onTransmitH each compare
									// their own client counter with the single lastTransmitCycle,
									// and they queue calls with no trigger filter.
									if (client.ms_2 * (-507172899) > component.lastTransmitCycle * (-241170865)) {
										if (opaque == 26) {
											return;
										}

										if (component.onTransmitA != null) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitA;
											client.mt.add(call);
										}
									}

									if (client.tk * 712972335 > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitB != null) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitB;
											client.mt.add(call);
										}
									}

									if (client.ts * (-1525396867) > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitC != null) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitC;
											client.mt.add(call);
										}
									}

									if (client.tf * 1927736037 > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitD != null) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitD;
											client.mt.add(call);
										}
									}

									if (client.tm_2 * 28106117 > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitE != null) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitE;
											client.mt.add(call);
										}
									}

									if (client.th_2 * (-811651397) > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitF != null) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitF;
											client.mt.add(call);
										}
									}

									if (client.ti * (-1184427713) > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitG != null) {
											if (opaque == 26) {
												return;
											}

											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitG;
											client.mt.add(call);
										}
									}

									if (client.un * (-1832433719) > component.lastTransmitCycle * (-241170865)) {
										if (component.onTransmitH != null) {
											if (opaque == 26) {
												return;
											}

											ScriptCall call = new ScriptCall();
											call.source = component;
											call.arguments = component.onTransmitH;
											client.mt.add(call);
										}
									}

									// lastTransmitCycle is rewritten from client.me_2 only after
									// all eight checks, so each of them compares against the value
									// left by the previous visit; moving this line up would change
									// that.
									component.lastTransmitCycle = client.me_2 * 1915984963;
									// One onKey call is queued per entry of client.no_2 and
									// client.nj_2 below client.ne, carrying the key code and
									// character.
									if (component.onKey != null) {
										for (int keyIndex = 0; keyIndex < client.ne * 482014895; ++keyIndex) {
											if (opaque == 26) {
												return;
											}

											ScriptCall call = new ScriptCall();
											call.source = component;
											call.typedKeyCode = client.no_2[keyIndex] * (-193676117);
											call.typedKeyChar = client.nj_2[keyIndex] * (-1680799213);
											call.arguments = component.onKey;
											client.mt.add(call);
										}
									}

									int[] keys;
									// onKeyDown and onKeyUp each get one call per code returned by
									// getPressedKeys and getReleasedKeys; an empty array queues
									// nothing.
									if (component.onKeyDown != null) {
										keys = client.keyboard.getPressedKeys((byte) 38);

										for (int keyIndex = 0; keyIndex < keys.length; ++keyIndex) {
											if (opaque == 26) {
												return;
											}

											ScriptCall call = new ScriptCall();
											call.source = component;
											call.typedKeyCode = keys[keyIndex] * (-193676117);
											call.arguments = component.onKeyDown;
											client.mt.add(call);
										}
									}

									if (component.onKeyUp != null) {
										keys = client.keyboard.getReleasedKeys((byte) -119);

										for (int keyIndex = 0; keyIndex < keys.length; ++keyIndex) {
											ScriptCall call = new ScriptCall();
											call.source = component;
											call.typedKeyCode = keys[keyIndex] * (-193676117);
											call.arguments = component.onKeyUp;
											client.mt.add(call);
										}
									}
								}
							}

							// Only non-If3 entries reach the redirect, type 8 and scrollbar
							// handling below.
							if (!component.isIf3) {
								// This continue skips the rest of the entry, including the child
								// recursion below, while se_2 is set or the menu is open.
								if (client.se_2 != null || client.menuOpen) {
									continue;
								}

								// For non-If3 entries with a mouse-over redirect or colour, a
								// pointer inside sets ColorDefinition.scene to the redirect target
								// in this same array, or to the entry itself when the redirect is
								// negative; the redirect index must lie within components.
								if ((component.mouseOverRedirect * (-898268281) >= 0 || component.mouseOverColor * (-824756439) != 0)
										&& InputState.mouseX * (-41687009) >= left) {
									if (opaque == 26) {
										return;
									}

									if (InputState.mouseY * (-1952176513) >= top && InputState.mouseX * (-41687009) < right) {
										if (opaque == 26) {
											return;
										}

										if (InputState.mouseY * (-1952176513) < bottom) {
											if (component.mouseOverRedirect * (-898268281) >= 0) {
												ColorDefinition.scene = components[component.mouseOverRedirect * (-898268281)];
											} else {
												ColorDefinition.scene = component;
											}
										}
									}
								}

								// A type 8 entry under the pointer becomes
								// Constants2.activeComponent, and later entries in the walk
								// override earlier ones.
								if (component.type * (-985509085) == 8) {
									if (opaque == 26) {
										return;
									}

									if (InputState.mouseX * (-41687009) >= left && InputState.mouseY * (-1952176513) >= top
											&& InputState.mouseX * (-41687009) < right && InputState.mouseY * (-1952176513) < bottom) {
										Constants2.activeComponent = component;
									}
								}

								// The scrollbar is handled only when the content is taller than
								// the box, and it is placed at the right edge of the unclipped
								// box, drawX plus width.
								if (component.scrollHeight * 944072121 > component.height * (-2133353239)) {
									Tick.handleScrollbarInput(component, drawX + component.width * (-1805166981), drawY, component.height * (-2133353239),
											component.scrollHeight * 944072121, InputState.mouseX * (-41687009), InputState.mouseY * (-1952176513), 274708225);
								}
							}

							// Type 0 entries recurse twice: first over firstChild to lastChild of
							// the same array, keyed by this entry's id and index, then over its
							// children array, keyed by id and -1. Both calls use this entry's
							// clipped box as the new clip and the draw position minus scroll as
							// the offset, so nested entries can only shrink the visible area.
							if (component.type * (-985509085) == 0) {
								drawWidgetRange(components, component.firstChild * (-1093557263), component.lastChild * (-603567659),
										component.id * 171818037, component.index * (-744024149), left, top, right, bottom,
										drawX - component.scrollX * 127427793, drawY - component.scrollY * 178093445, (byte) 21);
								if (component.children != null) {
									drawWidgetRange(
											component.children,
											0,
											component.children.length - 1,
											component.id * 171818037,
											-1,
											left,
											top,
											right,
											bottom,
											drawX - component.scrollX * 127427793,
											drawY - component.scrollY * 178093445,
											(byte) 8);
								}

								// Entries with index -1 look up a holder in client.mb by id. With
								// modalMode 0 and the pointer inside while no menu is open,
								// pending ready calls are dropped as in the noClickThrough case,
								// but without SceneUtils.resetLoaderState.
								// CacheIndexState.updateView then gets the holder's widgetId and
								// the box whenever a holder exists.
								if (component.index * (-744024149) == -1) {
									if (opaque == 26) {
										return;
									}

									WidgetNodeImpl holder = (WidgetNodeImpl) ChainedHashTable
											.findNodeIn(client.mb, component.id * 171818037);
									if (holder != null) {
										if (holder.modalMode * (-2106237637) == 0) {
											if (opaque == 26) {
												return;
											}

											if (InputState.mouseX * (-41687009) >= left) {
												if (opaque == 26) {
													return;
												}

												if (InputState.mouseY * (-1952176513) >= top
														&& InputState.mouseX * (-41687009) < right
														&& InputState.mouseY * (-1952176513) < bottom && !client.menuOpen) {
													for (ScriptCall queued = (ScriptCall) client.mt.first(); queued != null; queued = (ScriptCall) client.mt.next()) {
														if (queued.ready) {
															StartSongTask.unlinkNode(queued);
															queued.source.containsMouse = false;
														}
													}

													if (SlotComparator.sortCounter * 2105061489 == 0) {
														client.se_2 = null;
														client.st_2 = null;
													}

													if (!client.menuOpen) {
														DefinitionTable.resetSessionState((byte) 1);
													}
												}
											}
										}

										CacheIndexState.updateView(
												holder.widgetId * (-450283911),
												left,
												top,
												right,
												bottom,
												drawX,
												drawY,
												-1908803879);
									}
								}
							}
						}
					}
				}
			} catch (RuntimeException e) {
				// A RuntimeException from any entry is rethrown wrapped with a fixed label, which
				// ends this walk and the outer recursion levels unless a caller catches it.
				throw ErrorWrapper.wrap(e, "hr.mz(" + ')');
			}
		}
	}
}
