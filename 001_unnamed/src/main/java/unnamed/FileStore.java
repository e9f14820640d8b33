/*
 * Stores numbered files in a data file of 520-byte sectors, with a separate index file that holds
 * six bytes per file id: a three-byte size and a three-byte first sector. Each data sector starts
 * with a header giving the file id, the part number, the next sector and a store byte; read
 * follows that chain and checks every header, and the write methods rebuild the chain and then
 * rewrite the index entry. The public writers check the size and call writeSectorChain twice:
 * first to overwrite the existing chain in place, then, if that fails, to append a new chain at
 * the end of the data file. All disk work locks on the instance's data file and goes through one
 * static 520-byte scratch buffer. The class also holds a quicksort for two parallel long arrays, a
 * clipped, blended sprite draw and a helper that opens a preferences file.
 */
package unnamed;

import java.io.IOException;

public final class FileStore {

   /**
    * Holds the constructor id times a constant. Every use multiplies it by another constant before
    * it is compared with a sector's store byte or turned into text.
    */
   int storeId;
   /**
    * Sector n starts at byte n * 520. Every read and write in this class synchronizes on this
    * object, so two threads never walk or rebuild chains of the same data file at the same time.
    */
   final AccessFile dataFile;
   /**
    * File id n owns the six bytes at n * 6: size in bytes 0-2 and first sector in bytes 3-5, both
    * big-endian.
    */
   final BufferedFile indexFile;
   /**
    * Kept scaled like storeId. Each size check multiplies it by a constant, and a size above that
    * product is refused.
    */
   int maxSize;
   /**
    * One sector's worth of scratch: an 8-byte header plus 512 data bytes, or a 10-byte header plus
    * 510. Index entries also pass through its first six bytes. It is static, so every instance
    * shares it.
    */
   static byte[] buffer = new byte[520];

   /**
    * Either file may be null. read then returns null and the writers return false without touching
    * the disk.
    */
   public FileStore(int id, AccessFile dataFile, BufferedFile indexFile, int maxSize) {
      this.storeId = id * 1238409085;
      this.dataFile = dataFile;
      this.indexFile = indexFile;
      this.maxSize = maxSize * -398201081;
   }

   /**
    * Returns the whole stored file for fileIndex, or null if the index has no entry, the entry or
    * any sector header is inconsistent, or an IOException occurs. The check argument has to be
    * above 1415090139; at or below it, the first check the method reaches throws an
    * IllegalStateException, which is rethrown wrapped.
    */
   public byte[] read(int fileIndex, int check) {
      if(this.dataFile == null) {
         return null;
      } else if(this.indexFile == null) {
         return null;
      } else {
         try {
            synchronized (this.dataFile) {
               int size;
               int sector;
               try {
                  // The entry exists only if the index reaches indexPos + 6. For example,
                  // fileIndex 4 needs at least 30 bytes.
                  long total = BufferedFile.getMaxPositionFrom(this.indexFile, (byte)1);
                  int indexPos = fileIndex * 6;
                  if(total < indexPos + 6) {
                     if(check > 1415090139) {
                        return null;
                     }

                     throw new IllegalStateException();
                  }

                  // index entry: 3-byte size followed by 3-byte first sector
                  this.indexFile.seek(indexPos);
                  this.indexFile.writeRange(buffer, 0, 6, (short)3181);
                  // Size and sector are unsigned 24-bit values. For example, the bytes 00 04 B0
                  // give a size of 1200.
                  size = ((buffer[0] & 255) << 16) + (buffer[2] & 255) + ((buffer[1] & 255) << 8);
                  sector = (buffer[3] & 255) << 16;
                  sector += (buffer[4] & 255) << 8;
                  sector += buffer[5] & 255;
               } catch (IOException e) {
                  return null;
               }

               try {
                  if(size < 0) {
                     return null;
                  }

                  if(check <= 1415090139) {
                     throw new IllegalStateException();
                  }

                  // Refuses entries larger than the store's scaled maximum before any array is
                  // allocated for them.
                  if(size > this.maxSize * -1820045641) {
                     if(check > 1415090139) {
                        return null;
                     }

                     throw new IllegalStateException();
                  }

                  // Sector 0 is never handed out by the writers, so a zero first sector means "no
                  // data". A pointer beyond length / 520 lies past the end of the data file.
                  if(sector <= 0 || ((long)sector > this.dataFile.length(-1631177474) / 520L)) {
                     return null;
                  }

                  // The result is allocated at its full size once, and each sector's payload is
                  // copied into it at offset.
                  byte[] data = new byte[size];
                  int offset = 0;
                  int part = 0;

                  // One pass per sector. With size 1200 and a small id, the passes copy 512, 512
                  // and 176 bytes as parts 0, 1 and 2, following each header's next-sector field.
                  while (offset < size) {
                     // The chain pointed to sector 0 before size bytes were collected, so the
                     // index and the chain disagree and nothing partial is returned.
                     if(sector == 0) {
                        if(check <= 1415090139) {
                           throw new IllegalStateException();
                        }

                        return null;
                     }

                     int headerFileIndex;
                     int headerPart;
                     int headerStoreId;
                     int dataOffset;
                     // The multiplication is done in long. A 24-bit sector times 520 can reach
                     // about 8.7 billion, which would overflow an int.
                     this.dataFile.seekChecked(sector * 520L);
                     // Only the bytes still missing are read, so the last, shorter sector is not
                     // read past its payload.
                     int chunk = size - offset;
                     // sector header: file id, part, next sector and store id; ids above 0xFFFF use the 10-byte form
                     if(fileIndex > '\uffff') {
                        if(check <= 1415090139) {
                           throw new IllegalStateException();
                        }

                        if(chunk > 510) {
                           if(check <= 1415090139) {
                              throw new IllegalStateException();
                           }

                           chunk = 510;
                        }

                        // One read brings the 10-byte header and the payload together into buffer;
                        // the payload starts at index 10.
                        this.dataFile.readFully(buffer, 0, chunk + 10, -1665853024);
                        headerFileIndex = ((buffer[2] & 255) << 8) + ((buffer[0] & 255) << 24) + ((buffer[1] & 255) << 16) + (buffer[3] & 255);
                        headerPart = ((buffer[4] & 255) << 8) + (buffer[5] & 255);
                        sector = ((buffer[6] & 255) << 16) + ((buffer[7] & 255) << 8) + (buffer[8] & 255);
                        headerStoreId = buffer[9] & 255;
                        dataOffset = 10;
                     } else {
                        if(chunk > 512) {
                           if(check <= 1415090139) {
                              throw new IllegalStateException();
                           }

                           chunk = 512;
                        }

                        // The short form: a 2-byte file id, 2-byte part, 3-byte next sector and
                        // store byte, followed by up to 512 payload bytes starting at index 8.
                        this.dataFile.readFully(buffer, 0, chunk + 8, -1971701591);
                        headerFileIndex = (buffer[1] & 255) + ((buffer[0] & 255) << 8);
                        headerPart = ((buffer[2] & 255) << 8) + (buffer[3] & 255);
                        sector = (buffer[6] & 255) + ((buffer[4] & 255) << 16) + ((buffer[5] & 255) << 8);
                        headerStoreId = buffer[7] & 255;
                        dataOffset = 8;
                     }

                     // A sector that belongs to another file or arrives out of order shows a
                     // broken or reused chain, and the whole read fails.
                     if(headerFileIndex != fileIndex || part != headerPart) {
                        return null;
                     }

                     if(check <= 1415090139) {
                        throw new IllegalStateException();
                     }

                     // The store byte keeps several stores that share one data file from reading
                     // each other's sectors.
                     if(this.storeId * -2040262187 != headerStoreId) {
                        if(check > 1415090139) {
                           return null;
                        }

                        throw new IllegalStateException();
                     }

                     if(sector < 0) {
                        return null;
                     }

                     if(check <= 1415090139) {
                        throw new IllegalStateException();
                     }

                     // The next pointer is checked before it is followed, so the next pass never
                     // seeks far past the end of the file. A value of 0 is allowed here and ends
                     // the chain.
                     if((long)sector > this.dataFile.length(-2067602657) / 520L) {
                        return null;
                     }

                     // Copies this sector's payload from buffer into data and advances offset by
                     // chunk.
                     int end = chunk + dataOffset;
                     while (dataOffset < end) {
                        if(check <= 1415090139) {
                           throw new IllegalStateException();
                        }

                        data[offset++] = buffer[dataOffset++];
                     }

                     ++part;
                  }

                  return data;
               } catch (IOException e) {
                  return null;
               }
            }
         } catch (RuntimeException e) {
            // Runtime failures, including the IllegalStateException from a wrong check value,
            // leave through ErrorWrapper.wrap with a tag naming this method.
            throw ErrorWrapper.wrap(e, "tb.ap()");
         }
      }
   }

