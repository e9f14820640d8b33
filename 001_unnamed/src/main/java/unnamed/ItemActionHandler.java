/*
 * Wraps one component definition and, when reset or writeByte is called, queues on the client a
 * ScriptCall carrying that component and its script state's localsC arguments. A static helper
 * stores a screen index in scaled form.
 */
package unnamed;

final class ItemActionHandler implements Encodable {

	static final byte ACTION_TYPE = 0;
	static final int ACTION_LIMIT = 100;
	public static final int ACTION_PRIORITY = 25;
	static final int ACTION_MASK = 1076101519;
	static final int ACTION_DELAY = 20;
	static final int ACTION_MAX = 100;

	final ComponentDef item;

	public static ItemOverride getHandler(FloorItem registry) {
		return registry.animation;
	}

	/**
	 * Skips the write when the stored index already matches. In that case guard 8 throws instead
	 * of returning.
	 */
	static void setScreenIndex(int index,byte guard) {
		try {
			if (index == ClientState.screenIndex * -63164875) {
				if (guard == 8) {
					throw new IllegalStateException();
				}
				return;
			}
			// screenIndex is stored scaled. Reads multiply it by -63164875.
			ClientState.screenIndex = index * 1310471197;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"dd.ba()");
		}
	}

	ItemActionHandler(ComponentDef def) {
		this.item = def;
	}

	@Override
	public void reset() {
		// Nothing is queued when the component has no localsC. reset and writeByte do the same
		// work.
		if (item.getScriptState(122533603).localsC != null) {
			ScriptCall event = new ScriptCall();
			event.storeSource(item,-1284230697);
			event.setArgumentsChecked(item.getScriptState(279979387).localsC,(byte) 67);
			(DefinitionLoader.getClient(-2030114218)).add(event);
		}
	}

	@Override
	public void writeByte(byte type) {
		try {
			if (item.getScriptState(-907836272).localsC != null) {
				ScriptCall event = new ScriptCall();
				event.storeSource(item,-1556699466);
				event.setArgumentsChecked(item.getScriptState(1125093021).localsC,(byte) 33);
				(DefinitionLoader.getClient(689737897)).add(event);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"dd.ap()");
		}
	}

}
