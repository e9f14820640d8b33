/*
 * Turns opcode-tagged byte records from archive group 32 into definition objects, caches them, and
 * resolves the sprites, models and follow-up definitions they point to. A lookup first checks
 * objectCache. On a miss it fetches the bytes, then decodeBody feeds each opcode to decodeOpcode
 * until a zero opcode ends the record. The decoded object is cached even when no bytes existed.
 * The model getters read one of four id fields and share one modelCache, while the sprite getters
 * share spriteCache. Follow-up lookups use ambientIndex or ambientType to pick an entry from
 * configIds. A request-queue helper, a script handler for opcodes 1500 to 1505 and a
 * volume-derived offset are also here.
 */
package unnamed;

@ObfuscatedName("ih")
public class ObjectDefinition3 extends LinkedNode {
   @ObfuscatedName("ac")
   static final int MAX_CACHE_SIZE = 512;
   @ObfuscatedName("aj")
   public static final int DEFAULT_OPCODE = 0;
   @ObfuscatedName("am")
   public static Archive archive;
   @ObfuscatedName("ap")
   public static final int NO_VALUE = -1;
   @ObfuscatedName("cd")
   static final int MAGIC_SIZE = 73;
   @ObfuscatedName("ah")
   public static LruCache objectCache = new LruCache(64);
   @ObfuscatedName("pj")
   static int loadCounter;
   @ObfuscatedName("ag")
   public static LruCache modelCache = new LruCache(64);
   @ObfuscatedName("au")
   public static LruCache spriteCache = new LruCache(20);
   @ObfuscatedName("aq")
   public int[] configIds;
   /**
    * Held in scaled form: opcode 1 stores the read value times one constant, and readers multiply
    * by another constant before comparing or using it. Any new writer or reader must use the same
    * pair.
    */
   int spriteId;
   public int colourTint;
   /**
    * Scaled like spriteId; getModel, getModelByte, getModelA and getModelB rescale it to get the
    * model id they look up.
    */
   int modelId;
   @ObfuscatedName("az")
   int posX;
   int posY;
   @ObfuscatedName("at")
   int posZ;
   @ObfuscatedName("ae")
   public int contrast;
   @ObfuscatedName("av")
   public int shadow;
   public int sizeFactor;
   public int mirrorFlag;
   /**
    * Display text in which every "%1" is replaced by a number in formatName; starts empty and is
    * set by opcode 8.
    */
   String name;
   @ObfuscatedName("ax")
   public int lightness;
   @ObfuscatedName("ab")
   public int brightness;
   /**
    * Scaled index that, once rescaled, is passed to VarBits.lookupBits to choose a configIds
    * entry; it takes priority over ambientType.
    */
   int ambientIndex;
   /**
    * Scaled index into BitPacker.bitStore, used only when the rescaled ambientIndex is -1.
    */
   int ambientType;

   /**
    * Each numeric field starts at a preset scaled value, and contrast, shadow and brightness start
    * at 0. A record that never sets a field leaves the field at this default.
    */
   ObjectDefinition3() {
      this.spriteId = -576626079;
      this.colourTint = 858697873;
      this.sizeFactor = -308727598;
      this.modelId = 1788655;
      this.posX = 1450812249;
      this.posY = -1531247821;
      this.posZ = -1105130957;
      this.contrast = 0;
      this.shadow = 0;
      this.mirrorFlag = 640502283;
      this.name = "";
      this.lightness = 1691447873;
      this.brightness = 0;
      this.ambientIndex = -534993751;
      this.ambientType = 1282779029;
   }

   /**
    * Wraps one id, its bytes and the target store in a LoadRequest, appends it to the shared queue
    * and then starts the worker. The guard argument is not read.
    */
   static void queueRequest(int id, byte[] data, FileStore store, int guard) {
      try {
         LoadRequest request = new LoadRequest();
         // New requests start in state 0, which is the state they sit in on the queue.
         request.state = 0;
         request.key = id;
         request.data = data;
         request.store = store;

         // The queue is shared static state, so the add is done under its monitor. Only the add is
         // locked, which keeps the worker start outside the lock.
         synchronized (RequestPump.requestQueue) {
            RequestPump.requestQueue.add(request);
         }

         TokenKind.startWorker(-1511025467);
      } catch (RuntimeException e) {
         // Any runtime failure is rethrown through ErrorWrapper.wrap with the method tag attached.
         throw ErrorWrapper.wrap(e, "ih.ap()");
      }
   }

   @ObfuscatedName("ad")
   public static ObjectDefinition3 getObject(int id) {
      // A cache hit returns at once without touching the archive; a miss builds the definition
      // from group 32 of SignComparator.store.
      ObjectDefinition3 cached = (ObjectDefinition3) LruCache.get(objectCache, (long) id);
      if (cached != null) {
         return cached;
      } else {
         // Fetches file id from group 32; a null result means no bytes exist for this id.
         byte[] data = Archive.getFile(SignComparator.store, 32, id, -138984167);
         ObjectDefinition3 def = new ObjectDefinition3();
         // When data is null the default-valued object from the constructor is kept and cached as
         // is.
         if (data != null) {
            def.decodeBody(new PacketBuffer2(data), 545992622);
         }

         // Caching happens on both paths, so an id with no data is not fetched again until
         // evicted.
         objectCache.put(def, (long) id);
         return def;
      }
   }

   @ObfuscatedName("af")
   public static ObjectDefinition3 getObjectAlt(int id) {
      // Same lookup, fetch, decode and caching as getObject; only the guard handed to decodeBody
      // differs, and decodeBody does not read it.
      ObjectDefinition3 cached = (ObjectDefinition3) LruCache.get(objectCache, (long) id);
      if (cached != null) {
         return cached;
      } else {
         byte[] data = Archive.getFile(SignComparator.store, 32, id, -138984167);
         ObjectDefinition3 def = new ObjectDefinition3();
         if (data != null) {
            def.decodeBody(new PacketBuffer2(data), 738603872);
         }

         objectCache.put(def, (long) id);
         return def;
      }
   }

