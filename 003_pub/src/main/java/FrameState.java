/**
 * Holds per-frame playback values such as position, size, scale, timing, loop and priority, plus
 * references to a sprite, transform, sound and animation, in a node that can sit in a linked list.
 * Its three instance methods each drop those same four references. The two static methods are
 * separate helpers: a fixed-point cross product and a routine that gives every actor in a group
 * the same target name.
 */
public class FrameState extends LinkableNode {
    public static final int FLAG_DEFAULT = 69;

    int x;
    int y;
    int width;
    int height;
    int depth;
    int scaleX;
    int scaleY;
    ShortArrayBuffer transform;
    int speed;
    int timer;
    ByteBuffer2 sprite;
    int frameIndex;
    Sound sound;
    int volume;
    int startTime;
    int endTime;
    int loopCount;
    int pauseTime;
    Animation2 animation;
    int priority;
    int flags;

    FrameState() {}

    /**
     * Returns y0*x1 - x0*y1 with its 16 fraction bits dropped; (0,2) and (65536,0) give 131072 >>
     * 16 = 2. The check argument is unused, and large inputs overflow int before the shift.
     */
    static final int crossProduct16(int x0, int y0, int x1, int y1, int check) {
        return y0 * x1 - x0 * y1 >> 16;
    }

    public static void applyTargetName(EntityGroup group, String name) {
        if (group == null) {
            group.isIdle();
        }

        // A leading '~' is removed from the stored name and also forces the log call at the end.
        boolean stripped;
        if (name.charAt(0) == '~') {
            name = name.substring(1);
            stripped = true;
        } else {
            stripped = false;
        }

        CacheKey3 definition = null;

        for (int i = 0; i < group.entities.size(); ++i) {
            PlayerActor actor = (PlayerActor) group.entities.get(i);
            actor.hasTarget = false;
            actor.targetKind = 0;
            actor.targetIndex = 0;
            actor.targetHash = -997272562;
            actor.targetName = name;
            // definition ends as the last actor's, and stays null for an empty group, which skips
            // logging.
            definition = actor.definition;
        }

        if (definition == null) {
            return;
        }

        if (stripped || client.currentCycle * 1658742543 == -1648344429 * group.cycle) {
            SortHelper.logError(2, CacheKey3.nameOf(definition, 1922108519), name, (byte) 15);
        }
    }



    /**
     * Nulling these four references lets their objects be reclaimed; releaseReferences and
     * clearAllState do exactly the same.
     */
    void clearCaches() {
        this.sprite = null;
        this.transform = null;
        this.sound = null;
        this.animation = null;
    }

    void releaseReferences() {
        this.sprite = null;
        this.transform = null;
        this.sound = null;
        this.animation = null;
    }

    void clearAllState(byte check) {
        try {
            this.sprite = null;
            this.transform = null;
            this.sound = null;
            this.animation = null;
        } catch (RuntimeException e) {
            throw ClientUtil.wrap(e, "ne.ap(" + ')');
        }
    }

    static final int MAX_BYTES = 1048576;
    static final int SHIFT_MAX = 27;
}
