package com.lanvitix.mobile.compat;

import java.util.Iterator;

import org.json.JSONObject;

/** Lists the keys of a JSONObject. */
public final class JsonObjectNames {
    private JsonObjectNames() {
    }

    /** Returns the object's keys, or null when it has none. */
    public static String[] getNames(JSONObject object) {
        if (object == null) {
            throw new NullPointerException();
        }
        // An object with no keys yields null rather than an empty array, so callers must check for
        // null.
        if (object.length() == 0) {
            return null;
        }

        String[] names = new String[object.length()];
        int i = 0;
        // The array is sized from length(), and the keys iterator fills it in iteration order.
        for (Iterator<String> it = object.keys(); it.hasNext(); i++) {
            names[i] = it.next();
        }
        return names;
    }
}
