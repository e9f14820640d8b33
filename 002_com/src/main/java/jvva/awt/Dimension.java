/*
 * Mutable width and height pair with public fields and no checks.
 */
package jvva.awt;

public class Dimension {
    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
