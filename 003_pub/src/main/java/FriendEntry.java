/*
 * Holds one friend-list entry on top of PlayerPosition and orders entries for sorting. Every
 * comparison override and compareTo casts the other object to FriendEntry and hands both entries
 * to compareFriends. compareFriends ranks entries by world, then online state, then priority flag,
 * then yPos. The world key is read from the shared static client state at call time, so the order
 * two entries get depends on client.currentWorld when they are compared. isWidgetVisible and
 * toDisplayName are static helpers that forward to WindowState and CacheKey3.
 */
import net.runelite.api.Friend;

public class FriendEntry extends PlayerPosition implements Friend {

   static final int maxEntries = 200;
   public static ClippedRenderer fontStore;
   /**
    * isPriority and isOnline are the fourth and third sort keys in compareFriends; within each
    * key, true sorts ahead of false.
    */
   boolean isPriority;
   boolean isOnline;

   FriendEntry() {
   }

   /**
    * For a non-null key the display name comes from CacheKey3.nameOf.
    */
   public static String toDisplayName(CacheKey3 key) {
      return null == key?key.getEncodedValue():CacheKey3.nameOf(key, 1005967017);
   }

   /**
    * Gives the same ordering as compareFriends as one nested conditional, but without the null
    * check or the check argument. Example: if the scaled current world matches first's scaled
    * world and differs from second's, the result is -1 before any flag is looked at.
    */
   public static int compareByRank(FriendEntry first, FriendEntry second) {
      return client.currentWorld * -71837669 == first.worldId * -654684761 && client.currentWorld * -71837669 != second.worldId * -654684761?-1:(client.currentWorld * -71837669 == second.worldId * -654684761 && client.currentWorld * -71837669 != first.worldId * -654684761?1:(first.worldId * -654684761 != 0 && second.worldId * -654684761 == 0?-1:(second.worldId * -654684761 != 0 && first.worldId * -654684761 == 0?1:(first.isOnline && !second.isOnline?-1:(!first.isOnline && second.isOnline?1:(first.isPriority && !second.isPriority?-1:(!first.isPriority && second.isPriority?1:(first.worldId * -654684761 != 0?first.yPos * -1974840189 - second.yPos * -1974840189:second.yPos * -1974840189 - first.yPos * -1974840189))))))));
   }

   /**
    * Returns a negative value when x sorts first. The keys, in order, are: being on the client's
    * current world, being on any nonzero world, isOnline, then isPriority. Each key decides only
    * when the two entries differ on it. A null x compares equal to anything. check raises
    * IllegalStateException only when it equals -693296560, and no caller in this class passes that
    * value.
    */
   public static int compareFriends(FriendEntry x, FriendEntry y, int check) {
      if(x == null) {
         return 0;
      }

      try {
         if(client.currentWorld * -71837669 == x.worldId * -654684761) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(client.currentWorld * -71837669 != y.worldId * -654684761) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(client.currentWorld * -71837669 == y.worldId * -654684761) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(client.currentWorld * -71837669 != x.worldId * -654684761) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return 1;
            }
         }

         // After the current-world tests, any entry with a nonzero world goes ahead of one with
         // world 0.
         if(x.worldId * -654684761 != 0) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(y.worldId * -654684761 == 0) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(y.worldId * -654684761 != 0 && x.worldId * -654684761 == 0) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            return 1;
         }

         if(x.isOnline) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(!y.isOnline) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(!x.isOnline) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(y.isOnline) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return 1;
            }
         }

         if(x.isPriority) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(!y.isPriority) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(!x.isPriority) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(y.isPriority) {
               return 1;
            }
         }

         // Reached only on a tie for every flag, so x and y are either both on a nonzero world or
         // both on world 0. Nonzero worlds sort by yPos ascending and world 0 sorts descending.
         // Example: both on world 0 with scaled yPos 3 for x and 7 for y gives 7 - 3 = 4, so x
         // goes after y.
         if(x.worldId * -654684761 != 0) {
            return x.yPos * -1974840189 - y.yPos * -1974840189;
         }

         return y.yPos * -1974840189 - x.yPos * -1974840189;
      } catch (RuntimeException e) {
         // Any RuntimeException, such as one from a null y, is rethrown through
         // ExceptionWrapper.wrap with a tag for this method.
         throw ExceptionWrapper.wrap(e, "ss.ap(" + ')');
      }
   }

   public static boolean isWidgetVisible(WindowState window, boolean first, boolean second, boolean third) {
      // A null window is never visible; otherwise the answer comes from WindowState.maskMatches
      // with the window's leftEdge value and the three flags.
      return null == window?false:WindowState.maskMatches(window, window.leftEdge * 1256904109, first, second, third, -1700148269);
   }

   @Override
   public int compareRaw(Object other) {
      // Each override casts its argument to FriendEntry, so an argument of another type throws
      // ClassCastException. The check values they pass all get past compareFriends' guard.
      return compareFriends(this, (FriendEntry) other, -1426302519);
   }

   @Override
   public int compareRank(Object other) {
      return compareFriends(this, (FriendEntry) other, -153244462);
   }

   @Override
   public int compareNode(Node2 node) {
      return compareFriends(this, (FriendEntry) node, 220041886);
   }

   @Override
   public int compareNodeChecked(Node2 node, byte b) {
      try {
         // Same delegation as the other overrides; the byte argument is ignored and failures are
         // wrapped with this method's tag.
         return compareFriends(this, (FriendEntry) node, 238910028);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ss.aj(" + ')');
      }
   }

   @Override
   public int compareIndex(Object other) {
      return compareFriends(this, (FriendEntry) other, -455160087);
   }

   /**
    * Compares client plane, region and home-world fields against fields of this entry and the
    * other entry. As in compareFriends, check raises IllegalStateException only at -693296560, and
    * failures are wrapped with the same tag.
    */
   int compareFields(FriendEntry other, int check) {
      try {
         if(client.selectedPlane * -71837669 == super.plane * -654684761) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(client.cameraPlane * -71837669 != ((PlayerPosition)other).plane * -654684761) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(client.regionY * -71837669 == ((PlayerPosition)other).yPos * -654684761) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(client.homeWorld * -71837669 != this.worldId * -654684761) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return 1;
            }
         }

         if(super.plane * -654684761 != 0) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(other.worldId * -654684761 == 0) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(other.worldId * -654684761 != 0 && super.plane * -654684761 == 0) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            return 1;
         }

         if(this.isPriority) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(!other.isPriority) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(!this.isOnline) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(other.isOnline) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return 1;
            }
         }

         if(this.isPriority) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(!other.isOnline) {
               if(check == -693296560) {
                  throw new IllegalStateException();
               }

               return -1;
            }
         }

         if(!this.isPriority) {
            if(check == -693296560) {
               throw new IllegalStateException();
            }

            if(other.isOnline) {
               return 1;
            }
         }

         if(this.worldId * -654684761 != 0) {
            return super.worldId * -1974840189 - other.yPos * -1974840189;
         }

         return ((PlayerPosition)other).plane * -1974840189 - super.worldId * -1974840189;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ss.ap(" + ')');
      }
   }

   @Override
   public int compareTo(Object other) {
      try {
         // Natural ordering used by sorting utilities, giving the same result as
         // compareFriends(this, other).
         return compareFriends(this, (FriendEntry) other, 905314729);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ss.compareTo(" + ')');
      }
   }
}
