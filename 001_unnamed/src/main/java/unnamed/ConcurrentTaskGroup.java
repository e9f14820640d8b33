/*
 * Drives a set of child tasks side by side: each call to update (or to its copies advance, step
 * and process) polls every child once, drops null entries and finished children, and appends a
 * finished child's follow-on task from getNext to the end of the list, so it is polled in the same
 * pass. The first finished child that reports failure has its error reported on this group and
 * empties the list. The group counts as done, returning true, once the list is empty. Its result
 * is that of the last child to finish.
 */
package unnamed;

import java.util.ArrayList;

public class ConcurrentTaskGroup extends Task {

	/**
	 * The caller's list itself, not a copy; the group removes and appends entries in place, so the
	 * caller sees every change, and null entries are dropped when reached.
	 */
	ArrayList tasks;
	static final byte TASK_MARKER = Byte.MAX_VALUE - 1;
	static int sharedValue;

	public ConcurrentTaskGroup(Task parent, ArrayList tasks) {
		super(parent);
		this.tasks = tasks;
		name = "ConcurrentMidiTask";
	}

	public boolean advance() {
		for (int i = 0; i < this.tasks.size(); ++i) {
			Task task = (Task) this.tasks.get(i);
			if (task == null) {
				this.tasks.remove(i);
			} else {
				// Tasks that are not done yet stay in the list
				if (!task.update(1822823713)) {
					continue;
				}

				if (task.hasFailed((byte) -108)) {
					this.reportError(task.getError(398385746), (byte) -2);
					// Clearing keeps the remaining children from being polled again, and the group
					// then reports itself done.
					this.tasks.clear();
					return true;
				}

				if (task.getNext(1046391345) != null) {
					this.tasks.add(task.getNext(-281414860));
				}

				this.result = task.result;
				this.tasks.remove(i);
			}

			// Runs only after a removal, so the next loop step revisits index i, which now holds
			// the following entry; unfinished children skip this through continue and stay in
			// place.
			--i;
		}

		if (this.tasks.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean step() {
		for (int i = 0; i < this.tasks.size(); ++i) {
			Task task = (Task) this.tasks.get(i);
			if (task == null) {
				this.tasks.remove(i);
			} else {
				if (!task.update(1822823713)) {
					continue;
				}

				if (task.hasFailed((byte) -114)) {
					this.reportError(task.getError(-793611013), (byte) -12);
					this.tasks.clear();
					return true;
				}

				if (task.getNext(-472859861) != null) {
					this.tasks.add(task.getNext(-8982425));
				}

				this.result = task.result;
				this.tasks.remove(i);
			}

			--i;
		}

		if (this.tasks.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean process() {
		for (int i = 0; i < this.tasks.size(); ++i) {
			Task task = (Task) this.tasks.get(i);
			if (task == null) {
				this.tasks.remove(i);
			} else {
				if (!task.update(1822823713)) {
					continue;
				}

				if (task.hasFailed((byte) -37)) {
					this.reportError(task.getError(-1005394200), (byte) -61);
					this.tasks.clear();
					return true;
				}

				if (task.getNext(484176886) != null) {
					this.tasks.add(task.getNext(-1570648714));
				}

				this.result = task.result;
				this.tasks.remove(i);
			}

			--i;
		}

		if (this.tasks.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean update(int guard) {
		try {
			for (int i = 0; i < this.tasks.size(); ++i) {
				// Every child is polled with 1822823713, the value this check requires, so nested
				// groups pass it on.
				if (guard != 1822823713) {
					throw new IllegalStateException();
				}

				Task task = (Task) this.tasks.get(i);
				if (task == null) {
					if (guard != 1822823713) {
						throw new IllegalStateException();
					}

					this.tasks.remove(i);
				} else {
					if (!task.update(1822823713)) {
						continue;
					}

					if (task.hasFailed((byte) -25)) {
						if (guard != 1822823713) {
							throw new IllegalStateException();
						}

						this.reportError(task.getError(-1589719457), (byte) -113);
						this.tasks.clear();
						return true;
					}

					if (task.getNext(-688349081) != null) {
						if (guard != 1822823713) {
							throw new IllegalStateException();
						}

						this.tasks.add(task.getNext(244377448));
					}

					this.result = task.result;
					this.tasks.remove(i);
				}

				--i;
			}

			if (this.tasks.isEmpty()) {
				return true;
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.ap()");
		}
	}

	/**
	 * Nulls two shared references and zeroes a count held in other classes; guard is not read.
	 */
	public static void resetStatics(byte guard) {
		try {
			Archive.configArchive = null;
			ClientUtils2.pendingItems = null;
			EntityDefinition.loadedCount = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.an()");
		}
	}

	/** The selected item's slot (held scaled; read by the menu actions). */
	static int instanceCounter;
}
