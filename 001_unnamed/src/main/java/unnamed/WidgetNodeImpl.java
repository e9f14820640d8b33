/*
 * Linked-list node that exposes a widget id and modal mode through RuneLite's WidgetNode, plus
 * static helpers for layout modes and the client's active menu. Both getters multiply their field
 * by a constant, so the fields never hold the plain values.
 */
package unnamed;

import net.runelite.api.WidgetNode;

public class WidgetNodeImpl extends LinkableNode implements WidgetNode {
	static Frame2 leftTitleSprite;
	int modalMode;
	int widgetId;
	boolean hidden;
	static final boolean DEBUG = false;
	static final int MAX_MODE = 40;

	WidgetNodeImpl() {
		this.hidden = false;
	}

	static LayoutMode[] getAllModes(int padding) {
		try {
			return new LayoutMode[]{LayoutMode.NONE, LayoutMode.FIRST, LayoutMode.SECOND, LayoutMode.THIRD, LayoutMode.FOURTH, LayoutMode.FIFTH, LayoutMode.SIXTH, LayoutMode.SEVENTH, LayoutMode.EIGHTH, LayoutMode.NINTH, LayoutMode.TENTH, LayoutMode.ELEVENTH, LayoutMode.TWELFTH, LayoutMode.THIRTEENTH, LayoutMode.FOURTEENTH, LayoutMode.FIFTEENTH, LayoutMode.SIXTEENTH};
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cz.ap(" + ')');
		}
	}

	static void setActiveMenu(ObjectPool menu, int flag) {
		try {
			if (client.activeMenu == menu) {
				// Reassigning the current menu returns early only when flag is -1451334217; any
				// other flag throws here, and the catch rethrows it wrapped.
				if (flag != -1451334217) {
					throw new IllegalStateException();
				}

				return;
			}

			client.activeMenu = menu;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cz.hh(" + ')');
		}
	}

	public int getId() {
		return this.widgetId * -450283911;
	}

	public int getModalMode() {
		return this.modalMode * -2106237637;
	}
}
