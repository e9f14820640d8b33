/**
 * Holds a plane, x and z triple in scaled fields and converts it to and from one packed int, with
 * plane from bit 28, x in bits 14-27 and z in bits 0-13. The no-argument constructor and a packed
 * value of -1 both mark the triple unset, and most pack methods then return -1 instead of packing.
 * The other members split coordinates with shifts, build delimiter-joined strings, compare field
 * by field and expand a compact form whose 8-bit step counts are added to caller origins. Methods
 * read a field by multiplying it by its read constant, so code that assigns the fields directly
 * must store the scaled form.
 */
public class BoundsData {
    // Fields are stored multiplied by a constant and read back through its inverse.
    public int plane;
    /**
     * Like plane, x and z are written as the value times a write constant and read as the field
     * times a read constant; assigning a plain coordinate here skips that scaling.
     */
    public int x;
    public int z;

    /**
     * Starts unset: 831772521 is -1 times the plane write constant, so it is the stored form of
     * plane -1, which isSet rejects.
     */
    public BoundsData() {
        plane = 831772521;
    }

    /**
     * Unpacks a packed int; -1 gives an unset triple with x and z left at 0. Example: 320867456
     * gives plane 1, x 3200 and z 3200 before scaling.
     */
    public BoundsData(int packed) {
        if (packed == -1) {
            plane = 831772521;
        } else {
            // Plane is read from two bits, so only planes 0-3 survive a round trip; x and z each
            // take 14 bits, covering 0-16383.
            plane = (packed >> 28 & 3) * -831772521;
            x = (packed >> 14 & 16383) * 790976447;
            z = (packed & 16383) * 66257915;
        }
    }

    /**
     * Takes plain coordinates and scales them on the way in; no range check is done here.
     */
    public BoundsData(int planeVal, int xVal, int zVal) {
        plane = planeVal * -831772521;
        x = xVal * 790976447;
        z = zVal * 66257915;
    }

    /**
     * Copies the stored scaled values as they are, so no decode and re-encode is needed.
     */
    public BoundsData(BoundsData other) {
        plane = other.plane * 1;
        x = other.x * 1;
        z = other.z * 1;
    }

