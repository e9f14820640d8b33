/*
 * Groups static helpers that share no state: a masked sine-table lookup, an in-place reversal of a
 * long array, a login-screen input refresh, an entity movement update and a component ancestor
 * lookup. The constructor always throws, so no instance can be created and only the static members
 * are usable.
 */
package unnamed;

public class ToolReset extends LinkedNode {

   static final int LEVEL_LIMIT = 5;
   public static LruCache cache = new LruCache(64);

   ToolReset() throws Throwable {
      throw new Error();
   }

   /**
    * Masking with 2047 wraps any int into 0 to 2047, negatives included; 2050 reads entry 2 and -1
    * reads entry 2047.
    */
   public static int lookupSin(int i, byte b) {
      try {
         return Rasterizer2.sinTable[i & 2047];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ge.aj()");
      }
   }

   /**
    * end is inclusive, and the swaps move in from both ends; start 0 and end 3 turn [1,2,3,4] into
    * [4,3,2,1]. b must be 3, or the first swap throws. A range with start >= end returns at once.
    */
   static void reverseRange(long[] values, int start, int end, byte b) {
      try {
         while (start < end) {
            if (b != 3) {
               throw new IllegalStateException();
            }

            long tmp = values[start];
            values[start] = values[end];
            values[end] = tmp;
            ++start;
            --end;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ge.ba()");
      }
   }

   /**
    * Chooses a screen index, optionally clears the stored username, password and label, then fills
    * the username from the display cache when none is set. Any i other than 150934155 throws or
    * returns early along the way.
    */
   static void refreshInput(boolean clear, int i) {
      try {
         int mode;
         // When the overlay value reaches the limit, mode is 10 if the client is online, holds a
         // session or is pending, and 0 otherwise; below the limit, mode is 12.
         if (ItemCategory.displayCache.getOverlayOpacityValue((byte) 0) >= client.maxDisplayCount * 1539527819) {
            if (i != 150934155) {
               throw new IllegalStateException();
            }

            if (ReflectionPacker.client.isOnline(813580994)) {
               mode = 10;
            } else {
               if (i != 150934155) {
                  throw new IllegalStateException();
               }

               if (client.hasSession(ReflectionPacker.client, 268272057)) {
                  mode = 10;
               } else if (ReflectionPacker.client.isPending((byte) -46)) {
                  if (i != 150934155) {
                     throw new IllegalStateException();
                  }

                  mode = 10;
               } else {
                  mode = 0;
               }
            }
         } else {
            if (i != 150934155) {
               throw new IllegalStateException();
            }

            mode = 12;
         }

         ItemActionHandler.setScreenIndex(mode, (byte) 23);
         if (clear) {
            if (i != 150934155) {
               throw new IllegalStateException();
            }

            ClientState.username = "";
            client.resetScroll(-1);
            ClientState.password = "";
            AudioStream.mode = 0;
            Bounds2.currentLabel = "";
         }

         // A non-empty username is kept: syncFlag runs and the display cache is not consulted.
         if (ClientState.username != null) {
            if (i != 150934155) {
               return;
            }

            if (!ClientState.username.isEmpty()) {
               if (i == 150934155) {
                  MouseRecorder.syncFlag(805476268);
               }

               return;
            }
         }

         // The username is copied from the display cache only when no usable one exists, and
         // showInput tells whether one was found.
         if (ItemCategory.displayCache.getUsernameText(-252238320) != null) {
            if (i != 150934155) {
               throw new IllegalStateException();
            }

            ClientState.username = ItemCategory.displayCache.getUsernameText(-425541380);
            client.resetScroll(-1);
            client.showInput = true;
         } else {
            client.showInput = false;
         }

         MouseRecorder.syncFlag(805476268);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ge.ak()");
      }
   }

   /**
    * Updates movement only when entities exist and i is below 1767073972.
    */
   static void updateActor(WorldViewImpl actor, int i) {
      try {
         if (client.hasEntities && i < 1767073972) {
            Position.updateEntityMovement(actor, client.entityIndex * 1658742543, false, 250024176);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ge.jd()");
      }
   }

   static ComponentDef findAncestor(ComponentDef node, byte b) {
      try {
         // Bits 17 to 19 of the computed flags give a level from 0 to 7; flags 0x40000 give
         // (0x40000 >> 17) & 7 = 2, which is the grandparent.
         int ancestorLevel = Projection2.computeEntityFlags(node, 1213224984) >> 17 & 7;
         ComponentDef result = null;
         if (ancestorLevel != 0) {
            int i = 0;
            ComponentDef current = node;

            // walk up the requested number of levels
            while (true) {
               if (i >= ancestorLevel) {
                  result = current;
                  break;
               }

               // Looks up the parent by parentId scaled by a fixed constant; a null result ends
               // the walk early.
               current = UserSettings.fontSprite.getModel(current.parentId * -795816131, (byte) 46);
               if (current == null) {
                  break;
               }

               ++i;
            }
         } else if (b == -1) {
            throw new IllegalStateException();
         }

         // A level of 0 or a broken parent chain falls back to the direct parent from getParent().
         if (result == null) {
            return (ComponentDef) node.getParent();
         } else {
            return result;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ge.nm()");
      }
   }

   /**
    * Bits in an int: 8 * 4 = 32.
    */
   static final int BIT_WIDTH = 8 * Integer.BYTES;

}
