/*
 * Strips angle-bracket tags from text; null input returns null.
 */
package net.runelite.client.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Text
{
	/**
	 * An unclosed '<' has no matching '>', so it is left in place.
	 */
	private static final Pattern TAG_REGEXP = Pattern.compile("<[^>]*>");

	private Text()
	{
	}

	public static String removeTags(String s)
	{
		if (s == null)
		{
			return null;
		}
		Matcher matcher = TAG_REGEXP.matcher(s);
		return matcher.replaceAll("");
	}
}
