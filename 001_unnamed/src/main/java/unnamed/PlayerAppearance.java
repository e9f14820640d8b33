/*
 * Holds one player's look, as 12 equipment slots, 5 colour channel indices, gender, an optional
 * NPC transform and per-slot overrides, and turns it into models or a packet encoding. Most
 * setters write the arrays and then rehash through updateAppearanceHash, directly or through
 * applyComposition, and the rehash evicts the model cached under the previous hash. The body model
 * paths key composedModelCache by that hash, and on a miss they build, colour and light a model
 * from kit and item parts before posing it. hashOf maps a hash or an NPC id to a small code. The
 * static tables, the caches, the counter and TextClass.bodyPartSlots are shared by all instances.
 */
package unnamed;

import java.util.Arrays;

import net.runelite.api.ColorTextureOverride;
import net.runelite.api.PlayerComposition;
import net.runelite.api.kit.KitType;

/**
 * Implements RuneLite's PlayerComposition. The getters near the end of the class decode the scaled
 * fields for that interface, and they return the live arrays rather than copies, so a caller
 * writing through them edits this appearance without a rehash.
 */
public class PlayerAppearance implements PlayerComposition {
    /**
     * Channel i replaces retextureKeys[i] with retextureTables[i][colors[i]]. The index is checked
     * against the table length at use.
     */
    public static short[][] retextureTables = new short[5][0];
    /**
     * Channel i replaces recolorKeys[i] with recolorTables[i][colors[i]]. Colour cycling wraps
     * within these lengths. No file gives the body colours: both tables start empty, so no
     * channel recolours until some are set.
     */
    public static short[][] recolorTables = new short[5][0];
    /**
     * Read only when a channel's colour index is below that channel's retextureTables length. It
     * may therefore stay null while all those tables are empty, but once any table is filled this
     * array needs an entry for that channel, or colouring throws.
     */
    public static short[] retextureKeys;
    /**
     * Read only when a channel's colour index is below that channel's recolorTables length. It may
     * stay null while those tables are empty, but it needs an entry for each channel whose table
     * is filled.
     */
    public static short[] recolorKeys;
    static final int CACHE_LIMIT = 74;
    /**
     * Unposed, lit body models keyed by appearance hash, with hand overrides folded in. 260 is the
     * size given to LruCache.
     */
    static LruCache composedModelCache = new LruCache(260);
    /**
     * Appearance key to integer code; see hashOf.
     */
    static ExpiringCache hashCodeCache = new ExpiringCache(16, ToggleState.DISABLED);
    /**
     * Source of new codes; it is reset together with the caches.
     */
    static int hashCounter = 0;
    // Numeric fields are stored scaled by a constant and decoded by a multiplier at each read.
    // Equipment ids 256..2047 are kits, ids from 2048 on are items.
    int[] baseEquipmentIds;
    /**
     * -1 when decoded means no transform; any other value makes every model path use that NPC's
     * model.
     */
    int transformedNpcId;
    /**
     * Five colour channel indices; the hash uses only each one's low byte.
     */
    int[] colors;
    /**
     * May be null. The model code indexes it by equipment slot, only for slots holding items, and
     * the hash walks its whole length. An array shorter than the highest item slot plus one throws
     * ArrayIndexOutOfBoundsException once an item sits past its end.
     */
    ItemOverride[] colorTextureOverrides;
    /**
     * 12 slots, where 0 means empty. The 7 body parts reach their slots through TextClass.bodyPartSlots.
     */
    int[] equipmentIds;
    /**
     * Key of the last composed body model, reused while parts are loading.
     */
    long cachedModelKey;
    /**
     * CRC-64 of the composition, and the key for composedModelCache. 0 until the first hash.
     */
    long appearanceHash;
    /**
     * Stored scaled: every setter in this class multiplies the decoded value it is given before
     * storing. The field takes no part in the appearance hash, so changing it alone never evicts a
     * cached model.
     */
    public int cacheKey = -1016585793;
    /**
     * Stored scaled like the other numeric fields: writers multiply the plain value, and every
     * reader multiplies back before comparing or hashing. The default 0 reads back as gender 0.
     */
    public int gender = 0;
    /**
     * When true, every rehash evicts the previous model, even if the hash did not change.
     */
    boolean keepCached = false;

    /**
     * Leaves every array null. Hashing, encoding or building a model before some composition has
     * been set reads equipmentIds and fails, so a composition setter must run first.
     */
    public PlayerAppearance() {
    }

    /**
     * A null source leaves a default appearance. The equipment, base equipment and colour arrays
     * are copied, so edits to one appearance do not reach the other. The overrides array is copied
     * too, but its ItemOverride elements are shared by both. Fields are passed decoded, and
     * setFullComposition scales them again.
     */
    PlayerAppearance(PlayerAppearance other) {
        if (other == null) {
            return;
        }
        // The source must have non-null equipment, base equipment and colour arrays. A null one
        // throws NullPointerException here.
        int[] equipmentCopy = Arrays.copyOf(other.equipmentIds, other.equipmentIds.length);
        // The copies matter because applyComposition stores whatever arrays it is handed by
        // reference. Without them, the new appearance and the source would share slots and
        // colours, and an edit to one would silently change the other's model.
        this.setFullComposition(Arrays.copyOf(other.baseEquipmentIds, other.baseEquipmentIds.length), equipmentCopy, other.colorTextureOverrides != null ? Arrays.copyOf(other.colorTextureOverrides, other.colorTextureOverrides.length) :
                null, false, Arrays.copyOf(other.colors, other.colors.length), other.gender * 557987011, other.transformedNpcId * 683520727, other.cacheKey * -2143866431, (byte) 0);
    }

