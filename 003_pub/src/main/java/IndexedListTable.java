/*
 * Parses an archive file into one key-to-list map per entry. A constructor fetches the bytes from
 * Archive2, and readEntries decodes, for each entry, a value type and then key/list pairs whose
 * keys that type reads. Lookups clamp a negative index to 0 and return the list stored under the
 * key, or null if the key is absent. The class also holds static helpers that set SceneCulling
 * camera state and attach a NodeIterator to a list.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexedListTable extends LinkNode2 {

   /**
    * One HashMap per entry, in the same order as entries.
    */
   List maps;

   /**
    * Value type that decoded the keys of the map at the same index.
    */
   ValueType[] entries;

   static final int FLAG_NONE = 0;

   public static final int TYPE_DEFAULT = 0;

   public IndexedListTable(Archive2 archive, int entry) {
      byte[] data = Archive2.getFile(archive, entry, 0, -138984167);
      Buffer2 buffer = new Buffer2(data);
      this.readEntries(buffer, (byte)1);
   }

   public IndexedListTable(Archive2 archive, int entry, int group) {
      // Uses group + 1 as the file id, so group 0 reads file 1 while the two-argument constructor
      // reads file 0.
      byte[] data = Archive2.getFile(archive, entry, group + 1, -138984167);
      Buffer2 buffer = new Buffer2(data);
      this.readEntries(buffer, (byte)23);
   }

   /**
    * Stores both coordinates multiplied by constants, marks culling as initialized and clears the
    * cache count and frozen flag.
    */
   public static final void configureDefaults(int cameraX, int cameraY, int cacheCount) {
      try {
         SceneCulling.cameraX = cameraX * -465122195;
         SceneCulling.cameraY = cameraY * -783343559;
         SceneCulling.initialized = true;
         SceneCulling.cacheCount = 0;
         SceneCulling.frozen = false;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vu.aa(").append(')').toString());
      }
   }

   public static IndexedListTable getInstance(int index) {
      return CacheKey2.getOrCreateEntry(index, -1158963920);
   }

   /**
    * A null source is ignored; the cursor is reset after relinking so iteration starts over on the
    * new list.
    */
   public static void assignHandler(NodeIterator src, CircularNodeList dst) {
      if (src == null) {
         return;
      } else {
         src.chain = dst;
         NodeIterator.resetCursor(src);
      }
   }

   public List getListAt(Object key, int index) {
      // An index of -3 reads map 0; an index at or past the map count makes List.get throw
      // IndexOutOfBoundsException.
      index = index < 0? 0 : index;
      Map map = (Map)this.maps.get(index);
      return (List)map.get(key);
   }

   public List findList(Object key, int group) {
      group = group < 0? 0 : group;
      Map map = (Map)this.maps.get(group);
      return (List)map.get(key);
   }

   public List findListChecked(Object key, int group, byte guard) {
      try {
         if(group < 0) {
            if(guard == 8) {
               throw new IllegalStateException();
            }

            group = 0;
         }

         Map map = (Map)this.maps.get(group);
         return (List)map.get(key);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vu.aj(").append(')').toString());
      }
   }

   public List findListAlt(Object key, int group) {
      group = group < 0? 0 : group;
      Map map = (Map)this.maps.get(group);
      return (List)map.get(key);
   }

   /**
    * Layout: a varint entry count, then for each entry an unsigned type byte, a varint map size,
    * and that many keys, each followed by a varint list size and that many varints. A repeated key
    * replaces the earlier list.
    */
   void readEntries(Buffer2 buffer, byte guard) {
      try {
         int numEntries = buffer.readVarIntFull(-942852111);
         this.entries = new ValueType[numEntries];
         this.maps = new ArrayList(numEntries);

         for(int entryIndex = 0; entryIndex < numEntries; ++entryIndex) {
            this.entries[entryIndex] = (ValueType)EnumLookup.findById(ValueType.allValues(1979800517), Buffer2.readUnsignedByte(buffer, (byte)40), (byte)1);
            int mapSize = buffer.readVarIntFull(79621350);
            Map map = new HashMap(mapSize);

            while(mapSize-- > 0) {
               if(guard <= 0) {
                  throw new IllegalStateException();
               }

               Object key = this.entries[entryIndex].readValue(buffer, (byte)70);
               int listSize = buffer.readVarIntFull(-1429786982);
               ArrayList list = new ArrayList();

               while(listSize-- > 0) {
                  int value = buffer.readVarIntFull(-788558609);
                  list.add(Integer.valueOf(value));
               }

               map.put(key, list);
            }

            // Adding at entryIndex appends, because entries are built in order.
            this.maps.add(entryIndex, map);
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, new StringBuilder().append("vu.ap(").append(')').toString());
      }
   }
}
