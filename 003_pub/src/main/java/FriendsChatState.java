/*
 * Keeps the member list of a friends chat along with its name, owner, kick rank and the local
 * player's rank, in a NameableStore built with 500. Snapshot readers (readState, readRankList,
 * readAllMembers, readFullState) can replace the whole member list. Delta readers
 * (readMemberStatic, readUpdate, readMemberList, readSingleMember) add, refresh or remove one
 * entry. Every member write ends in updateOwnRank, which copies the member's rank into ownRank
 * when its key equals nameSource.getOwnerKey. The store callbacks onKeysChanged and onEntryRemoved
 * become deferred FriendsChatMemberJoined and FriendsChatMemberLeft events.
 */
import net.runelite.api.FriendsChatManager;
import net.runelite.api.FriendsChatMember;
import net.runelite.api.FriendsChatRank;
import net.runelite.api.events.FriendsChatMemberJoined;
import net.runelite.api.events.FriendsChatMemberLeft;

public class FriendsChatState extends NameableStore implements FriendsChatManager {
   /**
    * Stored scaled; read it through getOwnRankIndex or getMyRank.
    */
   public int ownRank;
   /**
    * Raw rank byte from the last snapshot; getKickRank maps it to a FriendsChatRank.
    */
   public byte kickRank;
   public String name;
   public String owner;
   /**
    * Advanced on every member write; the slot value passed to entry.set is derived from it.
    */
   int nextSlot;
   /**
    * Tags each CacheKey3 built from a member name read off the wire.
    */
   final LocaleCategory context;
   /**
    * Supplies the owner key that updateOwnRank compares against.
    */
   final NameSource nameSource;

   public FriendsChatState(LocaleCategory context, NameSource nameSource) {
      super(500);
      this.name = null;
      this.owner = null;
      // Starts equal to the per-write increment, so the first member write sees it already
      // advanced twice.
      this.nextSlot = 846221747;
      this.context = context;
      this.nameSource = nameSource;
   }

