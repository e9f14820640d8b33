/*
 * Orders SortEntry objects by their scaled sortKey, and also builds a server URL and writes cached
 * bytes to an OutputBuffer. The Comparator entry point compare, along with compareByPrimary and
 * compareBySecondary, passes this instance to the static compareEntries, which subtracts the two
 * scaled keys. The static helpers read shared state on client, ObjectTileFilter, LanguageConfig
 * and DrawLevel rather than fields of this class. Several methods catch RuntimeException and
 * rethrow it through ErrorReporter.wrap with a short tag naming the method.
 */
import java.util.Comparator;

public class EntryComparator implements Comparator {
   static final int PACKET_BUFFER_SIZE = 32;
   static final int MAGENTA_MASK = 16711935;
   public static final int DEFAULT_WIDTH = 37;

   EntryComparator() {
   }

   /**
    * Writes the whole of client.storedBytes from offset 0 when that array is set, else the whole
    * array from ByteProvider.getBytes. The guard check, which throws when guard is 1544993782 or
    * less, sits only on the stored-bytes path.
    */
   static void writeCachedBytes(OutputBuffer buffer, int guard) {
      try {
         if(client.storedBytes != null) {
            if(guard <= 1544993782) {
               throw new IllegalStateException();
            }

            buffer.writeBytes(client.storedBytes, 0, client.storedBytes.length, -1463194865);
         } else {
            byte[] bytes = ByteProvider.getBytes(1122763603);
            buffer.writeBytes(bytes, 0, bytes.length, -2103000191);
         }

      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nj.on(" + ')');
      }
   }

   /**
    * Joins a scheme, an environment-adjusted host, the language id, a scaled active count and an
    * optional filter segment into a slash-terminated address. On the secure branch, the suffix
    * branches and the filter branch, a guard of 65280 or more throws IllegalStateException.
    */
   static String buildServerUrl(String host, boolean secure, int guard) {
      try {
         String scheme;
         if(secure) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            scheme = "https://";
         } else {
            scheme = "http://";
         }

         // The environment selects a suffix for the host, or a local host
         if(1 == client.environment * -221475203) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            // For example, with environment value 1 a host of world1 becomes world1-wtrc. Values
            // outside 1 to 5 leave the host as passed, and value 4 replaces it entirely.
            host = host + "-wtrc";
         } else if(client.environment * -221475203 == 2) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            host = host + "-wtqa";
         } else if(3 == client.environment * -221475203) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            host = host + "-wtwip";
         } else if(client.environment * -221475203 == 5) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            host = host + "-wti";
         } else if(4 == client.environment * -221475203) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            host = "local";
         }

         // This stays empty when no filter name is set, so the address then has no p= segment.
         String filterPart = "";
         if(ObjectTileFilter.filterName != null) {
            if(guard >= 65280) {
               throw new IllegalStateException();
            }

            filterPart = "/p=" + ObjectTileFilter.filterName;
         }

         // The trailing slash is added whether or not the filter segment is present.
         return scheme + host + ".game.example/l=" + LanguageConfig.languageId + "/a=" + DrawLevel.activeCount * -437314813 + filterPart + "/";
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nj.or(" + ')');
      }
   }

   /**
    * The result is negative, zero or positive as first's scaled key is below, equal to or above
    * second's. The difference is taken in int arithmetic, so it wraps when the two products are
    * far apart. The byte argument is not read on the non-null path.
    */
   public static int compareEntries(EntryComparator comparator, SortEntry first, SortEntry second, byte guard) {
      if(comparator == null) {
         return comparator.compareByKey(first, first, guard);
      } else {
         try {
            // Both keys use the same factor, so equal sortKey values always give 0.
            return first.sortKey * -1843677409 - second.sortKey * -1843677409;
         } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "nj.ap(" + ')');
         }
      }
   }

   public int compareByPrimary(Object first, Object second) {
      // Passing this as the comparator sends the call to the subtraction branch of compareEntries.
      return compareEntries(this, (SortEntry)first, (SortEntry)second, (byte)102);
   }

   /**
    * The two keys are scaled by different factors, so equal sortKey values need not give 0 here.
    */
   int compareFirstKey(SortEntry first, SortEntry second) {
      return first.sortKey * -546725038 - second.sortKey * 1391467498;
   }

   int compareSecondKey(SortEntry first, SortEntry second) {
      return first.sortKey * 1778224909 - second.sortKey * -201863346;
   }

   public int compareBySecondary(Object first, Object second) {
      return compareEntries(this, (SortEntry)first, (SortEntry)second, (byte)61);
   }

   /**
    * Same arithmetic as compareByKey, but without the exception wrapping.
    */
   int compareSameKey(SortEntry first, SortEntry second) {
      return first.sortKey * -1843677409 - second.sortKey * -1843677409;
   }

   int compareByKey(SortEntry first, SortEntry second, byte guard) {
      try {
         return first.sortKey * -1843677409 - second.sortKey * -1843677409;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nj.ap(" + ')');
      }
   }

   public int compare(Object first, Object second) {
      try {
         return compareEntries(this, (SortEntry)first, (SortEntry)second, (byte)118);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nj.compare(" + ')');
      }
   }

   public boolean equals(Object other) {
      try {
         // Equality is Object identity, so two comparators are equal only when they are the same
         // instance.
         return super.equals(other);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nj.equals(" + ')');
      }
   }

   public boolean identityEquals(Object other) {
      return super.equals(other);
   }

   public boolean identityEqualsAlt(Object other) {
      return super.equals(other);
   }
}
