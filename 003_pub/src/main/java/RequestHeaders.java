/*
 * Collects HTTP request headers in a name-to-value map and copies them onto an HttpsURLConnection.
 * A second map gives each ContentType a quality weight clamped to 0 through 1; every weight change
 * goes through refreshAccept, which drops the Accept header and rebuilds it from the sorted
 * weights, so that header follows the map unless the map is edited directly. Authorization is
 * written as the scheme text, a space and the token, and many public methods are thin variants
 * reaching the same few writes. pruneEntries and setTileOffset work on sort and tile state held by
 * other classes.
 */
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class RequestHeaders {

	static final int	HEADER_LIMIT			= 13;
	static final String	ACCEPT_HEADER			= "Accept";
	public static final String	RETRY_MESSAGE	= "Please try again later. If the problem ";
	static final String	AUTHORIZATION_HEADER	= "Authorization";
	public static final String	CONTENT_TYPE_HEADER		= "Content-Type";

	static final int	MAX_ATTEMPTS			= 2;

	/**
	 * Moves columnKey to the front of the four-column sort order with the given direction, keeps
	 * the other columns in their old relative order, then re-sorts every entry of
	 * EntryTable.entries. Example: columns 2,5,7,9 with key 7 become 7,2,5,9. columnKey must
	 * already be one of the four, since otherwise count reaches 4 and the copy writes past the
	 * arrays; a guard at or above -1685025550 returns at the first differing column and changes
	 * nothing.
	 */
	static void pruneEntries(final int columnKey, final int sortDirection,
			final int guard) {
		try {
			final int[] newSortColumns = new int[4];
			final int[] newSortDirections = new int[4];
			newSortColumns[0] = columnKey;
			newSortDirections[0] = sortDirection;
			int count = 1;
			for (int index = 0; index < 4; index++) {
				if (columnKey != SortOrder.sortColumns[index]) {
					if (guard >= -1685025550) {
						return;
					}
					newSortColumns[count] = SortOrder.sortColumns[index];
					newSortDirections[count] = SortOrder.sortDirections[index];
					count++;
				}
			}
			// Both arrays are swapped in only after the full copy, so the sort below sees columns
			// and directions that line up.
			SortOrder.sortColumns = newSortColumns;
			SortOrder.sortDirections = newSortDirections;
			EntrySorter.sortByKeys(EntryTable.entries, 0, EntryTable.entries.length - 1,
					SortOrder.sortColumns, SortOrder.sortDirections, 1821660914);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.aj(" + ')');
		}
	}

	public static void removeHeader(final RequestHeaders headers,
			final String name) {
		if (headers == null) {
			headers.removeHeaderName(name);
			return;
		}

		if ((name != null) && !name.isEmpty()) {
			headers.headers.remove(name);
		}
	}

	public static void removeNamedHeader(final RequestHeaders headers,
			final String hdrName) {
		if (headers == null) {
			headers.setAuthTokenDefault(hdrName);
		}

		if ((hdrName != null) && !hdrName.isEmpty()) {
			headers.headers.remove(hdrName);
		}
	}

	public static void addAcceptTypeStatic(final RequestHeaders headers,
			final ContentType type, final short unused) {
		if (headers == null) {
			headers.addAcceptType(type, unused);
			return;
		}
		try {
			headers.putQuality(type, 1.0f, (short) 32086);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ag(" + ')');
		}
	}

	public static void setBearerHeader(final RequestHeaders headers,
			final String token, final short unused) {
		if (headers == null) {
			headers.setBasicAuth(token, unused);
			return;
		}
		try {
			headers.setAuthorization(AuthScheme.BEARER, token, (byte) 31);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ac(" + ')');
		}
	}

	/**
	 * Returns the live map, so edits through it change what applyHeaders will send.
	 */
	public static Map getHeaders(final RequestHeaders headers) {
		return headers.headers;
	}

	public static void setTileOffset(final CanvasTile tile,
			final int offset) {
		if (tile == null) {
			tile.getCanvasTilePoly();
		}
		// tile.offset holds the product of offset and 1836821312, not offset itself.
		tile.offset = offset * 1836821312;
	}

	public static Map headerMap(final RequestHeaders headers) {
		return headers.headers;
	}

	public static void removeHeaderOrClear(final RequestHeaders headers,
			final String key) {
		if (headers == null) {
			headers.formatAcceptList();
		}

		if ((key != null) && !key.isEmpty()) {
			headers.headers.remove(key);
		}
	}

	public static Map getHeaderMap(final RequestHeaders headers,
			final byte unused) {
		if (headers == null) {
			return headers.getQualities(unused);
		}
		try {
			return headers.headers;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.aj(" + ')');
		}
	}

	/**
	 * A null or empty name is ignored; a null value is stored as an empty string, so the header is
	 * still sent.
	 */
	public static void setHeader(final RequestHeaders headers, final String name,
			final String value) {
		if (headers == null) {
			headers.setHeaderValue(name, name);
			return;
		}

		if ((name != null) && !name.isEmpty()) {
			headers.headers.put(name, value == null ? "" : value);
		}
	}

	public static void setAuthHeader(final RequestHeaders headers,
			final String name) {
		if (headers == null) {
			headers.resetContentType();
			return;
		}

		headers.setAuthorization(AuthScheme.BEARER, name, (byte) 77);
	}

	/**
	 * q values get at most two fraction digits. DecimalFormat takes its symbols from the root
	 * locale, so the decimal separator is always a point.
	 */
	public RequestHeaders() {
		this.qualityFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		this.qualityFormat.setMaximumFractionDigits(2);
	}

	/**
	 * setRequestProperty replaces any earlier value for the same name and throws
	 * IllegalStateException once the connection is connected, so this must run before connecting;
	 * HashMap order decides which header is set first. applyTo and writeHeaders do the same.
	 */
	public void applyHeaders(final HttpsURLConnection connection) {
		for (final Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}
	}
	
	public void setBearerAuth(final String token, final int unused) {
		try {
			this.setAuthorization(AuthScheme.BEARER, token, (byte) 116);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.aa(" + ')');
		}
	}

	/**
	 * Writes the Authorization header with AuthScheme.BEARER, as setBearerAuth and
	 * setAuthTokenDefault do; setBasicToken, setBasicAuthToken and setBearerToken use
	 * AuthScheme.BASIC.
	 */
	public void setBasicAuth(final String token, final short unused) {
		try {
			this.setAuthorization(AuthScheme.BEARER, token, (byte) 31);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ac(" + ')');
		}
	}

	/**
	 * The header value is the text getSchemeFor returns, one space, then the token: scheme text S
	 * and token abc give "S abc". String.format prints a null token as the word null, so the
	 * header is set even then.
	 */
	void setAuthorization(final AuthScheme scheme, final String token,
			final byte unused) {
		try {
			final String headerValue = String.format("%s %s",
					scheme.getSchemeFor(2136719529), token);
			this.putHeader("Authorization", headerValue, -1746366522);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.al(" + ')');
		}
	}

	/**
	 * Copies the weight entries so sorting leaves the map alone, orders them with
	 * QualityComparator, joins the MIME types with commas and appends ;q= only when a weight is
	 * below 1. If the comparator puts A at 1.0 before B at 0.333, the result is A,B;q=0.33, since
	 * the format keeps two fraction digits; a weight of 0 gives ;q=0. An empty map gives an empty
	 * string, and the unused check fires only when there is at least one entry.
	 */
	String buildAcceptValue(final int unused) {
		try {
			final List<Map.Entry<ContentType, Float>> entries = new ArrayList<>(this.qualities.entrySet());
			Collections.sort((List) entries, new QualityComparator(this));
			final StringBuilder acceptBuilder = new StringBuilder();
			for (final Map.Entry<ContentType, Float> entry : entries) {
				if (unused >= 1589515198) {
					throw new IllegalStateException();
				}
				if (acceptBuilder.length() > 0) {
					if (unused >= 1589515198) {
						throw new IllegalStateException();
					}
					acceptBuilder.append(",");
				}
				acceptBuilder.append(entry.getKey().getMimeTypeSafe((byte) -110));
				final float quality = entry.getValue();
				if (quality < 1.0f) {
					final String qualityStr = this.qualityFormat.format(quality);
					acceptBuilder.append(";q=").append(qualityStr);
				}
			}
			return acceptBuilder.toString();
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ad(" + ')');
		}
	}

	public void applyTo(final HttpsURLConnection connection) {
		for (final Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}
	}

	public void addAcceptType(final ContentType contentType, final short unused) {
		try {
			this.putQuality(contentType, 1.0f, (short) 32086);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ag(" + ')');
		}
	}

	public void removeContentTypeChecked(final int unused) {
		try {
			this.headers.remove("Content-Type");
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ah(" + ')');
		}
	}

	/**
	 * A null key is ignored before the limit is checked; with a non-null key, unused at or below
	 * -941816012 throws.
	 */
	public void removeHeaderByName(final String key, final int unused) {
		if (key != null) {
			try {
				if (unused <= -941816012) {
					throw new IllegalStateException();
				}
				if (!key.isEmpty()) {
					this.headers.remove(key);
				}
			} catch (final RuntimeException e) {
				throw ErrorHandler.wrap(e, "sx.ai(" + ')');
			}
		}
	}

	/**
	 * Returns the live weight map; putting into it directly skips refreshAccept, leaving the
	 * Accept header stale until the next weight change.
	 */
	public Map getQualities(final byte unused) {
		try {
			return this.qualities;
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.aj(" + ')');
		}
	}

	/**
	 * Content-Type is replaced outright with one MIME type; a null contentType fails with
	 * NullPointerException, wrapped by ErrorHandler.
	 */
	public void setContentTypeValue(final ContentType contentType, final int unused) {
		try {
			this.headers.put("Content-Type", contentType.getMimeTypeSafe((byte) -81));
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.am(" + ')');
		}
	}

	/**
	 * With unused at or below 1553469294 the method returns on the first entry before setting
	 * anything; with an empty map nothing is set either way.
	 */
	public void setRequestHeaders(final HttpsURLConnection connection, final int unused) {
		try {
			for (final Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
				if (unused <= 1553469294) {
					return;
				}
				connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
			}
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ap(" + ')');
		}
	}

	void setQualityValue(final ContentType contentType, final float quality) {
		// Clamps the weight into 0 to 1, so 1.7 is stored as 1.0 and -0.2 as 0.0; a NaN passes
		// both Math calls unchanged and, failing the below-1 test, is sent without a q value.
		this.qualities.put(contentType, Float.valueOf(Math.max(0.0f, Math.min(1.0f, quality))));
		this.refreshAccept((byte) -81);
	}

	void setTokenAuthorization(final AuthScheme scheme, final String token) {
		final String headerValue = String.format("%s %s",
				scheme.getSchemeFor(1848356482), token);
		this.putHeader("Authorization", headerValue, 3253237);
	}

	public void setHeaderOrEmpty(final String key, final String value) {
		if ((key != null) && !key.isEmpty()) {
			this.headers.put(key, value == null ? "" : value);
		}
	}

	void setQualityWeight(final ContentType contentType, final float quality) {
		this.qualities.put(contentType, Float.valueOf(Math.max(0.0f, Math.min(1.0f, quality))));
		this.refreshAccept((byte) -30);
	}

	public void setMediaType(final ContentType contentType) {
		this.headers.put("Content-Type", contentType.getMimeTypeSafe((byte) -4));
	}

	void setBearerAuthorization(final AuthScheme scheme, final String token) {
		final String headerValue = String.format("%s %s",
				scheme.getSchemeFor(2045321560), token);
		this.putHeader("Authorization", headerValue, -671896322);
	}

	public void resetContentType() {
		this.headers.remove("Content-Type");
	}

	void setBasicAuthorization(final AuthScheme scheme, final String token) {
		final String headerValue = String.format("%s %s",
				scheme.getSchemeFor(1933164157), token);
		this.putHeader("Authorization", headerValue, -650136922);
	}

	public void addAcceptTypeAny(final ContentType contentType) {
		this.putQuality(contentType, 1.0f, (short) 25831);
	}

	/**
	 * A null or empty key is ignored and a null value becomes an empty string. An unused value at
	 * or below -1864886436 throws; the Authorization writers in this class all pass larger values.
	 */
	public void putHeader(final String key, final String value, final int unused) {
		if (key != null) {
			try {
				if (unused <= -1864886436) {
					throw new IllegalStateException();
				}
				if (!key.isEmpty()) {
					if (unused <= -1864886436) {
						throw new IllegalStateException();
					}
					this.headers.put(key, value != null ? value : "");
				}
			} catch (final RuntimeException e) {
				throw ErrorHandler.wrap(e, "sx.an(" + ')');
			}
		}
	}

	public void setBasicToken(final String token) {
		this.setAuthorization(AuthScheme.BASIC, token, (byte) 123);
	}

	/**
	 * Dropping Accept before checking the weights means an empty weight map leaves no Accept
	 * header at all; updateAcceptHeader and refreshAcceptHeader repeat this.
	 */
	void rebuildAcceptHeader() {
		this.headers.remove("Accept");
		if (!this.qualities.isEmpty()) {
			this.headers.put("Accept", this.buildAcceptValue(410881476));
		}
	}

	public void setBasicAuthToken(final String token) {
		this.setAuthorization(AuthScheme.BASIC, token, (byte) 14);
	}

	public void setContentTypeType(final ContentType contentType) {
		this.headers.put("Content-Type", contentType.getMimeTypeSafe((byte) -89));
	}

	void setKeyAuthorization(final AuthScheme scheme, final String token) {
		final String headerValue = String.format("%s %s",
				scheme.getSchemeFor(2024409748), token);
		this.putHeader("Authorization", headerValue, 321633016);
	}

	/**
	 * Every weight setter here ends in this call; they pass -81, -30 and -121, all below the limit
	 * of 14 that would throw once any weight exists.
	 */
	void refreshAccept(final byte unused) {
		try {
			this.headers.remove("Accept");
			if (!this.qualities.isEmpty()) {
				if (unused >= 14) {
					throw new IllegalStateException();
				}
				this.headers.put("Accept", this.buildAcceptValue(-1099128642));
			}
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.ar(" + ')');
		}
	}
	
	void updateAcceptHeader() {
		this.headers.remove("Accept");
		if (!this.qualities.isEmpty()) {
			this.headers.put("Accept", this.buildAcceptValue(-586369800));
		}
	}

	void refreshAcceptHeader() {
		this.headers.remove("Accept");
		if (!this.qualities.isEmpty()) {
			this.headers.put("Accept", this.buildAcceptValue(-778686325));
		}
	}

	/**
	 * Any failure from clamping or from refreshAccept is wrapped by ErrorHandler with this
	 * method's own tag.
	 */
	void putQuality(final ContentType contentType, final float quality,
			final short unused) {
		try {
			this.qualities.put(contentType, Float.valueOf(Math.max(0.0f, Math.min(1.0f, quality))));
			this.refreshAccept((byte) -121);
		} catch (final RuntimeException e) {
			throw ErrorHandler.wrap(e, "sx.au(" + ')');
		}
	}

	public void setContentTypeOf(final ContentType contentType) {
		this.headers.put("Content-Type", contentType.getMimeTypeSafe((byte) -61));
	}

	public void setHeaderValue(final String name, final String value) {
		if ((name != null) && !name.isEmpty()) {
			this.headers.put(name, value == null ? "" : value);
		}
	}

	public void removeHeaderKey(final String headerKey) {
		if ((headerKey != null) && !headerKey.isEmpty()) {
			this.headers.remove(headerKey);
		}
	}

	/**
	 * Builds the same string as buildAcceptValue without storing it; acceptHeaderValue and
	 * toAcceptString are identical copies.
	 */
	String formatAcceptList() {
		final List<Map.Entry<ContentType, Float>> entries = new ArrayList<>(this.qualities.entrySet());
		Collections.sort((List) entries, new QualityComparator(this));
		final StringBuilder acceptBuilder = new StringBuilder();
		for (final Map.Entry<ContentType, Float> entry : entries) {
			if (acceptBuilder.length() > 0) {
				acceptBuilder.append(",");
			}
			acceptBuilder.append(entry.getKey().getMimeTypeSafe((byte) -88));
			final float quality = entry.getValue();
			if (quality < 1.0f) {
				final String qualityStr = this.qualityFormat.format(quality);
				acceptBuilder.append(";q=").append(qualityStr);
			}
		}
		return acceptBuilder.toString();
	}

	public void removeHeaderName(final String name) {
		if ((name != null) && !name.isEmpty()) {
			this.headers.remove(name);
		}
	}

	public void clearContentTypeHeader() {
		this.headers.remove("Content-Type");
	}

	public void writeHeaders(final HttpsURLConnection connection) {
		for (final Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}
	}

	String acceptHeaderValue() {
		final List<Map.Entry<ContentType, Float>> entries = new ArrayList<>(this.qualities.entrySet());
		Collections.sort((List) entries, new QualityComparator(this));
		final StringBuilder acceptBuilder = new StringBuilder();
		for (final Map.Entry<ContentType, Float> entry : entries) {
			if (acceptBuilder.length() > 0) {
				acceptBuilder.append(",");
			}
			acceptBuilder.append(entry.getKey().getMimeTypeSafe((byte) -70));
			final float quality = entry.getValue();
			if (quality < 1.0f) {
				final String qualityString = this.qualityFormat.format(quality);
				acceptBuilder.append(";q=").append(qualityString);
			}
		}
		return acceptBuilder.toString();
	}

	public void setAuthTokenDefault(final String token) {
		this.setAuthorization(AuthScheme.BEARER, token, (byte) 53);
	}

	public void addAcceptTypeOne(final ContentType contentType) {
		this.putQuality(contentType, 1.0f, (short) 30657);
	}

	public void addAcceptTypeFull(final ContentType contentType) {
		this.putQuality(contentType, 1.0f, (short) 16335);
	}

	public void removeContentType() {
		this.headers.remove("Content-Type");
	}

	public void setBearerToken(final String token) {
		this.setAuthorization(AuthScheme.BASIC, token, (byte) 100);
	}

	String toAcceptString() {
		final List<Map.Entry<ContentType, Float>> entries = new ArrayList<>(this.qualities.entrySet());
		Collections.sort((List) entries, new QualityComparator(this));
		final StringBuilder acceptBuilder = new StringBuilder();
		for (final Map.Entry<ContentType, Float> entry : entries) {
			if (acceptBuilder.length() > 0) {
				acceptBuilder.append(",");
			}
			acceptBuilder.append(entry.getKey().getMimeTypeSafe((byte) -79));
			final float quality = entry.getValue();
			if (quality < 1.0f) {
				final String qualityStr = this.qualityFormat.format(quality);
				acceptBuilder.append(";q=").append(qualityStr);
			}
		}
		return acceptBuilder.toString();
	}

	/**
	 * Keys are compared as exact strings, so Accept and accept would be two separate map entries.
	 */
	final Map headers = new HashMap();

	/**
	 * Keyed by ContentType; putting the same ContentType instance again replaces its weight
	 * instead of listing it twice.
	 */
	final Map qualities = new HashMap();

	final DecimalFormat qualityFormat;
}
