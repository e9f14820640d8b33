/*
 * Holds a fixed table of 137 script opcode instances, and each one pairs a code with an operand
 * value that the constructor multiplies by a constant before storing. Three static methods return
 * fresh arrays of the whole table in code order, so callers can index by code. The static execute
 * method runs one script instruction. It first offers the code to Native629VmBridge, then handles
 * a group of width, height and scale instructions itself. Those instructions read their arguments
 * from the shared ScriptStack.intStack and intStackSize, store the results in client statics, or
 * write client and GameClient values back to the same stack. A small helper forwards a comparison
 * to an ExpiryComparator with PriorityEntry arguments.
 */
package unnamed;

/**
 * Table of script opcode constants.
 */
public class ScriptOpcode {

    /**
     * Each constant passes its own position as the code, so OP_n is built with code n. Operands
     * range from -2 to 28 across the table and many repeat, so an operand alone never identifies
     * an opcode.
     */
    public static final ScriptOpcode OP_0 = new ScriptOpcode(0, 3);
    public static final ScriptOpcode OP_1 = new ScriptOpcode(1, -2);
    /**
     * OP_2 and OP_33 lack the public modifier, so only code in package unnamed can name them
     * directly. Even so, allOpcodes, valuesList and valuesCopy hand them to any caller inside
     * their arrays.
     */
    static final ScriptOpcode OP_2 = new ScriptOpcode(2, 7);
    public static final ScriptOpcode OP_3 = new ScriptOpcode(3, 0);
    public static final ScriptOpcode OP_4 = new ScriptOpcode(4, 2);
    public static final ScriptOpcode OP_5 = new ScriptOpcode(5, -2);
    public static final ScriptOpcode OP_6 = new ScriptOpcode(6, -2);
    public static final ScriptOpcode OP_7 = new ScriptOpcode(7, 4);
    public static final ScriptOpcode OP_8 = new ScriptOpcode(8, 8);
    public static final ScriptOpcode OP_9 = new ScriptOpcode(9, 0);
    public static final ScriptOpcode OP_10 = new ScriptOpcode(10, 3);
    public static final ScriptOpcode OP_11 = new ScriptOpcode(11, 3);
    public static final ScriptOpcode OP_12 = new ScriptOpcode(12, -2);
    public static final ScriptOpcode OP_13 = new ScriptOpcode(13, 6);
    public static final ScriptOpcode OP_14 = new ScriptOpcode(14, 0);
    public static final ScriptOpcode OP_15 = new ScriptOpcode(15, -1);
    public static final ScriptOpcode OP_16 = new ScriptOpcode(16, 2);
    public static final ScriptOpcode OP_17 = new ScriptOpcode(17, 4);
    public static final ScriptOpcode OP_18 = new ScriptOpcode(18, -2);
    public static final ScriptOpcode OP_19 = new ScriptOpcode(19, 2);
    public static final ScriptOpcode OP_20 = new ScriptOpcode(20, -2);
    public static final ScriptOpcode OP_21 = new ScriptOpcode(21, 1);
    public static final ScriptOpcode OP_22 = new ScriptOpcode(22, 11);
    public static final ScriptOpcode OP_23 = new ScriptOpcode(23, -2);
    public static final ScriptOpcode OP_24 = new ScriptOpcode(24, 8);
    public static final ScriptOpcode OP_25 = new ScriptOpcode(25, 2);
    public static final ScriptOpcode OP_26 = new ScriptOpcode(26, 14);
    public static final ScriptOpcode OP_27 = new ScriptOpcode(27, -2);
    public static final ScriptOpcode OP_28 = new ScriptOpcode(28, -2);
    public static final ScriptOpcode OP_29 = new ScriptOpcode(29, -1);
    public static final ScriptOpcode OP_30 = new ScriptOpcode(30, -1);
    public static final ScriptOpcode OP_31 = new ScriptOpcode(31, -2);
    public static final ScriptOpcode OP_32 = new ScriptOpcode(32, 4);
    static final ScriptOpcode OP_33 = new ScriptOpcode(33, -2);
    public static final ScriptOpcode OP_34 = new ScriptOpcode(34, 6);
    public static final ScriptOpcode OP_35 = new ScriptOpcode(35, -2);
    public static final ScriptOpcode OP_36 = new ScriptOpcode(36, -2);
    public static final ScriptOpcode OP_37 = new ScriptOpcode(37, -2);
    public static final ScriptOpcode OP_38 = new ScriptOpcode(38, 7);
    public static final ScriptOpcode OP_39 = new ScriptOpcode(39, 7);
    public static final ScriptOpcode OP_40 = new ScriptOpcode(40, 0);
    public static final ScriptOpcode OP_41 = new ScriptOpcode(41, 6);
    public static final ScriptOpcode OP_42 = new ScriptOpcode(42, -2);
    public static final ScriptOpcode OP_43 = new ScriptOpcode(43, -2);
    public static final ScriptOpcode OP_44 = new ScriptOpcode(44, 9);
    public static final ScriptOpcode OP_45 = new ScriptOpcode(45, 5);
    public static final ScriptOpcode OP_46 = new ScriptOpcode(46, 1);
    public static final ScriptOpcode OP_47 = new ScriptOpcode(47, -2);
    public static final ScriptOpcode OP_48 = new ScriptOpcode(48, -1);
    public static final ScriptOpcode OP_49 = new ScriptOpcode(49, 10);
    public static final ScriptOpcode OP_50 = new ScriptOpcode(50, 10);
    public static final ScriptOpcode OP_51 = new ScriptOpcode(51, 1);
    public static final ScriptOpcode OP_52 = new ScriptOpcode(52, 4);
    public static final ScriptOpcode OP_53 = new ScriptOpcode(53, 6);
    public static final ScriptOpcode OP_54 = new ScriptOpcode(54, 6);
    public static final ScriptOpcode OP_55 = new ScriptOpcode(55, -2);
    public static final ScriptOpcode OP_56 = new ScriptOpcode(56, 5);
    public static final ScriptOpcode OP_57 = new ScriptOpcode(57, 4);
    public static final ScriptOpcode OP_58 = new ScriptOpcode(58, 4);
    public static final ScriptOpcode OP_59 = new ScriptOpcode(59, 6);
    public static final ScriptOpcode OP_60 = new ScriptOpcode(60, 6);
    public static final ScriptOpcode OP_61 = new ScriptOpcode(61, 6);
    public static final ScriptOpcode OP_62 = new ScriptOpcode(62, -2);
    public static final ScriptOpcode OP_63 = new ScriptOpcode(63, 28);
    public static final ScriptOpcode OP_64 = new ScriptOpcode(64, 0);
    public static final ScriptOpcode OP_65 = new ScriptOpcode(65, 1);
    public static final ScriptOpcode OP_66 = new ScriptOpcode(66, 6);
    public static final ScriptOpcode OP_67 = new ScriptOpcode(67, 5);
    public static final ScriptOpcode OP_68 = new ScriptOpcode(68, 0);
    public static final ScriptOpcode OP_69 = new ScriptOpcode(69, 8);
    public static final ScriptOpcode OP_70 = new ScriptOpcode(70, 6);
    public static final ScriptOpcode OP_71 = new ScriptOpcode(71, -1);
    public static final ScriptOpcode OP_72 = new ScriptOpcode(72, 1);
    public static final ScriptOpcode OP_73 = new ScriptOpcode(73, 14);
    public static final ScriptOpcode OP_74 = new ScriptOpcode(74, 8);
    public static final ScriptOpcode OP_75 = new ScriptOpcode(75, -1);
    public static final ScriptOpcode OP_76 = new ScriptOpcode(76, 2);
    public static final ScriptOpcode OP_77 = new ScriptOpcode(77, -2);
    public static final ScriptOpcode OP_78 = new ScriptOpcode(78, 6);
    public static final ScriptOpcode OP_79 = new ScriptOpcode(79, 12);
    public static final ScriptOpcode OP_80 = new ScriptOpcode(80, 2);
    public static final ScriptOpcode OP_81 = new ScriptOpcode(81, 5);
    public static final ScriptOpcode OP_82 = new ScriptOpcode(82, -1);
    public static final ScriptOpcode OP_83 = new ScriptOpcode(83, 5);
    public static final ScriptOpcode OP_84 = new ScriptOpcode(84, 8);
    public static final ScriptOpcode OP_85 = new ScriptOpcode(85, 8);
    public static final ScriptOpcode OP_86 = new ScriptOpcode(86, 0);
    public static final ScriptOpcode OP_87 = new ScriptOpcode(87, 7);
    public static final ScriptOpcode OP_88 = new ScriptOpcode(88, -2);
    public static final ScriptOpcode OP_89 = new ScriptOpcode(89, 4);
    public static final ScriptOpcode OP_90 = new ScriptOpcode(90, 4);
    public static final ScriptOpcode OP_91 = new ScriptOpcode(91, 5);
    public static final ScriptOpcode OP_92 = new ScriptOpcode(92, 3);
    public static final ScriptOpcode OP_93 = new ScriptOpcode(93, -2);
    public static final ScriptOpcode OP_94 = new ScriptOpcode(94, 2);
    public static final ScriptOpcode OP_95 = new ScriptOpcode(95, -1);
    public static final ScriptOpcode OP_96 = new ScriptOpcode(96, 0);
    public static final ScriptOpcode OP_97 = new ScriptOpcode(97, 4);
    public static final ScriptOpcode OP_98 = new ScriptOpcode(98, 2);
    public static final ScriptOpcode OP_99 = new ScriptOpcode(99, 7);
    public static final ScriptOpcode OP_100 = new ScriptOpcode(100, 0);
    public static final ScriptOpcode OP_101 = new ScriptOpcode(101, -2);
    public static final ScriptOpcode OP_102 = new ScriptOpcode(102, 6);
    public static final ScriptOpcode OP_103 = new ScriptOpcode(103, 7);
    public static final ScriptOpcode OP_104 = new ScriptOpcode(104, 10);
    public static final ScriptOpcode OP_105 = new ScriptOpcode(105, 5);
    public static final ScriptOpcode OP_106 = new ScriptOpcode(106, 10);
    public static final ScriptOpcode OP_107 = new ScriptOpcode(107, 0);
    public static final ScriptOpcode OP_108 = new ScriptOpcode(108, 8);
    public static final ScriptOpcode OP_109 = new ScriptOpcode(109, 7);
    public static final ScriptOpcode OP_110 = new ScriptOpcode(110, 9);
    public static final ScriptOpcode OP_111 = new ScriptOpcode(111, 1);
    public static final ScriptOpcode OP_112 = new ScriptOpcode(112, 9);
    public static final ScriptOpcode OP_113 = new ScriptOpcode(113, -1);
    public static final ScriptOpcode OP_114 = new ScriptOpcode(114, -2);
    public static final ScriptOpcode OP_115 = new ScriptOpcode(115, 1);
    public static final ScriptOpcode OP_116 = new ScriptOpcode(116, 20);
    public static final ScriptOpcode OP_117 = new ScriptOpcode(117, 4);
    public static final ScriptOpcode OP_118 = new ScriptOpcode(118, 8);
    public static final ScriptOpcode OP_119 = new ScriptOpcode(119, 20);
    public static final ScriptOpcode OP_120 = new ScriptOpcode(120, 6);
    public static final ScriptOpcode OP_121 = new ScriptOpcode(121, -2);
    public static final ScriptOpcode OP_122 = new ScriptOpcode(122, 12);
    public static final ScriptOpcode OP_123 = new ScriptOpcode(123, -1);
    public static final ScriptOpcode OP_124 = new ScriptOpcode(124, 22);
    public static final ScriptOpcode OP_125 = new ScriptOpcode(125, -2);
    public static final ScriptOpcode OP_126 = new ScriptOpcode(126, 2);
    public static final ScriptOpcode OP_127 = new ScriptOpcode(127, 1);
    public static final ScriptOpcode OP_128 = new ScriptOpcode(128, 2);
    public static final ScriptOpcode OP_129 = new ScriptOpcode(129, 7);
    public static final ScriptOpcode OP_130 = new ScriptOpcode(130, 16);
    public static final ScriptOpcode OP_131 = new ScriptOpcode(131, 2);
    public static final ScriptOpcode OP_132 = new ScriptOpcode(132, -2);
    public static final ScriptOpcode OP_133 = new ScriptOpcode(133, 17);
    public static final ScriptOpcode OP_134 = new ScriptOpcode(134, 27);
    public static final ScriptOpcode OP_135 = new ScriptOpcode(135, 3);
    public static final ScriptOpcode OP_136 = new ScriptOpcode(136, -2);

