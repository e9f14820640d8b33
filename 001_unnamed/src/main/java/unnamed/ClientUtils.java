/*
 * Three static routines share game state kept in static fields of other classes rather than
 * passing it in. initTitleScreen loads and lays out the title screen once, then only switches
 * screens. updateLocObject applies recolour, retexture and size overrides to one matching ground
 * entity, then refreshes that tile's ground pile. evaluateComponentValue runs a component's stored
 * instruction list as a small accumulator program and returns an int. Each routine rethrows a
 * RuntimeException through ErrorWrapper.wrap with its own label, and the constructor always
 * throws, so no instance can be created.
 */
package unnamed;

public class ClientUtils
{
    static final int maxInt = Integer.MAX_VALUE;

    static final int percentScale = 100;

    static final int percentMax = 100;

    public static final int zeroValue = 0;

    static final int zeroIndex = 0;

    /**
     * Throws on every call, so no code can construct an instance.
     */
    ClientUtils() throws Throwable
    {
        throw new Error();
    }

    /**
     * Loads the title image from binaryArchive and the title sprites from spriteArchive, resets
     * login fields when clearLogin is true, lays out positions from the frame width, and draws
     * both background halves and the logo. After the first full run, titleShown is true, so later
     * calls only switch to screen 4 when state is 4 and otherwise return. On every path that
     * checks mode, a mode of -480575925 or less throws IllegalStateException.
     */
    static void initTitleScreen(final Archive binaryArchive, final Archive spriteArchive, final ConfigLoader config, final boolean clearLogin, final int state, final int mode)
    {
        try {
            // Once set up, the sprites are not reloaded; only a request for state 4 does any work.
            if (GameState2.titleShown) {
                if (mode <= -480575925) {
                    throw new IllegalStateException();
                }

                if (state == 4) {
                    if (mode <= -480575925) {
                        throw new IllegalStateException();
                    }

                    ItemActionHandler.setScreenIndex(4, (byte)-86);
                }

                return;
            }

            // State 0 refreshes input, passing clearLogin on; any other state selects that screen
            // index directly.
            if (state == 0) {
                if (mode <= -480575925) {
                    throw new IllegalStateException();
                }

                ToolReset.refreshInput(clearLogin, 150934155);
            } else {
                ItemActionHandler.setScreenIndex(state, (byte)-14);
            }

            Rasterizer3.clearPixels();
            // Must be decoded first, since mirroredCopy at 54 and the draw at 100 both use it.
            WidgetNodeImpl.leftTitleSprite = SceneTile.decodeImage(binaryArchive.getFile("title.jpg", "", -841497815), 191509391);
            client.setCursor(-1);

            // The right half is a mirrored copy of the left image, so both halves come from one
            // decoded picture.
            SpriteSizeComparator.rightTitleSprite = WidgetNodeImpl.leftTitleSprite.mirroredCopy();
            client.setSelectedIndex(-1);

            ClientUtils6.selectLogo(spriteArchive, client.logoX * 1852607271, 2087246757);

            TimedPositionState.titleBoxSprite = RegionLoader3.lookupEntry(spriteArchive, "titlebox", "", -1638663087);
            KeyFrame.titleButtonSprite = RegionLoader3.lookupEntry(spriteArchive, "titlebutton", "", -1517349173);
            ClientState.largeButtonSprite = RegionLoader3.lookupEntry(spriteArchive, "titlebutton_large", "", -1992265325);
            FileCache.playNowTextSprite = RegionLoader3.lookupEntry(spriteArchive, "play_now_text", "", -1162471081);
            RegionLoader3.lookupEntry(spriteArchive, "titlebutton_wide42,1", "", -1466334123);
            // Runes and title_mute are loaded as groups through loadNamedModels, while the other
            // lookups each fetch a single entry.
            DefinitionLoader.runeSprites = PlayerAppearance.loadNamedModels(spriteArchive, "runes", "", -1650720697);

            BoundedRegion.titleMuteSprites = PlayerAppearance.loadNamedModels(spriteArchive, "title_mute", "", -1866057119);

            // Frames 0, 4, 2 and 6 of the radio-button set go to the unchecked, hovered, checked
            // and checked-hovered fields. The checkbox width and height below are read from
            // checkboxSprite, so it must be loaded first.
            CacheFileEntry.checkboxSprite = RegionLoader3.lookupEntry(spriteArchive, "options_radio_buttons,0", "", -1227707529);
            CookieState.checkboxHoveredSprite = RegionLoader3.lookupEntry(spriteArchive, "options_radio_buttons,4", "", -1892551543);
            Bounds2.checkboxCheckedSprite = RegionLoader3.lookupEntry(spriteArchive, "options_radio_buttons,2", "", -1397843100);
            GameClient.checkboxCheckedHoveredSprite = RegionLoader3.lookupEntry(spriteArchive, "options_radio_buttons,6", "", -1333633955);
            Packet.checkboxWidth = -1710908375 * CacheFileEntry.checkboxSprite.width2;
            Placement.checkboxHeight = 706539451 * CacheFileEntry.checkboxSprite.height2;

            // Built from the rune sprites and config.table, so it must come after the runes load
            // above.
            ConfigType.sharedCallback = new ColourContext(DefinitionLoader.runeSprites, config.table);

            // A cleared login has empty username and password, a fresh array of eight null entries
            // for boxValues, and focus on the first box.
            if (clearLogin) {
                ClientState.username = "";
                client.resetSelection(-1);
                ClientState.password = "";
                ClientState.boxValues = new String[8];
                ClientState.focusedBox = 0;
            }

            // Reset on every full run, whether or not clearLogin is set.
            AudioStream.mode = 0;
            Bounds2.currentLabel = "";

            ClientState.titleVisible = true;
            ClientState.showLoginBox = false;

            ScreenState.openMainScreen((byte)-24);

            PopulatedText.clearCache((byte)-102);
            ScriptOpcodes3.fetcher.sendFlagChecked(false, (byte)20);
            // Set only after every load above has succeeded. An exception before this point leaves
            // it false, so the next call repeats the full load.
            GameState2.titleShown = true;
            // Halves the difference between the scaled frame width and 765. For a scaled width of
            // 1000, the offset before storage is (1000 - 765) / 2 = 117, rounded down by integer
            // division. panelX and then loginContentX are derived from it in that order.
            ClientState.xOffset = (client.frameWidth * -250679513 - 765) / 2 * 1958836289;
            ClientState.panelX = ClientState.xOffset * 949791079 + 1394035910;
            MapLayerData.loginContentX = ClientState.panelX * 800611273 + 2078836684;

            // The left half is drawn at the offset and the right half 382 pixels further on. The
            // logo is centred on that seam by subtracting half its width: with offset 117 and logo
            // width 200, it starts at 117 + 382 - 100 = 399, at y 18.
            WidgetNodeImpl.leftTitleSprite.drawAt((ClientState.xOffset * -558458943), 0);
            SpriteSizeComparator.rightTitleSprite.drawAt((ClientState.xOffset * -558458943 + 382), 0);
            Sprite.drawSprite(AsciiSet.logoSprite, (ClientState.xOffset * -558458943 + 382 - AsciiSet.logoSprite.width2 / 2), 18);
        } catch (final RuntimeException e) {
            throw ErrorWrapper.wrap(e, "co.aj()");
        }
    }

