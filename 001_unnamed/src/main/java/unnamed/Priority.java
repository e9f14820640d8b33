/*
 * Nine fixed priorities, ZERO to EIGHT, each constructed with code and weight equal to its number.
 * values and copyValues build a fresh array on each call, so a caller may change one without
 * affecting the other. The three value methods all return the same weight-derived value. The two
 * static lookups just return shared static fields.
 */
package unnamed;

public class Priority implements Sized {

	static final int ENUM_COUNT = 11;

	static final Priority ZERO = new Priority(0, 0);

	static final Priority ONE = new Priority(1, 1);

	static final Priority TWO = new Priority(2, 2);

	static final Priority THREE = new Priority(3, 3);

	static final Priority FOUR = new Priority(4, 4);

	static final Priority FIVE = new Priority(5, 5);

	static final Priority SIX = new Priority(6, 6);

	static final Priority SEVEN = new Priority(7, 7);

	static final Priority EIGHT = new Priority(8, 8);
	final int code;

	final int weight;
	static AnimStoreHolder defaultKind(byte dummy) {
		try {
			return AnimStoreHolder.DEFAULT;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fb.ap()");
		}
	}
	static Priority[] values() {
		return new Priority[]{ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT};
	}
	static Priority[] copyValues() {
		return new Priority[]{ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT};
	}
	Priority(int code, int weight) {
		this.code = code * 674610477;
		this.weight = weight * 1759443213;
	}

	@Override
	public int valueA() {
		return this.weight * -833913403;
	}

	@Override
	public int valueC() {
		return this.weight * -833913403;
	}

	@Override
	public int valueAByte(byte weight) {
		try {
			return this.weight * -833913403;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fb.aj()");
		}
	}
	static WorldMapManager defaultGroup(int group) {
		try {
			return WorldMapArea.mapSource;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fb.gy()");
		}
	}



}
