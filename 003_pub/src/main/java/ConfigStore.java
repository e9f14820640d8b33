/*
 * Keeps widget definitions decoded from archive groups in a two-level array indexed by group and
 * file, and carries two static client helpers: a script opcode handler for widget geometry and
 * flags, and the overlay renderer drawn above each actor. Each loader reads a group's files and
 * picks the compact or full decoder from the first byte. It may then apply a patch record and
 * index the widget's groupKey, and a second pass records each parent's first and last child index.
 * getDefinitionAt splits a packed id and loads a missing group on demand, while the unload methods
 * release the archive group and drop its array. The static loadedFlags array is shared by every
 * instance and every loader.
 */
import java.util.HashMap;
import java.util.Map;

public class ConfigStore {

    /**
     * One flag per group, set once a group has been decoded or found to have no files, and cleared
     * again by the unload methods. It is static while definitions belongs to an instance, so each
     * constructor call replaces it with a fresh array sized to that store's group count. A group
     * flagged by any loader counts as loaded for all of them.
     */
    static boolean[] loadedFlags;

    public static final int MAX_VERSION   = 31;
    public static final int MAX_SLOT      = 26;

    static boolean initialized;

    /**
     * Raw map from a widget's groupKey to the group it was loaded from. Entries are added only
     * when a non-empty patch record was applied to the widget. A repeated key keeps the latest
     * group, and unloading a group leaves its entries in place.
     */
    Map keyIndex;

    /**
     * Four LRU caches created with capacities 200, 50, 20 and 8. The clearing methods empty them
     * without touching definitions or loadedFlags.
     */
    LruCache largeCache;
    LruCache mediumCache;
    LruCache smallCache;
    LruCache tinyCache;
    /**
     * Two ObjectCache instances, each built in the constructor with 10 and FlagState.OFF.
     */
    ObjectCache sharedCacheA;
    ObjectCache sharedCacheB;

    /**
     * Source archives. indexArchive supplies the group count. The static loaders read group
     * existence, file counts and primary data from indexArchive and patch records from
     * patchArchiveExtra. loadGroupInstance and loadGroupChecked use other combinations of these
     * five archives, given at each method.
     */
    Archive2 indexArchive;
    Archive2 dataArchive;
    Archive2 extraArchive;
    Archive2 patchArchive;
    Archive2 patchArchiveExtra;

    /**
     * Decoded widgets, with the group as outer index and the file as inner index. The outer array
     * is sized once in the constructor. A loader allocates an inner array with one slot per file;
     * it stays null for an empty or unloaded group, and a single slot stays null when its file had
     * no data.
     */
    public Widget[][] definitions;

    /**
     * Takes all five archives but stores them only when indexArchive is non-null. With a null
     * indexArchive every archive field stays null and the group count is 0, so definitions and
     * loadedFlags are empty arrays and getDefinitionAt returns null for any id.
     */
    public ConfigStore(Archive2 indexArchive, Archive2 dataArchive, Archive2 extraArchive, Archive2 patchArchive, Archive2 patchArchiveExtra) {
        this.keyIndex = new HashMap();
        this.largeCache = new LruCache(200);
        this.mediumCache = new LruCache(50);
        this.smallCache = new LruCache(20);
        this.tinyCache = new LruCache(8);
        this.sharedCacheA = new ObjectCache(10, FlagState.OFF);
        this.sharedCacheB = new ObjectCache(10, FlagState.OFF);
        // Stays 0 unless indexArchive is given, which makes both arrays built below zero length.
        int groupCount = 0;

        if (indexArchive != null) {
            this.indexArchive = indexArchive;
            this.dataArchive = dataArchive;
            this.extraArchive = extraArchive;
            this.patchArchive = patchArchive;
            this.patchArchiveExtra = patchArchiveExtra;
            // The group count fixes the length of both arrays below, so a group id at or beyond it
            // is out of range for every loader and lookup.
            groupCount = this.indexArchive.getGroupCount((byte) 69);
        }

        this.definitions = new Widget[groupCount][];
        // Replaces the shared static array, so flags set through any store built earlier are lost
        // once this store exists.
        loadedFlags = new boolean[groupCount];
    }

