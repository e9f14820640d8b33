/*
 * Turns a map of String keys and values into a UTF-8 URL query string and offers it through the
 * DataSource interface. toQueryString, buildQueryString and encodeQuery each build the same
 * string. The two byte methods call encodeQuery and encode its result as UTF-8. Every ContentType
 * accessor returns null, so the query bytes are the only content this source supplies.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Encodes a map of parameters as a URL query string.
 */
public class FormEncoder implements DataSource
{

    /**
     * Held by reference, not copied, so the order of pairs in the output follows this map's
     * iteration order.
     */
    final Map params;

    public static int compareParams(SortableNode node, SortableNode other) {
        // Scales both node values by the same constant before subtracting them.
        return -922311383 * node.value - -922311383 * other.value;
    }

    public FormEncoder(Map paramMap)
    {
        params = paramMap;
    }

    @Override
    public byte[] getBytes2() throws UnsupportedEncodingException
    {
        // Passes a value other than encodeQuery's sentinel, so the query is built normally.
        return encodeQuery(418110636).getBytes("UTF-8");
    }

    @Override
    public byte[] getChunkBytes(int argv) throws UnsupportedEncodingException
    {
        try
        {
            // The argument is not used, so every call yields the whole query; runtime failures
            // come back tagged through ErrorWrapper.
            return encodeQuery(421839214).getBytes("UTF-8");
        }
        catch(RuntimeException e)
        {
            throw ErrorWrapper.wrap(e, "uh.aj()");
        }
    }

    public static String buildQueryString(FormEncoder encoder) throws UnsupportedEncodingException {
        if(encoder == null)
        {
            encoder.getTrailer();
        }
        StringBuilder query = new StringBuilder();
        // For a map holding a=1 then b="x y", each pair is URL-encoded and appended, giving
        // "a=1&b=x+y&".
        for(Iterator iterator = encoder.params.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String key = URLEncoder.encode((String)entry.getKey(), "UTF-8");
            String value = URLEncoder.encode((String)entry.getValue(), "UTF-8");
            query.append(key);
            query.append("=");
            query.append(value);
            query.append("&");
        }

        // An empty map gives an empty string, with no leading question mark.
        if(query.length() == 0)
        {
            return "";
        }
        // Drops the trailing ampersand and then adds the question mark in front, turning
        // "a=1&b=x+y&" into "?a=1&b=x+y".
        query.deleteCharAt(query.length() - 1);
        query.insert(0, "?");
        return query.toString();
    }

    public String toQueryString() throws UnsupportedEncodingException
    {
        StringBuilder query = new StringBuilder();
        // Runs the same steps as buildQueryString, but on this instance's map.
        for(Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String key = URLEncoder.encode((String)entry.getKey(), "UTF-8");
            String value = URLEncoder.encode((String)entry.getValue(), "UTF-8");
            query.append(key);
            query.append("=");
            query.append(value);
            query.append("&");
        }

        if(query.length() == 0)
        {
            return "";
        }
        query.deleteCharAt(query.length() - 1);
        query.insert(0, "?");
        return query.toString();
    }

    /**
     * Output matches toQueryString. Any RuntimeException, such as a non-String entry, is rethrown
     * through ErrorWrapper with a tag.
     */
    public String encodeQuery(int argv) throws UnsupportedEncodingException
    {
        try
        {
            StringBuilder query = new StringBuilder();
            for(Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
            {
                // The sentinel is checked both in the loop and in the empty branch, so a sentinel
                // argument fails whether or not the map has entries.
                if(argv == -1728580118)
                {
                    throw new IllegalStateException();
                }
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                String key = URLEncoder.encode((String)entry.getKey(), "UTF-8");
                String value = URLEncoder.encode((String)entry.getValue(), "UTF-8");
                query.append(key);
                query.append("=");
                query.append(value);
                query.append("&");
            }

            if(query.length() == 0)
            {
                if(argv == -1728580118)
                {
                    throw new IllegalStateException();
                } else
                {
                    return "";
                }
            }
            query.deleteCharAt(query.length() - 1);
            query.insert(0, "?");
            return query.toString();
        }
        catch(RuntimeException e)
        {
            throw ErrorWrapper.wrap(e, "uh.am()");
        }
    }

    @Override
    public ContentType getHeader()
    {
        // Returns null, like the other ContentType accessors below.
        return null;
    }

    @Override
    public ContentType getFooter()
    {
        return null;
    }

    @Override
    public ContentType getBody()
    {
        return null;
    }

    @Override
    public ContentType getTrailer()
    {
        return null;
    }

    @Override
    public ContentType getChunk(int i)
    {
        return null;
    }
}
