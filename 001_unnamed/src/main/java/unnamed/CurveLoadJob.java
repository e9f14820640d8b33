/*
 * Builds one CurveData loader's cache and then stores the loader in the owner's primary or
 * secondary track table, chosen by whether slot is TokenKind.ONE. The row comes from index and the
 * column from target.getGroupAt. call does this with errors wrapped, and loadAndStore does it
 * without wrapping. A static helper sets the two Item2 archives.
 */
package unnamed;

import java.util.concurrent.Callable;

public class CurveLoadJob implements Callable {

	static final int LOAD_FLAG = 45;

	final int index;
	final TokenKind slot;
	final LayoutMode target;
	final CurveData loader;
	final AnimMaya owner;

	CurveLoadJob(AnimMaya owner, CurveData loader, TokenKind slot, LayoutMode target, int index) {
		this.owner = owner;
		this.loader = loader;
		this.slot = slot;
		this.target = target;
		this.index = index * -1071525173;
	}

	public Object loadAndStore() {
		// buildCache runs before the store, so a build that throws leaves the table cell as it
		// was.
		this.loader.buildCache(1703137794);
		(TokenKind.ONE == this.slot ? this.owner.primaryTracks : this.owner.secondaryTracks)[621118179 * this.index][this.target.getGroupAt(-1208286035)] = this.loader;
		return null;
	}

	@Override
	public Object call() {
		try {
			this.loader.buildCache(-987642425);
			(TokenKind.ONE == this.slot ? this.owner.primaryTracks : this.owner.secondaryTracks)[621118179 * this.index][this.target.getGroupAt(-2132884134)] = this.loader;
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.call()");
		}
	}

	public static void setTables(Archive primary, Archive secondary, int guard) {
		try {
			Item2.archive = primary;
			Item2.modelArchive = secondary;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.ap()");
		}
	}
}
