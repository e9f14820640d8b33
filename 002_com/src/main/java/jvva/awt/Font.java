package jvva.awt;

/**
 * Style and point size. Graphics and FontMetrics read size and style; style 1 is bold.
 */
public class Font {
    final int style;
    final int size;

    /**
     * Text is drawn in the monospace face, so the name is not kept.
     */
    public Font(String name, int style, int size) {
        this.style = style;
        this.size = size;
    }
}
