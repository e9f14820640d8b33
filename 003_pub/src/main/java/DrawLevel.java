/**
 * Five constant levels, zero to four, each storing an index and a value through fixed multipliers.
 * The lookup methods resolve an id through EnumLookup over LevelTable and fall back to LEVEL_ZERO.
 * The Measurable getters return the same stored value for width, height and scale. The class also
 * holds unrelated static client helpers. One steps the camera position and angle, either toward a
 * look-at point or along active animations. One marks inactive widget groups as updated. One logs
 * a refresh notice.
 */
public class DrawLevel implements Measurable {
   static final DrawLevel LEVEL_THREE;
   static final DrawLevel LEVEL_ONE;
   static final DrawLevel LEVEL_ZERO;
   static final DrawLevel LEVEL_TWO;
   static final DrawLevel LEVEL_FOUR;
   /**
    * Read by updateCameraPosition as the Y coordinate of the camera's look-at target.
    */
   static int lastIndex;
   static final int TWENTY_ONE = 21;
   static final int ANGLE_UNITS = 2048;
   static final int TWENTY_SIX = 26;
   static int activeCount;
   final int index;
   final int value;

   static {
      LEVEL_ZERO = new DrawLevel(0, 0);
      LEVEL_ONE = new DrawLevel(1, 1);
      LEVEL_TWO = new DrawLevel(2, 2);
      LEVEL_THREE = new DrawLevel(3, 3);
      LEVEL_FOUR = new DrawLevel(4, 4);
   }

   DrawLevel(int index, int value) {
      this.index = index * 56429535;
      this.value = value * -444054977;
   }

   /**
    * An id that LevelTable does not contain yields LEVEL_ZERO instead of null, so callers never
    * need a null check.
    */
   static DrawLevel lookupLevel(int id) {
      DrawLevel level = (DrawLevel)EnumLookup.findById(LevelTable.values((byte) 1), id, (byte) 1);
      if (level == null) {
         level = LEVEL_ZERO;
      }

      return level;
   }

   /**
    * Same lookup and fallback as lookupLevel.
    */
   static DrawLevel lookupLevelB(int id) {
      DrawLevel level = (DrawLevel)EnumLookup.findById(LevelTable.values((byte) 1), id, (byte) 1);
      if (level == null) {
         level = LEVEL_ZERO;
      }

      return level;
   }

   /**
    * Same lookup and fallback as lookupLevel.
    */
   static DrawLevel lookupLevelC(int id) {
      DrawLevel level = (DrawLevel)EnumLookup.findById(LevelTable.values((byte) 1), id, (byte) 1);
      if (level == null) {
         level = LEVEL_ZERO;
      }

      return level;
   }

