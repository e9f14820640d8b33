/*
 * Resolves named cache files under TileTypes.cacheDir and remembers each resolved File in
 * FileCache.fileMap. It also serves two native script opcodes that move one shared option value
 * between the script integer stack and client.nativeOptionValue. getCacheFile needs
 * FileCache.initialized to be set first. On a first lookup it opens the file read-write and
 * rewrites its first byte in place, and only records the file after that succeeds. Runtime
 * failures in both methods are rethrown through ErrorWrapper.wrap with a tag string.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

public class CacheFiles {
   public static final int KEY_SIZE = 11;

   /**
    * The constructor always throws, so the class is used only through its static members.
    */
   CacheFiles() throws Throwable {
      throw new Error();
   }

   /**
    * The success paths need check above -1470447084; otherwise an IllegalStateException is thrown,
    * wrapped and rethrown.
    */
   static File getCacheFile(String name, int check) {
	   try {
	      if (!FileCache.initialized) {
	         if (check <= -1470447084)
	            throw new IllegalStateException();
	         throw new RuntimeException("");
	      } else {
	         // The map is consulted first, so a name resolved once returns the same File without
	         // touching the disk again.
	         File cached = (File)FileCache.fileMap.get(name);
	         if (cached != null) {
	            if (check > -1470447084)
	            	return cached;
	            else
	    	         throw new IllegalStateException();
	         } else {
		         File file = new File(TileTypes.cacheDir, name);
		         RandomAccessFile access = null;
		
		         try {
		            File parent = new File(file.getParent());
		            // The parent directory must already exist; nothing here creates it, and a
		            // missing parent ends in the RuntimeException thrown from the catch below.
		            if (!parent.exists()) {
		               throw new RuntimeException("");
		            } else {
		               // read and rewrite the first byte to check the file is writable
		               access = new RandomAccessFile(file, "rw");
		               // On an empty file read returns -1, and write keeps only its low 8 bits, so
		               // the probe leaves one 0xFF byte in a file that was empty.
		               int first = access.read();
		               access.seek(0L);
		               access.write(first);
		               access.seek(0L);
		               access.close();
		               // The file is recorded only after the probe succeeds, so a name that failed
		               // is probed again on the next call.
		               FileCache.fileMap.put(name, file);
		               return file;
		            }
		         } catch (Exception e) {
		            if (access != null) {
			            try {
						  if (check > -1470447084) {
						     access.close();
						  }
						  else
					         throw new IllegalStateException(); 
			            } catch (Exception ignored) {
			            }
		            }
		
		            throw new RuntimeException();
		         }
			}
	      }
	   } catch (RuntimeException e) {
		    throw ErrorWrapper.wrap(e, "iw.ap(" + ')');
	   }
   }

   /**
    * Returns 1 when Native629VmBridge.execute reports the opcode as handled (nonzero) or when the
    * opcode is 7900 or 7901. Any other opcode returns 2, so the caller can try other handlers. The
    * two local opcodes require a negative check.
    */
   static int handleNativeOp(int opcode, ScriptDefinition script, boolean isInt, byte check) {
      if (Native629VmBridge.execute(opcode, isInt) != 0) {
         return 1;
      } else {
         try {
            if (7900 == opcode) {
               if (check >= 0)
                  throw new IllegalStateException();
               // Opcode 7900 pops the top int, clamps negatives to 0, and stores the result in its
               // scaled form.
               client.nativeOptionValue = Math.max(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675)*(-1023999147)], 0) * -991138561;
               return 1;
            } else if (opcode == 7901) {
               if (check >= 0)
                  throw new IllegalStateException();
               // Opcode 7901 pushes the stored value back onto the int stack, which is the inverse
               // of 7900.
               ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675)*(-1023999147) - 1] = client.nativeOptionValue * 1605014271;
               return 1;
            } else {
               return 2;
            }
         }
         catch (RuntimeException e)
         {
            throw ErrorWrapper.wrap(e, "iw.cq(" + ')');
         }
      }
   }
}
