/*
 * Walks a NodeList forward from the node after the sentinel through next2 links. It keeps the node
 * it returned last so that remove, discard and deleteLast can unlink it once through unlink2. The
 * class also holds two static helpers. nextNodeOf prepares a ChainIterator and takes its next
 * element. drawSprite copies a sprite into the shared canvas, clipped to the Sprite clip
 * rectangle.
 */
import java.util.Iterator;

public class NodeListIterator implements Iterator {

	LinkNode2	lastReturned	= null;
	NodeList	list;
	/**
	 * Node the next call returns; set to null when the walk passes the sentinel.
	 */
	LinkNode2	next;

	NodeListIterator(NodeList list) {
		this.list = list;
		this.next = this.list.sentinel.next2;
		this.lastReturned = null;
	}

	public static LinkableNode nextNodeOf(ChainIterator iterator) {
		if (iterator == null) {
			iterator.reset();
		}

		// prepare runs before next, and the result is cast to LinkableNode, so an element of any
		// other type throws ClassCastException.
		ChainIterator.prepare(iterator);
		Object obj = iterator.next();
		return (LinkableNode) obj;
	}

	public static void drawSprite(Sprite sprite, int originX, int originY, int flags, int strideRows) {
		if (sprite == null) {
			sprite.setBounds(originX, originX, originX, originX);
		}

		// One exact flags value hands drawing to drawAt; every other value takes the clipped copy
		// below.
		if (flags == -2032840093) {
			sprite.drawAt(originX, originY);
		} else {
			int scanOrigin = originX + sprite.offsetX;
			int rowOrigin = originY + sprite.offsetY;
			// Row-major index of the first destination pixel in the canvas, which is Sprite.stride
			// pixels wide.
			int pixelOffset = scanOrigin + rowOrigin * Sprite.stride;
			int drawHeight = sprite.height;
			int drawWidth = sprite.width;
			// Canvas pixels skipped after each drawn row so the next row starts under the previous
			// one; it grows by every clipped column.
			int strideDelta = Sprite.stride - drawWidth;
			int clippedStep = Sprite.stride;
			int colorOffset = 0;
			int sourceSkip = 0;
			// Top clip drops the rows above clipTop. Example: with rowOrigin -2 and clipTop 0, two
			// rows go, and the source moves down 2 times width pixels while the destination moves
			// down 2 times stride.
			if (rowOrigin < Sprite.clipTop) {
				int clipRows = Sprite.clipTop - rowOrigin;
				drawHeight -= clipRows;
				rowOrigin = Sprite.clipTop;
				colorOffset += clipRows * drawWidth;
				pixelOffset += clipRows * clippedStep;
			}

			if (rowOrigin + drawHeight > Sprite.clipBottom) {
				drawHeight -= rowOrigin + drawHeight - Sprite.clipBottom;
			}

			int clipL = 0;
			// Left clip. Example: with scanOrigin -3, clipLeft 0, width 10 and stride 100,
			// drawWidth becomes 7, both starts shift by 3, sourceSkip becomes 3 and strideDelta
			// becomes 90 plus 3, which is 93.
			if (scanOrigin < Sprite.clipLeft) {
				clipL = Sprite.clipLeft - scanOrigin;
				drawWidth -= clipL;
				scanOrigin = Sprite.clipLeft;
				colorOffset += clipL;
				sourceSkip = clipL;
				strideDelta += clipL;
				pixelOffset += clipL;
			}

			// Right clip trims the overhang from the width and adds it to both per-row skips.
			if (scanOrigin + drawWidth > Sprite.clipRight) {
				int delta = scanOrigin + drawWidth - Sprite.clipRight;
				strideDelta += delta;
				sourceSkip += delta;
				drawWidth -= delta;
			}

			// A sprite that lies wholly outside the clip rectangle ends up with a width or height
			// of zero or less, and nothing is drawn.
			if (drawWidth > 0 && drawHeight > 0) {
				Sprite.drawRegion(Sprite.canvasPixels, sprite.pixels, 0, colorOffset, pixelOffset, drawWidth, drawHeight, strideDelta, sourceSkip, flags, strideRows);
			}
		}
	}

	public void deleteLast() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			this.lastReturned.unlink2();
			this.lastReturned = null;
		}
	}

	public boolean hasNodes() {
		// Compares only with the sentinel, so it gives no end signal once next has set this.next
		// to null.
		return this.next != this.list.sentinel;
	}

	public Object advanceNode() {
		LinkNode2 next = this.next;
		if (next == this.list.sentinel) {
			next = null;
			this.next = null;
		} else {
			this.next = next.next2;
		}

		this.lastReturned = next;
		return next;
	}

	public void discard() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			this.lastReturned.unlink2();
			this.lastReturned = null;
		}
	}

	public boolean hasPending() {
		return this.next != this.list.sentinel;
	}

	@Override
	public boolean hasNext() {
		return this.next != this.list.sentinel;
	}

	@Override
	public Object next() {
		LinkNode2 next = this.next;
		// At the sentinel this returns null and also clears lastReturned, so a following remove
		// throws.
		if (next == this.list.sentinel) {
			next = null;
			this.next = null;
		} else {
			this.next = next.next2;
		}

		this.lastReturned = next;
		return next;
	}

	@Override
	public void remove() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		} else {
			this.lastReturned.unlink2();
			this.lastReturned = null;
		}
	}

}
