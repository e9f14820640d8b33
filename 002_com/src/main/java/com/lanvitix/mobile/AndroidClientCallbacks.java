/*
 * Implements the game client's callback interface on Android. Tick and frame notifications go to
 * the bootstrap's frame hook, interface and layer draws go to their hooks, posted events go to the
 * native input prompt, and errors go to both the crash reporter and the AWT bridge. The main work
 * is in draw, which presents the client's main pixel buffer through login-frame preparation onto
 * either a borrowed native surface or the bridge, bracketed by OriginalLoginFrameOrigin.begin and
 * end. Mouse callbacks return their events unchanged, while key, scene and overhead callbacks do
 * nothing.
 */
package com.lanvitix.mobile;

import android.util.Log;

import java.util.List;

import jvva.awt.AndroidAwtBridge;
import jvva.awt.Graphics;
import jvva.awt.Image;
import jvva.awt.event.KeyEvent;
import jvva.awt.event.MouseEvent;
import jvva.awt.event.MouseWheelEvent;

import net.runelite.api.MainBufferProvider;
import net.runelite.api.Renderable;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetItem;

final class AndroidClientCallbacks implements Callbacks {
  private static final boolean SHOW_NATIVE_160_CALLBACK_DEBUG = false;

  private final AndroidGameClientBootstrap.FrameHook frameHook;
  /**
   * Null when built with the three-argument constructor; drawProviderPixels then always copies the
   * pixels and draws them through the bridge.
   */
  private final OriginalBorrowedNativeFrame borrowedFrame;
  private final AndroidGameClientBootstrap.InterfaceDrawHook interfaceDrawHook;
  private final AndroidGameClientBootstrap.WidgetLayerHook widgetLayerHook;
  private final long failureGeneration;
  /**
   * Last geometry string logged by draw; it starts empty, so the first draw always logs.
   */
  private String committedFrameGeometry = "";
  private int drawCallbackCount;
  private long lastNative160CallbackDebugAt;

  /**
   * Wraps the client's native main buffer, so that draws can present onto a surface captured from
   * it instead of a copy.
   */
  AndroidClientCallbacks(Object nativeMainBuffer,
      AndroidGameClientBootstrap.FrameHook frameHook,
      AndroidGameClientBootstrap.InterfaceDrawHook interfaceDrawHook,
      AndroidGameClientBootstrap.WidgetLayerHook widgetLayerHook) {
    this.frameHook = frameHook;
    this.borrowedFrame = new OriginalBorrowedNativeFrame(nativeMainBuffer);
    this.interfaceDrawHook = interfaceDrawHook;
    this.widgetLayerHook = widgetLayerHook;
    // Captured at construction, so errors reported later are attributed to the generation that was
    // active when these callbacks were created.
    this.failureGeneration = AppCrashReporter.currentNativeGeneration();
  }

  AndroidClientCallbacks(AndroidGameClientBootstrap.FrameHook frameHook,
      AndroidGameClientBootstrap.InterfaceDrawHook interfaceDrawHook,
      AndroidGameClientBootstrap.WidgetLayerHook widgetLayerHook) {
    this.frameHook = frameHook;
    this.borrowedFrame = null;
    this.interfaceDrawHook = interfaceDrawHook;
    this.widgetLayerHook = widgetLayerHook;
    this.failureGeneration = AppCrashReporter.currentNativeGeneration();
  }

  /**
   * Every posted event reaches the native input prompt; postDeferred does nothing, so deferred
   * events are dropped.
   */
  @Override public void post(Object event) {
    NativeInputPrompt.event(event);
  }

  @Override public boolean isRuneLiteClientOutdated() {
    return false;
  }

  @Override public void postDeferred(Object event) {
  }

  @Override public void tick() {
  }

  /**
   * The frame hook runs first, then the input prompt's end-of-tick handling.
   */
  @Override public void tickEnd() {
    frameHook.tickEnd();
    NativeInputPrompt.tickEnd();
  }

  @Override public void frame() {
    frameHook.frame();
  }

  @Override public void draw(MainBufferProvider provider, Graphics graphics, int x, int y) {
    // A null provider or graphics skips everything, including the frame hook.
    if (provider == null || graphics == null) {
      return;
    }
    // The draw hook always runs before presenting; pixelsDrawn and frameCommitted run only when
    // drawProviderPixels accepted the buffer.
    frameHook.draw();
    boolean pixelsDrawn = drawProviderPixels(provider);
    if (pixelsDrawn) {
      frameHook.pixelsDrawn();
      OsrsNativeLoginBridge.frameCommitted(provider.getWidth(), provider.getHeight());
    }
    Image image = provider.getImage();
    // Produces text such as 765x503; image=765x503; origin=0,0; presented=...; pixels=true. The
    // whole string is compared, so a change in any part, including the presented geometry or the
    // pixel result, logs a new line.
    String geometry = provider.getWidth() + "x" + provider.getHeight()
        + "; image=" + (image == null ? "none" : image.getWidth() + "x" + image.getHeight())
        + "; origin=" + x + "," + y
        + "; presented=" + OsrsNativeLoginBridge.presentedGeometry()
        + "; pixels=" + pixelsDrawn;
    // Log only when the committed geometry changes.
    if (!geometry.equals(committedFrameGeometry)) {
      Log.i("LanvitixFrontend", "Committed framebuffer " + geometry);
      committedFrameGeometry = geometry;
    }
    // Falls back to drawing the provider's image through AWT graphics only when the raw pixel path
    // rejected the buffer.
    if (!pixelsDrawn && image != null) {
      graphics.drawImage(image, x, y, null);
    }
  }

  @Override public void drawInterface(int groupId, List<WidgetItem> items) {
    interfaceDrawHook.drawInterface(groupId, items);
  }

