/**
 * Builds the title screen from two archives, updates animation data of a floor item on a tile, and
 * evaluates widget script programs to an integer. loadTitleScreen does its full work only while
 * TileRendererBase.titleDrawn is false: it selects the stage, decodes the title image and the
 * button and radio sprites into shared static holders, optionally clears login fields, resets UI
 * state, sets titleDrawn, and positions the title horizontally. updateLocItem finds the first item
 * on a tile that matches an id and, when required, a quantity, writes frame offsets and a frame
 * counter into its animation, then notifies the tile. evaluateScriptOperand runs an int array of
 * opcodes and operands through an accumulator with one pending operator. Each method wraps any
 * RuntimeException through ExceptionWrapper with its own tag string.
 */
public class TitleLoader {

    static final int MAX_VALUE_CAP = 2147483647;
    static final int PERCENT_MAX = 100;
    static final int SCALE = 100;
    public static final int NONE = 0;
    static final int ZERO_FLAG = 0;

    /**
     * Static use only; construction always throws.
     */
    TitleLoader() throws Throwable {
        throw new Error();
    }

    /**
     * Once the title has been drawn, later calls return at once, and only stage 4 still resets the
     * current selection. In the checked branches a guard of -480575925 or lower throws
     * IllegalStateException, which the catch below wraps.
     */
    static void loadTitleScreen(final Archive2 archive1, final Archive2 archive2, final PackedConfig packedConfig,
                                final boolean clearSession, final int stage, final int guard) {
        try {
            if (TileRendererBase.titleDrawn) {
                if (guard <= -480575925) {
                    throw new IllegalStateException();
                }
                if (stage == 4) {
                    if (guard <= -480575925) {
                        throw new IllegalStateException();
                    }
                    ItemActionHandler.setCurrentSelection(4, (byte) -86);
                }
                return;
            }
            // Stage 0 passes clearSession to LongArrays.setFlag instead of selecting a stage.
            if (stage == 0) {
                if (guard <= -480575925) {
                    throw new IllegalStateException();
                }
                LongArrays.setFlag(clearSession, 150934155);
            } else {
                ItemActionHandler.setCurrentSelection(stage, (byte) -14);
            }
            Rasterizer2D.clearBuffer();
            // The title image is decoded before setMode, and its sprite form is taken right after,
            // from the same cached object.
            WidgetNodeImpl.widgetCache = SceneTile.decodeImage(
                    archive1.loadEntry("title.jpg", "", -841497815), 191509391);
            client.setMode(-1);
            ItemIndexComparator.sharedCache = WidgetNodeImpl.widgetCache.toSprite();

            client.resetOverlay(-1);
            ClientStateHelper.updateLogoMode(archive2, client.logoMode * 1852607271, 2087246757);
            TimestampedValue.sharedHandle = SceneLoader.loadScene(archive2, "titlebox", "", -1638663087);
            Point3.sharedState = SceneLoader.loadScene(archive2, "titlebutton", "", -1517349173);
            Settings.largeButtonSprite = SceneLoader.loadScene(
                    archive2, "titlebutton_large", "", -1992265325);
            FileCache.sharedStore = SceneLoader.loadScene(archive2, "play_now_text", "", -1162471081);
            SceneLoader.loadScene(archive2, "titlebutton_wide42,1", "", -1466334123);
            ClientLoader.definitions = PlayerAppearance.loadNamedModels(archive2, "runes", "", -1650720697);
            ArchiveStore.tiles = PlayerAppearance.loadNamedModels(archive2, "title_mute", "", -1866057119);
            ActiveHandler.radioSprite0 = SceneLoader.loadScene(
                    archive2, "options_radio_buttons,0", "", -1227707529);
            ObjectTileFilter.sceneCache = SceneLoader.loadScene(
                    archive2, "options_radio_buttons,4", "", -1892551543);
            Rectangle2.sharedCache = SceneLoader.loadScene(
                    archive2, "options_radio_buttons,2", "", -1397843100);
            GameShell.radioSprite6 = SceneLoader.loadScene(
                    archive2, "options_radio_buttons,6", "", -1333633955);
            // Sprite size is read from radioSprite0, so that sprite must be loaded before these
            // two lines.
            PooledBuffer.poolTop = ActiveHandler.radioSprite0.width * -1710908375;
            ValueTriple.counter = ActiveHandler.radioSprite0.height * 706539451;
            // Needs the runes models loaded earlier into ClientLoader.definitions along with the
            // packed config table.
            ScreenBuffers.buffers = new BufferFactory(ClientLoader.definitions, packedConfig.table);
            // Clearing wipes the username and password, replaces the message list with eight empty
            // slots and resets the selected index.
            if (clearSession) {
                Settings.loginUsername = "";
                client.resetLogin(-1);
                Settings.loginPassword = "";
                Settings.messages = new String[8];
                Settings.selectedIndex = 0;
            }
            AudioDevice.channelCount = 0;
            Rectangle2.sharedName = "";
            Settings.titleVisible = true;
            Settings.showLoginBox = false;
            UiStates.openEscapeMenu((byte) -24);
            ModelSlot.clearCache((byte) -102);
            GameState2.renderState.setEnabled(false, (byte) 20);
            // Set before positioning, so any further call returns early until the flag is cleared
            // elsewhere.
            TileRendererBase.titleDrawn = true;
            // Centers a 765-pixel-wide title: with a width value of 1005 the left edge is (1005 -
            // 765) / 2 = 120, stored scaled like the derived panel values below.
            Settings.titleX = (client.canvasWidth * -250679513 - 765) / 2 * 1958836289;
            Settings.panelX = Settings.titleX * 949791079 + 1394035910;
            MapChunk.loadCount = Settings.panelX * 800611273 + 2078836684;
            WidgetNodeImpl.widgetCache.setOrigin(Settings.titleX * -558458943, 0);
            // Draws the helper image centered 382 pixels right of the title's left edge at y 18:
            // with a left edge of 120 and width2 of 100 it starts at 452.
            PaletteSprite.drawClipped(StringSplitter.helper,
                    Settings.titleX * -558458943 + 382 - StringSplitter.helper.width2 / 2,
                    18);
        } catch (final RuntimeException runtimeException) {
            // Any RuntimeException is rethrown wrapped with this method's tag.
            throw ExceptionWrapper.wrap(runtimeException, "co.aj(" + ')');
        }
    }

