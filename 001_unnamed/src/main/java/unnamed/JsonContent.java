/*
 * Wraps a JSON document as a DataSource whose content type is JSON in every header, body, footer,
 * trailer and chunk query. Text or UTF-8 bytes are parsed by looking only at the first character:
 * '{' becomes the object itself, '[' becomes an array stored under the arrayValues key of a new
 * object, and any other character is rejected. The parsed object lives in one field, and the byte
 * getters turn it back into UTF-8 text, so an array input comes back wrapped in an object rather
 * than as a bare array.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonContent implements DataSource {

    public static final int TYPE_CODE = 11;
    /**
     * Key under which a top-level array is stored, since the field can only hold a JSONObject.
     */
    static final String ARRAY_VALUES = "arrayValues";
    /**
     * Null until a parse succeeds or a JSONObject is passed in; the byte getters treat null as
     * empty content.
     */
    JSONObject json;

    /**
     * A first character other than '{' or '[', or malformed JSON, surfaces here as
     * UnsupportedEncodingException; an empty string fails in charAt and is passed to
     * ErrorWrapper.wrap, whose result is thrown instead.
     */
    public JsonContent(String text) throws UnsupportedEncodingException {
        parseString(text, 1130554091);
    }

    /**
     * Keeps the caller's object by reference, so later changes to it show up in the bytes produced
     * by getBytes2.
     */
    public JsonContent(JSONObject json) {
        this.json = json;
    }

    /**
     * The bytes are decoded as UTF-8 and then parsed exactly like the text constructor.
     */
    public JsonContent(byte[] bytes) throws UnsupportedEncodingException {
        fromBytes(bytes, 1684624962);
    }

    /**
     * Returns the held object itself, so edits made through it change what getBytes2 produces.
     */
    public JSONObject getJsonObject() {
        return json;
    }

    /**
     * Same first-character dispatch as parseJson, writing into the given instance; leading
     * whitespace is rejected because only charAt(0) is tested, e.g. " {}" throws.
     */
    public static void fillFromString(JsonContent content, String text) throws UnsupportedEncodingException {
        if (content == null) {
            content.getBytes2();
        }
        try {
            if (text.charAt(0) == '{') {
                content.json = new JSONObject(text);
            } else if (text.charAt(0) == '[') {
                // Arrays are not stored bare: "[1,2]" ends up as {"arrayValues":[1,2]}.
                JSONArray array = new JSONArray(text);
                content.json = new JSONObject();
                content.json.put(ARRAY_VALUES, array);
            } else {
                throw new UnsupportedEncodingException("Invalid JSON passed to the JSON content builder.");
            }
        } catch (JSONException e) {
            // Converting JSONException means callers see malformed JSON as the same checked
            // exception as a wrong first character.
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }

    @Override
    public byte[] getBytes2() throws UnsupportedEncodingException {
        // No content gives a zero-length array rather than null, so callers can write the result
        // without a null check.
        if (json == null) {
            return new byte[0];
        }
        // UTF-8 matches the charset used when reading bytes in, so this output can be fed back to
        // the byte constructor.
        return json.toString().getBytes("UTF-8");
    }

    @Override
    public ContentType getHeader() {
        return ContentType.JSON;
    }

    /**
     * Unlike parseString, runtime errors such as charAt on an empty string leave this method
     * unwrapped.
     */
    void parseJson(String text) throws UnsupportedEncodingException {
        try {
            if (text.charAt(0) == '{') {
                json = new JSONObject(text);
            } else if (text.charAt(0) == '[') {
                JSONArray array = new JSONArray(text);
                json = new JSONObject();
                json.put(ARRAY_VALUES, array);
            } else {
                throw new UnsupportedEncodingException("Invalid JSON passed to the JSON content builder.");
            }
        } catch (JSONException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }

    public JSONObject getJsonObject(byte flags) {
        try {
            return json;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "uq.ag(" + ')');
        }
    }

    /**
     * Same dispatch as parseJson, but any RuntimeException, such as charAt on an empty string, is
     * handed to ErrorWrapper.wrap and the result thrown; a key other than the one the constructors
     * pass raises IllegalStateException, wrapped the same way.
     */
    void parseString(String text, int key) throws UnsupportedEncodingException {
        try {
            try {
                if (text.charAt(0) == '{') {
                    if (key != 1130554091) throw new IllegalStateException();
                    json = new JSONObject(text);
                } else if (text.charAt(0) == '[') {
                    if (key != 1130554091) throw new IllegalStateException();
                    JSONArray array = new JSONArray(text);
                    json = new JSONObject();
                    json.put(ARRAY_VALUES, array);
                } else {
                    throw new UnsupportedEncodingException("Invalid JSON passed to the JSON content builder.");
                }
            } catch (JSONException e) {
                throw new UnsupportedEncodingException(e.getMessage());
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "uq.ah(" + ')');
        }
    }

    @Override
    public ContentType getFooter() {
        return ContentType.JSON;
    }

    @Override
    public byte[] getChunkBytes(int seed) throws UnsupportedEncodingException {
        // Gives the same bytes as getBytes2, with runtime failures wrapped by ErrorWrapper.wrap
        // under this method's tag.
        try {
            if (json == null) {
                if (seed == -1410449066) throw new IllegalStateException();
                return new byte[0];
            }
            return json.toString().getBytes("UTF-8");
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "uq.aj(" + ')');
        }
    }

    void loadJson(String text) throws UnsupportedEncodingException {
        try {
            if (text.charAt(0) == '{') {
                json = new JSONObject(text);
            } else if (text.charAt(0) == '[') {
                JSONArray array = new JSONArray(text);
                json = new JSONObject();
                json.put(ARRAY_VALUES, array);
            } else {
                throw new UnsupportedEncodingException("Invalid JSON passed to the JSON content builder.");
            }
        } catch (JSONException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }

    @Override
    public ContentType getBody() {
        return ContentType.JSON;
    }

    /**
     * Decodes as UTF-8 and delegates to parseString; runtime failures there are wrapped once more
     * with this method's own tag.
     */
    void fromBytes(byte[] bytes, int seed) throws UnsupportedEncodingException {
        try {
            parseString(new String(bytes, "UTF-8"), 1130554091);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "uq.am(" + ')');
        }
    }

    @Override
    public ContentType getTrailer() {
        return ContentType.JSON;
    }

    @Override
    public ContentType getChunk(int index) {
        try {
            return ContentType.JSON;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "uq.ap(" + ')');
        }
    }

    /**
     * An empty byte array decodes to an empty string, which fails in charAt inside parseString and
     * comes out wrapped.
     */
    void readBytes(byte[] bytes) throws UnsupportedEncodingException {
        parseString(new String(bytes, "UTF-8"), 1130554091);
    }

    void readBytesAlt(byte[] bytes) throws UnsupportedEncodingException {
        parseString(new String(bytes, "UTF-8"), 1130554091);
    }
}
