/*
 * Adds a third intrusive doubly linked list through prevSub and nextSub, plus a long sortKey. Both
 * unlink methods splice the neighbours together and null the node's links, and they do nothing
 * when prevSub is already null.
 */
package unnamed;

public class SubLinkedNode extends LinkedNode
{
	/**
	 * Static form of unlinkSelf; it needs a non-null node.
	 */
	public static void unlinkNode(SubLinkedNode n)
	{
		if (n.prevSub == null)
		{
			return;
		}

		n.prevSub.nextSub = n.nextSub;
		n.nextSub.prevSub = n.prevSub;
		n.nextSub = null;
		n.prevSub = null;
	}

	public void unlinkSelf()
	{
		if (this.prevSub == null)
		{
			return;
		}

		this.prevSub.nextSub = this.nextSub;
		this.nextSub.prevSub = this.prevSub;
		this.nextSub = null;
		this.prevSub = null;
	}

	public SubLinkedNode nextSub;
	public SubLinkedNode prevSub;
	public long sortKey;
}
