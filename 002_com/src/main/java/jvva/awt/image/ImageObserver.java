package jvva.awt.image;

import jvva.awt.Image;

/**
 * Told when more of an image is ready. Shim images are always complete, so no caller invokes it.
 */
public interface ImageObserver {
    boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height);
}
