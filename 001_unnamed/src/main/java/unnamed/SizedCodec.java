package unnamed;

public abstract class SizedCodec extends LinkableNode {
    int size;

    // Branch-free select: overwrites the slot only when isAscending holds for the stored and new float.
    public static void conditionalUpdate(TexturedTriangleRasterizer2 rasterizer, int[] intValues, float[] floatValues, int index, int intValue, float floatValue) {
        if (rasterizer == null) {
            rasterizer.blendTexelOver(intValues, floatValues, index, index, index, index, floatValue);
        }

        int replace = TexturedTriangleRasterizer2.isAscending(floatValues[index], floatValue) ? 1 : 0;
        int keep = 1 - replace;
        intValues[index] = intValue * replace + intValues[index] * keep;
        floatValues[index] = replace * floatValue + keep * floatValues[index];
    }

    SizedCodec() {
    }
}