    /**
     * Updates the first entity on the tile whose id and type match, then calls updateGroundPile for the
     * tile. guard must be nonzero: once a match is found, every step throws IllegalStateException
     * when it is 0.
     */
    static void updateLocObject(final int plane, final int x, final int y, final int objId, final int type, final short primary, final int primaryIndex, final short secondary, final int secondaryIndex, final int sizeValue, final byte guard)
    {
        try {
            // A null queue means no entity change and no updateGroundPile.
            final LinkedQueue queue = AreaDefinition.topLevelWorldView.groundQueues[plane][x][y];

            if (queue != null) {
                // Walks the tile's queue from the first entry. The first entity whose stored id
                // equals objId & 32767, and whose quantity field equals type, is updated, and then
                // the loop stops. For objId 32769 the compared id is 1.
                for (FloorItem entity = (FloorItem) queue.first(); entity != null; entity = (FloorItem) queue.next()) {
                    if (entity.itemId * 2128121917 == (objId & 32767)) {
                        if (guard == 0) {
                            throw new IllegalStateException();
                        }

                        if (type == -783328143 * entity.quantity) {
                            if (guard == 0) {
                                throw new IllegalStateException();
                            }

                            // Reuses the entity's current override if it has one; otherwise it
                            // creates one from the full objId, not the masked id.
                            ItemOverride handle = entity.getAnimationRaw((byte)26);

                            if (handle == null) {
                                if (guard == 0) {
                                    throw new IllegalStateException();
                                }

                                handle = new ItemOverride(objId);
                            }

                            // The primary recolour is written only when the override reports
                            // loaded and primaryIndex lies in 0 to recolors.length - 1. Any other
                            // index is ignored without error.
                            if (ItemOverride.isLoaded(handle, (byte)24))
                            {
                                if (guard == 0) {
                                    throw new IllegalStateException();
                                }

                                if (primaryIndex > -1) {
                                    if (guard == 0) {
                                        throw new IllegalStateException();
                                    }

                                    if (primaryIndex < handle.recolors.length) {
                                        handle.recolors[primaryIndex] = primary;
                                    }
                                }
                            }

                            // The retexture follows the same rule: isAvailable must be true and
                            // secondaryIndex must lie within retextures.
                            if (handle.isAvailable(1251576803)) {
                                if (guard == 0) {
                                    throw new IllegalStateException();
                                }

                                if (secondaryIndex > -1 && secondaryIndex < handle.retextures.length) {
                                    if (guard == 0) {
                                        throw new IllegalStateException();
                                    }

                                    handle.retextures[secondaryIndex] = secondary;
                                }
                            }

                            // A negative sizeValue leaves mainValue alone. Otherwise the value is
                            // stored and cachedObject is dropped, so an object built with the old
                            // value is not reused.
                            if (sizeValue > -1) {
                                if (guard == 0) {
                                    throw new IllegalStateException();
                                }

                                handle.mainValue = 406964307 * sizeValue;
                                handle.cachedObject = null;
                            }

                            // The override is written back even when no field changed, which also
                            // attaches a newly created override to the entity.
                            entity.setAnimation(handle, -1190605996);
                            break;
                        }
                    }
                }

                // Runs whenever the queue exists, whether or not any entity matched.
                CacheL.updateGroundPile(plane, x, y, 1553232942);
            }
        } catch (final RuntimeException e) {
            throw ErrorWrapper.wrap(e, "co.ka()");
        }
    }

