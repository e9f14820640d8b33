/*
 * A spot animation node whose id, height, width, frame and cycle are kept in scaled form. Each
 * accessor converts between the stored and the plain value with its own constant multiplier, and
 * the constructor stores its arguments the same way. Two static helpers sit beside it: a quicksort
 * of float keys that carries a parallel int array along, and a function that computes the
 * transformed x coordinate of a point.
 */
import net.runelite.api.ActorSpotAnim;

public class SpotAnimation extends LinkableNode implements ActorSpotAnim {

    // the fields are stored scaled by constant multipliers
    public int id;
    public int frame;
    public int cycle;
    public int width;
    public int height;

    /**
     * The arguments are stored scaled, using the same multipliers as the matching setters. The
     * cycle field stays 0 until setCycle is called.
     */
    public SpotAnimation(int id, int height, int width, int frame) {
        this.id = -2130482053;
        this.frame = 0;
        this.cycle = 0;
        this.width = 0;
        this.height = 0;
        this.id = id * 2130482053;
        this.height = height * -450550175;
        this.width = width * 1773861223;
        this.frame = frame * -144781641;
    }

    /**
     * Sorts keys[left..right] in ascending order, and every swap of a key is repeated on values so
     * that the pairs stay together. The seed must be -1214749373, and the recursive calls pass
     * that value again.
     */
    static void sortByKey(float[] keys, int[] values, int left, int right, int seed) {
        if (left < right) {
            try {
                if (seed != -1214749373) {
                    throw new IllegalStateException();
                }

                // Example: keys [3, 1, 2] with left 0 and right 2. The pivot 1 is swapped to the
                // end, giving [3, 2, 1]. No key is smaller than 1, so boundary stays 0, and the
                // final swap gives [1, 2, 3].
                int mid = (left + right) / 2;
                float pivotKey = keys[mid];
                keys[mid] = keys[right];
                keys[right] = pivotKey;
                int pivotValue = values[mid];
                values[mid] = values[right];
                values[right] = pivotValue;
                int boundary = left;

                for (int i = left; i < right; ++i) {
                    if (seed != -1214749373) {
                        throw new IllegalStateException();
                    }

                    // Keys equal to the pivot stay on the right. A NaN compares false here, so NaN
                    // keys never move left.
                    if (keys[i] < pivotKey) {
                        if (seed != -1214749373) {
                            throw new IllegalStateException();
                        }

                        float tmpKey = keys[i];
                        keys[i] = keys[boundary];
                        keys[boundary] = tmpKey;
                        int tmpValue = values[i];
                        values[i] = values[boundary];
                        values[boundary] = tmpValue;
                        ++boundary;
                    }
                }

                // Puts the pivot at boundary, so every key to its left is smaller and every key to
                // its right is not, and neither recursive range includes the pivot.
                keys[right] = keys[boundary];
                keys[boundary] = pivotKey;
                values[right] = values[boundary];
                values[boundary] = pivotValue;
                sortByKey(keys, values, left, boundary - 1, -1214749373);
                sortByKey(keys, values, boundary + 1, right, -1214749373);
            } catch (RuntimeException e) {
                throw ErrorHandler.wrap(e, "te.ar(" + ')');
            }
        }

    }

    public static float transformPoint(Matrix4 matrix, float x, float y, float z) {
        if (matrix == null) {
            // A null matrix leaves x unchanged.
            return x;
        }

        // Example: with m00 set to 2, m30 set to 5, the other terms 0 and x = 3, the result is 11.
        return x * matrix.m00 + matrix.m10 * y + z * matrix.m20 + matrix.m30;
    }

    @Override
    public int getId() {
        return id * 265841997;
    }

    @Override
    public void setId(int id) {
        this.id = id * 2130482053;
    }

    @Override
    public int getHeight() {
        return height * -19530335;
    }

    @Override
    public void setHeight(int height) {
        this.height = height * -450550175;
    }

    @Override
    public int getFrame() {
        return frame * 779185927;
    }

    @Override
    public void setFrame(int frame) {
        this.frame = frame * -144781641;
    }

    @Override
    public int getCycle() {
        return cycle * 539345293;
    }

    @Override
    public void setCycle(int cycle) {
        this.cycle = cycle * -1959761595;
    }

}
