/*
 * Holds fixed values for a set of bound UI scripts: four int script ids, six expected digest
 * strings, the list of script opcodes those scripts rely on, and a startup flag. It has no state,
 * no behaviour beyond returning these values, and cannot be instantiated.
 */
package com.lanvitix.mobile.compat;

/** Script ids and digests of the original UI bindings. */
public final class OriginalUiBindings
{
    /** Full UI install script. */
    public static final int FULL_UI_INSTALL = 25297;
    /** Helper script. */
    public static final int HELPER = 24990;
    /** Probe script. */
    public static final int PROBE = 24992;
    /** Pop-out set script. */
    public static final int POPOUT_SET = 24994;

    /** Expected digests of the bound scripts. */
    public static final String FULL_UI_SHA =
        "14624d60559193e03ee392d601ce69c3591e775fc69bcfd0a6466bc0186a9366";
    /**
     * Each digest is 64 lowercase hex characters, the length of a SHA-256 hex digest, so a
     * comparison by String.equals only matches digests in that same lowercase hex form.
     */
    public static final String HELPER_SHA =
        "875a7492e2c373f72f49e1de87553815e0409a3b7e4ecd6b4d425be2fff1a923";
    public static final String PROBE_SHA =
        "d23bffbb3c1946aad7100d32bdb5b3605f627be48a42b50379cba33169543d36";
    public static final String POPOUT_SET_SHA =
        "96b7bd21c33bcbb86eca7dbc46de94296502b26f4b9f06c372eceecf3cc8fbec";
    /**
     * These two digests are not paired with a script id constant in this class, unlike the four
     * above.
     */
    public static final String IMPORT_SHA =
        "55442e8ccc83b084859cf8edf236b80844af474fc0a9f783f2354e836f91d259";
    public static final String ENTITY_SETUP_SHA =
        "ca114b4a38af15dde51de1e790826de7010faff92183211a707969246be8bb9c";

    /** Script opcodes the bound scripts rely on. */
    public static int[] requiredOpcodes()
    {
        // A new array is built on every call, so a caller may sort or change its copy without
        // affecting anyone else. The values are strictly ascending and so contain no duplicates,
        // which lets a caller pass the result straight to Arrays.binarySearch.
        return new int[]{
            100, 101, 102, 103, 104, 106, 107,
            200, 201, 202, 204, 209, 210, 211, 212, 213, 214, 216, 222,
            1000, 1001, 1003, 1005,
            1101, 1102, 1103, 1105, 1107, 1109, 1112, 1113, 1114, 1115, 1116,
                1123, 1124,
            1133, 1134, 1137, 1138, 1139, 1144, 1145, 1152, 1200, 1205,
            1300, 1301, 1302, 1303, 1304, 1305, 1306, 1307, 1311, 1312,
                1400, 1401, 1402, 1403, 1404, 1405, 1406, 1407, 1408, 1409, 1410,
                1412, 1414, 1415, 1416, 1417, 1419, 1433, 1436, 1438,
            1500, 1501, 1502, 1503, 1504, 1505, 1506,
            1600, 1601, 1602, 1605, 1609, 1610, 1611, 1612, 1624,
            1700, 1701, 1702, 1703, 1704, 1801, 1928,
            2000, 2001, 2003, 2005, 2006,
            2100, 2101, 2103, 2105, 2112, 2113, 2114, 2115, 2120, 2122, 2123,
            2200, 2205,
            2300, 2305, 2307, 2309,
            2400, 2403, 2404, 2406, 2407, 2408, 2409, 2412, 2414, 2415, 2416,
                2417, 2419, 2422, 2423, 2424, 2427, 2430,
            2500, 2501, 2502, 2503, 2504, 2505, 2506,
            2600, 2601, 2602, 2603, 2604, 2611, 2612, 2624,
            2702, 2704, 2706,
            2801, 2927, 2928, 2929,
            3100, 3103, 3104, 3105, 3106, 3107, 3109, 3110, 3113, 3115, 3117, 3118,
                3125, 3126, 3127, 3128, 3129, 3130, 3131,
            3200, 3201, 3212, 3213, 3214, 3215, 3221,
            3300, 3301, 3302, 3303, 3304, 3305, 3306, 3307, 3308, 3309, 3310,
                3311, 3312, 3316, 3317, 3321, 3325, 3326, 3327,
            3408, 3411,
            3500, 3600, 3605, 3606, 3607, 3608, 3609, 3612, 3616, 3617, 3618,
                3619, 3620, 3621, 3800, 3801, 3802, 3803, 3804, 3805, 3811,
                3817, 3819, 3850, 3851, 3852, 3853, 3854, 3857, 3859, 3860,
                3931, 3932,
            4000, 4001, 4002, 4003, 4005, 4006, 4008, 4009, 4010, 4011, 4012,
                4013, 4015, 4016, 4017, 4018, 4029, 4035,
            4101, 4103, 4106, 4107, 4108, 4109, 4111, 4112, 4113, 4114, 4116,
                4117, 4118, 4119, 4120, 4121, 4122,
            4200, 4202, 4203, 4206, 4207, 4213, 4222,
            5000, 5001, 5005, 5008, 5009, 5010, 5015, 5016, 5017, 5019, 5020,
                5021, 5022, 5025, 5030, 5031,
            5306, 5504, 5505, 5530,
            6200, 6202, 6203, 6205, 6220, 6221, 6222, 6223, 6231, 6232,
                6512, 6513, 6514, 6515, 6516, 6518, 6519, 6521, 6522, 6523,
                6524, 6525, 6526, 6706, 6707, 6708, 6709,
                6751, 6752, 6753, 6754, 6758, 6801, 6802, 6803, 6809,
                6851, 6852, 6900, 6950, 6951,
            7001, 7002, 7003, 7005, 7006, 7009, 7010, 7011, 7012, 7013, 7014,
                7015, 7016, 7019, 7021, 7022, 7023, 7031, 7032, 7033, 7035,
                7036, 7037, 7038,
            7100, 7101, 7102, 7103, 7104, 7105, 7108, 7109, 7110,
            7201, 7204, 7206, 7209, 7211, 7214, 7252, 7253,
            7400, 7401, 7404, 7406, 7407, 7408, 7409, 7462,
            7500, 7501, 7502, 7503, 7504, 7505, 7506, 7507,
            7600, 7601, 7602, 7603, 7604, 7605, 7606, 7608, 7609, 7610, 7611,
                7612, 7614, 7615, 7616, 7617, 7619, 7620, 7622, 7623, 7625,
                7626, 7628, 7630,
            7800, 7802, 7803, 7805, 7807, 7809, 7810, 7811, 7812, 7813, 7814,
                7816, 7819, 7820, 7823, 7824,
            8007
        };
    }

    /**
     * A static final boolean set from a literal is a compile-time constant, so other classes get
     * its value inlined when they are compiled and must be recompiled to see a change.
     */
    public static final boolean COMPLETE_STARTUP_PROVEN = false;

    /**
     * The private constructor keeps the class a pure holder of static values.
     */
    private OriginalUiBindings()
    {
    }
}
