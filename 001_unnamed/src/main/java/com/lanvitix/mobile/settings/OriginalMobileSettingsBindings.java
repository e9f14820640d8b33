/*
 * Supplies the fixed data that the availability checker validates against. This covers which
 * onLoad arguments make the ROOT widget a genuine 3826 entry, which listener declarations assigned
 * may record, and the caller-to-callee script edges handed to the HUD scope. It also exposes hex
 * digests per script id through scriptHash and a list of required native ids through
 * nativeRequired. The constructor is private, so INSTANCE is the only instance.
 */
package com.lanvitix.mobile.settings;

import java.util.Arrays;

/** Pinned script hashes, call edges and listener declarations for the 3826 settings stack. */
public final class OriginalMobileSettingsBindings
		implements OriginalMobileSettingsAvailability.Policy {
	/**
	 * Both digests are 64 lowercase hex characters, which is the form OriginalMobileSettingsSync's
	 * constructor requires of its importSha and scope.
	 */
	public static final String IMPORT_SHA =
			"55442e8ccc83b084859cf8edf236b80844af474fc0a9f783f2354e836f91d259";
	public static final String SCOPE_SHA =
			"081793a2bea7ee9ffcff3d98a791e200f7c48370eaf5a561720a18287a9d6862";
	public static final OriginalMobileSettingsBindings INSTANCE =
			new OriginalMobileSettingsBindings();
	/**
	 * nativeRequired returns a copy, so changes made to the returned array do not reach this
	 * table.
	 */
	public static final int[] NATIVE_REQUIRED = {100, 102, 200,
			1000, 1001, 1003, 1101, 1102, 1103, 1105, 1112, 1113, 1114, 1115,
			1300, 1409, 2000, 2001, 2003, 2100, 2101, 2105, 2112, 2120, 2300,
			2350, 2403, 2404, 2407, 2408, 2409, 2419, 2502, 2503, 2601, 3100,
			3103, 3212, 3213, 3214, 3215, 3408, 3411, 4000, 4001, 4002, 4101,
			4103, 4108, 4112, 4114, 4117, 4118, 4120, 4121, 6516};
	private OriginalMobileSettingsBindings() {}

	public int[] nativeRequired() { return NATIVE_REQUIRED.clone(); }

	@Override
	public boolean staticRoot(int id, int source, Object[] values) {
		// Only ROOT (8781825), as started by script 3826, has pinned arguments.
		if (id != 8781825 || source != 3826) {
			return false;
		}
		// Element 0 is the script id itself, matching the check in root. The rest must match
		// exactly in order and type, because Arrays.equals uses equals and an Integer only equals
		// another Integer.
		Object[] expected = new Object[] {Integer.valueOf(3826), Integer.valueOf(8781824), Integer.valueOf(-2147483645),
				Integer.valueOf(8781827), Integer.valueOf(8781828), Integer.valueOf(8781829), Integer.valueOf(8781830),
				Integer.valueOf(8781847), Integer.valueOf(8781848), Integer.valueOf(8781843), Integer.valueOf(8781842),
				Integer.valueOf(8781844), Integer.valueOf(8781837), Integer.valueOf(8781850), Integer.valueOf(8781849),
				Integer.valueOf(8781852), Integer.valueOf(8781853), Integer.valueOf(8781846), Integer.valueOf(8781845),
				Integer.valueOf(8781841), Integer.valueOf(8781834), Integer.valueOf(8781835), Integer.valueOf(8781826)};
		return Arrays.equals(values, expected);
	}

	@Override
	public boolean declaration(int owner, int script, int source, int event) {
		if (owner == 3842 && script == 0x3d && source == 0x581
				&& event == 3843) {
			return true;
		}
		if (owner == 3837
				&& script == 0xb1 && source == 0x57f && event == 3836) {
			return true;
		}
		if (owner == 3871 && script == 0x1d && source == 0x581
				&& event == 3873) {
			return true;
		}
		if (owner == 3871 && script == 0x72 && source == 0x58b
				&& event == 3876) {
			return true;
		}
		if (owner == 3839 && script == 0x54 && source == 0x581
				&& event == 3835) {
			return true;
		}
		if (owner == 3828
				&& script == 0xe7 && source == 0x581 && event == 3829) {
			return true;
		}
		if (owner == 3828 && script == 0xfd && source == 0x57f
				&& event == 3830) {
			return true;
		}
		if (owner == 3830 && script == 0x51 && source == 0x57f
				&& event == 3830) {
			return true;
		}
		return owner == 3829 && script == 0x50 && source == 0x57f
				&& event == 3830;
	}

	@Override
	public int[][] callEdges() {
		// Each pair is caller then callee. For example, 3955 is reachable from 3826 through 3827
		// then 3837, or through 3827, 3840 and 3841. A new array is built on every call.
		return new int[][] {{3826, 3827}, {3827, 3828}, {3827, 3837},
				{3827, 3840}, {3827, 3871}, {3829, 3840}, {3830, 3840},
				{3835, 3837}, {3835, 3840}, {3835, 3871}, {3836, 3837},
				{3836, 3840}, {3836, 3871}, {3837, 3839}, {3837, 3955},
				{3840, 3841}, {3840, 3955}, {3841, 3842}, {3841, 3955},
				{3843, 3840}, {3873, 3837}, {3873, 3840}, {3873, 3871},
				{3876, 3840}};
	}

	/**
	 * Returns null for any id not listed; 6023 and 7455 map to the same digest.
	 */
	public String scriptHash(int id) {
		switch (id) {
		case 3826: return "81460bb306e9c3ecd225c0476bd943d3342bb2aacc1e4222d42c2c89084a4d39";
		case 3827: return "c91c4bb067ab73ab50783ccf51f625c468a418b8e9f6566363a5e4b5d03e8019";
		case 3828: return "239b6f863627f58118a6b32563be156bc43ec30c9eb957164271da4bf26ef05d";
		case 3829: return "7e0805d80b465eea0c8560c58b8aadd40bbefda3344435aa29026cdf70997f81";
		case 3830: return "598a0d6c1bb3415920622b514cd8620f5aade8b104442ba64bbed9388adbf587";
		case 3835: return "bed638103a8e6f345f631a598c7f9491c53323cfecb74c256fcf44e94f514251";
		case 3836: return "4e068f21a7455db614498269c1d2b79bf49c9a4e6e0ee8bf3aa3a39819aed489";
		case 3837: return "940c792d8bfbbf0bf760630b6f9e805a0889511434354b1fdb4dae9f2e998afe";
		case 3839: return "5e6b2768a3b3ea727de6984404e844e2920e65ded9083277c83b57769b02aca0";
		case 3840: return "28a48d577350389235c0dbe5457a5583f046c65fdc61e7740fbb5b33bcf57d18";
		case 3841: return "f6eb04fcb487c1405101d749e066f53647956759232561ac9ddce96c1855eb4b";
		case 3842: return "3733fe7cdd343abfdd5088ecff0064c1ff9619f6387dcac8a99f51320266bf37";
		case 3843: return "60d915c3c823918e98ece0149b6b6c98d37baeb8afa3eb5f82cd1ff34e69eb36";
		case 3855: return "2e37e468eebbe017add6d690828214a76d89e374ec1da65a304523b2e8cb074d";
		case 3854: return "e488e9e57bcfb0dc0d68ede459de937c058a44832f8a48f074d477acaf046f39";
		case 3876: return "0ee6ff31850139781858258d27234c941926a518896d4aba1ee71ca104c0c779";
		case 3871: return "8f37506ba29834c52cb1b095bd9c2fb63a4c8186b711c00b9a1eb4ca84cf9b0a";
		case 3873: return "d922c9b1464942bb71d3ca911b0efb1dcb778a6951356d9316958f3da3e3ffd5";
		case 3852: return "46261406aa81bcdf8661b03e5122c8185a32e93ecf493910095b3e30d2d921a0";
		case 3955: return "fa3e4b36029f312619490f34366711385478d178b4478d66865c613a79a9c929";
		case 3962: return "7b654d0673bdcda31c03650383f2343b259653331beab91ce25d43291b14365c";
		case 3967: return "aff2af755110d9095ac8052a22c45a7367ec6d94f10d87274defe78c5df33041";
		case 1425: return "ba8b8a6f101cf3e617e747916ea38df426cac1f980ca93c0feba9c7ec4846f3f";
		case 6023: return "b8c413eb5e59677989524edd03bf225d62da56dd7e40e5ef244d27b924f071eb";
		case 6026: return "52c7180c2ca88795e3e4326e5e090315f234dc3b539c2aecaf9f6b2c9bc39477";
		case 7454: return "2c089b3e0f4d97db3404560baf16fb9f499c334e1b8acd6aab86ad061fb7d471";
		case 7455: return "b8c413eb5e59677989524edd03bf225d62da56dd7e40e5ef244d27b924f071eb";
		case 7456: return "f341997fd6c463b0c75dbf594d50c615de30cee3b4d90f4f31c0054b1f5accd5";
		case 24990: return "875a7492e2c373f72f49e1de87553815e0409a3b7e4ecd6b4d425be2fff1a923";
		case 24992: return "d23bffbb3c1946aad7100d32bdb5b3605f627be48a42b50379cba33169543d36";
		default: return null;
		}
	}
}
