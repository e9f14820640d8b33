/*
 * Collects the headers for an HTTPS request and copies them onto an HttpsURLConnection. Plain
 * headers live in one name-to-value map; media types with weights live in a second map, and every
 * weight put through putAccept or its copies rebuilds the Accept entry of the first map from them,
 * sorted and joined into one string. Authorization and Content-Type are written as ordinary
 * entries of the header map, so a later put of the same name replaces them. Most operations come
 * in several copies with the same body; some wrap runtime failures in ErrorWrapper under a short
 * tag, and some throw IllegalStateException for out-of-range guard values.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpHeaders {

	/**
	 * A HashMap, so the order in which headers reach the connection is not fixed. The
	 * name-checking put methods store a null value as the empty string.
	 */
	final Map headers = new HashMap();
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * Keys are ContentType types and values are Float weights clamped to the range 0 to 1.
	 */
	final Map acceptTypes = new HashMap();
	static final String AUTHORIZATION = "Authorization";
	static final String ACCEPT = "Accept";
	static final int DEFAULT_CODE = 13;
	static final int FRACTION_DIGITS = 2;
	public static final String RETRY_MESSAGE = "Please try again later. If the problem ";
	final DecimalFormat qualityFormat;

	public HttpHeaders() {
		// Locale.ROOT fixes the decimal separator as a dot whatever the default locale. Setting
		// two fraction digits overrides the pattern's three, so a weight of 0.333 formats as
		// "0.33" and 0.5 as "0.5".
		this.qualityFormat = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		this.qualityFormat.setMaximumFractionDigits(2);
	}

	/**
	 * setRequestProperty replaces any value the connection already has under the same name, and it
	 * throws IllegalStateException once the connection is connected, so this must run before
	 * connecting.
	 */
	public void applyHeaders(HttpsURLConnection connection) {
		Iterator iterator = this.headers.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}

	}

	public void applyRequestHeaders(HttpsURLConnection connection) {
		Iterator iterator = this.headers.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}

	}

	public void applyHeadersLimited(HttpsURLConnection connection, int guard) {
		try {
			Iterator iterator = this.headers.entrySet().iterator();
			// Headers are set only while guard is above 1553469294; a smaller guard leaves the
			// connection unchanged.
			while (iterator.hasNext() && guard > 1553469294) {
				Map.Entry entry = (Map.Entry) iterator.next();
				connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ap()");
		}
	}

	public void applyAllHeaders(HttpsURLConnection connection) {
		Iterator iterator = this.headers.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}

	}

	/**
	 * Hands out the live map, so edits made through it show up in later apply calls.
	 */
	public static Map getHeaderMap(HttpHeaders target) {
		return target.headers;
	}

	public static Map getHeaderMapView(HttpHeaders target) {
		return target.headers;
	}

	public static Map getHeaders(HttpHeaders target, byte guard) {
		if (target == null) {
			return target.getAcceptMap(guard);
		} else {
			try {
				return target.headers;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "sx.aj()");
			}
		}
	}

	/**
	 * The live weight map; changing it directly does not rebuild the Accept header until a put or
	 * a refresh runs.
	 */
	public Map getAcceptMap(byte guard) {
		try {
			return this.acceptTypes;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.aj()");
		}
	}

	public static void setPackedValue(Npc entity, int value) {
		if (entity == null) {
			entity.getCanvasTilePoly();
		}

		// The product is kept in int arithmetic, so it wraps on overflow.
		entity.packedValue = value * 1836821312;
	}

	public static void putHeader(HttpHeaders target, String name, String value) {
		if (target == null) {
			target.setHeader(name, name);
		} else {
			// A null or empty name is ignored, and a null value is stored as the empty string.
			if (name == null || name.isEmpty()) {
				return;
			}

			target.headers.put(name, value == null ? "" : value);
		}

	}

	public void putHeaderChecked(String name, String value, int guard) {
		try {
			if (name == null) {
				return;
			}

			// A guard at or below -1864886436 throws, which the wrapper reports under "sx.an()";
			// every caller in this class passes a larger guard.
			if (guard <= -1864886436) {
				throw new IllegalStateException();
			}

			if (name.isEmpty()) {
				return;
			}

			if (guard <= -1864886436) {
				throw new IllegalStateException();
			}

			Map headers = this.headers;
			if (value != null) {
				if (guard <= -1864886436) {
					return;
				}
			} else {
				value = "";
			}

			headers.put(name, value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.an()");
		}
	}

	public void putHeaderValue(String name, String value) {
		if (name != null && !name.isEmpty()) {
			this.headers.put(name, value == null ? "" : value);
		}
	}

	public void setHeader(String name, String value) {
		if (name != null && !name.isEmpty()) {
			this.headers.put(name, value == null ? "" : value);
		}
	}

	public void removeHeader(String name, int guard) {
		try {
			if (name != null) {
				// This guard check runs for any non-null name, even an empty one, before the empty
				// check.
				if (guard <= -941816012) {
					throw new IllegalStateException();
				}

				if (!name.isEmpty()) {
					this.headers.remove(name);
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ai()");
		}
	}

	public void removeHeaderName(String name) {
		if (name != null && !name.isEmpty()) {
			this.headers.remove(name);
		}
	}

	public void removeHeaderKey(String name) {
		if (name != null && !name.isEmpty()) {
			this.headers.remove(name);
		}
	}

	public static void removeHeaderStatic(HttpHeaders target, String name) {
		if (target == null) {
			target.removeHeaderKey(name);
		} else {
			if (name == null || name.isEmpty()) {
				return;
			}

			target.headers.remove(name);
		}

	}

	public static void removeHeaderQuiet(HttpHeaders target, String name) {
		if (target == null) {
			target.setSimpleAuth(name);
		}

		if (name != null && !name.isEmpty()) {
			target.headers.remove(name);
		}
	}

	public static void removeHeaderSilent(HttpHeaders target, String name) {
		if (target == null) {
			target.buildAcceptString();
		}

		if (name != null && !name.isEmpty()) {
			target.headers.remove(name);
		}
	}

	void setAuthorization(AuthScheme scheme, String credentials, byte guard) {
		try {
			// The value is the scheme text, one space, then the credentials; with scheme text X
			// and credentials "abc" the header is "X abc". String.format writes a null credential
			// as "null", so the null-to-empty rule of putHeaderChecked never applies here.
			this.putHeaderChecked("Authorization", String.format("%s %s", scheme.getValue(2136719529), credentials), -1746366522);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.al()");
		}
	}

	void setBasicAuth(AuthScheme scheme, String credentials) {
		this.putHeaderChecked("Authorization", String.format("%s %s", scheme.getValue(2045321560), credentials), -671896322);
	}

	void setTokenAuth(AuthScheme scheme, String credentials) {
		this.putHeaderChecked("Authorization", String.format("%s %s", scheme.getValue(1933164157), credentials), -650136922);
	}

	void setApiKeyAuth(AuthScheme scheme, String credentials) {
		this.putHeaderChecked("Authorization", String.format("%s %s", scheme.getValue(1848356482), credentials), 3253237);
	}

	void setOAuthAuth(AuthScheme scheme, String credentials) {
		this.putHeaderChecked("Authorization", String.format("%s %s", scheme.getValue(2024409748), credentials), 321633016);
	}

	public static void setAuthStatic(HttpHeaders target, String token, short guard) {
		if (target == null) {
			target.setAuthToken(token, guard);
		} else {
			try {
				// Uses the BEARER scheme, as do setAuthToken, setAuthTyped, setSimpleAuth and
				// setBasicAuthStatic.
				target.setAuthorization(AuthScheme.BEARER, token, (byte) 31);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "sx.ac()");
			}
		}
	}

	public void setAuthToken(String token, short guard) {
		try {
			this.setAuthorization(AuthScheme.BEARER, token, (byte) 31);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ac()");
		}
	}

	public void setApiToken(String token) {
		// Uses the BASIC scheme, as do setSessionToken and setRefreshToken.
		this.setAuthorization(AuthScheme.BASIC, token, (byte) 14);
	}

	public void setSessionToken(String token) {
		this.setAuthorization(AuthScheme.BASIC, token, (byte) 100);
	}

	public void setRefreshToken(String token) {
		this.setAuthorization(AuthScheme.BASIC, token, (byte) 123);
	}

	public static void setBasicAuthStatic(HttpHeaders target, String token) {
		if (target == null) {
			target.removeContentType();
		} else {
			target.setAuthorization(AuthScheme.BEARER, token, (byte) 77);
		}

	}

	public void setAuthTyped(String token, int guard) {
		try {
			this.setAuthorization(AuthScheme.BEARER, token, (byte) 116);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.aa()");
		}
	}

	public void setSimpleAuth(String token) {
		this.setAuthorization(AuthScheme.BEARER, token, (byte) 53);
	}

	public void setContentType(ContentType type, int guard) {
		try {
			// Writes straight into the map, skipping the name checks; a null type fails in
			// getMimeString and is wrapped under "sx.am()".
			this.headers.put("Content-Type", type.getMimeString((byte) -81));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.am()");
		}
	}

	public void setJsonContentType(ContentType type) {
		this.headers.put("Content-Type", type.getMimeString((byte) -61));
	}

	public void setFormContentType(ContentType type) {
		this.headers.put("Content-Type", type.getMimeString((byte) -4));
	}

	public void setTextContentType(ContentType type) {
		this.headers.put("Content-Type", type.getMimeString((byte) -89));
	}

	public void clearContentType(int guard) {
		try {
			this.headers.remove("Content-Type");
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ah()");
		}
	}

	public void resetContentType() {
		this.headers.remove("Content-Type");
	}

	public void clearContentTypeHeader() {
		this.headers.remove("Content-Type");
	}

	public void removeContentType() {
		this.headers.remove("Content-Type");
	}

	// Moves the given key and value to the front of the paired arrays, then re-sorts
	static void moveToFront(int key, int value, int guard) {
		try {
			// The new key takes slot 0 and the other three keys follow in their old order, with
			// their directions kept in step. With sortKeys {2, 5, 7, 9} and key 7 the result is
			// {7, 2, 5, 9}. The key must be one of the four current sortKeys, or the fourth copy
			// runs past the end of the four-slot arrays.
			int[] keys = new int[4];
			int[] values = new int[4];
			keys[0] = key;
			values[0] = value;
			int next = 1;

			for (int i = 0; i < 4; ++i) {
				if (key != WorldEntry.sortKeys[i]) {
					// With guard at or above -1685025550 the method returns at the first key it
					// copies, leaving the shared arrays and the order of worlds unchanged.
					if (guard >= -1685025550) {
						return;
					}

					keys[next] = WorldEntry.sortKeys[i];
					values[next] = WorldEntry.sortDirections[i];
					++next;
				}
			}

			WorldEntry.sortKeys = keys;
			WorldEntry.sortDirections = values;
			// The new arrays are then sorted together with DefinitionTable.worlds over
			// its whole range.
			ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, WorldEntry.sortKeys, WorldEntry.sortDirections, 1821660914);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.aj()");
		}
	}

	public static void setAcceptStatic(HttpHeaders target, ContentType type, short guard) {
		if (target == null) {
			target.setAccept(type, guard);
		} else {
			try {
				// A weight of 1.0 means this type is listed with no ";q=" part.
				target.putAccept(type, 1.0F, (short) 32086);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "sx.ag()");
			}
		}
	}

	public void setAccept(ContentType type, short guard) {
		try {
			this.putAccept(type, 1.0F, (short) 32086);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ag()");
		}
	}

	public void setAcceptJson(ContentType type) {
		this.putAccept(type, 1.0F, (short) 30657);
	}

	public void setAcceptText(ContentType type) {
		this.putAccept(type, 1.0F, (short) 16335);
	}

	public void setAcceptAny(ContentType type) {
		this.putAccept(type, 1.0F, (short) 25831);
	}

	void putAccept(ContentType type, float quality, short guard) {
		try {
			// The weight is clamped to the range 0 to 1, so 1.5 is stored as 1.0 and -0.2 as 0.0.
			// Putting a type that is already present replaces its weight.
			this.acceptTypes.put(type, Math.max(0.0F, Math.min(1.0F, quality)));
			this.updateAcceptHeader((byte) -121);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.au()");
		}
	}

	void putAcceptWeight(ContentType type, float quality) {
		this.acceptTypes.put(type, Math.max(0.0F, Math.min(1.0F, quality)));
		this.updateAcceptHeader((byte) -81);
	}

	void putAcceptQuality(ContentType type, float quality) {
		this.acceptTypes.put(type, Math.max(0.0F, Math.min(1.0F, quality)));
		this.updateAcceptHeader((byte) -30);
	}

	void updateAcceptHeader(byte guard) {
		try {
			// Removing first means an empty weight map leaves no Accept header at all instead of
			// an empty one.
			this.headers.remove("Accept");
			if (!this.acceptTypes.isEmpty()) {
				// A non-empty weight map needs a guard below 14; the callers in this class pass
				// -121, -81 and -30.
				if (guard >= 14) {
					throw new IllegalStateException();
				}

				this.headers.put("Accept", this.buildAcceptHeader(-1099128642));
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ar()");
		}
	}

	void refreshAccept() {
		this.headers.remove("Accept");
		if (!this.acceptTypes.isEmpty()) {
			this.headers.put("Accept", this.buildAcceptHeader(-778686325));
		}

	}

	void refreshAcceptList() {
		this.headers.remove("Accept");
		if (!this.acceptTypes.isEmpty()) {
			this.headers.put("Accept", this.buildAcceptHeader(-586369800));
		}

	}

	void refreshAcceptValues() {
		this.headers.remove("Accept");
		if (!this.acceptTypes.isEmpty()) {
			this.headers.put("Accept", this.buildAcceptHeader(410881476));
		}

	}

	String buildAcceptHeader(int guard) {
		try {
			List entries = new ArrayList(this.acceptTypes.entrySet());
			// Entries are ordered by EntryValueComparator before joining; copying them into a list
			// leaves the map itself unsorted.
			Collections.sort(entries, new EntryValueComparator(this));
			StringBuilder builder = new StringBuilder();
			Iterator iterator = entries.iterator();

			while (iterator.hasNext()) {
				if (guard >= 1589515198) {
					throw new IllegalStateException();
				}

				Map.Entry entry = (Map.Entry) iterator.next();
				if (builder.length() > 0) {
					if (guard >= 1589515198) {
						throw new IllegalStateException();
					}

					// Entries are joined with a bare comma and no space, so types A at 1.0 and B
					// at 0.5 give "A,B;q=0.5" when the comparator puts A first.
					builder.append(",");
				}

				builder.append(((ContentType) entry.getKey()).getMimeString((byte) -110));
				float quality = (Float) entry.getValue();
				// Only weights below 1 get a suffix; a weight of 0 gives ";q=0".
				if (quality < 1.0F) {
					String formatted = this.qualityFormat.format(quality);
					builder.append(";q=");
					builder.append(formatted);
				}
			}

			return builder.toString();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sx.ad()");
		}
	}

	String buildAcceptString() {
		List entries = new ArrayList(this.acceptTypes.entrySet());
		Collections.sort(entries, new EntryValueComparator(this));
		StringBuilder builder = new StringBuilder();
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (builder.length() > 0) {
				builder.append(",");
			}

			builder.append(((ContentType) entry.getKey()).getMimeString((byte) -88));
			float quality = (Float) entry.getValue();
			if (quality < 1.0F) {
				String formatted = this.qualityFormat.format(quality);
				builder.append(";q=");
				builder.append(formatted);
			}
		}

		return builder.toString();
	}

	String buildAcceptValue() {
		List entries = new ArrayList(this.acceptTypes.entrySet());
		Collections.sort(entries, new EntryValueComparator(this));
		StringBuilder builder = new StringBuilder();
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (builder.length() > 0) {
				builder.append(",");
			}

			builder.append(((ContentType) entry.getKey()).getMimeString((byte) -79));
			float quality = (Float) entry.getValue();
			if (quality < 1.0F) {
				String formatted = this.qualityFormat.format(quality);
				builder.append(";q=");
				builder.append(formatted);
			}
		}

		return builder.toString();
	}

	String buildAcceptList() {
		List entries = new ArrayList(this.acceptTypes.entrySet());
		Collections.sort(entries, new EntryValueComparator(this));
		StringBuilder builder = new StringBuilder();
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (builder.length() > 0) {
				builder.append(",");
			}

			builder.append(((ContentType) entry.getKey()).getMimeString((byte) -70));
			float quality = (Float) entry.getValue();
			if (quality < 1.0F) {
				String formatted = this.qualityFormat.format(quality);
				builder.append(";q=");
				builder.append(formatted);
			}
		}

		return builder.toString();
	}
}
