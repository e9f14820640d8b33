/*
 * Runs the per-tick update of game actors for a client built on the RuneLite API. It also holds
 * small helpers for scrollbar input, a sprite or polygon draw, repaint flags and bit clearing, and
 * four constant Tick instances that each carry a byte code. updateAllActors walks the NPC list of
 * every world view and passes each NPC to updateActor, which works between Actor.beginUpdate and
 * Actor.commitUpdate. In order, updateActor turns the actor toward its target or face point, then
 * advances its movement animation, its spot animations and its action animation, and then counts
 * down the action delay. When an action animation ends, an AnimationChanged event is posted
 * through the client callbacks, or a flag is set in the actor's pendingEvents while
 * Actor.eventsDeferred is true. Every method with a try block rethrows any RuntimeException
 * through ErrorWrapper.wrap with a fixed label.
 */
package unnamed;

import java.util.Iterator;

import net.runelite.api.events.AnimationChanged;

public class Tick implements Sized {

   /**
    * The four shared instances. Their byte codes are ZERO 0, THREE 1, TWO 2 and ONE 3, so code
    * order differs from rank order. valueA, valueC and valueAByte all return that code.
    */
   static final Tick ZERO;
   static final Tick THREE;
   static final Tick TWO;
   static final Tick ONE;
   static Thread worker;
   static final int maxLength = 49;
   /**
    * Holds the constructor's rank multiplied by a fixed constant, not the raw rank, and nothing in
    * this class reads it back.
    */
   final int rank;
   final byte code;

   static {
      ZERO = new Tick(0, (byte)0);
      THREE = new Tick(3, (byte)1);
      TWO = new Tick(2, (byte)2);
      ONE = new Tick(1, (byte)3);
   }

   /**
    * Builds a new array on each call, in the order TWO, THREE, ZERO, ONE. This is neither rank nor
    * code order, so a caller indexing by position gets TWO at 0 and ONE at 3.
    */
   static Tick[] values() {
      return new Tick[]{TWO, THREE, ZERO, ONE};
   }

   /**
    * Returns the same contents and order as values(). The byte argument is not read.
    */
   static Tick[] copyValues(byte guard) {
      try {
         return new Tick[]{TWO, THREE, ZERO, ONE};
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.ap()");
      }
   }

   Tick(int rank, byte code) {
      this.rank = rank * 1464424491;
      this.code = code;
   }

   /**
    * valueA, valueC and valueAByte all return the same byte code widened to int. For ONE each of
    * them returns 3, and for ZERO each returns 0.
    */
   @Override
   public int valueA() {
      return this.code;
   }

   @Override
   public int valueC() {
      return this.code;
   }

   @Override
   public int valueAByte(byte guard) {
      try {
         return this.code;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.aj()");
      }
   }

   /**
    * Clears from value the bits of a mask taken from CacheTables.lookupTable. The table entry is
    * chosen by the width endBit - startBit + 1, and the mask is shifted up by startBit, inverted
    * and ANDed in. For startBit 4 and endBit 7 the width is 4, so entry 4 is fetched and moved up
    * four places before its bits are removed from value. The last argument is not read.
    */
   public static int clearBitRange(int value, int startBit, int endBit, int ignored) {
      int mask;
      try {
         mask = CacheTables.lookupTable(endBit - startBit + 1, 1378985189);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.ai()");
      }

      return value & ~(mask << startBit);
   }

   /**
    * Returns client.savedLong multiplied by a fixed constant. The byte argument is not read.
    */
   static long getSavedLong(byte guard) {
      long value;
      try {
         value = client.savedLong;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.hw()");
      }

      return value * 5028019790688935047L;
   }

