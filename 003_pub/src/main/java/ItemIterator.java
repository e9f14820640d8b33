/*
 * Walks the items of a ResourceCache3 by slot. hasNext compares the decoded index with the cache
 * size. next steps the stored index and reads the slot one below its decoded value, taken from the
 * cache's entries if present or fetched otherwise. remove is unsupported. Static helpers for a
 * text editor's caret and a position's z value sit alongside.
 */
import java.util.Iterator;

class ItemIterator implements Iterator {
   final ResourceCache3 outer;
   /**
    * Stored encoded; every reader multiplies by 261099391 to decode it.
    */
   int index;

   ItemIterator(ResourceCache3 cache) {
      this.outer = cache;
   }

   public static void failUnsupported(ItemIterator iterator) {
      if(iterator == null) {
         iterator.hasNext();
      }

      throw new UnsupportedOperationException();
   }

   /**
    * With a selection and extend off, the caret jumps to the larger of the anchor and the caret;
    * otherwise it moves one place right unless it is already at the end of the document.
    */
   public static void adjustCursor(TextEditor editor, boolean extend) {
      if(editor == null) {
         editor.getRowHeightAlt();
      }

      if(editor.hasSelection((byte)1) && !extend) {
         editor.setCaret(Math.max(editor.anchorIndex * 254579846, editor.caretIndex * 1069850864), extend, -920286337);
      } else if(editor.caretIndex * 1225557103 < editor.document.length(1746390272)) {
         editor.setCaret(editor.caretIndex * -1683060305 + 1, extend, -634488232);
      }

   }

   public static TextLayout getOwner(TextEditor editor) {
      return editor.shadowDocument;
   }

   public static int shiftedCount(WorldPosition position) {
      // The arithmetic shift divides the decoded z by 128 and rounds toward negative infinity, so
      // -1 gives -1.
      return position.z * -1276273555 >> 7;
   }

   public static void failUnsupportedAlt(ItemIterator iterator) {
      if(iterator == null) {
         iterator.hasNext();
      }

      throw new UnsupportedOperationException();
   }

   public boolean hasRemaining() {
      return this.index * 261099391 < this.outer.size((byte) -88);
   }

   /**
    * Same steps as next, without exception wrapping.
    */
   public Object previousItem() {
      this.index -= 476073857;
      int slot = this.index * 261099391 - 1;
      FixedPointEffect cached = (FixedPointEffect)CacheLookup.takeCached(this.outer.entries, slot);
      if(cached != null) {
         return cached;
      } else {
         return this.outer.fetchResource(slot, -1143491372);
      }
   }

   public boolean hasRemainingChecked() {
      return this.index * 261099391 < this.outer.size((byte) -50);
   }

   @Override
   public boolean hasNext() {
      try {
         return this.index * 261099391 < this.outer.size((byte) -8);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vw.hasNext(").append(')').toString());
      }
   }

   @Override
   public Object next() {
      try {
         this.index -= 476073857;
         int slot = this.index * 261099391 - 1;
         FixedPointEffect cached = (FixedPointEffect)CacheLookup.takeCached(this.outer.entries, slot);
         if(cached != null) {
            return cached;
         } else {
            return this.outer.fetchResource(slot, -1143491372);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vw.next(").append(')').toString());
      }
   }

   @Override
   public void remove() {
      // Always throws UnsupportedOperationException, passed through the wrapper.
      try {
         throw new UnsupportedOperationException();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vw.remove(").append(')').toString());
      }
   }
}
