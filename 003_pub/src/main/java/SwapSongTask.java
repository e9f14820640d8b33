/**
 * Swaps the first two entries of MusicState.channels when both are present and their tracks report
 * ready, and always finishes after one call. If either channel is absent or not ready, the order
 * is left unchanged. siftUp is a separate static helper that restores order in an
 * IndexedPriorityQueue's binary heap.
 */
public class SwapSongTask extends Task {
    public static Archive2 sharedSong;

    public SwapSongTask(Task parent) {
        super(parent);
        name = "SwapSongTask";
    }

    /**
     * Moves the entry at index toward the root while it compares less than its parent, using the
     * queue's comparator if one is set and Comparable order otherwise; equal keys stop the climb.
     * Each entry that moves gets its new index, scaled by a constant, written into its hash field.
     * Example: from index 5 the parent is 2, then 0.
     */
    public static void siftUp(IndexedPriorityQueue queue, int index) {
        HashedKey node = queue.heap[index];
        for (; index > 0; index = index - 1 >>> 1) {
            int parent = index - 1 >>> 1;
            HashedKey parentNode = queue.heap[parent];
            if ((queue.comparator != null) ? (queue.comparator.compare(node.key, parentNode.key) >= 0)
                : (((Comparable) node.key).compareTo(parentNode.key) >= 0))
                break;
            queue.heap[index] = parentNode;
            (queue.heap[index]).hash = index * 1770301135;
        }
        queue.heap[index] = node;
        (queue.heap[index]).hash = index * 1770301135;
    }

    @Override
    public boolean isFinished() {
        // Testing size first keeps get(1) in range, and the null tests come before the casts'
        // fields are used.
        if (MusicState.channels.size() > 1 && MusicState.channels.get(0) != null && ((FadeItem) MusicState.channels.get(0)).track.isReady(-2142649350) && MusicState.channels.get(1) != null && ((FadeItem) MusicState.channels.get(1)).track.isReady(-2142649350)) {
            FadeItem first = (FadeItem) MusicState.channels.get(0);
            MusicState.channels.set(0, MusicState.channels.get(1));
            MusicState.channels.set(1, first);
        }
        return true;
    }

    @Override
    public boolean isFinishedSlow() {
        if (MusicState.channels.size() > 1 && MusicState.channels.get(0) != null && ((FadeItem) MusicState.channels.get(0)).track.isReady(-2142649350) && MusicState.channels.get(1) != null && ((FadeItem) MusicState.channels.get(1)).track.isReady(-2142649350)) {
            FadeItem first = (FadeItem) MusicState.channels.get(0);
            MusicState.channels.set(0, MusicState.channels.get(1));
            MusicState.channels.set(1, first);
        }
        return true;
    }

    @Override
    public boolean isFinishedFast() {
        if (MusicState.channels.size() > 1 && MusicState.channels.get(0) != null && ((FadeItem) MusicState.channels.get(0)).track.isReady(-2142649350) && MusicState.channels.get(1) != null && ((FadeItem) MusicState.channels.get(1)).track.isReady(-2142649350)) {
            FadeItem first = (FadeItem) MusicState.channels.get(0);
            MusicState.channels.set(0, MusicState.channels.get(1));
            MusicState.channels.set(1, first);
        }
        return true;
    }

    @Override
    public boolean runStep(int phase) {
        boolean result;
        try {
            // Performs the same swap as isFinished, but checks phase before each later step and
            // throws IllegalStateException, wrapped, if it differs. With fewer than two channels,
            // phase is never checked. An absent or unready channel returns true early without
            // swapping.
            if (MusicState.channels.size() > 1) {
                if (phase != 1822823713) {
                    throw new IllegalStateException();
                }

                if (MusicState.channels.get(0) == null) {
                    return true;
                }

                if (phase != 1822823713) {
                    throw new IllegalStateException();
                }

                if (!((FadeItem) MusicState.channels.get(0)).track.isReady(-2142649350)) {
                    return true;
                }

                if (phase != 1822823713) {
                    throw new IllegalStateException();
                }

                if (MusicState.channels.get(1) == null || !((FadeItem) MusicState.channels.get(1)).track.isReady(-2142649350)) {
                    return true;
                }

                if (phase != 1822823713) {
                    throw new IllegalStateException();
                }

                FadeItem first = (FadeItem) MusicState.channels.get(0);
                MusicState.channels.set(0, MusicState.channels.get(1));
                MusicState.channels.set(1, first);
            }

            result = true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rd.ap(" + ')');
        }

        return result;
    }
}