   /**
    * Passes each non-null NPC of every world view to updateActor with guard 59, which is above the
    * threshold of 24 at which updateActor throws or returns early. The third argument is built
    * from the NPC definition's size. A caller must pass -987936070 here. Any other value throws
    * IllegalStateException as soon as some view holds an NPC entry, and the catch rethrows it
    * wrapped.
    */
   static final void updateAllActors(int guard) {
      try {
         Iterator views = client.worldViews.iterator();

         while(views.hasNext()) {
            WorldViewImpl view = (WorldViewImpl)views.next();
            Iterator npcs = view.npcs.iterator();

            while(npcs.hasNext()) {
               if(guard != -987936070) {
                  throw new IllegalStateException();
               }

               // Null entries in a view's NPC list are skipped without calling updateActor.
               Npc npc = (Npc)npcs.next();
               if(npc != null) {
                  if(guard != -987936070) {
                     throw new IllegalStateException();
                  }

                  updateActor(view, npc, npc.definition.size * 1827590503, (byte)59);
               }
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.in()");
      }
   }

   /**
    * Advances one actor by one tick. commitUpdate runs on the normal exit and on each early
    * return, but not when a RuntimeException escapes; such an exception is rethrown wrapped. guard
    * must be above 24. At or below 24, every checkpoint either throws IllegalStateException or
    * commits and returns, so the later stages are skipped.
    */
   static final void updateActor(WorldViewImpl view, Actor actor, int tick, byte guard) {
      // Runs outside the try, so an exception thrown by beginUpdate itself reaches the caller
      // without the wrapper label.
      Actor.beginUpdate(view, actor, tick);

      try {
         // Target facing runs only while the actor has a target index. Values of 65536 and up name
         // a player at index - 65536, and lower values name an NPC. For example, 65600 is looked
         // up as player 64.
         if(-1 != actor.targetIndex * 1814951647) {
            if(guard <= 24) {
               throw new IllegalStateException();
            }

            WorldViewImpl targetView;
            Actor target;
            if(actor.targetIndex * 1814951647 >= 65536) {
               int playerIndex = actor.targetIndex * 1814951647 - 65536;
               LocManager locs = client.worldViews;
               Iterator iterator = locs.iterator();

               // Takes the first world view that holds that player and whose id is not -1. If no
               // view qualifies, the loop falls to the view returned by LocManager.getLastLoc, and
               // the player looked up there may be null.
               while(true) {
                  if(iterator.hasNext()) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     targetView = (WorldViewImpl)iterator.next();
                     if((PlayerActor)targetView.players.getNode(playerIndex) == null) {
                        continue;
                     }

                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     // A view with id -1 is passed over even when it holds the player, so such a
                     // player is found only through the getLastLoc fallback.
                     if(targetView.id * -139155621 == -1) {
                        continue;
                     }

                     if(guard <= 24) {
                        Actor.commitUpdate(view, actor, tick);
                        return;
                     }
                  } else {
                     targetView = LocManager.getLastLoc(locs, -612502515);
                  }

                  target = (Actor)targetView.players.getNode(playerIndex);
                  break;
               }
            } else {
               // NPC targets are found by handing the index to ArrayRotator.findByKey over
               // client.worldViews, then looking the index up in that view's NPC table.
               targetView = ArrayRotator.findByKey(actor.targetIndex * 1814951647, client.worldViews);
               target = (Actor)targetView.npcs.getNode(actor.targetIndex * 1814951647);
            }

            // From here on, a found target makes the actor face it directly, regardless of any
            // face point handled later in this tick.
            if(target != null) {
               if(guard <= 24) {
                  Actor.commitUpdate(view, actor, tick);
                  return;
               }

               // Positions come from PlayerGroup.obtainVector with y put into the vector's z and 0
               // as its y. Both vectors are handed back with Vector3.release once the angle is
               // known, so every branch below must produce a vector that can be released.
               Vector3 actorPos = PlayerGroup.obtainVector(actor.x * 1601824715, 0.0F, actor.y * -1516248195, 1494711366);
               Vector3 targetPos;
               // When the target is in another world view, its coordinates are passed through
               // MovingEntity objects from AreaDefinition.topLevelWorldView.worldEntities, keyed
               // by view id. If the actor's view has id -1, only the target view's
               // buildRenderTransform is applied. If the target's view has id -1, only the actor
               // view's buildRouteModelScaled is applied. Otherwise the two are chained.
               if(targetView.id * -139155621 != view.id * -139155621) {
                  if(guard <= 24) {
                     throw new IllegalStateException();
                  }

                  if(-1 == view.id * -139155621) {
                     if(guard <= 24) {
                        Actor.commitUpdate(view, actor, tick);
                        return;
                     }

                     targetPos = ((MovingEntity)AreaDefinition.topLevelWorldView.worldEntities.get(targetView.id * -139155621)).buildRenderTransform(target.x * 1601824715, target.y * -1516248195, (byte)19);
                  } else if(-1 == targetView.id * -139155621) {
                     targetPos = ((MovingEntity)AreaDefinition.topLevelWorldView.worldEntities.get(view.id * -139155621)).buildRouteModelScaled(target.x * 1601824715, target.y * -1516248195, -1496178706);
                  } else {
                     MovingEntity targetEntity = (MovingEntity)AreaDefinition.topLevelWorldView.worldEntities.get(targetView.id * -139155621);
                     MovingEntity viewEntity = (MovingEntity)AreaDefinition.topLevelWorldView.worldEntities.get(view.id * -139155621);
                     // The intermediate vector from the first transform is released straight after
                     // its x and z are read, so only targetPos outlives this branch.
                     Vector3 worldPos = targetEntity.buildRenderTransform(target.x * 1601824715, target.y * -1516248195, (byte)3);
                     targetPos = viewEntity.buildRouteModelScaled((int)worldPos.x, (int)worldPos.z, -1252775472);
                     Vector3.release(worldPos, -2057678928);
                  }
               } else {
                  targetPos = PlayerGroup.obtainVector(target.x * 1601824715, 0.0F, target.y * -1516248195, 1625823491);
               }

               int dx = (int)(actorPos.x - targetPos.x);
               int dz = (int)(actorPos.z - targetPos.z);
               // Orientation is left unchanged when both offsets are zero. Otherwise atan2 in
               // radians is multiplied by 325.949..., which is 2048 / (2π), and masked with 2047,
               // mapping a full turn onto 0..2047. For example, dx 0 and dz -3 give π, which maps
               // to 1024. dx 5 and dz 0 give π/2, which maps to about 512.
               if(dx == 0) {
                  if(dz != 0) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     actor.orientation = ((int)(Math.atan2((double)dx, (double)dz) * 325.94932345220167D) & 2047) * -816745515;
                  }
               } else {
                  actor.orientation = ((int)(Math.atan2((double)dx, (double)dz) * 325.94932345220167D) & 2047) * -816745515;
               }

               Vector3.release(actorPos, -2097048079);
               Vector3.release(targetPos, -1948286651);
            } else if(actor.targetSet) {
               actor.targetIndex = 1833220833;
               actor.onTargetChanged(-1);
               actor.targetSet = false;
            }
         }

         // The whole face block, including clearFaceDestination, is skipped while blockedTicks is
         // nonzero and blockedRemaining is zero or less.
         updateFacing: {
            if(actor.blockedTicks * -164506973 != 0) {
               if(actor.blockedRemaining * 686084937 <= 0) {
                  break updateFacing;
               }

               if(guard <= 24) {
                  throw new IllegalStateException();
               }
            }

            int direction;
            resolveDirection: {
               // A face point needs both faceX and faceY. If faceX is set but faceY is -1, the
               // code falls through to faceDirection.
               if(actor.faceX * -315295693 != -1) {
                  if(guard <= 24) {
                     Actor.commitUpdate(view, actor, tick);
                     return;
                  }

                  if(-1 != actor.faceY * 623399329) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     // The face point is turned into local units relative to the top-level view's
                     // baseX and baseY through Tile2.scaleBy128Offset, so it can be compared with
                     // actor.x and actor.y.
                     int destLocalX = Tile2.scaleBy128Offset(actor.faceX * -315295693 - AreaDefinition.topLevelWorldView.baseX * -714035305, -1505990509);
                     int destLocalY = Tile2.scaleBy128Offset(actor.faceY * 623399329 - AreaDefinition.topLevelWorldView.baseY * 1634749657, -1241109746);
                     int dx = actor.x * 1601824715 - destLocalX;
                     int dy = actor.y * -1516248195 - destLocalY;
                     if(dx == 0) {
                        if(guard <= 24) {
                           throw new IllegalStateException();
                        }

                        // An actor standing exactly on its face point gets direction -1, so its
                        // orientation is kept rather than set to atan2(0, 0).
                        if(dy == 0) {
                           direction = -1;
                           break resolveDirection;
                        }

                        if(guard <= 24) {
                           throw new IllegalStateException();
                        }
                     }

                     // Uses actor minus destination, the same sign convention as target facing, so
                     // both sources give the same angle for the same relative position.
                     direction = (int)(Math.atan2((double)dx, (double)dy) * 325.94932345220167D) & 2047;
                     break resolveDirection;
                  }
               }

               if(actor.faceDirection * 867179357 != -1) {
                  direction = actor.faceDirection * 867179357;
               } else {
                  direction = -1;
               }
            }

            // With snapFacing set, the new orientation is copied straight into currentOrientation.
            // The turning step below then sees a delta of zero and picks no turn animation.
            // clearFaceDestination runs whether or not a direction was found.
            if(-1 != direction) {
               if(guard <= 24) {
                  Actor.commitUpdate(view, actor, tick);
                  return;
               }

               actor.orientation = direction * -816745515;
               if(actor.snapFacing) {
                  actor.currentOrientation = actor.orientation * 1359372717;
               }
            }

            actor.clearFaceDestination(1709280748);
         }

         // turnDelta is the turn still to make, in the range 0..2047. A value above 1024 means the
         // shorter way round is negative. For example, orientation 0 with current 2040 gives 8 and
         // a positive turn, while orientation 0 with current 18 gives 2030 and a negative turn.
         int turnDelta = actor.orientation * -1721356931 - actor.currentOrientation * -375352047 & 2047;
         if(turnDelta != 0) {
            if(guard <= 24) {
               throw new IllegalStateException();
            }

            actor.turnTicks += 367718377;
            byte turnDirection;
            if(turnDelta > 1024) {
               turnDirection = -1;
            } else {
               turnDirection = 1;
            }

            // currentOrientation first moves by turnSpeed in turnDirection. It then snaps to the
            // target when the remaining delta is within turnSpeed on either side. With turnSpeed
            // 32, a delta of 8 snaps, and a delta of 2030 also snaps because it is above 2016. A
            // delta of 1000 moves 32 units and leaves stillTurning true.
            actor.currentOrientation += actor.turnSpeed * -928035651 * turnDirection * 317520881;
            boolean stillTurning;
            if(turnDelta >= actor.turnSpeed * -928035651) {
               if(guard <= 24) {
                  throw new IllegalStateException();
               }

               if(turnDelta <= 2048 - actor.turnSpeed * -928035651) {
                  stillTurning = true;
               } else {
                  actor.currentOrientation = actor.orientation * 1359372717;
                  stillTurning = false;
               }
            } else {
               actor.currentOrientation = actor.orientation * 1359372717;
               stillTurning = false;
            }

            // A turn animation replaces movementAnimation only when turnSpeed is positive and the
            // actor is playing its idle animation. During the first 25 turn ticks it is applied
            // only while stillTurning. After that it is applied even on the tick that snaps.
            selectTurnAnim: {
               if(actor.turnSpeed * -928035651 > 0 && actor.movementAnimation * -1236863861 == actor.idleAnimation * -2042472113) {
                  if(guard <= 24) {
                     throw new IllegalStateException();
                  }

                  if(actor.turnTicks * -1778984871 <= 25) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     if(!stillTurning) {
                        break selectTurnAnim;
                     }

                     if(guard <= 24) {
                        Actor.commitUpdate(view, actor, tick);
                        return;
                     }
                  }

                  // Negative turns use turnLeftAnimation when it is set, and positive turns use
                  // turnRightAnimation when it is set. Either falls back to walkAnimation when the
                  // specific animation is -1.
                  if(turnDirection != -1 || actor.turnLeftAnimation * 1386438887 == -1) {
                     if(1 == turnDirection) {
                        if(guard <= 24) {
                           throw new IllegalStateException();
                        }

                        if(-1 != actor.turnRightAnimation * 1051182823) {
                           actor.movementAnimation = actor.turnRightAnimation * 343316117;
                        } else {
                           actor.movementAnimation = actor.walkAnimation * -663494299;
                        }
                     } else {
                        actor.movementAnimation = actor.walkAnimation * -663494299;
                     }
                  } else {
                     if(guard <= 24) {
                        Actor.commitUpdate(view, actor, tick);
                        return;
                     }

                     actor.movementAnimation = actor.turnLeftAnimation * -1815436139;
                  }
               }
            }

            // Wraps currentOrientation back into 0..2047, since the add above can leave it outside
            // that range.
            actor.currentOrientation = (actor.currentOrientation * -375352047 & 2047) * 317520881;
         } else {
            // Once no turn remains, a target flagged targetSet is released, so such a target is
            // followed only until the actor faces it. The turn tick count restarts from zero.
            if(actor.targetSet) {
               actor.targetIndex = 1833220833;
               actor.onTargetChanged(-1);
               actor.targetSet = false;
            }

            actor.turnTicks = 0;
         }

