/*
 * Declares what an applet loader offers applets: lookup of sibling applets, image and audio
 * loading by URL, a keyed stream store, and requests to show documents or status text.
 */
package jvva.applet;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import jvva.awt.Image;

/**
 * Browser integration point supplied by applet loaders.
 */
public interface AppletContext {
	Applet getApplet(String name);

	Enumeration<Applet> getApplets();

	AudioClip getAudioClip(URL url);

	Image getImage(URL url);

	InputStream getStream(String key);

	Iterator<String> getStreamKeys();

	void setStream(String key, InputStream stream);

	void showDocument(URL url);

	void showDocument(URL url, String target);

	void showStatus(String message);
}
