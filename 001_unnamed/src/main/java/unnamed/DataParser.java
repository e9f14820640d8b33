package unnamed;

import org.json.JSONObject;

/**
 * Reads a version-2 resource description into a fresh ResourceData (ResourceLoader2): parse walks
 * the JSON, build hands the result over, or null when the description was unusable.
 */
public class DataParser {

	final ResourceData data = new ResourceData();
	boolean parsed;

	void parse(JSONObject json, int version, UrlRequestLoader loader, int guard) {
		this.parsed = this.data.populate(json, version, loader, (byte) -1);
	}

	/** key is the name the loader caches the data under; building does not need it. */
	ResourceData build(String key, byte guard) {
		return this.parsed ? this.data : null;
	}

	/**
	 * The x of the point (x, z) turned by the angle whose 16.16 cosine and sine are given:
	 * (x * cos + z * sin) >> 16, the partner of RowComparator.mulFixed16's z (ResourceLoader2's
	 * view bounds use both).
	 */
	static final int sample(int x, int z, int cos, int sin, byte guard) {
		return x * cos + z * sin >> 16;
	}
}
