/*
 * Gathers static helpers: 16.16 fixed-point rotation terms, two float perspective mappings,
 * starting one animation on every player of a group, and looking up a component's flag word.
 */
package unnamed;

public class Projection2 {
    /**
     * Only static members are used; construction always throws Error.
     */
    Projection2() throws Throwable {
        throw new Error();
    }

    public static void setPlayersAnimation(PlayerGroup group, int animationId, int startCycle) {
        if (group == null) {
            group.broadcastSoundAlt(animationId, animationId, animationId, animationId, animationId);
        }
        // Every element of players is cast to PlayerActor. Any other type throws
        // ClassCastException.
        for (int i = 0; i < group.players.size(); i++) {
            WidgetLoader.setAnimation((PlayerActor) group.players.get(i), animationId, startCycle, (byte) 49);
        }
    }

    static int computeEntityFlags(ComponentDef component, int bitOffset) {
        try {
            // The key puts the component id in the upper 32 bits and adds its index; a stored
            // ComponentState overrides the component's own flags.
            ComponentState state = (ComponentState) ChainedHashTable.findNodeIn(client.nodeTable, ((long) (component.id * 171818037) << 32) + component.index * -744024149);
            int result = state != null ? ComponentState.getStateValue(state, 290260604) : component.flags * 23408241;
            // client.extraFlag adds bit 21 (2097152) to whichever value was chosen.
            return client.extraFlag ? result | 2097152 : result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ji.ou()");
        }
    }

    /**
     * Each rotate helper adds or subtracts two int products and shifts right by 16, treating the
     * sine and cosine as 16.16 fixed point; rotateSumA(100, 0, 65536, x) gives 100. The shift
     * floors, so -1 stays -1 rather than becoming 0, and each product must fit in an int.
     */
    static final int rotateXPos(int dist, int sinAngle, int cosAngle, int x) {
        return cosAngle * sinAngle + x * dist >> 16;
    }

    static final int rotateYNeg(int dist, int sinAngle, int cosAngle, int z) {
        return cosAngle * sinAngle - z * dist >> 16;
    }

    static final int rotateXPosAlt(int dist, int sinAngle, int cosAngle, int x) {
        return cosAngle * sinAngle + x * dist >> 16;
    }

    static final int rotateYPos(int dist, int sinAngle, int cosAngle, int z) {
        return sinAngle * cosAngle - z * dist >> 16;
    }

    static final int rotateYPosAlt(int dist, int sinAngle, int cosAngle, int z) {
        return sinAngle * cosAngle - z * dist >> 16;
    }

    static final int rotateXPosB(int dist, int sinAngle, int cosAngle, int x) {
        return cosAngle * sinAngle + x * dist >> 16;
    }

    static final int rotateYPosB(int dist, int sinAngle, int cosAngle, int z) {
        return sinAngle * cosAngle - z * dist >> 16;
    }

    static final int rotateYNegB(int dist, int sinAngle, int cosAngle, int z) {
        return cosAngle * sinAngle - z * dist >> 16;
    }

    static final int rotateCross(int dist, int sinAngle, int cosAngle, int x) {
        return dist * cosAngle - sinAngle * x >> 16;
    }

    /**
     * Maps depth 0 to about 1.000056 (10075.567 / 10075); depth 10075 divides by zero and gives
     * negative infinity.
     */
    static final float perspectiveScale(int depth) {
        float denom = 10075.0f - depth;
        return (1.0075567f * denom - 75.56675f) / denom;
    }

    static final int rotateSumA(int dist, int sinAngle, int cosAngle, int x) {
        return cosAngle * dist + sinAngle * x >> 16;
    }

    static final int rotateDiffA(int dist, int sinAngle, int cosAngle, int z) {
        return sinAngle * cosAngle - z * dist >> 16;
    }

    static final int rotateDiffB(int dist, int sinAngle, int cosAngle, int z) {
        return cosAngle * sinAngle - z * dist >> 16;
    }

    static final int rotateSumB(int dist, int sinAngle, int cosAngle, int x) {
        return cosAngle * dist + sinAngle * x >> 16;
    }

    /**
     * Maps screenSize 0 to 0 and 1 to 1: at 1 the first term is 750000 / 75 = 10000, and (10000 -
     * 75) / 9925 = 1. The denominator reaches zero near 1.0076.
     */
    public static final float inversePerspective(float screenSize) {
        return (750000.0f / (10000.0f - 9925.0f * screenSize) - 75.0f) / 9925.0f;
    }

    static final int rotateSumC(int dist, int sinAngle, int cosAngle, int x) {
        return cosAngle * dist + sinAngle * x >> 16;
    }
}