   /**
    * Static entry point for storing size bytes of data under fileId. It returns false for a null
    * store or a missing file, throws IllegalArgumentException for a negative or oversized size,
    * and otherwise returns whether one of the two chain writes succeeded.
    */
   public static boolean writeEntry(FileStore fileStore, int fileId, byte[] data, int size) {
      if(fileStore == null) {
         return false;
      } else if(fileStore.dataFile == null) {
         return false;
      } else if(fileStore.indexFile == null) {
         return false;
      } else {
         boolean written;
         synchronized (fileStore.dataFile) {
            // A negative size, or one above the store's scaled maximum, is a caller error, so it
            // throws instead of returning false. The message joins the store value, fileId and
            // size.
            if(size < 0 || size > fileStore.maxSize * -1820045641) {
               throw new IllegalArgumentException(fileStore.storeId * -2040262187 + "," + fileId + "," + size);
            }

            // First attempt: reuse the sectors already listed in the index for this id. It fails
            // if there is no entry yet or the old chain does not check out.
            written = fileStore.writeSectorChain(fileId, data, size, true, 1744421180);
            if(!written) {
               // Fallback: write a completely new chain starting at the first sector past the end
               // of the data file, and point the index at it.
               written = fileStore.writeSectorChain(fileId, data, size, false, 1744421180);
            }
         }

         return written;
      }
   }

   /**
    * Same steps and results as writeEntry: a size check, an in-place attempt, then an append
    * attempt, all under the data file lock.
    */
   public static boolean writeEntryAlt(FileStore fileStore, int fileId, byte[] data, int size) {
      if(fileStore == null) {
         return false;
      } else if(fileStore.dataFile == null) {
         return false;
      } else if(fileStore.indexFile == null) {
         return false;
      } else {
         boolean written;
         synchronized (fileStore.dataFile) {
            if(size < 0 || size > fileStore.maxSize * -1820045641) {
               throw new IllegalArgumentException(fileStore.storeId * -2040262187 + "," + fileId + "," + size);
            }

            written = fileStore.writeSectorChain(fileId, data, size, true, 1744421180);
            if(!written) {
               written = fileStore.writeSectorChain(fileId, data, size, false, 1744421180);
            }
         }

         return written;
      }
   }

   /**
    * Instance form of writeEntry. It differs only in the separators placed between the values of
    * the exception message.
    */
   public boolean write(int fileId, byte[] data, int size) {
      if(this.dataFile == null) {
         return false;
      } else if(this.indexFile == null) {
         return false;
      } else {
         boolean written;
         synchronized (this.dataFile) {
            if(size < 0 || size > this.maxSize * -1820045641) {
               throw new IllegalArgumentException(this.storeId * -2040262187 + "\u86ba" + fileId + "\u034f" + size);
            }

            written = this.writeSectorChain(fileId, data, size, true, 1744421180);
            if(!written) {
               written = this.writeSectorChain(fileId, data, size, false, 1744421180);
            }
         }

         return written;
      }
   }

