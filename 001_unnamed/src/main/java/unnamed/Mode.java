package unnamed;

/**
 * How the player and NPC attack options are offered (client.primaryMode / secondaryMode). The
 * reset after a logout sets both to THREE; nothing else is stored yet.
 */
public final class Mode {
	static final Mode THREE = new Mode(3);
	final int id;

	Mode(int id) {
		this.id = id;
	}
}
