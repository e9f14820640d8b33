/*
 * Declares a sampling contract: feed in a value, then read back the count and the average.
 */
package unnamed;

public interface Sampler {

	int sample(int value);

	int count();

	int average();

}
