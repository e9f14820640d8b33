/*
 * Presents an int pixel array as an image so that pixels rendered into the array can be drawn onto
 * a component. The drawing methods either place the whole image at an offset or draw it at the
 * origin clipped to a rectangle, and they restore the previous clip afterwards. When drawing
 * fails, they ask the component to repaint instead of throwing. The public paint methods get a
 * Graphics from the component and dispose of it themselves, while paint keeps one Graphics from
 * the component and hands it to the client's draw callback.
 */
import java.util.Hashtable;

import jvva.awt.Canvas;
import jvva.awt.Component;
import jvva.awt.Graphics;
import jvva.awt.Image;
import jvva.awt.Shape;
import jvva.awt.color.ColorSpace;
import jvva.awt.image.BufferedImage;
import jvva.awt.image.DataBufferInt;
import jvva.awt.image.DirectColorModel;
import jvva.awt.image.Raster;
import jvva.awt.image.WritableRaster;

import net.runelite.api.MainBufferProvider;

/**
 * The pixels array is shared by the raster and the image, so any write to it shows up the next
 * time the image is drawn.
 */
public final class MainBuffer extends RasterBuffer implements MainBufferProvider {

    /**
     * Set by the first paint call and reused after that.
     */
    public Graphics graphics;
    Image image;
    Component component;

    /**
     * The constructor sets up the pixels and, for software rendering, a depth buffer before it
     * builds the image, because the raster wraps that same array.
     */
    MainBuffer(int width, int height, Component component, boolean depthEnabled) {
        super.width = -257226415 * width;
        super.height = -144329075 * height;
        // The pixel array holds one element more than width times height, and the data buffer
        // spans its full length.
        int size = width * height + 1;
        super.pixels = new int[size];
        boolean gpu = ClassLoaderUtil.client.isGpu();
        // A depth buffer is made only for software rendering with depth asked for; otherwise
        // depthBuffer stays as the superclass left it.
        if (depthEnabled && !gpu) {
            super.depthBuffer = new float[size];
        }

        DataBufferInt dataBuffer = new DataBufferInt(super.pixels, super.pixels.length);
        DirectColorModel colorModel;
        // The GPU branch gives the colour model a colour space, an extra mask and a premultiplied
        // flag; the other branch gives only three colour masks.
        if (gpu) {
            ColorSpace colorSpace = ColorSpace.getInstance(1000);
            colorModel = new DirectColorModel(colorSpace, 32, 16711680, '\uff00', 255, -16777216, true, 3);
        } else {
            colorModel = new DirectColorModel(32, 16711680, '\uff00', 255);
        }

        WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(-1974345807 * super.width, -433062843 * super.height), dataBuffer, null);
        this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
        this.component = component;
        this.redraw();
    }

    /**
     * Draws the image at the origin and clips it to the rectangle, so only the part of the buffer
     * at x, y, w, h appears, and at the same place.
     */
    public static void drawBufferClipped(MainBuffer buffer, Graphics graphics, int x, int y, int w, int h, int extra) {

        if (buffer == null) {
            buffer.drawImageClipped(graphics, x, x, x, x, x);
        }

        try {
            try {
                // clipRect only narrows the current clip, so the saved shape is put back
                // afterwards; without that, later drawing on this Graphics would stay cut to the
                // rectangle.
                Shape shape = graphics.getClip();
                graphics.clipRect(x, y, w, h);
                graphics.drawImage(buffer.image, 0, 0, buffer.component);
                graphics.setClip(shape);
            } catch (Exception e) {
                // Any failure, including a null Graphics, ends in a repaint request rather than an
                // exception.
                buffer.component.repaint();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bm.al(" + ')');
        }

    }

    final void setComponent(Component component) {
        this.component = component;
    }

    final void resetComponent(Component component) {
        this.component = component;
    }

    /**
     * Same clip, draw and restore steps as drawBufferClipped, but on this instance and with no
     * wrapping of runtime exceptions.
     */
    final void drawRegion(Graphics g, int x, int y, int w, int h) {

        try {
            Shape clip = g.getClip();
            g.clipRect(x, y, w, h);
            g.drawImage(this.image, 0, 0, this.component);
            g.setClip(clip);
        } catch (Exception e) {
            this.component.repaint();
        }
    }

    @Override
    public final void paintRegion(int x, int y, int w, int h) {

        // getGraphics may return null; drawBufferClipped then falls through to a repaint, and the
        // finally block skips dispose.
        Graphics g = this.component.getGraphics();
        try {
            drawBufferClipped(this, g, x, y, w, h, 1996941387);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    @Override
    public final void paintAt(int x, int y) {

        Graphics g = this.component.getGraphics();
        try {
            drawAt(g, x, y, (byte) -48);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    /**
     * Draws the whole image with its top-left corner at x, y and does not clip.
     */
    final void drawAt(Graphics g, int x, int y, byte check) {

        try {
            try {
                g.drawImage(this.image, x, y, this.component);
            } catch (Exception e) {
                this.component.repaint();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bm.ai(" + ')');
        }
    }

    @Override
    public final void paint(int x, int y, int check) {
        // The component must be a Canvas; its Graphics is fetched once and reused by later calls.
        if (this.graphics == null) {
            this.graphics = ((Canvas) this.getComponent()).getGraphics();
        }

        // Drawing goes through the client's callbacks rather than straight to the component.
        ClassLoaderUtil.client.getCallbacks().draw(this, this.graphics, x, y);
    }

    final void drawClipRegion(Graphics g, int x, int y, int w, int h) {

        try {
            Shape clip = g.getClip();
            g.clipRect(x, y, w, h);
            g.drawImage(this.image, 0, 0, this.component);
            g.setClip(clip);
        } catch (Exception e) {
            this.component.repaint();
        }
    }

    /**
     * Clip-and-draw onto a caller's Graphics, which stays open, since the caller owns it.
     */
    final void drawImageClipped(Graphics g, int x, int y, int w, int h, int check) {

        try {
            try {
                Shape clip = g.getClip();
                g.clipRect(x, y, w, h);
                g.drawImage(this.image, 0, 0, this.component);
                g.setClip(clip);
            } catch (Exception e) {
                this.component.repaint();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bm.al(" + ')');
        }
    }

    final void updateComponent(Component component) {
        this.component = component;
    }

    @Override
    public final void paintClipped(int x, int y, int w, int h, byte check) {

        try {
            Graphics g = this.component.getGraphics();
            try {
                drawBufferClipped(this, g, x, y, w, h, 1996941387);
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bm.an(" + ')');
        }
    }

    final void setComponentSafe(Component component, int check) {

        try {
            this.component = component;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "bm.ap(" + ')');
        }
    }

    /**
     * Draws the whole image at the offset, as drawAt does, without the outer exception wrapping.
     */
    final void drawAtPosition(Graphics g, int x, int y) {

        try {
            g.drawImage(this.image, x, y, this.component);
        } catch (Exception e) {
            this.component.repaint();
        }
    }

    @Override
    public final void paintArea(int x, int y, int w, int h) {
        Graphics g = this.component.getGraphics();
        try {
            drawBufferClipped(this, g, x, y, w, h, 1996941387);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    final void drawClipArea(Graphics g, int x, int y, int w, int h) {

        try {
            Shape clip = g.getClip();
            g.clipRect(x, y, w, h);
            g.drawImage(this.image, 0, 0, this.component);
            g.setClip(clip);
        } catch (Exception e) {
            this.component.repaint();
        }
    }

    /**
     * The image shares its pixel data with pixels unless setImage replaces it.
     */
    public Image getImage() {
        return this.image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Component getComponent() {
        return this.component;
    }

}
