/**
 * Wraps a MIME type string, with three predefined instances for JSON, plain text and form-encoded
 * bodies; the static methods beside it act on unrelated objects.
 */
public class ContentType {
   public static final ContentType JSON = new ContentType("application/json");
   static final ContentType PLAIN_TEXT = new ContentType("text/plain");
   static final ContentType FORM_URLENCODED = new ContentType("application/x-www-form-urlencoded");
   static final int SHIFT_BITS = 6;
   static final int FLAG_MASK = 15;
   String mimeType;

   ContentType(String mimeType) {
      this.mimeType = mimeType;
   }

   public static ItemGroup getResponseHolder(Actor actor) {
      return actor.itemGroup;
   }

   static void resizePool(int size, int guard) {
      try {
         // Replaces the IntRect pool with an empty array of the given size and resets count to 0,
         // so all pooled entries are dropped.
         IntRect.capacity = -1402761739 * size;
         IntRect.pool = new IntRect[size];
         IntRect.count = 0;
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "up.ap(" + ')');
      }
   }

   /**
    * The entry stays in table; a hit is pushed onto the queue and returned, and a miss returns
    * null without touching the queue.
    */
   public static LinkNode2 removeCachedEntry(LruCache lruCache, long key) {
      LinkNode2 node = (LinkNode2)lruCache.table.get(key);
      if(node != null) {
         lruCache.queue.push(node);
      }

      return node;
   }

   public String getMimeType() {
      return this.mimeType;
   }

   public String getMimeTypeSafe(byte guard) {
      try {
         return this.mimeType;
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "up.ap(" + ')');
      }
   }
}
