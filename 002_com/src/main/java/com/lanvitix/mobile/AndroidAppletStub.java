/*
 * Supplies the applet host environment for the embedded client: a stub that answers document base,
 * code base and parameter lookups, and a nested context that checks each showDocument request
 * before opening it outside the app. The constructor builds the context once, handing it the code
 * base and the native generation current at that moment, so a later policy failure is reported
 * against that generation. The context's other services do nothing, returning null or empty
 * results.
 */
package com.lanvitix.mobile;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jvva.applet.Applet;
import jvva.applet.AppletContext;
import jvva.applet.AppletStub;
import jvva.applet.AudioClip;
import jvva.awt.AndroidAwtBridge;
import jvva.awt.Image;

/**
 * Applet stub with a fixed document base, a code base built from the world host, and a fixed
 * parameter table (plus the login's RSA modulus when one is given). Resizing is ignored and
 * isActive always reports true.
 */
final class AndroidAppletStub implements AppletStub {
  private static final String TRUSTED_DOCUMENT_BASE = "https://oldschool.runescape.com/";

  /**
   * Written only by the constructor and never changed afterwards; getParameter just reads it.
   */
  private final Map<String, String> parameters = new HashMap<String, String>();
  private final URL documentBase;
  private final URL codeBase;
  private final AppletContext context;

  AndroidAppletStub(String host, int port, String rsaModulus) {
    documentBase = makeUrl(TRUSTED_DOCUMENT_BASE);
    // Built from the host alone, with a plain http scheme and a trailing slash; if that string is
    // malformed, makeUrl substitutes its loopback fallback instead of throwing.
    codeBase = makeUrl("http://" + host + "/");
    // The generation is captured here, so failures raised later through showDocument are tagged
    // with the generation that built this stub.
    context = new AndroidAppletContext(codeBase, AppCrashReporter.currentNativeGeneration());

    // All values but the optional rsaModulus are fixed strings. getParameter returns null for any
    // key not put here.
    parameters.put("14", "0");
    parameters.put("12", "1");
    parameters.put("11", "https://auth.allabex.com/");
    parameters.put("13", ".runescape.com");
    parameters.put("3", "true");
    parameters.put("6", "0");
    parameters.put("7", "0");
    parameters.put("9", "ElZAIrq5NpKN6D3mDdihco3oPeYN2KFy2DCquj7JMmECPmLrDP3Bnw");
    parameters.put("15", "0");
    parameters.put("10", "5");
    parameters.put("8", "true");
    parameters.put("17", "https://www.worldlist.example/worlds.ws");
    parameters.put("2", "https://payments.allabex.com/operator/v1/");
    parameters.put("18", "");
    parameters.put("4", String.valueOf(45569));
    parameters.put("1", "1");
    parameters.put("19", "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
    parameters.put("16", "false");
    parameters.put("5", "0");
    // The login's RSA modulus (hexadecimal) when the rsaModulus preference gives one.
    if (rsaModulus != null) parameters.put("rsaModulus", rsaModulus);
  }

  @Override public URL getDocumentBase() {
    return documentBase;
  }

  @Override public URL getCodeBase() {
    return codeBase;
  }

  @Override public String getParameter(String key) {
    return parameters.get(key);
  }

  @Override public AppletContext getAppletContext() {
    return context;
  }

  @Override public void appletResize(int width, int height) {
  }

  @Override public boolean isActive() {
    return true;
  }

  /**
   * Always yields a non-null URL: a malformed string is replaced by the loopback root, and
   * IllegalStateException is thrown only if that fallback itself were rejected.
   */
  private URL makeUrl(String value) {
    try {
      return new URL(value);
    } catch (MalformedURLException e) {
      try {
        return new URL("http://127.0.0.1/");
      } catch (MalformedURLException fallbackFailure) {
        throw new IllegalStateException(fallbackFailure);
      }
    }
  }

  /**
   * Holds the stub's code base and the captured generation, and only showDocument uses either of
   * them.
   */
  private static final class AndroidAppletContext implements AppletContext {
    private final URL codeBase;
    private final long generation;

    AndroidAppletContext(URL codeBase, long generation) {
      this.codeBase = codeBase;
      this.generation = generation;
    }

    @Override public Applet getApplet(String name) {
      return null;
    }

    @Override public Enumeration<Applet> getApplets() {
      return Collections.emptyEnumeration();
    }

    @Override public AudioClip getAudioClip(URL url) {
      return null;
    }

    @Override public Image getImage(URL url) {
      return null;
    }

    /**
     * Null URLs are ignored. Otherwise InternalGameError.reason compares the target with the code
     * base. A non-null reason shows a fatal failure screen for the captured generation and leaves
     * the URL unopened, while a null reason passes the URL's external form to the platform opener.
     */
    @Override public void showDocument(URL url) {
      if (url == null) {
        return;
      }

      String policyFailure = InternalGameError.reason(codeBase, url);
      if (policyFailure != null) {
        NativeClientFailureUi.fatal(generation, policyFailure);
        return;
      }
      AndroidAwtBridge.openExternalUrl(url.toExternalForm());
    }

    @Override public void showDocument(URL url, String target) {
      // The target is ignored; the URL goes through the same check as above.
      showDocument(url);
    }

    /**
     * Status text and streams are not kept: setStream discards its input, getStream always returns
     * null and the key iterator is always empty.
     */
    @Override public void showStatus(String status) {
    }

    @Override public void setStream(String key, InputStream stream) {
    }

    @Override public InputStream getStream(String key) {
      return null;
    }

    @Override public Iterator<String> getStreamKeys() {
      return Collections.emptyIterator();
    }
  }
}
