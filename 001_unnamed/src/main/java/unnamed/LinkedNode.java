/*
 * A linkable node that also sits on a second intrusive doubly linked list through prev2 and next2,
 * and carries a long key. Both unlink methods splice the neighbours together and clear the node's
 * own links.
 */
package unnamed;

public class LinkedNode extends LinkableNode
{
	public void unlink2()
	{
		// A node that is not on the list has a null prev2, so unlinking it again does nothing.
		if (this.prev2 == null)
		{
			return;
		}

		this.prev2.next2 = this.next2;
		this.next2.prev2 = this.prev2;
		this.next2 = null;
		this.prev2 = null;
	}

	public void unlinkAlt()
	{
		if (this.prev2 == null)
		{
			return;
		}

		this.prev2.next2 = this.next2;
		this.next2.prev2 = this.prev2;
		this.next2 = null;
		this.prev2 = null;
	}

	public void remove()
	{
		this.unlink2();
	}

	public LinkedNode getNext2()
	{
		return this.next2;
	}

	public long key;
	public LinkedNode prev2;
	public LinkedNode next2;
}
