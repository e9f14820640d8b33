/*
 * Task that swaps the first two entries of MidiManager.tracks when both are present and their
 * streams report playing, and finishes on its first call by returning true. siftUp moves one entry
 * of a PriorityQueue2 heap toward the root, ordering entries by their owner objects.
 */
package unnamed;

public class SwapSongTask extends Task {
	public static Archive songSlot;

	public SwapSongTask(Task previousCommand) {
		super(previousCommand);
		this.name = "SwapSongTask";
	}

	/**
	 * The swap needs at least two entries, both non-null and both playing; otherwise the list is
	 * left alone. Either way the task reports done.
	 */
	public boolean update() {
		if (MidiManager.tracks.size() > 1 && MidiManager.tracks.get(0) != null && ((TrackState)MidiManager.tracks.get(0)).stream.isPlaying(-2142649350) && MidiManager.tracks.get(1) != null && ((TrackState)MidiManager.tracks.get(1)).stream.isPlaying(-2142649350)) {
			TrackState first = (TrackState)MidiManager.tracks.get(0);
			MidiManager.tracks.set(0, MidiManager.tracks.get(1));
			MidiManager.tracks.set(1, first);
		}

		return true;
	}

	public boolean updateLate() {
		if (MidiManager.tracks.size() > 1 && MidiManager.tracks.get(0) != null && ((TrackState)MidiManager.tracks.get(0)).stream.isPlaying(-2142649350) && MidiManager.tracks.get(1) != null && ((TrackState)MidiManager.tracks.get(1)).stream.isPlaying(-2142649350)) {
			TrackState first = (TrackState)MidiManager.tracks.get(0);
			MidiManager.tracks.set(0, MidiManager.tracks.get(1));
			MidiManager.tracks.set(1, first);
		}

		return true;
	}

	public boolean checkReady() {
		if (MidiManager.tracks.size() > 1 && MidiManager.tracks.get(0) != null && ((TrackState)MidiManager.tracks.get(0)).stream.isPlaying(-2142649350) && MidiManager.tracks.get(1) != null && ((TrackState)MidiManager.tracks.get(1)).stream.isPlaying(-2142649350)) {
			TrackState first = (TrackState)MidiManager.tracks.get(0);
			MidiManager.tracks.set(0, MidiManager.tracks.get(1));
			MidiManager.tracks.set(1, first);
		}

		return true;
	}

	@Override
	public boolean update(int signature) {
		try {
			if (MidiManager.tracks.size() > 1) {
				if (signature != 1822823713) {
					throw new IllegalStateException();
				}

				if (MidiManager.tracks.get(0) != null) {
					if (signature != 1822823713) {
						throw new IllegalStateException();
					}

					if (((TrackState)MidiManager.tracks.get(0)).stream.isPlaying(-2142649350)) {
						if (signature != 1822823713) {
							throw new IllegalStateException();
						}

						if (MidiManager.tracks.get(1) != null && ((TrackState)MidiManager.tracks.get(1)).stream.isPlaying(-2142649350)) {
							if (signature != 1822823713) {
								throw new IllegalStateException();
							}

							TrackState first = (TrackState)MidiManager.tracks.get(0);
							MidiManager.tracks.set(0, MidiManager.tracks.get(1));
							MidiManager.tracks.set(1, first);
						}
					}
				}
			}

			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rd.ap(" + ')');
		}
	}

	/**
	 * Binary-heap sift-up: the parent of index i is (i - 1) >>> 1, so index 5 moves to 2 and then
	 * to 0. While the moving node compares less than its parent, the parent moves down one level,
	 * and the node is finally written to the slot left free. Ordering uses queue.comparator when
	 * set, and otherwise the owners' compareTo, which needs owners that implement Comparable.
	 */
	public static void siftUp(PriorityQueue2 queue, int index) {
		CacheKey node = queue.heap[index];

		while (index > 0) {
			int parentIndex = index - 1 >>> 1;
			CacheKey parent = queue.heap[parentIndex];
			int comparison;
			if (queue.comparator != null) {
				comparison = queue.comparator.compare(node.owner, parent.owner);
			} else {
				comparison = ((Comparable)node.owner).compareTo(parent.owner);
			}

			// Stopping on equal keeps a node below an equal parent, so ties do not move.
			if (comparison >= 0) {
				break;
			}

			queue.heap[index] = parent;
			// Each entry's hash is rewritten to a scaled form of its new index whenever it moves,
			// so the stored position stays in step with the array.
			queue.heap[index].hash = index * 1770301135;
			index = parentIndex;
		}

		queue.heap[index] = node;
		queue.heap[index].hash = index * 1770301135;
	}
}