    /**
     * Applies one widget script opcode and returns 1 when it handled it or 2 when it did not.
     * Opcodes of 2000 and above are lowered by 1000 and act on the widget whose packed id is read
     * from the script stack. Lower opcodes act on one of two fixed widgets chosen by useDefault.
     * For example, 2003 becomes 1003 and sets the hidden flag on the stack-selected widget. A
     * checkLevel at or below -1896539324 makes several branches throw IllegalStateException, which
     * the catch wraps.
     */
    static int runScriptOp(int opcode, ScriptData script, boolean useDefault, int checkLevel) {
        try {
            Widget widget;
            int widgetIndex;

            // This path changes ScriptStack.stackSize before it is known whether the opcode is
            // handled. A 2xxx opcode that maps to no branch therefore still leaves the stack size
            // changed when 2 is returned.
            if (opcode >= 2000) {
                if (checkLevel <= -1896539324) {
                    throw new IllegalStateException();
                }

                // Lowering 2000 and above onto the 1000 range lets one set of branches serve both
                // kinds of target. widgetIndex keeps the packed id so the geometry branches can
                // find its group later.
                opcode -= 1000;
                widgetIndex = ScriptStack.stack[(ScriptStack.stackSize -= -1071324675) * -1023999147];
                // getDefinitionAt on UserSettings.fontSprite may load the widget's group before
                // returning it.
                widget = UserSettings.fontSprite.getDefinitionAt(widgetIndex, (byte) -3);
            } else {
                // useDefault picks ScriptOpcodes.initColourTable, otherwise
                // CanonicalHuffman.sharedCache. A checkLevel at or below the threshold throws only
                // on the first choice.
                if (useDefault) {
                    if (checkLevel <= -1896539324) {
                        throw new IllegalStateException();
                    }
                    widget = ScriptOpcodes.initColourTable;
                } else {
                    widget = CanonicalHuffman.sharedCache;
                }

                // -1 marks a fixed target widget, which has no group row to pass on, so the
                // geometry branches return right after refreshing it.
                widgetIndex = -1;
            }

            boolean flag = false;

            // Opcode 1000 reads four consecutive stack entries, starting at the adjusted stack
            // size, into areaX, areaY, areaW and areaH in that order. It then marks the widget
            // updated and has the client refresh it before any group-level step.
            if (opcode == 1000) {
                ScriptStack.stackSize -= 9668596;
                widget.areaX = ScriptStack.stack[ScriptStack.stackSize * -1023999147] * 1286184287;
                widget.areaY = ScriptStack.stack[ScriptStack.stackSize * -1023999147 + 1] * 691788265;
                widget.areaW = ScriptStack.stack[ScriptStack.stackSize * -1023999147 + 2] * -793564269;
                widget.areaH = ScriptStack.stack[ScriptStack.stackSize * -1023999147 + 3] * 1666743909;
                ComponentState.markUpdated(widget, -137586016);
                ClassLoaderUtil.client.refreshWidget(widget, (byte) -112);

                // Only a stack-selected widget goes further. A non-zero actionCount reading ends
                // the call with 1. Otherwise Archive.updateWidget receives the whole definitions
                // row of the widget's group.
                if (widgetIndex != -1) {
                    IllegalStateException ex;

                    if (checkLevel > -1896539324) {

                        if ((widget.actionCount) * -985509085 != 0) {

                            return 1;
                        }

                        if (checkLevel > -1896539324) {
                            // widgetIndex >> 16 is the group part of the packed id; for 0x00050003
                            // it selects row 5 of fontSprite.definitions.
                            Archive.updateWidget(UserSettings.fontSprite.definitions[widgetIndex >> 16], widget, false, (byte) 3);
                        } else {
                            ex = new IllegalStateException();

                            throw ex;
                        }

                        return 1;
                    }

                    // Reached for a stack-selected widget when checkLevel is at or below the
                    // threshold, after the area values have already been written and the widget
                    // refreshed.
                    ex = new IllegalStateException();

                    throw ex;
                } else {
                    return 1;
                }
            } else if (1001 == opcode) {
                // Opcode 1001 mirrors 1000 for boundX, boundY, boundW and boundH, reading the same
                // four stack positions. It likewise updates the group row only when actionCount
                // reads zero.
                ScriptStack.stackSize -= 9668596;
                widget.boundX = ScriptStack.stack[ScriptStack.stackSize * -1023999147] * -676756989;
                widget.boundY = ScriptStack.stack[ScriptStack.stackSize * -1023999147 + 1] * -223339757;
                widget.boundW = ScriptStack.stack[ScriptStack.stackSize * -1023999147 + 2] * 1383657693;
                widget.boundH = ScriptStack.stack[ScriptStack.stackSize * -1023999147 + 3] * -462080729;
                ComponentState.markUpdated(widget, 1087150748);
                ClassLoaderUtil.client.refreshWidget(widget, (byte) -79);

                if (-1 != widgetIndex) {

                    if (checkLevel <= -1896539324) {
                        throw new IllegalStateException();
                    }

                    if ((widget.actionCount) * -985509085 == 0) {

                        if (checkLevel <= -1896539324) {
                            throw new IllegalStateException();
                        }

                        Archive.updateWidget(UserSettings.fontSprite.definitions[widgetIndex >> 16], widget, false, (byte) 3);
                    }
                }

                return 1;
            } else if (1003 == opcode) {

                if (checkLevel <= -1896539324) {
                    throw new IllegalStateException();
                }

                // The flag becomes true only when the stack entry is exactly 1; 0, 2 or a negative
                // value all leave it false.
                if (ScriptStack.stack[(ScriptStack.stackSize -= -1071324675) * -1023999147] == 1) {
                    flag = true;
                }

                // markUpdated runs only when hiddenFlag actually changes, so setting the same
                // value again triggers no update.
                if (flag != widget.hiddenFlag) {

                    if (checkLevel <= -1896539324) {
                        throw new IllegalStateException();
                    }

                    widget.hiddenFlag = flag;
                    ComponentState.markUpdated(widget, -636868172);
                }

                return 1;
            } else if (opcode == 1005) {

                if (checkLevel <= -1896539324) {
                    throw new IllegalStateException();
                }

                if (ScriptStack.stack[(ScriptStack.stackSize -= -1071324675) * -1023999147] == 1) {

                    if (checkLevel <= -1896539324) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                }

                // Opcode 1005 writes collapsedFlag unconditionally and neither calls markUpdated
                // nor refreshes the widget.
                widget.collapsedFlag = flag;

                return 1;
            } else if (1006 == opcode) {

                if (ScriptStack.stack[(ScriptStack.stackSize -= -1071324675) * -1023999147] == 1) {

                    if (checkLevel <= -1896539324) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                }

                // Opcode 1006 sets lockedFlag with the same exactly-1 rule and, like 1005, sends
                // no update notification.
                widget.lockedFlag = flag;

                return 1;
            } else {
                // Any other lowered opcode returns 2 and leaves the widget untouched.
                return 2;
            }
        } catch (RuntimeException e) {
            // Every RuntimeException from this method, including the IllegalStateException thrown
            // above, is rethrown through ExceptionWrapper.wrap with a fixed label string.
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.au(").append(')').toString());
        }
    }

    /**
     * Empties the four LRU caches. Decoded definitions and loadedFlags are kept, so no group has
     * to be read again after this call.
     */
    public static void clearCaches(ConfigStore store) {
        store.largeCache.clear();
        store.mediumCache.clear();
        store.smallCache.clear();
        store.tinyCache.clear();
    }

    /**
     * Draws everything stacked above one actor: queued overhead text, health bars, a name, skull
     * and overhead icons or hitmarks, hint arrows and up to four timed text overlays.
     * Point2.drawLocation sets the shared anchor client.mapOffsetX/Y before each element, and a
     * negative anchor X skips drawing that element. The local health is a running height: each
     * drawn element adds its height so the next one is placed higher, at anchorY + y - health. x,
     * y, w and h form the viewport rectangle that the clip is restored to.
     */
    static final void drawEntityOverlays(Region region, Actor actor, int index, int x, int y, int w, int h, byte b) {
        // Computed before the try, so an exception here escapes without the wrapping applied to
        // the rest of the method.
        boolean onScreen = CameraRay.isOnScreen(actor, true);

        try {
            int health = -2;

            // Nothing is drawn unless the actor is on screen, non-null and renderable.
            if (onScreen && actor != null && actor.isRenderable((byte) -107)) {

                // A CanvasTile whose model, after any transform, is null gives no result here, and
                // the method stops.
                if (actor instanceof CanvasTile) {
                    ModelFinalizer modelHolder = ((CanvasTile) actor).model;

                    if ((modelHolder.transform != null ? modelHolder.getTransformed(-1929354510) : modelHolder) == null) {
                        return;
                    }
                }

                // Scene indices below this limit are treated as PlayerActor further down; all
                // others are treated as CanvasTile.
                int inGame = client.gameScene.sceneLimit * -2126448481;
                int[] sceneArray = client.gameScene.sceneArray;
                int yOffset;

                // yOffset works as a flag, 1 for the player range and 0 otherwise, and selects
                // between the two actor kinds in the branches below.
                if (index < inGame) {
                    yOffset = 1;
                } else {
                    yOffset = 0;
                }

                int rx;
                int ry;
                int roff;

                FileStore entry;
                Location location;

                // Overhead text is considered only with client flag bit 1 set and a non-null text.
                // A non-player always qualifies. A player qualifies only when not overheadHidden
                // and any of these holds: camera mode 4; not overheadLocked with mode 0 or 3; or
                // mode 1 with isFriendFlag true.
                if (client.isFlagSet(1) && actor.overheadText != null && (yOffset == 0 || !(actor.overheadHidden) && (client.cameraMode * 1218523195 == 4 || !actor.overheadLocked && (client.cameraMode
                        * 1218523195 == 0
                        || (3 == client.cameraMode * 1218523195 || 1 == client.cameraMode * 1218523195 && ((PlayerActor) actor).isFriendFlag(2013832037)))))) {
                    Point2.drawLocation(region, actor, actor.getOverlayHeight((short) -4180), (byte) 0);

                    if (client.mapOffsetX * 2046643965 > -1) {

                        // The text is not drawn here but added to the client's parallel overhead
                        // arrays at queueCount, and only while that count is below queueMax, so an
                        // overflowing entry is dropped. Setting health to 10 makes later elements
                        // stack above the text line.
                        if ((client.queueCount * -544191107) < client.queueMax * -1358914267) {
                            client.overheadHalfWidths[(client.queueCount * -544191107)] = FriendEntry.fontStore.stringWidth(actor.overheadText) / 2;
                            client.overheadLineHeights[(client.queueCount * -544191107)] = FriendEntry.fontStore.lineHeight;
                            client.overheadXs[(client.queueCount * -544191107)] = client.mapOffsetX * 2046643965;
                            client.overheadYs[(client.queueCount * -544191107)] = 2 + client.mapOffsetY * 319882977;
                            client.overheadColors[(client.queueCount * -544191107)] = actor.overheadColor * 2136887885;
                            client.overheadOffsetYs[(client.queueCount * -544191107)] = actor.overheadY * -1849694167;
                            client.overheadOffsetXs[(client.queueCount * -544191107)] = actor.overheadX * 466990749;
                            client.overheadStyles[(client.queueCount * -544191107)] = actor.overheadStyle;
                            client.overheadTexts[(client.queueCount * -544191107)] = actor.overheadText;
                            // The queue counter changes only after every parallel array was filled
                            // at the old index, so all nine entries share one index.
                            client.queueCount -= 1945087019;

                            health = 10;
                        }
                    }
                }

                // Health bars come from actor.effectList. With client flag 1073741824 clear the
                // method returns here, which also skips names, icons, hitmarks and timed overlays.
                if (!actor.effectList.isEmpty()) {
                    Point2.drawLocation(region, actor, actor.getOverlayHeight((short) 22549) + 15, (byte) 0);

                    if (!client.isFlagSet(1073741824)) {
                        return;
                    }

                    entry = (FileStore) actor.effectList.getFirst();

                    while (entry != null) {
                        // locationAt gives the bar's state for the current frame or null. When the
                        // state is null and the entry has expired, the entry is unlinked before
                        // getNext moves on.
                        location = entry.locationAt(((client.frameCounter * -195102339)), 1365167264);
                        if (location != null) {
                            HealthBarDefinition healthDef = entry.entry2;
                            Sprite background = healthDef.getPrimary(1047976409);
                            Sprite foreground = HealthBarDefinition.getSecondary(healthDef, (byte) -1);
                            // With both sprites, the bar width rx is the foreground width minus
                            // padding on each side. The padding is used only when a reading of
                            // barWidth is below the sprite width. Without sprites, rx is the
                            // definition's fullWidth and the bar is drawn as plain rectangles.
                            if (background != null && foreground != null) {

                                if ((healthDef.barWidth * 1556574910) < foreground.width) {
                                    roff = healthDef.barWidth * -1369196193;
                                } else {
                                    roff = 0;
                                }
                                rx = foreground.width - roff * 2;
                            } else {
                                rx = (healthDef.fullWidth * 860997041);
                                roff = 0;
                            }

                            // ry is the frame counter minus the state's tileX reading, and is
                            // compared below with heightLevel as a transition length.
                            ry = (client.frameCounter * -195102339) - location.tileX * 1516623161;

                            // top is the filled width: plane scaled from fullWidth to rx. With
                            // fullWidth 30, rx 30 and plane 15, top is 15.
                            int top = ((location.plane * -969200747) * rx) / (healthDef.fullWidth * 860997041);

                            int alpha;

                            // While ry is below heightLevel, the fill moves in steps from the
                            // older width start toward top. len is ry rounded down to a multiple
                            // of pulseStep (pulseStep 5 and ry 12 give 10), or 0 when pulseStep is
                            // 0. With start 20, top 10, heightLevel 20 and len 10, the result is
                            // (10 - 20) * 10 / 20 + 20 = 15.
                            if ((location.heightLevel * -498551571) > ry) {
                                int len = healthDef.pulseStep * 18000013 == 0 ? 0 : (healthDef.pulseStep * 18000013) * (ry / (healthDef.pulseStep * 18000013));
                                int start = (location.tileY * 1917374019) * rx / (healthDef.fullWidth * 860997041);
                                top = (top - start) * len / (location.heightLevel * -498551571) + start;
                                alpha = 255;
                            } else {
                                // After the transition the bar fades, with alpha = count * 256 /
                                // (segmentEnd - segmentStart). With segmentEnd 10, segmentStart 0,
                                // heightLevel 20 and ry 25, count is 5 and alpha is 128. A
                                // negative segmentStart keeps alpha at 255.
                                int count = (healthDef.segmentEnd * 1139089751) + location.heightLevel * -498551571 - ry;

                                if ((healthDef.segmentStart * 2033621399) >= 0) {
                                    alpha = (count << 8) / (healthDef.segmentEnd * 1139089751 - (healthDef.segmentStart * 2033621399));
                                } else {
                                    alpha = 255;
                                }
                            }

                            // A positive plane always shows at least one filled pixel, even when
                            // integer division rounded the width down to 0.
                            if ((location.plane * -969200747) > 0 && top < 1) {
                                top = 1;
                            }

                            if (background != null && foreground != null) {
                                // A full bar also covers both paddings, while a partial bar covers
                                // only the left one.
                                if (top == rx) {
                                    top += roff * 2;
                                } else {
                                    top += roff;
                                }

                                int barHeight = background.height;
                                health += barHeight;

                                int px = client.mapOffsetX * 2046643965 + x - (rx >> 1);
                                // px centres the bar width on the anchor, and py puts the bar
                                // above everything stacked so far. ox moves left by the padding so
                                // the padded sprite edge lines up with px.
                                int py = client.mapOffsetY * 319882977 + y - health;
                                int ox = px - roff;

                                // Alpha outside 0..254 draws opaque. The foreground is drawn over
                                // the background through a clip narrowed to the filled width, so
                                // only the filled part of it shows.
                                if (alpha < 0 || alpha >= 255) {
                                    background.draw(ox, py);

                                    Rasterizer2D.narrowClip(ox, py, top + ox, py + barHeight);

                                    foreground.draw(ox, py);
                                } else {
                                    Sprite.drawWithAlpha(background, ox, py, alpha);
                                    Rasterizer2D.narrowClip(ox, py, ox + top, py + barHeight);
                                    Sprite.drawWithAlpha(foreground, ox, py, alpha);
                                }

                                // Restores the clip to the viewport rectangle; without this the
                                // narrowed clip would cut off every later draw.
                                Rasterizer2D.setClipRect(x, y, w + x, y + h);
                                // health grows by the sprite height plus 2, leaving a 2-pixel gap
                                // below the next bar.
                                health += 2;
                            } else {
                                // Sprite-less bars are 5 pixels high: one rectangle covers the
                                // filled width top, and a second in another colour covers the
                                // remaining rx - top, both starting half the bar width left of the
                                // anchor.
                                health += 5;

                                if (client.mapOffsetX * 2046643965 > -1) {
                                    int px = client.mapOffsetX * 2046643965 + x - (rx >> 1);
                                    int py = client.mapOffsetY * 319882977 + y - health;
                                    Rasterizer2D.fillRectOpaque(px, py, top, 5, 65280);
                                    Rasterizer2D.fillRectOpaque(top + px, py, rx - top, 5, 16711680);
                                }

                                health += 2;
                            }
                        } else {

                            if (entry.isExpired(1998216227)) {
                                StartSongTask.unlinkNode(entry);
                            }
                        }

                        entry = (FileStore) actor.effectList.getNext();
                    }
                }

                // When nothing was stacked, health goes from -2 to 5, so later elements start from
                // 5.
                if (health == -2) {
                    health += 7;
                }

                // The name is drawn only for a player whose targetIndex reading equals the frame
                // counter reading and whom CacheDirectory.isLocalPlayer accepts. It uses the font
                // stored under ClientConstants.FONT_KEY and adds 4 to health before drawing and 18
                // after.
                if (yOffset != 0 && client.frameCounter * -195102339 == actor.targetIndex * 1169471309 && CacheDirectory.isLocalPlayer((PlayerActor) actor, 905001027)) {
                    PlayerActor player = (PlayerActor) actor;

                    if (yOffset != 0) {
                        Point2.drawLocation(region, actor, actor.getOverlayHeight((short) 2305) + 15, (byte) 0);
                        FontMetrics2 font = (FontMetrics2) client.fontMap.get(ClientConstants.FONT_KEY);
                        health += 4;
                        font.drawText(CacheKey3.nameOf(player.definition, -1032988889), x + client.mapOffsetX * 2046643965, client.mapOffsetY * 319882977 + y - health, 16777215, 0);
                        health += 18;
                    }
                }

                if (yOffset != 0) {
                    PlayerActor player = (PlayerActor) actor;

                    // A clan member ends the method here, so its icons, hint arrow and timed
                    // overlays are not drawn.
                    if (player.clanMember) {
                        return;
                    }

                    // The icon block runs when either icon index is set. Each set icon adds 25 to
                    // health and is drawn 12 pixels left of the anchor, with the skull first and
                    // the overhead icon above it.
                    if (!(player.skullIcon * 1847184155 == -1 && player.overheadIcon * -1365683895 == -1)) {
                        Point2.drawLocation(region, actor, actor.renderHeight * 535018137 + 15, (byte) 0);

                        if (client.mapOffsetX * 2046643965 > -1) {

                            if (player.skullIcon * 1847184155 != -1) {
                                health += 25;
                                EntityCacheSet.sharedTables[player.skullIcon * 1847184155].draw(client.mapOffsetX * 2046643965 + x - 12, client.mapOffsetY * 319882977 + y - health);
                            }

                            if (-1 != player.overheadIcon * -1365683895) {
                                health += 25;
                                GameState.prayerIcons[player.overheadIcon * -1365683895].draw(client.mapOffsetX * 2046643965 + x - 12, client.mapOffsetY * 319882977 + y - health);
                            }
                        }
                    }

                    // The player hint arrow appears when interactType reads 10 and interactIndex
                    // equals this actor's sceneArray entry. It is drawn one frame height above the
                    // current stack and does not change health. A negative index skips it before
                    // sceneArray is read.
                    if (index >= 0 && 10 == client.interactType * 989490365 && client.interactIndex * -463964681 == sceneArray[index]) {
                        Point2.drawLocation(region, actor, actor.renderHeight * 535018137 + 15, (byte) 0);

                        if (client.mapOffsetX * 2046643965 > -1) {
                            int iconY = health + BitFields.frames[1].height;
                            BitFields.frames[1].draw(client.mapOffsetX * 2046643965 + x - 12, client.mapOffsetY * 319882977 + y - iconY);
                        }
                    }
                } else {
                    CanvasTile tile = (CanvasTile) actor;

                    // Hitmarks arrive as parallel arrays of sprite-set ids and indexes within each
                    // set; a pair with a negative member is skipped.
                    int[] hitmarkIds = CanvasTile.getHitmarkIds(tile, 1103522935);
                    short[] hitmarkValues = CanvasTile.getHitmarkValues(tile, -1809823740);

                    if (hitmarkValues != null && hitmarkIds != null) {

                        for (int i = 0; i < hitmarkValues.length; i++) {

                            if (hitmarkValues[i] >= 0 && hitmarkIds[i] >= 0) {
                                // The cache key puts the id above the low 8 bits that hold the
                                // index: id 3 and index 2 give 3 << 8 | 2 = 770.
                                long spriteKey = (long) hitmarkIds[i] << 8 | hitmarkValues[i];
                                Sprite hitmark = (Sprite) ObjectCache.getStatic(client.spriteCache, spriteKey, -2060938296);

                                if (hitmark == null) {
                                    // On a miss the whole set is decoded, and only the requested
                                    // index is cached, if it lies within the set. A failed decode
                                    // caches nothing, so the next call tries again.
                                    Sprite[] hitmarkSprites = ObjectCache.decodeSprites(OfferComparator.pendingCallbacks, hitmarkIds[i], 0, -201936618);

                                    if (hitmarkSprites != null && hitmarkValues[i] < hitmarkSprites.length) {
                                        hitmark = hitmarkSprites[hitmarkValues[i]];
                                        client.spriteCache.putChecked(Long.valueOf(spriteKey), hitmark, (byte) 69);
                                    }
                                }

                                if (hitmark != null) {
                                    Point2.drawLocation(region, actor, actor.getOverlayHeight((short) 5680) + 15, (byte) 0);

                                    if (client.mapOffsetX * 2046643965 > -1) {
                                        // Hitmark i is centred on the anchor and stacked upward by
                                        // i times its height plus 2, independent of health.
                                        hitmark.draw(client.mapOffsetX * 2046643965 + x - (hitmark.width >> 1), y - (i + 1) * (hitmark.height + 2) - hitmark.height + client.mapOffsetY * 319882977 - 4);
                                    }
                                }
                            }
                        }
                    }

                    // The NPC hint arrow compares interactTarget with the region entry id at this
                    // actor's index past the player range. It blinks, showing only while the frame
                    // counter modulo 20 is below 10, so frame 25 shows it and frame 35 does not.
                    if (1 == client.interactType * 989490365 && client.interactTarget * 211114945 == region.entries.getEntryId(index - inGame, (byte) -4) && client.frameCounter * -195102339 % 20 < 10) {

                        Point2.drawLocation(region, actor, actor.getOverlayHeight((short) -9965) + 15, (byte) 0);

                        if (client.mapOffsetX * 2046643965 > -1) {
                            BitFields.frames[0].draw(client.mapOffsetX * 2046643965 + x - 12, client.mapOffsetY * 319882977 + y - 28);
                        }
                    }
                }

                // Four timed overlay slots, each with an end time in overlayTimes, a primary id in
                // overlayIds and an optional secondary id in secondaryIds. The code writes -1 as
                // the end time when it drops a slot.
                for (int i = 0; i < 4; i++) {
                    int endTime = actor.overlayTimes[i];
                    ObjectDefinition2 overlayObj;
                    int duration;

                    // A slot with a primary id is skipped once its end time has passed. Its
                    // duration is the definition's costValue reading, or 0 when the definition is
                    // missing.
                    if (actor.overlayIds[i] >= 0) {

                        if (endTime <= (client.frameCounter * -195102339)) {
                            continue;
                        }

                        overlayObj = UserSettings.loadDefinition(actor.overlayIds[i], (byte) 2);
                        duration = overlayObj == null ? 0 : overlayObj.costValue * 1800299179;

                        // A definition with paramIndexes is replaced by the variant from
                        // getModelIndex, and a missing variant clears the slot.
                        if (overlayObj != null && overlayObj.paramIndexes != null) {
                            overlayObj = overlayObj.getModelIndex(-2116527306);

                            if (overlayObj == null) {
                                actor.overlayTimes[i] = -1;
                                continue;
                            }
                        }
                    } else {

                        // Without a primary id, only a slot with a non-negative end time goes on,
                        // with no definition and zero duration. Such a slot is cleared below once
                        // that time is reached.
                        if (endTime < 0) {
                            continue;
                        }

                        overlayObj = null;
                        duration = 0;
                    }

                    ObjectDefinition2 secondaryObj;

                    if (actor.secondaryIds[i] >= 0) {
                        // The secondary definition is resolved the same way, but a missing variant
                        // just leaves it null instead of clearing the slot.
                        secondaryObj = UserSettings.loadDefinition(actor.secondaryIds[i], (byte) 2);

                        if (secondaryObj != null && secondaryObj.paramIndexes != null) {
                            secondaryObj = secondaryObj.getModelIndex(-1371548144);
                        }
                    } else {
                        secondaryObj = null;
                    }

                    // The overlay shows during the last duration frames before its end time: with
                    // end time 100 and duration 30 it appears from frame 70.
                    if ((endTime - duration) <= (client.frameCounter * -195102339)) {

                        if (overlayObj == null) {
                            actor.overlayTimes[i] = -1;
                            continue;
                        }

                        // Anchored at half the actor's overlay height.
                        Point2.drawLocation(region, actor, actor.getOverlayHeight((short) 7544) / 2, (byte) 0);

                        if (client.mapOffsetX * 2046643965 > -1) {

                            // Slots 1, 2 and 3 each shift the shared anchor by their own fixed
                            // amounts, while slot 0 keeps it unchanged. These writes stay in
                            // client.mapOffsetX/Y for the rest of this slot's drawing.
                            if (1 == i) {
                                client.mapOffsetY -= -1483290988;
                            }

                            if (i == 2) {
                                client.mapOffsetX -= 196224763;
                                client.mapOffsetY -= -741645494;
                            }

                            if (3 == i) {
                                client.mapOffsetX += 196224763;
                                client.mapOffsetY -= -741645494;
                            }

                            // Primary part: icon, left cap, tiled middle and right cap around the text
                            Sprite iconSprite = overlayObj.getBodyModel((byte) -28);
                            int maxHeight;
                            int iconWidth;
                            int iconOffset;

                            // maxHeight becomes the height of the tallest sprite part loaded for
                            // the overlay, starting from the icon. Each part's offsetY is
                            // subtracted from its x position when it is drawn.
                            if (iconSprite != null) {
                                iconWidth = iconSprite.width;
                                maxHeight = iconSprite.height;

                                if (maxHeight <= 0) {
                                    maxHeight = 0;
                                }

                                iconOffset = iconSprite.offsetY;
                            } else {
                                iconWidth = 0;
                                maxHeight = 0;
                                iconOffset = 0;
                            }

                            Sprite middleSprite = ObjectDefinition2.loadModelFor(overlayObj, -234045725);
                            int middleWidth;
                            int middleOffset;

                            if (middleSprite != null) {
                                middleWidth = middleSprite.width;
                                int height = middleSprite.height;

                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                middleOffset = middleSprite.offsetY;
                            } else {
                                middleWidth = 0;
                                middleOffset = 0;
                            }

                            Sprite leftSprite = overlayObj.getCursorModel((byte) -48);
                            int leftOffset;
                            int leftWidth;

                            if (leftSprite != null) {
                                leftWidth = leftSprite.width;
                                int height = leftSprite.height;

                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                leftOffset = leftSprite.offsetY;
                            } else {
                                leftOffset = 0;
                                leftWidth = 0;
                            }

                            Sprite rightSprite = overlayObj.getHeadModel(1925709809);
                            int rightWidth;
                            int rightOffset;

                            if (rightSprite != null) {
                                rightWidth = rightSprite.width;
                                int height = rightSprite.height;

                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                rightOffset = rightSprite.offsetY;
                            } else {
                                rightOffset = 0;
                                rightWidth = 0;
                            }

                            int secondIconOffset;
                            int secondMiddleWidth;
                            int secondMiddleOffset;
                            int secondLeftWidth;
                            int secondLeftOffset;
                            int secondRightWidth;
                            Sprite secondIcon;
                            int secondIconWidth;
                            int secondRightOffset;
                            Sprite secondLeft;
                            Sprite secondRight;
                            Sprite secondMiddle;

                            // The secondary definition supplies the same four parts with its own
                            // widths and offsets. Without a secondary definition they are all zero
                            // or null and none of them is drawn.
                            if (secondaryObj != null) {
                                secondIcon = secondaryObj.getBodyModel((byte) 37);

                                if (secondIcon != null) {
                                    secondIconWidth = secondIcon.width;
                                    int height = secondIcon.height;

                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondIconOffset = secondIcon.offsetY;
                                } else {
                                    secondIconOffset = 0;
                                    secondIconWidth = 0;
                                }

                                secondMiddle = ObjectDefinition2.loadModelFor(secondaryObj, -234045725);

                                if (secondMiddle != null) {
                                    secondMiddleWidth = secondMiddle.width;
                                    int height = secondMiddle.height;

                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondMiddleOffset = secondMiddle.offsetY;
                                } else {
                                    secondMiddleOffset = 0;
                                    secondMiddleWidth = 0;
                                }

                                secondLeft = secondaryObj.getCursorModel((byte) -20);

                                if (secondLeft != null) {
                                    secondLeftWidth = secondLeft.width;
                                    int height = secondLeft.height;

                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondLeftOffset = secondLeft.offsetY;
                                } else {
                                    secondLeftOffset = 0;
                                    secondLeftWidth = 0;
                                }

                                secondRight = secondaryObj.getHeadModel(1925709809);

                                if (secondRight != null) {
                                    secondRightWidth = secondRight.width;
                                    int height = secondRight.height;

                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondRightOffset = secondRight.offsetY;
                                } else {
                                    secondRightWidth = 0;
                                    secondRightOffset = 0;
                                }
                            } else {
                                secondLeft = null;
                                secondRight = null;
                                secondMiddle = null;
                                secondIcon = null;
                                secondRightOffset = 0;
                                secondIconOffset = 0;
                                secondMiddleWidth = 0;
                                secondIconWidth = 0;
                                secondMiddleOffset = 0;
                                secondLeftWidth = 0;
                                secondLeftOffset = 0;
                                secondRightWidth = 0;
                            }

                            // Each side falls back to CollisionMap2.defaultFont when its
                            // definition yields no font.
                            SpriteRenderer fontA = ObjectDefinition2.getAnimation(overlayObj, (byte) 118);

                            if (fontA == null) {
                                fontA = CollisionMap2.defaultFont;
                            }

                            SpriteRenderer fontB;

                            if (secondaryObj != null) {
                                fontB = ObjectDefinition2.getAnimation(secondaryObj, (byte) 69);

                                if (fontB == null) {
                                    fontB = CollisionMap2.defaultFont;
                                }
                            } else {
                                fontB = CollisionMap2.defaultFont;
                            }

                            // expandText turns the slot's stored text into the shown string, and
                            // its width in the chosen font sets how many middle tiles are needed.
                            String textA = overlayObj.expandText(actor.overlayTexts[i], 636756587);
                            int lenA = fontA.stringWidth(textA);
                            String textB;
                            int lenB;

                            if (secondaryObj != null) {
                                textB = secondaryObj.expandText(actor.secondaryTexts[i], -2076454544);
                                lenB = fontB.stringWidth(textB);
                            } else {
                                textB = null;
                                lenB = 0;
                            }

                            // Middle tiles: one tile when there are no caps, otherwise lenA /
                            // middleWidth + 1, enough to cover the text. A text width of 25 with
                            // 10-pixel tiles gives 3 tiles, 30 pixels in all. No middle sprite
                            // gives 0 tiles.
                            int repsA;

                            if (middleWidth > 0) {

                                if (leftSprite == null && rightSprite == null) {
                                    repsA = 1;
                                } else {
                                    repsA = lenA / middleWidth + 1;
                                }
                            } else {
                                repsA = 0;
                            }

                            int repsB;

                            if (secondaryObj != null && secondMiddleWidth > 0) {

                                if (secondLeft == null && secondRight == null) {
                                    repsB = 1;
                                } else {
                                    repsB = lenB / secondMiddleWidth + 1;
                                }
                            } else {
                                repsB = 0;
                            }

                            if (iconWidth > 0) {
                                iconWidth += 0;
                            } else {
                                iconWidth = 0;
                            }

                            // Positions from here on are offsets from the overlay's left edge psX.
                            // The order is: icon at 0, a 2-pixel gap, left cap, middle, right cap.
                            // An icon of 10, caps of 4 and a middle of 30 give middleStart 16,
                            // rightStart 46 and an end at 50.
                            iconWidth += 2;
                            int middleStart;

                            if (leftWidth > 0) {
                                middleStart = iconWidth + leftWidth;
                            } else {
                                middleStart = iconWidth;
                            }

                            int rightStart;
                            int textAX;

                            // The text is centred inside the tiled middle: middleStart 16, tiles
                            // of 30 and text of 25 give textAX 16 + 2 = 18. Without tiles, the
                            // text width itself sets the middle width.
                            if (middleWidth > 0) {
                                int middleTotal = repsA * middleWidth;
                                rightStart = middleStart + middleTotal;
                                textAX = middleStart + (middleTotal - lenA) / 2;
                            } else {
                                rightStart = middleStart + lenA;
                                textAX = middleStart;
                            }

                            int secondIconStart;

                            if (rightWidth > 0) {
                                secondIconStart = rightStart + rightWidth;
                            } else {
                                secondIconStart = rightStart;
                            }

                            int secondLeftStart;
                            int totalWidth;
                            int secondMiddleStart;
                            int secondRightStart;
                            int textBX;

                            // The secondary part starts 2 pixels after the primary right cap and
                            // has another 2-pixel gap after its icon. Its text is centred in its
                            // own tiles the same way, and totalWidth ends after its right cap.
                            if (secondaryObj != null) {
                                secondIconStart += 2;

                                if (secondIconWidth > 0) {
                                    secondLeftStart = secondIconStart + secondIconWidth;
                                } else {
                                    secondLeftStart = secondIconStart;
                                }

                                secondLeftStart += 2;

                                if (secondLeftWidth > 0) {
                                    secondMiddleStart = secondLeftStart + secondLeftWidth;
                                } else {
                                    secondMiddleStart = secondLeftStart;
                                }

                                if (secondMiddleWidth > 0) {
                                    int middleTotal = secondMiddleWidth * repsB;
                                    textBX = secondMiddleStart + (middleTotal - lenB) / 2;
                                    totalWidth = secondMiddleStart + middleTotal;
                                } else {
                                    totalWidth = secondMiddleStart + lenB;
                                    textBX = secondMiddleStart;
                                }

                                if (secondRightWidth > 0) {
                                    secondRightStart = totalWidth;
                                    totalWidth += secondRightWidth;
                                } else {
                                    secondRightStart = totalWidth;
                                }
                            } else {
                                // Without a secondary definition, totalWidth is the end of the
                                // primary right cap and every secondary offset is 0.
                                totalWidth = secondIconStart;
                                secondIconStart = 0;
                                secondLeftStart = 0;
                                secondRightStart = 0;
                                textBX = 0;
                                secondMiddleStart = 0;
                            }

                            // hpBarEnd is the number of frames left before the end time; it starts
                            // at the costValue duration and falls toward 0.
                            int hpBarEnd = actor.overlayTimes[i] - client.frameCounter * -195102339;
                            // The overlay drifts over its lifetime: X goes from 0 at the start to
                            // the full horizontalDrift at the end, and Y goes from 0 to minus
                            // verticalDrift. With a drift of 20, a duration of 100 and 75 frames
                            // left, the X drift is 20 - 15 = 5.
                            int hpBarWidthX = overlayObj.horizontalDrift * -2086507751 - (overlayObj.horizontalDrift * -2086507751) * hpBarEnd / (overlayObj.costValue * 1800299179);
                            int hpBarWidthY = overlayObj.verticalDrift * -801235683 * hpBarEnd / (overlayObj.costValue * 1800299179) + -(overlayObj.verticalDrift * -801235683);
                            // psX centres the total width on the anchor, so a total of 50 starts
                            // 25 pixels left of it.
                            int psX = x + client.mapOffsetX * 2046643965 - (totalWidth >> 1) + hpBarWidthX;
                            int psY = hpBarWidthY + (y + client.mapOffsetY * 319882977 - 12);
                            int iorsbottom = psY + maxHeight;
                            // Both texts sit on a baseline 15 pixels below the top, each moved by
                            // its own definition's textOffsetY.
                            int hpBarY = psY + 15;
                            int fontAy = hpBarY + overlayObj.textOffsetY * -2107838053;
                            int fontAtop = fontAy - fontA.ascent;
                            int fontAbottom = fontAy + fontA.descent;
                            if (fontAtop >= psY) {
                                fontAtop = psY;
                            }

                            if (fontAbottom > iorsbottom) {
                                iorsbottom = fontAbottom;
                            }

                            int fontBy;

                            if (secondaryObj != null) {
                                fontBy = secondaryObj.textOffsetY * -2107838053 + hpBarY;
                                int fontBtop = fontBy - fontB.ascent;
                                if (fontBy + fontB.descent > iorsbottom) {
                                }
                            } else {
                                fontBy = 0;
                            }

                            int hpBarGain;

                            // A non-negative seqId makes the overlay fade during its last
                            // costValue - seqId frames, with alpha = frames left * 256 / that
                            // span. With 100 and 80 and 10 frames left, alpha is 128. With 20 or
                            // more frames left, alpha reaches 256 and the opaque path is used.
                            if (overlayObj.seqId * 1840156253 >= 0) {
                                hpBarGain = (hpBarEnd << 8) / (overlayObj.costValue * 1800299179 - (overlayObj.seqId * 1840156253));
                            } else {
                                hpBarGain = 255;
                            }

                            // Alpha 0..254 draws every part and both texts with that alpha. Any
                            // other value draws them opaque, and the text colours get a full top
                            // byte.
                            if (hpBarGain >= 0 && hpBarGain < 255) {

                                if (iconSprite != null) {
                                    Sprite.drawWithAlpha(iconSprite, 0 + psX - iconOffset, psY, hpBarGain);
                                }

                                if (leftSprite != null) {
                                    Sprite.drawWithAlpha(leftSprite, psX + iconWidth - leftOffset, psY, hpBarGain);
                                }

                                if (middleSprite != null) {
                                    for (int i1 = 0; i1 < repsA; i1++) {
                                        Sprite.drawWithAlpha(middleSprite, middleStart + psX - middleOffset + i1 * middleWidth, psY, hpBarGain);
                                    }
                                }

                                if (rightSprite != null) {
                                    Sprite.drawWithAlpha(rightSprite, psX + rightStart - rightOffset, psY, hpBarGain);
                                }

                                fontA.drawStringAlpha(textA, psX + textAX, fontAy, overlayObj.textColor * 1809117071, 0, hpBarGain);
                                if (secondaryObj != null) {

                                    if (secondIcon != null) {
                                        Sprite.drawWithAlpha(secondIcon, psX + secondIconStart - secondIconOffset, psY, hpBarGain);
                                    }

                                    if (secondLeft != null) {
                                        Sprite.drawWithAlpha(secondLeft, psX + secondLeftStart - secondLeftOffset, psY, hpBarGain);
                                    }

                                    if (secondMiddle != null) {
                                        for (int i1 = 0; i1 < repsB; i1++) {
                                            Sprite.drawWithAlpha(secondMiddle, i1 * secondMiddleWidth + (psX + secondMiddleStart - secondMiddleOffset), psY, hpBarGain);
                                        }
                                    }

                                    if (secondRight != null) {
                                        Sprite.drawWithAlpha(secondRight, secondRightStart + psX - secondRightOffset, psY, hpBarGain);
                                    }

                                    fontB.drawStringAlpha(textB, textBX + psX, fontBy, secondaryObj.textColor * 1809117071, 0, hpBarGain);
                                }
                            } else {

                                if (iconSprite != null) {
                                    iconSprite.draw(0 + psX - iconOffset, psY);
                                }

                                if (leftSprite != null) {
                                    leftSprite.draw(psX + iconWidth - leftOffset, psY);
                                }

                                if (middleSprite != null) {
                                    for (int i1 = 0; i1 < repsA; i1++) {
                                        middleSprite.draw(psX + middleStart - middleOffset + middleWidth * i1, psY);
                                    }
                                }

                                if (rightSprite != null) {
                                    rightSprite.draw(rightStart + psX - rightOffset, psY);
                                }

                                // ORing 0xff000000 sets the top byte of the colour value passed to
                                // drawString.
                                fontA.drawString(textA, psX + textAX, fontAy, overlayObj.textColor * 1809117071 | 0xff000000, 0);

                                if (secondaryObj != null) {

                                    if (secondIcon != null) {
                                        secondIcon.draw(secondIconStart + psX - secondIconOffset, psY);
                                    }

                                    if (secondLeft != null) {
                                        secondLeft.draw(secondLeftStart + psX - secondLeftOffset, psY);
                                    }

                                    if (secondMiddle != null) {
                                        for (int i1 = 0; i1 < repsB; i1++) {
                                            secondMiddle.draw(secondMiddleWidth * i1 + (secondMiddleStart + psX - secondMiddleOffset), psY);
                                        }
                                    }

                                    if (secondRight != null) {
                                        secondRight.draw(secondRightStart + psX - secondRightOffset, psY);
                                    }

                                    fontB.drawString(textB, psX + textBX, fontBy, secondaryObj.textColor * 1809117071 | 0xff000000, 0);
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            // RuntimeExceptions from the drawing above are rethrown through ExceptionWrapper.wrap
            // with a fixed label string.
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.js(").append(')').toString());
        }
    }

    /**
     * Static form of getDefinitionChildAt. It resolves parentId through getDefinitionAt, which may
     * load the group. childIndex -1 returns the parent itself; a missing parent or child array
     * gives null; a b of 32 or less throws; an index at or past the end gives null.
     */
    public static Widget getDefinitionChild(ConfigStore store, int parentId, int childIndex, byte b) {
        if (store == null) {
            store.getDefinitionChildAt(parentId, parentId, b);
        }
        try {
            Widget parent = store.getDefinitionAt(parentId, (byte) 56);
            if (-1 == childIndex) {
                return parent;
            } else if (parent == null || parent.children == null) {
                return null;
            } else if (b <= 32) {
                throw new IllegalStateException();
            } else {
                return childIndex >= parent.children.length ? null : parent.children[childIndex];
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.aj(").append(')').toString());
        }
    }

    /**
     * Empties the store's four LRU caches, wrapping any RuntimeException.
     */
    public static void clearAllCaches(ConfigStore store, byte b) {
        if (store == null) {
            store.resetCachesFlush(b);
        }
        try {
            store.largeCache.clear();
            store.mediumCache.clear();
            store.smallCache.clear();
            store.tinyCache.clear();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.al(").append(')').toString());
        }
    }

    /**
     * Static loader that reads a group from indexArchive, with patch records from
     * patchArchiveExtra. It returns true once the group is flagged loaded and false only when the
     * archive has no such group. groupId must lie within loadedFlags, which is sized by the most
     * recently built store.
     */
    public static boolean loadGroup(ConfigStore store, int groupId) {
        if (store == null) {
            return store.loadGroupInstance(groupId);
        }
        // A flagged group returns at once, so files that had no data on the first pass are not
        // read again until the group is unloaded.
        if (loadedFlags[groupId]) {
            return true;
        } else if (!Archive2.hasGroup(store.indexArchive, groupId, -1023999147)) {
            return false;
        } else {
            int fileCount = store.indexArchive.getFileCount(groupId, -1968572614);
            // An empty group is flagged loaded but gets no inner array, so lookups into it return
            // null.
            if (fileCount == 0) {
                loadedFlags[groupId] = true;
                return true;
            } else {
                // An existing inner array is reused, and only its null slots are filled.
                if (store.definitions[groupId] == null) {
                    store.definitions[groupId] = new Widget[fileCount];
                }

                int i;

                for (i = 0; i < fileCount; ++i) {
                    if (store.definitions[groupId][i] == null) {
                        byte[] data = Archive2.readFile(store.indexArchive, groupId, i, -138984167);
                        if (data != null) {
                            Widget widget = new Widget();
                            store.definitions[groupId][i] = widget;
                            // The packed id combines group and file as (groupId << 16) + i before
                            // the multiplication; group 5, file 3 gives 327683.
                            widget.packedId = ((groupId << 16) + i) * -2065385955;
                            // A first byte of -1 (0xFF) selects the compact decoder, and any other
                            // first byte the full one. A zero-length file would fail at this index
                            // read.
                            if (-1 == data[0]) {
                                widget.decodeCompact(new Buffer2(data), -463636819);
                            } else {
                                widget.decodeFull(new Buffer2(data), -2108775728);
                            }

                            if (store.patchArchiveExtra != null) {
                                data = Archive2.readFile(store.patchArchiveExtra, groupId, i, -138984167);
                                // A non-empty patch record is applied over the decoded widget, and
                                // only then is the widget's groupKey mapped to this group in
                                // keyIndex.
                                if (data != null && data.length > 0) {
                                    Widget.applyRecord(widget, new Buffer2(data), (byte) 117);
                                    store.keyIndex.put(widget.groupKey, groupId);
                                }
                            }
                        }
                    }
                }

                // Links are made in a second pass because a child may name a parent with a higher
                // file index, which the first pass would not have created yet. The parent's file
                // index is the low 16 bits of parentRef. The parent's lastChildIdx becomes the
                // largest child index seen and firstChildIdx the smallest.
                for (i = 0; i < fileCount; ++i) {
                    Widget widget = store.definitions[groupId][i];
                    if (widget != null && widget.parentRef * -795816131 != -1) {
                        Widget parent = store.definitions[groupId][widget.parentRef * -795816131 & '\uffff'];
                        if (i > parent.lastChildIdx * -603567659) {
                            parent.lastChildIdx = -642472067 * i;
                        }

                        if (i < parent.firstChildIdx * -1093557263) {
                            parent.firstChildIdx = 1781460241 * i;
                        }
                    }
                }

                // The group is flagged loaded even when some of its files had no data.
                loadedFlags[groupId] = true;
                return true;
            }
        }
    }

    /**
     * Same steps as loadGroup, with every RuntimeException wrapped. A b of -1 throws
     * IllegalStateException at the first checkpoint reached, even for a group already loaded.
     * getDefinitionAt passes 13 and loadGroupDefault passes 43, so neither triggers it.
     */
    public static boolean loadGroupSafe(ConfigStore store, int groupId, byte b) {
        if (store == null) {
            store.loadGroupChecked(groupId, b);
        }
        try {
            if (loadedFlags[groupId]) {
                if (b == -1) {
                    throw new IllegalStateException();
                }

                return true;
            } else if (!Archive2.hasGroup(store.indexArchive, groupId, -1023999147)) {
                if (b == -1) {
                    throw new IllegalStateException();
                }

                return false;
            } else {
                int fileCount = store.indexArchive.getFileCount(groupId, -2123199639);
                if (fileCount == 0) {
                    if (b == -1) {
                        throw new IllegalStateException();
                    }

                    loadedFlags[groupId] = true;
                    return true;
                } else {
                    if (store.definitions[groupId] == null) {
                        store.definitions[groupId] = new Widget[fileCount];
                    }

                    int i;

                    for (i = 0; i < fileCount; ++i) {
                        if (b == -1) {
                            throw new IllegalStateException();
                        }

                        if (store.definitions[groupId][i] == null) {
                            byte[] data = Archive2.readFile(store.indexArchive, groupId, i, -138984167);
                            if (data != null) {
                                if (b == -1) {
                                    throw new IllegalStateException();
                                }

                                Widget widget = new Widget();
                                store.definitions[groupId][i] = widget;
                                widget.packedId = ((groupId << 16) + i) * -2065385955;
                                if (-1 == data[0]) {
                                    if (b == -1) {
                                        throw new IllegalStateException();
                                    }

                                    widget.decodeCompact(new Buffer2(data), 299879929);
                                } else {
                                    widget.decodeFull(new Buffer2(data), -2136590290);
                                }

                                if (store.patchArchiveExtra != null) {
                                    data = Archive2.readFile(store.patchArchiveExtra, groupId, i, -138984167);
                                    if (data != null) {
                                        if (b == -1) {
                                            throw new IllegalStateException();
                                        }

                                        if (data.length > 0) {
                                            if (b == -1) {
                                                throw new IllegalStateException();
                                            }

                                            Widget.applyRecord(widget, new Buffer2(data), (byte) 83);
                                            store.keyIndex.put(widget.groupKey, groupId);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Same two-pass parent linking as loadGroup, based on parentRef, with the b
                    // checkpoints along the way.
                    for (i = 0; i < fileCount; ++i) {
                        Widget widget = store.definitions[groupId][i];
                        if (widget != null) {
                            if (b == -1) {
                                throw new IllegalStateException();
                            }

                            if (widget.parentRef * -795816131 != -1) {
                                if (b == -1) {
                                    throw new IllegalStateException();
                                }

                                Widget parent = store.definitions[groupId][widget.parentRef * -795816131 & '\uffff'];
                                if (i > parent.lastChildIdx * -603567659) {
                                    if (b == -1) {
                                        throw new IllegalStateException();
                                    }

                                    parent.lastChildIdx = -642472067 * i;
                                }

                                if (i < parent.firstChildIdx * -1093557263) {
                                    if (b == -1) {
                                        throw new IllegalStateException();
                                    }

                                    parent.firstChildIdx = 1781460241 * i;
                                }
                            }
                        }
                    }

                    loadedFlags[groupId] = true;
                    return true;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.an(").append(')').toString());
        }
    }

    /**
     * Gives the same results as loadGroup, with no b checks and no wrapping, so exceptions reach
     * the caller as thrown.
     */
    public static boolean loadGroupQuiet(ConfigStore store, int groupId) {
        if (store == null) {
            return store.loadGroupDefault(groupId);
        }
        if (loadedFlags[groupId]) {
            return true;
        } else if (!Archive2.hasGroup(store.indexArchive, groupId, -1023999147)) {
            return false;
        } else {
            int fileCount = store.indexArchive.getFileCount(groupId, -1634056750);
            if (fileCount == 0) {
                loadedFlags[groupId] = true;
                return true;
            } else {
                if (store.definitions[groupId] == null) {
                    store.definitions[groupId] = new Widget[fileCount];
                }

                int i;

                for (i = 0; i < fileCount; ++i) {
                    if (store.definitions[groupId][i] == null) {
                        byte[] data = Archive2.readFile(store.indexArchive, groupId, i, -138984167);
                        if (data != null) {
                            Widget widget = new Widget();
                            store.definitions[groupId][i] = widget;
                            widget.packedId = ((groupId << 16) + i) * -2065385955;
                            if (-1 == data[0]) {
                                widget.decodeCompact(new Buffer2(data), 1386523132);
                            } else {
                                widget.decodeFull(new Buffer2(data), -2027725355);
                            }

                            if (store.patchArchiveExtra != null) {
                                data = Archive2.readFile(store.patchArchiveExtra, groupId, i, -138984167);
                                if (data != null && data.length > 0) {
                                    Widget.applyRecord(widget, new Buffer2(data), (byte) 60);
                                    store.keyIndex.put(widget.groupKey, groupId);
                                }
                            }
                        }
                    }
                }

                for (i = 0; i < fileCount; ++i) {
                    Widget widget = store.definitions[groupId][i];
                    if (widget != null && widget.parentRef * -795816131 != -1) {
                        Widget parent = store.definitions[groupId][widget.parentRef * -795816131 & '\uffff'];
                        if (i > parent.lastChildIdx * -603567659) {
                            parent.lastChildIdx = -642472067 * i;
                        }

                        if (i < parent.firstChildIdx * -1093557263) {
                            parent.firstChildIdx = 1781460241 * i;
                        }
                    }
                }

                loadedFlags[groupId] = true;
                return true;
            }
        }
    }

    /**
     * Same lookup as getDefinitionChildAt, without the b check or the wrapping. childIndex must be
     * -1 or non-negative: -1 returns the parent, and an index at or past the end gives null.
     */
    public Widget getChild(int parentId, int childIndex) {
        Widget parent = getDefinitionAt(parentId, (byte) 63);
        if (-1 == childIndex) {
            return parent;
        } else {
            return parent != null && parent.children != null && childIndex < parent.children.length ? parent.children[childIndex] : null;
        }
    }

    /**
     * Same clearing as clearCaches, as an instance method.
     */
    public void clearAllCachesNow() {
        largeCache.clear();
        mediumCache.clear();
        smallCache.clear();
        tinyCache.clear();
    }

    /**
     * Instance loader with a different archive mix: group existence from dataArchive, file count
     * from indexArchive, primary data from patchArchiveExtra and patch records from patchArchive.
     * It sets packedIdAlt instead of packedId and stores parent links in the Alt fields. It shares
     * loadedFlags and definitions with every other loader, so a group already loaded by any of
     * them returns true here unchanged.
     */
    public boolean loadGroupInstance(int groupId) {
        if (loadedFlags[groupId]) {
            return true;
        } else if (!Archive2.hasGroup(dataArchive, groupId, -1023999147)) {
            return false;
        } else {
            int fileCount = indexArchive.getFileCount(groupId, -1968572614);
            if (fileCount == 0) {
                loadedFlags[groupId] = true;
                return true;
            } else {
                if (definitions[groupId] == null) {
                    definitions[groupId] = new Widget[fileCount];
                }

                int i;

                for (i = 0; i < fileCount; ++i) {
                    if (definitions[groupId][i] == null) {
                        byte[] data = Archive2.readFile(patchArchiveExtra, groupId, i, -138984167);
                        if (data != null) {
                            Widget widget = new Widget();
                            definitions[groupId][i] = widget;
                            widget.packedIdAlt = ((groupId << 16) + i) * -2065385955;
                            if (-1 == data[0]) {
                                widget.decodeCompact(new Buffer2(data), -463636819);
                            } else {
                                widget.decodeFull(new Buffer2(data), -2108775728);
                            }

                            if (patchArchive != null) {
                                data = Archive2.readFile(patchArchive, groupId, i, -138984167);
                                if (data != null && data.length > 0) {
                                    Widget.applyRecord(widget, new Buffer2(data), (byte) 117);
                                    keyIndex.put(widget.groupKey, groupId);
                                }
                            }
                        }
                    }
                }

                for (i = 0; i < fileCount; ++i) {
                    Widget widget = definitions[groupId][i];
                    // The link test reads parentRefAlt, while the parent slot comes from the low
                    // 16 bits of parentSlotAlt; the child range goes into lastAltIdx and
                    // firstChildAlt.
                    if (widget != null && widget.parentRefAlt * -795816131 != -1) {
                        Widget parent = definitions[groupId][widget.parentSlotAlt * -795816131 & '\uffff'];
                        if (i > parent.lastAltIdx * -603567659) {
                            parent.lastAltIdx = -642472067 * i;
                        }

                        if (i < parent.firstChildAlt * -1093557263) {
                            parent.firstChildAlt = 1781460241 * i;
                        }
                    }
                }

                loadedFlags[groupId] = true;
                return true;
            }
        }
    }

    /**
     * Drops a loaded group: releases it in indexArchive, clears each slot, drops the inner array
     * and clears the flag. groupId -1 does nothing. A b at or above -1204149620 throws
     * IllegalStateException, wrapped, at the first checkpoint the call reaches.
     */
    public void unloadGroup(int groupId, int b) {
        if (-1 == groupId) {
            return;
        }
        try {
            if (!loadedFlags[groupId]) {
                if (b >= -1204149620) {
                    throw new IllegalStateException();
                }
                return;
            }

            // The group is released before the array checks, so a loaded group whose inner array
            // is null is still released.
            indexArchive.releaseGroup(groupId, 2059199031);
            if (definitions[groupId] == null) {
                if (b >= -1204149620) {
                    throw new IllegalStateException();
                }
                return;
            }

            for (int i = 0; i < definitions[groupId].length; ++i) {
                if (b >= -1204149620) {
                    throw new IllegalStateException();
                }

                if (definitions[groupId][i] != null) {
                    if (b >= -1204149620) {
                        throw new IllegalStateException();
                    }

                    definitions[groupId][i] = null;
                }
            }

            definitions[groupId] = null;
            loadedFlags[groupId] = false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.ai(").append(')').toString());
        }
    }

    /**
     * Instance form of getDefinitionChild, with the same rules and the same wrapping.
     */
    public Widget getDefinitionChildAt(int parentId, int childIndex, byte b) {
        try {
            Widget parent = getDefinitionAt(parentId, (byte) 56);
            if (-1 == childIndex) {
                return parent;
            } else if (parent == null || parent.children == null) {
                return null;
            } else if (b <= 32) {
                throw new IllegalStateException();
            } else {
                return childIndex >= parent.children.length ? null : parent.children[childIndex];
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.aj(").append(')').toString());
        }
    }

    /**
     * Same four-cache clear as clearCaches.
     */
    public void resetCaches() {
        largeCache.clear();
        mediumCache.clear();
        smallCache.clear();
        tinyCache.clear();
    }

    /**
     * Unlike the other clearing methods, this one handles each cache differently: smallCache is
     * evicted and compacted, largeCache is cleared, mediumCache is cleared with clearAll, and
     * tinyCache is left as it is.
     */
    public void resetCachesFlush(byte b) {
        try {
            smallCache.evictAll();
            smallCache.compact();
            largeCache.clear();
            mediumCache.clearAll();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.al(").append(')').toString());
        }
    }

    /**
     * Same lookup as getChild.
     */
    public Widget getSubDefinition(int parentId, int childIndex) {
        Widget parent = getDefinitionAt(parentId, (byte) 48);
        if (-1 == childIndex) {
            return parent;
        } else {
            return parent != null && parent.children != null && childIndex < parent.children.length ? parent.children[childIndex] : null;
        }
    }

    /**
     * Instance loader with its own archive mix: existence from patchArchive, file count from
     * extraArchive, primary data from patchArchiveExtra and patch records from extraArchive. It
     * sets packedIdB and the B parent-link fields. As in loadGroupSafe, b == -1 throws at each
     * checkpoint, and any RuntimeException is wrapped.
     */
    public boolean loadGroupChecked(int groupId, byte b) {
        try {
            if (loadedFlags[groupId]) {
                if (b == -1) {
                    throw new IllegalStateException();
                }

                return true;
            } else if (!Archive2.hasGroup(patchArchive, groupId, -1023999147)) {
                if (b == -1) {
                    throw new IllegalStateException();
                }

                return false;
            } else {
                int fileCount = extraArchive.getFileCount(groupId, -2123199639);
                if (fileCount == 0) {
                    if (b == -1) {
                        throw new IllegalStateException();
                    }

                    loadedFlags[groupId] = true;
                    return true;
                } else {
                    if (definitions[groupId] == null) {
                        definitions[groupId] = new Widget[fileCount];
                    }

                    int i;

                    for (i = 0; i < fileCount; ++i) {
                        if (b == -1) {
                            throw new IllegalStateException();
                        }

                        if (definitions[groupId][i] == null) {
                            byte[] data = Archive2.readFile(patchArchiveExtra, groupId, i, -138984167);
                            if (data != null) {
                                if (b == -1) {
                                    throw new IllegalStateException();
                                }

                                Widget widget = new Widget();
                                definitions[groupId][i] = widget;
                                widget.packedIdB = ((groupId << 16) + i) * -2065385955;
                                if (-1 == data[0]) {
                                    if (b == -1) {
                                        throw new IllegalStateException();
                                    }

                                    widget.decodeCompact(new Buffer2(data), 299879929);
                                } else {
                                    widget.decodeFull(new Buffer2(data), -2136590290);
                                }

                                if (extraArchive != null) {
                                    data = Archive2.readFile(extraArchive, groupId, i, -138984167);
                                    if (data != null) {
                                        if (b == -1) {
                                            throw new IllegalStateException();
                                        }

                                        if (data.length > 0) {
                                            if (b == -1) {
                                                throw new IllegalStateException();
                                            }

                                            Widget.applyRecord(widget, new Buffer2(data), (byte) 83);
                                            keyIndex.put(widget.groupKey, groupId);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    for (i = 0; i < fileCount; ++i) {
                        Widget widget = definitions[groupId][i];
                        if (widget != null) {
                            if (b == -1) {
                                throw new IllegalStateException();
                            }

                            if (widget.parentRefB * -795816131 != -1) {
                                if (b == -1) {
                                    throw new IllegalStateException();
                                }

                                // The parent slot is the low 16 bits of parentSlotB; the child
                                // range goes into lastAltIdx and firstChildAltB.
                                Widget parent = definitions[groupId][widget.parentSlotB * -795816131 & '\uffff'];
                                if (i > parent.lastAltIdx * -603567659) {
                                    if (b == -1) {
                                        throw new IllegalStateException();
                                    }

                                    parent.lastAltIdx = -642472067 * i;
                                }

                                if (i < parent.firstChildAltB * -1093557263) {
                                    if (b == -1) {
                                        throw new IllegalStateException();
                                    }

                                    parent.firstChildAltB = 1781460241 * i;
                                }
                            }
                        }
                    }

                    loadedFlags[groupId] = true;
                    return true;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().append("nn.an(").append(')').toString());
        }
    }

    /**
     * Resolves a packed id: the bits above the low 16 give the group and the low 16 give the file,
     * so 0x00050003 is group 5, file 3. A missing group is loaded through loadGroupSafe. Null is
     * returned for a negative or out-of-range group, a group that fails to load or loads empty, or
     * a file index past the group. b is not read.
     */
    public Widget getDefinitionAt(int packed, byte b) {
        int groupId = packed >> 16;
        int childId = packed & '\uffff';

        Widget[][] defs = this.definitions;
        if (defs != null && groupId >= 0 && groupId < defs.length) {
            Widget[] group = defs[groupId];

            if (group == null) {
                // 13 never equals -1, so loadGroupSafe cannot throw for that reason here.
                if (!loadGroupSafe(this, groupId, (byte) 13)) {
                    return null;
                }

                // definitions is read again after loading, since the loader filled the slot in
                // this store's array.
                defs = this.definitions;
                if (defs != null && groupId < defs.length) {
                    group = defs[groupId];
                } else {
                    return null;
                }
            }

            if (group != null && childId >= 0 && childId < group.length) {
                return group[childId];
            }
        }

        return null;
    }

    /**
     * Same unloading as unloadGroup, without the b checks or wrapping. Group -1 and groups not
     * flagged loaded return at once.
     */
    public void unloadGroupSimple(int groupId) {
        if (-1 == groupId) {
            return;
        }

        if (!loadedFlags[groupId]) {
            return;
        }

        indexArchive.releaseGroup(groupId, 2059199031);

        if (definitions[groupId] == null) {
            return;
        }

        for (int i = 0; i < definitions[groupId].length; ++i) {
            if (definitions[groupId][i] != null) {
                definitions[groupId][i] = null;
            }
        }

        definitions[groupId] = null;
        loadedFlags[groupId] = false;
    }

    /**
     * Same steps and early returns as unloadGroupSimple.
     */
    public void unloadGroupFast(int groupId) {
        if (-1 == groupId) {
            return;
        }

        if (!loadedFlags[groupId]) {
            return;
        }

        indexArchive.releaseGroup(groupId, 2059199031);
        if (definitions[groupId] == null) {
            return;
        }

        for (int i = 0; i < definitions[groupId].length; ++i) {
            if (definitions[groupId][i] != null) {
                definitions[groupId][i] = null;
            }
        }

        definitions[groupId] = null;
        loadedFlags[groupId] = false;
    }

    /**
     * Delegates to getDefinitionAt, where the byte passed has no effect.
     */
    public Widget getDefinitionDefault(int packed) {
        return getDefinitionAt(packed, (byte) -76);
    }

    /**
     * Loads through loadGroupSafe with 43, which never triggers its b == -1 checks.
     */
    public boolean loadGroupDefault(int groupId) {
        return loadGroupSafe(this, groupId, (byte) 43);
    }
}
