/**
 * Reads two ints and two unsigned bytes into width, height, offsetX and offsetY, and passes them
 * to Archive.applyShift. The read and apply methods each come in three matching variants. Static
 * helpers clear a Level's attachment and mirror a Model2.
 */
public class ShiftEffect extends Effect {
	public static final byte NONE_BYTE = -1;
	static final int limitFortySeven = 47;
	static String tag;
	int width;
	int height;
	int offsetX;
	int offsetY;
	final PacketStateBuilder owner;

	ShiftEffect(PacketStateBuilder builder) {
		super();
		this.owner = builder;
	}

	public static void clearField(Level level) {
		if (level == null) {
			level.release();
		}

		level.attachment = null;
	}

	/**
	 * Negates the first vertexCount entries of vertexCoords, then swaps faceVertexA and
	 * faceVertexB for each of the faceCount faces. invalidate runs after both passes, so it sees
	 * the final geometry.
	 */
	public static void mirrorCoords(Model2 model) {
		if (model == null) {
			model.cloneTransparencies();
		}

		int index;
		for (index = 0; index < model.vertexCount; ++index) {
			// For example, a coordinate of 5 becomes -5. Because negating twice and swapping twice
			// both restore their inputs, mirroring twice returns the model to its starting
			// coordinates and windings.
			model.vertexCoords[index] = -(int) model.vertexCoords[index];
		}

		// Swapping two face corners reverses the winding of each face.
		for (index = 0; index < model.faceCount; ++index) {
			int swapped = model.faceVertexA[index];
			model.faceVertexA[index] = model.faceVertexB[index];
			model.faceVertexB[index] = swapped;
		}

		model.invalidate();
	}

	@Override
	void readParams(Buffer2 buffer) {
		// The wire order is int width, int height, then one unsigned byte each for offsetX and
		// offsetY; the other read methods must keep this same order.
		this.width = Buffer2.readInt(buffer, 1687107415) * -77031061;
		this.height = Buffer2.readInt(buffer, 1687107415) * -688431211;
		this.offsetX = Buffer2.readUnsignedByte(buffer, (byte) -57) * 1419645769;
		this.offsetY = Buffer2.readUnsignedByte(buffer, (byte) 63) * -1004553133;
	}

	@Override
	void applyToTarget(Archive archive) {
		// The last argument is the same fixed constant in all three apply variants, so only the
		// four fields differ between calls.
		Archive.applyShift(archive, this.width * -337065149, this.height * -199953475, -1771614471 * this.offsetX, 1292494811 * this.offsetY, 2134959985);
	}

	@Override
	void applyWithFlag(Archive archive, int flag) {
		try {
			Archive.applyShift(archive, this.width * -337065149, this.height * -199953475, -1771614471 * this.offsetX, 1292494811 * this.offsetY, 2134959985);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fr.aj(" + ')');
		}
	}

	@Override
	void readSettings(Buffer2 buffer) {
		this.width = Buffer2.readInt(buffer, 1687107415) * -77031061;
		this.height = Buffer2.readInt(buffer, 1687107415) * -688431211;
		this.offsetX = Buffer2.readUnsignedByte(buffer, (byte) -80) * 1419645769;
		this.offsetY = Buffer2.readUnsignedByte(buffer, (byte) -109) * -1004553133;
	}

	@Override
	void applyToState(Archive archive) {
		Archive.applyShift(archive, this.width * -337065149, this.height * -199953475, -1771614471 * this.offsetX, 1292494811 * this.offsetY, 2134959985);
	}

	@Override
	void readSettingsChecked(Buffer2 buffer, int flag) {
		try {
			// Both ints are read before the two bytes; changing this order would shift every later
			// field and every following opcode.
			this.width = Buffer2.readInt(buffer, 1687107415) * -77031061;
			this.height = Buffer2.readInt(buffer, 1687107415) * -688431211;
			this.offsetX = Buffer2.readUnsignedByte(buffer, (byte) 7) * 1419645769;
			this.offsetY = Buffer2.readUnsignedByte(buffer, (byte) -15) * -1004553133;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fr.ap(" + ')');
		}
	}
}
