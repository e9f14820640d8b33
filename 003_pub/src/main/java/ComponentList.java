/**
 * Builds an ordered list of typed components from a Buffer2, then replays them onto an
 * ArrayShifter. A read starts with two longs, stored scaled into keyHash and stateHash. A run of
 * type bytes follows, ended by a zero byte. For each type code from 1 to 5 a matching component is
 * created, reads its own fields, and is appended to components. Dispatch succeeds only when the
 * shifter's hash and offset, after scaling, match those two values. It then has every component
 * write its state in list order and advances the shifter's offset. The class also holds unrelated
 * static helpers for iterating buckets, freeing cache nodes, drawing widget groups, resetting the
 * viewport and setting an appearance flag bit.
 */
public class ComponentList {

   public static final int TYPE_GROUP_SIZE = 12;
   public static final int BUFFER_CAPACITY = 256;
   static final int TYPE_PLAIN = 2;
   public static final int TYPE_SHAPE_LIMIT = 14;
   static final int TYPE_SPRITE = 3;
   static final int TYPE_NONE = 1;
   public static final int QUEUE_CAPACITY = 256;
   static boolean debugEnabled;
   /**
    * Kept as the read long times a constant; dispatch and runComponents multiply it by a second
    * constant before comparing, so a change to either factor changes which shifters are accepted.
    */
   long keyHash;
   public long stateHash = 6219431484227551921L;
   /**
    * Components in the order their type bytes appeared; dispatch walks them from the head in that
    * same order.
    */
   CircularNodeList components;


   /**
    * The list is filled at once, so buf must sit at the start of a record; an unknown type code
    * makes construction throw a wrapped RuntimeException.
    */
   public ComponentList(Buffer2 buf) {
      this.components = new CircularNodeList();
      this.readComponentsChecked(buf, 1564800486);
   }

   /**
    * Walks a bucket array whose slots hold sentinel nodes. It first follows typedPrev within the
    * current bucket, then scans forward for the next bucket whose sentinel is not linked to
    * itself. It returns null once index reaches size, and records each returned node in
    * lastReturned.
    */
   public static Object nextNode(ListNodeIterator it) {
      if (it == null) {
         it.nextElement();
      }

      // elements[index - 1] is the sentinel of the current bucket, so reaching it means that
      // bucket is used up; index must therefore be at least 1 here.
      if (it.nextNode != it.list.elements[it.index - 1]) {
         TypedLinkNode node = it.nextNode;
         it.nextNode = node.typedPrev;
         it.lastReturned = node;
         return node;
      } else {
         // Move on to the next bucket whose sentinel is not linked to itself.
         while (it.index < it.list.size) {
            // index is incremented before the test, so elements[index - 1] on the next line is the
            // sentinel just taken.
            TypedLinkNode node = ((TypedLinkNode) it.list.elements[it.index++]).typedPrev;
            if (node != it.list.elements[it.index - 1]) {
               it.nextNode = node.typedPrev;
               it.lastReturned = node;
               return node;
            }
         }

         return null;
      }
   }

   /**
    * A null node changes nothing; otherwise the node is unlinked from both of its link chains
    * before its size is returned to ctx.freeSpace.
    */
   public static void accumulateLength(MemoryCache ctx, CacheNode node) {
      if (ctx == null) {
         ctx.freeNode(node);
      }

      if (node != null) {
         StartSongTask.unlinkNode(node);
         node.unlink();
         ctx.freeSpace += node.size;
      }

   }

