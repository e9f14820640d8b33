/**
 * Pairs a kind code, stored multiplied by a constant, with start and end BoundsData; hasLink tests
 * whether an entity's data link is null.
 */
public class ResourceCache {
	public static final int KIND_COUNT = 4;
	public int kind;
	public BoundsData start;
	public BoundsData end;

	public ResourceCache(int kind, BoundsData start, BoundsData end) {
		this.kind = kind * -342870079;
		this.start = start;
		this.end = end;
	}

	public static boolean hasLink(Entity entity) {
		if (entity == null) {
			entity.refresh();
		}

		return entity.data.link != null;
	}
}
