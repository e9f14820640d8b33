/*
 * Runs JavaScript in the page hosting an applet by fetching the applet's window through JSObject
 * and then either evaluating a script string or calling a named function. The two methods that
 * take a mode rethrow runtime failures through ErrorWrapper.wrap with a short tag.
 */
package unnamed;

import jvva.applet.Applet;

import netscape.javascript.JSObject;

public class JavaScriptBridge {
    /**
     * Throws on every call, so the class is used only through its static methods.
     */
    JavaScriptBridge() throws Throwable  {
        throw new Error();
    }
    public static void evalJavaScript(Applet applet, String script) throws Throwable {
        JSObject window = JSObject.getWindow(applet);
        window.eval(script);
    }
    public static void evalJavaScriptChecked(Applet applet, String script) throws Throwable {
        JSObject window = JSObject.getWindow(applet);
        window.eval(script);
    }
    public static void evalJavaScriptWrapped(Applet applet, String script, int mode) throws Throwable {
        try {
            JSObject window = JSObject.getWindow(applet);
            window.eval(script);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ba.ap()");
        }
    }
    public static Object callJavaScript(Applet applet, String script, int mode) throws Throwable {
        try {
            JSObject window = JSObject.getWindow(applet);
            // The string is treated as a function name rather than as source text; the null array
            // passes no arguments, and the function's result is returned as is.
            return window.call(script, (Object[]) null);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ba.aj()"); }
    }
}
