/*
 * Wraps one mutable int in a linkable node exposed through RuneLite's IntegerNode interface. It
 * also holds two static helpers that do not touch that int: one for a frame set and one for a
 * component flag.
 */
package unnamed;

import net.runelite.api.IntegerNode;

public class IntegerValueNode extends LinkableNode implements IntegerNode
{
	public IntegerValueNode(int value) {
		this.value = value;
	}

	/**
	 * Copies the orientation into the root pose, then flags both the root and local state dirty so
	 * they are recomputed later.
	 */
	public static void markDirty(FrameSet frameSet, Mat4 orientation) {
		Mat4.copyInto(frameSet.rootPose, orientation, -1662681798);
		frameSet.rootDirty = true;
		frameSet.localDirty = true;
	}

	public static boolean isBlocked(ComponentRef e) {
		// A null component reports false rather than throwing.
		return e != null ? e.getEnableSessionCreation() : false;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	public int value;
}
