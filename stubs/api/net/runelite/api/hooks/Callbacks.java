// Stand-in for the API, written from this project's callers.
package net.runelite.api.hooks;

import java.util.List;

import jvva.awt.Graphics;
import jvva.awt.event.KeyEvent;
import jvva.awt.event.MouseEvent;
import jvva.awt.event.MouseWheelEvent;
import net.runelite.api.MainBufferProvider;
import net.runelite.api.Renderable;
import net.runelite.api.WorldView;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetItem;

public interface Callbacks
{
	void post(Object event);
	void postDeferred(Object event);
	boolean isRuneLiteClientOutdated();
	void tick();
	void tickEnd();
	void serverTick();
	void frame();
	void draw(MainBufferProvider provider, Graphics graphics, int x, int y);
	boolean draw(Renderable renderable, boolean drawingUI);
	void drawScene();
	void drawAboveOverheads();
	void drawInterface(int groupId, List<WidgetItem> items);
	void drawLayer(Widget layer, List<WidgetItem> items);
	void error(String message, Throwable throwable);
	void openUrl(String url);
	MouseEvent mousePressed(MouseEvent event);
	MouseEvent mouseReleased(MouseEvent event);
	MouseEvent mouseClicked(MouseEvent event);
	MouseEvent mouseEntered(MouseEvent event);
	MouseEvent mouseExited(MouseEvent event);
	MouseEvent mouseMoved(MouseEvent event);
	MouseEvent mouseDragged(MouseEvent event);
	MouseWheelEvent mouseWheelMoved(MouseWheelEvent event);
	void keyPressed(KeyEvent event);
	void keyReleased(KeyEvent event);
	void keyTyped(KeyEvent event);

	// A world view is about to be removed; an implementation that tracks views drops it here.
	default void despawnWorldView(WorldView worldView)
	{
	}
}
