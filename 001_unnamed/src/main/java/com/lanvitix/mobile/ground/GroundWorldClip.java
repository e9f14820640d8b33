/*
 * Collects screen rectangles covered by native panels while interface 601 is on top, so that
 * ground text is not painted over them. rectangles builds x0, y0, x1, y1 quadruples with exclusive
 * right and bottom edges from fixed component ids. mask attaches these to a PixelSurface, and
 * ownedRoot hides a widget root whose drawn content touches any of them. Geometry that cannot be
 * resolved clips the whole viewport instead, and the work must run on the client thread.
 */
package com.lanvitix.mobile.ground;

import java.util.Arrays;

import net.runelite.api.Client;
import net.runelite.api.FontTypeFace;
import net.runelite.api.HashTable;
import net.runelite.api.Point;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetType;

/** Scene-independent clipping for native fullscreen interfaces opened over the world view. */
public final class GroundWorldClip {
	/**
	 * Group 601 is shifted into the upper 16 bits, and OR-ing in a child index gives a packed
	 * component id.
	 */
	private static final int DISPLAY_ROOT = 601 << 16;

	private GroundWorldClip() { }

	/**
	 * Returns the input surface when another interface is on top or nothing is blocked; otherwise
	 * it returns a new surface with the same pixels and bounds plus the rectangles.
	 */
	public static PixelSurface mask(PixelSurface s, Client client) {
		if (s == null || client.getTopLevelInterfaceId() != 601) return s;
		int[] r = rectangles(client);
		return r.length == 0 ? s : new PixelSurface(s.pixels, s.width, s.height, s.left, s.top, s.right, s.bottom, r);
	}

	public static void ownedRoot(Client client, Widget root) {
		if (client.getTopLevelInterfaceId() != 601) return;
		int[] r = rectangles(client); if (root.isSelfHidden() || r.length == 0) return;
		// Root bounds are computed in long and clipped to the viewport, and a root lying wholly
		// outside the viewport is left alone.
		long X = (long) client.getViewportXOffset() + root.getOriginalX();
		long Y = (long) client.getViewportYOffset() + root.getOriginalY();
		long x0 = Math.max(X, client.getViewportXOffset()), y0 = Math.max(Y, client.getViewportYOffset());
		long x1 = Math.min(X + root.getWidth(), (long) client.getViewportXOffset() + client.getViewportWidth());
		long y1 = Math.min(Y + root.getHeight(), (long) client.getViewportYOffset() + client.getViewportHeight());
		if (x1 <= x0 || y1 <= y0) return; Widget[] children = root.getDynamicChildren();
		// If the authoritative child array is unavailable, failing closed is safer
		// than painting text over a mounted native panel.
		boolean occupied = children == null ? overlap(r, x0, y0, x1, y1) : false;
		if (children != null) {
			// Any child whose visible content overlaps a rectangle hides the root; this method
			// never unhides it.
			for (Widget child : children) if (child != null && occupied(child, X + child.getRelativeX(), Y + child.getRelativeY(), x0, y0, x1, y1, r, 0)) { occupied = true; break; }
		}
		if (occupied) root.setHidden(true);
	}

	/**
	 * Edges are inclusive on the left and top and exclusive on the right and bottom; a null array
	 * blocks nothing.
	 */
	public static boolean blocked(int[] r, int X, int Y) {
		if (r != null) for (int i = 0; i < r.length; i += 4) if (X >= r[i] && X < r[i + 2] && Y >= r[i + 1] && Y < r[i + 3]) return true;
		return false;
	}

	private static boolean overlap(int[] r, long x0, long y0, long x1, long y1) {
		if (x1 <= x0 || y1 <= y0) return false;
		for (int i = 0; i < r.length; i += 4) if (x0 < r[i + 2] && x1 > r[i] && y0 < r[i + 3] && y1 > r[i + 1]) return true;
		return false;
	}

	/**
	 * An id of -1 accepts whatever interface is mounted at the hash.
	 */
	private static boolean mounted(Client c, int hash, int id) {
		HashTable t = c.getComponentTable(); WidgetNode n = t == null ? null : (WidgetNode) t.get(hash);
		return n != null && n.getHash() == hash && (id < 0 || n.getId() == id);
	}

