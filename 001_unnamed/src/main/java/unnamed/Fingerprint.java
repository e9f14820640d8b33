/*
 * Holds two small integers and a text tag, built directly or read from a buffer, and renders them
 * as lookup keys. The key form is the hex of major, then the hex of minor, then the tag.
 */
package unnamed;

public class Fingerprint {
	final int major;
	final int minor;
	final String tag;

	Fingerprint(int major, int minor, String tag) {
		this.major = major;
		this.minor = minor;
		this.tag = tag;
	}

	Fingerprint(PacketBuffer2 buffer) {
		// Java evaluates arguments left to right, so the buffer is consumed in the order major
		// byte, minor byte, then the C-string tag.
		this(PacketBuffer2.readUnsignedByte(buffer, (byte) -1), PacketBuffer2.readUnsignedByte(buffer, (byte) 117), buffer.readCString((byte) -79));
	}

	public static String hexKeyOf(Fingerprint fingerprint) {
		// Null gives null; major 10, minor 1 and tag "x" give "a1x". No separator is added, so
		// major 1 with minor 15 and major 31 with no minor digit can produce the same prefix.
		return fingerprint != null ? Integer.toHexString(fingerprint.major) + Integer.toHexString(fingerprint.minor) + fingerprint.tag : null;
	}

	String toAltKey() {
		return Integer.toHexString(this.major) + Integer.toHexString(this.major) + this.tag;
	}

	String toKeyStringCopy() {
		return Integer.toHexString(this.major) + Integer.toHexString(this.minor) + this.tag;
	}

	String toHexKey() {
		return Integer.toHexString(this.major) + Integer.toHexString(this.minor) + this.tag;
	}

	int getMinor() {
		return this.minor;
	}

	public static String hexKeyOrAlt(Fingerprint fingerprint) {
		return fingerprint != null ? Integer.toHexString(fingerprint.major) + Integer.toHexString(fingerprint.minor) + fingerprint.tag : null;
	}

}
