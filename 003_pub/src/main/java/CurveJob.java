/*
 * Refreshes one Envelope's samples and stores it in a cell of the owner's curve tables, as a
 * Callable that can run on an executor. The row comes from slot and the column from the loader's
 * category. Both call and storeResult perform that store; call also wraps any RuntimeException
 * with a context tag. The static setSharedTables points the shared primary and secondary archives
 * at the given Archive2 objects.
 */
import java.util.concurrent.Callable;

public class CurveJob implements Callable {
	static final int CONST_FORTY_FIVE = 45;
	final int slot;
	final AnimMaya owner;
	final Token kind;
	final EnumKind loader;
	final Envelope source;

	CurveJob(AnimMaya anim, Envelope source, Token kind, EnumKind loader, int slot) {
		this.owner = anim;
		this.source = source;
		this.kind = kind;
		this.loader = loader;
		// slot is kept multiplied by a constant and is multiplied by another constant again each
		// time it is used as the row index.
		this.slot = slot * -1071525173;
	}

	public static void setSharedTables(Archive2 primary, Archive2 secondary, int flag) {
		try {
		SharedArchives.primaryArchive = primary;
		SharedArchives.secondaryArchive = secondary;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fu.ap(" + ')');
		}
	}

	public Object storeResult() {
		// The refresh comes before the store, so the table only ever receives an envelope whose
		// samples have been refreshed.
		this.source.refreshSamples(1703137794);
		(Token.ONE == this.kind ? this.owner.primaryCurves : this.owner.secondaryCurves)[this.slot * 621118179][this.loader.getCategoryFor(-1208286035)] = this.source;
        return null;
    }

	@Override
	public Object call() {
		try {
			this.source.refreshSamples(-987642425);
			(Token.ONE == this.kind ? this.owner.primaryCurves : this.owner.secondaryCurves)[this.slot * 621118179][this.loader.getCategoryFor(-2132884134)] = this.source;
		return null;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "fu.call(" + ')');
		}
	}
}