         // noLoop is cleared on every tick. It is set again only from the action sequence's
         // flagNoLoop on the frame-model path below.
         actor.noLoop = false;
         animateMovement: {
            if(-1 != actor.movementAnimation * -1236863861) {
               if(guard <= 24) {
                  throw new IllegalStateException();
               }

               // Movement sequences advance in one of two ways. With packedFrameModels present and
               // hasFrames false, the frame moves on when the cycle counter passes frameLengths
               // for the current frame. With hasFrames true, the frame moves on every tick up to
               // getSequenceLength. A missing sequence, or one with neither, clears
               // movementAnimation.
               AnimationSequence2 sequence = NpcReset.loadSeq(actor.movementAnimation * -1236863861, 1865435939);
               if(sequence != null) {
                  if(guard <= 24) {
                     throw new IllegalStateException();
                  }

                  if(!sequence.hasFrames((byte)-28)) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     if(sequence.packedFrameModels != null) {
                        if(guard <= 24) {
                           throw new IllegalStateException();
                        }

                        actor.movementFrameCycle += 1217127127;
                        if(actor.movementFrame * 1378985189 < sequence.packedFrameModels.length) {
                           if(guard <= 24) {
                              throw new IllegalStateException();
                           }

                           // Each frame change calls LevelTier.spawnWeightedEffect for the new
                           // frame at the actor's position. The boolean passed is true only when
                           // the actor is AnimationSequence.localPlayer.
                           if(actor.movementFrameCycle * 552743143 > sequence.frameLengths[actor.movementFrame * 1378985189]) {
                              actor.movementFrameCycle = 1217127127;
                              actor.movementFrame += 852719853;
                              int frame = actor.movementFrame * 1378985189;
                              int tileX = actor.x * 1601824715;
                              int tileY = actor.y * -1516248195;
                              boolean shared;
                              if(AnimationSequence.localPlayer == actor) {
                                 if(guard <= 24) {
                                    throw new IllegalStateException();
                                 }

                                 shared = true;
                              } else {
                                 shared = false;
                              }

                              LevelTier.spawnWeightedEffect(view, sequence, frame, tileX, tileY, shared, -1728566992);
                           }
                        }

                        // Past the last frame, a positive frameStep rewinds by that many frames
                        // and counts a loop when hasRenderFlag is set. Landing outside the frame
                        // range, or reaching renderFlags loops, restarts at frame 0. A frameStep
                        // of zero or less always restarts at frame 0 without touching the loop
                        // count. For example, with 10 frames and frameStep 4, frame 10 goes back
                        // to 6.
                        if(actor.movementFrame * 1378985189 >= sequence.packedFrameModels.length) {
                           if(sequence.frameStep * 1840097905 > 0) {
                              if(guard <= 24) {
                                 Actor.commitUpdate(view, actor, tick);
                                 return;
                              }

                              actor.movementFrame -= sequence.frameStep * 2127479453;
                              if(sequence.hasRenderFlag) {
                                 actor.movementLoopCount += 1865629439;
                              }

                              if(actor.movementFrame * 1378985189 >= 0) {
                                 if(guard <= 24) {
                                    throw new IllegalStateException();
                                 }

                                 if(actor.movementFrame * 1378985189 < sequence.packedFrameModels.length) {
                                    if(guard <= 24) {
                                       throw new IllegalStateException();
                                    }

                                    if(sequence.hasRenderFlag) {
                                       if(guard <= 24) {
                                          throw new IllegalStateException();
                                       }

                                       if(actor.movementLoopCount * -1471430401 >= sequence.renderFlags * 956126653) {
                                          if(guard <= 24) {
                                             Actor.commitUpdate(view, actor, tick);
                                             return;
                                          }

                                          actor.movementFrameCycle = 0;
                                          actor.movementFrame = 0;
                                          actor.movementLoopCount = 0;
                                       }
                                    }
                                 } else {
                                    actor.movementFrameCycle = 0;
                                    actor.movementFrame = 0;
                                    actor.movementLoopCount = 0;
                                 }
                              } else {
                                 actor.movementFrameCycle = 0;
                                 actor.movementFrame = 0;
                                 actor.movementLoopCount = 0;
                              }
                           } else {
                              actor.movementFrameCycle = 0;
                              actor.movementFrame = 0;
                           }

                           int frame = actor.movementFrame * 1378985189;
                           int tileX = actor.x * 1601824715;
                           int tileY = actor.y * -1516248195;
                           boolean shared;
                           if(AnimationSequence.localPlayer == actor) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              shared = true;
                           } else {
                              shared = false;
                           }

                           LevelTier.spawnWeightedEffect(view, sequence, frame, tileX, tileY, shared, -1728566992);
                        }
                        break animateMovement;
                     }
                  }

                  // Tick-stepped sequences follow the same rewind and restart rules as the
                  // frame-model path, measured against getSequenceLength instead of the
                  // packedFrameModels length.
                  if(sequence.hasFrames((byte)-29)) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     actor.movementFrame += 852719853;
                     int length = sequence.getSequenceLength(-749342072);
                     if(actor.movementFrame * 1378985189 < length) {
                        if(guard <= 24) {
                           throw new IllegalStateException();
                        }

                        LevelTier.spawnWeightedEffect(view, sequence, actor.movementFrame * 1378985189, actor.x * 1601824715, actor.y * -1516248195, actor == AnimationSequence.localPlayer, -1728566992);
                     } else {
                        if(sequence.frameStep * 1840097905 > 0) {
                           if(guard <= 24) {
                              Actor.commitUpdate(view, actor, tick);
                              return;
                           }

                           actor.movementFrame -= sequence.frameStep * 2127479453;
                           if(sequence.hasRenderFlag) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              actor.movementLoopCount += 1865629439;
                           }

                           if(actor.movementFrame * 1378985189 >= 0) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              if(actor.movementFrame * 1378985189 < length) {
                                 if(sequence.hasRenderFlag) {
                                    if(guard <= 24) {
                                       throw new IllegalStateException();
                                    }

                                    if(actor.movementLoopCount * -1471430401 >= sequence.renderFlags * 956126653) {
                                       if(guard <= 24) {
                                          throw new IllegalStateException();
                                       }

                                       actor.movementFrame = 0;
                                       actor.movementFrameCycle = 0;
                                       actor.movementLoopCount = 0;
                                    }
                                 }
                              } else {
                                 actor.movementFrame = 0;
                                 actor.movementFrameCycle = 0;
                                 actor.movementLoopCount = 0;
                              }
                           } else {
                              actor.movementFrame = 0;
                              actor.movementFrameCycle = 0;
                              actor.movementLoopCount = 0;
                           }
                        } else {
                           actor.movementFrameCycle = 0;
                           actor.movementFrame = 0;
                        }

