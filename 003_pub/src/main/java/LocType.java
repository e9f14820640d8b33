/*
 * Describes one config entry read from group 3 of the config archive: an opcode stream fills model
 * ids, recolor and texture swap pairs, a solid flag, up to five fallback model ids and an encoded
 * id. The static lookups check the shared LruCache first. On a miss they fetch the entry's bytes,
 * feed them through readOpcode until a zero opcode, and cache the result. The readiness checks ask
 * ClientUtil.spriteCache whether every referenced model file is ready. The build methods load
 * those models, join them into one Model2, then apply the recolor and texture swaps in stored
 * order. Archive.configArchive and ClientUtil.spriteCache are shared static state that the reset
 * methods set to null.
 */
import java.lang.management.GarbageCollectorMXBean;

public class LocType extends LinkNode2 {

   static GarbageCollectorMXBean gcBean;
   /**
    * Parallel to recolorFrom: entry i replaces colour recolorFrom[i] with recolorTo[i]. Opcode 40
    * allocates both arrays with the same count, so they always have equal length.
    */
   short[] recolorTo;
   short[] recolorFrom;
   int[] modelIds;
   /**
    * Parallel to textureFrom in the same way as the recolor pair; opcode 41 allocates both arrays
    * together with one count.
    */
   short[] textureTo;
   short[] textureFrom;
   /**
    * Five slots, each filled by opcodes 60 and up at index opcode - 60. A -1 marks an empty slot,
    * and the readiness checks and fallback builders skip it.
    */
   int[] fallbackModelIds = new int[]{-1, -1, -1, -1, -1};
   /**
    * Only opcode 3 sets this flag, and no opcode clears it, so an entry stays solid once the flag
    * is read.
    */
   public boolean solid = false;
   // Kept encoded; the match checks decode it by multiplying with a constant.
   int idHash = -889820555;
   /**
    * Shared by every static lookup and emptied by each of the clear methods. Entries are keyed by
    * the id widened to long.
    */
   static LruCache cache = new LruCache(64);
   /**
    * Used only in mode 1 of the match checks. There, a key matches when key + 7 equals the decoded
    * id.
    */
   static final int sizeOffset = 7;
   public static final int defaultValue = 0;
   public static int cachedCount;

   LocType() {}

   /**
    * In mode 1 this returns whether key + 7 equals the decoded id; in any other mode it returns
    * whether key equals it. For example, with a decoded id of 12, key 5 matches in mode 1 and key
    * 12 matches otherwise.
    */
   public boolean matchesKeyC(int key, int mode) {
      boolean matches = false;
      if(mode == 1) {
         return key + sizeOffset == this.idHash * -504403421;
      } else {
         if(key == this.idHash * -504403421) {
            matches = true;
         }

         return matches;
      }
   }

   /**
    * Reads opcodes one at a time and hands each to readOpcode until it reads a terminating 0. A
    * buffer that ends without a 0 keeps reading until Buffer2 fails, and the failure is rethrown
    * through ExceptionWrapper.
    */
   public static void decodeStream(LocType type, Buffer2 buffer, byte check) {
      if(type == null) {
         type.decodeLoop(buffer, check);
      }

      try {
         while (true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte) 22);
            if (opcode == 0) {
               return;
            }

            // 1203941921 is above readOpcode's threshold of 1065291128, so none of readOpcode's
            // IllegalStateException branches fire on this path.
            readOpcode(type, buffer, opcode, 1203941921);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.ai(" + ')');
      }
   }

