/**
 * Four field-less State instances serve as markers told apart by identity, next to fixed integer
 * constants.
 */
public class State {

	static final int	MAX_ITEMS				= 10;
	static final int	BUFFER_SIZE				= 12;
	static final int	TIMEOUT_TICKS			= 25;
	static final int	MAGIC_SEED				= 1076101384;
	static final State STATE_IDLE = new State();
	static final State STATE_RUNNING = new State();
	static final State STATE_DONE = new State();
	static final State STATE_FAILED = new State();

	State() {}

}
