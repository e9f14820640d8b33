/*
 * Decodes an entry made of an optional long key and a string from a PacketBuffer2 and passes both
 * to an ArchiveHolder. It also holds static helpers: one fills a KeyFrame from a buffer, one
 * stamps timing values on PlayerStats, one loads frames from an archive by name, and one
 * recursively draws a range of ComponentDef interface components. For an instance, one of the
 * three decode methods fills entryKey and entryName, and execute, run or runPlain then hand them
 * to putEntry. If no decode method runs first, putEntry gets the initial key and a null name. The
 * drawing method and isHidden share no instance state with the codec; they read and write static
 * client and rasterizer state.
 */
package unnamed;

public class EntryCodec extends SequenceStep {

    final AnimationSequence outer;
    /**
     * Each decode method multiplies the long it reads by one constant, and each reader multiplies
     * the field by a different constant before use. Any new code that assigns this field should
     * use the same multiplication as the decode methods.
     */
    long entryKey = -8995644085000574391L;
    /**
     * Stays null until a decode method runs; it is passed to putEntry unchanged.
     */
    String entryName = null;
    static int[] spriteHeights;

    public static final int FLAG_SIZE = 7;

    /**
     * Only stores the given sequence. The key and name keep their initial values until a decode
     * method runs.
     */
    EntryCodec(final AnimationSequence codec) {
        this.outer = codec;
    }

    /**
     * Wire format: one unsigned byte that acts as a marker, then, unless that byte is 255, the
     * buffer position is stepped back and a long is read; a string is read last in both cases.
     * With a marker of 255, entryKey keeps whatever value it already had.
     */
    @Override
    void decodeFields(final PacketBuffer2 buf) {
        if (PacketBuffer2.readUnsignedByte(buf, (byte) 24) != 255) {
            buf.position -= 1396955417;
            this.entryKey = buf.readLong(1547196033) * 8995644085000574391L;
        }
        // The name is read whether or not a key was present, so the string always follows the
        // marker byte or the long.
        this.entryName = buf.readJStringAlt((byte) -84);
    }

    /**
     * Reads one unsigned short into index, then five floats in the fixed order start, left, mid,
     * right and end. The fields go back in through the same multiplier pattern the rest of the
     * code uses for index. The mode value is not used on the normal path.
     */
    public static void decodeKeyFrame(final KeyFrame frame, final PacketBuffer2 buf, final int mode) {
        if (frame == null) {
            frame.readAlt(buf, mode, mode);
        }

        // Reading order here must match the order in which the data was written. Swapping any two
        // float reads would put the values in the wrong fields without any error.
        frame.index = buf.readUnsignedShort(129500496) * 1971117003;
        frame.startValue = buf.readFloat((byte) -9);
        frame.leftValue = buf.readFloat((byte) -35);
        frame.midValue = buf.readFloat((byte) 3);
        frame.rightValue = buf.readFloat((byte) -26);
        frame.endValue = buf.readFloat((byte) 30);
    }

    /**
     * Sets endTick from ClientUtils3.syncedTimeMillis and stores count. Both are kept multiplied
     * by constants, as the rest of the code expects for these fields.
     */
    public static void initTiming(PlayerStats stats, int count) {
        if (stats == null) {
            stats.finishPartial();
        }
        stats.endTick = (ClientUtils3.syncedTimeMillis((byte) -67) * 8953840013857754099L);
        stats.count = (count * -1563654571);
    }

    /**
     * Resolves an archive entry by two names and decodes it into frames. The group id comes from
     * bindingName, the file id from key within that group, and ExpiringCache.decodeFrames does the
     * decoding.
     */
    public static Frame2[] loadArchiveEntries(Archive archive, String bindingName, String key, int tagCountSel) {
        try {
            // When the entry is missing, the result depends on tagCountSel: exactly 1789615666
            // gives null; any other value throws IllegalStateException, which the catch below
            // wraps.
            if (!archive.hasEntry(bindingName, key, 985168282)) {
                if (tagCountSel != 1789615666) {
                    throw new IllegalStateException();
                }
                return null;
            }
            // The group has to be looked up first because getFileId needs it to find the key
            // inside that group.
            int groupId = archive.getGroupId(bindingName, (byte) -47);
            return ExpiringCache.decodeFrames(archive, groupId, archive.getFileId(groupId, key, -2027215945), -281002067);
        } catch (RuntimeException e) {
            // Any RuntimeException, including the IllegalStateException above, is rethrown through
            // ErrorWrapper.wrap with this method's tag.
            throw ErrorWrapper.wrap(e, "gv.am()");
        }
    }

    /**
     * Same wire format and result as decodeFields. Only the second argument to readUnsignedByte
     * differs.
     */
    @Override
    void decodeFieldsAlt(final PacketBuffer2 buf) {
        if (PacketBuffer2.readUnsignedByte(buf, (byte) 35) != 255) {
            buf.position -= 1396955417;
            this.entryKey = buf.readLong(1836392698) * 8995644085000574391L;
        }
        this.entryName = buf.readJStringAlt((byte) -84);
    }

