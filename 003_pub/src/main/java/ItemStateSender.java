/**
 * Implements ActionHandler for one widget: flush() and writeByte() each build a Message carrying
 * that widget and the listener from its config, then submit it to RequestQueue for the current
 * client. The class also holds three static helpers that those two methods never call.
 * toRadixString formats an int in a given radix. sortByKeys quicksorts WorldEntry arrays by up to
 * four selectable keys. addLocation places a location into a scene: it writes the scene graph, the
 * scene's shadow and occlusion arrays, Tiles.minPlane and an optional collision map.
 */
final class ItemStateSender implements ActionHandler {


   /**
    * The widget whose config listener each handler method reads and attaches to every Message it
    * submits.
    */
   final Widget item;

   ItemStateSender(Widget widget) {
      this.item = widget;
   }

   /**
    * Returns the digits of integer in the given radix; b must be 1, or IllegalStateException is
    * thrown before the radix is even checked, so radix 40 with b == 2 fails that way rather than
    * with IllegalArgumentException.
    */
   static String toRadixString(int integer, int radix, boolean isUnsigned, byte b) {
      try {
         if(radix >= 2 && 1 != b) {
            throw new IllegalStateException();
         }

         // Radix outside 2..36 is rejected with its value as the message, the same range
         // Character.forDigit accepts.
         if(radix < 2 || radix > 36) {
            throw new IllegalArgumentException(String.valueOf(radix));
         } else {
            // With isUnsigned set, a non-negative value gets an explicit '+' prefix; a negative
            // value falls through to Integer.toString and keeps its '-' sign.
            if(isUnsigned) {
               if(1 != b) {
                  throw new IllegalStateException();
               }

               if(integer >= 0) {
                  int v = integer;
                  int i;
                  // Counts digits: i starts at 2 to reserve slot 0 for the '+', then grows once
                  // per division that leaves a nonzero quotient; for 255 in radix 16 the loop runs
                  // once, so i == 3.
                  for(i = 2; v / radix != 0; i++) {
                     if(1 != b) {
                        throw new IllegalStateException();
                     }

                     v /= radix;
                  }

                  char[] c = new char[i];
                  c[0] = '+';

                  // Fills digits from the least significant end, taking each remainder as v -
                  // radix * quotient; for 255 in radix 16, slot 2 gets remainder 15, then slot 1
                  // gets 15, producing "+ff".
                  for(int pos = i - 1; pos > 0; --pos) {
                     if(1 != b) {
                        throw new IllegalStateException();
                     }

                     v = integer;
                     integer /= radix;
                     int l = v - radix * integer;
                     // Remainders 10 and above map to lowercase letters starting at 'a'; smaller
                     // ones map to '0'..'9'.
                     if(l >= 10) {
                        if(1 != b) {
                           throw new IllegalStateException();
                        }

                        c[pos] = (char)(l + 97 - 10);
                     } else {
                        c[pos] = (char)(48 + l);
                     }
                  }

                  return new String(c);
               }

               if(1 != b) {
                  throw new IllegalStateException();
               }
            }

            // Covers the signed case, and the isUnsigned case with a negative value.
            return Integer.toString(integer, radix);
         }
      } catch (RuntimeException e) {
         // Any RuntimeException, including the argument and state checks above, is rethrown
         // wrapped with this method's label.
         throw ErrorReporter.wrap(e, "dy.ac(" + ')');
      }
   }

