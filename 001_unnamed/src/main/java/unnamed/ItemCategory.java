/*
 * A fixed set of item categories, each built from an id and a limit that the constructor stores
 * multiplied by constants. CATEGORY_0 to CATEGORY_101 pass ids 0 to 101 in order, so each
 * constant's suffix matches its id. The class also holds displayCache, whose area volume
 * GameUtil.updateNearbyObjects reads to scale ambient sounds. Its two static helpers work on Task
 * and TextBuffer and touch no category state.
 */
package unnamed;

public class ItemCategory implements Enumerated {

	/**
	 * The second argument ranges from -2 to 20, and several categories share the same value. -1
	 * and -2 recur often.
	 */
	public static final ItemCategory CATEGORY_0 = new ItemCategory(0, 15);
	public static final ItemCategory CATEGORY_1 = new ItemCategory(1, 3);
	public static final ItemCategory CATEGORY_2 = new ItemCategory(2, 10);
	public static final ItemCategory CATEGORY_3 = new ItemCategory(3, -1);
	public static final ItemCategory CATEGORY_4 = new ItemCategory(4, -1);
	public static final ItemCategory CATEGORY_5 = new ItemCategory(5, 3);
	public static final ItemCategory CATEGORY_6 = new ItemCategory(6, 7);
	public static final ItemCategory CATEGORY_7 = new ItemCategory(7, 16);
	public static final ItemCategory CATEGORY_8 = new ItemCategory(8, -1);
	public static final ItemCategory CATEGORY_9 = new ItemCategory(9, -2);
	public static final ItemCategory CATEGORY_10 = new ItemCategory(10, 3);
	public static final ItemCategory CATEGORY_11 = new ItemCategory(11, 11);
	public static final ItemCategory CATEGORY_12 = new ItemCategory(12, 3);
	public static final ItemCategory CATEGORY_13 = new ItemCategory(13, 6);
	public static final ItemCategory CATEGORY_14 = new ItemCategory(14, 3);
	public static final ItemCategory CATEGORY_15 = new ItemCategory(15, -1);
	public static final ItemCategory CATEGORY_16 = new ItemCategory(16, 20);
	public static final ItemCategory CATEGORY_17 = new ItemCategory(17, 8);
	public static final ItemCategory CATEGORY_18 = new ItemCategory(18, 8);
	public static final ItemCategory CATEGORY_19 = new ItemCategory(19, 7);
	/**
	 * One of five package-private constants, with ids 20, 33, 42, 55 and 56; all the other
	 * constants are public.
	 */
	static final ItemCategory CATEGORY_20 = new ItemCategory(20, 1);
	public static final ItemCategory CATEGORY_21 = new ItemCategory(21, 18);
	public static final ItemCategory CATEGORY_22 = new ItemCategory(22, -1);
	public static final ItemCategory CATEGORY_23 = new ItemCategory(23, 8);
	public static final ItemCategory CATEGORY_24 = new ItemCategory(24, 8);
	public static final ItemCategory CATEGORY_25 = new ItemCategory(25, 1);
	public static final ItemCategory CATEGORY_26 = new ItemCategory(26, 10);
	public static final ItemCategory CATEGORY_27 = new ItemCategory(27, 11);
	public static final ItemCategory CATEGORY_28 = new ItemCategory(28, 7);
	public static final ItemCategory CATEGORY_29 = new ItemCategory(29, 7);
	public static final ItemCategory CATEGORY_30 = new ItemCategory(30, 4);
	public static final ItemCategory CATEGORY_31 = new ItemCategory(31, 4);
	public static final ItemCategory CATEGORY_32 = new ItemCategory(32, 1);
	static final ItemCategory CATEGORY_33 = new ItemCategory(33, 2);
	public static final ItemCategory CATEGORY_34 = new ItemCategory(34, 7);
	public static final ItemCategory CATEGORY_35 = new ItemCategory(35, -2);
	public static final ItemCategory CATEGORY_36 = new ItemCategory(36, -1);
	public static final ItemCategory CATEGORY_37 = new ItemCategory(37, 3);
	public static final ItemCategory CATEGORY_38 = new ItemCategory(38, -1);
	public static final ItemCategory CATEGORY_39 = new ItemCategory(39, 3);
	public static final ItemCategory CATEGORY_40 = new ItemCategory(40, 7);
	public static final ItemCategory CATEGORY_41 = new ItemCategory(41, 3);
	static final ItemCategory CATEGORY_42 = new ItemCategory(42, 7);
	public static final ItemCategory CATEGORY_43 = new ItemCategory(43, 4);
	public static final ItemCategory CATEGORY_44 = new ItemCategory(44, 5);
	public static final ItemCategory CATEGORY_45 = new ItemCategory(45, 2);
	public static final ItemCategory CATEGORY_46 = new ItemCategory(46, 1);
	public static final ItemCategory CATEGORY_47 = new ItemCategory(47, -1);
	public static final ItemCategory CATEGORY_48 = new ItemCategory(48, 3);
	public static final ItemCategory CATEGORY_49 = new ItemCategory(49, 0);
	public static final ItemCategory CATEGORY_50 = new ItemCategory(50, -2);
	public static final ItemCategory CATEGORY_51 = new ItemCategory(51, 16);
	public static final ItemCategory CATEGORY_52 = new ItemCategory(52, 11);
	public static final ItemCategory CATEGORY_53 = new ItemCategory(53, 4);
	public static final ItemCategory CATEGORY_54 = new ItemCategory(54, 0);
	static final ItemCategory CATEGORY_55 = new ItemCategory(55, -1);
	static final ItemCategory CATEGORY_56 = new ItemCategory(56, -1);
	public static final ItemCategory CATEGORY_57 = new ItemCategory(57, 4);
	public static final ItemCategory CATEGORY_58 = new ItemCategory(58, 0);
	public static final ItemCategory CATEGORY_59 = new ItemCategory(59, 15);
	public static final ItemCategory CATEGORY_60 = new ItemCategory(60, 3);
	public static final ItemCategory CATEGORY_61 = new ItemCategory(61, 2);
	public static final ItemCategory CATEGORY_62 = new ItemCategory(62, -1);
	public static final ItemCategory CATEGORY_63 = new ItemCategory(63, 2);
	public static final ItemCategory CATEGORY_64 = new ItemCategory(64, 11);
	public static final ItemCategory CATEGORY_65 = new ItemCategory(65, -1);
	public static final ItemCategory CATEGORY_66 = new ItemCategory(66, 6);
	public static final ItemCategory CATEGORY_67 = new ItemCategory(67, 8);
	public static final ItemCategory CATEGORY_68 = new ItemCategory(68, -1);
	public static final ItemCategory CATEGORY_69 = new ItemCategory(69, -1);
	public static final ItemCategory CATEGORY_70 = new ItemCategory(70, -1);
	public static final ItemCategory CATEGORY_71 = new ItemCategory(71, -1);
	public static final ItemCategory CATEGORY_72 = new ItemCategory(72, 3);
	public static final ItemCategory CATEGORY_73 = new ItemCategory(73, 7);
	public static final ItemCategory CATEGORY_74 = new ItemCategory(74, 3);
	public static final ItemCategory CATEGORY_75 = new ItemCategory(75, -1);
	public static final ItemCategory CATEGORY_76 = new ItemCategory(76, 0);
	public static final ItemCategory CATEGORY_77 = new ItemCategory(77, 6);
	public static final ItemCategory CATEGORY_78 = new ItemCategory(78, 9);
	public static final ItemCategory CATEGORY_79 = new ItemCategory(79, -1);
	public static final ItemCategory CATEGORY_80 = new ItemCategory(80, 8);
	public static final ItemCategory CATEGORY_81 = new ItemCategory(81, 0);
	public static final ItemCategory CATEGORY_82 = new ItemCategory(82, 1);
	public static final ItemCategory CATEGORY_83 = new ItemCategory(83, -1);
	public static final ItemCategory CATEGORY_84 = new ItemCategory(84, -1);
	public static final ItemCategory CATEGORY_85 = new ItemCategory(85, 8);
	public static final ItemCategory CATEGORY_86 = new ItemCategory(86, 8);
	public static final ItemCategory CATEGORY_87 = new ItemCategory(87, 2);
	public static final ItemCategory CATEGORY_88 = new ItemCategory(88, 7);
	public static final ItemCategory CATEGORY_89 = new ItemCategory(89, 7);
	public static final ItemCategory CATEGORY_90 = new ItemCategory(90, 8);
	public static final ItemCategory CATEGORY_91 = new ItemCategory(91, -1);
	public static final ItemCategory CATEGORY_92 = new ItemCategory(92, 3);
	public static final ItemCategory CATEGORY_93 = new ItemCategory(93, 2);
	public static final ItemCategory CATEGORY_94 = new ItemCategory(94, 15);
	public static final ItemCategory CATEGORY_95 = new ItemCategory(95, -2);
	public static final ItemCategory CATEGORY_96 = new ItemCategory(96, 4);
	public static final ItemCategory CATEGORY_97 = new ItemCategory(97, 15);
	public static final ItemCategory CATEGORY_98 = new ItemCategory(98, -1);
	public static final ItemCategory CATEGORY_99 = new ItemCategory(99, 7);
	public static final ItemCategory CATEGORY_100 = new ItemCategory(100, 3);
	public static final ItemCategory CATEGORY_101 = new ItemCategory(101, 9);

