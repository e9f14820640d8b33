/*
 * Wraps an int pixel array in a BufferedImage so that pixels written into the array can be copied
 * onto an AWT component. The constructor builds the array, an optional float mask and a colour
 * model chosen by whether the client reports GPU mode, then shares the array with the image's
 * raster. The draw methods either place the whole image at a point or draw it at the origin
 * clipped to a rectangle. An exception while drawing is answered by asking the component to
 * repaint. drawLine instead hands the buffer and a cached canvas Graphics to the client's draw
 * callback.
 */
package unnamed;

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

public final class MainImageBuffer extends PixelBuffer implements MainBufferProvider {

	public Graphics canvasGraphics;

	Image image;

	Component component;

	/**
	 * The component is both the source of the Graphics the draw methods use and the image
	 * observer, so replacing it redirects every later blit; the setters below assign it the same
	 * way.
	 */
	final void setComponent(Component component) {
		this.component = component;
	}

	final void resetComponent(Component component) {
		this.component = component;
	}

	final void assignComponent(Component component) {
		this.component = component;
	}

	final void initComponent(Component component, int dummy) {
		try {
			this.component = component;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bm.ap(" + ')');
		}
	}

	@Override
	public final void drawPoint(int x, int y) {
		// Draws the full image with its top-left corner at (x, y).
		drawImageSafe(this.component.getGraphics(), x, y, (byte) -48);
	}

	@Override
	public final void drawRegion(int x, int y, int width, int height) {
		// Only the rectangle (x, y, width, height) of the image shows, because the image is drawn
		// at the origin under a narrowed clip; fillRect and drawRectOutline do the same blit.
		drawClippedStatic(this, this.component.getGraphics(), x, y, width, height, 1996941387);
	}

	@Override
	public final void fillRect(int x, int y, int width, int height, byte dummy) {
		try {
			drawClippedStatic(this, this.component.getGraphics(), x, y, width, height, 1996941387);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bm.an(" + ')');
		}
	}

	@Override
	public final void drawRectOutline(int x, int y, int width, int height) {
		drawClippedStatic(this, this.component.getGraphics(), x, y, width, height, 1996941387);
	}

	final void drawImageSafe(Graphics graphics, int x, int y, byte dummy) {
		try {
			try {
				graphics.drawImage(this.image, x, y, this.component);
			} catch (Exception e) {
				this.component.repaint();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bm.ai(" + ')');
		}
	}

	final void drawImageAt(Graphics graphics, int x, int y) {
		try {
			graphics.drawImage(this.image, x, y, this.component);
		} catch (Exception e) {
			this.component.repaint();
		}
	}

	public static void drawClippedStatic(MainImageBuffer buffer, Graphics graphics, int x, int y, int width, int height, int dummy) {
		if (buffer == null) {
			buffer.drawClippedImageChecked(graphics, x, x, x, x, x);
		}

		try {
			try {
				// The previous clip is saved so it can be put back after clipRect narrows it to
				// the requested rectangle.
				Shape clip = graphics.getClip();
				graphics.clipRect(x, y, width, height);
				graphics.drawImage(buffer.image, 0, 0, buffer.component);
				graphics.setClip(clip);
			} catch (Exception e) {
				buffer.component.repaint();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bm.al(" + ')');
		}
	}

	final void drawClippedImage(Graphics graphics, int x, int y, int width, int height) {
		try {
			Shape clip = graphics.getClip();
			graphics.clipRect(x, y, width, height);
			graphics.drawImage(this.image, 0, 0, this.component);
			graphics.setClip(clip);
		} catch (Exception e) {
			this.component.repaint();
		}
	}

	final void drawClippedImageAlt(Graphics graphics, int x, int y, int width, int height) {
		try {
			Shape clip = graphics.getClip();
			graphics.clipRect(x, y, width, height);
			graphics.drawImage(this.image, 0, 0, this.component);
			graphics.setClip(clip);
		} catch (Exception e) {
			this.component.repaint();
		}
	}

	final void drawClippedImageChecked(Graphics graphics, int x, int y, int width, int height, int dummy) {
		try {
			try {
				Shape clip = graphics.getClip();
				graphics.clipRect(x, y, width, height);
				graphics.drawImage(this.image, 0, 0, this.component);
				graphics.setClip(clip);
			} catch (Exception e) {
				this.component.repaint();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "bm.al(" + ')');
		}
	}

	final void clipBlit(Graphics graphics, int x, int y, int width, int height) {
		try {
			Shape clip = graphics.getClip();
			graphics.clipRect(x, y, width, height);
			graphics.drawImage(this.image, 0, 0, this.component);
			graphics.setClip(clip);
		} catch (Exception e) {
			this.component.repaint();
		}
	}

	MainImageBuffer(int width, int height, Component component, boolean createMask) {
		// Dimensions are stored multiplied by obfuscation keys.
		this.width = -257226415 * width;
		this.height = -144329075 * height;
		// One element more than width times height is allocated, and the data buffer spans the
		// whole array.
		int pixelCount = width * height + 1;
		this.pixels = new int[pixelCount];
		boolean gpu = ReflectionPacker.client.isGpu();
		// The float mask exists only when requested outside GPU mode; otherwise it is not created
		// here.
		if (createMask && !gpu) {
			this.pixelMask = new float[pixelCount];
		}

		// DataBufferInt uses the pixels array itself, so later writes to pixels appear in the
		// image without copying.
		DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
		DirectColorModel colorModel;
		// In GPU mode the colour model has an alpha mask and premultiplied alpha; otherwise it is
		// a 32-bit model with red, green and blue masks only.
		if (gpu) {
			colorModel = new DirectColorModel(ColorSpace.getInstance(1000), 32, 16711680, 65280, 255, -16777216, true, 3);
		} else {
			colorModel = new DirectColorModel(32, 16711680, 65280, 255);
		}

		WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(this.width * -1974345807, this.height * -433062843), dataBuffer, null);
		this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
		this.component = component;
		this.drawDefault();
	}

	@Override
	public final void drawLine(int y2, int x, int y) {
		// The canvas Graphics is fetched once and reused on later calls; the component must be a
		// Canvas or the cast fails.
		if (canvasGraphics == null) {
			canvasGraphics = ((Canvas) getComponent()).getGraphics();
		}

		// Only the first two coordinates reach the callback; the third argument is unused.
		ReflectionPacker.client.getCallbacks().draw(this, canvasGraphics, y2, x);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Component getComponent() {
		return component;
	}
}
