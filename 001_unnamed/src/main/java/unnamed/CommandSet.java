/*
 * Runs the script commands numbered between 3181 and 3222 against the shared integer stack in
 * ScriptStack. Each handler pops its arguments from ScriptStack.intStack, calls audio, animation
 * or settings code, and may push results back. executeCommand first offers the command to
 * Native629VmBridge.execute and dispatches it itself only when that call returns 0. The option
 * commands turn an id into either a device option (ItemSpriteLoader) or a game option (SortOrder).
 * They then read the matching setting in ItemCategory.displayCache, report its range, or write it.
 * Runtime failures inside the dispatch are rethrown through ErrorWrapper.wrap with a fixed tag.
 */
package unnamed;

import java.util.ArrayList;

public
class CommandSet
{

    public final static int MAX_OPTION_COUNT = 6;

    final static int MIN_OPTION_INDEX = 1;
    final static int DEFAULT_STACK_SIZE = 42;

    /**
     * Always throws, so the class can't be instantiated and its methods are used statically.
     */
    CommandSet() throws Throwable
    {
        throw new Error();
    }

    public
    static
    void setCounter(final PlayerGroup player, final int number)
    {
        // Stores number times a fixed multiplier into the position's plane, not the raw number.
        player.position.plane = number * -788762612;
    }

    /**
     * Returns 1 when the command was handled, either here or by the native bridge, and 2 when no
     * branch matches. Each branch throws IllegalStateException when opcode is at or below
     * 525854854. The stack pointer ScriptStack.intStackSize is never used raw: every slot index is
     * the pointer times the same multiplier, and pops and pushes add fixed constants to it.
     */
    static
    int executeCommand(final int command,
                       final ScriptDefinition stackFrame,
                       final boolean b,
                       final int opcode)
    {
        // This call sits outside the try, so exceptions from the bridge are not wrapped with this
        // method's tag.
        if (Native629VmBridge.execute(command, b) != 0)
        {
            return 1;
        }
        else
            try
            {
                if (3200 == command)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // The pointer is lowered first, then three slots are read upward from the new
                    // top, so r, g and b come out in the order the script pushed them.
                    ScriptStack.intStackSize -= 1080993271;
                    final int r =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    final int g =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    final int b2 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    AnimLoadThreadFactory.tryDispatch(r, g, b2, 84524813);
                    return 1;
                }
                else if (command == 3201)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Five values are popped in push order. Only the first becomes the one-element
                    // id list, and the other four pass straight to playTracks.
                    ScriptStack.intStackSize -= -1061656079;

                    final int val1 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    final int val2 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    final int val3 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    final int val4 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
                    final int val5 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 4];
                    final ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(val1);

                    AnimMaya.playTracks(ids,
                                                 val2,
                                                 val3,
                                                 val4,
                                                 val5,
                                                 (byte) 3);

