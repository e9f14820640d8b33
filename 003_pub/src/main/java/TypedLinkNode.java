public class TypedLinkNode extends LinkNode2 {
	public TypedLinkNode typedPrev;  // Prev pointer for this type chain
	public TypedLinkNode typedNext;  // Next pointer for this type chain
	public long typedKey;  // Key for this type chain

	/**
	 * A null typedNext marks a detached node. An attached node needs typedPrev set too. Both
	 * pointers are cleared so a second call returns at once.
	 */
	public static void unlinkTyped(TypedLinkNode node) {
		if (node.typedNext == null) {  // Already detached
			return;
		}

		((TypedLinkNode)node.typedNext).typedPrev = node.typedPrev;
		node.typedPrev.typedNext = node.typedNext;
		node.typedPrev = null;
		node.typedNext = null;
	}

	public void unlinkSelf() {
		if (this.typedNext == null) {
			return;
		}

		((TypedLinkNode)this.typedNext).typedPrev = this.typedPrev;
		this.typedPrev.typedNext = this.typedNext;
		this.typedPrev = null;
		this.typedNext = null;
	}
}