  @Override public boolean draw(Renderable renderable, boolean drawingUI) {
    // Always true, so every renderable is drawn.
    return true;
  }

  @Override public void drawScene() {
  }

  @Override public void drawAboveOverheads() {
  }

  @Override public void drawLayer(Widget widget, List<WidgetItem> items) {
    widgetLayerHook.drawLayer(widget, items);
  }

  @Override public void error(String message, Throwable throwable) {
    // Each reporter sits in its own try, so a failure in the crash reporter still lets the bridge
    // report the error.
    try {
      AppCrashReporter.recordNativeFailure(failureGeneration, message, throwable);
    } catch (Throwable reporterFailure) {
      // Never let crash diagnostics become another crash.
    }
    try {
      AndroidAwtBridge.reportClientError(message, throwable);
    } catch (Throwable bridgeFailure) {
      // Reporting failures are ignored as well.
    }
  }

  @Override public MouseEvent mousePressed(MouseEvent event) {
    return event;
  }

  @Override public MouseEvent mouseReleased(MouseEvent event) {
    return event;
  }

  @Override public MouseEvent mouseClicked(MouseEvent event) {
    return event;
  }

  @Override public void keyPressed(KeyEvent event) {
  }

  @Override public void keyReleased(KeyEvent event) {
  }

  @Override public void keyTyped(KeyEvent event) {
  }

  @Override public MouseEvent mouseMoved(MouseEvent event) {
    return event;
  }

  @Override public MouseEvent mouseDragged(MouseEvent event) {
    return event;
  }

  @Override public MouseWheelEvent mouseWheelMoved(MouseWheelEvent event) {
    return event;
  }

  @Override public MouseEvent mouseEntered(MouseEvent event) {
    return event;
  }

  @Override public MouseEvent mouseExited(MouseEvent event) {
    return event;
  }

  @Override public void openUrl(String url) {
    // The request is logged before opening. A false result from openExternalUrl adds a second
    // status line, and nothing is thrown back to the client.
    AndroidAwtBridge.reportClientStatus("Client requested URL: " + url);
    if (!AndroidAwtBridge.openExternalUrl(url)) {
      AndroidAwtBridge.reportClientStatus("Client URL rejected or no browser available");
    }
  }

  @Override public void serverTick() {
  }

  /**
   * Rate-limited overlay: the counter rises on every call, but text is drawn at most once per 250
   * ms, showing the call count, the buffer size and 1 if the two checksums differ, otherwise 0.
   */
  private void drawNative160CallbackDebug(MainBufferProvider provider, int beforeChecksum, int afterChecksum) {
    drawCallbackCount++;
    long now = System.currentTimeMillis();
    if (now - lastNative160CallbackDebugAt < 250L) {
      return;
    }
    lastNative160CallbackDebugAt = now;
    StringBuilder debug = new StringBuilder();
    debug.append("DBG160 cb=");
    debug.append(drawCallbackCount);
    debug.append(" size=");
    debug.append(provider.getWidth());
    debug.append("x");
    debug.append(provider.getHeight());
    debug.append(" pixDelta=");
    debug.append(beforeChecksum == afterChecksum ? 0 : 1);
    AndroidAwtBridge.drawDebugString(debug.toString(), 8, 58, 0xFFFF3333);
  }

  /**
   * Returns 0 for a non-positive size or a short array. Otherwise it samples pixels at a fixed
   * stride of roughly pixelCount/4096, mixing each pixel and its index into a running hash; for
   * example, 765x503 = 384795 pixels gives step 93, about 4138 samples.
   */
  private int checksumProviderPixels(MainBufferProvider provider) {
    int width = provider.getWidth();
    int height = provider.getHeight();
    int pixelCount = width * height;
    int[] source = provider.getPixels();
    if (width <= 0 || height <= 0 || source == null || source.length < pixelCount) {
      return 0;
    }

    int step = Math.max(1, pixelCount / 4096);
    int value = 0x51F00D;
    for (int i = 0; i < pixelCount; i += step) {
      value = (value * 31) ^ source[i] ^ i;
    }
    return value;
  }

  /**
   * Rejects non-positive sizes and any pixel array shorter than width*height, returning false so
   * that draw can fall back to the image.
   */
  private boolean drawProviderPixels(MainBufferProvider provider) {
    int width = provider.getWidth();
    int height = provider.getHeight();
    int pixelCount = width * height;
    int[] source = provider.getPixels();
    if (width <= 0 || height <= 0 || source == null || source.length < pixelCount) {
      return false;
    }

    // A null result from capture also takes the copy path below, even when a borrowed frame
    // exists.
    AndroidGameSurfaceView nativeSurface = borrowedFrame == null
        ? null
        : borrowedFrame.capture(provider, source, width, height);
    // Without a borrowed native surface, present a copy of the provider's pixels.
    if (nativeSurface == null) {
      // The copy is exactly pixelCount long, so any extra tail in a longer provider array is not
      // passed on.
      int[] snapshot = new int[pixelCount];
      System.arraycopy(source, 0, snapshot, 0, pixelCount);
      source = snapshot;
    }
    // The prepared frame may differ in size from the provider, so begin receives both sizes along
    // with the startup music's frame padding.
    OsrsLoginFrame.Frame presented = OsrsNativeLoginBridge.prepareFrame(source, width, height);
    OriginalLoginFrameOrigin.begin(presented.pixels, presented.width, presented.height,
        width, height, OsrsStartupMusic.framePadding());
    try {
      if (nativeSurface == null) {
        AndroidAwtBridge.drawPixels(presented.pixels, presented.width, presented.height);
      } else {
        nativeSurface.drawPixels(presented.pixels, presented.width, presented.height);
      }
    } finally {
      OriginalLoginFrameOrigin.end();
    }
    return true;
  }
}
