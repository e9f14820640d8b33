/*
 * Holds a target area given by a start tile and a size, and tests whether a tile is that start
 * tile; createDestination builds the one-tile case. The class also carries static helpers that do
 * not touch that state: setting a texture loader's brightness, reading a scene tile's decorative
 * object, removing a widget node along with the hashed nodes of its group, and passing a config's
 * fields to a menu click.
 */
package unnamed;

public class CookieState extends SceneJsonParser {

    static Sprite checkboxHoveredSprite;

    static String cachedText;

    public static final int SLOT_LIMIT = 23;

    static final int RETRY_LIMIT = 4;

    CookieState() {
    }

    /**
     * True only when (x, y) is the start tile; the collision map and the first argument are not
     * read, so a target wider than one tile still matches only its start corner.
     */
    @Override
    protected boolean onEntryA(int unused, int x, int y, CollisionMap2 collisionMap) {
        return startX * -1407500511 == x && y == startY * -475324681;
    }

    /**
     * The same start-tile test as onEntryA.
     */
    @Override
    protected boolean onEntryB(int unused, int x, int y, CollisionMap2 collisionMap) {
        return (startX * -1407500511 == x && y == startY * -475324681);
    }

    @Override
    protected boolean onEntryC(int unused, int x, int y, CollisionMap2 collisionMap, int check) {
        // The same test again, except that a check of 503838462 throws once x matches, and the
        // catch passes any runtime error to ErrorWrapper.wrap and throws the result.
        try {
            if (startX * -1407500511 == x) {
                if (check == 503838462) {
                    throw new IllegalStateException();
                }
                if (y == startY * -475324681) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bs.ap()");
        }
    }

    /**
     * The field is set before resetWith runs, so the reset sees the new brightness.
     */
    public static void setBrightness(TextureLoader loader, double brightness) {
        loader.brightness = brightness;
        loader.resetWith(248564921);
    }

    /**
     * An empty slot at [plane][x][y] gives null rather than an exception, but indices outside the
     * arrays still throw.
     */
    public static Bisector getBisector(final EntityVisibility visibility, final int plane, final int x, final int y) {
        SceneTile tile = visibility.tiles[plane][x][y];
        return tile == null ? null : tile.decorative;
    }

    /**
     * Marks the holder removed, unlinks it, optionally unloads its group, unlinks every node in
     * client.nodeTable whose hash carries the same group id, then refreshes the component keyed by
     * the holder's hash and last processes any pending region.
     */
    static final void removeSprite(final WidgetNodeImpl holder, final boolean removeEntry, final byte check) {
        client.markRemoved(holder, removeEntry);
        try {

            int groupId = holder.widgetId * -450283911;
            // The hash is narrowed to its low 32 bits for the component lookup, while the group
            // match below compares the high 16 bits of each node's hash.
            int hash = (int) holder.hash;
            StartSongTask.unlinkNode(holder);
            if (removeEntry) {
                UserSettings.fontSprite.unloadModelChecked(groupId, -1462724772);
            }

            LinkableNode node = client.nodeTable.firstNode();

            ComponentState hashNode;
            while ((hashNode = (ComponentState) node) != null) {
                // Any nonzero check throws as soon as the table holds a node.
                if (check != 0) {
                    throw new IllegalStateException();
                }
                // The group id sits in the top 16 bits of the node hash
                if (groupId == (hashNode.hash >> 48 & 0xFFFFL)) {
                    if (check != 0) {
                        throw new IllegalStateException();
                    }
                    StartSongTask.unlinkNode(hashNode);
                }

                node = client.nodeTable.nextNode();
            }

            // Only a component still found after the unlinking is refreshed; null means there is
            // nothing to mark.
            ComponentDef component = UserSettings.fontSprite.getModel(hash, (byte) -59);
            if (component != null) {
                if (check != 0) {
                    throw new IllegalStateException();
                }
                ModelRefresher.refreshComponent(component, -1436512334);
            }

            // A pendingId of -1 as read means no region is waiting.
            if (-1 != client.pendingId * 905001027) {
                ComparatorByPriority.processRegion(client.pendingId * 905001027, 1, -1547492899);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bs.nr()");
        }
    }

    /**
     * A null config does nothing, and a check at or below -1221806370 throws. Otherwise the
     * padding, x, height, depth, y and width of the config, then its name and label, go to
     * handleMenuClick in that order, followed by the click point.
     */
    static final void applyMenuClick(final ClientConfig config, final int x, final int y, final int check) {
        if (config != null) {
            try {
                if (check <= -1221806370) {
                    throw new IllegalStateException();
                }

                MenuAction2.handleMenuClick(config.padding * -72210831, config.x * 1118476265,
                        config.height * -550876181, config.depth * 1920339353,
                        config.y * 1589067211, config.width * 1147961811,
                        config.name, config.label, x, y, (byte) -86);
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "bs.ld()");
            }

        }
    }


    /** The route target of a walk to the tile (x, y): that one tile. */
    static CookieState createDestination(int x, int y, byte guard) {
        CookieState destination = new CookieState();
        destination.startX = x * -1041169183;
        destination.startY = y * 367723207;
        destination.sizeX = 1 * -1290831353;
        destination.sizeY = 1 * -1501351167;
        return destination;
    }

    /**
     * The settings value GameCanvas.setCookie stores; the web address carries it as its "/p=" part.
     */
    static String label;
}
