package unnamed;

import java.util.BitSet;

/**
 * Bits addressed by four parts: a * strideX + b * strideY + c * strideZ + d (see
 * IirFilter.testBitIndex and CollisionGrid.setLayoutBit). get and set work on the grid's own bits.
 */
public class BitGrid {
	int strideX;
	int strideY;
	int strideZ;
	BitSet bits;

	boolean get(int a, int b, int c, int d) {
		return IirFilter.testBitIndex(this, this.bits, a, b, c, d);
	}

	boolean set(int a, int b, int c, int d, boolean value) {
		return CollisionGrid.setLayoutBit(this, this.bits, a, b, c, d, value);
	}
}
