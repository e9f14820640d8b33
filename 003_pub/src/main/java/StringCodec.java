/*
 * Serializes strings through the ObjectCodec interface. Writes go through Buffer2.writeCString and
 * reads through readJStringAlt; the variants differ only in the constant they pass and in whether
 * a RuntimeException is wrapped with a location tag. write and writeTyped cast the value to
 * String, so any other type fails with ClassCastException. restoreLocation is a separate static
 * routine that posts a widget's event handler as a Message and then records a selection in client
 * state.
 */
import java.util.Iterator;

final class StringCodec implements ObjectCodec {

	static final String splitPattern = "\\.";

	public static final int maxStringLength = 12;

	static final int defaultLimit = 100;

	static Iterator pendingIterator;

	void writeString(final String value, final Buffer2 buffer) {
		Buffer2.writeCString(buffer, value, -1559098139);
	}

	void writeStringUnchecked(final String value, final Buffer2 buffer) {
		Buffer2.writeCString(buffer, value, -1559098139);
	}

	@Override
	public Object read(final Buffer2 buffer) {
		return buffer.readJStringAlt((byte) -112);
	}

	@Override
	public Object readTyped(final Buffer2 buffer, final byte flag) {
		try {
			return buffer.readJStringAlt((byte) 50);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vb.aj(" + ')');
		}
	}

	@Override
	public Object readDefault(final Buffer2 buffer) {
		return buffer.readJStringAlt((byte) -18);
	}

	@Override
	public void write(final Object value, final Buffer2 buffer) {
		this.writeStringChecked((String) value, buffer, -1134332637);
	}

	@Override
	public void writeTyped(final Object value, final Buffer2 buffer, final int flag) {
		try {
			this.writeStringChecked((String) value, buffer, -991662182);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vb.ap(" + ')');
		}
	}

	void writeStringChecked(final String value, final Buffer2 buffer, final int flag) {
		try {
			Buffer2.writeCString(buffer, value, -1559098139);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vb.ac(" + ')');
		}
	}

	static final void restoreLocation(int parentId, int childId, int value, final int flags, final int guard) {
		try {
			final Widget widget = ConfigStore.getDefinitionChild(UserSettings.fontSprite, parentId, childId, (byte) 119);
			if(widget != null && widget.eventHandler != null) {
				// When the widget has a handler and guard is at or above this threshold, the
				// method returns before posting the message and before any client state is
				// updated.
				if(guard >= -1769995850) {
					return;
				}
				final Message message = new Message();
				message.source = widget;
				message.handler = widget.eventHandler;
				EventQueue2.post(message, 518781276);
			}
			// Reached when the widget or its handler is missing, or after the message is posted.
			// Each selection field is stored multiplied by a constant, and the widget looked up
			// above is then passed to markUpdated.
			client.selectedFlags = flags * 2045547479;
			client.isSelecting = true;
			NetUtil.sentCount = parentId * -2068285269;
			client.selectedChildId = childId * -438152343;
			Transform.counter = value * 1522349327;
			ComponentState.markUpdated(widget, -1078130875);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vb.ly(" + ')');
		}
	}
}
