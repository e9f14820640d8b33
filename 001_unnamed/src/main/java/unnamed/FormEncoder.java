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
     * The map is stored as given, not copied, so later changes to it show up in every query
     * encoded afterwards.
     */
    final Map params;

    public static int compareParams(SortableNode node, SortableNode node1) {
        return -922311383 * node.value - -922311383 * node1.value;
    }

    public FormEncoder(Map paramMap)
    {
        params = paramMap;
    }

    @Override
    public byte[] getBytes2() throws UnsupportedEncodingException
    {
        // URLEncoder output is plain ASCII, so its UTF-8 bytes hold one byte per character.
        return encodeQuery(418110636).getBytes("UTF-8");
    }

    @Override
    public byte[] getChunkBytes(int argv) throws UnsupportedEncodingException
    {
        try
        {
            byte[] bytes = encodeQuery(421839214).getBytes("UTF-8");
            return bytes;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "uh.aj()");
        }
    }

    public static String buildQueryString(FormEncoder encoder) throws UnsupportedEncodingException {
        if(encoder == null)
        {
            encoder.getTrailer();
        }
        StringBuilder stringbuilder = new StringBuilder();
        // Pairs come out in the map's own iteration order. Keys and values must be Strings, or the
        // cast throws.
        for(Iterator iterator = encoder.params.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String s = URLEncoder.encode((String)entry.getKey(), "UTF-8");
            String s1 = URLEncoder.encode((String)entry.getValue(), "UTF-8");
            stringbuilder.append(s);
            stringbuilder.append("=");
            stringbuilder.append(s1);
            // Every pair gets a trailing '&'. The last one is removed below, so {a="1", b="x y"}
            // becomes "?a=1&b=x+y".
            stringbuilder.append("&");
        }

        // An empty map gives "" with no leading '?'.
        if(stringbuilder.length() == 0)
        {
            return "";
        }
        stringbuilder.deleteCharAt(stringbuilder.length() - 1);
        stringbuilder.insert(0, "?");
        return stringbuilder.toString();
    }

    public String toQueryString() throws UnsupportedEncodingException
    {
        StringBuilder stringbuilder = new StringBuilder();
        for(Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String s = URLEncoder.encode((String)entry.getKey(), "UTF-8");
            String s1 = URLEncoder.encode((String)entry.getValue(), "UTF-8");
            stringbuilder.append(s);
            stringbuilder.append("=");
            stringbuilder.append(s1);
            stringbuilder.append("&");
        }

        if(stringbuilder.length() == 0)
        {
            return "";
        }
        stringbuilder.deleteCharAt(stringbuilder.length() - 1);
        stringbuilder.insert(0, "?");
        return stringbuilder.toString();
    }

    /**
     * Output matches toQueryString. Any RuntimeException, such as a non-String entry, is rethrown
     * through ErrorWrapper with a tag.
     */
    public String encodeQuery(int argv) throws UnsupportedEncodingException
    {
        try
        {
            StringBuilder stringbuilder = new StringBuilder();
            for(Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
            {
                // For this argument value the method always throws, whether or not the map is
                // empty, because the same check guards the empty-map path.
                if(argv == -1728580118)
                {
                    throw new IllegalStateException();
                }
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                String s = URLEncoder.encode((String)entry.getKey(), "UTF-8");
                String s1 = URLEncoder.encode((String)entry.getValue(), "UTF-8");
                stringbuilder.append(s);
                stringbuilder.append("=");
                stringbuilder.append(s1);
                stringbuilder.append("&");
            }

            if(stringbuilder.length() == 0)
            {
                if(argv == -1728580118)
                {
                    throw new IllegalStateException();
                } else
                {
                    return "";
                }
            }
            stringbuilder.deleteCharAt(stringbuilder.length() - 1);
            stringbuilder.insert(0, "?");
            return stringbuilder.toString();
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "uh.am()");
        }
    }

    @Override
    public ContentType getHeader()
    {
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
