package com.lanvitix.mobile;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Extracts the reason from an /error_game_*.ws URL on the same origin as the base URL. */
final class InternalGameError
{
	/**
	 * The whole path must match; the reason is 1 to 48 lowercase letters, digits or underscores.
	 */
	private static final Pattern PATH = Pattern.compile("/error_game_([a-z0-9_]{1,48})\\.ws");

	static String reason(URL base, URL failing)
	{
		// Protocol, host and effective port must all match, so an error page from another origin
		// gives null.
		if (base == null || failing == null ||
			!base.getProtocol().equalsIgnoreCase(failing.getProtocol()) ||
			!base.getHost().equalsIgnoreCase(failing.getHost()) ||
			port(base) != port(failing))
		{
			return null;
		}
		Matcher matcher = PATH.matcher(failing.getPath());
		return matcher.matches() ? matcher.group(1) : null;
	}

	private static int port(URL url)
	{
		return url.getPort() >= 0 ? url.getPort() : url.getDefaultPort();
	}
}
