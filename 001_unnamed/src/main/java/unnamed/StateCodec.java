package unnamed;

/**
 * Base for codecs that decode from a PacketBuffer2 through several variant readers and apply the
 * result to a ArrayUtil.
 */
public abstract class StateCodec extends LinkableNode {
	public static final String PERSIST_MESSAGE = ("persists, please contact Northwind Support.");
	static final int RETRY_LIMIT = 30;

	StateCodec() {}

	abstract void execute(ArrayUtil blitter);

	abstract void decodeFields(PacketBuffer2 packetbuffer);

	abstract void decodeFieldsB(PacketBuffer2 packetbuffer);

	abstract void run(ArrayUtil blitter, byte i);

	abstract void decodeFieldsC(PacketBuffer2 packetbuffer);

	abstract void decodeFieldsD(PacketBuffer2 packetbuffer);

	abstract void decode(PacketBuffer2 packetbuffer, int i);
}