    /**
     * Returns -2 when the component has no instruction lists, or when index is at or past their
     * count. The null-list case returns before token is checked; any other token than -1769195292
     * then throws IllegalStateException. Any exception while the program runs gives -1.
     */
    static final int evaluateComponentValue(final ComponentDef component, int index, final int token) {
        try {
            if (component.cs1Instructions == null) {
                return -2;
            } else if (token != -1769195292) {
                throw new IllegalStateException();
            } else if (index >= component.cs1Instructions.length) {
                return -2;
            } else {
                try {
                    final int[] scripts = component.cs1Instructions[index];
                    // Each instruction is an opcode followed by zero or more operands. ptr jumps
                    // past the consumed operands at the end of each step, and opcode 0 returns the
                    // current result.
                    int ptr = 0;
                    int result = 0;
                    // edge holds the operator waiting for the next value: 0 adds, 1 subtracts, 2
                    // divides, 3 multiplies.
                    int edge = 0;

                    while (true) {
                        // operand starts just after the opcode, and each case advances it past
                        // what it reads. Any opcode not handled below reads nothing and yields 0.
                        int operand = ptr + 1;
                        final int instruction = scripts[ptr];

                        if (instruction == 0) {
                            return result;
                        }

                        int add = 0;

                        if (1 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            // Opcodes 1 to 3 each read one index operand, into varValues,
                            // skillLevels or skillBoosts.
                            add = client.varValues[scripts[operand]];
                            ++operand;
                        }

                        if (2 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = client.skillLevels[scripts[operand]];
                            ++operand;
                        }

                        if (instruction == 3) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = client.skillBoosts[scripts[operand]];
                            ++operand;
                        }

                        // Opcode 4 builds a component id from two operands, high part shifted left
                        // 16 (operands 3 and 5 give 196613), then reads an item id. It sums the
                        // quantity of every slot whose stored id is itemId + 1. A members item
                        // while hasAccess is false, or an item id of -1, leaves add at 0, but all
                        // three operands are still consumed.
                        skipOne: {
                            if (instruction == 4) {
                                if (token != -1769195292) {
                                    throw new IllegalStateException();
                                }

                                int componentId = (scripts[operand++] << 16) + scripts[operand];
                                ComponentDef component0 = UserSettings.fontSprite.getModel(componentId, (byte)-57);
                                ++operand;
                                int itemId = scripts[operand++];

                                if (-1 != itemId) {
                                    if (TilePaint.loadObjectDefinition(itemId, -2137445102).members) {
                                        if (token != -1769195292) {
                                            throw new IllegalStateException();
                                        }

                                        if (!client.hasAccess) {
                                            break skipOne;
                                        }
                                    }

                                    for (int k = 0; k < component0.itemIds.length; ++k) {
                                        if (token != -1769195292) {
                                            throw new IllegalStateException();
                                        }

                                        if (component0.itemIds[k] == itemId + 1) {
                                            add += component0.itemQuantities[k];
                                        }
                                    }
                                }
                            }
                        }

                        if (5 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = BitPacker.bitStore[scripts[operand]];
                            ++operand;
                        }

                        if (6 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            // Indexes xpTable by skill level minus one, so a level of 0 reads
                            // index -1; the resulting exception makes the method return -1.
                            add = CacheTables.xpTable[client.skillLevels[scripts[operand]] - 1];
                            ++operand;
                        }

                        if (instruction == 7) {
                            // Multiplies before dividing so integer division keeps precision:
                            // 93750 gives 9375000 / 46875 = 200. Values above about 21474836
                            // overflow in the multiplication.
                            add = BitPacker.bitStore[scripts[operand]] * 100 / 46875;
                            ++operand;
                        }

                        if (8 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            // Opcodes 8, 9, 11 and 12 read no operands.
                            add = AnimationSequence.localPlayer.combatLevel * -569942195;
                        }

                        if (instruction == 9) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            // Adds the skill levels of those of the first 25 indexes whose
                            // enabledFlags entry is set.
                            for (int k = 0; k < 25; ++k) {
                                if (CacheTables.enabledFlags[k]) {
                                    if (token != -1769195292) {
                                        throw new IllegalStateException();
                                    }

                                    add += client.skillLevels[k];
                                }
                            }
                        }

                        // Opcode 10 reads the same three operands as opcode 4. It yields 999999999
                        // as soon as one slot holds itemId + 1, and 0 otherwise.
                        skipTwo: {
                            if (10 == instruction) {
                                int componentId = (scripts[operand++] << 16) + scripts[operand];
                                ComponentDef component1 = UserSettings.fontSprite.getModel(componentId, (byte)-82);
                                ++operand;
                                int itemID = scripts[operand++];

                                if (-1 != itemID) {
                                    if (TilePaint.loadObjectDefinition(itemID, -2123961458).members) {
                                        if (token != -1769195292) {
                                            throw new IllegalStateException();
                                        }

                                        if (!client.hasAccess) {
                                            break skipTwo;
                                        }

                                        if (token != -1769195292) {
                                            throw new IllegalStateException();
                                        }
                                    }

                                    for (int k = 0; k < component1.itemIds.length; ++k) {
                                        if (token != -1769195292) {
                                            throw new IllegalStateException();
                                        }

                                        if (component1.itemIds[k] == itemID + 1) {
                                            add = 999999999;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (11 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = 1650076865 * client.weight;
                        }

                        if (instruction == 12) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = -1129974461 * client.carry;
                        }

                        if (13 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            // Reads a store index and a bit number and yields 1 if that bit is
                            // set. A store value of 5 (binary 101) gives 1 for bit 2 and 0 for bit
                            // 1.
                            int[] stores = BitPacker.bitStore;
                            int bitPosition = operand + 1;
                            int bits = stores[scripts[operand]];
                            operand += 2;

                            if ((bits & 1 << scripts[bitPosition]) != 0) {
                                if (token != -1769195292) {
                                    throw new IllegalStateException();
                                }

                                add = 1;
                            } else {
                                add = 0;
                            }
                        }

                        if (instruction == 14) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = VarBits.lookupBits(scripts[operand], -51383257);
                            ++operand;
                        }

                        // 15-17 choose the operator applied to the next value
                        int operator = 0;

                        if (instruction == 15) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            operator = 1;
                        }

                        if (instruction == 16) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            operator = 2;
                        }

                        if (instruction == 17) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            operator = 3;
                        }

                        if (18 == instruction) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            // Opcodes 18 and 19 add the base coordinate to the player coordinate
                            // shifted right by 7, which divides by 128 rounding down; 640 becomes
                            // 5.
                            add = AreaDefinition.topLevelWorldView.baseX * -714035305 + (AnimationSequence.localPlayer.x * 1601824715 >> 7);
                        }

                        if (instruction == 19) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = AreaDefinition.topLevelWorldView.baseY * 1634749657 + (AnimationSequence.localPlayer.y * -1516248195 >> 7);
                        }

                        if (instruction == 20) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            add = scripts[operand];
                            ++operand;
                        }

