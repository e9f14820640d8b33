/**
 * Pairs an int hash with an optional payload and defines equality over both. The constructors
 * store hash multiplied by a constant, the equality checks compare both hashes after a second
 * multiplication, and hashCode returns the stored field as it is. matches, equals and equalsKey
 * apply the same rule. Two pairs are equal when both payloads are null or both are set, their
 * hashes agree, and, when set, the payloads are equal by the payload's own equals.
 */
public class KeyPair {
   static final int HASH_MASK = 16777215;
   static final int SMALL_TAG = 5;
   static final int LARGE_TAG = 12;
   public final int hash;
   public Object payload;

   public KeyPair(int hash) {
      this.hash = hash * -625937179;
   }

   public KeyPair(int hash, Object payload) {
      this.hash = hash * -625937179;
      this.payload = payload;
   }

   /**
    * Static form of equals, with pair playing the role of the receiver.
    */
   public static boolean matches(KeyPair pair, Object object) {
      if(pair == null) {
         pair.equals(object);
      }

      if(!(object instanceof KeyPair)) {
         return false;
      } else {
         KeyPair otherPair = (KeyPair)object;
         if(otherPair.payload == null && pair.payload != null) {
            return false;
         } else if(pair.payload == null && otherPair.payload != null) {
            return false;
         } else if(otherPair.hash * -1154766611 != pair.hash * -1154766611) {
            return false;
         } else {
            // Reaching this point means the payloads are both null or both set. Two null payloads
            // with equal hashes therefore count as equal. Equal hashes with payloads a and a give
            // true, while a paired with null was already rejected above.
            return otherPair.payload == null || otherPair.payload.equals(pair.payload);
         }
      }
   }

   /**
    * Object's identity hash, which ignores hash and payload, unlike hashCode.
    */
   public int objectHash() {
      return super.hashCode();
   }

   public int identityHash() {
      return super.hashCode();
   }

   @Override
   public boolean equals(Object object) {
      try {
         if(!(object instanceof KeyPair)) {
            return false;
         } else {
            KeyPair otherPair = (KeyPair)object;
            if(otherPair.payload == null && this.payload != null) {
               return false;
            } else if(this.payload == null && otherPair.payload != null) {
               return false;
            } else if(otherPair.hash * -1154766611 != this.hash * -1154766611) {
               return false;
            } else {
               return otherPair.payload == null || otherPair.payload.equals(this.payload);
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wv.equals(" + ')');
      }
   }

   public boolean equalsKey(Object object) {
      if(!(object instanceof KeyPair)) {
         return false;
      } else {
         KeyPair otherPair = (KeyPair)object;
         if(otherPair.payload == null && this.payload != null) {
            return false;
         } else if(this.payload == null && otherPair.payload != null) {
            return false;
         } else if(otherPair.hash * -1154766611 != this.hash * -1154766611) {
            return false;
         } else {
            return otherPair.payload == null || otherPair.payload.equals(this.payload);
         }
      }
   }

   @Override
   public int hashCode() {
      try {
         return this.hash;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "wv.hashCode(" + ')');
      }
   }
}
