/*
 * Two static hooks: one installs a Huffman decoder as the decoder NativeStrings shares, the other
 * marks a component's root slot for redraw when the component belongs to the open interface.
 */
package unnamed;

public class ModelRefresher {

    ModelRefresher() {
    }

    Object[] objects;

    int[] indices;

    ScriptDefinition parent;

    static Frame2[] frames;

    int seed = -966578249;

    static final int CACHE_LIMIT = 50;

    public static void applyDecoder(HuffmanCoder decoder, int unused) {
        try {
            // Replaces the shared decoder for every later user; a null argument is stored as
            // given.
            NativeStrings.decoder = decoder;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "bt.ap()");
        }
    }

    /**
     * Does nothing for a null component or one whose cycle differs from the open interface id;
     * otherwise sets componentDirty at the component's root index, and an index outside that array
     * throws and is wrapped.
     */
    public static void refreshComponent(final ComponentDef component, final int check) {
        if (component != null) {
            try {
                if (check == 594705965) {
                    throw new IllegalStateException();
                }

                // Only components of the open interface are marked dirty
                if (client.openInterfaceId * -486350451 == component.cycle * -2040815781 && check != 594705965) {
                    client.componentDirty[component.rootIndex * 33779257] = true;
                    return;
                }
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "bt.nz()");
            }
        }
    }

}
