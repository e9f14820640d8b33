/**
 * A list node carrying one object payload, fixed at construction.
 */
public class ObjectNode extends LinkableNode {
    public final Object value;

    public ObjectNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
