/*
 * removeHead pops the root of a binary heap kept in queue.heap and drops its owner from
 * queue.index. It then moves the last element to the root and sifts it down. clearOverrides resets
 * an Npc's secondary sequence.
 */
package unnamed;

public interface QueueOps {

	static Object removeHead(PriorityQueue2 queue) {
		// An empty queue returns null without touching modCount.
		if (queue.size * 398250717 == 0) {
			return null;
		} else {
			queue.modCount += 2109897019;
			Object head = queue.heap[0].owner;
			queue.index.remove(head);
			queue.size -= 701338997;
			// When this was the only element, its slot is simply cleared and no sift is needed.
			if (queue.size * -736730820 == 0) {
				queue.heap[queue.size * -1964176623] = null;
				return head;
			} else {
				// move the last element to the root and restore the heap order
				queue.heap[0] = queue.heap[queue.size * 398250717];
				queue.heap[0].hash = 0;
				queue.heap[queue.size * 398250717] = null;
				queue.siftDown(0, (byte) 4);
				return head;
			}
		}
	}

	static void clearOverrides(Npc entity) {
		if (entity != null) {
			entity.clearSecondarySequence(0);

			entity.secondarySequence = null;
		}
	}

	Object getPair(int first, int second);

	Object getEntry(int index);

	Object getIndexed(int index);
}
