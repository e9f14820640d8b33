/*
 * Declares the abstract contract for metric objects built on Tween, where subclasses supply
 * integer geometry, position, depth, indexed values and counts.
 */
package unnamed;

public abstract class BaseMetrics extends Tween {
	/**
	 * Both ints pass straight to the Tween constructor.
	 */
	BaseMetrics(int first, int second) {
		super(first, second);
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getX();

	public abstract int getY();

	public abstract int getDepth();

	public abstract int getValueAt(int index);

	public abstract int getLength();

	public abstract int getOffset();

	public abstract int readByte(byte value);

	public abstract int getSlot(int index);

	public abstract int getCount();
}
