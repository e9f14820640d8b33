/*
 * Holds a decoded clan channel's header fields and member list, and implements RuneLite's
 * ClanChannel so callers can read its name and members. The constructor decodes everything from a
 * PacketBuffer2, and readState and decodeLegacy read the same layout into an existing object.
 * Members can be added or removed with or without posting ClanMemberJoined and ClanMemberLeft
 * events. Each add or remove nulls sortedIndexCache, so the name-ordered index array is rebuilt on
 * the next request. findMember binary-searches that array, while the findIndex variants scan the
 * list linearly and require displayNames. Two static helpers, copyArray and markSlot, work on
 * unrelated types.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.runelite.api.clan.ClanChannel;
import net.runelite.api.clan.ClanChannelMember;
import net.runelite.api.events.ClanMemberJoined;
import net.runelite.api.events.ClanMemberLeft;

public class ArrayUtil extends LinkableNode implements ClanChannel {

   static final int DEFAULT_CAPACITY = 44;
   /**
    * Set from flag mask 1 of the header; when true, each encoded member carries an extra long that
    * the decoders read and discard.
    */
   boolean hasRankData;
   public byte kickRank;
   public String name = null;
   /**
    * Stored as the read long multiplied by a fixed constant, not as the raw wire value.
    */
   public long accountHash;
   public byte minRank;
   /**
    * Member indices in name order, built lazily by the getSortedIndices methods; null means stale,
    * and every add or remove below resets it to null.
    */
   int[] sortedIndexCache;
   /**
    * The decoders assign a new list only for a positive count, so a zero count leaves the previous
    * value in place, which is null on a new object.
    */
   public List members;


   /**
    * On first call, pairs each member's plain-text name with its index and passes both arrays to
    * SpriteDef.sortPairs; the resulting int array is cached and returned unchanged until a member
    * change nulls it. Callers share that array, so they must not modify it.
    */
   public int[] getSortedIndices() {

         if(this.sortedIndexCache == null) {
            String[] strings = new String[this.members.size()];
            this.sortedIndexCache = new int[this.members.size()];

            for(int i = 0; i < this.members.size(); ++i) {
               // The decoders set memberInfo only when displayNames is true, and this line reads
               // it for every member.
               strings[i] = ((ClanMember2)this.members.get(i)).memberInfo.getPlainTextOrThrow(-1085399342);
               this.sortedIndexCache[i] = i;
            }

            SpriteDef.sortPairs(strings, this.sortedIndexCache, (byte)84);
         }

         return this.sortedIndexCache;

   }


   public static void addMember(ArrayUtil channel, ClanMember2 member, int i) {
      if(channel == null) {
         channel.addMemberChecked(member, i);
         return;
      }

      try {
         channel.members.add(member);
         channel.sortedIndexCache = null;
         // Posted after the add, so listeners already see the new member in getMembers().
         channel.onMemberJoined(member);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.aj()");
      }
   }

   /**
    * Appends, invalidates the name order, then posts ClanMemberJoined; any RuntimeException is
    * rethrown wrapped with a tag.
    */
   void addMemberChecked(ClanMember2 member, int i) {
      try {
         this.members.add(member);
         this.sortedIndexCache = null;
         this.onMemberJoined(member);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.aj()");
      }
   }

   /**
    * Same list change as addMemberChecked, but posts no ClanMemberJoined event.
    */
   void appendMember(ClanMember2 member) {
      this.members.add(member);
      this.sortedIndexCache = null;
   }

   void removeMemberChecked(int i, int check) {
      // onMemberLeft looks the member up by index, so it must run before remove, while index i
      // still holds that member.
      this.onMemberLeft(i);

      try {
         this.members.remove(i);
         this.sortedIndexCache = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.an()");
      }
   }

   /**
    * Removes without posting ClanMemberLeft; i must be a valid index, or List.remove throws
    * IndexOutOfBoundsException.
    */
   void removeMember(int i) {
      this.members.remove(i);
      this.sortedIndexCache = null;
   }

   public int getMemberCount() {
      return this.members.size();
   }

   public int getMemberCountChecked(byte approxExecCount) {
      try {
         return this.members.size();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.ai()");
      }
   }

   public int getMemberCountAlt() {
      return this.members.size();
   }

   /**
    * Linear, case-insensitive scan over raw member names that returns the first matching index or
    * -1, so with duplicate names the lowest index wins. Throws when displayNames is false. An i of
    * -282552413 throws IllegalStateException on the first iteration, so that value gets through
    * only when the list is empty.
    */
   public static int findIndexStatic(ArrayUtil channel, String string, int i) {
      if(channel == null) {
         return channel.findIndexInstance(string, i);
      }

      try {
         if(!channel.displayNames) {
            throw new RuntimeException("Displaynames not available");
         } else {
            for(int index = 0; index < channel.members.size(); ++index) {
               if(i == -282552413) {
                  throw new IllegalStateException();
               }

               if(PlayerName.rawTextOf(((ClanMember2)channel.members.get(index)).memberInfo, -1656274936).equalsIgnoreCase(string)) {
                  if(i == -282552413) {
                     throw new IllegalStateException();
                  }

                  return index;
               }
            }

            return -1;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.al()");
      }
   }

   /**
    * Same scan as findIndexStatic, without the check value or the exception wrapping.
    */
   public static int findIndexOf(ArrayUtil channel, String string) {
      if(!channel.displayNames) {
         throw new RuntimeException("Displaynames not available");
      } else {
         for(int i = 0; i < channel.members.size(); ++i) {
            if(PlayerName.rawTextOf(((ClanMember2)channel.members.get(i)).memberInfo, -1528230118).equalsIgnoreCase(string)) {
               return i;
            }
         }

         return -1;
      }
   }

   /**
    * Instance form of findIndexOf, with the same first-match and -1 results.
    */
   public int findIndex(String string) {
      if(!this.displayNames) {
         throw new RuntimeException("Displaynames not available");
      } else {
         for(int i = 0; i < this.members.size(); ++i) {
            if(PlayerName.rawTextOf(((ClanMember2)this.members.get(i)).memberInfo, -1710128703).equalsIgnoreCase(string)) {
               return i;
            }
         }

         return -1;
      }
   }

   /**
    * Instance form of findIndexStatic, with the same -282552413 check and the same wrapping tag.
    */
   public int findIndexInstance(String string, int i) {
      try {
         if(!this.displayNames) {
            throw new RuntimeException("Displaynames not available");
         } else {
            for(int index = 0; index < this.members.size(); ++index) {
               if(i == -282552413) {
                  throw new IllegalStateException();
               }

               if(PlayerName.rawTextOf(((ClanMember2)this.members.get(index)).memberInfo, -1656274936).equalsIgnoreCase(string)) {
                  if(i == -282552413) {
                     throw new IllegalStateException();
                  }

                  return index;
               }
            }

            return -1;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.al()");
      }
   }

   /**
    * Reads the channel layout into an existing object in this order: flags byte, optional format
    * byte, two longs, the name, a discarded value, two rank bytes, an unsigned-short member count,
    * then that many member records.
    */
   public static void readState(ArrayUtil channel, PacketBuffer2 buffer) {
      if(channel == null) {
         channel.getSortedIndicesFresh();
      }

      // Mask 1 sets hasRankData, mask 2 sets displayNames, and mask 4 means a format byte follows.
      // Neither flag is ever cleared here.
      int flags = PacketBuffer2.readUnsignedByte(buffer, (byte)-13);
      if((flags & 1) != 0) {
         channel.hasRankData = true;
      }

      if((flags & 2) != 0) {
         channel.displayNames = true;
      }

      // Without mask 4 the format stays 2, so the per-member trailing value read at format >= 3 is
      // absent. For example, flags 5 read a format byte, and a value of 3 adds one extra read per
      // member.
      int format = 2;
      if((flags & 4) != 0) {
         format = PacketBuffer2.readUnsignedByte(buffer, (byte)24);
      }

      channel.hash = buffer.readLong(1583384269);
      channel.accountHash = buffer.readLong(1436046608) * 5319801436572484459L;
      channel.name = buffer.readCString((byte)14);
      // Read only to advance the buffer past this field; the value is discarded.
      buffer.readBooleanBit(-218838038);
      channel.minRank = buffer.readByte(587875902);
      channel.kickRank = buffer.readByte(587875902);
      // Unsigned, so the count ranges from 0 to 65535; a count of 0 leaves members untouched.
      int count = buffer.readUnsignedShort(505691940);
      if(count > 0) {
         channel.members = new ArrayList(count);

         for(int i = 0; i < count; ++i) {
            ClanMember2 member = new ClanMember2();
            if(channel.hasRankData) {
               // Discarded; read only so the following member fields start at the right position.
               buffer.readLong(1482521240);
            }

            if(channel.displayNames) {
               member.memberInfo = new PlayerName(buffer.readCString((byte)-12));
            }

            member.rankId = buffer.readByte(587875902);
            // Stored scaled by a fixed constant, not as the raw short.
            member.worldId = buffer.readUnsignedShort(-1016446130) * 573379589;
            if(format >= 3) {
               buffer.readBooleanBit(-1576288522);
            }

            // Adding at index i is an append, because i equals the list size on each pass.
            channel.members.add(i, member);
         }
      }

   }

   /**
    * Same layout as readState, with a version gate. At version 3 or below, flag 1 throws, flag 2
    * returns before any later field, and members are never loaded. The constructor passes 75, so
    * it always takes the full path.
    */
   void decode(PacketBuffer2 buffer, byte version) {
      try {
         int flags = PacketBuffer2.readUnsignedByte(buffer, (byte)-79);
         if((flags & 1) != 0) {
            if(version <= 3) {
               throw new IllegalStateException();
            }

            this.hasRankData = true;
         }

         if((flags & 2) != 0) {
            if(version <= 3) {
               return;
            }

            this.displayNames = true;
         }

         int format = 2;
         if((flags & 4) != 0) {
            format = PacketBuffer2.readUnsignedByte(buffer, (byte)38);
         }

         this.hash = buffer.readLong(2112423898);
         this.accountHash = buffer.readLong(2011601724) * 5319801436572484459L;
         this.name = buffer.readCString((byte)48);
         buffer.readBooleanBit(669427689);
         this.minRank = buffer.readByte(587875902);
         this.kickRank = buffer.readByte(587875902);
         int count = buffer.readUnsignedShort(-1743291753);
         // Returns after the header fields are stored, leaving members unchanged, when there are
         // no records or the version is 3 or below.
         if(count <= 0 || version <= 3) {
            return;
         }

         this.members = new ArrayList(count);

         for(int i = 0; i < count; ++i) {
            ClanMember2 member = new ClanMember2();
            if(this.hasRankData) {
               if(version <= 3) {
                  throw new IllegalStateException();
               }

               buffer.readLong(2101291206);
            }

            if(this.displayNames) {
               member.memberInfo = new PlayerName(buffer.readCString((byte)9));
            }

            member.rankId = buffer.readByte(587875902);
            member.worldId = buffer.readUnsignedShort(-2077050653) * 573379589;
            if(format >= 3) {
               if(version <= 3) {
                  throw new IllegalStateException();
               }

               buffer.readBooleanBit(350244825);
            }

            this.members.add(i, member);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.ac()");
      }
   }

   /**
    * Reads the same layout as readState, without version checks or exception wrapping.
    */
   void decodeLegacy(PacketBuffer2 buffer) {
      int flags = PacketBuffer2.readUnsignedByte(buffer, (byte) 91);
      if ((flags & 1) != 0) {
         this.hasRankData = true;
      }

      if ((flags & 2) != 0) {
         this.displayNames = true;
      }

      int format = 2;
      if ((flags & 4) != 0) {
         format = PacketBuffer2.readUnsignedByte(buffer, (byte) -25);
      }

      this.hash = buffer.readLong(1312496166);
      this.accountHash = buffer.readLong(1747251286) * 5319801436572484459L;
      this.name = buffer.readCString((byte) -33);
      buffer.readBooleanBit(-1491043594);
      this.minRank = buffer.readByte(587875902);
      this.kickRank = buffer.readByte(587875902);
      int count = buffer.readUnsignedShort(-1010215332);
      if (count > 0) {
         this.members = new ArrayList(count);

         for (int i = 0; i < count; ++i) {
            ClanMember2 member = new ClanMember2();
            if (this.hasRankData) {
               buffer.readLong(2046608510);
            }

            if (this.displayNames) {
               member.memberInfo = new PlayerName(buffer.readCString((byte) 37));
            }

            member.rankId = buffer.readByte(587875902);
            member.worldId = buffer.readUnsignedShort(1066994977) * 573379589;
            if (format >= 3) {
               buffer.readBooleanBit(1610196865);
            }

            this.members.add(i, member);
         }
      }

   }

   /**
    * Starts true, and the decoders only ever set it to true; the find methods throw when it is
    * false.
    */
   boolean displayNames = true;

   static {
      new BitSet(65536);
   }

   /**
    * Decodes at once with version 75, which is above the gate of 3 in decode.
    */
   public ArrayUtil(PacketBuffer2 buffer) {
      this.decode(buffer, (byte) 75);
   }

   /**
    * Same lazy build as getSortedIndices. When the cache is null, i must be below -1946213025 or a
    * wrapped IllegalStateException is thrown. getSortedIndicesFresh passes -1982180383, which is
    * lower, so it gets through. A cached array is returned whatever i is.
    */
   public int[] getSortedIndicesChecked(int i) {
      try {
         if (this.sortedIndexCache == null) {
            if (i >= -1946213025) {
               throw new IllegalStateException();
            }

            String[] strings = new String[this.members.size()];
            this.sortedIndexCache = new int[this.members.size()];

            for (int index = 0; index < this.members.size(); ++index) {
               strings[index] = ((ClanMember2) this.members.get(index)).memberInfo.getPlainTextOrThrow(-1085399342);
               this.sortedIndexCache[index] = index;
            }

            SpriteDef.sortPairs(strings, this.sortedIndexCache, (byte) 84);
         }

         return this.sortedIndexCache;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.ap()");
      }
   }

   /**
    * Copies length elements with System.arraycopy from the backing array matching src.type: int,
    * long, or object for any other type. dst must be of the same type so that its array of that
    * kind exists. On the int branch, a check at or below -117633722 throws.
    */
   static void copyArray(TypedArray src, int srcPos, TypedArray dst, int dstPos, int length, int check) {
      try {
         if (ValueType.INTEGER_TYPE == src.type) {
            if (check <= -117633722) {
               throw new IllegalStateException();
            }

            System.arraycopy(src.intData, srcPos, dst.intData, dstPos, length);
         } else if (src.type == ValueType.LONG_TYPE) {
            System.arraycopy(src.longData, srcPos, dst.longData, dstPos, length);
         } else {
            System.arraycopy(src.objectData, srcPos, dst.objectData, dstPos, length);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.bl()");
      }
   }

   /**
    * Marks a slot with Integer.MAX_VALUE. opKeyCycles is created with the length of opKeys, and only
    * when check is 388896101. With another check the call returns without marking.
    */
   static final void markSlot(ComponentDef node, int slot, int check) {
      try {
         if (node.opKeys != null) {
            if (node.opKeyCycles == null) {
               if (check != 388896101) {
                  return;
               }

               node.opKeyCycles = new int[node.opKeys.length];
            }

            node.opKeyCycles[slot] = Integer.MAX_VALUE;
         } else if (check == 388896101) {
            throw new RuntimeException();
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "gd.aw()");
      }
   }


   /**
    * Normalizes the query through PlayerName and returns null when that yields no plain text. The
    * loop compares with String.compareTo, so it finds members only if sortPairs ordered the names
    * the same way.
    */
   public ClanChannelMember findMember(String playerName) {
      String search = (new PlayerName(playerName, ChainedComparator.owner)).getPlainText();
      if (search == null) {
         return null;
      } else {
         List memberList = this.getMembers();
         int[] sortedIdx = this.getSortedIndicesFresh();
         int left = 0;
         int right = sortedIdx.length - 1;

         // binary search over the members in name order
         while (left <= right) {
            // Addition binds before >>>, so this is (left + right) >>> 1, and the unsigned shift
            // keeps the midpoint non-negative even if the sum overflows; for example, left 0 and
            // right 4 give mid 2.
            int mid = left + right >>> 1;
            ClanMember2 member = (ClanMember2) memberList.get(sortedIdx[mid]);
            int cmp = member.getUserInfo().getPlainText().compareTo(search);
            if (cmp < 0) {
               left = mid + 1;
            } else {
               // Only cmp == 0 reaches this test, which is an exact match.
               if (cmp <= 0) {
                  return member;
               }

               right = mid - 1;
            }
         }

         return null;
      }
   }

   public void onMemberLeft(int i) {
      ClanMember2 member = (ClanMember2) this.getMembers().get(i);
      // Posted through the RuneLite client callbacks while the member is still in the list.
      ReflectionPacker.client.getCallbacks().post(new ClanMemberLeft(this, member));
   }

   public void onMemberJoined(ClanMember2 member) {
      ReflectionPacker.client.getCallbacks().post(new ClanMemberJoined(this, member));
   }

   @Override
   public List getMembers() {
      return this.members;
   }

   @Override
   public String getName() {
      return this.name;
   }

   /**
    * Builds or returns the sorted index array through the checked path, using a value that passes
    * its check.
    */
   public int[] getSortedIndicesFresh() {
      return this.getSortedIndicesChecked(-1982180383);
   }
}
