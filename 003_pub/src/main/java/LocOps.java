/*
 * Static helpers for the per-tile item queues held in GameState2.gridQueues, plus a culling reset,
 * an archive name lookup and a task link accessor. removeLocAt and releaseLocAt scan the queue of
 * one plane/x/y cell for the first item whose id and quantity match. removeLocAt unlinks that item
 * and drops the queue if it becomes empty, while releaseLocAt resets the item's animation. Both
 * then call LocRegistry.sendMessage for that cell.
 */
import java.util.List;

public class LocOps {
   static final int MAX_LEVEL = 5;
   public static final int NONE = -1;
   public static final int BUFFER_SIZE = 4096;
   static List pendingList;

   /**
    * Construction always throws Error, so the class is used only through its static members.
    */
   LocOps() throws Throwable {
      throw new Error();
   }

   /**
    * Marks SceneCulling as not initialized and empties its cache count, so later culling starts
    * from scratch.
    */
   public static final void clearSelection(int guard) {
      try {
         SceneCulling.initialized = false;
         SceneCulling.cacheCount = 0;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ow.am(" + ')');
      }
   }

   /**
    * The guard must be below -1259741417. Otherwise the scan returns on its first item without
    * removing anything or notifying, and an empty queue throws IllegalStateException.
    */
   static void removeLocAt(int plane, int x, int y, int id, int quantity, int guard) {
      try {
         RequestQueue queue = GameState2.gridQueues.cells[plane][x][y];
         if(queue != null) {
            for(FloorItem item = (FloorItem)RequestQueue.first(queue); item != null; item = (FloorItem)RequestQueue.next(queue)) {
               if(guard >= -1259741417) {
                  return;
               }

               // Only the low 15 bits of id are compared, so an id of 32769 matches item 1.
               if(item.itemId * 2128121917 == (id & 32767)) {
                  if(guard >= -1259741417) {
                     throw new IllegalStateException();
                  }

                  if(item.quantity * -783328143 == quantity) {
                     StartSongTask.unlinkNode(item);
                     // Stops at the first match, so when several items share the same id and
                     // quantity only one is removed per call.
                     break;
                  }
               }
            }

            // A queue left empty is cleared from the grid, so the cell reads as null afterwards.
            if(RequestQueue.first(queue) == null) {
               if(guard >= -1259741417) {
                  throw new IllegalStateException();
               }

               GameState2.gridQueues.cells[plane][x][y] = null;
            }

            LocRegistry.sendMessage(plane, x, y, -388295766);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ow.ke(" + ')');
      }
   }

   /**
    * The guard must be below 273817942, or the method returns before scanning. The matched item
    * stays in its queue, and an empty queue is not cleared from the grid here.
    */
   static void releaseLocAt(int plane, int x, int y, int id, int quantity, int guard) {
      try {
         RequestQueue queue = GameState2.gridQueues.cells[plane][x][y];
         if(queue != null) {
            if(guard >= 273817942) {
               return;
            }

            for(FloorItem item = (FloorItem)RequestQueue.first(queue); item != null; item = (FloorItem)RequestQueue.next(queue)) {
               if(guard >= 273817942) {
                  throw new IllegalStateException();
               }

               if((id & 32767) == item.itemId * 2128121917) {
                  if(guard >= 273817942) {
                     throw new IllegalStateException();
                  }

                  if(quantity == item.quantity * -783328143) {
                     if(guard >= 273817942) {
                        return;
                     }

                     item.resetAnimation(-828541258);
                     break;
                  }
               }
            }

            LocRegistry.sendMessage(plane, x, y, 1033619665);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ow.kg(" + ')');
      }
   }

   /**
    * Returns false for a null archive. Both names are lower-cased before hashing, so the lookup
    * ignores case. The group's own name table then resolves the file id, and the archive is asked
    * about that group/file pair.
    */
   public static boolean matchesOption(Archive2 archive, String groupName, String fileName) {
      if(archive == null) {
         return false;
      }

      groupName = groupName.toLowerCase();
      fileName = fileName.toLowerCase();
      int groupId = archive.nameTable.lookup(DefinitionLoader.hashString(groupName, (byte)-40), -1645008322);
      NameTable table = archive.entries[groupId];
      int fileId = table.lookup(DefinitionLoader.hashString(fileName, (byte)-59), -1538414281);
      return archive.matchesAt(groupId, fileId, -125534129);
   }

   public static Task getLinkTarget(Task task) {
      return task.next;
   }
}
