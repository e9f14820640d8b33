/*
 * Walks every node of an IndexedHashTable bucket by bucket as a java.util.Iterator, keeping its
 * own position so several walks can run over one table. nextNode holds the node to hand out next
 * and bucketIndex is one past its bucket, so buckets[bucketIndex - 1] is the sentinel that ends
 * the current chain. hasNext may move ahead to the next non-empty bucket without consuming
 * anything, and next then returns that node. remove unlinks the node last returned by next, which
 * works because nextNode already points past it.
 */
package unnamed;

import java.util.Iterator;

public class HashTableIterator implements Iterator
{
	IndexedHashTable table;

	/**
	 * One past the bucket containing nextNode; a rewind sets it to 1 because bucket 0 is opened at
	 * once.
	 */
	int bucketIndex;

	LinkableNode nextNode;

	/**
	 * Node given out by the last next call; null after a rewind or remove, which makes remove
	 * throw.
	 */
	LinkableNode lastReturned = null;

	public HashTableIterator(IndexedHashTable table)
	{
		this.table = table;
		rewind(this);
	}

	public static void rewind(HashTableIterator iter)
	{
		if (iter == null)
		{
			iter.resetPrev();
		}

		// If bucket 0 is empty this is its sentinel, which next treats as the end of the chain, so
		// it moves on to bucket 1.
		iter.nextNode = iter.table.buckets[0].next;
		iter.bucketIndex = 1;
		iter.lastReturned = null;
	}

	public static void resetCursor(HashTableIterator iter)
	{
		if (iter == null)
		{
			iter.hasMore();
		}

		iter.nextNode = iter.table.buckets[0].next;
		iter.bucketIndex = 1;
		iter.lastReturned = null;
	}

	void resetPrev()
	{
		LinkableNode temp = this.table.buckets[0].prev;
		this.bucketIndex = 1;
		this.lastReturned = null;
	}

	void resetNext()
	{
		this.nextNode = this.table.buckets[0].next;
		this.bucketIndex = 1;
		this.lastReturned = null;
	}

	public LinkableNode firstNode()
	{
		rewind(this);
		return (LinkableNode)this.next();
	}

	public LinkableNode restartNext()
	{
		rewind(this);
		return (LinkableNode)this.next();
	}

	public LinkableNode restartCursor()
	{
		rewind(this);
		return (LinkableNode)this.next();
	}

	public LinkableNode restartNode()
	{
		rewind(this);
		return (LinkableNode)this.next();
	}

	public LinkableNode restartIter()
	{
		rewind(this);
		return (LinkableNode)this.next();
	}

	/**
	 * Returns null rather than throwing NoSuchElementException once every bucket is spent, and
	 * leaves lastReturned unchanged in that case.
	 */
	public Object next()
	{
		if (this.nextNode != this.table.buckets[this.bucketIndex - 1])
		{
			LinkableNode current = this.nextNode;
			this.nextNode = this.nextNode.next;
			this.lastReturned = current;
			return current;
		}
		else
		{
			while (this.bucketIndex < this.table.bucketCount)
			{
				LinkableNode first = this.table.buckets[this.bucketIndex++].next;
				if (first != this.table.buckets[this.bucketIndex - 1])
				{
					this.nextNode = first.next;
					this.lastReturned = first;
					return first;
				}
			}

			return null;
		}
	}

	public static Object nextStatic(HashTableIterator table)
	{
		if (table.nextNode != table.table.buckets[table.bucketIndex - 1])
		{
			LinkableNode current = table.nextNode;
			table.nextNode = table.nextNode.next;
			table.lastReturned = current;
			return current;
		}
		else
		{
			while (table.bucketIndex < table.table.bucketCount)
			{
				LinkableNode first = table.table.buckets[table.bucketIndex++].next;
				if (first != table.table.buckets[table.bucketIndex - 1])
				{
					table.nextNode = first.next;
					table.lastReturned = first;
					return first;
				}
			}

			return null;
		}
	}

	public static boolean hasNextStatic(HashTableIterator iter)
	{
		if (iter.nextNode != iter.table.buckets[iter.bucketIndex - 1])
		{
			return true;
		}
		else
		{
			while (iter.bucketIndex < iter.table.bucketCount)
			{
				if (iter.table.buckets[iter.bucketIndex++].next != iter.table.buckets[iter.bucketIndex - 1])
				{
					iter.nextNode = iter.table.buckets[iter.bucketIndex - 1].next;
					return true;
				}

				iter.nextNode = iter.table.buckets[iter.bucketIndex - 1];
			}

			return false;
		}
	}

	public boolean hasMore()
	{
		if (nextNode != table.buckets[bucketIndex - 1])
		{
			return true;
		}
		else
		{
			while (bucketIndex < table.bucketCount)
			{
				if (table.buckets[bucketIndex++].next != table.buckets[bucketIndex - 1])
				{
					nextNode = table.buckets[bucketIndex - 1].next;
					return true;
				}

				nextNode = table.buckets[bucketIndex - 1];
			}

			return false;
		}
	}


	/**
	 * Commits nothing: on finding a non-empty bucket it only points nextNode at that bucket's
	 * first node, so the following next call takes its first branch and returns it.
	 */
	public boolean hasNext()
	{
		if (nextNode != table.buckets[bucketIndex - 1])
		{
			return true;
		}
		else
		{
			while (bucketIndex < table.bucketCount)
			{
				if (table.buckets[bucketIndex++].next != table.buckets[bucketIndex - 1])
				{
					nextNode = table.buckets[bucketIndex - 1].next;
					return true;
				}

				// Parking nextNode on each empty bucket's sentinel keeps the end-of-chain test
				// true, so a next call after a false result returns null.
				nextNode = table.buckets[bucketIndex - 1];
			}

			return false;
		}
	}

	public static void removeStatic(HashTableIterator iter)
	{
		if (iter.lastReturned == null)
		{
			throw new IllegalStateException();
		}
		else
		{
			StartSongTask.unlinkNode(iter.lastReturned);
			iter.lastReturned = null;
		}
	}

	public void removeCurrent()
	{
		if (this.lastReturned == null)
		{
			throw new IllegalStateException();
		}
		else
		{
			StartSongTask.unlinkNode(this.lastReturned);
			this.lastReturned = null;
		}
	}

	/**
	 * Throws IllegalStateException when next has not returned a node since the last rewind or
	 * remove, so two removes in a row fail.
	 */
	public void remove() {
		if (lastReturned == null) {
			throw new IllegalStateException();
		}
		StartSongTask.unlinkNode(this.lastReturned);
		this.lastReturned = null;
	}

}
