/*
 * Computes minimenu row height and text offsets for a configurable spacing, and keeps the open
 * native menu and its open submenu sized and scrolled to match. rawRow derives the row from the
 * configured spacing and the current font, returns -1 when either is unusable, and on the client
 * thread resizes the menu through syncBounds. The other metric methods map -1 to fixed fallbacks
 * and otherwise derive from the row and font. executeOrDelegate runs the shared executor and, for
 * opcode 3213 with selector 13 or 14, calls refresh to re-measure the menu natively and clamp
 * scroll.
 */
package unnamed;

import com.lanvitix.mobile.compat.OsrsMobileVmCompat;
import com.lanvitix.mobile.inputoption.NativeMinimenuOptions;
import com.lanvitix.mobile.minimenu.OriginalMinimenuGeometry;

/**
 * Minimenu row metrics and bounds for the native 629 client. A negative row
 * height selects the built-in default for each metric.
 */
public final class Native629MinimenuLayout {

    private Native629MinimenuLayout() {
    }

    /**
     * Returns early when no menu is open; height, y and scroll are rewritten only when the
     * computed height differs from the stored one, so repeated calls with the same row change
     * nothing.
     */
    static void syncBounds(final int row) {
        if (!client.menuOpen || client.menu == null) {
            return;
        }
        final MessageLine menu = client.menu;
        final int rowHeight = row(row);
        final int viewport = GameClient.frameHeight * -1725306701;
        final int header = menu.hasHeader
                ? measureHeader(row) : 0;
        // Rows times row height, plus 4, plus the header: for example, 5 rows at the default 15
        // with the default 18 header gives 5*15+4+18 = 97.
        final int contentHeight = menu.count * -1865588633 * rowHeight + 4 + header;
        if (menu.height * 616023513 != contentHeight) {
            menu.height = contentHeight * 1775528553;
            // Clamps y into 0 to viewport minus height so the menu stays on screen; a menu taller
            // than the viewport is pinned to 0.
            menu.y = Math.max(0, Math.min(
                    menu.y * 724523633,
                    Math.max(0, viewport - contentHeight))) * -1252972911;
            // Overflow in rows, rounded up: a content height of 97 in a 60-pixel viewport at row
            // 15 gives (97-60+14)/15 = 3.
            client.menuMaxScroll = Math.max(0,
                    (contentHeight - viewport + rowHeight - 1) / rowHeight);
            client.menuScroll = Math.min(
                    client.menuMaxScroll,
                    Math.max(0, client.menuScroll));
        }
        final int selected = menu.openSubmenuIndex * -1117482013;
        // Submenu work is skipped when the open index is negative, out of range, or points at an
        // empty slot.
        if (selected < 0 || selected >= menu.subMenus.length
                || menu.subMenus[selected] == null) {
            return;
        }
        final MessageLine submenu = menu.subMenus[selected];
        final int submenuHeader = submenu.hasHeader
                ? measureHeader(row) : 0;
        final int submenuHeight = submenu.count * -1865588633 * rowHeight
                + 4 + submenuHeader;
        if (submenu.height * 616023513 != submenuHeight) {
            submenu.height = 1775528553 * submenuHeight;
            // The submenu's y starts from the parent's y plus an offset built from the parent's
            // row count, the selected index and the parent scroll, and is then clamped on screen
            // like the parent.
            submenu.y = Math.max(0, Math.min(
                    menu.y * 724523633 + (menu.count * -1865588633 - 1
                            - selected - client.menuScroll) * rowHeight,
                    Math.max(0, viewport - submenuHeight))) * -1252972911;
            client.submenuMaxScroll = Math.max(0,
                    (submenuHeight - viewport + rowHeight - 1) / rowHeight);
            client.submenuScroll = Math.min(
                    client.submenuMaxScroll,
                    Math.max(0, client.submenuScroll));
        }
    }

    public static int rawRow() {
        final int configured = NativeMinimenuOptions.spacing(ReflectionPacker.client);
        final ClippedRasterizer raster = FriendEntry.font;
        // Negative spacing, or a font with a negative ascent or descent or a non-positive sum,
        // yields -1, the default marker that every metric method checks; a null font still goes
        // through rowHeight with zero metrics.
        final int row = configured < 0
                || raster != null
                && (raster.ascent < 0 || raster.descent < 0
                || raster.ascent + raster.descent <= 0)
                ? -1 : OriginalMinimenuGeometry
                .rowHeight(raster != null, raster == null ? 0 : raster.ascent,
                        raster == null ? 0 : raster.descent, 1, configured);
        // Bounds are synced only from the client thread; other callers get the row with no side
        // effects.
        if (ReflectionPacker.client != null
                && ReflectionPacker.client.isClientThread()) {
            syncBounds(row);
        }
        return row;
    }

    public static int row(final int row) {
        return row < 0 ? 15 : row;
    }

