/*
 * Holds step type 11 of AnimationSequence. It reads two ints, xOffset then yOffset, and two
 * unsigned bytes, xScale then yScale, and when run passes the four values to
 * ArchiveHolder.writeTransform. Its decode and run variants repeat the same reads and the same
 * call. Two static helpers follow: one mirrors a Model2 across the X axis, and the other clears a
 * map view's icons by type.
 */
package unnamed;

public class TransformStep extends SequenceStep {

	public static final byte NO_VALUE = -1;
	static final int MAX_SIZE = 47;
	static String labelText;

	int xScale;
	int yScale;
	int xOffset;
	int yOffset;
	final AnimationSequence owner;

	TransformStep(AnimationSequence sequence) {
		this.owner = sequence;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		// Offsets precede scales in the record, so both ints are read before the two bytes.
		// Changing this order would misread this step and every step after it.
		this.xOffset = PacketBuffer2.readInt(buffer, 1687107415) * -77031061;
		this.yOffset = PacketBuffer2.readInt(buffer, 1687107415) * -688431211;
		this.xScale = PacketBuffer2.readUnsignedByte(buffer, (byte) -57) * 1419645769;
		this.yScale = PacketBuffer2.readUnsignedByte(buffer, (byte) 63) * -1004553133;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.xOffset = PacketBuffer2.readInt(buffer, 1687107415) * -77031061;
		this.yOffset = PacketBuffer2.readInt(buffer, 1687107415) * -688431211;
		this.xScale = PacketBuffer2.readUnsignedByte(buffer, (byte) -80) * 1419645769;
		this.yScale = PacketBuffer2.readUnsignedByte(buffer, (byte) -109) * -1004553133;
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.xOffset = PacketBuffer2.readInt(buffer, 1687107415) * -77031061;
			this.yOffset = PacketBuffer2.readInt(buffer, 1687107415) * -688431211;
			this.xScale = PacketBuffer2.readUnsignedByte(buffer, (byte) 7) * 1419645769;
			this.yScale = PacketBuffer2.readUnsignedByte(buffer, (byte) -15) * -1004553133;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fr.ap()");
		}
	}

	@Override
	void execute(ArchiveHolder holder) {
		ArchiveHolder.writeTransform(holder, this.xOffset * -337065149, this.yOffset * -199953475, this.xScale * -1771614471, this.yScale * 1292494811, 2134959985);
	}

	@Override
	void run(ArchiveHolder holder, int guard) {
		try {
			ArchiveHolder.writeTransform(holder, this.xOffset * -337065149, this.yOffset * -199953475, this.xScale * -1771614471, this.yScale * 1292494811, 2134959985);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fr.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder holder) {
		ArchiveHolder.writeTransform(holder, this.xOffset * -337065149, this.yOffset * -199953475, this.xScale * -1771614471, this.yScale * 1292494811, 2134959985);
	}

	public static void flipBuffers(Model2 model) {
		if (model == null) {
			model.invalidate();
		}

		// Negates the first vertexCount X coordinates: a vertex at x 40 moves to -40 and one at
		// -15 to 15, while only X changes.
		for (int vertex = 0; vertex < model.vertexCount; ++vertex) {
			model.verticesX[vertex] = -((int)model.verticesX[vertex]);
		}

		// Mirroring reverses winding, so swap two corners of every face.
		for (int face = 0; face < model.faceCount; ++face) {
			// Only corners A and B trade places, so a face with A=3, B=7, C=9 becomes 7, 3, 9 and
			// C stays put.
			int corner = model.faceIndicesA[face];
			model.faceIndicesA[face] = model.faceIndicesB[face];
			model.faceIndicesB[face] = corner;
		}

		// invalidate runs once, after both the vertices and the faces have been changed.
		model.invalidate();
	}

	public static void resetTarget(WorldMapView view) {
		if (view == null) {
			view.resetIcons();
		}

		// Only iconsByType is cleared; the view's other fields are left as they were.
		view.iconsByType = null;
	}
}
