/*
 * Keeps the client's friend and ignore lists, both built on one shared LabelStyle, and turns add
 * and remove requests into queued packets after local checks. An add request validates a
 * PlayerName and applies the 200-friend or 100-ignore count limit, which is lifted when a
 * multiplied client field equals 1. It rejects the player's own name and names already listed with
 * chat messages, and otherwise sends the name as typed. Friend removals and buffered friend
 * updates change friendList first, then refresh each present player in every world view, every
 * ChatLine in RenderCache.nodeTable and the friends chat; ignore removals flush pending messages
 * instead. Many operations exist as static, instance and guarded copies of the same logic, and
 * most guarded copies throw or return early unless handed a fixed value and rethrow
 * RuntimeExceptions through ErrorWrapper. The class also expires pending login entries, caches
 * decoded NpcReset configs and decodes terrain data for one tile.
 */
package unnamed;

import java.util.Iterator;

import net.runelite.api.Friend;
import net.runelite.api.Ignore;
import net.runelite.api.events.RemovedFriend;

public class FriendsChatManager2 {
   public static final int BUFFER_SIZE = 2048;
   static final int STATE_LOGGED_IN = 2;
   static int[] mapFileIds;
   /**
    * Shared LabelStyle handed to both lists at construction and to every PlayerName built from a
    * typed name in this class, so all name checks here use the same context.
    */
   final LabelStyle context;
   /**
    * Friend entries, and the only list isFriendOrIgnored consults; it also owns pendingLogins, the
    * deque the expiry passes walk.
    */
   public final FriendList friendList;
   /**
    * Ignore entries, held in a NodeFactory; looked up by the isIgnored family and capped by the
    * 100-entry rule in isIgnoreFull and its copies.
    */
   public final NodeFactory ignoreList;
   /**
    * Read only after multiplying by -127469585 (isStateTwo, isStateTwoFlag); writers store the raw
    * values seen in resetState, setStateActive and the friend-update methods. The initial value 0,
    * also restored by resetAll, multiplies to 0, so isStateTwo stays false until another value is
    * stored.
    */
   int state = 0;

   /**
    * Builds the friend and ignore lists around the caller's context; state starts at 0.
    */
   FriendsChatManager2(LabelStyle context) {
      this.context = context;
      this.friendList = new FriendList(context);
      this.ignoreList = new NodeFactory(context);
   }

   /**
    * Returns the cached NpcReset for id. On a miss, it decodes file id of group 16 in
    * BufferTask.configArchive and caches the result. A missing file still produces an empty
    * NpcReset, and that empty config is cached, so later lookups for the same id skip the
    * archive.
    */
   public static NpcReset loadDefinition(int id, int guard) {
      try {
         // The cache key is the id widened to long, and the put on a miss uses the same key, so a
         // later hit returns the instance stored by the earlier miss.
         NpcReset config = (NpcReset)LruCache.get(NpcReset.cache, (long)id);
         if(config != null) {
            // A guard of 1381051638 or more throws even on a cache hit, and the catch below
            // rethrows it wrapped.
            if(guard >= 1381051638) {
               throw new IllegalStateException();
            }

            return config;
         } else {
            byte[] data = Archive.getFile(BufferTask.configArchive, 16, id, -138984167);
            config = new NpcReset();
            if(data != null) {
               if(guard >= 1381051638) {
                  throw new IllegalStateException();
               }

               // Decoding reads from a PacketBuffer2 over the file bytes and fills the new config
               // in place before it is cached.
               config.decodeLoopChecked(new PacketBuffer2(data), (byte)-5);
            }

            NpcReset.cache.put(config, (long)id);
            return config;
         }
      } catch (RuntimeException e) {
         // A RuntimeException, including one from a failed decode, skips the put, so nothing is
         // cached for that id, and is rethrown through ErrorWrapper.wrap with this method's tag.
         throw ErrorWrapper.wrap(e, "bb.aj()");
      }
   }

   /**
    * The three chat notice adders are identical: each passes 30 and an empty string to
    * ArraySorter.addChatMessage.
    */
   static final void addChatNotice(String message) {
      ArraySorter.addChatMessage(30, "", message, (byte)15);
   }

   static final void addChatWarning(String message) {
      ArraySorter.addChatMessage(30, "", message, (byte)15);
   }

   static final void addChatAlert(String message) {
      ArraySorter.addChatMessage(30, "", message, (byte)15);
   }

   /**
    * Appends Constants2.noticeSuffix. The two adders differ only in the int passed to
    * ObjectSorter.addChatMessage.
    */
   static final void addUpdatedMessage(String message) {
      ObjectSorter.addChatMessage(message + Constants2.noticeSuffix, 1740375249);
   }

   static final void addUpdatedNotice(String message) {
      ObjectSorter.addChatMessage(message + Constants2.noticeSuffix, -212746366);
   }

   /**
    * All three invalid-name adders post Constants2.helpText unchanged; they differ only in the int
    * passed to ObjectSorter.addChatMessage.
    */
   static final void addInvalidNameMessage() {
      ObjectSorter.addChatMessage(Constants2.helpText, -648755076);
   }

   static final void addInvalidNameNotice() {
      ObjectSorter.addChatMessage(Constants2.helpText, 1205314522);
   }

   static final void addInvalidNameHint() {
      ObjectSorter.addChatMessage(Constants2.helpText, -1105805095);
   }

