/*
 * Extends SpriteFrame and builds per-rotation geometry tables when constructed. For each of 16
 * rotation steps it rotates the anchor into an origin offset and turns the inherited centre
 * extents into two diagonal vectors. From these it derives four corner offsets, two half extents
 * and three bounding boxes: one for all corners, one for corners 2 and 3 with the origin, and one
 * for corners 0 and 1 with the origin. All products are shifted right by 16, so the looked-up
 * table values act as fixed-point factors.
 */
package unnamed;

public class ModelData2 extends SpriteFrame {

	final int[][] xOffsets;
	final int[][] yOffsets;
	final int[] halfHeights;
	final int[] halfWidths;
	final Context3[] boundsA;
	final Context3[] boundsB;
	final Context3[] boundsC;

	public ModelData2(int x, int y, int anchorX, int anchorY) {
		super(x, y, anchorX, anchorY);
		this.xOffsets = new int[16][4];
		this.yOffsets = new int[16][4];
		this.halfHeights = new int[16];
		this.halfWidths = new int[16];
		this.boundsA = new Context3[16];
		this.boundsB = new Context3[16];
		this.boundsC = new Context3[16];

		// precompute the rotated corners and bounds for 16 rotation steps
		for (int step = 0; step < 16; ++step) {
			// Steps 0 through 15 give table angles 0, 128, up to 1920 in the units the lookup
			// tables take.
			int angle = step * 128;
			int sin = PointBox.sineTable(angle, 922673900);
			int cos = ToolReset.lookupSin(angle, (byte) 95);
			// The anchor is rotated by the two looked-up factors; the shift by 16 drops their
			// fractional bits.
			int originX = -((anchorX * sin - anchorY * cos) >> 16);
			int originY = (anchorX * cos + anchorY * sin) >> 16;
			// The inherited centreX and centreY are scaled by constants before use. The two
			// diagonals differ only in the sign of the centreY term.
			int diag1X = (centerX * -1259741417 * sin - centerY * -416978369 * cos) >> 16;
			int diag1Y = (centerX * -1259741417 * cos + centerY * -416978369 * sin) >> 16;
			int diag2X = (centerX * -1259741417 * sin + centerY * -416978369 * cos) >> 16;
			int diag2Y = (centerY * -416978369 * sin - centerX * -1259741417 * cos) >> 16;
			this.xOffsets[step] = new int[4];
			this.yOffsets[step] = new int[4];
			// Opposite corners share a diagonal. For example, with origin (10, 10) and diag1 (3,
			// 4), corner 0 is (7, 14) and corner 2 is (13, 6).
			this.xOffsets[step][0] = originX - diag1X;
			this.yOffsets[step][0] = originY + diag1Y;
			this.xOffsets[step][1] = originX + diag2X;
			this.yOffsets[step][1] = originY + diag2Y;
			this.xOffsets[step][2] = diag1X + originX;
			this.yOffsets[step][2] = originY - diag1Y;
			this.xOffsets[step][3] = originX - diag2X;
			this.yOffsets[step][3] = originY - diag2Y;
			// Both half extents depend only on centreY. Math.abs is applied before the shift, so
			// both half extents are non-negative.
			this.halfHeights[step] = Math.abs(cos * (centerY * -416978369)) >> 16;
			this.halfWidths[step] = Math.abs(centerY * -416978369 * sin) >> 16;
			int minX = Math.min(this.xOffsets[step][0], Math.min(this.xOffsets[step][1], Math.min(this.xOffsets[step][2], this.xOffsets[step][3])));
			int maxX = Math.max(this.xOffsets[step][0], Math.max(this.xOffsets[step][1], Math.max(this.xOffsets[step][2], this.xOffsets[step][3])));
			int minY = Math.min(this.yOffsets[step][0], Math.min(this.yOffsets[step][1], Math.min(this.yOffsets[step][2], this.yOffsets[step][3])));
			int maxY = Math.max(this.yOffsets[step][0], Math.max(this.yOffsets[step][1], Math.max(this.yOffsets[step][2], this.yOffsets[step][3])));
			// Each box is stored as (minX, minY, width, height), so width and height are never
			// negative.
			this.boundsA[step] = new Context3(minX, minY, maxX - minX, maxY - minY);
			// This box covers only corners 2 and 3 plus the rotated origin; the box built below
			// covers corners 0 and 1 plus the origin.
			int lowerMinX = Math.min(this.xOffsets[step][2], Math.min(this.xOffsets[step][3], originX));
			int lowerMaxX = Math.max(this.xOffsets[step][2], Math.max(this.xOffsets[step][3], originX));
			int lowerMinY = Math.min(this.yOffsets[step][2], Math.min(this.yOffsets[step][3], originY));
			int lowerMaxY = Math.max(this.yOffsets[step][2], Math.max(this.yOffsets[step][3], originY));
			this.boundsB[step] = new Context3(lowerMinX, lowerMinY, lowerMaxX - lowerMinX, lowerMaxY - lowerMinY);
			int upperMinX = Math.min(this.xOffsets[step][0], Math.min(this.xOffsets[step][1], originX));
			int upperMaxX = Math.max(this.xOffsets[step][0], Math.max(this.xOffsets[step][1], originX));
			int upperMinY = Math.min(this.yOffsets[step][0], Math.min(this.yOffsets[step][1], originY));
			int upperMaxY = Math.max(this.yOffsets[step][0], Math.max(this.yOffsets[step][1], originY));
			this.boundsC[step] = new Context3(upperMinX, upperMinY, upperMaxX - upperMinX, upperMaxY - upperMinY);
		}

	}

	public static void setParams(ScriptCall scriptCall, Object[] params) {
		if (scriptCall == null) {
			scriptCall.getOpbase();
		}

		// Stores the caller's array reference itself, so later changes to params are visible
		// through arguments.
		scriptCall.arguments = params;
	}
}