    /**
     * Holds the constructor's code multiplied by a fixed constant rather than the raw number.
     * Comparing it directly with a plain opcode number will generally not match; OP_0 is the
     * exception, because zero times the constant is still 0.
     */
    public final int code;
    /**
     * Holds the operand scaled the same way as code, so only an operand of 0, as in OP_3 or OP_9,
     * is stored unchanged.
     */
    public final int operand;

    /**
     * With a non-null comparator, both objects are cast to PriorityEntry and passed to the
     * comparator's three-argument compareWith along with a fixed third value. An object of any
     * other type throws ClassCastException before the comparator is reached.
     */
    public static int compareWith(ExpiryComparator comparator, Object a, Object b) {
        if (comparator == null) {
            return comparator.compare(a, a);
        }

        return comparator.compareWith((PriorityEntry) a, (PriorityEntry) b, 1121372160);
    }

    /**
     * Builds a new 137-slot array in which index i holds OP_i, so array[n] finds the opcode built
     * with code n. Valid indices are 0 to 136, and anything larger throws
     * ArrayIndexOutOfBoundsException. A new constant needs both a larger size here and its own
     * assignment line, otherwise the table stays incomplete.
     */
    public static ScriptOpcode[] allOpcodes() {
        ScriptOpcode[] opcodes = new ScriptOpcode[137];
        opcodes[0] = OP_0;
        opcodes[1] = OP_1;
        opcodes[2] = OP_2;
        opcodes[3] = OP_3;
        opcodes[4] = OP_4;
        opcodes[5] = OP_5;
        opcodes[6] = OP_6;
        opcodes[7] = OP_7;
        opcodes[8] = OP_8;
        opcodes[9] = OP_9;
        opcodes[10] = OP_10;
        opcodes[11] = OP_11;
        opcodes[12] = OP_12;
        opcodes[13] = OP_13;
        opcodes[14] = OP_14;
        opcodes[15] = OP_15;
        opcodes[16] = OP_16;
        opcodes[17] = OP_17;
        opcodes[18] = OP_18;
        opcodes[19] = OP_19;
        opcodes[20] = OP_20;
        opcodes[21] = OP_21;
        opcodes[22] = OP_22;
        opcodes[23] = OP_23;
        opcodes[24] = OP_24;
        opcodes[25] = OP_25;
        opcodes[26] = OP_26;
        opcodes[27] = OP_27;
        opcodes[28] = OP_28;
        opcodes[29] = OP_29;
        opcodes[30] = OP_30;
        opcodes[31] = OP_31;
        opcodes[32] = OP_32;
        opcodes[33] = OP_33;
        opcodes[34] = OP_34;
        opcodes[35] = OP_35;
        opcodes[36] = OP_36;
        opcodes[37] = OP_37;
        opcodes[38] = OP_38;
        opcodes[39] = OP_39;
        opcodes[40] = OP_40;
        opcodes[41] = OP_41;
        opcodes[42] = OP_42;
        opcodes[43] = OP_43;
        opcodes[44] = OP_44;
        opcodes[45] = OP_45;
        opcodes[46] = OP_46;
        opcodes[47] = OP_47;
        opcodes[48] = OP_48;
        opcodes[49] = OP_49;
        opcodes[50] = OP_50;
        opcodes[51] = OP_51;
        opcodes[52] = OP_52;
        opcodes[53] = OP_53;
        opcodes[54] = OP_54;
        opcodes[55] = OP_55;
        opcodes[56] = OP_56;
        opcodes[57] = OP_57;
        opcodes[58] = OP_58;
        opcodes[59] = OP_59;
        opcodes[60] = OP_60;
        opcodes[61] = OP_61;
        opcodes[62] = OP_62;
        opcodes[63] = OP_63;
        opcodes[64] = OP_64;
        opcodes[65] = OP_65;
        opcodes[66] = OP_66;
        opcodes[67] = OP_67;
        opcodes[68] = OP_68;
        opcodes[69] = OP_69;
        opcodes[70] = OP_70;
        opcodes[71] = OP_71;
        opcodes[72] = OP_72;
        opcodes[73] = OP_73;
        opcodes[74] = OP_74;
        opcodes[75] = OP_75;
        opcodes[76] = OP_76;
        opcodes[77] = OP_77;
        opcodes[78] = OP_78;
        opcodes[79] = OP_79;
        opcodes[80] = OP_80;
        opcodes[81] = OP_81;
        opcodes[82] = OP_82;
        opcodes[83] = OP_83;
        opcodes[84] = OP_84;
        opcodes[85] = OP_85;
        opcodes[86] = OP_86;
        opcodes[87] = OP_87;
        opcodes[88] = OP_88;
        opcodes[89] = OP_89;
        opcodes[90] = OP_90;
        opcodes[91] = OP_91;
        opcodes[92] = OP_92;
        opcodes[93] = OP_93;
        opcodes[94] = OP_94;
        opcodes[95] = OP_95;
        opcodes[96] = OP_96;
        opcodes[97] = OP_97;
        opcodes[98] = OP_98;
        opcodes[99] = OP_99;
        opcodes[100] = OP_100;
        opcodes[101] = OP_101;
        opcodes[102] = OP_102;
        opcodes[103] = OP_103;
        opcodes[104] = OP_104;
        opcodes[105] = OP_105;
        opcodes[106] = OP_106;
        opcodes[107] = OP_107;
        opcodes[108] = OP_108;
        opcodes[109] = OP_109;
        opcodes[110] = OP_110;
        opcodes[111] = OP_111;
        opcodes[112] = OP_112;
        opcodes[113] = OP_113;
        opcodes[114] = OP_114;
        opcodes[115] = OP_115;
        opcodes[116] = OP_116;
        opcodes[117] = OP_117;
        opcodes[118] = OP_118;
        opcodes[119] = OP_119;
        opcodes[120] = OP_120;
        opcodes[121] = OP_121;
        opcodes[122] = OP_122;
        opcodes[123] = OP_123;
        opcodes[124] = OP_124;
        opcodes[125] = OP_125;
        opcodes[126] = OP_126;
        opcodes[127] = OP_127;
        opcodes[128] = OP_128;
        opcodes[129] = OP_129;
        opcodes[130] = OP_130;
        opcodes[131] = OP_131;
        opcodes[132] = OP_132;
        opcodes[133] = OP_133;
        opcodes[134] = OP_134;
        opcodes[135] = OP_135;
        opcodes[136] = OP_136;
        return opcodes;
    }