   /**
    * Returns the character count plus one, so "abc" gives 4; check is ignored, and a null text
    * fails with a wrapped NullPointerException.
    */
   public static int stringLength(String text, int check) {
      try {
         int length = text.length();
         return 1 + length;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.bh(" + ')');
      }
   }

   public static void setOwnerStatic(FriendsChatState state, String text, byte check) {
      if(state == null) {
         state.setOwnerText(text, check);
      }

      try {
         // The owner is always stored in the form returned by Archive.normalizeName.
         state.owner = Archive.normalizeName(text, -330686398);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.am(" + ')');
      }
   }

   /**
    * Reads one whole-chat snapshot in wire order: owner string, base-37 packed name, kick rank
    * byte, then a member count. A count of -1 leaves the current members untouched. Any other
    * count clears the store first and then reads that many records of name, world, rank and one
    * skipped string. A count of 0 therefore clears the list and reads nothing.
    */
   public static void readState(FriendsChatState state, Buffer2 buffer) {
      if(null == state) {
         state.clearMembers();
      }

      setOwnerStatic(state, buffer.readJStringAlt((byte)13), (byte)14);
      setNameStatic(state, Base37Codec.decodeBase37(buffer.readLong(1524186319)), 1703128064);
      state.kickRank = buffer.readByte(587875902);
      int memberCount = buffer.readSmartMinus((byte) -95);
      if(-1 != memberCount) {
         state.clearAll(201127787);

         for(int i = 0; i < memberCount; ++i) {
            FriendsChatEntry entry = (FriendsChatEntry)state.findOrCreate((new CacheKey3(buffer.readJStringAlt((byte)76), state.context)), 252788424);
            // The member's world is stored together with a fresh value taken from nextSlot.
            entry.set(buffer.readUnsignedShort(-630769308), (state.nextSlot += 846221747) * 1026475387 - 1, -1492980430);
            entry.rank = buffer.readByte(587875902) * 633256399;
            // This string is read only to move the buffer past it; the reads must stay in wire
            // order.
            buffer.readJStringAlt((byte)-6);
            state.updateOwnRank(entry, -774201602);
         }

      }
   }

   public static void setNameStatic(FriendsChatState state, String text, int check) {
      if(state == null) {
         state.storeOwnerText(text, check);
      }

      try {
         // The name comes from the base-37 decoded long in the snapshot readers and is normalized
         // before it is stored.
         state.name = Archive.normalizeName(text, -330686398);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.an(" + ')');
      }
   }

   /**
    * Runs FriendsChatEntry.clearState on each member by index. check must be 700549413 whenever at
    * least one member exists, or a wrapped IllegalStateException is thrown. With no members the
    * loop body never runs, so any check is accepted.
    */
   public static void clearMembersStatic(FriendsChatState state, int check) {
      if(state == null) {
         state.clearAll2(check);
         return;
      }

      int i = 0;

      try {
         while(i < state.count(1168630001)) {
            if(check != 700549413) {
               throw new IllegalStateException();
            }

            FriendsChatEntry.clearState((FriendsChatEntry) state.getAt(i, (byte) -30), (byte) -26);
            ++i;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.ar(" + ')');
      }
   }

   /**
    * Applies one member delta, read as name, world and rank. A rank of -128 removes the member;
    * any other rank skips one extra string and then adds or refreshes the member.
    */
   public static void readMemberStatic(FriendsChatState state, Buffer2 buffer) {
      if(state == null) {
         state.getName();
      }

      CacheKey3 key = new CacheKey3(buffer.readJStringAlt((byte)-8), state.context);
      int world = buffer.readUnsignedShort(517345001);
      byte rank = buffer.readByte(587875902);
      // a rank of -128 marks a member leaving the chat
      boolean leaving = rank == -128;
      if(leaving) {
         // There is nothing to remove from an empty list, so it returns before the lookup.
         if(state.count(1168630001) == 0) {
            return;
         }

         FriendsChatEntry entry = (FriendsChatEntry)state.getByKey(key, 57168140);
         // A leave is applied only when the stored world equals the world sent. A leave naming a
         // different world keeps the entry.
         if(null != entry && entry.getWorld(-1678499921) == world) {
            state.removeEntry(entry, (byte)28);
         }
      } else {
         buffer.readJStringAlt((byte)3);
         FriendsChatEntry entry = (FriendsChatEntry)state.getByKey(key, 1022949889);
         if(null == entry) {
            // An unknown name is dropped once the count exceeds the store's scaled capacity value;
            // known members are still refreshed.
            if(state.count(1168630001) > state.capacity * 272550841) {
               return;
            }

            entry = (FriendsChatEntry)state.findOrCreate(key, 918494091);
         }

         entry.set(world, (state.nextSlot += 846221747) * 1026475387 - 1, -2002477971);
         // Stored scaled; updateOwnRank converts it into ownRank's own scaled form.
         entry.rank = rank * 633256399;
         state.updateOwnRank(entry, -1760084698);
      }

   }

   @Override
   Node2[] newArray(int size) {
      // A typed array, so the store's slots can hold FriendsChatEntry, which the casts in this
      // class need.
      return new FriendsChatEntry[size];
   }

   public final void readUpdate(Buffer2 buffer) {
      // Same delta format and rules as readMemberStatic, applied to this instance.
      CacheKey3 key = new CacheKey3(buffer.readJStringAlt((byte)24), this.context);
      int world = buffer.readUnsignedShort(-1319629916);
      byte rank = buffer.readByte(587875902);
      boolean leaving = rank == -128;
      if(leaving) {
         if(this.count(1168630001) == 0) {
            return;
         }

         FriendsChatEntry entry = (FriendsChatEntry)this.getByKey(key, 1781194603);
         if(null != entry && entry.getWorld(-1628224429) == world) {
            this.removeEntry(entry, (byte)51);
         }
      } else {
         buffer.readJStringAlt((byte)-33);
         FriendsChatEntry entry = (FriendsChatEntry)this.getByKey(key, -1165648936);
         if(null == entry) {
            if(this.count(1168630001) > this.capacity * 272550841) {
               return;
            }

            entry = (FriendsChatEntry)this.findOrCreate(key, -58376160);
         }

         entry.set(world, (this.nextSlot += 846221747) * 1026475387 - 1, -465244972);
         entry.rank = rank * 633256399;
         this.updateOwnRank(entry, -810245434);
      }

   }

   @Override
   Node2[] allocateBuffer(int size) {
      // Same typed allocation as newArray.
      return new FriendsChatEntry[size];
   }

   final void updateOwnRank(FriendsChatEntry entry, int check) {
      try {
         // Only an entry whose name key equals nameSource.getOwnerKey changes ownRank; otherwise
         // ownRank keeps its old value.
         if(entry.getNameKey(899940869).equals(this.nameSource.getOwnerKey((byte) 65))) {
            this.ownRank = entry.rank * 1166145831;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.ad(" + ')');
      }
   }

   final void assignOwner(String text) {
      // Same normalization as setOwnerStatic, without the exception wrapper.
      this.owner = Archive.normalizeName(text, -330686398);
   }

   final void assignName(String string) {
      // Same normalization as setNameStatic, without the exception wrapper.
      this.name = Archive.normalizeName(string, -330686398);
   }

   /**
    * Same delta as readMemberStatic. check must be above 69206016 for a leave of an existing entry
    * to proceed, and for a dropped unknown name to return quietly; otherwise IllegalStateException
    * is thrown and wrapped. A leave against an empty list returns either way.
    */
   public final void readMemberList(Buffer2 buffer, int check) {
      try {
         CacheKey3 key = new CacheKey3(buffer.readJStringAlt((byte) -45), this.context);
         int world = buffer.readUnsignedShort(1729750046);
         byte rank = buffer.readByte(587875902);
         boolean leaving;
         if(rank == -128) {
            if(check <= 69206016) {
               throw new IllegalStateException();
            }

            leaving = true;
         } else {
            leaving = false;
         }

         if(leaving) {
            if(this.count(1168630001) == 0) {
               if(check <= 69206016) {
                  return;
               }

               return;
            }

            FriendsChatEntry entry = (FriendsChatEntry)this.getByKey(key, -2076256938);
            if(null != entry) {
               if(check <= 69206016) {
                  throw new IllegalStateException();
               }

               if(entry.getWorld(-1193390800) == world) {
                  if(check <= 69206016) {
                     throw new IllegalStateException();
                  }

                  this.removeEntry(entry, (byte) 45);
               }
            }
         } else {
            buffer.readJStringAlt((byte) 19);
            FriendsChatEntry entry = (FriendsChatEntry)this.getByKey(key, -1011059840);
            if(null == entry) {
               if(this.count(1168630001) > this.capacity * 272550841) {
                  if(check <= 69206016) {
                     throw new IllegalStateException();
                  }

                  return;
               }

               entry = (FriendsChatEntry)this.findOrCreate(key, 892317343);
            }

            entry.set(world, (this.nextSlot += 846221747) * 1026475387 - 1, -1372445922);
            entry.rank = rank * 633256399;
            this.updateOwnRank(entry, -1169957100);
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.ag(" + ')');
      }
   }

   /**
    * Same snapshot format as readState. A check of 1000 throws when the count is -1 or positive; a
    * count of 0 passes with any check.
    */
   public final void readRankList(Buffer2 buffer, short check) {
      try {
         setOwnerStatic(this, buffer.readJStringAlt((byte) 20), (byte) 14);
         setNameStatic(this, Base37Codec.decodeBase37(buffer.readLong(2042835015)), 261798949);
         this.kickRank = buffer.readByte(587875902);
         int memberCount = buffer.readSmartMinus((byte) -83);
         if(-1 != memberCount) {
            this.clearAll(2063580697);

            for(int i = 0; i < memberCount; ++i) {
               if(check == 1000) {
                  throw new IllegalStateException();
               }

               FriendsChatEntry entry = (FriendsChatEntry)this.findOrCreate((new CacheKey3(buffer.readJStringAlt((byte) -71), this.context)), -1958564263);
               entry.set(buffer.readUnsignedShort(635591507), (this.nextSlot += 846221747) * 1026475387 - 1, -986901278);
               entry.rank = buffer.readByte(587875902) * 633256399;
               buffer.readJStringAlt((byte) -41);
               this.updateOwnRank(entry, -1230092492);
            }

         } else {
            if(check == 1000) {
               throw new IllegalStateException();
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.ah(" + ')');
      }
   }

   @Override
   Node2 createNode() {
      // Entry factories; every variant builds an empty FriendsChatEntry, which the casts after
      // findOrCreate need.
      return new FriendsChatEntry();
   }

   @Override
   Node2 newEntry() {
      return new FriendsChatEntry();
   }

   @Override
   Node2 createNodeWith(byte check) {
      try {
         return new FriendsChatEntry();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.ap(" + ')');
      }
   }

   public final void readSingleMember(Buffer2 buffer) {
      // Another copy of the delta reader; it behaves like readUpdate.
      CacheKey3 key = new CacheKey3(buffer.readJStringAlt((byte) -33), this.context);
      int world = buffer.readUnsignedShort(-1733848316);
      byte rank = buffer.readByte(587875902);
      boolean leaving = rank == -128;
      if(leaving) {
         if(this.count(1168630001) == 0) {
            return;
         }

         FriendsChatEntry entry = (FriendsChatEntry)this.getByKey(key, -1901992085);
         if(null != entry && entry.getWorld(666780118) == world) {
            this.removeEntry(entry, (byte)59);
         }
      } else {
         buffer.readJStringAlt((byte)23);
         FriendsChatEntry entry = (FriendsChatEntry)this.getByKey(key, 1670600604);
         if(null == entry) {
            if(this.count(1168630001) > this.capacity * 272550841) {
               return;
            }

            entry = (FriendsChatEntry)this.findOrCreate(key, -1518496682);
         }

         entry.set(world, (this.nextSlot += 846221747) * 1026475387 - 1, -1479303878);
         entry.rank = rank * 633256399;
         this.updateOwnRank(entry, -1565188598);
      }

   }

   /**
    * Instance form of clearMembersStatic, with the same check rule.
    */
   public final void clearAll2(int check) {
      int i = 0;

      try {
         while(i < this.count(1168630001)) {
            if(check != 700549413) {
               throw new IllegalStateException();
            }

            FriendsChatEntry.clearState((FriendsChatEntry) this.getAt(i, (byte) -30), (byte) -26);
            ++i;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.ar(" + ')');
      }
   }

   @Override
   Node2[] allocate(int size, int check) {
      try {
         return new FriendsChatEntry[size];
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.aj(" + ')');
      }
   }

   final void setNameText(String text) {
      // Writes the chat name in normalized form.
      this.name = Archive.normalizeName(text, -330686398);
   }

   /**
    * Snapshot reader with the same format and -1 rule as readState.
    */
   public final void readAllMembers(Buffer2 buffer) {
      setOwnerStatic(this, buffer.readJStringAlt((byte) -34), (byte) 14);
      setNameStatic(this, Base37Codec.decodeBase37(buffer.readLong(1843725343)), 1028795446);
      this.kickRank = buffer.readByte(587875902);
      int memberCount = buffer.readSmartMinus((byte) -92);
      if(-1 != memberCount) {
         this.clearAll(1330047609);

         for(int i = 0; i < memberCount; ++i) {
            FriendsChatEntry entry = (FriendsChatEntry)this.findOrCreate((new CacheKey3(buffer.readJStringAlt((byte) 10), this.context)), -1630084693);
            entry.set(buffer.readUnsignedShort(1196126049), (this.nextSlot += 846221747) * 1026475387 - 1, -962993213);
            entry.rank = buffer.readByte(587875902) * 633256399;
            buffer.readJStringAlt((byte) 29);
            this.updateOwnRank(entry, -2124783902);
         }

      }
   }

   final void setOwnerText(String text, byte check) {
      try {
         // Writes the owner field in normalized form, wrapping failures with its own tag.
         this.owner = Archive.normalizeName(text, -330686398);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.am(" + ')');
      }
   }

   final void storeOwnerText(String text, int check) {
      try {
         // Also writes owner in normalized form, wrapping failures with its own tag.
         this.owner = Archive.normalizeName(text, -330686398);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.an(" + ')');
      }
   }

   final void assignOwnerText(String string) {
      // Writes owner in normalized form without a wrapper.
      this.owner = Archive.normalizeName(string, -330686398);
   }

   /**
    * Calls FriendsChatEntry.resetState on each member; check is ignored.
    */
   public final void resetMembers(byte check) {
      int i = 0;

      try {
         while(i < this.count(1168630001)) {
            FriendsChatEntry.resetState((FriendsChatEntry) this.getAt(i, (byte) 17), (byte) -32);
            ++i;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "sq.au(" + ')');
      }
   }

   public final void readFullState(Buffer2 buffer) {
      setOwnerStatic(this, buffer.readJStringAlt((byte) 35), (byte) 14);
      setNameStatic(this, Base37Codec.decodeBase37(buffer.readLong(1268549313)), 151456174);
      this.kickRank = buffer.readByte(587875902);
      int memberCount = buffer.readSmartMinus((byte) 11);
      if(-1 != memberCount) {
         this.clearAll(1946126913);

         for(int i = 0; i < memberCount; ++i) {
            FriendsChatEntry entry = (FriendsChatEntry)this.findOrCreate((new CacheKey3(buffer.readJStringAlt((byte) -9), this.context)), -220639864);
            entry.set(buffer.readUnsignedShort(1907376811), (this.nextSlot += 846221747) * 1026475387 - 1, -548674934);
            entry.rank = buffer.readByte(587875902) * 633256399;
            buffer.readJStringAlt((byte) -71);
            this.updateOwnRank(entry, -3802564);
         }

      }
   }

   final void assignNameText(String text) {
      // Writes the chat name in normalized form.
      this.name = Archive.normalizeName(text, -330686398);
   }

   /**
    * Calls resetState on each member, re-reading count on each pass.
    */
   public final void resetAll() {
      int i = 0;

      while(i < this.count(1168630001)) {
         FriendsChatEntry.resetState((FriendsChatEntry) this.getAt(i, (byte) -43), (byte) -21);
         ++i;
      }

   }

   /**
    * Same per-member resetState pass as resetAll.
    */
   public final void clearMembers() {
      int i = 0;

      while(i < this.count(1168630001)) {
         FriendsChatEntry.resetState((FriendsChatEntry) this.getAt(i, (byte) 43), (byte) -128);
         ++i;
      }

   }

   @Override
   public void onKeysChanged(CacheKey3 from, CacheKey3 to) {
      // Looks the member up by the old key from. When it is found, a FriendsChatMemberJoined event
      // is posted through the client callbacks as a deferred event; a miss posts nothing.
      FriendsChatMember member = (FriendsChatMember) find(from);
      if (member == null) {
         return;
      }

      FriendsChatMemberJoined event = new FriendsChatMemberJoined(member);
      ClassLoaderUtil.client.getCallbacks().postDeferred(event);
   }

   /**
    * Same comparison as updateOwnRank, without exception wrapping.
    */
   final void updateOwnRankFor(FriendsChatEntry entry) {
      if(entry.getNameKey(-27944644).equals(this.nameSource.getOwnerKey((byte) 65))) {
         this.ownRank = entry.rank * 1166145831;
      }

   }

   /**
    * Calls clearState on each member, with no check argument to satisfy.
    */
   public final void clearAllMembers() {
      int i = 0;

      while(i < this.count(1168630001)) {
         FriendsChatEntry.clearState((FriendsChatEntry) this.getAt(i, (byte) -17), (byte) -65);
         ++i;
      }

   }

   /**
    * Get this FriendsChat's own rank
    */
   public int getOwnRankIndex()
   {
      // Converts the stored ownRank back into the rank index that getMyRank passes to
      // FriendsChatRank.valueOf.
      return ownRank * 1806065849;
   }

   /**
    * Get the rank required to kick members of this FriendsChat
    */
   public FriendsChatRank getKickRank()
   {
      // Maps the raw kickRank byte through FriendsChatRank.valueOf.
      return FriendsChatRank.valueOf(getKickRankValue());
   }

    /**
     * Get the local player's rank
     */
   @Override
   public FriendsChatRank getMyRank()
   {
      // Built from getOwnRankIndex, so it reflects the last updateOwnRank match.
      return FriendsChatRank.valueOf(getOwnRankIndex());
   }

    /**
     * Get the name of this FriendsChat
     */
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getOwner()
    {
        return owner;
    }

    @Override
    public void onEntryRemoved(Node2 entry) {

        // The lookup uses the removed entry's key, so FriendsChatMemberLeft is posted only if find
        // still resolves that key; a miss posts nothing.
        FriendsChatMember member = (FriendsChatMember) find(entry.getKey());
        if (member == null) {
            return;
        }

        FriendsChatMemberLeft event = new FriendsChatMemberLeft(member);
        ClassLoaderUtil.client.getCallbacks().postDeferred(event);
    }

    /**
     * Get the rank (as byte)  required to kick members of this FriendsChat
     */
   public byte getKickRankValue()
   {
      return kickRank;
   }

}
