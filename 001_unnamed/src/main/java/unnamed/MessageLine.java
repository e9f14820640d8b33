package unnamed;

import net.runelite.api.Menu;
import net.runelite.api.MenuEntry;

/**
 * A minimenu: its entries in parallel arrays (the last entry is drawn at the top), the sub-menus
 * opened from entries, and its bounds. count, y, height and openSubmenuIndex hold encoded values;
 * callers multiply them by the field's key.
 */
public final class MessageLine implements Menu {
	static final int CAPACITY = 500;
	final boolean hasHeader;
	int count;
	int x, y, width, height;
	int openSubmenuIndex = -990988747;
	final int[] opcodes = new int[CAPACITY];
	final int[] identifiers = new int[CAPACITY];
	final int[] params0 = new int[CAPACITY];
	final int[] params1 = new int[CAPACITY];
	final int[] itemIds = new int[CAPACITY];
	final int[] worldViewIds = new int[CAPACITY];
	final String[] options = new String[CAPACITY];
	final String[] targets = new String[CAPACITY];
	final boolean[] shiftClicks = new boolean[CAPACITY];
	final MessageLine[] subMenus = new MessageLine[CAPACITY];
	final Entry[] entries = new Entry[CAPACITY];
	/** Set when an entry changes; measure recomputes the size once. */
	boolean dirty = true;

