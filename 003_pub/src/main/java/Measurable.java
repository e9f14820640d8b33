/**
 * Describes something with a width, a height and a scale chosen by a mode byte; getDefaultScale
 * passes one fixed mode.
 */
public interface Measurable {

	int getWidth();

	int getHeight();

	int getScale(byte scaleMode);

	default int getDefaultScale() {
		return this.getScale((byte) 26);
	}

}