    /**
     * Decodes plane and reports whether it differs from -1, the unset marker; a guard of 1 makes a
     * set triple throw, and the wrapper below reports that under its label.
     */
    boolean isSet(byte guard) {
        try {
            boolean set;
            if (-1 != plane * 719968039) {
                set = true;
                if (guard == 1) {
                    throw new IllegalStateException();
                }
            } else {
                set = false;
            }
            return set;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.af(" + ')');
        }
    }

    /**
     * Same decoding as the int constructor, applied to this instance; when packed is -1, only
     * plane changes and x and z keep their old values.
     */
    public void setPacked(int packed, int unused) {
        try {
            if (-1 == packed) {
                plane = 831772521;
            } else {
                plane = (packed >> 28 & 3) * -831772521;
                x = (packed >> 14 & 16383) * 790976447;
                z = (packed & 16383) * 66257915;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.ag(" + ')');
        }
    }

    /**
     * For an unset triple, this returns -1 only when guard is 1719340139, the value that hashCode
     * passes; any other guard throws. A set triple is packed whatever the guard is.
     */
    public int packedPlane(int guard) {
        try {
            if (!isSet((byte) -13)) {
                if (guard != 1719340139) {
                    throw new IllegalStateException();
                }
                return -1;
            }
            // The decoded fields go straight into pack. Example: plane 0, x 3205 and z 3200 give
            // 3205*16384 + 3200 = 52513920.
            return pack(plane * 719968039, x * 1137350719, z * -1165521101, 2097484421);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.au(" + ')');
        }
    }

    public String toCsvString() {
        return format(",", (byte) -103);
    }

    @Override
    public String toString() {
        try { return format(",", (byte) -32); } catch (RuntimeException e) { throw ExceptionWrapper.wrap(e, "np.toString(" + ')'); }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        try {
            if (!(o instanceof BoundsData)) return false;
            // Other objects are compared by decoded plane, x and z through sameAs; the guard
            // passed here is above sameAs's throw threshold, so a mismatch just returns false.
            return sameAs((BoundsData) o, -755170264); } catch (RuntimeException e) { throw ExceptionWrapper.wrap(e, "np.equals(" + ')'); }
    }

    @Override
    public int hashCode() {
        // Uses the packed int, so equal triples hash alike and every unset triple hashes to -1.
        try { return packedValue(1719340139); } catch (RuntimeException e) { throw ExceptionWrapper.wrap(e, "np.hashCode(" + ')'); }
    }

    public int packedHashCode() {
        return packedValue(1719340139);
    }

    /**
     * Compares decoded plane, then x, then z, and returns at the first difference. The guard is
     * checked only on a mismatch, and any guard at or below -808971472 throws there instead of
     * returning false.
     */
    boolean sameAs(BoundsData other, int guard) {
        try {
            if (other.plane * 719968039 != plane * 719968039) {
                if (guard <= -808971472) {
                    throw new IllegalStateException();
                }
                return false;
            } else if (x * 1137350719 != other.x * 1137350719) {
                if (guard <= -808971472) {
                    throw new IllegalStateException();
                }
                return false;
            } else if (z * -1165521101 != other.z * -1165521101) {
                if (guard <= -808971472) {
                    throw new IllegalStateException();
                }
                return false;
            } else {
                return true;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.ak(" + ')');
        }
    }

    /**
     * Joins plane, x/64, z/64, x%64 and z%64 with the delimiter; plane 0, x 3205 and z 3200 with
     * "," give "0,50,50,5,0". Shift and mask work on two's-complement bits, so a negative
     * coordinate gives a floored quotient and a remainder of 0-63.
     */
    String format(String delimiter, byte unused) {
        try {
            return plane * 719968039 + delimiter + (x * 1137350719 >> 6) + delimiter + (z * -1165521101 >> 6) + delimiter + (x * 1137350719 & 63) + delimiter + (z * -1165521101 & 63);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.az(" + ')');
        }
    }

    /**
     * The shift helpers scale by powers of two: <<3 and >>3 by 8, <<6 by 64 and <<7 by 128, and
     * (v<<7)+64 is the middle of a 128-wide span, so 2 gives 320.
     */
    public static int shiftChunkLeft(int value, int unused) { return value << 3; }
    public static int shiftChunkRight(int value) { return value >> 3; }
    public static int shiftRegionLeft(int value, int unused) { return value << 6; }
    /**
     * The 14-bit readers here and below take bits 14-27, where pack puts x.
     */
    public static int unpackX(int packed) { return packed >> 14 & 16383; }
    public static int regionOffset(int value, int unused) { return (value << 7) + 64; }
    public static int unpackZ(int packed, int unused) { return packed & 16383; }
    /**
     * No mask is applied, so a packed -1 gives -1 and any value with bit 31 set gives a negative
     * plane.
     */
    public static int unpackPlane(int packed, short unused) { return packed >> 28; }
    public static int chunkFromCoord(int value, int unused) { return value >> 3; }
    public static int shiftRegionBase(int value, byte unused) { return value << 7; }
    public static int unpackLocalX(int packed, int unused) { return packed >> 14 & 16383; }
    public static int maskAlpha(int value) { return value & 0xa19e3829; }
    /**
     * The fields are ORed without masking, so x and z must each fit in 14 bits or they merge into
     * the neighbouring field. Example: pack(1, 3200, 3200) = 320867456.
     */
    public static int pack(int plane, int x, int z, int unused) { return plane << 28 | x << 14 | z; }
    public static int chunkOf(int value) { return value >> 3; }
    public static int maskBeta(int value) { return value & 0x6b5cad91; }
    public static int localXOf(int value) { return value >> 14 & 16383; }
    public static int regionXOf(int value) { return value >> 14 & 16383; }
    public static int packCoords(int plane, int x, int z) { return plane << 28 | x << 14 | z; }
    public static int chunkOfZ(int value) { return value >> 3; }
    public static int chunkOfPlane(int value) { return value >> 3; }
    /**
     * Packs the triple with x and z shifted right by 13, which is division by 8192 for
     * non-negative values. An unset triple is not special-cased, so its plane of -1 fills bits
     * 28-31.
     */
    public static int packedOf(BoundsData b, int unused) {
        if (b == null) {
            b.packedPlane(unused);
        }

        try {
            int packed = pack(b.plane * 719968039, b.x * 1137350719 >> 13, b.z * -1165521101 >> 13, 568956670);
            return packed;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.ar(" + ')');
        }
    }

    public static int regionBaseX(int value) { return value << 6; }
    public static int regionBaseZ(int value) { return value << 7; }
    public static int regionCenter(int value) { return (value << 7) + 64; }
    public static int regionBaseY(int value) { return value << 6; }
    public static int regionCenterZ(int value) { return (value << 7) + 64; }
    public static int regionShiftX(int value) { return value << 6; }
    public static int chunkShiftY(int value) { return value << 3; }
    public static int regionShiftZ(int value) { return value << 7; }
    public static int chunkShiftZ(int value) { return value << 3; }
    public static int chunkShiftW(int value) { return value << 3; }
    public static int regionShiftW(int value) { return value << 7; }
    public static int regionShiftV(int value) { return value << 6; }
    /**
     * True when the entry's value is non-null; a null entry throws NullPointerException.
     */
    public static boolean hasValue(ConfigEntry entry) { return entry.value != null; }

    /**
     * Expands a compact int into target: the local named z takes bits 14-21 and feeds target.x,
     * the local named x takes bits 0-7 and feeds target.z, and each counts steps of 8192 added to
     * its origin.
     */
    public static void unpackInto(BoundsData target, int packed, int originX, int originZ) {
        if (target == null) {
            target.isUnset();
        }

        int z = packed >> 14 & 255;
        int x = packed & 255;
        // Plane takes everything from bit 28 with sign extension and is not limited to two bits.
        target.plane = (packed >> 28) * -831772521;
        // Example: steps 2 and 3 with origins 100 and 200 give x = 100 + 16384 = 16484 and z = 200
        // + 24576 = 24776.
        target.x = (originX + (z << 13)) * 790976447;
        target.z = (originZ + (x << 13)) * 66257915;
    }

    /**
     * Static form of format for a given triple. Example: plane 1, x 70 and z 130 give "1,1,2,6,2".
     */
    public static String toDelimitedString(BoundsData b, String delimiter) {
        if (b == null) {
            b.formatSwapped(delimiter);
        }

        return b.plane * 719968039 + delimiter + (b.x * 1137350719 >> 6) + delimiter + (b.z * -1165521101 >> 6) + delimiter + (b.x * 1137350719 & 63) + delimiter + (b.z * -1165521101 & 63);
    }

    /**
     * Static equals for a given triple; its guard of 523009647 is above sameAs's throw threshold,
     * so a differing triple gives false.
     */
    public static boolean equalsPosition(BoundsData a, Object o) {
        if (a == null) {
            a.equalsStrict(o);
        }

        if (a == o) return true;
        if (!(o instanceof BoundsData)) return false;
        return a.sameAs((BoundsData) o, 523009647);
    }

    /**
     * Same expansion as unpackInto, under another name.
     */
    public static void decodeInto(BoundsData target, int encoded, int originX, int originZ) {
        if (target == null) {
            target.isUnset();
        }

        int z = encoded >> 14 & 255;
        int x = encoded & 255;
        target.plane = (encoded >> 28) * -831772521;
        target.x = (originX + (z << 13)) * 790976447;
        target.z = (originZ + (x << 13)) * 66257915;
    }

    /**
     * Passes the flag on only when a reference is given; null is ignored.
     */
    public static void setFlag(ComponentRef ref, boolean flag) {
        if (ref != null) {
            ref.applyFlag(flag);
        }
    }

    /**
     * Instance form of unpackInto: rewrites all three fields of this triple from the compact int
     * and the origins, and the trailing int is not read.
     */
    public void decode(int encoded, int originX, int originZ, int unused) {
        int z = encoded >> 14 & 255;
        int x = encoded & 255;
        int newPlane = (encoded >> 28) * -831772521;

        try {
            plane = newPlane;
            this.x = (originX + (z << 13)) * 790976447;
            this.z = (originZ + (x << 13)) * 66257915;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.ad(" + ')');
        }
    }

    /**
     * isValid, hasPlane, isPlaced, isAssigned and isUnset all return true for a set triple,
     * isUnset included.
     */
    boolean isValid() { return -1 != plane * 719968039; }
    boolean hasPlane() { return -1 != plane * 719968039; }
    /**
     * Same result as packedPlane: -1 for an unset triple when guard is 1719340139, a throw for an
     * unset triple with any other guard, and the packed int otherwise.
     */
    public int packedValue(int guard) {
        try {
            if (!isSet((byte) -13)) {
                if (guard != 1719340139) {
                    throw new IllegalStateException();
                }
                return -1;
            }
            return pack(plane * 719968039, x * 1137350719, z * -1165521101, 2097484421);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "np.au(" + ')');
        }
    }
    /**
     * equalsCoords, equalsFields and equalsSwapped repeat sameAs without a guard: they are true
     * only when decoded plane, x and z all match, and a null argument throws.
     */
    boolean equalsCoords(BoundsData other) {
        if (other.plane * 719968039 != plane * 719968039) return false;
        if (x * 1137350719 != other.x * 1137350719) return false;
        return z * -1165521101 == other.z * -1165521101;
    }
    boolean isPlaced() { return -1 != plane * 719968039; }

    /**
     * packedAlt, packedIfSet and packedAlt2 return -1 for an unset triple with no guard check, and
     * otherwise the same packed int as packedValue.
     */
    public int packedAlt() {
        return !isSet((byte) -5) ? -1 : pack(plane * 719968039, x * 1137350719, z * -1165521101, -130429206);
    }

    /**
     * Same coarse packing as packedOf, applied to this triple, and regionIndex gives an identical
     * result. Example: plane 0, x 16484 and z 24776 give (2<<14)|3 = 32771.
     */
    public int regionPacked() {
        return pack(plane * 719968039, x * 1137350719 >> 13, z * -1165521101 >> 13, -518890609);
    }

    public int packedIfSet() {
        return !isSet((byte) 36) ? -1 : pack(plane * 719968039, x * 1137350719, z * -1165521101, -466869647);
    }

    public int packedAlt2() {
        return !isSet((byte) -38) ? -1 : pack(plane * 719968039, x * 1137350719, z * -1165521101, 832349624);
    }

    boolean isAssigned() { return -1 != plane * 719968039; }
    boolean isUnset() { return -1 != plane * 719968039; }
    /**
     * formatAlt, formatRegion, formatOffset and formatSwapped all build the same five-field string
     * as format.
     */
    String formatAlt(String delimiter) {
        return plane * 719968039 + delimiter + (x * 1137350719 >> 6) + delimiter + (z * -1165521101 >> 6) + delimiter + (x * 1137350719 & 63) + delimiter + (z * -1165521101 & 63);
    }

    public int regionIndex() {
        return pack(plane * 719968039, x * 1137350719 >> 13, z * -1165521101 >> 13, 13538723);
    }

    String formatRegion(String delimiter) {
        return plane * 719968039 + delimiter + (x * 1137350719 >> 6) + delimiter + (z * -1165521101 >> 6) + delimiter + (x * 1137350719 & 63) + delimiter + (z * -1165521101 & 63);
    }

    boolean equalsFields(BoundsData other) {
        if (other.plane * 719968039 != plane * 719968039) return false;
        if (x * 1137350719 != other.x * 1137350719) return false;
        return z * -1165521101 == other.z * -1165521101;
    }

    String formatOffset(String delimiter) {
        return plane * 719968039 + delimiter + (x * 1137350719 >> 6) + delimiter + (z * -1165521101 >> 6) + delimiter + (x * 1137350719 & 63) + delimiter + (z * -1165521101 & 63);
    }

    String formatSwapped(String delimiter) {
        return plane * 719968039 + delimiter + (x * 1137350719 >> 6) + delimiter + (z * -1165521101 >> 6) + delimiter + (x * 1137350719 & 63) + delimiter + (z * -1165521101 & 63);
    }

    boolean equalsSwapped(BoundsData other) {
        if (other.plane * 719968039 != plane * 719968039) return false;
        if (x * 1137350719 != other.x * 1137350719) return false;
        return z * -1165521101 == other.z * -1165521101;
    }

    /**
     * Same as equals but with another guard, which is also above sameAs's throw threshold.
     */
    public boolean equalsChecked(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoundsData)) return false;
        return sameAs((BoundsData) o, 865353173);
    }

    public boolean equalsStrict(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoundsData)) return false;
        return sameAs((BoundsData) o, 523009647);
    }

    /**
     * Gives the same value as hashCode and packedHashCode.
     */
    public int packedHash() {
        return packedValue(1719340139);
    }

    /**
     * Gives the same string as toCsvString and toString.
     */
    public String toCsv() {
        return format(",", (byte) -103);
    }
}
