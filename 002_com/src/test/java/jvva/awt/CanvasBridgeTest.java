/*
 * Checks both directions of the AWT shim's bridge to Android: drawing on a canvas reaches a sink
 * set with AndroidAwtBridge.setSink, and input passed to the bridge reaches the listeners on a
 * canvas. The drawing tests install a dynamic proxy Sink that keeps only the drawImage argument
 * arrays in drawn, then check the image, position and pixels of each call. The sink is static
 * bridge state, so detachSink clears it after every test. The input test registers one proxy as
 * mouse, motion and key listener and records each callback as a string.
 */
package jvva.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvitix.mobile.AppTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import jvva.awt.event.KeyEvent;
import jvva.awt.event.KeyListener;
import jvva.awt.event.MouseEvent;
import jvva.awt.event.MouseListener;
import jvva.awt.event.MouseMotionListener;
import jvva.awt.image.BufferedImage;
import jvva.awt.image.DataBufferInt;
import jvva.awt.image.DirectColorModel;
import jvva.awt.image.Raster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The client's canvas drawing and input, through the shim, to and from the Android side. */
@RunWith(AppTestRunner.class)
public class CanvasBridgeTest
{
	/**
	 * Argument arrays of each drawImage call on the sink, in call order; index 0 is the image, 1
	 * and 2 are x and y.
	 */
	private final List<Object[]> drawn = new ArrayList<>();

	@After
	public void detachSink()
	{
		// Left set, the static sink would keep adding a later test's draws to this instance's
		// list.
		AndroidAwtBridge.setSink(null);
	}

