package jvva.awt.image;

/**
 * Wraps an int array without copying it. The size is taken to be the array length.
 */
public class DataBufferInt {
    final int[] data;

    public DataBufferInt(int[] data, int size) {
        this.data = data;
    }
}