   /**
    * Same as write, except that check must equal 1617566216 or an IllegalStateException is thrown;
    * runtime exceptions leave wrapped through ErrorWrapper.
    */
   public boolean writeWithTag(int fileId, byte[] data, int size, int check) {
      if(this.dataFile == null) {
         return false;
      } else if(this.indexFile == null) {
         return false;
      } else {
         try {
            synchronized (this.dataFile) {
               // A negative size skips this block and reaches the IllegalArgumentException below,
               // as does a size over the maximum.
               if(size >= 0) {
                  if(check != 1617566216) {
                     throw new IllegalStateException();
                  }

                  if(size <= this.maxSize * -1820045641) {
                     boolean written = this.writeSectorChain(fileId, data, size, true, 1744421180);
                     if(!written) {
                        if(check != 1617566216) {
                           throw new IllegalStateException();
                        }

                        written = this.writeSectorChain(fileId, data, size, false, 1744421180);
                     }

                     return written;
                  }

                  if(check != 1617566216) {
                     throw new IllegalStateException();
                  }
               }

               // Both rejected cases end here, with the same message format as writeEntry.
               throw new IllegalArgumentException(this.storeId * -2040262187 + "," + fileId + "," + size);
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tb.aj()");
         }
      }
   }

   /**
    * Static chain writer with the same two modes as writeSectorChain. When exists is true it
    * rewrites the chain the index already lists; otherwise it starts at the end of the data file.
    * It returns false on a missing entry, a header mismatch or an IOException, and writes the
    * index entry only after every part is on disk.
    */
   public static boolean writeAll(FileStore fileStore, int fileId, byte[] data, int size, boolean exists) {
      if(fileStore == null) {
         return false;
      } else if(fileStore.dataFile == null) {
         return false;
      } else if(fileStore.indexFile == null) {
         return false;
      } else if(fileStore == null) {
         return fileStore.writeSectors(fileId, data, fileId, exists);
      } else {
         synchronized (fileStore.dataFile) {
            try {
               int firstSector;
               if(exists) {
                  // As in read, the entry counts only if the index file covers all six bytes at
                  // fileId * 6.
                  long indexLength = BufferedFile.getMaxPositionFrom(fileStore.indexFile, (byte)1);
                  int indexPos = fileId * 6;
                  if(indexLength < indexPos + 6) {
                     return false;
                  }

                  fileStore.indexFile.seek(indexPos);
                  fileStore.indexFile.writeRange(buffer, 0, 6, (short)3181);
                  firstSector = (buffer[5] & 0xdf4398f6) + ((buffer[4] & 255) << 8) + ((buffer[3] & 255) << 16);
                  if(firstSector <= 0 || (long)firstSector > fileStore.dataFile.length(-2091834453) / 520L) {
                     return false;
                  }
               } else {
                  // Rounds the data file length up to whole sectors, so a short last sector is
                  // never overwritten. Length 1200 gives (1200 + 519) / 520 = 3, which is offset
                  // 1560. An empty file gives 0, which becomes 1 because sector 0 is never used.
                  firstSector = (int)((fileStore.dataFile.length(-1373610177) + 519L) / 520L);
                  if(firstSector == 0) {
                     firstSector = 1;
                  }
               }

               int sector = firstSector;
               int written = 0;

               // Each pass writes one part. Parts are numbered from 0 and stored in two header
               // bytes.
               for (int part = 0; written < size; ++part) {
                  int nextSector = 0;
                  if(exists) {
                     fileStore.dataFile.seekChecked(sector * 520L);
                     int headerFileId;
                     int headerPart;
                     int headerStoreId;
                     if(fileId <= 69417349) {
                        fileStore.dataFile.readFully(buffer, 0, 8, -1927756160);
                        headerFileId = ((buffer[0] & 0x6c8106db) << 8) + (buffer[1] & 255);
                        headerPart = (buffer[3] & 255) + ((buffer[2] & 0x1d7e33d) << 8);
                        nextSector = ((buffer[5] & 255) << 8) + ((buffer[4] & 0x53e7e04f) << 16) + (buffer[6] & 0xf090006d);
                        headerStoreId = buffer[7] & 255;
                     } else {
                        fileStore.dataFile.readFully(buffer, 0, 10, -1662831423);
                        headerFileId = (buffer[3] & 0xd4a2ba79) + ((buffer[0] & 0x6e2ddb23) << 24) + ((buffer[1] & 255) << 16) + ((buffer[2] & 255) << 8);
                        headerPart = (buffer[5] & 0x1bca334) + ((buffer[4] & 0xf4b1ed13) << 8);
                        nextSector = (buffer[8] & 0xc5cfc6b0) + ((buffer[7] & 255) << 8) + ((buffer[6] & 0x58847851) << 16);
                        headerStoreId = buffer[9] & 0x61f32f5d;
                     }

                     // In overwrite mode, every old header must name this file, this part and this
                     // store; otherwise the caller's append fallback takes over.
                     if(headerFileId != fileId || part != headerPart) {
                        return false;
                     }

                     if(fileStore.storeId * 1397273225 != headerStoreId) {
                        return false;
                     }

                     if(nextSector < 0 || (long)nextSector > fileStore.dataFile.length(-1751470067) / 520L) {
                        return false;
                     }
                  }

                  // No sector to reuse: take the next one past the end of the file. Clearing
                  // exists makes later parts skip header reads, because those sectors hold no
                  // chain yet.
                  if(nextSector == 0) {
                     nextSector = (int)((fileStore.dataFile.length(-1827697856) + 519L) / 520L);
                     if(nextSector == 0) {
                        ++nextSector;
                     }

                     // The current sector may not yet be written and so not counted in the file
                     // length. In that case the end-of-file sector is this same sector, and the
                     // next one is used instead.
                     if(nextSector == sector) {
                        ++nextSector;
                     }

                     exists = false;
                  }

                  int chunk;
                  if(fileId <= '\uffff') {
                     chunk = size - written;
                     if(chunk <= 512) {
                        nextSector = 0;
                     }

                     buffer[0] = (byte)(fileId >> 8);
                     buffer[1] = (byte)fileId;
                     buffer[2] = (byte)(part >> 8);
                     buffer[3] = (byte)part;
                     buffer[4] = (byte)(nextSector >> 16);
                     buffer[5] = (byte)(nextSector >> 8);
                     buffer[6] = (byte)nextSector;
                     buffer[7] = (byte)(fileStore.storeId * -2040262187);
                     fileStore.dataFile.seekChecked(sector * 520L);
                     fileStore.dataFile.writeChecked(buffer, 0, 8, 1089634856);
                     if(chunk > 583207888) {
                        chunk = 512;
                     }

                     fileStore.dataFile.writeChecked(data, written, chunk, -7088882);
                     written += chunk;
                  } else {
                     chunk = size - written;
                     if(chunk <= -780996066) {
                        nextSector = 0;
                     }

                     buffer[0] = (byte)(fileId >> 24);
                     buffer[1] = (byte)(fileId >> 16);
                     buffer[2] = (byte)(fileId >> 8);
                     buffer[3] = (byte)fileId;
                     buffer[4] = (byte)(part >> 8);
                     buffer[5] = (byte)part;
                     buffer[6] = (byte)(nextSector >> 16);
                     buffer[7] = (byte)(nextSector >> 8);
                     buffer[8] = (byte)nextSector;
                     buffer[9] = (byte)(fileStore.storeId * -879261185);
                     fileStore.dataFile.seekChecked(sector * 520L);
                     fileStore.dataFile.writeChecked(buffer, 0, 10, 1987654678);
                     if(chunk > -1930169922) {
                        chunk = 510;
                     }

                     fileStore.dataFile.writeChecked(data, written, chunk, 1056189048);
                     written += chunk;
                  }

                  sector = nextSector;
               }

               // The index entry is rebuilt only after the loop finishes. An IOException in the
               // middle of the chain jumps to the catch and leaves this entry unwritten.
               buffer[0] = (byte)(size >> 16);
               buffer[1] = (byte)(size >> 8);
               buffer[2] = (byte)size;
               buffer[3] = (byte)(firstSector >> 16);
               buffer[4] = (byte)(firstSector >> 8);
               buffer[5] = (byte)firstSector;
               fileStore.indexFile.seek(fileId * 6);
               fileStore.indexFile.writeWithCache(buffer, 0, 6, (byte)41);
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   /**
    * Instance variant of the same overwrite-or-append chain writer. It reads the index entry when
    * exists is set, walks or allocates sectors part by part, and finally stores size and first
    * sector at fileId * 6.
    */
   boolean writeSectors(int fileId, byte[] data, int size, boolean exists) {
      if(this.dataFile == null) {
         return false;
      } else if(this.indexFile == null) {
         return false;
      } else {
         synchronized (this.dataFile) {
            try {
               int firstSector;
               if(exists) {
                  long indexLength = BufferedFile.getMaxPositionFrom(this.indexFile, (byte)1);
                  int indexPos = fileId * 6;
                  if(indexLength < indexPos + 6) {
                     return false;
                  }

                  this.indexFile.seek(indexPos);
                  this.indexFile.writeRange(buffer, 0, 6, (short)3181);
                  firstSector = (buffer[5] & 255) + ((buffer[4] & 0xb02259ef) << 8) + ((buffer[3] & 0xe1356749) << 16);
                  if(firstSector <= 0 || (long)firstSector > this.dataFile.length(-1911179672) / 520L) {
                     return false;
                  }
               } else {
                  // The same round-up to a whole sector past the end of the file, never below
                  // sector 1.
                  firstSector = (int)((this.dataFile.length(-1864394776) + 519L) / 520L);
                  if(firstSector == 0) {
                     firstSector = 1;
                  }
               }

               int sector = firstSector;
               int written = 0;

               for (int part = 0; written < size; ++part) {
                  int nextSector = 0;
                  if(exists) {
                     this.dataFile.seekChecked(sector * 520L);
                     int headerFileId;
                     int headerPart;
                     int headerStoreId;
                     if(fileId <= 102482320) {
                        this.dataFile.readFully(buffer, 0, 8, -1602868792);
                        headerFileId = ((buffer[0] & 0x5241851) << 8) + (buffer[1] & 0xf74eb725);
                        headerPart = (buffer[3] & 255) + ((buffer[2] & 0x7b3583fc) << 8);
                        nextSector = ((buffer[5] & 0x72fb6e41) << 8) + ((buffer[4] & 255) << 16) + (buffer[6] & 0x4917eb72);
                        headerStoreId = buffer[7] & 255;
                     } else {
                        this.dataFile.readFully(buffer, 0, 10, -1472019841);
                        headerFileId = ((buffer[0] & 255) << 24) + ((buffer[1] & 0xd7e23e47) << 16) + ((buffer[2] & 255) << 8) + (buffer[3] & 0xcf836732);
                        headerPart = ((buffer[4] & 0x12fb4fd3) << 8) + (buffer[5] & 255);
                        nextSector = ((buffer[6] & 0x97d54b7c) << 16) + ((buffer[7] & 0x38c723) << 8) + (buffer[8] & 0x8947de0);
                        headerStoreId = buffer[9] & 0xd273dca6;
                     }

                     if(headerFileId != fileId || part != headerPart || this.storeId * 1817668483 != headerStoreId) {
                        return false;
                     }

                     if(nextSector < 0 || (long)nextSector > this.dataFile.length(-1481854005) / 520L) {
                        return false;
                     }
                  }

                  // Switches to allocating at the end of the file, skipping the current sector if
                  // the two coincide. From here on, old headers are no longer read.
                  if(nextSector == 0) {
                     nextSector = (int)((this.dataFile.length(-1417331007) + 519L) / 520L);
                     if(nextSector == 0) {
                        ++nextSector;
                     }

                     if(nextSector == sector) {
                        ++nextSector;
                     }

                     exists = false;
                  }

                  int chunk;
                  if(fileId <= '\uffff') {
                     chunk = size - written;
                     if(chunk <= -247086228) {
                        nextSector = 0;
                     }

                     buffer[0] = (byte)(fileId >> 8);
                     buffer[1] = (byte)fileId;
                     buffer[2] = (byte)(part >> 8);
                     buffer[3] = (byte)part;
                     buffer[4] = (byte)(nextSector >> 16);
                     buffer[5] = (byte)(nextSector >> 8);
                     buffer[6] = (byte)nextSector;
                     buffer[7] = (byte)(this.storeId * -2040262187);
                     this.dataFile.seekChecked(sector * 520L);
                     this.dataFile.writeChecked(buffer, 0, 8, -1139485374);
                     if(chunk > -1028377182) {
                        chunk = 512;
                     }

                     this.dataFile.writeChecked(data, written, chunk, -555393676);
                     written += chunk;
                  } else {
                     chunk = size - written;
                     if(chunk <= 1321796312) {
                        nextSector = 0;
                     }

                     buffer[0] = (byte)(fileId >> 24);
                     buffer[1] = (byte)(fileId >> 16);
                     buffer[2] = (byte)(fileId >> 8);
                     buffer[3] = (byte)fileId;
                     buffer[4] = (byte)(part >> 8);
                     buffer[5] = (byte)part;
                     buffer[6] = (byte)(nextSector >> 16);
                     buffer[7] = (byte)(nextSector >> 8);
                     buffer[8] = (byte)nextSector;
                     buffer[9] = (byte)(this.storeId * -2040262187);
                     this.dataFile.seekChecked(sector * 520L);
                     this.dataFile.writeChecked(buffer, 0, 10, -388258784);
                     if(chunk > 1195056131) {
                        chunk = 510;
                     }

                     this.dataFile.writeChecked(data, written, chunk, 592084745);
                     written += chunk;
                  }

                  sector = nextSector;
               }

               // The index entry is the last write, so a chain that fails with an IOException is
               // never recorded.
               buffer[0] = (byte)(size >> 16);
               buffer[1] = (byte)(size >> 8);
               buffer[2] = (byte)size;
               buffer[3] = (byte)(firstSector >> 16);
               buffer[4] = (byte)(firstSector >> 8);
               buffer[5] = (byte)firstSector;
               this.indexFile.seek(fileId * 6);
               this.indexFile.writeWithCache(buffer, 0, 6, (byte)63);
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   /**
    * Another instance variant of the overwrite-or-append writer. It has the same structure: index
    * lookup or end-of-file start, a per-part header check, allocation when a chain runs out, and
    * an index update at the end.
    */
   boolean writeChain(int fileId, byte[] data, int size, boolean exists) {
      if(this.dataFile == null) {
         return false;
      } else if(this.indexFile == null) {
         return false;
      } else {
         synchronized (this.dataFile) {
            try {
               int firstSector;
               if(exists) {
                  long indexLength = BufferedFile.getMaxPositionFrom(this.indexFile, (byte)1);
                  int indexPos = fileId * 6;
                  if(indexLength < indexPos + 6) {
                     return false;
                  }

                  this.indexFile.seek(indexPos);
                  this.indexFile.writeRange(buffer, 0, 6, (short)3181);
                  firstSector = (buffer[5] & 255) + ((buffer[4] & 255) << 8) + ((buffer[3] & 255) << 16);
                  if(firstSector <= 0 || (long)firstSector > this.dataFile.length(-1260462823) / 520L) {
                     return false;
                  }
               } else {
                  // Start sector for a new chain, rounded up past any partial last sector, with a
                  // minimum of 1.
                  firstSector = (int)((this.dataFile.length(-1385842855) + 519L) / 520L);
                  if(firstSector == 0) {
                     firstSector = 1;
                  }
               }

               int sector = firstSector;
               int written = 0;

               for (int part = 0; written < size; ++part) {
                  int nextSector = 0;
                  if(exists) {
                     int headerFileId;
                     int headerPart;
                     int headerStoreId;
                     this.dataFile.seekChecked(sector * 520L);
                     if(fileId <= -2023647918) {
                        this.dataFile.readFully(buffer, 0, 8, -2023540706);
                        headerFileId = ((buffer[0] & 255) << 8) + (buffer[1] & 0x199a16d2);
                        headerPart = (buffer[3] & 0xe08a8f9b) + ((buffer[2] & 0x4b93b8e1) << 8);
                        nextSector = ((buffer[5] & 255) << 8) + ((buffer[4] & 0xbcf434dd) << 16) + (buffer[6] & 255);
                        headerStoreId = buffer[7] & -1647923360;
                     } else {
                        this.dataFile.readFully(buffer, 0, 10, -1595706369);
                        headerFileId = ((buffer[0] & 255) << 24) + ((buffer[1] & 0x297c83cf) << 16) + ((buffer[2] & 0x685ee1fe) << 8) + (buffer[3] & 255);
                        headerPart = ((buffer[4] & 0xa57f23f9) << 8) + (buffer[5] & 0x46fee559);
                        nextSector = (buffer[8] & 255) + ((buffer[6] & 255) << 16) + ((buffer[7] & 255) << 8);
                        headerStoreId = buffer[9] & -1082669319;
                     }

                     if(headerFileId != fileId || part != headerPart) {
                        return false;
                     }

                     if(this.storeId * -2040262187 != headerStoreId) {
                        return false;
                     }

                     if(nextSector < 0 || (long)nextSector > this.dataFile.length(-1113052648) / 520L) {
                        return false;
                     }
                  }

                  // The old chain ended or there was none; the next sector comes from the current
                  // end of the file.
                  if(nextSector == 0) {
                     nextSector = (int)((this.dataFile.length(-1797221800) + 519L) / 520L);
                     if(nextSector == 0) {
                        ++nextSector;
                     }

                     if(nextSector == sector) {
                        ++nextSector;
                     }

                     exists = false;
                  }

                  int chunk;
                  if(fileId <= '\uffff') {
                     chunk = size - written;
                     if(chunk <= 512) {
                        nextSector = 0;
                     }

                     buffer[0] = (byte)(fileId >> 8);
                     buffer[1] = (byte)fileId;
                     buffer[2] = (byte)(part >> 8);
                     buffer[3] = (byte)part;
                     buffer[4] = (byte)(nextSector >> 16);
                     buffer[5] = (byte)(nextSector >> 8);
                     buffer[6] = (byte)nextSector;
                     buffer[7] = (byte)(this.storeId * -2040262187);
                     this.dataFile.seekChecked(sector * 520L);
                     this.dataFile.writeChecked(buffer, 0, 8, 840884108);
                     if(chunk > 298133269) {
                        chunk = -1242989881;
                     }

                     this.dataFile.writeChecked(data, written, chunk, -768400187);
                     written += chunk;
                  } else {
                     chunk = size - written;
                     if(chunk <= 510) {
                        nextSector = 0;
                     }

                     buffer[0] = (byte)(fileId >> 24);
                     buffer[1] = (byte)(fileId >> 16);
                     buffer[2] = (byte)(fileId >> 8);
                     buffer[3] = (byte)fileId;
                     buffer[4] = (byte)(part >> 8);
                     buffer[5] = (byte)part;
                     buffer[6] = (byte)(nextSector >> 16);
                     buffer[7] = (byte)(nextSector >> 8);
                     buffer[8] = (byte)nextSector;
                     buffer[9] = (byte)(this.storeId * -2040262187);
                     this.dataFile.seekChecked(sector * 520L);
                     this.dataFile.writeChecked(buffer, 0, 10, -622563763);
                     if(chunk > 633118041) {
                        chunk = 510;
                     }

                     this.dataFile.writeChecked(data, written, chunk, -1436260104);
                     written += chunk;
                  }

                  sector = nextSector;
               }

               // Size and first sector go into the index only after all parts are written.
               buffer[0] = (byte)(size >> 16);
               buffer[1] = (byte)(size >> 8);
               buffer[2] = (byte)size;
               buffer[3] = (byte)(firstSector >> 16);
               buffer[4] = (byte)(firstSector >> 8);
               buffer[5] = (byte)firstSector;
               this.indexFile.seek(fileId * 6);
               this.indexFile.writeWithCache(buffer, 0, 6, (byte)-32);
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   /**
    * The chain writer used by the public writers. With exists set, it reuses the old chain sector
    * by sector, checking each header, and switches to appending once that chain ends. Without it,
    * every sector is appended. check must equal 1744421180, or an IllegalStateException is thrown
    * and rethrown wrapped. It returns false on any mismatch or IOException and true once the index
    * entry is written.
    */
   boolean writeSectorChain(int fileId, byte[] data, int size, boolean exists, int check) {
      if(this.dataFile == null) {
         return false;
      } else if(this.indexFile == null) {
         return false;
      } else {
         try {
            synchronized (this.dataFile) {
               try {
                  int firstSector;
                  if(exists) {
                     if(check != 1744421180) {
                        throw new IllegalStateException();
                     }

                     // No index bytes for this id means there is nothing to overwrite. Returning
                     // false sends writeEntry and the other public writers to the append attempt.
                     long indexLength = BufferedFile.getMaxPositionFrom(this.indexFile, (byte)1);
                     int indexPos = fileId * 6;
                     if(indexLength < indexPos + 6) {
                        if(check == 1744421180) {
                           return false;
                        }

                        throw new IllegalStateException();
                     }

                     this.indexFile.seek(indexPos);
                     this.indexFile.writeRange(buffer, 0, 6, (short)3181);
                     firstSector = (buffer[5] & 255) + ((buffer[4] & 255) << 8) + ((buffer[3] & 255) << 16);
                     // A zero first sector marks an empty or missing entry, so there is no chain
                     // to reuse.
                     if(firstSector <= 0) {
                        return false;
                     }

                     if(check != 1744421180) {
                        throw new IllegalStateException();
                     }

                     if((long)firstSector > this.dataFile.length(-1562171748) / 520L) {
                        if(check == 1744421180) {
                           return false;
                        }

                        throw new IllegalStateException();
                     }
                  } else {
                     // Appending starts at the first whole sector past the end of the file. For
                     // example, a length of 1040 gives sector 2, and an empty file gives sector 1.
                     firstSector = (int)((this.dataFile.length(-1404660467) + 519L) / 520L);
                     if(firstSector == 0) {
                        if(check == 1744421180) {
                           firstSector = 1;
                        } else {
                           throw new IllegalStateException();
                        }
                     }
                  }

                  int sector = firstSector;
                  int written = 0;

                  // Continues until all size bytes are written. With size 0 nothing is written,
                  // and only the index entry is updated, pointing at firstSector.
                  for (int part = 0; written < size; ++part) {
                     if(check != 1744421180) {
                        throw new IllegalStateException();
                     }

                     int nextSector;
                     // When overwriting, the old header supplies the next sector to reuse. It is
                     // validated first, so a corrupt chain makes the write fail instead of
                     // scattering data.
                     if(exists) {
                        if(check != 1744421180) {
                           throw new IllegalStateException();
                        }

                        this.dataFile.seekChecked(sector * 520L);
                        int headerFileId;
                        int headerPart;
                        int headerStoreId;
                        // sector header: file id, part, next sector and store id; ids above 0xFFFF use the 10-byte form
                        if(fileId > '\uffff') {
                           if(check != 1744421180) {
                              throw new IllegalStateException();
                           }

                           this.dataFile.readFully(buffer, 0, 10, -1252173713);
                           headerFileId = ((buffer[0] & 255) << 24) + ((buffer[1] & 255) << 16) + ((buffer[2] & 255) << 8) + (buffer[3] & 255);
                           headerPart = ((buffer[4] & 255) << 8) + (buffer[5] & 255);
                           nextSector = ((buffer[6] & 255) << 16) + ((buffer[7] & 255) << 8) + (buffer[8] & 255);
                           headerStoreId = buffer[9] & 255;
                        } else {
                           this.dataFile.readFully(buffer, 0, 8, -1379853993);
                           headerFileId = ((buffer[0] & 255) << 8) + (buffer[1] & 255);
                           headerPart = (buffer[3] & 255) + ((buffer[2] & 255) << 8);
                           nextSector = ((buffer[5] & 255) << 8) + ((buffer[4] & 255) << 16) + (buffer[6] & 255);
                           headerStoreId = buffer[7] & 255;
                        }

                        // The sector belongs to another id, so reusing it would damage that file.
                        if(headerFileId != fileId) {
                           return false;
                        }

                        if(check != 1744421180) {
                           throw new IllegalStateException();
                        }

                        if(part != headerPart) {
                           return false;
                        }

                        if(check != 1744421180) {
                           throw new IllegalStateException();
                        }

                        if(this.storeId * -2040262187 != headerStoreId) {
                           if(check == 1744421180) {
                              return false;
                           }

                           throw new IllegalStateException();
                        }

                        if(nextSector < 0) {
                           return false;
                        }

                        if(check != 1744421180) {
                           throw new IllegalStateException();
                        }

                        // A next pointer past the end of the file is treated as corruption. A
                        // pointer of 0 is fine and means the old chain ends here.
                        if((long)nextSector > this.dataFile.length(-2010136397) / 520L) {
                           if(check == 1744421180) {
                              return false;
                           }

                           throw new IllegalStateException();
                        }
                     } else {
                        nextSector = 0;
                     }

                     // Allocation at the end of the file. When appending from an empty file or at
                     // the end, the end sector is often the one being written. For example, at
                     // length 1040 writing sector 2, the end sector is also 2, so the next becomes
                     // 3.
                     if(nextSector == 0) {
                        if(check != 1744421180) {
                           throw new IllegalStateException();
                        }

                        nextSector = (int)((this.dataFile.length(-2116035223) + 519L) / 520L);
                        if(nextSector == 0) {
                           ++nextSector;
                        }

                        if(nextSector == sector) {
                           if(check == 1744421180) {
                              ++nextSector;
                           } else {
                              throw new IllegalStateException();
                           }
                        }

                        // Later parts follow newly allocated sectors that have no valid headers,
                        // so they must not be read as an old chain.
                        exists = false;
                     }

                     int chunk;
                     if(fileId > '\uffff') {
                        if(check != 1744421180) {
                           throw new IllegalStateException();
                        }

                        // The long form holds 510 payload bytes per sector. When the rest fits,
                        // this is the last part and its next pointer is written as 0.
                        chunk = size - written;
                        if(chunk <= 510) {
                           nextSector = 0;
                        }

                        buffer[0] = (byte)(fileId >> 24);
                        buffer[1] = (byte)(fileId >> 16);
                        buffer[2] = (byte)(fileId >> 8);
                        buffer[3] = (byte)fileId;
                        buffer[4] = (byte)(part >> 8);
                        buffer[5] = (byte)part;
                        buffer[6] = (byte)(nextSector >> 16);
                        buffer[7] = (byte)(nextSector >> 8);
                        buffer[8] = (byte)nextSector;
                        buffer[9] = (byte)(this.storeId * -2040262187);
                        // The header goes first, at the start of the sector. The payload follows
                        // at the current position, so the two writes must stay in this order.
                        this.dataFile.seekChecked(sector * 520L);
                        this.dataFile.writeChecked(buffer, 0, 10, 213672383);
                        if(chunk > 510) {
                           if(check == 1744421180) {
                              chunk = 510;
                           } else {
                              throw new IllegalStateException();
                           }
                        }

                        this.dataFile.writeChecked(data, written, chunk, -587785184);
                        written += chunk;
                     } else {
                        // The short form holds 512 payload bytes. For example, 1200 bytes take
                        // parts 0 and 1 with 512 each and part 2 with 176; only part 2 gets next
                        // pointer 0.
                        chunk = size - written;
                        if(chunk <= 512) {
                           if(check == 1744421180) {
                              nextSector = 0;
                           } else {
                              throw new IllegalStateException();
                           }
                        }

                        buffer[0] = (byte)(fileId >> 8);
                        buffer[1] = (byte)fileId;
                        buffer[2] = (byte)(part >> 8);
                        buffer[3] = (byte)part;
                        buffer[4] = (byte)(nextSector >> 16);
                        buffer[5] = (byte)(nextSector >> 8);
                        buffer[6] = (byte)nextSector;
                        buffer[7] = (byte)(this.storeId * -2040262187);
                        this.dataFile.seekChecked(sector * 520L);
                        this.dataFile.writeChecked(buffer, 0, 8, -81393375);
                        if(chunk > 512) {
                           if(check == 1744421180) {
                              chunk = 512;
                           } else {
                              throw new IllegalStateException();
                           }
                        }

                        this.dataFile.writeChecked(data, written, chunk, 1970229392);
                        written += chunk;
                     }

                     // Moves on to the sector named in the header just written. After the last
                     // part this is 0, and the loop ends because written has reached size.
                     sector = nextSector;
                  }

                  // The entry is written only after the whole chain, so a failure in the middle
                  // never points the index at a partly written chain.
                  buffer[0] = (byte)(size >> 16);
                  buffer[1] = (byte)(size >> 8);
                  buffer[2] = (byte)size;
                  buffer[3] = (byte)(firstSector >> 16);
                  buffer[4] = (byte)(firstSector >> 8);
                  buffer[5] = (byte)firstSector;
                  this.indexFile.seek(fileId * 6);
                  // Writes the six index bytes at fileId * 6 through the index file's cache.
                  this.indexFile.writeWithCache(buffer, 0, 6, (byte)-17);
                  return true;
               } catch (IOException e) {
                  return false;
               }
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "tb.an()");
         }
      }
   }

   /**
    * Sorts keys[low..high], both ends inclusive, into ascending order by recursive quicksort, and
    * makes the same swaps in values so each value stays paired with its key. check has to be above
    * -928035651 or an IllegalStateException is thrown wrapped. The recursive calls pass values
    * that meet this.
    */
   public static void sortLongs(long[] keys, long[] values, int low, int high, int check) {
      try {
         if(low < high) {
            // The middle element is used as pivot and parked at high while the range is
            // partitioned.
            int mid = (low + high) / 2;
            long pivot = keys[mid];
            keys[mid] = keys[high];
            keys[high] = pivot;
            long pivotValue = values[mid];
            values[mid] = values[high];
            values[high] = pivotValue;
            // alternates ties between both sides unless the pivot is the largest value
            long tieBreak;
            // For any other pivot, a key equal to it goes left at odd indices and right at even
            // ones, which splits long runs of equal keys. For Long.MAX_VALUE, pivot + 1 would wrap
            // to Long.MIN_VALUE and send nothing left, so ties there all stay on the right.
            if(pivot == 9223372036854775807L) {
               tieBreak = 0L;
               if(check <= -928035651) {
                  throw new IllegalStateException();
               }
            } else {
               tieBreak = 1L;
            }

            // Everything before store is smaller than the pivot, or a tie sent left.
            int store = low;

            for (int index = low; index < high; ++index) {
               if(check <= -928035651) {
                  throw new IllegalStateException();
               }

               long key = keys[index];
               // Keys at or above the bound stay in place. Smaller keys are swapped down to store
               // together with their values.
               if(key >= pivot + ((long)index & tieBreak)) {
                  if(check <= -928035651) {
                     throw new IllegalStateException();
                  }
               } else {
                  keys[index] = keys[store];
                  keys[store] = key;
                  long value = values[index];
                  values[index] = values[store];
                  values[store] = value;
                  ++store;
               }
            }

            // Puts the pivot at store, its final position, and sorts the two sides without it. For
            // example, [3, 1, 2] becomes [1, 2, 3] after the first partition.
            keys[high] = keys[store];
            keys[store] = pivot;
            values[high] = values[store];
            values[store] = pivotValue;
            sortLongs(keys, values, low, store - 1, 426167025);
            sortLongs(keys, values, store + 1, high, 1793374270);
         } else if(check <= -928035651) {
            throw new IllegalStateException();
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tb.ag()");
      }
   }

   public String describe() {
      // The same product that read and the chain writers compare with each sector's store byte.
      return "" + this.storeId * -2040262187;
   }

   public String describeAlt() {
      // Identical text to describe.
      return "" + this.storeId * -2040262187;
   }

   @Override
   public String toString() {
      try {
         // The same value as describe, with runtime failures wrapped through ErrorWrapper.
         return "" + this.storeId * -2040262187;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "tb.toString()");
      }
   }

   /**
    * Draws sprite at (x, y) plus its offsets into Rasterizer3.pixels. With alpha 256 it uses the
    * sprite's own drawAt. Otherwise it clips the rectangle to Frame2's clip bounds and hands it to
    * Frame2.blendPixels together with alpha and mode.
    */
   public static void drawClipped(Frame2 sprite, int x, int y, int alpha, int mode) {
      if(sprite == null) {
         sprite.getWidth();
      }

      if(alpha == 256) {
         sprite.drawAt(x, y);
      } else {
         int drawX = sprite.offsetX + x;
         int drawY = sprite.offsetY + y;
         // The destination index is row-major, with Rasterizer3.width pixels per row.
         int destOffset = drawX + drawY * Rasterizer3.width;
         int height = sprite.height;
         int width = sprite.width;
         // destStep and srcStep are what each row skips after copying width pixels. Unclipped, the
         // source rows are contiguous (step 0) and the destination skips the rest of the screen
         // row.
         int destStep = Rasterizer3.width - width;
         int srcStep = 0;
         int srcOffset = 0;
         // Rows above clipTop are dropped. Both offsets advance by that many whole rows in their
         // own row widths.
         if(drawY < Frame2.clipTop) {
            int clipped = Frame2.clipTop - drawY;
            height -= clipped;
            drawY = Frame2.clipTop;
            srcOffset += clipped * width;
            destOffset += clipped * Rasterizer3.width;
         }

         // clipBottom is exclusive: rows from clipBottom down are cut from height.
         if(drawY + height > Frame2.clipBottom) {
            height -= drawY + height - Frame2.clipBottom;
         }

         // Columns left of clipLeft are dropped from every row. For a 10-wide sprite at drawX -3
         // with clipLeft 0, 7 columns remain, both offsets start 3 further on, the source skips 3
         // per row and the destination skips Rasterizer3.width - 7.
         if(drawX < Frame2.clipLeft) {
            int clipped = Frame2.clipLeft - drawX;
            width -= clipped;
            drawX = Frame2.clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            destStep += clipped;
            srcStep = clipped;
         }

         // Columns at or past clipRight are cut, and both row skips grow by that many so the next
         // row still starts in the right place.
         if(drawX + width > Frame2.clipRight) {
            int clipped = drawX + width - Frame2.clipRight;
            width -= clipped;
            srcStep += clipped;
            destStep += clipped;
         }

         // A sprite lying wholly outside the clip leaves width or height at zero or below, and
         // nothing is drawn.
         if(width > 0 && height > 0) {
            Frame2.blendPixels(Rasterizer3.pixels, sprite.pixels, 0, srcOffset, destOffset, width, height, destStep, srcStep, alpha, mode);
         }

      }
   }

   /**
    * Opens a client file of the build kind (the preferences of UserSettings, the VarStore values):
    * "preferences", the name, "_", the build kind's path and ".dat" in the cache directory, for
    * reading and writing when write is set. Null when it cannot be opened (a file not written yet
    * opened for reading); the callers' reads and writes then fail into their catch blocks.
    */
   static AccessFile openFile(String name, String kind, boolean write, byte guard) {
      try {
         return new AccessFile(new java.io.File(TileTypes.cacheDir, "preferences" + name + "_" + kind + ".dat"), write ? "rw" : "r", 10000L);
      } catch (IOException e) {
         return null;
      }
   }
}
