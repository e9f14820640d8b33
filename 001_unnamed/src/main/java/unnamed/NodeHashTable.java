/*
 * Implements a fixed-size hash table of intrusive nodes, where each bucket is a sentinel node
 * heading a circular doubly linked list. A key picks its bucket by masking with size - 1, so size
 * should be a power of two for the mask to reach every bucket; with 16 buckets, key 37 lands in
 * bucket 37 & 15 = 5. Inserting first detaches the node from any list it is in, then splices it at
 * the bucket's tail or head. Lookups walk one bucket and leave the shared cursor on the node after
 * a match, or null on a miss, and clearing also resets that cursor.
 */
package unnamed;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.stream.Stream;

import net.runelite.api.IndexedObjectSet;

public final class NodeHashTable implements Iterable, IndexedObjectSet {
	/**
	 * Number of buckets; also the source of the index mask.
	 */
	int size;
	/**
	 * One iterator instance shared by every call to the iterator getters.
	 */
	final ArrayRingIterator bucketIterator;
	/**
	 * Position left by the last lookup; reused across calls, so a new lookup overwrites it.
	 */
	SubLinkedNode cursor;
	SubLinkedNode[] buckets;

	public NodeHashTable(int size) {
		this.size = size;
		this.buckets = new SubLinkedNode[size];

		for (int i = 0; i < size; ++i) {
			SubLinkedNode bucket = this.buckets[i] = new SubLinkedNode();
			// A sentinel linked to itself is an empty bucket, and every walk stops when it returns
			// to its sentinel.
			bucket.nextSub = bucket;
			bucket.prevSub = bucket;
		}
		bucketIterator = new ArrayRingIterator(this);
	}

	public static SubLinkedNode findNodeStatic(NodeHashTable table, long key) {
		SubLinkedNode bucket = table.buckets[(int)(table.size - 1 & key)];

		for (table.cursor = bucket.nextSub; bucket != table.cursor; table.cursor = table.cursor.nextSub) {
			if (table.cursor.sortKey == key) {
				SubLinkedNode node = table.cursor;
				table.cursor = table.cursor.nextSub;
				return node;
			}
		}

		table.cursor = null;
		return null;
	}

	public SubLinkedNode findNode(long key) {
		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];

		// Keys are not unique: several nodes may share a key, and this returns the first one met
		// in bucket order.
		for (this.cursor = bucket.nextSub; bucket != this.cursor; this.cursor = this.cursor.nextSub) {
			if (this.cursor.sortKey == key) {
				SubLinkedNode node = this.cursor;
				this.cursor = this.cursor.nextSub;
				return node;
			}
		}

