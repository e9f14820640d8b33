/*
 * Serializes String values for the Codec interface: write and writeWithFlag go through
 * writeStringChecked to PacketBuffer2.writeCString, and reads call readCString on the buffer.
 * setSceneTarget resolves a child component and may pass its onTargetEnter script to
 * Category2.applyDefaults. It then stores the given ids and coordinates on static fields and
 * refreshes the component.
 */
package unnamed;

import java.util.Iterator;

/**
 * Codec for String values: every write goes through PacketBuffer2.writeString and every read through
 * PacketBuffer2.readCString. The flag arguments of the read and write methods are not passed on.
 */
final class StringCodec implements Codec {

    /**
     * Escaped so String.split matches a literal dot; an unescaped dot would match any character.
     */
    static final String dotRegex;
    public static final int CODE_WIDTH = 12;
    static final int LIMIT = 100;
    static Iterator pendingIterator;

    void writeString(String string, PacketBuffer2 buffer) {
        PacketBuffer2.writeCString(buffer, string, -1559098139);
    }

    void writeStringChecked(String string, PacketBuffer2 buffer, int dummy) {
        try {
            PacketBuffer2.writeCString(buffer, string, -1559098139);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vb.ac()");
        }
    }

    void writeStringDirect(String string, PacketBuffer2 buffer) {
        PacketBuffer2.writeCString(buffer, string, -1559098139);
    }

    @Override
    public Object read(PacketBuffer2 buffer) {
        return buffer.readCString((byte) -112);
    }

    @Override
    public Object readWithFlag(PacketBuffer2 buffer, byte flag) {
        try {
            return buffer.readCString((byte) 50);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vb.aj()");
        }
    }

    @Override
    public Object readDefault(PacketBuffer2 buffer) {
        return buffer.readCString((byte) -18);
    }

    @Override
    public void write(Object object, PacketBuffer2 buffer) {
        // A non-String object fails this cast with an unwrapped ClassCastException.
        this.writeStringChecked((String) object, buffer, -1134332637);
    }

    @Override
    public void writeWithFlag(Object object, PacketBuffer2 buffer, int flag) {
        try {
            this.writeStringChecked((String) object, buffer, -991662182);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vb.ap()");
        }
    }

    static void setSceneTarget(int componentId, int childId, int count, int sceneX, int priority) {
        try {
            // A null component skips the script, but the fields below are still written and the
            // refresh still runs.
            ComponentDef component = ModelStore.getChildModel(UserSettings.fontSprite, componentId, childId, (byte) 119);
            if (component != null && component.onTargetEnter != null) {
                // The priority is examined only when a script is present: at or above this bound
                // the method returns here, skipping every store and the refresh.
                if (priority >= -1769995850)
                    return;

                ScriptCall call = new ScriptCall();
                call.source = component;
                call.arguments = component.onTargetEnter;
                Category2.applyDefaults(call, 518781276);
            }

            client.sceneX = 2045547479 * sceneX;
            // sceneReady is set along with the coordinates, after any script call has been built.
            client.sceneReady = true;
            OpCode.sentCount = -2068285269 * componentId;
            client.sceneY = -438152343 * childId;
            Matrix.count = 1522349327 * count;
            ModelRefresher.refreshComponent(component, -1078130875);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "vb.ly()");
        }
    }

    StringCodec() {
    }

    static {
        dotRegex = "\\.";
    }
}