   @ObfuscatedName("ar")
   public static ObjectDefinition3 getObjectAlt2(int id) {
      // Same path as getObject; the different decodeBody argument has no effect on the result.
      ObjectDefinition3 cached = (ObjectDefinition3) LruCache.get(objectCache, (long) id);
      if (cached != null) {
         return cached;
      } else {
         byte[] data = Archive.getFile(SignComparator.store, 32, id, -138984167);
         ObjectDefinition3 def = new ObjectDefinition3();
         if (data != null) {
            def.decodeBody(new PacketBuffer2(data), 786450323);
         }

         objectCache.put(def, (long) id);
         return def;
      }
   }

   @ObfuscatedName("au")
   public static ObjectDefinition3 getObjectAlt3(int id) {
      // Same path as getObject; the decoded fields depend only on the fetched bytes.
      ObjectDefinition3 cached = (ObjectDefinition3) LruCache.get(objectCache, (long) id);
      if (cached != null) {
         return cached;
      } else {
         byte[] data = Archive.getFile(SignComparator.store, 32, id, -138984167);
         ObjectDefinition3 def = new ObjectDefinition3();
         if (data != null) {
            def.decodeBody(new PacketBuffer2(data), -457011672);
         }

         objectCache.put(def, (long) id);
         return def;
      }
   }

   @ObfuscatedName("cj")
   public static void decodeLoop(ObjectDefinition3 def, PacketBuffer2 buf) {
      if (def == null) {
         def.getModelA();
      }

      // Static form of decodeBody: reads one unsigned byte as the opcode, stops at 0 and applies
      // each nonzero opcode to def. The buffer must hold a 0 opcode, or the reads run past its
      // end.
      while (true) {
         int op = PacketBuffer2.readUnsignedByte(buf, (byte) 29);
         if (op == 0) {
            return;
         }

         // The guard passed here is not -160661457, so every decodeOpcode branch reads its bytes.
         def.decodeOpcode(buf, op, -584627727);
      }

   }

   @ObfuscatedName("aj")
   void decodeBody(PacketBuffer2 buf, int guard) {
      try {
         // Reads opcodes until the terminating 0. Each decodeOpcode call consumes that opcode's
         // payload and leaves the buffer at the next opcode byte.
         while (true) {
            int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 88);
            if (opcode == 0) {
               return;
            }

            // Uses a fixed guard rather than its own argument, so the full opcode table applies no
            // matter which getObject variant called it.
            this.decodeOpcode(buf, opcode, 762285835);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.aj()");
      }
   }

   @ObfuscatedName("ak")
   void decodeOps(PacketBuffer2 buf) {
      // Same opcode loop as decodeBody without the error wrapping, so failures surface unwrapped.
      while (true) {
         int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) -66);
         if (opcode == 0) {
            return;
         }

