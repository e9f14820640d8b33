/*
 * Stand-in for netscape.javascript.JSObject, the applet's bridge to the web page that hosts it,
 * written from this project's callers (JavaScriptBridge, RowComparator). On Android no page hosts
 * the client, so there is no window to reach: getWindow throws, as the bridge does outside a
 * browser, and the callers' own error paths run.
 */
package netscape.javascript;

import jvva.applet.Applet;

public abstract class JSObject
{
	public static JSObject getWindow(Applet applet)
	{
		throw new IllegalStateException("No web page hosts the applet");
	}

	public abstract Object call(String methodName, Object[] args);

	public abstract Object eval(String script);
}
