/**
 * Abstract list node for one decoded effect. Subclasses read their parameters from a Buffer2 and
 * apply them to an Archive.
 */
public abstract class Effect extends LinkableNode {
	public static final int FLAG_ONE = 1;
	static final int maskSixteen = 16;
	static final int limitThirtyOne = 31;

	Effect() {
	}

	abstract void readParams(Buffer2 buffer);

	abstract void applyToTarget(Archive archive);

	abstract void applyWithFlag(Archive archive, int flag);

	abstract void readSettings(Buffer2 buffer);

	abstract void applyToState(Archive archive);

	abstract void readSettingsChecked(Buffer2 buffer, int flag);
}