                    return 1;
                }
                else if (3202 == command)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Pops two values: the track id, then the value just above it.
                    ScriptStack.intStackSize -= -2142649350;
                    final int id = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    final int screen =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    AnimMaya.playMusicTrack(id, screen, (byte) 6);
                    return 1;
                }
                else if (3214 == command ||
                         3215 == command ||
                         command == 3210 ||
                         3182 == command ||
                         3204 == command ||
                         command == 3206 ||
                         command == 3208)
                {
                    // Pushes the current value of a device or game option.
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Exactly one of type and flag ends up meaningful. flag stays NONE for device
                    // options and is set for game options, and that choice picks the switch below.
                    ItemSpriteLoader type = ItemSpriteLoader.TYPE_A;
                    SortOrder flag = SortOrder.NONE;
                    int value;

                    if (3214 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        // Pops one id from the top of the stack and looks it up among the device
                        // options.
                        final int deviceType =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        type =
                                (ItemSpriteLoader) AnimLoadThreadFactory.findById(ChatLine.typeValues(1234184813),
                                                                     deviceType,
                                                                     (byte) 1);

                        // An unknown id is an error here, unlike 3216, which reports unknown ids
                        // as 0.
                        if (type == null)
                        {
                            throw new
                                    RuntimeException(String.format(
                                    "Unrecognized device option %d",
                                    deviceType));
                        }
                    }

                    if (3215 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        final int clientOption =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        flag =
                                (SortOrder) AnimLoadThreadFactory.findById(LayoutMode.getFamilies(-1908652494),
                                                              clientOption,
                                                              (byte) 1);

                        if (flag == null)
                        {
                            if (opcode <= 525854854) throw new IllegalStateException();
                            throw new
                                    RuntimeException(String.format(
                                    "Unrecognized game option %d",
                                    clientOption));
                        }
                    }

                    // The device lookup runs first, so an id valid as both kinds resolves as a
                    // device option. Only when it fails is the id tried as a game option.
                    if (3210 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        final int combinedOption =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        type =
                                (ItemSpriteLoader) AnimLoadThreadFactory.findById(ChatLine.typeValues(1436082956),
                                                                     combinedOption,
                                                                     (byte) 1);

                        if (type == null)
                        {
                            if (opcode <= 525854854) throw new IllegalStateException();
                            flag =
                                    (SortOrder) AnimLoadThreadFactory.findById(LayoutMode.getFamilies(-1908652494),
                                                                  combinedOption,
                                                                  (byte) 1);

                            if (flag == null)
                            {
                                throw new
                                        RuntimeException(String.format(
                                        "Unrecognized client option %d",
                                        combinedOption));
                            }
                        }
                    }
                    else if (3182 == command)
                    {
                        // The fixed-option commands pop no id, because the option is implied by
                        // the command number.
                        if (opcode <= 525854854) throw new IllegalStateException();
                        type = ItemSpriteLoader.TYPE_F;
                    }
                    else if (command == 3204)
                    {
                        flag = SortOrder.HIGH;
                    }
                    else if (3206 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        flag = SortOrder.MEDIUM;
                    }
                    else if (3208 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        flag = SortOrder.MAXIMUM;
                    }

                    // If 3215 resolves to SortOrder.NONE itself, this test takes the device branch
                    // with the default TYPE_A.
                    if (flag == SortOrder.NONE)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        // Device options yield 1 or 0 for switches and a raw number for cases 4
                        // and 5. Any other id throws, and the exception is then wrapped.
                        switch (type.typeId * 960264871)
                        {
                            case 2:
                                value =
                                        UserSettings.isAreaSoundEnabledOf(ItemCategory.displayCache, (byte) 10) ?
                                        1 : 0;
                                break;
                            case 4:
                                value =
                                        ItemCategory.displayCache.getOverlayOpacityValue((byte) -78);
                                break;
                            case 5:
                                value =
                                        ObjectDefinition3.computeOffset(-1221356729);
                                break;
                            case 1:
                                value =
                                        UserSettings.hidesUsernameOf(ItemCategory.displayCache,
                                                         (byte) 77) ? 1 : 0;

                                break;
                            case 3:
                                value =
                                        UserSettings.isMutedOf(ItemCategory.displayCache,
                                                          1934856266) ? 1 : 0;

                                break;
                            case 6:
                                value =
                                        ItemCategory.displayCache.isClickSoundsActive(-1043862063) ? 1 :
                                        0;

                                break;
                            default:
                                throw new
                                        RuntimeException(String.format(
                                        "Unkown device option: %s.",
                                        type));
                        }
                    }
                    else
                    {
                        // Game levels come back as percentages. Music is stored out of 255, so a
                        // stored 128 gives round(12800 / 255.0) = 50. Sound effects and area
                        // volume are out of 127, so a stored 64 gives round(6400 / 127.0) = 50.
                        // The full values 255 and 127 both give 100.
                        switch (flag.orderIndex * 2016519583)
                        {
                            case 2:
                                value =
                                        Math.round(100 *
                                                   ItemCategory.displayCache.getMusicLevel(-562665387) /
                                                   255.0F);
                                break;
                            case 3:
                                value =
                                        Math.round(100 *
                                                   ItemCategory.displayCache.getSoundEffectLevel(
                                                           1547733650) / 127.0F);
                                break;
                            case 1:
                                value =
                                        ItemCategory.displayCache.areRoofsHidden(-1071324675) ? 1 : 0;
                                break;
                            case 4:
                                value =
                                        Math.round(100 *
                                                   ItemCategory.displayCache.getAreaVolume(
                                                           1854878187) / 127.0F);
                                break;
                            default:
                                throw new
                                        RuntimeException(String.format(
                                        "Unkown game option: %s.",
                                        flag));
                        }
                    }

                    // Moves the pointer up and writes the slot just below it, pushing the one
                    // result onto the top.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] =
                            value;

                    return 1;
                }
                else if (3211 == command)
                {
                    // Only the opcode check runs; the stack is left untouched.
                    if (opcode <= 525854854) throw new IllegalStateException();
                    return 1;
                }
                else if (3216 == command)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    final int typeId =
                            ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                    final ItemSpriteLoader type =
                            (ItemSpriteLoader) AnimLoadThreadFactory.findById(ChatLine.typeValues(833407565),
                                                                 typeId,
                                                                 (byte) 1);

                    final int value;
                    // Reports whether an id names a real device option. Unknown ids and TYPE_A
                    // both give 0, so this never throws on a bad id.
                    value =
                            (type == null || type == ItemSpriteLoader.TYPE_A) ?
                            0 :
                            1;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] =
                            value;

                    return 1;
                }
                else
                if (command == 3218)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    final int flagId =
                            ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                    final SortOrder flag =
                            (SortOrder) AnimLoadThreadFactory.findById(LayoutMode.getFamilies(-1908652494),
                                                          flagId,
                                                          (byte) 1);

                    int value;
                    // Same test for game options: 1 unless the lookup fails or returns NONE.
                    value = flag != null && flag != SortOrder.NONE ? 1 : 0;

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] =
                            value;

                    return 1;
                }
                else if (3217 == command || 3219 == command)
                {
                    // Pushes the option's minimum (0), then its maximum value.
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Shares the lookup rules of the read commands, but 3217 and 3219 only accept
                    // explicit ids, with no combined or fixed forms.
                    ItemSpriteLoader type = ItemSpriteLoader.TYPE_A;
                    SortOrder flag = SortOrder.NONE;

                    if (3217 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        final int deviceType =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        type =
                                (ItemSpriteLoader) AnimLoadThreadFactory.findById(ChatLine.typeValues(-725697819),
                                                                     deviceType,
                                                                     (byte) 1);

                        if (type == null)
                        {
                            throw new
                                    RuntimeException(String.format(
                                    "Unrecognized device option %d",
                                    deviceType));
                        }
                    }

                    if (3219 == command)
                    {
                        final int flagId =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        flag =
                                (SortOrder) AnimLoadThreadFactory.findById(LayoutMode.getFamilies(-1908652494),
                                                              flagId,
                                                              (byte) 1);

                        if (flag == null)
                        {
                            if (opcode <= 525854854) throw new IllegalStateException();
                            throw new
                                    RuntimeException(String.format(
                                    "Unrecognized game option %d",
                                    flagId));
                        }
                    }

                    final int maxValue;
                    // A 3219 id that resolves to NONE falls through to the device table with the
                    // default TYPE_A.
                    if (SortOrder.NONE == flag)
                    {
                        // Cases 1 to 3 are on/off switches (max 1), case 4 is unbounded up to
                        // Integer.MAX_VALUE, and case 5 is a 0 to 100 scale. Any other device id
                        // throws.
                        switch (type.typeId * 960264871)
                        {
                            case 1:
                            case 2:
                            case 3:
                                maxValue = 1;
                                break;
                            case 4:
                                maxValue = Integer.MAX_VALUE;
                                break;
                            case 5:
                                maxValue = 100;
                                break;
                            default:
                                throw new
                                        RuntimeException(String.format(
                                        "Unkown device option: %s.",
                                        type));
                        }
                    }
                    else
                    {
                        // The game roof toggle (case 1) has max 1, and the three volume options
                        // (cases 2 to 4) are percentages with max 100.
                        switch (flag.orderIndex * 2016519583)
                        {
                            case 1:
                                maxValue = 1;
                                break;
                            case 2:
                            case 3:
                            case 4:
                                maxValue = 100;
                                break;
                            default:
                                throw new
                                        RuntimeException(String.format(
                                        "Unkown game option: %s.",
                                        flag));
                        }
                    }

                    // The minimum is always 0 and is pushed first, so the maximum ends up on top
                    // of the stack.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] =
                            0;

                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] =
                            maxValue;

                    return 1;
                }
                else if (3220 == command)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Pops two values and passes them in push order to setOrigin.
                    ScriptStack.intStackSize -= -2142649350;
                    MidiManager.setOrigin(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147],
                                                ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1]);
                    return 1;
                }
                else if (3221 == command)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Six values are popped. The first two form the id list, and the remaining
                    // four go to playTracks.
                    ScriptStack.intStackSize -= -2132980754;

                    final int val1 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                    final int val2 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                    final int val3 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
                    final int val4 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3];
                    final int val5 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 4];
                    final int val6 =
                            ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 5];
                    final ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(val1);
                    ids.add(val2);

                    AnimMaya.playTracks(ids,
                                                 val3,
                                                 val4,
                                                 val5,
                                                 val6,
                                                 (byte) 101);

                    return 1;
                }
                else if (command == 3222)
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // Pops four values and passes them in push order to swapSelectedTracks.
                    ScriptStack.intStackSize -= 9668596;
                    MidiManager.swapSelectedTracks(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147],
                                       ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1],
                                       ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2],
                                       ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3]);
                    return 1;
                }
                else if (3212 == command ||
                         3213 == command ||
                         command == 3209 ||
                         3181 == command ||
                         command == 3203 ||
                         command == 3205 ||
                         3207 == command)
                {
                    // Pops the new value, then the option id, and applies it.
                    if (3212 != command)
                    {
                        // 3212 skips this up-front check and checks opcode inside its own branch
                        // instead, after the new value has already been popped.
                        if (opcode <= 525854854) throw new IllegalStateException();
                    }
                    ItemSpriteLoader type = ItemSpriteLoader.TYPE_A;
                    SortOrder flag = SortOrder.NONE;
                    // The new value is popped before the option id, so a script must push the id
                    // first and the value last.
                    int value =
                            ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                    if (3212 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        final int deviceType =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        type =
                                (ItemSpriteLoader) AnimLoadThreadFactory.findById(ChatLine.typeValues(-1911339395),
                                                                     deviceType,
                                                                     (byte) 1);

                        if (type == null)
                        {
                            if (opcode <= 525854854) throw new IllegalStateException();
                            throw new
                                    RuntimeException(String.format(
                                    "Unrecognized device option %d",
                                    deviceType));
                        }
                    }

                    if (3213 == command)
                    {
                        final int flagId =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        flag =
                                (SortOrder) AnimLoadThreadFactory.findById(LayoutMode.getFamilies(-1908652494),
                                                              flagId,
                                                              (byte) 1);

                        if (flag == null)
                        {
                            throw new
                                    RuntimeException(String.format(
                                    "Unrecognized game option %d",
                                    flagId));
                        }
                    }

                    // As with 3210, the device lookup runs first and the game lookup is the
                    // fallback. The new value is already off the stack by this point.
                    if (3209 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        final int combinedOption =
                                ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

                        type =
                                (ItemSpriteLoader) AnimLoadThreadFactory.findById(ChatLine.typeValues(-533399886),
                                                                     combinedOption,
                                                                     (byte) 1);

                        if (type == null)
                        {
                            if (opcode <= 525854854) throw new IllegalStateException();
                            flag =
                                    (SortOrder) AnimLoadThreadFactory.findById(LayoutMode.getFamilies(-1908652494),
                                                                  combinedOption,
                                                                  (byte) 1);

                            if (flag == null)
                            {
                                if (opcode <= 525854854) throw new IllegalStateException();
                                throw new
                                        RuntimeException(String.format(
                                        "Unrecognized client option %d",
                                        combinedOption));
                            }
                        }
                    }
                    else if (3181 == command)
                    {
                        // Fixed-option writes use only the popped value; no id follows it on the
                        // stack.
                        type = ItemSpriteLoader.TYPE_F;
                    }
                    else if (command == 3203)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        flag = SortOrder.HIGH;
                    }
                    else if (3205 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        flag = SortOrder.MEDIUM;
                    }
                    else if (3207 == command)
                    {
                        if (opcode <= 525854854) throw new IllegalStateException();
                        flag = SortOrder.MAXIMUM;
                    }

                    // The option kind picks the setter. An unknown option throws after the value
                    // is already popped.
                    if (SortOrder.NONE == flag)
                    {
                        switch (type.typeId * 960264871)
                        {
                            case 1:
                                // Only exactly 1 counts as true for boolean options, so 2 or -1
                                // turn the setting off.
                                ItemCategory.displayCache.setHideUsername(value == 1, 821216079);
                                break;
                            case 2:
                                ItemCategory.displayCache.setAreaSoundOnCopy(value == 1, (byte) -13);
                                break;
                            case 3:
                                UserSettings.setMuted(ItemCategory.displayCache, 1 == value, (byte) 37);
                                break;
                            case 4:
                                // Negative opacity is raised to 0. Large values pass unchanged,
                                // which matches the Integer.MAX_VALUE range that 3217 reports.
                                if (value < 0)
                                {
                                    if (opcode <= 525854854) throw new IllegalStateException();
                                    value = 0;
                                }
                                ItemCategory.displayCache.setOverlayOpacity(value, (byte) 35);
                                break;
                            case 5:
                                // The value is passed through as given; no clamp is applied here.
                                GameUi.applyVolume(value, -115188264);
                                break;
                            case 6:
                                ItemCategory.displayCache.setClickSoundsSilent(1 == value, 1970740865);
                                break;
                            default:
                                throw new
                                        RuntimeException(String.format(
                                        "Unkown device option: %s.",
                                        type));
                        }
                    }
                    else
                    {
                        switch (flag.orderIndex * 2016519583)
                        {
                            case 1:
                                ItemCategory.displayCache.setRoofsHidden(value == 1, -606366659);
                                break;
                            case 2:
                                // The percentage is clamped to 0..100 and then scaled to 0..255.
                                // For example, 50 gives round(127.5) = 128, 150 clamps to 100 and
                                // gives 255, and -5 gives 0.
                                SegmentPath.setMusicVolume(
                                        Math.round(Math.min(Math.max(value, 0), 100) * 255 / 100.0F),
                                        (byte) 48);
                                break;
                            case 3:
                                // The same clamp, but scaled to 0..127: 50 gives round(63.5) = 64,
                                // and 100 gives 127.
                                CellGrid.setClampedLevel(
                                        Math.round(Math.min(Math.max(value, 0), 100) * 127 / 100.0F),
                                        -260512572);
                                break;
                            case 4:
                                // Area volume uses the same 0..127 scaling as sound effects.
                                ClearRequestTask.setClamped(
                                        Math.round(Math.min(Math.max(value, 0), 100) * 127 / 100.0F),
                                        (byte) 90);
                                break;
                            default:
                                throw new
                                        RuntimeException(String.format(
                                        "Unkown game option: %s.",
                                        flag));
                        }
                    }

                    return 1;
                }
                else
                {
                    if (opcode <= 525854854) throw new IllegalStateException();
                    // 2 tells the caller that no branch here handled the command.
                    return 2;
                }
            }
            catch (final RuntimeException runtime)
            {
                // Every RuntimeException from the dispatch is wrapped with the tag "nu.bq()". That
                // includes the opcode checks and the "Unrecognized" and "Unkown" option errors.
                throw ErrorWrapper.wrap(runtime, "nu.bq()");
            }
    }
}
