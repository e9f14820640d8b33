/*
 * Holds one mutable int on a linkable node, read and written through the IntegerNode accessors;
 * markDirty passes a skeleton's root bone and a matrix to Matrix4.copyFrom, then raises both dirty
 * flags.
 */
import net.runelite.api.IntegerNode;

public class IntNode extends LinkableNode implements IntegerNode {
	public int value;

	public IntNode(int value) {
		this.value = value;
	}

	public static void markDirty(BoneSkeleton skeleton, Matrix4 matrix) {
		Matrix4.copyFrom(skeleton.rootBone, matrix, -1662681798);
		skeleton.rootDirty = true;  // Mark root as dirty
		skeleton.dirty = true;     // Mark skeleton dirty
	}

	public static boolean checkEmpty(ComponentRef component) {
		return component == null ? component.check() : false;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;  // Set value
	}
}
