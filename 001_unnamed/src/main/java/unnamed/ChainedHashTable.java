/*
 * Stores LinkableNode entries keyed by a long hash in a fixed array of buckets, each a circular
 * doubly linked list headed by a sentinel node. Inserts append a node at the tail of the bucket
 * picked by masking the hash, after detaching it from any list it is already in. Lookups walk one
 * bucket forward, or backward for findNodeReverse, and leave scanNode next to the match. The
 * firstNode/nextNode family walks every bucket in turn using the shared bucketIndex and cursor, so
 * a walk starts with firstNode or startNode. Keys are not unique: adding a second node with the
 * same hash keeps both.
 */
package unnamed;

import java.util.Iterator;

import net.runelite.api.HashTable;
import net.runelite.api.Node;

public final class ChainedHashTable implements HashTable
{
	/**
	 * Number of buckets; the mask bucketCount - 1 picks a bucket and reaches every bucket only
	 * when this is a power of two: with 16 the mask is 15, so hash 37 goes to bucket 5.
	 */
	int bucketCount;

	/**
	 * Sentinel heads, one per bucket; a bucket is empty when its head's next points back to the
	 * head.
	 */
	LinkableNode[] buckets;

	/**
	 * Lookup position: after a hit it holds the neighbour of the match in the scan direction,
	 * possibly the sentinel; after a miss it is null.
	 */
	LinkableNode scanNode;

	/**
	 * Index of the next bucket the walk will open; the bucket being walked is bucketIndex - 1, and
	 * 0 means none has been opened yet.
	 */
	int bucketIndex = 0;

	/**
	 * Node the walk returns next within the current bucket; it is already one step past the node
	 * last returned, so that node can be unlinked without losing the walk's place.
	 */
	LinkableNode cursor;


	public ChainedHashTable(int size)
	{
		this.bucketCount = size;
		this.buckets = new LinkableNode[size];

		// each bucket is a sentinel node heading a circular list
		for (int i = 0; i < size; ++i)
		{
			LinkableNode head = this.buckets[i] = new LinkableNode();
			// Pointing both links at the head makes the empty test next == head hold from the
			// start and lets inserts splice without null checks.
			head.next = head;
			head.prev = head;
		}

	}

	/**
	 * Forward scan of one bucket returning the first node whose hash matches, which is the
	 * earliest one appended under that key, or null on a miss.
	 */
	public LinkableNode takeNode(long hash)
	{
		// Masking with the non-negative bucketCount - 1 clears the sign bit, so negative hashes
		// still give a valid index: with 16 buckets, hash -1 lands in bucket 15.
		LinkableNode bucket = this.buckets[(int)((long)(this.bucketCount - 1) & hash)];

		this.scanNode = bucket.next;
		LinkableNode found;

		for (; this.scanNode != bucket; this.scanNode = this.scanNode.next)
		{
			if (this.scanNode.hash == hash)
			{
				found = this.scanNode;
				this.scanNode = this.scanNode.next;
				return found;
			}
		}

		this.scanNode = null;
		return null;
	}

	public LinkableNode extractNode(long hash)
	{
		LinkableNode bucket = this.buckets[(int)((long)(this.bucketCount - 1) & hash)];

		LinkableNode found;
		for (this.scanNode = bucket.next; this.scanNode != bucket; this.scanNode = this.scanNode.next)
		{
			if (this.scanNode.hash == hash)
			{
				found = this.scanNode;
				this.scanNode = this.scanNode.next;
				return found;
			}
		}

		this.scanNode = null;
		return null;
	}

	public static int countNodes(ChainedHashTable table)
	{
		if (table == null)
		{
			table.nextNode();
		}

		int count = 0;

		for (int i = 0; i < table.bucketCount; ++i)
		{
			LinkableNode bucket = table.buckets[i];

			for (LinkableNode node = bucket.next; node != bucket; node = node.next)
			{
				++count;
			}
		}

		return count;
	}

	/**
	 * Counts by walking every chain, so the cost grows with bucketCount plus the number of nodes;
	 * no running total is kept.
	 */
	public int size()
	{
		int count = 0;

		for (int i = 0; i < this.bucketCount; ++i)
		{
			LinkableNode bucket = this.buckets[i];

			for (LinkableNode node = bucket.next; node != bucket; node = node.next)
			{
				++count;
			}
		}

		return count;
	}

	public static LinkableNode findNodeIn(ChainedHashTable table, long hash)
	{
		if (table == null)
		{
			return table.findNodeReverse(hash);
		}

		LinkableNode bucket = table.buckets[(int)((long)(table.bucketCount - 1) & hash)];

		for (table.scanNode = bucket.next; table.scanNode != bucket; table.scanNode = table.scanNode.next)
		{
			if (table.scanNode.hash == hash)
			{
				LinkableNode found = table.scanNode;
				table.scanNode = table.scanNode.next;
				return found;
			}
		}

		table.scanNode = null;
		return null;
	}

