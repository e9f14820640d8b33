/*
 * Runs client script opcodes for the friends list, the ignore list and the friends chat, and holds
 * a few small helpers for Sized lookups, sprite building and component unlinking. executeOp reads
 * its arguments from ScriptStack's shared int and string stacks and writes its results back there.
 * Each opcode must therefore pop and push a fixed number of values, or later script instructions
 * read the wrong slots. Friend and ignore data come from Actor.friendManager, and chat data from
 * ParamMapUtils.friendsChat, which may be null. buildEntries uses up arrays that CacheHeader and
 * other classes filled before the call, so it must follow a load. buildEntries, executeOp and
 * unlinkNode pass any RuntimeException through ErrorWrapper.wrap with a short label.
 */
package unnamed;

import java.util.HashMap;

public class ScriptOps {

    static final int DEFAULT_LEVEL = 3;

    static {
        new HashMap<>();
    }

    /**
     * The constructor always throws Error, so no instance can be completed and the class is used
     * only through its static members.
     */
    ScriptOps() throws Throwable {
        throw new Error();
    }

    /**
     * Returns Position.z multiplied by a fixed constant. The product uses int arithmetic and wraps
     * on overflow, so the result can be negative. A null npc throws NullPointerException.
     */
    public static int getId(Position npc) {
        return npc.z * -1069406477;
    }

