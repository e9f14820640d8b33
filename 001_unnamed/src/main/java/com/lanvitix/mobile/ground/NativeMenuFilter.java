/*
 * Keeps an on/off block flag per menu kind and decides, for each menu entry opcode, whether that
 * entry survives. set writes the flags. blocked reads them with a bounds check. keep first removes
 * the 2000 offset, then maps the opcode to one or more kinds and drops the entry if any matching
 * kind is blocked.
 */
package com.lanvitix.mobile.ground;

public final class NativeMenuFilter {
	/**
	 * Indexed by kind, where true means mode 0 was requested; set never marks kinds 0, 5, 7, 10 or
	 * 14 as blocked.
	 */
	private final boolean[] blocked = new boolean[15];

	public void set(int kind, int mode) {
		// Only the low byte counts, so -1 becomes 255 and is ignored; any mode other than 0
		// unblocks.
		kind &= 0xFF;
		// Kinds 7, 10 and anything above 14 are ignored.
		if (kind > 14 || kind == 7 || kind == 10) return;
		if (kind == 0 || kind == 5 || kind == 14) {
			throw new UnsupportedOperationException("Native menu kind" + kind
				+ " needs a retained-engine feedback/shift/world-entity producer");
		}
		blocked[kind] = mode == 0;
	}

	public boolean blocked(int kind) {
		return kind >= 0 && kind < blocked.length && blocked[kind];
	}

	public boolean keep(int rawOpcode) {
		// Deprioritized entries carry a 2000 offset.
		int opcode = rawOpcode >= 2000
			? rawOpcode - 2000
			: rawOpcode;
		// These three groups answer only to kinds 4, 8 and 9 and return before the category checks
		// below.
		if (opcode == 23) return !blocked[4];
		if (opcode == 1006) return !blocked[8];
		if (opcode >= 1002 && opcode <= 1005) {
			return !blocked[9];
		}
		boolean objectOption = (opcode >= 1 && opcode <= 6) || opcode == 1001;
		boolean npcOption = opcode >= 7 && opcode <= 13;
		boolean playerOption = opcode == 14 || opcode == 15
			|| (opcode >= 44 && opcode <= 51) || opcode == 1503;
		boolean groundItemOption = opcode >= 16 && opcode <= 22;
		// For example, opcode 8 is also an npc option, so it is dropped when kind 1, 2 or 13 is
		// blocked.
		if ((opcode == 2 || opcode == 8 || opcode == 15 || opcode == 17 || opcode == 58)
			&& blocked[1]) return false;
		if ((objectOption || npcOption || playerOption || groundItemOption)
			&& blocked[2]) return false;
		if (objectOption && blocked[12] || npcOption && blocked[13]
			|| playerOption && blocked[6] || groundItemOption && blocked[11]) return false;
		// With kind 3 blocked, opcodes 24 to 43, 57, 58, 998 and 1007 are dropped, so raw 2030
		// (opcode 30) is removed.
		return !blocked[3]
			|| ((opcode < 24 || opcode > 43) && opcode != 57 && opcode != 58 && opcode != 1007 && opcode != 998);
	}
}
