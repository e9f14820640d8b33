package unnamed;

import java.util.Iterator;

/**
 * Walks a ChainedHashTable bucket by bucket, as HashTableIterator walks an IndexedHashTable.
 * bucketIndex is one past the bucket being walked; nextNode equal to that bucket's sentinel means
 * the bucket is used up.
 */
public class ChainedHashTableIterator implements Iterator
{
	final ChainedHashTable table;

	int bucketIndex = 1;

	LinkableNode nextNode;

	LinkableNode lastReturned;

	public ChainedHashTableIterator(ChainedHashTable table)
	{
		this.table = table;
		this.nextNode = table.buckets[0].next;
	}

	public boolean hasNext()
	{
		while (nextNode == table.buckets[bucketIndex - 1])
		{
			if (bucketIndex >= table.bucketCount)
			{
				return false;
			}
			nextNode = table.buckets[bucketIndex++].next;
		}
		return true;
	}

	// Returns null when exhausted, as HashTableIterator does.
	public Object next()
	{
		if (!hasNext())
		{
			return null;
		}
		lastReturned = nextNode;
		nextNode = nextNode.next;
		return lastReturned;
	}

	public void remove()
	{
		if (lastReturned == null)
		{
			throw new IllegalStateException();
		}
		StartSongTask.unlinkNode(lastReturned);
		lastReturned = null;
	}
}