    /**
     * Returns the same 137 constants in the same order as allOpcodes, built with an array
     * initializer. Each call allocates a new array, so changing one returned array leaves the
     * constants and other callers' arrays untouched.
     */
    public static ScriptOpcode[] valuesList() {
        return new ScriptOpcode[]{OP_0, OP_1, OP_2, OP_3, OP_4,
                OP_5, OP_6, OP_7, OP_8, OP_9, OP_10, OP_11, OP_12,
                OP_13, OP_14, OP_15, OP_16, OP_17, OP_18, OP_19, OP_20,
                OP_21, OP_22, OP_23, OP_24, OP_25, OP_26, OP_27, OP_28,
                OP_29, OP_30, OP_31, OP_32, OP_33, OP_34, OP_35, OP_36,
                OP_37, OP_38, OP_39, OP_40, OP_41, OP_42, OP_43, OP_44,
                OP_45, OP_46, OP_47, OP_48, OP_49, OP_50, OP_51, OP_52,
                OP_53, OP_54, OP_55, OP_56, OP_57, OP_58, OP_59, OP_60,
                OP_61, OP_62, OP_63, OP_64, OP_65, OP_66, OP_67, OP_68,
                OP_69, OP_70, OP_71, OP_72, OP_73, OP_74, OP_75, OP_76,
                OP_77, OP_78, OP_79, OP_80, OP_81, OP_82, OP_83, OP_84,
                OP_85, OP_86, OP_87, OP_88, OP_89, OP_90, OP_91, OP_92,
                OP_93, OP_94, OP_95, OP_96, OP_97, OP_98, OP_99, OP_100,
                OP_101, OP_102, OP_103, OP_104, OP_105, OP_106, OP_107,
                OP_108, OP_109, OP_110, OP_111, OP_112, OP_113, OP_114,
                OP_115, OP_116, OP_117, OP_118, OP_119, OP_120, OP_121,
                OP_122, OP_123, OP_124, OP_125, OP_126, OP_127, OP_128,
                OP_129, OP_130, OP_131, OP_132, OP_133, OP_134, OP_135, OP_136};
    }