	/**
	 * Scans from the bucket's tail through prev, so with duplicate keys it returns the most
	 * recently appended match and leaves scanNode on the node before it.
	 */
	public LinkableNode findNodeReverse(long hash)
	{
		LinkableNode bucket = this.buckets[(int)((long)(this.bucketCount - 1) & hash)];

		LinkableNode found;

		for (this.scanNode = bucket.prev; this.scanNode != bucket; this.scanNode = this.scanNode.prev)
		{
			if (this.scanNode.hash == hash)
			{
				found = this.scanNode;
				this.scanNode = this.scanNode.prev;
				return found;
			}
		}

		this.scanNode = null;
		return null;
	}

	public static void addNodeStatic(ChainedHashTable table, LinkableNode node, long hash)
	{
		if (table == null)
		{
			table.firstNode();
		}

		// A non-null prev marks a node still linked into some list; it goes to
		// StartSongTask.unlinkNode first because the splice below overwrites both of its links.
		if (node.prev != null)
		{
			StartSongTask.unlinkNode(node);
		}

		LinkableNode bucket = table.buckets[(int)((long)(table.bucketCount - 1) & hash)];

		// Splice before the sentinel, at the tail: chain H-A-H becomes H-A-N-H, and N's own links
		// are set before its neighbours point back to it.
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.hash = hash;
	}

	public void addNode(LinkableNode node, long hash)
	{
		if (node.prev != null)
		{
			StartSongTask.unlinkNode(node);
		}

		LinkableNode bucket = this.buckets[(int)((long)(this.bucketCount - 1) & hash)];

		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.hash = hash;
	}

	public void insertNode(LinkableNode node, long hash)
	{
		if (node.prev != null)
		{
			StartSongTask.unlinkNode(node);
		}

		LinkableNode bucket = this.buckets[(int)((long)(this.bucketCount - 1) & hash)];

		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.hash = hash;
	}

	public void linkNode(LinkableNode node, long hash)
	{
		if (node.prev != null)
		{
			StartSongTask.unlinkNode(node);
		}

		LinkableNode bucket = this.buckets[(int)((long)(this.bucketCount - 1) & hash)];

		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.hash = hash;
	}

	/**
	 * Resetting bucketIndex to 0 makes nextNode skip the cursor branch and start from bucket 0,
	 * whatever cursor still holds.
	 */
	public LinkableNode startNode()
	{
		this.bucketIndex = 0;
		return this.nextNode();
	}

	public LinkableNode firstNode()
	{
		this.bucketIndex = 0;
		return this.nextNode();
	}


	public LinkableNode advanceNode()
	{
		LinkableNode node;
		if (this.bucketIndex > 0 && this.cursor != this.buckets[this.bucketIndex - 1])
		{
			node = this.cursor;
			this.cursor = this.cursor.next;
			return node;
		}
		else
		{
			while (this.bucketIndex < this.bucketCount)
			{
				node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1])
				{
					this.cursor = node.next;
					return node;
				}
			}

			return null;
		}
	}

	public LinkableNode nextNodeAlt()
	{
		LinkableNode node;
		if (this.bucketIndex > 0 && this.cursor != this.buckets[this.bucketIndex - 1])
		{
			node = this.cursor;
			this.cursor = this.cursor.next;
			return node;
		}
		else
		{
			while (this.bucketIndex < this.bucketCount)
			{
				node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1])
				{
					this.cursor = node.next;
					return node;
				}
			}

			return null;
		}
	}

	/**
	 * Example with 4 buckets where only bucket 2 holds A then B: from bucketIndex 0 the loop skips
	 * buckets 0 and 1, returns A with bucketIndex 3 and cursor B; the next call returns B, and the
	 * one after meets the sentinel, finds no further bucket and returns null.
	 */
	public LinkableNode nextNode()
	{
		LinkableNode node;
		if (this.bucketIndex > 0 && this.cursor != this.buckets[this.bucketIndex - 1])
		{
			node = this.cursor;
			this.cursor = this.cursor.next;
			return node;
		}
		else
		{
			while (this.bucketIndex < this.bucketCount)
			{
				node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1])
				{
					this.cursor = node.next;
					return node;
				}
			}

			return null;
		}
	}

	public Iterator iterator()
	{
		return new ChainedHashTableIterator(this);
	}

	@Override
	public Node get(long hash)
	{
		// Uses the forward scan, so with duplicate keys it returns the oldest node and moves
		// scanNode past it.
		return findNodeIn(this, hash);
	}

	/**
	 * Appends without removing a node already stored under this hash, unlike
	 * IndexedHashTable.putNode.
	 */
	public void putNode(LinkableNode node, long hash)
	{
		this.addNode(node, hash);
	}
}
