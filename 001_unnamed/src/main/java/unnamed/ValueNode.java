/*
 * Linkable node that carries one object payload, fixed at construction.
 */
package unnamed;

public class ValueNode extends LinkableNode {
	public final Object value;


	public ValueNode(Object value) {
		this.value = value;
	}


	public Object getValue() {
		return value;
	}
}
