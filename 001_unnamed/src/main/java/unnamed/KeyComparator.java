/*
 * Orders SizeTier objects by computeArea. compare, compareAscending and compareDescending all
 * delegate to compareOrder and so give the same order. The equals variants fall back to Object
 * identity. The static helpers redraw a region's frame and run one script opcode that sets a
 * client flag from the int stack.
 */
package unnamed;

import java.util.Comparator;

public class KeyComparator implements Comparator {
	public static final int DEFAULT_PRIORITY = 55;


	KeyComparator() {
	}

	/**
	 * Ascending by computeArea, found by subtracting one key from the other.
	 */
	int compareKeys(SizeTier first, SizeTier second) {
		return first.computeArea(50103676) - second.computeArea(-627937449);
	}

	int compareOrder(SizeTier first, SizeTier second, int dummy) {
		try {
			int firstKey = first.computeArea(620059588);
			int secondKey = second.computeArea(-966192366);
			return firstKey - secondKey;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ky.ap()");
		}
	}

	public int compareAscending(Object first, Object second) {
		return this.compareOrder(((SizeTier) first), ((SizeTier) second), -1831880708);
	}

	public int compareDescending(Object first, Object second) {
		return this.compareOrder(((SizeTier) first), ((SizeTier) second), -702797275);
	}

	@Override
	public int compare(Object first, Object second) {
		try {
			return this.compareOrder(((SizeTier) first), ((SizeTier) second), 212589587);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ky.compare()");
		}
	}

	public static boolean equalsSuper(KeyComparator comparator, Object other) {
		if (comparator == null) {
			comparator.equals(other);
		}
		return comparator.superEquals(other);
	}

	@Override
	public boolean equals(Object other) {
		try {
			// Inherits Object identity, so two distinct comparators are never equal.
			return super.equals(other);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ky.equals()");
		}
	}

	public boolean equalsBase(Object other) {
		return super.equals(other);
	}

	public static void updateRegion(MapRegion region, int x, int y, int level) {
		if (region != null) {
			// The frame is looked up from the region's base x, base y and plane. A missing frame
			// means nothing is drawn.
			Frame2 frame = LinePath.lookupWidget(region.baseX * -2111786059, region.baseY * 59658863, region.plane * 914011767, -1735785577);
			if (frame == null) {
				return;
			} else {
				// A level other than the sprite's side (64 times the tile size kept in plane) sets
				// the full bounds, with level passed twice. Otherwise only the position moves.
				if (level != region.plane * -1632789056) {
					frame.drawScaled(x, y, level, level);
				} else {
					frame.drawAt(x, y);
				}

			}
		} else if (region != null) {
			region.updateSpriteB(x, x, x);
		}
	}

	public static String getLabel(PendingEntry entry) {
		// Reads the label directly, so a null entry throws NullPointerException.
		return entry.label;
	}

	/**
	 * Returns 1 when an opcode is handled and 2 when it is not.
	 */
	static int handleOpcode(int opcode, ScriptDefinition script, boolean flag, int dummy) {
		// The native bridge gets first chance. If it reports a nonzero result, the script stack is
		// left untouched.
		if(Native629VmBridge.execute(opcode, flag) != 0) {
			return 1;
		}
		if(opcode == 7463) {
			try {
				if(dummy >= 2100315893) {
					throw new IllegalStateException();
				}

				boolean enabled = false;
				// Pops the top of the int stack by shrinking its size before the read. A value of
				// 1 enables the flag, and any other value disables it.
				if(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
					if(dummy >= 2100315893) {
						throw new IllegalStateException();
					}
					enabled = true;
				}

				NameStateMachine.setClientFlag(enabled, 1702418681);
				return 1;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "ky.cu()");
			}
		}

		return 2;
	}

	private boolean superEquals(Object other) {
		return super.equals(other);
	}
}