    /**
     * Has the same contents and order as valuesList. When constants are added, all three builders
     * must be kept in step, or position-based lookups will disagree between them.
     */
    public static ScriptOpcode[] valuesCopy() {
        return new ScriptOpcode[]{OP_0, OP_1, OP_2, OP_3, OP_4,
                OP_5, OP_6, OP_7, OP_8, OP_9, OP_10, OP_11, OP_12,
                OP_13, OP_14, OP_15, OP_16, OP_17, OP_18, OP_19, OP_20,
                OP_21, OP_22, OP_23, OP_24, OP_25, OP_26, OP_27, OP_28,
                OP_29, OP_30, OP_31, OP_32, OP_33, OP_34, OP_35, OP_36,
                OP_37, OP_38, OP_39, OP_40, OP_41, OP_42, OP_43, OP_44,
                OP_45, OP_46, OP_47, OP_48, OP_49, OP_50, OP_51, OP_52,
                OP_53, OP_54, OP_55, OP_56, OP_57, OP_58, OP_59, OP_60,
                OP_61, OP_62, OP_63, OP_64, OP_65, OP_66, OP_67, OP_68,
                OP_69, OP_70, OP_71, OP_72, OP_73, OP_74, OP_75, OP_76,
                OP_77, OP_78, OP_79, OP_80, OP_81, OP_82, OP_83, OP_84,
                OP_85, OP_86, OP_87, OP_88, OP_89, OP_90, OP_91, OP_92,
                OP_93, OP_94, OP_95, OP_96, OP_97, OP_98, OP_99, OP_100,
                OP_101, OP_102, OP_103, OP_104, OP_105, OP_106, OP_107,
                OP_108, OP_109, OP_110, OP_111, OP_112, OP_113, OP_114,
                OP_115, OP_116, OP_117, OP_118, OP_119, OP_120, OP_121,
                OP_122, OP_123, OP_124, OP_125, OP_126, OP_127, OP_128,
                OP_129, OP_130, OP_131, OP_132, OP_133, OP_134, OP_135, OP_136};
    }

