/*
 * Forward iterator over a NodeList whose nodes are chained through next2 from a sentinel. It
 * starts at sentinel.next2 and, once it reaches the sentinel, stays parked there. From then on
 * next() returns null instead of throwing. remove() unlinks the last returned node through unlink2
 * and may be called only once per next(). blitClipped draws a Frame2 into Rasterizer3's pixel
 * buffer. It trims the frame against Frame2's clip bounds before handing the visible rectangle to
 * blendPixels.
 */
package unnamed;

import java.util.Iterator;

public class LinkedNodeIterator implements Iterator {

	LinkedNode lastReturned = null;
	NodeList owner;
	LinkedNode nextNode;

	LinkedNodeIterator(NodeList list) {
		owner = list;
		nextNode = owner.sentinel.next2;
		lastReturned = null;
	}

	public Object step() {
		LinkedNode node = nextNode;
		// At the end nextNode stays on the sentinel and null is recorded as lastReturned, so a
		// remove() right after throws IllegalStateException.
		if (node == owner.sentinel) {
			nextNode = owner.sentinel;
			node = null;
		} else
			nextNode = node.next2;
		lastReturned = node;
		return node;
	}

	@Override
	public Object next() {
		LinkedNode node = nextNode;
		if (node == owner.sentinel) {
			nextNode = owner.sentinel;
			node = null;
		} else
			nextNode = node.next2;
		lastReturned = node;
		return node;
	}

	public static LinkableNode nextFrom(HashTableIterator iterator) {
		if (iterator == null)
			iterator.firstNode();
		// Rewinds the table iterator before reading, so the result is the first node whatever
		// position the iterator was left at.
		HashTableIterator.rewind(iterator);
		return (LinkableNode) iterator.next();
	}

	public boolean hasNodes() {
		return nextNode != owner.sentinel;
	}

	public boolean isNotAtEnd() {
		return nextNode != owner.sentinel;
	}

	@Override
	public boolean hasNext() {
		return nextNode != owner.sentinel;
	}

	public void removeLastReturned() {
		if (lastReturned == null)
			throw new IllegalStateException();
		lastReturned.unlink2();
		lastReturned = null;
	}

	public void unlinkLastReturned() {
		if (lastReturned == null)
			throw new IllegalStateException();
		lastReturned.unlink2();
		lastReturned = null;
	}

	@Override
	public void remove() {
		if (lastReturned == null)
			throw new IllegalStateException();
		lastReturned.unlink2();
		lastReturned = null;
	}

	/**
	 * When mode equals the constant the frame goes through drawAt. Any other mode is clipped here
	 * and blended with modeArg.
	 */
	public static void blitClipped(Frame2 frame, int x, int y, int mode,
			int modeArg) {
		if (frame == null)
			frame.drawScaled(x, x, x, x);
		if (mode == -2032840093) {
			frame.drawAt(x, y);
		} else {
			int drawX = x + frame.offsetX;
			int drawY = y + frame.offsetY;
			// Row-major index into the destination buffer, where one row spans Rasterizer3.width
			// pixels.
			int destOffset = drawX + drawY * Rasterizer3.width;
			int skippedRows = 0;
			int drawHeight = frame.height;
			int drawWidth = frame.width;
			int destStep = Rasterizer3.width - drawWidth;
			int srcOffset = 0;
			// Rows above clipTop are dropped by moving both offsets down whole rows. With drawY =
			// -2 and clipTop = 0, two rows are skipped and srcOffset grows by 2 * frame.width.
			if (drawY < Frame2.clipTop) {
				skippedRows = Frame2.clipTop - drawY;
				drawHeight -= skippedRows;
				drawY = Frame2.clipTop;
				srcOffset += skippedRows * frame.width;
				destOffset += skippedRows * Rasterizer3.width;
			}
			if (drawY + drawHeight > Frame2.clipBottom)
				drawHeight -= drawY + drawHeight - Frame2.clipBottom;
			int srcStep = 0;
			// Columns left of clipLeft are dropped once, at the start. The skipped count is also
			// added to both row steps so every later row skips them too. With frame width 10,
			// drawX = -3 and clipLeft 0, drawWidth becomes 7 and destStep becomes width - 7.
			if (drawX < Frame2.clipLeft) {
				srcStep = Frame2.clipLeft - drawX;
				drawWidth -= srcStep;
				drawX = Frame2.clipLeft;
				srcOffset += srcStep;
				destOffset += srcStep;
				destStep += srcStep;
			}
			// Right-edge overflow only narrows the row and widens both steps; the start offsets
			// stay unchanged.
			if (drawX + drawWidth > Frame2.clipRight) {
				int overflow = drawX + drawWidth - Frame2.clipRight;
				drawWidth -= overflow;
				srcStep += overflow;
				destStep += overflow;
			}
			// A frame lying wholly outside the clip area leaves a width or height of zero or less
			// and draws nothing.
			if (drawWidth > 0 && drawHeight > 0) {
				Frame2.blendPixels(Rasterizer3.pixels, frame.pixels, 0, srcOffset, destOffset, drawWidth, drawHeight, destStep,
						srcStep, mode, modeArg);
			}
		}
	}
}
