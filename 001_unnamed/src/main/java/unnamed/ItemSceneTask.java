/*
 * Supplies four unrelated helpers that share only the class: a recursive multi-key quicksort over
 * WorldEntry arrays, a radix formatter that can prefix '+', a routine that places one map object
 * into a scene, and an Encodable instance that queues a script call for a component. The sort and
 * the formatter are pure apart from the array they sort. addLocToScene reads and writes shared
 * client state: the chosen scene graph's height, shadow and flag tables,
 * SceneTerrain.maxPlaneUsed, the visibility structure and an optional collision map. Any
 * RuntimeException from the sort, the formatter or writeByte is rethrown through ErrorWrapper.wrap
 * with a fixed label.
 */
package unnamed;

/**
 * The static methods need no instance; an instance only carries the component whose script state
 * reset and writeByte turn into a ScriptCall.
 */
final class ItemSceneTask implements Encodable {

   /**
    * Component whose script state supplies the arguments of the queued ScriptCall; fixed at
    * construction.
    */
   final ComponentDef item;

   /**
    * Sorts entries[left..right] in place, both bounds inclusive, using up to four sort keys.
    * keys[k] picks the field compared at rank k (2 index, 1 playerCount, 3 a WorldEntry flag,
    * anything else id), and orders[k] picks its direction (1 ascending, 0 descending). The next
    * key is consulted only when the earlier ones tie. An empty or single-element range returns at
    * once.
    */
   static void sortWorldsByKeys(WorldEntry[] entries, int left, int right, int[] keys, int[] orders, int check) {
		if(left < right) {
			try {
				// check must equal this constant or the call fails with IllegalStateException; the
				// recursive calls pass the same value.
				if(check != 1821660914) {
					throw new IllegalStateException();
				}

				int low = left - 1;
				int high = right + 1;
				// The middle element is the pivot and is swapped into the left slot, so the scans
				// below always compare against this saved reference rather than an array slot that
				// later swaps may move.
				int middle = (left + right) / 2;
				WorldEntry pivot = entries[middle];
				entries[middle] = entries[left];
				entries[left] = pivot;

				// Hoare-style partition: high moves down past elements that belong after the
				// pivot, low moves up past elements that belong before it, and out-of-place pairs
				// are swapped until the two indices meet.
				while(low < high) {
					boolean moveHigh = true;

					while(true) {
						--high;
						int key = 0;

						while(key < 4) {
							if(check != 1821660914) {
								throw new IllegalStateException();
							}

							// keys and orders are read at the current rank only, so both arrays
							// need four entries unless an earlier key always decides the
							// comparison.
							int field = keys[key];
							int highValue;
							int pivotValue;
							if(field == 2) {
								highValue = entries[high].index * -1101409511;
								pivotValue = pivot.index * -1101409511;
							} else if(field == 1) {
								if(check != 1821660914) {
									throw new IllegalStateException();
								}

								highValue = entries[high].playerCount * -608310465;
								pivotValue = pivot.playerCount * -608310465;
								// With ascending order a player count of -1 is compared as 2001,
								// so such entries sort after any count up to 2000. With descending
								// order -1 stays the lowest value, so those entries again come
								// last.
								if(highValue == -1) {
									if(check != 1821660914) {
										throw new IllegalStateException();
									}

									if(orders[key] == 1) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										highValue = 2001;
									}
								}

								if(-1 == pivotValue) {
									if(check != 1821660914) {
										throw new IllegalStateException();
									}

									if(1 == orders[key]) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										pivotValue = 2001;
									}
								}
							} else if(field == 3) {
								if(check != 1821660914) {
									throw new IllegalStateException();
								}

								// Key 3 compares a boolean flag as 1 or 0, so with order 1 entries
								// without the flag come first.
								if(WorldEntry.isFlagSetStatic(entries[high], -1402221294)) {
									if(check != 1821660914) {
										return;
									}

									highValue = 1;
								} else {
									highValue = 0;
								}

								pivotValue = WorldEntry.isFlagSetStatic(pivot, 403663243)?1:0;
							} else {
								highValue = entries[high].id * -1876409233;
								pivotValue = pivot.id * -1876409233;
							}

							// A tie moves on to the next rank. When all four ranks tie, moveHigh
							// is cleared, so an element equal to the pivot stops the scan. This
							// keeps the partition from running past the range on runs of
							// duplicates.
							if(highValue == pivotValue) {
								if(check != 1821660914) {
									return;
								}

								if(3 == key) {
									if(check != 1821660914) {
										throw new IllegalStateException();
									}

									moveHigh = false;
								}

								++key;
								continue;
							}

							// The high scan keeps moving while the element is strictly after the
							// pivot: larger under order 1, smaller under order 0. Any other order
							// value stops it at the first differing key.
							int order = orders[key];
							if(1 == order && highValue > pivotValue) {
								if(check != 1821660914) {
									throw new IllegalStateException();
								}
							} else if(order != 0 || highValue >= pivotValue) {
								moveHigh = false;
							}
							break;
						}

						if(!moveHigh) {
							if(check != 1821660914) {
								throw new IllegalStateException();
							}

							// Mirror scan from the left: low keeps advancing while its element is
							// strictly before the pivot on the first key that differs, and stops
							// on a full tie or on an element that is not before it.
							boolean moveLow = true;

							do {
								++low;
								int lowKey = 0;

								while(lowKey < 4) {
									if(check != 1821660914) {
										throw new IllegalStateException();
									}

									int lowField = keys[lowKey];
									int lowValue;
									int lowPivotValue;
									if(lowField == 2) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										lowValue = entries[low].index * -1101409511;
										lowPivotValue = pivot.index * -1101409511;
									} else if(1 == lowField) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										lowValue = entries[low].playerCount * -608310465;
										lowPivotValue = pivot.playerCount * -608310465;
										if(lowValue == -1) {
											if(check != 1821660914) {
												throw new IllegalStateException();
											}

											if(orders[lowKey] == 1) {
												if(check != 1821660914) {
													return;
												}

												lowValue = 2001;
											}
										}

										if(-1 == lowPivotValue && 1 == orders[lowKey]) {
											if(check != 1821660914) {
												return;
											}

											lowPivotValue = 2001;
										}
									} else if(lowField == 3) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										if(WorldEntry.isFlagSetStatic(entries[low], 887222079)) {
											if(check != 1821660914) {
												throw new IllegalStateException();
											}

											lowValue = 1;
										} else {
											lowValue = 0;
										}

										if(WorldEntry.isFlagSetStatic(pivot, -774513053)) {
											if(check != 1821660914) {
												throw new IllegalStateException();
											}

											lowPivotValue = 1;
										} else {
											lowPivotValue = 0;
										}
									} else {
										lowValue = entries[low].id * -1876409233;
										lowPivotValue = pivot.id * -1876409233;
									}

									if(lowPivotValue == lowValue) {
										if(check != 1821660914) {
											return;
										}

										if(3 == lowKey) {
											if(check != 1821660914) {
												throw new IllegalStateException();
											}

											moveLow = false;
										}

										++lowKey;
										continue;
									}

									int lowOrder = orders[lowKey];
									// Example with order 1 on playerCount: pivot count 50 and an
									// entry with 10 gives 10 < 50, so low keeps advancing; an
									// entry with 80 stops the scan.
									if(lowOrder == 1) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										if(lowValue < lowPivotValue) {
											if(check != 1821660914) {
												throw new IllegalStateException();
											}
											break;
										}
									}

									if(lowOrder == 0) {
										if(check != 1821660914) {
											throw new IllegalStateException();
										}

										if(lowValue > lowPivotValue) {
											if(check != 1821660914) {
												throw new IllegalStateException();
											}
											break;
										}
									}

									moveLow = false;
									break;
								}
							} while(moveLow);