    /**
     * Each argument is multiplied by its own fixed constant with ordinary int wrap-around. For
     * example, code 1 is stored as exactly -1983541935. The constructor is package-private, so new
     * opcodes can only be created inside package unnamed.
     */
    ScriptOpcode(int code, int operand) {
        this.code = code * -1983541935;
        this.operand = operand * -2002602317;
    }

    // Returns 1 when the instruction was handled, 2 when it is not one of these opcodes.
    static int execute(int code, ScriptDefinition script, boolean bridgeFlag, int guard) {
        // The bridge is asked first, and any nonzero result counts as handled, so none of the
        // branches below run, even for codes 6200 to 6223. This call sits outside the try block,
        // so its runtime exceptions reach the caller without being wrapped.
        if (Native629VmBridge.execute(code, bridgeFlag) != 0) {
            return 1;
        }
        // Every branch runs inside this block. Any RuntimeException, including the
        // IllegalStateException thrown by the guard checks and array index errors from intStack,
        // leaves the method as the result of ErrorWrapper.wrap.
        try {
            // Code 6200 takes two arguments, passes each through WidgetUtil.scaledPowerOfTwo,
            // narrows the result to short and stores it in client.scaleX and client.scaleY.
            if (6200 == code) {
                // Each handled code first compares guard with one fixed value, and a mismatch
                // throws IllegalStateException. Callers therefore must pass that exact value,
                // while unhandled codes fall through to return 2 without any guard check.
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                // intStackSize is reduced before either read, so both argument slots are located
                // from the reduced size. The first argument sits at the derived index and the
                // second one slot above it.
                ScriptStack.intStackSize -= -2142649350;
                client.scaleX = (short) WidgetUtil.scaledPowerOfTwo(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], (byte) 120);
                // Any result of zero or below becomes 256. Narrowing to short can also produce
                // such a value: a helper result of 40000 becomes -25536 and then falls back to 256
                // as well.
                if (client.scaleX <= 0) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.scaleX = 256;
                }

                // scaleY comes from the slot just above scaleX's argument and uses the same 256
                // fallback, but no guard check is made on this path.
                client.scaleY = (short) WidgetUtil.scaledPowerOfTwo(ScriptStack.intStack[1 + ScriptStack.intStackSize * -1023999147], (byte) 21);
                if (client.scaleY <= 0) {
                    client.scaleY = 256;
                }

                return 1;
            }

