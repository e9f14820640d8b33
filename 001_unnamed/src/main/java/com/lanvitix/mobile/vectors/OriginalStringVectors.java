package com.lanvitix.mobile.vectors;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OriginalStringVectors {
    private final List<List<String>> values = new ArrayList<>();
    private long version;
    private long persistentVersion;

    public OriginalStringVectors() {
        for (int i = 0; i < 7; i++) {
            values.add(new ArrayList<String>());
        }
    }

    public synchronized void add(int index, String value) {
        list(index).add(nonNull(value));
        changed(index);
    }

    public synchronized void addUnique(int index, String value, boolean caseSensitive) {
        List<String> list = list(index);
        nonNull(value);
        for (String existing : list) {
            if (equal(existing, value, caseSensitive)) {
                return;
            }
        }
        list.add(value);
        changed(index);
    }

    public synchronized void remove(int index, String value, boolean caseSensitive) {
        List<String> list = list(index);
        nonNull(value);
        boolean changed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (equal(list.get(i), value, caseSensitive)) {
                list.remove(i);
                changed = true;
            }
        }
        if (changed) {
            changed(index);
        }
    }

    public synchronized String get(int index, int element) {
        List<String> list = list(index);
        return element >= 0 && element < list.size() ? list.get(element) : "";
    }

    public synchronized int size(int index) {
        return list(index).size();
    }

    public synchronized boolean contains(
            int index,
            String text,
            boolean wildcard,
            boolean caseSensitive
    ) {
        List<String> list = list(index);
        nonNull(text);
        // With wildcard set, each stored entry acts as the pattern for the given text.
        for (String entry : list) {
            boolean match = wildcard
                    ? match(entry, text, caseSensitive)
                    : equal(entry, text, caseSensitive);
            if (match) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clear(int index) {
        List<String> list = list(index);
        if (list.isEmpty()) {
            return;
        }
        list.clear();
        changed(index);
    }

    public synchronized List<String> snapshot(int index) {
        return Collections.unmodifiableList(new ArrayList<>(list(index)));
    }

    public synchronized long version() {
        return version;
    }

    public synchronized long persistentVersion() {
        return persistentVersion;
    }

    public synchronized Map<Integer, List<String>> persistentSnapshot() {
        Map<Integer, List<String>> snapshot = new LinkedHashMap<>();
        snapshot.put(3, snapshot(3));
        snapshot.put(4, snapshot(4));
        return Collections.unmodifiableMap(snapshot);
    }

    public synchronized void restorePersistent(Map<Integer, ? extends List<String>> values) {
        if (values == null || values.size() != 2
                || !values.containsKey(3) || !values.containsKey(4)) {
            throw new IllegalArgumentException("Original persistent vectors3/4 required");
        }
        List<String> first = copy(values.get(3));
        List<String> second = copy(values.get(4));
        this.values.set(3, first);
        this.values.set(4, second);
        version++;
        persistentVersion++;
    }

    public synchronized void reset() {
        for (List<String> value : values) {
            value.clear();
        }
        version++;
        persistentVersion++;
    }

    private List<String> list(int index) {
        if (index < 0 || index >= 7) {
            throw new IllegalArgumentException("Unknown original stringvector " + index);
        }
        return values.get(index);
    }

    private void changed(int index) {
        version++;
        if (index == 3 || index == 4) {
            persistentVersion++;
        }
    }

    private static List<String> copy(List<String> value) {
        if (value == null) {
            throw new IllegalArgumentException("Missing vector");
        }
        List<String> copy = new ArrayList<>(value.size());
        for (String element : value) {
            copy.add(nonNull(element));
        }
        return copy;
    }

    private static String nonNull(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Null original vector string");
        }
        return value;
    }

    private static boolean equal(String left, String right, boolean caseSensitive) {
        return caseSensitive
                ? left.equals(right)
                : asciiLower(left).equals(asciiLower(right));
    }

    private static String asciiLower(String value) {
        char[] characters = value.toCharArray();
        for (int i = 0; i < characters.length; i++) {
            char c = characters[i];
            if (c >= 'A' && c <= 'Z') {
                characters[i] = (char) (c + ('a' - 'A'));
            }
        }
        return new String(characters);
    }

    public static boolean match(String pattern, String text, boolean caseSensitive) {
        nonNull(pattern);
        nonNull(text);
        byte[] mask = cString(caseSensitive ? pattern : asciiLower(pattern));
        byte[] value = cString(caseSensitive ? text : asciiLower(text));
        int valueIndex = 0;
        int maskIndex = 0;
        int starMask = -1;
        int starValue = 0;
        while (valueIndex < value.length) {
            if (maskIndex < mask.length && mask[maskIndex] == '*') {
                starMask = ++maskIndex;
                starValue = valueIndex;
            } else if (maskIndex < mask.length && (mask[maskIndex] == value[valueIndex]
                    || mask[maskIndex] == '%'
                    || (mask[maskIndex] == '#' && value[valueIndex] >= '0' && value[valueIndex] <= '9'))) {
                maskIndex++;
                valueIndex++;
            } else if (starMask >= 0) {
                maskIndex = starMask;
                valueIndex = ++starValue;
            } else {
                return false;
            }
        }
        while (maskIndex < mask.length && mask[maskIndex] == '*') {
            maskIndex++;
        }
        return maskIndex == mask.length;
    }

    private static byte[] cString(String value) {
        int end = value.indexOf('\u0000');
        return (end >= 0 ? value.substring(0, end) : value).getBytes(StandardCharsets.UTF_8);
    }
}
