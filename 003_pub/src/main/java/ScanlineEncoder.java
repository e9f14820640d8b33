/*
 * Orders PlayerPosition objects so that those on client.currentWorld sort first or last, as the
 * descending field picks, with the inherited compareDefault settling ties. compare, compareObjects
 * and compareAlternate all cast and route through compareByWorld. Static helpers that do not touch
 * descending sit alongside: one grows or clears a Widget child slot, one writes a string as
 * compressed cp1252 bytes into a Buffer2, one computes a shifted cross product, one opens a link
 * and one sleeps. Most of them rethrow runtime failures through ExceptionWrapper.wrap with a short
 * tag.
 */
import java.net.URL;

import jvva.applet.Applet;

import netscape.javascript.JSObject;

public class ScanlineEncoder extends AbstractComparator {
	
	static final int SIZE_FLAG = 4;
	
	static final int MULTIPLIER = -306674912;
	
	final boolean descending;
	
	public ScanlineEncoder(boolean flag) {
		descending = flag;
	}
	
	/* Makes sure the widget's child array has room for the given index. */
	static void ensureChildSlot(Widget widget, int index, boolean flag, ScriptData scriptData, int magic) {
		// Growing leaves the array at exactly index + 1 entries. A fresh array from the null case
		// therefore lands in the in-range branch with an empty slot.
		try {
			if (widget.children == null)
				widget.children = new Widget[index + 1];
			// Example: three children and index 5 give a six-entry copy. When magic is at most
			// 1455309585, the method returns without growing.
			if (widget.children.length <= index) {
				if (magic <= 1455309585) {
					return;
				}
				Widget[] expanded = new Widget[index + 1];
				System.arraycopy(widget.children, 0, expanded, 0, widget.children.length);
				widget.children = expanded;
			} else {
				// An occupied slot is detached from widget through
				// ScriptInterpreter.removeSubtree. If flag is set, a RuntimeException is raised
				// instead and the catch wraps it.
				Widget existing = widget.children[index];
				if (existing != null) {
					if (magic <= 1455309585) {
						throw new IllegalStateException();
					}
					if (flag) {
						throw new RuntimeException("");
					}
					ScriptInterpreter.removeSubtree(existing, widget, (byte) -62);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "eu.aa(" + ')');
		}
	}
	
	/* Maps each char to its cp1252 byte ('?' if there is none) before writing. */
	public static int encodeLatin1Into(Buffer2 buffer, String string, byte magic) {
		try {
			// start is taken before the length prefix, so the return value counts the prefix and
			// the compressed bytes together.
			int start = buffer.position * -1275301079;
			int length = string.length();
			byte[] data = new byte[length];

			for (int i = 0; i < length; i++) {
				// An empty string skips the loop, so magic is checked only when there is at least
				// one char.
				if (magic <= 0)
					throw new IllegalStateException();
				char ch = string.charAt(i);

				// Chars 1–127 and 160–255 keep their value, a fixed set of other code points get
				// negative bytes, and anything else, including char 0, becomes 63.
				if (ch > 0 && ch < 128 || ch >= 160 && ch <= 255)
					data[i] = (byte) ch;
				else if (8364 == ch)
					data[i] = -128;
				else if (ch == 8218)
					data[i] = -126;
				else if (ch == 402)
					data[i] = -125;
				else if (8222 == ch)
					data[i] = -124;
				else if (ch == 8230)
					data[i] = -123;
				else if (8224 == ch)
					data[i] = -122;
				else if (ch == 8225)
					data[i] = -121;
				else if (710 == ch)
					data[i] = -120;
				else if (8240 == ch)
					data[i] = -119;
				else if (352 == ch)
					data[i] = -118;
				else if (ch == 8249)
					data[i] = -117;
				else if (ch == 338)
					data[i] = -116;
				else if (ch == 381)
					data[i] = -114;
				else if (ch == 8216)
					data[i] = -111;
				else if (ch == 8217)
					data[i] = -110;
				else if (ch == 8220)
					data[i] = -109;
				else if (8221 == ch)
					data[i] = -108;
				else if (8226 == ch)
					data[i] = -107;
				else if (ch == 8211)
					data[i] = -106;
				else if (ch == 8212)
					data[i] = -105;
				else if (732 == ch)
					data[i] = -104;
				else if (8482 == ch)
					data[i] = -103;
				else if (353 == ch)
					data[i] = -102;
				else if (ch == 8250)
					data[i] = -101;
				else if (ch == 339)
					data[i] = -100;
				else if (382 == ch)
					data[i] = -98;
				else if (376 == ch)
					data[i] = -97;
				else
					data[i] = 63;
			}

			buffer.writeSmartSmall(length, (byte) 48);
			// Compressed output goes into buffer.data at the current position, and position
			// advances by the count that compress returns.
			buffer.position += TextCodec.instance.compress(data, 0, length, buffer.data, buffer.position * -1275301079, 1794692037) * 1396955417;
			return buffer.position * -1275301079 - start;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "eu.aj(" + ')');
		}
	}
	
	/**
	 * Integer cross product ax*by - ay*bx, shifted right 16 bits arithmetically; e.g. a=(256,0)
	 * and b=(0,512) give 131072 >> 16 = 2. Products past the int range wrap before the shift.
	 */
	static final int crossProductShift(int bx, int by, int ax, int ay, int magic) {
		int cross = ax * by - ay * bx;
		return cross >> 16;
	}
	
