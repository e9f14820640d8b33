/*
 * Wraps a MIME type string in a few shared constants, and holds static helpers for an LRU cache
 * lookup, resetting the Context3 pool and reading an actor's spot animations.
 */
package unnamed;

public class ContentType {



	static final int MAX_RETRIES = 15;

	static final int DEFAULT_RETRIES = 6;

	public static final ContentType JSON = new ContentType("application/json");


	static final ContentType PLAIN_TEXT = new ContentType("text/plain");


	static final ContentType FORM_URLENCODED = new ContentType("application/x-www-form-urlencoded");


	String mimeType;

	ContentType(String val) {
		this.mimeType = val;
	}




	public String getMimeType() {
		return this.mimeType;
	}

	public String getMimeString(byte guard) {
		try {
			return this.mimeType;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "up.ap(" + ')');
		}
	}


	/**
	 * Returns the entry stored under key, or null; a hit is also passed to order.addLast.
	 */
	public static LinkedNode takeCachedEntry(LruCache receiver, long key) {
		LinkedNode entry = (LinkedNode)receiver.table.findNode(key);
		if(entry != null) {
			receiver.order.addLast(entry);
		}

		return entry;
	}


	/**
	 * Replaces Context3.pool with an empty array of val slots and sets poolSize to 0.
	 */
	static void resetPool(int val, int ignored) {
		try {
			Context3.poolCapacity = val * -1402761739;
			Context3.pool = new Context3[val];
			Context3.poolSize = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "up.ap(" + ')');
		}
	}


	public static IndexedHashTable getAttachment(Actor receiver) {
		return receiver.spotAnimations;
	}
}
