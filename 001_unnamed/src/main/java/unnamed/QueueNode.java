/*
 * A linked queue node. payload and state are volatile, so other threads see writes to them.
 */
package unnamed;

public class QueueNode {

	public static final int MODE_WRITE = 2;
	public static final int MODE_READ = 1;

	int size;
	QueueNode next;
	public int index;
	public volatile Object payload;
	Object value;
	public volatile int state = 0;

	QueueNode() {}
}