	MessageLine(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	/** Appends an entry and returns its index, or -1 when the menu is full. */
	int addOption(String option, String target, int opcode, int identifier, int param0, int param1, int itemId,
			boolean shiftClick, int worldViewId, int guard) {
		int index = count * -1865588633;
		if (index >= CAPACITY) {
			return -1;
		}
		set(index, option, target, opcode, identifier, param0, param1, itemId, shiftClick, worldViewId);
		count = (index + 1) * -1286620329;
		return index;
	}

	int insert(String option, String target, int opcode, int identifier, int param0, int param1, int itemId,
			boolean shiftClick, int worldViewId, int guard) {
		return addOption(option, target, opcode, identifier, param0, param1, itemId, shiftClick, worldViewId, guard);
	}

	void set(int index, String option, String target, int opcode, int identifier, int param0, int param1,
			int itemId, boolean shiftClick, int worldViewId) {
		options[index] = option;
		targets[index] = target;
		opcodes[index] = opcode;
		identifiers[index] = identifier;
		params0[index] = param0;
		params1[index] = param1;
		itemIds[index] = itemId;
		shiftClicks[index] = shiftClick;
		worldViewIds[index] = worldViewId;
		subMenus[index] = null;
		if (entries[index] != null) {
			entries[index].listener = null;
		}
		dirty = true;
	}

	void refresh(int guard) {
		invalidate();
	}

	void invalidate() {
		dirty = true;
	}

	/** Sizes the menu to its widest entry and its rows in the given font (the default font when null). */
	void measure(ClippedRasterizer font) {
		if (!dirty) {
			return;
		}
		dirty = false;
		if (font == null) {
			font = FriendEntry.font;
		}
		int raw = Native629MinimenuLayout.rawRow();
		int row = Native629MinimenuLayout.row(raw);
		int widest = 0;
		for (int i = count * -1865588633 - 1; font != null && i >= 0; i--) {
			String text = text(i);
			widest = Math.max(widest, font.textWidth(text == null ? "" : text));
		}
		width = widest + 8;
		height = (count * -1865588633 * row + 4 + (hasHeader ? Native629MinimenuLayout.measureHeader(raw) : 0))
				* 1775528553;
	}

	/** Places this sub-menu to the right of its parent (or to its left when it would leave the frame). */
	void layoutBeside(MessageLine parent, byte guard) {
		measure(null);
		x = parent.x + parent.width;
		if (x + width > GameClient.frameWidth * -250679513) {
			x = parent.x - width;
		}
		int row = Native629MinimenuLayout.row(Native629MinimenuLayout.rawRow());
		int top = parent.y * 724523633 + (parent.count * -1865588633 - 1 - parent.openSubmenuIndex * -1117482013) * row;
		int frame = GameClient.frameHeight * -1725306701;
		y = Math.max(0, Math.min(top, frame - height * 616023513)) * -1252972911;
	}

	Entry entry(int index) {
		if (entries[index] == null) {
			entries[index] = new Entry(this, index);
		}
		return entries[index];
	}

	@Override
	public MenuEntry[] getMenuEntries() {
		MenuEntry[] result = new MenuEntry[count * -1865588633];
		for (int i = 0; i < result.length; i++) {
			result[i] = entry(i);
		}
		return result;
	}

	/** Rewrites the menu from the given entries, in order. */
	void setMenuEntries(MenuEntry[] menuEntries) {
		int n = Math.min(menuEntries.length, CAPACITY);
		Object[][] copy = new Object[n][];
		for (int i = 0; i < n; i++) {
			MenuEntry e = menuEntries[i];
			copy[i] = new Object[] {e.getOption(), e.getTarget(), e.getType().getId(), e.getIdentifier(),
					e.getParam0(), e.getParam1(), e.getItemId(), e.isForceLeftClick(), e.getWorldViewId(),
					e instanceof Entry ? ((Entry) e).listener : null};
		}
		for (int i = 0; i < n; i++) {
			Object[] c = copy[i];
			set(i, (String) c[0], (String) c[1], (Integer) c[2], (Integer) c[3], (Integer) c[4], (Integer) c[5],
					(Integer) c[6], (Boolean) c[7], (Integer) c[8]);
			entry(i).listener = (java.util.function.Consumer<MenuEntry>) c[9];
		}
		count = n * -1286620329;
	}

	/** Opens an empty entry at the index (negative counts from the end) and returns it. */
	@Override
	public MenuEntry createMenuEntry(int index) {
		int n = count * -1865588633;
		if (n >= CAPACITY) {
			return null;
		}
		if (index < 0) {
			index = n + index + 1;
		}
		index = Math.max(0, Math.min(index, n));
		for (int i = n; i > index; i--) {
			set(i, options[i - 1], targets[i - 1], opcodes[i - 1], identifiers[i - 1], params0[i - 1],
					params1[i - 1], itemIds[i - 1], shiftClicks[i - 1], worldViewIds[i - 1]);
			subMenus[i] = subMenus[i - 1];
			entry(i).listener = entry(i - 1).listener;
		}
		set(index, "", "", 0, 0, 0, 0, -1, false, -1);
		entry(index).listener = null;
		count = (n + 1) * -1286620329;
		return entry(index);
	}

	/** Empties the menu (the client's logout reset). */
	void reset(int guard) {
		count = 0;
		dirty = true;
	}

	/** An entry's row text: its option, then its target when it has one. */
	String text(int index) {
		return targets[index] == null || targets[index].isEmpty() ? options[index] : options[index] + " " + targets[index];
	}

	/**
	 * The entry whose row holds the point, or -1. The rows run down from the last entry, the
	 * first text baseline drawBase below the top (base without a header), and each row reaches
	 * above and below its baseline (Native629MinimenuLayout.above, below).
	 */
	int entryAt(int px, int py, int raw) {
		int n = count * -1865588633;
		int baseline = y * 724523633 + (hasHeader ? Native629MinimenuLayout.drawBase(raw) : Native629MinimenuLayout.base(raw));
		for (int p = 0; px > x && px < x + width && p < n; p++, baseline += Native629MinimenuLayout.row(raw)) {
			if (py > baseline - Native629MinimenuLayout.above(raw) && py < baseline + Native629MinimenuLayout.below(raw)) {
				return n - 1 - p;
			}
		}
		return -1;
	}

	/**
	 * Draws the open menu with the client's font: the box, its header bar, the rows' frame below
	 * the header, and one row per entry from the last one down, the row under the pointer
	 * highlighted.
	 */
	void draw() {
		int raw = Native629MinimenuLayout.rawRow();
		int top = y * 724523633, bottom = top + height * 616023513;
		int hovered = entryAt(InputState.mouseX * -41687009, InputState.mouseY * -1952176513, raw);
		Rasterizer3.fillRect(x, top, width, bottom - top, 0x5D5447);
		Rasterizer3.fillRect(x + 1, top + 1, width - 2, Native629MinimenuLayout.header(raw) - 1, 0);
		int rows = Native629MinimenuLayout.headerOffset(raw, top + 18);
		Rasterizer3.drawRect(x + 1, rows, width - 2, bottom - 1 - rows, 0);
		int baseline = top + (hasHeader ? Native629MinimenuLayout.drawBase(raw) : Native629MinimenuLayout.base(raw));
		for (int i = count * -1865588633 - 1; i >= 0; i--, baseline += Native629MinimenuLayout.row(raw)) {
			if (i == hovered) {
				Rasterizer3.blendRect(x + 2, baseline - Native629MinimenuLayout.highlightAbove(raw), width - 4,
						Native629MinimenuLayout.roundedRow(raw), 0xFFFFFF, 64);
			}
			FriendEntry.font.drawString(text(i), x + 3, baseline, 0xFFFFFF, 0);
		}
	}
}
