/*
 * Four mutable int margins, set in top, left, bottom, right order by the constructor.
 */
package jvva.awt;

public class Insets {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