   /**
    * Static form of dispatch that starts the walk with pollHead rather than pollHeadAlt; a
    * mismatched hash or offset ends in a wrapped RuntimeException.
    */
   public static void dispatchComponents(ComponentList cl, ArrayShifter sh, int check) {
      if (cl == null) {
         cl.dispatch(sh, check);
      } else {
         try {
            // Both the hash test and the offset test must pass before any component writes;
            // otherwise control falls through to the RuntimeException below.
            if (sh.hash == cl.keyHash * -8742692319367184903L) {
               if (check != 1556211735) {
                  throw new IllegalStateException();
               }

               if (sh.offset * -6173762561185738429L == cl.stateHash * 3274406513398282671L) {
                  LinkableNode first = cl.components.pollHead();

                  for (TerminatedIntCodec component = (TerminatedIntCodec)first;
                          component != null;
                          component = (TerminatedIntCodec)cl.components.nextNode()) {
                     if (check != 1556211735) {
                        throw new IllegalStateException();
                     }

                     component.writeStateChecked(sh, (byte) 0);
                  }

                  // The offset advances only after every component has written, so an exception
                  // partway through leaves it unchanged.
                  sh.offset += 5319801436572484459L;
                  return;
               }
            }

            throw new RuntimeException("");
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "gg.aj(" + ')');
         }
      }
   }

   /**
    * If the group is not loaded yet, nothing is drawn and the target component is only flagged for
    * redraw, or slots 0 to 99 are flagged when componentIndex is -1. Otherwise every definition in
    * the group is drawn. If that drawing leaves a model array behind, the array is drawn as well.
    */
   static final void loadWidgetGroup(int groupId, int minX, int minY, int maxX, int maxY, int originX, int originY, int componentIndex, int check) {
      try {
         if (!ConfigStore.loadGroupSafe(UserSettings.fontSprite, groupId, (byte) 28)) {
            // Group not available yet: flag the target component, or all of them, for a redraw.
            if (check != 1720191634) {
               throw new IllegalStateException();
            } else {
               if (-1 != componentIndex) {
                  client.componentRedraw[componentIndex] = true;
               } else {
                  for (int index = 0; index < 100; ++index) {
                     if (check != 1720191634) {
                        throw new IllegalStateException();
                     }

                     client.componentRedraw[index] = true;
                  }
               }

            }
         } else {
            // Cleared first so that a non-null value afterwards can only come from the
            // drawComponents call below.
            RenderableEntity.modelCache = null;
            Pathing.drawComponents(UserSettings.fontSprite.definitions[groupId], 0, UserSettings.fontSprite.definitions[groupId].length - 1, -1, -1, minX, minY, maxX, maxY, originX, originY, componentIndex, 1932391359);
            if (RenderableEntity.modelCache != null) {
               if (check != 1720191634) {
                  throw new IllegalStateException();
               }

               Pathing.drawComponents(RenderableEntity.modelCache, 0, RenderableEntity.modelCache.length - 1, -1412584499, -1412584499, minX, minY, maxX, maxY, LoadCommand.originX * -680874303, GameState2.originY * -1122657157, componentIndex, 1624456886);
               // Cleared again so the next call does not redraw this pass's leftover models.
               RenderableEntity.modelCache = null;
            }

         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gg.mh(" + ')');
      }
   }

   static final void resetViewport(int check) {
      try {
         // Stored scaled like the other counters; the debug flag is raised alongside it.
         client.viewportResetCycle = client.cycle * -1597749263;
         NamedValueEntry.debugEnabled = true;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gg.oq(" + ')');
      }
   }

   public static void setFlagBit(PlayerAppearance appearance, int value) {
      if (appearance == null) {
         appearance.getSpent();
      }

      // The mask keeps bit value 8 cleared, so that bit ends up set only when value is 1. For
      // example, flags 0x0F becomes 0x01 with value 0 and 0x09 with value 1.
      appearance.flags &= 0x57a6fb51;
      if (1 == value) {
         appearance.flags |= 8;
      }

   }

   /**
    * Same record format as readComponentsChecked but without guards or wrapping. An unknown type
    * code throws after earlier components were already appended.
    */
   void readComponents(Buffer2 buf) {
      this.keyHash = buf.readLong(1757969909) * -3115931458521205687L;
      this.stateHash = buf.readLong(1761538512) * -6219431484227551921L;

      // Every component is preceded by its type byte, and a zero byte ends the list.
      for (int type = Buffer2.readUnsignedByte(buf, (byte) 11); type != 0; type =
              Buffer2.readUnsignedByte(buf, (byte) 19)) {
         TerminatedIntCodec component;
         if (1 == type) {
            component = new StateRecord(this);
         } else if (type == 4) {
            component = new StateComponent(this);
         } else if (3 == type) {
            component = new TerminatedIntState(this);
         } else if (type == 2) {
            component = new KeyedComponent(this);
         } else {
            if (5 != type) {
               throw new RuntimeException("");
            }

            component = new ShapeComponent(this);
         }

         // The component consumes its own fields right after its type byte, so its layout decides
         // where the next type byte is read.
         component.readStateChecked(buf, -830685594);
         this.components.addLastNode(component);
      }

   }

   public void dispatch(ArrayShifter sh, int check) {
      try {
         if (sh.hash == this.keyHash * -8742692319367184903L) {
            if (check != 1556211735) {
               throw new IllegalStateException();
            }

            if (sh.offset * -6173762561185738429L == this.stateHash * 3274406513398282671L) {
               // Starts from pollHeadAlt, unlike the static dispatchComponents and runComponents,
               // which use pollHead.
               LinkableNode first = this.components.pollHeadAlt();

               for (TerminatedIntCodec component = (TerminatedIntCodec)first;
                       component != null;
                       component = (TerminatedIntCodec)this.components.nextNode()) {
                  if (check != 1556211735) {
                     throw new IllegalStateException();
                  }

                  component.writeStateChecked(sh, (byte) 0);
               }

               // Same fixed step as the other dispatch paths, so they all leave the shifter at the
               // same offset.
               sh.offset += 5319801436572484459L;
               return;
            }
         }

         throw new RuntimeException("");
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gg.aj(" + ')');
      }
   }

   /**
    * Unguarded form of dispatch: a mismatched shifter raises a plain RuntimeException without
    * wrapping.
    */
   public void runComponents(ArrayShifter sh) {
      if (sh.hash == this.keyHash * -8742692319367184903L && sh.offset * -6173762561185738429L == this.stateHash * 3274406513398282671L) {
         LinkableNode first = this.components.pollHead();

         for (TerminatedIntCodec component = (TerminatedIntCodec)first;
                 component != null;
                 component = (TerminatedIntCodec)this.components.nextNode()) {
            component.writeStateChecked(sh, (byte) 0);
         }

         sh.offset += 5319801436572484459L;
      } else {
         throw new RuntimeException("");
      }
   }

   /**
    * Reads the same layout as readComponents, differing only in the byte arguments passed to the
    * reader.
    */
   void readComponentsAlt(Buffer2 buf) {
      this.keyHash = buf.readLong(1538234330) * -3115931458521205687L;
      this.stateHash = buf.readLong(1886917280) * -6219431484227551921L;

      for (int type = Buffer2.readUnsignedByte(buf, (byte) 28); type != 0; type =
              Buffer2.readUnsignedByte(buf, (byte) -109)) {
         TerminatedIntCodec component;
         if (1 == type) {
            component = new StateRecord(this);
         } else if (type == 4) {
            component = new StateComponent(this);
         } else if (3 == type) {
            component = new TerminatedIntState(this);
         } else if (type == 2) {
            component = new KeyedComponent(this);
         } else {
            if (5 != type) {
               throw new RuntimeException("");
            }

            component = new ShapeComponent(this);
         }

         component.readStateChecked(buf, -830685594);
         this.components.addLastNode(component);
      }

   }

   /**
    * The constructor's path. When check equals the guard value, type 1 or 5 throws, and type 2 or
    * 3 returns early, leaving a partial list.
    */
   void readComponentsChecked(Buffer2 buf, int check) {
      try {
         this.keyHash = buf.readLong(1383743790) * -3115931458521205687L;
         this.stateHash = buf.readLong(2070081080) * -6219431484227551921L;

         for (int type = Buffer2.readUnsignedByte(buf, (byte) 20);
                 type != 0;
                 type = Buffer2.readUnsignedByte(buf, (byte) -50)) {
            if (check == -1856654905) {
               throw new IllegalStateException();
            }

            TerminatedIntCodec component;
            if (1 == type) {
               if (check == -1856654905) {
                  throw new IllegalStateException();
               }

               component = new StateRecord(this);
            } else if (type == 4) {
               component = new StateComponent(this);
            } else if (3 == type) {
               if (check == -1856654905) {
                  return;
               }

               component = new TerminatedIntState(this);
            } else if (type == 2) {
               if (check == -1856654905) {
                  return;
               }

               component = new KeyedComponent(this);
            } else {
               if (5 != type) {
                  throw new RuntimeException("");
               }

               if (check == -1856654905) {
                  throw new IllegalStateException();
               }

               component = new ShapeComponent(this);
            }

            component.readStateChecked(buf, -830685594);
            this.components.addLastNode(component);
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gg.ap(" + ')');
      }
   }
}
