/**
 * Serves typed values from definitions that a subclass supplies through the abstract find and get
 * methods. Lookups pass a fixed seed to findDefinition and return the holder's value only when it
 * reports one. The decode methods read a key from a Buffer2, find its definition, and then read a
 * payload whose format is chosen by the definition's value class. The identifier getters all
 * derive their result from the inherited slot field, scaled by a constant multiplier.
 */
public abstract class ConfigTypeLoader extends AbstractListHelper implements ConfigProvider {

    public static final int DEFAULT_SIZE = 76;

    protected ConfigTypeLoader(ConfigSource source, Validated values, int seed) {
        super(source, values, seed);
    }

    /**
     * Reads the inherited slot field and returns it times the same multiplier as getUid, getIndex
     * and getId. Any runtime failure is rewrapped with the label tf.aj.
     */
    public int getKey(byte seed) {
        int slot;
        try {
            slot = this.slot;
        } catch (RuntimeException e) {
            throw ErrorHandler.wrap(e, "tf.aj(" + ')');
        }
        return slot * 1850309007;
    }

    public int getUid() {
        return this.slot * 1850309007;
    }

    /**
     * Uses a different multiplier from the other identifier getters, so its result differs from
     * theirs for the same slot.
     */
    public int getIdentity() {
        return this.slot * -1038624847;
    }

    protected abstract TypeHolder findDefinition(int id, int seed);

    protected abstract TypeHolder getDefinition(int id);

    protected abstract TypeHolder getDefinitionAt(int index);

    public int getIndex() {
        return this.slot * 1850309007;
    }

    public int getId() {
        return this.slot * 1850309007;
    }

    @Override
    public Object getOptionalValue(int key) {
        // An unknown key and a definition without a value both return null.
        TypeHolder holder = findDefinition(key, 1059633187);
        return holder != null && holder.hasValue(-1746136761) ? holder.getValue(75590710) : null;
    }

    @Override
    public Object getObjectValue(int key) {
        TypeHolder holder = findDefinition(key, 1059633187);
        return holder != null && holder.hasValue(-1657684452) ? holder.getValue(-278882521) : null;
    }

    @Override
    public Object getValueOrNull(int key, int seed) {
        try {
            TypeHolder holder = findDefinition(key, 1059633187);
            if (holder != null) {
                if (holder.hasValue(-1950642532)) {
                    return holder.getValue(839639554);
                }

                // A definition that exists but has no value returns null only when seed is above
                // 988336549; otherwise it throws. An unknown key returns null whatever the seed.
                if (seed <= 988336549) {
                    throw new IllegalStateException();
                }
            }

            return null;
        } catch (RuntimeException e) {
            throw ErrorHandler.wrap(e, "tf.an(" + ')');
        }
    }

    /**
     * The key must be read before the payload, because each branch continues reading from the
     * buffer's current position. The holder is used without a null check, so a key with no
     * definition fails with NullPointerException at holder.type.
     */
    public KeyPair decodeValue(Buffer2 host) {
        int reader = host.readUnsignedShort(2119499465);
        TypeHolder holder = findDefinition(reader, 1059633187);
        KeyPair pair = new KeyPair(reader);
        Class valueClass = holder.type.valueClass;
        if (valueClass == Integer.class) {
            pair.payload = Buffer2.readInt(host, 1687107415);
        } else if (valueClass == Long.class) {
            pair.payload = host.readLong(1371475592);
        } else if (valueClass == String.class) {
            pair.payload = host.readCString(1644112970);
        } else {
            // Any other class must implement Decodable, so that it can be built with its
            // no-argument constructor and can then fill itself from the buffer.
            if (!Decodable.class.isAssignableFrom(valueClass)) {
                throw new IllegalStateException();
            }

            // If reflection cannot create the instance, the exception is not rethrown and the
            // payload is left as the KeyPair constructor set it.
            try {
                Decodable decodable = (Decodable) valueClass.newInstance();
                decodable.decode(host, -493519918);
                pair.payload = decodable;
            } catch (InstantiationException | IllegalAccessException e) {
            }
        }

        return pair;
    }

    /**
     * Follows the same steps as decodeValue, but an Integer or Long value class throws when seed
     * equals -1819222245, and runtime failures are rewrapped with the label tf.ai.
     */
    public KeyPair decodeValueChecked(Buffer2 host, int seed) {
        try {
            int reader = host.readUnsignedShort(-39383528);
            TypeHolder holder = findDefinition(reader, 1059633187);
            KeyPair pair = new KeyPair(reader);
            Class valueClass = holder.type.valueClass;
            if (valueClass == Integer.class) {
                if (seed == -1819222245) {
                    throw new IllegalStateException();
                }

                pair.payload = Buffer2.readInt(host, 1687107415);
            } else if (valueClass == Long.class) {
                if (seed == -1819222245) {
                    throw new IllegalStateException();
                }

                pair.payload = host.readLong(1864299157);
            } else if (valueClass == String.class) {
                pair.payload = host.readCString(561498507);
            } else {
                if (!Decodable.class.isAssignableFrom(valueClass)) {
                    throw new IllegalStateException();
                }

                try {
                    Decodable decodable = (Decodable) valueClass.newInstance();
                    decodable.decode(host, -462040995);
                    pair.payload = decodable;
                } catch (InstantiationException | IllegalAccessException ex) {
                    ReflectiveOperationException ignored = ex;
                }
            }

            return pair;
        } catch (RuntimeException e) {
            throw ErrorHandler.wrap(e, "tf.ai(" + ')');
        }
    }

    /**
     * Follows the same steps and branch order as decodeValue, and differs only in the constants
     * passed to the buffer reads.
     */
    public KeyPair decodeValueAlt(Buffer2 host) {
        int reader = host.readUnsignedShort(-2136953263);
        TypeHolder holder = findDefinition(reader, 1059633187);
        KeyPair pair = new KeyPair(reader);
        Class valueClass = holder.type.valueClass;
        if (valueClass == Integer.class) {
            pair.payload = Buffer2.readInt(host, 1687107415);
        } else if (valueClass == Long.class) {
            pair.payload = host.readLong(1611649667);
        } else if (valueClass == String.class) {
            pair.payload = host.readCString(61418000);
        } else {
            if (!Decodable.class.isAssignableFrom(valueClass)) {
                throw new IllegalStateException();
            }

            try {
                Decodable decodable = (Decodable) valueClass.newInstance();
                decodable.decode(host, -1280195813);
                pair.payload = decodable;
            } catch (InstantiationException | IllegalAccessException e) {
            }
        }

        return pair;
    }

}