   /**
    * Returns true when there is no model list. Otherwise it checks every id without stopping early
    * and reports false if any file is not ready yet. Passing -1557443859 as check makes it throw
    * instead.
    */
   public boolean modelsReady(int check) {
      try {
         if(this.modelIds == null) {
            if(check == -1557443859) {
               throw new IllegalStateException();
            }

            return true;
         } else {
            boolean ready = true;

            for(int i = 0; i < this.modelIds.length; ++i) {
               if(check == -1557443859) {
                  throw new IllegalStateException();
               }

               if(!ClientUtil.spriteCache.isFileReady(this.modelIds[i], 0, -125534129)) {
                  if(check == -1557443859) {
                     throw new IllegalStateException();
                  }

                  ready = false;
               }
            }

            return ready;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.aa(" + ')');
      }
   }

   /**
    * Same comparison as the other match checks, but when a non-mode-1 id matches and check is
    * 1521663305 it throws. That exception is wrapped before it leaves the method.
    */
   public boolean matchesId(int id, int mode, int check) {
      boolean matches = false;

      try {
         if(mode == 1) {
            return id + sizeOffset == this.idHash * -504403421;
         } else {
            if(id == this.idHash * -504403421) {
               if(check == 1521663305) {
                  throw new IllegalStateException();
               }

               matches = true;
            }

            return matches;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.ac(" + ')');
      }
   }

   /**
    * Decodes one attribute straight into this instance using the same opcode layout as readOpcode,
    * but without a check argument. Unknown opcodes are ignored and read no bytes, so the stream
    * stays aligned only if they carry no payload.
    */
   void decodeOpcodeB(Buffer2 buffer, int opcode) {
      if(1 == opcode) {
         // The id is one unsigned byte (0 to 255) stored multiplied. The match checks multiply by
         // -504403421 to compare against the raw value.
         this.idHash = Buffer2.readUnsignedByte(buffer, (byte) 75) * 889820555;
      } else {
         int i;
         if(2 == opcode) {
            // A one-byte count caps the list at 255 models. Each id is an unsigned short.
            int count = Buffer2.readUnsignedByte(buffer, (byte) -13);
            this.modelIds = new int[count];

            for(i = 0; i < count; ++i) {
               this.modelIds[i] = buffer.readUnsignedShort(-258973844);
            }
         } else if(3 == opcode) {
            this.solid = true;
         } else if(40 == opcode) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) -39);
            this.recolorFrom = new short[count];
            this.recolorTo = new short[count];

            for(i = 0; i < count; ++i) {
               // The unsigned short is narrowed to short, so values above 32767 wrap around; for
               // example, 65535 is stored as -1.
               this.recolorFrom[i] = (short) buffer.readUnsignedShort(-1773139234);
               this.recolorTo[i] = (short) buffer.readUnsignedShort(1133036446);
            }
         } else if(41 == opcode) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) 14);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for(i = 0; i < count; ++i) {
               this.textureFrom[i] = (short) buffer.readUnsignedShort(-203157628);
               this.textureTo[i] = (short) buffer.readUnsignedShort(-495581899);
            }
         } else if(opcode >= 60 && opcode < 70) {
            // Opcode 62, for example, writes slot 2. Only opcodes 60 to 64 fall inside the
            // five-slot array.
            this.fallbackModelIds[opcode - 60] = buffer.readUnsignedShort(23474610);
         }
      }

   }

   /**
    * Same comparison as matchesKeyC: mode 1 compares base + 7, and any other mode compares base
    * directly with the decoded id.
    */
   public boolean matchesKeyB(int base, int mode) {
      boolean matches = false;
      if(mode == 1) {
         return base + sizeOffset == this.idHash * -504403421;
      } else {
         if(base == this.idHash * -504403421) {
            matches = true;
         }

         return matches;
      }
   }

   /**
    * Checks only the non-empty fallback slots. An entry whose slots are all -1 reports true. A
    * check at or below -1873412358 throws on the first pass.
    */
   public boolean modelsLoaded(int check) {
      boolean loaded = true;

      for(int i = 0; i < 5; ++i) {
         try {
            if(check <= -1873412358) {
               throw new IllegalStateException();
            }

            // Does not break on a miss, so every slot is checked even after the result is already
            // false.
            if(-1 != this.fallbackModelIds[i] && !ClientUtil.spriteCache.isFileReady(this.fallbackModelIds[i], 0, -125534129)) {
               loaded = false;
            }
         } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "ho.ah(" + ')');
         }
      }

      return loaded;
   }

   /**
    * Copies idHash into a local first, then applies the same mode rule as the other match checks.
    */
   public boolean matchesIdHash(int key, int mode) {
      int hash = this.idHash;
      boolean matches = false;
      if(mode == 1) {
         return key + sizeOffset == hash * -504403421;
      } else {
         if(key == hash * -504403421) {
            matches = true;
         }

         return matches;
      }
   }

   /**
    * Builds from the fallback slots rather than the main model list. Non-empty slots are packed to
    * the front, so ids {10, -1, 12, -1, -1} give parts[0] = model 10, parts[1] = model 12 and
    * count = 2.
    */
   public Model2 buildDefaultModel() {
      Model2[] parts = new Model2[5];
      int j = 0;
      int count = 0;

      int i;
      for(i = 0; i < 5; ++i) {
         if(-1 != this.fallbackModelIds[i]) {
            parts[count] = Model2.load(ClientUtil.spriteCache, this.fallbackModelIds[i], 0);
            ++count;
         }
      }

      // Only the first count entries of parts are filled. The remaining entries stay null, and
      // count tells Model2 how many to use.
      Model2 model = new Model2(parts, count);
      if(this.recolorFrom != null) {
         for(i = 0; i < this.recolorFrom.length; ++i) {
            model.recolor(this.recolorFrom[i], this.recolorTo[i]);
         }
      }

      if(this.textureFrom != null) {
         // j starts at 0 from its declaration. Each texture pair is applied through
         // ArrayUtil2.replaceShortValue on the joined model.
         for(; j < this.textureFrom.length; ++j) {
            ArrayUtil2.replaceShortValue(model, this.textureFrom[j], this.textureTo[j]);
         }
      }

      return model;
   }

   public static void clearCache() {
      cache.clear();
   }

   // Cached lookup; decodes from the config archive on a miss.
   public static LocType getById(int id) {
      // A cache hit returns the shared instance, so callers see the same object and any change one
      // makes is seen by all.
      long key = (long)id;
      LocType type = (LocType)LruCache.get(cache, key);
      if(type != null) {
         return type;
      } else if(Archive.configArchive == null) {
         return null;
      } else {
         // Group 3 of the config archive holds these entries, indexed by id.
         byte[] configBuf = Archive2.getFile(Archive.configArchive, 3, id, -138984167);
         type = new LocType();
         // A missing file still produces and caches a default instance, so later lookups of that
         // id return the empty entry instead of retrying.
         if(configBuf != null) {
            decodeStream(type, new Buffer2(configBuf), (byte) 27);
         }

         // The put argument order is value first, then key.
         cache.put(type, key);
         return type;
      }
   }

   /**
    * Nulls the shared archive and sprite cache and zeroes cachedCount. Lookups return null and
    * model methods cannot load until both are set again.
    */
   public static void resetStatics() {
      Archive.configArchive = null;
      ClientUtil.spriteCache = null;
      cachedCount = 0;
   }

   /**
    * Static form of modelsLoaded. Every non-empty fallback slot must be ready, and a check at or
    * below -1873412358 throws.
    */
   public static boolean allModelsReady(LocType type, int check) {
      if(type == null) {
         return type.modelsLoaded(check);
      } else {
         boolean ready = true;

         for(int i = 0; i < 5; ++i) {
            try {
               if(check <= -1873412358) {
                  throw new IllegalStateException();
               }

               if(-1 != type.fallbackModelIds[i] && !ClientUtil.spriteCache.isFileReady(type.fallbackModelIds[i], 0, -125534129)) {
                  ready = false;
               }
            } catch (RuntimeException ex) {
               throw ExceptionWrapper.wrap(ex, "ho.ah(" + ')');
            }
         }

         return ready;
      }
   }

   /**
    * Same decode loop as decodeStream without the exception wrapping. 1327974682 clears
    * readOpcode's threshold of 1065291128.
    */
   public static void decodeFields(LocType type, Buffer2 buffer) {
      if(type == null) {
         type.modelsReadyA();
      }

      while (true) {
         // An opcode of 0 ends the entry, and no bytes after it are read.
         int opcode = Buffer2.readUnsignedByte(buffer, (byte) 22);
         if (opcode == 0) {
            return;
         }

         readOpcode(type, buffer, opcode, 1327974682);
      }
   }

   /**
    * Same cache-then-archive lookup as getById, including caching a default instance when the file
    * is missing.
    */
   public static LocType getByIndex(int id) {
      long key = (long)id;
      LocType type = (LocType)LruCache.get(cache, key);
      if(type != null) {
         return type;
      } else if(Archive.configArchive == null) {
         return null;
      } else {
         byte[] uncompressedData = Archive2.getFile(Archive.configArchive, 3, id, -138984167);
         type = new LocType();
         if(uncompressedData != null) {
            decodeStream(type, new Buffer2(uncompressedData), (byte) -6);
         }

         cache.put(type, key);
         return type;
      }
   }

   /**
    * Same reset as resetStatics.
    */
   public static void resetStaticsAlt() {
      Archive.configArchive = null;
      ClientUtil.spriteCache = null;
      cachedCount = 0;
   }

   /**
    * Empties the shared cache, so the next lookup of any id decodes it again from the archive.
    */
   public static void clearCacheSecondary() {
      cache.clear();
   }

   public static void clearWeakCache() {
      cache.clear();
   }

   /**
    * Static form of modelsReadyB. A null model list counts as ready, and otherwise every id must
    * be ready in the sprite cache.
    */
   public static boolean allBaseModelsReady(LocType type) {
      if(type.modelIds == null) {
         return true;
      } else {
         boolean ready = true;

         for(int i = 0; i < type.modelIds.length; ++i) {
            if(!ClientUtil.spriteCache.isFileReady(type.modelIds[i], 0, -125534129)) {
               ready = false;
            }
         }

         return ready;
      }
   }

   public static void clearStrongCache() {
      cache.clear();
   }

   /**
    * Same fallback build as buildDefaultModel. Any check at or below 469846812 throws on the first
    * slot, so callers must pass a larger value.
    */
   public Model2 buildCombinedModel(int check) {
      try {
         Model2[] parts = new Model2[5];
         int j = 0;
         int count = 0;

         int i;
         for(i = 0; i < 5; ++i) {
            if(check <= 469846812) {
               throw new IllegalStateException();
            }

            if(-1 != this.fallbackModelIds[i]) {
               if(check <= 469846812) {
                  throw new IllegalStateException();
               }

               parts[count] = Model2.load(ClientUtil.spriteCache, this.fallbackModelIds[i], 0);
               ++count;
            }
         }

         Model2 model = new Model2(parts, count);
         if(this.recolorFrom != null) {
            if(check <= 469846812) {
               throw new IllegalStateException();
            }

            for(i = 0; i < this.recolorFrom.length; ++i) {
               if(check <= 469846812) {
                  throw new IllegalStateException();
               }

               model.recolor(this.recolorFrom[i], this.recolorTo[i]);
            }
         }

         if(this.textureFrom != null) {
            if(check <= 469846812) {
               throw new IllegalStateException();
            }

            for(; j < this.textureFrom.length; ++j) {
               ArrayUtil2.replaceShortValue(model, this.textureFrom[j], this.textureTo[j]);
            }
         }

         return model;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.ag(" + ')');
      }
   }

   /**
    * Static form of buildBaseModel. It returns null when opcode 2 never appeared.
    */
   public static Model2 buildModelAlt(LocType type) {
      if(type.modelIds == null) {
         return null;
      } else {
         int length = type.modelIds.length;
         Model2[] parts = new Model2[length];
         int j = 0;

         int i;
         for(i = 0; i < type.modelIds.length; ++i) {
            parts[i] = Model2.load(ClientUtil.spriteCache, type.modelIds[i], 0);
         }

         Model2 model;
         // A single model is used directly rather than wrapped in a combined Model2, so recolor
         // and texture swaps are applied to the loaded part itself.
         if(length == 1) {
            model = parts[0];
         } else {
            model = new Model2(parts, length);
         }

         if(type.recolorFrom != null) {
            for(i = 0; i < type.recolorFrom.length; ++i) {
               model.recolor(type.recolorFrom[i], type.recolorTo[i]);
            }
         }

         if(type.textureFrom != null) {
            for(; j < type.textureFrom.length; ++j) {
               ArrayUtil2.replaceShortValue(model, type.textureFrom[j], type.textureTo[j]);
            }
         }

         return model;
      }
   }

   /**
    * Static form of buildFallbackModel, packing the non-empty slots before joining them.
    */
   public static Model2 buildFallbackModelFor(LocType type) {
      if(type == null) {
         return type.buildDefaultModel();
      } else {
         Model2[] parts = new Model2[5];
         int j = 0;
         int count = 0;

         int i;
         for(i = 0; i < 5; ++i) {
            if(-1 != type.fallbackModelIds[i]) {
               parts[count] = Model2.load(ClientUtil.spriteCache, type.fallbackModelIds[i], 0);
               ++count;
            }
         }

         Model2 model = new Model2(parts, count);
         if(type.recolorFrom != null) {
            for(i = 0; i < type.recolorFrom.length; ++i) {
               model.recolor(type.recolorFrom[i], type.recolorTo[i]);
            }
         }

         if(type.textureFrom != null) {
            for(; j < type.textureFrom.length; ++j) {
               ArrayUtil2.replaceShortValue(model, type.textureFrom[j], type.textureTo[j]);
            }
         }

         return model;
      }
   }

   /**
    * Same readiness rule as modelsLoaded without the check argument: every non-empty fallback slot
    * must be ready.
    */
   public boolean fallbackModelsReady() {
      boolean ready = true;

      for(int i = 0; i < 5; ++i) {
         if(-1 != this.fallbackModelIds[i] && !ClientUtil.spriteCache.isFileReady(this.fallbackModelIds[i], 0, -125534129)) {
            ready = false;
         }
      }

      return ready;
   }

   /**
    * Loads every id in the main list in order. One id gives that model as is; more are joined
    * through Model2. The recolor pairs are applied first, then the texture pairs.
    */
   public Model2 buildBaseModel() {
      if(this.modelIds == null) {
         return null;
      } else {
         int length = this.modelIds.length;
         Model2[] parts = new Model2[length];
         int j = 0;

         int i;
         for(i = 0; i < this.modelIds.length; ++i) {
            parts[i] = Model2.load(ClientUtil.spriteCache, this.modelIds[i], 0);
         }

         Model2 model;
         if(length == 1) {
            model = parts[0];
         } else {
            model = new Model2(parts, length);
         }

         if(this.recolorFrom != null) {
            for(i = 0; i < this.recolorFrom.length; ++i) {
               model.recolor(this.recolorFrom[i], this.recolorTo[i]);
            }
         }

         if(this.textureFrom != null) {
            for(; j < this.textureFrom.length; ++j) {
               ArrayUtil2.replaceShortValue(model, this.textureFrom[j], this.textureTo[j]);
            }
         }

         return model;
      }
   }

   /**
    * Same steps and results as buildBaseModel.
    */
   public Model2 buildBaseModelAlt() {
      if(this.modelIds == null) {
         return null;
      } else {
         int length = this.modelIds.length;
         Model2[] parts = new Model2[length];
         int j = 0;

         int i;
         for(i = 0; i < this.modelIds.length; ++i) {
            parts[i] = Model2.load(ClientUtil.spriteCache, this.modelIds[i], 0);
         }

         Model2 model;
         if(length == 1) {
            model = parts[0];
         } else {
            model = new Model2(parts, length);
         }

         if(this.recolorFrom != null) {
            for(i = 0; i < this.recolorFrom.length; ++i) {
               model.recolor(this.recolorFrom[i], this.recolorTo[i]);
            }
         }

         if(this.textureFrom != null) {
            for(; j < this.textureFrom.length; ++j) {
               ArrayUtil2.replaceShortValue(model, this.textureFrom[j], this.textureTo[j]);
            }
         }

         return model;
      }
   }

   /**
    * Another copy of the decode loop; it passes 1825914368, which clears readOpcode's threshold.
    */
   public static void decodeBody(LocType type, Buffer2 buffer) {
      if(type == null) {
         type.modelsReadyB();
      }

      while (true) {
         int opcode = Buffer2.readUnsignedByte(buffer, (byte) 90);
         if (opcode == 0) {
            return;
         }

         readOpcode(type, buffer, opcode, 1825914368);
      }
   }

   /**
    * True for a null model list; otherwise it is false as soon as any id is not ready, though the
    * loop still visits all of them.
    */
   public boolean modelsReadyB() {
      if(this.modelIds == null) {
         return true;
      } else {
         boolean ready = true;

         for(int i = 0; i < this.modelIds.length; ++i) {
            if(!ClientUtil.spriteCache.isFileReady(this.modelIds[i], 0, -125534129)) {
               ready = false;
            }
         }

         return ready;
      }
   }

   /**
    * Same opcode table as decodeOpcodeB. Only the constants passed to the Buffer2 read methods
    * differ.
    */
   void decodeOpcode(Buffer2 buffer, int opcode) {
      if(opcode == 1) {
         this.idHash = Buffer2.readUnsignedByte(buffer, (byte) 34) * 889820555;
      } else {
         int i;
         if(opcode == 2) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) 22);
            this.modelIds = new int[count];

            for(i = 0; i < count; ++i) {
               this.modelIds[i] = buffer.readUnsignedShort(488449827);
            }
         } else if(3 == opcode) {
            this.solid = true;
         } else if(opcode == 40) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) -51);
            this.recolorFrom = new short[count];
            this.recolorTo = new short[count];

            for(i = 0; i < count; ++i) {
               this.recolorFrom[i] = (short) buffer.readUnsignedShort(-789045112);
               this.recolorTo[i] = (short) buffer.readUnsignedShort(-833872139);
            }
         } else if(41 == opcode) {
            int count = Buffer2.readUnsignedByte(buffer, (byte) -56);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for(i = 0; i < count; ++i) {
               this.textureFrom[i] = (short) buffer.readUnsignedShort(1648428516);
               this.textureTo[i] = (short) buffer.readUnsignedShort(800834909);
            }
         } else if(opcode >= 60 && opcode < 70) {
            // As in the other decoders, the slot is opcode - 60, so 60 to 64 fill the five slots.
            this.fallbackModelIds[opcode - 60] = buffer.readUnsignedShort(-746663565);
         }
      }

   }

   /**
    * Same build as buildDefaultModel: the non-empty fallback slots are packed, joined, recoloured,
    * then retextured.
    */
   public Model2 buildFallbackModel() {
      Model2[] parts = new Model2[5];
      int j = 0;
      int count = 0;

      int i;
      for(i = 0; i < 5; ++i) {
         if(-1 != this.fallbackModelIds[i]) {
            parts[count] = Model2.load(ClientUtil.spriteCache, this.fallbackModelIds[i], 0);
            ++count;
         }
      }

      Model2 model = new Model2(parts, count);
      if(this.recolorFrom != null) {
         for(i = 0; i < this.recolorFrom.length; ++i) {
            model.recolor(this.recolorFrom[i], this.recolorTo[i]);
         }
      }

      if(this.textureFrom != null) {
         for(; j < this.textureFrom.length; ++j) {
            ArrayUtil2.replaceShortValue(model, this.textureFrom[j], this.textureTo[j]);
         }
      }

      return model;
   }

   /**
    * Empties the shared cache like the other clear methods.
    */
   public static void clearSoftCache() {
      cache.clear();
   }

   // Reads one attribute selected by its opcode.
   public static void readOpcode(LocType type, Buffer2 buffer, int opcode, int check) {
      if(type == null) {
         type.readFromBuffer(buffer, opcode, opcode);
         return;
      }

      try {
         int i;
         // Every branch throws when check is at or below 1065291128, so the decode loops all pass
         // larger constants.
         if(1 == opcode) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            // One unsigned byte stored multiplied; the match checks reverse it by multiplying with
            // -504403421.
            type.idHash = Buffer2.readUnsignedByte(buffer, (byte) 34) * 889820555;
         } else {
            int count;
            if(2 == opcode) {
               if(check <= 1065291128) {
                  throw new IllegalStateException();
               }

               // The array is sized from the byte count before any ids are read, so a short buffer
               // fails partway with the array already replaced.
               count = Buffer2.readUnsignedByte(buffer, (byte) -72);
               type.modelIds = new int[count];

               for(i = 0; i < count; ++i) {
                  if(check <= 1065291128) {
                     return;
                  }

                  type.modelIds[i] = buffer.readUnsignedShort(198556895);
               }
            } else if(3 == opcode) {
               if(check <= 1065291128) {
                  throw new IllegalStateException();
               }

               type.solid = true;
            } else if(40 == opcode) {
               if(check <= 1065291128) {
                  throw new IllegalStateException();
               }

               count = Buffer2.readUnsignedByte(buffer, (byte) 61);
               // Both arrays are allocated before the pairs are read, and each pair is read
               // from-value then to-value.
               type.recolorFrom = new short[count];
               type.recolorTo = new short[count];

               for(i = 0; i < count; ++i) {
                  if(check <= 1065291128) {
                     throw new IllegalStateException();
                  }

                  type.recolorFrom[i] = (short) buffer.readUnsignedShort(-307545082);
                  type.recolorTo[i] = (short) buffer.readUnsignedShort(1381436425);
               }
            } else if(41 == opcode) {
               if(check <= 1065291128) {
                  throw new IllegalStateException();
               }

               count = Buffer2.readUnsignedByte(buffer, (byte) 68);
               type.textureFrom = new short[count];
               type.textureTo = new short[count];

               for(i = 0; i < count; ++i) {
                  if(check <= 1065291128) {
                     return;
                  }

                  type.textureFrom[i] = (short) buffer.readUnsignedShort(361572387);
                  type.textureTo[i] = (short) buffer.readUnsignedShort(-542261067);
               }
            } else if(opcode >= 60 && opcode < 70) {
               if(check <= 1065291128) {
                  throw new IllegalStateException();
               }

               // Opcodes outside 1, 2, 3, 40, 41 and 60 to 69 fall through untouched and consume
               // no bytes.
               type.fallbackModelIds[opcode - 60] = buffer.readUnsignedShort(-194759337);
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.al(" + ')');
      }
   }

   /**
    * Instance version of decodeStream: it reads opcodes into this until 0 and wraps any runtime
    * failure.
    */
   void decodeLoop(Buffer2 buffer, byte check) {
      try {
         while (true) {
            int opcode = Buffer2.readUnsignedByte(buffer, (byte) 22);
            if (opcode == 0) {
               return;
            }

            readOpcode(this, buffer, opcode, 1203941921);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.ai(" + ')');
      }
   }

   /**
    * Same build as buildBaseModel, but any check other than 1616456205 throws, even when the model
    * list is null.
    */
   public Model2 buildModels(int check) {
      try {
         if(this.modelIds == null) {
            // With no model list and the expected check, the result is null, matching
            // buildBaseModel.
            if(check != 1616456205) {
               throw new IllegalStateException();
            }

            return null;
         } else {
            int length = this.modelIds.length;
            Model2[] parts = new Model2[length];
            int j = 0;

            int i;
            for(i = 0; i < this.modelIds.length; ++i) {
               if(check != 1616456205) {
                  throw new IllegalStateException();
               }

               parts[i] = Model2.load(ClientUtil.spriteCache, this.modelIds[i], 0);
            }

            Model2 model;
            if(length == 1) {
               if(check != 1616456205) {
                  throw new IllegalStateException();
               }

               model = parts[0];
            } else {
               model = new Model2(parts, length);
            }

            if(this.recolorFrom != null) {
               if(check != 1616456205) {
                  throw new IllegalStateException();
               }

               for(i = 0; i < this.recolorFrom.length; ++i) {
                  if(check != 1616456205) {
                     throw new IllegalStateException();
                  }

                  model.recolor(this.recolorFrom[i], this.recolorTo[i]);
               }
            }

            if(this.textureFrom != null) {
               if(check != 1616456205) {
                  throw new IllegalStateException();
               }

               for(; j < this.textureFrom.length; ++j) {
                  if(check != 1616456205) {
                     throw new IllegalStateException();
                  }

                  ArrayUtil2.replaceShortValue(model, this.textureFrom[j], this.textureTo[j]);
               }
            }

            return model;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.am(" + ')');
      }
   }

   /**
    * Same opcode table as readOpcode, but each value is read through a different Buffer2 method.
    * The bytes consumed per value therefore depend on those methods, not on the unsigned byte and
    * short reads used elsewhere.
    */
   void readFromBuffer(Buffer2 buffer, int opcode, int check) {
      try {
         if(opcode == 1) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            this.idHash = Buffer2.readUnsignedByte(buffer, (byte) 34) * 889820555;
         } else if(opcode == 2) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            int count = Buffer2.readUnsignedByte(buffer, (byte) -72);
            this.modelIds = new int[count];

            for(int i = 0; i < count; ++i) {
               if(check <= 1065291128) {
                  return;
               }

               // readShortB fills model ids here, where readOpcode uses readUnsignedShort.
               this.modelIds[i] = buffer.readShortB(198556895);
            }
         } else if(opcode == 3) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            this.solid = true;
         } else if(opcode == 40) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            int count = Buffer2.readUnsignedByte(buffer, (byte) 61);
            this.recolorFrom = new short[count];
            this.recolorTo = new short[count];

            for(int i = 0; i < count; ++i) {
               if(check <= 1065291128) {
                  throw new IllegalStateException();
               }

               // Recolor values come from readBigSmart and readIntMixedAlt and are narrowed to
               // short, so only their low 16 bits are kept.
               this.recolorFrom[i] = (short) buffer.readBigSmart(-307545082);
               this.recolorTo[i] = (short) buffer.readIntMixedAlt(1381436425);
            }
         } else if(opcode == 41) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            int count = Buffer2.readUnsignedByte(buffer, (byte) 68);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for(int i = 0; i < count; ++i) {
               if(check <= 1065291128) {
                  return;
               }

               this.textureFrom[i] = (short) buffer.readVarIntFull(361572387);
               this.textureTo[i] = (short) buffer.readMediumA(-542261067);
            }
         } else if(opcode >= 60 && opcode < 70) {
            if(check <= 1065291128) {
               throw new IllegalStateException();
            }

            this.fallbackModelIds[opcode - 60] = buffer.readIntMixedD(-194759337);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "ho.al(" + ')');
      }
   }

   /**
    * Same rule as matchesKeyC: mode 1 adds 7 to the key before comparing with the decoded id.
    */
   public boolean matchesKeyA(int key, int mode) {
      boolean matches = false;
      if(mode == 1) {
         return key + sizeOffset == this.idHash * -504403421;
      } else {
         if(key == this.idHash * -504403421) {
            matches = true;
         }

         return matches;
      }
   }

   /**
    * Same result as modelsReadyB: a null list is ready, and otherwise every model id must be
    * ready.
    */
   public boolean modelsReadyA() {
      if(this.modelIds == null) {
         return true;
      } else {
         boolean ready = true;

         for(int i = 0; i < this.modelIds.length; ++i) {
            if(!ClientUtil.spriteCache.isFileReady(this.modelIds[i], 0, -125534129)) {
               ready = false;
            }
         }

         return ready;
      }
   }

   /**
    * Third copy of the cached lookup. Hits return the shared instance, and misses decode and cache
    * even an empty entry.
    */
   public static LocType getByKey(int id) {
      long key = (long)id;
      LocType type = (LocType)LruCache.get(cache, key);
      if(type != null) {
         return type;
      } else if(Archive.configArchive == null) {
         return null;
      } else {
         byte[] compressedData = Archive2.getFile(Archive.configArchive, 3, id, -138984167);
         type = new LocType();
         // Despite the variable name, the bytes go straight into Buffer2 and are decoded with no
         // further step here.
         if(compressedData != null) {
            decodeStream(type, new Buffer2(compressedData), (byte) -12);
         }

         cache.put(type, key);
         return type;
      }
   }
}
