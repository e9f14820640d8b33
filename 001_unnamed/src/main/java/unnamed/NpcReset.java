/*
 * Decodes config records that hold a single count value from group 16 of BufferTask.configArchive,
 * and keeps them in a 64-entry LruCache keyed by id. loadConfig checks the cache first; otherwise
 * it fetches the file, runs the opcode loop and caches the result. The decode loops read
 * unsigned-byte opcodes until a 0 terminator and pass each one to decodeEntry, which acts only on
 * opcode 5. The rest of the class is static helpers with no tie to the cache: sequence loading,
 * mask generation, a clan member action packet, a client view reset and small setters.
 */
package unnamed;

import net.runelite.api.events.PostAnimation;

public class NpcReset extends LinkedNode {

   public static int archiveStoreId;
   static final int OPCODE_COUNT = 5;
   static final int MAX_LENGTH = 2048;
   /**
    * File count of group 16 multiplied by a fixed constant; setArchive and setArchiveAlt set it.
    */
   public static int archiveFlags;
   static final int DEFAULT = 0;
   public static LruCache cache = new LruCache(64);
    /**
     * Stored scaled by a fixed constant, as decodeEntry writes it; it stays 0 when the record has
     * no opcode 5.
     */
    public int count;

    NpcReset() {
      this.count = 0;
   }

   /**
    * loadConfig reads from the archive stored here, and archiveFlags is refreshed from it.
    */
   public static void setArchive(Archive loader) {
      BufferTask.configArchive = loader;
      archiveFlags = BufferTask.configArchive.getFileCount(16, -1860859604) * -1606410323;
   }

   /**
    * Same steps as setArchive.
    */
   public static void setArchiveAlt(Archive loader) {
      BufferTask.configArchive = loader;
      archiveFlags = BufferTask.configArchive.getFileCount(16, -1669335258) * -1606410323;
   }

   /**
    * Returns the cached record for id i, or decodes and caches a new one. Every caller of an id
    * shares the same instance.
    */
   public static NpcReset loadConfig(int i) {
      NpcReset config = (NpcReset)LruCache.get(cache, (long)i);
      if(config != null) {
         return config;
      } else {
         byte[] data = Archive.getFile(BufferTask.configArchive, 16, i, -138984167);
         config = new NpcReset();
         // A missing file still yields a record with count 0, which is cached, so later lookups of
         // that id skip the archive.
         if(data != null) {
            // -118 is negative, so the terminator check in decodeLoopChecked passes.
            config.decodeLoopChecked(new PacketBuffer2(data), (byte)-118);
         }

         cache.put(config, (long)i);
         return config;
      }
   }

   /**
    * Same steps as loadConfig.
    */
   public static NpcReset loadConfigAlt(int i) {
      NpcReset config = (NpcReset)LruCache.get(cache, (long)i);
      if(config != null) {
         return config;
      } else {
         byte[] data = Archive.getFile(BufferTask.configArchive, 16, i, -138984167);
         config = new NpcReset();
         if(data != null) {
            config.decodeLoopChecked(new PacketBuffer2(data), (byte)-118);
         }

         cache.put(config, (long)i);
         return config;
      }
   }

   /**
    * session.name holds the form returned by Base37Codec2.normalizeName, not the raw input.
    */
   public static void setName(FriendsChatSession session, String name) {
      if(session == null) {
         session.getOwner();
      }

      session.name = Base37Codec2.normalizeName(name);
   }

   /**
    * Static form of the opcode loop: reads opcodes until 0, then calls finishStatic.
    */
   public static void decodeAll(NpcReset def, PacketBuffer2 buffer) {
      if(def == null) {
         def.decodeLoopC(buffer);
      }

      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-89);
         // Opcode 0 ends the record.
         if(opcode == DEFAULT) {
            finishStatic(def, -1224944418);
            return;
         }