	/**
	 * Shared settings read by GameUtil.updateNearbyObjects; while its area volume is 0, every
	 * sound that passes the range check is stopped instead of played. It is never assigned in this
	 * class, so it has to be set before sounds are updated.
	 */
	static UserSettings displayCache;
	/**
	 * Holds the id times -1672712557 with int wraparound, so this is not the raw id; id 1, for
	 * example, is stored as -1672712557.
	 */
	final int index;
	/**
	 * Holds the limit times 1436451967 in the same way, so a limit of 1 is stored as 1436451967,
	 * -1 as -1436451967, and 0 stays 0.
	 */
	final int slotLimit;
	
	/**
	 * True exactly when the task has a following task in its next field.
	 */
	public static boolean hasTarget(Task task) {
		// A null task argument raises NullPointerException.
		return task.next != null;
	}
	
	/**
	 * For a non-null buffer the count is the size of its cells collection, not the result of
	 * cellCount().
	 */
	public static int countEntries(TextBuffer buffer) {
		if(buffer == null)
			return buffer.cellCount();
		return buffer.cells.size();
	}
	
	/**
	 * Runs once per constant during class initialisation, and the constants pass distinct ids;
	 * readers of index and slotLimit must not compare them with raw ids or limits.
	 */
	ItemCategory(int id, int limit) {
		index = -1672712557 * id;
		slotLimit = limit * 1436451967;
	}
}
