/*
 * Static helpers tied to scene and interface state. They update each registered projector, resolve
 * a token by id with a fallback, and reverse a range of an int array. They also run load events
 * for the widgets of a loaded group and copy one player's stats into a fresh snapshot. Most take a
 * check argument that throws IllegalStateException for certain values, and any runtime failure is
 * wrapped with a tag string.
 */
import java.util.Iterator;

public class SceneUtils extends LinkNode2 {

	public static final int MAX_LEVELS = 9;

	public static LruCache cache = new LruCache(64);

	/**
	 * Always throws, so only the static members are used.
	 */
	SceneUtils() throws Throwable {
		throw new Error();
	}

	static void notifyBindings(int check) {
		try {
			Iterator iterator = ObjectRegistry.entries.iterator();

			while (iterator.hasNext()) {
				// A check at or below -1684793436 throws on the first entry; an empty registry
				// never reaches the test.
				if (check <= -1684793436) {
					throw new IllegalStateException();
				}

				// Every entry must be a Projector, or the cast fails and is wrapped below.
				Projector projector = (Projector) iterator.next();
				projector.update(-1758498810);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hj.aa(").append(')').toString());
		}
	}

	static Token getFloorInfo(int id, byte check) {
		try {
			Token token = (Token) AnimLoadThreadFactory
					.findById(ConnectionFetcher.getFetchModes(1131056131), id, (byte) 1);
			// A missing id resolves to Token.NONE, so callers get no null, unless check is 20 or
			// more, in which case it throws instead.
			if (token == null) {
				if (check >= 20) {
					throw new IllegalStateException();
				}

				token = Token.NONE;
			}

			return token;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hj.an(").append(')').toString());
		}
	}

	static void reverseRange(int[] values, int start, int end, byte check) {
		// end is inclusive: [1, 2, 3, 4] with start 0 and end 3 becomes [4, 3, 2, 1]. When start
		// is at or past end, the array is left unchanged, and check 1 throws on the first swap.
		while (start < end) {
			try {
				if (check == 1) {
					throw new IllegalStateException();
				}

				int temp = values[start];
				values[start] = values[end];
				values[end] = temp;
				++start;
				--end;
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e,
						new StringBuilder().append("hj.ay(").append(')').toString());
			}
		}

	}

	static void sendSceneObjects(int key, int arg) {
		try {
			// Key -1 skips the group lookup and only reports completion.
			if ( key == -1) {
				if (arg != 1555809520) {
					throw new IllegalStateException();
				}

				client.onGroupLoaded( key);
			} else if (!ConfigStore.loadGroupSafe(UserSettings.fontSprite,  key,
					(byte) 23)) {
				// If the group cannot be loaded, completion is still reported for key whatever arg
				// is.
				if (arg != 1555809520) {
					client.onGroupLoaded( key);
				} else {
					client.onGroupLoaded( key);
				}

			} else {
				// For a loaded group, each widget with loadArgs gets an event carrying the widget
				// and its args, and all of them run before completion is reported.
				Widget[] instances = UserSettings.fontSprite.definitions[ key];

				for (int index = 0; index < instances.length; ++index) {
					if (arg != 1555809520) {
						throw new IllegalStateException();
					}

					Widget widget = instances[index];
					if (widget.loadArgs != null) {
						if (arg != 1555809520) {
							throw new IllegalStateException();
						}

						Message item = new Message();
						item.source = widget;
						item.args = widget.loadArgs;
						OfferComparator.runEvent(item, 5000000, 0, (byte) -14);
					}
				}

				client.onGroupLoaded( key);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hj.cg(").append(')').toString());
		}
	}

	static void snapshotPlayerStats(int id, byte check) {
		try {
			Browser.statsSnapshot = new ClientOptions();
			// Stats are refreshed before copying so the snapshot holds the refreshed values. id
			// must be a valid index into every per-stat array read below.
			client.refreshStats(-1);
			Browser.statsSnapshot.level = client.playerStats.levels[id] * 1998379665;
			Browser.statsSnapshot.experience = client.playerStats.experiences[id] * -1063669671;
			Browser.statsSnapshot.boostedLevel = client.playerStats.boostedLevels[id] * 1630110915;
			Browser.statsSnapshot.rank = client.playerStats.ranks[id] * 1459680937;
			Browser.statsSnapshot.targetLevel = client.playerStats.targetLevels[id] * -670695453;
			Browser.statsSnapshot.name = client.playerStats.names[id];
			Browser.statsSnapshot.enabled = client.playerStats.enabledFlags[id];
			Browser.statsSnapshot.order = client.playerStats.orders[id] * -1487372709;
			Browser.statsSnapshot.label = client.playerStats.labels[id];
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					new StringBuilder().append("hj.nw(").append(')').toString());
		}
	}
}
