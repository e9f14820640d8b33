/*
 * Holds twenty-five distinct UiStates constants, which carry no fields and so differ only by
 * identity, plus two shared static references. openEscapeMenu picks between two paths on the
 * area-sound setting of Level2.settings. When the setting is on, it only resets offsets to zero.
 * Otherwise, it resets them as well and rebuilds the layout from a one-item FadeItem list.
 */
import java.util.ArrayList;

public class UiStates {
	static IntRect renderer;
	static CacheGroup clientSettings;
	static final UiStates STATE_01;
	static final UiStates STATE_02;
	static final UiStates STATE_03;
	static final UiStates STATE_04;
	static final UiStates STATE_05;
	static final UiStates STATE_06;
	static final UiStates STATE_07;
	static final UiStates STATE_08;
	static final UiStates STATE_09;
	static final UiStates STATE_10;
	static final UiStates STATE_11;
	static final UiStates STATE_12;
	static final UiStates STATE_13;
	static final UiStates STATE_14;
	static final UiStates STATE_15;
	static final UiStates STATE_16;
	static final UiStates STATE_17;
	static final UiStates STATE_18;
	static final UiStates STATE_19;
	static final UiStates STATE_20;
	static final UiStates STATE_21;
	static final UiStates STATE_22;
	static final UiStates STATE_23;
	static final UiStates STATE_24;
	static final UiStates STATE_25;

	/**
	 * Package-private, so instances come from this package; the static block creates each constant
	 * once, when the class is initialized.
	 */
	UiStates() {
	}

	static {
		STATE_01 = new UiStates();
		STATE_02 = new UiStates();
		STATE_03 = new UiStates();
		STATE_04 = new UiStates();
		STATE_05 = new UiStates();
		STATE_06 = new UiStates();
		STATE_07 = new UiStates();
		STATE_08 = new UiStates();
		STATE_09 = new UiStates();
		STATE_10 = new UiStates();
		STATE_11 = new UiStates();
		STATE_12 = new UiStates();
		STATE_13 = new UiStates();
		STATE_14 = new UiStates();
		STATE_15 = new UiStates();
		STATE_16 = new UiStates();
		STATE_17 = new UiStates();
		STATE_18 = new UiStates();
		STATE_19 = new UiStates();
		STATE_20 = new UiStates();
		STATE_21 = new UiStates();
		STATE_22 = new UiStates();
		STATE_23 = new UiStates();
		STATE_24 = new UiStates();
		STATE_25 = new UiStates();
	}

	/**
	 * flag is not read; both branches call resetOffsets with zero offsets, differing only in the
	 * byte passed.
	 */
	static void openEscapeMenu(byte flag) {
		try {
			if (UserSettings.isAreaSoundEnabledOf(Level2.settings, (byte) 49)) {
				ErrorResult.resetOffsets(0, 0, (byte) -90);
				// Returning here skips building the FadeItem list and the layout rebuild.
				return;
			}
			ErrorResult.resetOffsets(0, 0, (byte) -6);
			ArrayList<FadeItem> items = new ArrayList<FadeItem>();
			items.add(new FadeItem(EventQueue2.musicArchive, "scape main", "", 255, false));
			ScriptOpcodes2.rebuildLayout(items, 0, 0, 0, 100, false, -596436936);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bc.bl(" + ')');
		}
	}

	public static int lookupValue(Entity entity, int index) {
		if (entity == null) {
			entity.prepare(index);
		}
		return entity.getValue(index);
	}
}