         def.decodeEntry(buffer, opcode, 1554057529);
      }
   }

   void decodeLoop(PacketBuffer2 buffer) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)27);
         if(opcode == DEFAULT) {
            finishStatic(this, -893536953);
            return;
         }

         this.decodeEntry(buffer, opcode, -845491537);
      }
   }

   /**
    * Same loop as decodeLoop; only the check values passed on differ.
    */
   void decodeLoopAlt(PacketBuffer2 buffer) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-104);
         if(opcode == DEFAULT) {
            finishStatic(this, 1737599340);
            return;
         }

         this.decodeEntry(buffer, opcode, 1883378866);
      }
   }

   /**
    * Wrapping variant used by loadConfig. approxExecCount must be negative, or reaching the
    * terminator throws an IllegalStateException, which is wrapped with its tag.
    */
   void decodeLoopChecked(PacketBuffer2 buffer, byte approxExecCount) {
      try {
         while(true) {
            int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)91);
            if(opcode == DEFAULT) {
               if(approxExecCount >= 0) {
                  throw new IllegalStateException();
               }

               finishStatic(this, 1160722520);
               return;
            }

            this.decodeEntry(buffer, opcode, 1129575553);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gf.an()");
      }
   }

   /**
    * Same loop as decodeLoop with different check values.
    */
   void decodeLoopB(PacketBuffer2 buffer) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)-13);
         if(opcode == DEFAULT) {
            finishStatic(this, 1463396775);
            return;
         }

         this.decodeEntry(buffer, opcode, 1597489694);
      }
   }

   /**
    * Same loop as decodeLoop, passing the same check values.
    */
   void decodeLoopC(PacketBuffer2 buffer) {
      while(true) {
         int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte)27);
         if(opcode == DEFAULT) {
            finishStatic(this, -893536953);
            return;
         }

         this.decodeEntry(buffer, opcode, -845491537);
      }
   }

   /**
    * Clears EntityDefinition.cache and wraps any RuntimeException with a tag.
    */
   public static void clearCache(int i) {
      try {
         EntityDefinition.cache.clear();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gf.aj()");
      }
   }

   void clearState() {
   }

   /**
    * Only opcode 5 carries data, an unsigned short; any other opcode consumes no bytes beyond
    * itself. For example, the bytes 5, 0x00, 0x0A, 0 store 10 times the constant in count and end
    * the record. A check of -1805166981 throws, and none of this class's loops passes it.
    */
   void decodeEntry(PacketBuffer2 buffer, int opcode, int check) {
      if(OPCODE_COUNT == opcode) {
         try {
            if(check == -1805166981) {
               throw new IllegalStateException();
            }

            this.count = buffer.readUnsignedShort(729850417) * 1353423477;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "gf.ai()");
         }
      }

   }

   void finish(int i) {
   }

   /**
    * Writes z into position.z scaled by a fixed constant.
    */
   public static void setZ(Position position, int z) {
      if(position == null) {
         position.setZFromInt(z, z);
      }

      position.z = z * 1355309627;
   }

   /**
    * Inverts target.muted through UserSettings.setMuted rather than writing the field directly.
    */
   public static void toggleFlag(UserSettings target) {
      UserSettings.setMuted(target, !target.muted, (byte)16);
   }

   /**
    * Builds four square byte masks with side maskSet.size times a fixed constant and stores them
    * in masks[7][0] to masks[7][3]; masks[7] must already have at least four slots. Each mask
    * applies the same threshold test in a different traversal order, which gives mirrored, rotated
    * or transposed versions of one pattern. Sizes are multiplied as longs before the cast to int.
    */
   public static void fillMasks(MaskSet maskSet) {
      byte[] maskA = new byte[(int)((long)(maskSet.size * 1179002257) * (long)(maskSet.size * 1179002257))];
      byte[] maskB = new byte[(int)((long)(maskSet.size * 1179002257) * (long)(maskSet.size * 1179002257))];
      int idxB = 0;

      int y;
      int x;
      for(y = 0; y < maskSet.size * 1179002257; ++y) {
         for(x = 0; x < maskSet.size * 1179002257; ++x) {
            // A cell becomes -1 (all bits set) when x >= y - side / 2. With side 4 the threshold
            // is y - 2, so rows 0 to 2 are fully set and row 3 is set from column 1, leaving only
            // index 12 at 0.
            if(x >= y - maskSet.size * 1179002257 / 2) {
               maskB[idxB] = -1;
            }

            ++idxB;
         }
      }

      maskSet.masks[7][0] = maskB;
      byte[] maskC = new byte[(int)((long)(maskSet.size * 1179002257) * (long)(maskSet.size * 1179002257))];
      int idxC = 0;

      // Rows are visited bottom-up, giving the vertical mirror of mask 0.
      for(y = maskSet.size * 1179002257 - 1; y >= 0; --y) {
         for(x = 0; x < maskSet.size * 1179002257; ++x) {
            if(x >= y - maskSet.size * 1179002257 / 2) {
               maskC[idxC] = -1;
            }

            ++idxC;
         }
      }

      maskSet.masks[7][1] = maskC;
      byte[] maskD = new byte[(int)((long)(maskSet.size * 1179002257) * (long)(maskSet.size * 1179002257))];
      int idxD = 0;

      // Rows and columns are both reversed, giving mask 0 turned 180 degrees.
      for(y = maskSet.size * 1179002257 - 1; y >= 0; --y) {
         for(x = maskSet.size * 1179002257 - 1; x >= 0; --x) {
            if(x >= y - maskSet.size * 1179002257 / 2) {
               maskD[idxD] = -1;
            }

            ++idxD;
         }
      }

      maskSet.masks[7][2] = maskD;
      byte[] maskE = new byte[(int)((long)(maskSet.size * 1179002257) * (long)(maskSet.size * 1179002257))];
      int idxE = 0;

      // Columns form the outer loop with rows reversed inside, giving a transposed variant.
      for(x = 0; x < maskSet.size * 1179002257; ++x) {
         for(y = maskSet.size * 1179002257 - 1; y >= 0; --y) {
            if(y >= x - maskSet.size * 1179002257 / 2) {
               maskE[idxE] = -1;
            }

            ++idxE;
         }
      }

      maskSet.masks[7][3] = maskE;
   }

   /**
    * Writes the value into the grid's own bits and returns it.
    */
   public static boolean isVisible(BitGrid map, int srcX, int srcY, int dstX, int dstY, boolean isProjectile) {
      return map.set(srcX, srcY, dstX, dstY, isProjectile);
   }

   /**
    * Holds the sequenceCache lock throughout. Returns the cached sequence, or decodes group 12 of
    * animStore. computeTotals runs even when the file is missing, then the result is cached.
    */
   public static AnimationSequence2 loadSeq(int id, int check) {
      AnimationSequence2 type;
      synchronized(AnimationSequence2.sequenceCache) {
         try {
            type = (AnimationSequence2)LruCache.get(AnimationSequence2.sequenceCache, (long)id);
            if(type == null) {
               byte[] data = Archive.getFile(AnimationSequence2.animStore, 12, id, -138984167);
               type = new AnimationSequence2();
               if(data != null) {
                  AnimationSequence2.decodeInto(type, new PacketBuffer2(data), 1871736615);
               }

               type.computeTotals(-1416047302);
               AnimationSequence2.sequenceCache.put(type, (long)id);
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "gf.aj()");
         }

         // When animId is -1, it is set to id and PostAnimation is posted; later calls for that
         // instance find animId set and skip the post. The event is posted while the lock is still
         // held.
         if(type.animId == -1) {
            type.animId = id;
            ReflectionPacker.client.getCallbacks().post(new PostAnimation(type));
         }
      }

      return type;
   }

   /**
    * While loads are in progress, this resets the client, and b must be 0. Otherwise it records
    * the player stat and switches the game state. It then saves the packetWriter's channel into
    * AmbientSound.cache, fetching it before resetChannel runs on that writer.
    */
   static final void resetView(byte b) {
      try {
         if(client.loadingCount * 151075783 > 0) {
            if(b != 0) {
               throw new IllegalStateException();
            }

            ClientUtils6.resetClient(-714035305);
         } else {
            PlayerStats.accumulateDuration(client.playerStat, 1306984710);
            client.setGameState(40);
            AmbientSound.cache = client.packetWriter.getChannelSafe((byte)-11);
            NetworkManager.resetChannel(client.packetWriter, 1652318382);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gf.ha()");
      }
   }

   /**
    * Returns without sending when the channel slot is empty or targetIdx is outside 0 to count -
    * 1.
    */
   static final void sendClanAction(int clanId, int targetIdx, boolean isKick, int checkId) {
      try {
         if(client.clanChannels[clanId] == null) {
            return;
         }

         if(targetIdx >= 0 && targetIdx < client.clanChannels[clanId].getMemberCountChecked((byte)33)) {
            ClanMember2 member = (ClanMember2)client.clanChannels[clanId].members.get(targetIdx);
            Packet pkt = ChunkFactory.createLoader(ItemCategory.CATEGORY_4, client.packetWriter.connection, (byte)54);
            // The length byte is the name's size from FriendsChatSession.sizeOf plus 4 for the
            // fixed fields written after it; for example, a size of 7 writes 11.
            pkt.buffer.writeByte(FriendsChatSession.sizeOf(PlayerName.rawTextOf(member.memberInfo, 1445825148), -569451267) + 4, (byte)101);
            pkt.buffer.writeByte(clanId, (byte)50);
            pkt.buffer.writeShortOffset(targetIdx, (byte)-24);
            PacketBuffer2.writeBooleanTo(pkt.buffer, isKick, 0);
            // Writes the same raw text that was sized for the length byte.
            PacketBuffer2.writeCString(pkt.buffer, PlayerName.rawTextOf(member.memberInfo, -958000089), -1559098139);
            client.packetWriter.queuePacket(pkt, (byte)-128);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gf.os()");
      }
   }

   /**
    * Runs at each loop's terminator; for a non-null config it returns without doing anything.
    */
   public static void finishStatic(NpcReset config, int i) {
      if(config == null) {
         config.finish(i);
      }

   }

   void releaseQuiet() {
   }

   /**
    * Clears this class's own cache, which clearCache leaves alone; resetAll calls both.
    */
   public static void clearOwnCache(int i) {
      cache.clear();
   }

}
