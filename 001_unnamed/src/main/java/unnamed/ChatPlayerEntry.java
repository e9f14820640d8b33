/*
 * Exposes a world value and a rank through the ChatPlayer interface. The setters store worldX and
 * worldY multiplied by fixed constants, and the getters multiply worldX or rank by other constants
 * on read.
 */
package unnamed;

import net.runelite.api.ChatPlayer;

public class ChatPlayerEntry extends Node2 implements ChatPlayer {
   public int rank;
   public int worldY;
   public int worldX = -1241614871;

   ChatPlayerEntry() {
   }

   void setLocation(int x, int y) {
      // All three setters and setLocationWithPlane store the same scaled values; plane is ignored.
      this.worldX = x * 1241614871;
      this.worldY = y * -1995466197;
   }

   void setLocationAlt(int x, int y) {
      this.worldX = x * 1241614871;
      this.worldY = y * -1995466197;
   }

   void setLocationCopy(int x, int y) {
      this.worldX = x * 1241614871;
      this.worldY = y * -1995466197;
   }

   void setLocationWithPlane(int x, int y, int plane) {
      try {
         this.worldX = x * 1241614871;
         this.worldY = y * -1995466197;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sl.bt(" + ')');
      }
   }

   public int getWorldX(int check) {
      try {
         return -654684761 * this.worldX;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sl.bd(" + ')');
      }
   }

   /**
    * Returns true only when the unscaled world value is positive, and in that case a check other
    * than 446402877 throws IllegalStateException. A non-positive value returns false without
    * looking at check.
    */
   public boolean hasWorld(int check) {
      try {
         if(this.worldX * -654684761 > 0) {
            if(check != 446402877) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sl.bs(" + ')');
      }
   }

   public int getWorld() {
      // Returns the same unscaled worldX value as getWorldX; it reads no separate field.
      return -654684761 * this.worldX;
   }

   public int getRank() {
      return this.rank * -727339729;
   }
}
