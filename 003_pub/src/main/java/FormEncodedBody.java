/*
 * Turns a map of string pairs into a URL-encoded query string and exposes it as UTF-8 bytes
 * through ByteSource. queryStringOf, toQueryString and buildQueryString build the same string.
 * getBytes2 and getBytesAt both go through buildQueryString, and the ContentType getters all
 * return null.
 */
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class FormEncodedBody implements ByteSource {
   /**
    * Keys and values must be Strings, or the casts in the builders throw; pairs come out in the
    * map's own iteration order.
    */
   final Map params;

   public FormEncodedBody(Map params) {
      this.params = params;
   }

   public static String queryStringOf(FormEncodedBody body) throws UnsupportedEncodingException {
      if(body == null) {
         body.getTail();
      }

      StringBuilder sb = new StringBuilder();
      Iterator iterator = body.params.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry kv = (Map.Entry)iterator.next();
         String k = URLEncoder.encode((String)kv.getKey(), "UTF-8");
         String v = URLEncoder.encode((String)kv.getValue(), "UTF-8");
         sb.append(k).append("=").append(v).append("&");
      }

      if(sb.length() == 0) {
         return "";
      } else {
         sb.deleteCharAt(sb.length() - 1);
         sb.insert(0, "?");
         return sb.toString();
      }
   }

   /**
    * Negative, zero or positive as first's decoded key is below, equal to or above second's,
    * giving ascending order.
    */
   public static int compareByKey(SortableKey first, SortableKey second) {
      return first.key * -922311383 - second.key * -922311383;
   }

   @Override
   public byte[] getBytes2() throws UnsupportedEncodingException {
      String formData = this.buildQueryString(418110636);
      // The bytes include the leading question mark, so {a=1, b=x y} becomes ?a=1&b=x+y.
      return formData.getBytes("UTF-8");
   }

   @Override
   public ContentType getFirst() {
      return null;
   }

   public String toQueryString() throws UnsupportedEncodingException {
      StringBuilder sb = new StringBuilder();
      Iterator iterator = this.params.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry kv = (Map.Entry)iterator.next();
         String k = URLEncoder.encode((String)kv.getKey(), "UTF-8");
         String v = URLEncoder.encode((String)kv.getValue(), "UTF-8");
         sb.append(k).append("=").append(v).append("&");
      }

      // An empty map yields an empty string, not a lone question mark; otherwise the trailing
      // ampersand is dropped and the question mark is put in front.
      if(sb.length() == 0) {
         return "";
      } else {
         sb.deleteCharAt(sb.length() - 1);
         sb.insert(0, "?");
         return sb.toString();
      }
   }

   @Override
   public ContentType getLast() {
      return null;
   }

   @Override
   public byte[] getBytesAt(int guard) throws UnsupportedEncodingException {
      try {
         String a = this.buildQueryString(421839214);
         // Same bytes as getBytes2, with runtime failures rewrapped by ExceptionReporter.
         return a.getBytes("UTF-8");
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "uh.aj(" + ')');
      }
   }

   @Override
   public ContentType getHead() {
      return null;
   }

   public String buildQueryString(int guard) throws UnsupportedEncodingException {
      try {
         StringBuilder sb = new StringBuilder();
         Iterator iterator = this.params.entrySet().iterator();

         while(iterator.hasNext()) {
            // Passing -1728580118 as guard throws IllegalStateException on every call: inside the
            // loop for a non-empty map, and at the empty check otherwise.
            if(guard == -1728580118) {
               throw new IllegalStateException();
            }

            Map.Entry kv = (Map.Entry)iterator.next();
            String k = URLEncoder.encode((String)kv.getKey(), "UTF-8");
            String v = URLEncoder.encode((String)kv.getValue(), "UTF-8");
            sb.append(k).append("=").append(v).append("&");
         }

         if(sb.length() == 0) {
            if(guard == -1728580118) {
               throw new IllegalStateException();
            }

            return "";
         } else {
            sb.deleteCharAt(sb.length() - 1);
            sb.insert(0, "?");
            return sb.toString();
         }
      } catch (RuntimeException e) {
         throw ExceptionReporter.wrap(e, "uh.am(" + ')');
      }
   }

   @Override
   public ContentType getTail() {
      return null;
   }

   @Override
   public ContentType getItemAt(int guard) {
      return null;
   }
}
