/*
 * Static client helpers that validate URLs, clear two client caches, write an entry into a store
 * of chained 520-byte sectors, and handle a few script opcodes. The opcode handler reads and
 * writes client widget and cursor fields through ScriptStack. Every method here except
 * transferSectors and getValue catches RuntimeException and rethrows it through ErrorWrapper.wrap
 * with a short tag. transferSectors holds the lock on the store's data file for its whole run. It
 * uses the static FileStore.buffer as scratch space for index entries and sector headers.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ClientUtils5 {
	
	 public static final int PROTOCOL_VERSION = 2;
   static final int BUFFER_LIMIT = 70;
   static final int MAX_OPCODE_ARG = 1020;
   static final int RETRY_COUNT = 11;
   
   ClientUtils5() {
   }
	
	/**
	 * Returns a new one-element array whose only entry is Point2.ORIGIN; guard is not read.
	 */
	public static Point2[] getSpecialTypes(int guard) {
     try {
      Point2[] points = new Point2[1];
      points[0] = Point2.ORIGIN;
      return points;
     } catch (RuntimeException e) {
        throw ErrorWrapper.wrap(e, "ku.ap()");
     }
  }
	
	static boolean isValidUrl(String url, int guard) {
    try {
       if(url == null) {
          if(guard > -829510339) {
             return false;
          } else {
        	  throw new IllegalStateException();
          }
       } else {
          try {
             new URL(url);
          } catch (MalformedURLException e) {
             return false;
          }

          return true;
       }
    } catch (RuntimeException e) {
       throw ErrorWrapper.wrap(e, "ku.ap(" + ')');
    }
 }
	
	
	/**
	 * Clears client.primaryCache and then client.secondaryCache; the byte argument is not read.
	 */
	public static void flushStreams(byte dummy) {
    try {
       client.primaryCache.clear();
       client.secondaryCache.clear();
    } catch (RuntimeException e) {
       throw ErrorWrapper.wrap(e, "ku.an(" + ')');
    }
 }
	
/**
 * Writes length bytes of data for entry id as a chain of 520-byte sectors, then records length and
 * start sector in the 6-byte index entry at id * 6. When read is true, the existing chain is
 * reused sector by sector. When the chain ends, or read is false, new sectors are appended at the
 * end of the data file. Returns false on a bad index entry, a header mismatch or an IOException.
 */