                        // Operator 0 means this step produced a value. It is combined into result
                        // with the pending edge, and edge goes back to add. An operator opcode
                        // stores its operator instead, replacing any earlier one. For example, 20
                        // 7, 15, 20 3, 0 gives 7, then 7 - 3, and returns 4.
                        if (operator == 0) {
                            if (token != -1769195292) {
                                throw new IllegalStateException();
                            }

                            if (edge == 0) {
                                if (token != -1769195292) {
                                    throw new IllegalStateException();
                                }

                                result += add;
                            }

                            if (1 == edge) {
                                if (token != -1769195292) {
                                    throw new IllegalStateException();
                                }

                                result -= add;
                            }

                            if (2 == edge) {
                                if (token != -1769195292) {
                                    throw new IllegalStateException();
                                }

                                // Division by zero is skipped, leaving result unchanged.
                                if (add != 0) {
                                    if (token != -1769195292) {
                                        throw new IllegalStateException();
                                    }

                                    result /= add;
                                }
                            }

                            if (3 == edge) {
                                if (token != -1769195292) {
                                    throw new IllegalStateException();
                                }

                                result *= add;
                            }

                            edge = 0;
                        } else {
                            edge = operator;
                        }

                        ptr = operand;
                    }
                } catch (final Exception e) {
                    return -1;
                }
            }
        } catch (final RuntimeException e) {
            throw ErrorWrapper.wrap(e, "co.mw()");
        }
    }
}
