/**
 * Action listener bound to one widget. On flush or writeByte it wraps the widget's event-handler
 * arguments in a message sourced from that widget and queues it on the client.
 */
final class ItemActionHandler implements ActionListener {
	public static final int PRIORITY = 25;
	final Widget item;
	static final byte ACTION_NONE = 0;
	static final int CHECK_LIMIT = 20;
	static final int ACTION_LIMIT = 100;
	static final int QUEUE_LIMIT = 100;
	static final int SEED = 1076101519;

	ItemActionHandler(Widget item) {
		this.item = item;
	}

	public static SpriteTable getSpriteTable(FloorItem floorItem) {
		return floorItem.animation;
	}

	static void setCurrentSelection(int selection, byte flag) {
		try {
			// The stored index is scaled, so the comparison multiplies it back; an unchanged
			// selection returns early, or throws when flag is 8.
			if (selection == SelectionState.selectedIndex * -63164875) {
				if (flag == 8) {
					throw new IllegalStateException();
				}

				return;
			}

			SelectionState.selectedIndex = selection * 1310471197;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "dd.ba(" + ')');
		}
	}

	@Override
	public void flush() {
		// Nothing is queued when the handler has no arguments; getEventHandlers is called again
		// below to fetch them.
		if(this.item.getEventHandlers(122533603).arguments != null) {
			Message message = new Message();
			message.setSource(this.item, -1284230697);
			message.setArguments(this.item.getEventHandlers(279979387).arguments, (byte)67);
			RequestQueue.enqueue(ClientLoader.getClient(-2030114218), message);
		}

	}

	@Override
	public void writeByte(byte flag) {
		try {
			if(this.item.getEventHandlers(-907836272).arguments != null) {
				Message message = new Message();
				message.setSource(this.item, -1556699466);
				message.setArguments(this.item.getEventHandlers(1125093021).arguments, (byte)33);
				RequestQueue.enqueue(ClientLoader.getClient(689737897), message);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "dd.ap(" + ')');
		}
	}
}
