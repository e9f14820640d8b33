/*
 * Builds a map element whose section id, label sprite and pixel size all come from a building
 * index, and also holds unrelated static helpers. The constructor, loadSection and reload run the
 * same lookup chain: MapSceneObject gives a map element id, and ObjectDefinition's cached frame
 * for that id gives the sprite. The size comes from the sprite of the frame for the freshly stored
 * section id. The accessors hand back the section id, the sprite, the width or the height. The
 * static helpers reset MIDI track streams, sort parallel key/value arrays, report loading
 * progress, parse a login date and swap the current scene.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ComponentNode extends WorldMapElement {

	int sectionId;

	SpriteDef sprite;

	final int index;

	int width;

	int height;

	final MapRegion context;

	ComponentNode(Tile2 pos, Tile2 dim, int buildingId, MapRegion context) {
		super(pos, dim);
		// The index is stored scaled by one constant and read back through another before it
		// reaches MapSceneObject.forId.
		this.index = buildingId * 298288535;
		this.context = context;
		// Runs only after index and context are assigned, because the lookup reads both.
		this.init((byte) 10);
	}

	/**
	 * Repeats the steps of init for a node passed in, without the exception wrapping.
	 */
	public static void loadSection(ComponentNode node) {
		int id = MapSceneObject.transform(MapSceneObject.forId(node.index * 864766503), (byte) 0).mapElementId;
		node.sectionId = 2030112019 * id;
		node.sprite = MapRegion.buildLabelStyle(node.context, ObjectDefinition.getCachedFrame(id * -616747997, -149913176), (byte) 51);
		// getTypeId reads the sectionId written on the line above, so this size lookup must come
		// after it.
		Frame2 frame2 = ObjectDefinition.getCachedFrame(node.getTypeId(-2003949643), -1501127746).getSpriteWithId(false, -15979862);
		if(frame2 != null) {
			node.width = frame2.width * -1994621875;
			node.height = frame2.height * 1045709829;
		} else {
			node.width = 0;
			node.height = 0;
		}
	}

	void reload() {
		int id = MapSceneObject.transform(MapSceneObject.forId(this.index * 864766503), (byte) 0).mapElementId;
		this.sectionId = 2030112019 * id;
		this.sprite = MapRegion.buildLabelStyle(this.context, ObjectDefinition.getCachedFrame(id * -616747997, 1380169989), (byte) 99);
		Frame2 frame2 = ObjectDefinition.getCachedFrame(this.getTypeId(-2115131788), 315756995).getSpriteWithId(false, -1609907047);
		if(frame2 != null) {
			this.width = frame2.width * -1994621875;
			this.height = frame2.height * 1045709829;
		} else {
			this.width = 0;
			this.height = 0;
		}
	}

	/**
	 * Derives sectionId, then sprite, then size, in that order. Any RuntimeException along the way
	 * is rethrown wrapped with a tag.
	 */
	void init(byte dummy) {
		try {
			int id = MapSceneObject.transform(MapSceneObject.forId(this.index * 864766503), (byte) 0).mapElementId;

			this.sectionId = 2030112019 * id;
			this.sprite = MapRegion.buildLabelStyle(this.context, ObjectDefinition.getCachedFrame(id * -616747997, 783799439), (byte) 21);
			// Depends on sectionId being set just above. Reordering would size the node from the
			// previous section's sprite.
			Frame2 frame2 = ObjectDefinition.getCachedFrame(this.getTypeId(-2044240644), -1000975162).getSpriteWithId(false, -67950258);
			if(frame2 != null) {
				if(dummy <= 0) {
					throw new IllegalStateException();
				}
				this.width = frame2.width * -1994621875;
				this.height = frame2.height * 1045709829;
			} else {
				this.width = 0;
				this.height = 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.ap()");
		}
	}

	@Override
	public int getTypeId(int dummy) {
		try {
			return this.sectionId * 1509856945;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.aj()");
		}
	}

	@Override
	public int getId() {
		return this.sectionId * 1509856945;
	}

	@Override
	SpriteDef getInfo() {
		return this.sprite;
	}

	@Override
	SpriteDef getMapElement(int dummy) {
		try {
			return this.sprite;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.an()");
		}
	}

	/**
	 * getY, getSpan and getLayer all return the stored width. getWidth, getHeight, getRotation,
	 * getSpanY, getZ and getFlags all return the stored height.
	 */
	@Override
	int getY() {
		return this.width * -2105074555;
	}

	@Override
	int getSpan(int dummy) {
		try {
			return this.width * -2105074555;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.ai()");
		}
	}

	@Override
	int getLayer() {
		return this.width * -2105074555;
	}

	@Override
	int getWidth() {
		return this.height * -198317875;
	}

	@Override
	int getHeight() {
		return this.height * -198317875;
	}

	@Override
	int getRotation() {
		return this.height * -198317875;
	}

	@Override
	int getSpanY(int dummy) {
		try {
			return this.height * -198317875;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.al()");
		}
	}

	@Override
	int getZ() {
		return this.height * -198317875;
	}

	@Override
	int getFlags() {
		return this.height * -198317875;
	}

	/**
	 * Resets every track held by MidiManager and then empties the list, so a second call finds
	 * nothing to do.
	 */
	static void clearPending(int dummy) {
		try {
			for (Iterator iterator = MidiManager.tracks.iterator(); iterator.hasNext(); ) {
				if(dummy != -39130042) {
					throw new IllegalStateException();
				}
				// Null entries are skipped, so they get neither a stream reset nor a listener
				// notification.
				TrackState state = (TrackState) iterator.next();

				if(state == null) {
					if(dummy != -39130042) {
						throw new IllegalStateException();
					}
					continue;
				}

				// Each stream is stopped, reset, set to level 0 and given a use count of 0 before
				// listeners hear of its group and file id.
				state.stream.stop(354234421);
				state.stream.reset(-320224391);
				state.stream.setLevel(0, 1349348817);
				state.stream.useCount = 0;

				GameClient.notifyListeners(state.groupId * 1904445923, state.fileId * -1196301321, -1661712162);
			}
			MidiManager.tracks.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.ak()");
		}
	}

	/**
	 * Quicksorts keys[low..high] (high inclusive) into ascending order and swaps values in step,
	 * so both arrays must hold at least high+1 entries. When low >= high, nothing happens.
	 */
	public static void sortByKey(long[] keys, Object[] values, int low, int high, int dummy) {
		if(low < high) {
			try {
				if(dummy >= -167946222) {
					throw new IllegalStateException();
				}
				// The middle element becomes the pivot and is parked at high while the range is
				// partitioned.
				int mid = (low + high) / 2;
				long pivot = keys[mid];
				keys[mid] = keys[high];
				keys[high] = pivot;
				Object pivotValue = values[mid];
				values[mid] = values[high];
				values[high] = pivotValue;
				// alternates equal keys between both sides unless the pivot is the largest key
				int tieBreak = ((pivot != 9223372036854775807L)) ? 1 : 0;
				int store = low;
				int pos = low;
				while(pos < high) {
					if(dummy >= -167946222) {
						throw new IllegalStateException();
					}
					long key = keys[pos];
					// With tieBreak 1 and pivot 5, a key of 5 at odd pos 3 passes 5 < 6 and moves
					// left, while a key of 5 at even pos 4 fails 5 < 5 and stays right. With the
					// largest pivot, tieBreak 0 keeps pivot + 1 from wrapping negative.
					if(key < pivot + ((long) (pos & tieBreak))) {
						if(dummy >= -167946222) {
							return;
						}
						keys[pos] = keys[store];
						keys[store] = key;
						Object value = values[pos];
						values[pos] = values[store];
						values[store] = value;
						++store;
					}

					++pos;
				}

				// The pivot lands at store, which is its final position, so each recursive call
				// leaves it out.
				keys[high] = keys[store];
				keys[store] = pivot;
				values[high] = values[store];
				values[store] = pivotValue;
				sortByKey(keys, values, low, store - 1, -1086946986);
				sortByKey(keys, values, store + 1, high, -1879682911);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "kx.af()");
			}
		}
	}

	/**
	 * Returns progress in hundredths of a percent, from 0 to 10000. It sums the counts of every
	 * stage up to and including the current one and divides by the stage total. For example,
	 * counts 3 and 5 at stage index 1 with total 20 give 8 * 10000 / 20 = 4000.
	 */
	static int computeProgress(int dummy) {
		try {
			if(client.loadStages != null) {
				if(dummy >= 914788108) {
					throw new IllegalStateException();
				}

				if(client.loadStageIndex * 2034510043 < client.loadStages.size()) {
					int total = 0;
					for(int i = 0; i <= client.loadStageIndex * 2034510043; ++i) {
						if(dummy >= 914788108) {
							throw new IllegalStateException();
						} else {
							total += ((ArrayPool) client.loadStages.get(i)).count * 476993049;
						}
					}

					// A stage total of zero throws ArithmeticException, which the catch below
					// wraps.
					return total * 10000 / (client.loadStageTotal * -892585083);
				}
				if(dummy >= 914788108) {
					throw new IllegalStateException();
				}
			}

			// With no stage list, or a stage index past its end, loading counts as complete.
			return 10000;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.hc()");
		}
	}

	/**
	 * Joins ClientState.dateParts and appends "12" as the hour, so parts "01", "02", "2000" give
	 * "0102200012", which is 1 February 2000 at 12:00.
	 */
	static Date parseDate(byte dummy) throws ParseException {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHH", Locale.ENGLISH);
			// Strict parsing makes an impossible date such as day 31 of month 02 throw
			// ParseException instead of rolling over. ParseException is not a RuntimeException, so
			// it reaches the caller unwrapped.
			dateFormat.setLenient(false);
			StringBuilder builder = new StringBuilder();
			String[] parts = ClientState.dateParts;
			for(int i = 0; i < parts.length; ++i) {
				if(dummy >= 96) {
					throw new IllegalStateException();
				}
				String part = parts[i];
				if(part == null) {
					if(dummy >= 96) {
						throw new IllegalStateException();
					}
					// Any null part shows a login message and returns null without parsing.
					SampleMixer.showLoginMessage("Date not valid.", "Please ensure all characters are populated.", "",
							(byte) -127);
					return null;
				}
				builder.append(part);
			}

			String text = builder.append("12").toString();
			Date date = dateFormat.parse(text);
			return date;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.ad()");
		}
	}

	/**
	 * Stores the scene in ActionDefinition.soundTable. When that scene is already stored, it
	 * returns early without assigning.
	 */
	static void setCurrentScene(ScreenState scene, int dummy) {
		try {
			if(ActionDefinition.soundTable == scene) {
				if(dummy >= 4117564) {
					throw new IllegalStateException();
				}
				return;
			}

			ActionDefinition.soundTable = scene;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kx.pb()");
		}
	}
}