   // quicksort by up to four keys; pre selects the key, post[k] == 1 sorts that key ascending
   static void sortByKeys(WorldEntry[] array, int start, int end, int[] pre, int[] post, int signature) {
      // Hoare-style partition: the middle element becomes the pivot and is swapped to start, right
      // scans down past elements that order after the pivot, left scans up past elements that
      // order before it, and out-of-place pairs are swapped until the scans cross. Ranges with
      // start >= end, empty or single, are left untouched. The recursive calls pass the same
      // constant, so signature must equal it or the method throws or returns early.
      try {
         if(start < end) {
            if(signature != 1821660914) {
               throw new IllegalStateException();
            }

            // Both cursors start one step outside the range because each scan moves its cursor
            // before it compares.
            int left = start - 1;
            int right = end + 1;
            int mid = (start + end) / 2;
            WorldEntry pivot = array[mid];
            array[mid] = array[start];
            array[start] = pivot;

            partition:
            while(left < right) {
               boolean moveRight = true;

               while(true) {
                  --right;
                  int rightKey = 0;

                  while(true) {
                     if(rightKey < 4) {
                        if(signature != 1821660914) {
                           throw new IllegalStateException();
                        }

                        int value = 0;
                        int pivotValue = 0;
                        // Key 3 compares an attribute flag as 1 or 0.
                        if(3 == pre[rightKey]) {
                           if(signature != 1821660914) {
                              throw new IllegalStateException();
                           }

                           if(WorldEntry.hasAttribute(array[right], -1402221294)) {
                              if(signature != 1821660914) {
                                 return;
                              }

                              value = 1;
                           } else {
                              value = 0;
                           }

                           pivotValue = WorldEntry.hasAttribute(pivot, 403663243)?1:0;
                        } else if(1 == pre[rightKey]) {
                           if(signature != 1821660914) {
                              throw new IllegalStateException();
                           }

                           // Key 1 compares playerCount. When sorting ascending, a count of -1 is
                           // replaced by 2001, so for example entries with -1 sort after an entry
                           // with 2000 rather than first.
                           value = array[right].playerCount * -608310465;
                           pivotValue = pivot.playerCount * -608310465;
                           if(value == -1) {
                              if(signature != 1821660914) {
                                 throw new IllegalStateException();
                              }

                              if(post[rightKey] == 1) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 value = 2001;
                              }
                           }

                           if(-1 == pivotValue) {
                              if(signature != 1821660914) {
                                 throw new IllegalStateException();
                              }

                              if(1 == post[rightKey]) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 pivotValue = 2001;
                              }
                           }
                        } else if(pre[rightKey] == 2) {
                           // Key 2 compares index; any other key code compares id.
                           value = array[right].index * -1101409511;
                           pivotValue = pivot.index * -1101409511;
                        } else {
                           value = array[right].id * -1876409233;
                           pivotValue = pivot.id * -1876409233;
                        }

                        // A tie moves on to the next key. A tie on all four keys stops the scan,
                        // so elements equal to the pivot halt both cursors and the partition stays
                        // balanced on duplicates.
                        if(value == pivotValue) {
                           if(signature != 1821660914) {
                              return;
                           }

                           if(3 == rightKey) {
                              if(signature != 1821660914) {
                                 throw new IllegalStateException();
                              }

                              moveRight = false;
                           }

                           ++rightKey;
                           continue;
                        }

                        // Right keeps moving only while the element orders strictly after the
                        // pivot: greater when ascending (post 1), smaller when descending (post
                        // 0). Any other post value stops it at the first differing key.
                        if(1 == post[rightKey] && value > pivotValue) {
                           if(signature != 1821660914) {
                              throw new IllegalStateException();
                           }
                        } else if(post[rightKey] != 0 || value >= pivotValue) {
                           moveRight = false;
                        }
                     }

                     // Once right has stopped, left advances to the first element that does not
                     // order strictly before the pivot on the first differing key.
                     if(!moveRight) {
                        if(signature != 1821660914) {
                           throw new IllegalStateException();
                        }

                        boolean moveLeft = true;

                        do {
                           ++left;

                           for(int leftKey = 0; leftKey < 4; ++leftKey) {
                              if(signature != 1821660914) {
                                 throw new IllegalStateException();
                              }

                              int value;
                              int pivotValue;
                              if(pre[leftKey] == 2) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 value = array[left].index * -1101409511;
                                 pivotValue = pivot.index * -1101409511;
                              } else if(1 == pre[leftKey]) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 value = array[left].playerCount * -608310465;
                                 pivotValue = pivot.playerCount * -608310465;
                                 if(value == -1) {
                                    if(signature != 1821660914) {
                                       throw new IllegalStateException();
                                    }

                                    if(post[leftKey] == 1) {
                                       if(signature != 1821660914) {
                                          return;
                                       }

                                       value = 2001;
                                    }
                                 }

                                 if(-1 == pivotValue && 1 == post[leftKey]) {
                                    if(signature != 1821660914) {
                                       return;
                                    }

                                    pivotValue = 2001;
                                 }
                              } else if(pre[leftKey] == 3) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 if(WorldEntry.hasAttribute(array[left], 887222079)) {
                                    if(signature != 1821660914) {
                                       throw new IllegalStateException();
                                    }

                                    value = 1;
                                 } else {
                                    value = 0;
                                 }

                                 if(WorldEntry.hasAttribute(pivot, -774513053)) {
                                    if(signature != 1821660914) {
                                       throw new IllegalStateException();
                                    }

                                    pivotValue = 1;
                                 } else {
                                    pivotValue = 0;
                                 }
                              } else {
                                 value = array[left].id * -1876409233;
                                 pivotValue = pivot.id * -1876409233;
                              }

                              // Equal on this key: try the next one; after all four match,
                              // moveLeft is cleared and the do-while ends with left on this
                              // element.
                              if(pivotValue == value) {
                                 if(signature != 1821660914) {
                                    return;
                                 }

                                 if(3 == leftKey) {
                                    if(signature != 1821660914) {
                                       throw new IllegalStateException();
                                    }

                                    moveLeft = false;
                                 }
                                 continue;
                              }

                              // Ascending with a smaller value, or descending with a larger one,
                              // means the element belongs left of the pivot, so the break keeps
                              // moveLeft true and left advances again.
                              if(post[leftKey] == 1) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 if(value < pivotValue) {
                                    if(signature != 1821660914) {
                                       throw new IllegalStateException();
                                    }
                                    break;
                                 }
                              }

                              if(post[leftKey] == 0) {
                                 if(signature != 1821660914) {
                                    throw new IllegalStateException();
                                 }

                                 if(value > pivotValue) {
                                    if(signature != 1821660914) {
                                       throw new IllegalStateException();
                                    }
                                    break;
                                 }
                              }

                              moveLeft = false;
                              break;
                           }
                        } while(moveLeft);

                        // Only pairs found before the cursors cross are swapped; after crossing,
                        // right marks the split point.
                        if(left < right) {
                           if(signature != 1821660914) {
                              throw new IllegalStateException();
                           }

                           WorldEntry tmp = array[left];
                           array[left] = array[right];
                           array[right] = tmp;
                        }

                        continue partition;
                     }