                        int frame = actor.movementFrame * 1378985189;
                        int tileX = actor.x * 1601824715;
                        int tileY = actor.y * -1516248195;
                        boolean shared;
                        if(AnimationSequence.localPlayer == actor) {
                           if(guard <= 24) {
                              Actor.commitUpdate(view, actor, tick);
                              return;
                           }

                           shared = true;
                        } else {
                           shared = false;
                        }

                        LevelTier.spawnWeightedEffect(view, sequence, frame, tileX, tileY, shared, -1728566992);
                     }
                  } else {
                     actor.movementAnimation = -2080035619;
                  }
               } else {
                  actor.movementAnimation = -2080035619;
               }
            }
         }

         // Only spots with an id other than -1 whose startCycle has been reached by client.cycle
         // are advanced; the others are left as they are. The spot id is looked up through
         // ByteUtils.loadCachedEntry, whose overlayId selects the sequence.
         HashTableIterator spots = new HashTableIterator(actor.getSpots(1951948890));
         for(SpotAnimation spot = (SpotAnimation)spots.restartNext(); spot != null; spot = (SpotAnimation)spots.next()) {
            if(guard <= 24) {
               throw new IllegalStateException();
            }

            if(spot.id * 265841997 != -1 && client.cycle * -195102339 >= spot.startCycle * -986443177) {
               int spotAnim = ByteUtils.loadCachedEntry(spot.id * 265841997, (byte)-27).overlayId * 1901225809;
               // A spot whose entry has no sequence is unlinked at once, and spotCount is adjusted
               // to match.
               if(spotAnim == -1) {
                  if(guard <= 24) {
                     Actor.commitUpdate(view, actor, tick);
                     return;
                  }

                  StartSongTask.unlinkNode(spot);
                  actor.spotCount -= 797963795;
               } else {
                  // A negative spot frame is clamped to 0 before it is compared with the
                  // sequence's frame range.
                  spot.frame = Math.max(spot.frame * 779185927, 0) * -144781641;
                  AnimationSequence2 spotSequence = NpcReset.loadSeq(spotAnim, 2118737561);
                  if(spotSequence.packedFrameModels != null) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     // Unlike movement animations, a spot never loops. Once its frame passes the
                     // last frame model, the spot is unlinked and spotCount is adjusted. The
                     // continue skips the tick-stepped check for this spot.
                     if(!spotSequence.hasFrames((byte)22)) {
                        spot.cycle -= 1959761595;
                        if(spot.frame * 779185927 < spotSequence.packedFrameModels.length && spot.cycle * 539345293 > spotSequence.frameLengths[spot.frame * 779185927]) {
                           if(guard <= 24) {
                              throw new IllegalStateException();
                           }

                           spot.cycle = -1959761595;
                           spot.frame -= 144781641;
                           int frame = spot.frame * 779185927;
                           int tileX = actor.x * 1601824715;
                           int tileY = actor.y * -1516248195;
                           boolean shared;
                           if(actor == AnimationSequence.localPlayer) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              shared = true;
                           } else {
                              shared = false;
                           }

                           LevelTier.spawnWeightedEffect(view, spotSequence, frame, tileX, tileY, shared, -1728566992);
                        }

                        if(spot.frame * 779185927 >= spotSequence.packedFrameModels.length) {
                           if(guard <= 24) {
                              Actor.commitUpdate(view, actor, tick);
                              return;
                           }

                           StartSongTask.unlinkNode(spot);
                           actor.spotCount -= 797963795;
                        }
                        continue;
                     }
                  }

                  // Tick-stepped spots move on one frame per tick and are unlinked when they reach
                  // getSequenceLength. A sequence with neither frame form unlinks the spot
                  // straight away.
                  if(spotSequence.hasFrames((byte)-38)) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     spot.frame -= 144781641;
                     int length = spotSequence.getSequenceLength(-749342072);
                     if(spot.frame * 779185927 < length) {
                        if(guard <= 24) {
                           Actor.commitUpdate(view, actor, tick);
                           return;
                        }

                        int frame = spot.frame * 779185927;
                        int tileX = actor.x * 1601824715;
                        int tileY = actor.y * -1516248195;
                        boolean shared;
                        if(AnimationSequence.localPlayer == actor) {
                           if(guard <= 24) {
                              throw new IllegalStateException();
                           }

                           shared = true;
                        } else {
                           shared = false;
                        }

                        LevelTier.spawnWeightedEffect(view, spotSequence, frame, tileX, tileY, shared, -1728566992);
                     } else {
                        StartSongTask.unlinkNode(spot);
                        actor.spotCount -= 797963795;
                     }
                  } else {
                     StartSongTask.unlinkNode(spot);
                     actor.spotCount -= 797963795;
                  }
               }
            }
         }

         // When animationDelay is at most 1 and the action sequence's restartValue is 1, the actor
         // may be held back. This happens when stallTicks is positive, forceMoveStartCycle has
         // been reached and forceMoveEndCycle has passed. In that case animationDelay is set and
         // the method commits and returns, skipping the action step and the delay countdown this
         // tick.
         if(actor.animation * -211433003 != -1) {
            if(guard <= 24) {
               Actor.commitUpdate(view, actor, tick);
               return;
            }

            if(actor.animationDelay * -797422177 <= 1) {
               if(guard <= 24) {
                  throw new IllegalStateException();
               }

               if(1 == NpcReset.loadSeq(actor.animation * -211433003, 111830969).restartValue * 443579069) {
                  if(guard <= 24) {
                     throw new IllegalStateException();
                  }

                  if(actor.stallTicks * 1766204877 > 0) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     if(actor.forceMoveStartCycle * 1495414251 <= client.cycle * -195102339 && actor.forceMoveEndCycle * 483952347 < client.cycle * -195102339) {
                        actor.animationDelay = -359428513;
                        Actor.commitUpdate(view, actor, tick);
                        return;
                     }
                  }
               }
            }
         }

         animateAction: {
            // The action animation advances only when animationDelay is exactly 0. It follows the
            // same two frame forms as movement, but its loop count is always incremented on
            // rewind, whether or not hasRenderFlag is set.
            if(actor.animation * -211433003 != -1 && actor.animationDelay * -797422177 == 0) {
               if(guard <= 24) {
                  throw new IllegalStateException();
               }

               AnimationSequence2 action = NpcReset.loadSeq(actor.animation * -211433003, 364246112);
               if(action != null) {
                  if(guard <= 24) {
                     throw new IllegalStateException();
                  }

                  if(!action.hasFrames((byte)61)) {
                     if(guard <= 24) {
                        Actor.commitUpdate(view, actor, tick);
                        return;
                     }

                     if(action.packedFrameModels != null) {
                        if(guard <= 24) {
                           throw new IllegalStateException();
                        }

                        actor.animationFrameCycle -= 555969961;
                        if(actor.animationFrame * 1610883401 < action.packedFrameModels.length) {
                           if(guard <= 24) {
                              throw new IllegalStateException();
                           }

                           if(actor.animationFrameCycle * 2061138279 > action.frameLengths[actor.animationFrame * 1610883401]) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              actor.animationFrameCycle = -555969961;
                              actor.animationFrame -= 1145134855;
                              int frame = actor.animationFrame * 1610883401;
                              int tileX = actor.x * 1601824715;
                              int tileY = actor.y * -1516248195;
                              boolean shared;
                              if(AnimationSequence.localPlayer == actor) {
                                 if(guard <= 24) {
                                    throw new IllegalStateException();
                                 }

                                 shared = true;
                              } else {
                                 shared = false;
                              }

                              LevelTier.spawnWeightedEffect(view, action, frame, tileX, tileY, shared, -1728566992);
                           }
                        }

                        finishAction: {
                           if(actor.animationFrame * 1610883401 >= action.packedFrameModels.length) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              // Reaching renderFlags loops ends the action. Otherwise a rewound
                              // frame inside the valid range is shown with a new effect, and a
                              // frame outside it also ends the action.
                              actor.animationFrame -= action.frameStep * 1129277417;
                              actor.animationLoopCount += 887223933;
                              if(actor.animationLoopCount * 1358410453 >= action.renderFlags * 956126653) {
                                 if(guard <= 24) {
                                    throw new IllegalStateException();
                                 }

                                 actor.animation = -1356408701;
                                 // For Npc ids 8615 to 8622 the action is still cleared, but
                                 // no AnimationChanged is posted and no state flag is set.
                                 if(actor instanceof Npc) {
                                    switch(((Npc)actor).getId()) {
                                    case 8615:
                                    case 8616:
                                    case 8617:
                                    case 8618:
                                    case 8619:
                                    case 8620:
                                    case 8621:
                                    case 8622:
                                       break finishAction;
                                    default:
                                       break;
                                    }
                                 }

                                 // Outside deferred mode, the AnimationChanged event goes straight
                                 // to the callbacks of ReflectionPacker.client. While
                                 // Actor.eventsDeferred is true, the value 2 is ORed into
                                 // pendingEvents instead, so several endings before the flush
                                 // leave the same single flag.
                                 if(!Actor.eventsDeferred) {
                                    AnimationChanged changed = new AnimationChanged();
                                    changed.setActor(actor);
                                    client gameClient = ReflectionPacker.client;
                                    gameClient.getCallbacks().post(changed);
                                 } else {
                                    actor.pendingEvents |= 2;
                                 }
                              } else {
                                 if(actor.animationFrame * 1610883401 >= 0) {
                                    if(actor.animationFrame * 1610883401 < action.packedFrameModels.length) {
                                       int frame = actor.animationFrame * 1610883401;
                                       int tileX = actor.x * 1601824715;
                                       int tileY = actor.y * -1516248195;
                                       boolean shared;
                                       if(AnimationSequence.localPlayer == actor) {
                                          if(guard <= 24) {
                                             throw new IllegalStateException();
                                          }

                                          shared = true;
                                       } else {
                                          shared = false;
                                       }

                                       LevelTier.spawnWeightedEffect(view, action, frame, tileX, tileY, shared, -1728566992);
                                       break finishAction;
                                    }

                                    if(guard <= 24) {
                                       throw new IllegalStateException();
                                    }
                                 }

                                 actor.animation = -1356408701;
                                 if(actor instanceof Npc) {
                                    switch(((Npc)actor).getId()) {
                                    case 8615:
                                    case 8616:
                                    case 8617:
                                    case 8618:
                                    case 8619:
                                    case 8620:
                                    case 8621:
                                    case 8622:
                                       break finishAction;
                                    default:
                                       break;
                                    }
                                 }

                                 if(!Actor.eventsDeferred) {
                                    AnimationChanged changed = new AnimationChanged();
                                    changed.setActor(actor);
                                    client gameClient = ReflectionPacker.client;
                                    gameClient.getCallbacks().post(changed);
                                 } else {
                                    actor.pendingEvents |= 2;
                                 }
                              }
                           }
                        }

                        // Copies flagNoLoop only for frame-model sequences. The tick-stepped path
                        // leaves noLoop false for this tick.
                        actor.noLoop = action.flagNoLoop;
                        break animateAction;
                     }
                  }

                  // Tick-stepped actions move on one frame per tick against getSequenceLength.
                  // They end, clear animation and report the change on the same conditions as the
                  // frame-model path.
                  if(action.hasFrames((byte)-2)) {
                     if(guard <= 24) {
                        throw new IllegalStateException();
                     }

                     actor.animationFrame -= 1145134855;
                     int length = action.getSequenceLength(-749342072);
                     if(actor.animationFrame * 1610883401 < length) {
                        int frame = actor.animationFrame * 1610883401;
                        int tileX = actor.x * 1601824715;
                        int tileY = actor.y * -1516248195;
                        boolean shared;
                        if(AnimationSequence.localPlayer == actor) {
                           if(guard <= 24) {
                              Actor.commitUpdate(view, actor, tick);
                              return;
                           }

                           shared = true;
                        } else {
                           shared = false;
                        }

                        LevelTier.spawnWeightedEffect(view, action, frame, tileX, tileY, shared, -1728566992);
                     } else {
                        actor.animationFrame -= action.frameStep * 1129277417;
                        actor.animationLoopCount += 887223933;
                        if(actor.animationLoopCount * 1358410453 >= action.renderFlags * 956126653) {
                           if(guard <= 24) {
                              throw new IllegalStateException();
                           }

                           actor.animation = -1356408701;
                           if(actor instanceof Npc) {
                              switch(((Npc)actor).getId()) {
                              case 8615:
                              case 8616:
                              case 8617:
                              case 8618:
                              case 8619:
                              case 8620:
                              case 8621:
                              case 8622:
                                 break animateAction;
                              default:
                                 break;
                              }
                           }

                           if(!Actor.eventsDeferred) {
                              AnimationChanged changed = new AnimationChanged();
                              changed.setActor(actor);
                              client gameClient = ReflectionPacker.client;
                              gameClient.getCallbacks().post(changed);
                           } else {
                              actor.pendingEvents |= 2;
                           }
                        } else {
                           if(actor.animationFrame * 1610883401 >= 0) {
                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }

                              if(actor.animationFrame * 1610883401 < length) {
                                 int frame = actor.animationFrame * 1610883401;
                                 int tileX = actor.x * 1601824715;
                                 int tileY = actor.y * -1516248195;
                                 boolean shared;
                                 if(AnimationSequence.localPlayer == actor) {
                                    if(guard <= 24) {
                                       throw new IllegalStateException();
                                    }

                                    shared = true;
                                 } else {
                                    shared = false;
                                 }

                                 LevelTier.spawnWeightedEffect(view, action, frame, tileX, tileY, shared, -1728566992);
                                 break animateAction;
                              }

                              if(guard <= 24) {
                                 throw new IllegalStateException();
                              }
                           }

                           actor.animation = -1356408701;
                           if(actor instanceof Npc) {
                              switch(((Npc)actor).getId()) {
                              case 8615:
                              case 8616:
                              case 8617:
                              case 8618:
                              case 8619:
                              case 8620:
                              case 8621:
                              case 8622:
                                 break animateAction;
                              default:
                                 break;
                              }
                           }

                           if(!Actor.eventsDeferred) {
                              AnimationChanged changed = new AnimationChanged();
                              changed.setActor(actor);
                              client gameClient = ReflectionPacker.client;
                              gameClient.getCallbacks().post(changed);
                           } else {
                              actor.pendingEvents |= 2;
                           }
                        }
                     }
                  } else {
                     // A sequence with neither frame form ends the action immediately. It is
                     // reported in the same way unless the actor is one of the excluded NPC ids.
                     actor.animation = -1356408701;
                     if(actor instanceof Npc) {
                        switch(((Npc)actor).getId()) {
                        case 8615:
                        case 8616:
                        case 8617:
                        case 8618:
                        case 8619:
                        case 8620:
                        case 8621:
                        case 8622:
                           break animateAction;
                        default:
                           break;
                        }
                     }

                     if(!Actor.eventsDeferred) {
                        AnimationChanged changed = new AnimationChanged();
                        changed.setActor(actor);
                        client gameClient = ReflectionPacker.client;
                        gameClient.getCallbacks().post(changed);
                     } else {
                        actor.pendingEvents |= 2;
                     }
                  }
               } else {
                  // A null sequence for the action id also clears animation and reports the
                  // change.
                  actor.animation = -1356408701;
                  if(actor instanceof Npc) {
                     switch(((Npc)actor).getId()) {
                     case 8615:
                     case 8616:
                     case 8617:
                     case 8618:
                     case 8619:
                     case 8620:
                     case 8621:
                     case 8622:
                        break animateAction;
                     default:
                        break;
                     }
                  }

                  if(!Actor.eventsDeferred) {
                     AnimationChanged changed = new AnimationChanged();
                     changed.setActor(actor);
                     client gameClient = ReflectionPacker.client;
                     gameClient.getCallbacks().post(changed);
                  } else {
                     actor.pendingEvents |= 2;
                  }
               }
            }
         }

         // animationDelay counts down while it is positive. The action step above runs only on
         // ticks where it is already 0, so the first frame advance comes on the tick after the
         // delay reaches zero.
         if(actor.animationDelay * -797422177 > 0) {
            if(guard <= 24) {
               throw new IllegalStateException();
            }

            actor.animationDelay -= -359428513;
         }

         Actor.commitUpdate(view, actor, tick);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.it()");
      }
   }

   /**
    * Acts only while client.pendingLoad is true. Passing guard 1 throws IllegalStateException,
    * which is rethrown wrapped.
    */
   static void clearPendingLoad(byte guard) {
      try {
         if(!client.pendingLoad) {
            if(guard == 1) {
               throw new IllegalStateException();
            }

         } else {
            // The component is looked up under UserSettings.fontSprite using sentCount and
            // sceneIndex. The lookup may return null, in which case no script call is built.
            ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, OpCode.sentCount * 2100281859, client.sceneIndex * -1805685543, (byte)86);
            if(component != null) {
               if(guard == 1) {
                  throw new IllegalStateException();
               }

               // Builds a ScriptCall with the component as source and its onTargetLeave arguments,
               // then hands it to Category2.applyDefaults.
               if(component.onTargetLeave != null) {
                  ScriptCall call = new ScriptCall();
                  call.source = component;
                  call.arguments = component.onTargetLeave;
                  Category2.applyDefaults(call, 518781276);
               }
            }

            // pendingLoad is cleared after the script call is built, so later calls do nothing
            // until it is set again. The refresh receives the component even when the lookup
            // returned null.
            client.loadTicket = -2045547479;
            client.pendingLoad = false;
            ModelRefresher.refreshComponent(component, 723659252);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.lb()");
      }
   }

   /**
    * The scrollbar is a 16-pixel-wide column at x. Its top 16 pixels and bottom 16 pixels act as
    * step buttons, and the track between them holds the thumb. Button and drag handling runs only
    * in input mode 1, or in mode 4 while DefinitionLoader.loaded is false.
    */
   static final void handleScrollbarInput(ComponentDef component, int x, int y, int height, int scrollHeight, int mouseX, int mouseY, int guard) {
      try {
         // dragThreshold widens the track's horizontal hit zone on this call only if the previous
         // call left dragActive true. dragActive is then cleared and set again only when this call
         // moves the thumb, so a drag keeps the wider zone only while it keeps landing on the
         // track.
         if(client.dragActive) {
            // Throughout this method, a guard at or below -436353948 makes it throw or return
            // early. Callers must pass a larger value, and the wheel step tests for that
            // explicitly.
            if(guard <= -436353948) {
               throw new IllegalStateException();
            }

            client.dragThreshold = -523318112;
         } else {
            client.dragThreshold = 0;
         }

         client.dragActive = false;
         handleButtons: {
            if(1 != InputState.mouseButton * -1444120391) {
               if(guard <= -436353948) {
                  return;
               }

               if(DefinitionLoader.loaded || 4 != InputState.mouseButton * -1444120391) {
                  break handleButtons;
               }

               if(guard <= -436353948) {
                  return;
               }
            }

            if(mouseX >= x && mouseX < x + 16) {
               if(guard <= -436353948) {
                  throw new IllegalStateException();
               }

               if(mouseY >= y && mouseY < y + 16) {
                  if(guard <= -436353948) {
                     throw new IllegalStateException();
                  }

                  // The top button shifts scrollY by a fixed step and the bottom button by the
                  // opposite step. Neither clamps scrollY here, so range limits are up to the
                  // component refresh or the caller.
                  component.scrollY -= -1523331788;
                  ModelRefresher.refreshComponent(component, -861269366);
                  break handleButtons;
               }
            }

            if(mouseX >= x) {
               if(guard <= -436353948) {
                  throw new IllegalStateException();
               }

               if(mouseX < x + 16) {
                  if(guard <= -436353948) {
                     return;
                  }

                  int bottom = y + height;
                  if(mouseY >= bottom - 16 && mouseY < bottom) {
                     component.scrollY -= 1523331788;
                     ModelRefresher.refreshComponent(component, 1732340126);
                     break handleButtons;
                  }
               }
            }

            if(mouseX >= x - client.dragThreshold * 777014125) {
               if(guard <= -436353948) {
                  throw new IllegalStateException();
               }

               if(mouseX < x + 16 + client.dragThreshold * 777014125) {
                  if(guard <= -436353948) {
                     return;
                  }

                  if(mouseY >= y + 16) {
                     if(guard <= -436353948) {
                        throw new IllegalStateException();
                     }

                     if(mouseY < height + y - 16) {
                        if(guard <= -436353948) {
                           return;
                        }

                        // The track is the height minus the two 16-pixel buttons, and the thumb is
                        // track * height / scrollHeight pixels tall, at least 8. For height 100
                        // and scrollHeight 400, the track is 68 and the thumb 17. A pointer at y +
                        // 50 then gives (50 - 16 - 8) * 300 / 51 = 152, which is multiplied by a
                        // constant before it is stored. A zero divisor, from scrollHeight 0 or a
                        // thumb as tall as the track, throws ArithmeticException, which the catch
                        // wraps.
                        int trackHeight = height - 32;
                        int thumbHeight = trackHeight * height / scrollHeight;
                        if(thumbHeight < 8) {
                           if(guard <= -436353948) {
                              return;
                           }

                           thumbHeight = 8;
                        }

                        component.scrollY = (mouseY - y - 16 - thumbHeight / 2) * (scrollHeight - height) / (trackHeight - thumbHeight) * -380832947;
                        ModelRefresher.refreshComponent(component, 1560686089);
                        // Setting dragActive here is what gives the next call its wider horizontal
                        // zone through dragThreshold.
                        client.dragActive = true;
                     }
                  }
               }
            }
         }

         // The wheel scrolls when it has moved and the pointer is over the bar or up to
         // component.width pixels to its left, between y and y + height inclusive. It applies even
         // when a button or the thumb was handled above in the same call.
         if(client.mouseWheel * -1851707445 != 0 && guard > -436353948 && mouseX >= x - component.width * -1805166981) {
            if(guard <= -436353948) {
               throw new IllegalStateException();
            }

            if(mouseY >= y) {
               if(guard <= -436353948) {
                  throw new IllegalStateException();
               }

               if(mouseX < x + 16) {
                  if(guard <= -436353948) {
                     throw new IllegalStateException();
                  }

                  if(mouseY <= height + y) {
                     if(guard <= -436353948) {
                        throw new IllegalStateException();
                     }

                     component.scrollY += client.mouseWheel * -233046109;
                     ModelRefresher.refreshComponent(component, 1312207853);
                     return;
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.mk()");
      }
   }

   /**
    * Nothing is drawn when ComponentDef.resolveBounds returns null. The reserved argument is not
    * read.
    */
   static final void drawCompass(ComponentDef component, int x, int y, int reserved, int guard) {
      try {
         RangeMap bounds = ComponentDef.resolveBounds(component, UserSettings.fontSprite, false, -705806057);
         if(bounds == null) {
            if(guard == -1071324675) {
               throw new IllegalStateException();
            }

         } else {
            // Below renderMode 3, FrameTimer.spriteFrame is drawn with a 25 by 25 size, the bounds
            // origin, client.zoom, 256, and the row starts and widths. From mode 3 up,
            // Rasterizer3.fillPolygon is used at x, y with the same starts and widths.
            if(client.renderMode * -1166867281 < 3) {
               if(guard == -1071324675) {
                  throw new IllegalStateException();
               }

               FrameTimer.spriteFrame.drawImage(x, y, bounds.originX * 1125397623, bounds.originY * 2137417273, 25, 25, client.zoom * -822079937, 256, bounds.starts, bounds.widths);
            } else {
               Rasterizer3.fillPolygon(x, y, 0, bounds.starts, bounds.widths);
            }

         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.nn()");
      }
   }

   /**
    * Copies repaintCounter into repaintMark through a fixed constant and sets ModelStore.ready.
    * The short argument is not read.
    */
   static final void requestRepaint(short guard) {
      try {
         client.repaintMark = client.repaintCounter * 1113570345;
         ModelStore.ready = true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ll.od()");
      }
   }

   /**
    * The result depends only on index: 2047 gives false and 2048 gives true. entry.isPlayerIndex
    * is called when entry is not null, but its return value is not used, and a null entry skips
    * the call.
    */
   public static boolean isLargeIndex(PlayerActor entry, int index) {
      if(entry != null) {
         entry.isPlayerIndex(index);
      }

      return index >= 2048;
   }

}
