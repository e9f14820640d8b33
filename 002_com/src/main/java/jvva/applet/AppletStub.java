package jvva.applet;

import java.net.URL;

/**
 * Loader callback interface used by applet containers.
 */
public interface AppletStub {
	/**
	 * Asks the container to resize the applet to this width and height.
	 */
	void appletResize(int width, int height);

	AppletContext getAppletContext();

	URL getCodeBase();

	URL getDocumentBase();

	String getParameter(String name);

	boolean isActive();
}
