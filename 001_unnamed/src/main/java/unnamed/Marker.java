/*
 * Declares four shared Marker instances and some integer constants; instances carry no state and
 * differ only by identity.
 */
package unnamed;

public class Marker {

	static final int CODE_10 = 10;
	static final int CODE_12 = 12;
	static final int CODE_25 = 25;

	static final int CODE_HASH = 1076101384;

	static final Marker MARK_A = new Marker();

	static final Marker MARK_B = new Marker();

	static final Marker MARK_C = new Marker();

	static final Marker MARK_D = new Marker();

	Marker() {
	}
}