    /**
     * One less than the effective row, for example 14 at the default.
     */
    public static int roundedRow(final int row) {
        return row(row) - 1;
    }

    public static int header(final int row) {
        return row < 0 ? 17 : OriginalMinimenuGeometry.headerHeight(true, row);
    }

    public static int requestedY(final MessageLine menu, final int screen,
                                 final int index) {
        if (index < 0 || menu == null) {
            return screen;
        }
        return OriginalMinimenuGeometry.requestedY(screen,
                menu.count * -1865588633,
                NativeMinimenuOptions.start(ReflectionPacker.client), index,
                menu.hasHeader ? header(index) : 0, 1, 1, 1);
    }

    /**
     * Centers the font in the row: row 20 with the fallback metrics 12 and 3 gives (20-15)/2+12 =
     * 14, and below then gives 20-14 = 6.
     */
    public static int above(final int row) {
        if (row < 0) {
            return 13;
        }
        final ClippedRasterizer raster = FriendEntry.font;
        final int ascent = raster == null ? 12 : raster.ascent;
        final int descent = raster == null ? 3 : raster.descent;
        return (row - ascent - descent) / 2 + ascent;
    }

    public static int below(final int row) {
        if (row < 0) {
            return 3;
        }
        return row - above(row);
    }

    public static int base(final int row) {
        return row < 0 ? 14 : above(row) + 3;
    }

    /**
     * Header height plus base; the default 31 equals the default header of 17 plus the default
     * base of 14.
     */
    public static int drawBase(final int row) {
        return row < 0 ? 31 : header(row) + base(row);
    }

    public static int headerBase(final int row) {
        if (row < 0) {
            return 14;
        }
        final ClippedRasterizer raster = FriendEntry.font;
        final int ascent = raster == null ? 12 : raster.ascent;
        final int descent = raster == null ? 3 : raster.descent;
        return (header(row) - ascent - descent) / 2 + 1 + ascent;
    }

    /**
     * Shifts x by the header height minus 18, so x comes back unchanged when the header is 18.
     */
    public static int headerOffset(final int row, final int x) {
        return row < 0 ? x : x + header(row) - 18;
    }

    /**
     * Same as header except for the default, which is 18 here rather than 17.
     */
    public static int measureHeader(final int row) {
        return row < 0 ? 18 : header(row);
    }

    public static int highlightAbove(final int row) {
        return row < 0 ? 12 : above(row) - 1;
    }

    public static int executeOrDelegate(final int opcode,
                                        final OsrsMobileVmCompat.Stack stack,
                                        final OsrsMobileVmCompat.Backend delegate,
                                        final boolean clientScript) {
        // Opcode 3213 with 13 or 14 as the second-from-top int refreshes the
        // menu bounds once the shared executor has run.
        final boolean setFlag = opcode == 3213 && stack.intSize >= 2
                && (stack.ints[stack.intSize - 2] == 13
                || stack.ints[stack.intSize - 2] == 14);
        // The stack is read before delegating, so the check sees the arguments as they were when
        // the opcode began; the intSize of at least 2 keeps the index in range.
        final int result = NativeMinimenuOptions.executeOrDelegate(opcode,
                stack, delegate, clientScript);
        if (setFlag) {
            refresh();
        }
        return result;
    }

    static void refresh() {
        // rawRow already runs syncBounds on the client thread; after that the menu is re-measured
        // through its own measure, and y and scroll are clamped again from the resulting height.
        final int row = rawRow();
        if (row < 0 || !client.menuOpen
                || client.menu == null) {
            return;
        }
        final MessageLine menu = client.menu;
        menu.invalidate();
        menu.measure(null);
        final int viewport = GameClient.frameHeight * -1725306701;
        final int height = menu.height * 616023513;
        menu.y = Math.max(0, Math.min(menu.y * 724523633,
                Math.max(0, viewport - height))) * -1252972911;
        client.menuMaxScroll = Math.max(0,
                (height - viewport + row - 1) / row);
        client.menuScroll = Math.min(
                client.menuMaxScroll,
                Math.max(0, client.menuScroll));
        final int selected = menu.openSubmenuIndex * -1117482013;
        if (selected >= 0 && selected < menu.subMenus.length
                && menu.subMenus[selected] != null) {
            final MessageLine child = menu.subMenus[selected];
            // Here the submenu's height and position come from layoutBeside instead of the
            // arithmetic used in syncBounds.
            child.layoutBeside(menu, (byte) -77);
            client.submenuMaxScroll = Math.max(0,
                    (child.height * 616023513 - viewport + row - 1) / row);
            client.submenuScroll = Math.min(
                    client.submenuMaxScroll,
                    Math.max(0, client.submenuScroll));
        }
        // invalidate runs both before measuring and after the submenu layout.
        menu.invalidate();
    }
}