    /**
     * Scans the array linearly and returns the first element whose valueAByte((byte) 73) result
     * equals id, so later duplicates are never reached. An empty array or no match returns null.
     * Elements are not null-checked, so a null element throws NullPointerException.
     */
    public static Sized findByTag(Sized[] items, int id) {
        for (int i = 0; i < items.length; ++i) {
            Sized item = items[i];
            if (id == item.valueAByte((byte) 73)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses the same first-match scan as findByTag but compares against valueAByte((byte) 28), so
     * the two methods look items up by different values.
     */
    public static Sized findByIndex(Sized[] items, int id) {
        for (int i = 0; i < items.length; ++i) {
            Sized item = items[i];
            if (id == item.valueAByte((byte) 28)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds one Sprite per loaded sprite from CacheHeader's static state, then nulls
     * those arrays. This consumes the load: a second call with a nonzero count and no reload in
     * between reads a null array and throws, and the catch below wraps that exception.
     */
    static Sprite[] buildEntries(int flag) {
        // The try covers the whole build, so array-length, null-array and index failures all leave
        // through ErrorWrapper.wrap with the label "qo.ag()". If the build fails partway, the
        // static arrays keep their contents, because the clearing only runs after the loop.
        try {
            // The length comes from the scaled CacheHeader.count. A product of zero returns an
            // empty array, and the shared arrays are still cleared. A negative product throws
            // NegativeArraySizeException, which is wrapped.
            Sprite[] entries = new Sprite[-138984167 * CacheHeader.count];
            // The loop bound recomputes the scaled count from CacheHeader.count on every pass.
            // Every per-sprite array read below must hold at least that many entries, or an
            // ArrayIndexOutOfBoundsException is thrown and wrapped.
            for (int i = 0; i < -138984167 * CacheHeader.count; ++i) {
                // A flag at or below -1_802_867_321 throws on the first pass, but only when the
                // count is positive. With a zero count the body never runs and the method succeeds
                // whatever the flag.
                if (flag <= -1_802_867_321) {
                    throw new IllegalStateException();
                }
                // The new Sprite is stored into the array and bound to entry in one step, so each
                // slot is filled before its fields are set.
                Sprite entry = entries[i] = new Sprite();
                // Width and height are the same scaled CacheHeader values for every entry. Only
                // the offsets, sizes and pixels vary per index.
                entry.originalWidth = -2_021_921_949 * CacheHeader.width;
                entry.originalHeight = -1_601_557_679 * CacheHeader.height;
                // The per-sprite values come from parallel arrays held by four classes. Entry i
                // takes slot i from each, so all of them must describe sprites in the same order.
                entry.offsetX = CacheHeader.xOffsets[i];
                entry.offsetY = BitPacker.spriteYOffsets[i];
                entry.width2 = Level2.spriteWidths[i];
                entry.height2 = EntryCodec.spriteHeights[i];
                // Every entry receives the same palette reference, not one palette per sprite.
                entry.palette = CacheHeader.palette;
                // pixelData[i] is assigned by reference, so each Sprite holds the loaded pixel
                // array itself.
                entry.pixels2 = CacheHeader.pixelData[i];
            }
            // The Sprites keep their own references to the values, so nulling the shared fields
            // does not empty the entries just built.
            CacheHeader.xOffsets = null;
            BitPacker.spriteYOffsets = null;
            Level2.spriteWidths = null;
            EntryCodec.spriteHeights = null;
            CacheHeader.palette = null;
            CacheHeader.pixelData = null;
            return entries;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qo.ag(" + ')');
        }
    }

    public static void applyDefaults(PlayerActor channel) {
        // A null channel returns with nothing changed.
        if (channel == null) {
            return;
        } else {
            // A non-null channel gets BufferCopier.FIRST as its clan status.
            channel.clanStatus = BufferCopier.FIRST;
        }
    }

    /**
     * Runs one of the script opcodes 3600-3657 against the script stacks.
     *
     * @return 1 when the opcode was handled, 2 otherwise
     */
    static int executeOp(int opcode, ScriptDefinition script, boolean flag, int guard) {
        // value starts at 0. Several branches push it, or turn it into a boolean, when their
        // condition fails. Each call runs only one branch, so value is set at most once.
        try {
            int value = 0;
            if (opcode == 3600) {
                // In every branch, a guard at or below -1_275_301_079 throws
                // IllegalStateException, which the catch below wraps. Callers must pass a larger
                // guard.
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // The stored state is scaled by the multiplier before the test. State 0 pushes -2,
                // state 1 pushes -1, and any other state pushes the friend count, so a script can
                // tell the two special states apart from a real count of 0.
                if (Actor.friendManager.state * -127469585 == 0) {
                    // Results are written in this form: the int size field is changed by
                    // 1071324675, and the slot at the scaled size minus 1 is written. Argument
                    // reads use the opposite change, -= -1071324675, and read the slot at the
                    // scaled size itself.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -2;
                } else if ('\001' == Actor.friendManager.state * -127469585) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Actor.friendManager.friendList
                            .countWithFlag(1_168_630_001);
                }
                return 1;
            } else if ('\u0e11' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // The friend index is popped first, and it is used up even when the manager is not
                // in state two.
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                // Real names are pushed only when isStateTwo holds and the index lies in [0,
                // count). For example, with 3 friends an index of 3 or -1 falls through to the two
                // empty strings.
                if (Actor.friendManager.isStateTwo((byte) 15)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index >= 0 && index < Actor.friendManager.friendList.countWithFlag(1_168_630_001)) {
                        FriendEntry friend = (FriendEntry) Actor.friendManager.friendList.getAt(index,
                                (byte) 26);
                        // The name is pushed before the previous name, so the script pops the
                        // previous name first.
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = friend.getName(1_945_780_872);
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = friend.getPreviousName((byte) 0);
                        return 1;
                    }
                }
                // The fallback also pushes two strings, so opcode 3601 always adds exactly two
                // strings to the stack, whatever the outcome.
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                return 1;
            } else if ('\u0e12' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Uses the same pop and range check as 3601, but pushes one int: the entry, cast
                // to ChatPlayerEntry, with its worldX scaled by the multiplier. An entry of
                // another type throws ClassCastException, which is wrapped.
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (Actor.friendManager.isStateTwo((byte) 86)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index >= 0) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        if (index < Actor.friendManager.friendList.countWithFlag(1_168_630_001)) {
                            // The index must pass both the lower-bound check above and this count
                            // check before the cast runs.
                            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ((ChatPlayerEntry) Actor.friendManager.friendList
                                    .getAt(index, (byte) -80)).worldX * -654_684_761;
                            return 1;
                        }
                    }
                }
                // A missing entry pushes 0, so a script cannot tell it apart from a real scaled
                // value of 0.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if (opcode == 3603) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (Actor.friendManager.isStateTwo((byte) 73)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index >= 0 && index < Actor.friendManager.friendList.countWithFlag(1_168_630_001)) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        // rank is read scaled, in the same way as worldX in 3602.
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ((ChatPlayerEntry) Actor.friendManager.friendList
                                .getAt(index, (byte) -6)).rank * -727_339_729;
                        return 1;
                    }
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if (opcode == 3604) {
                // Pops one string and one int from their separate stacks and passes both to
                // sendStringPacket. Nothing is pushed.
                GameClient.sendStringPacket((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491)
                        * -486479365], ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -1_283_027_464);
                return 1;
            } else if (opcode == 3605) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcodes 3605 to 3608 each pop one name and push nothing. They differ only in
                // which call receives the name: addFriend, addFriendStatic, addIgnoreCheck or
                // removeIgnoreEntry.
                String name = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                Actor.friendManager.addFriend(name, 2_125_369_599);
                return 1;
            } else if (3606 == opcode) {
                String name = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                FriendsChatManager2.addFriendStatic(Actor.friendManager, name, (byte) 2);
                return 1;
            } else if (opcode == 3607) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                String name = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                Actor.friendManager.addIgnoreCheck(name, 1_885_040_757);
                return 1;
            } else if (opcode == 3608) {
                // Opcode 3608 pops one name and calls removeIgnoreEntry with true.
                String name = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                Actor.friendManager.removeIgnoreEntry(name, true, 1_304_379_155);
                return 1;
            } else if (3609 == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // The popped name goes through stripImageTag before it is wrapped in a
                // PlayerName with ChainedComparator.owner for the lookup.
                String name = GameUtil.stripImageTag(
                        (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365],
                        1_479_444_493);
                // The array and slot are fixed before the lookup, so the result slot is reserved
                // even though it is only written after isFriendOrIgnored returns.
                int[] intStack = ScriptStack.intStack;
                int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                // Pushes 1 when the lookup, called with false, succeeds, and otherwise pushes the
                // initial 0.
                if (Actor.friendManager.isFriendOrIgnored(new PlayerName(name, ChainedComparator.owner), false,
                        -1_457_044_852)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                intStack[slot] = value;
                return 1;
            } else if (opcode == 3611) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3611 pushes the chat manager's channel name, or "" when there is no chat
                // manager.
                if (ParamMapUtils.friendsChat != null) {
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = ParamMapUtils.friendsChat.name;
                } else {
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                }
                return 1;
            } else if (opcode == 3612) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    // Pushes the chat's member count, or 0 when there is no chat, so this value
                    // cannot tell an empty chat apart from no chat.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ParamMapUtils.friendsChat
                            .countWithFlag(1_168_630_001);
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                }
                return 1;
            } else if (opcode == 3613) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // The index is popped even when there is no chat, which keeps the int stack
                // balanced.
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                // The member's name goes through PlayerName.rawTextOf before it is pushed. No
                // chat, or an index at or past the count, pushes "".
                if (ParamMapUtils.friendsChat != null && index < ParamMapUtils.friendsChat.countWithFlag(1_168_630_001)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = PlayerName.rawTextOf(
                            ParamMapUtils.friendsChat.getAt(index, (byte) 98).getName(-1_880_710_456), -132_242_171);
                } else {
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                }
                return 1;
            } else if ('\u0e1e' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index < ParamMapUtils.friendsChat.countWithFlag(1_168_630_001)) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        // getWorldX is called with its own argument here, rather than reading the
                        // scaled field directly as 3602 does.
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ((ChatPlayerEntry) ParamMapUtils.friendsChat
                                .getAt(index, (byte) 90)).getWorldX(509_173_942);
                        return 1;
                    }
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if ('\u0e1f' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3615 mirrors 3614 but pushes the member's rank, scaled as in 3603.
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index < ParamMapUtils.friendsChat.countWithFlag(1_168_630_001)) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ((ChatPlayerEntry) ParamMapUtils.friendsChat
                                .getAt(index, (byte) 31)).rank * -727_339_729;
                        return 1;
                    }
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if (opcode == 3616) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int[] intStack = ScriptStack.intStack;
                int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    // kickRankValue is pushed unscaled. It stays 0 when there is no chat manager.
                    value = ParamMapUtils.friendsChat.kickRankValue;
                }
                intStack[slot] = value;
                return 1;
            } else if ('\u0e21' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3617 passes the popped string to StartSongTask.sendMessage and pushes
                // nothing.
                StartSongTask.sendMessage((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365],
                        367_865_029);
                return 1;
            } else if ('\u0e22' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int[] intStack = ScriptStack.intStack;
                int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    // rankValue is scaled before the push. It stays 0 when there is no chat
                    // manager.
                    value = ParamMapUtils.friendsChat.rankValue * 1_806_065_849;
                }
                intStack[slot] = value;
                return 1;
            } else if (opcode == 3619) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3619 has the same shape as 3617, passing the string to
                // ObjectSorter.sendText.
                ObjectSorter.sendText((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365],
                        (byte) 78);
                return 1;
            } else if (opcode == 3620) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3620 takes no arguments and pushes nothing; it only calls
                // sendLogoutPacket.
                AreaDefinition.sendLogoutPacket((byte) 86);
                return 1;
            } else if ('\u0e25' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Outside state two this pushes -1 rather than 0, so an unavailable list can be
                // told apart from an empty one.
                if (!Actor.friendManager.isStateTwo((byte) 110)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                } else {
                    // In state two the ignore count is pushed, and it can be 0.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Actor.friendManager.ignoreList
                            .countWithFlag(1_168_630_001);
                }
                return 1;
            } else if ('\u0e26' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (Actor.friendManager.isStateTwo((byte) 107)) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index >= 0) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        if (index < Actor.friendManager.ignoreList.countWithFlag(1_168_630_001)) {
                            if (guard <= -1_275_301_079) {
                                throw new IllegalStateException();
                            }
                            // Ignore entries are read as SortableNode. They push the name and then
                            // the previous name, with the same two-empty-string fallback as 3601.
                            SortableNode ignored = (SortableNode) Actor.friendManager.ignoreList.getAt(index, (byte) -60);
                            ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = ignored.getName(959_287_126);
                            ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = ignored.getPreviousName((byte) 0);
                            return 1;
                        }
                    }
                }
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                return 1;
            } else if ('\u0e27' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // The name comes off the string stack, and the int result goes onto the int stack.
                // The two stacks are separate, so one shrinks by one and the other grows by one.
                String name = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                name = GameUtil.stripImageTag(name, 500_531_362);
                // The stripped name is wrapped in a PlayerName with ChainedComparator.owner, as in
                // 3609, and the boolean from isIgnoredStatic is pushed as 1 or 0.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = FriendsChatManager2.isIgnoredStatic(
                        Actor.friendManager, new PlayerName(name, ChainedComparator.owner), 342_185_015)
                                ? 1
                                : 0;
                return 1;
            } else if ('\u0e28' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Uses the same popped index and upper-bound check against the member count as
                // 3613.
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index < ParamMapUtils.friendsChat.countWithFlag(1_168_630_001)) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        // Opcode 3624 pushes 1 only when the member's username equals
                        // AnimationSequence.localPlayer.username under String.equals.
                        if (ParamMapUtils.friendsChat.getAt(index, (byte) 18).getName(-1022949596)
                                .equals(AnimationSequence.localPlayer.name)) {
                            if (guard <= -1_275_301_079) {
                                throw new IllegalStateException();
                            }
                            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
                            return 1;
                        }
                    }
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if ('\u0e29' == opcode) {
                // If a chat exists but its owner is null, the fallback below still pushes exactly
                // one string.
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    // Opcode 3625 pushes owner, or "" when there is no chat manager or no
                    // owner name.
                    if (ParamMapUtils.friendsChat.owner != null) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = ParamMapUtils.friendsChat.owner;
                        return 1;
                    }
                }
                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                return 1;
            } else if ('\u0e2a' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index < ParamMapUtils.friendsChat.countWithFlag(1_168_630_001)) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        // ChatMember.isFriend decides the result. A member that fails the test, a
                        // missing chat and an out-of-range index all push 0.
                        if (ChatMember.isFriend((ChatMember) ParamMapUtils.friendsChat.getAt(index, (byte) 17),
                                968_316_764)) {
                            if (guard <= -1_275_301_079) {
                                throw new IllegalStateException();
                            }
                            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
                            return 1;
                        }
                    }
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if ('\u0e2b' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    if (index < ParamMapUtils.friendsChat.countWithFlag(1_168_630_001)) {
                        if (guard <= -1_275_301_079) {
                            throw new IllegalStateException();
                        }
                        // Works like 3626, but the result comes from isIgnored on the member.
                        if (((ChatMember) ParamMapUtils.friendsChat.getAt(index, (byte) -51)).isIgnored(-1_547_196_927)) {
                            if (guard <= -1_275_301_079) {
                                throw new IllegalStateException();
                            }
                            ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 1;
                            return 1;
                        }
                    }
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            } else if (3628 == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3628 removes the friend list comparator. Opcodes 3629 to 3638 and 3656
                // each pop a flag and install one comparator, and 3639 sorts with whichever
                // comparator is installed, so scripts set up the comparator before sorting.
                Actor.friendManager.friendList.clearComparator(1_968_745_721);
                return 1;
            } else if (3629 == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Only an int exactly equal to 1 makes the comparator flag true; 0, 2 or -1 all
                // give false.
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new ClientComparator(value != 0), 2_087_328_952);
                return 1;
            } else if (opcode == 3630) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new OrderComparator(value != 0), 1_328_872_467);
                return 1;
            } else if ('\u0e2f' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Applies the same rule as a conditional expression: 1 gives 1, and anything else
                // keeps value at 0.
                int enabled = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1 ? 1 : value;
                Actor.friendManager.friendList.setComparatorChecked(new SortComparator2(enabled != 0), -1_889_247_086);
                return 1;
            } else if ('\u0e30' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new SpriteSizeComparator(value != 0), -2_017_781_909);
                return 1;
            } else if ('\u0e31' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                int enabled = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1 ? 1 : value;
                Actor.friendManager.friendList.setComparatorChecked(new SignComparator(enabled != 0), -443_416_871);
                return 1;
            } else if (opcode == 3634) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new DistanceComparator(value != 0), -84_450_337);
                return 1;
            } else if ('\u0e33' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new SlotComparator(value != 0), -161_110_036);
                return 1;
            } else if (opcode == 3636) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new RowComparator(value != 0), 1_238_757_795);
                return 1;
            } else if ('\u0e35' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new SpriteComparator(value != 0), 1_317_155_022);
                return 1;
            } else if ('\u0e36' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.friendList.setComparatorChecked(new ComparatorByPriority(value != 0), 1_766_869_664);
                return 1;
            } else if ('\u0e37' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Sorting happens only in this branch; installing a comparator by itself does not
                // reorder the list.
                NodeCache.sortStatic(Actor.friendManager.friendList, 757_080_140);
                return 1;
            } else if ('\u0e38' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcodes 3640 to 3643 repeat the friend list setup for ignoreList, with two
                // comparator types and a sort at 3643.
                Actor.friendManager.ignoreList.clearComparator(1_869_276_676);
                return 1;
            } else if ('\u0e39' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.ignoreList.setComparatorChecked(new ClientComparator(value != 0), -1_078_847_367);
                return 1;
            } else if ('\u0e3a' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                Actor.friendManager.ignoreList.setComparatorChecked(new OrderComparator(value != 0), 942_161_973);
                return 1;
            } else if ('\u0e3b' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                NodeCache.sortStatic(Actor.friendManager.ignoreList, 1_291_725_596);
                return 1;
            } else if (opcode == 3644) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcode 3644 clears the chat comparator and uses no stack values. Without a chat
                // it does nothing.
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.clearComparator(1_824_203_010);
                }
                return 1;
            } else if ('\u0e3d' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                // Opcodes 3645 to 3655 and 3657 pop their flag before testing for a chat. The int
                // stack therefore shrinks by one even when there is no chat and the comparator is
                // skipped.
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new ClientComparator(value != 0), -2_070_932_948);
                }
                return 1;
            } else if ('\u0e3e' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new OrderComparator(value != 0), -764_426_735);
                }
                return 1;
            } else if ('\u0e3f' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new SortComparator2(value != 0), 533_456_058);
                }
                return 1;
            } else if ('\u0e40' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    ParamMapUtils.friendsChat.setComparatorChecked(new SpriteSizeComparator(value != 0), -746_477_055);
                }
                return 1;
            } else if ('\u0e41' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new SignComparator(value != 0), 1_348_202_203);
                }
                return 1;
            } else if ('\u0e42' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new DistanceComparator(value != 0), 1_266_415_806);
                }
                return 1;
            } else if ('\u0e43' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new SlotComparator(value != 0), -1_767_858_052);
                }
                return 1;
            } else if ('\u0e44' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    ParamMapUtils.friendsChat.setComparatorChecked(new RowComparator(value != 0), 2_072_633_275);
                }
                return 1;
            } else if ('\u0e45' == opcode) {
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new SpriteComparator(value != 0), 1_065_629_968);
                }
                return 1;
            } else if ('\u0e46' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new ComparatorByPriority(value != 0), 1_096_276_990);
                }
                return 1;
            } else if ('\u0e47' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    // Without a chat, the sort is skipped and nothing else changes.
                    NodeCache.sortStatic(ParamMapUtils.friendsChat, -1_943_582_883);
                }
                return 1;
            } else if ('\u0e48' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                // Opcode 3656 installs SortComparator on the friend list, and 3657 installs the
                // same type on the chat.
                Actor.friendManager.friendList.setComparatorChecked(new SortComparator(value != 0), -822_732_065);
                return 1;
            } else if ('\u0e49' == opcode) {
                if (guard <= -1_275_301_079) {
                    throw new IllegalStateException();
                }
                if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    value = 1;
                }
                if (ParamMapUtils.friendsChat != null) {
                    if (guard <= -1_275_301_079) {
                        throw new IllegalStateException();
                    }
                    ParamMapUtils.friendsChat.setComparatorChecked(new SortComparator(value != 0), 317_326_821);
                }
                return 1;
            } else {
                // Unhandled opcodes return 2 and leave both stacks untouched, so the caller can
                // see that this method did not run the opcode.
                return 2;
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, such as a ClassCastException from the entry casts or an index
            // error on the stacks, leaves wrapped with the label "qo.bw()".
            throw ErrorWrapper.wrap(e, "qo.bw(" + ')');
        }
    }

    /**
     * Clears the component's own slot in parent.children. When the component's scaled type is 0,
     * it first unlinks, depth first, each non-null child in its child range whose parentIndex
     * matches its index.
     */
    static void unlinkNode(ComponentDef component, ComponentDef parent, byte guard) {
        try {
            // Only components of type 0 scan for children; any other type just clears its own
            // slot.
            if (component.type * -985509085 == 0) {
                // The range is inclusive at both ends. For example, a scaled first of 2 and last
                // of 5 checks slots 2, 3, 4 and 5 of parent.children.
                for (int i = component.firstChild * -1093557263; i <= component.lastChild * -603567659; i++) {
                    // A guard of 0 throws as soon as the loop body runs, so callers must pass a
                    // nonzero guard whenever the component has a child range. The recursive call
                    // passes 43.
                    if (guard == 0)
                        throw new IllegalStateException();
                    ComponentDef child = parent.children[i];
                    if (child != null) {
                        if (guard != 0) {
                            // Children in the range that belong to a different component are
                            // skipped.
                            if (component.index * -744024149 != child.parentIndex * -1883874225) {
                                continue;
                            }
                            if (guard != 0) {
                                // Recursion unlinks the child's own subtree before that call
                                // clears the child's slot. The depth of nesting sets how deep the
                                // call stack grows.
                                unlinkNode(child, parent, (byte) 43);
                                continue;
                            }
                        }
                        return;
                    }
                }
            }
            // The component's own slot is cleared last, after its children. An index outside
            // parent.children throws and is wrapped with the label "qo.cf()".
            parent.children[-744024149 * component.index] = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qo.cf(" + ')');
        }
    }
}
