/*
 * Tests whether a point falls inside a map element that is positioned at baseX and baseY.
 * Sprite-box tests look up a MapElement by getIconType and place a box of getSpriteWidth by
 * getSpriteHeight at the base point, aligned horizontally by mapIconType and vertically by
 * alignment. Definition-box tests use the ObjectDef from getObjectDef: slot gives a width centred
 * on baseX, and variant gives a height starting at baseY. The combined tests try the sprite box
 * first and fall back to the definition box. getCoordinate converts the coordinate BoundsData into
 * a WorldPoint.
 */
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.worldmap.WorldMapIcon;

public abstract class WorldMapArea2 implements WorldMapIcon {
   public final BoundsData anchor;
   /**
    * Both base fields are read through fixed multipliers in every hit test. Nothing in this class
    * assigns them.
    */
   int baseY;
   int baseX;
   /**
    * Set only by the constructor. getCoordinateData returns it, and getCoordinate converts it.
    */
   public final BoundsData coordinate;

   abstract int getOffsetX();

   abstract int getOffsetY();

   abstract int getLevel();

   abstract int getFlags();

   abstract int getWidth();

   abstract int getHeight();

   public abstract int getIconType(int var1);

   WorldMapArea2(final BoundsData var1, final BoundsData var2) {
      this.anchor = var1;
      this.coordinate = var2;
   }

   abstract ObjectDef getIconDef();

   abstract ObjectDef getObjectDef(int var1);

   /**
    * hasType, hasLabel, hasSubType and isActive apply the same non-negative check to getIconType.
    */
   boolean hasIcon() {
      return this.getIconType(-2035138079) >= 0;
   }

   boolean hasType() {
      return this.getIconType(-2139196372) >= 0;
   }

   /**
    * Horizontal cases, using baseX 100 and width 10: case 0 accepts 95 to 105, case 1 accepts 91
    * to 100, case 2 accepts 100 to 109. Vertical cases, using baseY 50 and height 8: case 0
    * accepts 50 to 57, case 1 accepts 43 to 50, case 2 accepts 46 to 54. Halving uses integer
    * division, so an odd width of 11 spans 5 on each side. Any other alignment id leaves that axis
    * unchecked.
    */
   boolean isWithinBounds(final int var1, final int var2) {
      if (!this.isActive(1191098778)) {
         return false;
      } else {
         MapElement var3 = MapElements.lookup(
            this.getIconType(-2107594272), -1228146178
         );
         int var4 = this.getSpriteWidth(-963913416);
         int var5 = this.getSpriteHeight(881141434);
         switch (var3.mapIconType.id * -420179143) {
            case 0:
               if (var1 < this.baseX * 1324198157 - var4 / 2
                  || var1
                     > this.baseX * 1324198157 + var4 / 2) {
                  return false;
               }
               break;
            case 1:
               if (var1 <= this.baseX * 1324198157 - var4
                  || var1
                     > this.baseX * 1324198157) {
                  return false;
               }
               break;
            case 2:
               if (var1 < this.baseX * 1324198157
                  || var1
                     >= this.baseX * 1324198157 + var4) {
                  return false;
               }
         }

         switch (var3.alignment.id * -1202097001) {
            case 0:
               if (var2 < this.baseY * 1918705007
                  || var2
                     >= this.baseY * 1918705007 + var5) {
                  return false;
               }
               break;
            case 1:
               if (var2 <= this.baseY * 1918705007 - var5
                  || var2
                     > this.baseY * 1918705007) {
                  return false;
               }
               break;
            case 2:
               if (var2 < this.baseY * 1918705007 - var5 / 2
                  || var2
                     > this.baseY * 1918705007 + var5 / 2) {
                  return false;
               }
         }

         return true;
      }
   }

   boolean hasLabel() {
      return this.getIconType(-2122248869) >= 0;
   }

   /**
    * Applies the same box rules as isWithinBounds, case for case.
    */
   boolean isInsideRegion(final int var1, final int var2) {
      if (!this.isActive(1297508660)) {
         return false;
      } else {
         MapElement var3 = MapElements.lookup(
            this.getIconType(-2044750650), 758801522
         );
         int var4 = this.getSpriteWidth(-963913416);
         int var5 = this.getSpriteHeight(1555995091);
         switch (var3.mapIconType.id * -420179143) {
            case 0:
               if (var1 < this.baseX * 1324198157 - var4 / 2
                  || var1
                     > this.baseX * 1324198157 + var4 / 2) {
                  return false;
               }
               break;
            case 1:
               if (var1 <= this.baseX * 1324198157 - var4
                  || var1
                     > this.baseX * 1324198157) {
                  return false;
               }
               break;
            case 2:
               if (var1 < this.baseX * 1324198157
                  || var1
                     >= this.baseX * 1324198157 + var4) {
                  return false;
               }
         }

         switch (var3.alignment.id * -1202097001) {
            case 0:
               if (var2 < this.baseY * 1918705007
                  || var2
                     >= this.baseY * 1918705007 + var5) {
                  return false;
               }
               break;
            case 1:
               if (var2 <= this.baseY * 1918705007 - var5
                  || var2
                     > this.baseY * 1918705007) {
                  return false;
               }
               break;
            case 2:
               if (var2 < this.baseY * 1918705007 - var5 / 2
                  || var2
                     > this.baseY * 1918705007 + var5 / 2) {
                  return false;
               }
         }

         return true;
      }
   }

