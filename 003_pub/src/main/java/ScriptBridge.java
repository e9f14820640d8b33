/*
 * Runs JavaScript in the browser window hosting an applet via JSObject: three methods eval the
 * script text, and callScript calls the named function with no arguments and returns its result.
 */
import jvva.applet.Applet;

import netscape.javascript.JSObject;

public class ScriptBridge {
	/**
	 * Always throws, so the class is only used through its static methods.
	 */
	ScriptBridge() throws Throwable {
		throw new Error();
	}

	public static void evalScript(Applet applet, String script) throws Throwable {
		JSObject.getWindow(applet).eval(script);
	}

	public static Object callScript(Applet applet, String script, int flags) throws Throwable {
		try {
			return JSObject.getWindow(applet).call(script, null);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ba.aj(" + ')');
		}
	}

	public static void runScript(Applet applet, String script) throws Throwable {
		JSObject.getWindow(applet).eval(script);
	}

	public static void evalScriptChecked(Applet applet, String script, int flags) throws Throwable {
		try {
			JSObject.getWindow(applet).eval(script);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ba.ap(" + ')');
		}
	}
}
