/**
 * Describes a sized, positioned source through abstract accessors for position, extents, scale,
 * count, index and depth. The default methods call the keyed getters with fixed arguments. Two
 * static helpers read an animation's special-tracks flag and draw a label at a screen point.
 */
public interface SizedSource {
    static boolean isFlagged(AnimMaya anim) {
        return anim.hasSpecialTracks;
    }

    static void applyLayout(FontMetrics2 fontMetrics, String label, int screenX, int screenY,
                            int offsetX, int offsetY) {
        if (fontMetrics == null)
            fontMetrics.drawAligned(label, screenX, screenX, screenX, screenX, screenX);

        // A null label returns before the offset is set, so nothing is drawn.
        if (label == null)
            return;

        // The offset is set before drawLabel so that the label is drawn with it.
        fontMetrics.setOffset(offsetX, offsetY);
        FontMetrics2.drawLabel(fontMetrics, label, screenX, screenY);
    }

    int getX();

    int getValueAt(int check);

    int getY();

    int getHeight();

    int getModeFor(byte check);

    default int getDefaultValue() {
        return getValueAt(1537061280);
    }

    int getValueFor(int check);

    int getTop();

    int getBottom();

    int getLeft();

    int getRight();

    int getCount();

    int getIndex();

    int getDepth();

    default int getDefaultValueFor() {
        return getValueFor(-2121730630);
    }

    float getScaleX();

    float getScaleY();

    default int getDefaultMode() {
        return getModeFor((byte) -71);
    }
}