   abstract int getSpriteWidth(int var1);

   abstract int getSpriteHeight(int var1);

   public abstract int getRotation();

   abstract int getOrientation();

   /**
    * containsPoint has the same body. The sprite box is checked first, and isInsideIcon is called
    * with the only guard value that lets it return true.
    */
   boolean isInsideArea(final int var1, final int var2) {
      if (this.matchesArea(var1, var2, (byte)24)) {
         return true;
      } else {
         return this.isInsideIcon(var1, var2, -102006893)
            ? true
            : false;
      }
   }

   boolean containsPoint(final int var1, final int var2) {
      if (this.matchesArea(var1, var2, (byte)76)) {
         return true;
      } else {
         return this.isInsideIcon(var1, var2, -102006893) ? true : false;
      }
   }

   /**
    * Applies the same box rules as isWithinBounds, and an unknown vertical alignment also returns
    * true. Passing var3 = 3 throws on some paths; callers in this file pass 24, 76 and 80.
    */
   boolean matchesArea(final int var1, final int var2, final byte var3) {
      try {
         if (!this.isActive(-669353859)) {
            return false;
         } else {
            MapElement var4 = MapElements.lookup(
               this.getIconType(-2013157755), -1525848455
            );
            int var5 = this.getSpriteWidth(-963913416);
            int var6 = this.getSpriteHeight(-341446402);
            switch (var4.mapIconType.id * -420179143) {
               case 0:
                  if (var1 >= this.baseX * 1324198157 - var5 / 2) {
                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }

                     if (var1 <= this.baseX * 1324198157 + var5 / 2) {
                        break;
                     }
                  }

                  return false;
               case 1:
                  if (var1 > this.baseX * 1324198157 - var5) {
                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }

                     if (var1 <= this.baseX * 1324198157) {
                        break;
                     }

                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }
                  }

                  return false;
               case 2:
                  if (var1 >= this.baseX * 1324198157) {
                     if (var1 < this.baseX * 1324198157 + var5) {
                        break;
                     }

                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }
                  }

