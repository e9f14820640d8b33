/*
 * Turns the client's free-form loader status into a short display label by matching lower-cased
 * keywords in a fixed priority order. A percentage or transferred size is appended when one can be
 * read strictly from the raw text. The same percentage is also exposed as a 0 to 1 fraction, and a
 * separate helper gives an alpha value for a short fade.
 */
package com.lanvitix.mobile;

import java.util.Locale;

/** Display-only boot text mapped from the client's loader status text. */
final class OsrsBootPhase
{
	private OsrsBootPhase()
	{
	}

	static String display(String nativeStatus)
	{
		String status = nativeStatus == null ? ""
			: nativeStatus.toLowerCase(Locale.ROOT);
		String percent = percentage(nativeStatus);

		// Order matters: a local-cache notice wins over the failure words, and cache phases are
		// checked before the generic download and install ones, so a cache download is never
		// labelled as game data.
		if (status.contains("cache") && status.contains("using local"))
		{
			return "Using local cache";
		}
		if (status.contains("failed") || status.contains("unable")
			|| status.contains("error") || status.contains("offline"))
		{
			return "Unable to load the game. Please try again.";
		}
		if (status.contains("cache"))
		{
			if (status.contains("download"))
			{
				// Without a percentage, fall back to a transferred size.
				return "Downloading cache" + (percent.isEmpty()
					? transferred(nativeStatus) : percent);
			}
			// "installed" must be tested before "install", since it contains that word.
			if (status.contains("installed")) return "Cache ready";
			if (status.contains("install") || status.contains("replacing")
				|| status.contains("extract"))
			{
				return "Installing cache";
			}
			if (status.contains("up to date")) return "Cache up to date";
			if (status.contains("checking")
				|| status.contains("cache home"))
			{
				return "Checking cache";
			}
		}
		if (status.contains("checking") && status.contains("update"))
		{
			return "Checking for updates" + percent;
		}
		if (status.contains("connect") && status.contains("update"))
		{
			return "Connecting to update server";
		}
		if (status.contains("download"))
		{
			return "Downloading game data" + (percent.isEmpty()
				? transferred(nativeStatus) : percent);
		}
		if (status.contains("install") || status.contains("replacing")
			|| status.contains("extract"))
		{
			return "Preparing game data";
		}
		if (status.contains("checking"))
		{
			return "Checking game data" + percent;
		}
		if (status.contains("connecting")) return "Connecting to the game";
		if (status.contains("texture")) return "Loading textures" + percent;
		if (status.contains("font")) return "Loading fonts" + percent;
		if (status.contains("sound") || status.contains("audio"))
		{
			return "Loading sounds" + percent;
		}
		if (status.contains("sprite")) return "Loading sprites" + percent;
		return "Loading game" + percent;
	}

	private static String percentage(String status)
	{
		int value = percentageValue(status);
		return value < 0 ? "" : " - " + value + "%";
	}

	/**
	 * Returns one exact, unambiguous source percentage as a fraction, or
	 * negative when there is none. A status with more than one percent sign
	 * has none.
	 */
	static float verifiedProgress(String status)
	{
		int value = percentageValue(status);
		return value < 0 ? -1f : value / 100f;
	}

	private static int percentageValue(String status)
	{
		if (status == null) return -1;

		int first = status.indexOf('%');
		int second = first >= 0 ? status.indexOf('%', first + 1) : -1;
		if (first < 0 || second >= 0) return -1;

		// For example, in "Checking 45%" the '%' is at index 11 and the scan stops at index 9,
		// giving two digits, value 45 and the suffix " - 45%".
		int start = first;
		while (start > 0 && status.charAt(start - 1) >= '0'
			&& status.charAt(start - 1) <= '9')
		{
			start--;
		}
		// Zero digits, or more than three, means there is no percentage.
		if (start == first || first - start > 3) return -1;
		// Reject negative or fractional percentages and a percent sign
		// directly followed by other text.
		if ((start > 0 && (status.charAt(start - 1) == '-'
			|| status.charAt(start - 1) == '.'))
			|| (first + 1 < status.length()
			&& !Character.isWhitespace(status.charAt(first + 1))))
		{
			return -1;
		}

		int value = Integer.parseInt(status.substring(start, first));
		// Values above 100, such as 150%, count as no percentage.
		return value < 0 || value > 100 ? -1 : value;
	}

	private static String transferred(String status)
	{
		if (status == null) return "";
		// Only the text after the last " - " counts, and it must be 1 to 12 digits followed by "
		// bytes" or " MB"; for example, "Downloading cache - 1234 MB" yields " - 1234 MB".
		int marker = status.lastIndexOf(" - ");
		if (marker < 0) return "";

		String value = status.substring(marker + 3);
		String unit = value.endsWith(" bytes") ? " bytes"
			: value.endsWith(" MB") ? " MB" : "";
		if (unit.isEmpty()) return "";

		int digits = value.length() - unit.length();
		if (digits < 1 || digits > 12) return "";
		for (int i = 0; i < digits; i++)
		{
			if (value.charAt(i) < '0' || value.charAt(i) > '9') return "";
		}

		return " - " + value;
	}

	/** Alpha fading from 255 to 0 over 180 ms after the state started. */
	static int transitionAlpha(long elapsedMillis, long stateStartedAt,
		boolean episodicProgress, boolean visible)
	{
		if (!episodicProgress || !visible || stateStartedAt <= 0
			|| elapsedMillis < stateStartedAt)
		{
			return 0;
		}
		long elapsed = elapsedMillis - stateStartedAt;
		if (elapsed >= 180) return 0;
		// Linear fade: 90 ms elapsed gives (180 - 90) * 255 / 180 = 127.
		return (int)((180 - elapsed) * 255 / 180);
	}
}