   /**
    * Only forwards Strings.refreshNotice to PlayerOrderComparator.logMessage. Any runtime error is
    * wrapped by ErrorReporter.
    */
   static final void refreshLayout(int check) {
      try {
         PlayerOrderComparator.logMessage(Strings.refreshNotice, 1217756772);
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fo.an(" + ')');
      }
   }

   /**
    * Position and angle are handled one after the other, and the angle step reads the position
    * fields the first half has just set. Callers must pass a check above 1315146115: otherwise the
    * non-animated branches throw, and the animated position branch returns before the angle is
    * updated.
    */
   static final void updateCameraPosition(int check) {
      try {
         int x;
         int y;
         int height;
         if (!client.cameraPositionAnimated) {
            if (check <= 1315146115) {
               throw new IllegalStateException();
            }

            // Without a position animation, the camera sits at cameraX and cameraY, and its height
            // is the terrain height at that point minus NodeArray.counter.
            x = BoundsData.regionOffset(ScriptStack.cameraX * 1781614849, 335596215);
            y = BoundsData.regionOffset(BoundingBox.cameraY * -2056924463, 1931189629);
            height = SceneOps.interpolateHeight(SceneConfig.DEFAULT_VALUES, x, y, SceneConfig.DEFAULT_VALUES.plane * 792933123, (short) 206) - NodeArray.counter * 1525245415;
            Field.setCamPos(x, height, y, (byte) -75);
         } else if (client.cameraPositionAnimation != null) {
            if (check <= 1315146115) {
               return;
            }

            // With an animation, X and Y come straight from it. The animation is advanced only
            // after its current values have been read.
            Point2.counter = client.cameraPositionAnimation.getX(-2133851745) * -187577849;
            OfferComparator.callbackDepth = client.cameraPositionAnimation.getY(2145780228) * -2102784489;
            if (client.cameraHeightAbsolute) {
               UserSettings.cacheIndex = client.cameraPositionAnimation.getZ((byte) 77) * 2002301257;
            } else {
               // In relative mode, the animation's Z is taken as height above the terrain at the
               // new X and Y, so it is subtracted from the interpolated ground height.
               UserSettings.cacheIndex = (SceneOps.interpolateHeight(SceneConfig.DEFAULT_VALUES, Point2.counter * 1902216119, OfferComparator.callbackDepth * -113374809, SceneConfig.DEFAULT_VALUES.plane * 792933123, (short) 206) - client.cameraPositionAnimation.getZ((byte) 48)) * 2002301257;
            }

            client.cameraPositionAnimation.advance(-2001608195);
         }

         if (!client.cameraAngleAnimated) {
            if (check <= 1315146115) {
               throw new IllegalStateException();
            }

            x = BoundsData.regionOffset(ObjectRegistry.counter * -1994986839, 1142302636);
            y = BoundsData.regionOffset(lastIndex * 654382625, 870316269);
            height = SceneOps.interpolateHeight(SceneConfig.DEFAULT_VALUES, x, y, SceneConfig.DEFAULT_VALUES.plane * 792933123, (short) 206) - ArrayHolder.heightOffset * -1033918905;
            // The deltas run from the camera position set above to the look-at target, which is
            // built from ObjectRegistry.counter, lastIndex and ArrayHolder.heightOffset.
            int deltaX = x - Point2.counter * 1902216119;
            int deltaHeight = height - UserSettings.cacheIndex * 2037321977;
            int deltaY = y - OfferComparator.callbackDepth * -113374809;
            int distance = (int)Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY));
            // The atan2 result in radians is scaled by about 2048/(2π) and masked with 2047, so a
            // full turn maps onto 0 to 2047. For example, a target 512 units higher at horizontal
            // distance 512 gives atan2 = π/4, and π/4 × 325.949 ≈ 256.
            int pitchAngle = (int)(Math.atan2((double)deltaHeight, (double)distance) * 325.9490051269531) & 2047;
            int yawAngle = (int)(Math.atan2((double)deltaX, (double)deltaY) * -325.9490051269531) & 2047;
            Sampler.adjustCameraAngle(pitchAngle, yawAngle, 191032108);
         } else {
            if (client.cameraPitchAnimation != null) {
               if (check <= 1315146115) {
                  throw new IllegalStateException();
               }

               CameraState.pitch = client.cameraPitchAnimation.getValue(-316731460) * -1010782609;
               // The animated pitch is clamped to the range 128 to 383 before it is stored again.
               CameraState.pitch = Math.min(Math.max(CameraState.pitch * -53317489, 128), 383) * -1010782609;
               client.cameraPitchAnimation.advance(1728415487);
            }

            if (client.cameraYawAnimation != null) {
               if (check <= 1315146115) {
                  throw new IllegalStateException();
               }

               // The yaw is masked into 0 to 2047, so an animation value past a full turn wraps
               // around.
               TextLayout.instanceCount = (client.cameraYawAnimation.getValue(664633931) & 2047) * -58812993;
               client.cameraYawAnimation.advance(924215232);
            }
         }

      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fo.il(" + ')');
      }
   }

   /**
    * Walks client.widgetNodes from first() through next(). For each node whose widget group loads,
    * it checks whether the group is active, and marks the node's own widget updated when the group
    * is inactive. A check of 1078880306 or less returns early.
    */
   static void processPendingObjects(int check) {
      try {
         LinkableNode node = client.widgetNodes.first();

         while (true) {
            WidgetNodeImpl widgetNode = (WidgetNodeImpl)node;
            if (widgetNode == null) {
               break;
            }

            if (check <= 1078880306) {
               return;
            }

            int groupId = widgetNode.widgetId * -450283911;
            if (ConfigStore.loadGroupSafe(UserSettings.fontSprite, groupId, (byte) 49)) {
               if (check <= 1078880306) {
                  throw new IllegalStateException();
               }

               Widget[] widgets = UserSettings.fontSprite.definitions[groupId];
               // Only the first non-null widget in the group decides the flag. A group that is
               // empty or all null counts as active and is skipped.
               boolean active = true;

               for (int i = 0; i < widgets.length; ++i) {
                  if (check <= 1078880306) {
                     throw new IllegalStateException();
                  }

                  if (widgets[i] != null) {
                     active = widgets[i].active;
                     break;
                  }
               }

               if (!active) {
                  if (check <= 1078880306) {
                     throw new IllegalStateException();
                  }

                  // The node's hash is used as the widget id for the lookup.
                  int widgetId = (int)widgetNode.hash;
                  Widget widget = UserSettings.fontSprite.getDefinitionAt(widgetId, (byte) -120);
                  if (widget != null) {
                     if (check <= 1078880306) {
                        return;
                     }

                     ComponentState.markUpdated(widget, 672024985);
                  }
               }
            }

            node = client.widgetNodes.next();
         }

      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fo.nt(" + ')');
      }
   }

   /**
    * getWidth, getHeight and getScale all return the same stored value, so a level measures as a
    * square.
    */
   @Override
   public int getWidth() {
      return this.value * -319902273;
   }

   @Override
   public int getHeight() {
      return this.value * -319902273;
   }

   @Override
   public int getScale(byte check) {
      try {
         return this.value * -319902273;
      } catch (RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "fo.aj(" + ')');
      }
   }
}
