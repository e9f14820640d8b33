package unnamed;

/**
 * A step of the music queue (MidiManager.commands, ConcurrentTaskGroup's children). update is
 * polled until it reports the task finished; next is the task that runs after this one, and
 * result is what the queue reports while this task is its head. A task that fails keeps the
 * message and reports finished.
 */
public abstract class Task {

	final Task next;
	String name;
	boolean result;
	boolean failed;
	String error;

	Task(Task next) {
		this.next = next;
	}

	/**
	 * Runs one step and tells whether the task is finished.
	 */
	public abstract boolean update(int guard);

	void reportError(String message, byte guard) {
		this.failed = true;
		this.error = message;
	}

	boolean hasFailed(byte guard) {
		return this.failed;
	}

	String getError(int guard) {
		return this.error;
	}

	Task getNext(int guard) {
		return this.next;
	}

	boolean getResult(int guard) {
		return this.result;
	}
}