							// The swap happens only while the indices have not crossed. The break
							// returns to the outer loop, which resumes both scans from the current
							// positions.
							if(low < high) {
								if(check != 1821660914) {
									throw new IllegalStateException();
								}

								WorldEntry swap = entries[low];
								entries[low] = entries[high];
								entries[high] = swap;
							}
							break;
						}
					}
				}

				// Once the indices meet, high is the last index of the left partition. Recursing
				// on [left, high] and [high + 1, right] covers every element exactly once.
				sortWorldsByKeys(entries, left, high, keys, orders, 1821660914);
				sortWorldsByKeys(entries, high + 1, right, keys, orders, 1821660914);
				return;
			} catch (RuntimeException e) {
				// Failures, including an out-of-range array index, reach the caller as the wrapped
				// error, not as the raw exception.
				throw ErrorWrapper.wrap(e, "dy.an(" + ')');
			}
		}
   }

   /**
    * Formats value in the given radix. radix must be between 2 and 36, otherwise
    * IllegalArgumentException is thrown with the radix as its message. check must be 1 whenever
    * radix is at least 2. With withSign set and a non-negative value, the result carries a leading
    * '+'; in every other case it is exactly Integer.toString(value, radix).
    */
   static String toRadixString(int value, int radix, boolean withSign, byte check) {
		try {
			if(radix >= 2) {
				if(check != 1) {
					throw new IllegalStateException();
				}

				if(radix <= 36) {
					if(withSign) {
						if(check != 1) {
							throw new IllegalStateException();
						}

						// Non-negative values with a sign are built by hand because
						// Integer.toString never emits '+'.
						if(value >= 0) {
							int quotient = value;
							int length = 2;

							// length starts at 2 for the sign plus one digit and grows by one per
							// further division. Example: 255 in radix 16 gives 255/16 = 15, then
							// 15/16 = 0, so length is 3 and the result is "+ff". Zero yields "+0".
							for(quotient /= radix; quotient != 0; ++length) {
								if(check != 1) {
									throw new IllegalStateException();
								}

								quotient /= radix;
							}

							char[] chars = new char[length];
							chars[0] = 43;

							for(int pos = length - 1; pos > 0; --pos) {
								if(check != 1) {
									throw new IllegalStateException();
								}

								quotient = value / radix;
								int digit = value - radix * quotient;
								// Digits are filled from the right end. Values 10 and above map to
								// lowercase letters from 'a', lower values to '0' through '9',
								// matching Integer.toString's lowercase output.
								if(digit >= 10) {
									if(check != 1) {
										throw new IllegalStateException();
									}

									chars[pos] = (char)(87 + digit);
								} else {
									chars[pos] = (char)(48 + digit);
								}

								value = quotient;
							}

							return new String(chars);
						}

						if(check != 1) {
							throw new IllegalStateException();
						}
					}

					// Negative values take this path even with withSign set, so they get the usual
					// '-' sign.
					return Integer.toString(value, radix);
				}

				if(check != 1) {
					throw new IllegalStateException();
				}
			}

			// Reached for radix below 2 and for radix above 36.
			throw new IllegalArgumentException("" + radix);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "dy.ac(" + ')');
		}
   }

   /**
    * Places one object of the given type and orientation at tile (x, y) on plane. It builds a
    * static painter or an animated LocModel and registers it with the graph's visibility structure
    * as a floor decoration, game object, wall or wall decoration. It then updates shadow heights,
    * occlusion flags and, when given and the tile is inside the border, the collision map.
    * orientation is expected in 0..3.
    */
   static final void addLocToScene(WorldViewImpl worldView, int plane, int x, int y, int objectId, int orientation, int type, CollisionMap2 collisionMap, int check) {
      // Top-level world views use the client's top-level graph, others the world-view graph; all
      // tables below come from that graph.
      SceneGraph3 graph = worldView.isTopLevel()?client.topLevelGraph:client.worldViewGraph;
      // When plane is below the value read from SceneTerrain.maxPlaneUsed, that field is rewritten
      // from plane.
      if(plane < 321698633 * SceneTerrain.maxPlaneUsed) {
         SceneTerrain.maxPlaneUsed = -14080263 * plane;
      }

      EntityVisibility visibility = graph.visibility;
      MapSceneObject def = MapSceneObject.forId(objectId);
      int sizeX;
      int sizeY;
      // Orientations 1 and 3 turn the object a quarter turn, so the definition's X and Y extents
      // swap.
      if(orientation == 1 || orientation == 3) {
         sizeX = def.sizeY * 3692313;
         sizeY = -1313509743 * def.sizeX;
      } else {
         sizeX = def.sizeX * -1313509743;
         sizeY = def.sizeY * 3692313;
      }

      int xLow;
      int xHigh;
      // xLow and xHigh are the two tile corners straddling the footprint's centre. Example: width
      // 3 gives x+1 and x+2, width 2 gives x+1 twice. A footprint running past the visible area's
      // edge falls back to the object's own tile corners x and x+1.
      if(x + sizeX > visibility.sizeX) {
         xLow = x;
         xHigh = x + 1;
      } else {
         xLow = x + (sizeX >> 1);
         xHigh = x + (sizeX + 1 >> 1);
      }

      int yLow;
      int yHigh;
      if(y + sizeY > visibility.sizeY) {
         yLow = y;
         yHigh = y + 1;
      } else {
         yLow = y + (sizeY >> 1);
         yHigh = y + (sizeY + 1 >> 1);
      }

      xLow += visibility.extendedOffset;
      xHigh += visibility.extendedOffset;
      yLow += visibility.extendedOffset;
      yHigh += visibility.extendedOffset;
      int sceneX = x + visibility.extendedOffset;
      int sceneY = y + visibility.extendedOffset;
      // Collision is only written for tiles strictly between 0 and 103 on both axes, so border
      // tiles never get collision flags from here.
      boolean inBounds = x > 0 && x < 103 && y > 0 && y < 103;
      int[][] heights = graph.tileHeights[plane];
      // average height of the four corners around the object's centre
      int averageHeight = heights[xLow][yHigh] + heights[xLow][yLow] + heights[xHigh][yLow] + heights[xHigh][yHigh] >> 2;
      // Fine coordinates use 128 units per tile plus half the footprint. Example: sceneX 10 with
      // sizeX 2 gives 1280 + 128 = 1408, the object's centre.
      int worldX = sceneX * 128 + sizeX * '\u0040';
      int worldY = sceneY * 128 + sizeY * '\u0040';
      // Requires a non-zero interaction type and a position within 0..127; its negation is passed
      // to computeTag alongside the object id and world view id.
      boolean isDynamic = def.interactType * -1311878701 != 0 && x >= 0 && x < 128 && y >= 0 && y < 128;
      long tag = client.computeTag(plane, x, y, 2, !isDynamic, objectId, worldView.id * -139155621);
      // Packs orientation above the six type bits and sets bit 256 when the definition's tag flag
      // is 1. Example: orientation 2, type 10, flag clear gives 128 + 10 = 138.
      int config = (orientation << 6) + type;
      if(def.tagFlag * 1026205903 == 1) {
         config += 256;
      }

      // Objects with a sound also register an ambient sound at this tile, whichever branch
      // follows.
      if(MapSceneObject.hasSound(def, (byte) 0)) {
         worldView.addAmbientSound(x, y, plane, def, orientation, 0);
      }

      RenderableEntity painter;
      // Type 22 is a floor decoration. In low-detail mode one that has no interaction, a clip type
      // other than 1 and no alwaysRender is skipped, unless the tile's overlay qualifies below.
      if(type == 22) {
         boolean addDecoration;
         if(client.lowDetail && def.interactType * -1311878701 == 0 && def.clipType * 128986749 != 1 && !def.alwaysRender) {
            addDecoration = false;
         } else {
            addDecoration = true;
         }

         if(!addDecoration) {
            if(!client.assertionsOff && !client.lowDetail) {
               throw new AssertionError();
            }

            // The low 15 bits of the tile id hold a 1-based overlay id, where 0 means none; hence
            // the -1 when looking it up.
            int overlayId = graph.tileIds[plane][sceneX][sceneY] & 32767;
            if(overlayId > 0) {
               Overlay overlay = graph.getOverlay(overlayId - 1);
               if(overlay.getTextureId() < 0 && overlay.rgb * -1763761349 == 16711935) {
                  addDecoration = true;
               }
            }
         }

         if(addDecoration) {
            // Objects with no animation and no transforms get a painter from
            // client.createLocPainter. All others get a LocModel that must be linked to the same
            // visibility structure it is added to. Every branch below repeats this choice.
            if(def.animationId * -975603183 == -1 && def.transforms == null) {
               painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, type, orientation, plane, x, y, worldX, averageHeight, worldY);
            } else {
               painter = new LocModel(worldView, objectId, 22, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
               ((LocModel)painter).visibility = visibility;
            }

            visibility.addFloorDecoration(plane, x, y, averageHeight, painter, tag, config);
            // Floor decorations block their single tile only when the clip type is exactly 1.
            if(def.clipType * 128986749 == 1 && collisionMap != null && inBounds) {
               collisionMap.setBlockedObjectAt(x, y);
            }
         }
      } else if(type >= 12) {
         // The remaining types from 12 upward, other than 22, share this path.
         if(def.animationId * -975603183 == -1 && def.transforms == null) {
            painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, type, orientation, plane, x, y, worldX, averageHeight, worldY);
         } else {
            painter = new LocModel(worldView, objectId, type, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
            ((LocModel)painter).visibility = visibility;
         }

         // Types from 12 upward, other than 22, always occupy one tile in the scene, whatever
         // their footprint. Their collision still covers the full sizeX by sizeY rectangle, using
         // def.blocksProjectile.
         visibility.addGameObject(plane, x, y, averageHeight, 1, 1, painter, 0, tag, config);
         // Types 12 to 17 except 13 mark their tile's flags, but only above the ground plane.
         if(type <= 17 && type != 13 && plane > 0) {
            graph.tileFlags[plane][sceneX][sceneY] |= 2340;
         }

         if(def.clipType * 128986749 != 0 && collisionMap != null && inBounds) {
            collisionMap.addFlagRectDefault(x, y, sizeX, sizeY, def.blocksProjectile);
         }
      } else {
         // Types 10 and 11 are placed as one game object spanning the whole footprint. Both use
         // type 10's model, and type 11 passes 256 instead of 0 to addGameObject.
         if(type == 10 || type == 11) {
            if(def.animationId * -975603183 == -1 && def.transforms == null) {
               painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, 10, orientation, plane, x, y, worldX, averageHeight, worldY);
            } else {
               painter = new LocModel(worldView, objectId, 10, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
               ((LocModel)painter).visibility = visibility;
            }

            // Shadows are only written when addGameObject reports success and the definition casts
            // a shadow.
            if(painter != null && (visibility.addGameObject(plane, x, y, averageHeight, sizeX, sizeY, painter, type == 11?256:0, tag, config) && def.castsShadow)) {
               int shadow;
               // Shadow strength is a quarter of the model's bounding magnitude, capped at 30; a
               // painter that is not a Model3 uses 15. Example: a magnitude of 80 gives 20, one of
               // 200 is capped to 30.
               if(painter instanceof Model3) {
                  Model3 model = (Model3)painter;
                  model.calculateBoundsCylinder();
                  shadow = model.getXYZMag() / 4;
                  if(shadow > 30) {
                     shadow = 30;
                  }
               } else {
                  shadow = 15;
               }

               // Covers the (sizeX + 1) by (sizeY + 1) corner grid of the footprint and only ever
               // raises the stored shadow, never lowers it.
               for (int dx = 0; dx <= sizeX; ++dx) {
                  for (int dy = 0; dy <= sizeY; ++dy) {
                     if(shadow > graph.blockHeights[plane][sceneX + dx][sceneY + dy]) {
                        graph.blockHeights[plane][sceneX + dx][sceneY + dy] = (byte)shadow;
                     }
                  }
               }
            }

            if(def.clipType * 128986749 != 0 && collisionMap != null && inBounds) {
               collisionMap.addFlagRectDefault(x, y, sizeX, sizeY, def.blocksProjectile);
            }
         } else if(type == 0) {
            // Type 0 is a straight wall on one edge of the tile, and its wall mask is 1 <<
            // orientation.
            if(def.animationId * -975603183 == -1 && def.transforms == null) {
               painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, type, orientation, plane, x, y, worldX, averageHeight, worldY);
            } else {
               painter = new LocModel(worldView, objectId, 0, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
               ((LocModel)painter).visibility = visibility;
            }

            visibility.addWall(plane, x, y, averageHeight, painter, null, 1 << orientation, 0, tag, config);
            // Each orientation shades the two corners of the edge the wall stands on with height
            // 50. If the wall occludes, the tile flags along that edge are marked as well.
            if(orientation == 0) {
               if(def.castsShadow) {
                  graph.blockHeights[plane][sceneX][sceneY] = 50;
                  graph.blockHeights[plane][sceneX][sceneY + 1] = 50;
               }

               if(def.occludes) {
                  graph.tileFlags[plane][sceneX][sceneY] |= 585;
               }
            } else if(orientation == 1) {
               if(def.castsShadow) {
                  graph.blockHeights[plane][sceneX][sceneY + 1] = 50;
                  graph.blockHeights[plane][sceneX + 1][sceneY + 1] = 50;
               }

               if(def.occludes) {
                  graph.tileFlags[plane][sceneX][sceneY + 1] |= 1170;
               }
            } else if(orientation == 2) {
               if(def.castsShadow) {
                  graph.blockHeights[plane][sceneX + 1][sceneY] = 50;
                  graph.blockHeights[plane][sceneX + 1][sceneY + 1] = 50;
               }

               if(def.occludes) {
                  graph.tileFlags[plane][sceneX + 1][sceneY] |= 585;
               }
            } else if(orientation == 3) {
               if(def.castsShadow) {
                  graph.blockHeights[plane][sceneX][sceneY] = 50;
                  graph.blockHeights[plane][sceneX + 1][sceneY] = 50;
               }

               if(def.occludes) {
                  graph.tileFlags[plane][sceneX][sceneY] |= 1170;
               }
            }

            // Walls write edge-based wall flags instead of the rectangle fill used for game
            // objects.
            if(def.clipType * 128986749 != 0 && collisionMap != null && inBounds) {
               collisionMap.addWallFlagsDefault(x, y, type, orientation, def.blocksProjectile);
            }

            // 16 is treated as the default wall offset: only other values are stored for later
            // wall decorations on this tile.
            if(def.wallOffset * 2042264865 != 16) {
               visibility.setWallDecorationOffset(plane, x, y, def.wallOffset * 2042264865);
            }
         } else if(type == 1 || type == 3) {
            // Types 1 and 3 use the mask 16 << orientation, and a shadowed one shades only the
            // single corner picked by orientation.
            if(def.animationId * -975603183 == -1 && def.transforms == null) {
               painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, type, orientation, plane, x, y, worldX, averageHeight, worldY);
            } else {
               painter = new LocModel(worldView, objectId, type, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
               ((LocModel)painter).visibility = visibility;
            }

            visibility.addWall(plane, x, y, averageHeight, painter, null, 16 << orientation, 0, tag, config);
            if(def.castsShadow) {
               if(orientation == 0) {
                  graph.blockHeights[plane][sceneX][sceneY + 1] = 50;
               } else if(orientation == 1) {
                  graph.blockHeights[plane][sceneX + 1][sceneY + 1] = 50;
               } else if(orientation == 2) {
                  graph.blockHeights[plane][sceneX + 1][sceneY] = 50;
               } else if(orientation == 3) {
                  graph.blockHeights[plane][sceneX][sceneY] = 50;
               }
            }

            if(def.clipType * 128986749 != 0 && collisionMap != null && inBounds) {
               collisionMap.addWallFlagsDefault(x, y, type, orientation, def.blocksProjectile);
            }
         } else {
            int offset;
            // Type 2 is two wall pieces on one tile: the first uses model orientation + 4 and mask
            // 1 << orientation, the second the next orientation clockwise.
            if(type == 2) {
               // Example: orientation 3 gives rotated (3 + 1) & 3 = 0.
               int rotated = orientation + 1 & 3;
               if(def.animationId * -975603183 == -1 && def.transforms == null) {
                  painter = def.getRenderable(2, orientation + 4, heights, worldX, averageHeight, worldY, (byte) 0);
                  RenderableEntity secondPainter = def.getRenderable(2, rotated, heights, worldX, averageHeight, worldY, (byte) 0);
                  visibility.addWall(plane, x, y, averageHeight, painter, secondPainter, 1 << orientation, 1 << rotated, tag, config);
               } else {
                  LocModel firstModel = new LocModel(worldView, objectId, 2, orientation + 4, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                  LocModel secondModel = new LocModel(worldView, objectId, 2, rotated, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                  secondModel.visibility = visibility;
                  firstModel.visibility = visibility;
                  visibility.addWall(plane, x, y, averageHeight, firstModel, secondModel, 1 << orientation, 1 << rotated, tag, config);
               }

               // An occluding type 2 wall marks the flags of the tiles on both of its edges.
               if(def.occludes) {
                  if(orientation == 0) {
                     graph.tileFlags[plane][sceneX][sceneY] |= 585;
                     graph.tileFlags[plane][sceneX][sceneY + 1] |= 1170;
                  } else if(orientation == 1) {
                     graph.tileFlags[plane][sceneX][sceneY + 1] |= 1170;
                     graph.tileFlags[plane][sceneX + 1][sceneY] |= 585;
                  } else if(orientation == 2) {
                     graph.tileFlags[plane][sceneX + 1][sceneY] |= 585;
                     graph.tileFlags[plane][sceneX][sceneY] |= 1170;
                  } else if(orientation == 3) {
                     graph.tileFlags[plane][sceneX][sceneY] |= 1170;
                     graph.tileFlags[plane][sceneX][sceneY] |= 585;
                  }
               }

               if(def.clipType * 128986749 != 0 && collisionMap != null && inBounds) {
                  collisionMap.addWallFlagsDefault(x, y, type, orientation, def.blocksProjectile);
               }

               if(def.wallOffset * 2042264865 != 16) {
                  visibility.setWallDecorationOffset(plane, x, y, def.wallOffset * 2042264865);
               }
            } else if(type == 9) {
               // Type 9 is registered as a one-tile game object, yet its collision fills the whole
               // footprint with the rectangle fill, and a non-default wall offset is stored as
               // well.
               if(def.animationId * -975603183 == -1 && def.transforms == null) {
                  painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, type, orientation, plane, x, y, worldX, averageHeight, worldY);
               } else {
                  painter = new LocModel(worldView, objectId, type, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                  ((LocModel)painter).visibility = visibility;
               }

               visibility.addGameObject(plane, x, y, averageHeight, 1, 1, painter, 0, tag, config);
               if(def.clipType * 128986749 != 0 && collisionMap != null && inBounds) {
                  collisionMap.addFlagRectDefault(x, y, sizeX, sizeY, def.blocksProjectile);
               }

               if(def.wallOffset * 2042264865 != 16) {
                  visibility.setWallDecorationOffset(plane, x, y, def.wallOffset * 2042264865);
               }
            } else if(type == 4) {
               // Type 4 is a wall decoration with zero displacement on the edge given by
               // orientation.
               if(def.animationId * -975603183 == -1 && def.transforms == null) {
                  painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, type, orientation, plane, x, y, worldX, averageHeight, worldY);
               } else {
                  painter = new LocModel(worldView, objectId, 4, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                  ((LocModel)painter).visibility = visibility;
               }

               visibility.addWallDecoration(plane, x, y, averageHeight, painter, null, 1 << orientation, 0, 0, 0, tag, config);
            } else {
               RenderableEntity extraPainter;
               SceneLoc wall;
               if(type == 5) {
                  // Type 5 is pushed out from the wall by the existing wall's offset, or by 16
                  // when there is no wall, along the orientation's direction deltas. Example:
                  // offset 16 with deltas (1, 0) shifts it by (16, 0).
                  wall = visibility.getWallObject(plane, x, y);
                  offset = 16;
                  if(wall != null) {
                     offset = MapSceneObject.forId(wall.getId()).wallOffset * 2042264865;
                  }

                  if(def.animationId * -975603183 == -1 && def.transforms == null) {
                     painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, 4, orientation, plane, x, y, worldX, averageHeight, worldY);
                  } else {
                     painter = new LocModel(worldView, objectId, 4, orientation, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                     ((LocModel)painter).visibility = visibility;
                  }

                  extraPainter = painter;
                  visibility.addWallDecoration(plane, x, y, averageHeight, extraPainter, null, 1 << orientation, 0, offset * SceneTerrain.dirDeltaX[orientation], offset * SceneTerrain.dirDeltaY[orientation], tag, config);
               } else if(type == 6) {
                  // Type 6 is a diagonal decoration. It uses half the wall's offset, or 8 without
                  // a wall, along the diagonal deltas, with model orientation + 4 and the fixed
                  // mask 256.
                  wall = visibility.getWallObject(plane, x, y);
                  offset = 8;
                  if(wall != null) {
                     offset = MapSceneObject.forId(wall.getId()).wallOffset * 2042264865 / 2;
                  }

                  if(def.animationId * -975603183 == -1 && def.transforms == null) {
                     painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, 4, orientation + 4, plane, x, y, worldX, averageHeight, worldY);
                  } else {
                     painter = new LocModel(worldView, objectId, 4, orientation + 4, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                     ((LocModel)painter).visibility = visibility;
                  }

                  visibility.addWallDecoration(plane, x, y, averageHeight, painter, null, 256, orientation, offset * SceneTerrain.diagDeltaX[orientation], offset * SceneTerrain.diagDeltaY[orientation], tag, config);
               } else if(type == 7) {
                  // Type 7 faces the opposite diagonal, (orientation + 2) & 3, and is not
                  // displaced.
                  int rotated = orientation + 2 & 3;
                  if(def.animationId * -975603183 == -1 && def.transforms == null) {
                     painter = client.createLocPainter(worldView.scene, visibility, def, heights, type, orientation, 4, rotated + 4, plane, x, y, worldX, averageHeight, worldY);
                  } else {
                     painter = new LocModel(worldView, objectId, 4, rotated + 4, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                     ((LocModel)painter).visibility = visibility;
                  }

                  visibility.addWallDecoration(plane, x, y, averageHeight, painter, null, 256, rotated, 0, 0, tag, config);
               } else if(type == 8) {
                  // Type 8 places two diagonal decorations, one per orientation, in a single wall
                  // decoration slot. They share the offset derived as for type 6.
                  wall = visibility.getWallObject(plane, x, y);
                  offset = 8;
                  if(wall != null) {
                     offset = MapSceneObject.forId(wall.getId()).wallOffset * 2042264865 / 2;
                  }

                  int rotated = orientation + 2 & 3;
                  if(def.animationId * -975603183 == -1 && def.transforms == null) {
                     painter = def.getRenderable(4, orientation + 4, heights, worldX, averageHeight, worldY, (byte) 0);
                     extraPainter = def.getRenderable(4, rotated + 4, heights, worldX, averageHeight, worldY, (byte) 0);
                     visibility.addWallDecoration(plane, x, y, averageHeight, painter, extraPainter, 256, orientation, SceneTerrain.diagDeltaX[orientation] * offset, offset * SceneTerrain.diagDeltaY[orientation], tag, config);
                  } else {
                     LocModel firstModel = new LocModel(worldView, objectId, 4, orientation + 4, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                     LocModel secondModel = new LocModel(worldView, objectId, 4, rotated + 4, plane, x, y, def.animationId * -975603183, def.randomAnimStart, null);
                     secondModel.visibility = visibility;
                     firstModel.visibility = visibility;
                     visibility.addWallDecoration(plane, x, y, averageHeight, firstModel, secondModel, 256, orientation, offset * SceneTerrain.diagDeltaX[orientation], SceneTerrain.diagDeltaY[orientation] * offset, tag, config);
                  }
               } else {
                  // Unrecognised types are only logged at debug level; nothing is added to the
                  // scene or the collision map.
                  client.logger.debug("unknown loc type {}", Integer.valueOf(type));
               }
            }
         }
      }

   }

   /**
    * Stores the component; both reset and writeByte read its script state on every call.
    */
   ItemSceneTask(ComponentDef item) {
      this.item = item;
   }

   @Override
   public void reset() {
      // When the component's script state has a localsB array, a ScriptCall sourced from the
      // component with those values as arguments is added to the client's queue. Otherwise nothing
      // happens.
      if(this.item.getScriptState(217574111).localsB != null) {
         ScriptCall scriptCall = new ScriptCall();
         scriptCall.storeSource(this.item, -1430997569);
         scriptCall.setArgumentsChecked(this.item.getScriptState(790776498).localsB, (byte)115);
         (DefinitionLoader.getClient(-1736259235)).add(scriptCall);
      }

   }

   @Override
   public void writeByte(byte check) {
		try {
			if(this.item.getScriptState(1917611152).localsB != null) {
				// Does the same work as reset, but only when check is greater than 3. A smaller
				// value with a non-null localsB throws IllegalStateException, rethrown through
				// ErrorWrapper.wrap.
				if(check <= 3) {
					throw new IllegalStateException();
				} else {
					ScriptCall scriptCall = new ScriptCall();
					scriptCall.storeSource(this.item, -1163071868);
					scriptCall.setArgumentsChecked(this.item.getScriptState(-42607718).localsB, (byte)54);
					(DefinitionLoader.getClient(-841083988)).add(scriptCall);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "dy.ap(" + ')');
		}
   }
}