    /**
     * Reads the tile's item list at the given plane and local coordinates; a null list makes this
     * method do nothing. Only the first matching item is changed, after which the tile is
     * notified.
     */
    static void updateLocItem(int plane, int localX, int localY, final int iid, final int count, final short valueX,
                              final int indexX, final short valueY, final int indexY, int time, byte guard) {
        try {
            RequestQueue bucket = GameState2.region.tiles[plane][localX][localY];
            if (bucket != null) {
                for (FloorItem item = (FloorItem) RequestQueue.first(bucket); item != null;
                     item = (FloorItem) RequestQueue.next(bucket)) {
                    // Only the low 15 bits of iid are compared, so iid 0x8005 matches item id 5;
                    // the quantity must also match unless guard is 0.
                    if (item.itemId * 2128121917 == (iid & 0x7FFF)
                            && (guard == 0 || count == item.quantity * -783328143)) {
                        // A guard of 0 reaching a match throws IllegalStateException, which is
                        // wrapped below.
                        if (guard != 0) {
                            AnimationSequence sequence = item.getAnimationRaw((byte) 26);
                            if (sequence == null) {
                                if (guard != 0) {
                                    // An item without an animation gets a new one built from the
                                    // full iid.
                                    sequence = new AnimationSequence(iid);
                                } else {
                                    throw new IllegalStateException();
                                }
                            }
                            if (AnimationSequence.isInvalid(sequence, (byte) 24)) {
                                if (guard != 0) {
                                    // An index of -1 skips the X offset write.
                                    if (indexX > -1 && (guard == 0 || indexX < sequence.frameOffsetsX.length)) {
                                        sequence.frameOffsetsX[indexX] = valueX;
                                    }

                                } else {
                                    throw new IllegalStateException();
                                }
                            }

                            // The Y offset is written only when the sequence is defined and indexY
                            // lies inside frameOffsetsY.
                            if (sequence.isDefined(1251576803) && indexY > -1
                                    && indexY < sequence.frameOffsetsY.length) {
                                if (guard != 0) {
                                    sequence.frameOffsetsY[indexY] = valueY;
                                } else {
                                    throw new IllegalStateException();
                                }
                            }

                            // A time of -1 keeps the current frame counter; otherwise the new
                            // counter is set and the cached value is dropped together with it.
                            if (time > -1) {
                                sequence.frameCounter = time * 406964307;
                                sequence.cache = null;
                            }

                            // The animation is stored back on the item even when no field changed.
                            item.setAnimation(sequence, -1190605996);
                        } else {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                }

                // The tile is notified whenever its list exists, whether or not an item matched.
                LocRegistry.sendMessage(plane, localX, localY, 1553232942);
            }
        } catch (final RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, "co.ka(" + ')');
        }
    }

    /**
     * Returns -2 when the widget has no scripts or scriptIndex is past the end, -1 when
     * interpretation throws anything, and otherwise the accumulator once opcode 0 is read. Example
     * [20, 10, 16, 20, 3, 0]: 0 + 10 = 10, opcode 16 sets division, 10 / 3 = 3, and opcode 0
     * returns 3.
     */
    static final int evaluateScriptOperand(final Widget complexNode, final int scriptIndex, final int guard) {
        try {
            if (complexNode.scriptOps == null) {
                return -2;
            }
            // This check lies outside the inner try, so a wrong guard here escapes wrapped; the
            // same check further in only makes the method return -1.
            if (guard != -1769195292) {
                throw new IllegalStateException();
            }
            if (scriptIndex >= complexNode.scriptOps.length) {
                return -2;
            }
            try {
                // A negative scriptIndex throws here, inside the inner try, and so yields -1.
                final int[] pairs = complexNode.scriptOps[scriptIndex];
                int offset = 0;
                int accumulator = 0;
                int operator = 0;
                while (true) {
                    // A program with no 0 opcode runs off the array end, and the exception yields
                    // -1.
                    final int opcode = pairs[offset++];
                    if (opcode == 0) {
                        return accumulator;
                    }
                    int operand = 0;
                    if (guard != -1769195292) {
                        throw new IllegalStateException();
                    }
                    // Opcodes 1 to 3 take the next int as a skill index.
                    if (1 == opcode) {
                        operand = client.skillLevels[pairs[offset++]];
                    }
                    if (2 == opcode) {
                        operand = client.skillBoosts[pairs[offset++]];
                    }
                    if (opcode == 3) {
                        operand = client.skillBase[pairs[offset++]];
                    }
                    if (opcode == 4) {
                        // The first int is the high 16 bits and the second the low 16 bits of the
                        // widget id, since Java evaluates the operands left to right: 12 and 5
                        // give 786437.
                        final Widget linkedWidget = InterfaceRegistry.fontSprite.loadDefinition(
                                (pairs[offset++] << 16) + pairs[offset++], (byte) -57);
                        final int linkedId = pairs[offset++];
                        // A linked id of -1 leaves the operand at 0.
                        if (linkedId != -1) {
                            final ObjectCacheDefinition loadObjectDefinition = TilePaint.loadObjectDefinition(linkedId,
                                    -2137445102);
                            if (loadObjectDefinition.occluded) {
                                if (guard != -1769195292) {
                                    throw new IllegalStateException();
                                }
                            }
                            // occluded definitions only count while hidden ones are allowed
                            if (!loadObjectDefinition.occluded || client.hiddenAllowed) {
                                for (int j = 0; j < linkedWidget.linkIds.length; ++j) {
                                    if (guard != -1769195292) {
                                        throw new IllegalStateException();
                                    }
                                    // Link ids are stored plus one, so linked id 4 matches entries
                                    // holding 5, and the values of all matching slots are summed.
                                    if (linkedWidget.linkIds[j] == linkedId + 1) {
                                        operand += linkedWidget.linkValues[j];
                                    }
                                }
                            }
                        }
                    }
                    if (5 == opcode) {
                        operand = VarStore.packedBits[pairs[offset++]];
                    }
                    if (6 == opcode) {
                        // A boost of 0 reads index -1, which throws and makes the whole result -1.
                        operand = SkillTables.scaleTable[client.skillBoosts[pairs[offset++]] - 1];
                    }
                    if (opcode == 7) {
                        // Integer math, multiplication first: 93750 gives 200. Values above
                        // 21474836 overflow in the multiplication before the division.
                        operand = VarStore.packedBits[pairs[offset++]] * 100 / 46875;
                    }
                    if (8 == opcode) {
                        operand = LocalStateHolder.stateCache.xpValue * -569942195;
                    }
                    if (opcode == 9) {
                        // Adds the boosts of each of the first 25 skills whose valid flag is set.
                        for (int l = 0; l < 25; ++l) {
                            if (SkillTables.validFlags[l]) {
                                operand += client.skillBoosts[l];
                            }
                        }
                    }
                    if (10 == opcode) {
                        final Widget linkedWidget2 = InterfaceRegistry.fontSprite.loadDefinition(
                                (pairs[offset++] << 16) + pairs[offset++], (byte) -82);
                        final int linkedId2 = pairs[offset++];
                        if (-1 != linkedId2) {
                            final ObjectCacheDefinition loadObjectDefinition2 = TilePaint.loadObjectDefinition(
                                    linkedId2, -2123961458);
                            if (loadObjectDefinition2.occluded) {
                                if (guard != -1769195292) {
                                    throw new IllegalStateException();
                                }
                            }
                            if (!loadObjectDefinition2.occluded || client.hiddenAllowed) {
                                int slot = 0;
                                while (slot < linkedWidget2.linkIds.length) {
                                    if (guard != -1769195292) {
                                        throw new IllegalStateException();
                                    }
                                    if (linkedWidget2.linkIds[slot] == linkedId2 + 1) {
                                        // Any match sets this fixed marker value and stops the
                                        // search.
                                        operand = 999999999;
                                        break;
                                    }
                                    ++slot;
                                }
                            }
                        }
                    }
                    if (11 == opcode) {
                        operand = 1650076865 * client.runEnergy;
                    }
                    if (opcode == 12) {
                        operand = -1129974461 * client.weight;
                    }
                    if (13 == opcode) {
                        final int index = pairs[offset++];
                        final int bit = pairs[offset++];
                        // The first int selects the word and the second the bit: word 0b100 with
                        // bit 2 gives 1.
                        if ((VarStore.packedBits[index] & 1 << bit) != 0x0) {
                            if (guard != -1769195292) {
                                throw new IllegalStateException();
                            }
                            operand = 1;
                        } else {
                            operand = 0;
                        }
                    }
                    if (opcode == 14) {
                        final int index2 = pairs[offset++];
                        operand = PackedValues.lookupPacked(index2, -51383257);
                    }
                    // Opcodes 15, 16 and 17 choose subtraction, division or multiplication for the
                    // next operand and apply nothing this step.
                    int nextOperator = 0;
                    if (opcode == 15) {
                        nextOperator = 1;
                    }
                    if (opcode == 16) {
                        nextOperator = 2;
                    }
                    if (opcode == 17) {
                        nextOperator = 3;
                    }
                    if (18 == opcode) {
                        operand = Defaults.DEFAULT_VALUES.baseHp * -714035305
                                + (LocalStateHolder.stateCache.xpBonus * 1601824715 >> 7);
                    }
                    if (opcode == 19) {
                        operand = Defaults.DEFAULT_VALUES.baseMp * 1634749657
                                + (LocalStateHolder.stateCache.xpRate * -1516248195 >> 7);
                    }
                    if (opcode == 20) {
                        operand = pairs[offset++];
                    }
                    // Unknown opcodes leave the operand at 0, so under addition they change
                    // nothing.
                    if (nextOperator == 0) {
                        if (guard != -1769195292) {
                            throw new IllegalStateException();
                        }
                        if (operator == 0) {
                            accumulator += operand;
                        }
                        if (operator == 1) {
                            accumulator -= operand;
                        }
                        if (2 == operator) {
                            if (guard != -1769195292) {
                                throw new IllegalStateException();
                            }
                            // A zero divisor leaves the accumulator unchanged instead of throwing.
                            if (operand != 0) {
                                accumulator /= operand;
                            }
                        }
                        if (operator == 3) {
                            accumulator *= operand;
                        }
                        // After each applied operand the pending operator goes back to addition.
                        operator = 0;
                    } else {
                        operator = nextOperator;
                    }
                }
            } catch (final Exception ex) {
                // Catches every exception, including the IllegalStateException from the guard
                // checks inside this try.
                return -1;
            }
        } catch (final RuntimeException runtimeException) {
            // Only the outer guard check and the early returns above reach this wrapper.
            throw ExceptionWrapper.wrap(runtimeException, "co.mw(" + ')');
        }
    }
}
