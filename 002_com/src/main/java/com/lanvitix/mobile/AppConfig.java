/*
 * Holds fixed app, web and world settings and turns in-game link text into web URLs.
 * normalizeExternalUrl maps bare keywords and :: commands to the vote, wiki and store pages. It
 * completes scheme-relative, root-relative and bare-host forms and parses the result.
 * Payment-style links on certain hosts, and the site's own store or donate path, are redirected to
 * the store page. Unparseable or non-http(s) input gives null.
 */
package com.lanvitix.mobile;

import java.net.URI;
import java.util.Locale;

public final class AppConfig
{
	public static final String APP_NAME = "Embervale Mobile";

	public static final String LANVITIX_BASE_URL = "https://www.embervale.example";
	public static final String LANVITIX_WIKI_URL = LANVITIX_BASE_URL + "/wiki";
	public static final String LANVITIX_VOTE_URL = LANVITIX_BASE_URL + "/vote";
	public static final String LANVITIX_STORE_URL = LANVITIX_BASE_URL + "/shop";
	public static final String LANVITIX_DISCORD_URL = "https://discord.gg/embervale";

	public static final String DEFAULT_MANIFEST_URL = "https://your-domain.example/mobile/manifest.json";
	public static final String MOBILE_UPDATE_MANIFEST_URL = LANVITIX_BASE_URL + "/assets/mobile/manifest.json";

	public static final String DEFAULT_WORLD_HOST = "203.0.113.19";
	public static final int DEFAULT_WORLD_PORT = 43594;
	public static final int DEFAULT_WORLD_LIST_PORT = 9292;
	public static final int DEFAULT_WORLD_ID = 45569;
	public static final String DEFAULT_WORLD_NAME = "World 1";

	/**
	 * Maps in-game link text and commands to canonical http(s) URLs, or returns
	 * null when the value is not a usable web link.
	 */
	public static String normalizeExternalUrl(String url)
	{
		if (url == null)
		{
			return null;
		}
		// Unescaping "&amp;" keeps query separators in links taken from HTML-escaped text.
		String value = url.trim().replace("&amp;", "&");
		if (value.isEmpty())
		{
			return null;
		}
		// Keyword matching and the scheme test use this root-locale lowercase copy, while the
		// returned URL keeps the original case.
		String lower = value.toLowerCase(Locale.ROOT);
		if ("vote".equals(lower) || "::vote".equals(lower))
		{
			return LANVITIX_VOTE_URL;
		}
		if ("wiki".equals(lower) || "::wiki".equals(lower) || "::slayorawiki".equals(lower))
		{
			return LANVITIX_WIKI_URL;
		}
		if ("bond".equals(lower) || "bonds".equals(lower) || "store".equals(lower) || "shop".equals(lower)
			|| "donate".equals(lower) || "::bond".equals(lower) || "::bonds".equals(lower)
			|| "::store".equals(lower) || "::shop".equals(lower) || "::donate".equals(lower))
		{
			return LANVITIX_STORE_URL;
		}
		if (value.startsWith("//"))
		{
			value = "https:" + value;
		}
		else if (value.startsWith("/"))
		{
			value = LANVITIX_BASE_URL + value;
		}
		else if (!lower.startsWith("http://") && !lower.startsWith("https://"))
		{
			if (value.indexOf(' ') >= 0 || value.indexOf('.') < 0)
			{
				return null;
			}
			value = "https://" + value;
		}
		try
		{
			URI uri = URI.create(value);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme == null || host == null || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)))
			{
				return null;
			}
			String lowerHost = host.toLowerCase(Locale.ROOT);
			String lowerValue = value.toLowerCase(Locale.ROOT);
			// The substring test covers the whole lowercased URL, query included, so a payment
			// word anywhere on either listed host sends the link to the store page.
			if ((isHostOrSubdomain(lowerHost, "runescape.com") || isHostOrSubdomain(lowerHost, "allabex.com"))
				&& (lowerValue.contains("bond") || lowerValue.contains("billing") || lowerValue.contains("payment") || lowerValue.contains("membership")
				|| lowerValue.contains("/store") || lowerValue.contains("/shop")))
			{
				return LANVITIX_STORE_URL;
			}
			String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
			// Trailing slashes are dropped so /store/ matches /store, while a bare / is kept by
			// the length check.
			while (path.length() > 1 && path.endsWith("/"))
			{
				path = path.substring(0, path.length() - 1);
			}
			if (isHostOrSubdomain(lowerHost, "embervale.example") && ("/store".equals(path) || "/donate".equals(path)))
			{
				return LANVITIX_STORE_URL;
			}
			return value;
		}
		catch (IllegalArgumentException ignored)
		{
			return null;
		}
	}

	/**
	 * The dot prefix makes shop.example.com match example.com while badexample.com does not.
	 */
	private static boolean isHostOrSubdomain(String host, String domain)
	{
		return domain.equals(host) || host.endsWith("." + domain);
	}

	private AppConfig()
	{
	}
}
