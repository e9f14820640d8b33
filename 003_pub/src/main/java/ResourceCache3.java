/*
 * Loads FixedPointEffect definitions from one archive group and caches them in a MemoryCache. The
 * cached lookups lock on entries, try the cache, and on a miss call fetchResource and store the
 * result under the same id, so each id is decoded at most once while it stays cached. Every fetch
 * path reads the raw file and builds a FixedPointEffect carrying the id. It decodes the bytes into
 * that object only when the file exists, so a missing file yields an undecoded object rather than
 * null. The clear methods take the same lock, so clearing cannot interleave with a load.
 */
import java.util.Iterator;

public class ResourceCache3 extends ConfigTypeLoader implements ConfigIterable {

	/**
	 * This is the lock object for every cached lookup and every clear method. It is constructed
	 * with 64.
	 */
	final MemoryCache entries = new MemoryCache(64);

	final Archive2 archive;

	final int archiveId;

	public ResourceCache3(final ConfigSource source, final int id, final ConfigIndex index, final Archive2 archive) {
		// The entry count passed to the superclass is the archive's file count for this group id,
		// or 0 when no archive is given.
		super(source, index, archive != null ? archive.getFileCount(id, -1833611322) : 0);
		this.archive = archive;
		// The id is stored multiplied by a constant. Each read multiplies it by a second constant
		// before passing it to getFileData.
		this.archiveId = id * 1316236267;
	}

	public static FixedPointEffect loadResource(final ResourceCache3 cache, final int id) {
		byte[] data = Archive2.getFileData(cache.archive, cache.archiveId * -64969533, id, -138984167);
		final FixedPointEffect effect = new FixedPointEffect(id);
		if(data != null) {
			ColorCache.decode(effect, new Buffer2(data), 1690884324);
		}

		return effect;
	}

	public static void clearCache(final ResourceCache3 cache) {
		synchronized (cache.entries) {
			cache.entries.reset();
		}
	}

	public static int[] getIndexArray(final PathGrid grid) {
		return grid.queueCosts;
	}

	@Override
	protected ColorCache getDefinition(final int id) {
		synchronized (this.entries) {
			FixedPointEffect effect = (FixedPointEffect) MemoryCache.takeCached(this.entries, id);
			if(effect == null) {
				effect = this.fetchResource(id, -1143491372);
				this.entries.storeObject(effect, id);
			}

			return effect;
		}
	}

	FixedPointEffect fetchUnchecked(final int id) {
		byte[] data = Archive2.getFileData(this.archive, this.archiveId * -64969533, id, -138984167);
		final FixedPointEffect effect = new FixedPointEffect(id);
		if(data != null) {
			ColorCache.decode(effect, new Buffer2(data), 1042052084);
		}

		return effect;
	}

	FixedPointEffect fetchResource(int i, final int guard) {
		try {
			byte[] data = Archive2.getFileData(this.archive, this.archiveId * -64969533, i, -138984167);
			final FixedPointEffect effect = new FixedPointEffect(i);
			if(data != null) {
				// A guard other than the expected value throws only when file data exists. With no
				// data, the undecoded effect is returned whatever the guard.
				if(guard != -1143491372) {
					throw new IllegalStateException();
				}

				ColorCache.decode(effect, new Buffer2(data), 1171517870);
			}

			return effect;
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vh.ak(" + ')');
		}
	}

	@Override
	protected ColorCache getDefinitionAt(final int id) {
		synchronized (this.entries) {
			FixedPointEffect effect = (FixedPointEffect) MemoryCache.takeCached(this.entries, id);
			if(effect == null) {
				effect = this.fetchResource(id, -1143491372);
				this.entries.storeObject(effect, id);
			}

			return effect;
		}
	}

	@Override
	protected ColorCache findDefinition(final int id, final int guard) {
		try {
			synchronized (this.entries) {
				FixedPointEffect effect = (FixedPointEffect) MemoryCache.takeCached(this.entries, id);
				if(effect == null) {
					// The guard is checked only on a cache miss, so a wrong guard still returns an
					// effect that is already cached.
					if(guard != 1059633187) {
						throw new IllegalStateException();
					}

					effect = this.fetchResource(id, -1143491372);
					this.entries.storeObject(effect, id);
				}

				return effect;
			}
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vh.ap(" + ')');
		}
	}

	public void clear() {
		synchronized (this.entries) {
			this.entries.reset();
		}
	}

	FixedPointEffect fetchAlt(final int id) {
		final byte[] data = Archive2.getFileData(this.archive, this.archiveId * -64969533, id, -138984167);
		final FixedPointEffect effect = new FixedPointEffect(id);
		if(data != null) {
			ColorCache.decode(effect, new Buffer2(data), 1867538252);
		}

		return effect;
	}

	FixedPointEffect fetchAlt2(final int id) {
		final byte[] data = Archive2.getFileData(this.archive, this.archiveId * -64969533, id, -138984167);
		final FixedPointEffect effect = new FixedPointEffect(id);
		if(data != null) {
			ColorCache.decode(effect, new Buffer2(data), 977211193);
		}

		return effect;
	}

	public void clearSafe(final byte flag) {
		try {
			synchronized (this.entries) {
				this.entries.reset();
			}
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vh.az(" + ')');
		}
	}

	public Iterator entryIterator() {
		return new ItemIterator(this);
	}

	public Iterator entryIteratorAlt() {
		return new ItemIterator(this);
	}

	@Override
	public Iterator iterator() {
		try {
			return new ItemIterator(this);
		} catch (final RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vh.iterator(" + ')');
		}
	}
}
