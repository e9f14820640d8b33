/*
 * Keeps LinkableNode entries in the same masked array of sentinel-headed circular lists as
 * ChainedHashTable, but presents them as a keyed set. get, getNode, nodeAt and byIndex all end in
 * findNode's forward bucket scan, so an int index is treated as a key, not a position. putNode
 * calls evict on a node already stored under the key before appending the new one. Iteration comes
 * from the table's own firstNode/nextNode walk, which has one shared position, or from
 * HashTableIterator objects with separate positions. The clearing methods detach nodes until every
 * sentinel points back to itself.
 */
package unnamed;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.stream.Stream;

import net.runelite.api.IndexedObjectSet;
import net.runelite.api.IterableHashTable;
import net.runelite.api.Node;

public final class IndexedHashTable implements Iterable, IterableHashTable, IndexedObjectSet
{
	int bucketCount;

	LinkableNode[] buckets;

	/**
	 * Set by each lookup to the node after the match, or null on a miss; the clearing methods also
	 * null it.
	 */
	LinkableNode scanNode;

	int bucketIndex = 0;

	LinkableNode cursor;


	public IndexedHashTable(int size)
	{
		this.bucketCount = size;
		this.buckets = new LinkableNode[size];

		// each bucket is a sentinel node heading a circular list
		for (int i = 0; i < size; ++i)
		{
			LinkableNode head = this.buckets[i] = new LinkableNode();
			head.next = head;
			head.prev = head;
		}

	}

	public LinkableNode takeNode(long hash)
	{
		// With bucketCount 8 the mask is 7, so hash 21 (binary 10101) goes to bucket 5.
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

	public LinkableNode findNode(long hash)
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

	/**
	 * Appends at the bucket's tail even when the key is already present; putNode is the path that
	 * handles an existing entry first.
	 */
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

	/**
	 * The while loop ends only once each unlink leaves bucket.next equal to the head; this clears
	 * scanNode but leaves cursor, unlike wipe.
	 */
	public void unlinkAll()
	{
		for (int i = 0; i < this.bucketCount; ++i)
		{
			LinkableNode bucket = this.buckets[i];

			while (bucket.next != bucket)
			{
				StartSongTask.unlinkNode(bucket.next);
			}
		}

		this.scanNode = null;
	}

	public LinkableNode firstNode()
	{
		this.bucketIndex = 0;
		return this.nextNode();
	}

	/**
	 * Shares bucketIndex and cursor with firstNode, startNode and advanceNode, so two walks driven
	 * through these methods move each other; HashTableIterator keeps a separate position.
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
		return new HashTableIterator(this);
	}

	/**
	 * Clears both the lookup and the walk position, so a table walk starts again from firstNode
	 * afterwards.
	 */
	public void wipe()
	{
		for (int i = 0; i < this.bucketCount; ++i)
		{
			LinkableNode bucket = this.buckets[i];

			while (bucket.next != bucket)
			{
				StartSongTask.unlinkNode(bucket.next);
			}
		}

		this.scanNode = null;
		this.cursor = null;
	}

	/**
	 * The cast throws ClassCastException for a Node that is not a LinkableNode.
	 */
	public void put(Node node, long key) {
		putNode((LinkableNode) node, key);
	}

	/**
	 * Forwards to nodeAt, so the index is used as a hash key.
	 */
	public Object byIndex(int index)
	{
		return this.nodeAt(index);
	}

	/**
	 * Looks up only the first node under this key and calls evict on it before the new node is
	 * appended.
	 */
	public void putNode(LinkableNode node, long hash)
	{
		LinkableNode existing = this.getNode(hash);
		if (existing != null)
		{
			existing.evict();
		}
		this.insertNode(node, hash);
	}

	@Override
	public Node get(long hash)
	{
		return this.getNode(hash);
	}

	public void insertNode(LinkableNode node, long hash)
	{
		this.addNode(node, hash);
	}

	/**
	 * The int is widened to a long key, so nodeAt(5) finds the node stored under hash 5, not the
	 * sixth node of a walk.
	 */
	public LinkableNode nodeAt(int index)
	{
		return this.getNode(index);
	}

	public LinkableNode getNode(long hash)
	{
		return this.findNode(hash);
	}

	@Override
	public Spliterator spliterator()
	{
		// Both overrides defer to IndexedObjectSet's default implementations rather than
		// Iterable's.
		return IndexedObjectSet.super.spliterator();
	}

	@Override
	public Stream stream()
	{
		return IndexedObjectSet.super.stream();
	}

	public static void clearTable(IndexedHashTable cache)
	{
		if (cache == null)
		{
			cache.unlinkAll();
		}

		for (int i = 0; i < cache.bucketCount; ++i)
		{
			LinkableNode bucket = cache.buckets[i];

			while (bucket.next != bucket)
			{
				StartSongTask.unlinkNode(bucket.next);
			}
		}

		cache.scanNode = null;
		cache.cursor = null;
	}

	public void resetTable()
	{
		for (int i = 0; i < this.bucketCount; ++i)
		{
			LinkableNode bucket = this.buckets[i];

			while (bucket.next != bucket)
			{
				StartSongTask.unlinkNode(bucket.next);
			}
		}

		this.scanNode = null;
		this.cursor = null;
	}

	/**
	 * Same reset as startNode, reached through a table reference.
	 */
	public static LinkableNode firstNodeStatic(IndexedHashTable table)
	{
		if (table == null)
		{
			table.startNode();
		}

		table.bucketIndex = 0;
		return table.nextNode();
	}

	public LinkableNode startNode()
	{
		this.bucketIndex = 0;
		return this.nextNode();
	}

	/**
	 * Each call builds a new iterator rewound to bucket 0, independent of the table's own walk
	 * position.
	 */
	public Iterator newCursor()
	{
		return new HashTableIterator(this);
	}

	public Iterator newIteratorCopy()
	{
		return new HashTableIterator(this);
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

	public static void setTransform(Vector3 vector, float x, float y, float z)
	{
		if (vector == null)
		{
			vector.normalize(0);
		}

		// Sets all three components in one Vector3.set call together with a fixed int argument.
		vector.set(x, y, z, 252102386);
	}

	/**
	 * Same effect as wipe: every bucket emptied and both scanNode and cursor nulled.
	 */
	public void clear() {
		this.wipe();
	}
}
