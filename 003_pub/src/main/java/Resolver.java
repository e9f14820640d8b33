/**
 * Gives access to value holders by three fixed roles or by index; resolve casts both objects to
 * Node2 and returns runner.compare's result.
 */
public interface Resolver {
	// Compares two nodes through the given runner
	static int resolve(ScriptRunner runner, Object calledObj, Object calledObj2) {
		if (runner == null) {
			runner.process(calledObj);
		}

		return runner.compare((Node2)calledObj, (Node2)calledObj2, (byte)-56);
	}

	ValueHolder getPrimary();

	ValueHolder getSecondary();

	ValueHolder getTertiary();

	ValueHolder getByIndex(int index);
}
