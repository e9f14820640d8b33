/*
 * A doubly linked node with a long hash, used as RuneLite's Node. Its unlink operations splice the
 * node out between its neighbours and clear its own links. A non-null previous is what marks a
 * node as linked. A static helper also rescales a value through a Resampler.
 */
import net.runelite.api.Node;

public class LinkableNode implements Node {
    public long hash;
    public LinkableNode previous;
    public LinkableNode next;

    /**
     * When a filter table exists, the value is widened to long, multiplied by the decimation
     * product and divided by the interpolation product; without one, it is returned unchanged.
     */
    public static int scaleIndex(Resampler resampler, int value) {
        return resampler.filterTable != null ? (int)((long)value * (resampler.decimationFactor * -545473125) / (resampler.interpolationFactor * -364807419)) : value;
    }

    public static void unlinkNode(LinkableNode node) {
        if (node == null) {
            node.unlink();
        } else {
            if (node.previous == null) {
                return;
            }

            node.previous.next = node.next;
            node.next.previous = node.previous;
            node.next = null;
            node.previous = null;
        }
    }

    public LinkableNode getPreviousNode() {
        return this.previous;
    }

    public long getHash() {
        return this.hash;
    }

    public Node getNext() {
        return this.getNextNode();
    }

    public Node getPrevious() {
        return this.getPreviousNode();
    }

    public void relinkSelf() {
        this.unlink();
        if (this.previous == null) {
            return;
        }

        this.previous.previous = this.previous;
        this.next.previous = this.previous;
        this.previous = null;
        this.next = null;
    }

    public boolean isLinked() {
        return this.previous != null;
    }

    public void unlink() {
        // A node with null previous is not in a list, so this returns early; a linked node must
        // have a non-null next, because both neighbours are rewired.
        if (this.previous == null) {
            return;
        }

        // Each neighbour is pointed past this node before its own links are cleared, so the list
        // stays connected.
        this.previous.next = this.next;
        this.next.previous = this.previous;
        this.next = null;
        this.previous = null;
    }

    public boolean isInList() {
        return this.previous != null;
    }

    public boolean isAttached() {
        return this.previous != null;
    }

    /**
     * Removal is handed to StartSongTask.unlinkNode instead of calling unlink directly.
     */
    public void removeSelf() {
        StartSongTask.unlinkNode(this);
    }

    /**
     * An empty hook that detach calls; subclasses can override it to act on detachment.
     */
    public void onDetach() {
    }

    public LinkableNode getNextNode() {
        return this.next;
    }

    public void detach() {
        this.onDetach();
    }
}
