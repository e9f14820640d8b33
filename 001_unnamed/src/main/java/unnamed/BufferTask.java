/*
 * Runs a decode step as a Callable so it can be handed to an executor: call() and invokeDecode()
 * both pass the stored buffer to the stored Transformer's transform and return what it gives. The
 * class also carries static helpers for opcode checks, camera state and a player-count test that
 * use only their arguments and client-wide state.
 */
package unnamed;

import java.util.concurrent.Callable;

public class BufferTask implements Callable {
	final DefinitionLoader owner;
	final PacketBuffer2 buffer;
	final Transformer decoder;
	static int tickCounter;
	public static final int PRIORITY = 33;
	static Archive configArchive;
	static final int BUFFER_SIZE = 53;

	BufferTask(DefinitionLoader owner, PacketBuffer2 buffer, Transformer decoder) {
		this.owner = owner;
		this.buffer = buffer;
		this.decoder = decoder;
	}

	public Object invokeDecode() {
		return this.decoder.transform(this.buffer);
	}

	@Override
	public Object call() {
		try {
			return this.decoder.transform(this.buffer);
		} catch (RuntimeException e) {
			// Runtime failures are rethrown through ErrorWrapper with a location label, so callers
			// see the wrapped exception, not the raw one.
			throw ErrorWrapper.wrap(e, "aj.call()");
		}
	}

	/**
	 * Opcodes of 2000 or more are reduced by 2000 first, so both 1007 and 3007 return true; check
	 * must exceed 1490380513 on those branches or an IllegalStateException is thrown.
	 */
	static final boolean isSpecialOpcode(int opcode, int check) {
		try {
			if (opcode >= 2000) {
				if (check <= 1490380513) {
					throw new IllegalStateException();
				}

				opcode -= 2000;
			}

			if (1007 == opcode) {
				if (check <= 1490380513) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aj.lx()");
		}
	}

	static void setCameraState(int state, int unused) {
		try {
			// Stores the state multiplied by a constant, so readers of client.cameraState must
			// undo the same scaling; the second argument is not read.
			client.cameraState = state * -219587543;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aj.ow()");
		}
	}

	static boolean isPlayerCountReached(byte check) {
		try {
			// True when the display cache's overlay opacity value is at least the scaled
			// client.playerCount; check must be 0 or more to reach true.
			if (ItemCategory.displayCache.getOverlayOpacityValue((byte) 0) >= client.playerCount * 1539527819) {
				if (check <= -1) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aj.oh()");
		}
	}

}
