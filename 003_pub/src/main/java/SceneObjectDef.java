/*
 * Finds or creates a writable cache directory, records its path in a small store file, and opens
 * random.dat and the data, master-index and per-index cache files into static fields. The rest
 * decodes a record from an opcode-tagged byte stream into elevation, size, offset, flag and option
 * fields, and getters read each field back by multiplying it with a constant. Four read loops
 * share decodeOpcode and stop at opcode 0, while decodeField and applyOpcode repeat the same
 * switch. A static helper averages nine hashed neighbour values, and a script handler serves
 * opcodes 5306 to 5310 on a shared integer stack.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SceneObjectDef extends LinkNode2 {
   static final int HEADER_SIZE = 8;
   static final int OPCODE_LIMIT = 14;
   static final int PATCH_BLOCK = 6;
   static final int DEFAULT_MAX = 4;
   static final int FLAG_SHIFT = 2;
   public static final int NOTED_LIMIT = 76;
   public static final int BYTES_PER_ENTRY = 1008;
   public static LruCache sharedBuffers = new LruCache(64);
   Bounds2 bounds;
   /**
    * Five option slots filled by opcodes 15 to 19, so opcode 17 writes slot 2; a slot stays null
    * when no opcode set it or when its text equals Strings.hiddenOption ignoring case.
    */
   String[] options = new String[5];
   public boolean members = false;
   /**
    * The size, offset and elevation fields hold the decoded value times a per-field constant, and
    * getters multiply by a second constant, so these fields should only be set through the
    * decoders.
    */
   int width = 0;
   int height = 0;
   int length = 0;
   int depth = 0;
   int x = 0;
   int y = 0;
   int elevation = 0;

   /**
    * Needs guard above 100: at a guard of 100 or less, most branches throw IllegalStateException
    * or return before any file is opened. Steps run in a fixed order: resolve the home directory,
    * build the search roots, pick a cache directory over up to four attempts, then open random.dat
    * and the cache files.
    */
   public static void initCache(String gameName, String variant, String environment, int cacheId, int indexCount, byte guard) throws IOException {
      try {
         String cacheName = gameName;
         // A non-empty variant is added after a hyphen, so gameName "abc" with variant "beta"
         // gives "abc-beta"; a null or empty variant leaves gameName as it is.
         if(variant != null) {
            if(guard <= 100) {
               throw new IllegalStateException();
            }

            if(!variant.isEmpty()) {
               if(guard <= 100) {
                  throw new IllegalStateException();
               }

               cacheName = gameName + "-" + variant;
            }
         }

         // Both values are stored times a constant; indexCount is read back later through another
         // multiplier to size and fill the index file array.
         BoundsWidth.indexCount = 1881287529 * indexCount;
         Config.cacheId = cacheId * -1315293519;

         // Reading a system property can throw SecurityException, and the fallback "Unknown" keeps
         // the later toLowerCase and startsWith("win") calls from running on null.
         try {
            Base37Codec.cachedName = System.getProperty("os.name");
         } catch (Exception ex) {
            Base37Codec.cachedName = "Unknown";
         }

         Settings2.serverName = Base37Codec.cachedName.toLowerCase();
         ScriptOpcodes.scratchText = null;

         // The home directory is looked up in this order: the jagex.userhome property, then
         // user.home, then USERPROFILE on Windows or HOME elsewhere, and finally "~/".
         try {
            ScriptOpcodes.scratchText = System.getProperty("jagex.userhome");
         } catch (Exception ignored) {
         }

         if(ScriptOpcodes.scratchText == null) {
            if(guard <= 100) {
               throw new IllegalStateException();
            }

            try {
               ScriptOpcodes.scratchText = System.getProperty("user.home");
            } catch (Exception ignored) {
            }
         }

         if(ScriptOpcodes.scratchText != null) {
            if(guard <= 100) {
               return;
            }

            ScriptOpcodes.scratchText = ScriptOpcodes.scratchText + "/";
         }

         try {
            if(Settings2.serverName.startsWith("win")) {
               if(guard <= 100) {
                  return;
               }

               if(ScriptOpcodes.scratchText == null) {
                  if(guard <= 100) {
                     throw new IllegalStateException();
                  }

                  ScriptOpcodes.scratchText = client.getEnv("USERPROFILE");
               }
            } else if(ScriptOpcodes.scratchText == null) {
               ScriptOpcodes.scratchText = client.getEnv("HOME");
            }

            if(ScriptOpcodes.scratchText != null) {
               if(guard <= 100) {
                  throw new IllegalStateException();
               }

               ScriptOpcodes.scratchText = ScriptOpcodes.scratchText + "/";
            }
         } catch (Exception ignored) {
         }

         if(ScriptOpcodes.scratchText == null) {
            if(guard <= 100) {
               throw new IllegalStateException();
            }

            ScriptOpcodes.scratchText = "~/";
         }

         // These roots are searched in this order for older cache folders and random.dat. The home
         // directory is the sixth entry, and the empty string last makes the path relative to the
         // working directory.
         CacheRoots.paths = new String[]{"c:/rscache/", "/rscache/", "c:/windows/", "c:/winnt/", "c:/", ScriptOpcodes.scratchText, "/tmp/", ""};
         // Two folder names, each ending in cacheId read back through a multiplier.
         FadeInTask.stepNames = new String[]{".jagex_cache_" + Config.cacheId * 2142261841, ".file_store_" + Config.cacheId * 2142261841};

         // Runs up to four attempts. Any attempt after the first appends its number to the store
         // file name and to the fallback folder, so attempt 2 uses
         // jagex_cl_<cacheName>_<environment>2.dat. The loop ends early when the chosen directory
         // lists as null or when every file in it passes the writability check.
         for(int attempt = 0; attempt < 4; ++attempt) {
            if(guard <= 100) {
               throw new IllegalStateException();
            }

            String suffix = "";
            if(attempt != 0) {
               suffix = suffix + attempt;
            }

            OpcodeTypes.cacheDirectory = new File(ScriptOpcodes.scratchText, "jagex_cl_" + cacheName + "_" + environment + suffix + ".dat");
            String cachePath = null;
            String oldCachePath = null;
            if(OpcodeTypes.cacheDirectory.exists()) {
               if(guard <= 100) {
                  return;
               }

               BoundedFileStream stream = null;
               boolean storeRead = false;

               try {
                  // The whole store file is read into a buffer sized to the stream length. The
                  // loop refills from the current offset until the offset reaches the end, then
                  // parsing restarts at offset 0.
                  stream = new BoundedFileStream(OpcodeTypes.cacheDirectory, "rw", 10000L);
                  Buffer2 buffer = new Buffer2((int)stream.length(-1896817321));

                  int value;
                  // Store file: version byte, flag byte (version > 1), cache path, old path when flag is 1
                  while(true) {
                     if(buffer.offset * -1275301079 >= buffer.data.length) {
                        buffer.offset = 0;
                        value = Buffer2.readUnsignedByte(buffer, (byte)2);
                        // Only versions 1 to 3 are accepted. Any other value raises an
                        // IOException, which is caught below before cachePath is set, so the code
                        // falls through to the search.
                        if(value < 1) {
                           throw new IOException("" + value);
                        }

                        if(guard <= 100) {
                           throw new IllegalStateException();
                        }

                        if(value > 3) {
                           throw new IOException("" + value);
                        }

                        int oldPathFlag = 0;
                        // Version 1 has no flag byte. Versions 1 and 2 store plain strings and
                        // version 3 stores versioned strings; a flag of 1 adds a second, old path.
                        if(value > 1) {
                           if(guard <= 100) {
                              return;
                           }

                           oldPathFlag = Buffer2.readUnsignedByte(buffer, (byte)-29);
                        }

                        if(value <= 2) {
                           if(guard <= 100) {
                              return;
                           }

                           cachePath = buffer.readString(1063120485);
                           if(1 == oldPathFlag) {
                              if(guard <= 100) {
                                 return;
                              }

                              oldCachePath = buffer.readString(1257034717);
                           }
                        } else {
                           cachePath = Buffer2.readVersionedString(buffer, 1930213022);
                           if(oldPathFlag == 1) {
                              if(guard <= 100) {
                                 throw new IllegalStateException();
                              }

                              oldCachePath = Buffer2.readVersionedString(buffer, 1020465735);
                           }
                        }
                        break;
                     }

                     if(guard <= 100) {
                        throw new IllegalStateException();
                     }

                     // A read that returns -1 before the buffer is full ends the parse with an
                     // IOException, which is handled the same way as a bad version.
                     value = stream.read(buffer.data, buffer.offset * -1275301079, buffer.data.length - buffer.offset * -1275301079, (byte)-97);
                     if(-1 == value) {
                        if(guard <= 100) {
                           throw new IllegalStateException();
                        }

                        throw new IOException();
                     }

                     buffer.offset += value * 1396955417;
                  }

                  storeRead = true;
               } catch (Exception ex) {
                  ex.printStackTrace();
                  if(stream != null) {
                     try {
                        stream.close(1089383019);
                     } catch (IOException ignored) {
                     }
                  }
               } catch (Throwable error) {
                  if(stream != null) {
                     if(guard <= 100) {
                        return;
                     }

                     try {
                        stream.close(1197384461);
                     } catch (IOException ignored) {
                     }
                  }

                  throw error;
               }

               // The try block leaves the stream open on success, so it is closed only here.
               if(storeRead) {
                  try {
                     if(guard <= 100) {
                        throw new IllegalStateException();
                     }

                     stream.close(1632143939);
                  } catch (IOException ignored) {
                  }
               }

               // A recorded path is dropped when the directory is missing or when test.dat inside
               // it fails the writability check, which sends control to the search.
               if(cachePath != null && !(new File(cachePath)).exists()) {
                  cachePath = null;
               }

               if(cachePath != null && !ActiveHandler.isFileWritable(new File(cachePath, "test.dat"), true, -581170605)) {
                  if(guard <= 100) {
                     throw new IllegalStateException();
                  }

                  cachePath = null;
               }
            }

            boolean writeStore;
            // Labelled block that sets writeStore: true only when the search finds a writable
            // older folder, and false when the block falls through.
            search: {
               if(cachePath == null) {
                  if(guard <= 100) {
                     throw new IllegalStateException();
                  }

                  if(0 == attempt) {
                     if(guard <= 100) {
                        throw new IllegalStateException();
                     }

                     // The search runs only on the first attempt. It tries each folder name
                     // against each root in order, starting with c:/rscache/ plus the first folder
                     // name plus cacheName, and the first existing writable folder wins.
                     for(int name = 0; name < FadeInTask.stepNames.length; ++name) {
                        if(guard <= 100) {
                           return;
                        }

                        for(int root = 0; root < CacheRoots.paths.length; ++root) {
                           if(guard <= 100) {
                              return;
                           }

                           File candidate = new File(CacheRoots.paths[root] + FadeInTask.stepNames[name] + File.separatorChar + cacheName + File.separatorChar);
                           if(candidate.exists()) {
                              if(guard <= 100) {
                                 throw new IllegalStateException();
                              }

                              if(ActiveHandler.isFileWritable(new File(candidate, "test.dat"), true, 1394268940)) {
                                 if(guard <= 100) {
                                    throw new IllegalStateException();
                                 }

                                 cachePath = candidate.toString();
                                 writeStore = true;
                                 break search;
                              }
                           }
                        }
                     }
                  }
               }

               writeStore = false;
            }

            if(cachePath == null) {
               if(guard <= 100) {
                  return;
               }

               // Fallback under the home directory:
               // <home>/jagexcache<suffix>/<cacheName>/<environment>/. It is then written to the
               // store.
               cachePath = ScriptOpcodes.scratchText + File.separatorChar + "jagexcache" + suffix + File.separatorChar + cacheName + File.separatorChar + environment + File.separatorChar;
               writeStore = true;
            }

            // When the store named an old path, its files are moved one at a time into the new
            // directory. Any failure, such as a failed rename or an unlistable old directory,
            // stops the move and is logged, and the store is still rewritten.
            if(oldCachePath != null) {
               if(guard <= 100) {
                  throw new IllegalStateException();
               }

               File oldDirectory = new File(oldCachePath);
               File newDirectory = new File(cachePath);

               try {
                  File[] files = oldDirectory.listFiles();

                  for(int i = 0; i < files.length; ++i) {
                     if(guard <= 100) {
                        throw new IllegalStateException();
                     }

                     File file = files[i];
                     if(!file.renameTo(new File(newDirectory, file.getName()))) {
                        if(guard <= 100) {
                           throw new IllegalStateException();
                        }

                        throw new IOException();
                     }
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }

               writeStore = true;
            }

            if(writeStore) {
               if(guard <= 100) {
                  return;
               }

               File cacheDir = new File(cachePath);

               try {
                  // Rewrites the store with version byte 3, flag byte 0 and the chosen path, so no
                  // old path is recorded and the move is not repeated on the next start.
                  BoundedFileStream stream = new BoundedFileStream(OpcodeTypes.cacheDirectory, "rw", 10000L);
                  Buffer2 buffer = new Buffer2(500);
                  buffer.writeByte(3, (byte)71);
                  buffer.writeByte(0, (byte)118);
                  Buffer2.writeVersionedString(buffer, cacheDir.getPath(), 1738619050);
                  stream.write(buffer.data, 0, buffer.offset * -1275301079, 426486803);
                  stream.close(1121551841);
               } catch (IOException ex) {
                  ex.printStackTrace();
               }
            }

            // The result of mkdirs is not checked. listFiles returns null when the path is still
            // not a readable directory, and that ends the attempts.
            CacheDirectory.directory = new File(cachePath);
            if(!CacheDirectory.directory.exists()) {
               if(guard <= 100) {
                  throw new IllegalStateException();
               }

               CacheDirectory.directory.mkdirs();
            }

            File[] cacheFiles = CacheDirectory.directory.listFiles();
            if(cacheFiles == null) {
               break;
            }

            if(guard <= 100) {
               throw new IllegalStateException();
            }

            boolean allWritable = true;

            // One file that fails the writability check is enough to go on to the next attempt
            // with a new suffix.
            for(int i = 0; i < cacheFiles.length; ++i) {
               if(guard <= 100) {
                  return;
               }

               if(!ActiveHandler.isFileWritable(cacheFiles[i], false, -318693547)) {
                  if(guard <= 100) {
                     throw new IllegalStateException();
                  }

                  allWritable = false;
                  break;
               }
            }

            if(allWritable) {
               break;
            }
         }

         // The directory chosen by the last attempt run is used, and if it still does not exist,
         // startup fails with a RuntimeException.
         ClassLoaderUtil.cacheRoot = CacheDirectory.directory;
         if(!ClassLoaderUtil.cacheRoot.exists()) {
            if(guard <= 100) {
               return;
            }

            throw new RuntimeException("");
         } else {
            FileCache.ready = true;

            try {
               // random.dat is looked for first in the home directory, then under each folder name
               // and root in search order; the first one found is opened with a 25-byte stream
               // limit.
               File randomFile = new File(ScriptOpcodes.scratchText, "random.dat");
               if(randomFile.exists()) {
                  BoundsWidth.randomFile = new BufferedFile(new BoundedFileStream(randomFile, "rw", 25L), 24, 0);
               } else {
                  lookup:
                  for(int name = 0; name < FadeInTask.stepNames.length; ++name) {
                     if(guard <= 100) {
                        return;
                     }

                     for(int root = 0; root < CacheRoots.paths.length; ++root) {
                        if(guard <= 100) {
                           return;
                        }

                        File candidate = new File(CacheRoots.paths[root] + FadeInTask.stepNames[name] + File.separatorChar + "random.dat");
                        if(candidate.exists()) {
                           if(guard <= 100) {
                              throw new IllegalStateException();
                           }

                           BoundsWidth.randomFile = new BufferedFile(new BoundedFileStream(candidate, "rw", 25L), 24, 0);
                           break lookup;
                        }
                     }
                  }
               }

               if(BoundsWidth.randomFile == null) {
                  if(guard <= 100) {
                     return;
                  }

                  // If none is found, reading one byte and writing it back at offset 0 creates the
                  // file in the home directory. On an empty file, read returns -1, which is
                  // written as byte 0xFF, before the file is opened like the others.
                  RandomAccessFile raf = new RandomAccessFile(randomFile, "rw");
                  int first = raf.read();
                  raf.seek(0L);
                  raf.write(first);
                  raf.seek(0L);
                  raf.close();
                  BoundsWidth.randomFile = new BufferedFile(new BoundedFileStream(randomFile, "rw", 25L), 24, 0);
               }
            } catch (IOException ignored) {
            }

            // The data file is capped at 1048576000 bytes and each index file at 1048576 bytes.
            // There is one index file per indexCount, named idx0 upward, plus the idx255 master
            // index.
            BoundsWidth.dataFile = new BoundedFileStream(FileStore2.openCacheFile("main_file_cache.dat2", 136239038), "rw", 1048576000L);
            BoundsWidth.masterIndexFile = new BufferedFile(new BoundedFileStream(FileStore2.openCacheFile("main_file_cache.idx255", -1195766907), "rw", 1048576L), 6000, 0);
            BoundsWidth.indexFiles = new BufferedFile[BoundsWidth.indexCount * -1629678375];

            for(int index = 0; index < BoundsWidth.indexCount * -1629678375; ++index) {
               if(guard <= 100) {
                  return;
               }

               BoundsWidth.indexFiles[index] = new BufferedFile(new BoundedFileStream(FileStore2.openCacheFile("main_file_cache.idx" + index, 696973799), "rw", 1048576L), 6000, 0);
            }

         }
      } catch (RuntimeException e) {
         // Runtime failures are rewrapped by ExceptionWrapper.wrap with a fixed label string.
         throw ExceptionWrapper.wrap(e, "hf.ap(" + ')');
      }
   }

   // Weighted 3x3 average: corners 1/16, sides 1/8, centre 1/4
   static final int smoothHeight(int x, int y, int guard) {
      // Each group is divided on its own with integer truncation, so if all nine hashed values are
      // 10, the result is 40/16 + 40/8 + 10/4 = 2 + 5 + 2 = 9, not 10.
      try {
         int corners = HashUtil.hashCoords(x - 1, y - 1, (short)228) + HashUtil.hashCoords(x + 1, y - 1, (short)228);
         int allCorners = corners + HashUtil.hashCoords(x - 1, y + 1, (short)228) + HashUtil.hashCoords(x + 1, y + 1, (short)228);
         int sides = HashUtil.hashCoords(x - 1, y, (short)228) + HashUtil.hashCoords(x + 1, y, (short)228) + HashUtil.hashCoords(x, y - 1, (short)228) + HashUtil.hashCoords(x, y + 1, (short)228);
         int centre = HashUtil.hashCoords(x, y, (short)228);
         return allCorners / 16 + sides / 8 + centre / 4;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.az(" + ')');
      }
   }

   /**
    * Returns 1 when the opcode is handled and 2 for any other opcode. Opcodes 5306, 5307, 5309 and
    * 5310 need guard equal to 1 or they throw IllegalStateException; 5308 has no such check.
    */
   static int runScriptOp(int opcode, ScriptData script, boolean flag, byte guard) {
      try {
         if(opcode == 5306) {
            if(guard != 1) {
               throw new IllegalStateException();
            }

            // Pushes the value onto the stack: the size changes first, then the value is written
            // at the new top minus one.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = NativeByteBuffer.getRevision(-461915513);
            return 1;
         } else if(opcode == 5307) {
            if(guard != 1) {
               throw new IllegalStateException();
            }

            // Pops a mode value. Only 1 or 2 is passed on to setWindowMode, and any other value is
            // consumed and ignored.
            int mode = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
            if(mode != 1) {
               if(guard != 1) {
                  throw new IllegalStateException();
               }

               if(2 != mode) {
                  return 1;
               }
            }

            Utf8Codec.setWindowMode(mode, 1972631581);
            return 1;
         } else if(opcode == 5308) {
            // Pushes the display mode read from Level2.settings.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = UserSettings.getDisplayModeOf(Level2.settings, (byte)-74);
            return 1;
         } else if(opcode == 5309) {
            if(guard != 1) {
               throw new IllegalStateException();
            }

            // Pops a mode value and stores it in Level2.settings only when it is 1 or 2; other
            // values are dropped.
            int mode = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
            if(1 != mode) {
               if(guard != 1) {
                  throw new IllegalStateException();
               }

               if(mode != 2) {
                  return 1;
               }

               if(guard != 1) {
                  throw new IllegalStateException();
               }
            }

            Level2.settings.setDisplayMode(mode, -758514453);
            return 1;
         } else if(opcode == 5310) {
            if(guard != 1) {
               throw new IllegalStateException();
            }

            // Pops one value and discards it.
            ScriptStack.intStackSize -= -1071324675;
            return 1;
         } else {
            return 2;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.bg(" + ')');
      }
   }

   /**
    * Static form of updateBounds for the given definition, with the same result.
    */
   public static void applyBounds(SceneObjectDef def, int guard) {
      if(null == def) {
         def.updateBounds(guard);
         return;
      }

      try {
         def.bounds = new Bounds2(def.x * 249399443, def.y * 384441977, def.length * 603778131, def.depth * -502843199);
         new Bounds2(def.x * 249399443 + 362, def.y * 384441977 + 362, def.length * 603778131, def.depth * -502843199);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.an(" + ')');
      }
   }

   /**
    * Builds bounds the same way as updateBounds, but without wrapping runtime failures.
    */
   public static void resetBounds(SceneObjectDef def) {
      def.bounds = new Bounds2(def.x * 249399443, def.y * 384441977, def.length * 603778131, def.depth * -502843199);
      new Bounds2(def.x * 249399443 + 362, def.y * 384441977 + 362, def.length * 603778131, def.depth * -1591317139);
   }

   public static Object[] getArrayEntry(TableRowConfig row, int index) {
      // Returns null when the row has no objectData; otherwise it returns the entry at index, and
      // an index out of range throws ArrayIndexOutOfBoundsException.
      return row.objectData == null?null:row.objectData[index];
   }

   /**
    * Static copy of the decodeOpcode switch that writes into def. Opcodes 12 and 20 read their
    * payload without storing it, which keeps the stream in step, while unknown opcodes read
    * nothing.
    */
   public static void decodeField(SceneObjectDef def, Buffer2 buffer, int opcode) {
      if(null == def) {
         def.getBounds();
      }

      switch(opcode) {
      case 2:
         // Opcode 2 reads an unsigned byte, opcodes 4 to 7 read unsigned shorts, and opcodes 8 and
         // 9 read signed shorts, so x and y can be negative.
         def.elevation = Buffer2.readUnsignedByte(buffer, (byte)5) * -1627971697;
         break;
      case 4:
         def.width = buffer.readUnsignedShort(-429335166) * 875794709;
         break;
      case 5:
         def.height = buffer.readUnsignedShort(1704585457) * -226937945;
         break;
      case 6:
         def.length = buffer.readUnsignedShort(-9245031) * -986433573;
         break;
      case 7:
         def.depth = buffer.readUnsignedShort(1973412011) * -1759422655;
         break;
      case 8:
         def.x = buffer.readSignedShort(368679042) * -816523877;
         break;
      case 9:
         def.y = buffer.readSignedShort(496552481) * -1466045495;
         break;
      case 12:
         buffer.readText((byte)-87);
         break;
      case 14:
         // Opcode 14 has no payload and only sets the flag.
         def.members = true;
         break;
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
         // Opcode 15 maps to slot 0 and opcode 19 to slot 4.
         int slot = opcode - 15;
         def.options[slot] = buffer.readText((byte)-60);
         if(def.options[slot].equalsIgnoreCase(Strings.hiddenOption)) {
            def.options[slot] = null;
         }
         break;
      case 20:
         buffer.readSignedShort(1480280092);
      }

   }

   /**
    * All five bounds getters return the same field, which stays null until updateBounds,
    * applyBounds or resetBounds runs.
    */
   public Bounds2 getBoundsAt(int guard) {
      try {
         return this.bounds;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.aa(" + ')');
      }
   }

   /**
    * Multiplies height by the constant paired with the one used when opcode 5 is decoded;
    * getHeightRaw returns the same value.
    */
   public int getHeight(int guard) {
      try {
         return this.height * 201081879;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.ac(" + ')');
      }
   }

   public Bounds2 getBounds() {
      return this.bounds;
   }

   /**
    * Returns the same value as getElevation.
    */
   public int getElevationScaled() {
      return this.elevation * 1443438447;
   }

   /**
    * Reads opcode bytes until a 0 terminator and passes each one with its payload to decodeOpcode.
    * A later opcode for the same field overwrites the earlier value, and a stream with no 0
    * terminator runs until the buffer read fails.
    */
   public void readOptions(Buffer2 buffer) {
      while(true) {
         int opcode = Buffer2.readUnsignedByte(buffer, (byte)23);
         if(opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, 2079006302);
      }
   }

   /**
    * Same loop as readOptions, with the same result.
    */
   public void readParams(Buffer2 buffer) {
      while(true) {
         int opcode = Buffer2.readUnsignedByte(buffer, (byte)40);
         if(opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, -464737445);
      }
   }

   public int getElevation(byte guard) {
      try {
         return this.elevation * 1443438447;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.ai(" + ')');
      }
   }

   /**
    * Shared decoder for the four read loops. Its opcode-to-field mapping matches decodeField and
    * applyOpcode, so any change to the record format has to be made in all three.
    */
   void decodeOpcode(Buffer2 buffer, int opcode, int guard) {
      try {
         switch(opcode) {
         case 2:
            this.elevation = Buffer2.readUnsignedByte(buffer, (byte)44) * -1627971697;
            break;
         case 4:
            this.width = buffer.readUnsignedShort(92031642) * 875794709;
            break;
         case 5:
            this.height = buffer.readUnsignedShort(-685613567) * -226937945;
            break;
         case 6:
            this.length = buffer.readUnsignedShort(2091914170) * -986433573;
            break;
         case 7:
            this.depth = buffer.readUnsignedShort(463395307) * -1759422655;
            break;
         case 8:
            this.x = buffer.readSignedShort(1636315737) * -816523877;
            break;
         case 9:
            this.y = buffer.readSignedShort(958131963) * -1466045495;
            break;
         case 12:
            buffer.readText((byte)13);
            break;
         case 14:
            this.members = true;
            break;
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
            int slot = opcode - 15;
            this.options[slot] = buffer.readText((byte)24);
            if(this.options[slot].equalsIgnoreCase(Strings.hiddenOption)) {
               this.options[slot] = null;
            }
            break;
         case 20:
            buffer.readSignedShort(2021955561);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.aj(" + ')');
      }

   }

   /**
    * Returns the same value as getWidthChecked and getWidthRaw.
    */
   public int getWidth() {
      return this.width * -1582549443;
   }

   public int getWidthChecked(byte guard) {
      try {
         return this.width * -1582549443;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.al(" + ')');
      }
   }

   /**
    * Same loop as readOptions.
    */
   public void readFields(Buffer2 buffer) {
      while(true) {
         int opcode = Buffer2.readUnsignedByte(buffer, (byte)-33);
         if(opcode == 0) {
            return;
         }

         this.decodeOpcode(buffer, opcode, 1293115928);
      }
   }

   /**
    * Builds bounds from x, y, length and depth, each read back through its own multiplier.
    * Decoding does not refresh bounds, so this must run after the last opcode has been read.
    */
   public void updateBounds(int guard) {
      try {
         this.bounds = new Bounds2(this.x * 249399443, this.y * 384441977, this.length * 603778131, this.depth * -502843199);
         new Bounds2(this.x * 249399443 + 362, this.y * 384441977 + 362, this.length * 603778131, this.depth * -502843199);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.an(" + ')');
      }
   }

   public Bounds2 getRegion() {
      return this.bounds;
   }

   /**
    * Same loop as readOptions, except runtime failures are wrapped with a label.
    */
   public void readAll(Buffer2 buffer, short guard) {
      try {
         while(true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte)4);
            if(opcode == 0) {
               return;
            }

            this.decodeOpcode(buffer, opcode, 307964468);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hf.ap(" + ')');
      }
   }

   /**
    * Instance copy of the decodeOpcode switch without exception wrapping; it reads the same
    * payloads for the same opcodes.
    */
   void applyOpcode(Buffer2 buffer, int opcode) {
      switch(opcode) {
      case 2:
         this.elevation = Buffer2.readUnsignedByte(buffer, (byte)69) * -1627971697;
         break;
      case 4:
         this.width = buffer.readUnsignedShort(-616509400) * 875794709;
         break;
      case 5:
         this.height = buffer.readUnsignedShort(710807358) * -226937945;
         break;
      case 6:
         this.length = buffer.readUnsignedShort(1890815172) * -986433573;
         break;
      case 7:
         this.depth = buffer.readUnsignedShort(1427869370) * -1759422655;
         break;
      case 8:
         this.x = buffer.readSignedShort(1496115142) * -816523877;
         break;
      case 9:
         this.y = buffer.readSignedShort(-492604911) * -1466045495;
         break;
      case 12:
         buffer.readText((byte)-1);
         break;
      case 14:
         this.members = true;
         break;
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
         int slot = opcode - 15;
         this.options[slot] = buffer.readText((byte)8);
         if(this.options[slot].equalsIgnoreCase(Strings.hiddenOption)) {
            this.options[slot] = null;
         }
         break;
      case 20:
         buffer.readSignedShort(-2036858167);
      }

   }

   public Bounds2 getArea() {
      return this.bounds;
   }

   public Bounds2 getSceneBounds() {
      return this.bounds;
   }

   /**
    * Returns the same value as getHeight.
    */
   public int getHeightRaw() {
      return this.height * 201081879;
   }

   public int getWidthRaw() {
      return this.width * -1582549443;
   }
}
