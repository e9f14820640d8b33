package unnamed;

/**
 * The flags set for one child of a component, kept in client.nodeTable under (component id << 32)
 * plus the child's index; they replace the component's own flags.
 */
public class ComponentState extends LinkableNode {
	int flags;

	static int getStateValue(ComponentState state, int guard) {
		return state.flags;
	}
}
