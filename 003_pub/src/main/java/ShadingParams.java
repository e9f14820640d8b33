/**
 * Holds a label, four float weights (zero at start), two int seeds fixed by the constructor and a
 * count (zero at start), all tied to the EntityAnimator it is created with.
 */
public class ShadingParams {
    final EntityAnimator animator;

    static final int SLOT_PRIMARY = 1;

    public String label;

    public float weights[];

    public int seedA;

    static final int SLOT_SECONDARY = 2;

    public int seedB;

    static final int MAX_SLOTS = 500;

    public int count;

    ShadingParams(EntityAnimator animator1) {
        this.animator = animator1;
        this.weights = new float[4];
        this.seedA = 2081037589;
        this.seedB = 231703435;
        this.count = 0;
    }
}
