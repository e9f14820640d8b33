/*
 * Keeps background song playback in static shared lists: channels holds the items now playing,
 * selection the items picked for the next play, activeItems the items gathered during a load, and
 * commands a queue of tasks. The load, reload and queue methods sweep the old channel items and
 * pass the songs to RsaKeys.addSongs. If activeItems is non-empty afterwards, they build a chain
 * that starts, loads, then fades new songs in while old ones fade out. The poll methods must be
 * called repeatedly to move that queue forward one head task at a time. The play methods reset the
 * selected items and hand them, with the stored timing fields, to ScriptOpcodes2.rebuildLayout.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MidiManager {
	/**
	 * Passed to every LoadCommand built by the sequence methods.
	 */
	public static Archive2 player;
	final static String buildChannel = "beta";
	final static float ratio = 325.949F;
	/**
	 * Registration goes through addListener, which keeps one entry per listener.
	 */
	public static final List listeners = new ArrayList();
	public static ArrayList cachedList = null;
	/**
	 * Cleared at the start of each sequence load; a load only builds commands if this list is
	 * non-empty after RsaKeys.addSongs returns.
	 */
	public static LinkedList activeItems = new LinkedList();
	/**
	 * Entries are FadeItem and may be null, so every loop checks for null; index 0 is the only
	 * item whose stream gets volume changes applied at once.
	 */
	public static ArrayList channels = new ArrayList(3);
	/**
	 * Holds the items a later play call restarts; swapSelection reads indexes 0 and 1.
	 */
	public static ArrayList selection = new ArrayList(3);
	/**
	 * The head Task is the one being run; the poll methods insert a finished task's follow-up at
	 * index 1 so it runs before the rest of the queue.
	 */
	public static ArrayList commands = new ArrayList();
	/**
	 * These four timing fields are written multiplied by one constant and read back multiplied by
	 * another, so new reads and writes must use the same factor pairs as the existing ones.
	 */
	static int startTick = 0;
	static int endTick = 0;
	static int pitch = 0;
	static int duration = 0;

	/**
	 * Throws on construction, so the class is only used through its static members.
	 */
	MidiManager() throws Throwable
	{
		throw new Error();
	}
	
	/**
	 * Gives every non-null channel item the new target volume, but only channel 0's stream is
	 * changed now, and only if it is ready and not fading; in any other case just the stored field
	 * changes.
	 */
	public static void setVolume(int value) {
		if (!channels.isEmpty()) {
			Iterator iterator = channels.iterator();
			FadeItem item;
	
			while(iterator.hasNext()) {
				item = (FadeItem) iterator.next();
				if (item != null) {
					item.volume = value * -1471545367;
				}
			}
	
			// Only the first channel's stream gets the new volume applied directly
			item = (FadeItem) channels.get(0);
			if (item != null && item.stream != null && item.stream.isReady(-2142649350) && !item.fading) {
				item.stream.setVolume(value, -1417803776);
				item.currentVolume = (float) value;
			}
	
		}
	}

	/**
	 * Calls each registered listener in list order; a listener that adds or removes listeners
	 * during the callback makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	public static void broadcastPosition(int first, int second) {
		Iterator iterator = listeners.iterator();

		while (iterator.hasNext()) {
			Listener listener = (Listener) iterator.next();
			listener.onChange(first, second, -1951234414);
		}
	}

	public static void loadSequence(ArrayList songs, int newStartTick, int newEndTick, int newPitch, int newDuration, boolean immediate) {
		// An empty song list returns before anything is cleared, so the queue and channels stay as
		// they were.
		if (songs.isEmpty()) {
			return;
		}

		activeItems.clear();
		commands.clear();

		FadeItem item;
		// An immediate load resets through ZoneLoader instead of sweeping, so no item is marked
		// stale.
		if (immediate) {
			ZoneLoader.reset(-39130042);
		} else {
			// Items marked stale in an earlier pass are released, the others get marked now
			for (int index = 0; index < channels.size(); ++index) {
				item = (FadeItem) channels.get(index);
				if (item == null) {
					channels.remove(index);
					// Stepping the index back after a removal keeps the next item from being
					// skipped; with channels [A(stale), B], A is removed, index goes to -1 then 0,
					// and B is marked stale.
					--index;
				} else if (item.stale) {
					// The count is only lowered while it is positive.
					if (item.stream.activeCount * 100551355 > 0) {
						item.stream.activeCount -= 365521523;
					}

					item.stream.stop(354234421);
					item.stream.clear(-986738013);
					item.stream.setVolume(0, 887006964);
					channels.remove(index);
					--index;
				} else {
					// A surviving item is released by the next non-immediate load unless its stale
					// flag is cleared first, as the play methods do.
					item.stale = true;
				}
			}
		}

		RsaKeys.addSongs(songs, immediate, 1169852479);
		// If no items were gathered, the method stops with commands already cleared and the timing
		// fields unchanged.
		if (activeItems.isEmpty()) {
			return;
		}

		startTick = newStartTick * -1908901447;
		endTick = newEndTick * 213656777;
		pitch = newPitch * -1588644415;
		duration = newDuration * 952045057;
		// The start and load commands run before any fade task.
		commands.add(new StartCommand(null));
		commands.add(new LoadCommand(null, Constants.defaultState, Defaults2.config, player));
		ArrayList startTasks = new ArrayList();
		// The new songs start inside a fade-in that lasts for the stored duration.
		startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, duration * -201002495)));
		// When old channels remain, the delayed fade-in of the new songs runs alongside a fade-out
		// of the old songs that is delayed by startTick, lasts endTick and ends in a clear
		// request.
		if (!channels.isEmpty()) {
			ArrayList parallelTasks = new ArrayList();
			parallelTasks.add(new DelayFadeTask(new ConcurrentTaskList(null, startTasks), pitch * 274586177));
			parallelTasks.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, PlayerActor.listEntries((byte) -66)), 0, false, endTick * -1085459079), startTick * -1560560503));
			commands.add(new ConcurrentTaskList(null, parallelTasks));
		} else {
			// With nothing playing, only a delay and then the start tasks are queued, one after
			// the other.
			commands.add(new DelayFadeTask(null, pitch * 274586177));
			commands.add(new ConcurrentTaskList(null, startTasks));
		}

	}

	/**
	 * Writes the same volume field and channel-0 stream as setVolume; only the second argument
	 * passed to the stream differs.
	 */
	public static void setModulation(int value) {
		if (!channels.isEmpty()) {
			Iterator iterator = channels.iterator();
			FadeItem item;
	
			while(iterator.hasNext()) {
				item = (FadeItem) iterator.next();
				if (item != null) {
					item.volume = value * -1471545367;
				}
			}
	
			item = (FadeItem) channels.get(0);
			if (item != null && item.stream != null && item.stream.isReady(-2142649350) && !item.fading) {
				item.stream.setVolume(value, 110258763);
				item.currentVolume = (float) value;
			}
	
		}
	}

	/**
	 * Follows the same sweep, load and queue steps as loadSequence.
	 */
	public static void reloadSequence(ArrayList songs, int newStartTick, int newEndTick, int newPitch, int newDuration, boolean immediate) {
		if (songs.isEmpty()) {
			return;
		}

		activeItems.clear();
		commands.clear();

		FadeItem item;
		if (immediate) {
			ZoneLoader.reset(-39130042);
		} else {
			for (int index = 0; index < channels.size(); ++index) {
				item = (FadeItem) channels.get(index);
				if (item == null) {
					channels.remove(index);
					--index;
				} else if (item.stale) {
					if (item.stream.activeCount * -268544364 > 0) {
						item.stream.activeCount -= 365521523;
					}

					item.stream.stop(354234421);
					item.stream.clear(-1765220100);
					item.stream.setVolume(0, 639197324);
					channels.remove(index);
					--index;
				} else {
					item.stale = true;
				}
			}
		}

		RsaKeys.addSongs(songs, immediate, 647137770);
		if (activeItems.isEmpty()) {
			return;
		}

		startTick = newStartTick * -1908901447;
		endTick = newEndTick * -409973909;
		pitch = newPitch * -903561501;
		duration = newDuration * 340965176;
		commands.add(new StartCommand(null));
		commands.add(new LoadCommand(null, Constants.defaultState, Defaults2.config, player));
		ArrayList startTasks = new ArrayList();
		startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, duration * 1421358743)));
		if (!channels.isEmpty()) {
			ArrayList parallelTasks = new ArrayList();
			parallelTasks.add(new DelayFadeTask(new ConcurrentTaskList(null, startTasks), pitch * -1935140028));
			parallelTasks.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, PlayerActor.listEntries((byte) -62)), 0, false, endTick * 1485118143), startTick * -1560560503));
			commands.add(new ConcurrentTaskList(null, parallelTasks));
		} else {
			commands.add(new DelayFadeTask(null, pitch * 274586177));
			commands.add(new ConcurrentTaskList(null, startTasks));
		}

	}

	public static void broadcastSeek(int first, int second) {
		Iterator iterator = listeners.iterator();

		while (iterator.hasNext()) {
			Listener listener = (Listener) iterator.next();
			listener.onChange(first, second, -2035284638);
		}
	}

	/**
	 * Follows the same sweep, load and queue steps as loadSequence.
	 */
	public static void queueSequence(ArrayList songs, int newStartTick, int newEndTick, int newPitch, int newDuration, boolean immediate) {
		if (songs.isEmpty()) {
			return;
		}

		activeItems.clear();
		commands.clear();

		FadeItem item;
		if (immediate) {
			ZoneLoader.reset(-39130042);
		} else {
			for (int index = 0; index < channels.size(); ++index) {
				item = (FadeItem) channels.get(index);
				if (item == null) {
					channels.remove(index);
					--index;
				} else if (item.stale) {
					if (item.stream.activeCount * -370030951 > 0) {
						item.stream.activeCount -= -1927328199;
					}

					item.stream.stop(354234421);
					item.stream.clear(-1993462953);
					item.stream.setVolume(0, -220156562);
					channels.remove(index);
					--index;
				} else {
					item.stale = true;
				}
			}
		}

		RsaKeys.addSongs(songs, immediate, 1183570823);
		if (activeItems.isEmpty()) {
			return;
		}

		startTick = newStartTick * -1788903018;
		endTick = newEndTick * -1167056341;
		pitch = newPitch * 1011313285;
		duration = newDuration * 952045057;
		commands.add(new StartCommand(null));
		commands.add(new LoadCommand(null, Constants.defaultState, Defaults2.config, player));
		ArrayList startTasks = new ArrayList();
		startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, duration * -201002495)));
		if (!channels.isEmpty()) {
			ArrayList parallelTasks = new ArrayList();
			parallelTasks.add(new DelayFadeTask(new ConcurrentTaskList(null, startTasks), pitch * 274586177));
			parallelTasks.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, PlayerActor.listEntries((byte) -106)), 0, false, endTick * -1085459079), startTick * -1560560503));
			commands.add(new ConcurrentTaskList(null, parallelTasks));
		} else {
			commands.add(new DelayFadeTask(null, pitch * 2096361943));
			commands.add(new ConcurrentTaskList(null, startTasks));
		}

	}

	public static void broadcastPlayback(int first, int second) {
		Iterator iterator = listeners.iterator();

		while (iterator.hasNext()) {
			Listener listener = (Listener) iterator.next();
			listener.onChange(first, second, -2111891010);
		}
	}

	/**
	 * Writes the same volume field and channel-0 stream as setVolume.
	 */
	public static void setReverb(int value) {
		if (!channels.isEmpty()) {
			Iterator iterator = channels.iterator();
			FadeItem item;
	
			while(iterator.hasNext()) {
				item = (FadeItem) iterator.next();
				if (item != null) {
					item.volume = value * -1471545367;
				}
			}
	
			item = (FadeItem) channels.get(0);
			if (item != null && item.stream != null && item.stream.isReady(-2142649350) && !item.fading) {
				item.stream.setVolume(value, -1450662867);
				item.currentVolume = (float) value;
			}
	
		}
	}

	/**
	 * Zeroes pitch and duration and drops the selection and any queued commands before deciding
	 * how to stop playback.
	 */
	public static void resetOrigin(int newStartTick, int newEndTick) {
		startTick = -1908901447 * newStartTick;
		endTick = 213656777 * newEndTick;
		pitch = 0;
		duration = 0;
		selection.clear();
		commands.clear();
		// Stopping fades out only if something is playing and a tick is non-zero; resetOrigin(0,
		// 0) resets at once even while channels play.
		if (!channels.isEmpty() && (newStartTick != 0 || newEndTick != 0)) {
			commands.add(new DelayFadeTask(null, -1560560503 * startTick));
			commands.add(new FadeOutTask(null, 0, false, -1085459079 * endTick));
			commands.add(new ClearRequestTask(null, PlayerActor.listEntries((byte) -75)));
		} else {
			ZoneLoader.reset(-39130042);
		}
	}

	/**
	 * A listener already present is not added twice.
	 */
	public static void addListener(Listener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Has the same steps as resetOrigin.
	 */
	public static void restoreOrigin(int newStartTick, int newEndTick) {
		startTick = -1908901447 * newStartTick;
		endTick = 213656777 * newEndTick;
		pitch = 0;
		duration = 0;
		selection.clear();
		commands.clear();
		if (!channels.isEmpty() && (newStartTick != 0 || newEndTick != 0)) {
			commands.add(new DelayFadeTask(null, -1560560503 * startTick));
			commands.add(new FadeOutTask(null, 0, false, -1085459079 * endTick));
			commands.add(new ClearRequestTask(null, PlayerActor.listEntries((byte) -80)));
		} else {
			ZoneLoader.reset(-39130042);
		}
	}

	/**
	 * Only stores the timing; nothing is queued.
	 */
	static void setBounds(int newStartTick, int newEndTick, int newPitch, int newDuration) {
		startTick = -1908901447 * newStartTick;
		endTick = newEndTick * 213656777;
		pitch = newPitch * -1588644415;
		duration = newDuration * 952045057;
	}

	/**
	 * With append false the selection is replaced by the valid songs; with append true the
	 * selection stays as it is and only activeItems grows.
	 */
	static void addSelection(ArrayList songs, boolean append) {
		if (!append) {
			selection.clear();
		}

		Iterator iterator = songs.iterator();

		while (true) {
			FadeItem item;
			// Items without a valid group or file id are skipped
			do {
				if (!iterator.hasNext()) {
					return;
				}

				// A null entry throws here when its ids are read.
				item = (FadeItem) iterator.next();
			} while (-1 == item.groupId * 1904445923 || -1 == item.fileId * -1196301321);

			// For songs [A, B(fileId -1), C] and append false, the selection becomes [A, C] and
			// activeItems gains A and C.
			if (!append) {
				selection.add(item);
			}

			activeItems.add(item);
		}
	}

	/**
	 * Advances the queue by at most one task and returns the task's isActive value, or false when
	 * the queue is empty, the head is null or the task failed.
	 */
	public static boolean processNextCommand() {
		byte finished = 0;
		boolean result;
		if (!commands.isEmpty()) {
			Task task = (Task) commands.get(0);
			if (task != null) {
				if (task.isDone(1822823713)) {
					finished = 1;
					if (task.hasFailed((byte) -53)) {
						System.out.println("Error in midimanager.service: " + task.getError(-1258191988));
						result = false;
					} else {
						// The follow-up goes in right after the head, so [S, L, D] with S's next X
						// becomes [X, L, D] once S is removed.
						if (task.getNext(1181246236) != null) {
							commands.add(1, task.getNext(1610704378));
						}

						result = task.isActive(76834063);
						// A task that succeeded resets the flag so the queue is not cleared.
						finished = 0;
					}

					commands.remove(0);
				} else {
					result = task.isActive(616841131);
				}
			} else {
				// A null head is dropped without clearing the rest of the queue.
				commands.remove(0);
				result = false;
			}
		} else {
			result = false;
		}

		// A failed task clears the whole queue
		if (0 != finished) {
			commands.clear();
			ZoneLoader.reset(-39130042);
		}

		return result;
	}

	/**
	 * Each selected item is reset to a fresh state on the given archive, with its current volume
	 * at zero, and passed in a new list so the selection list itself is not handed over.
	 */
	public static void playSelection(Archive2 archive, int volume) {
		if (selection.isEmpty()) {
			return;
		}

		ArrayList songs = new ArrayList();
		Iterator iterator = selection.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			item.started = false;
			item.loaded = false;
			item.fading = false;
			item.stale = false;
			item.archive = archive;
			item.volume = volume * -1471545367;
			item.currentVolume = 0.0F;
			songs.add(item);
		}

		// Passes the stored timing fields, read back through their factors, together with false.
		ScriptOpcodes2.rebuildLayout(songs, startTick * -1560560503, endTick * -1085459079, pitch * 274586177, duration * -201002495, false, -1582709002);
	}

	/**
	 * Resets the selected items in the same way as playSelection.
	 */
	public static void playSelectionFast(Archive2 archive, int volume) {
		if (selection.isEmpty()) {
			return;
		}

		ArrayList songs = new ArrayList();
		Iterator iterator = selection.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			item.started = false;
			item.loaded = false;
			item.fading = false;
			item.stale = false;
			item.archive = archive;
			item.volume = volume * -1471545367;
			item.currentVolume = 0.0F;
			songs.add(item);
		}

		ScriptOpcodes2.rebuildLayout(songs, startTick * 83019341, endTick * -264114363, pitch * 274586177, duration * -201002495, false, 1516125357);
	}

	/**
	 * Filters and adds in the same way as addSelection.
	 */
	static void appendSelection(ArrayList songs, boolean append) {
		if (!append) {
			selection.clear();
		}

		Iterator iterator = songs.iterator();

		while (true) {
			FadeItem item;
			do {
				if (!iterator.hasNext()) {
					return;
				}

				item = (FadeItem) iterator.next();
			} while (-1 == item.groupId * 1904445923 || -1 == item.fileId * -1196301321);

			if (!append) {
				selection.add(item);
			}

			activeItems.add(item);
		}
	}

	public static boolean hasSelection() {
		return !selection.isEmpty();
	}

	/**
	 * Runs the same steps as processNextCommand.
	 */
	public static boolean pollCommand() {
		byte finished = 0;
		boolean result;
		if (!commands.isEmpty()) {
			Task task = (Task) commands.get(0);
			if (task != null) {
				if (task.isDone(1822823713)) {
					finished = 1;
					if (task.hasFailed((byte) -94)) {
						System.out.println("Error in midimanager.service: " + task.getError(-1380600397));
						result = false;
					} else {
						if (task.getNext(171272504) != null) {
							commands.add(1, task.getNext(-1425516404));
						}

						result = task.isActive(-1329795007);
						finished = 0;
					}

					commands.remove(0);
				} else {
					result = task.isActive(-329916565);
				}
			} else {
				commands.remove(0);
				result = false;
			}
		} else {
			result = false;
		}

		if (0 != finished) {
			commands.clear();
			ZoneLoader.reset(-39130042);
		}

		return result;
	}

	public static boolean hasSelectionItems() {
		return !selection.isEmpty();
	}

	/**
	 * Resets the selected items in the same way as playSelection.
	 */
	public static void playSelectionAt(Archive2 archive, int volume) {
		if (selection.isEmpty()) {
			return;
		}

		ArrayList songs = new ArrayList();
		Iterator iterator = selection.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			item.started = false;
			item.loaded = false;
			item.fading = false;
			item.stale = false;
			item.archive = archive;
			item.volume = volume * -1471545367;
			item.currentVolume = 0.0F;
			songs.add(item);
		}

		ScriptOpcodes2.rebuildLayout(songs, startTick * -1560560503, endTick * -1085459079, pitch * 274586177, duration * -201002495, false, 709385096);
	}

	/**
	 * Filters and adds in the same way as addSelection.
	 */
	static void appendSelectionFiltered(ArrayList songs, boolean append) {
		if (!append) {
			selection.clear();
		}

		Iterator iterator = songs.iterator();

		while (true) {
			FadeItem item;
			do {
				if (!iterator.hasNext()) {
					return;
				}

				item = (FadeItem) iterator.next();
			} while (-1 == item.groupId * 1904445923 || -1 == item.fileId * -1196301321);

			if (!append) {
				selection.add(item);
			}

			activeItems.add(item);
		}
	}

	/**
	 * Resets the selected items in the same way as playSelection.
	 */
	public static void playSelectionCopy(Archive2 archive, int volume) {
		if (selection.isEmpty()) {
			return;
		}

		ArrayList songs = new ArrayList();
		Iterator iterator = selection.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			item.started = false;
			item.loaded = false;
			item.fading = false;
			item.stale = false;
			item.archive = archive;
			item.volume = volume * -1471545367;
			item.currentVolume = 0.0F;
			songs.add(item);
		}

		ScriptOpcodes2.rebuildLayout(songs, startTick * -1560560503, endTick * -1085459079, pitch * 274586177, duration * -201002495, false, 1576796825);
	}

	public static void clearSelection() {
		selection.clear();
	}

	/**
	 * Filters and adds in the same way as addSelection.
	 */
	static void appendSelectionChecked(ArrayList songs, boolean append) {
		if (!append) {
			selection.clear();
		}

		Iterator iterator = songs.iterator();

		while (true) {
			FadeItem item;
			do {
				if (!iterator.hasNext()) {
					return;
				}

				item = (FadeItem) iterator.next();
			} while (-1 == item.groupId * 1904445923 || -1 == item.fileId * -1196301321);

			if (!append) {
				selection.add(item);
			}

			activeItems.add(item);
		}
	}

	/**
	 * Runs the same steps as processNextCommand.
	 */
	public static boolean drainCommand() {
		byte finished = 0;
		boolean result;
		if (!commands.isEmpty()) {
			Task task = (Task) commands.get(0);
			if (task != null) {
				if (task.isDone(1822823713)) {
					finished = 1;
					if (task.hasFailed((byte) -68)) {
						System.out.println("Error in midimanager.service: " + task.getError(613218668));
						result = false;
					} else {
						if (task.getNext(-1329359895) != null) {
							commands.add(1, task.getNext(600291735));
						}

						result = task.isActive(-486302990);
						finished = 0;
					}

					commands.remove(0);
				} else {
					result = task.isActive(-48208472);
				}
			} else {
				commands.remove(0);
				result = false;
			}
		} else {
			result = false;
		}

		if (0 != finished) {
			commands.clear();
			ZoneLoader.reset(-39130042);
		}

		return result;
	}

	/**
	 * Copies the songs into the selection list, so later changes to the caller's list do not
	 * change the selection; the items themselves are shared.
	 */
	public static void setSelection(ArrayList songs, int newStartTick, int newEndTick, int newPitch, int newDuration) {
		selection.clear();
		selection.addAll(songs);
		startTick = -1908901447 * newStartTick;
		endTick = newEndTick * 213656777;
		pitch = -1588644415 * newPitch;
		duration = newDuration * 952045057;
	}

	public static boolean hasPendingSelection() {
		return !selection.isEmpty();
	}

	/**
	 * Resets the selected items in the same way as playSelection.
	 */
	public static void playSelectionLoop(Archive2 archive, int volume) {
		if (selection.isEmpty()) {
			return;
		}

		ArrayList songs = new ArrayList();
		Iterator iterator = selection.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			item.started = false;
			item.loaded = false;
			item.fading = false;
			item.stale = false;
			item.archive = archive;
			item.volume = volume * -1471545367;
			item.currentVolume = 0.0F;
			songs.add(item);
		}

		ScriptOpcodes2.rebuildLayout(songs, startTick * -1560560503, endTick * -1085459079, pitch * 274586177, duration * -201002495, false, 2136359033);
	}

	public static void swapSelection(int newStartTick, int newEndTick, int newPitch, int newDuration) {
		// Acts only when at least two channels exist and the first two are non-null with ready
		// streams; in any other case nothing is queued.
		if (channels.size() > 1 && channels.get(0) != null && ((FadeItem) channels.get(0)).stream.isReady(-2142649350) && channels.get(1) != null && ((FadeItem) channels.get(1)).stream.isReady(-2142649350)) {
			AnimLoadThreadFactory.setAnimParams(newStartTick, newEndTick, newPitch, newDuration, (byte) 44);
			// These tasks are added to the end of the queue without clearing it, so they run after
			// any commands already waiting.
			commands.add(new SwapSongTask(null));
			ArrayList tasks = new ArrayList();
			// The fade-in, delayed by pitch, and the fade-out, delayed by startTick, are queued to
			// run side by side.
			tasks.add(new DelayFadeTask(new FadeInTask(null, 1, false, 297232897 * duration), pitch * 274586177));
			tasks.add(new DelayFadeTask(new FadeOutTask(null, 0, false, -1085459079 * endTick), startTick * -1560560503));
			commands.add(new ConcurrentTaskList(null, tasks));
			// The selection must hold at least two entries here, or get throws
			// IndexOutOfBoundsException; entry 0 takes channel 1's item and entry 1 takes the old
			// entry 0.
			if (selection.get(0) != null && selection.get(1) != null) {
				FadeItem first = (FadeItem) selection.get(0);
				selection.set(0, channels.get(1));
				selection.set(1, first);
			}
		}
	}

	/**
	 * Stops and silences every non-null channel, zeroes each activeCount outright instead of
	 * lowering it, and reports each item's group and file ids to GameShell.notifyListeners.
	 */
	static void releaseAll() {
		Iterator iterator = channels.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			if (item != null) {
				item.stream.stop(354234421);
				item.stream.clear(-137117089);
				item.stream.setVolume(0, -1533148959);
				item.stream.activeCount = 0;
				GameShell.notifyListeners(item.groupId * 1904445923, item.fileId * -1196301321, -1661712162);
			}
		}

		// Clearing after the loop also drops the null entries that the loop skipped.
		channels.clear();
	}

	/**
	 * Runs the same release steps as releaseAll.
	 */
	static void resetAll() {
		Iterator iterator = channels.iterator();

		while (iterator.hasNext()) {
			FadeItem item = (FadeItem) iterator.next();
			if (item != null) {
				item.stream.stop(354234421);
				item.stream.clear(-532630212);
				item.stream.setVolume(0, -131391847);
				item.stream.activeCount = 0;
				GameShell.notifyListeners(item.groupId * 1904445923, item.fileId * -1196301321, -1661712162);
			}
		}

		channels.clear();
	}
}
