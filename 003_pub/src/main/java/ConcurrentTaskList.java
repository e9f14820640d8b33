/*
 * Runs a list of child tasks together as one task. Each poll ticks every child once, drops null
 * entries and finished children, and appends any follow-up task a finished child names so the same
 * pass reaches it. The first child found failed fails this task with its reason, discards the
 * remaining children and ends the poll; otherwise the task is done once the list is empty.
 * checkComplete, isComplete, tick and updateComplete run the same loop, and tick also checks its
 * guard argument.
 */
import java.util.ArrayList;

public class ConcurrentTaskList extends Task {

	static final byte	DEFAULT_PRIORITY	= 126;

	static int	activeCount	= 0;

	/**
	 * Clears three caches held by other classes; the priority argument is not read.
	 */
	public static void resetStaticState(final byte priority) {
		try {
			SharedCache.cachedEntry = null;
			Sprites.spriteCache = null;
			CacheStats.cachedCount = 0;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sv.an(" + ')');
		}
	}

	ArrayList	tasks;

	/**
	 * Keeps the caller's list itself, so polling removes and appends entries in that same list.
	 */
	public ConcurrentTaskList(final Task task, final ArrayList tasks) {
		super(task);
		this.tasks = tasks;
		this.taskName = "ConcurrentMidiTask";
	}

	@Override
	public boolean checkComplete() {
		for (int index = 0; index < this.tasks.size(); index++) {
			final Task task = (Task) this.tasks.get(index);
			if (task == null) {
				// Removing shifts later entries left by one; stepping index back re-reads the same
				// slot so the shifted entry is not skipped.
				this.tasks.remove(index);
				index--;
			} else if (task.tick(1822823713)) {
				if (task.isFailed((byte) -114)) {
					this.fail(task.getFailureReason(-793611013), (byte) -12);
					this.tasks.clear();
					return true;
				}
				// The follow-up goes to the end and the loop bound re-reads size, so it is ticked
				// later in this same pass.
				if (task.getNextTask(-472859861) != null) {
					this.tasks.add(task.getNextTask(-8982425));
				}
				// When several children finish in one pass, the status of the last one handled is
				// what remains.
				this.status = task.status;
				this.tasks.remove(index);
				index--;
			}
		}
		return this.tasks.isEmpty() ? true : false;
	}

	@Override
	public boolean isComplete() {
		for (int index = 0; index < this.tasks.size(); index++) {
			final Task task = (Task) this.tasks.get(index);
			if (task == null) {
				this.tasks.remove(index);
				index--;
			} else if (task.tick(1822823713)) {
				if (task.isFailed((byte) -108)) {
					this.fail(task.getFailureReason(398385746), (byte) -2);
					this.tasks.clear();
					return true;
				}
				if (task.getNextTask(1046391345) != null) {
					this.tasks.add(task.getNextTask(-281414860));
				}
				this.status = task.status;
				this.tasks.remove(index);
				index--;
			}
		}
		return this.tasks.isEmpty() ? true : false;
	}

	@Override
	public boolean tick(final int guard) {
		try {
			for (int i = 0; i < this.tasks.size(); i++) {
				// Any guard other than 1822823713 throws before a child is ticked; an empty list
				// returns true without checking it.
				if (guard != 1822823713) {
					throw new IllegalStateException();
				}
				final Task task = (Task) this.tasks.get(i);
				if (task == null) {
					if (guard != 1822823713) {
						throw new IllegalStateException();
					}
					this.tasks.remove(i);
					i--;
				} else if (task.tick(1822823713)) {
					if (task.isFailed((byte) -25)) {
						if (guard != 1822823713) {
							throw new IllegalStateException();
						}
						this.fail(task.getFailureReason(-1589719457), (byte) -113);
						this.tasks.clear();
						return true;
					}
					if (task.getNextTask(-688349081) != null) {
						if (guard != 1822823713) {
							throw new IllegalStateException();
						}
						this.tasks.add(task.getNextTask(244377448));
					}
					this.status = task.status;
					this.tasks.remove(i);
					i--;
				}
			}
			return this.tasks.isEmpty();
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sv.ap(" + ')');
		}
	}

	@Override
	public boolean updateComplete() {
		for (int index = 0; index < this.tasks.size(); index++) {
			final Task task = (Task) this.tasks.get(index);
			if (task == null) {
				this.tasks.remove(index);
				index--;
			} else if (task.tick(1822823713)) {
				if (task.isFailed((byte) -37)) {
					this.fail(task.getFailureReason(-1005394200), (byte) -61);
					this.tasks.clear();
					return true;
				}
				if (task.getNextTask(484176886) != null) {
					this.tasks.add(task.getNextTask(-1570648714));
				}
				this.status = task.status;
				this.tasks.remove(index);
				index--;
			}
		}
		return this.tasks.isEmpty() ? true : false;
	}
}