    /**
     * Stores the first visible kit that fits the body part and gender into the matching equipment slot.
     *
     * @param bodyPart body part index
     * @param gender   gender the kit has to fit
     */
    static void cycleItems(int gender, int[] equipmentIds, int bodyPart) {
        int kitIndex = 0;

        // The loop bound is the decoded count of loaded kits. A count of 0 means no kit is tried
        // at all, and the body part's slot keeps whatever it held before.
        while (kitIndex < EntityDefinition.loadedCount * -2122223381) {
            EntityDefinition kitDef = EntityDefinition.getDefinition(kitIndex);
            if (kitDef != null && !kitDef.hidden) {
                // A kit is taken only if its definition exists, it is not hidden, and
                // checkRevision accepts it for this body part and gender. A hidden kit is skipped
                // before checkRevision is asked.
                if (kitDef.checkRevision(bodyPart, gender, 1283870739)) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1643349254] = Level.LEVEL_EIGHT.level * 204393054;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * -931250728] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1007565411] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * -1977041104] = Level.LEVEL_SIX.level * -1603009052;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * -1541549735] = Level.LEVEL_NINE.level * 548455735;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1354036972] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1677572325] = Level.LEVEL_TEN.level * 1587448925;
                    }

                    // Kit indices are stored offset by 256 to land in the kit range, so kit 0
                    // becomes 256. No rehash follows this write, so a caller that passes a live
                    // appearance's array must refresh that appearance afterwards.
                    equipmentIds[TextClass.bodyPartSlots[bodyPart]] = kitIndex + 256;
                    // Stopping at the first fit makes the lowest fitting kit index the default for
                    // this body part; kits after it are never examined.
                    break;
                }
            }

            ++kitIndex;
        }

    }

    /**
     * Returns null when archive has no such group and file. Otherwise the models of that file are
     * loaded.
     */
    public static Sprite[] loadNamedModels(Archive archive, String group, String file, int guard) {
        try {
            // The group and file names are checked first, so a missing pair returns null at once
            // and never reaches the id lookups below, which would otherwise be asked for names
            // that are not present.
            if (!archive.hasEntry(group, file, -263769174)) {
                return null;
            } else {
                int groupId = archive.getGroupId(group, (byte) -61);
                int fileId = archive.getFileId(groupId, file, -1478843788);
                // Both names are resolved to numeric ids, group first because the file lookup
                // needs the group id, and CacheHeader.loadSpriteSetA loads from those two ids.
                return CacheHeader.loadSpriteSetA(archive, groupId, fileId);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException is rethrown through ErrorWrapper.wrap with a short fixed tag
            // string. Most methods below wrap their failures the same way, so a trace shows which
            // of them failed.
            throw ErrorWrapper.wrap(e, "oq.ac(" + ')');
        }
    }

    /**
     * Same test as hasDualSlotItem, for an appearance passed in.
     */
    public static boolean usesAlternateSlots(PlayerAppearance appearance) {
        // Kits, empty slots and the marker value 1 all fall below 2048, so only an item in slot 0
        // gets past this test; everything else answers false without loading a config.
        if (appearance.isItemEquipment(appearance.equipmentIds[0], 846984132)) {
            Item2 config = appearance.getItemDefinition(appearance.equipmentIds[0], (byte) -107);
            // True when neither of the item's two decoded hidden slots is the Level.LEVEL_ELEVEN
            // slot. A hidden slot of -1, meaning none, also counts as different, so an item that
            // hides nothing gives true.
            return !(config.primaryHiddenSlot * 1011807771 == Level.LEVEL_ELEVEN.level * 1587448925 || config.secondaryHiddenSlot * 521009573 == Level.LEVEL_ELEVEN.level * 1587448925);
        } else {
            return false;
        }
    }

    /**
     * Scans kits from index 0 and stores the first visible kit that fits bodyPart and gender into
     * that body part's slot, as kitIndex + 256. If no kit fits, targetIds is left unchanged.
     */
    static void cycleItems_2(int gender, int[] targetIds, int bodyPart) {
        int kitIndex = 0;

        // Scans kit indices upward from 0 against the decoded kit count. An empty kit list, or one
        // where no visible kit fits, leaves targetIds untouched.
        while (kitIndex < EntityDefinition.loadedCount * -2122223381) {
            EntityDefinition kitDef = EntityDefinition.getDefinition(kitIndex);
            if (kitDef != null && !kitDef.hidden) {
                // checkRevision receives the body part and the gender. A missing or hidden kit is
                // skipped before this test, so it never decides for those.
                if (kitDef.checkRevision(bodyPart, gender, 1270519072)) {
                    // TextClass.bodyPartSlots maps the 7 body-part indices to equipment slots. It is built on
                    // first use and shared by every method in this class that reads it.
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }
                    // bodyPart must be 0..6, the length of the shared table, or this lookup throws
                    // ArrayIndexOutOfBoundsException before anything is written.
                    int slot = TextClass.bodyPartSlots[bodyPart];
                    // Example: kit index 12 is stored as 268.
                    targetIds[slot] = kitIndex + 256;
                    // The break keeps the lowest fitting index; later kits are never looked at,
                    // even if they also fit.
                    break;
                }
            }
            ++kitIndex;
        }

    }

    /**
     * Same scan as cycleItems_2: the first visible fitting kit wins, and the slot is left
     * unchanged when none fits.
     */
    static void cycleItems_3(int gender, int[] targetIds, int bodyPart) {
        int kitIndex = 0;

        // Same decoded kit count as the other scans, and kits are tried in index order, so the
        // result matches cycleItems_2 for the same inputs.
        while (kitIndex < EntityDefinition.loadedCount * -2122223381) {
            EntityDefinition kitDef = EntityDefinition.getDefinition(kitIndex);
            if (kitDef != null && !kitDef.hidden) {
                if (kitDef.checkRevision(bodyPart, gender, 569356658)) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }
                    // No rehash follows the write. If targetIds belongs to a live appearance, the
                    // caller must refresh that appearance before its model or hash is used, or the
                    // cached model stays stale.
                    int slot = TextClass.bodyPartSlots[bodyPart];
                    targetIds[slot] = kitIndex + 256;
                    break;
                }
            }
            ++kitIndex;
        }

    }

    /**
     * Same first-fit scan as cycleItems_2 over visible kits: it writes kitIndex + 256 into the
     * body part's slot of targetIds and leaves that slot unchanged when no kit fits. Nothing is
     * rehashed here.
     */
    static void cycleItems_4(int gender, int[] targetIds, int bodyPart) {
        int kitIndex = 0;

        while (kitIndex < EntityDefinition.loadedCount * -2122223381) {
            EntityDefinition kitDef = EntityDefinition.getDefinition(kitIndex);
            if (kitDef != null && !kitDef.hidden) {
                if (kitDef.checkRevision(bodyPart, gender, 639151424)) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * -929209857;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 686133175;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * -880455559] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * -85491964;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * -626530556] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1076197090] = Level.LEVEL_SEVEN.level * 1386480825;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1860482291;
                    }

                    // bodyPart indexes the 7-entry shared table, so it must be 0..6. Example: the
                    // first fitting kit at index 3 is stored as 259.
                    targetIds[TextClass.bodyPartSlots[bodyPart]] = kitIndex + 256;
                    break;
                }
            }
            ++kitIndex;
        }

    }

    /**
     * Resets the model cache, the code cache and the code counter together. The counter restarts,
     * so codes handed out after this can match ones handed out before.
     */
    public static void clearCaches() {
        //clear composed model cache
        composedModelCache.clear();
        //clear hash code cache
        hashCodeCache.clear((byte) 28);
        // The counter is reset in the same call that empties the code cache, so no surviving cache
        // entry holds a code that the restarted counter could hand out again.
        hashCounter = 0;
    }

    /**
     * Same effect as clearCaches.
     */
    public static void clearAllCaches() {
        //clear composed model cache
        composedModelCache.clear();
        //clear hash code cache
        hashCodeCache.clear((byte) 28);
        // As in clearCaches, the counter and the code cache are reset together, so no remaining
        // entry holds a code the counter will give out again.
        hashCounter = 0;
    }

    /**
     * Rehashes with the current arrays; needed after in-place edits.
     */
    public static void refreshAppearance(PlayerAppearance appearance) {
        // Gender and NPC id are passed decoded and applyComposition encodes them again. The guard
        // -31 is below 1, so a null base or worn array would be replaced by fresh defaults rather
        // than throwing.
        applyComposition(appearance, appearance.baseEquipmentIds, appearance.equipmentIds, appearance.colors, appearance.gender * 557987011, appearance.transformedNpcId * 683520727, (byte) -31);
    }

    /**
     * Clears the composed model and hash code caches.
     */
    public static void flushCaches() {
        //clear composed model cache
        composedModelCache.clear();
        //clear hash code cache
        hashCodeCache.clear((byte) -35);
        // The counter restarts at 0 in the same call that empties the code cache, so old and new
        // codes cannot both be held at once.
        hashCounter = 0;
    }

    /**
     * Sets base slots, worn slots and colours by reference, replacing a null slot array with a
     * fresh default array for targetGender. Gender and NPC id are stored encoded, with -1 meaning
     * no transform, and then the appearance is rehashed. Overrides and keepCached are kept and
     * feed into the new hash. Unlike applyComposition, nothing here wraps runtime failures.
     */
    public static void assignComposition(PlayerAppearance appearance, int[] wornItems, int[] targetIds, int[] colors, int targetGender, int npcId) {
        if (appearance == null) {
            appearance.hasDualSlotItemAlt();
        }

        // Two separate calls give two arrays, so when both inputs are null the base and worn slots
        // never share storage. Editing worn slots then cannot change the base kits that the gender
        // resets restore.
        int[] baseIds = wornItems == null ? createDefaultIds(appearance, targetGender, 1999787752) : wornItems;
        int[] ids = targetIds == null ? createDefaultIds(appearance, targetGender, 2133978780) : targetIds;
        appearance.baseEquipmentIds = baseIds;
        appearance.equipmentIds = ids;
        appearance.colors = colors;
        appearance.gender = targetGender * 1109597163;
        appearance.transformedNpcId = npcId * 1593139431;
        // The rehash runs after every field is set, so the new hash covers the new slots, colours
        // and gender, and a changed hash evicts the model stored under the old one.
        appearance.updateAppearanceHash(-1928070137);
    }

    /**
     * Returns a new 12-slot array on every call, with defaults for targetGender, so callers may
     * keep or edit it without touching any other appearance.
     */
    public static int[] createDefaultIds(PlayerAppearance appearance, int targetGender, int guard) {
        if (appearance == null) {
            return appearance.buildDefaultIds(targetGender, targetGender);
        }
        try {
            // 12 slots, but only the 7 body parts get default kits. The other 5 stay 0, which
            // means empty.
            int[] ids = new int[12];

            for (int bodyPart = 0; bodyPart < 7; ++bodyPart) {
                // FrameTimer.assignIndex is called once for each body part 0..6 with the gender
                // and the array, and it decides what that body part's slot receives.
                FrameTimer.assignIndex(targetGender, ids, bodyPart, (byte) 4);
            }

            return ids;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.al(" + ')');
        }
    }

    /**
     * Builds the posed body model. A transformed appearance returns the NPC's model instead.
     * Otherwise the unposed model is looked up in composedModelCache, built and cached on a miss,
     * then posed with the given animations. Returns null when a part is still loading and no
     * earlier model for this appearance is cached. guard must be above 1109059104; every path
     * reaches a check that throws IllegalStateException for a smaller value.
     */
    public static Model3 buildCachedModel(PlayerAppearance appearance, AnimationSequence2 animation, int frame, AnimationSequence2 secondary, int secondaryFrame, int guard) {
        if (appearance == null) {
            appearance.composeModel(animation, frame, animation, frame, frame);
        }

        try {
            // The transform test comes first, so a transformed appearance ignores its own slots
            // and colours and never touches composedModelCache or cachedModelKey.
            if (appearance.transformedNpcId * 683520727 != -1) {
                if (guard <= 1109059104) {
                    throw new IllegalStateException();
                } else {
                    // The NPC definition is loaded by its decoded id and poses its own model with
                    // both animations and frames. This path stores nothing in the composed model
                    // cache.
                    return SortComparator2.loadById(appearance.transformedNpcId * 683520727, (byte) -54).getModel(animation, frame, secondary, secondaryFrame, null, 1783714072);
                }
            } else {
                // The cache key starts as the appearance hash. Hand-slot overrides from the
                // animation are folded into its upper bits below, so each override gets its own
                // cached model.
                long modelKey = appearance.appearanceHash * 1014142023565190483L;
                // slotIds aliases the stored array until an override forces a copy, so with no
                // override the stored slots are read directly and nothing is allocated.
                int[] slotIds = appearance.equipmentIds;
                label:
                {
                    // A negative hand value means that hand has no override. When both values are
                    // negative, break label skips the copy and the key change, and the plain
                    // appearance hash stays the key.
                    if (animation != null) {
                        if (animation.frameMultiplier * -459927857 < 0) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            if (animation.extraCount * -603883343 < 0) {
                                break label;
                            }
                        }

                        // The overrides go into a copy, so the stored equipment and the appearance
                        // hash stay as they were.
                        slotIds = new int[12];
                        System.arraycopy(appearance.equipmentIds, 0, slotIds, 0, 12);
                        if (animation.frameMultiplier * -459927857 >= 0) {
                            // The difference between the override value and the stored main-hand
                            // id is shifted to bit 40 and up, and the off-hand difference to bit
                            // 48 and up. An override equal to the stored id leaves the key
                            // unchanged.
                            modelKey ^= ((long) (animation.frameMultiplier * -459927857 - appearance.equipmentIds[Level.LEVEL_THREE.level * 1587448925]) << 40);
                            // packSlotIndex adds 1536 (value − 512 + 2048). An override of 1000 is
                            // stored as 2536, which is in the item range.
                            slotIds[Level.LEVEL_THREE.level * 1587448925] = appearance.packSlotIndex(animation.frameMultiplier * -459927857, (byte) -94);
                        }

                        if (animation.extraCount * -603883343 >= 0) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            // Example: with an off-hand value of 10 and a stored off-hand id of 0,
                            // the key is XORed with 10 << 48. The two hands use different shifts,
                            // so the same difference in either hand yields a different key.
                            modelKey ^= ((long) (animation.extraCount * -603883343 - appearance.equipmentIds[Level.LEVEL_FIVE.level * 1587448925]) << 48);
                            slotIds[Level.LEVEL_FIVE.level * 1587448925] = appearance.packSlotIndex(animation.extraCount * -603883343, (byte) -29);
                        }
                    }
                }

                // A cache hit skips the readiness pass and the build; no part is checked at all on
                // this path, and the cached model goes straight to posing.
                Model3 model = (Model3) LruCache.get(composedModelCache, modelKey);
                if (model == null) {
                    // This first pass only checks readiness, so a model is never built or cached
                    // from a partial set of parts.
                    boolean invalidModels = false;

                    for (int slot = 0; slot < 12; ++slot) {
                        ItemOverride override = null;
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        int itemIndex = slotIds[slot];
                        // A kit slot counts as loading when its definition reports modelsLoaded
                        // false. A null definition does not block the build; it simply adds no
                        // part later.
                        if (isKitIndex(appearance, itemIndex, 952013766)) {
                            EntityDefinition kitDef = getKitObject(appearance, itemIndex, (byte) 29);
                            if (kitDef != null) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                if (!kitDef.modelsLoaded(2092401806)) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    invalidModels = true;
                                }
                            }
                        }

                        // Item slots ask isBodyReady with the decoded gender and that slot's
                        // override, if any. The loop does not stop at the first part that is not
                        // ready, so every slot is asked each call.
                        if (appearance.isItemEquipment(itemIndex, 1626682633)) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            if (appearance.colorTextureOverrides == null) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }
                            } else {
                                override = appearance.colorTextureOverrides[slot];
                            }
                            Item2 config = appearance.getItemDefinition(itemIndex, (byte) -83);
                            if (!config.isBodyReady(appearance.gender * 557987011, override, (byte) -41)) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                invalidModels = true;
                            }
                        }
                    }

                    if (invalidModels) {
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        // While parts load, the last model built for this appearance is reused if
                        // it is still in the cache. A key of -1 skips that lookup.
                        if (appearance.cachedModelKey * 3571223231823375005L != -1L) {
                            // The fallback key is read decoded. The model it finds was built for
                            // an earlier state of this appearance, and it is posed and returned as
                            // though it were current.
                            model = (Model3) LruCache.get(composedModelCache, appearance.cachedModelKey * 3571223231823375005L);
                        }

                        if (model == null) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            // Null means there is nothing to draw yet, and callers must handle a
                            // null model.
                            return null;
                        }
                    }

                    // Reaching here with no model means every part was ready, so the build below
                    // cannot pick up a part that is still loading.
                    if (model == null) {
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        // At most 12 parts. Kit and item ranges do not overlap, so a slot adds at
                        // most one model. Slots holding 0, or any other id below 256, add nothing.
                        Model2[] parts = new Model2[12];
                        int partCount = 0;

                        for (int slot = 0; slot < 12; ++slot) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            int itemIndex = slotIds[slot];
                            if (isKitIndex(appearance, itemIndex, 518045902)) {
                                EntityDefinition kitDef = getKitObject(appearance, itemIndex, (byte) 117);
                                Model2 kitModel;
                                if (kitDef != null) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    // buildModelChecked may return null; such a kit adds no part,
                                    // and the build goes on with the remaining slots.
                                    kitModel = kitDef.buildModelChecked(1616456205);
                                } else {
                                    kitModel = null;
                                }
                                if (kitModel != null) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    parts[partCount] = kitModel;
                                    ++partCount;
                                }
                            }

                            if (appearance.isItemEquipment(itemIndex, 629375112)) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                Item2 itemDef = appearance.getItemDefinition(itemIndex, (byte) 6);
                                ItemOverride seq = appearance.colorTextureOverrides == null ?
                                    null :
                                    appearance.colorTextureOverrides[slot];
                                // getBodyModel takes the decoded gender and the slot's override. A
                                // null result adds no part and leaves partCount unchanged.
                                Model2 itemModel = Item2.getBodyModel(itemDef, appearance.gender * 557987011, seq, 202208235);
                                if (itemModel != null) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    parts[partCount] = itemModel;
                                    ++partCount;
                                }
                            }
                        }

                        // Only the first partCount entries are merged, so the unused tail of the
                        // 12-element array does not matter; with no parts at all an empty merge is
                        // still built.
                        Model2 merged = new Model2(parts, partCount);

                        // Channel i swaps recolorKeys[i] for recolorTables[i][colors[i]], and
                        // retextureKeys[i] for retextureTables[i][colors[i]]. A colour index past
                        // the end of a table leaves that channel unchanged. A negative one throws
                        // ArrayIndexOutOfBoundsException.
                        for (int colorIndex = 0; colorIndex < 5; ++colorIndex) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            if (appearance.colors[colorIndex] < recolorTables[colorIndex].length) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                merged.recolor(recolorKeys[colorIndex], recolorTables[colorIndex][appearance.colors[colorIndex]]);
                            }

                            if (appearance.colors[colorIndex] < retextureTables[colorIndex].length) {
                                // Texture swaps go through the same recolor call as colour swaps,
                                // using the retexture key and table for the channel instead.
                                merged.recolor(retextureKeys[colorIndex], retextureTables[colorIndex][appearance.colors[colorIndex]]);
                            }
                        }

                        // Lighting is applied once here, so the model in the cache is already lit.
                        model = merged.light(64, 850, -30, -50, -30);
                        composedModelCache.put(model, modelKey);
                        // Remembered as the fallback for later calls that find parts still
                        // loading.
                        appearance.cachedModelKey = modelKey * -2128528624652555339L;
                    }
                }

                // No animation and no secondary: the cached model goes through Model3.copy. Both
                // present: they are blended. Only one present: that one alone is applied.
                if (animation == null) {
                    if (guard <= 1109059104) {
                        throw new IllegalStateException();
                    }

                    if (secondary == null) {
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        return Model3.copy(model, true);
                    }
                }

                if (animation != null) {
                    if (guard <= 1109059104) {
                        throw new IllegalStateException();
                    }

                    if (secondary != null) {
                        return animation.buildFrameModel(model, frame, secondary, secondaryFrame, -1053294933);
                    }
                }

                Model3 animated;
                if (animation != null) {
                    if (guard <= 1109059104) {
                        throw new IllegalStateException();
                    }

                    animated = animation.buildCombined(model, frame, 557371985);
                } else {
                    animated = secondary.buildCombined(model, secondaryFrame, 557371985);
                }
                return animated;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.au(" + ')');
        }
    }

    /**
     * As in setFullComposition, overrides and keepCached must be set before applyComposition so
     * the new hash sees them.
     */
    public static void setCompositionWithHash(PlayerAppearance appearance, int[] wornItems, int[] targetIds, ItemOverride[] colorOverrides, boolean keepAppearance, int[] newColors, int gender, int npcId, int cacheKey) {
        if (appearance == null) {
            appearance.setHash();
        }

        appearance.colorTextureOverrides = colorOverrides;
        appearance.keepCached = keepAppearance;
        // cacheKey is stored encoded and takes no part in the hash, so changing it alone would
        // never evict a model.
        appearance.cacheKey = cacheKey * 1016585793;
        // Guard -91 is below 1, so a null slot array is filled with fresh defaults for gender
        // instead of throwing or returning early.
        applyComposition(appearance, wornItems, targetIds, newColors, gender, npcId, (byte) -91);
    }

    /**
     * Returns a small integer code for each distinct appearance key. The code is assigned the
     * first time the key is seen and kept in hashCodeCache. A key missing from that cache, whether
     * never seen or no longer held, takes a fresh code.
     */
    public static int hashOf(PlayerAppearance appearance) {
        if (appearance == null) {
            return appearance.getNpcIdRaw();
        }

        // For an untransformed appearance the decoded hash is the key, so two appearances with
        // equal slots, overrides, colours and gender share one code.
        long key = appearance.appearanceHash * 1014142023565190483L;
        // The NPC id is decoded before the test, so a stored transform of -1 means no transform
        // and the hash key is kept.
        if (-1 != appearance.transformedNpcId * 683520727) {
            // Transformed appearances are keyed by NPC id alone, so their equipment and colours do
            // not matter here. The upper 48 bits are all set, so only the low 16 bits of the id
            // tell keys apart: ids 5 and 65541 share a key.
            key = 0xffffffffffff0000L | (long) (appearance.transformedNpcId * 683520727);
        }

        Integer code = (Integer) ExpiringCache.getFrom(hashCodeCache, key, -2052886014);
        // A new key takes the counter value minus one. The counter is then reduced modulo 65535,
        // so codes come round again once enough new keys have been seen.
        if (code == null) {
            hashCounter -= 1550499281;
            code = hashCounter * 1865761999 - 1;
            // The code is stored before the counter is reduced, so it is the value from the
            // decrement, not the reduced one.
            hashCodeCache.putChecked(key, code, (byte) 110);
            hashCounter = hashCounter * 1865761999 % 65535 * -1550499281;
        }

        return code;
    }

    /**
     * Same steps as assignComposition: null slot arrays become fresh defaults for gender, arrays
     * are kept by reference, gender and NPC id are stored encoded, and the appearance is rehashed
     * last.
     */
    public static void assignCompositionRaw(PlayerAppearance appearance, int[] wornItems, int[] targetIds, int[] newColors, int gender, int npcId) {
        if (appearance == null) {
            appearance.setArrays(wornItems, wornItems, wornItems, gender, gender);
        } else {
            int[] baseIds = wornItems == null ? createDefaultIds(appearance, gender, 1972970908) : wornItems;
            int[] ids = targetIds == null ? createDefaultIds(appearance, gender, 2000159784) : targetIds;
            appearance.baseEquipmentIds = baseIds;
            appearance.equipmentIds = ids;
            appearance.colors = newColors;
            appearance.gender = gender * 1109597163;
            appearance.transformedNpcId = npcId * 1593139431;
            appearance.updateAppearanceHash(-1901930963);
        }
    }

    /**
     * True only for 256..2047. For ids of 256 or more, guard must be above -798730380, or this
     * throws.
     */
    public static boolean isKitIndex(PlayerAppearance appearance, int key, int guard) {
        if (appearance == null) {
            appearance.isKit(key, key);
        }

        if (key >= 256) {
            if (guard > -798730380) {
                // Example: 300 is a kit, 2047 is the last kit id, and 2048 is already an item, so
                // the kit and item ranges never overlap.
                return key >= 2048 ? false : true;
            } else {
                try {
                    throw new IllegalStateException();
                } catch (RuntimeException e) {
                    throw ErrorWrapper.wrap(e, "oq.ae(" + ')');
                }
            }
        } else {
            // Below 256 covers 0, the empty marker, and 1, the value the gender resets write into
            // one slot; neither is a kit, so neither adds a model part.
            return false;
        }
    }

    /**
     * Reads renderState from the given region and touches no appearance state. The field's
     * reference is returned as held.
     */
    public static ViewRenderState getKitSnapshot(WorldViewImpl region) {
        if (region == null) {
            region.isRootView();
        }

        return region.renderState;
    }

    /**
     * Same as setGenderValue, for an appearance passed in.
     */
    public static void setGenderStatic(PlayerAppearance appearance, int gender) {
        if (gender == appearance.gender * 557987011) {
            return;
        }

        // Both slot arrays are passed null, so every worn kit and item is replaced by fresh
        // defaults for the new gender. Colours are passed through, and -1 clears any transform.
        applyComposition(appearance, null, null, appearance.colors, gender, -1, (byte) -102);
    }

    /**
     * Replaces the whole composition and rehashes. A null wornItems or targetIds is replaced by
     * the default kits for gender. animsetId is stored as the transformed NPC id, and -1 means no
     * transform. guard must be below 1. Otherwise a null wornItems throws, and a null targetIds
     * returns with nothing changed.
     */
    public static void applyComposition(PlayerAppearance appearance, int[] wornItems, int[] targetIds, int[] colors, int gender, int animsetId, byte guard) {
        if (appearance == null) {
            appearance.applyCompositionData(wornItems, wornItems, wornItems, gender, gender, guard);
        } else {
            try {
                int[] baseIds = wornItems;
                if (wornItems == null) {
                    if (guard >= 1) {
                        throw new IllegalStateException();
                    }

                    baseIds = createDefaultIds(appearance, gender, 2070767025);
                }

                int[] ids = targetIds;
                if (targetIds == null) {
                    if (guard >= 1) {
                        return;
                    }

                    // Each default comes from its own createDefaultIds call, so base and worn
                    // arrays built here never share storage.
                    ids = createDefaultIds(appearance, gender, 1991957682);
                }

                // The arrays are stored by reference, not copied. A caller that later writes into
                // them changes this appearance without a rehash, and must call refreshComposition
                // after.
                appearance.baseEquipmentIds = baseIds;
                appearance.equipmentIds = ids;
                appearance.colors = colors;
                // gender and animsetId arrive decoded and are stored encoded, so callers always
                // pass plain values and never pre-scale them.
                appearance.gender = gender * 1109597163;
                appearance.transformedNpcId = animsetId * 1593139431;
                // The rehash runs last, after any overrides and keepCached set by the caller, so
                // it sees the complete new state and evicts the old model if the hash moved.
                appearance.updateAppearanceHash(-2136232268);
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "oq.ai(" + ')');
            }
        }
    }

    /**
     * Same result as createDefaultIds: a new 12-slot array whose 7 body-part slots get defaults
     * for gender from FrameTimer.assignIndex. Runtime failures here are not wrapped.
     */
    public static int[] createEquipmentArray(PlayerAppearance appearance, int gender) {
        if (appearance == null) {
            appearance.isItemId(gender);
        }

        // Only the 7 body parts are filled; the other 5 slots stay 0 (empty).
        int[] equipArr = new int[12];

        int itemIndex = 0;
        while (itemIndex < 7) {
            FrameTimer.assignIndex(gender, equipArr, itemIndex, (byte) -84);
            ++itemIndex;
        }

        return equipArr;
    }

    /**
     * Stores the colour with no range check and refreshes. An index past its table leaves that
     * channel unchanged when the model is coloured.
     */
    public static void setColorSlot(PlayerAppearance appearance, int slot, int color) {
        // A slot past the end of the colours array throws ArrayIndexOutOfBoundsException before
        // anything is written or refreshed.
        appearance.colors[slot] = color;
        // The refresh reapplies the same arrays, so the hash picks up the new colour and the model
        // cached under the old hash is evicted.
        refreshComposition(appearance, (byte) 90);
    }

    /**
     * Steps a body part's kit like cycleKit, with no guard. A slot holding 0 is left unchanged. At
     * least one visible kit must fit the body part and gender, or the loop never ends.
     */
    public static void cycleKitSlot(PlayerAppearance appearance, int slot, boolean cycleForward) {
        int[] ids = appearance.equipmentIds;
        if (TextClass.bodyPartSlots == null) {
            TextClass.bodyPartSlots = new int[7];
            TextClass.bodyPartSlots[TextClass.NONE.code * -906990302] = Level.LEVEL_EIGHT.level * -1066999059;
            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1525340537] = Level.LEVEL_ELEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.CONTROL.code * 664712796] = Level.LEVEL_SIX.level * 1254167210;
            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1712162058] = Level.LEVEL_NINE.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.SYMBOL.code * -961003948] = Level.LEVEL_SEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
        }

        // slot is a body part 0..6 and is mapped through the shared table to one of the 12
        // equipment slots.
        int targetIndex = ids[TextClass.bodyPartSlots[slot]];
        if (targetIndex != 0) {
            // Turns the equipment id back into a kit index for stepping: 268 becomes 12.
            targetIndex -= 256;

            EntityDefinition kitDef;
            do {
                if (cycleForward) {
                    ++targetIndex;
                    // Stepping forward past the decoded kit count wraps to index 0.
                    if (targetIndex >= EntityDefinition.loadedCount * -2122223381) {
                        targetIndex = 0;
                    }
                } else {
                    --targetIndex;
                    if (targetIndex < 0) {
                        // Stepping back below 0 wraps to the last kit index; with 25 kits that is
                        // 24.
                        targetIndex = EntityDefinition.loadedCount * -2122223381 - 1;
                    }
                }

                // Steps repeat until a kit is present, visible and fits slot and the decoded
                // gender. After a full lap the starting kit itself can be chosen again, so a sole
                // fitting kit leaves the slot as it was.
                kitDef = EntityDefinition.getDefinition(targetIndex);
            } while (kitDef == null || kitDef.hidden || !kitDef.checkRevision(slot, appearance.gender * 557987011, 1614468977));

            int[] updatedIds = appearance.equipmentIds;
            if (TextClass.bodyPartSlots == null) {
                TextClass.bodyPartSlots = new int[7];
                TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1048337658;
                TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * -472337064;
                TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * -2088078981;
                TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 145166599;
                TextClass.bodyPartSlots[TextClass.OTHER.code * -1596807109] = Level.LEVEL_TEN.level * -557713868;
            }

            // Same body-part-to-slot lookup as before the loop; the shared table is already built
            // by then.
            int bodySlot = TextClass.bodyPartSlots[slot];
            // Back to an equipment id, so kit index 12 becomes 268, written in place into
            // equipmentIds.
            updatedIds[bodySlot] = targetIndex + 256;
            // The in-place write leaves the array object unchanged, so only this direct rehash
            // makes the hash and the cache see the new kit.
            appearance.updateAppearanceHash(-2139350309);
        }
    }

    /**
     * Reapplies the current arrays through applyComposition so the hash follows them. It is needed
     * after any in-place write to equipmentIds or colors, because the hash does not track array
     * contents by itself.
     */
    public static void refreshComposition(PlayerAppearance appearance, byte guard) {
        if (appearance == null) {
            appearance.refresh(guard);
        } else {
            try {
                // Guard -71 is below 1, so a null base or worn array would be replaced by defaults
                // rather than making this throw or return early.
                applyComposition(appearance, appearance.baseEquipmentIds, appearance.equipmentIds, appearance.colors, appearance.gender * 557987011, appearance.transformedNpcId * 683520727, (byte) -71);
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "oq.af(" + ')');
            }
        }
    }

    /**
     * Another builder of a fresh 12-slot default array for gender, identical in result to
     * createEquipmentArray and createDefaultIds.
     */
    public static int[] createBaseEquipment(PlayerAppearance appearance, int gender) {
        if (appearance == null) {
            appearance.getEquipmentIds();
        }

        // Only the 7 body parts are filled; the other 5 slots stay 0 (empty).
        int[] equipArr = new int[12];

        int itemIndex = 0;
        while (itemIndex < 7) {
            FrameTimer.assignIndex(gender, equipArr, itemIndex, (byte) 7);
            ++itemIndex;
        }

        return equipArr;
    }

    public static EntityDefinition getKitObject(PlayerAppearance appearance, int value, byte guard) {
        if (appearance == null) {
            appearance.getKitDef(value, guard);
        }

        // Kit id back to kit index: 300 becomes 44.
        int targetIndex = value - 256;

        try {
            // The callers in this class pass only ids already accepted by isKitIndex, so the index
            // handed to getDefinition is 0..1791.
            return EntityDefinition.getDefinition(targetIndex);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.av(" + ')');
        }
    }

    /**
     * Overrides and keepCached come first because the rehash inside applyComposition reads them.
     */
    public static void setCompositionFull(PlayerAppearance appearance, int[] wornItems, int[] targetIds, ItemOverride[] colorOverrides, boolean keepAppearance, int[] oldColors, int gender, int animsetId, int cacheKey) {
        if (appearance == null) {
            appearance.isFemale();
        }

        appearance.colorTextureOverrides = colorOverrides;
        appearance.keepCached = keepAppearance;
        appearance.cacheKey = cacheKey * 1016585793;
        // Guard -49 is below 1, so a null slot array becomes a fresh default array for gender.
        applyComposition(appearance, wornItems, targetIds, oldColors, gender, animsetId, (byte) -49);
    }

    /**
     * Subtracts 512 and then a fixed constant from value; no field of the appearance is read.
     */
    public static int decodeColorIndex(PlayerAppearance appearance, int value) {
        if (appearance == null) {
            appearance.equipItemRaw(value);
        }

        int targetIndex = value - 512;
        return targetIndex - 2401247;
    }

    /**
     * Same stepping as cycleColorIndex, with channel 4 kept below 8. guard must be 0; any other
     * value throws, or returns without a change.
     */
    public void cycleColor(int colorIndex, boolean cycleForward, byte guard) {
        try {
            // A colorIndex past the colours array throws before anything changes, and the wrapper
            // rethrows it tagged.
            int targetColorIndex = colors[colorIndex];
            boolean done;
            if (!cycleForward) {
                if (guard != 0) {
                    throw new IllegalStateException();
                }

                do {
                    --targetColorIndex;
                    //wrap around to the last color
                    if (targetColorIndex < 0) {
                        if (guard != 0) {
                            throw new IllegalStateException();
                        }

                        // Wrapping backwards uses the recolor table's length, so the retexture
                        // tables play no part in cycling.
                        targetColorIndex = recolorTables[colorIndex].length - 1;
                    }

                    if (4 == colorIndex) {
                        if (guard != 0) {
                            return;
                        }

                        // Channel 4 skips values of 8 and above; continue re-enters the loop with
                        // done false, so stepping goes on until a value below 8 turns up.
                        if (targetColorIndex >= 8) {
                            done = false;
                            continue;
                        }
                    }

                    done = true;
                } while (!done);

                if (guard != 0) {
                    throw new IllegalStateException();
                }
            } else {
                do {
                    ++targetColorIndex;
                    //wrap around to the first color
                    if (targetColorIndex >= recolorTables[colorIndex].length) {
                        if (guard != 0) {
                            throw new IllegalStateException();
                        }

                        // A forward wrap goes to 0. With an empty recolor table every forward step
                        // lands on 0, which channel 4 also accepts.
                        targetColorIndex = 0;
                    }

                    if (4 == colorIndex) {
                        if (guard != 0) {
                            throw new IllegalStateException();
                        }

                        if (targetColorIndex >= 8) {
                            if (guard != 0) {
                                throw new IllegalStateException();
                            }

                            done = false;
                            continue;
                        }
                    }

                    done = true;
                } while (!done);
            }

            // With an empty recolor table, stepping back stores -1 and stepping forward stores 0.
            colors[colorIndex] = targetColorIndex;
            // colors is written in place, so this direct rehash is what lets the change evict the
            // old model.
            updateAppearanceHash(-2057968872);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.aa(" + ')');
        }
    }

    /**
     * Steps the kit of one body part to the next visible kit that fits the current gender,
     * wrapping at both ends of the kit list. A body part holding 0 (empty) is left alone. At least
     * one visible kit must fit the body part and gender, or the search never ends. guard must be
     * above 0; a smaller value throws or returns without a change.
     */
    public void cycleKit(int slot, boolean cycleForward, byte guard) {
        try {
            // ids here and updatedIds below both refer to the same equipmentIds array, so the
            // final write changes this appearance in place.
            int[] ids = equipmentIds;
            if (TextClass.bodyPartSlots == null) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                TextClass.bodyPartSlots = new int[7];
                TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
            }

            // slot is a body part 0..6; the shared table turns it into one of the 12 equipment
            // slots.
            int targetIndex = ids[TextClass.bodyPartSlots[slot]];
            if (targetIndex == 0) {
                if (guard <= 0) {
                    throw new IllegalStateException();
                }

                return;
            }

            // Kit id to kit index, so the wrap bounds below can compare with the decoded kit count
            // directly.
            targetIndex -= 256;

            while (true) {
                if (!cycleForward) {
                    --targetIndex;
                    if (targetIndex < 0) {
                        if (guard <= 0) {
                            throw new IllegalStateException();
                        }

                        // Wrap example: with 10 kits, stepping back from index 0 lands on 9, and
                        // stepping forward from 9 lands on 0.
                        targetIndex = EntityDefinition.loadedCount * -2122223381 - 1;
                    }
                } else {
                    ++targetIndex;
                    if (targetIndex >= EntityDefinition.loadedCount * -2122223381) {
                        if (guard <= 0) {
                            throw new IllegalStateException();
                        }

                        targetIndex = 0;
                    }
                }

                // A missing definition or a hidden kit is passed over without asking
                // checkRevision, and the loop steps again.
                EntityDefinition kitDef = EntityDefinition.getDefinition(targetIndex);
                if (kitDef != null && !kitDef.hidden) {
                    if (guard <= 0) {
                        throw new IllegalStateException();
                    }

                    // checkRevision gets the body part and the decoded gender; only a kit it
                    // accepts ends the search.
                    if (kitDef.checkRevision(slot, gender * 557987011, 142878721)) {
                        if (guard <= 0) {
                            return;
                        }

                        int[] updatedIds = equipmentIds;
                        if (TextClass.bodyPartSlots == null) {
                            if (guard <= 0) {
                                throw new IllegalStateException();
                            }

                            TextClass.bodyPartSlots = new int[7];
                            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                        }

                        int bodySlot = TextClass.bodyPartSlots[slot];
                        // Back to an equipment id: kit index 44 is stored as 300.
                        targetIndex += 256;
                        updatedIds[bodySlot] = targetIndex;
                        // The write was in place, so the hash must be recomputed here to evict the
                        // old model.
                        updateAppearanceHash(-1987640826);
                        return;
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ac(" + ')');
        }
    }

    /**
     * Same code as hashOf, reached through an instance. guard must be above 194 when the
     * appearance is transformed or the key is new; otherwise it throws.
     */
    public int computeCacheKey(short guard) {
        try {
            long key = appearanceHash * 1014142023565190483L;
            if (-1 != transformedNpcId * 683520727) {
                if (guard <= 194) {
                    throw new IllegalStateException();
                }

                // As in hashOf, the OR keeps only the low 16 bits of the NPC id.
                key = transformedNpcId * 683520727 | 0xffffffffffff0000L;
            }

            // Lookup and insertion use the same key, so a second call for the same appearance
            // finds the code stored by the first while hashCodeCache still holds it.
            Integer code = (Integer) ExpiringCache.getFrom(hashCodeCache, key, -2072033964);
            if (code == null) {
                if (guard <= 194) {
                    throw new IllegalStateException();
                }

                hashCounter -= 1550499281;
                code = hashCounter * 1865761999 - 1;
                hashCodeCache.putChecked(key, code, (byte) 100);
                // The counter update matches hashOf exactly, so both methods draw codes from one
                // shared sequence.
                hashCounter = hashCounter * 1865761999 % 65535 * -1550499281;
            }

            return code;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ad(" + ')');
        }
    }

    /**
     * Same range test as isKitIndex, with the same guard rule.
     */
    boolean isKit(int kitIndex, int guard) {
        if (kitIndex >= 256) {
            if (guard > -798730380) {
                // Example: 256 gives true and 2048 gives false; ids below 256 return false without
                // reaching the guard test.
                return kitIndex >= 2048 ? false : true;
            } else {
                try {
                    throw new IllegalStateException();
                } catch (RuntimeException e) {
                    throw ErrorWrapper.wrap(e, "oq.ae(" + ')');
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Instance form of refreshComposition: reapplies the current arrays with guard -71 and
     * rehashes, wrapping failures with the same tag.
     */
    void refresh(byte guard) {
        try {
            applyComposition(this, baseEquipmentIds, equipmentIds, colors, gender * 557987011, transformedNpcId * 683520727, (byte) -71);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.af(" + ')');
        }
    }

    // CRC-64 table hash over equipment, color/texture overrides, colors and gender
    void updateAppearanceHash(int guard) {
        try {
            // oldHash is the hash before this update. 0 means the appearance was never hashed, so
            // there is no cached model under it to evict.
            long oldHash = appearanceHash * 1014142023565190483L;

            // Each step folds one byte: index = (hash ^ byte) & 0xff, then hash = table[index] ^
            // (hash >>> 8).
            long[] crcTable = PacketBuffer2.crc64Table;
            // Starts from the fixed encoded seed each time, so the hash depends only on the
            // current state, never on earlier hashes.
            appearanceHash = -7150436163229411035L;

            int itemIndex;
            // Each equipment id enters as four bytes, high byte first. All 12 slots count, empty
            // ones too, so moving an id to another slot changes the hash.
            for (itemIndex = 0; itemIndex < 12; ++itemIndex) {
                // The guard must be below -1871201485. All callers in this class pass values below
                // it; any other value throws here, after the seed has already been stored.
                if (guard >= -1871201485) {
                    throw new IllegalStateException();
                }

                // The decoded hash is used for the shift and the index, and the result is encoded
                // again before it is stored.
                long shifted = appearanceHash * 1014142023565190483L >>> 8;
                // Example: id 300 is 0x0000012C, so the four bytes folded in are 0, 0, 1 and 44.
                long index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 24) & 0xffL;
                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                shifted = appearanceHash * 1014142023565190483L >>> 8;
                index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 16) & 0xffL;
                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                shifted = appearanceHash * 1014142023565190483L >>> 8;
                index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 8) & 0xffL;
                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                shifted = appearanceHash * 1014142023565190483L >>> 8;
                index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex]) & 0xffL;
                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            }

            if (colorTextureOverrides != null) {
                for (itemIndex = 0; itemIndex < colorTextureOverrides.length; ++itemIndex) {
                    if (guard >= -1871201485) {
                        return;
                    }

                    // A null entry adds nothing, so an override array full of nulls hashes the
                    // same as no array at all.
                    if (colorTextureOverrides[itemIndex] != null) {
                        if (guard >= -1871201485) {
                            return;
                        }

                        if (colorTextureOverrides[itemIndex].recolors != null) {
                            if (guard >= -1871201485) {
                                throw new IllegalStateException();
                            }

                            // Recolor and retexture values enter as two bytes each, high byte
                            // first. A null override and one with null arrays add nothing, so they
                            // hash the same.
                            for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].recolors.length; ++colorIndex) {
                                if (guard >= -1871201485) {
                                    return;
                                }

                                long shifted = appearanceHash * 1014142023565190483L >>> 8;
                                // The & 0xff mask keeps one byte of the XOR, so sign bits from a
                                // negative value do not leak into the table index.
                                long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex] >> 8) & 0xffL;
                                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                                shifted = appearanceHash * 1014142023565190483L >>> 8;
                                index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex]) & 0xffL;
                                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            }
                        }

                        // Each override's retextures follow its recolors, two bytes per value,
                        // high byte first, and overrides are visited in slot order.
                        if (colorTextureOverrides[itemIndex].retextures != null) {
                            for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].retextures.length; ++colorIndex) {
                                long shifted = appearanceHash * 1014142023565190483L >>> 8;
                                long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex] >> 8) & 0xffL;
                                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                                shifted = appearanceHash * 1014142023565190483L >>> 8;
                                index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex]) & 0xffL;
                                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            }
                        }
                    }
                }
            }

            // Only the low byte of each colour is hashed, so colours 3 and 259 give the same key.
            for (itemIndex = 0; itemIndex < 5; ++itemIndex) {
                if (guard >= -1871201485) {
                    return;
                }

                long shifted = appearanceHash * 1014142023565190483L >>> 8;
                long index = (appearanceHash * 1014142023565190483L ^ colors[itemIndex]) & 0xffL;
                appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            }

            // Only the low byte of gender is hashed.
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            long index = (appearanceHash * 1014142023565190483L ^ gender * 557987011) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;

            // When the hash changed, the model cached under the old hash is evicted. No later
            // lookup asks for that key while the appearance stays as it is now.
            if (oldHash != 0L) {
                if (guard >= -1871201485) {
                    return;
                }

                if (appearanceHash * 1014142023565190483L != oldHash) {
                    // Removal is by key, so any other appearance with the same old hash loses that
                    // cached model too and rebuilds it on its next call. The return skips the
                    // keepCached step below.
                    composedModelCache.remove(oldHash);
                    return;
                }

                if (guard >= -1871201485) {
                    throw new IllegalStateException();
                }
            }

            // With keepCached set, the old model is evicted even when the hash did not change, so
            // the next model call rebuilds it.
            if (!keepCached) {
                return;
            }

            if (guard >= -1871201485) {
                throw new IllegalStateException();
            }

            // With an unchanged hash, oldHash is also the current key, so this removes the current
            // model and forces the next model call to rebuild it. With an oldHash of 0 it removes
            // key 0.
            composedModelCache.remove(oldHash);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ag(" + ')');
        }
    }

    /**
     * Writes gender as one byte. Then, for each of the 7 body parts found through TextClass.bodyPartSlots, it
     * writes a short: -1 for an empty slot, otherwise id − 256, so kit id 300 is written as 44.
     * Last come the 5 colours as bytes. The other 5 slots are not written, and the order must
     * match whatever reads this back. guard must be below -1071324675.
     */
    public void encodeAppearance(PacketBuffer2 buffer, int guard) {
        try {
            // Gender goes first, decoded, before any body part.
            buffer.writeByte(gender * 557987011, (byte) 22);

            int colorIndex;
            for (int bodyPart = 0; bodyPart < 7; ++bodyPart) {
                if (guard >= -1071324675) {
                    throw new IllegalStateException();
                }

                int[] ids = this.equipmentIds;
                if (TextClass.bodyPartSlots == null) {
                    if (guard >= -1071324675) {
                        throw new IllegalStateException();
                    }

                    TextClass.bodyPartSlots = new int[7];
                    TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                    TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                    TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                    TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                    TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                    TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                    TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                }

                // Body parts are written in order 0..6, each mapped through the shared table to
                // its equipment slot.
                int kitId = ids[TextClass.bodyPartSlots[bodyPart]];
                if (kitId == 0) {
                    if (guard >= -1071324675) {
                        throw new IllegalStateException();
                    }

                    // An empty body part is written as -1, which no kit index can be, since kit
                    // indices start at 0.
                    buffer.writeShortOffset(-1, (byte) 52);
                } else {
                    kitId -= 256;
                    buffer.writeShortOffset(kitId, (byte) -57);
                }
            }

            for (colorIndex = 0; colorIndex < 5; ++colorIndex) {
                if (guard >= -1071324675) {
                    throw new IllegalStateException();
                }

                // Each of the 5 colour indices follows as one byte, after all 7 body parts.
                buffer.writeByte(colors[colorIndex], (byte) 113);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ah(" + ')');
        }
    }

    /**
     * Instance form of applyComposition. Going by the code, the first array becomes
     * baseEquipmentIds, the second equipmentIds and the third colors. Guard rule as there: below
     * 1, or a null first array throws and a null second one returns unchanged.
     */
    public void applyCompositionData(int[] wornItems, int[] baseItems, int[] targetIds, int gender, int animsetId, byte guard) {
        try {
            int[] firstIds = wornItems;
            if (wornItems == null) {
                if (guard >= 1) {
                    throw new IllegalStateException();
                }

                firstIds = createDefaultIds(this, gender, 2070767025);
            }

            int[] secondIds = baseItems;
            if (baseItems == null) {
                if (guard >= 1) {
                    return;
                }

                secondIds = createDefaultIds(this, gender, 1991957682);
            }

            baseEquipmentIds = firstIds;
            equipmentIds = secondIds;
            colors = targetIds;
            this.gender = gender * 1109597163;
            transformedNpcId = animsetId * 1593139431;
            updateAppearanceHash(-2136232268);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ai(" + ')');
        }
    }

    /**
     * With a negative guard, this does what resetSlotsForGenderB does. With guard 0 or more, a
     * changed gender returns before anything is stored, and an unchanged one just stores the same
     * gender and refreshes.
     */
    public void changeGenderInternal(int targetGender, int newGender, byte guard) {
        try {
            int currentGender = this.gender * 557987011;
            boolean changed;
            if (currentGender != newGender) {
                if (guard >= 0) {
                    return;
                }

                changed = true;
            } else {
                changed = false;
            }
            // The new gender is stored before the slot loops, so the targetGender test below reads
            // the new value.
            this.gender = 1109597163 * newGender;
            if (changed) {
                if (guard >= 0) {
                    throw new IllegalStateException();
                }

                if (this.gender * 557987011 == targetGender) {
                    if (guard >= 0) {
                        throw new IllegalStateException();
                    }

                    for (int slot = 0; slot < 7; ++slot) {
                        if (guard >= 0) {
                            throw new IllegalStateException();
                        }

                        if (TextClass.bodyPartSlots == null) {
                            if (guard >= 0) {
                                throw new IllegalStateException();
                            }

                            TextClass.bodyPartSlots = new int[7];
                            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                        }

                        int bodySlot = TextClass.bodyPartSlots[slot];
                        if (equipmentIds[bodySlot] > 0) {
                            if (guard < 0) {
                                if (equipmentIds[bodySlot] >= 2048) {
                                    continue;
                                }

                                if (guard < 0) {
                                    // Kit-range ids come back from baseEquipmentIds; ids of 2048
                                    // and up are items and are kept by the continue above.
                                    equipmentIds[bodySlot] = baseEquipmentIds[bodySlot];
                                    continue;
                                }
                            }

                            throw new IllegalStateException();
                        }
                    }
                } else {
                    if (equipmentIds[0] >= 2048) {
                        if (guard >= 0) {
                            throw new IllegalStateException();
                        }

                        if (hasSecondarySlotItem(1509001314)) {
                            equipmentIds[Level.LEVEL_ELEVEN.level * 1587448925] = 1;
                        }
                    } else {
                        // Slot 0 holding a kit or nothing always sets the Level.LEVEL_ELEVEN slot
                        // to 1; an item there does so only when hasSecondarySlotItem is true.
                        equipmentIds[Level.LEVEL_ELEVEN.level * 1587448925] = 1;
                    }

                    for (int slot = 0; slot < 7; ++slot) {
                        if (guard >= 0) {
                            return;
                        }

                        if (TextClass.bodyPartSlots == null) {
                            TextClass.bodyPartSlots = new int[7];
                            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                        }

                        int bodySlot = TextClass.bodyPartSlots[slot];
                        if (equipmentIds[bodySlot] > 0) {
                            if (guard >= 0) {
                                throw new IllegalStateException();
                            }

                            if (equipmentIds[bodySlot] < 2048) {
                                if (guard >= 0) {
                                    return;
                                }

                                // assignIndex takes the body part index, not the equipment slot,
                                // and fills that part with a default for newGender.
                                FrameTimer.assignIndex(newGender, equipmentIds, slot, (byte) -14);
                            }
                        }
                    }
                }
            }

            // The refresh rehashes after the in-place writes and the gender change, evicting the
            // model stored under the old hash.
            refreshComposition(this, (byte) 76);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ak(" + ')');
        }
    }

    /**
     * Instance form of createDefaultIds with the same wrap tag: a new 12-slot array with defaults
     * for targetGender in the 7 body parts.
     */
    int[] buildDefaultIds(int targetGender, int guard) {
        try {
            // Only the 7 body parts are filled; the other 5 slots stay 0 (empty).
            int[] ids = new int[12];

            for (int itemIndex = 0; itemIndex < 7; ++itemIndex) {
                FrameTimer.assignIndex(targetGender, ids, itemIndex, (byte) 4);
            }

            return ids;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.al(" + ')');
        }
    }

    /**
     * For an unchanged gender, guard must be 1 or this throws. A new gender rebuilds default
     * equipment and clears the transform.
     */
    public void changeGender(int newGender, byte guard) {
        try {
            if (newGender == this.gender * 557987011) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }

                return;
            }

            // Passing null for both slot arrays makes applyComposition build fresh defaults for
            // newGender. Colours are kept, and -1 clears the transform.
            applyComposition(this, null, null, colors, newGender, -1, (byte) -93);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.am(" + ')');
        }
    }

    /**
     * Overrides and keepCached are set before applyComposition because the hash computed there
     * reads both. Setting them after would leave the hash missing the overrides.
     */
    public void setFullComposition(int[] wornItems, int[] targetIds, ItemOverride[] colorOverrides, boolean keepAppearance, int[] newColors, int gender, int npcId, int cacheKey, byte guard) {
        try {
            this.colorTextureOverrides = colorOverrides;
            keepCached = keepAppearance;
            // cacheKey is stored encoded and is left out of the hash, so it never causes an
            // eviction.
            this.cacheKey = cacheKey * 1016585793;
            applyComposition(this, wornItems, targetIds, newColors, gender, npcId, (byte) -72);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.an(" + ')');
        }
    }

    /**
     * True for 2048 and up. For item ids, a flags value of -1606434448 throws.
     */
    boolean isItemEquipment(int index, int flags) {
        if (index >= 2048) {
            if (flags == -1606434448) {
                try {
                    throw new IllegalStateException();
                } catch (RuntimeException e) {
                    throw ErrorWrapper.wrap(e, "oq.ao(" + ')');
                }
            }

            // Any id of 2048 or more counts. There is no upper bound, so an unknown item id passes
            // here and is only resolved later by getItemDefinition.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Head model as in buildCompositeModel, with no caching and null while any part is loading.
     * flags must be -310207946; any other value throws at the first check.
     */
    Model2 buildRenderable(int flags) {
        try {
            if (transformedNpcId * 683520727 != -1) {
                // A transformed appearance gets its model from the NPC definition through
                // Container2.modelOf; slots, overrides and colours are not read.
                return Container2.modelOf(SortComparator2.loadById(transformedNpcId * 683520727, (byte) 17), null, -1963833838);
            } else {
                boolean invalidModels = false;

                for (int slot = 0; slot < 12; ++slot) {
                    if (flags != -310207946) {
                        throw new IllegalStateException();
                    }

                    int itemType = equipmentIds[slot];
                    if (isKitIndex(this, itemType, -746831618)) {
                        EntityDefinition kitDef = getKitObject(this, itemType, (byte) 101);
                        // Kits are checked with hasAllEquipModels here, not with the modelsLoaded
                        // test the body path uses.
                        if (kitDef != null && !EntityDefinition.hasAllEquipModels(kitDef, 1987932031)) {
                            if (flags != -310207946) {
                                throw new IllegalStateException();
                            }

                            invalidModels = true;
                        }
                    }

                    if (isItemEquipment(itemType, 12208443)) {
                        if (flags != -310207946) {
                            throw new IllegalStateException();
                        }

                        ItemOverride override = colorTextureOverrides == null ? null : colorTextureOverrides[slot];
                        Item2 config = getItemDefinition(itemType, (byte) -9);
                        // Items use isHeadReady with the decoded gender and the slot's override,
                        // and the loop continues after a failure.
                        if (!config.isHeadReady(gender * 557987011, override, (byte) 0)) {
                            if (flags != -310207946) {
                                throw new IllegalStateException();
                            }

                            invalidModels = true;
                        }
                    }
                }

                if (invalidModels) {
                    if (flags != -310207946) {
                        throw new IllegalStateException();
                    }

                    return null;
                }

                Model2[] modelArr = new Model2[12];
                int modelCount = 0;

                for (int slot = 0; slot < 12; ++slot) {
                    if (flags != -310207946) {
                        throw new IllegalStateException();
                    }

                    int targetId = equipmentIds[slot];
                    if (isKitIndex(this, targetId, 1374213034)) {
                        if (flags != -310207946) {
                            throw new IllegalStateException();
                        }

                        EntityDefinition kitDef = getKitObject(this, targetId, (byte) 55);
                        // buildEquipModelChecked supplies the kit's part for this model; a null
                        // result adds nothing.
                        Model2 kitModel = kitDef != null ? kitDef.buildEquipModelChecked(2135008691) : null;
                        if (kitModel != null) {
                            if (flags != -310207946) {
                                throw new IllegalStateException();
                            }

                            modelArr[modelCount] = kitModel;
                            ++modelCount;
                        }
                    }

                    if (isItemEquipment(targetId, 108073879)) {
                        if (flags != -310207946) {
                            throw new IllegalStateException();
                        }

                        ItemOverride override;
                        if (colorTextureOverrides == null) {
                            if (flags != -310207946) {
                                throw new IllegalStateException();
                            }

                            override = null;
                        } else {
                            override = colorTextureOverrides[slot];
                        }
                        Model2 itemModel = getItemDefinition(targetId, (byte) -64).getHeadModel(gender * 557987011, override, -2141242656);
                        if (itemModel != null) {
                            if (flags != -310207946) {
                                throw new IllegalStateException();
                            }

                            modelArr[modelCount] = itemModel;
                            ++modelCount;
                        }
                    }
                }

                Model2 merged = new Model2(modelArr, modelCount);

                // modelCount is reused as the channel index, because the part count is not needed
                // after the merge.
                for (modelCount = 0; modelCount < 5; ++modelCount) {
                    if (flags != -310207946) {
                        throw new IllegalStateException();
                    }

                    if (colors[modelCount] < recolorTables[modelCount].length) {
                        if (flags != -310207946) {
                            throw new IllegalStateException();
                        }

                        merged.recolor(recolorKeys[modelCount], recolorTables[modelCount][colors[modelCount]]);
                    }

                    if (colors[modelCount] < retextureTables[modelCount].length) {
                        if (flags != -310207946) {
                            throw new IllegalStateException();
                        }

                        merged.recolor(retextureKeys[modelCount], retextureTables[modelCount][colors[modelCount]]);
                    }
                }

                // Returned unlit and uncached, unlike the body model, so each call builds a new
                // merge.
                return merged;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.ar(" + ')');
        }
    }

    /**
     * Looks up the item config for an equipment id.
     *
     * @param equipmentId equipment id, item id offset by 2048
     */
    Item2 getItemDefinition(int equipmentId, byte guard) {
        try {
            // Subtracts the 2048 item offset, so 6199 loads item 4151. A kit id passed here would
            // give a negative index.
            return TilePaint.loadObjectDefinition(equipmentId - 2048, -2106913374);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.as(" + ')');
        }
    }

    /**
     * Equips itemId in its wear slot as itemId + 2048; item 4151 is stored as 6199. Up to two
     * slots the item hides are emptied to 0. guard must be below 8 when the item has a secondary
     * hidden slot.
     */
    public void equipItem(int itemId, byte guard) {
        try {
            Item2 config = TilePaint.loadObjectDefinition(itemId, -2133349110);
            // The decoded wear slot receives the equipment id; whatever was worn there is
            // replaced, and no record of it is kept.
            equipmentIds[config.wearSlot * 1057872141] = itemId + 2048;
            if (config.primaryHiddenSlot * 1011807771 != -1) {
                // Hidden slots are emptied after the wear slot is written.
                equipmentIds[config.primaryHiddenSlot * 1011807771] = 0;
            }

            if (-1 != config.secondaryHiddenSlot * 521009573) {
                if (guard >= 8) {
                    throw new IllegalStateException();
                }

                equipmentIds[config.secondaryHiddenSlot * 521009573] = 0;
            }

            // The writes were in place, so the composition is reapplied to rehash and evict the
            // old model.
            refreshComposition(this, (byte) 83);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.at(" + ')');
        }
    }

    /**
     * Instance copy of buildCachedModel, with the same guard rule (above 1109059104) and the same
     * override folding, cache lookup, readiness pass, fallback, build and posing. The local named
     * oldHash is the model key, the appearance hash with hand overrides folded in, not a previous
     * hash.
     */
    public Model3 composeModel(AnimationSequence2 animation, int frame, AnimationSequence2 secondary, int secondaryFrame, int guard) {
        try {
            if (transformedNpcId * 683520727 != -1) {
                if (guard <= 1109059104) {
                    throw new IllegalStateException();
                } else {
                    return SortComparator2.loadById(transformedNpcId * 683520727, (byte) -54).getModel(animation, frame, secondary, secondaryFrame, null, 1783714072);
                }
            } else {
                long oldHash = appearanceHash * 1014142023565190483L;

                int[] overrides = this.equipmentIds;
                label:
                {
                    if (animation != null) {
                        if (animation.frameMultiplier * -459927857 < 0) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            if (animation.extraCount * -603883343 < 0) {
                                break label;
                            }
                        }

                        // Copying keeps hand overrides out of equipmentIds, so the stored slots
                        // and the appearance hash are unaffected by the animation.
                        overrides = new int[12];
                        System.arraycopy(this.equipmentIds, 0, overrides, 0, 12);
                        if (animation.frameMultiplier * -459927857 >= 0) {
                            oldHash ^= (long) (animation.frameMultiplier * -459927857 - this.equipmentIds[Level.LEVEL_THREE.level * 1587448925]) << 40;
                            overrides[Level.LEVEL_THREE.level * 1587448925] = this.packSlotIndex(animation.frameMultiplier * -459927857, (byte) -94);
                        }

                        if (animation.extraCount * -603883343 >= 0) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            oldHash ^= (long) (animation.extraCount * -603883343 - this.equipmentIds[Level.LEVEL_FIVE.level * 1587448925]) << 48;
                            overrides[Level.LEVEL_FIVE.level * 1587448925] = this.packSlotIndex(animation.extraCount * -603883343, (byte) -29);
                        }
                    }
                }

                // This shares composedModelCache with the static path, so each finds models the
                // other built for the same key.
                Model3 model = (Model3) LruCache.get(composedModelCache, oldHash);
                if (model == null) {
                    boolean invalidModels = false;

                    for (int mask = 0; mask < 12; ++mask) {
                        ItemOverride override = null;
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        int modelId = overrides[mask];
                        if (isKitIndex(this, modelId, 952013766)) {
                            EntityDefinition kitDef = getKitObject(this, modelId, (byte) 29);
                            if (kitDef != null) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                if (!kitDef.modelsLoaded(2092401806)) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    invalidModels = true;
                                }
                            }
                        }

                        if (isItemEquipment(modelId, 1626682633)) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            if (colorTextureOverrides == null) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }
                            } else {
                                override = colorTextureOverrides[mask];
                            }
                            Item2 config = getItemDefinition(modelId, (byte) -83);
                            if (!config.isBodyReady(gender * 557987011, override, (byte) -41)) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                invalidModels = true;
                            }
                        }
                    }

                    if (invalidModels) {
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        // cachedModelKey is shared with buildCachedModel, so either path can fall
                        // back to the other's last build.
                        if (cachedModelKey * 3571223231823375005L != -1L) {
                            model = (Model3) LruCache.get(composedModelCache, cachedModelKey * 3571223231823375005L);
                        }

                        if (model == null) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            return null;
                        }
                    }

                    if (model == null) {
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        Model2[] parts = new Model2[12];
                        int partCount = 0;

                        for (int mask = 0; mask < 12; ++mask) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            int modelId = overrides[mask];
                            if (isKitIndex(this, modelId, 518045902)) {
                                EntityDefinition kitDef = getKitObject(this, modelId, (byte) 117);
                                Model2 kitModel;
                                if (kitDef != null) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    kitModel = kitDef.buildModelChecked(1616456205);
                                } else {
                                    kitModel = null;
                                }
                                if (kitModel != null) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    parts[partCount] = kitModel;
                                    ++partCount;
                                }
                            }

                            if (isItemEquipment(modelId, 629375112)) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                Item2 itemDef = getItemDefinition(modelId, (byte) 6);
                                ItemOverride override = colorTextureOverrides == null ?
                                        null :
                                        colorTextureOverrides[mask];
                                Model2 itemModel = Item2.getBodyModel(itemDef, gender * 557987011, override, 202208235);
                                if (itemModel != null) {
                                    if (guard <= 1109059104) {
                                        throw new IllegalStateException();
                                    }

                                    parts[partCount] = itemModel;
                                    ++partCount;
                                }
                            }
                        }

                        Model2 merged = new Model2(parts, partCount);

                        for (int index = 0; index < 5; ++index) {
                            if (guard <= 1109059104) {
                                throw new IllegalStateException();
                            }

                            if (colors[index] < recolorTables[index].length) {
                                if (guard <= 1109059104) {
                                    throw new IllegalStateException();
                                }

                                merged.recolor(recolorKeys[index], recolorTables[index][colors[index]]);
                            }

                            if (colors[index] < retextureTables[index].length) {
                                merged.recolor(retextureKeys[index], retextureTables[index][colors[index]]);
                            }
                        }

                        model = merged.light(64, 850, -30, -50, -30);

                        composedModelCache.put(model, oldHash);
                        // Stored encoded, like the same field in buildCachedModel.
                        cachedModelKey = oldHash * -2128528624652555339L;
                    }
                }

                if (animation == null) {
                    if (guard <= 1109059104) {
                        throw new IllegalStateException();
                    }

                    if (secondary == null) {
                        if (guard <= 1109059104) {
                            throw new IllegalStateException();
                        }

                        return Model3.copy(model, true);
                    }
                }

                if (animation != null) {
                    if (guard <= 1109059104) {
                        throw new IllegalStateException();
                    }

                    if (secondary != null) {
                        return animation.buildFrameModel(model, frame, secondary, secondaryFrame, -1053294933);
                    }
                }

                Model3 animated;
                if (animation != null) {
                    if (guard <= 1109059104) {
                        throw new IllegalStateException();
                    }

                    animated = animation.buildCombined(model, frame, 557371985);
                } else {
                    animated = secondary.buildCombined(model, secondaryFrame, 557371985);
                }
                return animated;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.au(" + ')');
        }
    }

    /**
     * Instance form of getKitObject, with the same wrap tag.
     */
    EntityDefinition getKitDef(int index, byte code) {
        try {
            // Kit id to kit index: 256 becomes 0.
            return EntityDefinition.getDefinition(index - 256);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.av(" + ')');
        }
    }

    /**
     * Same as setColorSlot: no range check, then a refresh to rehash.
     */
    public void setColorWith(int slot, int color, byte unused) {
        try {
            // colors is written in place; without the refresh the hash, and therefore the cached
            // model, would still show the old colour.
            colors[slot] = color;
            refreshComposition(this, (byte) 77);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.aw(" + ')');
        }
    }

    int packSlotIndex(int value, byte guard) {
        // Adds 1536 in total: 1000 becomes 2536, in the item range.
        int targetIndex = value + -512;
        return targetIndex + 2048;
    }

    boolean isValidKit(int value) {
        if (value >= 256) {
            return value < -1396519123;
        } else {
            return false;
        }
    }

    /**
     * An unchanged gender is a no-op. Any other gender replaces all worn kits and items with the
     * new gender's default kits and clears any NPC transform to -1. Colours are kept.
     */
    public void setGenderValue(int gender) {
        if (gender == this.gender * 557987011) {
            return;
        }

        // Guard -70 is below 1, so applyComposition builds both default arrays instead of
        // throwing.
        applyComposition(this, null, null, colors, gender, -1, (byte) -70);
    }

    /**
     * Steps colour channel slot by one, wrapping within recolorTables[slot]. Channel 4 only
     * accepts values below 8, so 8 and up are skipped.
     */
    public void cycleColorIndex(int slot, boolean cycleForward) {
        // A slot past the colours array throws here, before any step.
        int colorVal = this.colors[slot];
        boolean cond;

        if (!cycleForward) {
            do {
                --colorVal;
                //wrap around to the last color
                if (colorVal < 0) {
                    // A backward step wraps to the last recolor index, taken from the recolor
                    // table's length.
                    colorVal = recolorTables[slot].length - 1;
                }

                if (4 == slot) {
                    // Other channels accept the first step; for channel 4 the loop repeats until
                    // the value is under 8.
                    cond = colorVal < 8;
                } else {
                    cond = true;
                }
            } while (!cond);
        } else {
            do {
                ++colorVal;
                //wrap around to the first color
                if (colorVal >= recolorTables[slot].length) {
                    colorVal = 0;
                }

                // Example, with a table length of 12. Forward from 7 tries 8, 9, 10 and 11, wraps
                // and stores 0. Back from 0 tries 11 down to 8 and stores 7.
                if (4 == slot) {
                    cond = colorVal < 8;
                } else {
                    cond = true;
                }
            } while (!cond);
        }

        this.colors[slot] = colorVal;
        // Only a rehash is needed, since the arrays are unchanged as objects. The changed hash
        // evicts the old model.
        updateAppearanceHash(-2045011428);
    }

    /**
     * Same fold as updateAppearanceHash over slots, overrides, colours and gender, with no guard
     * and no early returns. The eviction is one test: remove oldHash when keepCached is set, or
     * when the hash changed from a nonzero value.
     */
    void hashAppearance() {
        long oldHash = appearanceHash * 1014142023565190483L;

        long[] crcTable = PacketBuffer2.crc64Table;
        // Reset to the same encoded seed as updateAppearanceHash, so both give equal hashes for
        // equal state.
        appearanceHash = -7150436163229411035L;

        for (int itemIndex = 0; itemIndex < 12; ++itemIndex) {
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            // Each equipment id enters as four bytes, high byte first.
            long index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 24) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 16) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 8) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex]) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        // Overrides fold in slot order, recolors then retextures, two bytes per value, skipping
        // null entries and null arrays.
        if (colorTextureOverrides != null) {
            for (int itemIndex = 0; itemIndex < colorTextureOverrides.length; ++itemIndex) {
                if (colorTextureOverrides[itemIndex] != null) {
                    if (colorTextureOverrides[itemIndex].recolors != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].recolors.length; ++colorIndex) {
                            long shifted = appearanceHash * 1014142023565190483L >>> 8;
                            long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex] >> 8) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = appearanceHash * 1014142023565190483L >>> 8;
                            index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex]) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }

                    if (colorTextureOverrides[itemIndex].retextures != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].retextures.length; ++colorIndex) {
                            long shifted = appearanceHash * 1014142023565190483L >>> 8;
                            long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex] >> 8) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = appearanceHash * 1014142023565190483L >>> 8;
                            index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex]) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }
                }
            }
        }

        for (int itemIndex = 0; itemIndex < 5; ++itemIndex) {
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            // Only the low byte of each colour is hashed.
            long index = (appearanceHash * 1014142023565190483L ^ colors[itemIndex]) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        long shifted = appearanceHash * 1014142023565190483L >>> 8;
        long index = (appearanceHash * 1014142023565190483L ^ gender * 557987011) & 0xffL;
        appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;

        // Evicts the old model when the hash changed, or always when keepCached is set. An oldHash
        // of 0 counts only through keepCached.
        if (oldHash != 0L && appearanceHash * 1014142023565190483L != oldHash || keepCached) {
            composedModelCache.remove(oldHash);
        }

    }

    /**
     * Builds a new default 12-slot array for gender, like createDefaultIds, without wrapping
     * failures.
     */
    int[] createIdArray(int gender) {
        // Only the 7 body parts are filled; the other 5 slots stay 0 (empty).
        int[] ids = new int[12];

        int itemIndex = 0;
        while (itemIndex < 7) {
            FrameTimer.assignIndex(gender, ids, itemIndex, (byte) -12);
            itemIndex++;
        }

        return ids;
    }

    /**
     * Same fold and eviction as hashAppearance, in a separate copy.
     */
    void hashAppearanceFull() {
        long oldHash = appearanceHash * 1014142023565190483L;

        long[] crcTable = PacketBuffer2.crc64Table;
        // Starts from the shared encoded seed, so equal states give equal hashes across all the
        // hash methods.
        appearanceHash = -7150436163229411035L;

        for (int itemIndex = 0; itemIndex < 12; ++itemIndex) {
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            long index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 24) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 16) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 8) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex]) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        if (colorTextureOverrides != null) {
            for (int itemIndex = 0; itemIndex < colorTextureOverrides.length; ++itemIndex) {
                if (colorTextureOverrides[itemIndex] != null) {
                    if (colorTextureOverrides[itemIndex].recolors != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].recolors.length; ++colorIndex) {
                            long shifted = appearanceHash * 1014142023565190483L >>> 8;
                            long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex] >> 8) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = appearanceHash * 1014142023565190483L >>> 8;
                            index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex]) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }

                    if (colorTextureOverrides[itemIndex].retextures != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].retextures.length; ++colorIndex) {
                            long shifted = appearanceHash * 1014142023565190483L >>> 8;
                            long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex] >> 8) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = appearanceHash * 1014142023565190483L >>> 8;
                            index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex]) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }
                }
            }
        }

        for (int itemIndex = 0; itemIndex < 5; ++itemIndex) {
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            long index = (appearanceHash * 1014142023565190483L ^ colors[itemIndex]) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        long shifted = appearanceHash * 1014142023565190483L >>> 8;
        long index = (appearanceHash * 1014142023565190483L ^ gender * 557987011) & 0xffL;
        appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;

        //drop the stale composed model
        if (oldHash != 0L && appearanceHash * 1014142023565190483L != oldHash || keepCached) {
            composedModelCache.remove(oldHash);
        }

    }

    /**
     * Instance form of assignComposition: null arrays become fresh defaults, arrays are kept by
     * reference, gender and NPC id are encoded, and the appearance is rehashed.
     */
    public void setArrays(int[] wornItems, int[] targetIds, int[] newColors, int gender, int npcId) {
        int[] baseIds = wornItems == null ? createDefaultIds(this, gender, 1972970908) : wornItems;
        int[] ids = targetIds == null ? createDefaultIds(this, gender, 2000159784) : targetIds;
        baseEquipmentIds = baseIds;
        equipmentIds = ids;
        colors = newColors;
        this.gender = gender * 1109597163;
        transformedNpcId = npcId * 1593139431;
        // Rehash last, so every new field is in the hash.
        updateAppearanceHash(-1901930963);
    }

    /**
     * Same as cycleColorIndex; cycleForward picks the direction.
     */
    public void cycleColorSlot(int colorIndex, boolean cycleForward) {
        // A colorIndex past the colours array throws before stepping.
        int colorVal = this.colors[colorIndex];
        boolean cond;

        if (cycleForward) {
            do {
                ++colorVal;
                //wrap around to the first color
                if (colorVal >= recolorTables[colorIndex].length) {
                    colorVal = 0;
                }

                if (4 == colorIndex) {
                    cond = colorVal < 8;
                } else {
                    cond = true;
                }
            } while (!cond);
        } else {
            do {
                --colorVal;
                //wrap around to the last color
                if (colorVal < 0) {
                    colorVal = recolorTables[colorIndex].length - 1;
                }

                if (4 == colorIndex) {
                    cond = colorVal < 8;
                } else {
                    cond = true;
                }
            } while (!cond);
        }

        // Written in place, so the direct rehash is what evicts the old model.
        colors[colorIndex] = colorVal;
        updateAppearanceHash(-2060333244);
    }

    /**
     * Same steps as setArrays.
     */
    public void setArraysAndHash(int[] wornItems, int[] targetIds, int[] newColors, int gender, int npcId) {
        int[] baseIds = wornItems == null ? createDefaultIds(this, gender, 1998515223) : wornItems;
        int[] ids = targetIds == null ? createDefaultIds(this, gender, 1993818742) : targetIds;
        baseEquipmentIds = baseIds;
        equipmentIds = ids;
        colors = newColors;
        this.gender = gender * 1109597163;
        transformedNpcId = npcId * 1593139431;
        updateAppearanceHash(-2048102504);
    }

    /**
     * Third copy of the hashAppearance fold, with the same eviction rule.
     */
    void hashAppearanceSlots() {
        long oldHash = appearanceHash * 1014142023565190483L;

        long[] crcTable = PacketBuffer2.crc64Table;
        appearanceHash = -7150436163229411035L;

        for (int itemIndex = 0; itemIndex < 12; ++itemIndex) {
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            long index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 24) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 16) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex] >> 8) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = appearanceHash * 1014142023565190483L >>> 8;
            index = (appearanceHash * 1014142023565190483L ^ equipmentIds[itemIndex]) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        if (colorTextureOverrides != null) {
            for (int itemIndex = 0; itemIndex < colorTextureOverrides.length; ++itemIndex) {
                if (colorTextureOverrides[itemIndex] != null) {
                    if (colorTextureOverrides[itemIndex].recolors != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].recolors.length; ++colorIndex) {
                            long shifted = appearanceHash * 1014142023565190483L >>> 8;
                            long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex] >> 8) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = appearanceHash * 1014142023565190483L >>> 8;
                            index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex]) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }

                    if (colorTextureOverrides[itemIndex].retextures != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].retextures.length; ++colorIndex) {
                            long shifted = appearanceHash * 1014142023565190483L >>> 8;
                            long index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex] >> 8) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = appearanceHash * 1014142023565190483L >>> 8;
                            index = (appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex]) & 0xffL;
                            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }
                }
            }
        }

        for (int itemIndex = 0; itemIndex < 5; ++itemIndex) {
            long shifted = appearanceHash * 1014142023565190483L >>> 8;
            long index = (appearanceHash * 1014142023565190483L ^ colors[itemIndex]) & 0xffL;
            appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        long shifted = appearanceHash * 1014142023565190483L >>> 8;
        long index = (appearanceHash * 1014142023565190483L ^ gender * 557987011) & 0xffL;
        appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;

        // An unchanged nonzero hash keeps the cached model unless keepCached is set.
        if (oldHash != 0L && appearanceHash * 1014142023565190483L != oldHash || keepCached) {
            composedModelCache.remove(oldHash);
        }

    }

    // steps the kit of a body part to the next one that fits the gender
    public void stepKitSlot(int slot, boolean cycleForward) {
        // ids and updatedIds both alias equipmentIds; the write below is in place.
        int[] ids = equipmentIds;
        if (TextClass.bodyPartSlots == null) {
            TextClass.bodyPartSlots = new int[7];
            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
        }

        // slot is a body part 0..6, mapped to its equipment slot through the shared table.
        int targetIndex = ids[TextClass.bodyPartSlots[slot]];
        // 0 marks an empty slot, and it is not cycled.
        if (targetIndex == 0) {
            return;
        }

        // Kit id to kit index for stepping: 268 becomes 12.
        targetIndex -= 256;
        EntityDefinition kitDef;
        do {
            if (!cycleForward) {
                // Wrap example: with 10 kits, index 0 stepping back becomes 9.
                if (--targetIndex < 0) {
                    targetIndex = EntityDefinition.loadedCount * -2122223381 - 1;
                }
            } else {
                targetIndex++;
                // Forward past the decoded kit count wraps to 0.
                if (targetIndex >= EntityDefinition.loadedCount * -2122223381) {
                    targetIndex = 0;
                }
            }
            // A step is accepted only for a present, visible kit that passes checkRevision for
            // slot and the decoded gender; with no such kit the do-while never ends.
            kitDef = EntityDefinition.getDefinition(targetIndex);
        } while (kitDef == null || kitDef.hidden || !kitDef.checkRevision(slot, gender * 557987011, -1316806395));

        int[] updatedIds = equipmentIds;
        if (TextClass.bodyPartSlots == null) {
            TextClass.bodyPartSlots = new int[7];
            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
        }

        int bodySlot = TextClass.bodyPartSlots[slot];
        targetIndex += 256;
        updatedIds[bodySlot] = targetIndex;
        // The hash is recomputed directly, because the array object did not change.
        updateAppearanceHash(-2117903776);
    }

    // steps the kit of a body part to the next one that fits the gender
    public void stepKitSlotBack(int slot, boolean cycleForward) {
        // Despite the name, the direction comes only from cycleForward, exactly as in stepKitSlot.
        int[] ids = equipmentIds;
        if (TextClass.bodyPartSlots == null) {
            TextClass.bodyPartSlots = new int[7];
            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
        }

        int targetIndex = ids[TextClass.bodyPartSlots[slot]];
        // An empty body part, 0, is never cycled.
        if (targetIndex == 0) {
            return;
        }

        targetIndex -= 256;
        EntityDefinition kitDef;
        do {
            if (!cycleForward) {
                if (--targetIndex < 0) {
                    targetIndex = EntityDefinition.loadedCount * -2122223381 - 1;
                }
            } else {
                targetIndex++;
                if (targetIndex >= EntityDefinition.loadedCount * -2122223381) {
                    targetIndex = 0;
                }
            }
            // Loops until a present, visible kit fits slot and the decoded gender.
            kitDef = EntityDefinition.getDefinition(targetIndex);
        } while (kitDef == null || kitDef.hidden || !kitDef.checkRevision(slot, gender * 557987011, -2125615216));

        int[] updatedIds = equipmentIds;
        if (TextClass.bodyPartSlots == null) {
            TextClass.bodyPartSlots = new int[7];
            TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
            TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
        }

        int bodySlot = TextClass.bodyPartSlots[slot];
        targetIndex += 256;
        updatedIds[bodySlot] = targetIndex;
        // Rehash after the in-place write, so the old model is evicted.
        updateAppearanceHash(-2082189299);
    }

    /**
     * Same as setGenderValue: equipment goes back to defaults for the new gender, the transform is
     * cleared, and colours stay.
     */
    public void updateGender(int gender) {
        if (gender == this.gender * 557987011) {
            return;
        }

        // Guard -53 is below 1, so both slot arrays become fresh defaults.
        applyComposition(this, null, null, colors, gender, -1, (byte) -53);
    }

    /**
     * Same as setGenderValue; an unchanged gender returns at once.
     */
    public void applyGender(int gender) {
        if (gender == this.gender * 557987011) {
            return;
        }

        // Guard -15 is below 1, so both slot arrays become fresh defaults.
        applyComposition(this, null, null, colors, gender, -1, (byte) -15);
    }

    /**
     * Builds the unposed head model from each slot's head part. Unlike the body model it is not
     * cached and has no fallback: if any head part is not ready, it returns null.
     */
    Model2 buildCompositeModel() {
        if (transformedNpcId * 683520727 != -1) {
            // Transformed appearances take the NPC's model from Container2.modelOf and skip slots
            // and colours.
            return Container2.modelOf(SortComparator2.loadById(transformedNpcId * 683520727, (byte) -63), null, -1995696335);
        } else {
            boolean invalidModels = false;

            for (int mask = 0; mask < 12; ++mask) {
                int modelId = equipmentIds[mask];
                if (isKitIndex(this, modelId, 605418735)) {
                    EntityDefinition kitDef = getKitObject(this, modelId, (byte) 85);
                    // A kit counts as loading when hasAllEquipModels is false; a null definition
                    // does not block.
                    if (kitDef != null && !EntityDefinition.hasAllEquipModels(kitDef, -926165055)) {
                        invalidModels = true;
                    }
                }

                if (isItemEquipment(modelId, -974097586)) {
                    ItemOverride override = colorTextureOverrides == null ? null : colorTextureOverrides[mask];
                    Item2 config = getItemDefinition(modelId, (byte) -124);
                    // Items use isHeadReady with the decoded gender and the slot's override.
                    if (!config.isHeadReady(gender * 557987011, override, (byte) 0)) {
                        invalidModels = true;
                    }
                }
            }

            if (invalidModels) {
                return null;
            }

            // Up to 12 parts, with at most one per slot since the kit and item ranges do not
            // overlap.
            Model2[] parts = new Model2[12];
            int model2Count = 0;

            for (int mask = 0; mask < 12; ++mask) {
                int modelId = equipmentIds[mask];
                if (isKitIndex(this, modelId, 86942509)) {
                    EntityDefinition kitDef = getKitObject(this, modelId, (byte) 83);
                    // buildEquipModelChecked gives the kit's part; null adds nothing.
                    Model2 kitModel = kitDef != null ? kitDef.buildEquipModelChecked(910193239) : null;
                    if (kitModel != null) {
                        parts[model2Count++] = kitModel;
                    }
                }

                if (isItemEquipment(modelId, 407801632)) {
                    Item2 itemDef = getItemDefinition(modelId, (byte) 0);
                    ItemOverride seq = colorTextureOverrides == null ?
                        null :
                        colorTextureOverrides[mask];
                    // getHeadModel takes the decoded gender and the override; null adds nothing.
                    Model2 itemModel = itemDef.getHeadModel(gender * 557987011, seq, -2071236730);
                    if (itemModel != null) {
                        parts[model2Count] = itemModel;
                        ++model2Count;
                    }
                }
            }

            Model2 results = new Model2(parts, model2Count);
            // Same colouring as the body model: a colour index past the end of a table leaves that
            // channel unchanged.
            for (model2Count = 0; model2Count < 5; ++model2Count) {
                if (colors[model2Count] < recolorTables[model2Count].length) {
                    results.recolor(recolorKeys[model2Count], recolorTables[model2Count][colors[model2Count]]);
                }

                if (colors[model2Count] < retextureTables[model2Count].length) {
                    results.recolor(retextureKeys[model2Count], retextureTables[model2Count][colors[model2Count]]);
                }
            }
            // Returned without lighting, unlike the body model.
            return results;
        }
    }

    EntityDefinition getKitByIndex(int index) {
        // Kit id to kit index: 256 becomes 0.
        return EntityDefinition.getDefinition(index - 256);
    }

    boolean isItemId(int index) {
        // 2048 and up is an item.
        return index >= 2048;
    }

    /**
     * Rehashes with the current arrays, as refreshComposition does.
     */
    void reapplyState() {
        // Guard -38 is below 1, so null arrays would be filled with defaults.
        applyComposition(this, baseEquipmentIds, equipmentIds, colors, gender * 557987011, transformedNpcId * 683520727, (byte) -38);
    }

    /**
     * Same steps as equipItem without the guard check: loads the item's config, writes itemId +
     * 2048 into its decoded wear slot, empties up to two hidden slots, then refreshes so the hash
     * follows.
     */
    public void equipItemIdentity(int itemId) {
        Item2 config = TilePaint.loadObjectDefinition(itemId, -2123617776);
        equipmentIds[config.wearSlot * 1057872141] = itemId + 2048;
        if (config.primaryHiddenSlot * 1011807771 != -1) {
            equipmentIds[config.primaryHiddenSlot * 1011807771] = 0;
        }

        if (-1 != config.secondaryHiddenSlot * 521009573) {
            equipmentIds[config.secondaryHiddenSlot * 521009573] = 0;
        }

        refreshComposition(this, (byte) 45);
    }

    /**
     * Same as setColorSlot: no range check, then a refresh to rehash.
     */
    public void setColorAt(int slot, int color) {
        // No range check on slot or colour; the refresh rehashes after the in-place write.
        this.colors[slot] = color;
        refreshComposition(this, (byte) 65);
    }

    /**
     * Same steps as resetSlotsForGenderB: base kits come back when switching to targetGender, and
     * otherwise the defaults for newGender are used.
     */
    public void resetSlotsForGender(int targetGender, int newGender) {
        // changed is computed before the store, so it compares the old gender with newGender.
        boolean changed = this.gender * 557987011 != newGender;
        this.gender = 1109597163 * newGender;
        if (changed) {
            if (this.gender * 557987011 == targetGender) {
                for (int slot = 0; slot < 7; ++slot) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 17093103;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * -1501245141;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 834092159] = Level.LEVEL_FOUR.level * -1532305661;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * -136436223] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1753666643] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * -613914484;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * -1064959780;
                    }

                    int bodySlot = TextClass.bodyPartSlots[slot];
                    // Nonzero ids below 2048 are restored from baseEquipmentIds; items are kept.
                    if (equipmentIds[bodySlot] > 0 && equipmentIds[bodySlot] < 2048) {
                        equipmentIds[bodySlot] = baseEquipmentIds[bodySlot];
                    }
                }
            } else {
                // Sets the Level.LEVEL_ELEVEN slot to 1 unless slot 0 holds an item that hides
                // that slot through either hidden slot.
                if (equipmentIds[0] < 2048 || hasSecondarySlotItem(1013946218)) {
                    equipmentIds[Level.LEVEL_ELEVEN.level * 1587448925] = 1;
                }

                for (int slot = 0; slot < 7; ++slot) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * -777412150;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * -2075805460;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 397962811] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 707473936;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }

                    int bodySlot = TextClass.bodyPartSlots[slot];
                    if (equipmentIds[bodySlot] > 0 && equipmentIds[bodySlot] < 2048) {
                        // assignIndex takes the body part index slot, not bodySlot, and fills that
                        // part with a default for newGender.
                        FrameTimer.assignIndex(newGender, equipmentIds, slot, (byte) 56);
                    }
                }
            }
        }

        // The refresh runs whether or not the gender changed.
        refreshComposition(this, (byte) 21);
    }

    /**
     * Stores newGender and, only if it differs from the old one, adjusts kits. Switching to
     * targetGender restores the base kits in body parts that hold kit-range ids. Switching to any
     * other gender first writes 1 into the cape slot, unless slot 0 holds an item that hides the
     * cape slot. It then replaces kit-range ids with the new gender's defaults. Items stay in both
     * branches. The composition is refreshed in every case.
     */
    public void resetSlotsForGenderB(int targetGender, int newGender) {
        // The old gender is compared before the store.
        boolean changed = this.gender * 557987011 != newGender;
        this.gender = 1109597163 * newGender;
        if (changed) {
            // The test reads the gender just stored, which is newGender.
            if (this.gender * 557987011 == targetGender) {
                for (int slot = 0; slot < 7; ++slot) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }

                    int bodySlot = TextClass.bodyPartSlots[slot];
                    // Any nonzero id below 2048 is replaced from baseEquipmentIds; items are kept.
                    if (equipmentIds[bodySlot] > 0 && equipmentIds[bodySlot] < 2048) {
                        equipmentIds[bodySlot] = baseEquipmentIds[bodySlot];
                    }
                }
            } else {
                if (equipmentIds[0] < 2048 || hasSecondarySlotItem(549597994)) {
                    // 1 is below 256, so it is neither a kit nor an item and adds no model part,
                    // yet it is not 0, the empty marker.
                    equipmentIds[Level.LEVEL_ELEVEN.level * 1587448925] = 1;
                }

                for (int slot = 0; slot < 7; ++slot) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }

                    int bodySlot = TextClass.bodyPartSlots[slot];
                    // Only nonzero ids below 2048 are reset to the new gender's default; items are
                    // kept.
                    if (equipmentIds[bodySlot] > 0 && equipmentIds[bodySlot] < 2048) {
                        // assignIndex gets the body part index, not the mapped slot.
                        FrameTimer.assignIndex(newGender, equipmentIds, slot, (byte) 37);
                    }
                }
            }
        }

        refreshComposition(this, (byte) 61);
    }

    //kit ids are 256..2047
    boolean isKitSlot(int index) {
        return index >= 256 && index < 2048;
    }

    /**
     * Fourth copy of the hashAppearance fold, written with explicit this: same seed, same order
     * and same eviction rule.
     */
    void hashAppearanceWithThis() {
        long oldHash = this.appearanceHash * 1014142023565190483L;

        long[] crcTable = PacketBuffer2.crc64Table;
        this.appearanceHash = -7150436163229411035L;

        for (int itemIndex = 0; itemIndex < 12; ++itemIndex) {
            long shifted = this.appearanceHash * 1014142023565190483L >>> 8;
            long index = (this.appearanceHash * 1014142023565190483L ^ this.equipmentIds[itemIndex] >> 24) & 0xffL;
            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = this.appearanceHash * 1014142023565190483L >>> 8;
            index = (this.appearanceHash * 1014142023565190483L ^ this.equipmentIds[itemIndex] >> 16) & 0xffL;
            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = this.appearanceHash * 1014142023565190483L >>> 8;
            index = (this.appearanceHash * 1014142023565190483L ^ this.equipmentIds[itemIndex] >> 8) & 0xffL;
            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
            shifted = this.appearanceHash * 1014142023565190483L >>> 8;
            index = (this.appearanceHash * 1014142023565190483L ^ this.equipmentIds[itemIndex]) & 0xffL;
            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        if (colorTextureOverrides != null) {
            for (int itemIndex = 0; itemIndex < colorTextureOverrides.length; ++itemIndex) {
                if (colorTextureOverrides[itemIndex] != null) {
                    if (colorTextureOverrides[itemIndex].recolors != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].recolors.length; ++colorIndex) {
                            long shifted = this.appearanceHash * 1014142023565190483L >>> 8;
                            long index = (this.appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex] >> 8) & 0xffL;
                            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = this.appearanceHash * 1014142023565190483L >>> 8;
                            index = (this.appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].recolors[colorIndex]) & 0xffL;
                            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }

                    if (colorTextureOverrides[itemIndex].retextures != null) {
                        for (int colorIndex = 0; colorIndex < colorTextureOverrides[itemIndex].retextures.length; ++colorIndex) {
                            long shifted = this.appearanceHash * 1014142023565190483L >>> 8;
                            long index = (this.appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex] >> 8) & 0xffL;
                            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                            shifted = this.appearanceHash * 1014142023565190483L >>> 8;
                            index = (this.appearanceHash * 1014142023565190483L ^ colorTextureOverrides[itemIndex].retextures[colorIndex]) & 0xffL;
                            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
                        }
                    }
                }
            }
        }

        for (int itemIndex = 0; itemIndex < 5; ++itemIndex) {
            long shifted = this.appearanceHash * 1014142023565190483L >>> 8;
            long index = (this.appearanceHash * 1014142023565190483L ^ this.colors[itemIndex]) & 0xffL;
            this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;
        }

        long shifted = this.appearanceHash * 1014142023565190483L >>> 8;
        long index = (this.appearanceHash * 1014142023565190483L ^ this.gender * 557987011) & 0xffL;
        this.appearanceHash = (crcTable[(int) index] ^ shifted) * 7150436163229411035L;

        // Same eviction rule as hashAppearance.
        if (oldHash != 0L && this.appearanceHash * 1014142023565190483L != oldHash || keepCached) {
            composedModelCache.remove(oldHash);
        }

    }

    EntityDefinition getKitByOffset(int index) {
        // Kit id to kit index: 256 becomes 0.
        return EntityDefinition.getDefinition(index - 256);
    }

    EntityDefinition getKitByCodeOffset(int code) {
        return EntityDefinition.getDefinition(code - -946489937);
    }

    boolean isItemValue(int value) {
        // 2048 and up is an item.
        return value >= 2048;
    }

    /**
     * Same steps as equipItemIdentity: the wear slot gets itemId + 2048, hidden slots are emptied,
     * and the composition is refreshed.
     */
    public void equipItemRaw(int itemId) {
        Item2 config = TilePaint.loadObjectDefinition(itemId, -2100321427);
        // The wear slot is read decoded from the item config, so it indexes the 12 slots directly.
        equipmentIds[config.wearSlot * 1057872141] = itemId + 2048;
        if (config.primaryHiddenSlot * 1011807771 != -1) {
            equipmentIds[config.primaryHiddenSlot * 1011807771] = 0;
        }

        if (-1 != config.secondaryHiddenSlot * 521009573) {
            equipmentIds[config.secondaryHiddenSlot * 521009573] = 0;
        }

        refreshComposition(this, (byte) 113);
    }

    /**
     * Rehashes with the current arrays, as refreshComposition does.
     */
    void reapplyStateAlt() {
        applyComposition(this, this.baseEquipmentIds, this.equipmentIds, this.colors, this.gender * 557987011, this.transformedNpcId * 683520727, (byte) -44);
    }

    /**
     * Decoded transform id; -1 means none.
     */
    public int getNpcIdRaw() {
        return transformedNpcId * 683520727;
    }

    /**
     * Same test as hasSecondarySlotItem, with no guard.
     */
    boolean hasDualSlotItem() {
        if (isItemEquipment(this.equipmentIds[0], -1157877697)) {
            Item2 config = getItemDefinition(this.equipmentIds[0], (byte) -103);
            // A hidden slot of -1 means none, so an item without hidden slots gives true.
            return !(config.primaryHiddenSlot * 1011807771 == Level.LEVEL_ELEVEN.level * 1587448925 || config.secondaryHiddenSlot * 521009573 == Level.LEVEL_ELEVEN.level * 1587448925);
        } else {
            return false;
        }
    }

    /**
     * Same as setColorSlot: no range check, then a refresh to rehash.
     */
    public void setColorTo(int slot, int color) {
        colors[slot] = color;
        refreshComposition(this, (byte) 62);
    }

    /**
     * Rehashes with the current arrays, as refreshComposition does.
     */
    void reapplyStateSecond() {
        applyComposition(this, this.baseEquipmentIds, this.equipmentIds, this.colors, this.gender * 557987011, this.transformedNpcId * 683520727, (byte) -23);
    }

    EntityDefinition getKitById(int index) {
        // Kit id to kit index: 256 becomes 0.
        return EntityDefinition.getDefinition(index - 256);
    }

    /**
     * Same steps as resetSlotsForGenderB.
     */
    public void resetSlotsForGenderC(int targetGender, int newGender) {
        int currentGender = this.gender * 557987011;
        boolean changed = currentGender != newGender;
        // The old gender is kept in currentGender for the change test, then replaced.
        this.gender = 1109597163 * newGender;
        if (changed) {
            if (this.gender * 557987011 == targetGender) {
                //restore the base kits
                for (int id = 0; id < 7; ++id) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }

                    int slot = TextClass.bodyPartSlots[id];
                    //only kits, not items
                    if (equipmentIds[slot] > 0 && equipmentIds[slot] < 2048) {
                        equipmentIds[slot] = baseEquipmentIds[slot];
                    }
                }
            } else {
                // 1 is neither a kit nor an item, so the cape slot adds no model part while not
                // reading as empty.
                if (equipmentIds[0] < 2048 || hasSecondarySlotItem(-107276820)) {
                    equipmentIds[Level.LEVEL_ELEVEN.level * 1587448925] = 0x01;
                }

                //replace worn kits with the new gender's defaults
                for (int id = 0; id < 7; ++id) {
                    if (TextClass.bodyPartSlots == null) {
                        TextClass.bodyPartSlots = new int[7];
                        TextClass.bodyPartSlots[TextClass.NONE.code * 1662999537] = Level.LEVEL_EIGHT.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.PRINTABLE.code * 1662999537] = Level.LEVEL_ELEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.LATIN.code * 1662999537] = Level.LEVEL_FOUR.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.CONTROL.code * 1662999537] = Level.LEVEL_SIX.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.EXTENDED.code * 1662999537] = Level.LEVEL_NINE.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.SYMBOL.code * 1662999537] = Level.LEVEL_SEVEN.level * 1587448925;
                        TextClass.bodyPartSlots[TextClass.OTHER.code * 1662999537] = Level.LEVEL_TEN.level * 1587448925;
                    }

                    int slot = TextClass.bodyPartSlots[id];
                    if (equipmentIds[slot] > 0 && equipmentIds[slot] < 2048) {
                        FrameTimer.assignIndex(newGender, equipmentIds, id, (byte) -19);
                    }
                }

            }
        }

        // Refresh after all in-place writes, also when nothing changed.
        refreshComposition(this, (byte) 72);
    }

    /**
     * Same as buildCachedModel with no guard checks. It returns null while parts load and no
     * earlier model for this appearance is cached.
     */
    public Model3 composeModelLite(AnimationSequence2 animation, int frame, AnimationSequence2 secondary, int secondaryFrame) {
        if (transformedNpcId * 683520727 != -1) {
            // The transform check comes first, as in buildCachedModel.
            return SortComparator2.loadById(transformedNpcId * 683520727, (byte) 24).getModel(animation, frame, secondary, secondaryFrame, null, 1783714072);
        } else {
            // The key starts as the decoded appearance hash and takes any hand overrides below.
            long modelKey = appearanceHash * 1014142023565190483L;
            int[] slotIds = equipmentIds;
            // A copy of the slots is made only when the animation overrides at least one hand
            // slot.
            if (animation != null && (animation.frameMultiplier * -459927857 >= 0 || animation.extraCount * -603883343 >= 0)) {
                slotIds = new int[12];
                System.arraycopy(equipmentIds, 0, slotIds, 0, 12);
                if (animation.frameMultiplier * -459927857 >= 0) {
                    modelKey ^= ((long) (animation.frameMultiplier * -459927857 - this.equipmentIds[Level.LEVEL_THREE.level * 1587448925]) << 40);
                    slotIds[Level.LEVEL_THREE.level * 1587448925] = this.packSlotIndex(animation.frameMultiplier * -459927857, (byte) -89);
                }

                if (animation.extraCount * -603883343 >= 0) {
                    modelKey ^= ((long) (animation.extraCount * -603883343 - this.equipmentIds[Level.LEVEL_FIVE.level * 1587448925]) << 48);
                    slotIds[Level.LEVEL_FIVE.level * 1587448925] = this.packSlotIndex(animation.extraCount * -603883343, (byte) -114);
                }
            }

            // A hit skips the readiness checks and the build.
            Model3 model = (Model3) LruCache.get(composedModelCache, modelKey);
            if (model == null) {
                boolean invalidModels = false;

                // Readiness pass over all 12 slots, not stopping at the first part that is not
                // ready.
                for (int slot = 0; slot < 12; ++slot) {
                    ItemOverride override = null;
                    int itemId = slotIds[slot];
                    if (isKitIndex(this, itemId, 2127221684)) {
                        EntityDefinition kitDef = getKitObject(this, itemId, (byte) 8);
                        if (kitDef != null && !kitDef.modelsLoaded(-228601877)) {
                            invalidModels = true;
                        }
                    }

                    if (this.isItemEquipment(itemId, -1267847889)) {
                        if (this.colorTextureOverrides != null) {
                            override = this.colorTextureOverrides[slot];
                        }
                        if (!this.getItemDefinition(itemId, (byte) -83).isBodyReady(this.gender * 557987011, override, (byte) -11)) {
                            invalidModels = true;
                        }
                    }
                }

                if (invalidModels) {
                    // Falls back to the last model built for this appearance while parts load.
                    if (this.cachedModelKey * 3571223231823375005L != -1L) {
                        model = (Model3) LruCache.get(composedModelCache, this.cachedModelKey * 3571223231823375005L);
                    }

                    if (model == null) {
                        return null;
                    }
                }

                // Built only when every part was ready.
                if (model == null) {
                    Model2[] parts = new Model2[12];
                    int partCount = 0;

                    for (int slot = 0; slot < 12; ++slot) {
                        int itemId = slotIds[slot];
                        if (isKitIndex(this, itemId, -185579554)) {
                            EntityDefinition kitDef = getKitObject(this, itemId, (byte) 33);
                            Model2 kitModel = kitDef != null ? kitDef.buildModelChecked(1616456205) : null;
                            if (kitModel != null) {
                                parts[partCount] = kitModel;
                                ++partCount;
                            }
                        }

                        if (this.isItemEquipment(itemId, -1316843770)) {
                            Item2 itemDef = this.getItemDefinition(itemId, (byte) -18);
                            ItemOverride override = this.colorTextureOverrides == null ? null : this.colorTextureOverrides[slot];
                            Model2 itemModel = Item2.getBodyModel(itemDef, this.gender * 557987011, override, 1423271602);
                            if (itemModel != null) {
                                parts[partCount] = itemModel;
                                ++partCount;
                            }
                        }
                    }

                    Model2 merged = new Model2(parts, partCount);

                    for (int colorIndex = 0; colorIndex < 5; ++colorIndex) {
                        if (this.colors[colorIndex] < recolorTables[colorIndex].length) {
                            merged.recolor(recolorKeys[colorIndex], recolorTables[colorIndex][this.colors[colorIndex]]);
                        }

                        if (this.colors[colorIndex] < retextureTables[colorIndex].length) {
                            merged.recolor(retextureKeys[colorIndex], retextureTables[colorIndex][this.colors[colorIndex]]);
                        }
                    }

                    // The lighting values match the guarded paths, so models in the shared cache
                    // are lit alike whichever path built them.
                    model = merged.light(64, 850, -30, -50, -30);
                    composedModelCache.put(model, modelKey);
                    // Kept as the fallback for calls made while parts are loading.
                    this.cachedModelKey = modelKey * -2128528624652555339L;
                }
            }

            // With neither animation, the cached model goes through Model3.copy. With both, they
            // are blended; with one, only that one is applied.
            return animation == null && secondary == null ? Model3.copy(model, true) : (animation != null && secondary != null ? animation.buildFrameModel(model, frame, secondary, secondaryFrame, -1249427568) : (animation != null ? animation.buildCombined(model, frame, 557371985) : secondary.buildCombined(model, secondaryFrame, 557371985)));
        }
    }

    /**
     * Like hasDualSlotItem, gives false unless slot 0 holds an item, and otherwise tests the
     * item's two decoded hidden slots.
     */
    boolean hasDualSlotItemAlt() {
        if (isItemEquipment(this.equipmentIds[0], -1234880207)) {
            Item2 config = getItemDefinition(this.equipmentIds[0], (byte) -65);
            return !(config.primaryHiddenSlot * 1011807771 == Level.LEVEL_ELEVEN.level * 1587448925 || config.secondaryHiddenSlot * 521009573 == Level.LEVEL_ELEVEN.level * -1130870797);
        } else {
            return false;
        }
    }

    /**
     * True only when slot 0 holds an item whose primary and secondary hidden slots both differ
     * from the cape slot. Kits and empty slots give false. guard must be above -314541625.
     */
    boolean hasSecondarySlotItem(int guard) {
        try {
            int[] ids = this.equipmentIds;
            boolean neitherHidesCape = false;
            // Only an item in slot 0 is looked up; any other value skips to false.
            if (isItemEquipment(ids[0], 258439255)) {
                if (guard <= -314541625) {
                    throw new IllegalStateException();
                }

                Item2 config = getItemDefinition(this.equipmentIds[0], (byte) -11);
                if (config.primaryHiddenSlot * 1011807771 != Level.LEVEL_ELEVEN.level * 1587448925) {
                    if (guard <= -314541625) {
                        throw new IllegalStateException();
                    }

                    if (config.secondaryHiddenSlot * 521009573 != Level.LEVEL_ELEVEN.level * 1587448925) {
                        neitherHidesCape = true;
                    }
                }
                // neitherHidesCape is set only after both hidden-slot tests pass.
                return neitherHidesCape;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "oq.az(" + ')');
        }
    }

    Item2 getItemByCode(int code) {
        // Equipment id to item id: 6199 becomes 4151.
        return TilePaint.loadObjectDefinition(code - 2048, -2066380316);
    }

    boolean isKitValue(int value) {
        // Same range as isKitSlot: 256..2047.
        if (value >= 256) {
            return value < 2048;
        } else {
            return false;
        }
    }

    EntityDefinition getKitByCode(int code) {
        return EntityDefinition.getDefinition(code - 1594139203);
    }

    int unpackSlotIndex(int value) {
        // Adds 1536 in total, like packSlotIndex: 100 becomes 1636.
        int targetIndex = value - 512;
        return targetIndex + 2048;
    }

    Item2 getItemByIndex(int index) {
        return TilePaint.loadObjectDefinition(index - 328345449, -2104770005);
    }

    /**
     * Returns the live array. A write through it reaches the hash only after a rehash, and storing
     * a ColorTextureOverride that is not an ItemOverride throws ArrayStoreException.
     */
    public ColorTextureOverride[] getColorTextureOverrides() {
        return colorTextureOverrides;
    }

    /**
     * Live array, not a copy; edits through it need refreshComposition before models follow them.
     */
    public int[] getColors() {
        return colors;
    }

    /**
     * Returns the item id, or -1 for kits and empty slots: 6199 gives 4151, and 300 gives -1.
     */
    public int getEquipmentId(KitType type) {
        // type.getIndex() picks one of the 12 slots in the live array.
        int equipmentId = getEquipmentIds()[type.getIndex()];
        if (equipmentId < 2048) {
            return -1;
        } else {
            return equipmentId - 2048;
        }
    }

    /**
     * Live array; in-place edits through it need a refresh to reach the hash.
     */
    public int[] getEquipmentIds() {
        return equipmentIds;
    }

    /**
     * Decodes the stored gender.
     */
    public int getGender() {
        return gender * 557987011;
    }

    /**
     * Returns the kit index for kit ids only, and -1 for items and empty slots: 300 gives 44.
     */
    public int getKitId(KitType type) {
        int kitId = getEquipmentIds()[type.getIndex()];
        if (kitId >= 256 && kitId < 2048) {
            return kitId - 256;
        } else {
            return -1;
        }
    }

    /**
     * Decoded; -1 means no transform.
     */
    public int getTransformedNpcId() {
        return transformedNpcId * 683520727;
    }

    /**
     * Only gender 1 counts as female; every other value, not just 0, counts as not female.
     */
    public boolean isFemale() {
        return getGender() == 1;
    }

    /**
     * Recomputes the hash only. The constant passed is below the bound updateAppearanceHash
     * requires.
     */
    public void setHash() {
        updateAppearanceHash(-2136232268);
    }

    /**
     * No rehash is needed here, because every model path checks the transform before using the
     * hash.
     */
    public void setTransformedNpcId(int transformedNpcId) {
        // Encodes before storing, as every writer of this field does.
        this.transformedNpcId = transformedNpcId * 1593139431;
    }
}
