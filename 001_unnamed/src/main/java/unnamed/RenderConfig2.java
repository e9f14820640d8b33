/*
 * Holds a label, a float array, and weight, size and count fields for an owning ResourceData; the
 * constructor fills in defaults and sizes values at MODE_DOUBLE squared, which is 4.
 */
package unnamed;

public class RenderConfig2
{
	static final int MODE_SINGLE = 1;
	static final int MODE_DOUBLE = 2;
	static final int DEFAULT_LIMIT = 500;
	public String label;
	final ResourceData outer;
	public float[] values;
	public int weight;
	public int size;
	public int count;

	RenderConfig2(ResourceData owner)
	{
		this.outer = owner;
		this.values = new float[MODE_DOUBLE * MODE_DOUBLE];
		this.weight = 2081037589;
		this.size = 231703435;
		this.count = 0;
	}
}
