package unnamed;

public interface StateCopier {

	/**
	 * Copies model and appearance from source but name and members from field. It then forces
	 * price to 0 and both trade flags to false. Array fields are shared with source, not copied.
	 */
	static void copyState(Item2 target, Item2 source, Item2 field) {
		if (target == null) {
			target.getId();
		}

		target.modelId = source.modelId;
		target.zoom = source.zoom;
		target.pitch = source.pitch;
		target.yaw = source.yaw;
		target.roll = source.roll;
		target.translateX = source.translateX;
		target.translateY = source.translateY;
		target.recolorFrom = source.recolorFrom;
		target.recolorTo = source.recolorTo;
		target.retextureFrom = source.retextureFrom;
		target.retextureTo = source.retextureTo;
		target.stackable = source.stackable;
		target.name = field.name;
		target.members = field.members;
		target.price = 0;
		target.tradable = false;
		target.exchangeable = false;
	}

	void writeHeader(PacketBuffer2 buffer);

	void readBody(PacketBuffer2 buffer);

	void writeField(PacketBuffer2 buffer, int offset);

}
