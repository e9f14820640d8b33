/*
 * Graphics subtype whose rendering hint, composite, paint, stroke, fill and draw calls do nothing.
 * Its constructors choose screen mode or image-target mode.
 */
package jvva.awt;

public class Graphics2D extends Graphics {
    public Graphics2D() {
    }

    public Graphics2D(Image target) {
        super(target);
    }

    public void setRenderingHint(Object key, Object value) {
    }

    public void setComposite(Object composite) {
    }

    public void setPaint(Object paint) {
    }

    public void setStroke(Object stroke) {
    }

    public void fill(Shape shape) {
    }

    public void draw(Shape shape) {
    }
}
