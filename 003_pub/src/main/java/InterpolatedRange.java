/**
 * Interpolates an int from a start value to a target value using the progress that getProgress
 * from Tween2 returns; getInterpolatedMax and getInterpolatedMin compute the same result.
 * isWithinBounds, a hit test of a point against a map area's sprite, and setPlane, which updates
 * the music volume level, are static helpers that use none of this state.
 */
public class InterpolatedRange extends Tween2 {
   int minValue = 0;
   int maxValue = 0;

   public InterpolatedRange(int startValue, int targetValue, int durationCs, int flags) {
      super(durationCs, flags);
      // Both values are stored scrambled and decoded with different multipliers in the getters.
      this.minValue = -1121467921 * startValue;
      this.maxValue = 219149237 * targetValue;
   }

   public static boolean isWithinBounds(WorldMapArea2 area, int clickX, int clickY) {
      if(area == null) {
         area.refresh(clickX, clickX, clickX);
      }

      if(!area.isActive(183392069)) {
         return false;
      } else {
         MapElement element = MapElements.get(area.getIconType(-2117643259), 480634025);
         int width = area.getSpriteWidth(-963913416);
         int height = area.getSpriteHeight(-95419532);
         // Horizontal anchor after decoding baseX: with baseX 100 and width 20, case 0 accepts 90
         // to 110, case 1 accepts 81 to 100 and case 2 accepts 100 to 119. Any other value skips
         // the horizontal test.
         switch(element.mapIconType.value * -420179143) {
         case 0:
            if(clickX < 1324198157 * area.baseX - width / 2 || clickX > 1324198157 * area.baseX + width / 2) {
               return false;
            }
            break;
         case 1:
            if(clickX <= 1324198157 * area.baseX - width || clickX > 1324198157 * area.baseX) {
               return false;
            }
            break;
         case 2:
            if(clickX < 1324198157 * area.baseX || clickX >= 1324198157 * area.baseX + width) {
               return false;
            }
         }

         // Vertical anchor: case 0 spans baseY to baseY + height - 1, case 1 spans baseY - height
         // + 1 to baseY, and case 2 spans baseY - height/2 to baseY + height/2.
         switch(element.alignment.value * -786769705) {
         case 0:
            if(clickY < area.baseY * 1918705007 || clickY >= 1918705007 * area.baseY + height) {
               return false;
            }
            break;
         case 1:
            if(clickY <= area.baseY * 1918705007 - height || clickY > 1918705007 * area.baseY) {
               return false;
            }
            break;
         case 2:
            if(clickY < area.baseY * 1918705007 - height / 2 || clickY > 1918705007 * area.baseY + height / 2) {
               return false;
            }
         }

         return true;
      }
   }

   static final void setPlane(int level, byte guard) {
      try {
         // Clamps to 0..255, so 300 becomes 255 and -5 becomes 0; an unchanged level does nothing,
         // and guard 0 also returns before anything changes.
         int clamped = Math.min(Math.max(level, 0), 255);
         if(clamped != Globals.settings.getMusicVolumeLevel(-562665387)) {
            if(guard == 0) {
               return;
            }

            // Raising from 0 while music is pending goes through ClientScriptSender, dropping to 0
            // resets the player, and any other change goes to RegionLoader.applyIndex. The first
            // two paths clear musicUpdatePending, and all three store the new level afterwards.
            if(Globals.settings.getMusicVolumeLevel(-562665387) == 0 && MusicQueue.hasPending((short)17273)) {
               if(guard == 0) {
                  return;
               }

               ClientScriptSender.resetEntries(QueueMarker.current, clamped, (byte)-11);
               client.musicUpdatePending = false;
            } else if(clamped == 0) {
               if(guard == 0) {
                  throw new IllegalStateException();
               }

               MusicPlayer.reset(0, 0, (byte)-72);
               client.musicUpdatePending = false;
            } else {
               RegionLoader.applyIndex(clamped, -1821477672);
            }

            UserSettings.setMusicVolumeOf(Globals.settings, clamped, -1445922129);
         }

      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "um.nx(" + ')');
      }
   }

   public int getInterpolatedMax() {
      double factor = this.getProgress(1608374313);
      // start + (target - start) * factor, rounded; going from 10 to 30 at factor 0.25 gives 15.
      return (int)Math.round(this.minValue * -405435121 + (-832331107*this.maxValue - this.minValue * -405435121) * factor);
   }

   public int getInterpolatedMin(int guard) {
      try {
         double factor = this.getProgress(-208252047);
         return (int)Math.round(this.minValue * -405435121 + (-832331107*this.maxValue - this.minValue * -405435121) * factor);
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "um.ap(" + ')');
      }
   }
}
