/*
 * An operand that holds one int, stored multiplied by a constant. Five getters return it
 * multiplied by a second constant. The kind, capacity, flags and code getters always return 0. The
 * static getCount reads UserSettings.overlayOpacity, scaled the same way.
 */
package unnamed;

public class IntOperand extends Operand {

	public static int getCount(UserSettings settings) {
		return settings.overlayOpacity * -1923069265;
	}

	final ResourceData owner;
	int value;

	IntOperand(ResourceData owner, String name, int value) {
		super(owner, name);
		this.owner = owner;
		// The field keeps the product with int wraparound, not the raw argument.
		this.value = value * -330467359;
	}

	@Override
	public int getDepth() {
		return value * -1325069279;
	}

	@Override
	public int getWidth() {
		return value * -1325069279;
	}

	@Override
	public int getOffset() {
		return value * -1325069279;
	}

	@Override
	public int getSlot(int slot) {
		// The slot argument is ignored.
		return ((this.value * -1325069279));
	}

	@Override
	public int getLimit() {
		return value * -1325069279;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public int getCapacity() {
		return 0;
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public int getCode(int code) {
		return 0;
	}
}