	private static boolean occupied(Widget root, long X, long Y, long x0, long y0, long x1, long y1, int[] r, int depth) {
		if (root.isSelfHidden()) return false; int width = root.getWidth(), height = root.getHeight(); if (width <= 0 || height <= 0) return false;
		if (depth > 16) return overlap(r, x0, y0, x1, y1);
		if (root.getType() == WidgetType.LAYER) {
			// A layer narrows the window to its own bounds before its children are tested, so
			// content outside the layer is ignored.
			x0 = Math.max(x0, X); y0 = Math.max(y0, Y); x1 = Math.min(x1, X + width); y1 = Math.min(y1, Y + height);
			if (x1 <= x0 || y1 <= y0) return false; Widget[] children = root.getDynamicChildren();
			if (children != null) for (Widget child : children) if (child != null && occupied(child, X + child.getRelativeX(), Y + child.getRelativeY(), x0, y0, x1, y1, r, depth + 1)) return true;
			return false;
		}
		if (root.getType() == WidgetType.TEXT) {
			// Text is measured exactly only for this one layout and for characters 32 to 255 other
			// than < and @; any other text falls back to the whole widget box.
			String text = root.getText(); if (text == null || text.isEmpty()) return false; if (text.length() > 2048 || root.getFontId() != 495 || height != 17 || root.getYTextAlignment() != 1 || root.getLineHeight() != 0) return overlap(r, x0, y0, x1, y1); for (int i = 0; i < text.length(); i++) { char ch = text.charAt(i); if (ch < 32 || ch > 255 || ch == '<' || ch == '@') return overlap(r, x0, y0, x1, y1); }
			FontTypeFace font = root.getFont(); if (font == null || font.getBaseline() != 12) return overlap(r, x0, y0, x1, y1); int textWidth = font.getTextWidth(text), align = root.getXTextAlignment();
			if (textWidth < 0 || textWidth > width || align < 0 || align > 2) return overlap(r, x0, y0, x1, y1); if (textWidth == 0) return false;
			// Alignment 1 centres the text and 2 right-aligns it, and a shadow adds one pixel.
			// Example: a width of 100 with text 40 wide, centred, moves X by 30.
			if (align == 1) X += (width - textWidth) / 2L; else if (align != 0) X += width - textWidth;
			int slop = root.getTextShadowed() ? 1 : 0; return overlap(r, Math.max(x0, X), Math.max(y0, Y), Math.min(x1, X + textWidth + slop), Math.min(y1, Y + height));
		}
		if (root.getType() == WidgetType.GRAPHIC && root.getSpriteId() < 0 && root.getItemId() < 0 && root.getOnOpListener() == null) return false;
		return overlap(r, Math.max(x0, X), Math.max(y0, Y), Math.min(x1, X + width), Math.min(y1, Y + height));
	}

	private static int add(Client c, int id, int[] r, int size) {
		// Walks up the parent chain, intersecting the widget's own bounds with those of type-0
		// ancestors. A hidden or zero-size link adds no rectangle.
		Widget w = c.getWidget(id); if (w == null) return size; long x0 = Long.MIN_VALUE, y0 = Long.MIN_VALUE, x1 = Long.MAX_VALUE, y1 = Long.MAX_VALUE;
		int depth = 0;
		for (Widget n = w, p; n != null; n = p) {
			// A too deep or stale parent chain cannot be trusted; clip the whole viewport instead.
			if (++depth > 64 || c.getWidget(n.getId()) != n) return uncertain(c, r, size);
			if (n.isSelfHidden()) return size; Point point = n.getCanvasLocation(); int width = n.getWidth(), height = n.getHeight();
			if (width <= 0 || height <= 0) return size; if (point == null || point.getX() == -1 && point.getY() == -1) return uncertain(c, r, size);
			if (n == w || n.getType() == 0) { x0 = Math.max(x0, point.getX()); y0 = Math.max(y0, point.getY()); x1 = Math.min(x1, (long) point.getX() + width); y1 = Math.min(y1, (long) point.getY() + height); if (x1 <= x0 || y1 <= y0) return size; }
			// A chain whose top widget lies outside group 601 falls back to the whole viewport.
			p = n.getParent(); if (p == null && n.getId() >>> 16 != 601) return uncertain(c, r, size);
		}
		if (x0 < Integer.MIN_VALUE || y0 < Integer.MIN_VALUE || x1 > Integer.MAX_VALUE || y1 > Integer.MAX_VALUE) return uncertain(c, r, size);
		r[size++] = (int) x0; r[size++] = (int) y0; r[size++] = (int) x1; r[size++] = (int) y1; return size;
	}

	private static int uncertain(Client c, int[] r, int size) {
		int X = c.getViewportXOffset(), Y = c.getViewportYOffset();
		long x1 = (long) X + c.getViewportWidth(), y1 = (long) Y + c.getViewportHeight();
		r[size++] = X; r[size++] = Y; r[size++] = (int) Math.min(Integer.MAX_VALUE, x1); r[size++] = (int) Math.min(Integer.MAX_VALUE, y1); return size;
	}

	private static int[] rectangles(Client c) {
		if (!c.isClientThread()) throw new IllegalStateException("Ground clipping requires client thread");
		// The 32 ints hold eight quadruples, and at most seven add calls run below (one, two,
		// three and one), so the array cannot overflow.
		int[] r = new int[32]; int n = add(c, DISPLAY_ROOT | 111, r, 0);
		if (mounted(c, DISPLAY_ROOT | 49, 162)) n = add(c, 162 << 16 | 34, r, add(c, 162 << 16 | 1, r, n));
		for (int i = 27; i <= 29; i++) { int id = DISPLAY_ROOT | i; if (mounted(c, id, -1)) n = add(c, id, r, n); }
		int child = DISPLAY_ROOT | 131;
		// If 5166 is mounted at component 131, its root widget is used when it exists, otherwise
		// component 131 itself.
		if (mounted(c, child, 5166)) n = add(c, c.getWidget(5166, 0) != null ? (5166 << 16) : child, r, n);
		else if (mounted(c, child, -1)) n = add(c, child, r, n);
		return Arrays.copyOf(r, n);
	}
}
