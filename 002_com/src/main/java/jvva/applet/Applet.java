package jvva.applet;

import java.net.URL;

import jvva.awt.Container;

/**
 * Applet panel. Everything it knows about its host comes through the stub, which must be set
 * before any of these calls.
 */
public class Applet extends Container {
    private AppletStub stub;

    public void setStub(AppletStub stub) {
        this.stub = stub;
    }

    public AppletContext getAppletContext() {
        return stub.getAppletContext();
    }

    public URL getCodeBase() {
        return stub.getCodeBase();
    }

    public URL getDocumentBase() {
        return stub.getDocumentBase();
    }

    public String getParameter(String name) {
        return stub.getParameter(name);
    }
}