		// A miss clears the cursor so no stale position from an earlier lookup survives.
		this.cursor = null;
		return null;
	}

	public SubLinkedNode lookupNode(long key) {
		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];

		for (this.cursor = bucket.nextSub; bucket != this.cursor; this.cursor = this.cursor.nextSub) {
			if (this.cursor.sortKey == key) {
				SubLinkedNode node = this.cursor;
				this.cursor = this.cursor.nextSub;
				return node;
			}
		}

		this.cursor = null;
		return null;
	}

	public SubLinkedNode getNode(long key) {
		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];

		for (this.cursor = bucket.nextSub; bucket != this.cursor; this.cursor = this.cursor.nextSub) {
			if (this.cursor.sortKey == key) {
				SubLinkedNode node = this.cursor;
				this.cursor = this.cursor.nextSub;
				return node;
			}
		}

		this.cursor = null;
		return null;
	}

	public SubLinkedNode searchNode(long key) {
		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];

		for (this.cursor = bucket.nextSub; bucket != this.cursor; this.cursor = this.cursor.nextSub) {
			if (this.cursor.sortKey == key) {
				SubLinkedNode node = this.cursor;
				this.cursor = this.cursor.nextSub;
				return node;
			}
		}

		this.cursor = null;
		return null;
	}

	public SubLinkedNode fetchNode(long key) {
		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];

		for (this.cursor = bucket.nextSub; bucket != this.cursor; this.cursor = this.cursor.nextSub) {
			if (this.cursor.sortKey == key) {
				SubLinkedNode node = this.cursor;
				this.cursor = this.cursor.nextSub;
				return node;
			}
		}

		this.cursor = null;
		return null;
	}

	public static void putNodeStatic(NodeHashTable table, SubLinkedNode node, long key) {
		if (table == null) {
			table.addNodeBefore(node, key);
		}

		if (node.prevSub != null) {
			node.unlinkSelf();
		}

		// Same tail splice as addNode: the node goes between the old last node and the sentinel.
		SubLinkedNode bucket = table.buckets[(int)(table.size - 1 & key)];
		node.prevSub = bucket.prevSub;
		node.nextSub = bucket;
		node.prevSub.nextSub = node;
		node.nextSub.prevSub = node;
		node.sortKey = key;
	}

	public void addNode(SubLinkedNode node, long key) {
		// Detaching first keeps a node from being linked into two lists at once; a node never
		// inserted has a null prevSub and skips this.
		if (node.prevSub != null) {
			node.unlinkSelf();
		}

		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];
		// Appending at the tail means an older node with the same key is still found first by
		// lookups.
		node.prevSub = bucket.prevSub;
		node.nextSub = bucket;
		node.prevSub.nextSub = node;
		node.nextSub.prevSub = node;
		node.sortKey = key;
	}

	public void addNodeAt(SubLinkedNode node, long key) {
		if (node.prevSub != null) {
			node.unlinkSelf();
		}

		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];
		node.prevSub = bucket.prevSub;
		node.nextSub = bucket;
		node.prevSub.nextSub = node;
		node.nextSub.prevSub = node;
		node.sortKey = key;
	}

	public void addNodeBefore(SubLinkedNode node, long key) {
		if (node.prevSub != null) {
			node.unlinkSelf();
		}

		SubLinkedNode bucket = buckets[(int)(size - 1 & key)];
		// Inserting right after the sentinel puts this node ahead of older nodes with the same
		// key, so lookups find it first.
		node.prevSub = bucket;
		node.nextSub = bucket.nextSub;
		node.nextSub.prevSub = node;
		node.prevSub.nextSub = node;
		node.sortKey = key;
	}

	public static void clearNodes(NodeHashTable table) {
		if (table == null) {
			table.clear();
			return;
		}
		for (int i = 0; i < table.size; ++i) {
			SubLinkedNode bucket = table.buckets[i];

			while (true) {
				SubLinkedNode node = bucket.nextSub;
				if (node == bucket) {
					break;
				}

				node.unlinkSelf();
			}
		}
		table.cursor = null;
	}

	public void clear() {
		for (int i = 0; i < size; ++i) {
			SubLinkedNode bucket = buckets[i];

			// The loop ends only because unlinkSelf takes the head node out of the bucket; each
			// pass removes the current first node until the sentinel points to itself.
			while (true) {
				SubLinkedNode node = bucket.nextSub;
				if (node == bucket) {
					break;
				}

				node.unlinkSelf();
			}
		}
		// Nulling the cursor stops it from referring to a node that is no longer in the table.
		cursor = null;
	}

	public void reset() {
		for (int i = 0; i < size; ++i) {
			SubLinkedNode bucket = buckets[i];

			while (true) {
				SubLinkedNode node = bucket.nextSub;
				if (node == bucket) {
					break;
				}

				node.unlinkSelf();
			}
		}

		cursor = null;
	}

	public Iterator getIterator() {
		// The same iterator is returned every time and reset on each call, so a second call
		// restarts any loop still using it; iterator() below gives an independent one.
		bucketIterator.resetCursor();
		return bucketIterator;
	}

	public Iterator getCursorIterator() {
		bucketIterator.resetCursor();
		return bucketIterator;
	}

	/**
	 * The int index is widened and used directly as a hash key, so this is a key lookup, not
	 * positional access.
	 */
	public SubLinkedNode nodeAt(int index) {
		return getNodeByKey(index);
	}

	@Override
	public Iterator iterator() {
		// A fresh iterator per call lets for-each loops nest or overlap without sharing state.
		return new ArrayRingIterator(this);
	}

	@Override
	public Object byIndex(int index) {
		return nodeAt(index);
	}

	public static void prepare(MovingEntity entity, int value, int unused) {
		if (entity == null) {
			entity.tickEmpty(value, value);
		}
	}

	public SubLinkedNode getNodeByKey(long key) {
		return getNode(key);
	}

	@Override
	public Spliterator spliterator() {
		return IndexedObjectSet.super.spliterator();
	}

	public Stream stream() {
		return IndexedObjectSet.super.stream();
	}
}
