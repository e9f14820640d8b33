/**
 * Fourteen shared instances built with the arguments 0 through 13. index holds that argument
 * multiplied by a constant, not the number itself. MIN_INDEX 1 and MAX_INDEX 12 cover showOutline
 * through renderTileSize, which leaves defaultMode (0) and extraMode (13) outside that range.
 */
public class RenderMode {
    public static final int MIN_INDEX = 1;

    public static final int MAX_INDEX = 12;

    static final RenderMode defaultMode = new RenderMode(0);

    static final RenderMode showOutline = new RenderMode(1);

    static final RenderMode showHull = new RenderMode(2);

    public static final RenderMode screenList = new RenderMode(3);

    public static final RenderMode roomMaterials = new RenderMode(4);

    public static final RenderMode topDownLights = new RenderMode(5);

    public static final RenderMode groundMaterial = new RenderMode(6);

    public static final RenderMode antiAliasing = new RenderMode(7);

    public static final RenderMode multiSample = new RenderMode(8);

    public static final RenderMode maxTextureSize = new RenderMode(9);

    public static final RenderMode viewDistance = new RenderMode(10);

    public static final RenderMode chunkSize = new RenderMode(11);

    static final RenderMode renderTileSize = new RenderMode(12);

    static final RenderMode extraMode = new RenderMode(13);

    public final int index;

    RenderMode(int maxAlpha) {
        // The parameter is the ordinal 0–13 passed by the static fields; it is stored only in
        // multiplied form.
        this.index = maxAlpha * 1146071029;
    }
}
