/**
 * Named operand base class: subclasses must give type, size, width and mode, and may override the
 * getters that default to -1 for numbers or null for text. Its static helpers act on shared state:
 * a registry lookup returning the next linked node's index, a pooled Matrix4 allocator, and a push
 * onto an IntStack2.
 */
public abstract class Operand {

   public static final int MODE_NONE = 0;
   static final int MODE_SIMPLE = 1;
   public static final int MODE_MAX = 6;
   final EntityAnimator outer;
   String name;

   Operand(EntityAnimator animator, String name) {
      this.outer = animator;
      this.name = name;
   }

   /**
    * Returns -1 both for a missing id when check is -2 and for a node followed by the sentinel; a
    * missing id with any other check throws.
    */
   static int getSlotIndex(int id, byte check) {
      try {
         LinkNode node = (LinkNode)ObjectRegistry.entries.get(id);
         if(node == null) {
            if(check != -2) {
               throw new IllegalStateException();
            } else {
               return -1;
            }
         } else {
            // The sentinel marks the end of the chain, so there is no following slot.
            return ObjectRegistry.linkSentinel.head == node.next?-1:(((LinkNode)node.next).index * 1352901255);
         }
      } catch (RuntimeException e) {
         throw ErrorTracker.wrap(e, "ie.ah(" + ')');
      }
   }

   public static Matrix4 acquire(int check) {
      try {
         // Reuses a pooled matrix when one is available, otherwise allocates a new one.
         synchronized (Matrix4.pool) {
            // poolSize is stored scaled; the decrement shrinks it first, and the slot it now
            // points at is reset to identity before being returned.
            if(Matrix4.poolSize * -1584756353 == 0) {
               if(check == -322926376) {
                  throw new IllegalStateException();
               } else {
                  return new Matrix4();
               }
            } else {
               Matrix4.pool[((Matrix4.poolSize -= -1925499265) * -1584756353)].setIdentity(452771979);
               return Matrix4.pool[Matrix4.poolSize * -1584756353];
            }
         }
      } catch (RuntimeException e) {
         throw ErrorTracker.wrap(e, "ie.ap(" + ')');
      }
   }

   public static int getLength(AmbientSound sound) {
      return sound.maxRange * -1282677717;
   }

   public static void pushValue(IntStack2 stack, int value) {
      // The write goes to the new size minus one; an index past values throws
      // ArrayIndexOutOfBoundsException.
      stack.values[(stack.size += 753331512) * 729108905 - 1] = value;
   }

   public int getDepth() {
      return -1;
   }

   public int getCount() {
      return -1;
   }

   /**
    * Same result as getName; check is unused and only failures are relabelled.
    */
   public String getRawName(short check) {
      try {
         return this.name;
      } catch (RuntimeException e) {
         throw ErrorTracker.wrap(e, "ie.ad(" + ')');
      }
   }

   public String getName() {
      return this.name;
   }

   public String getText(int check) {
      return null;
   }

   public int getFlags() {
      return -1;
   }

   public abstract int getType();

   public int getOffset(int check) {
      return -1;
   }

   public abstract int getSize();

   public int getCapacity() {
      return -1;
   }

   public abstract int getWidth();

   public abstract int getMode(int check);

   public String getLabel() {
      return null;
   }

   public String getDescription() {
      return null;
   }
}
