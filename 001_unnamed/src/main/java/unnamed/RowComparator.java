/*
 * Holds a chained comparator that moves chat player entries whose world value matches the client's
 * current world ahead of or behind the others. It also holds unrelated static helpers: a sleep
 * that splits multiples of ten milliseconds, a CP1252 string writer for a packet buffer, a URL
 * opener with four modes, a child-slot helper for component trees and a fixed-point product.
 * compare, compareAlt and compareReverse all call compareWithSeed with seeds above 16711935, which
 * its guards require. When neither entry matches the current world, or both do, the decision goes
 * to compareNodesChecked.
 */
package unnamed;

import java.net.URL;

import jvva.applet.Applet;

import netscape.javascript.JSObject;

public class RowComparator extends ChainedComparator
{

	static final int intSize = 4;
	static final int crcPolynomial = -306674912;
	public static final int defaultCapacity = 64;
	final boolean descending;

	public RowComparator(boolean descending)
	{
		this.descending = descending;
	}

	/**
	 * Non-positive durations return at once. When millis is a multiple of ten, the sleep is split
	 * into millis - 1 and then 1; for example, 20 becomes 19 and 1. Any other value gets one sleep
	 * of the full length.
	 */
	public static final void advance(long millis)
	{
		if (millis <= 0L)
		{
			return;
		}

		try
		{
			if (0L == millis % 10L)
			{
				FrameTimer.sleepQuietly(millis - 1L);
				FrameTimer.sleepQuietly(1L);
				return;
			}

			FrameTimer.sleepQuietly(millis);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "eu.ap()");
		}
	}

	/**
	 * A null comparator is replaced by a fresh RowComparator with descending false, using
	 * compareByPlayer. Otherwise, if only item1 is on the current world, the result is -1 when
	 * descending and 1 when not. If only item2 is on it, the signs are reversed. If both or
	 * neither are on it, the chain decides.
	 */
	public static int compareWithPrimary(RowComparator comparator, ChatPlayerEntry item1,
		ChatPlayerEntry item2)
	{
		if (comparator == null)
		{
			return new RowComparator(false).compareByPlayer(item1, item2);
		}
		else if (item1.worldX * -654684761 == client.currentWorldX * -71837669)
		{
			if (client.currentWorldX * -71837669 != item2.worldX * -654684761)
			{
				if (comparator.descending)
				{
					return -1;
				}

				return 1;
			}
		}
		else if (client.currentWorldX * -71837669 == item2.worldX * -654684761)
		{
			if (comparator.descending)
			{
				return 1;
			}

			return -1;
		}

		return comparator.compareNodesChecked(item1, item2, -1931475858);
	}

	/**
	 * Reads different client fields from compareWithPrimary. item1 is tested against baseWorldX
	 * and item2 against targetWorldX, while the second branch compares the client's currentRank
	 * with item2's rank. The results follow the same sign pattern.
	 */
	int compareByPlayer(
		ChatPlayerEntry item1, ChatPlayerEntry item2)
	{
		if (item1.worldX * -654684761 == client.baseWorldX * -71837669)
		{
			if (client.targetWorldX * -71837669 != item2.worldX * -654684761)
			{
				if (this.descending)
				{
					return -1;
				}

				return 1;
			}
		}
		else if (client.currentRank * -71837669 == item2.rank * -654684761)
		{
			if (this.descending)
			{
				return 1;
			}

			return -1;
		}

		return this.compareNodesChecked(item1, item2, -1931475858);
	}

	/**
	 * Example with descending false: item1 on the current world and item2 elsewhere returns 1, so
	 * item1 sorts after item2; swapping the entries returns -1. A seed of 16711935 or less raises
	 * IllegalStateException whenever at least one entry is on the current world.
	 */
	int compareWithSeed(ChatPlayerEntry item1, ChatPlayerEntry item2,
		int seed)
	{

		try
		{
			if (item1.worldX * -654684761 == client.currentWorldX * -71837669)
			{
				if (seed <= 16711935)
				{
					throw new IllegalStateException();
				}

				if (client.currentWorldX * -71837669 != item2.worldX * -654684761)
				{
					if (seed <= 16711935)
					{
						throw new IllegalStateException();
					}

					if (this.descending)
					{
						if (seed <= 16711935)
						{
							throw new IllegalStateException();
						}

						return -1;
					}

					return 1;
				}
			}
			else if (client.currentWorldX * -71837669 == item2.worldX * -654684761)
			{
				if (seed <= 16711935)
				{
					throw new IllegalStateException();
				}

				if (this.descending)
				{
					return 1;
				}

				return -1;
			}

			return this.compareNodesChecked(item1, item2, -1227441395);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e,
				"eu.ap()");
		}
	}

	// Maps each character to its CP1252 byte (63 when unmappable), then writes the length and the encoded bytes
	public static int writeCp1252(PacketBuffer2 buf, String inputString,
		byte inputX)
	{
		int start;
		int position;

		try
		{
			// start is the position before anything is written, read through the same multiplier
			// used when position is updated below. The return value therefore counts both the
			// length prefix and the encoded bytes.
			start = buf.position * -1275301079;
			// The array holds one output byte per char, so a surrogate pair is written as two
			// bytes, each 63.
			int length = inputString.length();
			byte[] bytes = new byte[length];

			for (int i = 0; i < length; ++i)
			{
				// inputX must be positive, or the first loop pass throws. An empty string skips
				// the loop and all its checks.
				if (inputX <= 0)
				{
					throw new IllegalStateException();
				}

				char c = inputString.charAt(i);
				// Char 0 fails this test and is not in the table below, so it is written as 63.
				// Chars 1 to 127 are copied unchanged.
				if (c > 0)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					if (c < 128)
					{
						bytes[i] = (byte) c;
						continue;
					}

					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}
				}

				// Chars 160 to 255 keep their value. Chars 128 to 159 fall to the table, where
				// none match, and become 63.
				if (c >= 160)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					if (c <= 255)
					{
						if (inputX <= 0)
						{
							throw new IllegalStateException();
						}

						bytes[i] = (byte) c;
						continue;
					}
				}

				if (8364 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -128;
				}
				else if (8218 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -126;
				}
				else if (c == 402)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -125;
				}
				else if (8222 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -124;
				}
				else if (c == 8230)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -123;
				}
				else if (8224 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -122;
				}
				else if (c == 8225)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -121;
				}
				else if (710 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -120;
				}
				else if (8240 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -119;
				}
				else if (352 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -118;
				}
				else if (c == 8249)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -117;
				}
				else if (c == 338)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -116;
				}
				else if (381 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -114;
				}
				else if (8216 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -111;
				}
				else if (c == 8217)
				{
					bytes[i] = -110;
				}
				else if (c == 8220)
				{
					bytes[i] = -109;
				}
				else if (8221 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -108;
				}
				else if (8226 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -107;
				}
				else if (8211 == c)
				{
					bytes[i] = -106;
				}
				else if (c == 8212)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -105;
				}
				else if (732 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -104;
				}
				else if (8482 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -103;
				}
				else if (353 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -102;
				}
				else if (8250 == c)
				{
					bytes[i] = -101;
				}
				else if (c == 339)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -100;
				}
				else if (382 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -98;
				}
				else if (376 == c)
				{
					if (inputX <= 0)
					{
						throw new IllegalStateException();
					}

					bytes[i] = -97;
				}
				else
				{
					bytes[i] = 63;
				}
			}

			// The char count is written before the bytes, so a reader learns how many encoded
			// bytes follow.
			buf.writeSmart(length, (byte) 48);
			// encodeChecked writes into buf.data at the current position. Its result, scaled by
			// the field's multiplier, is added to position.
			buf.position +=
				1396955417 * NativeStrings.decoder.encodeChecked(bytes, 0,
					length, buf.data, buf.position * -1275301079,
					1794692037);
			position = buf.position;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "eu.aj()");
		}

		// Returns the size of the length prefix plus the amount added by encodeChecked.
		return position * -1275301079 - start;
	}

	public int compareAlt(Object a, Object b)
	{
		return this.compareWithSeed((ChatPlayerEntry) a, (ChatPlayerEntry) b, 563221959);
	}

	public int compareReverse(Object a, Object b)
	{
		return this.compareWithSeed((ChatPlayerEntry) a, (ChatPlayerEntry) b, 506981664);
	}

	@Override
	public int compare(Object a, Object b)
	{
		try
		{
			return this.compareWithSeed((ChatPlayerEntry) a, (ChatPlayerEntry) b, 962808552);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "eu.compare()");
		}
	}

	/**
	 * mode picks the route. Mode 0 runs a Windows shell start command. Mode 1 calls the named
	 * JavaScript function with the resolved URL. Mode 2 opens the URL in a new window through the
	 * applet context. Mode 3 calls callJavaScript with loggedout and then replaces the page. check
	 * must be -1: any other value makes mode 0 return false and the other modes throw a wrapped
	 * exception. Unknown modes throw a wrapped IllegalArgumentException.
	 */
	static boolean openUrl(String url, int mode, String jsFunction, byte check)
	{
		if (mode == 0)
		{
			try
			{
				if (!Config.label.startsWith("win"))
				{
					if (check != -1)
					{
						throw new IllegalStateException();
					}

					throw new Exception();
				}

				if (!url.startsWith("http://"))
				{
					if (check != -1)
					{
						throw new IllegalStateException();
					}

					if (!url.startsWith("https://"))
					{
						if (check != -1)
						{
							throw new IllegalStateException();
						}

						throw new Exception();
					}
				}

				// Every URL character must appear in this set, which contains no quote or space.
				// One character outside it makes the method return false.
				String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789?&=,.%+-_#:/*";

				for (int i = 0; i < url.length(); ++i)
				{
					if (check != -1)
					{
						throw new IllegalStateException();
					}

					if (allowedChars.indexOf(url.charAt(i)) == -1)
					{
						if (check != -1)
						{
							throw new IllegalStateException();
						}

						throw new Exception();
					}
				}

				Runtime.getRuntime().exec("cmd /c start \"j\" \"" + url + "\"");
				return true;
			}
			catch (Throwable e)
			{
				return false;
			}
		}
		else if (mode == 1)
		{
			if (check == -1)
			{
				try
				{
					Applet applet = ReflectionPacker.client;
					// The URL is resolved against the applet code base, so relative paths become
					// absolute. A null result from the JavaScript call, or any Throwable, yields
					// false.
					Object[] args = new Object[] {(new URL(ReflectionPacker.client.getCodeBase(), url)).toString()};
					if (JSObject.getWindow(applet).call(jsFunction, args) != null)
					{
						if (check != -1)
						{
							throw new IllegalStateException();
						}

						return true;
					}
				}
				catch (Throwable e)
				{
				}

				return false;
			}
			else
			{
				throw ErrorWrapper.wrap(new IllegalStateException(), "eu.an()");
			}
		}
		else if (mode == 2)
		{
			try
			{
				if (check != -1)
				{
					throw new IllegalStateException();
				}

				try
				{
					ReflectionPacker.client.getAppletContext().showDocument(new URL(ReflectionPacker.client.getCodeBase(), url), "_blank");
					return true;
				}
				catch (Exception e)
				{
					return false;
				}
			}
			catch (RuntimeException e)
			{
				throw ErrorWrapper.wrap(e, "eu.an()");
			}
		}
		else if (mode == 3)
		{
			if (check == -1)
			{
				try
				{
					// Any failure of this call is swallowed, so the page replacement below still
					// runs.
					JavaScriptBridge.callJavaScript(ReflectionPacker.client, "loggedout", -387705553);
				}
				catch (Throwable e)
				{
				}

				try
				{
					try
					{
						ReflectionPacker.client.getAppletContext().showDocument(new URL(ReflectionPacker.client.getCodeBase(), url), "_top");
						return true;
					}
					catch (Exception e)
					{
						return false;
					}
				}
				catch (RuntimeException e)
				{
					throw ErrorWrapper.wrap(e, "eu.an()");
				}
			}
			else
			{
				try
				{
					throw new IllegalStateException();
				}
				catch (RuntimeException e)
				{
					throw ErrorWrapper.wrap(e, "eu.an()");
				}
			}
		}
		else
		{
			try
			{
				throw new IllegalArgumentException();
			}
			catch (RuntimeException e)
			{
				throw ErrorWrapper.wrap(e, "eu.an()");
			}
		}
	}

	/**
	 * Grows or checks node's children array at index. If the array is too short and mode exceeds
	 * 1455309585, it is replaced by a copy of length index + 1; for example, length 3 and index 5
	 * give length 6, with slots 3 to 5 null. If a child already sits at index, strict throws
	 * RuntimeException; otherwise ScriptOps.unlinkNode is called with that child and node. script
	 * is not read.
	 */
	static void ensureSlot(ComponentDef node, int index,
		boolean strict, ScriptDefinition script, int mode)
	{

		try
		{
			// After this allocation the length exceeds index, so the else branch runs, finds the
			// new slot empty and does nothing more.
			if (node.children == null)
			{
				node.children = new ComponentDef[index + 1];
			}

			if (node.children.length <= index)
			{
				// With mode at or below 1455309585, a short array is left unchanged.
				if (mode > 1455309585)
				{
					ComponentDef[] grown = new ComponentDef[index + 1];
					System.arraycopy(node.children, 0, grown, 0, node.children.length);
					node.children = grown;
					return;
				}
			}
			else
			{
				ComponentDef node2 = node.children[index];
				if (node2 != null)
				{
					if (mode <= 1455309585)
					{
						throw new IllegalStateException();
					}

					if (strict)
					{
						if (mode <= 1455309585)
						{
							throw new IllegalStateException();
						}

						throw new RuntimeException("");
					}

					ScriptOps.unlinkNode(node2, node, (byte) -62);
					return;
				}
			}

		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "eu.aa()");
		}
	}

	/**
	 * Computes x*cos - y*sin and shifts right by 16, treating sin and cos as scaled by 65536. For
	 * example, cos 32768, sin 0, x 10 and y 4 give 327680 >> 16 = 5. The arithmetic shift rounds
	 * negative results toward negative infinity, and the products overflow int for large inputs.
	 * unused is not read.
	 */
	static final int mulFixed16(int sin, int cos, int x, int y, int unused)
	{
		return (x * cos - y * sin) >> 16;
	}
}
