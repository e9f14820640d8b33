/*
 * Declares per-axis offset, scale and rotation operations for implementing objects.
 */
package unnamed;

public interface Transformable {

    void applyOffsetX(int x, int xModelScale);

    void applyOffsetY(int y, int yModelScale);

    void applyScale(int zScale, int dirCode);

    void applyRotation(int x, int y, int z);
}
