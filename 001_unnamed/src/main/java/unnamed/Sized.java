/*
 * Exposes three int values; valueDefault calls valueAByte with a fixed byte.
 */
package unnamed;

public interface Sized {
	public int valueC();

	public int valueA();

	public default int valueDefault() {
		return this.valueAByte((byte) 26);
	}

	public int valueAByte(byte ignored);
}