         this.decodeOpcode(buf, opcode, -1578237538);
      }
   }

   @ObfuscatedName("az")
   void decodeOpsAlt(PacketBuffer2 buf) {
      // Same loop again; any opcode whose payload decodeOpcode does not consume leaves the next
      // bytes to be read as opcodes.
      while (true) {
         int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 48);
         if (opcode == 0) {
            return;
         }

         this.decodeOpcode(buf, opcode, -304005623);
      }
   }

   @ObfuscatedName("an")
   void decodeOpcode(PacketBuffer2 buf, int opcode, int guard) {
      try {
         // Opcode table: 1 spriteId, 3 modelId, 4 posY, 5 posX and 6 posZ read big smarts. 2 reads
         // a medium, 7, 10 and 13 read signed bytes, 8 a string, 9 and 14 unsigned shorts, and 12
         // an unsigned byte. 11 reads nothing, and 17 and 18 read a variable block.
         if (1 == opcode) {
            // With guard -160661457, opcodes 1, 3, 11 and 13 throw, while 6, 7 and 12 are skipped
            // without reading their payload.
            if (guard == -160661457) {
               throw new IllegalStateException();
            } else {
               this.spriteId = buf.readBigSmart(-1287984666) * 576626079;
            }
         } else if (2 == opcode) {
            // readMedium consumes three bytes, so opcode 2 advances the buffer by 3.
            this.colourTint = buf.readMedium((byte) 32) * 1003573103;
         } else if (opcode == 3) {
            if (guard == -160661457) {
               throw new IllegalStateException();
            } else {
               this.modelId = buf.readBigSmart(235449721) * -1788655;
            }
         } else if (4 == opcode) {
            this.posY = buf.readBigSmart(-420439990) * 1531247821;
         } else if (opcode == 5) {
            this.posX = buf.readBigSmart(-480759210) * -1450812249;
         } else if (6 == opcode) {
            if (guard != -160661457) {
               this.posZ = buf.readBigSmart(-1809980195) * 1105130957;
            }
         } else if (7 == opcode) {
            if (guard != -160661457) {
               this.contrast = buf.readByte(773728828) * -1055407831;
            }
         } else if (opcode == 8) {
            // Reads a terminated string; the terminator is consumed with it.
            this.name = buf.readCString(1063120485);
         } else if (9 == opcode) {
            this.sizeFactor = buf.readUnsignedShort(-1037658852) * -1661040637;
         } else if (10 == opcode) {
            this.shadow = buf.readByte(1915019035) * -1248359115;
         } else if (11 == opcode) {
            if (guard == -160661457) {
               throw new IllegalStateException();
            } else {
               // Opcode 11 has no payload and sets mirrorFlag to 0; opcode 14 instead reads a
               // stored value for it.
               this.mirrorFlag = 0;
            }
         } else if (12 != opcode) {
            if (13 == opcode) {
               if (guard == -160661457) {
                  throw new IllegalStateException();
               }

               this.brightness = buf.readByte(121110556) * 1070206099;
            } else if (14 == opcode) {
               this.mirrorFlag = buf.readUnsignedShort(196456591) * -640502283;
            } else {
               // Opcodes other than 1 to 14, 17 and 18 return here without reading anything. Their
               // payload bytes are then read as the next opcode.
               if (17 != opcode) {
                  if (guard == -160661457) {
                     throw new IllegalStateException();
                  }

                  if (opcode != 18) {
                     return;
                  }

                  if (guard == -160661457) {
                     throw new IllegalStateException();
                  }
               }

               // 65535 marks an absent value and is stored as -1
               int rawIndex = buf.readUnsignedShort(-227349262);
               // Stores the scaled form first; the 65535 check below then swaps in the preset
               // value for an absent index.
               this.ambientIndex = 534993751 * rawIndex;
               if (rawIndex == 65535) {
                  if (guard == -160661457) {
                     return;
                  }

                  this.ambientIndex = -534993751;
               }

               // Opcodes 17 and 18 share this layout: index, type, an opcode 18 extra short, a
               // count byte, then count+1 shorts.
               int rawType = buf.readUnsignedShort(273591317);
               this.ambientType = -1282779029 * rawType;
               if (rawType == 65535) {
                  if (guard == -160661457) {
                     throw new IllegalStateException();
                  }

                  this.ambientType = 1282779029;
               }

               int followup;
               // Only opcode 18 carries an explicit follow-up short; for opcode 17 the last
               // configIds slot is -1.
               if (18 == opcode) {
                  if (guard == -160661457) {
                     throw new IllegalStateException();
                  }

                  followup = buf.readUnsignedShort(1401475584);
                  if (followup == 65535) {
                     if (guard == -160661457) {
                        throw new IllegalStateException();
                     }

                     followup = -1;
                  }
               } else {
                  followup = -1;
               }

               // Example for opcode 17 with varCount 2: 2+2+1+3×2 = 11 payload bytes, and
               // configIds gets length 4 with the follow-up in slot 3.
               int varCount = PacketBuffer2.readUnsignedByte(buf, (byte) 1);
               // Two more than varCount: varCount+1 slots are read from the stream, plus one slot
               // for the follow-up.
               this.configIds = new int[varCount + 2];

               // The loop bound is inclusive, so a count byte of 0 still reads one entry.
               for (int i = 0; i <= varCount; ++i) {
                  if (guard == -160661457) {
                     throw new IllegalStateException();
                  }

                  this.configIds[i] = buf.readUnsignedShort(2053772703);
                  if (this.configIds[i] == 65535) {
                     if (guard == -160661457) {
                        throw new IllegalStateException();
                     }

                     this.configIds[i] = -1;
                  }
               }

               // The follow-up always lands in the last slot, which the follow-up getters use when
               // the selected index is out of range.
               this.configIds[varCount + 1] = followup;
            }
         } else if (guard != -160661457) {
            // Opcode 12, the only path reaching this else, reads lightness as one unsigned byte.
            this.lightness = PacketBuffer2.readUnsignedByte(buf, (byte) 90) * -1691447873;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.an()");
      }
   }

   @ObfuscatedName("qq")
   public static void decodeOpcodeStatic(ObjectDefinition3 def, PacketBuffer2 buf, int opcode) {
      if (def == null) {
         def.getSpriteC();
      }

      // Static form of the opcode table without guard checks. Unlisted opcodes fall through with
      // no bytes read, just as in decodeOpcode.
      if (1 == opcode) {
         def.spriteId = buf.readBigSmart(-396948879) * 576626079;
      } else if (2 == opcode) {
         def.colourTint = buf.readMedium((byte) 30) * 1003573103;
      } else if (opcode == 3) {
         def.modelId = buf.readBigSmart(174167439) * -1788655;
      } else if (4 == opcode) {
         def.posY = buf.readBigSmart(321923901) * 1531247821;
      } else if (opcode == 5) {
         def.posX = buf.readBigSmart(-1155432179) * -1450812249;
      } else if (6 == opcode) {
         def.posZ = buf.readBigSmart(524070699) * 1105130957;
      } else if (7 == opcode) {
         def.contrast = buf.readByte(1048826004) * -1055407831;
      } else if (opcode == 8) {
         def.name = buf.readCString(1063120485);
      } else if (9 == opcode) {
         def.sizeFactor = buf.readUnsignedShort(-1906545563) * -1661040637;
      } else if (10 == opcode) {
         def.shadow = buf.readByte(1932235793) * -1248359115;
      } else if (11 == opcode) {
         def.mirrorFlag = 0;
      } else if (12 == opcode) {
         def.lightness = PacketBuffer2.readUnsignedByte(buf, (byte) 25) * -1691447873;
      } else if (13 == opcode) {
         def.brightness = buf.readByte(1277323473) * 1070206099;
      } else if (14 == opcode) {
         def.mirrorFlag = buf.readUnsignedShort(-980176237) * -640502283;
      } else if (17 == opcode || opcode == 18) {
         int rawIndex = buf.readUnsignedShort(633182925);
         def.ambientIndex = 534993751 * rawIndex;
         if (rawIndex == 65535) {
            def.ambientIndex = -534993751;
         }

         int rawType = buf.readUnsignedShort(620134534);
         def.ambientType = -1282779029 * rawType;
         if (rawType == 65535) {
            def.ambientType = 1282779029;
         }

         int followup;
         if (18 == opcode) {
            followup = buf.readUnsignedShort(-1420021253);
            if (followup == 65535) {
               followup = -1;
            }
         } else {
            followup = -1;
         }

         int varCount = PacketBuffer2.readUnsignedByte(buf, (byte) 10);
         // Length varCount+2, with the last slot reserved for the follow-up written after the
         // loop.
         def.configIds = new int[varCount + 2];

         for (int i = 0; i <= varCount; ++i) {
            def.configIds[i] = buf.readUnsignedShort(-2104072371);
            if (def.configIds[i] == 65535) {
               def.configIds[i] = -1;
            }
         }

         def.configIds[varCount + 1] = followup;
      }

   }

   @ObfuscatedName("ae")
   void decodeOpcodeB(PacketBuffer2 buf, int opcode) {
      // Instance copy of the static table; given the same bytes it leaves the definition in the
      // same state as decodeOpcodeStatic.
      if (1 == opcode) {
         this.spriteId = buf.readBigSmart(-87329824) * 576626079;
      } else if (2 == opcode) {
         this.colourTint = buf.readMedium((byte) 43) * 1003573103;
      } else if (opcode == 3) {
         this.modelId = buf.readBigSmart(-1357706700) * -1788655;
      } else if (4 == opcode) {
         this.posY = buf.readBigSmart(291560588) * 1531247821;
      } else if (opcode == 5) {
         this.posX = buf.readBigSmart(-1195141470) * -1450812249;
      } else if (6 == opcode) {
         this.posZ = buf.readBigSmart(-1266360096) * 1105130957;
      } else if (7 == opcode) {
         this.contrast = buf.readByte(1051383415) * -1055407831;
      } else if (opcode == 8) {
         this.name = buf.readCString(1063120485);
      } else if (9 == opcode) {
         this.sizeFactor = buf.readUnsignedShort(-1251564195) * -1661040637;
      } else if (10 == opcode) {
         this.shadow = buf.readByte(782192569) * -1248359115;
      } else if (11 == opcode) {
         this.mirrorFlag = 0;
      } else if (12 == opcode) {
         this.lightness = PacketBuffer2.readUnsignedByte(buf, (byte) 42) * -1691447873;
      } else if (13 == opcode) {
         this.brightness = buf.readByte(-646200044) * 1070206099;
      } else if (14 == opcode) {
         this.mirrorFlag = buf.readUnsignedShort(-436667377) * -640502283;
      } else if (17 == opcode || opcode == 18) {
         int rawIndex = buf.readUnsignedShort(-144660330);
         this.ambientIndex = 534993751 * rawIndex;
         if (rawIndex == 65535) {
            this.ambientIndex = -534993751;
         }

         int rawType = buf.readUnsignedShort(-595761835);
         this.ambientType = -1282779029 * rawType;
         if (rawType == 65535) {
            this.ambientType = 1282779029;
         }

         int followup;
         if (18 == opcode) {
            followup = buf.readUnsignedShort(1125669399);
            if (followup == 65535) {
               followup = -1;
            }
         } else {
            followup = -1;
         }

         int varCount = PacketBuffer2.readUnsignedByte(buf, (byte) 35);
         this.configIds = new int[varCount + 2];

         for (int i = 0; i <= varCount; ++i) {
            this.configIds[i] = buf.readUnsignedShort(-1483444200);
            if (this.configIds[i] == 65535) {
               this.configIds[i] = -1;
            }
         }

         this.configIds[varCount + 1] = followup;
      }

   }

   @ObfuscatedName("av")
   void decodeOpcodeC(PacketBuffer2 buf, int opcode) {
      // Another copy of the table; a change to the record format must be made in every copy or
      // they will decode differently.
      if (1 == opcode) {
         this.spriteId = buf.readBigSmart(-619906862) * 576626079;
      } else if (2 == opcode) {
         this.colourTint = buf.readMedium((byte) 61) * 1003573103;
      } else if (opcode == 3) {
         this.modelId = buf.readBigSmart(328376527) * -1788655;
      } else if (4 == opcode) {
         this.posY = buf.readBigSmart(-1639747783) * 1531247821;
      } else if (opcode == 5) {
         this.posX = buf.readBigSmart(-1445092997) * -1450812249;
      } else if (6 == opcode) {
         this.posZ = buf.readBigSmart(-1656673392) * 1105130957;
      } else if (7 == opcode) {
         this.contrast = buf.readByte(1722093477) * -1055407831;
      } else if (opcode == 8) {
         this.name = buf.readCString(1063120485);
      } else if (9 == opcode) {
         this.sizeFactor = buf.readUnsignedShort(-730233178) * -1661040637;
      } else if (10 == opcode) {
         this.shadow = buf.readByte(816011811) * -1248359115;
      } else if (11 == opcode) {
         this.mirrorFlag = 0;
      } else if (12 == opcode) {
         this.lightness = PacketBuffer2.readUnsignedByte(buf, (byte) -53) * -1691447873;
      } else if (13 == opcode) {
         this.brightness = buf.readByte(-813784279) * 1070206099;
      } else if (14 == opcode) {
         this.mirrorFlag = buf.readUnsignedShort(755688914) * -640502283;
      } else if (17 == opcode || opcode == 18) {
         int rawIndex = buf.readUnsignedShort(1298634228);
         this.ambientIndex = 534993751 * rawIndex;
         if (rawIndex == 65535) {
            this.ambientIndex = -534993751;
         }

         int rawType = buf.readUnsignedShort(-1129761907);
         this.ambientType = -1282779029 * rawType;
         if (rawType == 65535) {
            this.ambientType = 1282779029;
         }

         int followup;
         if (18 == opcode) {
            followup = buf.readUnsignedShort(-423645140);
            if (followup == 65535) {
               followup = -1;
            }
         } else {
            followup = -1;
         }

         int varCount = PacketBuffer2.readUnsignedByte(buf, (byte) -53);
         this.configIds = new int[varCount + 2];

         for (int i = 0; i <= varCount; ++i) {
            this.configIds[i] = buf.readUnsignedShort(-1785957897);
            if (this.configIds[i] == 65535) {
               this.configIds[i] = -1;
            }
         }

         this.configIds[varCount + 1] = followup;
      }

   }

   @ObfuscatedName("of")
   public static ObjectDefinition3 getFollowup(ObjectDefinition3 def) {
      if (def == null) {
         def.getSizeScaled();
      }

      // Picks which configIds entry applies, then loads that definition through
      // UserSettings.getDefinition. It returns null when the chosen id is -1.
      int ambient = def.ambientIndex;
      int varIndex = -1;
      // ambientIndex wins when set; ambientType is consulted only when the rescaled ambientIndex
      // is -1.
      if (-1 != ambient * -217857945) {
         varIndex = VarBits.lookupBits(ambient * -217857945, -51383257);
      } else if (def.ambientType * 105354307 != -1) {
         // The rescaled ambientType must be a valid index into BitPacker.bitStore, or this throws.
         varIndex = BitPacker.bitStore[def.ambientType * 105354307];
      }

      int followupId;
      // Valid indexes run from 0 to length-2. Example: length 4 and varIndex 1 picks configIds[1];
      // varIndex 5, or -1 when neither source is set, falls back to configIds[3].
      if (varIndex >= 0 && varIndex < def.configIds.length - 1) {
         followupId = def.configIds[varIndex];
      } else {
         followupId = def.configIds[def.configIds.length - 1];
      }

      if (followupId != -1) {
         // The returned definition is not cached here; caching is up to
         // UserSettings.getDefinition.
         return UserSettings.getDefinition(followupId, (byte) 2);
      } else {
         return null;
      }
   }

   @ObfuscatedName("sw")
   public static ObjectDefinition3 getFollowupAlt(ObjectDefinition3 def) {
      if (def == null) {
         return def.getFollowupA();
      }

      // Same selection as getFollowup: VarBits first, then BitPacker.bitStore, then a fallback to
      // the last configIds slot.
      int ambient = def.ambientIndex;
      int varIndex = -1;
      if (-1 != ambient * -217857945) {
         varIndex = VarBits.lookupBits(ambient * -217857945, -51383257);
      } else if (def.ambientType * 105354307 != -1) {
         varIndex = BitPacker.bitStore[def.ambientType * 105354307];
      }

      int followupId;
      if (varIndex >= 0 && varIndex < def.configIds.length - 1) {
         followupId = def.configIds[varIndex];
      } else {
         followupId = def.configIds[def.configIds.length - 1];
      }

      if (followupId != -1) {
         return UserSettings.getDefinition(followupId, (byte) 2);
      } else {
         return null;
      }
   }

   @ObfuscatedName("ai")
   public final ObjectDefinition3 getFollowupChecked(int guard) {
      try {
         // Same selection as getFollowupA, but callers must pass a guard below -654684761. Any
         // other value throws as soon as a source, an index or a non-null follow-up is reached.
         int varIndex = -1;
         if (-1 != this.ambientIndex * -217857945) {
            if (guard >= -654684761) {
               throw new IllegalStateException();
            }

            varIndex = VarBits.lookupBits(this.ambientIndex * -217857945, -51383257);
         } else if (this.ambientType * 105354307 != -1) {
            if (guard >= -654684761) {
               throw new IllegalStateException();
            }

            varIndex = BitPacker.bitStore[this.ambientType * 105354307];
         }

         int followupId;
         if (varIndex >= 0) {
            if (guard >= -654684761) {
               throw new IllegalStateException();
            }

            if (varIndex < this.configIds.length - 1) {
               followupId = this.configIds[varIndex];
            } else {
               if (guard >= -654684761) {
                  throw new IllegalStateException();
               }

               followupId = this.configIds[this.configIds.length - 1];
            }
         } else {
            // With no source set, varIndex stays -1 and the final slot is used without any guard
            // check.
            followupId = this.configIds[this.configIds.length - 1];
         }

         if (followupId != -1) {
            if (guard >= -654684761) {
               throw new IllegalStateException();
            } else {
               return UserSettings.getDefinition(followupId, (byte) 2);
            }
         } else {
            return null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.ai()");
      }
   }

   @ObfuscatedName("ao")
   public final ObjectDefinition3 getFollowupA() {
      // Instance form of the follow-up selection. configIds must be non-null, which holds only
      // after opcode 17 or 18 was decoded.
      int varIndex = -1;
      if (-1 != this.ambientIndex * -217857945) {
         varIndex = VarBits.lookupBits(this.ambientIndex * -217857945, -51383257);
      } else if (this.ambientType * 105354307 != -1) {
         varIndex = BitPacker.bitStore[this.ambientType * 105354307];
      }

      int followupId;
      if (varIndex >= 0 && varIndex < this.configIds.length - 1) {
         followupId = this.configIds[varIndex];
      } else {
         followupId = this.configIds[this.configIds.length - 1];
      }

      if (followupId != -1) {
         return UserSettings.getDefinition(followupId, (byte) 2);
      } else {
         return null;
      }
   }

   @ObfuscatedName("as")
   public final ObjectDefinition3 getFollowupB() {
      // Same as getFollowupA; operand order in the first test does not change the result.
      int varIndex = -1;
      if (-1 != -217857945 * this.ambientIndex) {
         varIndex = VarBits.lookupBits(this.ambientIndex * -217857945, -51383257);
      } else if (this.ambientType * 105354307 != -1) {
         varIndex = BitPacker.bitStore[this.ambientType * 105354307];
      }

      int followupId;
      if (varIndex >= 0 && varIndex < this.configIds.length - 1) {
         followupId = this.configIds[varIndex];
      } else {
         followupId = this.configIds[this.configIds.length - 1];
      }

      if (followupId != -1) {
         return UserSettings.getDefinition(followupId, (byte) 2);
      } else {
         return null;
      }
   }

   @ObfuscatedName("ax")
   public final ObjectDefinition3 getFollowupC() {
      // Another copy of the follow-up selection; all copies must stay consistent with the decoded
      // configIds layout.
      int varIndex = -1;
      if (-1 != this.ambientIndex * -217857945) {
         varIndex = VarBits.lookupBits(this.ambientIndex * -217857945, -51383257);
      } else if (this.ambientType * 105354307 != -1) {
         varIndex = BitPacker.bitStore[this.ambientType * 105354307];
      }

      int followupId;
      if (varIndex >= 0 && varIndex < this.configIds.length - 1) {
         followupId = this.configIds[varIndex];
      } else {
         followupId = this.configIds[this.configIds.length - 1];
      }

      if (followupId != -1) {
         return UserSettings.getDefinition(followupId, (byte) 2);
      } else {
         return null;
      }
   }

   @ObfuscatedName("al")
   public String formatName(int value, int guard) {
      try {
         // Replaces every "%1" in name with value formatted by UrlHolder.formatInt, searching from
         // the start after each replacement. A name without "%1", including an empty one, is
         // returned unchanged.
         String text = this.name;
         while (true) {
            int index = text.indexOf("%1");
            if (index < 0) {
               return text;
            }

            String head = text.substring(0, index);
            String formatted = UrlHolder.formatInt(value, false, 916915443);
            // Example: name "Take %1 of %1" with value 5 gives "Take 5 of %1" on the first pass
            // and "Take 5 of 5" on the second, then the loop returns.
            text = head + formatted + text.substring(index + 2);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.al()");
      }
   }

   @ObfuscatedName("xn")
   public static Frame2 getModel(ObjectDefinition3 def) {
      if (def == null) {
         def.getModelJ();
      }

      // A negative rescaled modelId means no model, and null is returned without touching the
      // cache.
      if (def.modelId * -1777542159 < 0) {
         return null;
      } else {
         // The cache key is the rescaled id widened to long, matching the key used for put below.
         Frame2 cached = (Frame2) LruCache.get(modelCache, (long) (def.modelId * -1777542159));
         if (cached != null) {
            return cached;
         } else {
            // Loads from HeapIterator.spriteArchive with group 0; the byte argument differs
            // between getters.
            cached = IntHashIndex.loadSprite(HeapIterator.spriteArchive, def.modelId * -1777542159, 0, (byte) 74);
            // Only successful loads are cached, so a failed load is tried again on the next call.
            if (cached != null) {
               modelCache.put(cached, (long) (def.modelId * -1777542159));
            }

            return cached;
         }
      }
   }

   @ObfuscatedName("ac")
   public Frame2 getModelByte(byte guard) {
      try {
         // Same as getModel, but guard 30 makes the no-model case throw instead of returning null.
         if (this.modelId * -1777542159 < 0) {
            if (guard == 30) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.modelId * -1777542159));
            if (model != null) {
               return model;
            } else {
               model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.modelId * -1777542159, 0, (byte) 117);
               if (model != null) {
                  modelCache.put(model, (long) (this.modelId * -1777542159));
               }

               return model;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.ac()");
      }
   }

   @ObfuscatedName("aq")
   public Frame2 getModelA() {
      // Instance form of getModel for modelId: a cache hit first, then a load, with only non-null
      // results cached.
      if (this.modelId * -1777542159 < 0) {
         return null;
      } else {
         Frame2 cached = (Frame2) LruCache.get(modelCache, (long) (this.modelId * -1777542159));
         if (cached != null) {
            return cached;
         } else {
            cached = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.modelId * -1777542159, 0, (byte) 107);
            if (cached != null) {
               modelCache.put(cached, (long) (this.modelId * -1777542159));
            }

            return cached;
         }
      }
   }

   @ObfuscatedName("ay")
   public Frame2 getModelB() {
      // Same modelId lookup; only the byte passed to loadSprite differs.
      if (this.modelId * -1777542159 < 0) {
         return null;
      } else {
         Frame2 cached = (Frame2) LruCache.get(modelCache, (long) (this.modelId * -1777542159));
         if (cached != null) {
            return cached;
         } else {
            cached = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.modelId * -1777542159, 0, (byte) 12);
            if (cached != null) {
               modelCache.put(cached, (long) (this.modelId * -1777542159));
            }

            return cached;
         }
      }
   }

   @ObfuscatedName("ac")
   public static Frame2 getModelStatic(ObjectDefinition3 def, int guard) {
      if (def == null) {
         def.getModelCached(guard);
      }

      try {
         // This family uses the rescaled posX as the model id; negative means none.
         if (def.posX * 323586839 < 0) {
            return null;
         } else {
            Frame2 model = (Frame2) LruCache.get(modelCache, (long) (def.posX * 323586839));
            if (model != null) {
               // Guard must be -234045725, or a hit or successful load throws; with that value it
               // behaves like getModelC.
               if (guard == -234045725) {
                  return model;
               } else {
                  throw new IllegalStateException();
               }
            } else {
               model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, def.posX * 323586839, 0, (byte) 34);
               if (model != null) {
                  if (guard != -234045725) {
                     throw new IllegalStateException();
                  }

                  modelCache.put(model, (long) (def.posX * 323586839));
               }

               return model;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.aa()");
      }
   }

   @ObfuscatedName("ah")
   public Frame2 getModelCached(int guard) {
      try {
         // Instance version of getModelStatic with the same guard rule; a failed load returns null
         // without caching.
         if (this.posX * 323586839 < 0) {
            return null;
         } else {
            Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posX * 323586839));
            if (model != null) {
               if (guard == -234045725) {
                  return model;
               } else {
                  throw new IllegalStateException();
               }
            } else {
               model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posX * 323586839, 0, (byte) 34);
               if (model != null) {
                  if (guard != -234045725) {
                     throw new IllegalStateException();
                  }

                  modelCache.put(model, (long) (this.posX * 323586839));
                  return model;
               } else {
                  return model;
               }
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.aa()");
      }
   }

   @ObfuscatedName("be")
   public Frame2 getModelC() {
      // Unguarded posX lookup: a cache hit, else a load that is cached only when non-null.
      if (this.posX * 323586839 < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posX * 323586839));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posX * 323586839, 0, (byte) 88);
            if (model != null) {
               modelCache.put(model, (long) (this.posX * 323586839));
            }

            return model;
         }
      }
   }

   @ObfuscatedName("bx")
   public Frame2 getModelD() {
      // Same as getModelC.
      if (323586839 * this.posX < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posX * 323586839));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posX * 323586839, 0, (byte) 88);
            if (model != null) {
               modelCache.put(model, (long) (this.posX * 323586839));
            }

            return model;
         }
      }
   }

   @ObfuscatedName("am")
   public Frame2 getModelE(byte guard) {
      try {
         // Uses the rescaled posY as the model id; guard 2 makes every outcome except an exception
         // path throw, so callers pass any other value.
         if (this.posY * 2068008965 < 0) {
            if (guard == 2) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posY * 2068008965));
            if (model != null) {
               if (guard == 2) {
                  throw new IllegalStateException();
               } else {
                  return model;
               }
            } else {
               model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posY * 2068008965, 0, (byte) 109);
               if (model != null) {
                  if (guard == 2) {
                     throw new IllegalStateException();
                  }

                  modelCache.put(model, (long) (this.posY * 2068008965));
               }

               return model;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.am()");
      }
   }

   @ObfuscatedName("bi")
   public Frame2 getModelF() {
      // Unguarded posY lookup sharing modelCache with the other id fields.
      if (this.posY * 2068008965 < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posY * 2068008965));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posY * 2068008965, 0, (byte) 85);
            if (model != null) {
               modelCache.put(model, (long) (this.posY * 2068008965));
            }

            return model;
         }
      }
   }

   @ObfuscatedName("bq")
   public Frame2 getModelG() {
      // Same as getModelF.
      if (this.posY * 2068008965 < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posY * 2068008965));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posY * 2068008965, 0, (byte) 124);
            if (model != null) {
               modelCache.put(model, (long) (this.posY * 2068008965));
            }

            return model;
         }
      }
   }

   @ObfuscatedName("bv")
   public Frame2 getModelH() {
      // Same as getModelF.
      if (this.posY * 2068008965 < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posY * 2068008965));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posY * 2068008965, 0, (byte) 102);
            if (model != null) {
               modelCache.put(model, (long) (this.posY * 2068008965));
            }

            return model;
         }
      }
   }

   @ObfuscatedName("aa")
   public Frame2 getModelI(int guard) {
      try {
         // Uses the rescaled posZ; the guard must equal 1925709809 or every branch throws.
         if (this.posZ * 1359412997 < 0) {
            if (guard != 1925709809) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posZ * 1359412997));
            if (model != null) {
               if (guard != 1925709809) {
                  throw new IllegalStateException();
               } else {
                  return model;
               }
            } else {
               model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posZ * 1359412997, 0, (byte) 59);
               if (model != null) {
                  if (guard == 1925709809) {
                     modelCache.put(model, (long) (this.posZ * 1359412997));
                  } else {
                     throw new IllegalStateException();
                  }
               }

               return model;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.ah()");
      }
   }

   @ObfuscatedName("ba")
   public Frame2 getModelJ() {
      // Unguarded posZ lookup with the same cache-then-load order.
      if (this.posZ * 1359412997 < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posZ * 1359412997));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posZ * 1359412997, 0, (byte) 21);
            if (model != null) {
               modelCache.put(model, (long) (this.posZ * 1359412997));
            }

            return model;
         }
      }
   }

   @ObfuscatedName("bm")
   public Frame2 getModelK() {
      // Same as getModelJ.
      if (this.posZ * 1359412997 < 0) {
         return null;
      } else {
         Frame2 model = (Frame2) LruCache.get(modelCache, (long) (this.posZ * 1359412997));
         if (model != null) {
            return model;
         } else {
            model = IntHashIndex.loadSprite(HeapIterator.spriteArchive, this.posZ * 1359412997, 0, (byte) 21);
            if (model != null) {
               modelCache.put(model, (long) (this.posZ * 1359412997));
            }

            return model;
         }
      }
   }

   public static ClippedRasterizer getSprite(ObjectDefinition3 def, byte guard) {
      if (def == null){
         return def.getSpriteByte(guard);
      }

      try {
         // A rescaled spriteId of -1 means no sprite; guard must be above 40 or this and every
         // later branch throws.
         if (-1 == def.spriteId * -1041678753) {
            if (guard <= 40) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            ClippedRasterizer sprite = (ClippedRasterizer)LruCache.get(spriteCache, (long)(def.spriteId * -1041678753));
            if (sprite != null) {
               if (guard <= 40) {
                  throw new IllegalStateException();
               }

               return sprite;
            } else {
               // Loads through ResourceUtils.loadArchive with both archives; only a non-null
               // sprite is cached, so a missing sprite is retried each call.
               sprite = ResourceUtils.loadArchive(HeapIterator.spriteArchive, archive, def.spriteId * -1041678753, 0, (byte)1);
               if (sprite != null) {
                  if(guard <= 40) {
                     throw new IllegalStateException();
                  }
                  spriteCache.put(sprite, (long)(def.spriteId * -1041678753));
               }
               return sprite;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.ag()");
      }
   }

   public ClippedRasterizer getSpriteByte(byte mode) {
      try {
         // Instance form of getSprite with the same rule: mode must exceed 40.
         if (-1 == this.spriteId * -1041678753) {
            if(mode <= 40){
               throw new IllegalStateException();
            }
            return null;
         } else {
            ClippedRasterizer sprite = (ClippedRasterizer) LruCache.get(spriteCache, (long) (this.spriteId * -1041678753));
            if (sprite != null) {
               if(mode <= 40){
                  throw new IllegalStateException();
               }

               return sprite;
            } else {
               sprite = ResourceUtils.loadArchive(HeapIterator.spriteArchive, archive, this.spriteId * -1041678753, 0, (byte) 1);
               if (sprite != null) {
                  if(mode <= 40){
                     throw new IllegalStateException();
                  }
                  spriteCache.put(sprite, (long) (this.spriteId * -1041678753));
               }
               return sprite;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.ag()");
      }
   }

   public ClippedRasterizer getSpriteA() {
      // Unguarded sprite lookup: -1 gives null, then spriteCache is checked, then the sprite is
      // loaded and cached if found.
      if (-1 == this.spriteId * -1041678753) {
         return null;
      } else {
         ClippedRasterizer sprite = (ClippedRasterizer)LruCache.get(spriteCache, (long)(this.spriteId * -1041678753));
         if (sprite != null) {
            return sprite;
         } else {
            sprite = ResourceUtils.loadArchive(HeapIterator.spriteArchive, archive, this.spriteId * -1041678753, 0, (byte)1);
            if (sprite != null) {
               spriteCache.put(sprite, (long)(this.spriteId * -1041678753));
            }

            return sprite;
         }
      }
   }

   @ObfuscatedName("bo")
   public ClippedRasterizer getSpriteB() {
      // Same as getSpriteA.
      if (-1 == this.spriteId * -1041678753) {
         return null;
      } else {
         ClippedRasterizer sprite = (ClippedRasterizer)LruCache.get(spriteCache, (long)(this.spriteId * -1041678753));
         if (sprite != null) {
            return sprite;
         } else {
            sprite = ResourceUtils.loadArchive(HeapIterator.spriteArchive, archive, this.spriteId * -1041678753, 0, (byte)1);
            if (sprite != null) {
               spriteCache.put(sprite, (long)(this.spriteId * -1041678753));
            }

            return sprite;
         }
      }
   }

   @ObfuscatedName("bw")
   public ClippedRasterizer getSpriteC() {
      // Same as getSpriteA.
      if (-1 == this.spriteId * -1041678753) {
         return null;
      } else {
         ClippedRasterizer sprite = (ClippedRasterizer)LruCache.get(spriteCache, (long)(this.spriteId * -1041678753));
         if (sprite != null) {
            return sprite;
         } else {
            sprite = ResourceUtils.loadArchive(HeapIterator.spriteArchive, archive, this.spriteId * -1041678753, 0, (byte)1);
            if (sprite != null) {
               spriteCache.put(sprite, (long)(this.spriteId * -1041678753));
            }

            return sprite;
         }
      }
   }

   @ObfuscatedName("ae")
   static int runScriptOp(int opcode, ScriptDefinition script, boolean active, byte guard) {
      // The bridge is asked first; any nonzero result counts as handled and returns 1 without
      // touching the script stack.
      int handled = Native629VmBridge.execute(opcode, active);
      if(handled != 0){
         return 1;
      }
      try {
         ComponentDef component;
         // active selects LinePath.component, otherwise HuffmanCoder.sharedCache. On the active
         // path guard must be negative or this throws.
         if (active) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }
            component = LinePath.component;
         } else {
            component = HuffmanCoder.sharedCache;
         }

         // Opcodes 1500 to 1505 each put one component property on the int stack: 1500 x, 1501 y,
         // 1502 width, 1503 height, 1504 hidden flag and 1505 parentId, each rescaled.
         if (1500 == opcode) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            // The stored stack size is adjusted first, and the rescaled result minus one gives the
            // slot that receives the value.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.x * 1720170959;
            return 1;
         } else if (opcode == 1501) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.y * -314541625;
            return 1;
         } else if (opcode == 1502) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.width * -1805166981;
            return 1;
         } else if (1503 == opcode) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.height * -2133353239;
            return 1;
         } else if (1504 == opcode) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            // Pushes 1 when the component is hidden and 0 otherwise.
            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (!component.isHidden) ? 0 : 1;
            return 1;
         } else if (1505 == opcode) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = component.parentId * -795816131;
            return 1;
         } else {
            // Returns 2 for any opcode outside 1500 to 1505, so the caller can try another
            // handler.
            return 2;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.ae()");
      }
   }

   @ObfuscatedName("nj")
   static final int computeOffset(int guard) {
      try {
         // Example: a volume scale of 0.75 gives round(0.25×200) = 50, so the result is 50. A
         // scale of 0.5 gives 100, 1.0 gives 0 and 0.0 gives 200.
         int scaled = Math.round(((float) UserSettings.getVolumeScaleOf(ItemCategory.displayCache, (byte) 37) - 0.5F) * 200.0F);
         return 100 - scaled;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ih.nj()");
      }
   }

   @ObfuscatedName("by")
   public static String[] getSessionStrings(ComponentRef entity){
      if (entity == null){
         entity.getSession();
      }
      return null;
   }

   @ObfuscatedName("nz")
   public int getSizeScaled() {
      // Returns sizeFactor rescaled from its stored form, as set by opcode 9.
      return this.sizeFactor * 1800299179;
   }
}
