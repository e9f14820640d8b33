/*
 * Defines a fixed set of Category constants, each built from an id and a group. Only the id is
 * kept, stored multiplied by one constant. The Sized getters multiply it by a second constant, so
 * all three return the same number for a given instance. The group argument does not reach any
 * field.
 */
package unnamed;

public class Category implements Sized {
	public static final Category NONE = new Category(0, 0);
	static final Category ONE_CAT = new Category(1, 0);
	public static final Category TWO_CAT = new Category(2, 0);
	public static final Category THREE_CAT = new Category(3, 0);
	public static final Category NINE_CAT = new Category(9, 2);
	public static final Category FOUR_CAT = new Category(4, 1);
	public static final Category FIVE_CAT = new Category(5, 1);
	public static final Category SIX_CAT = new Category(6, 1);
	public static final Category SEVEN_CAT = new Category(7, 1);
	public static final Category EIGHT_CAT = new Category(8, 1);
	static final Category TWELVE = new Category(12, 2);
	static final Category THIRTEEN = new Category(13, 2);
	static final Category FOURTEEN = new Category(14, 2);
	static final Category FIFTEEN = new Category(15, 2);
	static final Category SIXTEEN = new Category(16, 2);
	static final Category SEVENTEEN = new Category(17, 2);
	static final Category EIGHTEEN = new Category(18, 2);
	static final Category NINETEEN = new Category(19, 2);
	static final Category TWENTY = new Category(20, 2);
	static final Category TWENTY_ONE = new Category(21, 2);
	public static final Category TEN_CAT = new Category(10, 2);
	public static final Category ELEVEN_CAT = new Category(11, 2);
	static final Category TWENTY_TWO = new Category(22, 3);
	public final int id;

	Category(int id, int group) {
		this.id = id * -1505185775;
	}

	/**
	 * Compares against the number valueA returns for TWENTY_TWO. Callers must pass a value in that
	 * same returned form, not a stored id field.
	 */
	public static boolean isTwentyTwo(int value) {
		return value == TWENTY_TWO.id * -1095876367;
	}

	public static boolean isTwentyTwoAlt(int value) {
		return value == TWENTY_TWO.id * -1095876367;
	}

	@Override
	public int valueA() {
		return this.id * -1095876367;
	}

	@Override
	public int valueC() {
		return this.id * -1095876367;
	}

	@Override
	public int valueAByte(byte guard) {
		try {
			return this.id * -1095876367;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ou.aj(" + ')');
		}
	}
}