                  return false;
               default:
                  break;
            }

            switch (var4.alignment.id * -1202097001) {
               case 0:
                  if (var2 >= this.baseY * 1918705007) {
                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }

                     if (var2 < this.baseY * 1918705007 + var6) {
                        return true;
                     }

                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }
                  }

                  return false;
               case 1:
                  if (var2 > this.baseY * 1918705007 - var6) {
                     if (var2 <= this.baseY * 1918705007) {
                        return true;
                     }

                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }
                  }

                  return false;
               case 2:
                  if (var2 >= this.baseY * 1918705007 - var6 / 2) {
                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }

                     if (var2 <= this.baseY * 1918705007 + var6 / 2) {
                        return true;
                     }

                     if (var3 == 3) {
                        throw new IllegalStateException();
                     }
                  }

                  return false;
               default:
                  return true;
            }
         }
      } catch (RuntimeException var7) {
         throw ExceptionWrapper.wrap(var7, "lr.ae(" + ')');
      }
   }

   /**
    * Builds "<col=" + hex + ">" and ignores var1. For example, 255 gives "<col=ff>".
    * Integer.toHexString gives negative values as eight hex digits.
    */
   static String formatColorTag(int var0, int var1) {
      try {
         String var3 = Integer.toHexString(var0) + ">";
         return "<col=" + var3;
      } catch (RuntimeException var4) {
         throw ExceptionWrapper.wrap(var4, "lr.aj(" + ')');
      }
   }

   boolean hasSubType() {
      return this.getIconType(-2070233667) >= 0;
   }

   /**
    * Gives a real answer only when var3 is -102006893. Any other value throws or returns false.
    * The box spans slot times a multiplier, centred on baseX with both edges inclusive, and
    * variant times a multiplier downward from baseY, inclusive. For example, with baseX 50 and
    * width 20 it accepts 40 to 60.
    */
   boolean isInsideIcon(final int var1, final int var2, int var3) {
      try {
         ObjectDef var4 = this.getObjectDef(111016802);
         if (var4 == null) {
            if (var3 == -102006893) {
               return false;
            }

            throw new IllegalStateException();
         } else if (var1
            >= this.baseX * 1324198157
               - var4.slot * -254153767 / 2) {
            if (var3 != -102006893) {
               throw new IllegalStateException();
            } else if (var1
               > this.baseX * 1324198157
                  + var4.slot * -254153767 / 2) {
               return var3 == -102006893 ? false : false;
            } else if (var2 < this.baseY * 1918705007) {
               return false;
            } else if (var3 != -102006893) {
               throw new IllegalStateException();
            } else if (var2
               > this.baseY * 1918705007
                  + var4.variant * 1793098319) {
               return false;
            } else {
               return var3 != -102006893 ? false : true;
            }
         } else {
            return var3 == -102006893 ? false : false;
         }
      } catch (RuntimeException var5) {
         throw ExceptionWrapper.wrap(var5, "lr.av(" + ')');
      }
   }

   /**
    * A hit in the sprite box throws unless var3 is below -262086675. Otherwise it falls back to
    * the definition box.
    */
   boolean isInsideAny(final int var1, final int var2, int var3) {
      try {
         if (this.matchesArea(var1, var2, (byte)80)) {
            if (var3 >= -262086675) {
               throw new IllegalStateException();
            } else {
               return true;
            }
         } else {
            return this.isInsideIcon(var1, var2, -102006893)
               ? true
               : false;
         }
      } catch (RuntimeException var4) {
         throw ExceptionWrapper.wrap(var4, "lr.aw(" + ')');
      }
   }

   /**
    * A non-negative type returns true only when var1 is above -1101685500; at or below that value,
    * the method throws. All three callers in this file pass values above it.
    */
   boolean isActive(int var1) {
      try {
         if (this.getIconType(-2018657569) >= 0) {
            if (var1 <= -1101685500) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            return false;
         }
      } catch (RuntimeException var3) {
         throw ExceptionWrapper.wrap(var3, "lr.at(" + ')');
      }
   }

   /**
    * Appends the node just before the sentinel, which is the tail of the circular list. If the
    * node is still linked, it is unlinked first so it does not stay in two places.
    */
   public static void insertNode(
      final RequestQueue var0, final LinkableNode var1
   ) {
      // throws NullPointerException for a null queue
      if (var0 == null) {
         var0.clear();
      }

      if (var1.previous != null) {
         StartSongTask.unlinkNode(var1);
      }

      // The node's own links are set before its neighbours are patched. Patching first would
      // overwrite the old tail reference that this step reads.
      var1.previous = var0.sentinel.previous;
      var1.next = var0.sentinel;
      var1.previous.next = var1;
      var1.next.previous = var1;
   }

   public BoundsData getCoordinateData() {
      return this.coordinate;
   }

   /**
    * The x, z and plane values each pass through their own multiplier. z becomes the WorldPoint's
    * y argument.
    */
   public WorldPoint getCoordinate() {
      BoundsData var1 = this.getCoordinateData();
      return new WorldPoint(
         var1.x * 1137350719, var1.z * -1165521101, var1.plane * 719968039
      );
   }

   /**
    * Returns the raw getIconType value, which may be negative; the has and isActive checks treat
    * negative values as inactive.
    */
   public int getType() {
      return this.getIconType(-2005636344);
   }

   /**
    * A null area or a null definition gives false. Otherwise it checks the same inclusive box as
    * isInsideIcon, without a guard value.
    */
   public static boolean isInside(final WorldMapArea2 var0, final int var1, final int var2) {
      if (var0 == null) {
         return false;
      }

      ObjectDef var3 = var0.getObjectDef(1530084803);
      if (var3 == null) {
         return false;
      } else if (var1
            >= var0.baseX * 1324198157
               - var3.slot * -254153767 / 2
         && var1
            <= var0.baseX * 1324198157
               + var3.slot * -254153767 / 2) {
         return var2 >= var0.baseY * 1918705007
            && var2
               <= var0.baseY * 1918705007
                  + var3.variant * 1793098319;
      } else {
         return false;
      }
   }

   /**
    * Checks the same box as isInside, edge by edge and in a different order, and returns the same
    * answer for every input.
    */
   public static boolean isWithinCentre(final WorldMapArea2 var0, final int var1, final int var2) {
      if (var0 == null) {
         return false;
      }

      ObjectDef var3 = var0.getObjectDef(2067735930);
      if (var3 == null) {
         return false;
      } else if (var1
         > var0.baseX * 1324198157
            + var3.slot * -254153767 / 2) {
         return false;
      } else if (var1
         < var0.baseX * 1324198157
            - var3.slot * -254153767 / 2) {
         return false;
      } else if (var2 < var0.baseY * 1918705007) {
         return false;
      } else {
         return var2
               > var0.baseY * 1918705007
                  + var3.variant * 1793098319
            ? false
            : true;
      }
   }
}