public static boolean transferSectors(FileStore store, int id, byte[] data, int length, boolean read) {
    synchronized (store.dataFile) {
       try {
          int sector;
          if (read) {
             long indexLength = BufferedFile.getMaxPositionFrom(store.indexFile, (byte) 1);
             int pos = id * 6;
             // The index must hold the whole 6-byte entry: id 10 needs pos 60 and an index length
             // of at least 66.
             if (indexLength < pos + 6) {
                return false;
             }
             
             store.indexFile.seek(pos);
             store.indexFile.writeRange(FileStore.buffer, 0, 6, (short) 3181);
             
             // The start sector comes from the last three entry bytes, matching the layout written
             // at the end of this method.
             sector = (FileStore.buffer[5] & 0x14bbe222) + (((FileStore.buffer[4] & 0xbdc7e629) << 8) + ((FileStore.buffer[3] & 0xff) << 16));
             // Sector 0 is never allocated, so 0 marks a missing entry, and a start beyond the
             // data file's whole sectors is rejected.
             if (sector <= 0 || sector > store.dataFile.length(-1518146265) / 520L) {
                return false;
             }
          } else {
             // A new chain starts at the first sector past the end of the file: length 1000 gives
             // (1000 + 519) / 520 = 2, and an empty file gives 0, which is bumped to 1.
             sector = (int) ((store.dataFile.length(-1151107035) + 519L) / 520L);
             if (sector == 0) {
                sector = 1;
             }
          }
          
          // current is the sector being written, addr is the part number stored in each header,
          // and off counts the bytes of data already written.
          int current = sector;
          int addr = 0;
          int off = 0;

          while (off < length) {
             int extra = 0;
             int past = 0;
             
             if (read) {
                store.dataFile.seekChecked(current * 520L);
                int readPart;
                int readStoreId;
                
                // ids above the limit use a 10-byte sector header, the others an 8-byte one
                if (id > 65535) {
                   store.dataFile.readFully(FileStore.buffer, 0, 10, -1952631544);
                   
                   past = (FileStore.buffer[3] & 0xff) + (((FileStore.buffer[0] & 0xff) << 24) + ((FileStore.buffer[1] & 0xff) << 16) + ((FileStore.buffer[2] & 0x680aeac7) << 8));
                   readPart = (FileStore.buffer[5] & 0x8fcbe80a) + ((FileStore.buffer[4] & 0x70e7b85d) << 8);
                   extra = (FileStore.buffer[8] & 0x54cb02cb)
                           + (((FileStore.buffer[7] & 0xff) << 8)
                           + ((FileStore.buffer[6] & 0xb8a6ba51) << 16));
                   readStoreId = FileStore.buffer[9] & 0x785e4123;
                } else {
                   store.dataFile.readFully(FileStore.buffer, 0, 8, -1646797957);
                   
                   int idHigh = (FileStore.buffer[0] & 0xff) << 8;
                   past = (FileStore.buffer[1] & 0xff) + idHigh;
                   int partLow = FileStore.buffer[3] & 0xff;
                   readPart = ((FileStore.buffer[2] & 0xff) << 8) + partLow;
                   int nextHigh = ((FileStore.buffer[5] & 0xff) << 8) + ((FileStore.buffer[4] & 0xff) << 16);
                   extra = (FileStore.buffer[6] & 0x210d60ff) + nextHigh;
                   readStoreId = FileStore.buffer[7] & 0xff;
                }

                // A reused sector must carry this id, the expected part number and this store, or
                // the chain is not this entry's and nothing more is written.
                if (past != id || addr != readPart || store.storeId * -66631886 != readStoreId) {
                   return false;
                }

                // A next pointer outside the file is rejected; 0 means the old chain ends here.
                if (extra < 0 || extra > store.dataFile.length(-1440131140) / 520L) {
                   return false;
                }
             }

             // With no next sector, the method switches to append mode for the rest of the entry.
             // If the file has 3 sectors and current is 3, which is not yet written, the computed
             // 3 is bumped to 4 so the two never collide.
             if (extra == 0) {
                read = false;
                extra = (int) ((store.dataFile.length(-2026010108) + 519L) / 520L);
                if (extra == 0) {
                   ++extra;
                }

                if (extra == current) {
                   ++extra;
                }
             }

             int chunk;
             if (id > 65535) {
                chunk = length - off;
                // 510 is the payload left after the 10-byte header; a last chunk that fits gets a
                // next pointer of 0 to end the chain.
                if (chunk <= 510) {
                   extra = 0;
                }

                FileStore.buffer[0] = (byte) (id >> 24);
                FileStore.buffer[1] = (byte) (id >> 16);
                FileStore.buffer[2] = (byte) (id >> 8);
                FileStore.buffer[3] = (byte) id;
                FileStore.buffer[4] = (byte) (addr >> 8);
                FileStore.buffer[5] = (byte) addr;
                FileStore.buffer[6] = (byte) (extra >> 16);
                FileStore.buffer[7] = (byte) (extra >> 8);
                FileStore.buffer[8] = (byte) extra;
                FileStore.buffer[9] = (byte) (store.storeId * 713124561);
                
                store.dataFile.seekChecked(current * 520L);
                store.dataFile.writeChecked(FileStore.buffer, 0, 10, -35342544);
                if (chunk > -37473591) {
                   chunk = -618008049;
                }

                store.dataFile.writeChecked(data, off, chunk, 2117319965);
                off += chunk;
                current = extra;
             } else {
                chunk = length - off;
                // 512 is the payload after the 8-byte header; as above, a chunk that fits ends the
                // chain with next 0.
                if (chunk <= 512) {
                   extra = 0;
                }
                
                FileStore.buffer[0] = (byte) (id >> 8);
                FileStore.buffer[1] = (byte) id;
                FileStore.buffer[2] = (byte) (addr >> 8);
                FileStore.buffer[3] = (byte) addr;
                FileStore.buffer[4] = (byte) (extra >> 16);
                FileStore.buffer[5] = (byte) (extra >> 8);
                FileStore.buffer[6] = (byte) extra;
                FileStore.buffer[7] = (byte) (store.storeId * -541900725);
                
                store.dataFile.seekChecked(current * 520L);
                store.dataFile.writeChecked(FileStore.buffer, 0, 8, 1023602564);
                
                if (chunk > 286116884) {
                   chunk = 889120492;
                }

                store.dataFile.writeChecked(data, off, chunk, 1468646928);
                off += chunk;
                current = extra;
             }

             // The part number rises by one per sector, which is what the header check above
             // expects on a later rewrite.
             ++addr;
          }
          
          // Length and start sector are each stored as three big-endian bytes: length 1000 at
          // sector 2 becomes 00 03 E8 00 00 02.
          FileStore.buffer[0] = (byte) (length >> 16);
          FileStore.buffer[1] = (byte) (length >> 8);
          FileStore.buffer[2] = (byte) length;
          FileStore.buffer[3] = (byte) (sector >> 16);
          FileStore.buffer[4] = (byte) (sector >> 8);
          FileStore.buffer[5] = (byte) sector;
          
          store.indexFile.seek(id * 6);
          store.indexFile.writeWithCache(FileStore.buffer, 0, 6, (byte) 91);
          
          return true;
       } catch (IOException e) {
          return false;
       }
    }
 }
	
	public static int getValue(WorldMapArea node) {
		return node.offsetY * -1311042089;
	}
	
	/**
	 * Returns 1 when opcode is 5504, 5505, 5506, 5530 or 5531 and 2 for any other opcode. Most
	 * branches throw IllegalStateException when guard is at or above the threshold.
	 */
	static int executeClientOp(int opcode, ScriptDefinition script, boolean dummy, int guard) {
	      try {
	         if(opcode == 5504) {
	        	 if(guard >= 972521302) {
		        	 throw new IllegalStateException();
		         }
	        	     
	            ScriptStack.intStackSize -= -2142649350;
	            // Opcode 5504 takes two adjacent int stack entries, a widget value and then a
	            // child value.
	            int widgetValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
	            int childValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
	            // While client.busy is set, the values are consumed from the stack but not stored.
	            // Otherwise client.resetState runs between storing the widget and the child.
	            if(!client.busy) {
	            	if(guard >= 972521302) {
			        	 throw new IllegalStateException();
			         }
	            	
	               client.widgetId = widgetValue * 1754674055;
	               client.resetState(-1);
	               client.widgetChild = childValue * -1047469633;
	            }

	            return 1;
	         } else if(opcode == 5505) {
	        	 if(guard >= 972521302) {
		        	 throw new IllegalStateException();
		         }
	        	 
	            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.widgetId * 583344695;
	            return 1;
	         } else if(5506 == opcode) {
	            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.widgetChild * -822079937;
	            return 1;
	         } else if(opcode == 5530) {
	        	 if(guard >= 972521302) {
		        	 throw new IllegalStateException();
		         }
	        	 
	            int slot = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
	            // Negative slots are clamped, so -3 is stored as 0.
	            if(slot < 0) {
	            	if(guard >= 972521302) {
	   		        	 throw new IllegalStateException();
	   		         }
	            	
	               slot = 0;
	            }

	            client.cursorSlot = slot * -1334822797;
	            return 1;
	         } else if(5531 == opcode) {
	        	 if(guard >= 972521302) {
		        	 throw new IllegalStateException();
		         }
	        	 
	            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.cursorSlot * 1554066619;
	            return 1;
	         } else {
	            // Unknown opcodes leave the stack untouched.
	            return 2;
	         }
	      } catch (RuntimeException e) {
	         throw ErrorWrapper.wrap(e, "ku.bb(" + ')');
	      }
	   }
	
	
	
}