	private void attachSink()
	{
		// Records only drawImage calls; every other Sink call is dropped.
		AndroidAwtBridge.setSink((AndroidAwtBridge.Sink) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {AndroidAwtBridge.Sink.class}, (proxy, method, args) ->
			{
				if (method.getName().equals("drawImage"))
				{
					drawn.add(args);
				}
				return null;
			}));
	}

	/**
	 * Reads a pixel of the recorded image in row-major order, e.g. (2, 1) in a 4-wide image is
	 * index 1 * 4 + 2 = 6.
	 */
	private static int pixel(Object[] drawImageArgs, int x, int y)
	{
		Image image = (Image) drawImageArgs[0];
		return image.getPixels()[y * image.getWidth() + x];
	}

	/** The main buffer's image, built as the client builds it, shows pixels the engine writes later. */
	@Test
	public void mainBufferPixelsReachTheSink()
	{
		attachSink();
		Canvas canvas = new Canvas();
		int[] pixels = new int[4 * 3 + 1];
		DirectColorModel model = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
		Image image = new BufferedImage(model, Raster.createWritableRaster(model.createCompatibleSampleModel(4, 3),
			new DataBufferInt(pixels, pixels.length), null), false, new Hashtable<>());
		// Written after the image was built, at row 1, column 2, index 6.
		pixels[1 * 4 + 2] = 0x123456;
		canvas.getGraphics().drawImage(image, 5, 7, canvas);
		Graphics graphics = canvas.getGraphics();
		// The clip is saved so that clipRect can be undone after the clipped draw.
		Shape clip = graphics.getClip();
		graphics.clipRect(1, 1, 2, 2);
		graphics.drawImage(image, 0, 0, canvas);
		graphics.setClip(clip);

		// The clipped draw is still forwarded, with its own 0,0 position.
		assertEquals(2, drawn.size());
		assertSame(image, drawn.get(0)[0]);
		assertEquals(Arrays.asList(5, 7), Arrays.asList(drawn.get(0)[1], drawn.get(0)[2]));
		// The sink's image reflects the write made after the image was built.
		assertEquals(0x123456, pixel(drawn.get(0), 2, 1));
		assertEquals(Arrays.asList(0, 0), Arrays.asList(drawn.get(1)[1], drawn.get(1)[2]));
	}

	/** The loading bar: drawn into an image from createImage, then that image onto the canvas. */
	@Test
	public void loadingBarImagePixelsReachTheSink()
	{
		attachSink();
		Canvas canvas = new Canvas();
		Image bar = canvas.createImage(304, 34);
		Graphics graphics = bar.getGraphics();
		graphics.setColor(new Color(140, 17, 17));
		graphics.drawRect(0, 0, 303, 33);
		graphics.fillRect(2, 2, 150, 30);
		graphics.setColor(Color.black);
		graphics.drawRect(1, 1, 301, 31);
		graphics.fillRect(152, 2, 150, 30);
		canvas.getGraphics().drawImage(bar, 230, 233, null);

		assertEquals(1, drawn.size());
		Object[] call = drawn.get(0);
		assertEquals(Arrays.asList(230, 233), Arrays.asList(call[1], call[2]));
		// Color(140, 17, 17) as opaque ARGB: alpha 0xff, 140 = 0x8c, 17 = 0x11.
		int red = 0xff8c1111;
		assertEquals(red, pixel(call, 0, 0));
		// The far corner of the red outline drawRect(0, 0, 303, 33); the black outline's far
		// corner, 1 + 301 and 1 + 31, is 302,32.
		assertEquals(red, pixel(call, 303, 33));
		// The red fill covers x 2 to 151 (2 + 150 - 1) and the black fill starts at 152, so this
		// pixel and the next one sit on the boundary.
		assertEquals(red, pixel(call, 151, 20));
		assertEquals(0xff000000, pixel(call, 152, 20));
		assertEquals(0xff000000, pixel(call, 302, 32));
	}

	/** The loading bar's text, drawn into the bar image as the client draws it, lands in that image. */
	@Test
	public void loadingBarTextIsDrawnIntoTheImage()
	{
		// No sink is needed here, since only the image's own pixels are checked.
		Image bar = new Canvas().createImage(304, 34);
		Graphics graphics = bar.getGraphics();
		graphics.setColor(Color.black);
		graphics.fillRect(0, 0, 304, 34);
		graphics.setFont(new Font("Helvetica", 1, 13));
		graphics.setColor(Color.white);
		graphics.drawString("Loading - 50%", 100, 22);

		// Alpha is masked off because the black fill is 0xff000000, so any non-black RGB value
		// shows that the text was drawn.
		assertTrue(Arrays.stream(bar.getPixels()).anyMatch(pixel -> (pixel & 0xffffff) != 0));
	}

	/** Touch and keys reach the listeners the client adds to its newest game canvas. */
	@Test
	public void mouseAndKeyEventsReachTheGameCanvasListeners()
	{
		List<String> seen = new ArrayList<>();
		Canvas canvas = new Canvas();
		Object input = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {MouseListener.class, MouseMotionListener.class, KeyListener.class}, (proxy, method, args) ->
			{
				AWTEvent event = (AWTEvent) args[0];
				seen.add(method.getName() + " " + (event instanceof MouseEvent
					? ((MouseEvent) event).getX() + "," + ((MouseEvent) event).getY() + " b" + ((MouseEvent) event).getButton()
					: ((KeyEvent) event).getKeyCode() + " " + ((KeyEvent) event).getKeyChar())
					+ " " + event.getID() + (event.getSource() == canvas ? "" : " from another canvas"));
				return null;
			});
		// This canvas is created before canvas and also gets the listener; the expected list has
		// no "from another canvas" entry, so events go only to the newest canvas.
		Canvas replaced = new Canvas();
		replaced.addMouseListener((MouseListener) input);
		canvas.addMouseListener((MouseListener) input);
		canvas.addMouseMotionListener((MouseMotionListener) input);
		canvas.addKeyListener((KeyListener) input);

		// Arguments are ID, x, y and button, with standard AWT IDs: 501 pressed, 506 dragged, 502
		// released and 503 moved.
		assertTrue(AndroidAwtBridge.dispatchMouseEvent(501, 120, 45, 1));
		AndroidAwtBridge.dispatchMouseEvent(506, 130, 50, 1);
		AndroidAwtBridge.dispatchMouseEvent(502, 130, 50, 1);
		AndroidAwtBridge.dispatchMouseEvent(503, 300, 200, 0);
		assertTrue(AndroidAwtBridge.dispatchKeyEvent(401, 38, '\uffff'));
		AndroidAwtBridge.dispatchKeyEvent(400, 0, 'a');

		// The list is checked right after the calls, so the listeners have run by the time each
		// dispatch call returns.
		assertEquals(Arrays.asList("mousePressed 120,45 b1 501", "mouseDragged 130,50 b1 506",
			"mouseReleased 130,50 b1 502", "mouseMoved 300,200 b0 503", "keyPressed 38 \uffff 401", "keyTyped 0 a 400"), seen);
	}
}
