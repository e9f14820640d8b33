/**
 * Holds a name together with a normalized form produced by FileStore.normalize, and uses only that
 * normalized string for equality, hashing and ordering, so two keys with different names can still
 * count as equal. Instance methods and static helpers repeat the same rules. A null normalized
 * value is equal only to another null, hashes to 0 and sorts after every non-null value. Several
 * compare paths take an int that must match one fixed value, or an IllegalStateException is raised
 * when a null is met. Most runtime failures are rethrown through ExceptionWrapper.wrap with a
 * short label.
 */
public class CacheKey3 implements Comparable {

  static final int CAPACITY = 256;

  String name;
  /**
   * Set once by a constructor from the name; every comparison, equality test and hash in this
   * class reads this field, never the name.
   */
  String encoded;

  public CacheKey3(String name) {
    this.name = name;
    // Without a locale, the name is normalized with LocaleCategory.NONE.
    this.encoded = FileStore.normalize(this.name, LocaleCategory.NONE, 29117973);
  }

  public CacheKey3(String name, LocaleCategory locale) {
    this.name = name;
    this.encoded = FileStore.normalize(this.name, locale, -287520103);
  }

  /**
   * Builds a new four-element array on each call, in the order FIRST, SECOND, THIRD, FOURTH; the
   * byte argument is not read.
   */
  public static KeyKind[] allTypes(byte unused) {
    try {
      return new KeyKind[]{KeyKind.FIRST, KeyKind.SECOND, KeyKind.THIRD, KeyKind.FOURTH};
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.ap(" + ')');
    }
  }

  /**
   * Removes by position first and only then unlinks, so an item the store cannot find is left
   * alone and unlinkEntry is skipped.
   */
  public static void removeItem(NameableStore store, Node2 item) {
    if (store == null) {
      // dereferences null on purpose to raise a NullPointerException
      store.checkState();
    }
    int index = store.indexOf(item, (byte) -120);
    if (-1 == index) {
      return;
    }
    store.removeIndex(index, (byte) 1);
    NameableStore.unlinkEntry(store, item, 873152264);
  }

  /**
   * Static form of equals: the second argument must be a CacheKey3, and the normalized strings
   * must match, with null matching only null.
   */
  public static boolean keysEqual(CacheKey3 key1, Object key2) {
    if (key1 == null) {
      // dereferences null on purpose to raise a NullPointerException
      key1.equalsName(key2);
    }
    if (!(key2 instanceof CacheKey3)) {
      return false;
    }
    CacheKey3 key = (CacheKey3) key2;
    if (key1.encoded == null) {
      return key.encoded == null;
    }
    if (key.encoded == null) {
      return false;
    }
    // Hashes derive from the normalized string, so a mismatch proves the strings differ and spares
    // the full equals call.
    if (key1.hashCode() != key.hashCode()) {
      return false;
    }
    return key1.encoded.equals(key.encoded);
  }

  /**
   * All callers in this class pass -1272671100 as direction; with any other value, meeting a null
   * normalized string throws, and the failure is rethrown through ExceptionWrapper.
   */
  public static int compareKeys(CacheKey3 key1, CacheKey3 key2, int direction) {
    if (key1 == null) {
      // dereferences null on purpose to raise a NullPointerException
      key1.compareKeyPair(key1, direction);
    }
    try {
      if (key1.encoded == null) {
        if (direction != -1272671100) {
          throw new IllegalStateException();
        }
        if (key2.encoded == null) {
          return 0;
        }
        // Null sorts last: a null key1 against key2 holding "a" returns 1.
        return 1;
      }
      if (key2.encoded == null) {
        if (direction != -1272671100) {
          throw new IllegalStateException();
        }
        return -1;
      }
      // With both present, String order decides, e.g. "a" against "b" gives a negative number.
      return key1.encoded.compareTo(key2.encoded);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.ai(" + ')');
    }
  }

  public static String nameOf(CacheKey3 key, int unused) {
    if (key == null) {
      // dereferences null on purpose to raise a NullPointerException
      key.encodedFor(unused);
    }
    try {
      return key.name;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.ap(" + ')');
    }
  }

  /**
   * Returns the same value as hashCode, so it can stand in for it in hashed lookups.
   */
  public static int keyHashOf(CacheKey3 key) {
    if (key.encoded == null) {
      return 0;
    }
    return key.encoded.hashCode();
  }

  /**
   * Same ordering as compareKeys but with no direction check, so nulls never throw here.
   */
  public static int compareKeyOf(CacheKey3 key1, CacheKey3 key2) {
    if (key1 == null) {
      // dereferences null on purpose to raise a NullPointerException
      key1.getName();
    }
    if (key1.encoded == null) {
      if (key2.encoded == null) {
        return 0;
      }
      return 1;
    }
    if (key2.encoded == null) {
      return -1;
    }
    return key1.encoded.compareTo(key2.encoded);
  }

  /**
   * The cast runs before compareKeys, so a non-CacheKey3 argument raises ClassCastException
   * without going through ExceptionWrapper.
   */
  public int compareWithObj(Object other) {
    return compareKeys(this, (CacheKey3) other, -1272671100);
  }

  public int compareWithAny(Object other) {
    return compareKeys(this, (CacheKey3) other, -1272671100);
  }

  public int compareToXm(CacheKey3 other) {
    if (this.encoded == null) {
      if (other.encoded == null) {
        return 0;
      }
      return 1;
    }
    if (other.encoded == null) {
      return -1;
    }
    return this.encoded.compareTo(other.encoded);
  }

  public int compareKeyTo(CacheKey3 other) {
    if (this.encoded == null) {
      if (other.encoded == null) {
        return 0;
      }
      return 1;
    }
    if (other.encoded == null) {
      return -1;
    }
    return this.encoded.compareTo(other.encoded);
  }

  public String getName() {
    return this.name;
  }

  /**
   * Instance twin of compareKeys with the same direction rule and null-last order.
   */
  public int compareKeyPair(CacheKey3 other, int direction) {
    try {
      if (this.encoded == null) {
        if (direction != -1272671100) {
          throw new IllegalStateException();
        }
        if (other.encoded == null) {
          return 0;
        }
        return 1;
      }
      if (other.encoded == null) {
        if (direction != -1272671100) {
          throw new IllegalStateException();
        }
        return -1;
      }
      return this.encoded.compareTo(other.encoded);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.ai(" + ')');
    }
  }

  public String readEncoded(int unused) {
    try {
      return this.encoded;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.aj(" + ')');
    }
  }

  public String getDisplayName() {
    return nameOf(this, 525324031);
  }

  public int compareWithOther(Object other) {
    return compareKeys(this, (CacheKey3) other, -1272671100);
  }

  /**
   * With a non-null normalized string, guard must be below -654684761 or an IllegalStateException
   * is thrown and wrapped; a null string returns false whatever the guard.
   */
  public boolean hasEncoded(int guard) {
    try {
      boolean hasValue;
      if (this.encoded != null) {
        if (guard >= -654684761) {
          throw new IllegalStateException();
        }
        hasValue = true;
      } else {
        hasValue = false;
      }
      return hasValue;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.an(" + ')');
    }
  }

  public String getEncoded() {
    return this.encoded;
  }

  public int hashCodeOfKey() {
    if (this.encoded == null) {
      return 0;
    }
    return this.encoded.hashCode();
  }

  public String encodedFor(int unused) {
    try {
      return this.encoded;
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.ap(" + ')');
    }
  }

  /**
   * Here the cast sits inside the try, so a wrong argument type is rethrown through
   * ExceptionWrapper.
   */
  @Override
  public int compareTo(Object other) {
    try {
      return compareKeys(this, (CacheKey3) other, -1272671100);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.compareTo(" + ')');
    }
  }

  /**
   * Keeps the hashCode contract: equal keys share a normalized string and so share a hash,
   * including 0 for two nulls.
   */
  @Override
  public boolean equals(Object other) {
    try {
      if (!(other instanceof CacheKey3)) {
        return false;
      }
      CacheKey3 key = (CacheKey3) other;
      if (this.encoded == null) {
        return key.encoded == null;
      }
      if (key.encoded == null) {
        return false;
      }
      if (this.hashCode() != key.hashCode()) {
        return false;
      }
      return this.encoded.equals(key.encoded);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.equals(" + ')');
    }
  }

  public boolean keysEqualTo(Object other) {
    if (!(other instanceof CacheKey3)) {
      return false;
    }
    CacheKey3 key = (CacheKey3) other;
    if (this.encoded == null) {
      return key.encoded == null;
    }
    if (key.encoded == null) {
      return false;
    }
    if (this.hashCode() != key.hashCode()) {
      return false;
    }
    return this.encoded.equals(key.encoded);
  }

  public boolean equalsName(Object other) {
    try {
      if (!(other instanceof CacheKey3)) {
        return false;
      }
      CacheKey3 key = (CacheKey3) other;
      if (this.encoded == null) {
        return key.encoded == null;
      }
      if (key.encoded == null) {
        return false;
      }
      // hashCodeOfKey gives the same value as hashCode, so this matches equals.
      if (this.hashCode() != key.hashCodeOfKey()) {
        return false;
      }
      return this.encoded.equals(key.encoded);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.equals(" + ')');
    }
  }

  /**
   * Returns 0 for a missing normalized string, so all such keys land in one bucket, matching
   * equals treating them as equal.
   */
  @Override
  public int hashCode() {
    try {
      if (this.encoded == null) {
        return 0;
      }
      return this.encoded.hashCode();
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.hashCode(" + ')');
    }
  }

  public String getRawName() {
    return this.name;
  }

  /**
   * Returns the original name through nameOf, not the normalized string used for equality.
   */
  @Override
  public String toString() {
    try {
      return nameOf(this, 1318195369);
    } catch (RuntimeException e) {
      throw ExceptionWrapper.wrap(e, "xm.toString(" + ')');
    }
  }

  public String getEncodedValue() {
    return this.encoded;
  }
}
