/*
 * Wraps one decode job so it can run on an executor: call and runTask both hand the stored buffer
 * and version to AnimMaya.decode and return null. The file also carries static helpers for a table
 * handle, a detail flag and character filtering.
 */
package unnamed;

import java.util.concurrent.Callable;

class PrefetchTask implements Callable {

	public final static int PRIORITY = 33;

	final AnimMaya animMaya;

	final PacketBuffer2 buffer;

	final int version;

	PrefetchTask(AnimMaya animMaya, PacketBuffer2 buffer, int version) {
		this.animMaya = animMaya;
		this.buffer = buffer;
		this.version = version;
	}

	/**
	 * Runtime failures from decoding are rethrown through ErrorWrapper.wrap; runTask does the same
	 * decode without that wrapping.
	 */
	@Override
	public Object call() {
		try {
			this.animMaya.decode(this.buffer, this.version, 2055032565);
			return null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fl.call()");
		}
	}

	public Object runTask() {
		this.animMaya.decode(this.buffer, this.version, 2135234395);
		return null;
	}

	public static NodeTree getHandle(ModelTable table) {
		return table.extra;
	}

	/**
	 * Returns Geometry.dirty as it stands; check is not consulted.
	 */
	static final boolean isLowDetail(int check) {
		try {
			return Geometry.dirty;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fl.ag()");
		}
	}

	// Accepts printable ASCII, Latin-1 and a few extra Windows-1252 characters.
	public static boolean isPrintableChar(char character, int check) {
		if (character >= ' ') {
			if (check != -929572055) {
				try {
					throw new IllegalStateException();
				} catch (RuntimeException exception) {
					throw ErrorWrapper.wrap(exception, "fl.ad()");
				}
			}
			if (character <= '~') {
				if (check == -929572055) {
					return true;
				}
				try {
					throw new IllegalStateException();
				} catch (RuntimeException exception) {
					throw ErrorWrapper.wrap(exception, "fl.ad()");
				}
			}
		}
		try {
			if (character >= '\u00a0') {
				if (check != -929572055) {
					throw new IllegalStateException();
				}
				if (character <= '\u00ff') {
					if (check != -929572055) {
						throw new IllegalStateException();
					}
					return true;
				}
			}
			if (character != '\u20ac') {
				if (check != -929572055) {
					throw new IllegalStateException();
				}
				if ('\u0152' != character) {
					if (check != -929572055) {
						throw new IllegalStateException();
					}
					if ('\u2014' != character) {
						if (check != -929572055) {
							throw new IllegalStateException();
						}
						if (character != '\u0153') {
							if ('\u0178' != character) {
								return false;
							}
							if (check != -929572055) {
								throw new IllegalStateException();
							}
						}
					}
				}
			}
			return true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fl.ad()");
		}
	}

}