	static boolean openLink(String link, int browser, String javascriptFunction, byte magic) {
		if (browser == 0) {
			try {
				if (!Browser.osName.startsWith("win")) {
					if (magic != -1)
						throw new IllegalStateException();
					throw new Exception();
				}
				
				if (!link.startsWith("http://")) {
					if (magic != -1)
						throw new IllegalStateException();
					if (!link.startsWith("https://")) {
						throw new Exception();
					}
				}
				
				for (int i = 0; i < link.length(); i++) {
					if (magic == -1) {
						if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789?&=,.%+-_#:/*".indexOf(link.charAt(i)) == -1) {
							throw new Exception();
						}
	                } else {
	                	throw new IllegalStateException();
	                }
				}
				
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", link});
                return true;
			} catch (Throwable throwable) {
				return false;
			}
		} else if (browser == 1) {
			// From here on, a bad magic throws before the inner try and is wrapped instead of
			// giving false.
			try {
				if (magic != -1) {
					throw new IllegalStateException();
				}
				
				try {
					Applet applet = Browser.applet;
					// The link is resolved against the applet's code base, and the absolute URL
					// string is the single argument to the named JavaScript function; only a
					// non-null return counts as success.
					Object[] arguments = {new URL(Browser.applet.getCodeBase(), link).toString()};
					Object result = JSObject.getWindow(applet).call(javascriptFunction, arguments);
					if (result != null) {
						if (magic != -1) {
							throw new IllegalStateException();
						}
						return true;
					} else {
						return false;
					}
				} catch (Throwable throwable) {
					return false;
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, "eu.an(" + ')');
			}
		} else if (browser == 2) {
			try {
				if (magic != -1) {
					throw new IllegalStateException();
				}
				
				try {
					Browser.applet.getAppletContext().showDocument(new URL(Browser.applet.getCodeBase(), link), "_blank");
					return true;
				} catch (Exception exception) {
					return false;
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, "eu.an(" + ')');
			}
		} else if (browser == 3) {
			try {
				if (magic != -1) {
					throw new IllegalStateException();
				}
				
				try {
					// The loggedout script runs first and its failure is ignored, so the switch to
					// _top still happens.
					ScriptBridge.callScript(Browser.applet, "loggedout", -387705553);
				} catch (Throwable throwable) {
				}
				
				try {
					Browser.applet.getAppletContext().showDocument(new URL(Browser.applet.getCodeBase(), link), "_top");
					return true;
				} catch (Exception exception) {
					return false;
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, "eu.an(" + ')');
			}
		} else {
			try {
				// Any browser value outside 0–3 ends as a wrapped IllegalArgumentException.
				throw new IllegalArgumentException();
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, "eu.an(" + ')');
			}
		}
	}
	
	public static final void sleepMillis(long millis) {
		if (millis <= 0L)
			return;
		try {
			// Multiples of ten are split into two calls, so 20 becomes 19 then 1, while 15 is a
			// single call.
			if (0L == millis % 10L) {
				RateTracker.sleepQuietly(millis - 1L);
				RateTracker.sleepQuietly(1L);
			} else {
				RateTracker.sleepQuietly(millis);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "eu.ap(" + ')');
		}
	}

	public static int compareWithNullChecks(ScanlineEncoder euclid, PlayerPosition firstPos, PlayerPosition lastPos) {
		// A null comparator falls back to the compareByKey of a fresh ascending instance.
		if (euclid == null) {
			return new ScanlineEncoder(false).compareByKey(firstPos, lastPos);
		} else {
			// Example: with descending true, first on the current world and last not gives -1, and
			// the reverse gives 1; when both or neither are on it, compareDefault decides.
			if (firstPos.worldId * -654684761 == client.currentWorld * -71837669) {
				if (client.currentWorld * -71837669 != lastPos.worldId * -654684761) {
					return euclid.descending ? -1 : 1;
				}
			} else if (client.currentWorld * -71837669 == lastPos.worldId * -654684761) {
				return euclid.descending ? 1 : -1;
			}
			return euclid.compareDefault(firstPos, lastPos, -1931475858);
		}
	}
	
	public int compareObjects(Object obj, Object obj2) {
		return compareByWorld((PlayerPosition) obj, (PlayerPosition) obj2, 563221959);
	}
	
	int compareByKey(PlayerPosition firstPos, PlayerPosition lastPos) {
		if (firstPos.worldId * -654684761 == client.focusWorld * -71837669) {
			if (client.targetWorld * -71837669 != lastPos.worldId * -654684761) {
				return descending ? -1 : 1;
			}
		} else if (client.targetPlane * -71837669 == lastPos.plane * -654684761) {
			return descending ? 1 : -1;
		}
		return compareDefault(firstPos, lastPos, -1931475858);
	}
	
	public int compareAlternate(Object obj, Object obj2) {
		return compareByWorld((PlayerPosition) obj, (PlayerPosition) obj2, 506981664);
	}
	
	int compareByWorld(PlayerPosition player, PlayerPosition other, int i) {
		try {
			if (player.worldId * -654684761 == client.currentWorld * -71837669) {
				// The callers here pass 962808552, 563221959 or 506981664, all above 16711935, so
				// the guard trips only on a smaller value.
				if (i <= 16711935)
					throw new IllegalStateException();
				if (client.currentWorld * -71837669 != other.worldId * -654684761) {
					if (i <= 16711935)
						throw new IllegalStateException();
					return descending ? -1 : 1;
				}
			} else if (client.currentWorld * -71837669 == other.worldId * -654684761) {
				if (i <= 16711935)
					throw new IllegalStateException();
				return descending ? 1 : -1;
			}
			return compareDefault(player, other, -1227441395);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "eu.ap(" + ')');
		}
	}
	
	@Override
	public int compare(Object first, Object second) {
		try {
			return compareByWorld((PlayerPosition) first, (PlayerPosition) second, 962808552);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "eu.compare(" + ')');
		}
	}
	
	public static final int MAX_ENTRIES = 64;
}
