/**
 * Holds a position Quaternion and two Bounds values, scale and color. TradeRecord.borrowBuffer and
 * Loader.acquireBounds supply the first two when the fields are initialised, and
 * EntityGroup.acquireVector supplies color in the constructor with all three components at 1.0.
 * reset hands the three back through position.recycle and Bounds.release. Equality compares
 * position with equals and the two Bounds with matches, hashCode folds the three hashes with
 * multiplier 31, and toString prints them as [position|scale|color]. The overridden methods
 * rethrow any RuntimeException as whatever ExceptionWrapper.wrap returns.
 */
public class ValueTriple {

    static int counter;
    static final int BASE_SIZE = 40;
    static final int MAX_LIMIT = 1004;

    public Quaternion position = TradeRecord.borrowBuffer(-2092466163);
    public Bounds scale = Loader.acquireBounds(1510366248);
    public Bounds color;

    public String describe() {
        return "[" + this.position.toString() + "|" + this.scale.toString() + "|" + this.color.toString() + "]";
    }

    public String describeAlt() {
        return "[" + this.position.toString() + "|" + this.scale.toString() + "|" + this.color.toString() + "]";
    }

    public int hashFields() {
        return ((this.position.hashCode() + 31) * 31 + this.scale.hashCode()) * 31 + this.color.hashCode();
    }

    public int hashFieldsAlt() {
        return ((this.position.hashCode() + 31) * 31 + this.scale.hashCode()) * 31 + this.color.hashCode();
    }

    public void reset(int i) {
        try {
            this.position.recycle(263144995);
            Bounds.release(this.scale, -1845540931);
            Bounds.release(this.color, -2032090266);
        } catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "qi.ap(" + ')');
        }
    }

    public void resetDefault() {
        reset(805917751);
    }

    public ValueTriple() {
        this.color = EntityGroup.acquireVector(1.0F, 1.0F, 1.0F, 1791273239);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else {
            try {
                if (object instanceof ValueTriple) {
                    ValueTriple other = (ValueTriple) object;
                    return this.position.equals(other.position) && this.scale.matches(other.scale, 750979643) && this.color.matches(other.color, 557219332);
                } else {
                    return false;
                }
            } catch (RuntimeException e)
            {
                throw ExceptionWrapper.wrap(e, "qi.equals(" + ')');
            }
        }
    }

    public boolean equalsFields(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else if (object instanceof ValueTriple) {
            ValueTriple other = (ValueTriple) object;
            return this.position.equals(other.position) && this.scale.matches(other.scale, 1584188337) && this.color.matches(other.color, 2004775616);
        } else {
            return false;
        }
    }

    public boolean equalsExact(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else if (object instanceof ValueTriple) {
            ValueTriple other = (ValueTriple) object;
            return this.position.equals(other.position) && this.scale.matches(other.scale, 569306953) && this.color.matches(other.color, 492397462);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            return ((this.position.hashCode() + 31) * 31 + this.scale.hashCode()) * 31 + this.color.hashCode();
        } catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "qi.hashCode(" + ')');
        }
    }

    @Override
    public String toString() {
        try {
            return "[" + this.position.toString() + "|" + this.scale.toString() + "|" + this.color.toString() + "]";
        } catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "qi.toString(" + ')');
        }
    }
}