    /**
     * Same wire format as decodeFields. The difference is that any RuntimeException while reading
     * is wrapped with this method's tag; headerType is not read.
     */
    @Override
    void decode(PacketBuffer2 buf, int headerType) {
        try {
            if (PacketBuffer2.readUnsignedByte(buf, (byte) 2) != 255) {
                buf.position -= 1396955417;
                this.entryKey = buf.readLong(1346346213) * 8995644085000574391L;
            }
            this.entryName = buf.readJStringAlt((byte) -84);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "gv.ap()");
        }
    }

    /**
     * Hands the decoded key, converted back with the reader multiplier, and the name to putEntry.
     * If entryName is still null, null is passed.
     */
    @Override
    void execute(final ArchiveHolder list) {
        list.putEntry(this.entryKey * -4713865280900147193L, this.entryName, -1173351240);
    }

    /**
     * Same putEntry call as execute, apart from the trailing int. Failures are wrapped with this
     * method's tag; fpsLimit is not read.
     */
    @Override
    void run(ArchiveHolder label, int fpsLimit) {
        try {
            label.putEntry(this.entryKey * -4713865280900147193L, this.entryName, 1756472906);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "gv.aj()");
        }
    }

    /**
     * Same putEntry call as execute, with a different trailing int and no wrapping.
     */
    @Override
    void runPlain(final ArchiveHolder list) {
        list.putEntry(this.entryKey * -4713865280900147193L, this.entryName, 1046125870);
    }

    /**
     * Draws components fromIndex..toIndex (inclusive) whose parent matches groupId and targetId,
     * clipped to minX..maxX by minY..maxY and offset by scrollX and scrollY. Containers recurse
     * with their own clip and scroll. A depth of -1 marks a top-level call that records each drawn
     * component's rectangle and gets a new slot. Every path that does not throw ends with exactly
     * one client.drawFallback call using these same arguments.
     */
    static final void drawEntities(ComponentDef[] components, int fromIndex, int toIndex, int groupId, int targetId, int minX, int minY, int maxX, int maxY, int scrollX, int scrollY, int depth, int guard) {
        // prepareDraw receives the same arguments before any clip change or drawing, so it sees
        // the unchanged request.
        client.prepareDraw(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);

        try {
            // Each level starts from its parent's clip rectangle. Branches that call helpers which
            // may change the clip restore it with this same call afterwards.
            Rasterizer3.setClip(minX, minY, maxX, maxY);
            Rasterizer2.resetClipRect();

            // toIndex is inclusive. When toIndex is less than fromIndex nothing is drawn, and null
            // entries in the array are skipped.
            for (int index = fromIndex; index <= toIndex; ++index) {
                ComponentDef component = components[index];
                if (component != null) {
                    if (component.parentId * -795816131 == groupId) {
                        // Whenever guard is at most 1312662178, these checks call drawFallback
                        // with the unchanged arguments and return at once. All three recursive
                        // calls below pass 1450742287, 1698184837 or 1484440875, each above that
                        // limit, so nested levels never leave through these checks.
                        if (guard <= 1312662178) {
                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                            return;
                        }
                    }
                    // A component is drawn when it matches both groupId and targetId. When groupId
                    // is -1412584499, only the dragged component is drawn instead.
                    if ((groupId == component.parentId * -795816131 && targetId == component.parentIndex * -1883874225) || (-1412584499 == groupId && component == client.se_2)) {

                        int slot;
                        // A top-level call appends the component's screen rectangle to the click
                        // arrays at the current clickCount. The slot becomes the index just
                        // written, so the rectangle and slot refer to the same entry. Nested calls
                        // pass their parent's slot down unchanged.
                        if (-1 == depth) {
                            if (guard <= 1312662178) {
                                client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                return;
                            }

                            client.clickXs[client.clickCount * 697083101] = component.x * 1720170959 + scrollX;
                            client.clickYs[client.clickCount * 697083101] = component.y * -314541625 + scrollY;
                            client.clickWs[client.clickCount * 697083101] = component.width * -1805166981;
                            client.clickHs[client.clickCount * 697083101] = component.height * -2133353239;
                            // The count is increased before slot is derived. Subtracting one gives
                            // back the index written just above, not the next free one.
                            client.clickCount += 2072597365;
                            slot = client.clickCount * 697083101 - 1;
                        } else {
                            slot = depth;
                        }

                        // rootIndex and cycle are stamped before the hidden check below. A hidden
                        // If3 component is still marked as visited this cycle.
                        component.rootIndex = -1058398199 * slot;
                        component.cycle = client.cycle * -1481033209;
                        // Only If3 components are dropped here when isHidden is true. Hidden
                        // non-If3 components go on, and only containers test isHidden again
                        // further down.
                        if (!component.isIf3 || !isHidden(component, (byte) 0)) {
                            // Content-type setup runs before the position and clip are worked out,
                            // so anything it changes on the component is already seen by the code
                            // below.
                            if (component.contentType * 1644965835 > 0) {
                                ModelLoader.applyContentType(component, -2131091133);
                            }

                            // Screen position is the component's own offset plus the scroll origin
                            // passed in by the parent. Alpha starts from transparencyTop and 0
                            // means fully opaque in the branches below.
                            int x = component.x * 1720170959 + scrollX;
                            int y = component.y * -314541625 + scrollY;
                            int alpha = component.transparencyTop * 505347959;
                            // The dragged component is either deferred to a later pass or drawn at
                            // the drag position with half alpha.
                            if (client.se_2 == component) {
                                if (-1412584499 != groupId && !component.isScrollBar) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }

                                    // remember the dragged component's parent so it can be drawn later
                                    RenderableEntity.modelCache = components;
                                    // Scroll origins are saved, multiplied by constants, next to
                                    // the component array. The later drag pass can then rebuild
                                    // the dragged component's position.
                                    GroupDefinition.deferredScrollX = 819126593 * scrollX;
                                    GroupDefinition.deferredScrollY = -1299324237 * scrollY;
                                    // Outside the drag pass, a non-flipped dragged component is
                                    // not drawn now. The continue skips it for this pass.
                                    continue;
                                }

                                // While dragging, the component follows the mouse and is kept
                                // inside its parent st_2, drawn at clipMinX and clipMinY.
                                if (client.dragging && client.tr_2) {
                                    // The pointer position minus the drag offset gives the
                                    // component's top-left corner, so the point that was grabbed
                                    // stays under the pointer.
                                    int mouseX = InputState.mouseX * -41687009;
                                    int mouseY = InputState.mouseY * -1952176513;
                                    x = mouseX - client.dragOffsetX * 797543925;
                                    y = mouseY - client.dragOffsetY * 922603103;
                                    // The left clamp comes before the right clamp. With clipMinX
                                    // 10, an st_2 width of 200 and a component width of 50, x
                                    // ends up in 10..160. A component wider than the target ends
                                    // up left of clipMinX, because the right clamp wins.
                                    if (x < client.clipMinX * -1978424081) {
                                        x = client.clipMinX * -1978424081;
                                    }

                                    if (x + component.width * -1805166981 > client.st_2.width * -1805166981 + client.clipMinX * -1978424081) {
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        x = client.st_2.width * -1805166981 + client.clipMinX * -1978424081 - component.width * -1805166981;
                                    }

                                    // The vertical clamp uses the same order as the horizontal
                                    // one. With clipMinY 20, an st_2 height of 100 and a component
                                    // height of 30, y ends up in 20..90.
                                    if (y < client.clipMinY * -1086179825) {
                                        y = client.clipMinY * -1086179825;
                                    }

                                    if (y + component.height * -2133353239 > client.clipMinY * -1086179825 + client.st_2.height * -2133353239) {
                                        y = client.st_2.height * -2133353239 + client.clipMinY * -1086179825 - component.height * -2133353239;
                                    }
                                }

                                // A dragged, non-flipped component is drawn at alpha 128, which
                                // gives a blend factor of 256 - 128 = 128 below.
                                if (!component.isScrollBar) {
                                    alpha = 128;
                                }
                            }

                            // clip bounds for this component and its children
                            int clipLeft;
                            int clipTop;
                            int clipRight;
                            int clipBottom;
                            // A line component (type 9) can have a negative width or height, so
                            // its corners are sorted before use. With x 50 and width -20, clipLeft
                            // becomes 30 and right stays 50. Both far edges then gain one pixel,
                            // so a zero-length line still covers a column or row. The rectangle is
                            // then clamped to the parent clip.
                            if (component.type * -985509085 == 9) {
                                clipLeft = component.width * -1805166981 + x;
                                clipBottom = component.height * -2133353239 + y;
                                int right;
                                if (clipLeft < x) {
                                    right = x;
                                } else {
                                    right = clipLeft;
                                    clipLeft = x;
                                }

                                if (clipBottom < y) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }

                                    clipTop = clipBottom;
                                    clipBottom = y;
                                } else {
                                    clipTop = y;
                                }

                                clipRight = right + 1;
                                clipBottom += 1;
                                if (clipLeft <= minX) {
                                    clipLeft = minX;
                                }

                                if (clipTop <= minY) {
                                    clipTop = minY;
                                }

                                if (clipRight >= maxX) {
                                    clipRight = maxX;
                                }

                                if (clipBottom >= maxY) {
                                    clipBottom = maxY;
                                }
                            } else {
                                // Other types keep their size as given. Left and top take the
                                // larger of the position and the parent minimum, and right and
                                // bottom take the smaller of the far edge and the parent maximum.
                                // No pixel is added here.
                                clipRight = component.width * -1805166981 + x;
                                clipBottom = component.height * -2133353239 + y;
                                if (x > minX) {
                                    clipLeft = x;
                                } else {
                                    clipLeft = minX;
                                }

                                clipTop = y > minY ? y : minY;

                                if (clipRight >= maxX) {
                                    clipRight = maxX;
                                }

                                if (clipBottom >= maxY) {
                                    clipBottom = maxY;
                                }
                            }

                            // An If3 component whose clipped rectangle is empty in either
                            // direction is skipped with its children. Non-If3 components go on
                            // even when the clip is empty.
                            if (component.isIf3) {
                                if (clipLeft >= clipRight) {
                                    continue;
                                }

                                if (guard <= 1312662178) {
                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                    return;
                                }

                                if (clipTop >= clipBottom) {
                                    continue;
                                }
                            }

                            // Content types 1336 to 1339 draw special content and skip the
                            // type-specific drawing. Types 1400, 1401 and 1402 draw their extra
                            // content and then fall through to the normal drawing by type.
                            if (component.contentType * 1644965835 != 0) {
                                if (component.contentType * 1644965835 == 1336) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }

                                    // The frame counter and memory lines are right-aligned to the
                                    // component's right edge, on rows 15 and 30 pixels below y.
                                    // They appear only when isEnabled reports true for the display
                                    // cache.
                                    if (AreaDefinition.isEnabled(ItemCategory.displayCache, -169090307)) {
                                        SceneTile.plainFont.drawRight("Fps:" + client.frameCounter * 156472989, component.width * -1805166981 + x, y + 15, 16776960, -1);
                                        int memoryY = y + 30;
                                        Runtime runtime = Runtime.getRuntime();
                                        // Used heap is total minus free memory, divided by 1024 to
                                        // get kilobytes, then cut to an int.
                                        int usedMemory = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
                                        int memoryColor;
                                        // Above 327680 KB the colour depends on lowMemory. At or
                                        // below that amount, the same colour is used whether
                                        // lowMemory is set or not.
                                        if (usedMemory > 327680) {
                                            if (guard <= 1312662178) {
                                                client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                return;
                                            }

                                            if (!client.lowMemory) {
                                                memoryColor = 16711680;
                                            } else {
                                                memoryColor = 16776960;
                                            }
                                        } else {
                                            memoryColor = 16776960;
                                        }

                                        SceneTile.plainFont.drawRight("Mem:" + usedMemory + "k", x + component.width * -1805166981, memoryY, memoryColor, -1);
                                    }
                                    // A 1336 component draws nothing else, even when the overlay
                                    // is turned off.
                                    continue;
                                }

                                // The scene is rendered into this component's rectangle and its
                                // position is kept in lastDragX and lastDragY. The slot's repaint
                                // flag is set. The parent clip is restored so later siblings are
                                // not clipped to the scene area.
                                if (1337 == component.contentType * 1644965835) {
                                    client.lastDragX = 1824436187 * x;
                                    client.lastDragY = 1654247987 * y;
                                    PlayerGroup.renderScene(x, y, component.width * -1805166981, component.height * -2133353239, -1458021708);
                                    client.repaintFlags[component.rootIndex * 33779257] = true;
                                    Rasterizer3.setClip(minX, minY, maxX, maxY);
                                    continue;
                                }

                                // The minimap and the compass below both receive the slot. The
                                // parent clip is restored after each one for the same reason as
                                // after the scene.
                                if (component.contentType * 1644965835 == 1338) {
                                    Minimap.draw(component, x, y, slot, 47282756);
                                    Rasterizer3.setClip(minX, minY, maxX, maxY);
                                    continue;
                                }

                                if (1339 == component.contentType * 1644965835) {
                                    Tick.drawCompass(component, x, y, slot, -413433980);
                                    Rasterizer3.setClip(minX, minY, maxX, maxY);
                                    continue;
                                }

                                // The world map panel is drawn with the current cycle and a volume
                                // scale. The code has no continue, so the component's type drawing
                                // also runs afterwards.
                                if (1400 == component.contentType * 1644965835) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }

                                    WorldMapManager.drawPanel(WavThreadFactory.worldMap, x, y, component.width * -1805166981, component.height * -2133353239, client.cycle * -195102339, UserSettings.getVolumeScaleOf(ItemCategory.displayCache, (byte) 37));
                                }

                                // Checked separately from 1400, so a 1401 component draws the map
                                // overview and then its normal type drawing.
                                if (component.contentType * 1644965835 == 1401) {
                                    WavThreadFactory.worldMap.drawOverview(x, y, component.width * -1805166981, component.height * -2133353239, (byte) 72);
                                }

                                if (component.contentType * 1644965835 == 1402) {
                                    ConfigType.sharedCallback.safeDraw(x, client.cycle * -195102339, -189679424);
                                }
                            }

                            // Type 0 is a container: after the visibility and scroll checks it
                            // recurses into its children, using its own clip rectangle and a
                            // scroll-shifted origin.
                            if (component.type * -985509085 == 0) {
                                if (guard <= 1312662178) {
                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                    return;
                                }

                                // Only non-If3 containers check isHidden here. A hidden one is
                                // skipped with all its children unless it is
                                // ColorDefinition.scene.
                                if (!component.isIf3) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }

                                    if (isHidden(component, (byte) 0)) {
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        // A component flagged by isHidden is still drawn if it is
                                        // ColorDefinition.scene.
                                        if (ColorDefinition.scene != component) {
                                            continue;
                                        }
                                    }
                                }

                                // scrollY is kept within 0..scrollHeight - height. The upper clamp
                                // runs first, so when content is shorter than the view the lower
                                // clamp wins. With scrollHeight 100 and height 150, scrollY first
                                // becomes -50 and then 0.
                                if (!component.isIf3) {
                                    if (component.scrollY * 178093445 > component.scrollHeight * 944072121 - component.height * -2133353239) {
                                        component.scrollY = component.scrollHeight * 1616524197 - component.height * 284646677;
                                    }

                                    if (component.scrollY * 178093445 < 0) {
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        component.scrollY = 0;
                                    }
                                }

                                // Static children are the range firstChild..lastChild of the same
                                // array. They are filtered by this container's id and index and
                                // drawn inside its clip, with the origin moved back by its scroll
                                // offsets. Because the slot is passed on, nested calls never
                                // append click rectangles.
                                drawEntities(components, component.firstChild * -1093557263, component.lastChild * -603567659, component.id * 171818037, component.index * -744024149, clipLeft, clipTop, clipRight, clipBottom, x - component.scrollX * 127427793, y - component.scrollY * 178093445, slot, 1450742287);
                                if (component.children != null) {
                                    // Dynamic children in the children array are drawn after the
                                    // static ones, so they appear on top. All of them are drawn,
                                    // filtered with targetId -1.
                                    drawEntities(component.children, 0, component.children.length - 1, component.id * 171818037, -1, clipLeft, clipTop, clipRight, clipBottom, x - component.scrollX * 127427793, y - component.scrollY * 178093445, slot, 1698184837);
                                }

                                // A container with index -1 may have an attached node in
                                // componentNodes, found by its id. Its region is then drawn in the
                                // same clip and origin as the children.
                                if (component.index * -744024149 == -1) {
                                    WidgetNodeImpl holder = (WidgetNodeImpl) ChainedHashTable.findNodeIn(client.componentNodes, component.id * 171818037);
                                    if (holder != null) {
                                        GroupDefinition.renderRegion(holder.widgetId * -450283911, clipLeft, clipTop, clipRight, clipBottom, x, y, slot, 1720191634);
                                    }
                                }

                                // Children may have left a smaller clip behind. Restoring it keeps
                                // the drawing of this container and its later siblings within the
                                // parent rectangle.
                                Rasterizer3.setClip(minX, minY, maxX, maxY);
                                Rasterizer2.resetClipRect();
                            } else if (11 == component.type * -985509085) {
                                if (isHidden(component, (byte) 0) && component != ColorDefinition.scene) {
                                    continue;
                                }

                                if (component.children != null) {
                                    drawEntities(component.children, 0, component.children.length - 1, component.id * 171818037, -1, clipLeft, clipTop, clipRight, clipBottom, x - component.scrollX * 127427793, y - component.scrollY * 178093445, slot, 1484440875);
                                }

                                Rasterizer3.setClip(minX, minY, maxX, maxY);
                                Rasterizer2.resetClipRect();
                            }

                            // The component's own visuals are drawn only when debugMode is set,
                            // the slot's draw flag is set, or drawDepth is above 1. Otherwise only
                            // the child recursion above has any effect.
                            if (client.debugMode || client.drawFlagsArr[slot] || client.drawDepth * -1356226489 > 1) {
                                // A non-If3 container whose content is taller than its height gets
                                // a scrollbar at its right edge, sized from scrollY, height and
                                // scrollHeight.
                                if (component.type * -985509085 == 0 && !component.isIf3 && component.scrollHeight * 944072121 > component.height * -2133353239) {
                                    UiRenderer.drawScrollbar(x + component.width * -1805166981, y, component.scrollY * 178093445, component.height * -2133353239, component.scrollHeight * 944072121, -1339562175);
                                }

                                // Type 1 draws nothing of its own. Only the guard check runs.
                                if (component.type * -985509085 == 1) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }
                                } else if (3 == component.type * -985509085) {
                                    int color;
                                    // checkConditions chooses between the tint and fill colours.
                                    // ColorDefinition.scene swaps in its selected colour when that colour
                                    // is nonzero.
                                    if (SoundEngine.checkConditions(component, -336178722)) {
                                        color = component.activeColor * -685908593;
                                        if (component == ColorDefinition.scene && component.activeMouseOverColor * -2072893333 != 0) {
                                            color = component.activeMouseOverColor * -2072893333;
                                        }
                                    } else {
                                        color = component.color * -669158221;
                                        if (ColorDefinition.scene == component && component.mouseOverColor * -824756439 != 0) {
                                            color = component.mouseOverColor * -824756439;
                                        }
                                    }

                                    // Fill mode 1 draws a horizontal gradient from color to
                                    // activeColor and ignores the chosen colour and alpha. Mode 2
                                    // blends the same two colours with opacities of 255 minus the
                                    // low byte of transparencyTop and transparencyBot. Any other
                                    // mode fills with the chosen colour.
                                    if (component.fill) {
                                        int fillMode = component.fillMode.value * 1960515693;
                                        switch (fillMode) {
                                        case 1:
                                            Rasterizer3.fillGradientH(x, y, component.width * -1805166981, -2133353239 * component.height, component.color * -669158221, component.activeColor * -685908593);
                                            break;
                                        case 2:
                                            Rasterizer3.fillGradientBlend(x, y, component.width * -1805166981, -2133353239 * component.height, component.color * -669158221, component.activeColor * -685908593, 255 - (component.transparencyTop * 505347959 & 255), 255 - (component.transparencyBot * -1269649303 & 255));
                                            break;
                                        default:
                                            // A nonzero alpha is turned into a blend factor of 256
                                            // minus its low byte. For example, alpha 64 gives 192
                                            // and alpha 200 gives 56.
                                            if (alpha == 0) {
                                                Rasterizer3.fillRectOpaque(x, y, component.width * -1805166981, component.height * -2133353239, color);
                                            } else {
                                                Rasterizer3.blendRect(x, y, component.width * -1805166981, -2133353239 * component.height, color, 256 - (alpha & 255));
                                            }
                                        }
                                    } else if (alpha == 0) {
                                        // An unfilled rectangle draws only its outline, using the
                                        // same alpha rule as the plain fill.
                                        Rasterizer3.drawRect(x, y, component.width * -1805166981, component.height * -2133353239, color);
                                    } else {
                                        Rasterizer3.drawRectAlpha(x, y, component.width * -1805166981, -2133353239 * component.height, color, 256 - (alpha & 255));
                                    }
                                } else if (4 == component.type * -985509085) {
                                    ClippedRasterizer font = component.getImage(UserSettings.fontSprite, (byte) 34);
                                    // When the font is missing, nothing is drawn. With
                                    // debugEnabled set, the component is handed to
                                    // refreshComponent.
                                    if (font == null) {
                                        if (ComponentDef.debugEnabled) {
                                            ModelRefresher.refreshComponent(component, 1317092966);
                                        }
                                    } else {
                                        String text = component.text;
                                        int textColor;
                                        // When the conditions hold, the active colour is used, and
                                        // activeText replaces the text only if it is not empty.
                                        // Otherwise the normal colour is used. Either colour is
                                        // replaced by its mouse-over variant for
                                        // ColorDefinition.scene when that variant is nonzero.
                                        if (SoundEngine.checkConditions(component, -336178722)) {
                                            textColor = component.activeColor * -685908593;
                                            if (component == ColorDefinition.scene) {
                                                if (guard <= 1312662178) {
                                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                    return;
                                                }

                                                if (component.activeMouseOverColor * -2072893333 != 0) {
                                                    textColor = component.activeMouseOverColor * -2072893333;
                                                }
                                            }

                                            if (!component.activeText.isEmpty()) {
                                                if (guard <= 1312662178) {
                                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                    return;
                                                }

                                                text = component.activeText;
                                            }
                                        } else {
                                            textColor = component.color * -669158221;
                                            if (component == ColorDefinition.scene && component.mouseOverColor * -824756439 != 0) {
                                                textColor = component.mouseOverColor * -824756439;
                                            }
                                        }

                                        // An If3 component bound to an item shows the item's name,
                                        // or Constants2.defaultLabel when the name is null. This
                                        // happens after the active-text choice, so it replaces
                                        // that text.
                                        if (component.isIf3 && component.itemId * -876976075 != -1) {
                                            Item2 item = TilePaint.loadObjectDefinition(component.itemId * -876976075, -2125611447);
                                            text = item.name;
                                            if (text == null) {
                                                text = Constants2.defaultLabel;
                                            }

                                            // The quantity suffix is added when the item is
                                            // stackable or the quantity is not 1, and never for
                                            // quantity -1. An unstackable item with quantity 1
                                            // shows only its name. The same item with quantity 5,
                                            // or a stackable one with quantity 1, gets the suffix.
                                            if ((item.stackable * -309978589 == 1 || 1 != component.itemQuantity * -756517917) && component.itemQuantity * -756517917 != -1) {
                                                text = WorldMapElement.toColourTag(16748608, 128598371) + text + TextTags.COMMA + " x" + PendingLoginEntry.formatQuantity(component.itemQuantity * -756517917, -2029744147);
                                            }
                                        }

                                        // The hover target check runs after the item text, so it
                                        // overrides both the text and the colour.
                                        if (client.hoverTarget == component) {
                                            text = Constants2.hoverLabel;
                                            textColor = component.color * -669158221;
                                        }

                                        // Only non-If3 text goes through formatLabel. All text
                                        // then passes through TopNotificationColor.text before
                                        // drawing.
                                        if (!component.isIf3) {
                                            if (guard <= 1312662178) {
                                                client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                return;
                                            }

                                            text = Container2.formatLabel(text, component, 894103927);
                                        }
                                        text = lanvitix.client.TopNotificationColor.text(component, text);

                                        // A shadow argument of 0 turns the shadow on and -1 turns
                                        // it off. The transparency goes through invertChannel, and
                                        // the alignment and line height come from the component.
                                        font.drawWidgetText(text, x, y, -1805166981 * component.width, component.height * -2133353239, textColor, component.textShadowed ? 0 : -1, ColorTables.invertChannel(component.transparencyTop * 505347959, 1422661709), component.textXAlignment * 1177108201, component.textYAlignment * -1537574259, component.textLineHeight * -415606593);
                                    }
                                } else if (5 == component.type * -985509085) {
                                    // A non-If3 sprite picks its image through the same condition
                                    // check used for colours and is drawn at its natural size. If
                                    // the sprite is missing, it is handed to refreshComponent when
                                    // debugEnabled is set.
                                    if (!component.isIf3) {
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        Frame2 sprite = component.getSprite(UserSettings.fontSprite, SoundEngine.checkConditions(component, -336178722), PointState.urlRequestLoader, (byte) -50);
                                        if (sprite != null) {
                                            sprite.drawAt(x, y);
                                        } else if (ComponentDef.debugEnabled) {
                                            ModelRefresher.refreshComponent(component, -1801629278);
                                        }
                                    } else {
                                        Frame2 sprite;
                                        // If3 sprites come from the item sprite loader when an
                                        // item is bound, using quantity, outline, shadow and
                                        // quantity mode. Otherwise the component's own inactive
                                        // sprite is used.
                                        if (component.itemId * -876976075 != -1) {
                                            sprite = ItemSpriteLoader.loadItemSprite(component.itemId * -876976075, component.itemQuantity * -756517917, component.outline * -505904553, component.spriteShadow * 1189051695, component.itemQuantityMode * -1033802861, false, -1467311986);
                                        } else {
                                            sprite = component.getSprite(UserSettings.fontSprite, false, PointState.urlRequestLoader, (byte) -119);
                                        }

                                        if (sprite != null) {
                                            int spriteWidth = sprite.width;
                                            int spriteHeight = sprite.height;
                                            // Tiling clips to the component's rectangle and covers
                                            // it with whole tiles. The column count rounds up, so
                                            // a width of 100 with a 32-pixel sprite gives (100 +
                                            // 31) / 32 = 4 columns, and the last one is cut by the
                                            // clip.
                                            if (component.spriteTiling) {
                                                Rasterizer3.setClipRect(x, y, component.width * -1805166981 + x, component.height * -2133353239 + y);
                                                int columns = (component.width * -1805166981 + (spriteWidth - 1)) / spriteWidth;
                                                int rows = (component.height * -2133353239 + (spriteHeight - 1)) / spriteHeight;

                                                for (int column = 0; column < columns; ++column) {
                                                    for (int row = 0; row < rows; ++row) {
                                                        // Each tile is rotated about its own centre at scale
                                                        // 4096 when an angle is set. Otherwise it is
                                                        // alpha-blended when alpha is nonzero, or drawn
                                                        // plainly.
                                                        if (component.spriteAngle * 1279746735 != 0) {
                                                            sprite.drawRotated(spriteWidth / 2 + (x + spriteWidth * column), spriteHeight / 2 + (row * spriteHeight + y), component.spriteAngle * 1279746735, 4096);
                                                        } else if (alpha != 0) {
                                                            FileStore.drawClipped(sprite, x + spriteWidth * column, row * spriteHeight + y, 256 - (alpha & 255), 0);
                                                        } else {
                                                            sprite.drawAt(column * spriteWidth + x, row * spriteHeight + y);
                                                        }
                                                    }
                                                }

                                                Rasterizer3.setClip(minX, minY, maxX, maxY);
                                            } else {
                                                int spriteScale = component.width * 1969729536 / spriteWidth;
                                                // The choices are checked in order: rotation about
                                                // the component centre, alpha-blended scaling, a
                                                // plain draw when the sprite already matches the
                                                // component size, and plain scaling otherwise.
                                                if (component.spriteAngle * 1279746735 != 0) {
                                                    sprite.drawRotated(component.width * -1805166981 / 2 + x, y + component.height * -2133353239 / 2, component.spriteAngle * 1279746735, spriteScale);
                                                } else if (alpha != 0) {
                                                    sprite.drawScaled(x, y, component.width * -1805166981, component.height * -2133353239, 256 - (alpha & 255));
                                                } else if (component.width * -1805166981 == spriteWidth && component.height * -2133353239 == spriteHeight) {
                                                    sprite.drawAt(x, y);
                                                } else {
                                                    sprite.drawScaled(x, y, component.width * -1805166981, component.height * -2133353239);
                                                }
                                            }
                                        } else if (ComponentDef.debugEnabled) {
                                            ModelRefresher.refreshComponent(component, 655867149);
                                        }
                                    }
                                } else if (component.type * -985509085 == 6) {
                                    if (guard <= 1312662178) {
                                        client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                        return;
                                    }

                                    // The condition result chooses both the animation id here and
                                    // the model variant passed to getModel below.
                                    boolean active = SoundEngine.checkConditions(component, -336178722);
                                    int animationId;
                                    if (active) {
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        animationId = component.activeSequenceId * -372687561;
                                    } else {
                                        animationId = component.sequenceId * 1530023549;
                                    }

                                    int verticalOffset;
                                    Model3 model;
                                    // Item models are centred vertically by half their height once
                                    // their bounds are computed. Every other source leaves
                                    // verticalOffset at 0. A bound item whose definition is null
                                    // draws no model.
                                    if (component.itemId * -876976075 != -1) {
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        Item2 item = TilePaint.loadObjectDefinition(component.itemId * -876976075, -2079467481);
                                        if (item != null) {
                                            model = Item2.build(item, component.itemQuantity * -756517917, (byte) 51).getModel(1, 606248190);
                                            if (model != null) {
                                                model.calculateBoundsCylinder();
                                                verticalOffset = model.modelHeight * -1985311067 / 2;
                                            } else {
                                                ModelRefresher.refreshComponent(component, -809966010);
                                                verticalOffset = 0;
                                            }
                                        } else {
                                            model = null;
                                            verticalOffset = 0;
                                        }
                                    } else if (5 == component.modelType * 1013029805) {
                                        // Model type 5 shows a player appearance: exState when
                                        // modelId is 0, otherwise the local player's model
                                        // component.
                                        if (component.modelId * 1537543699 == 0) {
                                            model = PlayerAppearance.buildCachedModel(client.exState, null, -1, null, -1, 1778786143);
                                        } else {
                                            model = AnimationSequence.localPlayer.getModelComponent((byte) 27);
                                        }

                                        verticalOffset = 0;
                                    } else if (component.modelType * 1013029805 != 7) {
                                        Container2 container;
                                        Context2 silhouette;
                                        // For type 6, modelId indexes the top-level NPC list. A
                                        // negative index, a missing NPC or one without a
                                        // definition leaves both container and context null.
                                        // Transforms are applied to the definition before use.
                                        if (6 == component.modelType * 1013029805) {
                                            int entityIndex = component.modelId * 1537543699;
                                            if (entityIndex >= 0) {
                                                if (guard <= 1312662178) {
                                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                    return;
                                                }

                                                Npc entity = (Npc) AreaDefinition.topLevelWorldView.npcs.getNode(entityIndex);
                                                if (entity != null && entity.definition != null) {
                                                    container = entity.definition;
                                                    if (container.transforms != null) {
                                                        container = container.transform(-1690194571);
                                                    }

                                                    silhouette = Npc.buildContext(entity, (byte) 0);
                                                } else {
                                                    container = null;
                                                    silhouette = null;
                                                }
                                            } else {
                                                container = null;
                                                silhouette = null;
                                            }
                                        } else {
                                            // Type 2 loads a container by modelId and applies its
                                            // transforms. Any other type passes a null container
                                            // to getModel.
                                            if (component.modelType * 1013029805 == 2) {
                                                container = SortComparator2.loadById(component.modelId * 1537543699, (byte) 97);
                                                if (container.transforms != null) {
                                                    container = container.transform(-1641175501);
                                                }
                                            } else {
                                                container = null;
                                            }

                                            silhouette = null;
                                        }

                                        AnimationSequence2 animation;
                                        int frameIndex;
                                        // With no animation, frame index -1 is passed, and the
                                        // value stored in frameIndex is ignored.
                                        if (animationId != -1) {
                                            animation = NpcReset.loadSeq(animationId, 1807942348);
                                            frameIndex = component.frameIndex * 1852857817;
                                        } else {
                                            animation = null;
                                            frameIndex = -1;
                                        }

                                        model = component.getModel(UserSettings.fontSprite, animation, frameIndex, active, AnimationSequence.localPlayer.playerAppearance, container, silhouette, (byte) -13);
                                        if (LanvitixLocWidgetModels.supports(component, active)) {
                                            // When LanvitixLocWidgetModels supports the component,
                                            // its render replaces the model from getModel. The
                                            // debug refresh below therefore only runs if that
                                            // replacement is also null.
                                            model = LanvitixLocWidgetModels.render(component, animation, frameIndex);
                                        }
                                        if (model == null && ComponentDef.debugEnabled) {
                                            if (guard <= 1312662178) {
                                                client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                return;
                                            }

                                            ModelRefresher.refreshComponent(component, 1643471853);
                                        }

                                        verticalOffset = 0;
                                    } else {
                                        // Type 7 builds the component's appearance with the local
                                        // player's idle animation and movement frame, so it moves
                                        // with the local player.
                                        if (guard <= 1312662178) {
                                            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                            return;
                                        }

                                        model = PlayerAppearance.buildCachedModel(component.appearance, null, -1, NpcReset.loadSeq(AnimationSequence.localPlayer.idleAnimation * -2042472113, 83575189), AnimationSequence.localPlayer.movementFrame * 1378985189, 2044849377);
                                        verticalOffset = 0;
                                    }

                                    // The projection centre is set to the component's centre
                                    // before any model drawing.
                                    Rasterizer2.fillSpan(x + component.width * -1805166981 / 2, component.height * -2133353239 / 2 + y);
                                    // Zoom is split into vertical and depth parts by the pitch
                                    // angle in 16.16 fixed point. For example, a zoom of 600 with
                                    // a table entry of 32768 gives (600 × 32768) >> 16 = 300.
                                    int rotatedY = Rasterizer2.cosTable[component.modelAngleX * 633337365] * (component.modelZoom * 1140657255) >> 16;
                                    int rotatedZ = component.modelZoom * 1140657255 * Rasterizer2.sinTable[component.modelAngleX * 633337365] >> 16;
                                    if (model != null) {
                                        Rasterizer2.setHardwareMode(false);
                                        // Non-If3 models use only the Y and X angles, with no Z
                                        // angle, offsets or vertical centring. If3 models compute
                                        // bounds first and then add their offsets. modelOffsetY is
                                        // added to both the vertical and the depth values.
                                        if (!component.isIf3) {
                                            model.draw(0, component.modelAngleY * 1024831575, 0, component.modelAngleX * 633337365, 0, rotatedY, rotatedZ);
                                        } else {
                                            model.calculateBoundsCylinder();
                                            // Orthographic components go through projectModel,
                                            // which also takes the zoom directly. Others use the
                                            // perspective draw.
                                            if (component.modelOrthog) {
                                                Rasterizer3.projectModel(model, 0, component.modelAngleY * 1024831575, component.modelAngleZ * -334271589, component.modelAngleX * 633337365, component.modelOffsetX * 2046893045, verticalOffset + rotatedY + component.modelOffsetY * -61880125, rotatedZ + component.modelOffsetY * -61880125, component.modelZoom * 1140657255);
                                            } else {
                                                model.draw(0, component.modelAngleY * 1024831575, component.modelAngleZ * -334271589, component.modelAngleX * 633337365, component.modelOffsetX * 2046893045, rotatedY + verticalOffset + component.modelOffsetY * -61880125, rotatedZ + component.modelOffsetY * -61880125);
                                            }
                                        }
                                    }

                                    // Rasterizer state is reset even when no model was drawn, so
                                    // the next component starts from the default state.
                                    Rasterizer2.resetState();
                                } else if (component.type * -985509085 == 8) {
                                    // tooltip box sized to the widest line
                                    if (component == Constants2.activeComponent && client.selectedIndex * 1897664563 == client.selectedTarget * -1268625889) {
                                        // A tooltip is drawn only for the active component, and
                                        // only while selectedIndex matches selectedTarget. Its
                                        // text is formatted once to measure it and once again to
                                        // draw it.
                                        ClippedRasterizer font = SceneTile.plainFont;
                                        String remaining = Container2.formatLabel(component.text, component, 1088774262);
                                        int boxHeight = 0;
                                        int boxWidth = 0;
                                        String rest;

                                        // The first pass splits on TextTags.LINE_BREAK, skipping
                                        // four characters past each match. It keeps the widest
                                        // line and adds ascent + 1 per line. Empty text still
                                        // gives a 6 by 7 box.
                                        for (; !remaining.isEmpty(); remaining = rest) {
                                            int breakIndex = remaining.indexOf(TextTags.LINE_BREAK);
                                            if (-1 != breakIndex) {
                                                String line = remaining.substring(0, breakIndex);
                                                breakIndex += 4;
                                                rest = remaining.substring(breakIndex);
                                                remaining = line;
                                            } else {
                                                rest = "";
                                            }

                                            int lineWidth = font.textWidth(remaining);
                                            if (lineWidth > boxWidth) {
                                                if (guard <= 1312662178) {
                                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                    return;
                                                }

                                                boxWidth = lineWidth;
                                            }

                                            boxHeight += font.ascent + 1;
                                        }

                                        boxWidth += 6;
                                        boxHeight += 7;
                                        // The box is placed right-aligned 5 pixels inside the
                                        // component's right edge and 5 pixels below its bottom.
                                        int boxX = x + component.width * -1805166981 - 5 - boxWidth;
                                        int boxY = component.height * -2133353239 + y + 5;
                                        int minBoxX = x + 5;
                                        // The left clamp runs first, so if the box is too wide for
                                        // both limits, the right clamp to maxX wins. The bottom is
                                        // only clamped to maxY; the top is not clamped.
                                        if (boxX < minBoxX) {
                                            boxX = minBoxX;
                                        }

                                        if (boxWidth + boxX > maxX) {
                                            boxX = maxX - boxWidth;
                                        }

                                        if (boxHeight + boxY > maxY) {
                                            boxY = maxY - boxHeight;
                                        }

                                        // The box is filled and then outlined in 0. Text starts 3
                                        // pixels in, with the first baseline ascent + 2 below the
                                        // top, and each line moves down by ascent + 1, matching
                                        // the measuring pass.
                                        Rasterizer3.fillRectOpaque(boxX, boxY, boxWidth, boxHeight, 16777120);
                                        Rasterizer3.drawRect(boxX, boxY, boxWidth, boxHeight, 0);
                                        String text = component.text;
                                        int lineY = font.ascent + boxY + 2;
                                        String pending = Container2.formatLabel(text, component, -479973315);

                                        while (!pending.isEmpty()) {
                                            int breakIndex = pending.indexOf(TextTags.LINE_BREAK);
                                            String line;
                                            if (-1 != breakIndex) {
                                                line = pending.substring(0, breakIndex);
                                                breakIndex += 4;
                                                pending = pending.substring(breakIndex);
                                            } else {
                                                line = pending;
                                                pending = "";
                                            }

                                            font.drawString(line, boxX + 3, lineY, 0, -1);
                                            lineY += font.ascent + 1;
                                        }
                                    }
                                } else if (9 == component.type * -985509085) {
                                    int startY;
                                    int endX;
                                    int endY;
                                    // When lineDirection is set, the line runs from the
                                    // bottom-left to the top-right corner. Otherwise it runs from
                                    // the top-left to the bottom-right, using the raw, unsorted
                                    // width and height.
                                    if (component.lineDirection) {
                                        startY = y + component.height * -2133353239;
                                        endX = x + component.width * -1805166981;
                                        endY = y;
                                    } else {
                                        endX = component.width * -1805166981 + x;
                                        startY = y;
                                        endY = component.height * -2133353239 + y;
                                    }

                                    // A width of 1 uses the simple line routine, and any other
                                    // width uses the thick-line routine.
                                    if (1 == component.lineWidth * 1814753599) {
                                        Rasterizer3.drawLine(x, startY, endX, endY, component.color * -669158221);
                                    } else {
                                        TokenKind.drawLine(x, startY, endX, endY, component.color * -669158221, component.lineWidth * 1814753599, -71363725);
                                    }
                                } else if (12 == component.type * -985509085) {
                                    TextEditor editor = ComponentDef.getTextEditor(component, -212956636);
                                    ModelCache2 modelCache = component.getModelCache(719150045);
                                    // Drawing only happens when the text editor, model cache and
                                    // image all exist and the cursor is valid. Otherwise nothing
                                    // is drawn.
                                    if (editor != null && modelCache != null && editor.isCursorValid((byte) 0)) {
                                        ClippedRasterizer image = component.getImage(UserSettings.fontSprite, (byte) 106);
                                        if (image != null) {
                                            if (guard <= 1312662178) {
                                                client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                return;
                                            }

                                            // The painter gets the component rectangle, the
                                            // editor's scroll offsets, the caret position and the
                                            // blink state before the palette is set and the text
                                            // painted.
                                            client.uiPainter.setGeometryChecked(x, y, component.width * -1805166981, component.height * -2133353239, TextEditor.getScrollXStatic(editor, -1541480169), TextEditor.getScrollYStatic(editor, (byte) -88), editor.getCaretYChecked(2146645496), TextEditor.getCaretXStatic(editor, (short) 22090), TextEditor.isBlinkOn(editor, (byte) -50), (byte) 103);
                                            // The shadow colour comes from spriteShadow only when
                                            // textShadowed is set; -1 means no shadow.
                                            int shadowColor;
                                            if (component.textShadowed) {
                                                shadowColor = 1189051695 * component.spriteShadow;
                                            } else {
                                                shadowColor = -1;
                                            }

                                            // When the editor is not focused and its text is
                                            // empty, the history text is drawn in
                                            // modelCache.sizeZ's colour. Otherwise the editor text
                                            // is drawn in the fill colour.
                                            if (!editor.isFocusedChecked(-1611595274) && TextBuffer.isEmptyOf(editor.getText(-1949710914), 1778849672)) {
                                                if (guard <= 1312662178) {
                                                    client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
                                                    return;
                                                }

                                                client.uiPainter.setPalette(-2064503183 * modelCache.sizeZ, shadowColor, 168218257 * modelCache.sizeX, modelCache.sizeY * -1420984831, 1809611574);
                                                ScrollFrame.paintFrame(client.uiPainter, editor.getHistory(-679100358), image, (byte) 11);
                                            } else {
                                                client.uiPainter.setPalette(component.color * -669158221, shadowColor, 168218257 * modelCache.sizeX, modelCache.sizeY * -1420984831, -128998646);
                                                ScrollFrame.paintFrame(client.uiPainter, editor.getText(1974438575), image, (byte) -38);
                                            }

                                            // The parent clip is restored after painting, because
                                            // the painter was given the component's own rectangle.
                                            Rasterizer3.setClip(minX, minY, maxX, maxY);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached when the loop ends normally. Continue statements lead here too, so this is
            // the single closing drawFallback call for those paths.
            client.drawFallback(components, fromIndex, toIndex, groupId, targetId, minX, minY, maxX, maxY, scrollX, scrollY, depth);
        } catch (RuntimeException e) {
            // Any RuntimeException from drawing or from recursion is wrapped with this method's
            // tag. A nested failure is therefore wrapped again at each level as it travels out.
            throw ErrorWrapper.wrap(e, "gv.mr()");
        }
    }

    /**
     * Returns the component's isHidden field. The guard argument is ignored, and a
     * RuntimeException from the access is wrapped with this method's tag.
     */
    static boolean isHidden(ComponentDef comp, byte guard) {
        try {
            return comp.isHidden;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "gv.oc()");
        }
    }

}
