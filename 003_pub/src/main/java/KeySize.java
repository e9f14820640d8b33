/*
 * Defines fixed KeySize constants, each built from an index, a width and a height, plus helpers
 * for model caches, default sprites and a buffer pool. Each constructor argument is multiplied by
 * a constant before it is stored, and the readers multiply the stored values by other constants
 * before combining them, so the fields are only meant to be read through those methods. VALUES is
 * filled from ArrayUtil and sorted with KeyComparator when the class loads. The three values
 * methods each return a new array in the same fixed order of seven constants.
 */
import java.util.Arrays;

public class KeySize {

	static final KeySize SMALL = new KeySize(4, 8, 8);
	static final KeySize LARGE = new KeySize(5, 16, 16);
	static final KeySize MEDIUM_LOW = new KeySize(3, 32, 32);
	static final KeySize MEDIUM = new KeySize(2, 48, 48);
	static final KeySize MEDIUM_HIGH = new KeySize(1, 64, 64);
	static final KeySize TINY = new KeySize(0, 96, 96);
	static final KeySize HUGE = new KeySize(6, 128, 128);
	/**
	 * Filled by ArrayUtil.getModelTypes and then reordered by the static block below; it is not
	 * the fixed order that the values methods return.
	 */
	static final KeySize[] VALUES = ArrayUtil.getModelTypes((byte) 2);

	static {
		Arrays.sort(VALUES, new KeyComparator());
	}

	final int index;
	final int width;
	final int height;

	/**
	 * Each argument is multiplied by its own constant; int overflow wraps silently here.
	 */
	KeySize(int index, int width, int height) {
		this.index = index * 1920558475;
		this.width = width * 1003440001;
		this.height = height * 1487787337;
	}

	static KeySize[] valuesArray() {
		return new KeySize[]{TINY, MEDIUM_HIGH, MEDIUM, MEDIUM_LOW, SMALL, LARGE, HUGE};
	}

	/**
	 * Clears the composed model cache, resets the hash code cache and sets the hash counter to
	 * zero, in that order.
	 */
	public static void resetCaches(int guard) {
		try {
			ModelCaches.composedModelCache.clear();
			ModelCaches.hashCodeCache.reset((byte) -11);
			ModelCaches.hashCounter = 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kq.aj(" + ')');
		}
	}

	static KeySize[] valuesCopy() {
		return new KeySize[]{TINY, MEDIUM_HIGH, MEDIUM, MEDIUM_LOW, SMALL, LARGE, HUGE};
	}

	/**
	 * Chooses among four shared sprites. With primary set, a guard of 1 or more throws; otherwise
	 * alternate picks GameShell.cachedSprite over SpriteHolder.sharedCache. Without primary, no
	 * alternate returns DefaultSprites.baseSprite whatever the guard, and alternate returns
	 * SceneSprites.sceneCache only while guard is below 1. Example: (false, true, 0) returns
	 * sceneCache.
	 */
	static PaletteSprite pickDefault(boolean primary, boolean alternate, byte guard) {
		try {
			if(primary) {
				if(guard >= 1) {
					throw new IllegalStateException();
				}

				if(!alternate) {
					return SpriteHolder.sharedCache;
				}

				if(guard < 1) {
					return GameShell.cachedSprite;
				} else {
					throw new IllegalStateException();
				}
			} else if(!alternate) {
				return DefaultSprites.baseSprite;
			} else if(guard < 1) {
				return SceneSprites.sceneCache;
			} else {
				throw new IllegalStateException();
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kq.an(" + ')');
		}
	}

	static KeySize[] valuesList() {
		return new KeySize[]{TINY, MEDIUM_HIGH, MEDIUM, MEDIUM_LOW, SMALL, LARGE, HUGE};
	}

	/**
	 * Reuses a pooled buffer when the pool holds any, and otherwise allocates a new one. The count
	 * field is stored scaled and is read by multiplying it by 251904867.
	 */
	public static PooledBuffer obtainPooled(byte guard) {
		try {
			// With an empty pool, a guard other than 117 throws instead of allocating.
			if(PooledBuffer.poolCount * 251904867 == 0) {
				if(guard != 117) {
					throw new IllegalStateException();
				}

				return new PooledBuffer();
			}

			// take the last pooled entry and shrink the pool by one
			return PooledBuffer.pool[(PooledBuffer.poolCount -= 1551619659) * 251904867];
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kq.ap(" + ')');
		}
	}

	/**
	 * Returns the sound's plane field multiplied by a constant.
	 */
	public static int readCount(AmbientSound sound) {
		return sound.plane * -751168411;
	}

	/**
	 * Multiplies the stored height and the stored width, each first scaled by its read constant;
	 * computeSize and scaledArea do the same.
	 */
	int computeArea() {
		return this.height * -1289016071 * (this.width * 1934162049);
	}

	int computeSize() {
		return this.height * -1289016071 * (this.width * 1934162049);
	}

	int scaledArea(int guard) {
		try {
			return this.height * -1289016071 * (this.width * 1934162049);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kq.aj(" + ')');
		}
	}
}