                     break;
                  }
               }
            }

            // Recurses on [start, right] and [right + 1, end]. Each half is non-empty because the
            // pivot started at start and stops the right scan there.
            sortByKeys(array, start, right, pre, post, 1821660914);
            sortByKeys(array, right + 1, end, pre, post, 1821660914);
            return;
         }
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "dy.an(" + ')');
      }
   }

   /**
    * Adds location locId of the given type (0..11, 12 and up, or 22) and orientation (0..3) at
    * tile x, y on plane to the region's scene. It builds or defers the model, registers it with
    * the scene graph, updates shadows and occlusion flags, and, when collisionMap is given, adds
    * collision. dummy is not read.
    */
   static final void addLocation(Region region, int plane, int x, int y, int locId, int orientation, int type, CollisionMap collisionMap, int dummy) {
      Scene scene = null;
      // Top-level regions draw into the client's top-level scene, others into the nested scene;
      // every later write goes to the chosen scene.
      if(region.isTopLevel()) {
         scene = client.topLevelScene;
      } else {
         scene = client.nestedScene;
      }

      // Lowers Tiles.minPlane when this plane is below it, both values scaled by their stored
      // constants.
      if(plane < 321698633 * Tiles.minPlane) {
         Tiles.minPlane = 1 * -14080263 * plane;
      }

      SceneGraph sceneGraph = scene.sceneGraph;
      boolean dynamic = true;
      LocType loc = LocType.get(locId);
      int sizeX;
      int sizeY;
      // Orientations 1 and 3 are quarter turns, so width and length swap; a 2x3 location placed
      // with orientation 1 covers 3x2 tiles.
      if(orientation != 1 && orientation != 3) {
         sizeX = loc.sizeX * -1313509743;
         sizeY = 3692313 * loc.sizeY;
      } else {
         sizeX = loc.sizeY * 3692313;
         sizeY = loc.sizeX * -1313509743;
      }

      int lowX;
      int highX;
      // Chooses the two tile columns whose corner heights are averaged. If the footprint fits in
      // the scene, they straddle its centre: size 3 at x 10 gives 11 and 12, size 2 gives 11 and
      // 11. Otherwise it falls back to x and x + 1.
      if(x + sizeX <= sceneGraph.sizeX) {
         lowX = x + (sizeX >> 1);
         highX = x + (sizeX + 1 >> 1);
      } else {
         lowX = x;
         highX = x + 1;
      }

      int lowTileX = sceneGraph.padding + lowX;
      int highTileX = sceneGraph.padding + highX;
      int lowY;
      int highY;
      if(y + sizeY <= sceneGraph.sizeY) {
         lowY = y + (sizeY >> 1);
         highY = y + (sizeY + 1 >> 1);
      } else {
         lowY = y;
         highY = y + 1;
      }

      int lowTileY = sceneGraph.padding + lowY;
      int highTileY = sceneGraph.padding + highY;
      int nx = x + sceneGraph.padding;
      int ny = y + sceneGraph.padding;
      // Collision is only written for tiles strictly inside 1..102; border tiles still get models
      // but no clipping.
      boolean inRegion = x > 0 && x < 103 && y > 0 && y < 103;
      int[][] heights = scene.tileHeights[plane];
      // Ground height is the average of the four sampled corner heights, using an arithmetic shift
      // by 2.
      int height = heights[lowTileX][highTileY] + heights[lowTileX][lowTileY] + heights[highTileX][lowTileY] + heights[highTileX][highTileY] >> 2;
      // Scene coordinate of the footprint centre at 128 units per tile: padded tile 15 with size 2
      // gives 1920 + 128 = 2048.
      int wx = 128 * nx + sizeX * 64;
      int wy = 128 * ny + sizeY * 64;
      // Path-blocking locations inside the 128x128 area are tagged non-dynamic in the id computed
      // next.
      if(loc.blocksPath * -1311878701 != 0 && x >= 0 && x < 128 && y >= 0 && y < 128) {
         dynamic = false;
      }

      long id = client.computeTag(plane, x, y, 2, dynamic, locId, -139155621 * region.id);
      // The render key packs orientation above the six low bits used for type, adding 256 when the
      // location is raised: orientation 2, type 10 gives 138, or 394 if raised.
      int key = orientation << 6;
      key += type;
      if(loc.raised * 1026205903 == 1) {
         key += 256;
      }

      // Locations with a custom model are also registered with the client before the per-type
      // placement below.
      if(loc.hasCustomModel()) {
         client.registerCustomModel(scene, region.id * -139155621, plane, x, y, loc, orientation);
      }

      // Type 22 is a ground decoration. In low detail it is dropped unless it blocks paths, has
      // clip type 1, ignores clipping, or sits on an untextured overlay of one specific colour.
      if(type == 22) {
         boolean addDecoration = !client.lowDetail || loc.blocksPath * -1311878701 != 0 || loc.clipType * 128986749 == 1 || loc.ignoreClip;
         if(!addDecoration) {
            if(!client.$assertionsOff && !client.lowDetail) {
               throw new AssertionError();
            }

            // The low 15 bits hold the overlay id plus one, so 0 means no overlay and id n is
            // looked up as n - 1.
            int overlayId = sceneGraph.tileOverlays[plane][nx][ny] & 32767;
            if(overlayId > 0) {
               Glyphs overlay = scene.getOverlay(overlayId - 1);
               if(overlay.getTextureId() < 0 && overlay.getColor() == 16711935) {
                  addDecoration = true;
               }
            }
         }

         if(addDecoration) {
            Object model;
            // Every branch picks its model the same way: with no model id and no animation, a
            // static model is built now; otherwise a CacheRoots is created and bound to this scene
            // graph.
            if(loc.modelId * -975603183 == -1 && loc.animation == null) {
               model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, type, orientation, plane, x, y, wx, height, wy);
            } else {
               model = new CacheRoots(region, locId, 22, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
               ((CacheRoots)model).sceneGraph = sceneGraph;
            }

            // Collision for a floor decoration is added only for clip type 1, unlike the other
            // branches, which accept any nonzero clip type.
            sceneGraph.addGroundDecoration(plane, x, y, height, (Renderable)model, id, key);
            if(loc.clipType * 128986749 == 1 && collisionMap != null && inRegion) {
               collisionMap.blockFloorDecoration(x, y);
            }
         }
      } else if(type >= 12) {
         // Types 12 and above (other than 22) are placed as a 1x1 game object at the origin tile,
         // while collision still covers the full rotated footprint.
         Object model;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, type, orientation, plane, x, y, wx, height, wy);
         } else {
            model = new CacheRoots(region, locId, type, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model).sceneGraph = sceneGraph;
         }

         sceneGraph.addGameObject(plane, x, y, height, 1, 1, (Renderable)model, 0, id, key);
         // Types 12 through 17, except 13, set occlusion flags on planes above the ground plane.
         if(type <= 17 && type != 13 && plane > 0) {
            scene.occlusionFlags[plane][nx][ny] |= 2340;
         }

         if(loc.clipType * 128986749 != 0 && collisionMap != null && inRegion) {
            collisionMap.addObject(x, y, sizeX, sizeY, loc.blockFlags);
         }
      } else if(type == 10 || type == 11) {
         // Types 10 and 11 share the type 10 model; type 11 differs only in the value 256 passed
         // when the object is added.
         Object model;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, 10, orientation, plane, x, y, wx, height, wy);
         } else {
            model = new CacheRoots(region, locId, 10, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model).sceneGraph = sceneGraph;
         }

         if(model != null) {
            // Shadows are applied only if the scene graph reports that the object was added and
            // the location blocks ground.
            boolean added = sceneGraph.addGameObject(plane, x, y, height, sizeX, sizeY, (Renderable)model, type == 11?256:0, id, key);
            if(added && loc.blocksGround) {
               // Shadow strength defaults to 15. For a Model3 it is its bounds magnitude divided
               // by 4, capped at 30, so a magnitude of 200 gives 50 and then 30.
               int shadow = 15;
               if(model instanceof Model3) {
                  Model3 mesh = (Model3)model;
                  mesh.calculateBoundsCylinder();
                  shadow = mesh.getXYZMag() / 4;
                  if(shadow > 30) {
                     shadow = 30;
                  }
               }

               // lowX and highX are reused as loop counters here because their sampling values are
               // no longer needed. The loops cover (sizeX + 1) x (sizeY + 1) tile corners and only
               // ever raise an existing shadow.
               for(lowX = 0; lowX <= sizeX; ++lowX) {
                  for(highX = 0; highX <= sizeY; ++highX) {
                     if(shadow > scene.tileShadows[plane][lowX + nx][highX + ny]) {
                        scene.tileShadows[plane][lowX + nx][highX + ny] = (byte)shadow;
                     }
                  }
               }
            }
         }

         if(loc.clipType * 128986749 != 0 && collisionMap != null && inRegion) {
            collisionMap.addObject(x, y, sizeX, sizeY, loc.blockFlags);
         }
      } else if(type == 0) {
         Object model;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, type, orientation, plane, x, y, wx, height, wy);
         } else {
            model = new CacheRoots(region, locId, 0, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model).sceneGraph = sceneGraph;
         }

         // Type 0 is a straight wall: its boundary mask is 1 << orientation, and each orientation
         // shades and flags a different edge of the tile pair.
         sceneGraph.addBoundary(plane, x, y, height, (Renderable)model, null, 1 << orientation, 0, id, key);
         if(orientation == 0) {
            if(loc.blocksGround) {
               scene.tileShadows[plane][nx][ny] = 50;
               scene.tileShadows[plane][nx][ny + 1] = 50;
            }

            if(loc.blocksWalls) {
               scene.occlusionFlags[plane][nx][ny] |= 585;
            }
         } else if(orientation == 1) {
            if(loc.blocksGround) {
               scene.tileShadows[plane][nx][ny + 1] = 50;
               scene.tileShadows[plane][nx + 1][ny + 1] = 50;
            }

            if(loc.blocksWalls) {
               scene.occlusionFlags[plane][nx][ny + 1] |= 1170;
            }
         } else if(orientation == 2) {
            if(loc.blocksGround) {
               scene.tileShadows[plane][nx + 1][ny] = 50;
               scene.tileShadows[plane][nx + 1][ny + 1] = 50;
            }

            if(loc.blocksWalls) {
               scene.occlusionFlags[plane][nx + 1][ny] |= 585;
            }
         } else if(orientation == 3) {
            if(loc.blocksGround) {
               scene.tileShadows[plane][nx][ny] = 50;
               scene.tileShadows[plane][nx + 1][ny] = 50;
            }

            if(loc.blocksWalls) {
               scene.occlusionFlags[plane][nx][ny] |= 1170;
            }
         }

         if(loc.clipType * 128986749 != 0 && collisionMap != null && inRegion) {
            collisionMap.addWall(x, y, type, orientation, loc.blockFlags);
         }

         // A decoration offset of 16 is left unset; 16 is also the fallback offset type 5 uses
         // when no boundary exists.
         if(loc.decorOffset * 2042264865 != 16) {
            sceneGraph.setDecorOffset(plane, x, y, loc.decorOffset * 2042264865);
         }

      } else if(type == 1 || type == 3) {
         Object model;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, type, orientation, plane, x, y, wx, height, wy);
         } else {
            model = new CacheRoots(region, locId, type, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model).sceneGraph = sceneGraph;
         }

         // Types 1 and 3 use masks shifted by 4 (16 << orientation) and shade a single corner
         // chosen by orientation.
         sceneGraph.addBoundary(plane, x, y, height, (Renderable)model, null, 16 << orientation, 0, id, key);
         if(loc.blocksGround) {
            if(orientation == 0) {
               scene.tileShadows[plane][nx][ny + 1] = 50;
            } else if(orientation == 1) {
               scene.tileShadows[plane][nx + 1][ny + 1] = 50;
            } else if(orientation == 2) {
               scene.tileShadows[plane][nx + 1][ny] = 50;
            } else if(orientation == 3) {
               scene.tileShadows[plane][nx][ny] = 50;
            }
         }

         if(loc.clipType * 128986749 != 0 && collisionMap != null && inRegion) {
            collisionMap.addWall(x, y, type, orientation, loc.blockFlags);
         }

      } else if(type == 2) {
         // Type 2 joins two wall pieces: the second is one quarter turn on, wrapping with & 3, so
         // orientation 3 pairs with 0. Both masks go into one boundary entry.
         int nextOrientation = orientation + 1 & 3;
         Object model1;
         Object model2;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model1 = loc.buildModel(2, orientation + 4, heights, wx, height, wy);
            model2 = loc.buildModel(2, nextOrientation, heights, wx, height, wy);
         } else {
            model1 = new CacheRoots(region, locId, 2, orientation + 4, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            model2 = new CacheRoots(region, locId, 2, nextOrientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model2).sceneGraph = sceneGraph;
            ((CacheRoots)model1).sceneGraph = sceneGraph;
         }

         sceneGraph.addBoundary(plane, x, y, height, (Renderable)model1, (Renderable)model2, 1 << orientation, 1 << nextOrientation, id, key);
         if(loc.blocksWalls) {
            if(orientation == 0) {
               scene.occlusionFlags[plane][nx][ny] |= 585;
               scene.occlusionFlags[plane][nx][ny + 1] |= 1170;
            } else if(orientation == 1) {
               scene.occlusionFlags[plane][nx][ny + 1] |= 1170;
               scene.occlusionFlags[plane][nx + 1][ny] |= 585;
            } else if(orientation == 2) {
               scene.occlusionFlags[plane][nx + 1][ny] |= 585;
               scene.occlusionFlags[plane][nx][ny] |= 1170;
            } else if(orientation == 3) {
               scene.occlusionFlags[plane][nx][ny] |= 1170;
               scene.occlusionFlags[plane][nx][ny] |= 585;
            }
         }

         if(loc.clipType * 128986749 != 0 && collisionMap != null && inRegion) {
            collisionMap.addWall(x, y, type, orientation, loc.blockFlags);
         }

         if(loc.decorOffset * 2042264865 != 16) {
            sceneGraph.setDecorOffset(plane, x, y, loc.decorOffset * 2042264865);
         }

      } else if(type == 9) {
         // Type 9 is added as a 1x1 game object like types 12 and up, but it also takes the
         // decoration offset when one is set.
         Object model;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, type, orientation, plane, x, y, wx, height, wy);
         } else {
            model = new CacheRoots(region, locId, type, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model).sceneGraph = sceneGraph;
         }

         sceneGraph.addGameObject(plane, x, y, height, 1, 1, (Renderable)model, 0, id, key);
         if(loc.clipType * 128986749 != 0 && collisionMap != null && inRegion) {
            collisionMap.addObject(x, y, sizeX, sizeY, loc.blockFlags);
         }

         if(loc.decorOffset * 2042264865 != 16) {
            sceneGraph.setDecorOffset(plane, x, y, loc.decorOffset * 2042264865);
         }

      } else if(type == 4) {
         Object model;
         if(loc.modelId * -975603183 == -1 && loc.animation == null) {
            model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, type, orientation, plane, x, y, wx, height, wy);
         } else {
            model = new CacheRoots(region, locId, 4, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
            ((CacheRoots)model).sceneGraph = sceneGraph;
         }

         // Type 4 is a boundary decoration with no displacement.
         sceneGraph.addBoundaryDecoration(plane, x, y, height, (Renderable)model, null, 1 << orientation, 0, 0, 0, id, key);
      } else {
         int offset;
         if(type == 5) {
            offset = 16;
            // Type 5 shifts the decoration out from the existing wall by that wall's own offset,
            // defaulting to 16, multiplied by the per-orientation direction tables.
            EntryLoader boundary = sceneGraph.getBoundary(plane, x, y);
            if(boundary != null) {
               offset = LocType.get(boundary.getId()).decorOffset * 2042264865;
            }

            Object model;
            if(loc.modelId * -975603183 == -1 && loc.animation == null) {
               model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, 4, orientation, plane, x, y, wx, height, wy);
            } else {
               model = new CacheRoots(region, locId, 4, orientation, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
               ((CacheRoots)model).sceneGraph = sceneGraph;
            }

            sceneGraph.addBoundaryDecoration(plane, x, y, height, (Renderable)model, null, 1 << orientation, 0, offset * Tiles.decorXOffsets[orientation], offset * Tiles.decorYOffsets[orientation], id, key);
         } else {
            int offsetOrRotation;
            if(type == 6) {
               // Type 6 uses half the wall's offset, 8 without a wall, along the diagonal tables.
               // It is added with mask 256 and orientation as a rotation, and its model uses
               // orientation + 4.
               offsetOrRotation = 8;
               EntryLoader boundary = sceneGraph.getBoundary(plane, x, y);
               if(boundary != null) {
                  offsetOrRotation = LocType.get(boundary.getId()).decorOffset * 2042264865 / 2;
               }

               Object model;
               if(loc.modelId * -975603183 == -1 && loc.animation == null) {
                  model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, 4, orientation + 4, plane, x, y, wx, height, wy);
               } else {
                  model = new CacheRoots(region, locId, 4, orientation + 4, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
                  ((CacheRoots)model).sceneGraph = sceneGraph;
               }

               sceneGraph.addBoundaryDecoration(plane, x, y, height, (Renderable)model, null, 256, orientation, offsetOrRotation * Tiles.diagonalXOffsets[orientation], offsetOrRotation * Tiles.diagonalYOffsets[orientation], id, key);
            } else if(type == 7) {
               // Type 7 faces the opposite corner ((orientation + 2) & 3) with no displacement.
               offsetOrRotation = orientation + 2 & 3;
               Object model;
               if(loc.modelId * -975603183 == -1 && loc.animation == null) {
                  model = client.createLocModel(region.owner, sceneGraph, loc, heights, type, orientation, 4, offsetOrRotation + 4, plane, x, y, wx, height, wy);
               } else {
                  model = new CacheRoots(region, locId, 4, offsetOrRotation + 4, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
                  ((CacheRoots)model).sceneGraph = sceneGraph;
               }

               sceneGraph.addBoundaryDecoration(plane, x, y, height, (Renderable)model, null, 256, offsetOrRotation, 0, 0, id, key);
            } else if(type == 8) {
               // Type 8 combines types 6 and 7: one model at orientation and one at the opposite
               // corner, sharing the halved wall offset.
               offset = 8;
               EntryLoader boundary = sceneGraph.getBoundary(plane, x, y);
               if(boundary != null) {
                  offset = LocType.get(boundary.getId()).decorOffset * 2042264865 / 2;
               }

               int oppositeOrientation = orientation + 2 & 3;
               Object model1;
               Object model2;
               if(loc.modelId * -975603183 == -1 && loc.animation == null) {
                  model1 = loc.buildModel(4, orientation + 4, heights, wx, height, wy);
                  model2 = loc.buildModel(4, oppositeOrientation + 4, heights, wx, height, wy);
               } else {
                  model1 = new CacheRoots(region, locId, 4, orientation + 4, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
                  model2 = new CacheRoots(region, locId, 4, oppositeOrientation + 4, plane, x, y, loc.modelId * -975603183, loc.modelData, null);
                  ((CacheRoots)model2).sceneGraph = sceneGraph;
                  ((CacheRoots)model1).sceneGraph = sceneGraph;
               }

               sceneGraph.addBoundaryDecoration(plane, x, y, height, (Renderable)model1, (Renderable)model2, 256, orientation, offset * Tiles.diagonalXOffsets[orientation], offset * Tiles.diagonalYOffsets[orientation], id, key);
            } else {
               // Unrecognised types are only logged; nothing is added to the scene or collision
               // map.
               client.logger.debug("unknown loc type {}", Integer.valueOf(type));
            }
         }
      }
   }

   @Override
   public void flush() {
      // Nothing is submitted when the widget's config has no listener.
      if(this.item.getConfig(217574111).listener != null) {
         Message message = new Message();
         message.setWidget(this.item, -1430997569);
         message.setArgs(this.item.getConfig(790776498).listener, (byte)115);
         RequestQueue.submit(ClientLoader.getClient(-1736259235), message);
      }

   }

   @Override
   public void writeByte(byte b) {
      try {
         if(this.item.getConfig(1917611152).listener != null) {
            // writeByte rejects values up to 3 only when a listener exists. The byte is never
            // placed in the message, which is otherwise identical to the one flush() builds.
            if(b <= 3) {
               throw new IllegalStateException();
            }

            Message message = new Message();
            message.setWidget(this.item, -1163071868);
            message.setArgs(this.item.getConfig(-42607718).listener, (byte)54);
            RequestQueue.submit(ClientLoader.getClient(-841083988), message);
         }
         return;
      } catch (RuntimeException e) {
         // Any RuntimeException, including the check above, is rethrown wrapped with this method's
         // label.
         throw ErrorReporter.wrap(e, "dy.ap(" + ')');
      }

   }

}
