/*
 * Holds eight parallel slots, each pairing an int with a short. The constructor fills the slots
 * from a Container2 when it has values and sets every remaining slot to -1 in both arrays. The
 * getters return the live arrays rather than copies, and each put or set variant writes the int
 * and the short at the same index. The class also carries unrelated static helpers that read
 * certificates from a session, set a synthesizer controller value, fetch a scene tile's decorative
 * object, and return a component's resource loader.
 */
package unnamed;

import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;

public class ShortPairArray {

	/**
	 * Both arrays start with length 8. setData can later replace them with arrays of any length.
	 */
	int[] intData = new int[8];
	short[] shortData = new short[8];

	public ShortPairArray(Container2 source) {
		int filled = 0;
		int index;
		if (source.hasValues((byte) -43)) {
			// The copy length is taken from the source's int array. A source longer than 8 makes
			// arraycopy throw IndexOutOfBoundsException, and the short array must be at least as
			// long.
			index = source.getIntValues(29485288).length;
			System.arraycopy(source.getIntValues(1891020741), 0, this.intData, 0, index);
			System.arraycopy(source.getShortValues(1786501000), 0, this.shortData, 0, index);
			filled = index;
		}

		// For example, a source holding 3 values leaves slots 0 to 2 copied and slots 3 to 7 set
		// to -1; a source without values leaves all eight at -1.
		for (index = filled; index < 8; ++index) {
			this.intData[index] = -1;
			this.shortData[index] = -1;
		}
	}

	public static int[] intsOf(ShortPairArray array, byte guard) {
		if (array == null) {
			array.getIntDataChecked(guard);
		}

		try {
			return array.intData;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wj.ap(" + ')');
		}
	}

	/**
	 * All these getters expose the field itself, so writes through the returned array change this
	 * object.
	 */
	public int[] getIntData() {
		return this.intData;
	}

	public int[] getIntArray() {
		return this.intData;
	}

	public int[] getIntBuffer() {
		return this.intData;
	}

	public int[] getIntStorage() {
		return this.intData;
	}

	public int[] getIntDataChecked(byte guard) {
		try {
			return this.intData;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wj.ap(" + ')');
		}
	}

	public short[] getShortData() {
		return this.shortData;
	}

	public short[] getShortArray() {
		return this.shortData;
	}

	public short[] getShortDataChecked(byte guard) {
		try {
			return this.shortData;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wj.aj(" + ')');
		}
	}

	public short[] getShortBuffer() {
		return this.shortData;
	}

	public static void setEntry(ShortPairArray array, int index, int intValue, short shortValue, int guard) {
		if (array == null) {
			array.putChecked(index, index, shortValue, index);
		}

		try {
			// The int is written before the short. If the short array is shorter, the int slot is
			// already changed when the out-of-range failure is wrapped.
			array.intData[index] = intValue;
			array.shortData[index] = shortValue;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wj.an(" + ')');
		}
	}

	public static void setEntryFast(ShortPairArray array, int index, int intValue, short shortValue) {
		if (array == null) {
			array.putUnchecked(index, index, shortValue);
		} else {
			array.intData[index] = intValue;
			array.shortData[index] = shortValue;
		}
	}

	public void put(int index, int intValue, short shortValue) {
		this.intData[index] = intValue;
		this.shortData[index] = shortValue;
	}

	public void putChecked(int index, int intValue, short shortValue, int guard) {
		try {
			this.intData[index] = intValue;
			this.shortData[index] = shortValue;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wj.an(" + ')');
		}
	}

	public void putUnchecked(int index, int intValue, short shortValue) {
		this.intData[index] = intValue;
		this.shortData[index] = shortValue;
	}

	/**
	 * Both references are kept without copying, and nothing checks that the two arrays have equal
	 * lengths.
	 */
	public void setData(int[] intData, short[] shortData) {
		this.intData = intData;
		this.shortData = shortData;
	}

	public void setDataChecked(int[] intData, short[] shortData, int guard) {
		try {
			this.intData = intData;
			this.shortData = shortData;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wj.ai(" + ')');
		}
	}

	public static Certificate[] getCertificates(PeerSession session) throws SSLPeerUnverifiedException {
			return session.owner.serverCertificates;
	}

	public static void setTile(MidiSynthesizer synthesizer, int channel, int value) {
		if (synthesizer == null) {
			synthesizer.setChannelVolumeFine(channel, channel);
		} else {
			// Stores the raw value and a masked copy for the channel, then invalidates that
			// channel's cached voice state so the change takes effect.
			synthesizer.controllerValues[channel] = value;
			synthesizer.controllerCoarse[channel] = 0x7baa955d & value;
			synthesizer.invalidateVoiceCache(channel, value, 2001892277);
		}
	}

	public static Bisector getObjectAt(EntityVisibility scene, int plane, int x, int y) {
		if (scene == null) {
			return scene.getDecorativeObject(plane, plane, plane);
		} else {
			// Tiles are indexed by plane, then x, then y. An empty tile yields null instead of an
			// exception.
			SceneTile tile = scene.tiles[plane][x][y];
			return tile == null ? null : tile.decorative;
		}
	}

	public static ResourceLoader2 getModel(ComponentDef component) {
		return component.resourceLoader;
	}
}
