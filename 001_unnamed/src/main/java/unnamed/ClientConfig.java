package unnamed;

import java.util.function.Consumer;

import net.runelite.api.MenuEntry;

/**
 * The menu action being clicked, copied out of the minimenu (TextReset.copyMenuAction) so that
 * MenuAction2.handleMenuClick can rebuild a missing entry; the int fields are encoded. Also sets
 * the login screen's response lines.
 */
public class ClientConfig {
	static ClientConfig current;
	int padding, x, height, depth, y, width;
	String name, label;
	boolean enabled;
	Consumer<MenuEntry> listener;

	int getPadding() { return padding * -72210831; }
	int getX() { return x * 1118476265; }
	int getHeight() { return height * -550876181; }
	int getDepth() { return depth * 1920339353; }
	int getY() { return y * 1589067211; }
	int getWidth() { return width * 1147961811; }
	String getName() { return name; }
	String getLabel() { return label; }

	/** Shows the three message lines of the current login screen. */
	static void setCredentials(String line1, String line2, String line3, int guard) {
		ClientState.messageLine1 = line1;
		ClientState.messageLine2 = line2;
		ClientState.messageLine3 = line3;
	}
}