            // Code 6201 stores its two arguments in client.fixedWidth and client.fixedHeight
            // without any helper conversion. The width falls back to 256 and the height to 320.
            // For example, a width of 40000 narrows to -25536 and ends up as 256.
            if (code == 6201) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStackSize -= -2142649350;
                client.fixedWidth = (short) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                if (client.fixedWidth <= 0) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.fixedWidth = 256;
                }

                client.fixedHeight = (short) ScriptStack.intStack[1 + ScriptStack.intStackSize * -1023999147];
                if (client.fixedHeight <= 0) {
                    client.fixedHeight = 320;
                }

                return 1;
            }

            // Code 6202 reads four arguments at offsets 0 to 3: minimum width, maximum width,
            // minimum height and maximum height. intStackSize is reduced by a different constant
            // than in the two-argument branches.
            if (6202 == code) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStackSize -= 9668596;
                client.minWidth = (short) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                // A minimum of zero or below is raised to 1. This has to happen before the maximum
                // is compared against it.
                if (client.minWidth <= 0) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.minWidth = 1;
                }

                client.maxWidth = (short) ScriptStack.intStack[1 + ScriptStack.intStackSize * -1023999147];
                // A maximum of zero or below becomes Short.MAX_VALUE (32767), the largest value
                // the short field can hold. Otherwise a maximum below the minimum is raised to it,
                // so maxWidth >= minWidth always holds afterwards. Example: min 50 and max 30
                // gives max 50, while min -5 and max 0 gives min 1 and max 32767.
                if (client.maxWidth <= 0) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.maxWidth = Short.MAX_VALUE;
                } else if (client.maxWidth < client.minWidth) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.maxWidth = client.minWidth;
                }

                // Heights follow the same rules as widths, in the same order. Example: min 0 and
                // max 10 gives min 1 and max 10, while min 200 and max 100 gives max 200.
                client.minHeight = (short) ScriptStack.intStack[2 + ScriptStack.intStackSize * -1023999147];
                if (client.minHeight <= 0) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.minHeight = 1;
                }

                client.maxHeight = (short) ScriptStack.intStack[3 + ScriptStack.intStackSize * -1023999147];
                if (client.maxHeight <= 0) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.maxHeight = Short.MAX_VALUE;
                } else if (client.maxHeight < client.minHeight) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    client.maxHeight = client.minHeight;
                }

                return 1;
            }

            // Code 6203 takes no arguments and writes two values: the map coordinates when
            // client.activeRegion is set, otherwise two -1 markers.
            if (code == 6203) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                // With no active region the layout call is skipped entirely, and -1 is written
                // twice. Scripts can therefore test for -1 to tell that no region is present.
                if (client.activeRegion != null) {
                    if (guard != 1588788298) {
                        throw new IllegalStateException();
                    }
                    // Lays out from origin 0,0 using the region's width and height, each scaled by
                    // a constant first. client.mapX and client.mapY are read only after this call
                    // returns.
                    ClientUtils3.layoutViewport(0, 0, client.activeRegion.width * -1805166981, client.activeRegion.height * -2133353239, false, -1546790714);
                    // Each write statement adjusts intStackSize inside the index expression, then
                    // stores one value at the slot just below the scaled result. The order of the
                    // two statements fixes where X and Y end up.
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -8548079 * client.mapX;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.mapY * 819474861;
                } else {
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                    ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = -1;
                }

                return 1;
            }

            if (6204 == code) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                // Code 6204 writes fixedWidth and then fixedHeight as stored. Scripts therefore
                // see the 256 and 320 fallbacks applied by code 6201, not the original arguments.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.fixedWidth;
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = client.fixedHeight;
                return 1;
            }

            if (6205 == code) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                // Code 6205 returns scaleX and scaleY through WidgetUtil.unscaledValue, whereas
                // code 6200 stored them through scaledPowerOfTwo. The stored short is therefore
                // not written out raw.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = WidgetUtil.unscaledValue(client.scaleX, 135299876);
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = WidgetUtil.unscaledValue(client.scaleY, 135299876);
                return 1;
            }

            if (code == 6220) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                // Codes 6220 and 6221 ignore all state and write a single 0. They still write one
                // value, so a script reading a result gets that 0.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            }

            if (6221 == code) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
                return 1;
            }

            if (code == 6222) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                // Code 6222 writes GameClient.frameWidth multiplied by a constant, and code 6223
                // below does the same for frameHeight with its own constant.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = GameClient.frameWidth * -250679513;
                return 1;
            }

            if (6223 == code) {
                if (guard != 1588788298) {
                    throw new IllegalStateException();
                }
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = GameClient.frameHeight * -1725306701;
                return 1;
            }

            // Any code without a branch above returns 2 without touching intStack or checking
            // guard, so the caller can offer it to another handler.
            return 2;
        } catch (RuntimeException ex) {
            // The wrapped exception carries a fixed label string identifying this method.
            throw ErrorWrapper.wrap(ex, "mv.br()");
        }
    }
}
