package jvva.awt;

/**
 * Integer rectangle; its Shape geometry comes from the ShapeMath defaults.
 */
public class Rectangle implements Shape {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() {
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