   /**
    * Queues a CATEGORY_8 packet: a length byte, the name as a C string, then rank written by
    * writeByteAdd128. The length is sizeOf(name) plus one, while the add and remove packets
    * further down carry only the name and write sizeOf(name) alone, so the extra one covers the
    * trailing rank byte.
    */
   static final void sendFriendRank(String name, int rank) {
      Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_8, client.packetWriter.connection, (byte)62);
      packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -444247425) + 1, (byte)94);
      PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
      packet.buffer.writeByteAdd128(rank, 1683063198);
      client.packetWriter.queuePacket(packet, (byte)-128);
   }

   /**
    * Same packet layout as sendFriendRank; only the byte values passed to createLoader and
    * writeByte differ.
    */
   static final void sendFriendRankUpdate(String name, int rank) {
      Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_8, client.packetWriter.connection, (byte)38);
      packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1403647643) + 1, (byte)53);
      PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
      packet.buffer.writeByteAdd128(rank, 1683063198);
      client.packetWriter.queuePacket(packet, (byte)-128);
   }

   /**
    * Compares state times -127469585 with 2. On a match, a guard of 13 or less throws instead of
    * returning true; a mismatch returns false whatever the guard.
    */
   boolean isStateTwo(byte guard) {
      try {
         if(this.state * -127469585 == 2) {
            if(guard <= 13) {
               throw new IllegalStateException();
            }

            return true;
         }

         return false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.al()");
      }
   }

   /**
    * Unguarded form of isStateTwo with the same multiplication and comparison.
    */
   boolean isStateTwoFlag() {
      return this.state * -127469585 == 2;
   }

   public static void resetStateStatic(FriendsChatManager2 manager, byte guard) {
      if(manager == null) {
         manager.resetState(guard);
      }

      try {
         manager.state = -799074545;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ac()");
      }
   }

   /**
    * Instance form of resetStateStatic; guard is never read, and the wrapper tag matches the
    * static form, so a wrapped error does not show which of the two ran.
    */
   final void resetState(byte guard) {
      try {
         this.state = -799074545;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ac()");
      }
   }

   /**
    * Stores another raw state value; what isStateTwo reports for it depends on the multiplication
    * the readers apply.
    */
   final void setStateActive() {
      this.state = 1881394906;
   }

   /**
    * Applies a buffered friend update: entries are read into friendList and a new raw state is
    * stored before the refresh passes, so those passes run against the updated list. Where a guard
    * check is reached, any guard other than -882546654 stops the pass early by returning or
    * throwing.
    */
   public static void applyFriendsUpdate(FriendsChatManager2 manager, PacketBuffer2 buffer, int length, int guard) {
      if(manager == null) {
         manager.applyFriendsUpdateInstance(buffer, length, length);
         return;
      }

      try {
         FriendList.readEntriesStatic(manager.friendList, buffer, length, -1327791768);
         manager.state = -1598149090;
         // For each world view, the same client.playerIndexList indices are looked up in that
         // view's players; where getNode gives null the index is skipped.
         Iterator worldViews = client.worldViews.iterator();

         while(worldViews.hasNext()) {
            if(guard != -882546654) {
               return;
            }

            WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

            // activeCount is multiplied by -2126448481 before use, so the loop bound is the
            // product, not the stored field.
            for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
               if(guard != -882546654) {
                  throw new IllegalStateException();
               }

               PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
               if(player != null) {
                  if(guard != -882546654) {
                     return;
                  }

                  player.resetAttackStateAlt(-1896611838);
               }
            }
         }

         // Every ChatLine in RenderCache.nodeTable is marked loaded; the cast throws
         // ClassCastException for any other node type, which the catch wraps like other
         // RuntimeExceptions.
         Iterator lines = RenderCache.nodeTable.iterator();

         while(lines.hasNext()) {
            if(guard != -882546654) {
               throw new IllegalStateException();
            }

            ((ChatLine)lines.next()).markLoaded(-480321233);
         }

         // A null ParamMapUtils.friendsChat skips this last refresh step.
         if(ParamMapUtils.friendsChat != null) {
            if(guard != -882546654) {
               throw new IllegalStateException();
            }

            ParamMapUtils.friendsChat.resetAll((byte)5);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.aa()");
      }
   }

   /**
    * Instance copy of applyFriendsUpdate with the same steps, guard value and wrapper tag.
    */
   final void applyFriendsUpdateInstance(PacketBuffer2 buffer, int length, int guard) {
      try {
         FriendList.readEntriesStatic(this.friendList, buffer, length, -1327791768);
         this.state = -1598149090;
         Iterator worldViews = client.worldViews.iterator();

         while(worldViews.hasNext()) {
            if(guard != -882546654) {
               return;
            }

            WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

            for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
               if(guard != -882546654) {
                  throw new IllegalStateException();
               }

               PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
               if(player != null) {
                  if(guard != -882546654) {
                     return;
                  }

                  player.resetAttackStateAlt(-1896611838);
               }
            }
         }

         Iterator lines = RenderCache.nodeTable.iterator();

         while(lines.hasNext()) {
            if(guard != -882546654) {
               throw new IllegalStateException();
            }

            ((ChatLine)lines.next()).markLoaded(-480321233);
         }

         if(ParamMapUtils.friendsChat != null) {
            if(guard != -882546654) {
               throw new IllegalStateException();
            }

            ParamMapUtils.friendsChat.resetAll((byte)5);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.aa()");
      }
   }

   // Announces and drops pending login entries older than five seconds.
   final void expireTimedEntries(int guard) {
      try {
         // The walk starts from NodeDeque.pollLastAlt3 on pendingLogins and advances with
         // pendingLogins.nextNodeMember, so the deque holds the cursor while expired entries are
         // unlinked along the way.
         PendingLoginEntry entry = (PendingLoginEntry)NodeDeque.pollLastAlt3(this.friendList.pendingLogins);

         while(entry != null) {
            if(guard != -1563531332) {
               throw new IllegalStateException();
            }

            // timestamp is multiplied by 35294047 and compared in whole seconds: the cutoff is
            // synced milliseconds divided by 1000, minus 5. At 1,000,000 ms the cutoff is 995, so
            // a product of 994 expires and 995 stays, because the test is strict.
            if(entry.timestamp * 35294047 < ClientUtils3.syncedTimeMillis((byte)-31) / 1000L - 5L) {
               // A world above 0 appends Constants2.loggedInSuffix to the username and world 0
               // appends loggedOutSuffix; a negative world posts nothing, yet the expired entry is
               // still unlinked.
               if(entry.world > 0) {
                  if(guard != -1563531332) {
                     throw new IllegalStateException();
                  }

                  // Both messages pass 5 and an empty string to ArraySorter.addChatMessage, with
                  // the username as the start of the text.
                  ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedInSuffix, (byte)15);
               }

               if(entry.world == 0) {
                  if(guard != -1563531332) {
                     return;
                  }

                  ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedOutSuffix, (byte)15);
               }

               // Only expired entries are unlinked; newer ones stay for a later pass.
               entry.unlink();
            }

            entry = (PendingLoginEntry)this.friendList.pendingLogins.nextNodeMember();
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.am()");
      }
   }

   /**
    * This is the same expiry pass without guard checks.
    */
   final void expireTimedEntriesLoop() {
      PendingLoginEntry entry = (PendingLoginEntry)NodeDeque.pollLastAlt3(this.friendList.pendingLogins);

      while(entry != null) {
         if(entry.timestamp * 35294047 < ClientUtils3.syncedTimeMillis((byte)-33) / 1000L - 5L) {
            if(entry.world > 0) {
               ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedInSuffix, (byte)15);
            }

            if(entry.world == 0) {
               ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedOutSuffix, (byte)15);
            }

            entry.unlink();
         }

         entry = (PendingLoginEntry)this.friendList.pendingLogins.nextNodeMember();
      }

   }

   /**
    * Identical to expireTimedEntriesLoop, down to the byte passed to
    * ClientUtils3.syncedTimeMillis.
    */
   final void expireTimedEntriesQuiet() {
      PendingLoginEntry entry = (PendingLoginEntry)NodeDeque.pollLastAlt3(this.friendList.pendingLogins);

      while(entry != null) {
         if(entry.timestamp * 35294047 < ClientUtils3.syncedTimeMillis((byte)-33) / 1000L - 5L) {
            if(entry.world > 0) {
               ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedInSuffix, (byte)15);
            }

            if(entry.world == 0) {
               ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedOutSuffix, (byte)15);
            }

            entry.unlink();
         }

         entry = (PendingLoginEntry)this.friendList.pendingLogins.nextNodeMember();
      }

   }

   /**
    * Same expiry pass as expireTimedEntriesLoop; only the byte passed to syncedTimeMillis differs.
    */
   final void expireTimedEntriesAll() {
      PendingLoginEntry entry = (PendingLoginEntry)NodeDeque.pollLastAlt3(this.friendList.pendingLogins);

      while(entry != null) {
         if(entry.timestamp * 35294047 < ClientUtils3.syncedTimeMillis((byte)-37) / 1000L - 5L) {
            if(entry.world > 0) {
               ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedInSuffix, (byte)15);
            }

            if(entry.world == 0) {
               ArraySorter.addChatMessage(5, "", entry.username + Constants2.loggedOutSuffix, (byte)15);
            }

            entry.unlink();
         }

         entry = (PendingLoginEntry)this.friendList.pendingLogins.nextNodeMember();
      }

   }

   /**
    * Stores state 0, so isStateTwo turns false, and clears both lists through clearWithFlag; guard
    * is never read.
    */
   final void resetAll(int guard) {
      try {
         this.state = 0;
         this.friendList.clearWithFlag(546766375);
         this.ignoreList.clearWithFlag(993776962);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ah()");
      }
   }

   /**
    * Only the friend list is consulted here; the ignore list is not. A name equal to
    * AnimationSequence.localPlayer.name matches without a lookup, and a null name gives false.
    * With guard -759385146, every outcome except a plain miss throws.
    */
   final boolean isFriendOrIgnored(PlayerName name, boolean checkPending, int guard) {
      try {
         if(name != null) {
            // AnimationSequence.localPlayer is dereferenced here, so a null local player raises a
            // NullPointerException that the catch wraps.
            if(name.equals(AnimationSequence.localPlayer.name)) {
               if(guard == -759385146) {
                  throw new IllegalStateException();
               } else {
                  return true;
               }
            } else if(this.friendList.isLoadedChecked(name, checkPending, -1856088668)) {
               if(guard == -759385146) {
                  throw new IllegalStateException();
               } else {
                  return true;
               }
            } else {
               return false;
            }
         } else if(guard != -759385146) {
            return false;
         } else {
            throw new IllegalStateException();
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ag()");
      }
   }

   /**
    * Unguarded static form: a null name gives false, the local player's own name gives true,
    * otherwise friendList.isLoadedChecked decides. With no try block, exceptions reach the caller
    * unwrapped.
    */
   public static boolean isFriendOrIgnoredStatic(FriendsChatManager2 manager, PlayerName name, boolean checkPending) {
      if(manager == null) {
         manager.isIgnoreFullCheck();
      }

      if(name == null) {
         return false;
      } else if(name.equals(AnimationSequence.localPlayer.name)) {
         return true;
      } else if(manager.friendList.isLoadedChecked(name, checkPending, -2014433353)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Instance form of isFriendOrIgnoredStatic with the same three outcomes.
    */
   final boolean checkFriendOrIgnored(PlayerName name, boolean checkPending) {
      if(name == null) {
         return false;
      } else if(name.equals(AnimationSequence.localPlayer.name)) {
         return true;
      } else if(this.friendList.isLoadedChecked(name, checkPending, -1486200720)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Looks only in ignoreList. With guard 342185015 the result is a plain boolean: a hit gives
    * true, a miss or a null name false. Any other guard throws on a hit or a null name and returns
    * false only on a miss. Every call inside this class passes 342185015.
    */
   public static boolean isIgnoredStatic(FriendsChatManager2 manager, PlayerName name, int guard) {
      if(manager == null) {
         manager.isIgnored(name, guard);
      }

      try {
         if(name != null) {
            if(manager.ignoreList.containsKeyChecked(name, -133638623)) {
               if(guard != 342185015) {
                  throw new IllegalStateException();
               } else {
                  return true;
               }
            } else {
               return false;
            }
         } else if(guard != 342185015) {
            throw new IllegalStateException();
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.au()");
      }
   }

   /**
    * Instance copy of isIgnoredStatic; both share the wrapper tag, so a wrapped error does not
    * show which one failed.
    */
   final boolean isIgnored(PlayerName name, int guard) {
      try {
         if(name != null) {
            if(this.ignoreList.containsKeyChecked(name, -133638623)) {
               if(guard != 342185015) {
                  throw new IllegalStateException();
               } else {
                  return true;
               }
            } else {
               return false;
            }
         } else if(guard != 342185015) {
            throw new IllegalStateException();
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.au()");
      }
   }

   /**
    * Unguarded ignore lookup; a null name gives false before the list is touched, and no exception
    * is wrapped.
    */
   public static boolean isIgnoredNameStatic(FriendsChatManager2 manager, PlayerName name) {
      if(manager == null) {
         manager.getIgnoreList();
      }

      if(name == null) {
         return false;
      } else if(manager.ignoreList.containsKeyChecked(name, -133638623)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Same unguarded lookup as isIgnoredNameStatic.
    */
   public static boolean isIgnoredNameCheck(FriendsChatManager2 manager, PlayerName name) {
      if(manager == null) {
         manager.expireTimedEntriesAll();
      }

      if(name == null) {
         return false;
      } else if(manager.ignoreList.containsKeyChecked(name, -133638623)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Instance form of the unguarded ignore lookup.
    */
   final boolean isIgnoredName(PlayerName name) {
      if(name == null) {
         return false;
      } else if(this.ignoreList.containsKeyChecked(name, -133638623)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Friend add request. Checks run in this order: null name, name without plain text (silent
    * return), full friend list, own name, already a friend, ignored, and only then a CATEGORY_68
    * packet. Messages and the packet use the string as typed; taggedName serves only the checks.
    */
   final void addFriend(String name, int guard) {
      try {
         if(name == null) {
            // A null name does nothing unless guard is -1321823879 or lower, which throws.
            if(guard <= -1321823879) {
               throw new IllegalStateException();
            }
         } else {
            PlayerName taggedName = new PlayerName(name, this.context);
            // A name failing hasPlainText returns with no chat message at all.
            if(!taggedName.hasPlainText(-1065511061)) {
               return;
            }

            // The full check runs before the own-name check, so with a full list even the player's
            // own name gets the full-list message.
            if(isFriendsFull(this, -837725278)) {
               if(guard <= -1321823879) {
                  throw new IllegalStateException();
               }

               ObjectSorter.addChatMessage(Constants2.friendListFull, 182018814);
               return;
            }

            if(!AnimationSequence.localPlayer.name.equals(taggedName)) {
               // A name already listed gets the message from UrlHolder.addAlreadyFriendMessage.
               if(isFriendOrIgnored(taggedName, false, -81147072)) {
                  if(guard <= -1321823879) {
                     throw new IllegalStateException();
                  }

                  UrlHolder.addAlreadyFriendMessage(name, -1109877326);
                  return;
               }

               // The ignore check follows the friend check, so a name on both lists gets the
               // already-a-friend message.
               if(isIgnoredStatic(this, taggedName, 342185015)) {
                  if(guard <= -1321823879) {
                     throw new IllegalStateException();
                  }

                  ObjectSorter.addChatMessage(Constants2.ignoredPrefix + name + Constants2.ignoredSuffix, 1492022139);
                  return;
               }

               // Packet body: one length byte from FriendsChatSession.sizeOf(name), then the name
               // as a C string, with no other fields.
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_68, client.packetWriter.connection, (byte)21);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1393551473), (byte)116);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
               return;
            }

            // The own-name message appears only for guards above -1321823879; lower guards return
            // silently.
            if(guard > -1321823879) {
               ObjectSorter.addChatMessage(Constants2.cannotAddSelf, -1135458109);
            }

            return;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ar()");
      }
   }

   /**
    * Unguarded friend add with the same outcomes as addFriend; the own-name check comes right
    * after the full check, and each rejection posts its message.
    */
   final void addFriendAction(String name) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-1264350945)) {
            if(isFriendsFull(this, -837725278)) {
               ObjectSorter.addChatMessage(Constants2.friendListFull, 1766393518);
               return;
            }

            if(AnimationSequence.localPlayer.name.equals(taggedName)) {
               ObjectSorter.addChatMessage(Constants2.cannotAddSelf, -1168481377);
               return;
            }

            if(isFriendOrIgnored(taggedName, false, 1369271877)) {
               UrlHolder.addAlreadyFriendMessage(name, -1579420170);
               return;
            }

            if(isIgnoredStatic(this, taggedName, 342185015)) {
               ObjectSorter.addChatMessage(Constants2.ignoredPrefix + name + Constants2.ignoredSuffix, 1881532358);
               return;
            }

            Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_68, client.packetWriter.connection, (byte)3);
            packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -497320009), (byte)60);
            PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
            client.packetWriter.queuePacket(packet, (byte)-128);
         }
      }

   }

   /**
    * Runs the same friend checks and queues the same CATEGORY_68 packet as addFriendAction,
    * differing only in the byte values passed along; the ignore-list request with its 100-entry
    * limit is addIgnoreStatic or addIgnoreCheck.
    */
   final void addIgnoreAction(String name) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-2082833148)) {
            if(isFriendsFull(this, -837725278)) {
               ObjectSorter.addChatMessage(Constants2.friendListFull, -718037238);
               return;
            }

            if(AnimationSequence.localPlayer.name.equals(taggedName)) {
               ObjectSorter.addChatMessage(Constants2.cannotAddSelf, 738289630);
               return;
            }

            if(isFriendOrIgnored(taggedName, false, -1341892071)) {
               UrlHolder.addAlreadyFriendMessage(name, 1257860618);
               return;
            }

            if(isIgnoredStatic(this, taggedName, 342185015)) {
               ObjectSorter.addChatMessage(Constants2.ignoredPrefix + name + Constants2.ignoredSuffix, 1147421698);
               return;
            }

            Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_68, client.packetWriter.connection, (byte)84);
            packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1597922603), (byte)123);
            PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
            client.packetWriter.queuePacket(packet, (byte)-128);
         }
      }

   }

   /**
    * Another copy of addFriendAction's checks and CATEGORY_68 packet.
    */
   final void addFriendOrIgnore(String name) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-1891859032)) {
            if(isFriendsFull(this, -837725278)) {
               ObjectSorter.addChatMessage(Constants2.friendListFull, -1143180927);
               return;
            }

            if(AnimationSequence.localPlayer.name.equals(taggedName)) {
               ObjectSorter.addChatMessage(Constants2.cannotAddSelf, -363765056);
               return;
            }

            if(isFriendOrIgnored(taggedName, false, -1118485957)) {
               UrlHolder.addAlreadyFriendMessage(name, -733756872);
               return;
            }

            if(isIgnoredStatic(this, taggedName, 342185015)) {
               ObjectSorter.addChatMessage(Constants2.ignoredPrefix + name + Constants2.ignoredSuffix, 2036576551);
               return;
            }

            Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_68, client.packetWriter.connection, (byte)-48);
            packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -342390909), (byte)18);
            PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
            client.packetWriter.queuePacket(packet, (byte)-128);
         }
      }

   }

   /**
    * Full when friendList.isFullChecked says so; otherwise 200 or more entries count as full
    * unless client.accountState times 16308607 equals 1. So 199 entries are never full by count,
    * and 200 are full for any other product. Any guard but -837725278 throws whenever
    * isFullChecked is false; every call in this class passes that value.
    */
   public static boolean isFriendsFull(FriendsChatManager2 manager, int guard) {
      if(manager == null) {
         manager.isFriendsFullCheck(guard);
      }

      try {
         if(!manager.friendList.isFullChecked(-2045087471)) {
            if(guard != -837725278) {
               throw new IllegalStateException();
            }

            if(manager.friendList.countWithFlag(1168630001) >= 200) {
               if(guard != -837725278) {
                  throw new IllegalStateException();
               }

               if(1 != client.accountState * 16308607) {
                  if(guard != -837725278) {
                     throw new IllegalStateException();
                  }

                  return true;
               }
            }

            return false;
         }

         return true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ad()");
      }
   }

   /**
    * Unguarded ternary of the same rule: isFullChecked first, then the 200-entry count with the
    * accountState exception.
    */
   public static boolean isFriendsFullStatic(FriendsChatManager2 manager) {
      return manager.friendList.isFullChecked(-2045087471)?true:(manager.friendList.countWithFlag(1168630001) >= 200?1 != client.accountState * 16308607:false);
   }

   /**
    * Guarded instance form; unlike the other friend-full checks, it multiplies client.loginState,
    * not client.accountState, for the exception at 200 entries.
    */
   final boolean isFriendsFullCheck(int guard) {
      try {
         if(!this.friendList.isFullChecked(-2045087471)) {
            if(guard != -837725278) {
               throw new IllegalStateException();
            }

            if(this.friendList.countWithFlag(1168630001) >= 200) {
               if(guard != -837725278) {
                  throw new IllegalStateException();
               }

               if(1 != client.loginState * 16308607) {
                  if(guard != -837725278) {
                     throw new IllegalStateException();
                  }

                  return true;
               }
            }

            return false;
         }

         return true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ad()");
      }
   }

   /**
    * Same rule as isFriendsFullStatic, as an instance method.
    */
   final boolean isFriendsFullAlt() {
      return this.friendList.isFullChecked(-2045087471)?true:(this.friendList.countWithFlag(1168630001) >= 200?1 != client.accountState * 16308607:false);
   }

   /**
    * Same expression again as isFriendsFullAlt.
    */
   final boolean isFriendsFullQuery() {
      return this.friendList.isFullChecked(-2045087471)?true:(this.friendList.countWithFlag(1168630001) >= 200?1 != client.accountState * 16308607:false);
   }

   /**
    * The ignore-side order is: invalid name, full list (100-entry rule), own name, already
    * ignored, already a friend, then a CATEGORY_75 packet. Unlike the friend path, the ignored
    * check runs before the friend check. Adding oneself calls DisplayMode.addCannotIgnoreSelfMessage instead of
    * printing a message.
    */
   public static void addIgnoreStatic(FriendsChatManager2 manager, String name) {
      if(manager == null) {
         manager.addIgnoreAction(name);
      } else {
         if(name != null) {
            PlayerName taggedName = new PlayerName(name, manager.context);
            if(taggedName.hasPlainText(-778806405)) {
               if(manager.isIgnoreFull(-416139525)) {
                  ObjectSorter.addChatMessage(Constants2.ignoreListFull, 253145737);
                  return;
               }

               if(AnimationSequence.localPlayer.name.equals(taggedName)) {
                  DisplayMode.addCannotIgnoreSelfMessage(-1316136223);
                  return;
               }

               if(isIgnoredStatic(manager, taggedName, 342185015)) {
                  ObjectSorter.addChatMessage(name + Constants2.alreadyIgnoredSuffix, 1216793796);
                  return;
               }

               // The guard passed here is not the value that makes isFriendOrIgnored throw, so a
               // listed friend just yields the already-a-friend message.
               if(manager.isFriendOrIgnored(taggedName, false, -959197532)) {
                  ObjectSorter.addChatMessage(Constants2.alreadyFriendPrefix + name + Constants2.alreadyFriendSuffix, 1156432462);
                  return;
               }

               // CATEGORY_75 packet with the same body as a friend add: a sizeOf(name) length
               // byte, then the name as a C string.
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_75, client.packetWriter.connection, (byte)-64);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -938237272), (byte)8);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }
         }

      }
   }

   /**
    * Guarded form of addIgnoreStatic. With guard 1885040757 the outcomes match; with any other
    * guard a full list, the own name or an existing friend throws, and an already-ignored name
    * returns without a message.
    */
   final void addIgnoreCheck(String name, int guard) {
      try {
         if(name != null) {
            PlayerName taggedName = new PlayerName(name, this.context);
            if(taggedName.hasPlainText(-1495265641)) {
               if(this.isIgnoreFull(-108336913)) {
                  if(guard != 1885040757) {
                     throw new IllegalStateException();
                  }

                  ObjectSorter.addChatMessage(Constants2.ignoreListFull, -962270207);
                  return;
               }

               if(AnimationSequence.localPlayer.name.equals(taggedName)) {
                  if(guard != 1885040757) {
                     throw new IllegalStateException();
                  }

                  DisplayMode.addCannotIgnoreSelfMessage(-1316136223);
                  return;
               }

               if(isIgnoredStatic(this, taggedName, 342185015)) {
                  if(guard == 1885040757) {
                     ObjectSorter.addChatMessage(name + Constants2.alreadyIgnoredSuffix, 25568921);
                  }

                  return;
               }

               if(isFriendOrIgnored(taggedName, false, 794066316)) {
                  if(guard != 1885040757) {
                     throw new IllegalStateException();
                  }

                  ObjectSorter.addChatMessage(Constants2.alreadyFriendPrefix + name + Constants2.alreadyFriendSuffix, -845423188);
                  return;
               }

               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_75, client.packetWriter.connection, (byte)1);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1251242120), (byte)56);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.af()");
      }
   }

   /**
    * Ignore-side rule: full when ignoreList.isFullChecked says so, or at 100 or more entries
    * unless client.accountState times 16308607 equals 1. Guard 809285864 throws whenever
    * isFullChecked is false; the calls in this class pass other values.
    */
   final boolean isIgnoreFull(int guard) {
      try {
         if(!this.ignoreList.isFullChecked(-2045087471)) {
            if(guard == 809285864) {
               throw new IllegalStateException();
            }

            if(this.ignoreList.countWithFlag(1168630001) >= 100) {
               if(guard == 809285864) {
                  throw new IllegalStateException();
               }

               if(1 != client.accountState * 16308607) {
                  return true;
               }
            }

            return false;
         }

         return true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.ak()");
      }
   }

   /**
    * This and the next three methods are unguarded copies of isIgnoreFull's rule, all the same
    * expression.
    */
   final boolean isIgnoreFullAlt() {
      return this.ignoreList.isFullChecked(-2045087471)?true:(this.ignoreList.countWithFlag(1168630001) >= 100?1 != client.accountState * 16308607:false);
   }

   final boolean isIgnoreFullQuery() {
      return this.ignoreList.isFullChecked(-2045087471)?true:(this.ignoreList.countWithFlag(1168630001) >= 100?1 != client.accountState * 16308607:false);
   }

   final boolean isIgnoreFullLimit() {
      return this.ignoreList.isFullChecked(-2045087471)?true:(this.ignoreList.countWithFlag(1168630001) >= 100?1 != client.accountState * 16308607:false);
   }

   final boolean isIgnoreFullCheck() {
      return this.ignoreList.isFullChecked(-2045087471)?true:(this.ignoreList.countWithFlag(1168630001) >= 100?1 != client.accountState * 16308607:false);
   }

   // Reads one tile's terrain data; data for tiles outside the map is read and discarded.
   static final void decodeRegion(WorldViewImpl worldView, PacketBuffer2 buffer, int plane, int x, int y, int offsetX, int offsetY, int rotation, int guard) {
      try {
         int[][][] heights = worldView.tileHeights;
         byte[][][] settings = worldView.tileSettings;
         // A tile is in range when plane is 0 to 3, x is below heights[0].length - 1 and y below
         // heights[0][0].length - 1, so the last row and column are excluded; out-of-range tiles
         // fall through to the skipping loop at the end.
         if(plane >= 0) {
            if(guard >= -318219122) {
               throw new IllegalStateException();
            }

            if(plane < 4) {
               if(guard >= -318219122) {
                  return;
               }

               if(x >= 0) {
                  if(guard >= -318219122) {
                     throw new IllegalStateException();
                  }

                  int[][] baseHeights = heights[0];
                  if(x < baseHeights.length - 1 && y >= 0) {
                     if(guard >= -318219122) {
                        throw new IllegalStateException();
                     }

                     if(y < baseHeights[0].length - 1) {
                        if(guard >= -318219122) {
                           throw new IllegalStateException();
                        }

                        // Settings are cleared first, so a tile whose data sets none ends with 0.
                        settings[plane][x][y] = 0;

                        while(true) {
                           // Opcodes are unsigned shorts: 0 ends the tile with a generated height
                           // and 1 with an explicit one, 2 to 49 set an overlay and carry a short,
                           // 50 to 81 set settings, and anything above 81 sets an underlay. Only 0
                           // and 1 end the tile.
                           int opcode = buffer.readUnsignedShort(-1113252567);
                           if(opcode == 0) {
                              if(guard >= -318219122) {
                                 return;
                              }

                              // Plane 0 with no explicit height gets one generated from three
                              // noise samples taken at fixed coordinate offsets from offsetX and
                              // offsetY.
                              if(plane == 0) {
                                 if(guard >= -318219122) {
                                    throw new IllegalStateException();
                                 }

                                 int[] column = heights[0][x];
                                 // Each sample is centred by subtracting 128; the second is halved
                                 // and the third quartered by arithmetic shifts, and the sum is
                                 // scaled by 0.3, cast toward zero and raised by 35. If all three
                                 // samples were 128 the height would be 35, stored as -280.
                                 int height = (int)((SceneTerrain.interpolateNoiseA(offsetX + 978096, offsetY + 648161, 4) - 128 + (SceneTerrain.interpolateNoiseA(offsetX + 943025, offsetY + 594059, 2) - 128 >> 1) + (SceneTerrain.interpolateNoiseA(offsetX + 932731, offsetY + 556238, 1) - 128 >> 2)) * 0.3D) + 35;
                                 // The generated height is clamped to 10 through 60 before
                                 // scaling, so stored values run from -80 to -480.
                                 if(height < 10) {
                                    if(guard >= -318219122) {
                                       return;
                                    }

                                    height = 10;
                                 } else if(height > 60) {
                                    if(guard >= -318219122) {
                                       throw new IllegalStateException();
                                    }

                                    height = 60;
                                 }

                                 column[y] = -height * 8;
                                 return;
                              }

                              // Upper planes read heights[plane - 1] at the same tile, so the
                              // plane below must be decoded before this one.
                              heights[plane][x][y] = heights[plane - 1][x][y] - 240;
                              return;
                           }

                           if(opcode == 1) {
                              int value = PacketBuffer2.readUnsignedByte(buffer, (byte)74);
                              // A read value of 1 is treated as 0, so both give the same height.
                              if(value == 1) {
                                 if(guard >= -318219122) {
                                    throw new IllegalStateException();
                                 }

                                 value = 0;
                              }

                              if(plane == 0) {
                                 if(guard >= -318219122) {
                                    return;
                                 }

                                 // Explicit heights scale by 8: a value of 5 stores -40 on plane
                                 // 0, and on plane 1 the plane-0 height minus 40.
                                 heights[0][x][y] = -value * 8;
                                 return;
                              }

                              heights[plane][x][y] = heights[plane - 1][x][y] - value * 8;
                              return;
                           }

                           // Overlay opcodes 2 to 49: after subtracting 2, the shape is opcode / 4
                           // and the rotation is (rotation + opcode) & 3, since + binds tighter
                           // than &. Opcode 14 becomes 12, giving shape 3 and, with rotation 1, 13
                           // & 3 = 1.
                           if(opcode <= 49) {
                              SceneTerrain.overlayIds[plane][x][y] = (short)buffer.readShort(1425607290);
                              byte[] shapes = SceneTerrain.overlayShapes[plane][x];
                              opcode -= 2;
                              shapes[y] = (byte)(opcode / 4);
                              SceneTerrain.overlayRotations[plane][x][y] = (byte)(rotation + opcode & 3);
                              // Overlays do not end the tile; decoding goes on with the next
                              // opcode.
                              continue;
                           }

                           if(opcode <= 81) {
                              if(guard >= -318219122) {
                                 return;
                              }

                              // Opcodes 50 to 81 map to settings 1 to 32; for example, 50 gives 1.
                              settings[plane][x][y] = (byte)(opcode - 49);
                           } else {
                              // Opcodes above 81 map to underlay ids counting from 1, so 82 gives
                              // 1; the value is stored as a short.
                              SceneTerrain.underlayIds[plane][x][y] = (short)(opcode - 81);
                           }
                        }
                     }
                  }
               }
            }
         }

         // Skipping loop for out-of-range tiles: it consumes exactly what the decoding loop would,
         // a byte for opcode 1, a short for 2 to 49 and nothing for other opcodes, and ends on 0
         // or 1, so later reads from buffer stay aligned.
         while(true) {
            int opcode = buffer.readUnsignedShort(552173714);
            if(opcode == 0) {
               return;
            }

            if(1 == opcode) {
               if(guard >= -318219122) {
                  throw new IllegalStateException();
               }

               PacketBuffer2.readUnsignedByte(buffer, (byte)4);
               return;
            }

            if(opcode <= 49) {
               if(guard >= -318219122) {
                  throw new IllegalStateException();
               }

               buffer.readShort(2061305373);
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.aa()");
      }
   }

   /**
    * Removes a friend. It posts a RemovedFriend event through removeFriendByName, then for a valid
    * name removes it from friendList; if that found it, it records client.friendsChangeCycle and
    * queues a CATEGORY_3 packet with the name. The refresh passes over players, chat lines and
    * friends chat run even when nothing was removed.
    */
   public static void addFriendStatic(FriendsChatManager2 manager, String name, byte guard) {
      if(manager == null) {
         manager.addFriendChecked(name, guard);
      } else {
         // The event is posted before the null and plain-text checks, and only when findByName
         // finds a Friend.
         manager.removeFriendByName(name);
         try {
            if(name == null) {
               // Guard 2 is the only value that lets every step run; other values throw or return
               // at the first guarded branch reached.
               if(guard == 2) {
                  return;
               }

               throw new IllegalStateException();
            }

            PlayerName taggedName = new PlayerName(name, manager.context);
            if(!taggedName.hasPlainText(-695518234)) {
               if(guard != 2) {
                  throw new IllegalStateException();
               }

               return;
            }

            // removeByKey's result decides whether the server hears of the change: a name not in
            // friendList sends no packet.
            if(manager.friendList.removeByKey(taggedName, (byte)116)) {
               if(guard != 2) {
                  return;
               }

               // friendsChangeCycle is set to client.cycleCount times 985790435, the same stamp
               // every removal in this class writes, and only after a real removal.
               client.friendsChangeCycle = client.cycleCount * 985790435;
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_3, client.packetWriter.connection, (byte)-43);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1517833487), (byte)118);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }

            Iterator worldViews = client.worldViews.iterator();

            while(worldViews.hasNext()) {
               if(guard != 2) {
                  return;
               }

               WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

               for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
                  PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
                  if(player != null) {
                     if(guard != 2) {
                        throw new IllegalStateException();
                     }

                     player.resetAttackStateAlt(-1049399256);
                  }
               }
            }

            Iterator lines = RenderCache.nodeTable.iterator();

            while(lines.hasNext()) {
               if(guard != 2) {
                  throw new IllegalStateException();
               }

               ((ChatLine)lines.next()).markLoaded(-56499387);
            }

            if(ParamMapUtils.friendsChat != null) {
               ParamMapUtils.friendsChat.resetAll((byte)-2);
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bb.az()");
         }
      }
   }

   /**
    * Follows the same flow as addFriendStatic.
    */
   final void addFriendChecked(String name, byte guard) {
      this.removeFriendByName(name);
      try {
         if(name == null) {
            if(guard == 2) {
               return;
            }

            throw new IllegalStateException();
         }

         PlayerName taggedName = new PlayerName(name, this.context);
         if(!taggedName.hasPlainText(-695518234)) {
            if(guard != 2) {
               throw new IllegalStateException();
            }

            return;
         }

         if(this.friendList.removeByKey(taggedName, (byte)116)) {
            if(guard != 2) {
               return;
            }

            client.friendsChangeCycle = client.cycleCount * 985790435;
            Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_3, client.packetWriter.connection, (byte)-43);
            packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1517833487), (byte)118);
            PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
            client.packetWriter.queuePacket(packet, (byte)-128);
         }

         Iterator worldViews = client.worldViews.iterator();

         while(worldViews.hasNext()) {
            if(guard != 2) {
               return;
            }

            WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

            for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
               PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
               if(player != null) {
                  if(guard != 2) {
                     throw new IllegalStateException();
                  }

                  player.resetAttackStateAlt(-1049399256);
               }
            }
         }

         Iterator lines = RenderCache.nodeTable.iterator();

         while(lines.hasNext()) {
            if(guard != 2) {
               throw new IllegalStateException();
            }

            ((ChatLine)lines.next()).markLoaded(-56499387);
         }

         if(ParamMapUtils.friendsChat != null) {
            ParamMapUtils.friendsChat.resetAll((byte)-2);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.az()");
      }
   }

   /**
    * Unguarded friend removal: the same list removal, CATEGORY_3 packet and refresh passes as
    * addFriendStatic, but no RemovedFriend event is posted.
    */
   public static void deleteFriendStatic(FriendsChatManager2 manager, String name) {
      if(manager == null) {
         manager.getIgnoreList();
      }

      if(name != null) {
         PlayerName taggedName = new PlayerName(name, manager.context);
         if(taggedName.hasPlainText(-1834829024)) {
            if(manager.friendList.removeByKey(taggedName, (byte)73)) {
               client.friendsChangeCycle = client.cycleCount * 985790435;
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_3, client.packetWriter.connection, (byte)50);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1107473066), (byte)11);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }

            Iterator worldViews = client.worldViews.iterator();

            while(worldViews.hasNext()) {
               WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

               for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
                  PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
                  if(player != null) {
                     player.resetAttackStateAlt(-137056089);
                  }
               }
            }

            // The enhanced for casts each table node to ChatLine, as the guarded forms do.
            for(ChatLine line : (Iterable<ChatLine>)RenderCache.nodeTable) {
               line.markLoaded(880167182);
            }

            if(ParamMapUtils.friendsChat != null) {
               ParamMapUtils.friendsChat.resetAll((byte)13);
            }
         }
      }

   }

   /**
    * Same steps as deleteFriendStatic, including the list it removes from and the CATEGORY_3
    * packet.
    */
   public static void removeIgnoreStatic(FriendsChatManager2 manager, String name) {
      if(manager == null) {
         manager.removeIgnore(name);
      } else {
         if(name != null) {
            PlayerName taggedName = new PlayerName(name, manager.context);
            if(taggedName.hasPlainText(-1904141733)) {
               if(manager.friendList.removeByKey(taggedName, (byte)62)) {
                  client.friendsChangeCycle = client.cycleCount * 985790435;
                  Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_3, client.packetWriter.connection, (byte)-18);
                  packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1265375398), (byte)110);
                  PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
                  client.packetWriter.queuePacket(packet, (byte)-128);
               }

               Iterator worldViews = client.worldViews.iterator();

               while(worldViews.hasNext()) {
                  WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

                  for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
                     PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
                     if(player != null) {
                        player.resetAttackStateAlt(-1458436697);
                     }
                  }
               }

               for(ChatLine line : (Iterable<ChatLine>)RenderCache.nodeTable) {
                  line.markLoaded(954255305);
               }

               if(ParamMapUtils.friendsChat != null) {
                  ParamMapUtils.friendsChat.resetAll((byte)-45);
               }
            }
         }

      }
   }

   /**
    * Instance form of deleteFriendStatic with the same steps.
    */
   final void deleteFriend(String name) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-1396129814)) {
            if(this.friendList.removeByKey(taggedName, (byte)80)) {
               client.friendsChangeCycle = client.cycleCount * 985790435;
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_3, client.packetWriter.connection, (byte)31);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -2022619479), (byte)61);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }

            Iterator worldViews = client.worldViews.iterator();

            while(worldViews.hasNext()) {
               WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

               for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
                  PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
                  if(player != null) {
                     player.resetAttackStateAlt(-550320623);
                  }
               }
            }

            for(ChatLine line : (Iterable<ChatLine>)RenderCache.nodeTable) {
               line.markLoaded(-1031939240);
            }

            if(ParamMapUtils.friendsChat != null) {
               ParamMapUtils.friendsChat.resetAll((byte)-7);
            }
         }
      }

   }

   /**
    * Same steps as deleteFriend.
    */
   final void removeIgnore(String name) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-1975917615)) {
            if(this.friendList.removeByKey(taggedName, (byte)29)) {
               client.friendsChangeCycle = client.cycleCount * 985790435;
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_3, client.packetWriter.connection, (byte)58);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -462877708), (byte)22);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }

            Iterator worldViews = client.worldViews.iterator();

            while(worldViews.hasNext()) {
               WorldViewImpl worldView = (WorldViewImpl)worldViews.next();

               for(int index = 0; index < client.playerIndexList.activeCount * -2126448481; ++index) {
                  PlayerActor player = (PlayerActor)worldView.players.getNode(client.playerIndexList.activeIndices[index]);
                  if(player != null) {
                     player.resetAttackStateAlt(-19975987);
                  }
               }
            }

            for(ChatLine line : (Iterable<ChatLine>)RenderCache.nodeTable) {
               line.markLoaded(1303966040);
            }

            if(ParamMapUtils.friendsChat != null) {
               ParamMapUtils.friendsChat.resetAll((byte)63);
            }
         }
      }

   }

   /**
    * Ignore removal: posts a RemovedFriend event for a matching Ignore first, then removes the
    * name from ignoreList. On removal it records friendsChangeCycle and queues a CATEGORY_65
    * packet only when notifyServer is true; with false the change stays local.
    * DisplayMode2.flushPendingMessages runs for every valid name, removed or not; guard is never
    * read.
    */
   public final void removeIgnoreEntry(String name, boolean notifyServer, int guard) {
      this.removeIgnoreByName(name, notifyServer);
      if(name == null) {
         return;
      }

      try {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(!taggedName.hasPlainText(-769024777)) {
            return;
         }

         if(this.ignoreList.removeByKey(taggedName, (byte)111)) {
            client.friendsChangeCycle = client.cycleCount * 985790435;
            if(notifyServer) {
               Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_65, client.packetWriter.connection, (byte)36);
               packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1930272293), (byte)61);
               PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
               client.packetWriter.queuePacket(packet, (byte)-128);
            }
         }

         DisplayMode2.flushPendingMessages(368561288);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.aw()");
      }

   }

   /**
    * Same as removeIgnoreEntry without the RemovedFriend event: removes the name from ignoreList,
    * optionally notifies the server, then flushes pending messages.
    */
   public final void setIgnoreNote(String name, boolean notifyServer) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-2120754274)) {
            if(this.ignoreList.removeByKey(taggedName, (byte)64)) {
               client.friendsChangeCycle = client.cycleCount * 985790435;
               if(notifyServer) {
                  Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_65, client.packetWriter.connection, (byte)-124);
                  packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1257317738), (byte)126);
                  PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
                  client.packetWriter.queuePacket(packet, (byte)-128);
               }
            }

            DisplayMode2.flushPendingMessages(368561288);
         }
      }

   }

   /**
    * Another copy of setIgnoreNote's steps on ignoreList.
    */
   public final void setFriendNoteAlt(String name, boolean notifyServer) {
      if(name != null) {
         PlayerName taggedName = new PlayerName(name, this.context);
         if(taggedName.hasPlainText(-1355492726)) {
            if(this.ignoreList.removeByKey(taggedName, (byte)30)) {
               client.friendsChangeCycle = client.cycleCount * 985790435;
               if(notifyServer) {
                  Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_65, client.packetWriter.connection, (byte)58);
                  packet.buffer.writeByte(FriendsChatSession.sizeOf(name, -1591453976), (byte)22);
                  PacketBuffer2.writeCString(packet.buffer, name, -1559098139);
                  client.packetWriter.queuePacket(packet, (byte)-128);
               }
            }

            DisplayMode2.flushPendingMessages(368561288);
         }
      }

   }

   /**
    * True only when friendList holds an entry for name and that entry passes hasWorld; a listed
    * entry failing hasWorld gives false.
    */
   public static boolean isFriendStatic(FriendsChatManager2 manager, PlayerName name) {
      FriendEntry entry = (FriendEntry)NodeCache.lookupChecked(manager.friendList, name, (byte)8);
      return entry != null && entry.hasWorld(446402877);
   }

   /**
    * Guarded form; guard 10936752 throws once an entry is found, so only other values give results
    * for listed names.
    */
   final boolean isFriend(PlayerName name, int guard) {
      try {
         FriendEntry entry = (FriendEntry)NodeCache.lookupChecked(this.friendList, name, (byte)2);
         if(entry != null) {
            if(guard == 10936752) {
               throw new IllegalStateException();
            }

            if(entry.hasWorld(446402877)) {
               if(guard == 10936752) {
                  throw new IllegalStateException();
               }

               return true;
            }
         }

         return false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "bb.at()");
      }
   }

   /**
    * Unguarded instance form of isFriendStatic.
    */
   final boolean isFriendName(PlayerName name) {
      FriendEntry entry = (FriendEntry)NodeCache.lookupChecked(this.friendList, name, (byte)-28);
      return entry != null && entry.hasWorld(446402877);
   }

   /**
    * Posts a RemovedFriend event to the client callbacks for the Friend that findByName returns;
    * friendList itself is left unchanged, and a name not found posts nothing.
    */
   public void removeFriendByName(String name) {
      Friend friend = (Friend)this.getFriendList().findByName(name);
      if(friend != null) {
         ReflectionPacker.client.getCallbacks().post(new RemovedFriend(friend));
      }

   }

   /**
    * Same for the ignore list: the Ignore found by name is wrapped in a RemovedFriend event, and
    * the list is left unchanged.
    */
   public void removeIgnoreByName(String name, boolean notifyServer) {
      Ignore ignore = (Ignore)this.getIgnoreList().findByName(name);
      if(ignore != null) {
         ReflectionPacker.client.getCallbacks().post(new RemovedFriend(ignore));
      }

   }

   /**
    * Linear mapping, so 0 gives 600 and 10 gives 630; guard is never read, and an index above
    * about 715 million overflows int.
    */
   static int scaleIndex(int index, byte guard) {
      return index * 3 + 600;
   }

   public NodeFactory getIgnoreList() {
      return this.ignoreList;
   }

   /**
    * Passes the guard that makes isIgnoredStatic return a plain true or false.
    */
   public boolean isIgnoredPublic(PlayerName name) {
      return isIgnoredStatic(this, name, 342185015);
   }

   public FriendList getFriendList() {
      return this.friendList;
   }

   /**
    * Its guard is not -759385146, so isFriendOrIgnored returns plain booleans here instead of
    * throwing on a hit.
    */
   public boolean isFriendOrIgnoredPublic(PlayerName name, boolean checkPending) {
      return isFriendOrIgnored(name, checkPending, -1457044852);
   }

   // Region ids and landscape file ids of the second region set, beside its map file ids
   // (mapFileIds); SampleMixer fills them and ConfigSnapshot saves and restores them.
   static int[] regionIds;
   static int[] landFileIds;
}
